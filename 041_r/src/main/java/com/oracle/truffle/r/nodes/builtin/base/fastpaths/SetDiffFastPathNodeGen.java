/*
 * Runs the setdiff fast path on x and y; the integer cases apply only when both convert implicitly
 * to RIntVector and x passes SetDiffFastPath.isSequenceStride1. The first integer case, cached,
 * keeps a linked list of VectorDataLibrary nodes, each accepting y's data. The list is capped at
 * DSLConfig.getTypedVectorDataLibraryCacheSize(). When a new entry is needed and the list is full,
 * executeAndSpecialize turns cached off for good: it sets the exclude bit, drops the list and
 * switches to cached1, which looks up an uncached library on each call behind a TruffleBoundary.
 * Arguments that fail the integer guards use fallback.
 */
package com.oracle.truffle.r.nodes.builtin.base.fastpaths;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;

import java.util.concurrent.locks.Lock;

@GeneratedBy(SetDiffFastPath.class)
public final class SetDiffFastPathNodeGen extends SetDiffFastPath {

    /**
     * Used both to build cached library nodes for one data representation and to fetch the
     * uncached library that cached1 dispatches through.
     */
    private static final LibraryFactory<VectorDataLibrary> LIBRARY_1_CACHED_DISPATCH_UNCACHED = LibraryFactory.resolve(VectorDataLibrary.class);
    // bit 0: cached, bit 1: cached1, bit 2: fallback,
    // bits 3-4: implicit cast of x, bits 5-6: implicit cast of y
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 is set once cached has been replaced by cached1; from then on executeAndSpecialize
     * skips the cached case entirely.
     */
    @CompilationFinal private volatile int exclude;

    /**
     * Head of the cache list; each new entry takes the old head as its next, so the newest entry
     * is tried first.
     */
    @Child private CachedData cachedCache;

    private SetDiffFastPathNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue, Object... args) {
        int state_ = stateBits;
        Object yValue = args[1];
        // Bits 3-4 and 5-6 hold the implicit cast kinds recorded for x and y respectively.
        if ((state_ & 0b11) != 0 /* is-active cached(x, y, yLib) || cached1(x, y) */ && RTypesGen.isImplicitRIntVector((state_ & 0b11000) >>> 3, args[0])) {
            RIntVector xValue = RTypesGen.asImplicitRIntVector(((state_ & 0b11000) >>> 3), args[0]);
            if (RTypesGen.isImplicitRIntVector((state_ & 0b1100000) >>> 5, yValue)) {
                RIntVector yValue_ = RTypesGen.asImplicitRIntVector(((state_ & 0b1100000) >>> 5), yValue);
                if ((state_ & 0b1) != 0 /* is-active cached(x, y, yLib) */) {
                    CachedData s0_ = cachedCache;
                    // The first entry whose library accepts y's data is used; the stride-1 check
                    // on x gives the same answer on every iteration.
                    while (s0_ != null) {
                        if ((s0_.yLib_.accepts(yValue_.getData())) && SetDiffFastPath.isSequenceStride1(xValue)) {
                            return SetDiffFastPath.cached(xValue, yValue_, s0_.yLib_);
                        }
                        s0_ = s0_.next_;
                    }
                }
                if ((state_ & 0b10) != 0 /* is-active cached1(x, y) */ && SetDiffFastPath.isSequenceStride1(xValue)) {
                    // No cached entry fits, or cached was excluded; the library is looked up per
                    // call instead.
                    return cached1Boundary(state_, xValue, yValue_);
                }
            }
        }
        if ((state_ & 0b100) != 0 /* is-active fallback(x, y) */ && fallbackGuard_(args[0], yValue)) {
            return SetDiffFastPath.fallback(args[0], yValue);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(args[0], yValue);
    }

    @TruffleBoundary
    private Object cached1Boundary(int state_, RIntVector xValue, RIntVector yValue_) {
        EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulatingNode_.set(this);
        try {
            VectorDataLibrary yLib = (VectorDataLibrary) LIBRARY_1_CACHED_DISPATCH_UNCACHED.getUncached(yValue_.getData());
            return SetDiffFastPath.cached(xValue, yValue_, yLib);
        } finally {
            encapsulatingNode_.set(prev_);
        }
    }

    private Object executeAndSpecialize(Object xValue, Object yValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state_ = stateBits;
        int exclude_ = exclude;
        try {
            int fallbackState_;
            if ((fallbackState_ = RTypesGen.specializeImplicitRIntVector(xValue)) != 0) {
                RIntVector xValue_ = RTypesGen.asImplicitRIntVector(fallbackState_, xValue);
                int fallbackState_1;
                if ((fallbackState_1 = RTypesGen.specializeImplicitRIntVector(yValue)) != 0) {
                    RIntVector yValue_ = RTypesGen.asImplicitRIntVector(fallbackState_1, yValue);
                    // Skipped once cached has been excluded; control then goes straight to the
                    // cached1 path below.
                    if ((exclude_ & 0b1) == 0 /* is-not-excluded cached(x, y, yLib) */) {
                        // Counts the entries passed without a match; if none matches, it ends
                        // equal to the list length.
                        int cached_cacheLength_ = 0;
                        CachedData s0_ = cachedCache;
                        if ((state_ & 0b1) != 0 /* is-active cached(x, y, yLib) */) {
                            while (s0_ != null) {
                                if ((s0_.yLib_.accepts(yValue_.getData())) && SetDiffFastPath.isSequenceStride1(xValue_)) {
                                    break;
                                }
                                s0_ = s0_.next_;
                                cached_cacheLength_++;
                            }
                        }
                        // A null s0_ means no entry matched, or cached was not active yet, so a
                        // new entry may be added.
                        if (s0_ == null) {
                            // With a cap of 3 and three entries already present, 3 < 3 is false,
                            // so no entry is added and control moves on to cached1.
                            if (SetDiffFastPath.isSequenceStride1(xValue_) && cached_cacheLength_ < DSLConfig.getTypedVectorDataLibraryCacheSize()) {
                                s0_ = super.insert(new CachedData(cachedCache));
                                s0_.yLib_ = s0_.insertAccessor(LIBRARY_1_CACHED_DISPATCH_UNCACHED.create(yValue_.getData()));
                                this.cachedCache = s0_;
                                state_ = state_ | (fallbackState_ << 3) | (fallbackState_1 << 5);
                                state_ = state_ | 0b1 /* add-active cached(x, y, yLib) */;
                                this.stateBits = state_;
                            }
                        } else {
                            // An existing entry matched; its cast kinds are still ORed in, because
                            // x or y may have arrived with a new implicit type.
                            state_ = state_ | (fallbackState_ << 3) | (fallbackState_1 << 5);
                            state_ = state_ | 0b1 /* add-active cached(x, y, yLib) */;
                            this.stateBits = state_;
                        }
                        if (s0_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return SetDiffFastPath.cached(xValue_, yValue_, s0_.yLib_);
                        }
                    }
                    // Reached when cached is excluded, the list is full, or x is not a stride-1
                    // sequence.
                    VectorDataLibrary yLib = null;
                    EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulatingNode_.set(this);
                    try {
                        if (SetDiffFastPath.isSequenceStride1(xValue_)) {
                            yLib = LIBRARY_1_CACHED_DISPATCH_UNCACHED.getUncached(yValue_.getData());
                            // Setting exclude, clearing the list and removing bit 0 together make
                            // sure cached1 replaces cached permanently and the old list is no
                            // longer reachable.
                            this.exclude = exclude_ = exclude_ | 0b1 /* add-excluded cached(x, y, yLib) */;
                            this.cachedCache = null;
                            state_ = state_ & 0xfffffffe /* remove-active cached(x, y, yLib) */;
                            state_ = state_ | (fallbackState_ << 3) | (fallbackState_1 << 5);
                            state_ = state_ | 0b10 /* add-active cached1(x, y) */;
                            this.stateBits = state_;
                            lock.unlock();
                            hasLock = false;
                            return SetDiffFastPath.cached(xValue_, yValue_, yLib);
                        }
                    } finally {
                        encapsulatingNode_.set(prev_);
                    }
                }
            }
            // Reached when x or y is not an implicit RIntVector, or x is not a stride-1 sequence.
            state_ = state_ | 0b100 /* add-active fallback(x, y) */;
            this.stateBits = state_;
            lock.unlock();
            hasLock = false;
            return SetDiffFastPath.fallback(xValue, yValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    public NodeCost getCost() {
        int state_ = stateBits;
        if ((state_ & 0b111) == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state_ & 0b111 & (state_ & 0b111) - 1) == 0 /* is-single-active */) {
                CachedData s0_ = this.cachedCache;
                // A single active case still counts as polymorphic when the cache list holds two
                // or more entries.
                if ((s0_ == null || s0_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Returns true exactly when neither integer case could apply: either argument is not an
     * implicit RIntVector, or x is not a stride-1 sequence.
     */
    private static boolean fallbackGuard_(Object xValue, Object yValue) {
        if (RTypesGen.isImplicitRIntVector(xValue)) {
            RIntVector xValue_ = RTypesGen.asImplicitRIntVector(xValue);
            if (RTypesGen.isImplicitRIntVector(yValue)) {
                return !SetDiffFastPath.isSequenceStride1(xValue_);
            }
        }
        return true;
    }

    @GeneratedBy(SetDiffFastPath.class)
    private static final class CachedData extends Node {

        @Child CachedData next_;
        @Child VectorDataLibrary yLib_;

        CachedData(CachedData next_) {
            this.next_ = next_;
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }

    /**
     * Returns a node with no case active and an empty cache.
     */
    public static SetDiffFastPath create() {
        return new SetDiffFastPathNodeGen();
    }

}
