/*
 * Answers the getpid request with ProcessInfo.getpid(), ignoring all six arguments the caller
 * passes.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

public class GetPidNode extends SyscallNode {

    @Override
    public final String getName() {
        return "getpid";
    }

    @Override
    public long executeLong(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        return ProcessInfo.getpid();
    }
}
