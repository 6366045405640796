/*
 * Truffle nodes that allocate managed memory. ManagedAllocNode reads an element count at run time,
 * checks it against the array limit, turns it into a byte size and has a ManagedAllocateNode
 * produce the pointer. ManagedCachedAllocNode allocates a size fixed at construction through a
 * ManagedFixedAllocateNode. Both can then pass the negated native address of a stack allocation to
 * AccessKind.adjustOffset on the new pointer. executeManaged is abstract; the DSL subclass
 * implements it by calling the specialization methods.
 */
package com.oracle.truffle.llvm.managed.nodes.alloc;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.memory.access.AccessKind;
import com.oracle.truffle.llvm.memory.access.ManagedPointer;
import com.oracle.truffle.llvm.runtime.memory.LLVMStack;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

public abstract class ManagedAllocNode extends LLVMExpressionNode {

    /**
     * Bytes per element, multiplied by the run-time count; baseOffset is then combined with that
     * product to give the full byte size.
     */
    private final long elementSize;
    private final long baseOffset;

    /**
     * Optional; when null, the pointer is returned without any offset adjustment.
     */
    @Node.Child private LLVMStack.LLVMAllocaInstruction allocaInstruction;
    @Node.Child private ManagedAllocateNode allocateNode;
    @Node.Child private LLVMExpressionNode sizeNode;

    ManagedAllocNode(LLVMExpressionNode sizeNode, long elementSize, long baseOffset, LLVMStack.LLVMAllocaInstruction allocaInstruction, ManagedAllocateNode allocateNode) {
        this.sizeNode = sizeNode;
        this.elementSize = elementSize;
        this.baseOffset = baseOffset;
        this.allocaInstruction = allocaInstruction;
        this.allocateNode = allocateNode;
    }

    @Specialization
    public LLVMManagedPointer executeWithProfile(VirtualFrame frame,
                    @Cached("create()") BranchProfile profile) {
        try {
            // The count must arrive as a long; any other type ends in shouldNotReachHere below.
            long allocationSize = sizeNode.executeI64(frame);
            // The count is compared as unsigned against Integer.MAX_VALUE, so a negative count
            // such as -1 is rejected too.
            ManagedAllocateNode.checkArrayLength(this, allocationSize, profile);

            // Compute the total allocation size
            long offset = allocateNode.computeAddress(allocationSize, elementSize, baseOffset);

            // Allocate the pointer address
            LLVMManagedPointer pointer = allocateNode.pointerFromAddress(offset);

            // Adjust the pointer to make memory available in the stack
            if (allocaInstruction != null) {
                // The alloca instruction receives the element count read above.
                LLVMNativePointer allocaPointer = LLVMNativePointer.cast(allocaInstruction.executeWithTarget(frame, allocationSize));
                assert allocaPointer.asNative() > 0;
                // E.g. a stack address of 0x1000 passes -4096 to adjustOffset for this managed
                // pointer.
                AccessKind.adjustOffset((ManagedPointer) pointer.getObject(), -allocaPointer.asNative());
            }
            return pointer;

        } catch (UnexpectedResultException e) {
            throw CompilerDirectives.shouldNotReachHere(e);
        }
    }

    /**
     * Implemented by the DSL subclass, which dispatches to executeWithProfile.
     */
    public abstract LLVMManagedPointer executeManaged(VirtualFrame frame);

    @Override
    public Object executeGeneric(VirtualFrame frame) {
        return executeManaged(frame);
    }

    /**
     * Fixed-size variant: no count is read here, and the only limit check is the one in the
     * allocate specialization.
     */
    public abstract static class ManagedCachedAllocNode extends LLVMExpressionNode {

        /**
         * Optional node giving the native stack address to subtract; null skips the adjustment.
         */
        @Node.Child private LLVMExpressionNode offsetNode;
        @Node.Child private ManagedAllocateNode.ManagedFixedAllocateNode allocateNode;

        ManagedCachedAllocNode(LLVMExpressionNode offsetNode, ManagedAllocateNode.ManagedFixedAllocateNode allocateNode) {
            this.offsetNode = offsetNode;
            this.allocateNode = allocateNode;
        }

        @Specialization
        public LLVMManagedPointer executeCached(VirtualFrame frame) {
            try {
                // Allocate the pointer address
                LLVMManagedPointer pointer = allocateNode.allocate();

                // Adjust the pointer to make memory available in the stack
                if (offsetNode != null) {
                    LLVMNativePointer allocaPointer = offsetNode.executeLLVMNativePointer(frame);
                    assert allocaPointer.asNative() > 0;
                    AccessKind.adjustOffset((ManagedPointer) pointer.getObject(), -allocaPointer.asNative());
                }
                return pointer;

            } catch (UnexpectedResultException e) {
                // Reached only when offsetNode does not yield a native pointer.
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        public abstract LLVMManagedPointer executeManaged(VirtualFrame frame);

        @Override
        public Object executeGeneric(VirtualFrame frame) {
            return executeManaged(frame);
        }
    }
}
