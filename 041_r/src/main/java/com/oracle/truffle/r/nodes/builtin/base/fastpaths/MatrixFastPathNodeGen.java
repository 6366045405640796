/*
 * Runs the matrix fast path on five arguments taken in order from args: vec, rows, ncol, byrow and
 * dimnames. The matrix specialization applies when vec converts implicitly to an RAbstractVector,
 * byrow converts implicitly to RMissing, and neither rows nor ncol is R NULL; every other call
 * goes to fallback. Until a case is active, execute leaves compiled code and calls
 * executeAndSpecialize. That method picks the case under the node lock and records it, plus the
 * implicit cast kinds it used, in stateBits. For the matrix case it also builds the MatrixData
 * holder, whose cast nodes, profiles and Matrix node execute reads on later calls.
 */
package com.oracle.truffle.r.nodes.builtin.base.fastpaths;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.nodes.builtin.base.Matrix;
import com.oracle.truffle.r.nodes.unary.CastIntegerNode;
import com.oracle.truffle.r.nodes.unary.FirstIntNode;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(MatrixFastPath.class)
public final class MatrixFastPathNodeGen extends MatrixFastPath {

    // bit 0: matrix specialization, bit 1: fallback,
    // bits 2-8: implicit cast of vec, bits 9-10: implicit cast of byrow
    @CompilationFinal private volatile int stateBits;

    /**
     * Null until executeAndSpecialize first selects the matrix case, so execute checks for null
     * before reading it; each later selection replaces it with a fresh holder.
     */
    @Child private MatrixData matrixCache;

    private MatrixFastPathNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object... args) {
        // Read the volatile state once, so that every check in this call sees the same value even
        // if another thread specializes meanwhile.
        int state_ = stateBits;
        Object dnameValue = args[4];
        // Zero in the low two bits means no case is active yet, and the call goes straight to
        // specialization.
        if ((state_ & 0b11) != 0) {
            // Mask 0x1fc and shift 2 give the cast kinds recorded for vec; for example, state
            // 0b1101 yields (0b1101 & 0x1fc) >>> 2 = 3.
            if ((state_ & 0b1) != 0 && RTypesGen.isImplicitRAbstractVector((state_ & 0x1fc) >>> 2, args[0])) {
                RAbstractVector vecValue_ = RTypesGen.asImplicitRAbstractVector(((state_ & 0x1fc) >>> 2), args[0]);
                // Mask 0x600 and shift 9 give the two cast-kind bits recorded for byrow.
                if (RTypesGen.isImplicitRMissing((state_ & 0x600) >>> 9, args[3])) {
                    RMissing byrowValue_ = RTypesGen.asImplicitRMissing(((state_ & 0x600) >>> 9), args[3]);
                    MatrixData s0_ = matrixCache;
                    if (s0_ != null) {
                        // Same NULL test as executeAndSpecialize; if either dimension is NULL,
                        // control falls through to the fallback check.
                        if (!RBaseNode.isRNull(args[1]) && !RBaseNode.isRNull(args[2])) {
                            return matrix(vecValue_,
                                            args[1],
                                            args[2],
                                            byrowValue_,
                                            dnameValue,
                                            s0_.castRow_,
                                            s0_.castCol_,
                                            s0_.firstRow_,
                                            s0_.firstCol_,
                                            s0_.rowMissingProfile_,
                                            s0_.colMissingProfile_,
                                            s0_.dimMissingProfile_,
                                            s0_.matrix_,
                                            s0_.classProfile_);
                        }
                    }
                }
            }
            // fallbackGuard_ is the exact negation of the matrix guard, so values the matrix case
            // could handle never reach fallback here; they go to specialization instead.
            if ((state_ & 0b10) != 0 && fallbackGuard_(args[0], args[1], args[2], args[3], dnameValue)) {
                return fallback(args[0], args[1], args[2], args[3], dnameValue);
            }
        }
        // Nothing active matched these arguments, so the state is about to change and any compiled
        // code based on the current state must be dropped.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(args[0], args[1], args[2], args[3], dnameValue);
    }

    /**
     * Tries the matrix case first and otherwise enables fallback. The lock is released before
     * matrix or fallback runs, so the work itself is not done under the lock; hasLock tells the
     * finally block whether an unlock is still owed, for example when creating a child node
     * throws.
     */
    private Object executeAndSpecialize(Object vecValue, Object rowsValue, Object ncolValue, Object byrowValue, Object dnameValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state_ = stateBits;
        try {
            int fallbackState_;
            if ((fallbackState_ = RTypesGen.specializeImplicitRAbstractVector(vecValue)) != 0) {
                RAbstractVector vecValue_ = RTypesGen.asImplicitRAbstractVector(fallbackState_, vecValue);
                int fallbackState_1;
                if ((fallbackState_1 = RTypesGen.specializeImplicitRMissing(byrowValue)) != 0) {
                    RMissing byrowValue_ = RTypesGen.asImplicitRMissing(fallbackState_1, byrowValue);
                    if (!RBaseNode.isRNull(rowsValue) && !RBaseNode.isRNull(ncolValue)) {
                        // A new holder is built even when the matrix case is already active, for
                        // example when vec arrives with a new cast kind.
                        MatrixData s0_ = super.insert(new MatrixData());
                        s0_.castRow_ = s0_.insertAccessor(CastIntegerNode.create());
                        s0_.castCol_ = s0_.insertAccessor(CastIntegerNode.create());
                        s0_.firstRow_ = s0_.insertAccessor(MatrixFastPath.createFirst());
                        s0_.firstCol_ = s0_.insertAccessor(MatrixFastPath.createFirst());
                        s0_.rowMissingProfile_ = ConditionProfile.createBinaryProfile();
                        s0_.colMissingProfile_ = ConditionProfile.createBinaryProfile();
                        s0_.dimMissingProfile_ = ConditionProfile.createBinaryProfile();
                        s0_.matrix_ = s0_.insertAccessor(MatrixFastPath.createMatrix());
                        s0_.classProfile_ = ValueProfile.createClassProfile();
                        this.matrixCache = s0_;
                        // New cast kinds are ORed into the old ones, so one node can accept
                        // several source types; vec kind 2 and byrow kind 1 add (2 << 2) | (1 <<
                        // 9).
                        state_ = state_ | (fallbackState_ << 2) | (fallbackState_1 << 9);
                        state_ = state_ | 0b1;
                        this.stateBits = state_;
                        lock.unlock();
                        hasLock = false;
                        return matrix(vecValue_,
                                        rowsValue,
                                        ncolValue,
                                        byrowValue_,
                                        dnameValue,
                                        s0_.castRow_,
                                        s0_.castCol_,
                                        s0_.firstRow_,
                                        s0_.firstCol_,
                                        s0_.rowMissingProfile_,
                                        s0_.colMissingProfile_,
                                        s0_.dimMissingProfile_,
                                        s0_.matrix_,
                                        s0_.classProfile_);
                    }
                }
            }
            // The matrix bit is kept if it was set, so both cases can be active at once, which
            // getCost reports as polymorphic.
            state_ = state_ | 0b10;
            this.stateBits = state_;
            lock.unlock();
            hasLock = false;
            return fallback(vecValue, rowsValue, ncolValue, byrowValue, dnameValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    public NodeCost getCost() {
        int state_ = stateBits;
        if ((state_ & 0b11) == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) is zero only when x has a single bit set: 0b01 gives 0 (monomorphic),
            // while 0b11 gives 0b10 (polymorphic).
            if ((state_ & 0b11 & (state_ & 0b11) - 1) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Returns true exactly when the matrix guard would fail, which keeps the two cases disjoint.
     */
    private static boolean fallbackGuard_(Object vecValue, Object rowsValue, Object ncolValue, Object byrowValue, Object dnameValue) {
        if (RTypesGen.isImplicitRAbstractVector(vecValue) && RTypesGen.isImplicitRMissing(byrowValue)
                        && !RBaseNode.isRNull(rowsValue) && !RBaseNode.isRNull(ncolValue)) {
            return false;
        }
        return true;
    }

    @GeneratedBy(MatrixFastPath.class)
    private static final class MatrixData extends Node {

        @Child CastIntegerNode castRow_;
        @Child CastIntegerNode castCol_;
        @Child FirstIntNode firstRow_;
        @Child FirstIntNode firstCol_;
        @CompilationFinal ConditionProfile rowMissingProfile_;
        @CompilationFinal ConditionProfile colMissingProfile_;
        @CompilationFinal ConditionProfile dimMissingProfile_;
        @Child Matrix matrix_;
        @CompilationFinal ValueProfile classProfile_;

        MatrixData() {
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }

    /**
     * Returns a node with no case active; its first execute always specializes.
     */
    public static MatrixFastPath create() {
        return new MatrixFastPathNodeGen();
    }

}
