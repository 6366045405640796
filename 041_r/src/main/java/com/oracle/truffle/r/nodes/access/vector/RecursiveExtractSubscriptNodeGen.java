/*
 * Runs a recursive extract subscript by choosing between doDefault and doRecursive from recLevel.
 * A level of 1 or less uses the default path; a deeper level enables the recursive path, which
 * owns a position cast node. Once the recursive path is enabled, the default path is excluded, so
 * from then on every call goes to doRecursive whatever its level. execute reads state_ and falls
 * to executeAndSpecialize under the node lock on a miss.
 */
package com.oracle.truffle.r.nodes.access.vector;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RecursiveExtractSubscriptNode.class)
@SuppressWarnings("unused")
final class RecursiveExtractSubscriptNodeGen extends RecursiveExtractSubscriptNode {

    /**
     * Bit 0x1 enables the default path and bit 0x2 the recursive path. It is written only under
     * the lock.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Bit 0x1 marks the default path as excluded, the only bit used.
     */
    @CompilationFinal private volatile int exclude_;

    @Child private PositionCastNode recursive_positionCast_;

    private RecursiveExtractSubscriptNodeGen(RAbstractContainer vector, Object position) {
        super(vector, position);
    }

    /**
     * Even with the default bit set, a call whose recLevel is above 1 skips it and reaches
     * specialization unless the recursive bit is set.
     */
    @Override
    protected Object execute(Object container, Object[] positions, Object position, int recLevel, Object updatedValue, Object srcValue) {
        int state = state_;
        if (state != 0 /* is-not any-constant */) {
            if ((state & 0x1) != 0 /* is-active default(Object) */ && recLevel <= 1) {
                return doDefault(container, positions, position, recLevel, updatedValue, srcValue);
            }
            if ((state & 0x2) != 0 /* is-active recursive(Object) */) {
                return doRecursive(container, positions, position, recLevel, updatedValue, srcValue, recursive_positionCast_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(container, positions, position, recLevel, updatedValue, srcValue);
    }

    private Object executeAndSpecialize(Object container, Object[] positions, Object position, int recLevel, Object updatedValue, Object srcValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            int exclude = exclude_;
            // For example, a first call at level 1 sets state 0x1. A later call at level 2 moves
            // on to the recursive setup, after which a level-0 call also takes doRecursive.
            if (exclude == 0 /* is-not excluded default(Object) */ && recLevel <= 1) {
                state_ = state = state | 0x1 /* add-active default(Object) */;
                lock.unlock();
                hasLock = false;
                return doDefault(container, positions, position, recLevel, updatedValue, srcValue);
            }
            // The cast node is created only when the recursive path is enabled, and insert adopts
            // it as a child before it is used.
            recursive_positionCast_ = super.insert(createPositionCast());
            exclude_ = exclude = exclude | 0x1 /* add-excluded default(Object) */;
            state = state & 0xfffffffe /* remove active default(Object) */;
            state_ = state = state | 0x2 /* add-active recursive(Object) */;
            lock.unlock();
            hasLock = false;
            return doRecursive(container, positions, position, recLevel, updatedValue, srcValue, recursive_positionCast_);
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
            if ((state & (state - 0b1)) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static RecursiveExtractSubscriptNode create(RAbstractContainer vector, Object position) {
        return new RecursiveExtractSubscriptNodeGen(vector, position);
    }

}
