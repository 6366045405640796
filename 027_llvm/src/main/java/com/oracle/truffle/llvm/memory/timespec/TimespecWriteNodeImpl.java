/*
 * Drives TimespecWriteNode's single specialization with a two-bit state in which bit 0 means
 * prepared for AOT and bit 1 means both store children exist. A call with bit 1 set stores through
 * the existing children directly. Any other call leaves compiled code, and initializeAndWrite
 * installs the stores under the node lock before writing without it. After prepareForAOT sets both
 * bits, the first interpreted call discards that state and initializes again.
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
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(TimespecWriteNode.class)
public final class TimespecWriteNodeImpl extends TimespecWriteNode implements GenerateAOT.Provider {

    /* bit 0: prepared for AOT, bit 1: specialization active */
    @CompilerDirectives.CompilationFinal private volatile int specializationState;
    /**
     * Set in the same step as bit 1, either by initializeAndWrite or by prepareForAOT.
     */
    @Node.Child private LLVMI64StoreNode.LLVMI64OffsetStoreNode secondsStoreNode;
    @Node.Child private LLVMI64StoreNode.LLVMI64OffsetStoreNode nanosStoreNode;

    private TimespecWriteNodeImpl() {
        super();
    }

    @Override
    public void writeTimespec(LLVMPointer ptr, long seconds, long nanoseconds) {
        int state = specializationState;
        // Prepared AOT children are not used by the interpreter; the call goes through
        // initialization, which resets the state first.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
            initializeAndWrite(ptr, seconds, nanoseconds);
            return;
        }
        // Fast path: both store children exist, so the write goes straight to the specialization.
        if ((state & 0b10) != 0 /* is-active writeTimespecSpecialized(LLVMPointer, long, long, LLVMI64OffsetStoreNode, LLVMI64OffsetStoreNode) */) {
            writeTimespecSpecialized(ptr, seconds, nanoseconds, secondsStoreNode, nanosStoreNode);
            return;
        }
        // Reached only while bit 1 is clear; compiled code is invalidated before the node changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        initializeAndWrite(ptr, seconds, nanoseconds);
        return;
    }

    /**
     * The lock covers installing the children and setting the bit; the store itself runs unlocked,
     * and hasLock keeps the finally block from unlocking twice.
     */
    private void initializeAndWrite(LLVMPointer ptr, long seconds, long nanoseconds) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Leaving the prepared state clears both bits, so oldState below carries no AOT bit.
            if ((this.specializationState & 0b1) != 0 /* prepared for AOT */) {
                reset();
            }
            int oldState = this.specializationState;
            // Fresh store nodes are inserted on every pass through here, replacing any earlier
            // ones.
            this.secondsStoreNode = super.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
            this.nanosStoreNode = super.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
            this.specializationState = oldState | 0b10 /* add-active writeTimespecSpecialized(LLVMPointer, long, long, LLVMI64OffsetStoreNode, LLVMI64OffsetStoreNode) */;
            lock.unlock();
            hasLock = false;
            writeTimespecSpecialized(ptr, seconds, nanoseconds, secondsStoreNode, nanosStoreNode);
            return;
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
        // An adoptable node must be prepared with its lock held; bit 0 makes repeated preparation
        // return at once.
        assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = specializationState;
        if ((state & 0b1) != 0) {
            return;
        }
        this.secondsStoreNode = super.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
        this.nanosStoreNode = super.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
        // Each store node is checked for recursion and then cast to the provider interface
        // directly before being prepared.
        assert (NodeUtil.assertRecursion(this.secondsStoreNode, 1));
        ((GenerateAOT.Provider) this.secondsStoreNode).prepareForAOT(language, root);
        assert (NodeUtil.assertRecursion(this.nanosStoreNode, 1));
        ((GenerateAOT.Provider) this.nanosStoreNode).prepareForAOT(language, root);
        // Setting both bits makes compiled code use the prepared stores, while the interpreter
        // reinitializes on its next call.
        this.specializationState = state | 0b11 /* prepared for AOT, writeTimespecSpecialized(LLVMPointer, long, long, LLVMI64OffsetStoreNode, LLVMI64OffsetStoreNode) active */;
    }

    /**
     * Has an effect only when bit 0 is set; it clears both bits so the next write initializes from
     * scratch.
     */
    private void reset() {
        if ((specializationState & 0b1) == 0 /* not prepared for AOT */) {
            return;
        }
        this.specializationState = 0 /* no-active specializations remain */;
    }

    public static TimespecWriteNode create() {
        return new TimespecWriteNodeImpl();
    }
}
