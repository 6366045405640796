/*
 * Reads the first ALTREP data slot of an R atomic vector through a Truffle DSL specializing node.
 * Per vector object, it keeps a linked list of cache entries, each holding the vector's pair-list
 * data and an RPairListLibrary instance created for that data, and calls getData1FromAltrepCached
 * when the input is identical to a cached vector. stateBits marks which paths are active: bit 0b1
 * is the cache, 0b10 the uncached atomic path, 0b100 the fallback. excludeBits records that the
 * cache has been abandoned. A miss on the fast path deoptimizes into executeAndSpecialize, which
 * changes state under the node lock. The Uncached singleton makes the same choice with no state.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.data.RPairListLibrary;
import com.oracle.truffle.r.runtime.data.altrep.AltrepUtilities;
import com.oracle.truffle.r.runtime.data.model.RAbstractAtomicVector;

import java.util.concurrent.locks.Lock;

@GeneratedBy(AltrepData1Node.class)
public final class AltrepData1NodeGen extends AltrepData1Node {

    /**
     * Single shared instance returned by getUncached, used where no node tree is available.
     */
    private static final AltrepData1NodeGen.Uncached UNCACHED = new Uncached();

    /**
     * Resolved once per class and used to create a library specialized to each cached pair list.
     */
    private static final LibraryFactory<RPairListLibrary> PAIR_LIST_LIBRARY_FACTORY = LibraryFactory.resolve(RPairListLibrary.class);

    /**
     * Zero means nothing is specialized yet. It is written only under the lock in
     * executeAndSpecialize and read without the lock on the fast path.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;

    /**
     * Bit 0b1 is set once the cache overflows and is never cleared, so no cache entry is built
     * afterwards.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;

    /**
     * Head of the cache list; new entries are pushed at the front, so the newest vector is checked
     * first.
     */
    @Node.Child private AltrepData1NodeGen.GetData1FromAltrepCachedData getData1Cache;

    private AltrepData1NodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object executeObject(Object ingredient1) {
        int state_0 = stateBits;
        // The instanceof test is still needed because an active bit does not mean this input fits
        // the path.
        if ((state_0 & 0b11) != 0 /* is-active getData1Cache || is-active getData1FromAltrepUncached(RAbstractAtomicVector) */ && ingredient1 instanceof RAbstractAtomicVector) {
            RAbstractAtomicVector ingredient1_ = (RAbstractAtomicVector) ingredient1;
            if ((state_0 & 0b1) != 0 /* is-active getData1Cache */) {
                AltrepData1NodeGen.GetData1FromAltrepCachedData s0_ = getData1Cache;
                while (s0_ != null) {
                    assert (s0_.pairListLibrary.accepts(s0_.pairListData));
                    // Compared by reference, so two vectors with equal contents get separate
                    // entries.
                    if ((ingredient1_ == (s0_.cachedAltrepVec))) {
                        return getData1FromAltrepCached(ingredient1_, s0_.cachedAltrepVec, s0_.pairListData, s0_.pairListLibrary);
                    }
                    s0_ = s0_.next;
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active getData1FromAltrepUncached(RAbstractAtomicVector) */) {
                return getData1FromAltrepUncached(ingredient1_);
            }
        }
        // fallbackGuard keeps an atomic vector away from fallback while it may still specialize.
        if ((state_0 & 0b100) != 0 /* is-active fallback(Object) */ && AltrepData1NodeGen.fallbackGuard(state_0, ingredient1)) {
            return fallback(ingredient1);
        }
        // No active path fits this input, so compiled code is invalidated before the state
        // changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(ingredient1);
    }

    private Object executeAndSpecialize(Object ingredient1) {
        // State is re-read under the lock because another thread may have specialized in the
        // meantime.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_0 = stateBits;
            int exclude = excludeBits;
            if (ingredient1 instanceof RAbstractAtomicVector) {
                RAbstractAtomicVector ingredient1_ = (RAbstractAtomicVector) ingredient1;
                if (exclude == 0) {
                    // Counts the entries walked without a hit; on a miss this equals the list
                    // length.
                    int cached_limit_ = 0;
                    AltrepData1NodeGen.GetData1FromAltrepCachedData cynode = getData1Cache;
                    if ((state_0 & 0b1) != 0) {
                        while (cynode != null) {
                            assert (cynode.pairListLibrary.accepts(cynode.pairListData));
                            if ((ingredient1_ == (cynode.cachedAltrepVec))) {
                                break;
                            }
                            cynode = cynode.next;
                            cached_limit_++;
                        }
                    }
                    // Example: with a cache size of 4 and four vectors cached, a fifth distinct
                    // vector walks 4 entries, so cached_limit_ is 4 and no entry is added. The
                    // code below then drops the list and switches to the uncached path.
                    if (cynode == null && cached_limit_ < DSLConfig.getGenericDataLibraryCacheSize()) {
                        cynode = super.insert(new AltrepData1NodeGen.GetData1FromAltrepCachedData(getData1Cache));
                        cynode.cachedAltrepVec = ingredient1_;
                        // The pair-list data is looked up once when the entry is created and
                        // reused on every hit.
                        cynode.pairListData = AltrepUtilities.getPairListData(ingredient1_);
                        cynode.pairListLibrary = cynode.insertAccessor((PAIR_LIST_LIBRARY_FACTORY.create(cynode.pairListData)));
                        this.getData1Cache = cynode;
                        state_0 = state_0 | 0b1 /* add-active getData1Cache */;
                        stateBits = state_0;
                    }
                    if (cynode != null) {
                        // The lock is released before the specialization runs, and clearing
                        // hasLock stops the finally block from unlocking a second time.
                        lock.unlock();
                        hasLock = false;
                        return getData1FromAltrepCached(ingredient1_, cynode.cachedAltrepVec, cynode.pairListData, cynode.pairListLibrary);
                    }
                }
                // Reached on overflow or when the cache is already excluded: the list and its bit
                // are dropped for good, and the uncached path serves all atomic vectors from then
                // on.
                exclude = exclude | 0b1 /* add-excluded getData1Cache */;
                this.excludeBits = exclude;
                this.getData1Cache = null;
                state_0 = state_0 & 0xfffffffe /* remove-active getData1Cache */;
                state_0 = state_0 | 0b10 /* add-active getData1FromAltrepUncached(RAbstractAtomicVector) */;
                stateBits = state_0;
                lock.unlock();
                hasLock = false;
                return getData1FromAltrepUncached(ingredient1_);
            } else {
                state_0 = state_0 | 0b100 /* add-active fallback(Object) */;
                stateBits = state_0;
                lock.unlock();
                hasLock = false;
                return fallback(ingredient1);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = stateBits;
        if (state_0 == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) is zero only when exactly one bit is set: 0b1 gives 0, while 0b101 gives
            // 0b100. When only the cache is active, one entry counts as monomorphic and two or
            // more as polymorphic.
            if ((state_0 & (state_0 - 1)) == 0 /* is-single-active */) {
                AltrepData1NodeGen.GetData1FromAltrepCachedData cache = this.getData1Cache;
                return (cache == null || cache.next == null) ? NodeCost.MONOMORPHIC : NodeCost.POLYMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    private static boolean fallbackGuard(int state_0, Object ingredient1) {
        // Returns false only for an atomic vector while the uncached path is inactive, which sends
        // that vector to specialization.
        if (((state_0 & 0b10) != 0 /* is-active getData1FromAltrepUncached(RAbstractAtomicVector) */ || !(ingredient1 instanceof RAbstractAtomicVector))) {
            return true;
        }
        return false;
    }

    public static AltrepData1Node create() {
        return new AltrepData1NodeGen();
    }

    public static AltrepData1Node getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(AltrepData1Node.class)
    private static final class GetData1FromAltrepCachedData extends Node {

        /**
         * Next-older entry, or null at the end of the list.
         */
        @Node.Child AltrepData1NodeGen.GetData1FromAltrepCachedData next;
        @CompilerDirectives.CompilationFinal RAbstractAtomicVector cachedAltrepVec;
        @CompilerDirectives.CompilationFinal RPairList pairListData;
        @Node.Child RPairListLibrary pairListLibrary;

        GetData1FromAltrepCachedData(AltrepData1NodeGen.GetData1FromAltrepCachedData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            // Cost NONE keeps the entries out of the owning node's cost.
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    @GeneratedBy(AltrepData1Node.class)
    private static final class Uncached extends AltrepData1Node {

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeObject(Object ingredient1) {
            if (ingredient1 instanceof RAbstractAtomicVector) {
                RAbstractAtomicVector ingredient1_ = (RAbstractAtomicVector) ingredient1;
                return getData1FromAltrepUncached(ingredient1_);
            }
            return fallback(ingredient1);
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
