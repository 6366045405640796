/*
 * Node for the mprotect call, named by getName; its one handler accepts an LLVM pointer and five
 * longs and returns 0 without reading them.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class Mprotect extends SyscallBase {

    @Specialization
    protected long doMprotect(
                    LLVMPointer address,
                    long length,
                    long protection,
                    long fd,
                    long flags,
                    long offset) {
        return 0;
    }

    @Override
    public final String getName() {
        return "mprotect";
    }
}
