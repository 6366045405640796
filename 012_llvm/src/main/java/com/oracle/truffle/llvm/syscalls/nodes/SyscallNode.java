/*
 * Base class for syscall nodes. It finds the syscall context extension for the current context,
 * writes optional log lines, and throws for states that must not occur.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.llvm.runtime.ContextExtension;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.memory.LLVMSyscallOperationNode;

public abstract class SyscallNode extends LLVMSyscallOperationNode {

    /**
     * Looked up once, after which compiled code treats it as a constant.
     */
    @CompilerDirectives.CompilationFinal private ContextExtension.Key<SyscallContextExtension> contextKey;

    protected final SyscallContextExtension getContextExtension() {
        if (contextKey == null) {
            // Compiled code must be invalidated before this compilation-final field is written, so
            // that it does not keep using the null value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            contextKey = getLanguage().lookupContextExtension(SyscallContextExtension.class);
        }
        return contextKey.get(getContext());
    }

    protected void logSysCall(String format, Object... args) {
        // Checking the flag first avoids the cost of formatting when logging is off.
        if (LLVMContext.logSysCallsEnabled()) {
            logSysCallFormatted(format, args);
        }
    }

    @CompilerDirectives.TruffleBoundary
    private static void logSysCallFormatted(String format, Object... args) {
        // Each log line gets nine leading spaces and a trailing newline.
        LLVMContext.logSysCall(String.format("         " + format + "\n", args));
    }

    /**
     * Always throws. The return type lets callers write throw fail(...), so control flow visibly
     * ends there.
     */
    protected static RuntimeException fail(String format, Object... args) {
        CompilerDirectives.transferToInterpreterAndInvalidate();
        throw CompilerDirectives.shouldNotReachHere("Should not reach here: " + String.format(format, args));
    }
}
