/*
 * Serves the membarrier call by issuing a full memory fence through VarHandle and returning 0,
 * without reading cmd, flags or cpuId.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.dsl.Specialization;

import java.lang.invoke.VarHandle;

public abstract class MembarrierNode extends SyscallNode {

    @Specialization
    protected long fullFence(long cmd, long flags, long cpuId) {
        VarHandle.fullFence();
        return 0;
    }

    @Override
    public final String getName() {
        return "membarrier";
    }

}
