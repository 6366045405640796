/*
 * Allocates a managed varargs area of a given size and can pair it with a native stack allocation.
 * When paired, the native address is folded into the managed pointer's offset. The stack
 * allocation child may be null, and subclasses supply the specialization dispatch.
 */
package com.oracle.truffle.llvm.managed.nodes.alloc;

import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.llvm.memory.access.AccessKind;
import com.oracle.truffle.llvm.memory.access.ManagedPointer;
import com.oracle.truffle.llvm.runtime.memory.VarargsAreaStackAllocationNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class ManagedVarargsAllocNode extends LLVMNode implements VarargsAreaStackAllocationNode {

    @Child private VarargsAreaStackAllocationNode stackAllocNode;

    public ManagedVarargsAllocNode(VarargsAreaStackAllocationNode stackAllocNode) {
        this.stackAllocNode = stackAllocNode;
    }

    /**
     * size must be a multiple of Long.BYTES (8). With a stack node, the native result must be a
     * positive address, and the managed offset is shifted by minus that address; for example,
     * address 4096 moves the offset down by 4096. Without a stack node, the managed pointer is
     * returned unshifted.
     */
    @Specialization
    public LLVMPointer allocateVarargs(VirtualFrame frame, long size, @Cached ManagedAllocateNode allocate) {
        assert size % Long.BYTES == 0;
        LLVMManagedPointer managedPointer = allocate.pointerFromAddress(size);
        if (stackAllocNode != null) {
            LLVMNativePointer statusPointer = LLVMNativePointer.cast(stackAllocNode.executeWithTarget(frame, size));
            assert statusPointer.asNative() > 0;
            AccessKind.shiftOffset((ManagedPointer) managedPointer.getObject(), -statusPointer.asNative());
        }
        return managedPointer;
    }
}
