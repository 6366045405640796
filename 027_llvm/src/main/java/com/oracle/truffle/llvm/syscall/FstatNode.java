/*
 * Handles fstat by tracing the descriptor, then handing it, the stat buffer pointer and two offset
 * store nodes to the context extension, which fills the buffer. A SyscallFailure becomes the
 * returned value.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI32StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class FstatNode extends SyscallBase {

    public final String getName() {
        return "fstat";
    }

    /**
     * The store nodes are child nodes supplied by the generated subclass on every call.
     */
    @Specialization
    protected long doFstat(long fd, LLVMPointer statBuf, LLVMI32StoreNode.LLVMI32OffsetStoreNode writeI32, LLVMI64StoreNode.LLVMI64OffsetStoreNode writeI64) {
        traceSyscall("fstat fd %d", fd);
        try {
            return getContextExtension().fstat(fd, statBuf, writeI32, writeI64);
        } catch (SyscallSupport.SyscallFailure e) {
            return e.getReturnValue();
        }
    }
}
