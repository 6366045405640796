/*
 * Bit helpers for repeating one byte across wider integers, taking integer base-2 logarithms,
 * testing for powers of two and extracting the low or high bytes of a long.
 */
package com.oracle.truffle.llvm.managed.utils;

public class BitUtils {

    public static short replicateByteToShort(byte b) {
        // Masking stops sign extension, so byte 0x80 gives 0x8080 rather than 0xFF80.
        final int i = b & 0Xff;
        return (short) (i << Byte.SIZE | i);
    }

    public static int replicateByteToInt(byte b) {
        final int i = replicateByteToShort(b) & 0xFFFF;
        return i << Short.SIZE | i;
    }

    public static long replicateByteToLong(byte b) {
        final long l = replicateByteToInt(b) & 0xFFFFFFFFL;
        return l << Integer.SIZE | l;
    }

    /**
     * @param x has to be strictly positive
     * @return Returns \lfloor log_2(x) \rfloor
     */
    public static int floorLog2(int x) {
        assert x > 0;
        return Integer.SIZE - 1 - Integer.numberOfLeadingZeros(x);
    }

    /**
     * Checks whether x is a power of two.
     */
    public static boolean isPowerOfTwo(long x) {
        return (x > 0 && Long.bitCount(x) == 1);
    }

    public static long lowBytes(long x, int i) {
        // Keeps the lowest i bytes; for example, 0x1234 with i=1 gives 0x34.
        return x & ((1L << (8 * i)) - 1);
    }

    public static long highBytes(long x, int i) {
        // The unsigned shift returns the top i bytes right-aligned, with zeros filled above.
        return x >>> (Long.SIZE - 8 * i);
    }
}
