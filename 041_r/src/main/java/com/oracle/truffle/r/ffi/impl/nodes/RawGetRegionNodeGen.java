/*
 * Serves a region request on an RRawVector (vector, long index, long length) by passing a fourth
 * object to doBufferArray when interop reports it has array elements, and to doGenericBuffer when
 * it does not. executeObject is the fast path: it reads stateBits, walks the cached library chains
 * and calls the matching method, and on any miss it deoptimizes into executeAndSpecialize.
 * executeAndSpecialize runs under the node lock and either adds a cached entry or, once a chain is
 * full, switches that case to uncached libraries for good. stateBits, excludeBits and the two
 * chains are shared by both methods, and only executeAndSpecialize writes them.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RRawVector;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;

import java.util.concurrent.locks.Lock;

/**
 * Specializing node with two cases, array-like buffer and generic buffer, each with a cached mode
 * and an uncached mode; the instance is built only through create(), or the shared Uncached
 * singleton is used.
 */
@GeneratedBy(RawGetRegionNode.class)
@SuppressWarnings({"unused", "cast", "unchecked", "unused", "cast", "unchecked", "rawtypes", "hiding", "static-method", "static-method", "hiding", "static-method", "hiding"})
public final class RawGetRegionNodeGen extends RawGetRegionNode {

    // Bit 0b1 marks cached buffer-array entries active, 0b10 uncached buffer-array, 0b100 cached
    // generic-buffer, 0b1000 uncached generic-buffer; zero means nothing has run yet.
    @CompilationFinal private volatile int stateBits;
    // Bit 0b1 bars new cached buffer-array entries and 0b10 bars new cached generic-buffer
    // entries; bits are only ever added.
    @CompilationFinal private volatile int excludeBits;

    // Head of a linked chain of library pairs for the array case; new entries go on the front, so
    // the newest entry is checked first.
    @Child private BufferArrayData bufferArrayCache;
    // Head of the chain for the generic case; each entry also holds its own wrapper interop
    // library.
    @Child private GenericBufferData genericBufferCache;
    // Wrapper interop library used by the uncached generic case; it is set only when that mode is
    // entered, before any call that reads it.
    @Child private InteropLibrary genericBufferWrapperInterop;

    // Shared instance returned by getUncached(), which resolves libraries on every call instead of
    // caching them.
    private static final Uncached UNCACHED = new Uncached();

    // Factories resolved once per class; create() makes a library specialized to one receiver,
    // getUncached() a generic one.
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    private RawGetRegionNodeGen() {
    }

    // The loops over the cache chains are unrolled in compiled code, which stays bounded because
    // executeAndSpecialize caps each chain at the configured cache size.
    @ExplodeLoop
    @Override
    public Object executeObject(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
        int state_0 = stateBits;
        if (state_0 != 0 /* is-active */) {
            // Only an RRawVector with two Long arguments can match a case; anything else falls
            // through to executeAndSpecialize, which throws for it.
            if ((arg0Value instanceof RRawVector) && (arg1Value instanceof Long) && (arg2Value instanceof Long)) {
                RRawVector arg0Value_ = (RRawVector) arg0Value;
                long indexValue = (long) arg1Value;
                long length = (long) arg2Value;
                if ((state_0 & 0b1) != 0 /* is-active doBufferArray(RRawVector, long, long, Object, VectorDataLibrary, InteropLibrary) */) {
                    for (BufferArrayData s0_ = bufferArrayCache; s0_ != null; s0_ = s0_.next) {
                        // An entry matches only if both its vector-data library accepts the
                        // vector's data and its interop library accepts the buffer object.
                        if ((s0_.dataLibrary.accepts(arg0Value_.getData())) && (s0_.bufferInterop.accepts(arg3Value))) {
                            if (s0_.bufferInterop.hasArrayElements(arg3Value)) {
                                return doBufferArray(arg0Value_, indexValue, length, arg3Value, s0_.dataLibrary, s0_.bufferInterop);
                            }
                        }
                    }
                }
                // Uncached array mode: libraries are fetched fresh, so any vector and buffer pass
                // the accepts step and only the hasArrayElements check decides.
                if ((state_0 & 0b10) != 0 /* is-active doBufferArray(RRawVector, long, long, Object, VectorDataLibrary, InteropLibrary) */) {
                    // Uncached libraries have no parent node, so this node is made the current
                    // encapsulating node for the duration of the call.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        {
                            InteropLibrary bufferInterop__ = (INTEROP_LIBRARY_.getUncached());
                            if (bufferInterop__.hasArrayElements(arg3Value)) {
                                // The call goes through a boundary method so compiled code does
                                // not inline the uncached library dispatch.
                                return bufferArrayBoundary(state_0, arg0Value_, indexValue, length, arg3Value);
                            }
                        }
                    } finally {
                        // Restored in finally so the previous encapsulating node returns even if
                        // the call throws.
                        encapsulating_.set(prev_);
                    }
                }
                // Same chain walk as the array case, but taken only when the buffer reports no
                // array elements.
                if ((state_0 & 0b100) != 0 /* is-active doGenericBuffer(RRawVector, long, long, Object, VectorDataLibrary, InteropLibrary, InteropLibrary) */) {
                    for (GenericBufferData s1_ = genericBufferCache; s1_ != null; s1_ = s1_.next) {
                        if ((s1_.dataLibrary.accepts(arg0Value_.getData())) && (s1_.bufferInterop.accepts(arg3Value))) {
                            if (!s1_.bufferInterop.hasArrayElements(arg3Value)) {
                                return doGenericBuffer(arg0Value_, indexValue, length, arg3Value, s1_.dataLibrary, s1_.bufferInterop, s1_.bufferWrapperInterop);
                            }
                        }
                    }
                }
                // Uncached generic mode, mirroring the uncached array block above.
                if ((state_0 & 0b1000) != 0 /* is-active doGenericBuffer(RRawVector, long, long, Object, VectorDataLibrary, InteropLibrary, InteropLibrary) */) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        {
                            InteropLibrary bufferInterop__ = (INTEROP_LIBRARY_.getUncached());
                            if (!bufferInterop__.hasArrayElements(arg3Value)) {
                                return genericBufferBoundary(state_0, arg0Value_, indexValue, length, arg3Value);
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
        }
        // No active case matched, so compiled code is invalidated before the node state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
    }

    // Fetches uncached vector-data and interop libraries and runs the array case with them; the
    // state argument is not read.
    @TruffleBoundary
    private Object bufferArrayBoundary(int state_0, RRawVector arg0Value_, long indexValue, long length, Object arg3Value) {
        VectorDataLibrary dataLibrary__ = (VECTOR_DATA_LIBRARY_.getUncached());
        InteropLibrary bufferInterop__ = (INTEROP_LIBRARY_.getUncached());
        return doBufferArray(arg0Value_, indexValue, length, arg3Value, dataLibrary__, bufferInterop__);
    }

    // Same as bufferArrayBoundary for the generic case, passing the node's
    // genericBufferWrapperInterop field set when uncached generic mode was entered.
    @TruffleBoundary
    private Object genericBufferBoundary(int state_0, RRawVector arg0Value_, long indexValue, long length, Object arg3Value) {
        VectorDataLibrary dataLibrary__ = (VECTOR_DATA_LIBRARY_.getUncached());
        InteropLibrary bufferInterop__ = (INTEROP_LIBRARY_.getUncached());
        return doGenericBuffer(arg0Value_, indexValue, length, arg3Value, dataLibrary__, bufferInterop__, genericBufferWrapperInterop);
    }

    // Chooses a case for these arguments, records it in the state and cache fields, and runs it;
    // cases are tried in order cached array, uncached array, cached generic, uncached generic.
    private long executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        // Holding the node lock keeps concurrent specializations from corrupting the chains or
        // state bits.
        lock.lock();
        try {
            int state_0 = stateBits;
            int exclude = excludeBits;
            if (arg0Value instanceof RRawVector) {
                RRawVector arg0Value_ = (RRawVector) arg0Value;
                if (arg1Value instanceof Long) {
                    long indexValue = (long) arg1Value;
                    if (arg2Value instanceof Long) {
                        long length = (long) arg2Value;
                        // Cached array entries are considered only until the array case has gone
                        // uncached.
                        if ((exclude & 0b1) == 0 /* is-not-exclude doBufferArray(RRawVector, long, long, Object, VectorDataLibrary, InteropLibrary) */) {
                            int bufferArray_cacheCount = 0;
                            BufferArrayData s0_ = bufferArrayCache;
                            if ((state_0 & 0b1) != 0 /* is-active doBufferArray(RRawVector, long, long, Object, VectorDataLibrary, InteropLibrary) */) {
                                // cacheCount counts the entries skipped, so when no entry matches
                                // it equals the chain length.
                                while (s0_ != null) {
                                    if ((s0_.dataLibrary.accepts(arg0Value_.getData())) && (s0_.bufferInterop.accepts(arg3Value)) && (s0_.bufferInterop.hasArrayElements(arg3Value))) {
                                        break;
                                    }
                                    s0_ = s0_.next;
                                    bufferArray_cacheCount++;
                                }
                            }
                            // No entry matched, so a new interop library is created for this
                            // buffer and adopted as a child before the array test.
                            if (s0_ == null) {
                                InteropLibrary bufferInterop__ = super.insert((INTEROP_LIBRARY_).create(arg3Value));
                                if (bufferInterop__.hasArrayElements(arg3Value)) {
                                    // For example, with a limit of 3 and 3 entries already
                                    // present, the count is 3 and no entry is added, which leads
                                    // to the uncached block below.
                                    if (bufferArray_cacheCount < (DSLConfig.getGenericDataLibraryCacheSize())) {
                                        // The new entry links to the old head and then becomes the
                                        // head.
                                        s0_ = super.insert(new BufferArrayData(bufferArrayCache));
                                        s0_.dataLibrary = s0_.insertAccessor((VECTOR_DATA_LIBRARY_).create(arg0Value_.getData()));
                                        s0_.bufferInterop = s0_.insertAccessor((bufferInterop__));
                                        bufferArrayCache = s0_;
                                        stateBits = state_0 |= 0b1 /* add-active doBufferArray(RRawVector, long, long, Object, VectorDataLibrary, InteropLibrary) */;
                                    }
                                }
                            }
                            // The lock is released before running the case, and hasLock stops the
                            // finally block from unlocking a second time.
                            if (s0_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return doBufferArray(arg0Value_, indexValue, length, arg3Value, s0_.dataLibrary, s0_.bufferInterop);
                            }
                        }
                        {
                            // Reached when the cache is full or excluded; if the buffer has array
                            // elements the node moves to uncached array mode for all later calls.
                            InteropLibrary bufferInterop__ = null;
                            VectorDataLibrary dataLibrary__ = null;
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                bufferInterop__ = (INTEROP_LIBRARY_.getUncached());
                                if (bufferInterop__.hasArrayElements(arg3Value)) {
                                    dataLibrary__ = (VECTOR_DATA_LIBRARY_.getUncached());
                                    excludeBits = exclude |= 0b1 /* add-exclude doBufferArray(RRawVector, long, long, Object, VectorDataLibrary, InteropLibrary) */;
                                    this.bufferArrayCache = null;
                                    // Clearing bit 0 with 0xfffffffe and adding 0b10 turns a state
                                    // of 0b101 into 0b110, so the fast path skips the dropped
                                    // chain.
                                    state_0 = state_0 & 0xfffffffe /* remove-active doBufferArray(RRawVector, long, long, Object, VectorDataLibrary, InteropLibrary) */;
                                    state_0 = state_0 | 0b10 /* add-active doBufferArray(RRawVector, long, long, Object, VectorDataLibrary, InteropLibrary) */;
                                    stateBits = state_0;
                                    lock.unlock();
                                    hasLock = false;
                                    return doBufferArray(arg0Value_, indexValue, length, arg3Value, dataLibrary__, bufferInterop__);
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                        // Generic case, mirroring the array steps above but requiring
                        // hasArrayElements to be false.
                        if ((exclude & 0b10) == 0 /* is-not-exclude doGenericBuffer(RRawVector, long, long, Object, VectorDataLibrary, InteropLibrary, InteropLibrary) */) {
                            int genericBuffer_cacheCount = 0;
                            GenericBufferData s1_ = genericBufferCache;
                            if ((state_0 & 0b100) != 0 /* is-active doGenericBuffer(RRawVector, long, long, Object, VectorDataLibrary, InteropLibrary, InteropLibrary) */) {
                                while (s1_ != null) {
                                    if ((s1_.dataLibrary.accepts(arg0Value_.getData())) && (s1_.bufferInterop.accepts(arg3Value)) && (!s1_.bufferInterop.hasArrayElements(arg3Value))) {
                                        break;
                                    }
                                    s1_ = s1_.next;
                                    genericBuffer_cacheCount++;
                                }
                            }
                            if (s1_ == null) {
                                InteropLibrary bufferInterop__ = super.insert((INTEROP_LIBRARY_).create(arg3Value));
                                if (!bufferInterop__.hasArrayElements(arg3Value)) {
                                    if (genericBuffer_cacheCount < (DSLConfig.getGenericDataLibraryCacheSize())) {
                                        s1_ = super.insert(new GenericBufferData(genericBufferCache));
                                        s1_.dataLibrary = s1_.insertAccessor((VECTOR_DATA_LIBRARY_).create(arg0Value_.getData()));
                                        s1_.bufferInterop = s1_.insertAccessor((bufferInterop__));
                                        // Each cached generic entry gets its own dispatched
                                        // interop library with a limit of 1.
                                        s1_.bufferWrapperInterop = s1_.insertAccessor((INTEROP_LIBRARY_.createDispatched(1)));
                                        genericBufferCache = s1_;
                                        stateBits = state_0 |= 0b100 /* add-active doGenericBuffer(RRawVector, long, long, Object, VectorDataLibrary, InteropLibrary, InteropLibrary) */;
                                    }
                                }
                            }
                            if (s1_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return doGenericBuffer(arg0Value_, indexValue, length, arg3Value, s1_.dataLibrary, s1_.bufferInterop, s1_.bufferWrapperInterop);
                            }
                        }
                        {
                            InteropLibrary bufferInterop__ = null;
                            VectorDataLibrary dataLibrary__ = null;
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                bufferInterop__ = (INTEROP_LIBRARY_.getUncached());
                                if (!bufferInterop__.hasArrayElements(arg3Value)) {
                                    dataLibrary__ = (VECTOR_DATA_LIBRARY_.getUncached());
                                    // Set before the state is published so that
                                    // genericBufferBoundary finds the field filled.
                                    this.genericBufferWrapperInterop = super.insert((INTEROP_LIBRARY_.createDispatched(1)));
                                    // Array-mode exclusion and chain are untouched here; only the
                                    // generic case is switched to uncached.
                                    excludeBits = exclude |= 0b10 /* add-exclude doGenericBuffer(RRawVector, long, long, Object, VectorDataLibrary, InteropLibrary, InteropLibrary) */;
                                    this.genericBufferCache = null;
                                    state_0 = state_0 & 0xfffffffb /* remove-active doGenericBuffer(RRawVector, long, long, Object, VectorDataLibrary, InteropLibrary, InteropLibrary) */;
                                    state_0 = state_0 | 0b1000 /* add-active doGenericBuffer(RRawVector, long, long, Object, VectorDataLibrary, InteropLibrary, InteropLibrary) */;
                                    stateBits = state_0;
                                    lock.unlock();
                                    hasLock = false;
                                    return doGenericBuffer(arg0Value_, indexValue, length, arg3Value, dataLibrary__, bufferInterop__, genericBufferWrapperInterop);
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                }
            }
            // The two hasArrayElements branches are complements, so this is reached when the first
            // three arguments are not an RRawVector and two Longs.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null}, arg0Value, arg1Value, arg2Value, arg3Value);
        } finally {
            // Unlocks only on paths that have not already released the lock, such as the exception
            // above.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    // Reports how specialized the node is: uninitialized with no bits, monomorphic with one active
    // bit and chains of at most one entry, polymorphic otherwise.
    @Override
    public NodeCost getCost() {
        int sBits = stateBits;
        if (sBits == 0) {
            return NodeCost.UNINITIALIZED;
        }
        // x & (x - 1) clears the lowest set bit, so the result is zero only for one bit: 0b100 &
        // 0b011 is 0, while 0b110 & 0b101 is 0b100.
        if ((sBits & (sBits - 1)) == 0) {
            BufferArrayData b0_ = bufferArrayCache;
            GenericBufferData b1_ = genericBufferCache;
            if ((b0_ == null || b0_.next == null) && (b1_ == null || b1_.next == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    // Each call returns a fresh node with empty state, which then specializes on its own inputs.
    public static RawGetRegionNode create() {
        return new RawGetRegionNodeGen();
    }

    // Returns the shared singleton; it is not adoptable, so it is never inserted into a tree.
    public static RawGetRegionNode getUncached() {
        return UNCACHED;
    }

    // One cache entry for the array case: a vector-data library and an interop library, each fixed
    // to the receivers they accepted at creation.
    @GeneratedBy(RawGetRegionNode.class)
    private static final class BufferArrayData extends Node {

        @Child BufferArrayData next;
        @Child VectorDataLibrary dataLibrary;
        @Child InteropLibrary bufferInterop;

        BufferArrayData(BufferArrayData next) {
            this.next = next;
        }

        @Override
        @SuppressWarnings("unchecked")
        public NodeCost getCost() {
            // The entry is only a holder, so it adds no cost of its own.
            return NodeCost.NONE;
        }

        /**
         * Exposes the protected insert to the enclosing node so library children are adopted under
         * this entry.
         */
        @SuppressWarnings({"unchecked"})
        <T extends Node> T insertAccessor(T node) {
            return (T) super.insert(node);
        }

    }
    // One cache entry for the generic case, adding a dispatched interop library for the buffer
    // wrapper to the array entry's two libraries.
    @GeneratedBy(RawGetRegionNode.class)
    private static final class GenericBufferData extends Node {

        @Child GenericBufferData next;
        @Child VectorDataLibrary dataLibrary;
        @Child InteropLibrary bufferInterop;
        @Child InteropLibrary bufferWrapperInterop;

        GenericBufferData(GenericBufferData next) {
            this.next = next;
        }

        @Override
        @SuppressWarnings("unchecked")
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings({"unchecked"})
        <T extends Node> T insertAccessor(T node) {
            return (T) super.insert(node);
        }

    }
    // Variant with no state: on each call it resolves uncached libraries for the actual values and
    // picks the case again.
    @GeneratedBy(RawGetRegionNode.class)
    private static final class Uncached extends RawGetRegionNode {
        @Override
        @TruffleBoundary
        public Object executeObject(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
            if ((arg0Value instanceof RRawVector) && (arg1Value instanceof Long) && (arg2Value instanceof Long)) {
                RRawVector arg0Value_ = (RRawVector) arg0Value;
                long indexValue = (long) arg1Value;
                long length = (long) arg2Value;
                // Array-like buffers go to doBufferArray with libraries fetched for this vector's
                // data and this buffer.
                if ((((INTEROP_LIBRARY_.getUncached(arg3Value))).hasArrayElements(arg3Value))) {
                    return doBufferArray(arg0Value_, indexValue, length, arg3Value, (VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.getData())), (INTEROP_LIBRARY_.getUncached(arg3Value)));
                }
                // The wrapper library passed here is the generic uncached interop library, not one
                // fetched for a specific receiver.
                if (!((INTEROP_LIBRARY_.getUncached(arg3Value)).hasArrayElements(arg3Value))) {
                    return doGenericBuffer(arg0Value_, indexValue, length, arg3Value, (VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.getData())), (INTEROP_LIBRARY_.getUncached(arg3Value)), (INTEROP_LIBRARY_.getUncached()));
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null}, arg0Value, arg1Value, arg2Value, arg3Value);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        /**
         * Not adoptable, so the single shared instance never gets a parent and can be used from
         * any tree.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }

    }

}
