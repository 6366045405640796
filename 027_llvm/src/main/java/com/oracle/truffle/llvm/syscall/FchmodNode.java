/*
 * Implements fchmod by tracing the descriptor and passing it, with the mode, to the context
 * extension's fchmod; a SyscallFailure comes back as its error code.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.dsl.Specialization;

public abstract class FchmodNode extends SyscallBase {

    @Override
    public final String getName() {
        return "fchmod";
    }

    @Specialization
    public long changeMode(long fd, long mode) {
        traceSyscall("fchmod fd %d to mode ", fd, mode);
        try {
            return getContextExtension().fchmod(fd, mode);
        } catch (SyscallErrors.SyscallFailure f) {
            return f.errorCode();
        }
    }

}
