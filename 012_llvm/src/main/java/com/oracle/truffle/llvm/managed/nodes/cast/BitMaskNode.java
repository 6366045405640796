/*
 * Defines masking that keeps only the low nrBytes bytes of a value, with one specialization per
 * primitive type plus native pointers, all built on the shared byteMask helper. Each of them
 * asserts that nrBytes is below the type's width in bytes.
 */
package com.oracle.truffle.llvm.managed.nodes.cast;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

public abstract class BitMaskNode extends LLVMNode {

    public abstract Object execute(Object value, int nrBytes);

    @Specialization
    protected static boolean maskBoolean(boolean value, int nrBytes) {
        assert nrBytes == 0;
        return false;
    }

    @Specialization
    protected static byte maskByte(byte value, int nrBytes) {
        assert nrBytes >= 0 && nrBytes < 1;
        return (byte) (value & byteMask(nrBytes));
    }

    @Specialization
    protected static short maskShort(short value, int nrBytes) {
        assert nrBytes >= 0 && nrBytes < 2;
        return (short) (value & byteMask(nrBytes));
    }

    /**
     * The int is sign-extended to long before the AND, but the mask's high bits are 0, so the cast
     * back is exact: maskInt(-1, 2) gives 0xFFFF, which is 65535.
     */
    @Specialization
    protected static int maskInt(int value, int nrBytes) {
        assert nrBytes >= 0 && nrBytes < 4;
        return (int) (value & byteMask(nrBytes));
    }

    @Specialization
    protected static long maskLong(long value, int nrBytes) {
        assert nrBytes >= 0 && nrBytes < 8;
        return value & byteMask(nrBytes);
    }

    @Specialization
    protected static LLVMNativePointer maskNativePointer(LLVMNativePointer value, int nrBytes) {
        return LLVMNativePointer.create(maskLong(value.asNative(), nrBytes));
    }

    /**
     * Masks the raw IEEE bit pattern, not the numeric value; with at most 3 bytes kept, the sign
     * bit is always cleared.
     */
    @Specialization
    protected static float maskFloat(float value, int nrBytes) {
        assert nrBytes >= 0 && nrBytes < 4;
        return Float.intBitsToFloat((int) (Float.floatToRawIntBits(value) & byteMask(nrBytes)));
    }

    @Specialization
    protected static double maskDouble(double value, int nrBytes) {
        assert nrBytes >= 0 && nrBytes < 8;
        return Double.longBitsToDouble(Double.doubleToRawLongBits(value) & byteMask(nrBytes));
    }

    /**
     * nrBytes 2 shifts 1 left by 16 and subtracts 1, giving 0xFFFF; nrBytes 0 gives 0. The
     * asserted ranges keep the shift at 56 bits or less.
     */
    private static long byteMask(int nrBytes) {
        return (1L << nrBytes * 8) - 1;
    }
}
