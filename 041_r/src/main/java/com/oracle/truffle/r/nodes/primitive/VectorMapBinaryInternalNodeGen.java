package com.oracle.truffle.r.nodes.primitive;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;
import com.oracle.truffle.r.runtime.RType;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqIterator;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary.SeqWriteIterator;

import java.util.concurrent.locks.Lock;

/**
 * Specializing node for the binary vector map, picked by the operand lengths n1 and n2. Paths that
 * are activated stay active, except doScalarScalar, which is dropped for good once either operand
 * has a length other than 1.
 */
@GeneratedBy(VectorMapBinaryInternalNode.class)
final class VectorMapBinaryInternalNodeGen extends VectorMapBinaryInternalNode {

    /**
     * Bits, lowest first: doScalarScalar, doScalarVector, doVectorScalar, doSameLength,
     * doMultiplesLeft, doMultiplesRight. Several can be active at once.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Only bit 0b1, the exclusion of doScalarScalar, is ever set.
     */
    @CompilationFinal private volatile int exclude_;

    /**
     * These profiles are created when their path is first activated and are reused on every later
     * call of that path.
     */
    @CompilationFinal private LoopConditionProfile multiplesLeft_leftProfile_;
    @CompilationFinal private ConditionProfile multiplesLeft_smallRemainderProfile_;
    @CompilationFinal private LoopConditionProfile multiplesRight_rightProfile_;
    @CompilationFinal private ConditionProfile multiplesRight_smallRemainderProfile_;

    private VectorMapBinaryInternalNodeGen(RType resultType, RType argumentType) {
        super(resultType, argumentType);
    }

    @Override
    public void execute(BinaryMapFunctionNode mapFunctionNode, int n1, int n2, Object arg0Values, VectorDataLibrary arg0DataLib, SeqWriteIterator arg0DataWriteIter, Object arg1Values,
                    VectorDataLibrary arg1DataLib, SeqIterator arg1DataAccessIter, Object resultValues, VectorDataLibrary resultRAccessIter, SeqIterator resultAccessIter) {
        // A single read of the volatile field gives every guard in this dispatch the same
        // snapshot.
        int state_ = this.state_;
        if (state_ != 0) {
            // The guards are tried in bit order, so for 1 and 1 doScalarVector wins over
            // doVectorScalar and doSameLength when doScalarScalar is excluded.
            if ((state_ & 0b1) != 0 /* is-active doScalarScalar(mapFunctionNode, n1, n2, arg0Values, arg0DataLib, arg0DataWriteIter, arg1Values, arg1DataLib, arg1DataAccessIter, resultValues, resultRAccessIter,
             * resultAccessIter) */ && n1 == 1 && n2 == 1) {
                doScalarScalar(mapFunctionNode, n1, n2, arg0Values, arg0DataLib, arg0DataWriteIter, arg1Values, arg1DataLib, arg1DataAccessIter, resultValues, resultRAccessIter, resultAccessIter);
                return;
            } else if ((state_ & 0b10) != 0 /* is-active doScalarVector(mapFunctionNode, n1, n2, arg0Values, arg0DataLib, arg0DataWriteIter, arg1Values, arg1DataLib, arg1DataAccessIter, resultValues,
             * resultRAccessIter, resultAccessIter) */ && n1 == 1) {
                doScalarVector(mapFunctionNode, n1, n2, arg0Values, arg0DataLib, arg0DataWriteIter, arg1Values, arg1DataLib, arg1DataAccessIter, resultValues, resultRAccessIter, resultAccessIter);
                return;
            } else if ((state_ & 0b100) != 0 /* is-active doVectorScalar(mapFunctionNode, n1, n2, arg0Values, arg0DataLib, arg0DataWriteIter, arg1Values, arg1DataLib, arg1DataAccessIter, resultValues,
             * resultRAccessIter, resultAccessIter) */ && n2 == 1) {
                doVectorScalar(mapFunctionNode, n1, n2, arg0Values, arg0DataLib, arg0DataWriteIter, arg1Values, arg1DataLib, arg1DataAccessIter, resultValues, resultRAccessIter, resultAccessIter);
                return;
            } else if ((state_ & 0b1000) != 0 /* is-active doSameLength(mapFunctionNode, n1, n2, arg0Values, arg0DataLib, arg0DataWriteIter, arg1Values, arg1DataLib, arg1DataAccessIter, resultValues,
             * resultRAccessIter, resultAccessIter) */ && n1 == n2) {
                doSameLength(mapFunctionNode, n1, n2, arg0Values, arg0DataLib, arg0DataWriteIter, arg1Values, arg1DataLib, arg1DataAccessIter, resultValues, resultRAccessIter, resultAccessIter);
                return;
            } else if ((state_ & 0b10000) != 0 /* is-active doMultiplesLeft(mapFunctionNode, n1, n2, arg0Values, arg0DataLib, arg0DataWriteIter, arg1Values, arg1DataLib, arg1DataAccessIter, resultValues,
             * resultRAccessIter, resultAccessIter, multiplesLeft_leftProfile, multiplesLeft_smallRemainderProfile) */ && n1 > n2) {
                doMultiplesLeft(mapFunctionNode, n1, n2, arg0Values, arg0DataLib, arg0DataWriteIter, arg1Values, arg1DataLib, arg1DataAccessIter, resultValues, resultRAccessIter, resultAccessIter,
                                multiplesLeft_leftProfile_, multiplesLeft_smallRemainderProfile_);
                return;
            } else if ((state_ & 0b100000) != 0 /* is-active doMultiplesRight(mapFunctionNode, n1, n2, arg0Values, arg0DataLib, arg0DataWriteIter, arg1Values, arg1DataLib, arg1DataAccessIter,
             * resultValues, resultRAccessIter, resultAccessIter, multiplesRight_rightProfile, multiplesRight_smallRemainderProfile) */ && n2 > n1) {
                doMultiplesRight(mapFunctionNode, n1, n2, arg0Values, arg0DataLib, arg0DataWriteIter, arg1Values, arg1DataLib, arg1DataAccessIter, resultValues, resultRAccessIter, resultAccessIter,
                                multiplesRight_rightProfile_, multiplesRight_smallRemainderProfile_);
                return;
            }
        }
        // None of the active paths accepts these lengths; compiled code is invalidated so that a
        // new path can be added.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(mapFunctionNode, n1, n2, arg0Values, arg0DataLib, arg0DataWriteIter, arg1Values, arg1DataLib, arg1DataAccessIter, resultValues, resultRAccessIter, resultAccessIter);
    }

    @SuppressWarnings({"cast", "hiding", "unused"})
    private void executeAndSpecialize(BinaryMapFunctionNode mapFunctionNode, int n1, int n2, Object arg0Values, VectorDataLibrary arg0DataLib, SeqWriteIterator arg0DataWriteIter, Object arg1Values,
                    VectorDataLibrary arg1DataLib, SeqIterator arg1DataAccessIter, Object resultValues, VectorDataLibrary resultRAccessIter, SeqIterator resultAccessIter) {
        // The lock serializes updates to the state, the exclusion bits and the profiles between
        // concurrent specializing calls.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_ = this.state_;
            int exclude_ = this.exclude_;
            // The branch order below decides which path is picked. For example, lengths 1 and 5
            // take doScalarVector, 5 and 1 take doVectorScalar, 4 and 4 take doSameLength, 6 and 2
            // take doMultiplesLeft, and 2 and 6 take doMultiplesRight.
            if (((exclude_ & 0b1) == 0 /* is-not-excluded doScalarScalar(mapFunctionNode, n1, n2, arg0Values, arg0DataLib, arg0DataWriteIter, arg1Values, arg1DataLib, arg1DataAccessIter, resultValues,
             * resultRAccessIter, resultAccessIter) */) && (n1 == 1 && n2 == 1)) {
                this.state_ = state_ = state_ | 0b1 /* add-active doScalarScalar(mapFunctionNode, n1, n2, arg0Values, arg0DataLib, arg0DataWriteIter, arg1Values, arg1DataLib, arg1DataAccessIter, resultValues,
                 * resultRAccessIter, resultAccessIter) */;
                lock.unlock();
                hasLock = false;
                doScalarScalar(mapFunctionNode, n1, n2, arg0Values, arg0DataLib, arg0DataWriteIter, arg1Values, arg1DataLib, arg1DataAccessIter, resultValues, resultRAccessIter, resultAccessIter);
                return;
            } else if (n1 == 1) {
                this.exclude_ = exclude_ = exclude_ | 0b1 /* add-excluded doScalarScalar(mapFunctionNode, n1, n2, arg0Values, arg0DataLib, arg0DataWriteIter, arg1Values, arg1DataLib, arg1DataAccessIter, resultValues,
                 * resultRAccessIter, resultAccessIter) */;
                state_ = state_ & 0xfffffffe /* remove-active doScalarScalar(mapFunctionNode, n1, n2, arg0Values, arg0DataLib, arg0DataWriteIter, arg1Values, arg1DataLib,
                 * arg1DataAccessIter, resultValues, resultRAccessIter, resultAccessIter) */;
                this.state_ = state_ = state_ | 0b10 /* add-active doScalarVector(mapFunctionNode, n1, n2, arg0Values, arg0DataLib, arg0DataWriteIter, arg1Values, arg1DataLib, arg1DataAccessIter,
                 * resultValues, resultRAccessIter, resultAccessIter) */;
                lock.unlock();
                hasLock = false;
                doScalarVector(mapFunctionNode, n1, n2, arg0Values, arg0DataLib, arg0DataWriteIter, arg1Values, arg1DataLib, arg1DataAccessIter, resultValues, resultRAccessIter, resultAccessIter);
                return;
            } else if (n2 == 1) {
                this.exclude_ = exclude_ = exclude_ | 0b1 /* add-excluded doScalarScalar(mapFunctionNode, n1, n2, arg0Values, arg0DataLib, arg0DataWriteIter, arg1Values, arg1DataLib, arg1DataAccessIter, resultValues,
                 * resultRAccessIter, resultAccessIter) */;
                state_ = state_ & 0xfffffffe /* remove-active doScalarScalar(mapFunctionNode, n1, n2, arg0Values, arg0DataLib, arg0DataWriteIter, arg1Values, arg1DataLib,
                 * arg1DataAccessIter, resultValues, resultRAccessIter, resultAccessIter) */;
                this.state_ = state_ = state_ | 0b100 /* add-active doVectorScalar(mapFunctionNode, n1, n2, arg0Values, arg0DataLib, arg0DataWriteIter, arg1Values, arg1DataLib, arg1DataAccessIter,
                 * resultValues, resultRAccessIter, resultAccessIter) */;
                lock.unlock();
                hasLock = false;
                doVectorScalar(mapFunctionNode, n1, n2, arg0Values, arg0DataLib, arg0DataWriteIter, arg1Values, arg1DataLib, arg1DataAccessIter, resultValues, resultRAccessIter, resultAccessIter);
                return;
            } else if (n1 == n2) {
                this.state_ = state_ = state_ | 0b1000 /* add-active doSameLength(mapFunctionNode, n1, n2, arg0Values, arg0DataLib, arg0DataWriteIter, arg1Values, arg1DataLib, arg1DataAccessIter,
                 * resultValues, resultRAccessIter, resultAccessIter) */;
                lock.unlock();
                hasLock = false;
                doSameLength(mapFunctionNode, n1, n2, arg0Values, arg0DataLib, arg0DataWriteIter, arg1Values, arg1DataLib, arg1DataAccessIter, resultValues, resultRAccessIter, resultAccessIter);
                return;
            } else if (n1 > n2) {
                multiplesLeft_leftProfile_ = LoopConditionProfile.createCountingProfile();
                multiplesLeft_smallRemainderProfile_ = ConditionProfile.createBinaryProfile();
                this.state_ = state_ = state_ | 0b10000 /* add-active doMultiplesLeft(mapFunctionNode, n1, n2, arg0Values, arg0DataLib, arg0DataWriteIter, arg1Values, arg1DataLib,
                 * arg1DataAccessIter, resultValues, resultRAccessIter, resultAccessIter, profile, profile) */;
                lock.unlock();
                hasLock = false;
                doMultiplesLeft(mapFunctionNode, n1, n2, arg0Values, arg0DataLib, arg0DataWriteIter, arg1Values, arg1DataLib, arg1DataAccessIter, resultValues, resultRAccessIter, resultAccessIter,
                                multiplesLeft_leftProfile_, multiplesLeft_smallRemainderProfile_);
                return;
            } else if (n2 > n1) {
                multiplesRight_rightProfile_ = LoopConditionProfile.createCountingProfile();
                multiplesRight_smallRemainderProfile_ = ConditionProfile.createBinaryProfile();
                this.state_ = state_ = state_ | 0b100000 /* add-active doMultiplesRight(mapFunctionNode, n1, n2, arg0Values, arg0DataLib, arg0DataWriteIter, arg1Values, arg1DataLib,
                 * arg1DataAccessIter, resultValues, resultRAccessIter, resultAccessIter, profile, profile) */;
                lock.unlock();
                hasLock = false;
                doMultiplesRight(mapFunctionNode, n1, n2, arg0Values, arg0DataLib, arg0DataWriteIter, arg1Values, arg1DataLib, arg1DataAccessIter, resultValues, resultRAccessIter, resultAccessIter,
                                multiplesRight_rightProfile_, multiplesRight_smallRemainderProfile_);
                return;
            } else {
                // There is one null entry per execute argument, since none of them is a child
                // node.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null, null, null, null, null, null, null, null, null}, mapFunctionNode, n1, n2, arg0Values,
                                arg0DataLib, arg0DataWriteIter, arg1Values, arg1DataLib, arg1DataAccessIter, resultValues, resultRAccessIter, resultAccessIter);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_ = this.state_;
        if (state_ == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // This is true when exactly one path bit is set, because subtracting one and masking
            // removes the only set bit.
            if ((state_ & (state_ - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    public static VectorMapBinaryInternalNode create(RType resultType, RType argumentType) {
        return new VectorMapBinaryInternalNodeGen(resultType, argumentType);
    }

}
