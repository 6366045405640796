/*
 * Handles a call named "remove": a raw address becomes a native pointer, and the pointer is read
 * into a string through dk. The string form logs the path and returns the long from aZ().d. A
 * thrown bt.k is returned as its bw() value.
 */
package com.oracle.truffle.llvm.a.c.b.a;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class bh extends au {

    @Override
    public final String getName() {
        return "remove";
    }

    @Child private LLVMReadStringNode dk = LLVMReadStringNodeGen.create();

    @Specialization
    protected long c(String path) {
        a("unlink %s", path);
        try {
            return aZ().d(path);
        } catch (bt.k failure) {
            return failure.bw();
        }
    }

    @Specialization
    protected long a(LLVMPointer pointer) {
        return c(dk.executeWithTarget(pointer));
    }

    @Specialization
    protected long n(long address) {
        return a(LLVMNativePointer.create(address));
    }
}
