/*
 * Runs a fence through doOp, passing an LLVMMemory that is fetched once and then cached. state_ is
 * 0 until the first execute. That call leaves compiled code, fetches the memory under the node's
 * lock and sets bit 0b1, so every later call goes straight to doOp with the cached value.
 */
package com.oracle.truffle.llvm.nodes.memory;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemory;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMFence.class)
public final class LLVMFenceNodeGen extends LLVMFence {

    /**
     * 0 means not yet specialized; bit 0b1 means memory_ already holds the fetched LLVMMemory.
     */
    @CompilationFinal private int state_;
    @CompilationFinal private LLVMMemory memory_;

    private LLVMFenceNodeGen() {
    }

    @Override
    public void execute(VirtualFrame frameValue) {
        int state = state_;
        if (state != 0 /* is-active doOp(LLVMMemory) */) {
            doOp(memory_);
            return;
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize();
    }

    private void executeAndSpecialize() {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        try {
            memory_ = LLVMNode.getLLVMMemory();
            state_ = state = state | 0b1 /* add-active doOp(LLVMMemory) */;
            // The lock is released before doOp, so doOp runs without it. hasLock tells the finally
            // block whether it still has to unlock, for example when getLLVMMemory throws.
            lock.unlock();
            hasLock = false;
            doOp(memory_);
            return;
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static LLVMFence create() {
        return new LLVMFenceNodeGen();
    }
}
