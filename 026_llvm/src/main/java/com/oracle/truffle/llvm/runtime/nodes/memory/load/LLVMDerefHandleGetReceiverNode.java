/*
 * Maps a native address in the deref-handle range to the managed pointer stored for it in the
 * current context's deref handle container. Callers may pass a native pointer object or a raw
 * long; both resolve through the same lookup.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.load;

import com.oracle.truffle.api.dsl.CachedContext;
import com.oracle.truffle.api.dsl.GenerateUncached;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

@GenerateUncached
public abstract class LLVMDerefHandleGetReceiverNode extends LLVMNode {
    public abstract LLVMManagedPointer execute(LLVMNativePointer address);

    public abstract LLVMManagedPointer execute(long address);

    @Specialization
    public LLVMManagedPointer doPointer(LLVMNativePointer addr, @CachedContext(LLVMLanguage.class) LLVMContext context) {
        // Unwraps the pointer to its raw address so the lookup lives in one specialization.
        return this.doLong(addr.asNative(), context);
    }

    @Specialization
    public LLVMManagedPointer doLong(long address, @CachedContext(LLVMLanguage.class) LLVMContext context) {
        // Both entry points end here, so equal addresses, however passed, give the same container
        // entry.
        return context.getDerefHandleContainer().getValue(this, address).copy();
    }
}
