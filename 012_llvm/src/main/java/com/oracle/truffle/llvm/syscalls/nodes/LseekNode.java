/*
 * Moves a descriptor's file offset through the context extension and logs the call. A
 * PosixException becomes the return value instead of propagating.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.dsl.Specialization;

public abstract class LseekNode extends SyscallNode {

    @Override
    public final String getName() {
        return "lseek";
    }

    @Specialization
    public long lseek(long fd, long oldOffset, long whence) {
        logSysCall("seeking fd %d offset %d from 0x%x", fd, oldOffset, whence);
        try {
            return getContextExtension().lseek(fd, oldOffset, whence);
        } catch (PosixSupport.PosixException e) {
            // The error return replaces the new offset that a successful lseek hands back.
            return e.getReturnValue();
        }
    }
}
