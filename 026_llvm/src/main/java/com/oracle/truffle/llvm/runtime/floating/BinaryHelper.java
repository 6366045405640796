/*
 * Builds a mask of the lowest n bits; for example, n=3 gives 0b111.
 */
package com.oracle.truffle.llvm.runtime.floating;

class BinaryHelper {
    static final long INT_MASK = 0xFFFFFFFFL;

    static long getBitMask(long bit) {
        return ~(-1L << bit);
    }

    static int getBitMask(int bit) {
        return ~(-1 << bit);
    }
}
