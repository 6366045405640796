/*
 * Implements fchown by tracing the descriptor and forwarding it, with the owner and group, to the
 * context extension's fchown; a SyscallFailure yields its error code.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.dsl.Specialization;

public abstract class FchownNode extends SyscallBase {

    @Override
    public final String getName() {
        return "fchown";
    }

    @Specialization
    public long changeOwner(long fd, long owner, long group) {
        traceSyscall("fchown fd %d", fd);
        try {
            return getContextExtension().fchown(fd, owner, group);
        } catch (SyscallErrors.SyscallFailure f) {
            return f.errorCode();
        }
    }

}
