/*
 * Sends an atomic vector to setData2Uncached and any other value to fallback, recording each path
 * it has used as a bit in state_ (bit 0 for atomic, bit 1 for fallback). There is no cache and no
 * lock; specialization only ORs bits in, so once a path is enabled it stays enabled. The Uncached
 * variant makes the same type check on every call and keeps no state.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.model.RAbstractAtomicVector;

@GeneratedBy(SetAltrepData2Node.class)
public final class SetAltrepData2NodeGen extends SetAltrepData2Node {

    @CompilationFinal private int state_;

    private static final Uncached UNCACHED = new Uncached();

    private SetAltrepData2NodeGen() {
    }

    @Override
    public Object executeObject(Object vector, Object data) {
        int state = state_;
        if (state != 0 /* is-active */) {
            // If the atomic bit is not yet set, an atomic vector reaches the else-if, where
            // fallbackGuard_ rejects it, so it ends up in executeAndSpecialize.
            if ((state & 0b1) != 0 /* is-active setData2Uncached(RAbstractAtomicVector, Object) */ && vector instanceof RAbstractAtomicVector) {
                RAbstractAtomicVector vectorCast = (RAbstractAtomicVector) vector;
                return setData2Uncached(vectorCast, data);
            } else if ((state & 0b10) != 0 /* is-active fallback(Object, Object) */ && fallbackGuard_(state, vector, data)) {
                return fallback(vector, data);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(vector, data);
    }

    /**
     * Sets the bit for the path it picks and then runs that path. For example, from state 0b10 an
     * atomic vector yields 0b11.
     */
    private Object executeAndSpecialize(Object vector, Object data) {
        int state = state_;
        if (vector instanceof RAbstractAtomicVector) {
            RAbstractAtomicVector vectorCast = (RAbstractAtomicVector) vector;
            state = state | 0b1 /* add-active setData2Uncached(RAbstractAtomicVector, Object) */;
            state_ = state;
            return setData2Uncached(vectorCast, data);
        } else {
            state = state | 0b10 /* add-active fallback(Object, Object) */;
            state_ = state;
            return fallback(vector, data);
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // One bit set means one path is in use; with both bits set the node is polymorphic.
            if ((state & (state - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * Rejects an atomic vector while the atomic path is off, so that vector specializes instead of
     * falling back.
     */
    private static boolean fallbackGuard_(int state, Object vector, Object data) {
        if (((state & 0b1) == 0) && vector instanceof RAbstractAtomicVector) {
            return false;
        }
        return true;
    }

    @GeneratedBy(SetAltrepData2Node.class)
    private static final class Uncached extends SetAltrepData2Node {

        private Uncached() {
        }

        @TruffleBoundary
        @Override
        public Object executeObject(Object vector, Object data) {
            if (vector instanceof RAbstractAtomicVector) {
                RAbstractAtomicVector vectorCast = (RAbstractAtomicVector) vector;
                return setData2Uncached(vectorCast, data);
            } else {
                return fallback(vector, data);
            }
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        /**
         * The shared stateless instance is never adopted into a node tree.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }

    }

    public static SetAltrepData2Node create() {
        return new SetAltrepData2NodeGen();
    }

    public static SetAltrepData2Node getUncached() {
        return UNCACHED;
    }

}
