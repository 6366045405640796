/*
 * Calls the parent-class doIt on a string vector and a size, handing it a VectorDataLibrary for
 * the object that x.getData() returns. The cached node keeps a chain of per-library entries, which
 * execute tries in turn. On a miss, executeAndSpecialize adds an entry under the lock, up to
 * DSLConfig.getGenericVectorAccessCacheSize(). Beyond that it drops the chain and uses an uncached
 * library for every later call. getUncached returns a stateless shared node that looks up the
 * library each time.
 */
package com.oracle.truffle.r.runtime.data.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;

import java.util.concurrent.locks.Lock;

@GeneratedBy(CopyResizedWithEmpty.class)
public final class CopyResizedWithEmptyNodeGen extends CopyResizedWithEmpty {

    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0 marks the cached chain active and bit 1 the uncached path; zero means not yet
     * specialized.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Set to 1 when the chain is full; from then on the cached branch of executeAndSpecialize is
     * skipped for good.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Head of the entry chain; new entries go in front and are tried first.
     */
    @Child private It0Data it0_cache;

    private static final LibraryFactory<VectorDataLibrary> XDATALIB_VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    private CopyResizedWithEmptyNodeGen() {
    }

    @Override
    @ExplodeLoop
    public RStringVector execute(RStringVector x, int size) {
        // A single read of the volatile field keeps the checks below consistent with each other.
        int state_ = this.state_;
        if (state_ != 0 /* is-active */) {
            if ((state_ & 0b1) != 0 /* is-active doIt */) {
                It0Data s0_ = it0_cache;
                while (s0_ != null) {
                    // Entries are matched on the object returned by x.getData(), not on x itself.
                    if ((s0_.xDataLib_.accepts((x.getData())))) {
                        return doIt(x, size, s0_.xDataLib_);
                    }
                    s0_ = s0_.next_;
                }
            }
            // Once this bit is set the chain has been cleared, so every call goes to the uncached
            // path.
            if ((state_ & 0b10) != 0 /* is-active uncached doIt */) {
                return it1Boundary(state_, x, size);
            }
        }
        // Invalidates compiled code before state_ and the chain, both compilation-final, are
        // changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(x, size);
    }

    /**
     * Kept out of compiled code; it sets this node as the encapsulating node while the uncached
     * library runs and restores the previous one even if doIt throws.
     */
    @CompilerDirectives.TruffleBoundary
    private RStringVector it1Boundary(int state_, RStringVector x, int size) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode_ = encapsulating_.set(this);
        try {
            VectorDataLibrary xDataLibUncached = XDATALIB_VECTOR_DATA_LIBRARY_.getUncached(x.getData());
            return doIt(x, size, xDataLibUncached);
        } finally {
            encapsulating_.set(encapsulatingNode_);
        }
    }

    /**
     * Specializes under the node lock and releases it before doIt runs; hasLock tells finally
     * whether an unlock is still owed.
     */
    private RStringVector executeAndSpecialize(RStringVector x, int size) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int oldState_ = state_;
            int exclude_ = this.exclude_;
            // Only bit 0 is ever set in exclude_, so comparing with zero tests that bit.
            if (exclude_ == 0  /* is-not-exclude doIt */) {
                int count0_ = 0;
                It0Data s0_ = this.it0_cache;
                if ((oldState_ & 0b1) != 0 /* is-active doIt */) {
                    while (s0_ != null) {
                        if ((s0_.xDataLib_.accepts((x.getData())))) {
                            break;
                        }
                        s0_ = s0_.next_;
                        count0_++;
                    }
                }
                if (s0_ == null) {
                    // A new entry is added only while the entries passed number fewer than the
                    // limit, which bounds the chain at that limit.
                    if (count0_ < (DSLConfig.getGenericVectorAccessCacheSize())) {
                        s0_ = this.insert(new It0Data(it0_cache));
                        // The library is created for this data object and adopted as a child of
                        // the new entry.
                        s0_.xDataLib_ = s0_.insertAccessor(XDATALIB_VECTOR_DATA_LIBRARY_.create((x.getData())));
                        this.it0_cache = s0_;
                        this.state_ = oldState_ = oldState_ | 0b1 /* add-active doIt */;
                    }
                }
                if (s0_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return doIt(x, size, s0_.xDataLib_);
                }
            }
            // cache limit reached: switch to the uncached library
            {
                // Reached when the chain is excluded or full. The library is fetched, exclude_ is
                // set, the chain is dropped and state_ moves from 0b01 to 0b10, so execute uses
                // it1Boundary from then on.
                VectorDataLibrary xDataLibUncached = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    xDataLibUncached = XDATALIB_VECTOR_DATA_LIBRARY_.getUncached(x.getData());
                    this.exclude_ = exclude_ = exclude_ | 0b1 /* add-exclude doIt */;
                    this.it0_cache = null;
                    oldState_ = oldState_ & 0xfffffffe /* remove-active doIt */;
                    this.state_ = oldState_ = oldState_ | 0b10 /* add-active uncached doIt */;
                    lock.unlock();
                    hasLock = false;
                    return doIt(x, size, xDataLibUncached);
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * One set bit and at most one cached entry gives MONOMORPHIC; more entries or both bits set
     * give POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state_ = this.state_;
        if (state_ == 0b0 /* is-state_0 */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state_ & (state_ - 1)) == 0 /* only one specialization active */) {
            It0Data it0__ = this.it0_cache;
            if ((it0__ == null  || it0__.next_ == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static CopyResizedWithEmpty create() {
        return new CopyResizedWithEmptyNodeGen();
    }

    public static CopyResizedWithEmpty getUncached() {
        return UNCACHED;
    }

    /**
     * Chain entry holding a library adopted for the data objects it accepts; its cost of NONE
     * keeps it out of cost totals.
     */
    @GeneratedBy(CopyResizedWithEmpty.class)
    private static final class It0Data extends Node {

        @Child It0Data next_;
        @Child VectorDataLibrary xDataLib_;

        It0Data(It0Data next_) {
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
     * Fetches an uncached library on every call and keeps no state, so one instance can serve all
     * callers.
     */
    @GeneratedBy(CopyResizedWithEmpty.class)
    private static final class Uncached extends CopyResizedWithEmpty {

        @CompilerDirectives.TruffleBoundary
        @Override
        public RStringVector execute(RStringVector x, int size) {
            VectorDataLibrary xDataLibUncached = XDATALIB_VECTOR_DATA_LIBRARY_.getUncached(x.getData());
            return doIt(x, size, xDataLibUncached);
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
