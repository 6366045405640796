/*
 * Gives stack access to a function that makes no stack allocations. On entry it stores the
 * LLVMStack in one frame slot, and executeGetStack reads it back from there, so executeEnter must
 * run first. Saved stack pointers are always null, exit and set do no work, and allocation is
 * rejected.
 */
package com.oracle.truffle.llvm.memory.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.frame.FrameDescriptor;
import com.oracle.truffle.api.frame.FrameSlot;
import com.oracle.truffle.api.frame.FrameSlotTypeException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.except.LLVMMemoryException;
import com.oracle.truffle.llvm.runtime.memory.LLVMStack;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public final class StackSlotAccess extends LLVMStack.LLVMStackAccess {

    /**
     * Looked up once from the frame descriptor; the same slot is written on entry and read by
     * executeGetStack.
     */
    private final FrameSlot stackSlot;

    public StackSlotAccess(FrameDescriptor frameDescriptor) {
        stackSlot = LLVMStack.getStackSlot(frameDescriptor);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // nothing to do
    }

    @Override
    public void executeEnter(VirtualFrame frame) {
        // The stack is expected as frame argument 0; the cast throws ClassCastException if that
        // argument is anything else.
        Object[] args = frame.getArguments();
        LLVMStack stack = (LLVMStack) args[0];
        executeEnter(frame, stack);
    }

    @Override
    public void executeEnter(VirtualFrame frame, LLVMStack stack) {
        frame.setObject(stackSlot, stack);
    }

    @Override
    public void executeExit(VirtualFrame virtualFrame) {
        // nothing to do in this stack allocation
    }

    @Override
    public LLVMPointer executeGet(VirtualFrame frame) {
        /*
         * There are no stack allocations, hence the saved stack pointer is always null.
         */
        return LLVMNativePointer.createNull();
    }

    /**
     * Only the null pointer returned by executeGet is expected back here, which the assertion
     * checks when assertions are enabled.
     */
    @Override
    public void executeSet(VirtualFrame frame, LLVMPointer address) {
        /*
         * No need to do anything, there are no stack allocations and thus no stack pointers to
         * free.
         */
        assert address.isNull();
    }

    /**
     * If the slot does not hold an object, the FrameSlotTypeException is rethrown as an
     * LLVMMemoryException attributed to this node.
     */
    @Override
    public LLVMStack executeGetStack(VirtualFrame frame) {
        try {
            return (LLVMStack) frame.getObject(stackSlot);
        } catch (FrameSlotTypeException e) {
            throw new LLVMMemoryException(this, e);
        }
    }

    /**
     * Always throws, so callers must never ask this access to allocate.
     */
    @Override
    public LLVMPointer executeAllocate(VirtualFrame frame, long size, int alignment) {
        throw CompilerDirectives.shouldNotReachHere();
    }

}
