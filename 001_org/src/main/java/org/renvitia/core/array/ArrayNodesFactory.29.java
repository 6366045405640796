/*
 * Chooses and installs the Truffle specialization for popping from a Ruby array, given the array
 * and an optional second argument, and then runs the chosen case. executeAndSpecialize classifies
 * the call by whether the argument was omitted, is a negative, zero or positive int, or is some
 * other provided value, and by whether the array is empty and its store is mutable. It records
 * each chosen case as a bit in state_0_. For a positive count on a non-empty array it keeps one
 * linked cache of store libraries for immutable stores and one for mutable stores, bounded by
 * ArrayGuards.storageStrategyLimit(). Past that bound it switches to an uncached library. Every
 * case shares arraySizeProfile and minProfile, and polymorphism is reported after a
 * re-specialization.
 */
package org.renvitia.core.array;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.IntValueProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.core.cast.ToIntNode;
import org.renvitia.core.cast.ToIntNodeGen;
import org.renvitia.language.NotProvided;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;

@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {
    /**
     * Resolved once for the whole factory; the store caches use it to create a library bound to
     * one store, and the fallback paths use its uncached library, which handles any store.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    /**
     * Factory for PopNode whose nested node class holds the specializing logic for every pop
     * variant.
     */
    @GeneratedBy(ArrayNodes.PopNode.class)
    public static final class PopNodeFactory implements NodeFactory<ArrayNodes.PopNode> {
        @GeneratedBy(ArrayNodes.PopNode.class)
        public static final class PopNodeGen extends ArrayNodes.PopNode {
            /**
             * Gives volatile reads and compareAndSet on the head of the immutable-store cache
             * list; the string must match the field name declared below, or creation fails when
             * the class initializes.
             */
            static final InlineSupport.ReferenceField<PopNotEmptySharedStorage0Data> POP_NOT_EMPTY_SHARED_STORAGE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "popNotEmptySharedStorage0_cache", PopNotEmptySharedStorage0Data.class);
            /**
             * Same access for the mutable-store cache head; both updaters let concurrent
             * specializing threads prepend entries without losing one.
             */
            static final InlineSupport.ReferenceField<PopNotEmptyUnsharedStorage0Data> POP_NOT_EMPTY_UNSHARED_STORAGE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "popNotEmptyUnsharedStorage0_cache", PopNotEmptyUnsharedStorage0Data.class);

            /**
             * One entry in the immutable-store cache: a library that accepted one store seen at
             * this site, chained to the entries that were present before it.
             */
            @GeneratedBy(ArrayNodes.PopNode.class)
            @DenyReplace
            private static final class PopNotEmptySharedStorage0Data extends Node implements DSLSupport.SpecializationDataNode {
                /**
                 * Points to the entry that was the list head when this one was created, so new
                 * entries are prepended and the newest store is tried first.
                 */
                @Child PopNotEmptySharedStorage0Data next_;
                /**
                 * Library created for the store that caused this entry; its accepts check decides
                 * whether a later store can reuse the entry.
                 */
                @Child ArrayStoreLibrary stores_;

                /**
                 * The caller passes the current head, making this entry the new head once the
                 * compareAndSet succeeds.
                 */
                PopNotEmptySharedStorage0Data(PopNotEmptySharedStorage0Data next_) {
                    this.next_ = next_;
                }

            }
            /**
             * One entry in the mutable-store cache, built and chained exactly like the
             * immutable-store entry but matched only when isMutable is true.
             */
            @GeneratedBy(ArrayNodes.PopNode.class)
            @DenyReplace
            private static final class PopNotEmptyUnsharedStorage0Data extends Node implements DSLSupport.SpecializationDataNode {
                @Child PopNotEmptyUnsharedStorage0Data next_;
                @Child ArrayStoreLibrary stores_;

                PopNotEmptyUnsharedStorage0Data(PopNotEmptyUnsharedStorage0Data next_) {
                    this.next_ = next_;
                }

            }
            /**
             * Child nodes for the array and the argument; this class reads them only to report
             * them in UnsupportedSpecializationException.
             */
            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Bit set of installed cases: 1 omitted argument, 2 negative count, 4 empty array, 8
             * zero on a non-empty array, 0x10 and 0x20 cached and uncached immutable store, 0x40
             * and 0x80 cached and uncached mutable store, 0x100 other provided argument.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Created lazily on first need and then shared by all four positive-count cases, so at
             * most one instance exists per node.
             */
            @CompilerDirectives.CompilationFinal private IntValueProfile arraySizeProfile;
            @CompilerDirectives.CompilationFinal private ConditionProfile minProfile;
            /**
             * Set once the omitted-argument case is first taken, and stays set afterward.
             */
            @Child private ArrayPopOneNode pop_popOneNode_;
            @Child @InlineSupport.UnsafeAccessedField private PopNotEmptySharedStorage0Data popNotEmptySharedStorage0_cache;
            @Child @InlineSupport.UnsafeAccessedField private PopNotEmptyUnsharedStorage0Data popNotEmptyUnsharedStorage0_cache;
            /**
             * Set once the first provided argument that is neither an omitted marker nor an int
             * arrives.
             */
            @Child private ToIntNode popNToInt_toIntNode_;

            /**
             * Slow path: tests the cases in a fixed order, installs the first one whose guards
             * hold, updates state_0_, and runs it. Because the empty-array test comes before the
             * zero test, pop(0) on an empty array goes to popEmpty and not to popZeroNotEmpty.
             */
            private Object executeAndSpecialize(Object arrayObject, Object argument) {
                int state_0 = state_0_;
                // Masks bits 0x10 through 0x100, the store and conversion cases; the four simple
                // cases are left out of the polymorphism check.
                int oldState = state_0 & 0x1f0;
                // Entry count of both cache lists before this call, compared afterward to detect
                // that a new store was added.
                int oldCount = countCaches();
                try {
                    if (arrayObject instanceof RubyArray) {
                        RubyArray array = (RubyArray) arrayObject;
                        if (RubyTypes.isNotProvided(argument)) {
                            NotProvided notProvided = RubyTypes.asNotProvided(argument);
                            // insert adopts the new node as a child of this node before it is
                            // published.
                            ArrayPopOneNode newPopOneNode = this.insert(ArrayPopOneNodeGen.create());
                            Objects.requireNonNull(newPopOneNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // Makes the child's construction visible before the field write, so
                            // another thread that reads pop_popOneNode_ never sees a partly built
                            // node.
                            VarHandle.storeStoreFence();
                            pop_popOneNode_ = newPopOneNode;
                            // Write the local state back only after the cache field is set, so a
                            // reader that sees bit 1 also finds the node.
                            state_0 |= 1;
                            state_0_ = state_0;
                            return pop(array, notProvided, newPopOneNode);
                        } else if (argument instanceof Integer) {
                            int argumentInt = (int) argument;
                            // Any negative int, such as -1, is handled here, before the array's
                            // length or store is examined.
                            if (argumentInt < 0) {
                                state_0 |= 2;
                                state_0_ = state_0;
                                return popNNegative(array, argumentInt);
                            }
                            if (argumentInt >= 0 && ArrayGuards.isEmptyArray(array)) {
                                state_0 |= 4;
                                state_0_ = state_0;
                                return popEmpty(array, argumentInt);
                            }
                            // For argumentInt 0 on [1, 2] this case is chosen; all cases below
                            // need argumentInt > 0 and a non-empty array.
                            if (argumentInt == 0 && !ArrayGuards.isEmptyArray(array)) {
                                state_0 |= 8;
                                state_0_ = state_0;
                                return popZeroNotEmpty(array, argumentInt);
                            }
                            // Holds the store that the matching entry accepted, passed on so the
                            // specialization does not read it again.
                            Object popNotEmptySharedStorageArray_Object_shared = null;
                            // Once bit 0x20 (uncached immutable store) is set, later slow-path
                            // calls skip this cache, because the uncached case covers every
                            // immutable store.
                            if ((state_0 & 0x20) == 0) {
                                find_and_specialize:
                                while (true) {
                                    int popNotEmptySharedStorage0_cacheCount_ = 0;
                                    // Volatile read of the list head; it is also kept as the
                                    // expected value for the compareAndSet below.
                                    PopNotEmptySharedStorage0Data popNotEmptySharedStorage0_cache_ = POP_NOT_EMPTY_SHARED_STORAGE0_CACHE_UPDATER.getVolatile(this);
                                    PopNotEmptySharedStorage0Data popNotEmptySharedStorage0_cache__original_ = popNotEmptySharedStorage0_cache_;
                                    while (popNotEmptySharedStorage0_cache_ != null) {
                                        IntValueProfile arraySizeProfile_arraySizeProfile__shared = this.arraySizeProfile;
                                        // An entry is never matched until both shared profiles
                                        // exist, but it still counts toward the limit.
                                        if (arraySizeProfile_arraySizeProfile__shared == null) {
                                            popNotEmptySharedStorage0_cacheCount_++;
                                            popNotEmptySharedStorage0_cache_ = popNotEmptySharedStorage0_cache_.next_;
                                            continue;
                                        }
                                        ConditionProfile minProfile_minProfile__shared = this.minProfile;
                                        if (minProfile_minProfile__shared == null) {
                                            popNotEmptySharedStorage0_cacheCount_++;
                                            popNotEmptySharedStorage0_cache_ = popNotEmptySharedStorage0_cache_.next_;
                                            continue;
                                        }
                                        popNotEmptySharedStorageArray_Object_shared = array.getStore();
                                        // An entry matches only if its library accepts the current
                                        // store, the count is positive, the array is non-empty and
                                        // the store is not mutable; mutable stores fall through to
                                        // the second cache.
                                        if (popNotEmptySharedStorage0_cache_.stores_.accepts(popNotEmptySharedStorageArray_Object_shared) && (argumentInt > 0) && !(ArrayGuards.isEmptyArray(array)) && !(popNotEmptySharedStorage0_cache_.stores_.isMutable(array.getStore()))) {
                                            break;
                                        }
                                        // Walks to the next entry; cacheCount ends as the number
                                        // of entries visited, which is compared with the limit.
                                        popNotEmptySharedStorage0_cacheCount_++;
                                        popNotEmptySharedStorage0_cache_ = popNotEmptySharedStorage0_cache_.next_;
                                    }
                                    // No entry matched, so a library specialized to this store is
                                    // created to test mutability and possibly start a new entry.
                                    if (popNotEmptySharedStorage0_cache_ == null && (argumentInt > 0) && !(ArrayGuards.isEmptyArray(array))) {
                                        popNotEmptySharedStorageArray_Object_shared = array.getStore();
                                        ArrayStoreLibrary stores__ = this.insert(ARRAY_STORE_LIBRARY_.create(popNotEmptySharedStorageArray_Object_shared));
                                        if (!(stores__.isMutable(array.getStore()))) {
                                            // With a limit of N, the first N distinct immutable
                                            // stores each get an entry; the next one leaves the
                                            // entry null and falls through to the uncached block.
                                            if (popNotEmptySharedStorage0_cacheCount_ < (ArrayGuards.storageStrategyLimit())) {
                                                // The new entry's next_ is the head read earlier, so
                                                // it becomes the front of the list if the
                                                // compareAndSet succeeds.
                                                popNotEmptySharedStorage0_cache_ = this.insert(new PopNotEmptySharedStorage0Data(popNotEmptySharedStorage0_cache__original_));
                                                Objects.requireNonNull(popNotEmptySharedStorage0_cache_.insert((stores__)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                                popNotEmptySharedStorage0_cache_.stores_ = stores__;
                                                IntValueProfile arraySizeProfile__shared = this.arraySizeProfile;
                                                IntValueProfile arraySizeProfile_;
                                                // Reuse a profile created by any earlier case, so
                                                // all entries and cases update the same profile.
                                                if (arraySizeProfile__shared != null) {
                                                    arraySizeProfile_ = arraySizeProfile__shared;
                                                } else {
                                                    arraySizeProfile_ = (IntValueProfile.create());
                                                    if (arraySizeProfile_ == null) {
                                                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                                    }
                                                }
                                                // Plain write with no fence: the compareAndSet below
                                                // has volatile semantics and publishes these writes
                                                // together with the new head.
                                                if (this.arraySizeProfile == null) {
                                                    this.arraySizeProfile = arraySizeProfile_;
                                                }
                                                ConditionProfile minProfile__shared = this.minProfile;
                                                ConditionProfile minProfile_;
                                                if (minProfile__shared != null) {
                                                    minProfile_ = minProfile__shared;
                                                } else {
                                                    minProfile_ = (ConditionProfile.create());
                                                    if (minProfile_ == null) {
                                                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                                    }
                                                }
                                                if (this.minProfile == null) {
                                                    this.minProfile = minProfile_;
                                                }
                                                // Fails if another thread changed the head since the
                                                // volatile read; the search then restarts so that
                                                // entry is not overwritten.
                                                if (!POP_NOT_EMPTY_SHARED_STORAGE0_CACHE_UPDATER.compareAndSet(this, popNotEmptySharedStorage0_cache__original_, popNotEmptySharedStorage0_cache_)) {
                                                        continue find_and_specialize;
                                                }
                                                // Set only after a successful publish, so bit 0x10
                                                // always means at least one entry was installed.
                                                state_0 |= 0x10;
                                                state_0_ = state_0;
                                            }
                                        }
                                    }
                                    // Non-null when an existing entry matched or a new one was
                                    // added; null means the limit was reached or the store is
                                    // mutable.
                                    if (popNotEmptySharedStorage0_cache_ != null) {
                                        return popNotEmptySharedStorage(array, argumentInt, popNotEmptySharedStorageArray_Object_shared, popNotEmptySharedStorage0_cache_.stores_, this.arraySizeProfile, this.minProfile);
                                    }
                                    // Leave the retry loop; the uncached immutable-store case
                                    // below is tried next.
                                    break;
                                }
                            }
                            {
                                ArrayStoreLibrary popNotEmptySharedStorageArray_Object_shared_decode__arrays_ = null;
                                Object popNotEmptySharedStorageArray_Object_shared_decode_ = null;
                                // Registers this node as the current encapsulating node while
                                // uncached library calls run, so those calls are attributed to
                                // this location; the previous node is restored in finally.
                                EncapsulatingNodeReference encapsulatingNode__ = EncapsulatingNodeReference.getCurrent();
                                Node encapsulatingNode_ = encapsulatingNode__.set(this);
                                try {
                                    if ((argumentInt > 0) && !(ArrayGuards.isEmptyArray(array))) {
                                        popNotEmptySharedStorageArray_Object_shared_decode_ = array.getStore();
                                        // The uncached library handles any store, so this case has
                                        // no per-store entries and no limit.
                                        popNotEmptySharedStorageArray_Object_shared_decode__arrays_ = ARRAY_STORE_LIBRARY_.getUncached();
                                        if (!(popNotEmptySharedStorageArray_Object_shared_decode__arrays_.isMutable(array.getStore()))) {
                                            IntValueProfile arraySizeProfile__shared1 = this.arraySizeProfile;
                                            IntValueProfile arraySizeProfile_1;
                                            if (arraySizeProfile__shared1 != null) {
                                                arraySizeProfile_1 = arraySizeProfile__shared1;
                                            } else {
                                                arraySizeProfile_1 = (IntValueProfile.create());
                                                if (arraySizeProfile_1 == null) {
                                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                                }
                                            }
                                            if (this.arraySizeProfile == null) {
                                                // Fences are used here because these writes are not
                                                // followed by a compareAndSet that would publish
                                                // them.
                                                VarHandle.storeStoreFence();
                                                this.arraySizeProfile = arraySizeProfile_1;
                                            }
                                            ConditionProfile minProfile__shared1 = this.minProfile;
                                            ConditionProfile minProfile_1;
                                            if (minProfile__shared1 != null) {
                                                minProfile_1 = minProfile__shared1;
                                            } else {
                                                minProfile_1 = (ConditionProfile.create());
                                                if (minProfile_1 == null) {
                                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                                }
                                            }
                                            if (this.minProfile == null) {
                                                VarHandle.storeStoreFence();
                                                this.minProfile = minProfile_1;
                                            }
                                            // Switching to the uncached case discards the cached
                                            // list and clears 0x10, so only bit 0x20 remains for
                                            // immutable stores at this site.
                                            popNotEmptySharedStorage0_cache = null;
                                            state_0 &= ~0x10;
                                            state_0 |= 0x20;
                                            state_0_ = state_0;
                                            return popNotEmptySharedStorage(array, argumentInt, popNotEmptySharedStorageArray_Object_shared_decode_, popNotEmptySharedStorageArray_Object_shared_decode__arrays_, arraySizeProfile_1, minProfile_1);
                                        }
                                    }
                                } finally {
                                    encapsulatingNode__.set(encapsulatingNode_);
                                }
                            }
                            {
                                // Skipped once bit 0x80 (uncached mutable store) is set, for the
                                // same reason the first cache is skipped after 0x20.
                                if ((state_0 & 0x80) == 0) {
                                    Object popNotEmptyUnsharedStorageArray_Object_shared_decode_shared_decode_rewrite1 = null;
                                    find_and_specialize:
                                    while (true) {
                                        // Same search-and-prepend loop as the immutable-store
                                        // cache, with the mutability test reversed.
                                        int popNotEmptyUnsharedStorage0_cacheCount_ = 0;
                                        PopNotEmptyUnsharedStorage0Data popNotEmptyUnsharedStorage0_cache_ = POP_NOT_EMPTY_UNSHARED_STORAGE0_CACHE_UPDATER.getVolatile(this);
                                        PopNotEmptyUnsharedStorage0Data popNotEmptyUnsharedStorage0_cache__original_ = popNotEmptyUnsharedStorage0_cache_;
                                        while (popNotEmptyUnsharedStorage0_cache_ != null) {
                                            IntValueProfile arraySizeProfile_arraySizeProfile__shared = this.arraySizeProfile;
                                            if (arraySizeProfile_arraySizeProfile__shared == null) {
                                                popNotEmptyUnsharedStorage0_cacheCount_++;
                                                popNotEmptyUnsharedStorage0_cache_ = popNotEmptyUnsharedStorage0_cache_.next_;
                                                continue;
                                            }
                                            ConditionProfile minProfile_minProfile__shared = this.minProfile;
                                            if (minProfile_minProfile__shared == null) {
                                                popNotEmptyUnsharedStorage0_cacheCount_++;
                                                popNotEmptyUnsharedStorage0_cache_ = popNotEmptyUnsharedStorage0_cache_.next_;
                                                continue;
                                            }
                                            popNotEmptyUnsharedStorageArray_Object_shared_decode_shared_decode_rewrite1 = array.getStore();
                                            // An entry matches only when its library accepts the
                                            // store and reports it mutable, with a positive count
                                            // and a non-empty array.
                                            if (popNotEmptyUnsharedStorage0_cache_.stores_.accepts(popNotEmptyUnsharedStorageArray_Object_shared_decode_shared_decode_rewrite1) && (argumentInt > 0) && !(ArrayGuards.isEmptyArray(array)) && popNotEmptyUnsharedStorage0_cache_.stores_.isMutable(array.getStore())) {
                                                break;
                                            }
                                            popNotEmptyUnsharedStorage0_cacheCount_++;
                                            popNotEmptyUnsharedStorage0_cache_ = popNotEmptyUnsharedStorage0_cache_.next_;
                                        }
                                        if (popNotEmptyUnsharedStorage0_cache_ == null && (argumentInt > 0) && !(ArrayGuards.isEmptyArray(array))) {
                                            popNotEmptyUnsharedStorageArray_Object_shared_decode_shared_decode_rewrite1 = array.getStore();
                                            ArrayStoreLibrary stores__ = this.insert(ARRAY_STORE_LIBRARY_.create(popNotEmptyUnsharedStorageArray_Object_shared_decode_shared_decode_rewrite1));
                                            // The mutability test and the limit are combined here;
                                            // a mutable store seen after N entries leaves the
                                            // entry null and uses the uncached block below.
                                            if ((stores__.isMutable(array.getStore())) && popNotEmptyUnsharedStorage0_cacheCount_ < (ArrayGuards.storageStrategyLimit())) {
                                                popNotEmptyUnsharedStorage0_cache_ = this.insert(new PopNotEmptyUnsharedStorage0Data(popNotEmptyUnsharedStorage0_cache__original_));
                                                Objects.requireNonNull(popNotEmptyUnsharedStorage0_cache_.insert((stores__)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                                popNotEmptyUnsharedStorage0_cache_.stores_ = stores__;
                                                IntValueProfile arraySizeProfile__shared = this.arraySizeProfile;
                                                IntValueProfile arraySizeProfile_;
                                                if (arraySizeProfile__shared != null) {
                                                    arraySizeProfile_ = arraySizeProfile__shared;
                                                } else {
                                                    arraySizeProfile_ = (IntValueProfile.create());
                                                    if (arraySizeProfile_ == null) {
                                                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                                    }
                                                }
                                                if (this.arraySizeProfile == null) {
                                                    this.arraySizeProfile = arraySizeProfile_;
                                                }
                                                ConditionProfile minProfile__shared = this.minProfile;
                                                ConditionProfile minProfile_;
                                                if (minProfile__shared != null) {
                                                    minProfile_ = minProfile__shared;
                                                } else {
                                                    minProfile_ = (ConditionProfile.create());
                                                    if (minProfile_ == null) {
                                                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                                    }
                                                }
                                                if (this.minProfile == null) {
                                                    this.minProfile = minProfile_;
                                                }
                                                // Retry from a fresh head if another thread
                                                // prepended an entry concurrently.
                                                if (!POP_NOT_EMPTY_UNSHARED_STORAGE0_CACHE_UPDATER.compareAndSet(this, popNotEmptyUnsharedStorage0_cache__original_, popNotEmptyUnsharedStorage0_cache_)) {
                                                        continue find_and_specialize;
                                                }
                                                state_0 |= 0x40;
                                                state_0_ = state_0;
                                            }
                                        }
                                        // Runs the mutable-store case with the matched or new
                                        // entry's library and the shared profiles.
                                        if (popNotEmptyUnsharedStorage0_cache_ != null) {
                                            return popNotEmptyUnsharedStorage(array, argumentInt, popNotEmptyUnsharedStorageArray_Object_shared_decode_shared_decode_rewrite1, popNotEmptyUnsharedStorage0_cache_.stores_, this.arraySizeProfile, this.minProfile);
                                        }
                                        break;
                                    }
                                }
                            }
                            {
                                ArrayStoreLibrary popNotEmptyUnsharedStorageArray_Object_shared_decode_shared_decode_rewrite__arrays_ = null;
                                Object popNotEmptyUnsharedStorageArray_Object_shared_decode_shared_decode_rewrite_ = null;
                                // Same encapsulating-node setup as the immutable-store fallback,
                                // restored in finally even if the pop throws.
                                EncapsulatingNodeReference encapsulatingNode__ = EncapsulatingNodeReference.getCurrent();
                                Node encapsulatingNode_ = encapsulatingNode__.set(this);
                                try {
                                    if ((argumentInt > 0) && !(ArrayGuards.isEmptyArray(array))) {
                                        popNotEmptyUnsharedStorageArray_Object_shared_decode_shared_decode_rewrite_ = array.getStore();
                                        popNotEmptyUnsharedStorageArray_Object_shared_decode_shared_decode_rewrite__arrays_ = ARRAY_STORE_LIBRARY_.getUncached();
                                        // Reached for positive counts on non-empty arrays whose
                                        // store the uncached library reports mutable.
                                        if (popNotEmptyUnsharedStorageArray_Object_shared_decode_shared_decode_rewrite__arrays_.isMutable(array.getStore())) {
                                            IntValueProfile arraySizeProfile__shared2 = this.arraySizeProfile;
                                            IntValueProfile arraySizeProfile_2;
                                            if (arraySizeProfile__shared2 != null) {
                                                arraySizeProfile_2 = arraySizeProfile__shared2;
                                            } else {
                                                arraySizeProfile_2 = (IntValueProfile.create());
                                                if (arraySizeProfile_2 == null) {
                                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                                }
                                            }
                                            if (this.arraySizeProfile == null) {
                                                VarHandle.storeStoreFence();
                                                this.arraySizeProfile = arraySizeProfile_2;
                                            }
                                            ConditionProfile minProfile__shared2 = this.minProfile;
                                            ConditionProfile minProfile_2;
                                            if (minProfile__shared2 != null) {
                                                minProfile_2 = minProfile__shared2;
                                            } else {
                                                minProfile_2 = (ConditionProfile.create());
                                                if (minProfile_2 == null) {
                                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                                }
                                            }
                                            if (this.minProfile == null) {
                                                VarHandle.storeStoreFence();
                                                this.minProfile = minProfile_2;
                                            }
                                            // Drops the mutable-store cache and replaces bit 0x40
                                            // with 0x80, so later slow-path calls skip the cached
                                            // search.
                                            popNotEmptyUnsharedStorage0_cache = null;
                                            state_0 &= ~0x40;
                                            state_0 |= 0x80;
                                            state_0_ = state_0;
                                            return popNotEmptyUnsharedStorage(array, argumentInt, popNotEmptyUnsharedStorageArray_Object_shared_decode_shared_decode_rewrite_, popNotEmptyUnsharedStorageArray_Object_shared_decode_shared_decode_rewrite__arrays_, arraySizeProfile_2, minProfile_2);
                                        }
                                    }
                                } finally {
                                    encapsulatingNode__.set(encapsulatingNode_);
                                }
                            }
                        }
                        // For an argument that was provided but is not an integer, a ToIntNode is
                        // installed and given to popNToInt with the raw argument.
                        if (RubyGuards.wasProvided(argument) && !RubyGuards.isInteger(argument)) {
                            ToIntNode newPopToIntNode = this.insert(ToIntNodeGen.create());
                            Objects.requireNonNull(newPopToIntNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // Publishes the fully built child before the field write, as for
                            // pop_popOneNode_.
                            VarHandle.storeStoreFence();
                            popNToInt_toIntNode_ = newPopToIntNode;
                            state_0 |= 0x100;
                            state_0_ = state_0;
                            return popNToInt(array, argument, newPopToIntNode);
                        }
                    }
                    // Reached when arrayObject is not a RubyArray, or when no guard above held;
                    // the exception carries both child nodes and both values.
                    throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_, this.argumentNodes1_ }, arrayObject, argument);
                } finally {
                    // Runs even when a case throws; it is skipped on the first specialization,
                    // when none of the masked bits were set before.
                    if (oldState != 0) {
                        checkForPolymorphicSpecialize(oldState, oldCount);
                    }
                }
            }

            /**
             * Reports polymorphism if the masked case bits changed or either cache list grew. For
             * example, oldState 0x10 with a new mutable entry gives newState 0x50; the XOR is
             * nonzero, so it is reported.
             */
            private void checkForPolymorphicSpecialize(int oldState, int oldCount) {
                int newState = state_0_ & 0x1f0;
                // With unchanged bits, going from one immutable-store entry to two still reports,
                // because countCaches rises from 1 to 2.
                if ((oldState ^ newState) != 0 || oldCount < countCaches()) {
                    reportPolymorphicSpecialize();
                }
            }

            /**
             * Sums the lengths of both cache lists by following next_; for two immutable-store
             * entries and one mutable-store entry it returns 3.
             */
            private int countCaches() {
                int cache_count = 0;
                // Plain field reads; the count is compared only with the count taken at the start
                // of the same slow-path call.
                PopNotEmptySharedStorage0Data popNotEmptySharedStorage0_cache_ = this.popNotEmptySharedStorage0_cache;
                while (popNotEmptySharedStorage0_cache_ != null) {
                    cache_count++;
                    popNotEmptySharedStorage0_cache_ = popNotEmptySharedStorage0_cache_.next_;
                }
                PopNotEmptyUnsharedStorage0Data popNotEmptyUnsharedStorage0_cache_ = this.popNotEmptyUnsharedStorage0_cache;
                while (popNotEmptyUnsharedStorage0_cache_ != null) {
                    cache_count++;
                    popNotEmptyUnsharedStorage0_cache_ = popNotEmptyUnsharedStorage0_cache_.next_;
                }
                return cache_count;
            }
        }
    }

}
