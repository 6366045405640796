/*
 * Handles lseek by tracing the call and forwarding fd, offset and whence to the context extension;
 * it returns that result, or the error code of a raised SyscallFailure.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.dsl.Specialization;

public abstract class LseekNode extends SyscallBase {

    public final String getName() {
        return "lseek";
    }

    @Specialization
    public long seek(long fd, long offset, long whence) {
        traceSyscall("seeking fd %d offset %d from 0x%x", fd, offset, whence);
        try {
            return getContextExtension().lseek(fd, offset, whence);
        } catch (SyscallHandler.SyscallFailure e) {
            return e.errorCode();
        }
    }
}
