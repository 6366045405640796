/*
 * Performs an 80-bit complex multiplication through doMul, passing a byte size that is fetched
 * from getSizeInBytes once and kept in sizeInBytes. In state, 0b10 records that this size is
 * cached and doMul may be called directly, and 0b1 records preparation by prepareForAOT.
 * executeGeneric falls back to executeAndSpecialize when neither bit applies, or in the
 * interpreter when the AOT bit is still set. That method takes the node lock, drops the AOT bit,
 * caches the size and sets 0b10.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.arith;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMComplex80BitFloatMul.class)
public final class LLVMComplex80BitFloatMulNodeGen extends LLVMComplex80BitFloatMul implements GenerateAOT.Provider {

    @CompilerDirectives.CompilationFinal private volatile int state;
    @CompilerDirectives.CompilationFinal private int sizeInBytes;

    private LLVMComplex80BitFloatMulNodeGen(LLVMExpressionNode alloc, LLVMExpressionNode a, LLVMExpressionNode b, LLVMExpressionNode c, LLVMExpressionNode d) {
        super(alloc, a, b, c, d);
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int stateValue_ = this.state;
        // Only the interpreter leaves the AOT state here; compiled code keeps using the size
        // stored by prepareForAOT.
        if (CompilerDirectives.inInterpreter() && (stateValue_ & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(frameValue);
        } else {
            if ((stateValue_ & 0b10) != 0 /* is-active doMul(VirtualFrame, int) */) {
                return doMul(frameValue, this.sizeInBytes);
            }
            // Not yet specialized (state 0): drops to the interpreter and invalidates compiled
            // code first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue);
        }
    }

    private Object executeAndSpecialize(VirtualFrame frameValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            if ((state & 0b1) != 0 /* is-active AOT */) {
                // resetAOT sets the state to 0, so the next lines re-add only 0b10; for example,
                // 0b11 becomes 0b10.
                resetAOT();
            }
            int oldState_ = state;
            int sizeInBytes__ = this.getSizeInBytes();
            this.sizeInBytes = sizeInBytes__;
            state = oldState_ | 0b10 /* add-active doMul(VirtualFrame, int) */;
            // Unlocking before doMul keeps the multiplication out of the critical section; setting
            // hasLock to false prevents a second unlock in finally.
            lock.unlock();
            hasLock = false;
            return doMul(frameValue, sizeInBytes__);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int stateValue_ = this.state;
        // UNINITIALIZED until 0b10 is set, and MONOMORPHIC afterwards, since there is a single
        // specialization.
        if ((stateValue_ & 0b10) == 0 /* is-not doMul(VirtualFrame, int) */) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int oldState_ = state;
        if ((oldState_ & 0b1) != 0 /* is-active AOT */) {
            return;
        }
        int sizeInBytes__ = this.getSizeInBytes();
        this.sizeInBytes = sizeInBytes__;
        state = oldState_ | 0b11 /* add-active AOT, doMul(VirtualFrame, int) */;
    }

    private void resetAOT() {
        int oldState_ = state;
        if ((oldState_ & 0b1) == 0 /* is-not AOT */) {
            return;
        }
        state = 0;
    }

    public static LLVMComplex80BitFloatMul create(LLVMExpressionNode alloc, LLVMExpressionNode a, LLVMExpressionNode b, LLVMExpressionNode c, LLVMExpressionNode d) {
        return new LLVMComplex80BitFloatMulNodeGen(alloc, a, b, c, d);
    }
}
