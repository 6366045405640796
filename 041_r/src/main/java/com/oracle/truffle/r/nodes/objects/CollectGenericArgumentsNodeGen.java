/*
 * Collects generic argument names into an RStringVector for a node built with a fixed argLength.
 * The first call tries combineCached. If combineCached throws SlowPathException, the cached path
 * is excluded through bit 0 of exclude_, and every later call uses combine. Bit 0 of state_ marks
 * combineCached active and bit 1 marks combine active. State changes are made under the node's
 * lock, but the combine methods run without it.
 */
package com.oracle.truffle.r.nodes.objects;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.SlowPathException;
import com.oracle.truffle.r.runtime.data.RStringVector;

import java.util.concurrent.locks.Lock;

@GeneratedBy(CollectGenericArgumentsNode.class)
public final class CollectGenericArgumentsNodeGen extends CollectGenericArgumentsNode {

    @CompilerDirectives.CompilationFinal private int state_;
    @CompilerDirectives.CompilationFinal private int exclude_;

    private CollectGenericArgumentsNodeGen(int argLength) {
        super(argLength);
    }

    @Override
    public RStringVector execute(VirtualFrame frame, int argLength) {
        int state = state_;
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0) {
                try {
                    return this.combineCached(frame, argLength);
                } catch (SlowPathException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    {
                        Lock lock_ = getLock();
                        lock_.lock();
                        try {
                            exclude_ = exclude_ | 0b1;
                            // Clearing bit 0 here means execute never calls combineCached again.
                            state_ = state_ & 0xfffffffe;
                        } finally {
                            lock_.unlock();
                        }
                    }
                    return executeAndSpecialize(frame, argLength);
                }
            }
            if ((state & 0b10) != 0) {
                return this.combine(frame, argLength);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frame, argLength);
    }

    private RStringVector executeAndSpecialize(VirtualFrame frame, int argLength) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            int exclude = exclude_;
            // This is the first specialization. Bit 0 is set before combineCached runs, so a
            // successful call leaves the cached path active.
            if ((exclude & 0b1) == 0) {
                {
                    state = state | 0b1;
                    state_ = state;
                }
                try {
                    // combineCached runs with the lock released. hasLock is cleared, so the outer
                    // finally does not unlock again.
                    lock.unlock();
                    hasLock = false;
                    return combineCached(frame, argLength);
                } catch (SlowPathException ex) {
                    // The lock is taken again only to record the exclusion. The recursive call
                    // then reads exclude_ with bit 0 set and takes the else branch, so it recurses
                    // only one level deep.
                    lock.lock();
                    try {
                        exclude_ = exclude_ | 0b1;
                        state_ = state_ & 0xfffffffe;
                    } finally {
                        lock.unlock();
                    }
                    // using recursion to handle state transitions
                    return executeAndSpecialize(frame, argLength);
                }
            } else {
                {
                    // After a failure, state_ goes from 0b0 to 0b10 and stays there.
                    state = state | 0b10;
                    state_ = state;
                }
                lock.unlock();
                hasLock = false;
                return combine(frame, argLength);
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
        if (state == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 1)) == 0 /* is-single-active */) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    public static CollectGenericArgumentsNode create(int argLength) {
        return new CollectGenericArgumentsNodeGen(argLength);
    }
}
