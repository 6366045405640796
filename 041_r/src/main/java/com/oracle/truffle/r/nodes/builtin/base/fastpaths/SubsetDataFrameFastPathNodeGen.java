/*
 * Routes a three-argument call either to subset2 or to fallback, based on the runtime types of the
 * first two arguments and the shape of the second. execute tests only the cases whose bits are
 * already set in specializationState. When none of them matches, it leaves compiled code and calls
 * executeAndSpecialize, which takes the node lock, sets the bit for the case that fits, creates
 * any child nodes that case needs and then runs it. Bits are only ever added, so once both are set
 * either path runs without respecializing.
 */
package com.oracle.truffle.r.nodes.builtin.base.fastpaths;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;
import com.oracle.truffle.r.runtime.data.model.RAbstractListVector;

import java.util.concurrent.locks.Lock;

@GeneratedBy(SubsetDataFrameFastPath.class)
public final class SubsetDataFrameFastPathNodeGen extends SubsetDataFrameFastPath {

    /**
     * Bit value 1 enables subset2 and bit value 2 enables fallback, while 0 means no call has run
     * yet. execute reads it once into a local so that every check in one call sees the same value.
     */
    @CompilerDirectives.CompilationFinal private volatile int specializationState;
    @Node.Child private AsScalarNode subset2AsScalar1;
    @Node.Child private AsScalarNode subset2AsScalar2;

    private SubsetDataFrameFastPathNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object... args) {
        int state = specializationState;
        Object arg2Value = args[2];
        if (state != 0) {
            if ((state & 0b1) != 0  /* is-active subset2(RAbstractListVector, RArgsValuesAndNames, Object, AsScalarNode, AsScalarNode) */) {
                if (args[0] instanceof RAbstractListVector) {
                    RAbstractListVector arg0Value_ = (RAbstractListVector) args[0];
                    if (args[1] instanceof RArgsValuesAndNames) {
                        RArgsValuesAndNames arg1Value_ = (RArgsValuesAndNames) args[1];
                        // subset2 also needs the second argument to hold exactly two values with a
                        // signature non-null count of zero; a length-3 argument fails here and
                        // moves on to the fallback test.
                        if (arg1Value_.getLength() == 2 && arg1Value_.getSignature().getNonNullCount() == 0) {
                            return subset2(arg0Value_, arg1Value_, arg2Value, subset2AsScalar1, subset2AsScalar2);
                        }
                    }
                }
            }
            // fallbackGuard is the exact negation of the subset2 guard, so an input that subset2
            // accepts never reaches fallback, even when both bits are set.
            if ((state & 0b10) != 0  /* is-active fallback(Object, Object, Object) */ && fallbackGuard(args[0], args[1], arg2Value)) {
                return fallback(args[0], args[1], arg2Value);
            }
        }
        // Reaching this point means no enabled case fits; compiled code is invalidated because the
        // state is about to change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(args[0], args[1], arg2Value);
    }

    private Object executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value) {
        // The lock serializes respecialization so that two threads cannot both insert child nodes
        // or overwrite each other's bits; state is re-read after locking for the same reason.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = specializationState;
        try {
            if (arg0Value instanceof RAbstractListVector) {
                RAbstractListVector arg0Value_ = (RAbstractListVector) arg0Value;
                if (arg1Value instanceof RArgsValuesAndNames) {
                    RArgsValuesAndNames arg1Value_ = (RArgsValuesAndNames) arg1Value;
                    if (arg1Value_.getLength() == 2 && arg1Value_.getSignature().getNonNullCount() == 0) {
                        // The child nodes are created only when subset2 is first enabled; execute
                        // passes these fields along, so they must be set before the state bit is
                        // published.
                        this.subset2AsScalar1 = (AsScalarNode) super.insert((AsScalarNode.create()));
                        this.subset2AsScalar2 = (AsScalarNode) super.insert((AsScalarNode.create()));
                        state |= 0b1 /* add-active subset2(RAbstractListVector, RArgsValuesAndNames, Object, AsScalarNode, AsScalarNode) */;
                        specializationState = state;
                        // The lock is released before subset2 runs, so the call does not hold it;
                        // clearing hasLock keeps the finally block from unlocking a second time.
                        lock.unlock();
                        hasLock = false;
                        return subset2(arg0Value_, arg1Value_, arg2Value, subset2AsScalar1, subset2AsScalar2);
                    }
                }
            }
            // Every input that misses the subset2 guard, including null arguments, enables
            // fallback.
            state |= 0b10 /* add-active fallback(Object, Object, Object) */;
            specializationState = state;
            lock.unlock();
            hasLock = false;
            return fallback(arg0Value, arg1Value, arg2Value);
        } finally {
            // Only true if something above threw before one of the explicit unlocks.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = specializationState;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 1)) == 0 /* is-single-active */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Returns false only for a list vector paired with a two-value argument whose signature
     * non-null count is zero, which is exactly the input subset2 takes.
     */
    private static boolean fallbackGuard(Object arg0Value, Object arg1Value, Object arg2Value) {
        if (arg0Value instanceof RAbstractListVector && arg1Value instanceof RArgsValuesAndNames) {
            RArgsValuesAndNames arg1Value_ = (RArgsValuesAndNames) arg1Value;
            if (arg1Value_.getLength() == 2 && arg1Value_.getSignature().getNonNullCount() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * The constructor is private, so this is the only way to obtain an instance.
     */
    public static SubsetDataFrameFastPath create() {
        return new SubsetDataFrameFastPathNodeGen();
    }
}
