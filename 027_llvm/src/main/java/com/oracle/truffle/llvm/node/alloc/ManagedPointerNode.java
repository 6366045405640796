/*
 * Builds managed pointers at run time. ManagedPointerNode evaluates an element index, range-checks
 * it, and turns it into a byte offset with stride and baseOffset through its MemoryNode. It then
 * resolves a managed pointer at that offset. When an alloca instruction is attached, the native
 * address it yields for the same index is negated and passed to ManagedObjectType.updateOffset
 * together with the pointer's object. ManagedPointerSource applies the same adjustment to a
 * pointer from an AllocatedPointerNode, using an optional offset expression. Both classes are
 * abstract, and the generated ManagedPointerNodeGen supplies executeManaged.
 */
package com.oracle.truffle.llvm.node.alloc;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.interop.exports.DispatchObject;
import com.oracle.truffle.llvm.interop.exports.ManagedObjectType;
import com.oracle.truffle.llvm.runtime.memory.LLVMStack;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

public abstract class ManagedPointerNode extends LLVMExpressionNode {

    /**
     * Optional, and null skips the base-address adjustment entirely.
     */
    @Child private LLVMStack.LLVMAllocaInstruction allocaInstruction;
    @Child private MemoryNode addressNode;
    @Child private LLVMExpressionNode offsetNode;
    /**
     * Bytes per element. It is passed with baseOffset to computeOffset, which multiplies it by the
     * index with overflow checking.
     */
    private final long stride;
    private final long baseOffset;

    ManagedPointerNode(LLVMExpressionNode offset, long stride, long baseOffset, LLVMStack.LLVMAllocaInstruction allocaInstruction, MemoryNode addressNode) {
        this.offsetNode = offset;
        this.stride = stride;
        this.baseOffset = baseOffset;
        this.allocaInstruction = allocaInstruction;
        this.addressNode = addressNode;
    }

    public abstract LLVMManagedPointer executeManaged(VirtualFrame frame);

    /**
     * The BranchProfile argument is created and owned by the generated subclass. It marks the rare
     * path on which checkArrayLength throws.
     */
    @Specialization
    public LLVMManagedPointer executeWithProfile(VirtualFrame frame,
                    BranchProfile profile) {
        try {
            long index = offsetNode.executeI64(frame);

            // The index is compared unsigned, so a negative index counts as huge and is rejected.
            // For example, -1 fails just as 2^64-1 would.
            MemoryNode.checkArrayLength(this, index, profile);

            // If index times stride overflows, computeOffset raises an LLVM exception tied to this
            // node before any pointer is resolved.
            long offset = addressNode.computeOffset(index, stride, baseOffset);
            LLVMManagedPointer ret = addressNode.pointerAt(offset);

            if (allocaInstruction != null) {
                // The same index is handed to the alloca instruction, and its result must be a
                // native pointer for the cast below.
                Object baseObject = allocaInstruction.executeWithTarget(frame, index);
                LLVMNativePointer base = LLVMNativePointer.cast(baseObject);
                assert (base.asNative() > 0);
                // The cast requires the resolved pointer's object to be a DispatchObject, and any
                // other object raises ClassCastException.
                DispatchObject deferred = (DispatchObject) ret.getObject();
                ManagedObjectType.updateOffset(deferred, -base.asNative());
            }
            return ret;
        } catch (UnexpectedResultException e) {
            throw CompilerDirectives.shouldNotReachHere(e);
        }
    }

    /**
     * Generic callers go through executeManaged, so they reach the same specialization as typed
     * callers.
     */
    @Override
    public Object executeGeneric(VirtualFrame frame) {
        return executeManaged(frame);
    }

    /**
     * Source node that starts from the pointer produced by an AllocatedPointerNode and optionally
     * rebases it by a native offset.
     */
    public abstract static class ManagedPointerSource extends LLVMExpressionNode {

        @Child private LLVMExpressionNode offsetNode;
        @Child private MemoryNode.AllocatedPointerNode allocNode;

        ManagedPointerSource(LLVMExpressionNode offset, MemoryNode.AllocatedPointerNode allocNode) {
            this.offsetNode = offset;
            this.allocNode = allocNode;
        }

        public abstract LLVMManagedPointer executeManaged(VirtualFrame frame);

        @Specialization
        public LLVMManagedPointer executeTarget(VirtualFrame frame) {
            try {
                final LLVMManagedPointer ret = allocNode.executeManaged();

                // Without an offset node, the allocated pointer is returned unchanged.
                if (offsetNode != null) {
                    final LLVMNativePointer offset = offsetNode.executeLLVMNativePointer(frame);
                    // The offset is expected to be positive, but this is checked only when
                    // assertions are enabled.
                    assert (offset.asNative() > 0);
                    DispatchObject deferred = (DispatchObject) ret.getObject();
                    ManagedObjectType.updateOffset(deferred, -offset.asNative());
                }
                return ret;
            } catch (UnexpectedResultException e) {
                throw CompilerDirectives.shouldNotReachHere(e);
            }
        }

        @Override
        public Object executeGeneric(VirtualFrame frame) {
            return executeManaged(frame);
        }

    }
}
