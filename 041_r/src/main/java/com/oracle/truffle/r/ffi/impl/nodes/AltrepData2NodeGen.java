/*
 * Reads the second ALTREP data slot of an R atomic vector with a Truffle DSL specializing node.
 * Each distinct vector object gets a cache entry holding its pair-list data and an
 * RPairListLibrary for that data, and a reference-identical input is handled by
 * getData2FromAltrepCached. Three state bits select the path: 0b1 for the cache list, 0b10 for
 * getData2FromAltrepUncached, 0b100 for fallback. When the list reaches
 * DSLConfig.getGenericDataLibraryCacheSize() entries, excludeBits is set, the list is discarded,
 * and the uncached path serves all atomic vectors. All state changes happen in
 * executeAndSpecialize under the node lock.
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

@GeneratedBy(AltrepData2Node.class)
public final class AltrepData2NodeGen extends AltrepData2Node {

    /**
     * Stateless instance shared by every caller of getUncached.
     */
    private static final AltrepData2NodeGen.Uncached UNCACHED = new Uncached();

    /**
     * Creates one library per cached pair list.
     */
    private static final LibraryFactory<RPairListLibrary> PAIR_LIST_LIBRARY_FACTORY = LibraryFactory.resolve(RPairListLibrary.class);

    /**
     * Bits of the active paths; 0 reports UNINITIALIZED. Only executeAndSpecialize writes it, and
     * only while holding the lock.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;

    /**
     * Once bit 0b1 is set, the cache path is never rebuilt.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;

    /**
     * Most recently added entry, which is searched first.
     */
    @Node.Child private AltrepData2NodeGen.GetData2FromAltrepCachedData getData2Cache;

    private AltrepData2NodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object executeObject(Object ingredient1) {
        int state_0 = stateBits;
        // Active bits alone do not prove the input is an atomic vector, so the type is tested as
        // well.
        if ((state_0 & 0b11) != 0 /* is-active getData2Cache || is-active getData2FromAltrepUncached(RAbstractAtomicVector) */ && ingredient1 instanceof RAbstractAtomicVector) {
            RAbstractAtomicVector ingredient1_ = (RAbstractAtomicVector) ingredient1;
            if ((state_0 & 0b1) != 0 /* is-active getData2Cache */) {
                AltrepData2NodeGen.GetData2FromAltrepCachedData s0_ = getData2Cache;
                while (s0_ != null) {
                    assert (s0_.pairListLibrary.accepts(s0_.pairListData));
                    // Identity match: each entry serves exactly one vector object.
                    if ((ingredient1_ == (s0_.cachedAltrepVec))) {
                        return getData2FromAltrepCached(ingredient1_, s0_.cachedAltrepVec, s0_.pairListData, s0_.pairListLibrary);
                    }
                    s0_ = s0_.next;
                }
            }
            // The uncached path is active only after the cache has been given up; before that, a
            // miss falls through to specialization.
            if ((state_0 & 0b10) != 0 /* is-active getData2FromAltrepUncached(RAbstractAtomicVector) */) {
                return getData2FromAltrepUncached(ingredient1_);
            }
        }
        if ((state_0 & 0b100) != 0 /* is-active fallback(Object) */ && AltrepData2NodeGen.fallbackGuard(state_0, ingredient1)) {
            return fallback(ingredient1);
        }
        // Invalidates compiled code because the node is about to gain a new path.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(ingredient1);
    }

    private Object executeAndSpecialize(Object ingredient1) {
        // The state is reloaded after locking, since a concurrent call may already have changed
        // it.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_0 = stateBits;
            int exclude = excludeBits;
            if (ingredient1 instanceof RAbstractAtomicVector) {
                RAbstractAtomicVector ingredient1_ = (RAbstractAtomicVector) ingredient1;
                if (exclude == 0) {
                    // On a miss, ends up as the number of entries in the list.
                    int cached_limit_ = 0;
                    AltrepData2NodeGen.GetData2FromAltrepCachedData cynode = getData2Cache;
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
                    // Example: with a limit of 2 and entries for vectors A and B, a new vector C
                    // leaves cached_limit_ at 2, so nothing is inserted and the node switches to
                    // the uncached path.
                    if (cynode == null && cached_limit_ < DSLConfig.getGenericDataLibraryCacheSize()) {
                        cynode = super.insert(new AltrepData2NodeGen.GetData2FromAltrepCachedData(getData2Cache));
                        cynode.cachedAltrepVec = ingredient1_;
                        // Pair-list data is fetched once per vector here, not on every call.
                        cynode.pairListData = AltrepUtilities.getPairListData(ingredient1_);
                        cynode.pairListLibrary = cynode.insertAccessor((PAIR_LIST_LIBRARY_FACTORY.create(cynode.pairListData)));
                        this.getData2Cache = cynode;
                        state_0 = state_0 | 0b1 /* add-active getData2Cache */;
                        stateBits = state_0;
                    }
                    if (cynode != null) {
                        // The specialization is called without holding the lock; hasLock = false
                        // keeps finally from releasing it again.
                        lock.unlock();
                        hasLock = false;
                        return getData2FromAltrepCached(ingredient1_, cynode.cachedAltrepVec, cynode.pairListData, cynode.pairListLibrary);
                    }
                }
                // Gives up caching: sets the excluded bit, frees the list, replaces the cache bit
                // with the uncached bit.
                exclude = exclude | 0b1 /* add-excluded getData2Cache */;
                this.excludeBits = exclude;
                this.getData2Cache = null;
                state_0 = state_0 & 0xfffffffe /* remove-active getData2Cache */;
                state_0 = state_0 | 0b10 /* add-active getData2FromAltrepUncached(RAbstractAtomicVector) */;
                stateBits = state_0;
                lock.unlock();
                hasLock = false;
                return getData2FromAltrepUncached(ingredient1_);
            } else {
                // Any input that is not an atomic vector activates fallback.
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
            // One bit set means a single path; for the cache path alone, more than one entry still
            // counts as polymorphic.
            if ((state_0 & (state_0 - 1)) == 0 /* is-single-active */) {
                AltrepData2NodeGen.GetData2FromAltrepCachedData cache = this.getData2Cache;
                return (cache == null || cache.next == null) ? NodeCost.MONOMORPHIC : NodeCost.POLYMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    private static boolean fallbackGuard(int state_0, Object ingredient1) {
        // False only for an atomic vector before the uncached path is active, so such a vector is
        // specialized rather than sent to fallback.
        if (((state_0 & 0b10) != 0 /* is-active getData2FromAltrepUncached(RAbstractAtomicVector) */ || !(ingredient1 instanceof RAbstractAtomicVector))) {
            return true;
        }
        return false;
    }

    public static AltrepData2Node create() {
        return new AltrepData2NodeGen();
    }

    public static AltrepData2Node getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(AltrepData2Node.class)
    private static final class GetData2FromAltrepCachedData extends Node {

        /**
         * Older entry in the chain, null at the tail.
         */
        @Node.Child AltrepData2NodeGen.GetData2FromAltrepCachedData next;
        @CompilerDirectives.CompilationFinal RAbstractAtomicVector cachedAltrepVec;
        @CompilerDirectives.CompilationFinal RPairList pairListData;
        @Node.Child RPairListLibrary pairListLibrary;

        GetData2FromAltrepCachedData(AltrepData2NodeGen.GetData2FromAltrepCachedData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }

    @GeneratedBy(AltrepData2Node.class)
    private static final class Uncached extends AltrepData2Node {

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeObject(Object ingredient1) {
            if (ingredient1 instanceof RAbstractAtomicVector) {
                RAbstractAtomicVector ingredient1_ = (RAbstractAtomicVector) ingredient1;
                return getData2FromAltrepUncached(ingredient1_);
            }
            return fallback(ingredient1);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            // Not adoptable, so the single shared instance never joins a node tree.
            return false;
        }
    }
}
