/*
 * Runs a signal call as doSignal with an int signal number and a pointer handler, passing along an
 * LLVMToNativeNode child that is created when the node first specializes. Bit 0b10 of
 * specializationState_ marks that doSignal is active, and bit 0b1 marks AOT preparation.
 * executeGeneric calls doSignal directly once the bit is set and the handler is a pointer.
 * Otherwise it goes to executeAndSpecialize, which installs the child and sets the bit while
 * holding the node lock.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.c;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMSignal.class)
public final class LLVMSignalNodeGen extends LLVMSignal implements GenerateAOT.Provider {

    @Node.Child private LLVMExpressionNode signalNode_;
    @Node.Child private LLVMExpressionNode handlerNode_;

    /**
     * Volatile because it is written under the node lock but read by executeGeneric without it.
     */
    @CompilerDirectives.CompilationFinal private volatile int specializationState_;

    /**
     * Null until the first specialization or prepareForAOT installs it.
     */
    @Node.Child private LLVMToNativeNode toNativeNode_;

    private LLVMSignalNodeGen(LLVMExpressionNode signal, LLVMExpressionNode handler) {
        this.signalNode_ = signal;
        this.handlerNode_ = handler;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = specializationState_;
        int signalNodeValue_;
        try {
            signalNodeValue_ = this.signalNode_.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            // The handler is still unevaluated when the signal fails, so it is evaluated here to
            // keep each child executed once.
            Object handlerNodeValue1__ = this.handlerNode_.executeGeneric(frameValue);
            return executeAndSpecialize(ex.getResult(), handlerNodeValue1__);
        }
        Object handlerNodeValue_ = this.handlerNode_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
            return executeAndSpecialize(signalNodeValue_, handlerNodeValue_);
        }
        // Both conditions must hold: the overload must be active and the handler must be a
        // pointer. A non-pointer handler invalidates compiled code and re-specializes, which
        // throws if the signal is not an int or the handler is still not a pointer.
        if ((state & 0b10) != 0 /* is-active doSignal(int, LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isPointer(handlerNodeValue_)) {
            LLVMPointer handlerNodeValue_pointer1 = LLVMTypes.asPointer(handlerNodeValue_);
            return doSignal(signalNodeValue_, handlerNodeValue_pointer1, this.toNativeNode_);
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(signalNodeValue_, handlerNodeValue_);
        }
    }

    /**
     * hasLock records whether the finally block still has to release the lock, because the success
     * path releases it early.
     */
    private LLVMPointer executeAndSpecialize(Object signalNodeValue, Object handlerNodeValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            if ((specializationState_ & 0b1) != 0) {
                resetAOT_();
            }
            int state = specializationState_;
            if (signalNodeValue instanceof Integer) {
                int signalNodeValue_int1 = (int) signalNodeValue;
                {
                    if (LLVMTypes.isPointer(handlerNodeValue)) {
                        LLVMPointer handlerNodeValue_pointer1 = LLVMTypes.asPointer(handlerNodeValue);
                        // The child is assigned before the volatile state write, so a thread that
                        // reads bit 0b10 also sees the new toNativeNode_.
                        this.toNativeNode_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                        this.specializationState_ = state = state | 0b10 /* add-active doSignal(int, LLVMPointer, LLVMToNativeNode) */;
                        // The lock is released before doSignal runs, so the call itself happens
                        // outside the node lock.
                        lock.unlock();
                        hasLock = false;
                        return doSignal(signalNodeValue_int1, handlerNodeValue_pointer1, this.toNativeNode_);
                    }
                }
            }
            // Reached when the signal is not an Integer or the handler is not a pointer; the lock
            // is then released in finally.
            throw new UnsupportedSpecializationException(this, new Node[]{this.signalNode_, this.handlerNode_}, signalNodeValue, handlerNodeValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = specializationState_;
        // Only bit 0b10 is tested, so an AOT-only state without that bit counts as UNINITIALIZED.
        if ((state & 0b10) == 0 /* has-active doSignal(int, LLVMPointer, LLVMToNativeNode) */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = specializationState_;
        if ((state & 0b1) != 0 /* prepared for AOT */) {
            /* Already prepared for AOT. */
            return;
        }
        // The child is created and prepared for AOT together with this node, so compiled code
        // already finds it in place.
        this.toNativeNode_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
        assert NodeUtil.assertRecursion(this.toNativeNode_, 1);
        ((GenerateAOT.Provider) this.toNativeNode_).prepareForAOT(language, root);
        this.specializationState_ = state = state | 0b11 /* AOT flag and doSignal(int, LLVMPointer, LLVMToNativeNode) */;
        return;
    }

    private void resetAOT_() {
        int state = specializationState_;
        if ((state & 0b1) == 0 /* not prepared for AOT */) {
            /* Nothing to do. */
            return;
        }
        // Only the state is cleared; toNativeNode_ stays until executeAndSpecialize inserts a new
        // one.
        this.specializationState_ = state = 0;
    }

    public static LLVMSignal create(LLVMExpressionNode signal, LLVMExpressionNode handler) {
        return new LLVMSignalNodeGen(signal, handler);
    }

}
