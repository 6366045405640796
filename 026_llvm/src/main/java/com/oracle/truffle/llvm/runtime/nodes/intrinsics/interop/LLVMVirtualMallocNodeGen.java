/*
 * Reads a size as a 64-bit integer and passes it, with a BranchProfile, to the inherited
 * doIntrinsic, which yields an LLVMPointer. state_ uses bit 0b1 for an AOT-prepared node and 0b10
 * for the active doIntrinsic case. The exception profile is created when that case is first taken.
 * state_ and the profile change under the node lock in executeAndSpecialize, while prepareForAOT
 * asserts that the caller already holds the lock.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMVirtualMalloc.class)
public final class LLVMVirtualMallocNodeGen extends LLVMVirtualMalloc implements GenerateAOT.Provider {

    @Node.Child private LLVMExpressionNode size_;
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Created on first specialization, or created disabled by prepareForAOT; it is passed to every
     * doIntrinsic call.
     */
    @CompilerDirectives.CompilationFinal private BranchProfile exception;

    private LLVMVirtualMallocNodeGen(LLVMExpressionNode size) {
        this.size_ = size;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = state_;
        long sizeValue_;
        try {
            // executeI64 avoids boxing. If the child yields something other than a long, its boxed
            // result goes straight to executeAndSpecialize, which throws
            // UnsupportedSpecializationException unless it is a Long.
            sizeValue_ = this.size_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            Object size = ex.getResult();
            return this.executeAndSpecialize(size);
        }
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(sizeValue_);
        }
        if ((state & 0b10) != 0 /* is-active doIntrinsic(long, BranchProfile) */) {
            return doIntrinsic(sizeValue_, this.exception);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(sizeValue_);
    }

    private LLVMPointer executeAndSpecialize(Object size) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
            }
            int state = state_;
            if (size instanceof Long) {
                long sizeLong_ = (long) size;
                // The profile is assigned before the volatile state write, so a reader that sees
                // 0b10 also finds the profile in place.
                this.exception = BranchProfile.create();
                this.state_ = state = state | 0b10 /* add-active doIntrinsic(long, BranchProfile) */;
                // The lock is released before doIntrinsic runs, and clearing hasLock stops the
                // finally block from unlocking a second time.
                lock.unlock();
                hasLock = false;
                return doIntrinsic(sizeLong_, this.exception);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.size_}, size);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if ((state & 0b10) == 0 /* is-not-active doIntrinsic(long, BranchProfile) */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = state_;
        if ((state & 0b1) != 0 /* is-active AOT */) {
            return;
        }
        // The profile starts disabled here; resetAOT calls reset on it before executeAndSpecialize
        // replaces it with a fresh one.
        this.exception = BranchProfile.create();
        this.exception.disable();
        this.state_ = state = state | 0b11 /* add-active AOT, doIntrinsic(long, BranchProfile) */;
    }

    private void resetAOT() {
        int state = state_;
        if ((state & 0b1) == 0 /* is-not-active AOT */) {
            return;
        }
        // The profile is only guaranteed to exist while the doIntrinsic bit is set, so this check
        // keeps reset from touching a null field.
        if ((state & 0b10) != 0 /* is-active doIntrinsic(long, BranchProfile) */) {
            exception.reset();
        }
        this.state_ = 0;
    }

    public static LLVMVirtualMalloc create(LLVMExpressionNode size) {
        return new LLVMVirtualMallocNodeGen(size);
    }
}
