/*
 * Stores a CharSXPWrapper at a long position of an R string vector by calling doStringVector with
 * a VectorDataLibrary and a condition profile. Only that exact argument triple is accepted; every
 * other triple ends in UnsupportedSpecializationException. Up to three cached libraries are kept,
 * each matched by whether it accepts the vector's data object. When a data object is accepted by
 * none of them and the cache is full, the node switches for good to fetching an uncached library
 * on each call behind a Truffle boundary. Misses in executeObject go to executeAndSpecialize,
 * which works under the node lock; the Uncached variant does the per-call lookup with no state at
 * all.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.data.CharSXPWrapper;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;

import java.util.concurrent.locks.Lock;

@GeneratedBy(SetStringEltNode.class)
public final class SetStringEltNodeGen extends SetStringEltNode {

    /**
     * Bit 0 is the cached-library path and bit 1 the uncached-library path.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Bit 0 is set when the cached path is abandoned; cache then stays null.
     */
    @CompilationFinal private volatile int exclude_;
    /**
     * Linked entries, newest first; each entry holds its own library and profile.
     */
    @Child private StringVector0Data cache;
    /**
     * One profile shared by every call on the uncached path. It is created when that path is
     * enabled and then read by stringVector1Boundary.
     */
    @CompilationFinal private ConditionProfile uncachedIsAltrepProfile;

    private static final Uncached UNCACHED = new Uncached();

    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    private SetStringEltNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object executeObject(Object vector, Object position, Object element) {
        int state = state_;
        // The argument types are checked together with the state. Any other types drop through to
        // executeAndSpecialize, which throws for them.
        if (state != 0 /* is-active */ && vector instanceof RStringVector) {
            RStringVector vectorCast = (RStringVector) vector;
            if (position instanceof Long) {
                long positionCast = (long) position;
                if (element instanceof CharSXPWrapper) {
                    CharSXPWrapper elementCast = (CharSXPWrapper) element;
                    if ((state & 0b1) != 0 /* is-active cached doStringVector(RStringVector, long, CharSXPWrapper, VectorDataLibrary, ConditionProfile) */) {
                        StringVector0Data s0_ = cache;
                        while (s0_ != null) {
                            // Entries are keyed by what their library accepts, not by the vector,
                            // so different vectors whose data is of an already-seen kind share one
                            // entry.
                            if (s0_.dataLibrary.accepts(vectorCast.getData())) {
                                return doStringVector(vectorCast, positionCast, elementCast, s0_.dataLibrary, s0_.isAltrepProfile);
                            }
                            s0_ = s0_.next;
                        }
                    }
                    if ((state & 0b10) != 0 /* is-active uncached doStringVector(RStringVector, long, CharSXPWrapper, VectorDataLibrary, ConditionProfile) */) {
                        // The uncached path goes through a boundary method, so the per-call
                        // library lookup is kept out of compiled code.
                        return stringVector1Boundary(state, vectorCast, positionCast, elementCast);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(vector, position, element);
    }

    @TruffleBoundary
    private Object stringVector1Boundary(int state, RStringVector vectorCast, long positionCast, CharSXPWrapper elementCast) {
        // This node is the encapsulating node while the uncached library runs, and the previous
        // one is restored in finally, even if the call throws.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            VectorDataLibrary dataLibrary__ = VECTOR_DATA_LIBRARY_.getUncached(vectorCast.getData());
            return doStringVector(vectorCast, positionCast, elementCast, dataLibrary__, uncachedIsAltrepProfile);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    private Object executeAndSpecialize(Object vector, Object position, Object element) {
        // Cache, state and exclude bits change only while the lock is held. Each successful branch
        // unlocks before doStringVector runs, and hasLock tells the finally block whether an
        // unlock is still owed.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            int exclude = exclude_;
            if (vector instanceof RStringVector) {
                RStringVector vectorCast = (RStringVector) vector;
                if (position instanceof Long) {
                    long positionCast = (long) position;
                    if (element instanceof CharSXPWrapper) {
                        CharSXPWrapper elementCast = (CharSXPWrapper) element;
                        if ((exclude & 0b1) == 0 /* is-not-exclude cached doStringVector(RStringVector, long, CharSXPWrapper, VectorDataLibrary, ConditionProfile) */) {
                            int count0_ = 0;
                            StringVector0Data s0_ = cache;
                            if ((state & 0b1) != 0 /* is-active cached doStringVector(RStringVector, long, CharSXPWrapper, VectorDataLibrary, ConditionProfile) */) {
                                while (s0_ != null) {
                                    if (s0_.dataLibrary.accepts(vectorCast.getData())) {
                                        break;
                                    }
                                    s0_ = s0_.next;
                                    // count0_ counts the entries passed, so it equals the cache
                                    // length when nothing matched.
                                    count0_++;
                                }
                            }
                            if (s0_ == null) {
                                // Example: with three entries, none of which accepts this vector's
                                // data, count0_ is 3. No entry is added, and control moves on to
                                // the uncached block.
                                if (count0_ < (3)) {
                                    s0_ = super.insert(new StringVector0Data(cache));
                                    // The library is created for this data's kind and adopted as a
                                    // child of the entry.
                                    s0_.dataLibrary = s0_.insertAccessor(VECTOR_DATA_LIBRARY_.create(vectorCast.getData()));
                                    // Each entry gets its own profile, so branch statistics for
                                    // different kinds of data are not mixed.
                                    s0_.isAltrepProfile = ConditionProfile.createBinaryProfile();
                                    cache = s0_;
                                    state = state | 0b1 /* add-active cached doStringVector(RStringVector, long, CharSXPWrapper, VectorDataLibrary, ConditionProfile) */;
                                    state_ = state;
                                }
                            }
                            if (s0_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return doStringVector(vectorCast, positionCast, elementCast, s0_.dataLibrary, s0_.isAltrepProfile);
                            }
                        }
                        {
                            // Enabling the uncached path: the library is fetched for this call
                            // only, with this node as encapsulating node during the call.
                            VectorDataLibrary dataLibrary__ = null;
                            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                            Node prev = encapsulating.set(this);
                            try {
                                dataLibrary__ = VECTOR_DATA_LIBRARY_.getUncached(vectorCast.getData());
                                uncachedIsAltrepProfile = ConditionProfile.createBinaryProfile();
                                exclude = exclude | 0b1 /* add-exclude cached doStringVector(RStringVector, long, CharSXPWrapper, VectorDataLibrary, ConditionProfile) */;
                                exclude_ = exclude;
                                // Dropping the entries and setting the exclude bit together ensure
                                // the cache is never rebuilt.
                                cache = null;
                                state = state & 0xfffffffe /* remove-active cached doStringVector(RStringVector, long, CharSXPWrapper, VectorDataLibrary, ConditionProfile) */;
                                state = state | 0b10 /* add-active uncached doStringVector(RStringVector, long, CharSXPWrapper, VectorDataLibrary, ConditionProfile) */;
                                state_ = state;
                                lock.unlock();
                                hasLock = false;
                                return doStringVector(vectorCast, positionCast, elementCast, dataLibrary__, uncachedIsAltrepProfile);
                            } finally {
                                encapsulating.set(prev);
                            }
                        }
                    }
                }
            }
            // Reached only for a triple other than RStringVector, Long and CharSXPWrapper; no
            // child nodes are reported.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, vector, position, element);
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
            // A single active bit with at most one cache entry is monomorphic; anything more is
            // polymorphic.
            if ((state & (state - 1)) == 0 /* is-single-active  */) {
                StringVector0Data s0_ = cache;
                if (s0_ == null || s0_.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    @GeneratedBy(SetStringEltNode.class)
    private static final class StringVector0Data extends Node {

        @Child StringVector0Data next;
        @Child VectorDataLibrary dataLibrary;
        @CompilationFinal ConditionProfile isAltrepProfile;

        StringVector0Data(StringVector0Data next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            // Lets the outer node adopt a library as a child of this entry through the protected
            // insert.
            return super.insert(accessor);
        }

    }

    @GeneratedBy(SetStringEltNode.class)
    private static final class Uncached extends SetStringEltNode {

        private Uncached() {
        }

        @TruffleBoundary
        @Override
        public Object executeObject(Object vector, Object position, Object element) {
            if (vector instanceof RStringVector) {
                RStringVector vectorCast = (RStringVector) vector;
                if (position instanceof Long) {
                    long positionCast = (long) position;
                    if (element instanceof CharSXPWrapper) {
                        CharSXPWrapper elementCast = (CharSXPWrapper) element;
                        // The library is looked up anew on every call, and
                        // ConditionProfile.getUncached() is used in place of a profiling instance.
                        return doStringVector(vectorCast, positionCast, elementCast, VECTOR_DATA_LIBRARY_.getUncached(vectorCast.getData()), ConditionProfile.getUncached());
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, vector, position, element);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            // The shared stateless instance is never adopted into a node tree.
            return false;
        }

    }

    public static SetStringEltNode create() {
        return new SetStringEltNodeGen();
    }

    public static SetStringEltNode getUncached() {
        return UNCACHED;
    }

}
