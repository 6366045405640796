/*
 * Implements fchown by logging the descriptor and forwarding descriptor, owner and group to the
 * context extension's fchown, with a SyscallException mapped to its return value.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.dsl.Specialization;

public abstract class FchownNode extends SyscallNode {
    public final String getName() {
        return "fchown";
    }

    @Specialization
    public long fchownFd(long fd, long owner, long group) {
        logSysCall("fchown fd %d", fd);
        try {
            return getContextExtension().fchown(fd, owner, group);
        } catch (SyscallErrors.SyscallException e) {
            return e.getReturnValue();
        }
    }
}
