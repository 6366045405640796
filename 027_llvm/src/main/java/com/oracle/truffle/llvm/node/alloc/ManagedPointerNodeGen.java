/*
 * Specializes ManagedPointerNode with an int state word. Bit 0b10 marks the single
 * executeWithProfile specialization as active, and bit 0b1 marks state installed by prepareForAOT.
 * On a fresh node, the first execution takes the node lock, creates the BranchProfile and sets the
 * active bit, then runs the specialization after releasing the lock. On an AOT-prepared node, the
 * first interpreter execution clears that state and initializes again with a live profile.
 * TargetPointerNodeGen forwards straight to executeTarget because that specialization keeps no
 * cached values.
 */
package com.oracle.truffle.llvm.node.alloc;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.memory.LLVMStack;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(ManagedPointerNode.class)
public final class ManagedPointerNodeGen extends ManagedPointerNode implements GenerateAOT.Provider {

    /**
     * Volatile so that initialization done under the lock is seen by other threads reading the
     * word without it.
     */
    @CompilerDirectives.CompilationFinal private volatile int state;
    /**
     * Created together with setting bit 0b10, so it is non-null whenever the specialization is
     * active.
     */
    @CompilerDirectives.CompilationFinal private BranchProfile branchProfile_;

    private ManagedPointerNodeGen(LLVMExpressionNode offset, long stride, long baseOffset, LLVMStack.LLVMAllocaInstruction allocaInstruction, MemoryNode addressNode) {
        super(offset, stride, baseOffset, allocaInstruction, addressNode);
    }

    @Override
    public LLVMManagedPointer executeManaged(VirtualFrame frame) {
        int state_ = this.state;
        // Bit 0b1 means AOT-prepared. In the interpreter that state is replaced by a fresh
        // initialization before running.
        if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0) {
            return executeUninitialized(frame);
        } else if ((state_ & 0b10) != 0 /* is-active executeWithProfile */) {
            return executeWithProfile(frame, branchProfile_);
        } else {
            // No specialization is active yet, so the node deoptimizes and initializes in the
            // interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeUninitialized(frame);
        }
    }

    private LLVMManagedPointer executeUninitialized(VirtualFrame frame) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // AOT-prepared state is dropped first, which resets its disabled profile and zeroes
            // the state word.
            if ((this.state & 0b1) != 0) {
                reset();
            }
            int state_ = this.state;
            branchProfile_ = BranchProfile.create();
            // Clears bit 0b10, then sets it, keeping every other bit. For example, from state 0
            // the result is 0b10.
            this.state = (state_ & 0xfffffffd) | 0b10;
            // The lock is released before running the specialization so execution never holds it.
            // Clearing hasLock stops the finally block from unlocking a second time.
            lock.unlock();
            hasLock = false;
            return executeWithProfile(frame, branchProfile_);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * UNINITIALIZED until the specialization bit is set, and MONOMORPHIC afterwards, since only
     * one specialization exists.
     */
    public NodeCost getCost() {
        if ((state & 0b10) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert (!isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
        int state_ = state;
        // A node that is already prepared is left untouched.
        if ((state_ & 0b1) != 0) {
            return;
        }
        branchProfile_ = BranchProfile.create();
        // The profile is created disabled for the prepared state. The first interpreter execution
        // replaces it through executeUninitialized.
        branchProfile_.disable();
        // Sets both the AOT bit and the active bit, so compiled code takes the specialization with
        // this disabled profile.
        state = state_ | 0b11;
    }

    private void reset() {
        int state_ = this.state;
        // Only AOT-prepared state is reset, so a node initialized normally keeps its profile.
        if ((state_ & 0b1) == 0) {
            return;
        }
        if ((state_ & 0b10) != 0) {
            branchProfile_.reset();
        }
        // A state of 0 leaves no specialization active, so the caller must initialize again.
        this.state = 0;
    }

    public static ManagedPointerNode create(LLVMExpressionNode offset, long stride, long baseOffset, LLVMStack.LLVMAllocaInstruction allocaInstruction, MemoryNode addressNode) {
        return new ManagedPointerNodeGen(offset, stride, baseOffset, allocaInstruction, addressNode);
    }

    @Override
    public Object executeGeneric(VirtualFrame frame) {
        return executeManaged(frame);
    }

    @GeneratedBy(ManagedPointerNode.ManagedPointerSource.class)
    public static final class TargetPointerNodeGen extends ManagedPointerSource implements GenerateAOT.Provider {

        private TargetPointerNodeGen(LLVMExpressionNode offset, MemoryNode.AllocatedPointerNode allocNode) {
            super(offset, allocNode);
        }

        @Override
        public LLVMManagedPointer executeManaged(VirtualFrame frame) {
            return executeTarget(frame);
        }

        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // There is nothing to prepare. It only asserts that the AST lock is held when the node
            // can be adopted.
            assert (!isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
        }

        public static ManagedPointerSource create(LLVMExpressionNode offset, MemoryNode.AllocatedPointerNode allocNode) {
            return new TargetPointerNodeGen(offset, allocNode);
        }

        @Override
        public Object executeGeneric(VirtualFrame frame) {
            return executeManaged(frame);
        }
    }
}
