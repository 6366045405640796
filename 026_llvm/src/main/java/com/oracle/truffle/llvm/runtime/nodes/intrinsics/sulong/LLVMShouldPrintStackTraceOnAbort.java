/*
 * Intrinsic that returns 1 when the STACKTRACE_ON_ABORT engine option is true and 0 otherwise,
 * reading the option from the current context's environment on each call.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.sulong;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.LLVMIntrinsic;
import com.oracle.truffle.llvm.runtime.options.SulongEngineOption;

import org.graalvm.options.OptionValues;

public abstract class LLVMShouldPrintStackTraceOnAbort extends LLVMIntrinsic {

    /**
     * The boundary keeps the option lookup and the Boolean unboxing out of compiled code.
     */
    @CompilerDirectives.TruffleBoundary
    private static int shouldPrintStackTraceOnAbort(OptionValues options) {
        return (Boolean) options.get(SulongEngineOption.STACKTRACE_ON_ABORT) ? 1 : 0;
    }

    /**
     * The only specialization, taking no arguments, so every call reaches the option lookup.
     */
    @Specialization
    protected int doOp() {
        return shouldPrintStackTraceOnAbort(getContext().getEnv().getOptions());
    }
}
