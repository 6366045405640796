/*
 * Node for munmap: one handler takes any address object and a long length, and returns 0.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.dsl.Specialization;

public abstract class Munmap extends SyscallBase {

    @Specialization
    protected int doMunmap(Object address, long length) {
        return 0;
    }

    @Override
    public final String getName() {
        return "munmap";
    }
}
