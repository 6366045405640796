/*
 * Implements the memory library for a va_list argument area, which reports itself as managed,
 * never foreign, and can only be read from. The only messages that move data out of the area are
 * copyFromManaged and copyToNative. Both walk the range in word-sized steps and finish the tail
 * byte by byte. Fills, copyFromNative and copyToManaged trap unless their length is zero. getSize,
 * compareExchange and free always throw. The static initializer forces the registration class to
 * load, so the export exists before any receiver is looked up.
 */
package com.oracle.truffle.llvm.memory.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.library.ExportLibrary;
import com.oracle.truffle.api.library.ExportMessage;
import com.oracle.truffle.llvm.managed.exceptions.DoubleFreeException;
import com.oracle.truffle.llvm.managed.exceptions.ManagedTrapException;
import com.oracle.truffle.llvm.managed.nodes.memory.CompareAndSwapNode;
import com.oracle.truffle.llvm.memory.ClassInitializer;
import com.oracle.truffle.llvm.memory.access.ManagedMemoryNodes.AddressCache;
import com.oracle.truffle.llvm.memory.access.ManagedMemoryNodes.CopyNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemory;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorage.ArgsArea;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;

@ExportLibrary(value = MemoryLibrary.class, receiverType = ArgsArea.class, useForAOT = false)
class ArgsAreaVaListExports {

    static {
        // make sure the generated library export is registered
        ClassInitializer.ensureInitialized(ArgsAreaVaListExportsGen.class);
    }

    @ExportMessage
    @SuppressWarnings("unused")
    static boolean isManaged(ArgsArea receiver) {
        return true;
    }

    /**
     * Because this returns false, copyFromManaged with another argument area as destination skips
     * the foreign branch and reaches the read-only trap.
     */
    @ExportMessage
    @SuppressWarnings("unused")
    static boolean isForeign(ArgsArea receiver) {
        return false;
    }

    /**
     * There is no size to report, so every call traps. Switching to the interpreter first keeps
     * the message formatting and the throw out of compiled code.
     */
    @ExportMessage
    public static long getSize(ArgsArea receiver, MemoryLibrary lib) {
        CompilerDirectives.transferToInterpreterAndInvalidate();
        throw new ManagedTrapException(lib, String.format("Unsupported getsize on va_list %s", receiver));
    }

    @ExportMessage
    @SuppressWarnings("unused")
    static void setMemory(ArgsArea receiver, long offset, long length, byte value, LLVMManagedWriteLibrary accessLib) {
        // va_lists are read-only, only empty memsets are accepted
        if (length != 0) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new ManagedTrapException(accessLib, String.format("Unsupported memset on va_list %s (va_lists are read-only)", receiver));
        }
    }

    /**
     * Copies length bytes from srcOffset in the receiver to dest at destOffset. A zero length
     * returns before dest is inspected. A foreign destination is handed whole to the copy node,
     * together with the destination size from the address cache. Another argument area as
     * destination traps.
     */
    @ExportMessage
    public static void copyFromManaged(ArgsArea other, long srcOffset, Object dest, long destOffset, long length, @SuppressWarnings("unused") Frame frame, CopyNode copyNode,
                    LLVMManagedReadLibrary readLibrary, AddressCache destSizeLibrary, MemoryLibrary destMemoryLibrary, LLVMManagedWriteLibrary destAccessLibrary) {

        long n = length;
        if (n == 0) {
            return;
        } else if (destMemoryLibrary.isForeign(dest)) {
            copyNode.execute(dest, 0, destOffset, destSizeLibrary.execute(dest), other, srcOffset, n);
            return;
        } else if (dest instanceof ArgsArea) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new ManagedTrapException(destAccessLibrary, String.format("Unsupported memmove to a va_list %s (va_lists are read-only)", dest));
        }

        // Both offsets advance from the same relative zero. Words are copied while at least
        // LONG_SIZE bytes remain, and single bytes only for the tail. If LONG_SIZE is 8 and
        // BYTE_SIZE 1, a length of 11 copies one word at offset 0, then bytes at 8, 9 and 10.
        long curOffset = 0;
        while (n > 0) {
            if (n < AccessKind.LONG_SIZE) {
                destAccessLibrary.writeI8(dest, destOffset + curOffset, readLibrary.readI8(other, srcOffset + curOffset));
                curOffset += AccessKind.BYTE_SIZE;
                n -= AccessKind.BYTE_SIZE;
            } else {
                // The generic I64 accessors pass each word along as whatever object the read
                // library returns, not as a primitive long.
                destAccessLibrary.writeGenericI64(dest, destOffset + curOffset, readLibrary.readGenericI64(other, srcOffset + curOffset));
                curOffset += AccessKind.LONG_SIZE;
                n -= AccessKind.LONG_SIZE;
            }
        }
    }

    /**
     * Uses the same word-then-tail-bytes walk as copyFromManaged, but each word read goes through
     * the to-native node, so it becomes a native address before putPointer stores it. Tail bytes
     * are stored as plain bytes, and a length of zero or less writes nothing.
     */
    @ExportMessage
    public static void copyToNative(ArgsArea other, long srcOffset, LLVMNativePointer dest, long length,
                    LLVMManagedReadLibrary readLibrary, LLVMToNativeNode toNative) {

        long n = length;
        LLVMMemory llvmMemory = toNative.getLanguage().getLLVMMemory();
        long curOffset = 0;
        while (n > 0) {
            if (n < AccessKind.LONG_SIZE) {
                llvmMemory.putI8(readLibrary, dest.increment(curOffset), readLibrary.readI8(other, srcOffset + curOffset));
                curOffset += AccessKind.BYTE_SIZE;
                n -= AccessKind.BYTE_SIZE;
            } else {
                Object value = readLibrary.readGenericI64(other, srcOffset + curOffset);
                llvmMemory.putPointer(readLibrary, dest.increment(curOffset), toNative.executeWithTarget(value).asNative());
                curOffset += AccessKind.LONG_SIZE;
                n -= AccessKind.LONG_SIZE;
            }
        }
    }

    @ExportMessage
    @SuppressWarnings("unused")
    public static void copyFromNative(ArgsArea other, long srcOffset, LLVMNativePointer dest, long length, NativeTypeLibrary typeLib) {
        // va_lists are read-only, only empty copies are accepted
        if (length != 0) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new ManagedTrapException(typeLib, String.format("Unsupported memmove from native object %s to a va_list %s (va_lists are read-only)", dest, other));
        }
    }

    @ExportMessage
    @SuppressWarnings("unused")
    public static void copyToManaged(ArgsArea other, long srcOffset, Object dest, long destOffset, long length, NativeTypeLibrary typeLib) {
        // va_lists are read-only, only empty copies are accepted
        if (length != 0) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            throw new ManagedTrapException(typeLib, String.format("Unsupported memmove to a va_list %s (va_lists are read-only)", other));
        }
    }

    /**
     * Always traps, whatever the index or values, so no result is ever returned.
     */
    @ExportMessage
    @SuppressWarnings("unused")
    public static CompareAndSwapNode.CompareAndSwapResult compareExchange(ArgsArea other, long index, Object cmpVal, Object newVal, MemoryLibrary lib) {
        CompilerDirectives.transferToInterpreterAndInvalidate();
        throw new ManagedTrapException(lib, String.format("Unsupported cmpxchg to a va_list %s (va_lists are read-only)", other));
    }

    /**
     * Releasing an argument area is never allowed; every call throws DoubleFreeException instead
     * of a plain trap.
     */
    @ExportMessage
    @SuppressWarnings("unused")
    public static void free(ArgsArea other, MemoryLibrary lib) {
        CompilerDirectives.transferToInterpreterAndInvalidate();
        throw new DoubleFreeException(lib, String.format("Unsupported free of a va_list %s", other));
    }

}
