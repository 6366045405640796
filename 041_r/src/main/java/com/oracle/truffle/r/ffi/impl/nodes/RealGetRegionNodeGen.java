/*
 * Routes a call with a double vector, a start, a length and a buffer to one of two routines:
 * doBufferArray when the buffer's interop library reports array elements, doGenericBuffer when it
 * does not. executeObject is the lock-free fast path: it reads specializationState and tries the
 * enabled variants in a fixed order, cached lists first and then the uncached fallbacks. Any miss
 * drops to the interpreter and executeAndSpecialize. That method, under the node lock, walks or
 * grows the per-path caches, or once a cache is full clears it and switches that path to uncached
 * libraries. The Uncached subclass makes the same choice while storing no state.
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
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;

import java.util.concurrent.locks.Lock;

// Checkstyle: stop
// @formatter:off
@GeneratedBy(RealGetRegionNode.class)
public final class RealGetRegionNodeGen extends RealGetRegionNode {

    /**
     * Shared instance returned by getUncached; it keeps no per-value libraries, so one object can
     * serve every caller.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Head of a linked list of cached library pairs for buffers with array elements; new entries
     * are pushed at the front, and the list is set to null once the array path goes uncached.
     */
    @Child private BufferArrayData bufferArrayCache;
    /**
     * Head of the list for buffers without array elements, grown, capped and dropped the same way
     * as bufferArrayCache.
     */
    @Child private GenericBufferData genericBufferCache;
    /**
     * Wrapper library used only by the uncached generic path; it is assigned before bit 0b1000 is
     * set, and that bit is the only way genericBuffer1Boundary gets called from the fast path.
     */
    @Child private InteropLibrary genericBufferWrapperInterop;

    /**
     * Cached paths given up for good: 0b1 for the cached array path, 0b10 for the cached generic
     * path; once a bit is set, executeAndSpecialize skips that cache and never rebuilds it.
     */
    @CompilationFinal private volatile int exclusionState;

    /**
     * Enabled paths: 0b1 cached array, 0b10 uncached array, 0b100 cached generic, 0b1000 uncached
     * generic; zero means no call has been specialized yet.
     */
    @CompilationFinal private volatile int specializationState;

    /**
     * Resolved once per class and used both to create per-value cached libraries and to fetch
     * uncached ones.
     */
    private static final LibraryFactory<InteropLibrary> interopLibraryFactory = LibraryFactory.resolve(InteropLibrary.class);
    private static final LibraryFactory<VectorDataLibrary> vectorDataLibraryFactory = LibraryFactory.resolve(VectorDataLibrary.class);

    private RealGetRegionNodeGen() {
    }

    /**
     * Takes no lock; it only reads the state and the cached lists. The arguments must be an
     * RDoubleVector and two Longs, while the buffer may be anything. A cached entry is used only
     * if its libraries accept both the vector's data and the buffer and its array test matches the
     * path; otherwise the next entry, then the next path, is tried.
     */
    @Override
    @ExplodeLoop
    public Object executeObject(Object vectorValue, Object startValue, Object lengthValue, Object bufferValue) {
        int state = specializationState;
        // The state != 0 test sends an uninitialized node straight to specialization without any
        // type checks.
        if (state != 0 /* is-active execute(RDoubleVector, long, long, Object) */ && vectorValue instanceof RDoubleVector) {
            RDoubleVector vector = (RDoubleVector) vectorValue;
            if (startValue instanceof Long) {
                long start = (long) startValue;
                if (lengthValue instanceof Long) {
                    long length = (long) lengthValue;
                    if ((state & 0b1) != 0 /* is-active doBufferArray(RDoubleVector, long, long, Object, VectorDataLibrary, InteropLibrary) */) {
                        for (BufferArrayData s1_ = bufferArrayCache; s1_ != null; s1_ = s1_.next) {
                            if ((s1_.dataLibrary.accepts(vector.getData())) && s1_.bufferInterop.accepts(bufferValue) && s1_.bufferInterop.hasArrayElements(bufferValue)) {
                                return doBufferArray(vector, start, length, bufferValue, s1_.dataLibrary, s1_.bufferInterop);
                            }
                        }
                    }
                    if ((state & 0b10) != 0 /* is-active execute(RDoubleVector, long, long, Object) */) {
                        // While the uncached library runs, this node is set as the current
                        // encapsulating node, and the previous one is restored in finally even if
                        // the call throws.
                        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                        Node prev = encapsulating.set(this);
                        try {
                            // Only the array test runs here; fetching the uncached libraries and
                            // the routine call happen inside the boundary method, outside compiled
                            // code.
                            InteropLibrary bufferArrayInterop_ = (InteropLibrary) interopLibraryFactory.getUncached();
                            if (bufferArrayInterop_.hasArrayElements(bufferValue)) {
                                return bufferArray1Boundary(state, vector, start, length, bufferValue);
                            }
                        } finally {
                            encapsulating.set(prev);
                        }
                    }
                    // Mirrors the cached array loop, but an entry matches only when the buffer has
                    // no array elements.
                    if ((state & 0b100) != 0 /* is-active doGenericBuffer(RDoubleVector, long, long, Object, VectorDataLibrary, InteropLibrary, InteropLibrary) */) {
                        for (GenericBufferData s3_ = genericBufferCache; s3_ != null; s3_ = s3_.next) {
                            if ((s3_.dataLibrary.accepts(vector.getData())) && s3_.bufferInterop.accepts(bufferValue) && !s3_.bufferInterop.hasArrayElements(bufferValue)) {
                                return doGenericBuffer(vector, start, length, bufferValue, s3_.dataLibrary, s3_.bufferInterop, s3_.bufferWrapperInterop);
                            }
                        }
                    }
                    if ((state & 0b1000) != 0 /* is-active execute(RDoubleVector, long, long, Object) */) {
                        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                        Node prev = encapsulating.set(this);
                        try {
                            InteropLibrary genericBufferInterop_ = (InteropLibrary) interopLibraryFactory.getUncached();
                            if (!genericBufferInterop_.hasArrayElements(bufferValue)) {
                                return genericBuffer1Boundary(state, vector, start, length, bufferValue);
                            }
                        } finally {
                            encapsulating.set(prev);
                        }
                    }
                }
            }
        }
        // No enabled path matched, so compiled code that relied on the current state is discarded
        // before the state can change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(vectorValue, startValue, lengthValue, bufferValue);
    }

    /**
     * Behind a boundary so the uncached library lookups and the call they feed stay out of
     * compiled callers; the state argument is not read.
     */
    @TruffleBoundary
    private Object bufferArray1Boundary(int state, RDoubleVector vector, long start, long length, Object bufferValue) {
        VectorDataLibrary uncachedDataLibrary_ = (VectorDataLibrary) vectorDataLibraryFactory.getUncached();
        InteropLibrary uncachedBufferInterop_ = (InteropLibrary) interopLibraryFactory.getUncached();
        return doBufferArray(vector, start, length, bufferValue, uncachedDataLibrary_, uncachedBufferInterop_);
    }

    /**
     * Like bufferArray1Boundary, but it also passes the genericBufferWrapperInterop field, which
     * executeAndSpecialize fills in before it enables this path.
     */
    @TruffleBoundary
    private Object genericBuffer1Boundary(int state, RDoubleVector vector, long start, long length, Object bufferValue) {
        VectorDataLibrary uncachedDataLibrary_ = (VectorDataLibrary) vectorDataLibraryFactory.getUncached();
        InteropLibrary uncachedBufferInterop_ = (InteropLibrary) interopLibraryFactory.getUncached();
        return doGenericBuffer(vector, start, length, bufferValue, uncachedDataLibrary_, uncachedBufferInterop_, genericBufferWrapperInterop);
    }

    /**
     * Holds the node lock while reading and changing state and caches, then releases it before
     * calling the chosen routine, so the routine never runs under the lock; hasLock tells the
     * finally block whether an unlock is still owed. The result comes back as a long, which
     * executeObject returns boxed.
     */
    private long executeAndSpecialize(Object vectorValue, Object startValue, Object lengthValue, Object bufferValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = specializationState;
            int exclude = exclusionState;
            if (vectorValue instanceof RDoubleVector) {
                RDoubleVector vector = (RDoubleVector) vectorValue;
                if (startValue instanceof Long) {
                    long start = (long) startValue;
                    if (lengthValue instanceof Long) {
                        long length = (long) lengthValue;
                        if ((exclude & 0b1) == 0 /* is-not-excluded doBufferArray(RDoubleVector, long, long, Object, VectorDataLibrary, InteropLibrary) */) {
                            // Counts the entries walked; when none matches it ends equal to the
                            // list length, which is compared against the cache limit below.
                            int bufferArrayCacheDepth_ = 0;
                            BufferArrayData s1_ = bufferArrayCache;
                            if ((state & 0b1) != 0 /* is-active doBufferArray(RDoubleVector, long, long, Object, VectorDataLibrary, InteropLibrary) */) {
                                while (s1_ != null) {
                                    if ((s1_.dataLibrary.accepts(vector.getData())) && s1_.bufferInterop.accepts(bufferValue) && s1_.bufferInterop.hasArrayElements(bufferValue)) {
                                        break;
                                    }
                                    s1_ = s1_.next;
                                    bufferArrayCacheDepth_++;
                                }
                            }
                            // No matching entry: a buffer interop library is created for this
                            // buffer to test it and, if an entry is added, to be stored in it.
                            if (s1_ == null) {
                                {
                                    InteropLibrary bufferInterop__ = (InteropLibrary) super.insert((InteropLibrary) interopLibraryFactory.create(bufferValue));
                                    // An entry is added only for an array buffer and only while
                                    // the list is shorter than
                                    // DSLConfig.getGenericDataLibraryCacheSize(). With a limit of
                                    // 2 and two entries that both reject a new buffer, depth is 2,
                                    // nothing is added, s1_ stays null and the uncached branch
                                    // below takes over.
                                    if (bufferInterop__.hasArrayElements(bufferValue) && bufferArrayCacheDepth_ < (DSLConfig.getGenericDataLibraryCacheSize())) {
                                        // The new entry links to the old head and replaces it, so
                                        // the newest pair is tried first on later calls.
                                        s1_ = super.insert(new BufferArrayData(bufferArrayCache));
                                        s1_.dataLibrary = s1_.insertAccessor((VectorDataLibrary) vectorDataLibraryFactory.create(vector.getData()));
                                        s1_.bufferInterop = s1_.insertAccessor(bufferInterop__);
                                        bufferArrayCache = s1_;
                                        // Bit 0b1 is set only after the entry is filled in and
                                        // linked, so the fast path never sees an empty entry.
                                        specializationState = state = state | 0b1 /* add-active doBufferArray(RDoubleVector, long, long, Object, VectorDataLibrary, InteropLibrary) */;
                                    }
                                }
                            }
                            // s1_ is null here when the buffer has no array elements, or when the
                            // list is full.
                            if (s1_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return doBufferArray(vector, start, length, bufferValue, s1_.dataLibrary, s1_.bufferInterop);
                            }
                        }
                        InteropLibrary bufferArrayInterop__ = null;
                        VectorDataLibrary uncachedDataLibrary_ = null;
                        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                        Node prev = encapsulating.set(this);
                        try {
                            bufferArrayInterop__ = (InteropLibrary) interopLibraryFactory.getUncached();
                            // Reached for an array buffer only when the cached array path is
                            // excluded or full; from then on every array buffer takes the uncached
                            // path.
                            if (bufferArrayInterop__.hasArrayElements(bufferValue)) {
                                uncachedDataLibrary_ = (VectorDataLibrary) vectorDataLibraryFactory.getUncached();
                                // The exclusion bit is set and the list dropped, so no later
                                // specialization refills the cache.
                                exclusionState = exclude = exclude | 0b1 /* add-excluded doBufferArray(RDoubleVector, long, long, Object, VectorDataLibrary, InteropLibrary) */;
                                bufferArrayCache = null;
                                // The mask clears bit 0b1 and the OR adds 0b10; for example state
                                // 0b101 becomes 0b110, leaving any generic bits as they were.
                                specializationState = state = (state & 0b11111111111111111111111111111110 /* remove-active doBufferArray(RDoubleVector, long, long, Object, VectorDataLibrary, InteropLibrary) */) | 0b10 /* add-active execute(RDoubleVector, long, long, Object) */;
                                lock.unlock();
                                hasLock = false;
                                return doBufferArray(vector, start, length, bufferValue, uncachedDataLibrary_, bufferArrayInterop__);
                            }
                        } finally {
                            encapsulating.set(prev);
                        }
                        // Non-array buffers: the same lookup-or-grow steps as the array cache,
                        // with a separate list and the same size limit.
                        if ((exclude & 0b10) == 0 /* is-not-excluded doGenericBuffer(RDoubleVector, long, long, Object, VectorDataLibrary, InteropLibrary, InteropLibrary) */) {
                            int genericBufferCacheDepth_ = 0;
                            GenericBufferData s3_ = genericBufferCache;
                            if ((state & 0b100) != 0 /* is-active doGenericBuffer(RDoubleVector, long, long, Object, VectorDataLibrary, InteropLibrary, InteropLibrary) */) {
                                while (s3_ != null) {
                                    if ((s3_.dataLibrary.accepts(vector.getData())) && s3_.bufferInterop.accepts(bufferValue) && !s3_.bufferInterop.hasArrayElements(bufferValue)) {
                                        break;
                                    }
                                    s3_ = s3_.next;
                                    genericBufferCacheDepth_++;
                                }
                            }
                            if (s3_ == null) {
                                {
                                    InteropLibrary genericBufferInterop__ = (InteropLibrary) super.insert((InteropLibrary) interopLibraryFactory.create(bufferValue));
                                    if (!genericBufferInterop__.hasArrayElements(bufferValue) && genericBufferCacheDepth_ < (DSLConfig.getGenericDataLibraryCacheSize())) {
                                        s3_ = super.insert(new GenericBufferData(genericBufferCache));
                                        s3_.dataLibrary = s3_.insertAccessor((VectorDataLibrary) vectorDataLibraryFactory.create(vector.getData()));
                                        s3_.bufferInterop = s3_.insertAccessor(genericBufferInterop__);
                                        // Each cached generic entry also gets its own dispatched
                                        // interop library, with a limit of one, for the wrapper
                                        // argument.
                                        s3_.bufferWrapperInterop = s3_.insertAccessor((InteropLibrary) interopLibraryFactory.createDispatched(1));
                                        genericBufferCache = s3_;
                                        specializationState = state = state | 0b100 /* add-active doGenericBuffer(RDoubleVector, long, long, Object, VectorDataLibrary, InteropLibrary, InteropLibrary) */;
                                    }
                                }
                            }
                            if (s3_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return doGenericBuffer(vector, start, length, bufferValue, s3_.dataLibrary, s3_.bufferInterop, s3_.bufferWrapperInterop);
                            }
                        }
                        InteropLibrary genericBufferInterop__ = null;
                        VectorDataLibrary genericUncachedDataLibrary_ = null;
                        EncapsulatingNodeReference encapsulating1 = EncapsulatingNodeReference.getCurrent();
                        Node prev1 = encapsulating1.set(this);
                        try {
                            genericBufferInterop__ = (InteropLibrary) interopLibraryFactory.getUncached();
                            // Reached for a non-array buffer only when the cached generic path is
                            // excluded or full.
                            if (!genericBufferInterop__.hasArrayElements(bufferValue)) {
                                genericUncachedDataLibrary_ = (VectorDataLibrary) vectorDataLibraryFactory.getUncached();
                                // Set before bit 0b1000 is added below, because the fast path
                                // reads this field through genericBuffer1Boundary as soon as that
                                // bit is visible.
                                genericBufferWrapperInterop = (InteropLibrary) super.insert((InteropLibrary) interopLibraryFactory.createDispatched(1));
                                exclusionState = exclude = exclude | 0b10 /* add-excluded doGenericBuffer(RDoubleVector, long, long, Object, VectorDataLibrary, InteropLibrary, InteropLibrary) */;
                                genericBufferCache = null;
                                // Clears 0b100 and adds 0b1000; for example 0b110 becomes 0b1010.
                                specializationState = state = (state & 0b11111111111111111111111111111011 /* remove-active doGenericBuffer(RDoubleVector, long, long, Object, VectorDataLibrary, InteropLibrary, InteropLibrary) */) | 0b1000 /* add-active execute(RDoubleVector, long, long, Object) */;
                                lock.unlock();
                                hasLock = false;
                                return doGenericBuffer(vector, start, length, bufferValue, genericUncachedDataLibrary_, genericBufferInterop__, genericBufferWrapperInterop);
                            }
                        } finally {
                            encapsulating1.set(prev1);
                        }
                    }
                }
            }
            // Reached only when the argument types do not fit, for example an Integer start
            // instead of a Long; every matching type combination returns above, and no state bits
            // change here.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, new Object[] {vectorValue, startValue, lengthValue, bufferValue});
        } finally {
            // If a routine threw after the unlock, hasLock is already false and no second unlock
            // happens.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Debug information: active specialization signatures.
     *
     * <pre>
     * doBufferArray(RDoubleVector, long, long, Object, VectorDataLibrary, InteropLibrary) = 0b1
     * execute(RDoubleVector, long, long, Object) = 0b1000 || 0b10
     * doGenericBuffer(RDoubleVector, long, long, Object, VectorDataLibrary, InteropLibrary, InteropLibrary) = 0b100
     * </pre>
     */
    @Override
    public NodeCost getCost() {
        int state = specializationState;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) is zero only when exactly one bit is set: 0b100 & 0b011 is 0,
            // but 0b101 & 0b100 is 0b100.
            if ((state & (state - 1)) == 0 /* is-single-active */) {
                BufferArrayData s1_ = this.bufferArrayCache;
                GenericBufferData s3_ = this.genericBufferCache;
                // Even with one path enabled, a cache holding more than one entry makes the node
                // polymorphic.
                if ((s1_ == null || s1_.next == null) && (s3_ == null || s3_.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Returns a node with state 0 that specializes on its first call.
     */
    public static RealGetRegionNode create() {
        return new RealGetRegionNodeGen();
    }

    public static RealGetRegionNode getUncached() {
        return UNCACHED;
    }

    /**
     * One cache entry: a vector data library and a buffer interop library that accepted the values
     * seen when it was built, plus a link to the older entry.
     */
    @GeneratedBy(RealGetRegionNode.class)
    private static final class BufferArrayData extends Node {

        @Child BufferArrayData next;
        @Child VectorDataLibrary dataLibrary;
        @Child InteropLibrary bufferInterop;

        BufferArrayData(BufferArrayData next) {
            this.next = next;
        }

        /**
         * NONE so that cost reporting counts only the owning node, not its cache entries.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Lets the owning node adopt library nodes as children of this entry, since
            // Node.insert is protected.
            return super.insert(node);
        }

    }

    /**
     * Same shape as BufferArrayData, with one more library for the wrapper argument.
     */
    @GeneratedBy(RealGetRegionNode.class)
    private static final class GenericBufferData extends Node {

        @Child GenericBufferData next;
        @Child VectorDataLibrary dataLibrary;
        @Child InteropLibrary bufferInterop;
        @Child InteropLibrary bufferWrapperInterop;

        GenericBufferData(GenericBufferData next) {
            this.next = next;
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
     * Each call fetches uncached libraries for the given vector data and buffer and makes the same
     * array or non-array choice; nothing is stored, so one instance can be shared.
     */
    @GeneratedBy(RealGetRegionNode.class)
    private static final class Uncached extends RealGetRegionNode {

        @Override
        @TruffleBoundary
        public Object executeObject(Object vectorValue, Object startValue, Object lengthValue, Object bufferValue) {
            if (vectorValue instanceof RDoubleVector) {
                RDoubleVector vector = (RDoubleVector) vectorValue;
                if (startValue instanceof Long) {
                    long start = (long) startValue;
                    if (lengthValue instanceof Long) {
                        long length = (long) lengthValue;
                        // Buffers with array elements go to doBufferArray; the buffer's uncached
                        // library is looked up again for each call.
                        if (((InteropLibrary) interopLibraryFactory.getUncached(bufferValue)).hasArrayElements(bufferValue)) {
                            return doBufferArray(vector, start, length, bufferValue, (VectorDataLibrary) vectorDataLibraryFactory.getUncached(vector.getData()), (InteropLibrary) interopLibraryFactory.getUncached(bufferValue));
                        }
                        // Buffers without array elements; here the wrapper library is the uncached
                        // interop library that is not tied to any value.
                        if (!((InteropLibrary) interopLibraryFactory.getUncached(bufferValue)).hasArrayElements(bufferValue)) {
                            return doGenericBuffer(vector, start, length, bufferValue, (VectorDataLibrary) vectorDataLibraryFactory.getUncached(vector.getData()), (InteropLibrary) interopLibraryFactory.getUncached(bufferValue), (InteropLibrary) interopLibraryFactory.getUncached());
                        }
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, new Object[] {vectorValue, startValue, lengthValue, bufferValue});
        }

        @Override
        public NodeCost getCost() {
            // MEGAMORPHIC because it handles every value kind without caching.
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }

    }
}

// @formatter:on
// Checkstyle: resume
