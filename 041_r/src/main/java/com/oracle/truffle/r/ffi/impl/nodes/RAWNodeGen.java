/*
 * Maps an R value to an RObjectDataPtr through RAWNode, using doForNull for RNull and
 * doForRawVector for RRawVector. Each case has its own bit in state_0_. A node that has seen both
 * types keeps both bits and tests the cases in that order on every call. The two cases share one
 * GetObjectDataPtrNode child, created under the node lock the first time either case becomes
 * active. Any other argument type throws UnsupportedSpecializationException. An uncached singleton
 * serves calls outside a node tree and passes the uncached pointer node.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RRawVector;
import com.oracle.truffle.r.runtime.ffi.RObjectDataPtr;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RAWNode.class)
public final class RAWNodeGen extends RAWNode {

    private static final Object_Uncached UNCACHED = new Object_Uncached();

    /**
     * Bit 0b1 means doForNull is active and bit 0b10 means doForRawVector is active; bits are only
     * ever added with OR and never cleared.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_0_;
    /**
     * Shared by both cases; the null checks in executeAndSpecialize insert it at most once per
     * node.
     */
    @Node.Child private RObjectDataPtr.GetObjectDataPtrNode getObjectDataPtrNode_;

    private RAWNodeGen() {
    }

    @Override
    public Object executeObject(Object vector) {
        int state_0 = state_0_;
        // When no bit is set both type tests are skipped, so the first call goes straight to
        // specialization.
        if ((state_0 & 0b11) != 0 /* is-active doForNull(RNull) || doForRawVector(RRawVector) */) {
            // A case runs only if its bit is set and the instanceof test passes; an RNull that
            // arrives while only 0b10 is set falls through and activates its own bit.
            if ((state_0 & 0b1) != 0 /* is-active doForNull(RNull) */ && (vector instanceof RNull)) {
                RNull vectorCast1 = (RNull) vector;
                return doForNull(vectorCast1, getObjectDataPtrNode_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doForRawVector(RRawVector) */ && (vector instanceof RRawVector)) {
                RRawVector vectorCast2 = (RRawVector) vector;
                return doForRawVector(vectorCast2, getObjectDataPtrNode_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(vector);
    }

    private RObjectDataPtr executeAndSpecialize(Object vector) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state_0 = state_0_;
        try {
            if (vector instanceof RNull) {
                RNull vectorCast1 = (RNull) vector;
                // Created only if the other case has not already installed it.
                if (this.getObjectDataPtrNode_ == null) {
                    this.getObjectDataPtrNode_ = super.insert((RObjectDataPtr.GetObjectDataPtrNode.create()));
                }
                // OR keeps a case that is already active; for example, state 0b10 becomes 0b11
                // after the first RNull.
                state_0_ = state_0 = state_0 | 0b1 /* add-active doForNull(RNull) */;
                lock.unlock();
                hasLock = false;
                return doForNull(vectorCast1, getObjectDataPtrNode_);
            }
            if (vector instanceof RRawVector) {
                RRawVector vectorCast2 = (RRawVector) vector;
                if (this.getObjectDataPtrNode_ == null) {
                    this.getObjectDataPtrNode_ = super.insert((RObjectDataPtr.GetObjectDataPtrNode.create()));
                }
                state_0_ = state_0 = state_0 | 0b10 /* add-active doForRawVector(RRawVector) */;
                lock.unlock();
                hasLock = false;
                return doForRawVector(vectorCast2, getObjectDataPtrNode_);
            }
            // Reached only for values that are neither RNull nor RRawVector.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, vector);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if (state_0 == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so zero means exactly one case is active:
            // 0b10 & 0b01 = 0 gives MONOMORPHIC, while 0b11 & 0b10 = 0b10 gives POLYMORPHIC.
            if ((state_0 & (state_0 - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    public static RAWNode create() {
        return new RAWNodeGen();
    }

    public static RAWNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(RAWNode.class)
    private static final class Object_Uncached extends RAWNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeObject(Object vector) {
            if ((vector instanceof RNull)) {
                RNull vectorCast1 = (RNull) vector;
                // Uses the uncached pointer node on every call, because this instance keeps no
                // children.
                return doForNull(vectorCast1, RObjectDataPtr.GetObjectDataPtrNode.getUncached());
            }
            if ((vector instanceof RRawVector)) {
                RRawVector vectorCast2 = (RRawVector) vector;
                return doForRawVector(vectorCast2, RObjectDataPtr.GetObjectDataPtrNode.getUncached());
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, vector);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            // The singleton is shared across callers, so it is never adopted into a tree.
            return false;
        }
    }
}
