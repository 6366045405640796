/*
 * Shared base for these syscall nodes: it finds the AtomicContext extension, prints optional trace
 * lines and raises internal errors.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.llvm.runtime.ContextExtension;
import com.oracle.truffle.llvm.runtime.memory.LLVMSyscallOperationNode;
import com.oracle.truffle.llvm.runtime.options.TargetStream;

public abstract class SyscallBase extends LLVMSyscallOperationNode {

    /**
     * Looked up once on first use; the deoptimization before the assignment lets compiled code
     * treat the key as a constant afterwards.
     */
    @CompilerDirectives.CompilationFinal private ContextExtension.Key<AtomicContext> contextKey;

    protected final AtomicContext getContextExtension() {
        if (contextKey == null) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            contextKey = getLanguage().lookupContextExtension(AtomicContext.class);
        }
        return contextKey.get(getContext());
    }

    protected void traceSyscall(String format, Object... args) {
        // Does nothing when the context has no trace stream.
        TargetStream stream = getContext().syscallTraceStream();
        if (stream != null) {
            printTrace(stream, format, args);
        }
    }

    /**
     * Kept out of compiled code; each line is indented by nine spaces and ends with a newline.
     */
    @CompilerDirectives.TruffleBoundary
    private static void printTrace(TargetStream stream, String format, Object... args) {
        stream.printf("         " + format + "\n", args);
    }

    /**
     * This method throws an error and can be used for cases that should never be reached.
     */
    protected static RuntimeException shouldNotReach(String format, Object... args) {
        // Always throws; the RuntimeException return type lets a caller write throw
        // shouldNotReach(...). The message is built with String.format before throwing.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        throw CompilerDirectives.shouldNotReachHere("Should not reach here: " + String.format(format, args));
    }
}
