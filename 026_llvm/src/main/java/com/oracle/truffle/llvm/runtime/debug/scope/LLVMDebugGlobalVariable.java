/*
 * Pairs an LLVM global's descriptor with the context it lives in, as an internal Truffle object
 * for debug scopes; both are set once at construction and returned as-is.
 */
package com.oracle.truffle.llvm.runtime.debug.scope;

import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.ExportLibrary;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.global.LLVMGlobal;
import com.oracle.truffle.llvm.runtime.interop.LLVMInternalTruffleObject;

@ExportLibrary(InteropLibrary.class)
public final class LLVMDebugGlobalVariable extends LLVMInternalTruffleObject {

    private final LLVMGlobal descriptor;
    /**
     * Kept beside the descriptor so callers can resolve the global within this particular context.
     */
    private final LLVMContext context;

    /**
     * Neither argument is checked for null.
     */
    public LLVMDebugGlobalVariable(LLVMGlobal descriptor, LLVMContext context) {
        this.descriptor = descriptor;
        this.context = context;
    }

    public LLVMGlobal getDescriptor() {
        return descriptor;
    }

    public LLVMContext getContext() {
        return context;
    }
}
