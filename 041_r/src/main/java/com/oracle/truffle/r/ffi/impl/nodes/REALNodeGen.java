/*
 * Maps an R value to its data pointer object by dispatching on the value's runtime type to one of
 * three methods that REALNode declares: doForNull for RNull, doForStringVector for RStringVector,
 * and doForAtomicVector for other RAbstractAtomicVector values. stateBits records which cases have
 * been seen. The fast path in executeObject tests only the cases already recorded. Any other value
 * drops to executeAndSpecialize, which holds the node lock while it creates the shared
 * GetObjectDataPtrNode child and any profiles, sets the matching bit and runs the case. A single
 * shared Uncached instance does the same dispatch with no state.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.model.RAbstractAtomicVector;
import com.oracle.truffle.r.runtime.ffi.RObjectDataPtr;

import java.util.concurrent.locks.Lock;

@GeneratedBy(REALNode.class)
public final class REALNodeGen extends REALNode {

    /**
     * Single stateless instance returned by getUncached. It is not adoptable, so it is never given
     * a parent and can be handed to many callers.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Set of cases seen so far: bit 0 (1) for RNull, bit 1 (2) for RStringVector, bit 2 (4) for
     * atomic vectors. This class only ever adds bits and never clears them.
     */
    @CompilationFinal private volatile int stateBits;

    /**
     * Created the first time any case is taken and then reused by all three cases.
     */
    @Child private RObjectDataPtr.GetObjectDataPtrNode getObjectDataPtrNode_;

    /**
     * Both profiles are created only when a string vector is first seen, and they are passed
     * unchanged to doForStringVector.
     */
    @CompilationFinal private ConditionProfile forStringVectorIsNativized;
    @CompilationFinal private ConditionProfile forStringVectorNeedsWrapping;

    private REALNodeGen() {
    }

    @Override
    public Object executeObject(Object x) {
        int state = stateBits;
        // The type checks run in the same order here as in executeAndSpecialize, so a value that
        // matches more than one type takes the same case on both paths.
        if ((state & 0b1) != 0 /* is-active doForNull */ && x instanceof RNull) {
            RNull xCast0 = (RNull) x;
            return doForNull(xCast0, getObjectDataPtrNode_);
        }
        if ((state & 0b10) != 0 /* is-active doForStringVector */ && x instanceof RStringVector) {
            RStringVector xCast1 = (RStringVector) x;
            return doForStringVector(xCast1, forStringVectorIsNativized, forStringVectorNeedsWrapping, getObjectDataPtrNode_);
        }
        if ((state & 0b100) != 0 /* is-active doForAtomicVector */ && x instanceof RAbstractAtomicVector) {
            RAbstractAtomicVector xCast2 = (RAbstractAtomicVector) x;
            return doForAtomicVector(xCast2, getObjectDataPtrNode_);
        }
        // Reached when the value's case is not yet recorded or its type is unsupported.
        // Invalidating compiled code lets a newly added bit take effect in later compilations.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(x);
    }

    private RObjectDataPtr executeAndSpecialize(Object x) {
        // The lock keeps concurrent specializations from racing on stateBits and the child fields.
        // hasLock tells the finally block whether it still has to release the lock.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = stateBits;
            if (x instanceof RNull) {
                RNull xCast0 = (RNull) x;
                if (getObjectDataPtrNode_ == null) {
                    getObjectDataPtrNode_ = super.insert(RObjectDataPtr.GetObjectDataPtrNode.create());
                }
                // For example, if state is 0b100 because an atomic vector was seen and an RNull
                // then arrives, state becomes 0b101, and later RNull calls take the fast path.
                this.stateBits = state = state | 0b1 /* add-active doForNull */;
                // The lock is released before the case runs, so doForNull executes without holding
                // it.
                lock.unlock();
                hasLock = false;
                return doForNull(xCast0, getObjectDataPtrNode_);
            } else if (x instanceof RStringVector) {
                RStringVector xCast1 = (RStringVector) x;
                // The profiles are assigned before the bit is set, so the fast path never passes
                // null profiles to doForStringVector.
                this.forStringVectorIsNativized = ConditionProfile.create();
                this.forStringVectorNeedsWrapping = ConditionProfile.create();
                if (getObjectDataPtrNode_ == null) {
                    getObjectDataPtrNode_ = super.insert(RObjectDataPtr.GetObjectDataPtrNode.create());
                }
                this.stateBits = state = state | 0b10 /* add-active doForStringVector */;
                lock.unlock();
                hasLock = false;
                return doForStringVector(xCast1, forStringVectorIsNativized, forStringVectorNeedsWrapping, getObjectDataPtrNode_);
            } else if (x instanceof RAbstractAtomicVector) {
                RAbstractAtomicVector xCast2 = (RAbstractAtomicVector) x;
                if (getObjectDataPtrNode_ == null) {
                    getObjectDataPtrNode_ = super.insert(RObjectDataPtr.GetObjectDataPtrNode.create());
                }
                this.stateBits = state = state | 0b100 /* add-active doForAtomicVector */;
                lock.unlock();
                hasLock = false;
                return doForAtomicVector(xCast2, getObjectDataPtrNode_);
            } else {
                // Any other type has no case and fails here without setting a bit.
                throw new UnsupportedSpecializationException(this, new Node[] {null}, x);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) clears the lowest set bit, so the result is zero only when
            // exactly one bit is set. For example, 0b100 gives 0 and counts as monomorphic, while
            // 0b110 gives 0b100 and counts as polymorphic.
            if ((state & (state - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static REALNode create() {
        return new REALNodeGen();
    }

    public static REALNode getUncached() {
        return UNCACHED;
    }

    /**
     * Runs the same three-way type dispatch on every call, using uncached profiles and an uncached
     * GetObjectDataPtrNode, and keeps no state between calls.
     */
    @GeneratedBy(REALNode.class)
    private static final class Uncached extends REALNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeObject(Object x) {
            if (x instanceof RNull) {
                RNull xCast0 = (RNull) x;
                return doForNull(xCast0, RObjectDataPtr.GetObjectDataPtrNode.getUncached());
            } else if (x instanceof RStringVector) {
                RStringVector xCast1 = (RStringVector) x;
                return doForStringVector(xCast1, ConditionProfile.getUncached(), ConditionProfile.getUncached(), RObjectDataPtr.GetObjectDataPtrNode.getUncached());
            } else if (x instanceof RAbstractAtomicVector) {
                RAbstractAtomicVector xCast2 = (RAbstractAtomicVector) x;
                return doForAtomicVector(xCast2, RObjectDataPtr.GetObjectDataPtrNode.getUncached());
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {null}, x);
            }
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }

        @Override
        public NodeCost getCost() {
            // Reported as megamorphic because it accepts every supported type without caching
            // anything.
            return NodeCost.MEGAMORPHIC;
        }
    }
}
