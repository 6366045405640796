/*
 * Accepts mprotect with a pointer and five long arguments, none of which is read, and returns 0.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class MprotectNode extends SyscallNode {

    @Specialization
    protected long protectPages(LLVMPointer pointer, long size, long prot, long pkey, long errno, long errnoSize) {
        // protections are not changed; the call always reports success
        return 0;
    }

    @Override
    public final String getName() {
        return "mprotect";
    }

}
