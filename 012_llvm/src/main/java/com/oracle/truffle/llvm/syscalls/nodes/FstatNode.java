/*
 * Handles the fstat syscall by logging the descriptor and passing fd, the target pointer and two
 * cached offset store nodes to the context extension's fstat.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI32StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class FstatNode extends SyscallNode {
    public final String getName() {
        return "fstat";
    }

    @Specialization
    protected long fstat(
            long fd,
            LLVMPointer pointer,
            @Cached LLVMI32StoreNode.LLVMI32OffsetStoreNode i32Node,
            @Cached LLVMI64StoreNode.LLVMI64OffsetStoreNode i64Node
    ) {
        logSysCall("fstat fd %d", fd);
        try {
            return this.getContextExtension().fstat(fd, pointer, i32Node, i64Node);
        } catch (SyscallErrors.SyscallException e) {
            return e.getErrorCode();
        }
    }
}
