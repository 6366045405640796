/*
 * Reads a region of an RComplexVector into a caller-supplied buffer object. Each call goes to one
 * of two operations, picked by whether interop reports array elements on the buffer: doBufferArray
 * for array-like buffers and doGenericBuffer for all others. executeObject is the fast path: it
 * checks the state_ bits and walks the cached library chains, and any miss falls into
 * executeAndSpecialize. Under the node lock, executeAndSpecialize either prepends a cached entry,
 * up to DSLConfig.getGenericDataLibraryCacheSize() entries, or switches that operation to uncached
 * libraries for good by recording it in exclude_. The Uncached class serves callers that cannot
 * adopt nodes, and getCost derives its answer from the same state bits and chain lengths.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RComplexVector;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ComplexGetRegionNode.class)
public final class ComplexGetRegionNodeGen extends ComplexGetRegionNode {

    /**
     * Resolved once per class: create() yields libraries specialized to one receiver for the
     * cached chains, and getUncached() yields shared instances that dispatch on every call.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Active-specialization bits: 0b1 cached array chain, 0b10 uncached array path, 0b100 cached
     * generic chain, 0b1000 uncached generic path; zero means nothing has been specialized yet. It
     * is written only under the lock, after compiled code has been invalidated.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Bit 0b1 or 0b10 means the cached array or generic chain has been given up in favour of its
     * uncached path, so executeAndSpecialize never rebuilds that chain.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Head of a linked list of cached library pairs for array-like buffers; new entries are
     * prepended, so the newest is tried first.
     */
    @Node.Child private BufferArray0Data bufferArray0_cache;
    /**
     * Head of the matching list for buffers without array elements; each entry also carries a
     * wrapper interop library.
     */
    @Node.Child private GenericBuffer0Data genericBuffer0_cache;
    /**
     * Wrapper library for the uncached generic path; executeAndSpecialize sets it before it sets
     * bit 0b1000, so genericBuffer1Boundary never sees it unset once that bit is active.
     */
    @Node.Child private InteropLibrary genericBuffer1_bufferWrapperInterop_;

    private ComplexGetRegionNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object executeObject(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
        // The type checks on the vector and both Long arguments come before any specialization is
        // tried, so a call of any other shape always ends in executeAndSpecialize.
        int state = state_;
        if (state != 0 /* is-active */ && arg0Value instanceof RComplexVector) {
            RComplexVector arg0Value_ = (RComplexVector) arg0Value;
            if (arg1Value instanceof Long) {
                long arg1Value_ = (long) arg1Value;
                if (arg2Value instanceof Long) {
                    long arg2Value_ = (long) arg2Value;
                    // An entry matches only when its data library accepts the vector's data, its
                    // interop library accepts the buffer, and the buffer has array elements; the
                    // first match wins.
                    if ((state & 0b1) != 0 /* is-active doBufferArray(RComplexVector, long, long, Object, VectorDataLibrary, InteropLibrary) */) {
                        BufferArray0Data s1_ = bufferArray0_cache;
                        while (s1_ != null) {
                            if ((s1_.dataLibrary_.accepts(arg0Value_.getData())) && (s1_.bufferInterop_.accepts(arg3Value)) && (s1_.bufferInterop_.hasArrayElements(arg3Value))) {
                                return doBufferArray(arg0Value_, arg1Value_, arg2Value_, arg3Value, s1_.dataLibrary_, s1_.bufferInterop_);
                            }
                            s1_ = s1_.next_;
                        }
                    }
                    if ((state & 0b10) != 0 /* is-active doBufferArray(RComplexVector, long, long, Object, VectorDataLibrary, InteropLibrary) */) {
                        // This node is made the encapsulating node while uncached libraries run,
                        // so their calls have a node location; the finally block restores the
                        // previous one even if the call throws.
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();

                        Node prev_ = encapsulating_.set(this);

                        try {
                            InteropLibrary bufferArray1_bufferInterop__ = INTEROP_LIBRARY_.getUncached();
                            if (bufferArray1_bufferInterop__.hasArrayElements(arg3Value)) {
                                // The operation runs behind a TruffleBoundary, so uncached library
                                // dispatch is not inlined into compiled code.
                                return bufferArray1Boundary(state, arg0Value_, arg1Value_, arg2Value_, arg3Value);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }

                    }
                    if ((state & 0b100) != 0 /* is-active doGenericBuffer(RComplexVector, long, long, Object, VectorDataLibrary, InteropLibrary, InteropLibrary) */) {
                        GenericBuffer0Data s3_ = genericBuffer0_cache;
                        while (s3_ != null) {
                            // This test is the negation of the array-chain test on
                            // hasArrayElements, so a given buffer can match entries of only one of
                            // the two operations.
                            if ((s3_.dataLibrary_.accepts(arg0Value_.getData())) && (s3_.bufferInterop_.accepts(arg3Value)) && (!s3_.bufferInterop_.hasArrayElements(arg3Value))) {
                                return doGenericBuffer(arg0Value_, arg1Value_, arg2Value_, arg3Value, s3_.dataLibrary_, s3_.bufferInterop_, s3_.bufferWrapperInterop_);
                            }
                            s3_ = s3_.next_;
                        }
                    }
                    if ((state & 0b1000) != 0 /* is-active doGenericBuffer(RComplexVector, long, long, Object, VectorDataLibrary, InteropLibrary, InteropLibrary) */) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();

                        Node prev_ = encapsulating_.set(this);

                        try {
                            InteropLibrary genericBuffer1_bufferInterop__ = INTEROP_LIBRARY_.getUncached();
                            if (!genericBuffer1_bufferInterop__.hasArrayElements(arg3Value)) {
                                return genericBuffer1Boundary(state, arg0Value_, arg1Value_, arg2Value_, arg3Value);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }

                    }
                }
            }
        }
        // A miss means the cached state must change, so compiled code that assumed the old state
        // is discarded before specializing.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
    }

    /**
     * Fetches uncached vector-data and interop libraries and hands them to doBufferArray, for use
     * once the cached array chain has been excluded.
     */
    @CompilerDirectives.TruffleBoundary
    private Object bufferArray1Boundary(int state, RComplexVector arg0Value_, long arg1Value_, long arg2Value_, Object arg3Value) {
        VectorDataLibrary bufferArray1_dataLibrary__ = VECTOR_DATA_LIBRARY_.getUncached();
        InteropLibrary bufferArray1_bufferInterop__ = INTEROP_LIBRARY_.getUncached();
        return doBufferArray(arg0Value_, arg1Value_, arg2Value_, arg3Value, bufferArray1_dataLibrary__, bufferArray1_bufferInterop__);
    }

    /**
     * Like bufferArray1Boundary, but also passes the wrapper interop library stored on this node.
     */
    @CompilerDirectives.TruffleBoundary
    private Object genericBuffer1Boundary(int state, RComplexVector arg0Value_, long arg1Value_, long arg2Value_, Object arg3Value) {
        VectorDataLibrary genericBuffer1_dataLibrary__ = VECTOR_DATA_LIBRARY_.getUncached();
        InteropLibrary genericBuffer1_bufferInterop__ = INTEROP_LIBRARY_.getUncached();
        return doGenericBuffer(arg0Value_, arg1Value_, arg2Value_, arg3Value, genericBuffer1_dataLibrary__, genericBuffer1_bufferInterop__, genericBuffer1_bufferWrapperInterop_);
    }

    /**
     * Runs under the node lock and releases it before calling the chosen operation, so the
     * operation itself never runs while the lock is held. hasLock tells the finally block whether
     * an unlock is still owed.
     */
    private long executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            int exclude = exclude_;
            if (arg0Value instanceof RComplexVector) {
                RComplexVector arg0Value_ = (RComplexVector) arg0Value;
                if (arg1Value instanceof Long) {
                    long arg1Value_ = (long) arg1Value;
                    if (arg2Value instanceof Long) {
                        long arg2Value_ = (long) arg2Value;
                        if ((exclude & 0b1) == 0 /* is-not-exclude doBufferArray(RComplexVector, long, long, Object, VectorDataLibrary, InteropLibrary) */) {
                            // Counts the entries already walked, so the new entry can be checked
                            // against the cache limit.
                            int count1_ = 0;
                            BufferArray0Data s1_ = bufferArray0_cache;
                            if ((state & 0b1) != 0 /* is-active doBufferArray(RComplexVector, long, long, Object, VectorDataLibrary, InteropLibrary) */) {
                                while (s1_ != null) {
                                    if ((s1_.dataLibrary_.accepts(arg0Value_.getData())) && (s1_.bufferInterop_.accepts(arg3Value)) && (s1_.bufferInterop_.hasArrayElements(arg3Value))) {
                                        break;
                                    }
                                    s1_ = s1_.next_;
                                    count1_++;
                                }
                            }
                            // When no entry fits, a fresh interop library is made for this buffer.
                            // An entry is prepended only if the buffer has array elements and the
                            // chain is under the limit. Example: with a limit of 4 and four
                            // entries for other data types, count1_ is 4, nothing is added, and
                            // control moves to the uncached block.
                            if (s1_ == null) {
                                {
                                    InteropLibrary bufferInterop__ = super.insert((INTEROP_LIBRARY_.create(arg3Value)));
                                    if (bufferInterop__.hasArrayElements(arg3Value)) {
                                        if (count1_ < (DSLConfig.getGenericDataLibraryCacheSize())) {
                                            s1_ = super.insert(new BufferArray0Data(bufferArray0_cache));
                                            s1_.dataLibrary_ = s1_.insertAccessor(VECTOR_DATA_LIBRARY_.create(arg0Value_.getData()));
                                            s1_.bufferInterop_ = s1_.insertAccessor((bufferInterop__));
                                            bufferArray0_cache = s1_;
                                            state_ = state = state | 0b1 /* add-active doBufferArray(RComplexVector, long, long, Object, VectorDataLibrary, InteropLibrary) */;
                                        }
                                    }
                                }
                            }
                            if (s1_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return doBufferArray(arg0Value_, arg1Value_, arg2Value_, arg3Value, s1_.dataLibrary_, s1_.bufferInterop_);
                            }
                        }
                        {
                            // Reached when the cached chain is excluded or could not take an
                            // entry. For an array-like buffer it sets exclude bit 0b1, drops the
                            // chain, and replaces state bit 0b1 with 0b10, so later array calls
                            // always go uncached; a buffer without array elements falls through to
                            // the generic branches.
                            InteropLibrary bufferArray1_bufferInterop__ = null;
                            VectorDataLibrary bufferArray1_dataLibrary__ = null;
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                bufferArray1_bufferInterop__ = INTEROP_LIBRARY_.getUncached();
                                if (bufferArray1_bufferInterop__.hasArrayElements(arg3Value)) {
                                    bufferArray1_dataLibrary__ = VECTOR_DATA_LIBRARY_.getUncached();
                                    exclude_ = exclude = exclude | 0b1 /* add-exclude doBufferArray(RComplexVector, long, long, Object, VectorDataLibrary, InteropLibrary) */;
                                    bufferArray0_cache = null;
                                    // 0xfffffffe clears only bit 0b1 and keeps the generic bits
                                    // unchanged.
                                    state_ = state = state & 0xfffffffe /* remove-active doBufferArray(RComplexVector, long, long, Object, VectorDataLibrary, InteropLibrary) */
                                                    | 0b10 /* add-active doBufferArray(RComplexVector, long, long, Object, VectorDataLibrary, InteropLibrary) */;
                                    lock.unlock();
                                    hasLock = false;
                                    return doBufferArray(arg0Value_, arg1Value_, arg2Value_, arg3Value, bufferArray1_dataLibrary__, bufferArray1_bufferInterop__);
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                        // Same scheme as the array branches, with the array-elements test negated.
                        if ((exclude & 0b10) == 0 /* is-not-exclude doGenericBuffer(RComplexVector, long, long, Object, VectorDataLibrary, InteropLibrary, InteropLibrary) */) {
                            int count3_ = 0;
                            GenericBuffer0Data s3_ = genericBuffer0_cache;
                            if ((state & 0b100) != 0 /* is-active doGenericBuffer(RComplexVector, long, long, Object, VectorDataLibrary, InteropLibrary, InteropLibrary) */) {
                                while (s3_ != null) {
                                    if ((s3_.dataLibrary_.accepts(arg0Value_.getData())) && (s3_.bufferInterop_.accepts(arg3Value)) && (!s3_.bufferInterop_.hasArrayElements(arg3Value))) {
                                        break;
                                    }
                                    s3_ = s3_.next_;
                                    count3_++;
                                }
                            }
                            if (s3_ == null) {
                                {
                                    InteropLibrary bufferInterop__1 = super.insert((INTEROP_LIBRARY_.create(arg3Value)));
                                    if (!bufferInterop__1.hasArrayElements(arg3Value)) {
                                        if (count3_ < (DSLConfig.getGenericDataLibraryCacheSize())) {
                                            s3_ = super.insert(new GenericBuffer0Data(genericBuffer0_cache));
                                            s3_.dataLibrary_ = s3_.insertAccessor(VECTOR_DATA_LIBRARY_.create(arg0Value_.getData()));
                                            s3_.bufferInterop_ = s3_.insertAccessor((bufferInterop__1));
                                            // A dispatched wrapper library with a cache limit of
                                            // one is created per entry and is passed to
                                            // doGenericBuffer along with the entry's other
                                            // libraries.
                                            s3_.bufferWrapperInterop_ = s3_.insertAccessor((INTEROP_LIBRARY_.createDispatched(1)));
                                            genericBuffer0_cache = s3_;
                                            state_ = state = state | 0b100 /* add-active doGenericBuffer(RComplexVector, long, long, Object, VectorDataLibrary, InteropLibrary, InteropLibrary) */;
                                        }
                                    }
                                }
                            }
                            if (s3_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return doGenericBuffer(arg0Value_, arg1Value_, arg2Value_, arg3Value, s3_.dataLibrary_, s3_.bufferInterop_, s3_.bufferWrapperInterop_);
                            }
                        }
                        {
                            InteropLibrary genericBuffer1_bufferInterop__ = null;
                            VectorDataLibrary genericBuffer1_dataLibrary__ = null;
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                genericBuffer1_bufferInterop__ = INTEROP_LIBRARY_.getUncached();
                                if (!genericBuffer1_bufferInterop__.hasArrayElements(arg3Value)) {
                                    genericBuffer1_dataLibrary__ = VECTOR_DATA_LIBRARY_.getUncached();
                                    genericBuffer1_bufferWrapperInterop_ = super.insert((INTEROP_LIBRARY_.createDispatched(1)));
                                    exclude_ = exclude = exclude | 0b10 /* add-exclude doGenericBuffer(RComplexVector, long, long, Object, VectorDataLibrary, InteropLibrary, InteropLibrary) */;
                                    genericBuffer0_cache = null;
                                    // 0xfffffffb clears only bit 0b100 before bit 0b1000 is added.
                                    state_ = state = state & 0xfffffffb /* remove-active doGenericBuffer(RComplexVector, long, long, Object, VectorDataLibrary, InteropLibrary, InteropLibrary) */
                                                    | 0b1000 /* add-active doGenericBuffer(RComplexVector, long, long, Object, VectorDataLibrary, InteropLibrary, InteropLibrary) */;
                                    lock.unlock();
                                    hasLock = false;
                                    return doGenericBuffer(arg0Value_, arg1Value_, arg2Value_, arg3Value, genericBuffer1_dataLibrary__, genericBuffer1_bufferInterop__, genericBuffer1_bufferWrapperInterop_);
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                }
            }
            // Reached when the first argument is not an RComplexVector or either index is not a
            // Long, because the two hasArrayElements tests above cover both outcomes for the
            // buffer.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null}, arg0Value, arg1Value, arg2Value, arg3Value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports cost from the state bits: a single active bit with each chain holding at most one
     * entry is MONOMORPHIC. Example: state 0b101 gives 0b101 & 0b100 = 0b100, which is nonzero, so
     * POLYMORPHIC; state 0b1 with two chained entries is also POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & (state - 1)) == 0 /* is-single-active */) {
                BufferArray0Data s1_ = bufferArray0_cache;
                GenericBuffer0Data s3_ = genericBuffer0_cache;
                if ((s1_ == null || s1_.next_ == null)
                                && (s3_ == null || s3_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * One entry in the cached array chain; its libraries are child nodes, so they are adopted into
     * the tree under the entry. next_ points to the older entry.
     */
    @GeneratedBy(ComplexGetRegionNode.class)
    private static final class BufferArray0Data extends Node {

        @Node.Child BufferArray0Data next_;
        @Node.Child VectorDataLibrary dataLibrary_;
        @Node.Child InteropLibrary bufferInterop_;

        BufferArray0Data(BufferArray0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            // An entry reports no cost of its own; the owning node accounts for the chain in
            // getCost.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected insert, so the outer node can adopt libraries as children of
            // this entry rather than of itself.
            return super.insert(node);
        }

    }
    /**
     * Entry of the generic chain; it has the same layout as BufferArray0Data plus the wrapper
     * interop library that doGenericBuffer receives.
     */
    @GeneratedBy(ComplexGetRegionNode.class)
    private static final class GenericBuffer0Data extends Node {

        @Node.Child GenericBuffer0Data next_;
        @Node.Child VectorDataLibrary dataLibrary_;
        @Node.Child InteropLibrary bufferInterop_;
        @Node.Child InteropLibrary bufferWrapperInterop_;

        GenericBuffer0Data(GenericBuffer0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }

    /**
     * Returns a new cached node with state zero, so its first call always specializes.
     */
    public static ComplexGetRegionNode create() {
        return new ComplexGetRegionNodeGen();
    }

    /**
     * Decides every call anew with uncached libraries looked up for the actual vector data and
     * buffer, keeping no state between calls.
     */
    @GeneratedBy(ComplexGetRegionNode.class)
    private static final class Uncached extends ComplexGetRegionNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeObject(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
            if (arg0Value instanceof RComplexVector) {
                RComplexVector arg0Value_ = (RComplexVector) arg0Value;
                if (arg1Value instanceof Long) {
                    long arg1Value_ = (long) arg1Value;
                    if (arg2Value instanceof Long) {
                        long arg2Value_ = (long) arg2Value;
                        // The else-if re-tests the negated condition, so a call with the expected
                        // argument types always reaches one of the two operations.
                        if ((INTEROP_LIBRARY_.getUncached(arg3Value).hasArrayElements(arg3Value))) {
                            return doBufferArray(arg0Value_, arg1Value_, arg2Value_, arg3Value, VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.getData()), INTEROP_LIBRARY_.getUncached(arg3Value));
                        } else if ((!INTEROP_LIBRARY_.getUncached(arg3Value).hasArrayElements(arg3Value))) {
                            return doGenericBuffer(arg0Value_, arg1Value_, arg2Value_, arg3Value, VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.getData()), INTEROP_LIBRARY_.getUncached(arg3Value),
                                            INTEROP_LIBRARY_.getUncached());
                        }
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null}, arg0Value, arg1Value, arg2Value, arg3Value);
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

    /**
     * Returns the shared stateless instance defined below.
     */
    public static ComplexGetRegionNode getUncached() {
        return UNCACHED;
    }

    private static final Uncached UNCACHED = new Uncached();

}
