/*
 * Keeps the LLVMStack object for a call in slot 0 of the function's frame, so code can get the
 * stack from the frame instead of tracking a stack pointer. On entry the stack is taken from the
 * first call argument, or passed in directly, and stored in slot 0. executeGetStack reads it back
 * from that slot. The stack-pointer operations do no work: get yields a null native pointer, set
 * only asserts a null address, and allocation is never expected to be reached.
 */
package com.oracle.truffle.llvm.managed.nodes.memory;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.frame.FrameSlotTypeException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.except.LLVMMemoryException;
import com.oracle.truffle.llvm.runtime.memory.LLVMStack;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

/**
 * Uses the entry frame of the function to store the reference to the stack object.
 */
public final class FrameStackAccess extends LLVMStack.LLVMStackAccess {

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
    }

    @Override
    public void executeEnter(VirtualFrame frame) {
        // The first frame argument must be the LLVMStack; any other object there fails the cast.
        executeEnter(frame, (LLVMStack) frame.getArguments()[0]);
    }

    @Override
    public void executeEnter(VirtualFrame frame, LLVMStack stack) {
        // Slot 0 is the slot executeGetStack reads, so this must run before any stack lookup in
        // the function.
        frame.setObject(0, stack);
    }

    @Override
    public void executeExit(VirtualFrame frame) {
        // Nothing to do.
    }

    @Override
    public LLVMPointer executeGet(VirtualFrame frame) {
        // No stack pointer is kept per frame, so every call returns a fresh null native pointer.
        return LLVMNativePointer.createNull();
    }

    @Override
    public void executeSet(VirtualFrame frame, LLVMPointer address) {
        // Only the null pointer that executeGet hands out is expected back; with assertions
        // disabled the address is simply ignored.
        assert address.isNull();
    }

    @Override
    public LLVMPointer executeAllocate(VirtualFrame frame, long size, int alignment) {
        throw CompilerDirectives.shouldNotReachHere();
    }

    @Override
    public LLVMStack executeGetStack(VirtualFrame frame) {
        try {
            return (LLVMStack) frame.getObject(0);
        } catch (FrameSlotTypeException ex) {
            // Slot 0 not holding an object, for example when executeEnter never ran for this
            // frame, is reported as a memory error.
            throw new LLVMMemoryException(this, ex);
        }
    }
}
