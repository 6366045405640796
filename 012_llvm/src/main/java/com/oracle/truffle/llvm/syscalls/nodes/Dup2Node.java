/*
 * Implements dup2 by logging both descriptors and forwarding them to the context extension's dup2,
 * turning a SyscallException into its return value as the result.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.dsl.Specialization;

public abstract class Dup2Node extends SyscallNode {
    public final String getName() {
        return "dup2";
    }

    @Specialization
    protected long dup2Fd(long oldFd, long newFd) {
        logSysCall("dup2 file descriptor %d to %d", oldFd, newFd);
        try {
            return getContextExtension().dup2(oldFd, newFd);
        } catch (SyscallErrors.SyscallException e) {
            return e.getReturnValue();
        }
    }
}
