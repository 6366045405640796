/*
 * Implements dup by tracing the descriptor and handing it to the context extension's dup; a
 * SyscallFailure is returned as its error code.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.dsl.Specialization;

public abstract class DupNode extends SyscallBase {

    @Override
    public final String getName() {
        return "dup";
    }

    @Specialization
    protected long dupFd(long fd) {
        traceSyscall("dup file descriptor %d", fd);
        try {
            return getContextExtension().dup(fd);
        } catch (SyscallErrors.SyscallFailure f) {
            return f.errorCode();
        }
    }

}
