/*
 * Handles lstat by turning the path argument into a Java string and asking the context extension
 * to fill buf in LSTAT_MODE; it returns that result, or the error code of a raised SyscallFailure.
 * Raw addresses and pointers are routed through lstatPointer into lstatPath.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI32StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class LstatNode extends SyscallBase {

    public final String getName() {
        return "lstat";
    }

    /**
     * These child nodes are created once and reused on every call; the reader turns a path pointer
     * into a string, and the two store nodes are handed to stat along with buf.
     */
    @Child private LLVMReadStringNode readStringNode = LLVMReadStringNodeGen.create();
    @Child private LLVMI32StoreNode.LLVMI32OffsetStoreNode i32OffsetStoreNode = LLVMI32StoreNode.LLVMI32OffsetStoreNode.create();
    @Child private LLVMI64StoreNode.LLVMI64OffsetStoreNode i64OffsetStoreNode = LLVMI64StoreNode.LLVMI64OffsetStoreNode.create();

    @Specialization
    protected long lstatPath(String path, LLVMPointer buf) {
        traceSyscall("lstat file %s", path);
        try {
            return getContextExtension().stat(path, buf, SyscallConstants.LSTAT_MODE, i32OffsetStoreNode, i64OffsetStoreNode);
        } catch (SyscallHandler.SyscallFailure e) {
            return e.errorCode();
        }
    }

    @Specialization
    protected long lstatPointer(LLVMPointer path, LLVMPointer buf) {
        // A null path pointer is not read, so lstatPath passes a null path on to stat.
        return lstatPath(path.isNull() ? null : readStringNode.executeWithTarget(path), buf);
    }

    @Specialization
    protected long lstatAddress(long path, long buf) {
        // Both addresses become native pointers, so lstatAddress(p, b) runs as lstatPointer and
        // then as lstatPath.
        return lstatPointer(LLVMNativePointer.create(path), LLVMNativePointer.create(buf));
    }
}
