/*
 * Declares an empty, package-private interface that carries no methods or constants.
 */
package com.oracle.truffle.llvm.managed.nodes.alloc;

interface AllocNodeMarker {
}
