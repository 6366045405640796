/*
 * Intrinsic node whose one specialization never returns, throwing the exit exception built by
 * LLVMExitException.abort instead.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.c;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.LLVMExitException;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.LLVMIntrinsic;

public abstract class LLVMAbort extends LLVMIntrinsic {
    @Specialization
    protected Object doOp() {
        // The Object return type is only a formality, since control always leaves through this
        // throw.
        throw LLVMExitException.abort(this);
    }
}
