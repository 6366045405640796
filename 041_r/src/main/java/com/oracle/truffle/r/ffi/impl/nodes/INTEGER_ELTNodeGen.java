/*
 * Reads an element of an R atomic vector at a long index by passing the vector, the index and a
 * VectorDataLibrary for the vector's data to doIt. The fast path in executeObject reads state_.
 * Bit 0 selects a linked list of It0Data entries, each holding a library created for one kind of
 * data. Bit 1 selects an uncached library fetched behind a boundary. Any miss leaves compiled code
 * and calls executeAndSpecialize, which under a lock either adds a cache entry, up to DSLConfig's
 * typed vector data library cache size, or permanently switches to the uncached path. A shared
 * Uncached instance serves callers that have no node tree.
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

@GeneratedBy(INTEGER_ELTNode.class)
public final class INTEGER_ELTNodeGen extends INTEGER_ELTNode {

    /**
     * One shared instance returned by getUncached; it reports itself as not adoptable.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Resolved once and used both to create cached libraries and to fetch uncached ones.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    private INTEGER_ELTNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object executeObject(Object arg0Value, Object arg1Value) {
        // Read once, so every check in this call sees the same bits.
        int state = state_;
        // A state of 0 means nothing has been specialized yet, so even matching arguments fall
        // through to specialization.
        if (state != 0 /* is-active */ && arg0Value instanceof RAbstractAtomicVector) {
            RAbstractAtomicVector arg0Value_ = (RAbstractAtomicVector) arg0Value;
            if (arg1Value instanceof Long) {
                long arg1Value_ = (long) arg1Value;
                if ((state & 0b11) != 0 /* is-active it0 || it1 */) {
                    if ((state & 0b1) != 0 /* is-active it0 */) {
                        It0Data s1_ = it0_cache;
                        while (s1_ != null) {
                            // The first entry whose library accepts getData() handles the call;
                            // entries are checked newest first.
                            if ((s1_.dataLibrary_.accepts(arg0Value_.getData()))) {
                                return doIt(arg0Value_, arg1Value_, s1_.dataLibrary_);
                            }
                            s1_ = s1_.next_;
                        }
                    }
                    // Reached when no cached entry accepted the data, or after the cache was
                    // dropped, e.g. state 0b10 once the limit was exceeded.
                    if ((state & 0b10) != 0 /* is-active it1 */) {
                        return it1Boundary(state, arg0Value_, arg1Value_);
                    }
                }
            }
        }
        // Compiled code is invalidated before any state changes, so it never keeps running on
        // assumptions that specialization is about to alter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value);
    }

    /**
     * The uncached library lookup runs outside partial evaluation.
     */
    @CompilerDirectives.TruffleBoundary
    private Object it1Boundary(int state, RAbstractAtomicVector arg0Value_, long arg1Value_) {
        VectorDataLibrary it1_dataLibrary__ = null;
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        // This node becomes the encapsulating node while the uncached library runs; the previous
        // node is restored in finally even if doIt throws.
        Node prev_ = encapsulating_.set(this);
        try {
            it1_dataLibrary__ = (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.getData());
            return doIt(arg0Value_, arg1Value_, it1_dataLibrary__);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    private int executeAndSpecialize(Object arg0Value, Object arg1Value) {
        // The lock serializes specialization, so concurrent callers cannot both append entries or
        // overwrite each other's state bits.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            int exclude = exclude_;
            if (arg0Value instanceof RAbstractAtomicVector) {
                RAbstractAtomicVector arg0Value_ = (RAbstractAtomicVector) arg0Value;
                if (arg1Value instanceof Long) {
                    long arg1Value_ = (long) arg1Value;
                    // Once it0 is excluded, this branch is skipped for good and every call takes
                    // the uncached path.
                    if ((exclude & 0b1) == 0 /* is-not-exclude it0 */) {
                        // Counts the entries walked without a match, for comparison against the
                        // cache limit.
                        int count1_ = 0;
                        It0Data s1_ = it0_cache;
                        if ((state & 0b1) != 0 /* is-active it0 */) {
                            while (s1_ != null) {
                                if ((s1_.dataLibrary_.accepts(arg0Value_.getData()))) {
                                    break;
                                }
                                s1_ = s1_.next_;
                                count1_++;
                            }
                        }
                        // Example: with a limit of 4 and 4 entries, none accepting, s1_ stays null
                        // and control reaches the uncached branch; with 3 entries, a new entry is
                        // added.
                        if (s1_ == null && count1_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                            {
                                // The new entry links to the old head, so the list grows at the
                                // front; insert adopts it as a child of this node.
                                s1_ = super.insert(new It0Data(it0_cache));
                                s1_.dataLibrary_ = s1_.insertAccessor((VectorDataLibrary) VECTOR_DATA_LIBRARY_.create((arg0Value_.getData())));
                                it0_cache = s1_;
                                state |= 0b1 /* add-active it0 */;
                                state_ = state;
                            }
                        }
                        if (s1_ != null) {
                            // doIt runs without holding the lock; clearing hasLock keeps the
                            // finally block from unlocking a second time.
                            lock.unlock();
                            hasLock = false;
                            return doIt(arg0Value_, arg1Value_, s1_.dataLibrary_);
                        }
                    }
                    {
                        VectorDataLibrary it1_dataLibrary__ = null;
                        {
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                it1_dataLibrary__ = (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.getData());
                                // Excluding it0, clearing the list and swapping bit 0 for bit 1
                                // happen together, so state_ never shows it0 active with a null
                                // cache.
                                exclude |= 0b1 /* add-exclude it0 */;
                                exclude_ = exclude;
                                it0_cache = null;
                                state &= 0xfffffffe /* remove-active it0 */;
                                state |= 0b10 /* add-active it1 */;
                                state_ = state;
                                lock.unlock();
                                hasLock = false;
                                return doIt(arg0Value_, arg1Value_, it1_dataLibrary__);
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                }
            }
            // Reached when arg0 is not an RAbstractAtomicVector or arg1 is not a Long, e.g. an
            // Integer index.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null}, arg0Value, arg1Value);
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
            // True when exactly one bit is set: 0b10 & 0b01 is 0, while 0b11 & 0b10 is 0b10.
            if ((state & (state - 0b1)) == 0 /* is-single-active */) {
                It0Data s1_ = it0_cache;
                // A single cache entry, or no list at all on the uncached path, counts as
                // monomorphic.
                if ((s1_ == null || s1_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Bit 0 marks the cached path as active and bit 1 the uncached path.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Bit 0 bars the cached path from being specialized again.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Head of the cache list, newest entry first; it is null when empty or after the switch to
     * uncached.
     */
    @Node.Child private It0Data it0_cache;

    public static INTEGER_ELTNode create() {
        return new INTEGER_ELTNodeGen();
    }

    public static INTEGER_ELTNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(INTEGER_ELTNode.class)
    private static final class It0Data extends Node {

        @Child It0Data next_;
        @Child VectorDataLibrary dataLibrary_;

        It0Data(It0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            // Entries report no cost of their own; the outer node's getCost accounts for the list.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }

    /**
     * Serves calls without caching; it checks types like the cached node and fetches a library on
     * every call.
     */
    @GeneratedBy(INTEGER_ELTNode.class)
    private static final class Uncached extends INTEGER_ELTNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeObject(Object arg0Value, Object arg1Value) {
            if (arg0Value instanceof RAbstractAtomicVector) {
                RAbstractAtomicVector arg0Value_ = (RAbstractAtomicVector) arg0Value;
                if (arg1Value instanceof Long) {
                    long arg1Value_ = (long) arg1Value;
                    return doIt(arg0Value_, arg1Value_, VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.getData()));
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{null, null}, arg0Value, arg1Value);
        }

        @Override
        public NodeCost getCost() {
            // Always megamorphic, since it handles any data kind through uncached libraries.
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            // Keeps the shared instance from being adopted into a node tree.
            return false;
        }

    }
}
