/*
 * Empty package-private interface that declares no methods or constants, so implementing it adds
 * no behavior.
 */
package com.oracle.truffle.llvm.managed.nodes.cast;

interface CastMarker {
}
