/*
 * Library messages for treating a receiver as a native pointer. isPointer defaults to false,
 * asPointer throws UnsupportedMessageException and toNativePointer has no default body. Receivers
 * without their own export fall back to the default exports listed for LongLibrary and
 * DefaultLibrary.
 */
package com.oracle.truffle.llvm.runtime.library;

import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.GenerateLibrary;
import com.oracle.truffle.api.library.Library;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

@GenerateLibrary.DefaultExport.Repeat(value = {@GenerateLibrary.DefaultExport(LLVMNativeLibraryDefaults.LongLibrary.class), @GenerateLibrary.DefaultExport(LLVMNativeLibraryDefaults.DefaultLibrary.class)})
@GenerateLibrary
public abstract class LLVMNativeLibrary extends Library {
    @GenerateLibrary.Abstract
    public boolean isPointer(Object receiver) {
        return false;
    }

    @GenerateLibrary.Abstract
    public long asPointer(Object receiver) throws UnsupportedMessageException {
        throw UnsupportedMessageException.create();
    }

    public abstract LLVMNativePointer toNativePointer(Object receiver);
}
