/*
 * Nodes that append a single value, or the whole store of another RubyArray, into an
 * ArrayBuilderNode.BuilderState at a given index, and that adapt to the stores they see at run
 * time. Each node records its active specializations as bits in state_0_. executeAppend tries the
 * active ones in order and runs the first whose guards hold; if none fits, it leaves compiled code
 * and executeAndSpecialize picks, records and runs a new one. Cached variants keep
 * ArrayStoreLibrary nodes made for a given store and publish them by compare-and-set. Once a cache
 * limit is hit, an uncached variant behind a TruffleBoundary takes over and the cached entries are
 * dropped.
 */
package org.renvitia.core.array;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.BranchProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.array.library.ArrayStoreLibrary;

/**
 * Groups the two append nodes with the library factory and error text they share.
 */
@GeneratedBy(ArrayBuilderNode.class)
public final class ArrayBuilderNodeFactory {

    /**
     * Resolved once per class and used in two ways: create(store) gives a library node specialized
     * to one store for the cached paths, and getUncached() gives the general instance used by the
     * boundary paths.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);
    /**
     * Passed to Objects.requireNonNull for each value put into a cache, so a null cached library
     * or profile fails at once with this text instead of being read later as "not yet
     * initialized".
     */
    private static final String NEVER_DEFAULT_MESSAGE = "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.";

    @GeneratedBy(ArrayBuilderNode.AppendOneNode.class)
    public static final class AppendOneNodeGen extends ArrayBuilderNode.AppendOneNode {

        /**
         * Lets executeAndSpecialize read the cache field with volatile semantics and replace it by
         * compare-and-set, so two threads specializing the same node at once cannot both install
         * an entry.
         */
        static final InlineSupport.ReferenceField<AppendCompatibleType0Data> APPEND_COMPATIBLE_TYPE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "appendCompatibleType0_cache", AppendCompatibleType0Data.class);
        static final InlineSupport.ReferenceField<AppendNewStrategy0Data> APPEND_NEW_STRATEGY0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "appendNewStrategy0_cache", AppendNewStrategy0Data.class);

        /**
         * Bit set of active specializations: 0b1 cached compatible, 0b10 uncached compatible,
         * 0b100 cached new strategy, 0b1000 uncached new strategy. Zero means nothing has run yet.
         * A bit is cleared only when its uncached counterpart is added in the same write, for
         * example 0b0101 becomes 0b0110 when the compatible pair switches to uncached.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Single-entry cache for the compatible-type path; the limit of one is enforced by count0_
         * < 1 in executeAndSpecialize.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private AppendCompatibleType0Data appendCompatibleType0_cache;
        /**
         * Set only when bit 0b10 is added, and written after a store-store fence. The fast path
         * treats null as "uncached compatible path not ready" and falls through.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile appendCompatibleType1_growProfile_;
        @Node.Child @InlineSupport.UnsafeAccessedField private AppendNewStrategy0Data appendNewStrategy0_cache;

        private AppendOneNodeGen() {
        }

        @Override
        public void executeAppend(ArrayBuilderNode.BuilderState builderState, int index, Object value) {
            int state = state_0_;
            if (state != 0) {
                if ((state & 0b1) != 0 /* is AppendCompatibleType_DEFAULT(BuilderState, int, Object, Object, ArrayStoreLibrary, BranchProfile) */) {
                    AppendCompatibleType0Data s = appendCompatibleType0_cache;
                    if (s != null) {
                        Object store = builderState.store;
                        // The cached library was created for one particular store; if the builder
                        // has since switched to a store of a different kind, this entry no longer
                        // applies and the checks go on.
                        if (s.arrays_.accepts(store)) {
                            if ((s.arrays_.acceptsValue(builderState.store, value))) {
                                {
                                    appendCompatibleType(builderState, index, value, store, s.arrays_, s.growProfile_);
                                    return;
                                }
                            }
                        }
                    }
                }
                // Uncached compatible path; it needs no accepts check because the uncached library
                // handles any store, so only the value guard applies.
                if ((state & 0b10) != 0 /* is AppendCompatibleType1Boundary(int, BuilderState, int, Object, BranchProfile) */) {
                    EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
                    // Makes this node the current encapsulating node while the uncached library
                    // runs, so anything it reports is located here; the finally block restores the
                    // previous node even if the append throws.
                    Node encapsulatingNode = encapsulatingNode_.set(this);
                    try {
                        {
                            BranchProfile growProfile = this.appendCompatibleType1_growProfile_;
                            if (growProfile != null) {
                                Object store = builderState.store;
                                ArrayStoreLibrary arrays = ARRAY_STORE_LIBRARY_.getUncached();
                                if ((arrays.acceptsValue(builderState.store, value))) {
                                    {
                                        appendCompatibleType1Boundary(state, builderState, index, value, growProfile);
                                        return;
                                    }
                                }
                            }
                        }
                    } finally {
                        encapsulatingNode_.set(encapsulatingNode);
                    }
                }
                // Cached new-strategy path, guarded by the negation of the compatible guard, so
                // for one store and value at most one of the compatible and new-strategy variants
                // applies.
                if ((state & 0b100) != 0 /* is AppendNewStrategy_DEFAULT(BuilderState, int, Object, Object, ArrayStoreLibrary) */) {
                    AppendNewStrategy0Data s = appendNewStrategy0_cache;
                    if (s != null) {
                        Object store = builderState.store;
                        if (s.arrays_.accepts(store)) {
                            if (!(s.arrays_.acceptsValue(builderState.store, value))) {
                                {
                                    appendNewStrategy(builderState, index, value, store, s.arrays_);
                                    return;
                                }
                            }
                        }
                    }
                }
                // Uncached new-strategy path; it runs when the store does not accept the value and
                // the cached new-strategy entry is missing or was made for another store kind.
                if ((state & 0b1000) != 0 /* is AppendNewStrategy1Boundary(int, BuilderState, int, Object) */) {
                    EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulatingNode = encapsulatingNode_.set(this);
                    try {
                        {
                            Object store = builderState.store;
                            ArrayStoreLibrary arrays = ARRAY_STORE_LIBRARY_.getUncached();
                            if (!(arrays.acceptsValue(builderState.store, value))) {
                                {
                                    appendNewStrategy1Boundary(state, builderState, index, value);
                                    return;
                                }
                            }
                        }
                    } finally {
                        encapsulatingNode_.set(encapsulatingNode);
                    }
                }
            }
            // Specializing rewrites compilation-final fields such as state_0_, so code compiled
            // under the old state has to be discarded before executeAndSpecialize runs.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(builderState, index, value);
        }

        /**
         * Keeps the uncached library calls out of partial evaluation; it fetches the uncached
         * library again and then calls the same appendCompatibleType as the cached path.
         */
        @CompilerDirectives.TruffleBoundary
        private void appendCompatibleType1Boundary(int state, ArrayBuilderNode.BuilderState builderState, int index, Object value, BranchProfile growProfile) {
            {
                Object store = builderState.store;
                ArrayStoreLibrary arrays = ARRAY_STORE_LIBRARY_.getUncached();
                appendCompatibleType(builderState, index, value, store, arrays, growProfile);
            }
        }

        /**
         * Boundary counterpart for the new-strategy path, with the uncached library standing in
         * for the cached one.
         */
        @CompilerDirectives.TruffleBoundary
        private void appendNewStrategy1Boundary(int state, ArrayBuilderNode.BuilderState builderState, int index, Object value) {
            {
                Object store = builderState.store;
                ArrayStoreLibrary arrays = ARRAY_STORE_LIBRARY_.getUncached();
                appendNewStrategy(builderState, index, value, store, arrays);
            }
        }

        /**
         * Tries, in order: the cached compatible entry, then uncached compatible, then the cached
         * new-strategy entry, then uncached new strategy. It records the chosen one in state_0_
         * and performs the append. Each cached step is skipped once its uncached counterpart is
         * active, so a cache is never rebuilt after it has been dropped.
         */
        private void executeAndSpecialize(ArrayBuilderNode.BuilderState builderState, int index, Object value) {
            int state = state_0_;
            Object store = null;
            AppendCompatibleType0Data s0_;
            if ((state & 0b10) == 0 /* is-not AppendCompatibleType1Boundary(int, BuilderState, int, Object, BranchProfile) */) {
                // retry from a fresh read whenever another thread replaced the cache concurrently
                while (true) {
                    s0_ = APPEND_COMPATIBLE_TYPE0_CACHE_UPDATER.getVolatile(this);
                    int count0_ = 0;
                    // Kept so the compare-and-set below succeeds only if no other thread changed
                    // the cache since this read.
                    AppendCompatibleType0Data s0_original = s0_;
                    if (s0_ != null) {
                        store = builderState.store;
                        // An existing entry that fails either guard counts against the limit of
                        // one. For example, if the entry was made for store kind A and the store
                        // is now kind B, count0_ becomes 1, 1 < 1 is false, no new entry is made,
                        // and control moves to the uncached variant, which drops this cache.
                        if (!s0_.arrays_.accepts(store) || !s0_.arrays_.acceptsValue(builderState.store, value)) {
                            count0_++;
                            s0_ = null;
                        }
                    }
                    if (s0_ == null && count0_ < (1)) {
                        store = builderState.store;
                        // The library is created for the current store and adopted by this node
                        // before the guard is known to hold; if the guard fails it is simply not
                        // kept in any cache.
                        ArrayStoreLibrary arrays__ = this.insert((ARRAY_STORE_LIBRARY_.create(store)));
                        if ((arrays__.acceptsValue(builderState.store, value))) {
                            s0_ = this.insert(new AppendCompatibleType0Data());
                            // Re-adopted under the new data node so the cached library's parent is
                            // the entry that owns it.
                            ArrayStoreLibrary arrays__shared = Objects.requireNonNull(s0_.insert((arrays__)), NEVER_DEFAULT_MESSAGE);
                            s0_.arrays_ = arrays__shared;
                            BranchProfile growProfile__ = BranchProfile.create();
                            s0_.growProfile_ = Objects.requireNonNull(growProfile__, NEVER_DEFAULT_MESSAGE);
                            // Another thread replaced the cache since the volatile read; the
                            // freshly built entry is thrown away and the loop starts over from the
                            // new value.
                            if (!APPEND_COMPATIBLE_TYPE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            // The bit is set only after the entry is published, so the fast path
                            // never sees the bit while the cache is still empty from this thread's
                            // view.
                            state |= 0b1 /* add AppendCompatibleType_DEFAULT(BuilderState, int, Object, Object, ArrayStoreLibrary, BranchProfile) */;
                            state_0_ = state;
                        }
                    }
                    if (s0_ != null) {
                        // store was read from builderState just above on every route that gives a
                        // non-null s0_, so the append sees the same store the guards checked.
                        appendCompatibleType(builderState, index, value, store, s0_.arrays_, s0_.growProfile_);
                        return;
                    }
                    break;
                }
            }
            // Reached when the cached compatible variant did not apply. If the uncached library
            // accepts the value, this variant takes over for good.
            ArrayStoreLibrary arrays_ = null;
            BranchProfile growProfile = null;
            Object store2 = null;
            EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode = encapsulatingNode_.set(this);
            try {
                store2 = builderState.store;
                arrays_ = ARRAY_STORE_LIBRARY_.getUncached();
                if ((arrays_.acceptsValue(builderState.store, value))) {
                    growProfile = Objects.requireNonNull(BranchProfile.create(), NEVER_DEFAULT_MESSAGE);
                    // Makes sure the new profile is fully built before its reference is visible to
                    // other threads that read appendCompatibleType1_growProfile_ without locking.
                    VarHandle.storeStoreFence();
                    appendCompatibleType1_growProfile_ = growProfile;
                    this.appendCompatibleType0_cache = null;
                    // 0xfffffffe clears bit 0 and 0b10 sets bit 1; from state 0b0001 this gives
                    // 0b0010, so the fast path stops consulting the cleared cache.
                    state = (state & 0xfffffffe /* remove AppendCompatibleType_DEFAULT(BuilderState, int, Object, Object, ArrayStoreLibrary, BranchProfile) */) | 0b10 /* add AppendCompatibleType1Boundary(int, BuilderState, int, Object, BranchProfile) */;
                    state_0_ = state;
                    appendCompatibleType(builderState, index, value, store2, arrays_, growProfile);
                    return;
                }
            } finally {
                encapsulatingNode_.set(encapsulatingNode);
            }
            AppendNewStrategy0Data s2_;
            // Reached only when the store does not accept the value, so the new-strategy variants
            // are tried next.
            if ((state & 0b1000) == 0 /* is-not AppendNewStrategy1Boundary(int, BuilderState, int, Object) */) {
                while (true) {
                    s2_ = APPEND_NEW_STRATEGY0_CACHE_UPDATER.getVolatile(this);
                    int count2_ = 0;
                    AppendNewStrategy0Data s2_original = s2_;
                    if (s2_ != null) {
                        store = builderState.store;
                        // Inverted guard: an existing new-strategy entry is invalid if the store
                        // now accepts the value, because then the compatible path is the one that
                        // applies.
                        if (!s2_.arrays_.accepts(store) || s2_.arrays_.acceptsValue(builderState.store, value)) {
                            count2_++;
                            s2_ = null;
                        }
                    }
                    // Same limit of one as the compatible cache: a failed existing entry sends
                    // control to the uncached new-strategy variant.
                    if (s2_ == null && count2_ < (1)) {
                        store = builderState.store;
                        ArrayStoreLibrary arrays__ = this.insert((ARRAY_STORE_LIBRARY_.create(store)));
                        if (!(arrays__.acceptsValue(builderState.store, value))) {
                            s2_ = this.insert(new AppendNewStrategy0Data());
                            ArrayStoreLibrary arrays__shared = Objects.requireNonNull(s2_.insert((arrays__)), NEVER_DEFAULT_MESSAGE);
                            s2_.arrays_ = arrays__shared;
                            if (!APPEND_NEW_STRATEGY0_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                                continue;
                            }
                            state |= 0b100 /* add AppendNewStrategy_DEFAULT(BuilderState, int, Object, Object, ArrayStoreLibrary) */;
                            state_0_ = state;
                        }
                    }
                    if (s2_ != null) {
                        appendNewStrategy(builderState, index, value, store, s2_.arrays_);
                        return;
                    }
                    break;
                }
            }
            // A fresh encapsulating-node scope, because the earlier one was closed in its finally
            // block.
            encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
            encapsulatingNode = encapsulatingNode_.set(this);
            try {
                store2 = builderState.store;
                arrays_ = ARRAY_STORE_LIBRARY_.getUncached();
                if (!(arrays_.acceptsValue(builderState.store, value))) {
                    this.appendNewStrategy0_cache = null;
                    // 0xfffffffb clears bit 2 and 0b1000 sets bit 3; for example 0b0110 becomes
                    // 0b1010, keeping the uncached compatible bit.
                    state = (state & 0xfffffffb /* remove AppendNewStrategy_DEFAULT(BuilderState, int, Object, Object, ArrayStoreLibrary) */) | 0b1000 /* add AppendNewStrategy1Boundary(int, BuilderState, int, Object) */;
                    state_0_ = state;
                    appendNewStrategy(builderState, index, value, store2, arrays_);
                    return;
                }
            } finally {
                encapsulatingNode_.set(encapsulatingNode);
            }
            // Thrown only when neither acceptsValue nor its negation led to an append on the
            // uncached checks above.
            throw new UnsupportedSpecializationException(this, null, builderState, index, value);
        }

        @NeverDefault
        public static ArrayBuilderNode.AppendOneNode create() {
            return new AppendOneNodeGen();
        }

        @GeneratedBy(ArrayBuilderNode.AppendOneNode.class)
        @DenyReplace
        private static final class AppendCompatibleType0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child ArrayStoreLibrary arrays_;
            @CompilerDirectives.CompilationFinal BranchProfile growProfile_;

            AppendCompatibleType0Data() {
            }
        }

        /**
         * Holds the cached library for the single new-strategy entry of the one-value node.
         */
        @GeneratedBy(ArrayBuilderNode.AppendOneNode.class)
        @DenyReplace
        private static final class AppendNewStrategy0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child ArrayStoreLibrary arrays_;

            AppendNewStrategy0Data() {
            }
        }
    }

    @GeneratedBy(ArrayBuilderNode.AppendArrayNode.class)
    public static final class AppendArrayNodeGen extends ArrayBuilderNode.AppendArrayNode {

        /**
         * Gives atomic volatile reads and compare-and-set on the head of the compatible-strategy
         * list and on the single new-strategy entry.
         */
        static final InlineSupport.ReferenceField<AppendCompatibleStrategy0Data> APPEND_COMPATIBLE_STRATEGY0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "appendCompatibleStrategy0_cache", AppendCompatibleStrategy0Data.class);
        static final InlineSupport.ReferenceField<AppendNewStrategy0Data> APPEND_NEW_STRATEGY0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "appendNewStrategy0_cache", AppendNewStrategy0Data.class);

        /**
         * Same bit layout as the one-value node, but bit 0b1 covers a list of cached entries
         * instead of a single one.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Head of a linked list of cached entries, each keyed by the kinds of both the builder
         * store and the appended array's store. Its length is capped by
         * ArrayGuards.storageStrategyLimit().
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private AppendCompatibleStrategy0Data appendCompatibleStrategy0_cache;
        /**
         * Non-null once the uncached compatible path is active; published after a store-store
         * fence like its counterpart in the one-value node.
         */
        @CompilerDirectives.CompilationFinal private BranchProfile appendCompatibleStrategy1_growProfile_;
        @Node.Child @InlineSupport.UnsafeAccessedField private AppendNewStrategy0Data appendNewStrategy0_cache;

        private AppendArrayNodeGen() {
        }

        @Override
        @ExplodeLoop
        public void executeAppend(ArrayBuilderNode.BuilderState builderState, int index, RubyArray array) {
            // ExplodeLoop unrolls the walk over the cache list in compiled code. This works
            // because the list only changes after compiled code has been invalidated.
            int state = state_0_;
            if (state != 0) {
                if ((state & 0b1) != 0 /* is AppendCompatibleStrategy_DEFAULT(BuilderState, int, RubyArray, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary, BranchProfile) */) {
                    // Each entry needs three checks: its arrays_ library accepts the builder
                    // store, its others_ library accepts the other array's store, and all values
                    // of the other store fit the builder store.
                    for (AppendCompatibleStrategy0Data s = appendCompatibleStrategy0_cache; s != null; s = s.next_) {
                        Object store = builderState.store;
                        if ((s.arrays_.accepts(store))) {
                            Object other = array.getStore();
                            if ((s.others_.accepts(other))) {
                                if ((s.arrays_.acceptsAllValues(builderState.store, array.getStore()))) {
                                    {
                                        appendCompatibleStrategy(builderState, index, array, store, other, s.arrays_, s.others_, s.growProfile_);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                if ((state & 0b10) != 0 /* is AppendCompatibleStrategy1Boundary(int, BuilderState, int, RubyArray, BranchProfile) */) {
                    EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulatingNode = encapsulatingNode_.set(this);
                    try {
                        {
                            BranchProfile growProfile = this.appendCompatibleStrategy1_growProfile_;
                            if (growProfile != null) {
                                Object store = builderState.store;
                                ArrayStoreLibrary arrays = ARRAY_STORE_LIBRARY_.getUncached();
                                // The uncached path checks only value compatibility, since the
                                // uncached library works for any pair of stores.
                                if ((arrays.acceptsAllValues(builderState.store, array.getStore()))) {
                                    {
                                        appendCompatibleStrategy1Boundary(state, builderState, index, array, growProfile);
                                        return;
                                    }
                                }
                            }
                        }
                    } finally {
                        encapsulatingNode_.set(encapsulatingNode);
                    }
                }
                if ((state & 0b100) != 0 /* is AppendNewStrategy_DEFAULT(BuilderState, int, RubyArray, Object, ArrayStoreLibrary) */) {
                    AppendNewStrategy0Data s = appendNewStrategy0_cache;
                    if (s != null) {
                        Object store = builderState.store;
                        if (s.arrayLibrary_.accepts(store)) {
                            // The new-strategy path looks only at the builder store's library, so
                            // its single entry does not depend on the appended array's store kind.
                            if (!(s.arrayLibrary_.acceptsAllValues(builderState.store, array.getStore()))) {
                                {
                                    appendNewStrategy(builderState, index, array, store, s.arrayLibrary_);
                                    return;
                                }
                            }
                        }
                    }
                }
                if ((state & 0b1000) != 0 /* is AppendNewStrategy1Boundary(int, BuilderState, int, RubyArray) */) {
                    EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulatingNode = encapsulatingNode_.set(this);
                    try {
                        {
                            Object store = builderState.store;
                            ArrayStoreLibrary arrayLibrary = ARRAY_STORE_LIBRARY_.getUncached();
                            if (!(arrayLibrary.acceptsAllValues(builderState.store, array.getStore()))) {
                                {
                                    appendNewStrategy1Boundary(state, builderState, index, array);
                                    return;
                                }
                            }
                        }
                    } finally {
                        encapsulatingNode_.set(encapsulatingNode);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(builderState, index, array);
        }

        @CompilerDirectives.TruffleBoundary
        private void appendCompatibleStrategy1Boundary(int state, ArrayBuilderNode.BuilderState builderState, int index, RubyArray array, BranchProfile growProfile) {
            {
                Object store = builderState.store;
                Object other = array.getStore();
                ArrayStoreLibrary arrays = ARRAY_STORE_LIBRARY_.getUncached();
                // The store pair gets two uncached libraries so appendCompatibleStrategy gets the
                // same arguments as on the cached path.
                ArrayStoreLibrary others = ARRAY_STORE_LIBRARY_.getUncached();
                appendCompatibleStrategy(builderState, index, array, store, other, arrays, others, growProfile);
            }
        }

        @CompilerDirectives.TruffleBoundary
        private void appendNewStrategy1Boundary(int state, ArrayBuilderNode.BuilderState builderState, int index, RubyArray array) {
            {
                Object store = builderState.store;
                ArrayStoreLibrary arrayLibrary = ARRAY_STORE_LIBRARY_.getUncached();
                appendNewStrategy(builderState, index, array, store, arrayLibrary);
            }
        }

        /**
         * Same order as the one-value node: cached compatible list, uncached compatible, cached
         * new strategy, uncached new strategy, then an exception. The compatible cache may grow to
         * storageStrategyLimit() entries, while the new-strategy cache holds one.
         */
        private void executeAndSpecialize(ArrayBuilderNode.BuilderState builderState, int index, RubyArray array) {
            int state = state_0_;
            Object other = null;
            Object store = null;
            AppendCompatibleStrategy0Data s0_;
            if ((state & 0b10) == 0 /* is-not AppendCompatibleStrategy1Boundary(int, BuilderState, int, RubyArray, BranchProfile) */) {
                // retry from a fresh read whenever another thread replaced the cache concurrently
                while (true) {
                    s0_ = APPEND_COMPATIBLE_STRATEGY0_CACHE_UPDATER.getVolatile(this);
                    int count0_ = 0;
                    AppendCompatibleStrategy0Data s0_original = s0_;
                    // Looks for an entry whose guards all hold; count0_ counts the entries passed
                    // over and bounds the list length.
                    while (s0_ != null) {
                        store = builderState.store;
                        if (!(s0_.arrays_.accepts(store))) {
                            s0_ = s0_.next_;
                            count0_++;
                            continue;
                        }
                        other = array.getStore();
                        if (!(s0_.others_.accepts(other)) || !(s0_.arrays_.acceptsAllValues(builderState.store, array.getStore()))) {
                            s0_ = s0_.next_;
                            count0_++;
                            continue;
                        }
                        break;
                    }
                    if (s0_ == null) {
                        {
                            store = builderState.store;
                            ArrayStoreLibrary arrays__ = this.insert((ARRAY_STORE_LIBRARY_.create(store)));
                            // A new entry is added only while the list is under the limit. For
                            // example, if storageStrategyLimit() returned 3 and three entries all
                            // failed, count0_ is 3, 3 < 3 is false, and the uncached variant takes
                            // over.
                            if ((arrays__.acceptsAllValues(builderState.store, array.getStore())) && count0_ < (ArrayGuards.storageStrategyLimit())) {
                                // The new entry links to the head read earlier, so it is prepended
                                // and checked first on the next fast-path walk.
                                s0_ = this.insert(new AppendCompatibleStrategy0Data(s0_original));
                                other = array.getStore();
                                ArrayStoreLibrary arrays__shared = Objects.requireNonNull(s0_.insert((arrays__)), NEVER_DEFAULT_MESSAGE);
                                s0_.arrays_ = arrays__shared;
                                // A second library, specialized to the other array's store,
                                // checked by the others_ guard on later calls.
                                ArrayStoreLibrary others__shared = Objects.requireNonNull(s0_.insert((ARRAY_STORE_LIBRARY_.create(other))), NEVER_DEFAULT_MESSAGE);
                                s0_.others_ = others__shared;
                                BranchProfile growProfile__ = BranchProfile.create();
                                s0_.growProfile_ = Objects.requireNonNull(growProfile__, NEVER_DEFAULT_MESSAGE);
                                // Fails if another thread changed the list head; the loop then
                                // rescans the updated list before deciding again.
                                if (!APPEND_COMPATIBLE_STRATEGY0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                state |= 0b1 /* add AppendCompatibleStrategy_DEFAULT(BuilderState, int, RubyArray, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary, BranchProfile) */;
                                state_0_ = state;
                            }
                        }
                    }
                    // s0_ is either an existing matching entry from the scan or the entry just
                    // published; other and store match the values its guards checked.
                    if (s0_ != null) {
                        appendCompatibleStrategy(builderState, index, array, store, other, s0_.arrays_, s0_.others_, s0_.growProfile_);
                        return;
                    }
                    break;
                }
            }
            ArrayStoreLibrary others = null;
            ArrayStoreLibrary arrays = null;
            BranchProfile growProfile = null;
            Object other2 = null;
            Object store2 = null;
            EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode = encapsulatingNode_.set(this);
            try {
                store2 = builderState.store;
                arrays = ARRAY_STORE_LIBRARY_.getUncached();
                // Once the limit is hit, this variant replaces the whole list for every later call
                // whose values all fit.
                if ((arrays.acceptsAllValues(builderState.store, array.getStore()))) {
                    other2 = array.getStore();
                    others = ARRAY_STORE_LIBRARY_.getUncached();
                    growProfile = Objects.requireNonNull(BranchProfile.create(), NEVER_DEFAULT_MESSAGE);
                    VarHandle.storeStoreFence();
                    appendCompatibleStrategy1_growProfile_ = growProfile;
                    // Dropping the head releases every cached entry at once, because the entries
                    // are reachable only through next_ links from it.
                    this.appendCompatibleStrategy0_cache = null;
                    state = (state & 0xfffffffe /* remove AppendCompatibleStrategy_DEFAULT(BuilderState, int, RubyArray, Object, Object, ArrayStoreLibrary, ArrayStoreLibrary, BranchProfile) */) | 0b10 /* add AppendCompatibleStrategy1Boundary(int, BuilderState, int, RubyArray, BranchProfile) */;
                    state_0_ = state;
                    appendCompatibleStrategy(builderState, index, array, store2, other2, arrays, others, growProfile);
                    return;
                }
            } finally {
                encapsulatingNode_.set(encapsulatingNode);
            }
            AppendNewStrategy0Data s2_;
            if ((state & 0b1000) == 0 /* is-not AppendNewStrategy1Boundary(int, BuilderState, int, RubyArray) */) {
                while (true) {
                    s2_ = APPEND_NEW_STRATEGY0_CACHE_UPDATER.getVolatile(this);
                    int count2_ = 0;
                    AppendNewStrategy0Data s2_original = s2_;
                    if (s2_ != null) {
                        store2 = builderState.store;
                        // An existing new-strategy entry is invalid when its library does not
                        // accept the store, or when all values now fit, since the compatible path
                        // then applies.
                        if (!s2_.arrayLibrary_.accepts(store2) || s2_.arrayLibrary_.acceptsAllValues(builderState.store, array.getStore())) {
                            count2_++;
                            s2_ = null;
                        }
                    }
                    if (s2_ == null && count2_ < (1)) {
                        store2 = builderState.store;
                        ArrayStoreLibrary arrayLibrary__ = this.insert((ARRAY_STORE_LIBRARY_.create(store2)));
                        if (!(arrayLibrary__.acceptsAllValues(builderState.store, array.getStore()))) {
                            s2_ = this.insert(new AppendNewStrategy0Data());
                            ArrayStoreLibrary arrayLibrary__shared = Objects.requireNonNull(s2_.insert((arrayLibrary__)), NEVER_DEFAULT_MESSAGE);
                            s2_.arrayLibrary_ = arrayLibrary__shared;
                            // Same compare-and-set retry as the compatible list; the losing thread
                            // rereads and revalidates the entry another thread published.
                            if (!APPEND_NEW_STRATEGY0_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                                continue;
                            }
                            state |= 0b100 /* add AppendNewStrategy_DEFAULT(BuilderState, int, RubyArray, Object, ArrayStoreLibrary) */;
                            state_0_ = state;
                        }
                    }
                    if (s2_ != null) {
                        appendNewStrategy(builderState, index, array, store2, s2_.arrayLibrary_);
                        return;
                    }
                    break;
                }
            }
            encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
            encapsulatingNode = encapsulatingNode_.set(this);
            try {
                store2 = builderState.store;
                arrays = ARRAY_STORE_LIBRARY_.getUncached();
                if (!(arrays.acceptsAllValues(builderState.store, array.getStore()))) {
                    // The cached new-strategy entry is discarded and bit 2 swapped for bit 3, so
                    // later calls go through the boundary method.
                    this.appendNewStrategy0_cache = null;
                    state = (state & 0xfffffffb /* remove AppendNewStrategy_DEFAULT(BuilderState, int, RubyArray, Object, ArrayStoreLibrary) */) | 0b1000 /* add AppendNewStrategy1Boundary(int, BuilderState, int, RubyArray) */;
                    state_0_ = state;
                    appendNewStrategy(builderState, index, array, store2, arrays);
                    return;
                }
            } finally {
                encapsulatingNode_.set(encapsulatingNode);
            }
            // Thrown only when neither acceptsAllValues nor its negation led to an append on the
            // uncached checks above.
            throw new UnsupportedSpecializationException(this, null, builderState, index, array);
        }

        @NeverDefault
        public static ArrayBuilderNode.AppendArrayNode create() {
            return new AppendArrayNodeGen();
        }

        @GeneratedBy(ArrayBuilderNode.AppendArrayNode.class)
        @DenyReplace
        private static final class AppendCompatibleStrategy0Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Next older entry, or null at the tail; set only in the constructor, when the entry
             * is prepended.
             */
            @Node.Child AppendCompatibleStrategy0Data next_;
            @Node.Child ArrayStoreLibrary arrays_;
            @Node.Child ArrayStoreLibrary others_;
            @CompilerDirectives.CompilationFinal BranchProfile growProfile_;

            AppendCompatibleStrategy0Data(AppendCompatibleStrategy0Data next_) {
                this.next_ = next_;
            }
        }

        @GeneratedBy(ArrayBuilderNode.AppendArrayNode.class)
        @DenyReplace
        private static final class AppendNewStrategy0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child ArrayStoreLibrary arrayLibrary_;

            AppendNewStrategy0Data() {
            }
        }
    }
}
