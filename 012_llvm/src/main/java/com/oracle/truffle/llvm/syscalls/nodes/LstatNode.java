/*
 * Reads file status without following a final symbolic link, by passing NOFOLLOW_LINK_OPTIONS to
 * the context extension's stat. Its 32-bit and 64-bit offset store nodes are handed over too, so
 * the stat call writes results into the guest buffer. Raw addresses become native pointers, and a
 * path pointer is read as a string before the string variant does the work. A PosixException is
 * turned into the syscall's return value.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI32StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class LstatNode extends SyscallNode {

    @Override
    public final String getName() {
        return "lstat";
    }

    /**
     * The two store nodes are not used here directly; they are passed to stat, which writes the
     * fields at the stat pointer.
     */
    @Node.Child private LLVMReadStringNode readString = LLVMReadStringNodeGen.create();
    @Node.Child private LLVMI32StoreNode.LLVMI32OffsetStoreNode i32StoreNode = LLVMI32StoreNode.LLVMI32OffsetStoreNode.create();
    @Node.Child private LLVMI64StoreNode.LLVMI64OffsetStoreNode i64StoreNode = LLVMI64StoreNode.LLVMI64OffsetStoreNode.create();

    @Specialization
    protected long lstat(String path, LLVMPointer stat) {
        logSysCall("lstat file %s", path);
        try {
            return getContextExtension().stat(path, stat, LinkOptions.NOFOLLOW_LINK_OPTIONS, i32StoreNode, i64StoreNode);
        } catch (PosixSupport.PosixException e) {
            return e.getReturnValue();
        }
    }

    @Specialization
    protected long lstatPointer(LLVMPointer path, LLVMPointer stat) {
        // A null path pointer gives a null path without reading memory. The stat pointer is passed
        // through unchanged, with no null check.
        return lstat(path.isNull() ? null : readString.executeWithTarget(path), stat);
    }

    @Specialization
    protected long lstatNative(long path, long stat) {
        // Both raw addresses are wrapped as native pointers, then handled by the pointer variant.
        return lstatPointer(LLVMNativePointer.create(path), LLVMNativePointer.create(stat));
    }
}
