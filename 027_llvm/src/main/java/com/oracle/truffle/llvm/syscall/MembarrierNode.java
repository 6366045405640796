/*
 * Answers membarrier by issuing a full memory fence and returning 0, whatever cmd, flags and seq
 * are.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.memory.MemoryFence;

public abstract class MembarrierNode extends SyscallBase {

    @Specialization
    protected long fence(long cmd, long flags, long seq) {
        MemoryFence.full();
        return 0;
    }

    public final String getName() {
        return "membarrier";
    }
}
