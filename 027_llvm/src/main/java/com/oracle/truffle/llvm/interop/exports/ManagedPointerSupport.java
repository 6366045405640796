/*
 * Answers the InteropLibrary and LLVMNativeLibrary messages for DispatchObject receivers that
 * dispatch to this class: isPointer reports false, asPointer throws UnsupportedMessageException,
 * and toNativePointer is treated as unreachable. It also converts between byte offsets and 8-byte
 * indices, and shifts 2-bit fields out of a 16-bit header.
 */
package com.oracle.truffle.llvm.interop.exports;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.ExportLibrary;
import com.oracle.truffle.api.library.ExportMessage;
import com.oracle.truffle.llvm.managed.ClassUtils;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

@ExportLibrary.Repeat(value = {
                @ExportLibrary(value = InteropLibrary.class, receiverType = DispatchObject.class),
                @ExportLibrary(value = LLVMNativeLibrary.class, receiverType = DispatchObject.class, useForAOT = true, useForAOTPriority = 1),
})
public abstract class ManagedPointerSupport extends ManagedObjectType {

    // The header holds 8 fields of 2 bits each: index 1 sits in bits 14-15 and index 8 in bits
    // 0-1.
    protected static final int TOTAL_BITS = 16;
    protected static final int BITS_PER_INDEX = 2;

    static {
        // Loading NativeLibraryExports runs its static initializer, which registers the exports
        // for this class with LibraryExport.register.
        ClassUtils.initializeClass(NativeLibraryExports.class);
    }

    protected ManagedPointerSupport() {
    }

    protected static int extractField(int header, int index) {
        assert index > 0 && index <= 8 : "Unexpected value: " + index;
        // Index 1 shifts by 14 and index 8 by 0. The result is not masked, so fields of lower
        // indices stay in its upper bits.
        return (header >>> (TOTAL_BITS - index * BITS_PER_INDEX));
    }

    // byte offsets and indices differ by a factor of 8
    public static int toIndex(long offset) {
        // Arithmetic shift drops the low 3 bits, e.g. offset 24 or 27 both give index 3, and a
        // negative offset stays negative.
        return (int) (offset >> 3);
    }

    public static long toByteOffset(int index) {
        // Widening to long before the shift keeps large indices from overflowing int, e.g. index
        // 2^28 gives 2^31 bytes.
        return ((long) index) << 3;
    }

    @ExportMessage
    static boolean isPointer(DispatchObject receiver) {
        return false;
    }

    @ExportMessage
    static long asPointer(DispatchObject receiver) throws UnsupportedMessageException {
        throw UnsupportedMessageException.create();
    }

    @ExportMessage
    static LLVMNativePointer toNativePointer(DispatchObject receiver) {
        throw CompilerDirectives.shouldNotReachHere();
    }
}
