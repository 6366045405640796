/*
 * Resolves a handle value passed in from LLVM code to the managed pointer stored for it. The
 * handle is converted to a native address, which is looked up in the context's
 * dereferenceable-handle container or its ordinary handle container. The result of copy() on the
 * stored pointer is returned, and failed lookups become memory exceptions.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.handles;

import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.CachedContext;
import com.oracle.truffle.api.dsl.CachedLanguage;
import com.oracle.truffle.api.dsl.NodeChild;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.except.LLVMMemoryException;
import com.oracle.truffle.llvm.runtime.memory.LLVMNativeMemory;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.LLVMIntrinsic;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

@NodeChild(type = LLVMExpressionNode.class)
public abstract class GraalVMResolveHandle extends LLVMIntrinsic {

    @Specialization
    protected LLVMManagedPointer doIntrinsic(Object handle,
                    @CachedContext(LLVMLanguage.class) LLVMContext context,
                    @Cached LLVMToNativeNode forceAddressNode,
                    @CachedLanguage LLVMLanguage language,
                    @Cached ConditionProfile isDerefProfile,
                    @Cached BranchProfile invalidHandle) {

        // Whatever form the handle takes, its native address serves as the key into the handle
        // containers.
        long addr = forceAddressNode.executeWithTarget(handle).asNative();
        try {
            // While the no-deref-handle assumption holds, the address check is skipped and every
            // handle goes to the ordinary container.
            if (!language.getNoDerefHandleAssumption().isValid() && isDerefProfile.profile(LLVMNativeMemory.isDerefHandleMemory(addr))) {
                return context.getDerefHandleContainer().getValue(this, addr).copy();
            } else {
                return context.getHandleContainer().getValue(this, addr).copy();
            }
        } catch (ArrayIndexOutOfBoundsException | NullPointerException ex) {
            // A lookup of an invalid address surfaces as one of the caught exceptions and is
            // reported with the original handle value.
            invalidHandle.enter();
            throw new LLVMMemoryException(this, "Can't resolve invalid handle: %s", handle);
        }
    }
}
