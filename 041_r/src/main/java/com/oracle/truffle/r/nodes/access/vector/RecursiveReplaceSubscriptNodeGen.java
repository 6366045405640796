/*
 * Runs a recursive replace subscript on list vectors with the same level-based choice as the
 * extract node. Calls at recLevel 1 or below use doDefault until a deeper call enables doRecursive
 * with its own position cast node. That step excludes the default path for good, so later calls go
 * to doRecursive at any level. All state changes happen in executeAndSpecialize while holding the
 * node lock.
 */
package com.oracle.truffle.r.nodes.access.vector;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.model.RAbstractListVector;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RecursiveReplaceSubscriptNode.class)
@SuppressWarnings("unused")
final class RecursiveReplaceSubscriptNodeGen extends RecursiveReplaceSubscriptNode {

    /**
     * Bit 0x1 enables the default path and bit 0x2 the recursive path; both change only under the
     * lock.
     */
    @CompilationFinal private volatile int state_;
    @CompilationFinal private volatile int exclude_;

    @Child private PositionCastNode recursive_positionCast_;

    private RecursiveReplaceSubscriptNodeGen(RAbstractListVector vector, Object position) {
        super(vector, position);
    }

    /**
     * The default path also needs recLevel at most 1 at run time. Otherwise the call falls to the
     * recursive check or to specialization.
     */
    @Override
    protected Object execute(Object vector, Object[] positions, Object position, int recLevel, Object value) {
        int state = state_;
        if (state != 0 /* is-not any-constant */) {
            if ((state & 0x1) != 0 /* is-active default(Object) */ && recLevel <= 1) {
                return doDefault(vector, positions, position, recLevel, value);
            }
            if ((state & 0x2) != 0 /* is-active recursive(Object) */) {
                return doRecursive(vector, positions, position, recLevel, value, recursive_positionCast_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(vector, positions, position, recLevel, value);
    }

    private Object executeAndSpecialize(Object vector, Object[] positions, Object position, int recLevel, Object value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            int exclude = exclude_;
            // Because exclude is only ever set together with the recursive bit, a zero value means
            // the default path may still be chosen when the level allows.
            if (exclude == 0 /* is-not excluded default(Object) */ && recLevel <= 1) {
                state_ = state = state | 0x1 /* add-active default(Object) */;
                lock.unlock();
                hasLock = false;
                return doDefault(vector, positions, position, recLevel, value);
            }
            // From here on every replace call uses doRecursive with this cast node. The default
            // bit is cleared and the exclusion stops it from being added again.
            recursive_positionCast_ = super.insert(createPositionCast());
            exclude_ = exclude = exclude | 0x1 /* add-excluded default(Object) */;
            state = state & 0xfffffffe /* remove active default(Object) */;
            state_ = state = state | 0x2 /* add-active recursive(Object) */;
            lock.unlock();
            hasLock = false;
            return doRecursive(vector, positions, position, recLevel, value, recursive_positionCast_);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * UNINITIALIZED before any call, MONOMORPHIC when a single path bit is set, otherwise
     * POLYMORPHIC.
     */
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

    public static RecursiveReplaceSubscriptNode create(RAbstractListVector vector, Object position) {
        return new RecursiveReplaceSubscriptNodeGen(vector, position);
    }

}
