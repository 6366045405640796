/*
 * Tells the running code whether it should print a stack trace on abort, as an int. It reads the
 * engine option STACKTRACE_ON_ABORT from the current context's environment and maps it to 1 when
 * set and to 0 otherwise.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.sulong;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.LLVMIntrinsic;
import com.oracle.truffle.llvm.runtime.options.SulongEngineOption;

import org.graalvm.options.OptionValues;

public abstract class LLVMShouldPrintStackTraceOnAbort extends LLVMIntrinsic {

    /**
     * Kept behind a TruffleBoundary so that the option lookup runs as a plain call and is not
     * inlined into compiled code.
     */
    @CompilerDirectives.TruffleBoundary
    private static int shouldPrintStackTraceOnAbort(OptionValues options) {
        return options.get(SulongEngineOption.STACKTRACE_ON_ABORT) ? 1 : 0;
    }

    @Specialization
    protected int doOp() {
        return LLVMShouldPrintStackTraceOnAbort.shouldPrintStackTraceOnAbort(getContext().getEnv().getOptions());
    }

}
