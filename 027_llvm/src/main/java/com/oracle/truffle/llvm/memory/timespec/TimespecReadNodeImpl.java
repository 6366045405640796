/*
 * Runs TimespecReadNode's single specialization through a two-bit state. When bit 1 is set, both
 * i64 load children exist and readTimespec calls the specialization with them directly. Otherwise
 * the call leaves compiled code, and initializeAndRead creates both loaders under the node lock,
 * sets bit 1 and reads after unlocking. prepareForAOT creates and prepares the loaders ahead of
 * time and sets both bits; the next interpreted call sees bit 0, clears the state and initializes
 * again.
 */
package com.oracle.truffle.llvm.memory.timespec;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI64LoadNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(TimespecReadNode.class)
public final class TimespecReadNodeImpl extends TimespecReadNode implements GenerateAOT.Provider {
    /* bit 0: prepared for AOT, bit 1: specialization active */
    @CompilerDirectives.CompilationFinal private volatile int specializationState;
    /**
     * Set together with bit 1, either by initializeAndRead or by prepareForAOT.
     */
    @Node.Child private LLVMI64LoadNode.LLVMI64OffsetLoadNode secondsLoadNode;
    @Node.Child private LLVMI64LoadNode.LLVMI64OffsetLoadNode nanosLoadNode;

    private TimespecReadNodeImpl() {
        super();
    }

    @Override
    public TimespecReadNode.Timespec readTimespec(LLVMPointer ptr, int index) {
        int state = specializationState;
        // In the interpreter the prepared AOT state is never used; the call goes through
        // initialization so that real loaders replace the prepared ones.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
            return initializeAndRead(ptr, index);
        }
        // Fast path: both loaders exist, so the read goes straight to the specialization.
        if ((state & 0b10) != 0 /* is-active readTimespec(LLVMPointer, int, LLVMI64OffsetLoadNode, LLVMI64OffsetLoadNode) */) {
            return readTimespec(ptr, index, secondsLoadNode, nanosLoadNode);
        }
        // Reached only while bit 1 is clear; compiled code is invalidated before the state
        // changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return initializeAndRead(ptr, index);
    }

    /**
     * Holds the lock only while installing the children and the state bit; the read itself runs
     * unlocked, and hasLock keeps the finally block from unlocking twice.
     */
    private TimespecReadNode.Timespec initializeAndRead(LLVMPointer ptr, int index) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            if ((this.specializationState & 0b1) != 0 /* prepared for AOT */) {
                reset();
            }
            // Read after the possible reset, so the AOT bit does not survive into the new state.
            int oldState = this.specializationState;
            // Each call into this method inserts fresh loaders, replacing any existing ones.
            this.secondsLoadNode = super.insert(LLVMI64LoadNode.LLVMI64OffsetLoadNode.create());
            this.nanosLoadNode = super.insert(LLVMI64LoadNode.LLVMI64OffsetLoadNode.create());
            this.specializationState = oldState | 0b10 /* add-active readTimespec(LLVMPointer, int, LLVMI64OffsetLoadNode, LLVMI64OffsetLoadNode) */;
            lock.unlock();
            hasLock = false;
            return readTimespec(ptr, index, secondsLoadNode, nanosLoadNode);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // Bit 1 alone decides the cost; with one specialization the node is never polymorphic.
        if ((specializationState & 0b10) == 0b0 /* none active */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // An adoptable node must be prepared with its lock held; a repeated call returns at once
        // because bit 0 is already set.
        assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = specializationState;
        if ((state & 0b1) != 0) {
            return;
        }
        this.secondsLoadNode = super.insert(LLVMI64LoadNode.LLVMI64OffsetLoadNode.create());
        this.nanosLoadNode = super.insert(LLVMI64LoadNode.LLVMI64OffsetLoadNode.create());
        // Each loader is checked for recursion and then cast to the provider interface directly
        // before being prepared.
        assert (NodeUtil.assertRecursion(this.secondsLoadNode, 1));
        ((GenerateAOT.Provider) this.secondsLoadNode).prepareForAOT(language, root);
        assert (NodeUtil.assertRecursion(this.nanosLoadNode, 1));
        ((GenerateAOT.Provider) this.nanosLoadNode).prepareForAOT(language, root);
        this.specializationState = state | 0b11 /* prepared for AOT, readTimespec(LLVMPointer, int, LLVMI64OffsetLoadNode, LLVMI64OffsetLoadNode) active */;
    }

    /**
     * Has an effect only in the prepared state; clearing both bits forces the next call to
     * initialize.
     */
    private void reset() {
        if ((specializationState & 0b1) == 0 /* not prepared for AOT */) {
            return;
        }
        this.specializationState = 0 /* no-active specializations remain */;
    }

    public static TimespecReadNode create() {
        return new TimespecReadNodeImpl();
    }
}
