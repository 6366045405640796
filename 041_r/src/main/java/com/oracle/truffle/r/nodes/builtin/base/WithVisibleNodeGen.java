/*
 * Runs withVisible for two kinds of argument: an RPromise, handled with a visibility node and a
 * promise helper, and anything with an implicit cast to RMissing. state_ records which cases are
 * active and the RMissing cast code. execute tries the promise case first, then the missing case.
 * Otherwise it invalidates compiled code and specializes under the node lock, unlocking before the
 * builtin runs.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.function.PromiseHelperNode;
import com.oracle.truffle.r.nodes.function.visibility.GetVisibilityNode;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RPromise;
import com.oracle.truffle.r.runtime.data.RTypesGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(WithVisible.class)
public final class WithVisibleNodeGen extends WithVisible {

    /**
     * Null until a promise is first seen. Only the RPromise case uses this node and promiseHelper.
     */
    @Child private GetVisibilityNode visibility;
    @Child private PromiseHelperNode promiseHelper;

    /**
     * Bit 0 marks the RPromise case, bit 1 the RMissing case, and bits 2-3 the RMissing cast code.
     * For example, cast code 1 gives 1 << 2 | 0b10 = 0b110.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;

    private WithVisibleNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object wv) {
        int state = state_;
        // A plain instanceof test suffices here, because promises take no implicit cast.
        if ((state & 0b1) != 0 /* is-active withVisible(RPromise) */ && wv instanceof RPromise) {
            RPromise wvRPromise = (RPromise) wv;
            return withVisible(frameValue, wvRPromise, visibility, promiseHelper);
        }
        if ((state & 0b10) != 0 /* is-active withVisible(RMissing) */) {
            if (RTypesGen.isImplicitRMissing(state >>> 2 & 0b11, wv)) {
                RMissing wvImplictRMissing = RTypesGen.asImplicitRMissing(state >>> 2 & 0b11, wv);
                return withVisible(wvImplictRMissing);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, wv);
    }

    private RList executeAndSpecialize(VirtualFrame frameValue, Object wv) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            // Promises are checked first, so a promise never reaches the RMissing cast test.
            if (wv instanceof RPromise) {
                RPromise wvRPromise = (RPromise) wv;
                // Both child nodes are created and adopted before state_ marks the case active, so
                // the fast path finds them set.
                visibility = (GetVisibilityNode) super.insert(GetVisibilityNode.create());
                promiseHelper = (PromiseHelperNode) super.insert(new PromiseHelperNode());
                state = state | 0b1 /* add-active withVisible(RPromise) */;
                state_ = state;
                lock.unlock();
                hasLock = false;
                return withVisible(frameValue, wvRPromise, visibility, promiseHelper);
            }
            int implictRMissingCast = RTypesGen.specializeImplicitRMissing(wv);
            if (implictRMissingCast != 0) {
                RMissing wvImplictRMissing = RTypesGen.asImplicitRMissing(implictRMissingCast, wv);
                // Saves the cast code so execute can repeat the same conversion without
                // recomputing it.
                state = state | (implictRMissingCast) << (2);
                state = state | 0b10 /* add-active withVisible(RMissing) */;
                state_ = state;
                lock.unlock();
                hasLock = false;
                return withVisible(wvImplictRMissing);
            } else {
                // Neither a promise nor convertible to RMissing. The lock is released in the
                // finally block.
                throw new UnsupportedSpecializationException(this, new Node[] {null}, wv);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if ((state & 0b11) == 0 /* is-not-active withVisible(RPromise) || withVisible(RMissing) */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b11 & ((state & 0b11)  - 1)) == 0 /* is-single-active withVisible(RPromise) || withVisible(RMissing) */) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    public static WithVisible create() {
        return new WithVisibleNodeGen();
    }

}
