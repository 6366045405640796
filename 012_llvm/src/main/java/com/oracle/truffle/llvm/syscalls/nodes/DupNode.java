/*
 * Implements dup by logging the descriptor and forwarding it to the context extension's dup,
 * returning a SyscallException's return value on failure.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.dsl.Specialization;

public abstract class DupNode extends SyscallNode {
    public final String getName() {
        return "dup";
    }

    @Specialization
    protected long dupFd(long fd) {
        logSysCall("dup file descriptor %d", fd);
        try {
            return getContextExtension().dup(fd);
        } catch (SyscallErrors.SyscallException e) {
            return e.getReturnValue();
        }
    }
}
