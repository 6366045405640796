/*
 * Answers gettid with the current Java thread's id from Thread.getId(), ignoring all six
 * arguments.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

public class GetTidNode extends SyscallNode {

    @Override
    public final String getName() {
        return "gettid";
    }

    @Override
    public long executeLong(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        return Thread.currentThread().getId();
    }
}
