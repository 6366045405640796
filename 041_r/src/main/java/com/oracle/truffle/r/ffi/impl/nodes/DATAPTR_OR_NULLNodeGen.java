/*
 * Routes an RAbstractAtomicVector to doForAltrep or doForNormalVectors, depending on
 * AltrepUtilities.isAltrep for that vector. executeObject uses the state_ bits to take an
 * operation that is already active. On a miss, executeAndSpecialize activates the operation under
 * the node lock, creating the condition profile and the DataptrOrNullNode child the first time an
 * ALTREP vector arrives. The Uncached class makes the same choice on every call with uncached
 * helpers, and any non-atomic argument raises UnsupportedSpecializationException.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.data.altrep.AltrepUtilities;
import com.oracle.truffle.r.runtime.data.model.RAbstractAtomicVector;
import com.oracle.truffle.r.runtime.ffi.AltrepRFFI;
import com.oracle.truffle.r.runtime.ffi.AltrepRFFIFactory;

import java.util.concurrent.locks.Lock;

@GeneratedBy(DATAPTR_OR_NULLNode.class)
public final class DATAPTR_OR_NULLNodeGen extends DATAPTR_OR_NULLNode {

    /**
     * Bit 0b1 means doForAltrep is active and 0b10 means doForNormalVectors is active; both can be
     * set once the node has seen both kinds of vector.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Assigned before bit 0b1 is set and kept as a compilation constant afterwards.
     */
    @CompilerDirectives.CompilationFinal private ConditionProfile forAltrep_hasDataptrOrNullRegisteredProfile_;
    @Node.Child private AltrepRFFI.DataptrOrNullNode forAltrep_dataptrOrNullNode_;

    private DATAPTR_OR_NULLNodeGen() {
    }

    @Override
    public Object executeObject(Object arg0Value) {
        int state = state_;
        if (state != 0 /* is-active */ && arg0Value instanceof RAbstractAtomicVector) {
            RAbstractAtomicVector arg0Value_ = (RAbstractAtomicVector) arg0Value;
            // isAltrep is re-tested on each call because a node with both bits set must still
            // route each vector individually.
            if ((state & 0b1) != 0 /* is-active doForAltrep(RAbstractAtomicVector, ConditionProfile, AltrepRFFI.DataptrOrNullNode) */ && AltrepUtilities.isAltrep(arg0Value_)) {
                return doForAltrep(arg0Value_, forAltrep_hasDataptrOrNullRegisteredProfile_, forAltrep_dataptrOrNullNode_);
            }
            if ((state & 0b10) != 0 /* is-active doForNormalVectors */ && ((!(AltrepUtilities.isAltrep(arg0Value_))))) {
                return doForNormalVectors(arg0Value_);
            }
        }
        // Compiled code assumed the current bits, so it is invalidated before a new operation is
        // activated.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    /**
     * A non-atomic argument skips both branches and reaches the exception.
     */
    private Object executeAndSpecialize(Object arg0Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            if (arg0Value instanceof RAbstractAtomicVector) {
                RAbstractAtomicVector arg0Value_ = (RAbstractAtomicVector) arg0Value;
                if ((AltrepUtilities.isAltrep(arg0Value_))) {
                    // Helpers are stored before the state bit is published, so the fast path never
                    // sees bit 0b1 while they are unset.
                    this.forAltrep_hasDataptrOrNullRegisteredProfile_ = ConditionProfile.create();
                    this.forAltrep_dataptrOrNullNode_ = super.insert(((AltrepRFFI.DataptrOrNullNode) (AltrepRFFIFactory.DataptrOrNullNodeGen.create())));
                    state_ = state = state | 0b1 /* add-active doForAltrep(RAbstractAtomicVector, ConditionProfile, AltrepRFFI.DataptrOrNullNode) */;
                    lock.unlock();
                    hasLock = false;
                    return doForAltrep(arg0Value_, forAltrep_hasDataptrOrNullRegisteredProfile_, forAltrep_dataptrOrNullNode_);
                }
                if ((!(AltrepUtilities.isAltrep(arg0Value_)))) {
                    state_ = state = state | 0b10 /* add-active doForNormalVectors */;
                    lock.unlock();
                    hasLock = false;
                    return doForNormalVectors(arg0Value_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{null}, arg0Value);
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
            if ((state & (state - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static DATAPTR_OR_NULLNode create() {
        return new DATAPTR_OR_NULLNodeGen();
    }

    @GeneratedBy(DATAPTR_OR_NULLNode.class)
    private static final class Uncached extends DATAPTR_OR_NULLNode {

        /**
         * Uses the uncached profile and the uncached DataptrOrNullNode, so no child node is
         * created.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeObject(Object arg0Value) {
            if (arg0Value instanceof RAbstractAtomicVector) {
                RAbstractAtomicVector arg0Value_ = (RAbstractAtomicVector) arg0Value;
                if ((AltrepUtilities.isAltrep(arg0Value_))) {
                    return doForAltrep(arg0Value_, ConditionProfile.getUncached(), AltrepRFFIFactory.DataptrOrNullNodeGen.getUncached());
                } else if ((!(AltrepUtilities.isAltrep(arg0Value_)))) {
                    return doForNormalVectors(arg0Value_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{null}, arg0Value);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }
    }

    public static DATAPTR_OR_NULLNode getUncached() {
        return UNCACHED;
    }

    private static final Uncached UNCACHED = new Uncached();

}
