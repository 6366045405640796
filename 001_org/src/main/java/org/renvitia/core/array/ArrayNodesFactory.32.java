/*
 * Specializes an in-place array rotation node on its runtime arguments, a RubyArray and an int
 * rotation. executeAndSpecialize tries paths in order: a capped linked list of per-store cached
 * entries for mutable stores, then an uncached variant for mutable stores, then the same cached
 * and uncached pair for stores that are not mutable. It records the chosen paths as bits in
 * state_0_. Cached entries are prepended to their list with a compare-and-set, and each list is
 * dropped once its uncached variant takes over. Two IntValueProfile fields are shared by all four
 * paths, and a polymorphism report follows every respecialization except the first.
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
import com.oracle.truffle.api.profiles.IntValueProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.language.RubyNode;

/**
 * Container for the node factories of ArrayNodes; here it holds the in-place rotation factory and
 * the ArrayStoreLibrary factory that every specialization below resolves its libraries from.
 */
@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {

    /**
     * Factory for the rotation node; its only shown content is the specializing node class nested
     * inside it.
     */
    @GeneratedBy(ArrayNodes.RotateInplaceNode.class)
    public static final class RotateInplaceNodeFactory implements NodeFactory<ArrayNodes.RotateInplaceNode> {

        /**
         * Node that picks how to rotate an array in place, based on whether the array's backing
         * store is mutable and on how many distinct store kinds have been seen.
         */
        @GeneratedBy(ArrayNodes.RotateInplaceNode.class)
        public static final class RotateInplaceNodeGen extends ArrayNodes.RotateInplaceNode {

            /**
             * Field handle on rotate0_cache by name, so the list head can be read with getVolatile
             * and swapped with compareAndSet; concurrent specializers that lose the race retry
             * instead of overwriting each other's entry.
             */
            static final InlineSupport.ReferenceField<Rotate0Data> ROTATE0_CACHE_UPDATER = InlineSupport.ReferenceField
                    .create(MethodHandles.lookup(), "rotate0_cache", Rotate0Data.class);
            /**
             * Same atomic handle as above, for the head of the list used when the store is not
             * mutable.
             */
            static final InlineSupport.ReferenceField<RotateStorageNotMutable0Data> ROTATE_STORAGE_NOT_MUTABLE0_CACHE_UPDATER = InlineSupport.ReferenceField
                    .create(MethodHandles.lookup(), "rotateStorageNotMutable0_cache",
                            RotateStorageNotMutable0Data.class);

            /**
             * Child node producing the first argument, which must be a RubyArray; it also appears
             * in the unsupported-specialization error.
             */
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Child node producing the second argument, which must be a boxed Integer for any path
             * to apply.
             */
            @Node.Child private RubyNode argumentNodes1_;
            /* Bits: 1 = cached rotate, 2 = uncached rotate, 4 = cached rotateStorageNotMutable, 8 = uncached rotateStorageNotMutable */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Shared by every specialization and set only while still null, so whichever path runs
             * first creates it and later paths reuse that same instance.
             */
            @CompilerDirectives.CompilationFinal private IntValueProfile arraySizeProfile;
            /**
             * Shared in the same way as arraySizeProfile; cached list entries only count as usable
             * once both of these are non-null.
             */
            @CompilerDirectives.CompilationFinal private IntValueProfile rotationProfile;
            /**
             * Head of a linked list of cached entries for mutable stores, newest first; read and
             * replaced through ROTATE0_CACHE_UPDATER and set to null when the uncached mutable
             * path is activated.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Rotate0Data rotate0_cache;
            /**
             * Holds the loop profiles for the uncached mutable path; it is written once, behind a
             * store-store fence, when bit 2 of state_0_ is set.
             */
            @CompilerDirectives.CompilationFinal private Rotate1Data rotate1_cache;
            /**
             * Head of the linked list of cached entries for stores that are not mutable; this is
             * cleared when bit 8 is activated.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private RotateStorageNotMutable0Data rotateStorageNotMutable0_cache;

            /**
             * Runs outside compiled code and re-reads the array's store, then hands it to rotate
             * with the uncached library and the loop profiles held in the given Rotate1Data, so
             * rotation works for any mutable store kind.
             */
            @CompilerDirectives.TruffleBoundary
            private Object rotate1Boundary(int state, Rotate1Data rotate1Cache__,
                    RubyArray array, int rotation,
                    IntValueProfile arraySize1, IntValueProfile rotation1) {
                // The store is fetched again here instead of reusing a value from the caller,
                // because the boundary receives only the array.
                Object arrayStore = array.getStore();
                ArrayStoreLibrary arrayStores = ARRAY_STORE_LIBRARY_.getUncached();
                return this.rotate(array, rotation, arrayStore, arrayStores, arraySize1, rotation1,
                        rotate1Cache__.loop1Profile_, rotate1Cache__.loop2Profile_, rotate1Cache__.loop3Profile_);
            }

            /**
             * Boundary counterpart for stores that are not mutable; it fetches the store, uses the
             * uncached library and passes only the two shared profiles, since this path has no
             * loop profiles.
             */
            @CompilerDirectives.TruffleBoundary
            private Object rotateStorageNotMutable1Boundary(int state,
                    RubyArray array, int rotation,
                    IntValueProfile arraySize1, IntValueProfile rotation1) {
                Object arrayStore = array.getStore();
                ArrayStoreLibrary arrayStores = ARRAY_STORE_LIBRARY_.getUncached();
                return this.rotateStorageNotMutable(array, rotation, arrayStore, arrayStores, arraySize1, rotation1);
            }

            /**
             * Chooses and activates a specialization for the given argument values, then performs
             * the rotation with it. The paths are tried in a fixed order: cached mutable, uncached
             * mutable, cached not-mutable, uncached not-mutable. The first path whose guard holds
             * returns the result. Arguments of any other types end in
             * UnsupportedSpecializationException.
             */
            private RubyArray executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                // The state bits and cache count are captured before any change so that the
                // finally block can tell whether this call widened the node.
                int state = state_0_;
                int oldState = state;
                int oldCacheCount = countCaches();
                try {
                    if (argumentNodes0Value instanceof RubyArray) {
                        RubyArray array = (RubyArray) argumentNodes0Value;
                        if (argumentNodes1Value instanceof Integer) {
                            // Only a boxed Integer qualifies; a Long or other numeric value skips
                            // every path and reaches the exception at the end.
                            int rotation = (int) (Integer) argumentNodes1Value;
                            Object arrayStore = null;
                            // Once the uncached mutable path is active, the cached list has
                            // already been dropped and is not consulted again.
                            if ((state & 0b10) == 0 /* is-not-active uncached rotate */) {
                                // This outer loop exists only to retry after a lost compareAndSet:
                                // it re-reads the list head and walks the list again from the
                                // start.
                                rotate_cache_loop: while (true) {
                                    int count0_ = 0;
                                    // A volatile read of the head; the same value is kept as
                                    // rotate0_original_ so that the later compareAndSet succeeds
                                    // only if no other entry was prepended in the meantime.
                                    Rotate0Data rotate0_cache_ = ROTATE0_CACHE_UPDATER.getVolatile(this);
                                    Rotate0Data rotate0_original_ = rotate0_cache_;
                                    while (true) {
                                        if (rotate0_cache_ != null) {
                                            // An entry is skipped while either shared profile is
                                            // still null, and each skipped entry adds to count0_,
                                            // which later limits how long the list may grow.
                                            if (arraySizeProfile == null) {
                                                count0_++;
                                                rotate0_cache_ = rotate0_cache_.next_;
                                                continue;
                                            }
                                            if (rotationProfile == null) {
                                                count0_++;
                                                rotate0_cache_ = rotate0_cache_.next_;
                                                continue;
                                            }
                                            arrayStore = array.getStore();
                                            // An entry matches only if its library accepts this
                                            // store and reports it mutable; otherwise the walk
                                            // moves on to next_. Reaching null means no entry
                                            // fits.
                                            if (!(rotate0_cache_.stores_.accepts(arrayStore)) || !(rotate0_cache_.stores_.isMutable(arrayStore))) {
                                                count0_++;
                                                rotate0_cache_ = rotate0_cache_.next_;
                                                continue;
                                            }
                                        }
                                        // No entry matched, so the code tries to add one. A
                                        // library specialized for this exact store is created and
                                        // adopted by the node so that its mutability can be
                                        // tested.
                                        if (rotate0_cache_ == null) {
                                            arrayStore = array.getStore();
                                            ArrayStoreLibrary arrayStores1;
                                            arrayStores1 = this.insert(ARRAY_STORE_LIBRARY_.create(arrayStore));
                                            // Entries are added only while the walked count is
                                            // under the limit. For example, if the limit is 2 and
                                            // two entries for other store kinds exist, count0_ is
                                            // 2, the test fails, and control falls through to the
                                            // uncached mutable path below.
                                            if ((arrayStores1.isMutable(arrayStore)) && count0_ < (ArrayGuards.storageStrategyLimit())) {
                                                // The new entry links to the head that was read
                                                // earlier, so it is prepended and every older entry
                                                // stays reachable through next_.
                                                rotate0_cache_ = this.insert(new Rotate0Data(rotate0_original_));
                                                // The same library that passed the mutability test
                                                // becomes the entry's child; inserting it under the
                                                // entry gives it the entry as parent.
                                                rotate0_cache_.stores_ = rotate0_cache_.insert((arrayStores1));
                                                Objects.requireNonNull(rotate0_cache_.stores_, "A specialization cache returned a default value. The cach" +
                                                        "e initializer must never return a default value for this cache. " +
                                                        "Use @Cached(neverDefault=false) to allow default values for this" +
                                                        " cached value or make sure the cache initializer never returns t" +
                                                        "he default value.");
                                                // The shared profile is reused when it exists and
                                                // created otherwise; the re-check before assigning
                                                // keeps any instance that is already installed.
                                                IntValueProfile arraySizeProfile_ = this.arraySizeProfile;
                                                if (arraySizeProfile_ == null) {
                                                    arraySizeProfile_ = IntValueProfile.create();
                                                    if (arraySizeProfile_ == null) {
                                                        throw new IllegalStateException("A specialization returned a default value for a cached " +
                                                            "initializer. Default values are not supported for shared cached initializers " +
                                                            "because the default value is reserved for the uninitialized state.");
                                                    }
                                                }
                                                if (this.arraySizeProfile == null) {
                                                    this.arraySizeProfile = arraySizeProfile_;
                                                }
                                                IntValueProfile rotationProfile_ = this.rotationProfile;
                                                if (rotationProfile_ == null) {
                                                    rotationProfile_ = IntValueProfile.create();
                                                    if (rotationProfile_ == null) {
                                                        throw new IllegalStateException("A specialization returned a default value for a cached " +
                                                            "initializer. Default values are not supported for shared cached initializers " +
                                                            "because the default value is reserved for the uninitialized state.");
                                                    }
                                                }
                                                if (this.rotationProfile == null) {
                                                    this.rotationProfile = rotationProfile_;
                                                }
                                                // Each cached entry gets its own three loop
                                                // profiles, so loop behaviour is profiled separately
                                                // for each store kind.
                                                rotate0_cache_.loop1Profile_ = LoopConditionProfile.create();
                                                Objects.requireNonNull(rotate0_cache_.loop1Profile_, "A specialization cache returned a default value. The cach" +
                                                        "e initializer must never return a default value for this cache. " +
                                                        "Use @Cached(neverDefault=false) to allow default values for this" +
                                                        " cached value or make sure the cache initializer never returns t" +
                                                        "he default value.");
                                                rotate0_cache_.loop2Profile_ = LoopConditionProfile.create();
                                                Objects.requireNonNull(rotate0_cache_.loop2Profile_, "A specialization cache returned a default value. The cach" +
                                                        "e initializer must never return a default value for this cache. " +
                                                        "Use @Cached(neverDefault=false) to allow default values for this" +
                                                        " cached value or make sure the cache initializer never returns t" +
                                                        "he default value.");
                                                rotate0_cache_.loop3Profile_ = LoopConditionProfile.create();
                                                Objects.requireNonNull(rotate0_cache_.loop3Profile_, "A specialization cache returned a default value. The cach" +
                                                        "e initializer must never return a default value for this cache. " +
                                                        "Use @Cached(neverDefault=false) to allow default values for this" +
                                                        " cached value or make sure the cache initializer never returns t" +
                                                        "he default value.");
                                                // The entry is published only if the head is still
                                                // the one read at the start. On failure, the break
                                                // leaves the inner loop and the labelled outer loop
                                                // re-reads the head, so the new entry is discarded
                                                // and rebuilt.
                                                if (!ROTATE0_CACHE_UPDATER.compareAndSet(this, rotate0_original_, rotate0_cache_)) {
                                                    break;
                                                }
                                                // Bit 1 is set only after a successful publish;
                                                // state_0_ is written straight away so that later
                                                // calls see the cached path.
                                                state = state | 0b1 /* add-active cached rotate */;
                                                state_0_ = state;
                                            }
                                        }
                                        // A matching or newly added entry performs the rotation
                                        // with its own library and profiles, together with the
                                        // store read during the walk.
                                        if (rotate0_cache_ != null) {
                                            return rotate(array, rotation, arrayStore, rotate0_cache_.stores_, arraySizeProfile, rotationProfile, rotate0_cache_.loop1Profile_,
                                                    rotate0_cache_.loop2Profile_, rotate0_cache_.loop3Profile_);
                                        }
                                        // This is reached when the limit stopped insertion or the
                                        // store was not mutable, and it moves on to the uncached
                                        // attempt.
                                        break rotate_cache_loop;
                                    }
                                }
                            }
                            ArrayStoreLibrary arrayStores = null;
                            Object arrayStore_ = null;
                            // The current node is registered as the encapsulating node while the
                            // uncached library runs, so those calls are attributed to this node;
                            // the finally block below restores the previous one.
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                arrayStore_ = array.getStore();
                                arrayStores = ARRAY_STORE_LIBRARY_.getUncached();
                                // Here the uncached library decides mutability for any store kind,
                                // so this path covers every mutable store that the capped list
                                // could not take.
                                if (arrayStores.isMutable(arrayStore_)) {
                                    Rotate1Data rotate1Data = new Rotate1Data();
                                    IntValueProfile arraySizeProfile_ = this.arraySizeProfile;
                                    if (arraySizeProfile_ == null) {
                                        arraySizeProfile_ = IntValueProfile.create();
                                        if (arraySizeProfile_ == null) {
                                            throw new IllegalStateException("A specialization returned a default value for a cached " +
                                                "initializer. Default values are not supported for shared cached initializers " +
                                                "because the default value is reserved for the uninitialized state.");
                                        }
                                    }
                                    if (this.arraySizeProfile == null) {
                                        this.arraySizeProfile = arraySizeProfile_;
                                    }
                                    IntValueProfile rotationProfile_ = this.rotationProfile;
                                    if (rotationProfile_ == null) {
                                        rotationProfile_ = IntValueProfile.create();
                                        if (rotationProfile_ == null) {
                                            throw new IllegalStateException("A specialization returned a default value for a cached " +
                                                "initializer. Default values are not supported for shared cached initializers " +
                                                "because the default value is reserved for the uninitialized state.");
                                        }
                                    }
                                    if (this.rotationProfile == null) {
                                        this.rotationProfile = rotationProfile_;
                                    }
                                    rotate1Data.loop1Profile_ = LoopConditionProfile.create();
                                    Objects.requireNonNull(rotate1Data.loop1Profile_, "A specialization cache returned a default value. The cach" +
                                            "e initializer must never return a default value for this cache. " +
                                            "Use @Cached(neverDefault=false) to allow default values for this" +
                                            " cached value or make sure the cache initializer never returns t" +
                                            "he default value.");
                                    rotate1Data.loop2Profile_ = LoopConditionProfile.create();
                                    Objects.requireNonNull(rotate1Data.loop2Profile_, "A specialization cache returned a default value. The cach" +
                                            "e initializer must never return a default value for this cache. " +
                                            "Use @Cached(neverDefault=false) to allow default values for this" +
                                            " cached value or make sure the cache initializer never returns t" +
                                            "he default value.");
                                    rotate1Data.loop3Profile_ = LoopConditionProfile.create();
                                    Objects.requireNonNull(rotate1Data.loop3Profile_, "A specialization cache returned a default value. The cach" +
                                            "e initializer must never return a default value for this cache. " +
                                            "Use @Cached(neverDefault=false) to allow default values for this" +
                                            " cached value or make sure the cache initializer never returns t" +
                                            "he default value.");
                                    // The fence orders the writes of the three loop profiles
                                    // before the reference is published, so any reader that sees
                                    // rotate1_cache also sees its filled-in fields.
                                    VarHandle.storeStoreFence();
                                    this.rotate1_cache = rotate1Data;
                                    // Switching to the uncached path drops the cached list;
                                    // clearing bit 1 and setting bit 2 together stop execution
                                    // from using that list again.
                                    this.rotate0_cache = null;
                                    state = state & 0xfffffffe /* remove-active cached rotate */;
                                    state = state | 0b10 /* add-active uncached rotate */;
                                    state_0_ = state;
                                    return rotate(array, rotation, arrayStore_, arrayStores, arraySizeProfile_, rotationProfile_,
                                            rotate1Data.loop1Profile_, rotate1Data.loop2Profile_, rotate1Data.loop3Profile_);
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                            // This point is reached only when the store was not mutable according
                            // to the uncached library, so both not-mutable paths below invert the
                            // mutability test.
                            Object notMutableStore = null;
                            if ((state & 0b1000) == 0 /* is-not-active uncached rotateStorageNotMutable */) {
                                // Same retry structure as the mutable cache loop, applied to the
                                // list of stores that are not mutable.
                                rotateStorageNotMutable_cache_loop: while (true) {
                                    int count1_ = 0;
                                    RotateStorageNotMutable0Data rotateStorageNotMutable0_cache__ = ROTATE_STORAGE_NOT_MUTABLE0_CACHE_UPDATER.getVolatile(this);
                                    RotateStorageNotMutable0Data rotateStorageNotMutable0_original__ = rotateStorageNotMutable0_cache__;
                                    while (true) {
                                        if (rotateStorageNotMutable0_cache__ != null) {
                                            if (arraySizeProfile == null) {
                                                count1_++;
                                                rotateStorageNotMutable0_cache__ = rotateStorageNotMutable0_cache__.next_;
                                                continue;
                                            }
                                            if (rotationProfile == null) {
                                                count1_++;
                                                rotateStorageNotMutable0_cache__ = rotateStorageNotMutable0_cache__.next_;
                                                continue;
                                            }
                                            notMutableStore = array.getStore();
                                            // The guard is the reverse of the mutable list: an
                                            // entry fits only if its library accepts the store and
                                            // reports it not mutable.
                                            if (!(rotateStorageNotMutable0_cache__.stores_.accepts(notMutableStore)) || rotateStorageNotMutable0_cache__.stores_.isMutable(notMutableStore)) {
                                                count1_++;
                                                rotateStorageNotMutable0_cache__ = rotateStorageNotMutable0_cache__.next_;
                                                continue;
                                            }
                                        }
                                        if (rotateStorageNotMutable0_cache__ == null) {
                                            notMutableStore = array.getStore();
                                            ArrayStoreLibrary arrayStores1;
                                            arrayStores1 = this.insert(ARRAY_STORE_LIBRARY_.create(notMutableStore));
                                            // New entries are again capped by
                                            // ArrayGuards.storageStrategyLimit(), counted by the
                                            // entries walked in count1_; the not-mutable path
                                            // caches only a library, with no loop profiles.
                                            if (!(arrayStores1.isMutable(notMutableStore)) && count1_ < (ArrayGuards.storageStrategyLimit())) {
                                                rotateStorageNotMutable0_cache__ = this.insert(new RotateStorageNotMutable0Data(rotateStorageNotMutable0_original__));
                                                rotateStorageNotMutable0_cache__.stores_ = rotateStorageNotMutable0_cache__.insert((arrayStores1));
                                                Objects.requireNonNull(rotateStorageNotMutable0_cache__.stores_, "A specialization cache returned a default value. The cach" +
                                                        "e initializer must never return a default value for this cache. " +
                                                        "Use @Cached(neverDefault=false) to allow default values for this" +
                                                        " cached value or make sure the cache initializer never returns t" +
                                                        "he default value.");
                                                IntValueProfile arraySizeProfile_ = this.arraySizeProfile;
                                                if (arraySizeProfile_ == null) {
                                                    arraySizeProfile_ = IntValueProfile.create();
                                                    if (arraySizeProfile_ == null) {
                                                        throw new IllegalStateException("A specialization returned a default value for a cached " +
                                                            "initializer. Default values are not supported for shared cached initializers " +
                                                            "because the default value is reserved for the uninitialized state.");
                                                    }
                                                }
                                                if (this.arraySizeProfile == null) {
                                                    this.arraySizeProfile = arraySizeProfile_;
                                                }
                                                IntValueProfile rotationProfile_ = this.rotationProfile;
                                                if (rotationProfile_ == null) {
                                                    rotationProfile_ = IntValueProfile.create();
                                                    if (rotationProfile_ == null) {
                                                        throw new IllegalStateException("A specialization returned a default value for a cached " +
                                                            "initializer. Default values are not supported for shared cached initializers " +
                                                            "because the default value is reserved for the uninitialized state.");
                                                    }
                                                }
                                                if (this.rotationProfile == null) {
                                                    this.rotationProfile = rotationProfile_;
                                                }
                                                // A lost race breaks to the labelled loop, which
                                                // re-reads the head and walks the list again.
                                                if (!ROTATE_STORAGE_NOT_MUTABLE0_CACHE_UPDATER.compareAndSet(this, rotateStorageNotMutable0_original__, rotateStorageNotMutable0_cache__)) {
                                                    break;
                                                }
                                                state = state | 0b100 /* add-active cached rotateStorageNotMutable */;
                                                state_0_ = state;
                                            }
                                        }
                                        // A matching or newly added entry rotates through
                                        // rotateStorageNotMutable using its own library and the
                                        // two shared profiles.
                                        if (rotateStorageNotMutable0_cache__ != null) {
                                            return rotateStorageNotMutable(array, rotation, notMutableStore, rotateStorageNotMutable0_cache__.stores_, arraySizeProfile, rotationProfile);
                                        }
                                        // This falls through to the uncached not-mutable path when
                                        // the cap was reached or the store turned out to be
                                        // mutable.
                                        break rotateStorageNotMutable_cache_loop;
                                    }
                                }
                            }
                            ArrayStoreLibrary arrayStores_ = null;
                            Object arrayStore__ = null;
                            EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
                            Node prev_1 = encapsulating_1.set(this);
                            try {
                                arrayStore__ = array.getStore();
                                arrayStores_ = ARRAY_STORE_LIBRARY_.getUncached();
                                // This catches every store that is not mutable, whatever its kind,
                                // once the cached list is full.
                                if (!arrayStores_.isMutable(arrayStore__)) {
                                    IntValueProfile arraySizeProfile_ = this.arraySizeProfile;
                                    if (arraySizeProfile_ == null) {
                                        arraySizeProfile_ = IntValueProfile.create();
                                        if (arraySizeProfile_ == null) {
                                            throw new IllegalStateException("A specialization returned a default value for a cached " +
                                                "initializer. Default values are not supported for shared cached initializers " +
                                                "because the default value is reserved for the uninitialized state.");
                                        }
                                    }
                                    if (this.arraySizeProfile == null) {
                                        // Here, unlike on the other paths, each shared profile is
                                        // published behind its own fence, so a reader that sees
                                        // the field also sees a fully built profile.
                                        VarHandle.storeStoreFence();
                                        this.arraySizeProfile = arraySizeProfile_;
                                    }
                                    IntValueProfile rotationProfile_ = this.rotationProfile;
                                    if (rotationProfile_ == null) {
                                        rotationProfile_ = IntValueProfile.create();
                                        if (rotationProfile_ == null) {
                                            throw new IllegalStateException("A specialization returned a default value for a cached " +
                                                "initializer. Default values are not supported for shared cached initializers " +
                                                "because the default value is reserved for the uninitialized state.");
                                        }
                                    }
                                    if (this.rotationProfile == null) {
                                        VarHandle.storeStoreFence();
                                        this.rotationProfile = rotationProfile_;
                                    }
                                    // The cached not-mutable list is dropped, and bit 4 is swapped
                                    // for bit 8 so that the list is no longer consulted.
                                    this.rotateStorageNotMutable0_cache = null;
                                    state = state & 0xfffffffb /* remove-active cached rotateStorageNotMutable */;
                                    state = state | 0b1000 /* add-active uncached rotateStorageNotMutable */;
                                    state_0_ = state;
                                    return rotateStorageNotMutable(array, rotation, arrayStore__, arrayStores_, arraySizeProfile_, rotationProfile_);
                                }
                            } finally {
                                encapsulating_1.set(prev_1);
                            }
                        }
                    }
                    // This is reached when the arguments are not a RubyArray and an Integer; the
                    // exception carries both child nodes and the rejected values.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
                } finally {
                    // Zero means this was the node's first specialization, which is not reported
                    // as polymorphism.
                    if (oldState != 0) {
                        this.checkForPolymorphicSpecialize(oldState, oldCacheCount);
                    }
                }
            }

            /**
             * Reports polymorphic specialization when the call changed any state bit or lengthened
             * either cache list.
             */
            private void checkForPolymorphicSpecialize(int oldState, int oldCacheCount) {
                int state = state_0_;
                int newState = state;
                // The XOR is non-zero as soon as any bit differs. For example, old state 0b1 and
                // new state 0b10 give 0b11, which triggers the report.
                if (((oldState ^ newState) != 0) || oldCacheCount < countCaches()) {
                    this.reportPolymorphicSpecialize();
                }
            }

            /**
             * Counts the entries in both cached lists; rotate1_cache and the uncached paths add
             * nothing to this count.
             */
            private int countCaches() {
                int cacheCount = 0;
                Rotate0Data rotate0_cache_ = this.rotate0_cache;
                while (rotate0_cache_ != null) {
                    cacheCount++;
                    rotate0_cache_ = rotate0_cache_.next_;
                }
                RotateStorageNotMutable0Data rotateStorageNotMutable0_cache_ = this.rotateStorageNotMutable0_cache;
                while (rotateStorageNotMutable0_cache_ != null) {
                    cacheCount++;
                    rotateStorageNotMutable0_cache_ = rotateStorageNotMutable0_cache_.next_;
                }
                return cacheCount;
            }

            @GeneratedBy(ArrayNodes.RotateInplaceNode.class)
            @DenyReplace
            private static final class Rotate0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Points to the entry that was the head before this one was prepended; null marks
                 * the oldest entry.
                 */
                @Node.Child Rotate0Data next_;
                /**
                 * This library was created for one store kind, and it is checked with accepts on
                 * every lookup.
                 */
                @Node.Child ArrayStoreLibrary stores_;
                /**
                 * This is one of three loop profiles passed to rotate; the other two follow, and
                 * all three belong to this store kind alone.
                 */
                @CompilerDirectives.CompilationFinal LoopConditionProfile loop1Profile_;
                @CompilerDirectives.CompilationFinal LoopConditionProfile loop2Profile_;
                @CompilerDirectives.CompilationFinal LoopConditionProfile loop3Profile_;

                Rotate0Data(Rotate0Data next_) {
                    this.next_ = next_;
                }
            }

            /**
             * Holds the loop profiles for the uncached mutable path. It is a plain object rather
             * than a Node because it holds no child libraries.
             */
            @GeneratedBy(ArrayNodes.RotateInplaceNode.class)
            @DenyReplace
            private static final class Rotate1Data implements DSLSupport.SpecializationDataNode {

                @CompilerDirectives.CompilationFinal LoopConditionProfile loop1Profile_;
                @CompilerDirectives.CompilationFinal LoopConditionProfile loop2Profile_;
                @CompilerDirectives.CompilationFinal LoopConditionProfile loop3Profile_;

                Rotate1Data() {}
            }

            /**
             * An entry in the list for stores that are not mutable; it holds only a library
             * because rotateStorageNotMutable takes no loop profiles.
             */
            @GeneratedBy(ArrayNodes.RotateInplaceNode.class)
            @DenyReplace
            private static final class RotateStorageNotMutable0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child RotateStorageNotMutable0Data next_;
                @Node.Child ArrayStoreLibrary stores_;

                RotateStorageNotMutable0Data(RotateStorageNotMutable0Data next_) {
                    this.next_ = next_;
                }
            }
        }
    }

    /**
     * Resolved once for ArrayStoreLibrary. The cached paths call create(store) to get a library
     * for one store kind, and the uncached paths and boundaries call getUncached() for a library
     * that handles any store.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);
}
