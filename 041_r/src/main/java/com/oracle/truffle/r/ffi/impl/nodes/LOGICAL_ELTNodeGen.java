/*
 * Runs doIt on a vector and a boxed long index, choosing how to obtain the VectorDataLibrary for
 * the vector's data. At first, each new data type prepends a DataLibraryCacheNode holding a
 * library specialized for that data, up to DSLConfig.getTypedVectorDataLibraryCacheSize() entries.
 * When a data type misses and the list is full, the node drops the list and marks the cached path
 * excluded. From then on it uses an uncached library behind a boundary. stateBits and excludeBits
 * record these steps and change only under the node lock in executeAndSpecialize. executeObject
 * reads them to choose a path.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;
import com.oracle.truffle.r.runtime.data.model.RAbstractAtomicVector;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LOGICAL_ELTNode.class)
public final class LOGICAL_ELTNodeGen extends LOGICAL_ELTNode {

    /**
     * A single shared instance with no state, returned by getUncached.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Resolved once and used both to create the cached libraries and to look up uncached ones.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Bit 0 means the cache list is in use and bit 1 means the uncached library is in use. After
     * overflow, only bit 1 remains set.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;

    /**
     * Bit 0 is set once the cache has overflowed, so executeAndSpecialize never builds cache
     * entries again.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;

    /**
     * Head of the linked cache list. The newest entry comes first, and the list is null before the
     * first call and after overflow.
     */
    @Node.Child private LOGICAL_ELTNodeGen.DataLibraryCacheNode dataLibraryCache;

    private LOGICAL_ELTNodeGen() {
    }

    /**
     * The loop is unrolled in compiled code, which works because the list length is bounded by the
     * cache limit.
     */
    @ExplodeLoop
    @Override
    public Object executeObject(Object vectorValue, Object indexValue) {
        int state = stateBits;
        if (state != 0b0 /* only-active doIt(RAbstractAtomicVector, long, VectorDataLibrary) */ && vectorValue instanceof RAbstractAtomicVector) {
            RAbstractAtomicVector vector = (RAbstractAtomicVector) vectorValue;
            if (indexValue instanceof Long) {
                long index = (long) indexValue;
                if ((state & 0b1) != 0 /* is-active doIt(RAbstractAtomicVector, long, VectorDataLibrary) */) {
                    LOGICAL_ELTNodeGen.DataLibraryCacheNode cache__ = this.dataLibraryCache;
                    while (cache__ != null) {
                        // The first entry whose library accepts this data object is used. A miss
                        // on every entry falls through to respecialization.
                        if (cache__.dataLibrary.accepts(vector.getData())) {
                            return doIt(vector, index, cache__.dataLibrary);
                        }
                        cache__ = cache__.next;
                    }
                }
                if ((state & 0b10) != 0 /* is-active doIt(RAbstractAtomicVector, long, VectorDataLibrary) */) {
                    // Once bit 1 is set, every call reaches here without scanning a list, because
                    // the list has been cleared.
                    return uncachedBoundary(state, vector, index);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(vectorValue, indexValue);
    }

    @CompilerDirectives.TruffleBoundary
    private Object uncachedBoundary(int state, RAbstractAtomicVector vector, long index) {
        // While the uncached library runs, this node is set as the current encapsulating node, and
        // the previous one is restored even if doIt throws.
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node prev = encapsulating.set(this);
        try {
            VectorDataLibrary uncachedDataLibrary = VECTOR_DATA_LIBRARY.getUncached(vector.getData());
            return doIt(vector, index, uncachedDataLibrary);
        } finally {
            encapsulating.set(prev);
        }
    }

    private byte executeAndSpecialize(Object vectorValue, Object indexValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = 0;
        int exclude = 0;
        try {
            state = stateBits;
            exclude = excludeBits;
            if (vectorValue instanceof RAbstractAtomicVector) {
                RAbstractAtomicVector vector = (RAbstractAtomicVector) vectorValue;
                if (indexValue instanceof Long) {
                    long index = (long) indexValue;
                    if ((exclude & 0b1) == 0 /* is-not-exclude doIt(RAbstractAtomicVector, long, VectorDataLibrary) */) {
                        // count0_ counts the entries checked without a match. It stays 0 when bit
                        // 0 is clear, because then no list is scanned.
                        int count0_ = 0;
                        LOGICAL_ELTNodeGen.DataLibraryCacheNode cache = this.dataLibraryCache;
                        if ((state & 0b1) != 0 /*entryBit*/) {
                            while (cache != null) {
                                if (cache.dataLibrary.accepts(vector.getData())) {
                                    break;
                                }
                                cache = cache.next;
                                ++count0_;
                            }
                        }
                        if (cache == null) {
                            // A new entry is added only below the limit. For example, with a limit
                            // of 2 and two entries that both reject the data, count0_ is 2, so no
                            // entry is added and cache stays null.
                            if (count0_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                // The new entry points to the old head and becomes the new head,
                                // so the list grows at the front.
                                cache = super.insert(new LOGICAL_ELTNodeGen.DataLibraryCacheNode(this.dataLibraryCache));
                                // The library is inserted as a child of the entry so that it is
                                // adopted into the node tree.
                                cache.dataLibrary = cache.insertAccessor(VECTOR_DATA_LIBRARY.create(vector.getData()));
                                this.dataLibraryCache = cache;
                                state = state | 0b1 /*entryBit*/;
                                this.stateBits = state;
                            }
                        }
                        // cache is non-null here when a matching entry was found or a new one was
                        // added.
                        if (cache != null) {
                            // The lock is released before doIt runs, and clearing hasLock stops
                            // the finally block from unlocking again.
                            lock.unlock();
                            hasLock = false;
                            return doIt(vector, index, cache.dataLibrary);
                        }
                    }
                    {
                        // This block is reached when the cached path is excluded or the list is
                        // full. It switches the node to the uncached library for good.
                        VectorDataLibrary uncachedDataLibrary = null;
                        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                        Node prev = encapsulating.set(this);
                        try {
                            uncachedDataLibrary = VECTOR_DATA_LIBRARY.getUncached(vector.getData());
                            exclude = exclude | 0b1 /*exclude*/;
                            this.excludeBits = exclude;
                            // Dropping the list and clearing bit 0 means later calls skip the
                            // cache scan entirely.
                            this.dataLibraryCache = null;
                            state = state & 0xfffffffe /*clear-entry doIt(RAbstractAtomicVector, long, VectorDataLibrary)*/;
                            this.stateBits = state = state | 0b10 /* add-active doIt(RAbstractAtomicVector, long, VectorDataLibrary) */;
                            lock.unlock();
                            hasLock = false;
                            return doIt(vector, index, uncachedDataLibrary);
                        } finally {
                            encapsulating.set(prev);
                        }
                    }
                }
            }
            // Reached when the vector is not an RAbstractAtomicVector or the index is not a boxed
            // Long, with the state unchanged.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, vectorValue, indexValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if (state == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // The node is monomorphic only with one active bit and at most one cache entry. The
            // uncached state alone also counts, because its list is null.
            if ((state & state - 1) == 0 /* is-single-active  */) {
                LOGICAL_ELTNodeGen.DataLibraryCacheNode head_ = this.dataLibraryCache;
                if (head_ == null || head_.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static LOGICAL_ELTNode create() {
        return new LOGICAL_ELTNodeGen();
    }

    public static LOGICAL_ELTNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(LOGICAL_ELTNode.class)
    private static final class DataLibraryCacheNode extends Node {

        @Node.Child LOGICAL_ELTNodeGen.DataLibraryCacheNode next;

        @Node.Child VectorDataLibrary dataLibrary;

        DataLibraryCacheNode(LOGICAL_ELTNodeGen.DataLibraryCacheNode next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Exposes the protected insert so the enclosing node can adopt a library into this entry.
         */
        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }
    }

    @GeneratedBy(LOGICAL_ELTNode.class)
    private static final class Uncached extends LOGICAL_ELTNode {

        @CompilerDirectives.TruffleBoundary
        @Override
        public Object executeObject(Object vectorValue, Object indexValue) {
            if (vectorValue instanceof RAbstractAtomicVector) {
                RAbstractAtomicVector vector = (RAbstractAtomicVector) vectorValue;
                if (indexValue instanceof Long) {
                    long index = (long) indexValue;
                    return doIt(vector, index, VECTOR_DATA_LIBRARY.getUncached(vector.getData()));
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, vectorValue, indexValue);
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }
    }
}
