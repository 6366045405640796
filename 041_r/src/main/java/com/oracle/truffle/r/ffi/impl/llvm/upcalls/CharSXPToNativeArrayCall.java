/*
 * An executable interop object that passes its first call argument to the up-call implementation's
 * charSXPToNativeCharArray and returns that result. isExecutable returns true in every case.
 */
package com.oracle.truffle.r.ffi.impl.llvm.upcalls;

import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.library.ExportLibrary;
import com.oracle.truffle.api.library.ExportMessage;
import com.oracle.truffle.r.ffi.impl.llvm.TruffleLLVM_UpCallsRFFIImpl;
import com.oracle.truffle.r.runtime.data.RTruffleObject;

@ExportLibrary(InteropLibrary.class)
public class CharSXPToNativeArrayCall implements RTruffleObject {

    public final TruffleLLVM_UpCallsRFFIImpl upCallsImpl;

    public CharSXPToNativeArrayCall(TruffleLLVM_UpCallsRFFIImpl upCallsImpl) {
        this.upCallsImpl = upCallsImpl;
    }

    public static boolean isInstance(TruffleObject obj) {
        return obj instanceof CharSXPToNativeArrayCall;
    }

    @ExportMessage
    Object execute(Object[] arguments) {
        // Only arguments[0] is read and any extra arguments are ignored. An empty array throws
        // ArrayIndexOutOfBoundsException.
        return upCallsImpl.charSXPToNativeCharArray(arguments[0]);
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }
}
