/*
 * Handles the AMD64 rt_sigprocmask system call by ignoring all arguments and returning a negative
 * error code.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm.syscall;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.memory.LLVMSyscallOperationNode;

public abstract class LLVMAMD64SyscallRtSigprocmaskNode extends LLVMSyscallOperationNode {

    /**
     * The one specialization takes set and oldset as plain objects and never reads or writes them.
     */
    @Specialization
    protected long doIt(long how, Object set, Object oldset, long sigsetsize) {
        // not implemented: always returns -ENOSYS
        return -38L;
    }

    @Override
    public final String getName() {
        return "rt_sigprocmask";
    }
}
