/*
 * Implements dup2 by tracing both descriptors and passing them to the context extension's dup2; a
 * SyscallFailure is caught and its error code returned instead.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.dsl.Specialization;

public abstract class Dup2Node extends SyscallBase {

    @Override
    public final String getName() {
        return "dup2";
    }

    @Specialization
    protected long dup2Fd(long oldFd, long newFd) {
        traceSyscall("dup2 file descriptor %d to %d", oldFd, newFd);
        try {
            return getContextExtension().dup2(oldFd, newFd);
        } catch (SyscallErrors.SyscallFailure f) {
            return f.errorCode();
        }
    }

}
