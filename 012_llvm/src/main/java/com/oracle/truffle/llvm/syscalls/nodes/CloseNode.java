/*
 * Implements the close system call by logging the descriptor and forwarding it to the context
 * extension's close.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.dsl.Specialization;

public abstract class CloseNode extends SyscallNode {
    public final String getName() {
        return "close";
    }

    @Specialization
    public long closeFd(long fd) {
        logSysCall("closing fd %d", fd);
        try {
            return getContextExtension().close(fd);
        } catch (SyscallErrors.SyscallException e) {
            // A failed close yields the exception's return value instead of propagating.
            return e.getReturnValue();
        }
    }
}
