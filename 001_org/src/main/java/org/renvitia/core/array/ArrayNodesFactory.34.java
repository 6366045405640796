/*
 * Defines node factories and specializing nodes for three array operations: shift, size and sort.
 * Each node starts with no specializations and, on its first calls, picks a case from the argument
 * types and values, sets a bit in its state_0_ field for that case and keeps the helpers it needs.
 * The shift node keeps linked lists of per-store ArrayStoreLibrary caches. Each list grows to a
 * limit, and after that the node switches for good to an uncached library. The size node installs
 * one IntValueProfile on the first RubyArray and then uses it on a fast path. The sort factory
 * declares cache holders and field updaters for its specializations.
 */
package org.renvitia.core.array;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.IntValueProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.core.cast.ToIntNode;
import org.renvitia.core.cast.ToIntNodeGen;
import org.renvitia.language.NotProvided;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.dispatch.DispatchNode;

@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {

    /**
     * Resolved once for the whole class. It creates cached ArrayStoreLibrary instances tied to one
     * store and hands out uncached ones for the fallback paths of the shift node.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    @GeneratedBy(ArrayNodes.ShiftNode.class)
    public static final class ShiftNodeFactory implements NodeFactory<ArrayNodes.ShiftNode> {

        @GeneratedBy(ArrayNodes.ShiftNode.class)
        public static final class ShiftNodeGen extends ArrayNodes.ShiftNode {

            /**
             * Updater for shiftOther0_cache. Concurrent specializers publish a new list head with
             * compareAndSet, so two threads adding entries at once cannot silently drop each
             * other's work.
             */
            static final InlineSupport.ReferenceField<ShiftOther0Data> SHIFT_OTHER0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "shiftOther0_cache", ShiftOther0Data.class);
            /**
             * Same compare-and-set access, for the positive-count cache list.
             */
            static final InlineSupport.ReferenceField<ShiftMany0Data> SHIFT_MANY0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "shiftMany0_cache", ShiftMany0Data.class);
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Specialization bits: 1 empty/no count, 2 cached no-count, 4 uncached no-count, 8
             * negative, 16 zero, 32 positive on empty, 64 cached positive, 128 uncached positive,
             * 256 converted count. The mask 0x1fe (510) covers every bit except 1.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Head of the no-count cache list, newest entry first. It is set to null when bit 4
             * replaces bit 2.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private ShiftOther0Data shiftOther0_cache;
            @Node.Child @InlineSupport.UnsafeAccessedField private ShiftMany0Data shiftMany0_cache;
            /**
             * Single profile for the uncached positive-count path. Cached entries carry their own
             * profiles instead.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile shiftMany1_minProfile_;
            @Node.Child private ToIntNode shiftNToInt_toIntNode_;

            /**
             * Finds the first case whose guard holds, records its bit, runs it and returns its
             * result. If no case fits, it throws UnsupportedSpecializationException. The finally
             * block always runs the polymorphism check against the state and cache count taken on
             * entry.
             */
            private Object executeAndSpecialize(Object arrayValue, Object countValue) {
                int state = state_0_;
                // Bit 1 is masked out. With state 1 on entry, oldState is 0, so the later
                // polymorphism check is skipped. With state 3, oldState is 2.
                int oldState = state & 0x1fe;
                // Recorded so that checkForPolymorphicSpecialize can tell whether this call added
                // a cache entry.
                int oldCacheCount = this.countCaches();

                try {
                    if (arrayValue instanceof RubyArray) {
                        RubyArray array = (RubyArray) arrayValue;
                        if (RubyTypes.isNotProvided(countValue)) {
                            NotProvided notProvided = RubyTypes.asNotProvided(countValue);
                            // An empty array without a count is decided before any store lookup,
                            // so the caches below only ever hold non-empty arrays.
                            if (ArrayGuards.isEmptyArray(array)) {
                                state |= 1;
                                state_0_ = state;
                                return shiftEmpty(array, notProvided);
                            }

                            Object store = null;
                            // Once bit 4 is set the list has been cleared, and the scan goes
                            // straight to the uncached library.
                            if ((state & 4) == 0) {
                                // The loop repeats only when compareAndSet loses a race. The next
                                // pass rereads the head and rescans a list that may now already
                                // hold a matching entry.
                                while (true) {
                                    int count = 0;
                                    ShiftOther0Data cache = SHIFT_OTHER0_CACHE_UPDATER.getVolatile(this);
                                    ShiftOther0Data origCache = cache;
                                    // Walks the entries until one's library accepts the current
                                    // store. count ends as the number of entries passed, which
                                    // equals the list length when nothing matches.
                                    for (; cache != null; cache = cache.next_) {
                                        store = array.getStore();
                                        if (cache.stores_.accepts(store) && !ArrayGuards.isEmptyArray(array)) {
                                            break;
                                        }
                                        ++count;
                                    }
                                    // A new entry is added only below storageStrategyLimit. With a
                                    // limit of 3 and three non-matching entries, count is 3 and
                                    // control falls to the uncached path.
                                    if (cache == null && !ArrayGuards.isEmptyArray(array)
                                            && count < ArrayGuards.storageStrategyLimit()) {
                                        // The new entry links to the head that was read, so it is
                                        // prepended, and insert adopts it as a child of this node.
                                        cache = this.insert(new ShiftOther0Data(origCache));
                                        store = array.getStore();
                                        // The library is made for this store and adopted by the
                                        // entry, so later accepts checks on that entry match
                                        // stores of the same kind.
                                        ArrayStoreLibrary stores = cache.insert(ArrayNodesFactory.ARRAY_STORE_LIBRARY_.create(store));
                                        Objects.requireNonNull(stores, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        cache.stores_ = stores;
                                        // This fails if another thread replaced the head after the
                                        // read. The built entry is then discarded and the loop
                                        // rescans.
                                        if (!SHIFT_OTHER0_CACHE_UPDATER.compareAndSet(this, origCache, cache)) {
                                            continue;
                                        }
                                        state |= 2;
                                        state_0_ = state;
                                    }
                                    // A null cache here means the limit was reached, and control
                                    // moves on to the uncached path.
                                    if (cache != null) {
                                        return this.shiftOther(array, notProvided, store, cache.stores_);
                                    }
                                    break;
                                }
                            }

                            ArrayStoreLibrary uncachedStores = null;
                            Object uncachedStore = null;
                            // Makes this node the encapsulating node while the uncached library
                            // runs. The previous value is restored in finally, even if shiftOther
                            // throws.
                            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                            Node prev = encapsulating.set(this);

                            try {
                                if (!ArrayGuards.isEmptyArray(array)) {
                                    uncachedStore = array.getStore();
                                    uncachedStores = ArrayNodesFactory.ARRAY_STORE_LIBRARY_.getUncached(uncachedStore);
                                    // Drops the cached list and clears bit 2 (−3 is ~2), then sets
                                    // bit 4, so every later call uses the uncached library.
                                    this.shiftOther0_cache = null;
                                    state &= -3;
                                    state |= 4;
                                    state_0_ = state;
                                    return shiftOther(array, notProvided, uncachedStore, uncachedStores);
                                }
                            } finally {
                                encapsulating.set(prev);
                            }
                        }

                        // An Integer count is checked in order: negative, zero, positive on an
                        // empty array, then the store caches.
                        if (countValue instanceof Integer) {
                            int intCount = (Integer) countValue;
                            // For example, a count of -1 sets bit 8 and goes to shiftNegative.
                            if (intCount < 0) {
                                state |= 8;
                                state_0_ = state;
                                return shiftNegative(array, intCount);
                            }

                            if (intCount == 0) {
                                state |= 16;
                                state_0_ = state;
                                return shiftZero(array, intCount);
                            }

                            // For example, a count of 2 on an empty array sets bit 32 and never
                            // creates a store cache.
                            if (intCount > 0 && ArrayGuards.isEmptyArray(array)) {
                                state |= 32;
                                state_0_ = state;
                                return shiftManyEmpty(array, intCount);
                            }

                            Object store = null;
                            // Bit 128 means the positive-count list was abandoned for the uncached
                            // library.
                            if ((state & 128) == 0) {
                                while (true) {
                                    int count = 0;
                                    ShiftMany0Data cache = SHIFT_MANY0_CACHE_UPDATER.getVolatile(this);
                                    ShiftMany0Data origCache = cache;
                                    for (; cache != null; cache = cache.next_) {
                                        store = array.getStore();
                                        // The guard repeats the positive-count and non-empty
                                        // conditions, so an entry is used only for a non-empty
                                        // array with a count above zero.
                                        if (cache.stores_.accepts(store) && intCount > 0 && !ArrayGuards.isEmptyArray(array)) {
                                            break;
                                        }
                                        ++count;
                                    }
                                    if (cache == null && intCount > 0 && !ArrayGuards.isEmptyArray(array)
                                            && count < ArrayGuards.storageStrategyLimit()) {
                                        cache = this.insert(new ShiftMany0Data(origCache));
                                        store = array.getStore();
                                        ArrayStoreLibrary stores = cache.insert(ArrayNodesFactory.ARRAY_STORE_LIBRARY_.create(store));
                                        Objects.requireNonNull(stores, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        cache.stores_ = stores;
                                        // Each cached entry gets its own ConditionProfile, created
                                        // before the entry is published, so readers never see an
                                        // entry without its profile.
                                        ConditionProfile minProfile = ConditionProfile.create();
                                        Objects.requireNonNull(minProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        cache.minProfile_ = minProfile;
                                        if (!SHIFT_MANY0_CACHE_UPDATER.compareAndSet(this, origCache, cache)) {
                                            continue;
                                        }
                                        // Bit 64 is set only after the entry is published. A lost
                                        // race therefore never marks the cached case active on its
                                        // own.
                                        state |= 64;
                                        state_0_ = state;
                                    }
                                    if (cache != null) {
                                        return this.shiftMany(array, intCount, store, cache.stores_, cache.minProfile_);
                                    }
                                    break;
                                }
                            }

                            ArrayStoreLibrary uncachedStores = null;
                            Object uncachedStore = null;
                            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                            Node prev = encapsulating.set(this);

                            try {
                                if (intCount > 0 && !ArrayGuards.isEmptyArray(array)) {
                                    uncachedStore = array.getStore();
                                    uncachedStores = ArrayNodesFactory.ARRAY_STORE_LIBRARY_.getUncached(uncachedStore);
                                    ConditionProfile minProfile = ConditionProfile.create();
                                    Objects.requireNonNull(minProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    // The fence orders the profile's construction before the field
                                    // write that publishes it, so other threads reading
                                    // shiftMany1_minProfile_ see a fully built object.
                                    VarHandle.storeStoreFence();
                                    this.shiftMany1_minProfile_ = minProfile;
                                    this.shiftMany0_cache = null;
                                    // −65 is ~64, so this clears the cached positive-count bit
                                    // before bit 128 is set. The list is already nulled on the
                                    // line above.
                                    state &= -65;
                                    state |= 128;
                                    state_0_ = state;
                                    return shiftMany(array, intCount, uncachedStore, uncachedStores, minProfile);
                                }
                            } finally {
                                encapsulating.set(prev);
                            }
                        }

                        // For a count that was given but is not an Integer, a ToIntNode is adopted
                        // and stored, bit 256 is set, and the raw count is passed to shiftNToInt.
                        if (RubyGuards.wasProvided(countValue) && !RubyGuards.isInteger(countValue)) {
                            ToIntNode toIntNode = this.insert(ToIntNodeGen.create());
                            Objects.requireNonNull(toIntNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.shiftNToInt_toIntNode_ = toIntNode;
                            state |= 256;
                            state_0_ = state;
                            return shiftNToInt(array, countValue, toIntNode);
                        }
                    }

                    // Reached for a non-RubyArray first argument, or when none of the count cases
                    // applies.
                    throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_, this.argumentNodes1_}, new Object[]{arrayValue, countValue});
                } finally {
                    // Skipped when only bit 1, or no bit, was active before this call.
                    if (oldState != 0) {
                        this.checkForPolymorphicSpecialize(oldState, oldCacheCount);
                    }

                }
            }

            /**
             * Reports polymorphism when the active bits other than 1 changed, or when the total
             * cache entry count grew. For example, going from bit 2 to bits 2 and 64 triggers a
             * report.
             */
            private void checkForPolymorphicSpecialize(int oldState, int oldCacheCount) {
                int state = state_0_;
                int newState = state & 510;
                if ((oldState ^ newState) != 0 || oldCacheCount < this.countCaches()) {
                    this.reportPolymorphicSpecialize();
                }

            }

            /**
             * Counts the entries of both cache lists together. It is used before and after
             * specializing to detect growth.
             */
            private int countCaches() {
                int cacheCount = 0;

                for (ShiftOther0Data cache = this.shiftOther0_cache; cache != null; cache = cache.next_) {
                    ++cacheCount;
                }

                for (ShiftMany0Data cache = this.shiftMany0_cache; cache != null; cache = cache.next_) {
                    ++cacheCount;
                }

                return cacheCount;
            }

            /**
             * One positive-count cache entry: a store library, its ConditionProfile and the link
             * to the older entry. DenyReplace keeps the node from being replaced in the tree.
             */
            @GeneratedBy(ArrayNodes.ShiftNode.class)
            @DenyReplace
            private static final class ShiftMany0Data extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child ShiftMany0Data next_;
                @Node.Child ArrayStoreLibrary stores_;
                @CompilerDirectives.CompilationFinal ConditionProfile minProfile_;

                ShiftMany0Data(ShiftMany0Data next_) {
                    this.next_ = next_;
                }
            }

            /**
             * One no-count cache entry: a store library and the link to the older entry.
             */
            @GeneratedBy(ArrayNodes.ShiftNode.class)
            @DenyReplace
            private static final class ShiftOther0Data extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child ShiftOther0Data next_;
                @Node.Child ArrayStoreLibrary stores_;

                ShiftOther0Data(ShiftOther0Data next_) {
                    this.next_ = next_;
                }
            }
        }
    }

    /**
     * Stateless singleton factory that builds SizeNodeGen instances from an argument-node array.
     */
    @GeneratedBy(ArrayNodes.SizeNode.class)
    public static final class SizeNodeFactory implements NodeFactory<ArrayNodes.SizeNode> {

        private static final SizeNodeFactory SIZE_NODE_FACTORY_INSTANCE = new SizeNodeFactory();

        private SizeNodeFactory() {
        }

        public Class<ArrayNodes.SizeNode> getNodeClass() {
            return ArrayNodes.SizeNode.class;
        }

        /**
         * The node executes one RubyNode child.
         */
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Accepts exactly one argument, which must be null or a RubyNode[]. Any other shape throws
         * IllegalArgumentException.
         */
        public ArrayNodes.SizeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ArrayNodes.SizeNode> getInstance() {
            return SIZE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ArrayNodes.SizeNode create(RubyNode[] argumentNodes) {
            return new SizeNodeGen(argumentNodes);
        }

        @GeneratedBy(ArrayNodes.SizeNode.class)
        public static final class SizeNodeGen extends ArrayNodes.SizeNode {

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bit 1 is set once arraySizeProfile_ holds a profile.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Profiles the returned size, so compiled code can treat a size that stays the same as
             * a constant.
             */
            @CompilerDirectives.CompilationFinal private IntValueProfile arraySizeProfile_;

            private SizeNodeGen(RubyNode[] argumentNodes) {
                // Only the first element is kept. A null or empty array leaves the child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            /**
             * The fast path needs bit 1, a RubyArray and an installed profile. Anything else
             * leaves compiled code and respecializes.
             */
            public Object execute(VirtualFrame frameValue) {
                int state = this.state_0_;
                Object arrayValue = this.argumentNodes0_.execute(frameValue);
                IntValueProfile sizeProfile;
                if (state != 0 && arrayValue instanceof RubyArray) {
                    RubyArray array = (RubyArray) arrayValue;
                    sizeProfile = this.arraySizeProfile_;
                    if (sizeProfile != null) {
                        return this.size(array, sizeProfile);
                    }
                }

                // Invalidates compiled code before specializing, because state_0_ and the profile
                // field are CompilationFinal.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(arrayValue);
            }

            /**
             * Each call creates a fresh profile, publishes it behind a fence and then sets bit 1.
             * A non-RubyArray value throws UnsupportedSpecializationException, listing the child
             * and the value.
             */
            private int executeAndSpecialize(Object arrayValue) {
                int state = this.state_0_;
                IntValueProfile sizeProfile;
                if (arrayValue instanceof RubyArray) {
                    RubyArray array = (RubyArray) arrayValue;
                    sizeProfile = IntValueProfile.create();
                    Objects.requireNonNull(sizeProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.arraySizeProfile_ = sizeProfile;
                    state |= 1;
                    state_0_ = state;
                    return this.size(array, sizeProfile);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_}, new Object[]{arrayValue});
                }
            }

        }
    }

    /**
     * Stateless singleton factory for the sort node. The node executes two RubyNode children but
     * is created from a single RubyNode[] argument.
     */
    @GeneratedBy(ArrayNodes.SortNode.class)
    public static final class SortNodeFactory implements NodeFactory<ArrayNodes.SortNode> {

        private static final SortNodeFactory SORT_NODE_FACTORY_INSTANCE = new SortNodeFactory();

        private SortNodeFactory() {
        }

        public Class<ArrayNodes.SortNode> getNodeClass() {
            return ArrayNodes.SortNode.class;
        }

        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        public ArrayNodes.SortNode createNode(Object... arguments) {
            // Same argument check as the size factory: one null or RubyNode[] argument, otherwise
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ArrayNodes.SortNode> getInstance() {
            return SORT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ArrayNodes.SortNode create(RubyNode[] argumentNodes) {
            return new SortNodeGen(argumentNodes);
        }

        @GeneratedBy(ArrayNodes.SortNode.class)
        public static final class SortNodeGen extends ArrayNodes.SortNode {

            /**
             * State-field updaters over the private int fields inside the two data classes. Each
             * uses the class's own lookup_, which grants access to its private fields.
             */
            private static final InlineSupport.StateField SORT_VERY_SHORT0_SORT_NODE_SORT_VERY_SHORT0_STATE_0_UPDATER = InlineSupport.StateField.create(SortVeryShort0Data.lookup_(), "sortVeryShort0_state_0_");
            private static final InlineSupport.StateField SORT_VERY_SHORT1_SORT_NODE_SORT_VERY_SHORT1_STATE_0_UPDATER = InlineSupport.StateField.create(SortVeryShort1Data.lookup_(), "sortVeryShort1_state_0_");
            /**
             * Compare-and-set updaters for the heads of the three sort cache lists, used the same
             * way as the shift node's updaters.
             */
            static final InlineSupport.ReferenceField<SortVeryShort0Data> SORT_VERY_SHORT0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "sortVeryShort0_cache", SortVeryShort0Data.class);
            static final InlineSupport.ReferenceField<SortPrimitiveArrayNoBlock0Data> SORT_PRIMITIVE_ARRAY_NO_BLOCK0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "sortPrimitiveArrayNoBlock0_cache", SortPrimitiveArrayNoBlock0Data.class);
            static final InlineSupport.ReferenceField<SortArrayWithoutBlock0Data> SORT_ARRAY_WITHOUT_BLOCK0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "sortArrayWithoutBlock0_cache", SortArrayWithoutBlock0Data.class);

            /**
             * Sort cache entry holding a store library and a link to the older entry.
             */
            @GeneratedBy(ArrayNodes.SortNode.class)
            @DenyReplace
            private static final class SortArrayWithoutBlock0Data extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child SortArrayWithoutBlock0Data next_;
                @Node.Child ArrayStoreLibrary stores_;

                SortArrayWithoutBlock0Data(SortArrayWithoutBlock0Data next_) {
                    this.next_ = next_;
                }
            }

            /**
             * Sort cache entry holding libraries for the source and new stores, a dispatch node,
             * an int state word and a Node field. The state word and Node field are reached
             * through updaters rather than direct access.
             */
            @GeneratedBy(ArrayNodes.SortNode.class)
            @DenyReplace
            private static final class SortVeryShort0Data extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child SortVeryShort0Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int sortVeryShort0_state_0_;
                @Node.Child ArrayStoreLibrary stores_;
                @Node.Child ArrayStoreLibrary newStores_;
                @Node.Child DispatchNode compareDispatchNode_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node sortVeryShort0_cmpIntNode__field1_;

                /**
                 * Returns a lookup with private access to this class. The StateField updater above
                 * needs it because sortVeryShort0_state_0_ is private.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

                SortVeryShort0Data(SortVeryShort0Data next_) {
                    this.next_ = next_;
                }
            }

            /**
             * Single sort data holder with no next_ link and no source-store library, unlike
             * SortVeryShort0Data. Its state and Node field are also reached through updaters.
             */
            @GeneratedBy(ArrayNodes.SortNode.class)
            @DenyReplace
            private static final class SortVeryShort1Data extends Node implements DSLSupport.SpecializationDataNode {
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int sortVeryShort1_state_0_;
                @Node.Child ArrayStoreLibrary newStores_;
                @Node.Child DispatchNode compareDispatchNode_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node sortVeryShort1_cmpIntNode__field1_;

                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

                SortVeryShort1Data() {
                }
            }
        }
    }

}
