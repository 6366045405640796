/*
 * Extracts elements from an R value given positions and the `exact` and `dropDimensions` flags,
 * choosing among separate cases for containers, environments, S4 objects, RNull, foreign objects
 * and a catch-all. `execute` reads a bit mask of the cases already activated and dispatches to the
 * first one whose type test and guard accept the input. When no active case fits, it leaves
 * compiled code and calls `executeAndSpecialize`, which works under the node lock to pick a case,
 * insert the child nodes that case needs, set its bit and run it. Containers first try bounded
 * chains of recursive and default cached nodes, then one generic node that replaces both chains
 * for good. The nested class applies the same scheme to turning a name argument into a String.
 */
package com.oracle.truffle.r.nodes.access.vector;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.function.PromiseHelperNode;
import com.oracle.truffle.r.nodes.objects.GetS4DataSlot;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RS4Object;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;
import com.oracle.truffle.r.runtime.env.REnvironment;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ExtractVectorNode.class)
public final class ExtractVectorNodeGen extends ExtractVectorNode {

    /**
     * Bit mask of activated cases, set only under the lock: 0b1 recursive cache, 0b10 default
     * cache, 0b100 generic container, 0b1000 environment, 0b10000 S4 object, 0b100000 RNull,
     * 0b1000000 foreign object, 0b10000000 fallback access; 0 means nothing has run yet.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Cases that may no longer be activated: 0b1 recursive and 0b10 default cache, both set
     * together once the generic container node takes over; the shown code never clears them.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Head of a singly linked list of recursive cache entries, newest first, with its length
     * bounded by `DSLConfig.getCacheSize(3)`.
     */
    @Node.Child private RecursiveData recursive_cache;
    /**
     * Head of the default cache list, newest first, with its length bounded by
     * `DSLConfig.getCacheSize(5)`.
     */
    @Node.Child private ExtractDefaultCachedData extractDefaultCached_cache;
    /**
     * Installed the first time a container is accepted by neither cache list, and used for every
     * later container.
     */
    @Node.Child private GenericVectorExtractNode extractDefaultGeneric_generic_;
    @Node.Child private ExtractSingleName extractEnvironment_extractName_;
    @Node.Child private PromiseHelperNode.PromiseCheckHelperNode extractEnvironment_promiseHelper_;
    @Node.Child private GetS4DataSlot extractS4Object_getS4DataSlotNode_;
    /**
     * Created with the same mode and `recursive` set to true, and passed to `doExtractS4Object`
     * with the data slot reader.
     */
    @Node.Child private ExtractVectorNode extractS4Object_recursiveExtract_;
    @Node.Child private AccessForeignObjectNode.ReadPositionsNode accessFieldByVectorPositions_readElements_;

    /**
     * Private; instances are made through `create`.
     */
    private ExtractVectorNodeGen(ElementAccessMode mode, boolean recursive, boolean ignoreRecursive) {
        super(mode, recursive, ignoreRecursive);
    }

    @Override
    @ExplodeLoop
    protected Object execute(Object vector, Object[] positions, Object exact, Object dropDimensions)
    {
        // Reads the volatile field once, so that every test below sees the same snapshot even if
        // another thread specializes at the same time.
        int state = state_;
        if (state != 0 /* is-active */) {
            // Mask 0b111 joins the three container cases, so the `instanceof` test runs once; a
            // container that no entry accepts falls through to the tests below and, since
            // `fallbackGuard_` rejects it while generic is inactive, reaches specialization.
            if ((state & 0b111) != 0 /* is-active extractDefaultCached(RAbstractContainer, Object[], Object, Object) || extractDefaultGeneric(RAbstractContainer, Object[], Object, Object) || recursive(RAbstractContainer, Object[], Object, Object) */ && vector instanceof RAbstractContainer) {
                RAbstractContainer vector_ = (RAbstractContainer) vector;
                if ((state & 0b1) != 0 /* is-active recursive(RAbstractContainer, Object[], Object, Object) */) {
                    // The loop can be unrolled because the list length is capped when entries are
                    // added; the first entry whose `isSupported` accepts the vector and positions
                    // wins.
                    for (RecursiveData s1_ = this.recursive_cache; s1_ != null; s1_ = s1_.next_) {
                        assert s1_.cached_ != null;
                        if (s1_.cached_.isSupported(vector_, positions)) {
                            return doRecursive(vector_, positions, exact, dropDimensions, s1_.cached_);
                        }
                    }
                }
                if ((state & 0b10) != 0 /* is-active extractDefaultCached(RAbstractContainer, Object[], Object, Object) */) {
                    for (ExtractDefaultCachedData s2_ = this.extractDefaultCached_cache; s2_ != null; s2_ = s2_.next_) {
                        assert s2_.cached_ != null;
                        if (s2_.cached_.isSupported(vector_, positions, exact, dropDimensions)) {
                            return doExtractDefaultCached(vector_, positions, exact, dropDimensions, s2_.cached_);
                        }
                    }
                }
                if ((state & 0b100) != 0 /* is-active extractDefaultGeneric(RAbstractContainer, Object[], Object, Object) */) {
                    return doExtractDefaultGeneric(vector_, positions, exact, dropDimensions, this.extractDefaultGeneric_generic_);
                }
            }
            if ((state & 0b1000) != 0 /* is-active extractEnvironment(REnvironment, Object[], Object, Object) */ && vector instanceof REnvironment) {
                REnvironment vector_ = (REnvironment) vector;
                return doExtractEnvironment(vector_, positions, exact, dropDimensions, this.extractEnvironment_extractName_, this.extractEnvironment_promiseHelper_);
            }
            if ((state & 0b10000) != 0 /* is-active extractS4Object(RS4Object, Object[], Object, Object) */ && vector instanceof RS4Object) {
                RS4Object vector_ = (RS4Object) vector;
                return doExtractS4Object(vector_, positions, exact, dropDimensions, this.extractS4Object_getS4DataSlotNode_, this.extractS4Object_recursiveExtract_);
            }
            if ((state & 0b100000) != 0 /* is-active extractRNull(RNull, Object[], Object, Object) */ && vector instanceof RNull) {
                RNull vector_ = (RNull) vector;
                return doExtractRNull(vector_, positions, exact, dropDimensions);
            }
            if ((state & 0b1000000) != 0 /* is-active accessFieldByVectorPositions(TruffleObject, Object[], Object, Object) */ && vector instanceof TruffleObject) {
                TruffleObject vector_ = (TruffleObject) vector;
                // The `TruffleObject` type test alone is not enough: `isForeignObject` must also
                // hold, otherwise the value goes on to the fallback check.
                if (ExtractVectorNode.isForeignObject(vector_)) {
                    return accessFieldByVectorPositions(vector_, positions, exact, dropDimensions, this.accessFieldByVectorPositions_readElements_);
                }
            }
            // The catch-all runs only when `fallbackGuard_` confirms that no more specific case
            // could take this vector.
            if ((state & 0b10000000) != 0 /* is-active access(Object, Object[], Object, Object) */ && fallbackGuard_(state, vector, positions, exact, dropDimensions)) {
                return access(vector, positions, exact, dropDimensions);
            }
        }
        // Invalidates compiled code before the state changes, so the next compilation sees the new
        // bits.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(vector, positions, exact, dropDimensions);
    }

    private Object executeAndSpecialize(Object vector, Object[] positions, Object exact, Object dropDimensions)
    {
        // Reads `state_` and `exclude_` only after taking the lock, so concurrent specializations
        // see each other's updates. The lock is released before each `do*` call so that extraction
        // never runs while holding it, and `hasLock` tells the `finally` block whether an unlock
        // is still owed, for example when creating a child node throws.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        int exclude = exclude_;
        try {
            if (vector instanceof RAbstractContainer) {
                RAbstractContainer vector_ = (RAbstractContainer) vector;
                // Once excluded, recursive caching is skipped even if a new recursive node could
                // be built.
                if ((exclude & 0b1) == 0 /* is-not-excluded recursive(RAbstractContainer, Object[], Object, Object) */) {
                    int count0_ = 0;
                    RecursiveData s1_ = this.recursive_cache;
                    if ((state & 0b1) != 0 /* is-active recursive(RAbstractContainer, Object[], Object, Object) */) {
                        // Scans the existing entries and counts them in `count0_`, so that the
                        // count can be checked against the cache limit when no entry matches.
                        while (s1_ != null) {
                            assert s1_.cached_ != null;
                            if (s1_.cached_.isSupported(vector_, positions)) {
                                break;
                            }
                            s1_ = s1_.next_;
                            count0_++;
                        }
                    }
                    if (s1_ == null) {
                        // unable to find a cached specialization
                        RecursiveExtractSubscriptNode s1_cached_ = (RecursiveExtractSubscriptNode) super.insert((createRecursiveCacheOrNull(vector_, positions)));
                        // An entry is added only if a node was built, it accepts these inputs and
                        // the list is below its limit; otherwise `s1_` stays null and the default
                        // cache is tried next.
                        if (s1_cached_ != null && s1_cached_.isSupported(vector_, positions) && (count0_ < (DSLConfig.getCacheSize(3)))) {
                            // Prepends the entry: its `next_` is the old head, so the newest entry
                            // is tested first by `execute`.
                            s1_ = super.insert(new RecursiveData(this.recursive_cache));
                            s1_.cached_ = s1_.insertAccessor(s1_cached_);
                            this.recursive_cache = s1_;
                            state_ = state = state | 0b1 /* add-active recursive(RAbstractContainer, Object[], Object, Object) */;
                        }
                    }
                    // Non-null here means either an existing entry matched or a new one was just
                    // added.
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doRecursive(vector_, positions, exact, dropDimensions, s1_.cached_);
                    }
                }
                if ((exclude & 0b10) == 0 /* is-not-excluded extractDefaultCached(RAbstractContainer, Object[], Object, Object) */) {
                    int count1_ = 0;
                    ExtractDefaultCachedData s2_ = this.extractDefaultCached_cache;
                    if ((state & 0b10) != 0 /* is-active extractDefaultCached(RAbstractContainer, Object[], Object, Object) */) {
                        while (s2_ != null) {
                            assert s2_.cached_ != null;
                            // Unlike the recursive test, the default cache also checks `exact` and
                            // `dropDimensions`.
                            if (s2_.cached_.isSupported(vector_, positions, exact, dropDimensions)) {
                                break;
                            }
                            s2_ = s2_.next_;
                            count1_++;
                        }
                    }
                    if (s2_ == null) {
                        // unable to find a cached specialization
                        CachedExtractVectorNode s2_cached_ = (CachedExtractVectorNode) super.insert((createDefaultCacheOrNull(getThis(), vector_, positions, exact, dropDimensions)));
                        // Same rule as the recursive cache: a non-null node that supports the
                        // inputs, and room below `DSLConfig.getCacheSize(5)`.
                        if (s2_cached_ != null && s2_cached_.isSupported(vector_, positions, exact, dropDimensions) && (count1_ < (DSLConfig.getCacheSize(5)))) {
                            s2_ = super.insert(new ExtractDefaultCachedData(this.extractDefaultCached_cache));
                            s2_.cached_ = s2_.insertAccessor(s2_cached_);
                            this.extractDefaultCached_cache = s2_;
                            state_ = state = state | 0b10 /* add-active extractDefaultCached(RAbstractContainer, Object[], Object, Object) */;
                        }
                    }
                    if (s2_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doExtractDefaultCached(vector_, positions, exact, dropDimensions, s2_.cached_);
                    }
                }
                // Reached when neither cache could serve. Both caches are excluded and their lists
                // dropped, and the generic bit replaces them. Example: state 0b011 AND 0xfffffffc
                // gives 0b000, and OR 0b100 gives 0b100.
                this.extractDefaultGeneric_generic_ = super.insert((GenericVectorExtractNode.create()));
                exclude_ = exclude = exclude | 0b1 /* add-excluded recursive(RAbstractContainer, Object[], Object, Object) */ | 0b10 /* add-excluded extractDefaultCached(RAbstractContainer, Object[], Object, Object) */;
                this.recursive_cache = null;
                this.extractDefaultCached_cache = null;
                state = state & 0xfffffffc /* remove-active extractDefaultCached(RAbstractContainer, Object[], Object, Object) recursive(RAbstractContainer, Object[], Object, Object) */;
                state_ = state = state | 0b100 /* add-active extractDefaultGeneric(RAbstractContainer, Object[], Object, Object) */;
                lock.unlock();
                hasLock = false;
                return doExtractDefaultGeneric(vector_, positions, exact, dropDimensions, this.extractDefaultGeneric_generic_);
            }
            if (vector instanceof REnvironment) {
                REnvironment vector_ = (REnvironment) vector;
                // An environment needs two child nodes: one to turn the position into a name, and
                // a promise check helper for the value found.
                this.extractEnvironment_extractName_ = super.insert((ExtractSingleName.createExtractName()));
                this.extractEnvironment_promiseHelper_ = super.insert((new PromiseHelperNode.PromiseCheckHelperNode()));
                state_ = state = state | 0b1000 /* add-active extractEnvironment(REnvironment, Object[], Object, Object) */;
                lock.unlock();
                hasLock = false;
                return doExtractEnvironment(vector_, positions, exact, dropDimensions, this.extractEnvironment_extractName_, this.extractEnvironment_promiseHelper_);
            }
            if (vector instanceof RS4Object) {
                RS4Object vector_ = (RS4Object) vector;
                this.extractS4Object_getS4DataSlotNode_ = super.insert((GetS4DataSlot.createEnvironment()));
                // The nested extract node is created with `recursive` set to true and is kept for
                // every later S4 call.
                this.extractS4Object_recursiveExtract_ = super.insert((ExtractVectorNode.create(mode, true)));
                state_ = state = state | 0b10000 /* add-active extractS4Object(RS4Object, Object[], Object, Object) */;
                lock.unlock();
                hasLock = false;
                return doExtractS4Object(vector_, positions, exact, dropDimensions, this.extractS4Object_getS4DataSlotNode_, this.extractS4Object_recursiveExtract_);
            }
            if (vector instanceof RNull) {
                RNull vector_ = (RNull) vector;
                // RNull needs no child nodes; only its bit is set.
                state_ = state = state | 0b100000 /* add-active extractRNull(RNull, Object[], Object, Object) */;
                lock.unlock();
                hasLock = false;
                return doExtractRNull(vector_, positions, exact, dropDimensions);
            }
            if (vector instanceof TruffleObject) {
                TruffleObject vector_ = (TruffleObject) vector;
                // A `TruffleObject` that fails `isForeignObject` is not handled here and ends in
                // the catch-all below.
                if (ExtractVectorNode.isForeignObject(vector_)) {
                    this.accessFieldByVectorPositions_readElements_ = super.insert((AccessForeignObjectNode.ReadPositionsNode.create()));
                    state_ = state = state | 0b1000000 /* add-active accessFieldByVectorPositions(TruffleObject, Object[], Object, Object) */;
                    lock.unlock();
                    hasLock = false;
                    return accessFieldByVectorPositions(vector_, positions, exact, dropDimensions, this.accessFieldByVectorPositions_readElements_);
                }
            }
            // Anything left over activates the fallback `access`, which uses no child nodes.
            state_ = state = state | 0b10000000 /* add-active access(Object, Object[], Object, Object) */;
            lock.unlock();
            hasLock = false;
            return access(vector, positions, exact, dropDimensions);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports `UNINITIALIZED` when no bit is set. It reports `MONOMORPHIC` only when exactly one
     * bit is set and each cache list holds at most one entry; otherwise it reports `POLYMORPHIC`.
     */
    public NodeCost getCost() {
        int state = state_;
        if (state == 0 /* is-uninitialized */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // determine if monomorphic or polymorphic
            if ((state & (state - 1)) == 0 /* is-single-active */) {
                // if monomorphic we want to make sure that there are no other nodes to be executed.
                // this means all maybe active instances are disabled as well.
                RecursiveData s1_ = this.recursive_cache;
                ExtractDefaultCachedData s2_ = this.extractDefaultCached_cache;
                if ((s1_ == null || s1_.next_ == null) && (s2_ == null || s2_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Returns false whenever a specific case could still take the vector: a container,
     * environment, S4 object or RNull whose bit is not yet set, or any foreign object. When such a
     * bit is already set, `execute` has handled that vector before reaching the fallback.
     */
    private static boolean fallbackGuard_(int state, Object vector, Object[] positions, Object exact, Object dropDimensions) {
        if (((state & 0b100) == 0 /* is-inactive extractDefaultGeneric(RAbstractContainer, Object[], Object, Object) */) && vector instanceof RAbstractContainer) {
            return false;
        }
        if (((state & 0b1000) == 0 /* is-inactive extractEnvironment(REnvironment, Object[], Object, Object) */) && vector instanceof REnvironment) {
            return false;
        }
        if (((state & 0b10000) == 0 /* is-inactive extractS4Object(RS4Object, Object[], Object, Object) */) && vector instanceof RS4Object) {
            return false;
        }
        if (((state & 0b100000) == 0 /* is-inactive extractRNull(RNull, Object[], Object, Object) */) && vector instanceof RNull) {
            return false;
        }
        if (vector instanceof TruffleObject) {
            TruffleObject vector_ = (TruffleObject) vector;
            if (ExtractVectorNode.isForeignObject(vector_)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The only way to build this node.
     */
    public static ExtractVectorNode create(ElementAccessMode mode, boolean recursive, boolean ignoreRecursive) {
        return new ExtractVectorNodeGen(mode, recursive, ignoreRecursive);
    }

    /**
     * One link of the recursive cache list. Both fields are children, so the cached node is
     * adopted into the tree. The link reports cost `NONE` so that it does not count toward the
     * node's cost, and `insertAccessor` lets the outer class insert a child under this link.
     */
    @GeneratedBy(ExtractVectorNode.class)
    private static final class RecursiveData extends Node {

        @Node.Child RecursiveData next_;
        @Node.Child RecursiveExtractSubscriptNode cached_;

        RecursiveData(RecursiveData next_) {
            this.next_ = next_;
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }
    }

    /**
     * One link of the default cache list, with the same child layout, cost and `insertAccessor` as
     * the recursive link.
     */
    @GeneratedBy(ExtractVectorNode.class)
    private static final class ExtractDefaultCachedData extends Node {

        @Node.Child ExtractDefaultCachedData next_;
        @Node.Child CachedExtractVectorNode cached_;

        ExtractDefaultCachedData(ExtractDefaultCachedData next_) {
            this.next_ = next_;
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }
    }

    /**
     * Turns a name argument into a String. State bits: 0b1 plain String, 0b10 cached
     * `VectorAccess` for `RStringVector`, 0b100 generic `RStringVector`, 0b1000 fallback for
     * anything else.
     */
    @GeneratedBy(ExtractVectorNode.ExtractSingleName.class)
    static final class ExtractSingleNameNodeGen extends ExtractSingleName {

        @CompilerDirectives.CompilationFinal private volatile int state_;
        @CompilerDirectives.CompilationFinal private volatile int exclude_;
        @Node.Child private ExtractCachedData extractCached_cache;

        private ExtractSingleNameNodeGen() {
        }

        @Override
        @ExplodeLoop
        public String execute(Object name)
        {
            int state = state_;
            // A String is checked first and passed straight to `extract`.
            if ((state & 0b1) != 0 /* is-active extract(String) */ && name instanceof String) {
                String name_ = (String) name;
                return ExtractSingleName.extract(name_);
            }
            // Mask 0b110 joins the cached and generic string vector cases behind one type test.
            if ((state & 0b110) != 0 /* is-active extractCached(RStringVector, VectorAccess) || extractGeneric(RStringVector) */ && name instanceof RStringVector) {
                RStringVector name_ = (RStringVector) name;
                if ((state & 0b10) != 0 /* is-active extractCached(RStringVector, VectorAccess) */) {
                    for (ExtractCachedData s0_ = this.extractCached_cache; s0_ != null; s0_ = s0_.next_) {
                        // `supports` decides whether an entry's cached accessor fits this vector;
                        // the first entry that fits is used.
                        if (s0_.access_.supports(name_)) {
                            return ExtractSingleName.extractCached(name_, s0_.access_);
                        }
                    }
                }
                if ((state & 0b100) != 0 /* is-active extractGeneric(RStringVector) */) {
                    return ExtractSingleName.extractGeneric(name_);
                }
            }
            // The fallback runs only if `fallbackGuard_` shows that neither String case could
            // still take the name.
            if ((state & 0b1000) != 0 /* is-active extractFallback(Object) */ && fallbackGuard_(state, name)) {
                return ExtractSingleName.extractFallback(name);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(name);
        }

        private String executeAndSpecialize(Object name)
        {
            // Same lock protocol as the outer `executeAndSpecialize`: read the fields under the
            // lock, and release it before calling `extract*`.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            int exclude = exclude_;
            try {
                if (name instanceof String) {
                    String name_ = (String) name;
                    state_ = state = state | 0b1 /* add-active extract(String) */;
                    lock.unlock();
                    hasLock = false;
                    return ExtractSingleName.extract(name_);
                }
                if (name instanceof RStringVector) {
                    RStringVector name_ = (RStringVector) name;
                    // `exclude == 0` here is the same as testing bit 0b1, since that is the only
                    // exclude bit this class sets.
                    if (exclude == 0) /* is-not-excluded extractCached(RStringVector, VectorAccess) */ {
                        int count2_ = 0;
                        ExtractCachedData s0_ = this.extractCached_cache;
                        if ((state & 0b10) != 0 /* is-active extractCached(RStringVector, VectorAccess) */) {
                            while (s0_ != null) {
                                if (s0_.access_.supports(name_)) {
                                    break;
                                }
                                s0_ = s0_.next_;
                                count2_++;
                            }
                        }
                        if (s0_ == null) {
                            // unable to find a cached specialization
                            VectorAccess s0_access__ = super.insert((name_.access()));
                            if (s0_access__.supports(name_) && (count2_ < (DSLConfig.getVectorAccessCacheSize()))) {
                                s0_ = super.insert(new ExtractCachedData(this.extractCached_cache));
                                s0_.access_ = s0_.insertAccessor(s0_access__);
                                this.extractCached_cache = s0_;
                                state_ = state = state | 0b10 /* add-active extractCached(RStringVector, VectorAccess) */;
                            }
                        }
                        if (s0_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return ExtractSingleName.extractCached(name_, s0_.access_);
                        }
                    }
                    // When the list is full or the accessor does not fit, caching is excluded for
                    // good and the generic path takes over. Example: state 0b011 AND 0xfffffffd
                    // gives 0b001, and OR 0b100 gives 0b101.
                    exclude_ = exclude = exclude | 0b1 /* add-excluded extractCached(RStringVector, VectorAccess) */;
                    this.extractCached_cache = null;
                    state = state & 0xfffffffd /* remove-active extractCached(RStringVector, VectorAccess) */;
                    state_ = state = state | 0b100 /* add-active extractGeneric(RStringVector) */;
                    lock.unlock();
                    hasLock = false;
                    return ExtractSingleName.extractGeneric(name_);
                }
                // Neither String nor `RStringVector`: the fallback handles every other name value.
                state_ = state = state | 0b1000 /* add-active extractFallback(Object) */;
                lock.unlock();
                hasLock = false;
                return ExtractSingleName.extractFallback(name);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same cost rule as the outer node: a single set bit and at most one cache entry mean
         * `MONOMORPHIC`.
         */
        public NodeCost getCost() {
            int state = state_;
            if (state == 0 /* is-uninitialized */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // determine if monomorphic or polymorphic
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    // if monomorphic we want to make sure that there are no other nodes to be executed.
                    // this means all maybe active instances are disabled as well.
                    ExtractCachedData s0_ = this.extractCached_cache;
                    if ((s0_ == null || s0_.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Returns false if the name is a String or `RStringVector` whose case is not yet active;
         * an `RStringVector` counts as covered only once the generic bit 0b100 is set.
         */
        private static boolean fallbackGuard_(int state, Object name) {
            if (((state & 0b1) == 0 /* is-inactive extract(String) */) && name instanceof String) {
                return false;
            }
            if (((state & 0b100) == 0 /* is-inactive extractGeneric(RStringVector) */) && name instanceof RStringVector) {
                return false;
            }
            return true;
        }

        /**
         * Factory for the name extraction node.
         */
        public static ExtractSingleName create() {
            return new ExtractSingleNameNodeGen();
        }

        /**
         * One link of the accessor cache list: `next_` points to the older entry and `access_`
         * holds a `VectorAccess` adopted as a child; it reports cost `NONE`.
         */
        @GeneratedBy(ExtractVectorNode.ExtractSingleName.class)
        private static final class ExtractCachedData extends Node {

            @Node.Child ExtractCachedData next_;
            @Node.Child VectorAccess access_;

            ExtractCachedData(ExtractCachedData next_) {
                this.next_ = next_;
            }

            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T accessor) {
                return super.insert(accessor);
            }
        }
    }

}
