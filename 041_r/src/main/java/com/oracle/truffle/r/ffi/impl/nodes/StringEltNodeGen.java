/*
 * Reads one element of an R string vector through a node that adapts to the vectors it sees. The
 * first call goes through executeAndSpecialize, which creates a VectorDataLibrary for that
 * vector's data and adopts it as a child. Later calls whose data that library accepts take the
 * fast path. The first call whose data it rejects switches the node for good to a library looked
 * up on every call, behind a boundary. stateBits records which path is active and excludeBits
 * keeps the cached path from being installed again; both change only under the node lock. The
 * shared Uncached instance does the per-call lookup for callers that hold no node.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;

import java.util.concurrent.locks.Lock;

@GeneratedBy(StringEltNode.class)
public final class StringEltNodeGen extends StringEltNode {

    /**
     * Single instance returned by getUncached; it reports itself as not adoptable, so it is never
     * inserted into a node tree.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0 marks the cached-library path and bit 1 the per-call-lookup path. Zero means nothing
     * is specialized yet, so executeObject goes straight to executeAndSpecialize.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 is set once the cached library has rejected some data; from then on
     * executeAndSpecialize skips the cached path and never recreates it.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Library created for the data of the first vector seen; it is used only while bit 0 of
     * stateBits is set and its accepts check passes.
     */
    @Child private VectorDataLibrary vector0DataLibrary;
    @CompilationFinal private ConditionProfile vector0IsAltrepProfile;

    /**
     * Profile for the per-call-lookup path, created when executeAndSpecialize installs that path.
     */
    @CompilationFinal private ConditionProfile vector1IsAltrepProfile;

    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);

    private StringEltNodeGen() {
    }

    @Override
    public Object executeObject(Object vectorArg, Object indexArg) {
        int state = stateBits;
        if (state != 0 /* is-active */ && vectorArg instanceof RStringVector) {
            RStringVector vector = (RStringVector) vectorArg;
            if (indexArg instanceof Long) {
                long index = (long) indexArg;
                // accepts checks that this vector's data fits the library built for the first
                // vector. If only bit 0 is set and the check fails, control falls through to
                // respecialization.
                if ((state & 0b1) != 0 /* is-state_0 doStringVector(RStringVector, long, VectorDataLibrary, ConditionProfile) */ && vector0DataLibrary.accepts(vector.getData())) {
                    return doStringVector(vector, index, vector0DataLibrary, vector0IsAltrepProfile);
                } else if ((state & 0b10) != 0 /* is-state_0 doStringVector(RStringVector, long, VectorDataLibrary, ConditionProfile) */) {
                    // The per-call library lookup runs behind a boundary, so it stays out of
                    // compiled code.
                    return stringVector1Boundary(state, vector, index);
                }
            }
        }
        // Compiled code that assumed the current stateBits is discarded before the state is
        // changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(vectorArg, indexArg);
    }

    @TruffleBoundary
    private Object stringVector1Boundary(int state, RStringVector vector, long index) {
        // Setting the encapsulating node to this makes the uncached library calls see this node as
        // their location. The previous node is restored in finally even if doStringVector throws.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            return doStringVector(vector, index, VECTOR_DATA_LIBRARY.getUncached(vector.getData()), vector1IsAltrepProfile);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    private Object executeAndSpecialize(Object vectorArg, Object indexArg) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = stateBits;
            int exclude = excludeBits;
            if (vectorArg instanceof RStringVector) {
                RStringVector vector = (RStringVector) vectorArg;
                if (indexArg instanceof Long) {
                    long index = (long) indexArg;
                    if (exclude == 0) {
                        boolean duplicateFound_ = false;
                        // Another call may already have installed a cached library that accepts
                        // this data; in that case it is reused rather than replaced.
                        if ((state & 0b1) != 0 /* is-state_0 doStringVector(RStringVector, long, VectorDataLibrary, ConditionProfile) */ && vector0DataLibrary.accepts(vector.getData())) {
                            duplicateFound_ = true;
                        }
                        // A library is created only if bit 0 was never set, so at most one cached
                        // library exists. If bit 0 is set but the library rejects the data,
                        // control moves on to the per-call-lookup path.
                        if (!duplicateFound_ && (state & 0b1) == 0 /* is-not-state_0 doStringVector(RStringVector, long, VectorDataLibrary, ConditionProfile) */) {
                            vector0DataLibrary = super.insert((VECTOR_DATA_LIBRARY.create(vector.getData())));
                            vector0IsAltrepProfile = ConditionProfile.createBinaryProfile();
                            state |= 0b1 /* add-state_0 doStringVector(RStringVector, long, VectorDataLibrary, ConditionProfile) */;
                            duplicateFound_ = true;
                        }
                        if (duplicateFound_) {
                            stateBits = state;
                            // The lock is released before the element is read, so doStringVector
                            // never runs under it. Clearing hasLock stops finally from unlocking a
                            // second time.
                            lock.unlock();
                            hasLock = false;
                            return doStringVector(vector, index, vector0DataLibrary, vector0IsAltrepProfile);
                        }
                    }
                    VectorDataLibrary vector1DataLibrary_ = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            vector1DataLibrary_ = VECTOR_DATA_LIBRARY.getUncached(vector.getData());
                            vector1IsAltrepProfile = ConditionProfile.createBinaryProfile();
                            // Example: state 0b01 with rejected data becomes state 0b10 and
                            // exclude 0b1. After that, executeObject only takes the bit-1 branch.
                            exclude |= 0b1 /* add-exclude-state_0 doStringVector(RStringVector, long, VectorDataLibrary, ConditionProfile) */;
                            state = state & 0xfffffffe /* remove-state_0 doStringVector(RStringVector, long, VectorDataLibrary, ConditionProfile) */;
                            state |= 0b10 /* add-state_0 doStringVector(RStringVector, long, VectorDataLibrary, ConditionProfile) */;
                            excludeBits = exclude;
                            stateBits = state;
                            lock.unlock();
                            hasLock = false;
                            return doStringVector(vector, index, vector1DataLibrary_, vector1IsAltrepProfile);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }
            // Reached when the vector is not an RStringVector or the index is not a boxed Long,
            // for example an Integer index.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, vectorArg, indexArg);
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
            // exactly one path bit is set. For example, 0b10 & 0b01 = 0 gives MONOMORPHIC.
            if ((state & state - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    public static StringEltNode create() {
        return new StringEltNodeGen();
    }

    public static StringEltNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(StringEltNode.class)
    private static final class Uncached extends StringEltNode {

        @Override
        @TruffleBoundary
        public Object executeObject(Object vectorArg, Object indexArg) {
            if (vectorArg instanceof RStringVector) {
                RStringVector vector = (RStringVector) vectorArg;
                if (indexArg instanceof Long) {
                    long index = (long) indexArg;
                    // Each call looks up a fresh uncached library for the vector's data and uses
                    // the shared uncached profile, so nothing is kept between calls.
                    return doStringVector(vector, index, VECTOR_DATA_LIBRARY.getUncached(vector.getData()), ConditionProfile.getUncached());
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, vectorArg, indexArg);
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
}
