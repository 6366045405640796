/*
 * Reads an intrinsic argument by an int index that the child yields. It first uses doIntrinsic, a
 * path with no bounds check, and switches to doWithBoundsCheck once doIntrinsic has thrown
 * ArrayIndexOutOfBoundsException. specializationState holds the AOT bit and one bit per path, and
 * excluded records that doIntrinsic failed, so executeAndSpecialize does not choose it again
 * unless resetAOT clears that record. executeGeneric runs the active path and otherwise falls back
 * to executeAndSpecialize, which chooses under the node lock. A non-int argument ends in
 * UnsupportedSpecializationException.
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
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMTruffleGetArg.class)
public final class LLVMTruffleGetArgNodeGen extends LLVMTruffleGetArg implements GenerateAOT.Provider {

    @Child private LLVMExpressionNode argChild_;

    /**
     * Bit 0 marks AOT preparation, bit 1 the doIntrinsic path and bit 2 the doWithBoundsCheck
     * path.
     */
    @CompilationFinal private int specializationState;
    /**
     * Bit 0 set means doIntrinsic has thrown out-of-bounds once and must not be activated again.
     */
    @CompilationFinal private int excluded;

    private LLVMTruffleGetArgNodeGen(LLVMExpressionNode argChild) {
        this.argChild_ = argChild;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = specializationState;
        int argValue_;
        try {
            // A child result that is not an int arrives boxed in the exception and goes straight
            // to specialization, which accepts only Integer.
            argValue_ = argChild_.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(frameValue, ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(frameValue, argValue_);
        }
        // doIntrinsic is tried before the bounds-checking path, so with both bits set, as after
        // prepareForAOT, the unchecked path runs first.
        if ((state & 0b10) != 0 /* is-active doIntrinsic(VirtualFrame, int) */) {
            try {
                return doIntrinsic(frameValue, argValue_);
            } catch (ArrayIndexOutOfBoundsException ex) {
                // Transfer to interpreter and specialize
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // On an out-of-range index, compiled code is discarded, doIntrinsic is excluded
                // and its bit cleared under the lock, and the call is retried. The retry activates
                // doWithBoundsCheck. For example, state 0b10 becomes excluded 0b1 and state 0b0,
                // and then state 0b100.
                Lock lock = getLock();
                lock.lock();
                try {
                    this.excluded |= 0b1 /* add-excluded doIntrinsic(VirtualFrame, int) */;
                    this.specializationState &= 0b11111101 /* remove-active doIntrinsic(VirtualFrame, int) */;
                } finally {
                    lock.unlock();
                }
                return executeAndSpecialize(frameValue, argValue_);
            }
        }
        if ((state & 0b100) != 0 /* is-active doWithBoundsCheck(VirtualFrame, int) */) {
            return doWithBoundsCheck(frameValue, argValue_);
        }
        // Reached when no path is active yet.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, argValue_);
    }

    /**
     * Chooses doIntrinsic unless it is excluded, and doWithBoundsCheck otherwise. The chosen bit
     * is set before the lock is released and the path runs.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object argValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = specializationState;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                this.resetAOT();
            }
            int state1 = specializationState;
            int excluded1 = excluded;
            if (argValue instanceof Integer) {
                int argValue_ = (int) argValue;
                if ((excluded1 & 0b1) == 0 /* is-not-excluded doIntrinsic(VirtualFrame, int) */) {
                    this.specializationState = state1 = state1 | 0b10 /* add-active doIntrinsic(VirtualFrame, int) */;
                    try {
                        // The lock is released before the call, so the catch below must take the
                        // lock again to record the exclusion.
                        lock.unlock();
                        hasLock = false;
                        return doIntrinsic(frameValue, argValue_);
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        // Transfer to interpreter and specialize
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        Lock lock1 = getLock();
                        lock1.lock();
                        try {
                            this.excluded |= 0b1 /* add-excluded doIntrinsic(VirtualFrame, int) */;
                            this.specializationState &= 0b11111101 /* remove-active doIntrinsic(VirtualFrame, int) */;
                        } finally {
                            lock1.unlock();
                        }
                        // The recursive call sees the exclusion bit and takes the else branch, so
                        // it recurses at most once.
                        return executeAndSpecialize(frameValue, argValue_);
                    }
                } else {
                    this.specializationState = state1 = state1 | 0b100 /* add-active doWithBoundsCheck(VirtualFrame, int) */;
                    lock.unlock();
                    hasLock = false;
                    return doWithBoundsCheck(frameValue, argValue_);
                }
            }
            // Any argument that is not an Integer is rejected here.
            throw new UnsupportedSpecializationException(this, new Node[] { this.argChild_ }, argValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * The mask is 0b110. Both paths active gives 0b110 & 0b101 = 0b100, which is POLYMORPHIC; a
     * single path gives zero, which is MONOMORPHIC.
     */
    public NodeCost getCost() {
        int state = specializationState;
        if ((state & 0b110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if (((state & 0b110) & ((state & 0b110) - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = specializationState;
        if ((state & 0b1) != 0 /* is-active AOT */) {
            return;
        }
        this.specializationState = state = state | 0b111 /* add-aot doIntrinsic(VirtualFrame, int) || doWithBoundsCheck(VirtualFrame, int) */;
    }

    private void resetAOT() {
        int state = specializationState;
        if ((state & 0b1) == 0 /* is-not-active AOT */) {
            return;
        }
        // excluded is cleared as well, so after an AOT reset doIntrinsic can be chosen again.
        this.specializationState = state = 0;
        this.excluded = 0;
    }

    public static LLVMTruffleGetArg create(LLVMExpressionNode argChild) {
        return new LLVMTruffleGetArgNodeGen(argChild);
    }

}
