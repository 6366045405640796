/*
 * Routes an RIntVector, a Long start, a Long size and a buffer object to doBufferArray when the
 * buffer has interop array elements, and to doGenericBuffer otherwise. executeObject is the fast
 * path: it only tries forms already marked in stateBits, and anything else drops to the
 * interpreter and calls executeAndSpecialize. Under the node lock, executeAndSpecialize either
 * adds cached library entries or switches a form to uncached libraries. BufferArrayData and
 * GenericBufferData form singly linked chains of cached libraries, while Uncached is a shared
 * stateless variant handed out by getUncached.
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
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;

import java.util.concurrent.locks.Lock;

@GeneratedBy(IntegerGetRegionNode.class)
public final class IntegerGetRegionNodeGen extends IntegerGetRegionNode {

    /**
     * Single shared instance returned by getUncached; it keeps no per-call state, so one instance
     * can serve every caller.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0 marks the cached buffer-array chain active, bit 1 its uncached replacement, bit 2 the
     * cached generic-buffer chain and bit 3 its uncached replacement; zero means nothing has been
     * specialized yet, so every call goes through executeAndSpecialize.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 bars new cached buffer-array entries and bit 1 bars new cached generic-buffer entries;
     * a bit is set once its chain is replaced by the uncached form, and nothing here clears it.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Head of the cached buffer-array chain; new entries are prepended, so the most recently added
     * one is tried first.
     */
    @Child private BufferArrayData bufferArrayCache;
    /**
     * Head of the cached generic-buffer chain, prepended to in the same way as bufferArrayCache.
     */
    @Child private GenericBufferData genericBufferCache;
    /**
     * Dispatched interop library that the uncached generic path hands to doGenericBuffer; it is
     * inserted the first time executeAndSpecialize takes that path.
     */
    @Child private InteropLibrary genericBufferWrapperInterop;

    private IntegerGetRegionNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object executeObject(Object vectorVal, Object startVal, Object sizeVal, Object bufferVal) {
        // The state is read once into a local, so every test in this call sees the same bits even
        // if another thread specializes concurrently.
        int state_ = this.stateBits;
        // Argument types are checked before any cache is consulted: a vector that is not an
        // RIntVector, or a start or size that is not a Long (an Integer, say), skips every branch
        // and ends in executeAndSpecialize.
        if (state_ != 0 /* is-active */ && vectorVal instanceof RIntVector) {
            RIntVector vectorValCast_ = (RIntVector) vectorVal;
            if (startVal instanceof Long) {
                long startValCast_ = (long) startVal;
                if (sizeVal instanceof Long) {
                    long sizeValCast_ = (long) sizeVal;
                    if ((state_ & 0b1) /* is-active doBufferArray(RIntVector, long, long, Object, VectorDataLibrary, InteropLibrary) */ != 0) {
                        // An entry matches when its data library accepts the vector's current
                        // data, its interop library accepts the buffer and the buffer has array
                        // elements; the first match wins.
                        for (BufferArrayData s1_ = this.bufferArrayCache; s1_ != null; s1_ = s1_.next) {
                            if (s1_.dataLibrary.accepts(vectorValCast_.getData()) && s1_.bufferInterop.accepts(bufferVal) && s1_.bufferInterop.hasArrayElements(bufferVal)) {
                                return doBufferArray(vectorValCast_, startValCast_, sizeValCast_, bufferVal, s1_.dataLibrary, s1_.bufferInterop);
                            }
                        }
                    }
                    // In the uncached buffer-array form there is no per-entry receiver check, so
                    // only the array-elements test decides.
                    if ((state_ & 0b10) /* is-active doBufferArray(RIntVector, long, long, Object, VectorDataLibrary, InteropLibrary) */ != 0) {
                        // Makes this node the encapsulating node so the uncached library calls are
                        // attributed to it; the previous node is restored in finally even if the
                        // call throws.
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            InteropLibrary bufferArray1Interop__ = (InteropLibrary) INTEROP_LIBRARY.getUncached();
                            if (bufferArray1Interop__.hasArrayElements(bufferVal)) {
                                // The call goes through a TruffleBoundary method, so the uncached
                                // library work is kept out of the compiled fast path.
                                return bufferArray1Boundary(state_, vectorValCast_, startValCast_, sizeValCast_, bufferVal);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                    if ((state_ & 0b100) /* is-active doGenericBuffer(RIntVector, long, long, Object, VectorDataLibrary, InteropLibrary, InteropLibrary) */ != 0) {
                        for (GenericBufferData s3_ = this.genericBufferCache; s3_ != null; s3_ = s3_.next) {
                            // Mirrors the buffer-array test, except that a cached entry matches
                            // only when the buffer has no array elements.
                            if (s3_.dataLibrary.accepts(vectorValCast_.getData()) && s3_.bufferInterop.accepts(bufferVal) && !s3_.bufferInterop.hasArrayElements(bufferVal)) {
                                return doGenericBuffer(vectorValCast_, startValCast_, sizeValCast_, bufferVal, s3_.dataLibrary, s3_.bufferInterop, s3_.bufferWrapperInterop);
                            }
                        }
                    }
                    if ((state_ & 0b1000) /* is-active doGenericBuffer(RIntVector, long, long, Object, VectorDataLibrary, InteropLibrary, InteropLibrary) */ != 0) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            InteropLibrary genericBuffer1Interop__ = (InteropLibrary) INTEROP_LIBRARY.getUncached();
                            if (!genericBuffer1Interop__.hasArrayElements(bufferVal)) {
                                return genericBuffer1Boundary(state_, vectorValCast_, startValCast_, sizeValCast_, bufferVal);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }
        }
        // No active form fits these arguments, so compiled code for this node is invalidated
        // before the node is rewritten, and the next compilation picks up the new state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(vectorVal, startVal, sizeVal, bufferVal);
    }

    /**
     * Runs doBufferArray with uncached vector-data and interop libraries fetched on each call.
     */
    @TruffleBoundary
    private Object bufferArray1Boundary(int state_, RIntVector vectorValCast_, long startValCast_, long sizeValCast_, Object bufferVal) {
        VectorDataLibrary bufferArray1DataLibrary__ = (VectorDataLibrary) VECTOR_DATA_LIBRARY.getUncached();
        InteropLibrary bufferArray1Interop__ = (InteropLibrary) INTEROP_LIBRARY.getUncached();
        return doBufferArray(vectorValCast_, startValCast_, sizeValCast_, bufferVal, bufferArray1DataLibrary__, bufferArray1Interop__);
    }

    /**
     * Works like bufferArray1Boundary for doGenericBuffer, except that the third library is the
     * dispatched one stored in genericBufferWrapperInterop during specialization rather than an
     * uncached one.
     */
    @TruffleBoundary
    private Object genericBuffer1Boundary(int state_, RIntVector vectorValCast_, long startValCast_, long sizeValCast_, Object bufferVal) {
        VectorDataLibrary genericBuffer1DataLibrary__ = (VectorDataLibrary) VECTOR_DATA_LIBRARY.getUncached();
        InteropLibrary genericBuffer1Interop__ = (InteropLibrary) INTEROP_LIBRARY.getUncached();
        return doGenericBuffer(vectorValCast_, startValCast_, sizeValCast_, bufferVal, genericBuffer1DataLibrary__, genericBuffer1Interop__, this.genericBufferWrapperInterop);
    }

    /**
     * Slow path, run under the node lock. For RIntVector, Long and Long arguments it tries, in
     * order, the cached buffer-array chain, the uncached buffer-array form, the cached generic
     * chain and the uncached generic form. It records the choice in stateBits and excludeBits,
     * then releases the lock before calling the chosen specialization.
     */
    private long executeAndSpecialize(Object vectorVal, Object startVal, Object sizeVal, Object bufferVal) {
        Lock lock = getLock();
        // Tracks whether the lock is still held, so the finally block unlocks exactly once
        // whichever return or throw leaves the method.
        boolean hasLock = true;
        lock.lock();
        int state_ = this.stateBits;
        int exclude_ = this.excludeBits;
        try {
            if (vectorVal instanceof RIntVector) {
                RIntVector vectorValCast_ = (RIntVector) vectorVal;
                if (startVal instanceof Long) {
                    long startValCast_ = (long) startVal;
                    if (sizeVal instanceof Long) {
                        long sizeValCast_ = (long) sizeVal;
                        // Cached buffer-array entries are considered only while that form has not
                        // been replaced by its uncached version.
                        if ((exclude_ & 0b1) == 0 /* is-not-excluded doBufferArray(RIntVector, long, long, Object, VectorDataLibrary, InteropLibrary) */) {
                            int count0_ = 0;
                            BufferArrayData s1_ = this.bufferArrayCache;
                            if ((state_ & 0b1) /* is-active doBufferArray(RIntVector, long, long, Object, VectorDataLibrary, InteropLibrary) */ != 0) {
                                // Walks the chain looking for a match and counts the entries
                                // skipped, so count0_ equals the chain length when nothing
                                // matches.
                                while (s1_ != null && (!s1_.dataLibrary.accepts(vectorValCast_.getData()) || !s1_.bufferInterop.accepts(bufferVal) || !s1_.bufferInterop.hasArrayElements(bufferVal)))  {
                                    s1_ = s1_.next;
                                    count0_++;
                                }
                            }
                            if (s1_ == null) {
                                // The interop library is created for this particular buffer and
                                // adopted before the array-elements test, because that test itself
                                // goes through the library.
                                InteropLibrary bufferInterop__ = super.insert((INTEROP_LIBRARY).create(bufferVal));
                                // A new entry is added only while the chain is shorter than
                                // DSLConfig.getGenericDataLibraryCacheSize(). With a limit of 3
                                // and three non-matching entries, count0_ is 3, so the test fails
                                // and control falls to the uncached form below.
                                if (bufferInterop__.hasArrayElements(bufferVal) && count0_ < (DSLConfig.getGenericDataLibraryCacheSize())) {
                                    // The new entry links to the current head and then becomes the
                                    // head, so older entries stay reachable behind it.
                                    s1_ = super.insert(new BufferArrayData(this.bufferArrayCache));
                                    s1_.dataLibrary = s1_.insertAccessor((VECTOR_DATA_LIBRARY).create(vectorValCast_.getData()));
                                    s1_.bufferInterop = s1_.insertAccessor(bufferInterop__);
                                    this.bufferArrayCache = s1_;
                                    // stateBits is written after the entry is filled and published
                                    // as the head, so a fast-path reader that sees bit 0 finds a
                                    // complete chain.
                                    state_ = state_ | 0b1 /* add-active doBufferArray(RIntVector, long, long, Object, VectorDataLibrary, InteropLibrary) */;
                                    this.stateBits = state_;
                                }
                            }
                            if (s1_ != null) {
                                // The lock is released before the specialization runs, so other
                                // threads can execute or specialize this node meanwhile.
                                lock.unlock();
                                hasLock = false;
                                return doBufferArray(vectorValCast_, startValCast_, sizeValCast_, bufferVal, s1_.dataLibrary, s1_.bufferInterop);
                            }
                        }
                        // Uncached buffer-array form, reached when the cached chain is excluded or
                        // full, or has no entry for this buffer.
                        InteropLibrary bufferArray1Interop__shared = null;
                        VectorDataLibrary bufferArray1DataLibrary__shared = null;
                        EncapsulatingNodeReference bufferArray1Encapsulating__ = EncapsulatingNodeReference.getCurrent();
                        Node bufferArray1Prev__ = bufferArray1Encapsulating__.set(this);
                        try {
                            bufferArray1Interop__shared = (InteropLibrary) INTEROP_LIBRARY.getUncached();
                            if (bufferArray1Interop__shared.hasArrayElements(bufferVal)) {
                                bufferArray1DataLibrary__shared = (VectorDataLibrary) VECTOR_DATA_LIBRARY.getUncached();
                                // Switching to the uncached form is one-way: the exclude bit stops
                                // new cached entries, the chain is dropped, and bit 0 is swapped
                                // for bit 1 in stateBits, so for example 0b0101 becomes 0b0110.
                                this.excludeBits = exclude_ = exclude_ | 0b1 /* add-excluded doBufferArray(RIntVector, long, long, Object, VectorDataLibrary, InteropLibrary) */;
                                this.bufferArrayCache = null;
                                state_ = state_ & 0xfffffffe /* remove-active doBufferArray(RIntVector, long, long, Object, VectorDataLibrary, InteropLibrary) */;
                                state_ = state_ | 0b10 /* add-active doBufferArray(RIntVector, long, long, Object, VectorDataLibrary, InteropLibrary) */;
                                this.stateBits = state_;
                                lock.unlock();
                                hasLock = false;
                                return doBufferArray(vectorValCast_, startValCast_, sizeValCast_, bufferVal, bufferArray1DataLibrary__shared, bufferArray1Interop__shared);
                            }
                        } finally {
                            bufferArray1Encapsulating__.set(bufferArray1Prev__);
                        }
                        // A buffer with array elements has already returned through one of the
                        // buffer-array forms above, so only buffers without them go on to the
                        // generic forms.
                        if ((exclude_ & 0b10) == 0 /* is-not-excluded doGenericBuffer(RIntVector, long, long, Object, VectorDataLibrary, InteropLibrary, InteropLibrary) */) {
                            int count2_ = 0;
                            GenericBufferData s3_ = this.genericBufferCache;
                            if ((state_ & 0b100) /* is-active doGenericBuffer(RIntVector, long, long, Object, VectorDataLibrary, InteropLibrary, InteropLibrary) */ != 0) {
                                // Same walk as for the buffer-array chain, but here an entry is
                                // skipped when the buffer does have array elements.
                                while (s3_ != null && (!s3_.dataLibrary.accepts(vectorValCast_.getData()) || !s3_.bufferInterop.accepts(bufferVal) || s3_.bufferInterop.hasArrayElements(bufferVal)))  {
                                    s3_ = s3_.next;
                                    count2_++;
                                }
                            }
                            if (s3_ == null) {
                                InteropLibrary genericInterop__ = super.insert((INTEROP_LIBRARY).create(bufferVal));
                                if (!genericInterop__.hasArrayElements(bufferVal) && count2_ < (DSLConfig.getGenericDataLibraryCacheSize())) {
                                    s3_ = super.insert(new GenericBufferData(this.genericBufferCache));
                                    s3_.dataLibrary = s3_.insertAccessor((VECTOR_DATA_LIBRARY).create(vectorValCast_.getData()));
                                    s3_.bufferInterop = s3_.insertAccessor(genericInterop__);
                                    // Each generic entry gets its own dispatched interop library
                                    // with a dispatch limit of 1, passed to doGenericBuffer as the
                                    // third library.
                                    s3_.bufferWrapperInterop = s3_.insertAccessor((INTEROP_LIBRARY).createDispatched(1));
                                    this.genericBufferCache = s3_;
                                    state_ = state_ | 0b100 /* add-active doGenericBuffer(RIntVector, long, long, Object, VectorDataLibrary, InteropLibrary, InteropLibrary) */;
                                    this.stateBits = state_;
                                }
                            }
                            if (s3_ != null) {
                                lock.unlock();
                                hasLock = false;
                                return doGenericBuffer(vectorValCast_, startValCast_, sizeValCast_, bufferVal, s3_.dataLibrary, s3_.bufferInterop, s3_.bufferWrapperInterop);
                            }
                        }
                        InteropLibrary genericBuffer1Interop__shared = null;
                        VectorDataLibrary genericBuffer1DataLibrary__shared = null;
                        EncapsulatingNodeReference genericBuffer1Encapsulating__ = EncapsulatingNodeReference.getCurrent();
                        Node genericBuffer1Prev__ = genericBuffer1Encapsulating__.set(this);
                        try {
                            genericBuffer1Interop__shared = (InteropLibrary) INTEROP_LIBRARY.getUncached();
                            if (!genericBuffer1Interop__shared.hasArrayElements(bufferVal)) {
                                genericBuffer1DataLibrary__shared = (VectorDataLibrary) VECTOR_DATA_LIBRARY.getUncached();
                                // The shared library is inserted before stateBits gains bit 3, so
                                // genericBuffer1Boundary does not find it unset when called from
                                // the fast path.
                                this.genericBufferWrapperInterop = super.insert((INTEROP_LIBRARY).createDispatched(1));
                                this.excludeBits = exclude_ = exclude_ | 0b10 /* add-excluded doGenericBuffer(RIntVector, long, long, Object, VectorDataLibrary, InteropLibrary, InteropLibrary) */;
                                this.genericBufferCache = null;
                                // Clears bit 2 and sets bit 3, so a state of 0b0110 becomes
                                // 0b1010.
                                state_ = state_ & 0xfffffffb /* remove-active doGenericBuffer(RIntVector, long, long, Object, VectorDataLibrary, InteropLibrary, InteropLibrary) */;
                                state_ = state_ | 0b1000 /* add-active doGenericBuffer(RIntVector, long, long, Object, VectorDataLibrary, InteropLibrary, InteropLibrary) */;
                                this.stateBits = state_;
                                lock.unlock();
                                hasLock = false;
                                return doGenericBuffer(vectorValCast_, startValCast_, sizeValCast_, bufferVal, genericBuffer1DataLibrary__shared, genericBuffer1Interop__shared, this.genericBufferWrapperInterop);
                            }
                        } finally {
                            genericBuffer1Encapsulating__.set(genericBuffer1Prev__);
                        }
                    }
                }
            }
            // Reached when the argument types do not match: a vector that is not an RIntVector, or
            // a start or size that is not a Long.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, new Object[] {vectorVal, startVal, sizeVal, bufferVal});
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_ = this.stateBits;
        if (state_ == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state_ & (state_ - 1) clears the lowest set bit, so the result is zero exactly when
            // one bit is set: 0b0100 gives 0, while 0b0101 gives 0b0100. A single active form
            // still counts as polymorphic when its chain holds more than one entry.
            if ((state_ & (state_ - 1)) == 0 /* is-single-active  */) {
                BufferArrayData s1_ = this.bufferArrayCache;
                GenericBufferData s3_ = this.genericBufferCache;
                if ((s1_ == null || s1_.next == null) && (s3_ == null || s3_.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * One cached pairing of a vector-data library and a buffer interop library, linked to older
     * entries through next; being a Node lets the libraries be adopted into the tree.
     */
    @GeneratedBy(IntegerGetRegionNode.class)
    private static final class BufferArrayData extends Node {

        @Child BufferArrayData next;
        @Child VectorDataLibrary dataLibrary;
        @Child InteropLibrary bufferInterop;

        BufferArrayData(BufferArrayData next) {
            this.next = next;
        }

        /**
         * Entries report no cost of their own, leaving the outer node's getCost to describe the
         * specialization state.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected Node.insert so the outer node can adopt libraries as children
            // of this entry rather than of itself.
            return super.insert(node);
        }
    }

    /**
     * Like BufferArrayData, but with a third, dispatched interop library that is passed to
     * doGenericBuffer.
     */
    @GeneratedBy(IntegerGetRegionNode.class)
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
     * Checks argument types on every call and uses uncached libraries looked up for the actual
     * vector data and buffer, so it keeps no state and never specializes.
     */
    @GeneratedBy(IntegerGetRegionNode.class)
    private static final class Uncached extends IntegerGetRegionNode {

        @Override
        @TruffleBoundary
        public Object executeObject(Object vectorVal, Object startVal, Object sizeVal, Object bufferVal) {
            if (vectorVal instanceof RIntVector) {
                RIntVector vectorValCast_ = (RIntVector) vectorVal;
                if (startVal instanceof Long) {
                    long startValCast_ = (long) startVal;
                    if (sizeVal instanceof Long) {
                        long sizeValCast_ = (long) sizeVal;
                        if (INTEROP_LIBRARY.getUncached(bufferVal).hasArrayElements(bufferVal)) {
                            return doBufferArray(vectorValCast_, startValCast_, sizeValCast_, bufferVal, VECTOR_DATA_LIBRARY.getUncached(vectorValCast_.getData()), INTEROP_LIBRARY.getUncached(bufferVal));
                        }
                        // Handles buffers whose uncached array-elements test returned false; here
                        // the third library is the general uncached interop library, not one
                        // looked up for the buffer.
                        if (!INTEROP_LIBRARY.getUncached(bufferVal).hasArrayElements(bufferVal)) {
                            return doGenericBuffer(vectorValCast_, startValCast_, sizeValCast_, bufferVal, VECTOR_DATA_LIBRARY.getUncached(vectorValCast_.getData()), INTEROP_LIBRARY.getUncached(bufferVal), INTEROP_LIBRARY.getUncached());
                        }
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, new Object[] {vectorVal, startVal, sizeVal, bufferVal});
        }

        /**
         * Returning false keeps this shared singleton from being inserted into a node tree, where
         * it would gain a parent.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }
    }

    /**
     * Each call returns a new node whose stateBits start at zero, so its first execution
     * specializes.
     */
    public static IntegerGetRegionNode create() {
        return new IntegerGetRegionNodeGen();
    }

    public static IntegerGetRegionNode getUncached() {
        return UNCACHED;
    }

    /**
     * Library factories resolved once per class and used both for the cached create calls and for
     * the uncached lookups.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);
}
