/*
 * Declares an empty package-private marker interface with no members at all.
 */
package com.oracle.truffle.llvm.managed.nodes.memory;

interface MemoryNodeMarker {
}
