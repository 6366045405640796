/*
 * Runs a unary element-wise map over vectors by one of two paths: a single-element path for n ==
 * 1, or a general loop path that uses a counting loop profile. execute tests the bits of state_
 * and, when no active path matches, falls back to executeAndSpecialize, which sets the bits under
 * the node lock and then calls the chosen path. Once the general path has been activated, the
 * single-element path is excluded, so later calls with n == 1 also take the loop path.
 */
package com.oracle.truffle.r.nodes.primitive;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.LoopConditionProfile;
import com.oracle.truffle.r.runtime.RType;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess.SequentialIterator;

import java.util.concurrent.locks.Lock;

@GeneratedBy(MapUnaryVectorInternalNode.class)
final class MapUnaryVectorInternalNodeGen extends MapUnaryVectorInternalNode {

    /**
     * Bit 0b1 marks doScalar as active and bit 0b10 marks doScalarVector as active; zero means no
     * call has specialized yet.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Bit 0b1 records that doScalar was replaced, so executeAndSpecialize will not activate it
     * again.
     */
    @CompilationFinal private volatile int exclude_;

    /**
     * Assigned in executeAndSpecialize just before the 0b10 bit is written to state_, so execute
     * passes this profile once it sees that bit.
     */
    @CompilationFinal private LoopConditionProfile scalarVector_profile_;

    private MapUnaryVectorInternalNodeGen(RType resultType, RType argumentType) {
        super(resultType, argumentType);
    }

    @SuppressWarnings("static-method")
    @Override
    protected void execute(UnaryMapFunctionNode mapFunctionNode, int n, VectorAccess arg0DataAccess,
                    SequentialIterator arg0DataAccessIter, VectorAccess resultAccess, SequentialIterator resultAccessIter) {
        int state_ = this.state_;
        if (state_ != 0) {
            // The doScalar bit alone is not enough: with n == 5 and only 0b1 set, control falls
            // through to respecialization.
            if ((state_ & 0b1) != 0 /* is-active doScalar(mapFunctionNode, n, arg0DataAccess, arg0DataAccessIter, resultAccess, resultAccessIter) */ && n == 1) {
                doScalar(mapFunctionNode, n, arg0DataAccess, arg0DataAccessIter, resultAccess, resultAccessIter);
                return;
            } else if ((state_ & 0b10) != 0 /* is-active doScalarVector(mapFunctionNode, n, arg0DataAccess, arg0DataAccessIter, resultAccess, resultAccessIter, scalarVector_profile) */) {
                // The general path has no guard on n, so it accepts every length once active.
                doScalarVector(mapFunctionNode, n, arg0DataAccess, arg0DataAccessIter, resultAccess, resultAccessIter, scalarVector_profile_);
                return;
            }
        }
        // The set of active paths is about to change, so compiled code that assumed the old set is
        // discarded.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(mapFunctionNode, n, arg0DataAccess, arg0DataAccessIter, resultAccess, resultAccessIter);
    }

    @SuppressWarnings({"cast", "hiding", "unused"})
    private void executeAndSpecialize(UnaryMapFunctionNode mapFunctionNode, int n, VectorAccess arg0DataAccess, SequentialIterator arg0DataAccessIter, VectorAccess resultAccess,
                    SequentialIterator resultAccessIter) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_ = this.state_;
            int exclude_ = this.exclude_;
            // Example: a first call with n == 1 activates only doScalar; a later call with n == 3
            // reaches the else branch.
            if (((exclude_ & 0b1) == 0 /* is-not-excluded doScalar(mapFunctionNode, n, arg0DataAccess, arg0DataAccessIter, resultAccess, resultAccessIter) */) && (n == 1)) {
                this.state_ = state_ = state_ | 0b1 /* add-active doScalar(mapFunctionNode, n, arg0DataAccess, arg0DataAccessIter, resultAccess, resultAccessIter) */;
                // The lock is released before the map work runs; clearing hasLock stops the
                // finally block from unlocking a second time.
                lock.unlock();
                hasLock = false;
                doScalar(mapFunctionNode, n, arg0DataAccess, arg0DataAccessIter, resultAccess, resultAccessIter);
                return;
            } else {
                // The else branch excludes doScalar, clears its bit and sets 0b10, so state_ ends
                // up with the loop path as its only active bit.
                scalarVector_profile_ = LoopConditionProfile.createCountingProfile();
                this.exclude_ = exclude_ = exclude_ | 0b1 /* add-excluded doScalar(mapFunctionNode, n, arg0DataAccess, arg0DataAccessIter, resultAccess, resultAccessIter) */;
                state_ = state_ & 0xfffffffe /* remove-active doScalar(mapFunctionNode, n, arg0DataAccess, arg0DataAccessIter, resultAccess, resultAccessIter) */;
                this.state_ = state_ = state_ | 0b10 /* add-active doScalarVector(mapFunctionNode, n, arg0DataAccess, arg0DataAccessIter, resultAccess, resultAccessIter, profile) */;
                lock.unlock();
                hasLock = false;
                doScalarVector(mapFunctionNode, n, arg0DataAccess, arg0DataAccessIter, resultAccess, resultAccessIter, scalarVector_profile_);
                return;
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
            // state_ & (state_ - 1) clears the lowest set bit, so a zero result means exactly one
            // path is active, e.g. 0b10 & 0b01 == 0.
            if ((state_ & (state_ - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    public static MapUnaryVectorInternalNode create(RType resultType, RType argumentType) {
        return new MapUnaryVectorInternalNodeGen(resultType, argumentType);
    }

}
