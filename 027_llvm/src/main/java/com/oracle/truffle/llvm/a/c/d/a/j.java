/*
 * Holds two pairs of int constants: ju and jv, then jw and jx.
 */
package com.oracle.truffle.llvm.a.c.d.a;

public final class j {

    public static final int ju = 0;
    public static final int jv = 2;

    public static final int jw = 0;
    public static final int jx = 1;
}
