/*
 * Runs an intrinsic on a long operand from its child through a single path, doIntrinsic, which
 * receives a BranchProfile. executeGeneric evaluates the child as a long and calls doIntrinsic
 * once its bit is set. Otherwise executeAndSpecialize creates the profile, sets the bit under the
 * node lock and runs the path. A child value that is not a Long ends in
 * UnsupportedSpecializationException. prepareForAOT presets the path with a disabled profile, and
 * the first interpreted run resets that state.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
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

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMTruffleManagedMalloc.class)
public final class LLVMTruffleManagedMallocNodeGen extends LLVMTruffleManagedMalloc implements GenerateAOT.Provider {

    @Child private LLVMExpressionNode argChild_;

    /**
     * Bit 0 marks AOT preparation and bit 1 the doIntrinsic path. It is volatile because
     * executeGeneric reads it without the lock.
     */
    @CompilationFinal private volatile int specializationState;
    /**
     * Stored before the path bit is published, so an unlocked reader that sees the bit also sees a
     * non-null profile.
     */
    @CompilationFinal private BranchProfile exceptionProfile;

    private LLVMTruffleManagedMallocNodeGen(LLVMExpressionNode argChild) {
        this.argChild_ = argChild;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = specializationState;
        long argValue_;
        try {
            argValue_ = argChild_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            // A result that is not a long arrives boxed and is passed to specialization, which
            // accepts only Long.
            return executeAndSpecialize(ex.getResult());
        }
        // While the AOT bit is set, interpreted runs go through executeAndSpecialize, which drops
        // the preset state and stores a new profile.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(argValue_);
        }
        if ((state & 0b10) != 0 /* is-active doIntrinsic(long, BranchProfile) */) {
            return doIntrinsic(argValue_, this.exceptionProfile);
        }
        // No active path yet, so compiled code is discarded and the node specializes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(argValue_);
    }

    private Object executeAndSpecialize(Object argValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = specializationState;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                this.resetAOT();
            }
            int state1 = specializationState;
            if (argValue instanceof Long) {
                long argValue_ = (long) argValue;
                // Each specialization stores a fresh profile, replacing the disabled one left by
                // AOT preparation.
                BranchProfile doIntrinsic0_exceptionProfile__ = BranchProfile.create();
                this.exceptionProfile = doIntrinsic0_exceptionProfile__;
                this.specializationState = state1 = state1 | 0b10 /* add-active doIntrinsic(long, BranchProfile) */;
                lock.unlock();
                hasLock = false;
                return doIntrinsic(argValue_, doIntrinsic0_exceptionProfile__);
            }
            throw new UnsupportedSpecializationException(this, new Node[] { this.argChild_ }, argValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * There is only one path, so the cost is MONOMORPHIC as soon as its bit is set, regardless of
     * the AOT bit.
     */
    public NodeCost getCost() {
        int state = specializationState;
        if ((state & 0b10) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = specializationState;
        if ((state & 0b1) != 0 /* is-active AOT */) {
            return;
        }
        // A disabled profile is stored before the bits are set, so doIntrinsic never receives null
        // in AOT-prepared code. 0b11 is the AOT bit plus the path bit.
        BranchProfile doIntrinsic0_exceptionProfile__ = BranchProfile.create();
        doIntrinsic0_exceptionProfile__.disable();
        this.exceptionProfile = doIntrinsic0_exceptionProfile__;
        this.specializationState = state = state | 0b11 /* add-aot doIntrinsic(long, BranchProfile) */;
    }

    private void resetAOT() {
        int state = specializationState;
        if ((state & 0b1) == 0 /* is-not-active AOT */) {
            return;
        }
        if ((state & 0b10) != 0 /* is-active doIntrinsic(long, BranchProfile) */) {
            // Guarded by the path bit, which prepareForAOT always sets together with the profile.
            this.exceptionProfile.reset();
        }
        // Clearing to zero makes executeAndSpecialize choose the path again with a newly created
        // profile.
        this.specializationState = state = 0;
    }

    public static LLVMTruffleManagedMalloc create(LLVMExpressionNode argChild) {
        return new LLVMTruffleManagedMallocNodeGen(argChild);
    }

}
