/*
 * Implements close by tracing the file descriptor and then asking the context extension to close
 * it; a SyscallFailure is turned into its error code as the result.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.dsl.Specialization;

public abstract class CloseNode extends SyscallBase {

    @Override
    public final String getName() {
        return "close";
    }

    @Specialization
    public long closeFd(long fd) {
        traceSyscall("closing fd %d", fd);
        try {
            return getContextExtension().close(fd);
        } catch (SyscallErrors.SyscallFailure f) {
            return f.errorCode();
        }
    }

}
