/*
 * Produces its result by calling createVAList with an alloca node supplied by createAllocaNode; it
 * has no children of its own. The alloca node is inserted on first execution under the node lock,
 * which also sets state_ bit 0b10, after which executeGeneric calls createVAList directly.
 * prepareForAOT inserts the alloca node ahead of time and sets bits 0b11. The interpreter discards
 * that prepared state on first execution and inserts a fresh alloca node.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMVAListNode.class)
public final class LLVMVAListNodeGen extends LLVMVAListNode implements GenerateAOT.Provider {

    // bit 0b1: prepared for AOT, bit 0b10: createVAList specialization active
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Null until specialization or AOT preparation; resetAOT_ leaves it in place, but
     * executeAndSpecialize replaces it.
     */
    @Child private LLVMExpressionNode allocaNode;

    private LLVMVAListNodeGen() {
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = state_;
        // An AOT-prepared node goes through executeAndSpecialize on its first interpreted run,
        // which resets state and inserts a new alloca node.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(frameValue);
        } else if ((state & 0b10) != 0) {
            return this.createVAList(frameValue, this.allocaNode);
        }
        // Only reached before specialization; compiled code is invalidated, then the node
        // specializes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue);
    }

    private LLVMManagedPointer executeAndSpecialize(VirtualFrame frameValue) {
        // Unlike the pointer-taking nodes, this specialization has no guard and cannot throw for
        // unsupported input.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            if ((state_ & 0b1) != 0) {
                this.resetAOT_();
            }
            int state_ = this.state_;
            // The alloca node is adopted before bit 0b10 is published, so the fast path always
            // finds it.
            this.allocaNode = super.insert((createAllocaNode()));
            state_ = state_ | 0b10;
            this.state_ = state_;
            // Unlocking before createVAList runs, with hasLock cleared so finally does not unlock
            // twice.
            lock.unlock();
            hasLock = false;
            return this.createVAList(frameValue, this.allocaNode);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_ = this.state_;
        if ((state_ & 0b10) == 0) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The caller must hold the node lock when the node can be adopted.
        assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_ = this.state_;
        if ((state_ & 0b1) != 0) {
            return;
        }
        // The alloca node is inserted but not itself prepared for AOT; both bits are then set.
        this.allocaNode = super.insert((createAllocaNode()));
        state_ = state_ | 0b11;
        this.state_ = state_;
    }

    /**
     * Clears all bits only when the prepared bit is set; other states are left unchanged.
     */
    private void resetAOT_() {
        int state_ = this.state_;
        if ((state_ & 0b1) == 0) {
            return;
        }
        this.state_ = 0;
    }

    public static LLVMVAListNode create() {
        return new LLVMVAListNodeGen();
    }

}
