/*
 * Makes a ManagedPointer answer interop and native-library queries as a managed, non-native
 * pointer, and supplies small bit and index helpers. Its static block pulls in
 * ManagedMemoryBlockExports, whose registration routes the exported messages to the static methods
 * here. The helpers convert between byte offsets and eight-byte element indices and cut leading
 * two-bit fields out of a 16-bit value.
 */
package com.oracle.truffle.llvm.memory.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.ExportLibrary;
import com.oracle.truffle.api.library.ExportMessage;
import com.oracle.truffle.llvm.memory.ClassInitializer;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

@ExportLibrary(value = InteropLibrary.class, receiverType = ManagedPointer.class)
@ExportLibrary(value = LLVMNativeLibrary.class, receiverType = ManagedPointer.class, useForAOT = true, useForAOTPriority = 1)
public abstract class ManagedMemoryBlock extends LibraryRegistry {

    protected static final int SHIFT_STEP = 2;

    protected static final int HALF_WORD_BITS = 16;

    static {
        // Refers to the exports class whenever this class is initialized; that class's own static
        // block registers the library exports keyed by ManagedMemoryBlock.
        ClassInitializer.initialize(ManagedMemoryBlockExports.class);
    }

    protected ManagedMemoryBlock() {
    }

    /*
     * Keeps the top {@code size} fields of SHIFT_STEP bits each from a HALF_WORD_BITS-wide value.
     */
    @SuppressWarnings("boxing")
    protected static int extractField(int bits, int size) {
        assert size > 0 && size <= 8 : "Unexpected value: " + size;
        // The shift is 16 minus two bits per field: size 3 gives 10, so bits >>> 10 keeps the top
        // six bits, while size 8 gives 0 and returns bits unchanged.
        int remainingSize = HALF_WORD_BITS - size * SHIFT_STEP;
        return bits >>> remainingSize;
    }

    public static int toElementIndex(long byteIndex) {
        // The arithmetic shift divides by eight rounding down, so byte 20 maps to element 2; the
        // result is narrowed to int.
        return (int) (byteIndex >> 3);
    }

    public static long toByteOffset(int elementIndex) {
        // Widens to long before shifting so large indices do not overflow int; element 2 gives
        // byte 16, so a round trip from byte 20 comes back as 16.
        return ((long) elementIndex) << 3;
    }

    @CompilerDirectives.TruffleBoundary
    private static String describeAddress(long address) {
        // Kept behind a boundary so string building stays out of compiled code; address 255 shows
        // as ManagedMemoryBlock@ff.
        return "ManagedMemoryBlock@" + Long.toHexString(address);
    }

    @ExportMessage
    static boolean isPointer(@SuppressWarnings("unused") ManagedPointer receiver) {
        return false;
    }

    @ExportMessage
    static long asPointer(@SuppressWarnings("unused") ManagedPointer receiver) throws UnsupportedMessageException {
        throw UnsupportedMessageException.create();
    }

    @ExportMessage
    static LLVMNativePointer toNativePointer(@SuppressWarnings("unused") ManagedPointer receiver) {
        throw CompilerDirectives.shouldNotReachHere();
    }

    @ExportMessage
    static String toDisplayString(ManagedPointer receiver, @SuppressWarnings("unused") boolean allowSideEffects) {
        return describeAddress(receiver.getAddress());
    }
}
