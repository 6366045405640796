/*
 * Runs R's isSorted check with a fast path for an integer vector, a boolean direction and a byte
 * kind, and a separate path for any other argument shapes. execute reads stateBits once and tries,
 * in order: the linked isSorted0Cache entries (each holds a VectorDataLibrary that must accept the
 * vector's data), then an uncached library behind a boundary, then the fallback isSorted. Any call
 * whose case is not yet enabled goes to executeAndSpecialize under the node lock, which sets bits,
 * grows or drops the cache, and runs the chosen case. In stateBits, bit 0 enables the cached case,
 * bit 1 the uncached case, bit 2 the fallback, and bits 3–4 hold the implicit cast code for x;
 * exclude bit 0 turns the cached case off for good.
 */
package com.oracle.truffle.r.nodes.builtin.base;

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

@GeneratedBy(SortedFastPass.class)
public final class SortedFastPassNodeGen extends SortedFastPass {

    /**
     * One factory is shared by every instance and serves all three ways of getting a library:
     * accepts checks on entries, create for new entries, and getUncached for the boundary path.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * These fields are volatile and compilation-final, so compiled code can fold the bit checks.
     * Every path that changes them first runs transferToInterpreterAndInvalidate.
     */
    @CompilationFinal private volatile int stateBits;
    @CompilationFinal private volatile int exclude;

    /**
     * Head of a list of cache entries linked through next_, with the newest entry first. The list
     * is set to null once the uncached case takes over.
     */
    @Child private IsSorted0Data isSorted0Cache;

    private SortedFastPassNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue, Object xValue, Object decreasingValue, Object kindValue) {
        // The state is read once, so all checks in this call use the same snapshot even if another
        // thread specializes the node meanwhile.
        int state = stateBits;
        if ((state & 0b11) != 0 /* is-active execute(Object, Object, Object) */) {
            // Bits 3–4 keep every implicit cast code already seen for x. For example, a state of
            // 0b01001 gives (0b01000 >>> 3) = 1, so only values accepted under cast code 1 pass
            // here.
            if (RTypesGen.isImplicitRIntVector((state & 0b11000) >>> 3, xValue)) {
                RIntVector x__ = RTypesGen.asImplicitRIntVector((state & 0b11000) >>> 3, xValue);
                if (decreasingValue instanceof Boolean) {
                    boolean decreasing__ = (boolean) decreasingValue;
                    if (kindValue instanceof Byte) {
                        byte kind__ = (byte) kindValue;
                        if ((state & 0b1) != 0) {
                            IsSorted0Data s1_ = this.isSorted0Cache;
                            while (s1_ != null) {
                                // The first entry whose library accepts the vector's data handles
                                // the call. The cache size cap bounds the list, so ExplodeLoop can
                                // unroll this walk.
                                if (s1_.dataLib_.accepts(x__.getData())) {
                                    return isSorted(x__, decreasing__, kind__, s1_.dataLib_);
                                }
                                s1_ = s1_.next_;
                            }
                        }
                        if ((state & 0b10) != 0) {
                            // Reached when the cached case is excluded, or no entry accepted the
                            // data while the uncached bit is set.
                            return isSortedBoundary(state, x__, decreasing__, kind__);
                        }
                    }
                }
            }
        }
        // fallbackGuard rejects exactly the shapes the typed case handles, so the fallback runs
        // only for other argument types.
        if ((state & 0b100) != 0 /* is-active-fallback execute(Object, Object, Object) */ && fallbackGuard(xValue, decreasingValue, kindValue)) {
            return isSorted(xValue, decreasingValue, kindValue);
        }
        // New argument shapes invalidate compiled code before the state changes, so the code is
        // later recompiled with the new bits.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(xValue, decreasingValue, kindValue);
    }

    @TruffleBoundary
    private Object isSortedBoundary(int state, RIntVector x__, boolean decreasing__, byte kind__) {
        VectorDataLibrary dataLib_;
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            dataLib_ = VECTOR_DATA_LIBRARY.getUncached(x__.getData());
            return isSorted(x__, decreasing__, kind__, dataLib_);
        } finally {
            encapsulating_.set(prev_);
        }
    }

    /**
     * Handles any call the current bits do not cover. The lock stops concurrent specializations
     * from racing. state and exclude are re-read under the lock because another thread may have
     * changed them.
     */
    private byte executeAndSpecialize(Object xValue, Object decreasingValue, Object kindValue) {
        Lock lock = getLock();
        boolean isLocked = true;
        lock.lock();
        int state = stateBits;
        int exclude = this.exclude;
        try {
            int rIntVectorCast0;
            // A non-zero result is the cast code under which x counts as an RIntVector. Zero means
            // x cannot be used as one, and control falls to the fallback.
            if ((rIntVectorCast0 = RTypesGen.specializeImplicitRIntVector(xValue)) != 0) {
                RIntVector x__ = RTypesGen.asImplicitRIntVector(rIntVectorCast0, xValue);
                if (decreasingValue instanceof Boolean) {
                    boolean decreasing__ = (boolean) decreasingValue;
                    if (kindValue instanceof Byte) {
                        byte kind__ = (byte) kindValue;
                        if (exclude == 0) {
                            int oldCount_ = 0;
                            IsSorted0Data s1_ = this.isSorted0Cache;
                            if ((state & 0b1) != 0) {
                                // The walk counts entries that do not accept the data. That count
                                // is what the cache size cap is checked against.
                                while (s1_ != null && !s1_.dataLib_.accepts(x__.getData())) {
                                    s1_ = s1_.next_;
                                    oldCount_++;
                                }
                            }
                            if (s1_ == null) {
                                // If the cap is reached, no entry is added and s1_ stays null.
                                // Control then drops into the uncached block below, which disables
                                // caching for this node.
                                if (oldCount_ < DSLConfig.getTypedVectorDataLibraryCacheSize()) {
                                    // The new entry links to the old head and is adopted as a
                                    // child through insert, so it becomes part of the node tree.
                                    s1_ = super.insert(new IsSorted0Data(isSorted0Cache));
                                    s1_.dataLib_ = s1_.insertAccessor(VECTOR_DATA_LIBRARY.create(x__.getData()));
                                    this.isSorted0Cache = s1_;
                                    this.stateBits = state = state | 0b1 | (rIntVectorCast0 << 3);
                                }
                            } else {
                                this.stateBits = state = state | 0b1 | (rIntVectorCast0 << 3);
                            }
                            if (s1_ != null) {
                                // The lock is released before isSorted runs. Clearing isLocked
                                // keeps the finally block from unlocking a second time.
                                lock.unlock();
                                isLocked = false;
                                return isSorted(x__, decreasing__, kind__, s1_.dataLib_);
                            }
                        }
                        {
                            VectorDataLibrary dataLib_ = null;
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                dataLib_ = VECTOR_DATA_LIBRARY.getUncached(x__.getData());
                                // Switching to the uncached case sets the exclude bit, so the
                                // cached case never returns. It also drops the list and clears bit
                                // 0 with the 0xfffffffe mask while setting bit 1.
                                this.exclude = exclude = exclude | 0b1;
                                this.isSorted0Cache = null;
                                this.stateBits = state = (state & 0xfffffffe) | (rIntVectorCast0 << 3) | 0b10;
                                lock.unlock();
                                isLocked = false;
                                return isSorted(x__, decreasing__, kind__, dataLib_);
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                }
            }
            // Neither typed case applied, so the fallback bit is set. Later calls with the same
            // shape take the fallback in execute.
            this.stateBits = state = state | 0b100;
            lock.unlock();
            isLocked = false;
            return isSorted(xValue, decreasingValue, kindValue);
        } finally {
            if (isLocked) {
                lock.unlock();
            }
        }
    }

    /**
     * The cost is UNINITIALIZED when bits 0–2 are clear. It is MONOMORPHIC when exactly one of
     * those bits is set and the cache has at most one entry. Otherwise it is POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if ((state & 0b111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Clearing the lowest set bit tests for a single bit. For example, 0b010 & 0b001 = 0
            // means one case is active, while 0b011 & 0b010 = 0b010 means two are.
            if ((state & 0b111 & ((state & 0b111) - 1)) == 0 /* is-single-active */) {
                IsSorted0Data s0_ = this.isSorted0Cache;
                if ((s0_ == null || s0_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Returns true unless all three arguments fit the typed case.
     */
    private static boolean fallbackGuard(Object xValue, Object decreasingValue, Object kindValue) {
        if (RTypesGen.isImplicitRIntVector(xValue) && decreasingValue instanceof Boolean && kindValue instanceof Byte) {
            return false;
        }
        return true;
    }

    public static SortedFastPass create() {
        return new SortedFastPassNodeGen();
    }

    /**
     * One cache entry: a VectorDataLibrary made for one data shape, plus a link to the previously
     * newest entry.
     */
    @GeneratedBy(SortedFastPass.class)
    private static final class IsSorted0Data extends Node {

        @Child IsSorted0Data next_;
        @Child VectorDataLibrary dataLib_;

        IsSorted0Data(IsSorted0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Adopts the node as a child of this entry, so the library lives in the node tree. The
         * cast restores the caller's type.
         */
        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) insert(node);
        }
    }
}
