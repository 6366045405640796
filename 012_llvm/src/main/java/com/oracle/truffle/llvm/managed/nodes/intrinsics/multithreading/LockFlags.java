/*
 * Integer constants for lock modes; NONE and SHARED share the value zero.
 */
package com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading;

public final class LockFlags {

    public static final int NONE = 0;
    public static final int EXCLUSIVE = 2;
    public static final int SHARED = 0;
    public static final int ACTIVE = 1;
}
