/*
 * Copies a source vector into an already allocated result vector by calling one of two
 * parent-class operations: recycle when isWrittenNA is false, fillWithNAValues when it is true.
 * Each call gets a VectorDataLibrary for the result object. The cached node keeps the state_ and
 * exclude_ bit sets plus two linked chains of per-library entries. execute walks the active chains
 * and otherwise falls to executeAndSpecialize, which under the node lock either adds an entry or,
 * once a chain is full, drops it and moves that operation to an uncached library for good.
 * getUncached returns a shared node that resolves the library on every call.
 */
package com.oracle.truffle.r.runtime.data.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;

import java.util.concurrent.locks.Lock;

@GeneratedBy(CopyResizedToPreallocated.class)
public final class CopyResizedToPreallocatedNodeGen extends CopyResizedToPreallocated {

    /**
     * Shared by every caller of getUncached; its isAdoptable returns false, so it is never
     * inserted into a node tree.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0 marks the cached recycle chain active, bit 1 the uncached recycle path, bit 2 the
     * cached fill chain and bit 3 the uncached fill path. Zero means nothing is specialized yet,
     * so execute goes straight to executeAndSpecialize.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Bit 0 bars new cached recycle entries and bit 1 bars new cached fill entries. These bits are
     * only ever added, so a switch to the uncached library is permanent for this node.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Head of the cached recycle chain; new entries are pushed at the front, so the most recently
     * added library is tried first.
     */
    @Child private Recycle0Data recycle0_cache;
    /**
     * Head of the cached fill chain, built the same way as the recycle chain.
     */
    @Child private FillWithNAValues0Data fillWithNAValues0_cache;
    /**
     * Used only by the uncached fill path; it is assigned in executeAndSpecialize before bit 3 of
     * state_ is set, so fillWithNAValues1Boundary does not see it unset once that bit is visible.
     */
    @CompilerDirectives.CompilationFinal private ValueProfile fillWrittenNAProfile_;

    /**
     * Resolved once for the class and used both to create cached libraries bound to a result
     * object and to fetch uncached ones.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Instances are made only through create.
     */
    private CopyResizedToPreallocatedNodeGen() {
    }

    @Override
    @ExplodeLoop
    public void execute(VectorDataLibrary lib, Object sourceObj, Object resultObj, boolean isWrittenNA) {
        // Reading the volatile field once gives every check below the same snapshot, even if
        // another thread specializes in the meantime.
        int state_ = this.state_;
        if (state_ != 0 /* is-active */) {
            if ((state_ & 0b1) != 0 /* is-active recycle */) {
                Recycle0Data s0_ = recycle0_cache;
                while (s0_ != null) {
                    // An entry matches only if its library accepts this result object and the call
                    // is a recycle; otherwise the next entry is tried.
                    if ((s0_.recycleResultDataLib_.accepts(resultObj)) && (!isWrittenNA)) {
                        recycle(lib, sourceObj, resultObj, isWrittenNA, s0_.recycleResultDataLib_);
                        return;
                    }
                    s0_ = s0_.next_;
                }
            }
            // The cached recycle chain is cleared when this bit is set, so from then on every
            // non-NA call goes this way.
            if ((state_ & 0b10) != 0 /* is-active uncached recycle */ && (!isWrittenNA)) {
                recycle1Boundary(state_, lib, sourceObj, resultObj, isWrittenNA);
                return;
            }
            if ((state_ & 0b100) != 0 /* is-active fillWithNAValues */) {
                FillWithNAValues0Data s2_ = fillWithNAValues0_cache;
                while (s2_ != null) {
                    // Fill entries match only NA calls whose result object their library accepts.
                    if ((s2_.fillResultDataLib_.accepts(resultObj)) && (isWrittenNA)) {
                        fillWithNAValues(lib, sourceObj, resultObj, isWrittenNA, s2_.writtenNAProfile_, s2_.fillResultDataLib_);
                        return;
                    }
                    s2_ = s2_.next_;
                }
            }
            if ((state_ & 0b1000) != 0 /* is-active uncached fillWithNAValues */ && (isWrittenNA)) {
                fillWithNAValues1Boundary(state_, lib, sourceObj, resultObj, isWrittenNA);
                return;
            }
        }
        // No active path matched. Compiled code is invalidated first because state_ and the caches
        // are compilation-final and are about to change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(lib, sourceObj, resultObj, isWrittenNA);
    }

    /**
     * Kept out of compiled code. It makes this node the encapsulating node while the uncached
     * library runs and restores the previous node in finally, even if recycle throws.
     */
    @CompilerDirectives.TruffleBoundary
    private void recycle1Boundary(int state_, VectorDataLibrary lib, Object sourceObj, Object resultObj, boolean isWrittenNA) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode_ = encapsulating_.set(this);
        try {
            VectorDataLibrary recycleResultDataLibUncached = VECTOR_DATA_LIBRARY_.getUncached(resultObj);
            recycle(lib, sourceObj, resultObj, isWrittenNA, recycleResultDataLibUncached);
        } finally {
            encapsulating_.set(encapsulatingNode_);
        }
    }

    /**
     * Works like recycle1Boundary for the NA fill, but passes the node-level profile instead of a
     * per-entry one.
     */
    @CompilerDirectives.TruffleBoundary
    private void fillWithNAValues1Boundary(int state_, VectorDataLibrary lib, Object sourceObj, Object resultObj, boolean isWrittenNA) {
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode_ = encapsulating_.set(this);
        try {
            VectorDataLibrary fillResultDataLibUncached = VECTOR_DATA_LIBRARY_.getUncached(resultObj);
            fillWithNAValues(lib, sourceObj, resultObj, isWrittenNA, fillWrittenNAProfile_, fillResultDataLibUncached);
        } finally {
            encapsulating_.set(encapsulatingNode_);
        }
    }

    /**
     * Runs under the node lock so that two threads cannot both extend a chain. The lock is
     * released before the chosen operation runs, and hasLock tells finally whether it still has to
     * unlock.
     */
    private void executeAndSpecialize(VectorDataLibrary lib, Object sourceObj, Object resultObj, boolean isWrittenNA) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int oldState_ = state_;
            int exclude_ = this.exclude_;
            // Looks for a matching recycle entry and counts the entries it passes. With a limit of
            // n, a miss while count0_ is below n pushes a new entry, so the chain holds at most n
            // entries.
            if ((exclude_ & 0b1) == 0 /* is-not-exclude recycle */) {
                int count0_ = 0;
                Recycle0Data s0_ = this.recycle0_cache;
                if ((oldState_ & 0b1) != 0 /* is-active recycle */) {
                    while (s0_ != null) {
                        if ((s0_.recycleResultDataLib_.accepts(resultObj)) && (!isWrittenNA)) {
                            break;
                        }
                        s0_ = s0_.next_;
                        count0_++;
                    }
                }
                if (s0_ == null) {
                    // Only recycle calls add an entry; an NA call with no match leaves s0_ null
                    // and falls through to the fill branches.
                    if (!isWrittenNA && count0_ < (DSLConfig.getCacheSize(1))) {
                        // insert adopts the entry as a child of this node, and the entry becomes
                        // the new head, pointing at the old chain.
                        s0_ = this.insert(new Recycle0Data(recycle0_cache));
                        s0_.recycleResultDataLib_ = s0_.insertAccessor(VECTOR_DATA_LIBRARY_.create(resultObj));
                        this.recycle0_cache = s0_;
                        // state_ is written after the entry and the head are in place, so the fast
                        // path sees a complete chain once the bit is visible.
                        this.state_ = oldState_ = oldState_ | 0b1 /* add-active recycle */;
                    }
                }
                if (s0_ != null) {
                    // Unlocking first keeps the copy itself outside the lock.
                    lock.unlock();
                    hasLock = false;
                    recycle(lib, sourceObj, resultObj, isWrittenNA, s0_.recycleResultDataLib_);
                    return;
                }
            }
            // cache limit reached: switch to the uncached library
            if (!isWrittenNA) {
                // Reached by a recycle call when the chain is excluded or full. The library is
                // fetched, bit 0 of exclude_ is set, the chain is dropped and state_ moves from
                // bit 0 to bit 1; for example, 0b0101 becomes 0b0110.
                VectorDataLibrary recycleResultDataLibUncached = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    recycleResultDataLibUncached = VECTOR_DATA_LIBRARY_.getUncached(resultObj);
                    this.exclude_ = exclude_ = exclude_ | 0b1 /* add-exclude recycle */;
                    this.recycle0_cache = null;
                    oldState_ = oldState_ & 0xfffffffe /* remove-active recycle */;
                    this.state_ = oldState_ = oldState_ | 0b10 /* add-active uncached recycle */;
                    lock.unlock();
                    hasLock = false;
                    recycle(lib, sourceObj, resultObj, isWrittenNA, recycleResultDataLibUncached);
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
                return;
            }
            // The fill chain follows the same scheme as the recycle chain, with a fresh equality
            // profile in each new entry.
            if ((exclude_ & 0b10) == 0 /* is-not-exclude fillWithNAValues */) {
                int count2_ = 0;
                FillWithNAValues0Data s2_ = this.fillWithNAValues0_cache;
                if ((oldState_ & 0b100) != 0 /* is-active fillWithNAValues */) {
                    while (s2_ != null) {
                        if ((s2_.fillResultDataLib_.accepts(resultObj)) && (isWrittenNA)) {
                            break;
                        }
                        s2_ = s2_.next_;
                        count2_++;
                    }
                }
                if (s2_ == null) {
                    // As with recycle, only calls of the matching kind add an entry, up to the
                    // same limit.
                    if (isWrittenNA && count2_ < (DSLConfig.getCacheSize(1))) {
                        s2_ = this.insert(new FillWithNAValues0Data(fillWithNAValues0_cache));
                        s2_.writtenNAProfile_ = ValueProfile.createEqualityProfile();
                        s2_.fillResultDataLib_ = s2_.insertAccessor(VECTOR_DATA_LIBRARY_.create(resultObj));
                        this.fillWithNAValues0_cache = s2_;
                        this.state_ = oldState_ = oldState_ | 0b100 /* add-active fillWithNAValues */;
                    }
                }
                if (s2_ != null) {
                    lock.unlock();
                    hasLock = false;
                    fillWithNAValues(lib, sourceObj, resultObj, isWrittenNA, s2_.writtenNAProfile_, s2_.fillResultDataLib_);
                    return;
                }
            }
            // Here the fill chain is excluded or full. The shared profile is created, bit 1 of
            // exclude_ is set, the chain is dropped and state_ moves from bit 2 to bit 3; for
            // example, 0b0101 becomes 0b1001.
            if (isWrittenNA) {
                VectorDataLibrary fillResultDataLibUncached = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    this.fillWrittenNAProfile_ = ValueProfile.createEqualityProfile();
                    fillResultDataLibUncached = VECTOR_DATA_LIBRARY_.getUncached(resultObj);
                    this.exclude_ = exclude_ = exclude_ | 0b10 /* add-exclude fillWithNAValues */;
                    this.fillWithNAValues0_cache = null;
                    oldState_ = oldState_ & 0xfffffffb /* remove-active fillWithNAValues */;
                    this.state_ = oldState_ = oldState_ | 0b1000 /* add-active uncached fillWithNAValues */;
                    lock.unlock();
                    hasLock = false;
                    fillWithNAValues(lib, sourceObj, resultObj, isWrittenNA, fillWrittenNAProfile_, fillResultDataLibUncached);
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
                return;
            }
            // Reports the argument values that none of the branches above handled.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null},
                    new Object[]{lib, sourceObj, resultObj, isWrittenNA});
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * One set bit in state_ means one path is active: x & (x - 1) clears the lowest set bit, so
     * 0b0100 gives 0, while 0b0101 gives 0b0100 and yields POLYMORPHIC. Even with one bit set, a
     * chain of two or more entries counts as polymorphic.
     */
    @Override
    public NodeCost getCost() {
        int state_ = this.state_;
        if (state_ == 0b0 /* is-state_0 */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state_ & (state_ - 1)) == 0 /* only one specialization active */) {
            Recycle0Data recycle0__ = this.recycle0_cache;
            FillWithNAValues0Data fillWithNAValues0__ = this.fillWithNAValues0_cache;
            if ((recycle0__ == null || recycle0__.next_ == null) && (fillWithNAValues0__ == null || fillWithNAValues0__.next_ == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    public static CopyResizedToPreallocated create() {
        return new CopyResizedToPreallocatedNodeGen();
    }

    public static CopyResizedToPreallocated getUncached() {
        return UNCACHED;
    }

    /**
     * One entry of the cached recycle chain, holding a library adopted for the result objects it
     * accepts. Its cost is NONE, so it adds nothing on its own to cost reporting.
     */
    @GeneratedBy(CopyResizedToPreallocated.class)
    private static final class Recycle0Data extends Node {

        @Child Recycle0Data next_;
        @Child VectorDataLibrary recycleResultDataLib_;

        Recycle0Data(Recycle0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected Node.insert so that the outer node can adopt the library as a
            // child of this entry.
            return super.insert(node);
        }

    }
    /**
     * Entry of the fill chain; besides the library it holds its own equality profile, which is
     * passed to fillWithNAValues.
     */
    @GeneratedBy(CopyResizedToPreallocated.class)
    private static final class FillWithNAValues0Data extends Node {

        @Child FillWithNAValues0Data next_;
        @CompilerDirectives.CompilationFinal ValueProfile writtenNAProfile_;
        @Child VectorDataLibrary fillResultDataLib_;

        FillWithNAValues0Data(FillWithNAValues0Data next_) {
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
     * Keeps no state: each call fetches uncached libraries and, for the fill, the uncached
     * ValueProfile, and it reports its cost as MEGAMORPHIC.
     */
    @GeneratedBy(CopyResizedToPreallocated.class)
    private static final class Uncached extends CopyResizedToPreallocated {

        @CompilerDirectives.TruffleBoundary
        @Override
        public void execute(VectorDataLibrary lib, Object sourceObj, Object resultObj, boolean isWrittenNA) {
            if (!isWrittenNA) {
                VectorDataLibrary recycleResultDataLibUncached = VECTOR_DATA_LIBRARY_.getUncached(resultObj);
                recycle(lib, sourceObj, resultObj, isWrittenNA, recycleResultDataLibUncached);
                return;
            }
            if (isWrittenNA) {
                ValueProfile writtenNAProfileUncached = ValueProfile.getUncached();
                VectorDataLibrary fillResultDataLibUncached = VECTOR_DATA_LIBRARY_.getUncached(resultObj);
                fillWithNAValues(lib, sourceObj, resultObj, isWrittenNA, writtenNAProfileUncached, fillResultDataLibUncached);
                return;
            }
            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null},
                    new Object[]{lib, sourceObj, resultObj, isWrittenNA});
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
