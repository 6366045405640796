/*
 * Answers getuid with ProcessInfo.getuid() and ignores every argument, through both the primitive
 * executeLong path and the boxed executeGeneric path.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.nodes.UnexpectedResultException;

public class GetUidNode extends SyscallNode {

    @Override
    public final String getName() {
        return "getuid";
    }

    @Override
    public long executeLong(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) throws UnexpectedResultException {
        return ProcessInfo.getuid();
    }

    /**
     * Boxes the same uid value, so generic callers get a Long without going through executeLong.
     */
    @Override
    public Object executeGeneric(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        return ProcessInfo.getuid();
    }
}
