/*
 * Implements fchmod by logging the call and passing the descriptor and mode to the context
 * extension's fchmod; a SyscallException becomes the result through its return value.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.dsl.Specialization;

public abstract class FchmodNode extends SyscallNode {

    public final String getName() {
        return "fchmod";
    }

    @Specialization
    public long fchmodFd(long fd, long mode) {
        logSysCall("fchmod fd %d to mode ", fd, mode);
        try {
            return getContextExtension().fchmod(fd, mode);
        } catch (SyscallErrors.SyscallException e) {
            return e.getReturnValue();
        }
    }
}
