/*
 * Package-private interface with no members, usable only as a type tag.
 */
package com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading;

interface MultithreadingMarker {
}
