/*
 * Reads one element of an atomic vector at a long index by calling doIt with a VectorDataLibrary
 * that suits the vector's data object. At first each distinct data kind gets its own cached
 * library in a linked list headed by it0Cache. Once that list reaches its size limit, the node
 * switches permanently to an uncached library that it resolves on each call behind a boundary.
 * stateBits records which mode is active, and exclude marks that the cached mode has been dropped.
 * The fast path in executeObject tries only modes already recorded, and everything else goes to
 * executeAndSpecialize under the node lock.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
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

@GeneratedBy(REAL_ELTNode.class)
public final class REAL_ELTNodeGen extends REAL_ELTNode {

    private static final Uncached UNCACHED = new Uncached();
    /**
     * Resolved once and used both to create the cached library for each list entry and to fetch
     * the uncached library.
     */
    private static final LibraryFactory<VectorDataLibrary> vectorDataLibraryFactory = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Bit 0 (1) means the cached list is in use and bit 1 (2) means the uncached path is in use.
     * The switch to uncached clears bit 0, so only bit 1 stays set after it.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Once bit 0 is set here, executeAndSpecialize skips the cached list entirely and never adds
     * another entry.
     */
    @CompilationFinal private volatile int exclude;
    /**
     * Head of the cache list, newest entry first, because each new entry links to the previous
     * head.
     */
    @Child private CacheEntry it0Cache;

    private REAL_ELTNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object executeObject(Object vector, Object index) {
        int state = stateBits;
        // A call with a non-atomic vector or a non-Long index fails every check here and reaches
        // executeAndSpecialize, which throws.
        if (state != 0) /* is-active */ {
            if (vector instanceof RAbstractAtomicVector) {
                RAbstractAtomicVector vectorCast0 = (RAbstractAtomicVector) vector;
                if (index instanceof Long) {
                    long indexCast0 = (long) index;
                    if ((state & 0b1) != 0 /* is-active cached doIt */) {
                        CacheEntry s0_ = it0Cache;
                        while (s0_ != null) {
                            // The first entry whose library accepts the data object is used.
                            // ExplodeLoop unrolls this walk in compiled code, which works because
                            // the list length is bounded by the cache size.
                            if (s0_.dataLibrary.accepts(vectorCast0.getData())) {
                                return doIt(vectorCast0, indexCast0, s0_.dataLibrary);
                            }
                            s0_ = s0_.next;
                        }
                    }
                    if ((state & 0b10) != 0 /* is-active uncached doIt */) {
                        // After the switch the cached bit is cleared, so in uncached mode every
                        // call reaches this line.
                        return it1Boundary(state, vectorCast0, indexCast0);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(vector, index);
    }

    @CompilerDirectives.TruffleBoundary
    private Object it1Boundary(int state, RAbstractAtomicVector vectorCast0, long indexCast0) {
        // Makes this node the encapsulating node while the uncached library runs, so code run by
        // the library sees this node as its current caller. The previous value is restored in the
        // finally block, even when an exception is thrown.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            VectorDataLibrary uncached = ((VectorDataLibrary) vectorDataLibraryFactory.getUncached(vectorCast0.getData()));
            return doIt(vectorCast0, indexCast0, uncached);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    private double executeAndSpecialize(Object vector, Object index) {
        // The lock serializes changes to stateBits, exclude and the list. hasLock tells the outer
        // finally block whether it still has to release the lock.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = stateBits;
            int exclude = this.exclude;
            if (vector instanceof RAbstractAtomicVector) {
                RAbstractAtomicVector vectorCast0 = (RAbstractAtomicVector) vector;
                if (index instanceof Long) {
                    long indexCast0 = (long) index;
                    if (exclude == 0) {
                        int count1_ = 0;
                        CacheEntry s0_ = this.it0Cache;
                        if ((state & 0b1) != 0 /* is-active cached doIt */) {
                            // count1_ ends as the number of entries that rejected the data, and it
                            // is compared with the cache limit below.
                            while (s0_ != null && !(s0_.dataLibrary.accepts(vectorCast0.getData()))) {
                                s0_ = s0_.next;
                                count1_++;
                            }
                        }
                        // A new entry is added only when no entry accepts the data and the list is
                        // below DSLConfig.getTypedVectorDataLibraryCacheSize(). For example, with
                        // a limit of 3 and three entries already present, a fourth data kind skips
                        // this block and goes to the uncached path.
                        if (s0_ == null && count1_ < DSLConfig.getTypedVectorDataLibraryCacheSize()) {
                            // The new entry becomes a child of this node and links to the old
                            // head, so it is the first entry tried on later calls.
                            s0_ = this.insert(new CacheEntry(it0Cache));
                            s0_.dataLibrary = s0_.insertAccessor(vectorDataLibraryFactory.create(vectorCast0.getData()));
                            it0Cache = s0_;
                            this.stateBits = state = state | 0b1 /* add-active cached doIt */;
                        }
                        // s0_ is still null here only when the limit was reached, and that case
                        // falls through to the uncached setup below.
                        if (s0_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return doIt(vectorCast0, indexCast0, s0_.dataLibrary);
                        }
                    }
                    // Reached when the cache is full or has already been excluded.
                    VectorDataLibrary uncached = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        uncached = ((VectorDataLibrary) vectorDataLibraryFactory.getUncached(vectorCast0.getData()));
                        // The switch drops the whole list and the cached bit, so later calls for
                        // every data kind use the uncached path. For example, state 0b1 becomes
                        // 0b10.
                        this.exclude = exclude = exclude | 0b1 /* add-exclude it0Cache */;
                        this.it0Cache = null;
                        state = state & 0xfffffffe /* remove-active it0Cache */;
                        this.stateBits = state = state | 0b10 /* add-active it1Boundary */;
                        lock.unlock();
                        hasLock = false;
                        return doIt(vectorCast0, indexCast0, uncached);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            // Reached for a non-atomic vector or for an index that is not a boxed Long. An Integer
            // index is not converted and also fails here.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, vector, index);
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
            if ((state & (state - 1)) == 0 /* is-single-active  */) {
                // A single active mode counts as monomorphic only when the list holds at most one
                // entry. Two or more cached data kinds count as polymorphic.
                if (it0Cache == null || it0Cache.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static REAL_ELTNode create() {
        return new REAL_ELTNodeGen();
    }

    public static REAL_ELTNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(REAL_ELTNode.class)
    private static final class CacheEntry extends Node {

        @Child CacheEntry next;
        @Child VectorDataLibrary dataLibrary;

        CacheEntry(CacheEntry next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Lets the outer node insert the library as a child of this entry, because Node.insert is
         * protected.
         */
        final <T extends Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }

    }
    @GeneratedBy(REAL_ELTNode.class)
    private static final class Uncached extends REAL_ELTNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeObject(Object vector, Object index) {
            if (vector instanceof RAbstractAtomicVector) {
                RAbstractAtomicVector vectorCast = (RAbstractAtomicVector) vector;
                if (index instanceof Long) {
                    long indexCast = (long) index;
                    return doIt(vectorCast, indexCast, ((VectorDataLibrary) vectorDataLibraryFactory.getUncached(vectorCast.getData())));
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, vector, index);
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
