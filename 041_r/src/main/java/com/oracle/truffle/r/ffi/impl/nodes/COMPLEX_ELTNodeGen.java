/*
 * Runs COMPLEX_ELTNode in one of two states. The first is a linked list of It0Data entries, each
 * holding a VectorDataLibrary bound to one kind of vector data. The second is a fallback that
 * looks up an uncached library on every call behind a TruffleBoundary. executeObject walks the
 * list for a library that accepts the argument's data. On a miss, executeAndSpecialize takes the
 * node lock and prepends an entry while the list is shorter than the DSLConfig cache size; once
 * the list is full, it sets excludeBits, drops the list and switches to the fallback for good.
 * Only an RAbstractAtomicVector with a Long index is accepted.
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
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RComplex;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;
import com.oracle.truffle.r.runtime.data.model.RAbstractAtomicVector;

import java.util.concurrent.locks.Lock;

@GeneratedBy(COMPLEX_ELTNode.class)
public final class COMPLEX_ELTNodeGen extends COMPLEX_ELTNode {

    private static final Uncached UNCACHED = new Uncached();

    /**
     * Resolved once; it both creates the cached libraries and supplies the uncached ones.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * 0b1 means the cached list is in use, and 0b10 means the uncached fallback is in use.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Once 0b1 is set here, the cached list is never rebuilt, even though it has been cleared.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Head of the cache list; new entries are prepended, so the newest comes first.
     */
    @Child private It0Data it0Cache;

    private COMPLEX_ELTNodeGen() {
    }

    /**
     * Lets the compiler unroll the walk over the cache list, whose length is bounded by the cache
     * size.
     */
    @ExplodeLoop
    @Override
    public Object executeObject(Object arg0Value, Object arg1Value) {
        int stateBits = this.stateBits;
        if (stateBits != 0 /* is-active doIt(RAbstractAtomicVector, long, VectorDataLibrary) || doIt(RAbstractAtomicVector, long, VectorDataLibrary) */ && arg0Value instanceof RAbstractAtomicVector) {
            RAbstractAtomicVector arg0Value_ = (RAbstractAtomicVector) arg0Value;
            // The index must be a boxed Long; an Integer falls through to executeAndSpecialize and
            // is rejected there.
            if (arg1Value instanceof Long) {
                long arg1Value_ = (long) arg1Value;
                if ((stateBits & 0b1) != 0 /* is-state_0 doIt(RAbstractAtomicVector, long, VectorDataLibrary) */) {
                    It0Data s0_ = it0Cache;
                    if (s0_ != null) {
                        do {
                            // Tests whether this entry's library was created for the same kind of
                            // data that this vector holds.
                            if (s0_.dataLibrary.accepts(arg0Value_.getData())) {
                                return doIt(arg0Value_, arg1Value_, s0_.dataLibrary);
                            }
                            s0_ = s0_.next;
                        } while (s0_ != null);
                    }
                }
                if ((stateBits & 0b10) != 0 /* is-state_0 doIt(RAbstractAtomicVector, long, VectorDataLibrary) */) {
                    // After the switch to the fallback, only 0b10 is set, so every later call
                    // takes this path.
                    return it1Boundary(stateBits, arg0Value_, arg1Value_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value);
    }

    @TruffleBoundary
    private Object it1Boundary(int stateBits, RAbstractAtomicVector arg0Value, long arg1Value) {
        // Marks this node as the encapsulating node while the uncached library runs, and restores
        // the previous one afterward so that nesting is kept.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            VectorDataLibrary dataLibrary;
            dataLibrary = VECTOR_DATA_LIBRARY.getUncached(arg0Value.getData());
            return doIt(arg0Value, arg1Value, dataLibrary);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    private RComplex executeAndSpecialize(Object arg0Value, Object arg1Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int stateBits = this.stateBits;
        int exclude = this.excludeBits;
        try {
            if (arg0Value instanceof RAbstractAtomicVector) {
                RAbstractAtomicVector arg0Value_ = (RAbstractAtomicVector) arg0Value;
                if (arg1Value instanceof Long) {
                    long arg1Value_ = (long) arg1Value;
                    if (exclude == 0 /* is-not-excluded doIt(RAbstractAtomicVector, long, VectorDataLibrary) */) {
                        // Counts the entries passed over, for comparison against the cache limit.
                        int count0_ = 0;
                        It0Data s0_ = it0Cache;
                        if ((stateBits & 0b1) != 0 /* is-state_0 doIt(RAbstractAtomicVector, long, VectorDataLibrary) */) {
                            while (s0_ != null) {
                                if (s0_.dataLibrary.accepts(arg0Value_.getData())) {
                                    break;
                                }
                                s0_ = s0_.next;
                                count0_++;
                            }
                        }
                        // No entry accepts this data. For example, with a cache size of 3 and
                        // three entries for other data kinds, count0_ reaches 3 and no entry is
                        // added. s0_ stays null, and control falls through to the fallback switch.
                        if (s0_ == null) {
                            if (count0_ < (DSLConfig.getTypedVectorDataLibraryCacheSize())) {
                                // The new entry links to the old head and becomes the new head;
                                // insert adopts it as a child of this node.
                                s0_ = super.insert(new It0Data(it0Cache));
                                s0_.dataLibrary = s0_.insertAccessor(VECTOR_DATA_LIBRARY.create(arg0Value_.getData()));
                                it0Cache = s0_;
                                this.stateBits = stateBits = stateBits | 0b1 /* add-state_0 doIt(RAbstractAtomicVector, long, VectorDataLibrary) */;
                            }
                        }
                        if (s0_ != null) {
                            hasLock = false;
                            lock.unlock();
                            return doIt(arg0Value_, arg1Value_, s0_.dataLibrary);
                        }
                    }
                    VectorDataLibrary dataLibrary = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        dataLibrary = VECTOR_DATA_LIBRARY.getUncached(arg0Value_.getData());
                        // Sets exclude, clears the list, removes 0b1 and adds 0b10, so the state
                        // moves from cached to uncached exactly once.
                        this.excludeBits = exclude |= 0b1 /* add-exclude doIt(RAbstractAtomicVector, long, VectorDataLibrary) */;
                        this.it0Cache = null;
                        stateBits = stateBits & 0xfffffffe /* remove-state_0 doIt(RAbstractAtomicVector, long, VectorDataLibrary) */;
                        this.stateBits = stateBits = stateBits | 0b10 /* add-state_0 doIt(RAbstractAtomicVector, long, VectorDataLibrary) */;
                        hasLock = false;
                        lock.unlock();
                        return doIt(arg0Value_, arg1Value_, dataLibrary);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            // Reached when the first argument is not an RAbstractAtomicVector or the second is not
            // a Long.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int stateBits = this.stateBits;
        if (stateBits == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // With a single state bit, the cost is MONOMORPHIC only if the list is absent or has
            // one entry; stateBits 0b1 with two entries reports POLYMORPHIC.
            if ((stateBits & (stateBits - 1)) == 0 /* is-single-state_0 */) {
                It0Data s0_ = it0Cache;
                if (s0_ == null || s0_.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static COMPLEX_ELTNode create() {
        return new COMPLEX_ELTNodeGen();
    }

    public static COMPLEX_ELTNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(COMPLEX_ELTNode.class)
    private static final class Uncached extends COMPLEX_ELTNode {

        @TruffleBoundary
        @Override
        public Object executeObject(Object arg0Value, Object arg1Value) {
            if (arg0Value instanceof RAbstractAtomicVector) {
                RAbstractAtomicVector arg0Value_ = (RAbstractAtomicVector) arg0Value;
                if (arg1Value instanceof Long) {
                    long arg1Value_ = (long) arg1Value;
                    // Looks up a fresh uncached library for each call.
                    return doIt(arg0Value_, arg1Value_, VECTOR_DATA_LIBRARY.getUncached(arg0Value_.getData()));
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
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

    @GeneratedBy(COMPLEX_ELTNode.class)
    private static final class It0Data extends Node {

        /**
         * The next older entry, or null at the tail.
         */
        @Child It0Data next;
        /**
         * Bound to the data kind this entry was created for; it is set right after construction.
         */
        @Child VectorDataLibrary dataLibrary;

        It0Data(It0Data next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            // Entries report NONE, so they add nothing to the node cost.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            // Exposes the protected insert so the outer node can adopt the library as this entry's
            // child.
            return super.insert(accessor);
        }

    }

}
