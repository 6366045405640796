/*
 * Reserves a variable-argument area on the LLVM stack by handing each request to one shared child
 * alloca node. setStackAccess configures that child, and alloc passes it the frame and requested
 * size.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.llvm.runtime.memory.LLVMStack;
import com.oracle.truffle.llvm.runtime.memory.LLVMStackFactory;
import com.oracle.truffle.llvm.runtime.memory.VarargsAreaStackAllocationNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class LLVMNativeVarargsAreaStackAllocationNode extends LLVMNode implements VarargsAreaStackAllocationNode {

    /**
     * Created once with fixed arguments and reused by every alloc call; only the size varies per
     * call.
     */
    @Child private LLVMStack.LLVMAllocaInstruction allocation = LLVMStackFactory.LLVMAllocaInstructionNodeGen.create(1L, 8, null);

    public void setStackAccess(LLVMStack.LLVMStackAccess stackAccess) {
        allocation.setStackAccess(stackAccess);
    }

    @Specialization
    protected LLVMPointer alloc(VirtualFrame frame, long size) {
        // The returned pointer comes straight from the child node's allocation.
        return allocation.executeWithTarget(frame, size);
    }

}
