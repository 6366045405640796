/*
 * Handles a call named "stat" whose path can arrive as a Java string, a pointer to a string in
 * memory, or a raw address. The raw-address and pointer forms convert their input and pass it on,
 * so every call ends in the string form. The string form logs the path and returns the long from
 * aZ().a, passing along the buffer pointer and the two offset-store child nodes. A thrown bt.k is
 * returned as its bw() value instead of propagating.
 */
package com.oracle.truffle.llvm.a.c.b.a;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI32StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class bd extends au {

    @Override
    public final String getName() {
        return "stat";
    }

    /**
     * Each child node is created once per node instance and reused on every call; fq and fr are
     * only handed on, never used directly here.
     */
    @Child private LLVMReadStringNode dk = LLVMReadStringNodeGen.create();
    @Child private LLVMI32StoreNode.LLVMI32OffsetStoreNode fq = LLVMI32StoreNode.LLVMI32OffsetStoreNode.create();
    @Child private LLVMI64StoreNode.LLVMI64OffsetStoreNode fr = LLVMI64StoreNode.LLVMI64OffsetStoreNode.create();

    @Specialization
    protected long a(String path, LLVMPointer statBuffer) {
        a("stat file %s", path);
        try {
            return aZ().a(path, statBuffer, a.di, fq, fr);
        } catch (bt.k failure) {
            return failure.bw();
        }
    }

    @Specialization
    protected long a(LLVMPointer pathPointer, LLVMPointer statBuffer) {
        // a null path pointer is passed on as a null path
        return a(pathPointer.isNull() ? null : dk.executeWithTarget(pathPointer), statBuffer);
    }

    @Specialization
    protected long g(long pathAddress, long bufferAddress) {
        // Both addresses are wrapped as native pointers, so this form then takes the pointer
        // route, including its null-path check.
        return a(LLVMNativePointer.create(pathAddress), LLVMNativePointer.create(bufferAddress));
    }
}
