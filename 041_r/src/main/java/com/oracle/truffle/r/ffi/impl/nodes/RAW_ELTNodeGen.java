/*
 * Reads the raw element at a long index from an RAbstractAtomicVector through RAW_ELTNode.doIt,
 * using the VectorDataLibrary that accepts vector.getData(). Cached libraries sit in a linked list
 * of It0Data children headed by cache_, with one entry per data representation seen, up to
 * DSLConfig.getTypedVectorDataLibraryCacheSize(). When a new representation arrives and the list
 * is full, executeAndSpecialize drops the list, marks the cached case excluded in exclude_, and
 * switches state_0_ to the uncached case. After that, every call resolves its library through
 * it1Boundary. All state changes happen under the node lock, and the library calls run after the
 * lock is released.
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

@GeneratedBy(RAW_ELTNode.class)
public final class RAW_ELTNodeGen extends RAW_ELTNode {

    private static final Object_Uncached UNCACHED = new Object_Uncached();

    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * 0b1 means the cached-library case (doIt) is active and 0b10 means the uncached case (it1) is
     * active; the two are never active together.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_0_;
    /**
     * Bit 0b1 is set once the cache limit is exceeded, and it keeps executeAndSpecialize from ever
     * adding cached entries again.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Head of the cache list; new entries are prepended, so the most recently added representation
     * is tried first.
     */
    @Node.Child private It0Data cache_;

    @GeneratedBy(RAW_ELTNode.class)
    private static final class It0Data extends Node {

        @Node.Child It0Data next_;
        @Node.Child VectorDataLibrary dataLibrary_;

        It0Data(It0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            // Entries report NONE; the owning node's getCost judges the cache by the length of the
            // list instead.
            return NodeCost.NONE;
        }

        @SuppressWarnings({"unchecked", "unused"})
        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }
    private RAW_ELTNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object executeObject(Object x, Object idx) {
        int state_0 = state_0_;
        if (state_0 != 0 && (x instanceof RAbstractAtomicVector) && (idx instanceof Long)) {
            RAbstractAtomicVector xCast1 = (RAbstractAtomicVector) x;
            long idxCast2 = (long) idx;
            if ((state_0 & 0b11) != 0 /* is-active doIt(RAbstractAtomicVector, long, VectorDataLibrary) || it1(RAbstractAtomicVector, long, VectorDataLibrary) */) {
                if (state_0 != 0 /* is-active doIt(RAbstractAtomicVector, long, VectorDataLibrary) || it1(RAbstractAtomicVector, long, VectorDataLibrary) */) {
                    It0Data s0_ = cache_;
                    // Walks the list until an entry's library accepts the current data; for
                    // example, with entries B then A, a vector with A data is served by the second
                    // entry.
                    if ((state_0 & 0b1) != 0 /* is-active doIt(RAbstractAtomicVector, long, VectorDataLibrary) */ && s0_ != null) {
                        do {
                            if ((s0_.dataLibrary_.accepts(xCast1.getData()))) {
                                return doIt(xCast1, idxCast2, s0_.dataLibrary_);
                            }
                            s0_ = s0_.next_;
                        } while (s0_ != null);
                    }
                    // Once the uncached case is active, bit 0b1 has been cleared and cache_ is
                    // null, so every matching call lands here.
                    if ((state_0 & 0b10) != 0 /* is-active it1(RAbstractAtomicVector, long, VectorDataLibrary) */) {
                        return it1Boundary(state_0, xCast1, idxCast2);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(x, idx);
    }

    /**
     * The boundary keeps the uncached library lookup and call out of compiled code.
     */
    @CompilerDirectives.TruffleBoundary
    private Object it1Boundary(int state_0, RAbstractAtomicVector xCast1, long idxCast2) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        // Marks this node as the encapsulating node while the uncached library runs; the finally
        // block restores the previous one even if doIt throws.
        Node prev_ = encapsulating_.set(this);
        try {
            VectorDataLibrary dataLibrary__uncached = (VectorDataLibrary) VECTOR_DATA_LIBRARY.getUncached(xCast1.getData());
            return doIt(xCast1, idxCast2, dataLibrary__uncached);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    private byte executeAndSpecialize(Object x, Object idx) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state_0 = state_0_;
        int exclude = exclude_;
        try {
            if (!(x instanceof RAbstractAtomicVector)) {
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, x, idx);
            }
            RAbstractAtomicVector xCast1 = (RAbstractAtomicVector) x;
            if (!(idx instanceof Long)) {
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, x, idx);
            }
            long idxCast2 = (long) idx;
            // Once the cached case is excluded it is never tried again, and every call goes to the
            // uncached path below.
            if ((exclude & 0b1) == 0 /* is-not-excluded doIt(RAbstractAtomicVector, long, VectorDataLibrary) */) {
                int doIt__entryCount_ = 0;
                {
                    It0Data s0_ = this.cache_;
                    if ((state_0 & 0b1) != 0 /* is-active doIt(RAbstractAtomicVector, long, VectorDataLibrary) */) {
                        // doIt__entryCount_ counts the entries skipped, so it equals the list
                        // length when nothing matches.
                        while (s0_ != null && !((s0_.dataLibrary_.accepts(xCast1.getData())))) {
                            s0_ = s0_.next_;
                            doIt__entryCount_++;
                        }
                    }
                    // A new entry is added only if nothing matched and the list is below the
                    // limit; with a limit of 3 and 3 entries, a fourth representation skips this
                    // step and falls to the uncached path, and a limit of 0 goes there at once.
                    if (s0_ == null && doIt__entryCount_ < DSLConfig.getTypedVectorDataLibraryCacheSize()) {
                        s0_ = super.insert(new It0Data(this.cache_));
                        s0_.dataLibrary_ = s0_.insertAccessor((VectorDataLibrary) VECTOR_DATA_LIBRARY.create((xCast1.getData())));
                        this.cache_ = s0_;
                        state_0_ = state_0 = state_0 | 0b1 /* add-active doIt(RAbstractAtomicVector, long, VectorDataLibrary) */;
                    }
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doIt(xCast1, idxCast2, s0_.dataLibrary_);
                    }
                }
            }
            {
                // Reached when no entry accepts the data and the limit is full, or when the cached
                // case is already excluded.
                VectorDataLibrary dataLibrary__shared = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    dataLibrary__shared = (VectorDataLibrary) VECTOR_DATA_LIBRARY.getUncached(xCast1.getData());
                    // Switches cases: excludes the cached case, drops its list, clears bit 0b1
                    // with the mask 0xfffffffe and sets bit 0b10, so state_0_ ends as 0b10.
                    exclude_ = exclude = exclude | 0b1 /* add-excluded doIt(RAbstractAtomicVector, long, VectorDataLibrary) */;
                    cache_ = null;
                    state_0 = (state_0 & 0xfffffffe) /* remove-active doIt(RAbstractAtomicVector, long, VectorDataLibrary) */;
                    state_0_ = state_0 = state_0 | 0b10 /* add-active it1(RAbstractAtomicVector, long, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return doIt(xCast1, idxCast2, dataLibrary__shared);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if (state_0 == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // One active case with at most one cache entry counts as MONOMORPHIC; this includes
            // the uncached case on its own, whose list is null.
            if ((state_0 & (state_0 - 1)) == 0 /* is-single-active  */) {
                It0Data s0_ = cache_;
                if (s0_ == null || s0_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static RAW_ELTNode create() {
        return new RAW_ELTNodeGen();
    }

    public static RAW_ELTNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(RAW_ELTNode.class)
    private static final class Object_Uncached extends RAW_ELTNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeObject(Object x, Object idx) {
            if ((x instanceof RAbstractAtomicVector) && (idx instanceof Long)) {
                RAbstractAtomicVector xCast1 = (RAbstractAtomicVector) x;
                long idxCast2 = (long) idx;
                // The uncached singleton resolves the library from the vector's data on every
                // call.
                return doIt(xCast1, idxCast2, VECTOR_DATA_LIBRARY.getUncached((xCast1.getData())));
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, x, idx);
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
