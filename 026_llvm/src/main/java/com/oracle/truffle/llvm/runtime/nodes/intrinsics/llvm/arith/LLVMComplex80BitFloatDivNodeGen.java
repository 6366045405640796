/*
 * Computes an 80-bit complex division by calling doDiv with a byte size that is read once from
 * getSizeInBytes and cached in sizeInBytes. Bit 0b10 of state means that size is cached and doDiv
 * can run directly; bit 0b1 marks a node prepared ahead of time by prepareForAOT. Any execution
 * before specialization, and the first interpreted execution after AOT preparation, go through
 * executeAndSpecialize. Under the node lock, that method clears the AOT bit, refreshes sizeInBytes
 * and sets 0b10.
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

@GeneratedBy(LLVMComplex80BitFloatDiv.class)
public final class LLVMComplex80BitFloatDivNodeGen extends LLVMComplex80BitFloatDiv implements GenerateAOT.Provider {

    @CompilerDirectives.CompilationFinal private volatile int state;
    @CompilerDirectives.CompilationFinal private int sizeInBytes;

    private LLVMComplex80BitFloatDivNodeGen(LLVMExpressionNode alloc, LLVMExpressionNode a, LLVMExpressionNode b, LLVMExpressionNode c, LLVMExpressionNode d) {
        super(alloc, a, b, c, d);
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int stateValue_ = this.state;
        // Example: after prepareForAOT the state is 0b11, so the first interpreted call
        // respecializes and leaves the state at 0b10; compiled code skips this and uses the
        // prepared size.
        if (CompilerDirectives.inInterpreter() && (stateValue_ & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(frameValue);
        } else {
            if ((stateValue_ & 0b10) != 0 /* is-active doDiv(VirtualFrame, int) */) {
                return doDiv(frameValue, this.sizeInBytes);
            }
            // State 0, not yet specialized: this invalidates compiled code before falling back.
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
                resetAOT();
            }
            int oldState_ = state;
            int sizeInBytes__ = this.getSizeInBytes();
            this.sizeInBytes = sizeInBytes__;
            state = oldState_ | 0b10 /* add-active doDiv(VirtualFrame, int) */;
            // The lock is released before doDiv runs, and clearing hasLock stops the finally block
            // from unlocking twice.
            lock.unlock();
            hasLock = false;
            return doDiv(frameValue, sizeInBytes__);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int stateValue_ = this.state;
        if ((stateValue_ & 0b10) == 0 /* is-not doDiv(VirtualFrame, int) */) {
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
        // Setting both bits lets compiled code run doDiv with the size cached here, without ever
        // specializing at run time; the early return above keeps a second call from recomputing
        // it.
        state = oldState_ | 0b11 /* add-active AOT, doDiv(VirtualFrame, int) */;
    }

    private void resetAOT() {
        int oldState_ = state;
        if ((oldState_ & 0b1) == 0 /* is-not AOT */) {
            return;
        }
        state = 0;
    }

    public static LLVMComplex80BitFloatDiv create(LLVMExpressionNode alloc, LLVMExpressionNode a, LLVMExpressionNode b, LLVMExpressionNode c, LLVMExpressionNode d) {
        return new LLVMComplex80BitFloatDivNodeGen(alloc, a, b, c, d);
    }
}
