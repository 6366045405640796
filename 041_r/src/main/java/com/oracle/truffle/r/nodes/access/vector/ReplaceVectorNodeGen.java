/*
 * Routes an R replacement of elements in a container at given positions to one of nine strategies
 * chosen by the container's runtime type, and records in a bitmask which strategies have been
 * activated. `execute` is the fast path. It reads the bitmask, tests the active strategies in a
 * fixed order, and walks two linked caches of per-shape nodes for lists and vectors. When nothing
 * matches, it leaves compiled code and calls `executeAndSpecialize`. That method, under the node
 * lock, creates the child nodes a strategy needs, sets its bit, and then runs the strategy after
 * releasing the lock. Activating the generic vector strategy drops both caches and sets exclusion
 * bits so `executeAndSpecialize` never rebuilds them; `getCost` derives the polymorphism level
 * from the same state.
 */
package com.oracle.truffle.r.nodes.access.vector;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.nodes.objects.GetS4DataSlot;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.RRuntime;
import com.oracle.truffle.r.runtime.data.AbstractContainerLibrary;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.data.RS4Object;
import com.oracle.truffle.r.runtime.data.model.RAbstractListVector;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.env.REnvironment;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ReplaceVectorNode.class)
public final class ReplaceVectorNodeGen extends ReplaceVectorNode {

    /**
     * Shared factory from which every vector-cache entry obtains its own dispatched
     * `AbstractContainerLibrary` for the replacement value.
     */
    private static final LibraryFactory<AbstractContainerLibrary> ABSTRACT_CONTAINER_LIBRARY = LibraryFactory.resolve(AbstractContainerLibrary.class);

    /**
     * One bit per activated strategy, lowest first: recursive list, cached vector, environment, S4
     * object, NULL, pair list, generic vector, foreign object, fallback. Zero means nothing has
     * run yet. It is only written while the lock is held.
     */
    private @CompilationFinal volatile int stateBits;
    /**
     * Bits 0 and 1 are set together when the generic vector strategy activates, and they stop
     * `executeAndSpecialize` from adding recursive or cached vector entries afterwards.
     */
    private @CompilationFinal volatile int excludeBits;

    /**
     * Head of a list of recursive entries, newest first, because each new cell takes the previous
     * head as its `next`.
     */
    @Child private RecursiveData recursiveCache;
    /**
     * Head of the cached vector entries, newest first; each cell pairs a cached replace node with
     * the value library it was checked against.
     */
    @Child private ReplaceCachedData replaceCachedCache;
    /**
     * This field and the child fields below are filled in by `executeAndSpecialize` before the
     * matching state bit is set, so `execute` reads them only after they exist.
     */
    @Child private ExtractVectorNode.ExtractSingleName replaceEnvironment_extractName_;
    @Child private GetS4DataSlot replaceS4Object_getS4DataSlotNode_;
    @Child private ReplaceVectorNode replaceS4Object_recursiveReplace_;
    @Child private ReplaceVectorNode replacementNull_replace_;
    @Child private ReplaceVectorNode replacementPairList_replace_;

    /**
     * Created together with the pair-list strategy and handed to `doReplacementPairList` on each
     * call.
     */
    private @CompilationFinal ConditionProfile replacementPairList_isLanguage_;

    @Child private GenericVectorReplaceNode replaceDefaultGeneric_generic_;
    @Child private AccessForeignObjectNode.WritePositionsNode accessField_writeNode_;

    /**
     * Private, so instances come from the static `create` factory.
     */
    private ReplaceVectorNodeGen(ElementAccessMode mode, boolean recursive, boolean ignoreRecursive, boolean ignoreRefCount) {
        super(mode, recursive, ignoreRecursive, ignoreRefCount);
    }

    @Override
    @ExplodeLoop
    protected Object execute(Object container, Object[] positions, Object value) {
        // Read once so every test in this call sees one consistent snapshot of the activated
        // strategies.
        int state_ = stateBits;
        if (state_ != 0) {
            // The recursive strategy is tested before the cached vector strategy, so a list that
            // either could handle takes the recursive path.
            if ((state_ & 0b1) != 0 && container instanceof RAbstractListVector) {
                RAbstractListVector list = (RAbstractListVector) container;
                if (!RRuntime.isForeignObject(list)) {
                    // The first cell whose node accepts these positions wins. `@ExplodeLoop`
                    // unrolls this walk, and the cache cap bounds its length.
                    for (RecursiveData s1 = recursiveCache; s1 != null; s1 = s1.next) {
                        assert s1.cached != null;
                        if ((s1.cached.isSupported(list, positions))) {
                            return doRecursive(list, positions, value, s1.cached);
                        }
                    }
                }
            }
            if ((state_ & 0b10) != 0 && container instanceof RAbstractVector) {
                RAbstractVector vector = (RAbstractVector) container;
                if (!RRuntime.isForeignObject(vector)) {
                    for (ReplaceCachedData s3 = replaceCachedCache; s3 != null; s3 = s3.next) {
                        assert s3.cached != null;
                        if ((s3.cached.isSupported(vector, positions, s3.valueLibrary, value))) {
                            return doReplaceCached(vector, positions, value, s3.valueLibrary, s3.cached);
                        }
                    }
                }
            }
            // The environment, S4, NULL and pair-list strategies have no guard beyond the
            // container type once active.
            if ((state_ & 0b100) != 0 && container instanceof REnvironment) {
                REnvironment env = (REnvironment) container;
                return doReplaceEnvironment(env, positions, value, this.replaceEnvironment_extractName_);
            }
            if ((state_ & 0b1000) != 0 && container instanceof RS4Object) {
                RS4Object s4 = (RS4Object) container;
                return doReplaceS4Object(s4, positions, value, this.replaceS4Object_getS4DataSlotNode_, this.replaceS4Object_recursiveReplace_);
            }
            if ((state_ & 0b10000) != 0 && container instanceof RNull) {
                RNull nullValue = (RNull) container;
                return doReplacementNull(nullValue, positions, value, this.replacementNull_replace_);
            }
            if ((state_ & 0b100000) != 0 && container instanceof RPairList) {
                RPairList pairList = (RPairList) container;
                return doReplacementPairList(pairList, positions, value, this.replacementPairList_replace_, this.replacementPairList_isLanguage_);
            }
            // Once this bit is set, bits 0 and 1 have been cleared, so every non-foreign vector
            // arrives here.
            if ((state_ & 0b1000000) != 0 && container instanceof RAbstractVector) {
                RAbstractVector vector = (RAbstractVector) container;
                if (!RRuntime.isForeignObject(vector)) {
                    return doReplaceDefaultGeneric(vector, positions, value, this.replaceDefaultGeneric_generic_);
                }
            }
            if ((state_ & 0b10000000) != 0 && container instanceof TruffleObject) {
                TruffleObject foreign = (TruffleObject) container;
                if (RRuntime.isForeignObject(foreign)) {
                    return accessField(foreign, positions, value, accessField_writeNode_);
                }
            }
            // The fallback is taken only when `fallbackGuard_` confirms that no type-specific
            // strategy still waits to be activated for this container.
            if ((state_ & 0b100000000) != 0 && fallbackGuard_(state_, container, positions, value)) {
                return access(container, positions, value);
            }
        }
        // No active strategy matched, so compiled code that assumed the current state is
        // invalidated before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(container, positions, value);
    }

    private Object executeAndSpecialize(Object container, Object[] positions, Object value) {
        // `hasLock` tells the finally block whether it still owes an unlock. Each successful
        // branch releases the lock itself before running its strategy, so the replacement runs
        // unlocked.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state_ = stateBits;
        int exclude_ = excludeBits;
        try {
            // Skipped for good once the generic strategy has set exclusion bit 0.
            if ((exclude_ & 0b1) == 0 && container instanceof RAbstractListVector) {
                RAbstractListVector list = (RAbstractListVector) container;
                if (!RRuntime.isForeignObject(list)) {
                    {
                        RecursiveData s1_ = null;
                        int s1_cache_size = 0;
                        s1_ = this.recursiveCache;
                        // `s1_cache_size` counts the cells passed over; when no cell matches, it
                        // equals the list length and is used to cap growth.
                        if ((state_ & 0b1) != 0) {
                            while (s1_ != null) {
                                assert s1_.cached != null;
                                if ((s1_.cached.isSupported(list, positions))) {
                                    break;
                                }
                                s1_ = s1_.next;
                                s1_cache_size++;
                            }
                        }
                        // On a miss, a candidate from `createRecursiveCache` is kept only if it is
                        // non-null, accepts these arguments and the list is below
                        // `DSLConfig.getCacheSize(5)`. For example, with a limit of 5 and five
                        // cells already present, the count reaches 5, nothing is added, `s1_`
                        // stays null and control moves on to the later cases.
                        if (s1_ == null) {
                            RecursiveReplaceSubscriptNode recursiveCached = this.insert(createRecursiveCache(list, positions));
                            if (recursiveCached != null && recursiveCached.isSupported(list, positions) && s1_cache_size < DSLConfig.getCacheSize(5)) {
                                s1_ = this.insert(new RecursiveData(this.recursiveCache));
                                s1_.cached = s1_.insertAccessor(recursiveCached);
                                // The new cell becomes the head before the bit is published, so a
                                // reader that sees bit 0 also finds a non-empty list.
                                this.recursiveCache = s1_;
                                state_ = state_ | 0b1;
                                stateBits = state_;
                            }
                        }
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return doRecursive(list, positions, value, s1_.cached);
                        }
                    }
                }
            }
            // Skipped for good once exclusion bit 1 is set.
            if ((exclude_ & 0b10) == 0 && container instanceof RAbstractVector) {
                RAbstractVector vector = (RAbstractVector) container;
                if (!RRuntime.isForeignObject(vector)) {
                    {
                        ReplaceCachedData s3_ = null;
                        int s3_cache_size = 0;
                        s3_ = this.replaceCachedCache;
                        if ((state_ & 0b10) != 0) {
                            while (s3_ != null) {
                                assert s3_.cached != null;
                                if ((s3_.cached.isSupported(vector, positions, s3_.valueLibrary, value))) {
                                    break;
                                }
                                s3_ = s3_.next;
                                s3_cache_size++;
                            }
                        }
                        if (s3_ == null) {
                            // `createDefaultCached` may return null, in which case no entry is
                            // added and later cases decide.
                            CachedReplaceVectorNode defaultCached = this.insert(createDefaultCached(vector, positions, value));
                            if (defaultCached != null) {
                                // Each entry gets a fresh dispatched library sized by
                                // `DSLConfig.getGenericVectorAccessCacheSize()`, and `isSupported`
                                // is evaluated against that library.
                                AbstractContainerLibrary newValueLibrary = this.insert(ABSTRACT_CONTAINER_LIBRARY.createDispatched(DSLConfig.getGenericVectorAccessCacheSize()));
                                if (defaultCached.isSupported(vector, positions, newValueLibrary, value) && s3_cache_size < DSLConfig.getCacheSize(5)) {
                                    s3_ = this.insert(new ReplaceCachedData(this.replaceCachedCache));
                                    s3_.valueLibrary = s3_.insertAccessor(newValueLibrary);
                                    s3_.cached = s3_.insertAccessor(defaultCached);
                                    this.replaceCachedCache = s3_;
                                    state_ = state_ | 0b10;
                                    stateBits = state_;
                                }
                            }
                        }
                        if (s3_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return doReplaceCached(vector, positions, value, s3_.valueLibrary, s3_.cached);
                        }
                    }
                }
            }
            // Unlike the cached lists, the remaining strategies keep a single set of child nodes.
            // After the bit is set, `execute` handles environments directly and never returns here
            // for them.
            if (container instanceof REnvironment) {
                REnvironment env = (REnvironment) container;
                this.replaceEnvironment_extractName_ = this.insert(ExtractVectorNode.ExtractSingleName.createExtractName());
                state_ = state_ | 0b100;
                stateBits = state_;
                lock.unlock();
                hasLock = false;
                return doReplaceEnvironment(env, positions, value, this.replaceEnvironment_extractName_);
            }
            if (container instanceof RS4Object) {
                RS4Object s4 = (RS4Object) container;
                this.replaceS4Object_getS4DataSlotNode_ = this.insert(GetS4DataSlot.createEnvironment());
                // The S4 strategy gets a nested replace node built with the same mode and
                // `ignoreRecursive` flag, to act on the object's data slot from `GetS4DataSlot`.
                this.replaceS4Object_recursiveReplace_ = this.insert(ReplaceVectorNode.create(mode, ignoreRecursive));
                state_ = state_ | 0b1000;
                stateBits = state_;
                lock.unlock();
                hasLock = false;
                return doReplaceS4Object(s4, positions, value, this.replaceS4Object_getS4DataSlotNode_, this.replaceS4Object_recursiveReplace_);
            }
            if (container instanceof RNull) {
                RNull nullValue = (RNull) container;
                // NULL and pair-list containers each get their own node from
                // `createForContainerTypes()`.
                this.replacementNull_replace_ = this.insert(createForContainerTypes());
                state_ = state_ | 0b10000;
                stateBits = state_;
                lock.unlock();
                hasLock = false;
                return doReplacementNull(nullValue, positions, value, this.replacementNull_replace_);
            }
            if (container instanceof RPairList) {
                RPairList pairList = (RPairList) container;
                this.replacementPairList_replace_ = this.insert(createForContainerTypes());
                this.replacementPairList_isLanguage_ = ConditionProfile.createBinaryProfile();
                state_ = state_ | 0b100000;
                stateBits = state_;
                lock.unlock();
                hasLock = false;
                return doReplacementPairList(pairList, positions, value, this.replacementPairList_replace_, this.replacementPairList_isLanguage_);
            }
            if (container instanceof RAbstractVector) {
                RAbstractVector vector = (RAbstractVector) container;
                if (!RRuntime.isForeignObject(vector)) {
                    this.replaceDefaultGeneric_generic_ = this.insert(ReplaceVectorNode.createGeneric());
                    // the generic replacement supersedes both cached specializations
                    state_ = (state_ & 0xfffffffc) | 0b1000000;
                    this.recursiveCache = null;
                    this.replaceCachedCache = null;
                    excludeBits = exclude_ | 0b11;
                    stateBits = state_;
                    lock.unlock();
                    hasLock = false;
                    return doReplaceDefaultGeneric(vector, positions, value, this.replaceDefaultGeneric_generic_);
                }
            }
            // Only containers that `RRuntime.isForeignObject` reports as foreign are routed to
            // `WritePositionsNode`.
            if (container instanceof TruffleObject) {
                TruffleObject foreign = (TruffleObject) container;
                if (RRuntime.isForeignObject(foreign)) {
                    this.accessField_writeNode_ = this.insert(AccessForeignObjectNode.WritePositionsNode.create());
                    state_ = state_ | 0b10000000;
                    stateBits = state_;
                    lock.unlock();
                    hasLock = false;
                    return accessField(foreign, positions, value, accessField_writeNode_);
                }
            }
            // None of the type cases claimed the container, so the fallback bit is set and
            // `access` handles it; later calls reach it through `fallbackGuard_`.
            state_ = state_ | 0b100000000;
            stateBits = state_;
            lock.unlock();
            hasLock = false;
            return access(container, positions, value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports `UNINITIALIZED` while no strategy is active, `MONOMORPHIC` for one active strategy
     * with at most one cache cell, and `POLYMORPHIC` otherwise.
     */
    @Override
    public NodeCost getCost() {
        int state_ = stateBits;
        if (state_ == 0) {
            return NodeCost.UNINITIALIZED;
        }
        // `state_ & (state_ - 1)` clears the lowest set bit, so zero means exactly one bit is set.
        // For example, `0b100 & 0b011` gives 0, while `0b110 & 0b101` gives `0b100`.
        if ((state_ & (state_ - 1)) == 0 /* is-single-active  */) {
            RecursiveData s1_ = this.recursiveCache;
            ReplaceCachedData s3_ = this.replaceCachedCache;
            // One active bit is still polymorphic if that strategy's cache list holds two or more
            // cells.
            if ((s1_ == null || s1_.next == null) && (s3_ == null || s3_.next == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Returns false for a container that a type-specific strategy should own. Environment, S4,
     * NULL and pair-list containers are refused only while their bit is clear, so `execute` sends
     * them to `executeAndSpecialize` to be activated. Non-foreign vectors and foreign objects are
     * always refused.
     */
    private static boolean fallbackGuard_(int state_, Object container, Object[] positions, Object value) {
        if ((state_ & 0b100) == 0 && container instanceof REnvironment) {
            return false;
        }
        if ((state_ & 0b1000) == 0 && container instanceof RS4Object) {
            return false;
        }
        if ((state_ & 0b10000) == 0 && container instanceof RNull) {
            return false;
        }
        if ((state_ & 0b100000) == 0 && container instanceof RPairList) {
            return false;
        }
        if (container instanceof RAbstractVector) {
            RAbstractVector vector = (RAbstractVector) container;
            if (!RRuntime.isForeignObject(vector)) {
                return false;
            }
        }
        if (container instanceof TruffleObject) {
            TruffleObject foreign = (TruffleObject) container;
            if (RRuntime.isForeignObject(foreign)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Static factory; the four flags go straight to the `ReplaceVectorNode` constructor.
     */
    public static ReplaceVectorNode create(ElementAccessMode mode, boolean recursive, boolean ignoreRecursive, boolean ignoreRefCount) {
        return new ReplaceVectorNodeGen(mode, recursive, ignoreRecursive, ignoreRefCount);
    }

    /**
     * Linked-list cell holding one recursive subscript node. It reports `NodeCost.NONE` so it does
     * not count toward cost. `insertAccessor` exposes the protected `insert`, letting the outer
     * node adopt the cached node as a child of this cell.
     */
    @GeneratedBy(ReplaceVectorNode.class)
    private static final class RecursiveData extends Node {

        @Child RecursiveData next;
        @Child RecursiveReplaceSubscriptNode cached;

        RecursiveData(RecursiveData next) {
            this.next = next;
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
     * Linked-list cell pairing a cached vector replace node with the value library it was checked
     * against. It reports `NodeCost.NONE`, and its children are adopted through `insertAccessor`.
     */
    @GeneratedBy(ReplaceVectorNode.class)
    private static final class ReplaceCachedData extends Node {

        @Child ReplaceCachedData next;
        @Child AbstractContainerLibrary valueLibrary;
        @Child CachedReplaceVectorNode cached;

        ReplaceCachedData(ReplaceCachedData next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }
}
