/*
 * Answers the getppid syscall with the parent process id from ProcessIds, ignoring all six
 * arguments.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

public class GetppidNode extends SyscallNode {
    public final String getName() {
        return "getppid";
    }

    @Override
    public long executeLong(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        return ProcessIds.getParentPid();
    }
}
