/*
 * Runs the fast path for subscripting a list vector with the subscript pack in args[1] and the
 * names value in args[2]. When the pack has exactly one element, subscript1 handles it; when it
 * has exactly two, subscript2 does; in both cases the pack's signature must have no non-null
 * names. Every other combination of arguments goes to fallback. executeAndSpecialize sets the
 * matching state bit and inserts fresh AsScalarNode children for the chosen case, and execute
 * passes those stored children to later calls.
 */
package com.oracle.truffle.r.nodes.builtin.base.fastpaths;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;
import com.oracle.truffle.r.runtime.data.model.RAbstractListVector;

import java.util.concurrent.locks.Lock;

@GeneratedBy(SubscriptDataFrameFastPath.class)
public final class SubscriptDataFrameFastPathNodeGen extends SubscriptDataFrameFastPath {

    // bit 0: subscript1, bit 1: subscript2, bit 2: fallback
    @CompilationFinal private volatile int stateBits;

    /**
     * Child for subscript1; it is inserted only when that case is selected and stays null before
     * then.
     */
    @Child private AsScalarNode subscript1AsScalar;
    /**
     * subscript2 receives two separate children, one for each of its two subscripts.
     */
    @Child private AsScalarNode subscript2AsScalar1;
    @Child private AsScalarNode subscript2AsScalar2;

    private SubscriptDataFrameFastPathNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object... args) {
        int state_ = stateBits;
        Object subscriptNamesValue = args[2];
        // No bits set means no case is active yet, so every check is skipped and the call goes to
        // specialization.
        if (state_ != 0) {
            if ((state_ & 0b11) != 0 && args[0] instanceof RAbstractListVector) {
                RAbstractListVector xCast = (RAbstractListVector) args[0];
                if (args[1] instanceof RArgsValuesAndNames) {
                    RArgsValuesAndNames subscriptCast = (RArgsValuesAndNames) args[1];
                    // A pack of length 1 whose signature has any non-null name fails here and is
                    // handled by fallback.
                    if ((state_ & 0b1) != 0 && subscriptCast.getLength() == 1
                                    && subscriptCast.getSignature().getNonNullCount() == 0) {
                        return subscript1(xCast,
                                        subscriptCast,
                                        subscriptNamesValue, subscript1AsScalar);
                    }
                    if ((state_ & 0b10) != 0 && subscriptCast.getLength() == 2
                                    && subscriptCast.getSignature().getNonNullCount() == 0) {
                        return subscript2(xCast,
                                        subscriptCast,
                                        subscriptNamesValue, subscript2AsScalar1,
                                        subscript2AsScalar2);
                    }
                }
            }
            // fallbackGuard_ is true only when neither subscript case fits, so a call that matches
            // an inactive subscript case triggers specialization instead.
            if ((state_ & 0b100) != 0 && fallbackGuard_(args[0], args[1], subscriptNamesValue)) {
                return fallback(args[0], args[1], subscriptNamesValue);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(args[0], args[1], subscriptNamesValue);
    }

    /**
     * Length 1 is tested before length 2; the two tests exclude each other, so at most one
     * subscript case is chosen per call. The lock is released before the chosen case runs.
     */
    private Object executeAndSpecialize(Object xValue, Object subscriptValue, Object subscriptNamesValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state_ = stateBits;
        try {
            if (xValue instanceof RAbstractListVector) {
                RAbstractListVector xCast = (RAbstractListVector) xValue;
                if (subscriptValue instanceof RArgsValuesAndNames) {
                    RArgsValuesAndNames subscriptCast = (RArgsValuesAndNames) subscriptValue;
                    if (subscriptCast.getLength() == 1 && subscriptCast.getSignature().getNonNullCount() == 0) {
                        // Each selection inserts a new child, replacing any child left by an
                        // earlier selection of the same case.
                        subscript1AsScalar = super.insert((AsScalarNode.create()));
                        state_ = state_ | 0b1;
                        this.stateBits = state_;
                        lock.unlock();
                        hasLock = false;
                        return subscript1(xCast,
                                        subscriptCast,
                                        subscriptNamesValue, subscript1AsScalar);
                    }
                    if (subscriptCast.getLength() == 2 && subscriptCast.getSignature().getNonNullCount() == 0) {
                        subscript2AsScalar1 = super.insert((AsScalarNode.create()));
                        subscript2AsScalar2 = super.insert((AsScalarNode.create()));
                        state_ = state_ | 0b10;
                        this.stateBits = state_;
                        lock.unlock();
                        hasLock = false;
                        return subscript2(xCast,
                                        subscriptCast,
                                        subscriptNamesValue, subscript2AsScalar1,
                                        subscript2AsScalar2);
                    }
                }
            }
            // Reached when x is not a list vector, the subscript value is not a pack, its length
            // is not 1 or 2, or it carries names.
            state_ = state_ | 0b100;
            this.stateBits = state_;
            lock.unlock();
            hasLock = false;
            return fallback(xValue, subscriptValue, subscriptNamesValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    public NodeCost getCost() {
        int state_ = stateBits;
        // The state has only three bits and no cast kinds, so the whole value can be tested.
        if (state_ == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // State 0b101 gives 0b101 & 0b100 = 0b100, which is not zero, so the node is
            // polymorphic; 0b010 gives 0, so it is monomorphic.
            if ((state_ & (state_ - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * A pack of length 3, or a pack of length 2 with one named element, returns true; an unnamed
     * pack of length 1 or 2 returns false.
     */
    private static boolean fallbackGuard_(Object xValue, Object subscriptValue, Object subscriptNamesValue) {
        if (xValue instanceof RAbstractListVector) {
            if (subscriptValue instanceof RArgsValuesAndNames) {
                RArgsValuesAndNames subscriptCast = (RArgsValuesAndNames) subscriptValue;
                if (subscriptCast.getLength() == 1 && subscriptCast.getSignature().getNonNullCount() == 0) {
                    return false;
                }
                return !(subscriptCast.getLength() == 2 && subscriptCast.getSignature().getNonNullCount() == 0);
            }
        }
        return true;
    }

    /**
     * Returns a node with no case active and all three AsScalarNode children still null.
     */
    public static SubscriptDataFrameFastPath create() {
        return new SubscriptDataFrameFastPathNodeGen();
    }

}
