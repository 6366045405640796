/*
 * Builds and runs a node that evaluates one child expression and, when the value is a RubyArray,
 * routes it by whether its store is native: non-native stores go to storeToNative along with an
 * int profile, and native stores go to storeIsNative. The node records in a bitmask which dispatch
 * forms are active. execute tries only those forms, and on a miss it leaves compiled code and
 * calls executeAndSpecialize. executeAndSpecialize adds per-store-kind cached library entries up
 * to ArrayGuards.storageStrategyLimit(), then switches that case to the uncached library and drops
 * its cache. The cache lists are replaced with compare-and-set so that concurrent specialization
 * does not lose entries.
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
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.IntValueProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.language.RubyNode;

@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {

    /**
     * Resolved once and shared by every node: it creates a store-specific cached library for each
     * cache entry, and its getUncached() form serves the uncached paths.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    @GeneratedBy(ArrayNodes.StoreToNativeNode.class)
    public static final class StoreToNativeNodeFactory implements NodeFactory<ArrayNodes.StoreToNativeNode> {

        private StoreToNativeNodeFactory() {
        }

        @Override
        public Class<ArrayNodes.StoreToNativeNode> getNodeClass() {
            return ArrayNodes.StoreToNativeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ArrayNodes.StoreToNativeNode createNode(Object... arguments) {
            // Exactly one argument is accepted, and it must be a RubyNode[] or null. A null array
            // reaches the node constructor and leaves the child unset.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /** @return the singleton instance of this node factory */
        public static NodeFactory<ArrayNodes.StoreToNativeNode> getInstance() {
            return STORE_TO_NATIVE_NODE_FACTORY_INSTANCE;
        }

        /**
         * The factory holds no state, so this one instance is returned on every getInstance call.
         */
        private static final StoreToNativeNodeFactory STORE_TO_NATIVE_NODE_FACTORY_INSTANCE = new StoreToNativeNodeFactory();

        @NeverDefault
        public static ArrayNodes.StoreToNativeNode create(
                RubyNode[] argumentNodes) {
            return new StoreToNativeNodeGen(
                    argumentNodes);
        }

        @GeneratedBy(ArrayNodes.StoreToNativeNode.class)
        public static final class StoreToNativeNodeGen extends ArrayNodes.StoreToNativeNode {

            /**
             * The only child. The constructor keeps just element 0 of the argument array and
             * ignores any further elements.
             */
            @Node.Child private RubyNode argumentNodes0_;

            private StoreToNativeNodeGen(RubyNode[] argumentNodes) {
                // A null or empty array yields a null child instead of an exception at
                // construction.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // A new one-element array is built on each call, so callers may modify it without
                // touching the node.
                return new RubyNode[] {this.argumentNodes0_};
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local so every branch below tests the same
                // snapshot. In compiled code it is a constant because the field is
                // compilation-final.
                int state = state_0_;
                Object argumentValue_ = argumentNodes0_.execute(frameValue);
                // A zero state means nothing has been specialized yet. Both that case and a
                // non-RubyArray value fall straight to the slow path at the bottom.
                if (state != 0 /* is-active */ && argumentValue_ instanceof RubyArray) {
                    RubyArray arrayValue = (RubyArray) argumentValue_;
                    if ((state & 0b1) != 0 /* is-active storeToNative(RubyArray, Object, ArrayStoreLibrary, IntValueProfile) */) {
                        // Walks the cached non-native entries from newest to oldest. An entry
                        // matches only if its library accepts this store and reports it as not
                        // native.
                        for (StoreToNative0Data s = storeToNative0_cache; s != null; s = s.next_) {
                            Object store = arrayValue.getStore();
                            if (s.stores_.accepts(store) && !s.stores_.isNative(store)) {
                                return storeToNative(arrayValue, store, s.stores_, s.arraySizeProfile_);
                            }
                        }
                    }
                    // Bit 0b10 is the uncached form of storeToNative. It is set only after the
                    // cached list is cleared, so bits 0b1 and 0b10 are not set together.
                    if ((state & 0b10) != 0 /* is-active storeToNative(RubyArray, Object, ArrayStoreLibrary, IntValueProfile) */) {
                        {
                            // The current encapsulating node is set to this node while the
                            // uncached library runs, and the finally block restores the previous
                            // one. This ties uncached calls to this node even after an exception.
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                IntValueProfile arraySizeProfile = this.storeToNative1_arraySizeProfile_;
                                // The profile field is written just before bit 0b10 is set. The
                                // null check skips this path rather than passing an unset profile
                                // to storeToNative.
                                if (arraySizeProfile != null) {
                                    Object store = arrayValue.getStore();
                                    {
                                        ArrayStoreLibrary stores_dispatch_ = ARRAY_STORE_LIBRARY_.getUncached();
                                        // The same isNative test is repeated here, so a native
                                        // store skips this branch and can still reach
                                        // storeIsNative below.
                                        if (!(stores_dispatch_.isNative(store))) {
                                            return storeToNative1Boundary(state, arrayValue, arraySizeProfile);
                                        }
                                    }
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                    // Same lookup as the first list, but each entry must report the store as
                    // native. This mirrors the guard on storeToNative, so a given store takes at
                    // most one of the two routes.
                    if ((state & 0b100) != 0 /* is-active storeIsNative(RubyArray, Object, ArrayStoreLibrary) */) {
                        for (StoreIsNative0Data s1 = storeIsNative0_cache; s1 != null; s1 = s1.next_) {
                            Object store1 = arrayValue.getStore();
                            if (s1.stores_.accepts(store1) && s1.stores_.isNative(store1)) {
                                return storeIsNative(arrayValue, store1, s1.stores_);
                            }
                        }
                    }
                    // Bit 0b1000 is the uncached form of storeIsNative. executeAndSpecialize
                    // clears bit 0b100 and its list when it sets this bit.
                    if ((state & 0b1000) != 0 /* is-active storeIsNative(RubyArray, Object, ArrayStoreLibrary) */) {
                        {
                            EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
                            Node prev_1 = encapsulating_1.set(this);
                            try {
                                Object store1 = arrayValue.getStore();
                                {
                                    ArrayStoreLibrary stores_dispatch_1 = ARRAY_STORE_LIBRARY_.getUncached();
                                    if (stores_dispatch_1.isNative(store1)) {
                                        return storeIsNative1Boundary(state, arrayValue);
                                    }
                                }
                            } finally {
                                encapsulating_1.set(prev_1);
                            }
                        }
                    }
                }
                // No active form matched. Compiled code that assumed the current state is
                // discarded, because executeAndSpecialize is about to change that state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object storeToNative1Boundary(int state, RubyArray arrayValue, IntValueProfile arraySizeProfile) {
                    Object store = arrayValue.getStore();
                    ArrayStoreLibrary stores_ = ARRAY_STORE_LIBRARY_.getUncached();
                return storeToNative(arrayValue, store, stores_, arraySizeProfile);
            }

            @CompilerDirectives.TruffleBoundary
            private Object storeIsNative1Boundary(int state, RubyArray arrayValue) {
                    Object store1 = arrayValue.getStore();
                    ArrayStoreLibrary stores_1 = ARRAY_STORE_LIBRARY_.getUncached();
                return storeIsNative(arrayValue, store1, stores_1);
            }

            /**
             * Chooses a route in a fixed order: cached non-native, uncached non-native, cached
             * native, uncached native. It records the choice in state_0_ and returns the result of
             * the chosen call.
             */
            private RubyArray executeAndSpecialize(Object argumentValue_) {
                int state = state_0_;
                if (argumentValue_ instanceof RubyArray) {
                    RubyArray arrayValue = (RubyArray) argumentValue_;
                    Object store = null;
                    // Once the uncached non-native form is active, new cache entries for that
                    // route are no longer created or searched.
                    if ((state & 0b10) == 0 /* only-active storeToNative(RubyArray, Object, ArrayStoreLibrary, IntValueProfile) */) {
                        // The loop repeats only when the compare-and-set below fails, meaning
                        // another thread changed the list head. The scan then starts again from
                        // the new head.
                        while (true) {
                            int count0_ = 0;
                            // A volatile read gives the current head, and original_s keeps it as
                            // the expected value for the compare-and-set.
                            StoreToNative0Data s = STORE_TO_NATIVE0_CACHE_UPDATER.getVolatile(this);
                            StoreToNative0Data original_s = s;
                            while (s != null) {
                                store = arrayValue.getStore();
                                if (s.stores_.accepts(store) && !s.stores_.isNative(store)) {
                                    break;
                                }
                                s = s.next_;
                                count0_++;
                            }
                            // No entry matched. count0_ now holds the list length, because the
                            // scan ran to the end.
                            if (s == null) {
                                store = arrayValue.getStore();
                                ArrayStoreLibrary stores_dispatch_ = this.insert(ARRAY_STORE_LIBRARY_.create(store));
                                // A new entry is added only for a non-native store while the list
                                // is below the limit. For example, with a limit of 3, a list of
                                // two entries gives count0_ = 2, so a third is added; a list of
                                // three gives 3, which is not below 3, so control moves to the
                                // uncached path.
                                if (!(stores_dispatch_.isNative(store)) && count0_ < (ArrayGuards.storageStrategyLimit())) {
                                    // The new entry is placed at the front, with the old head as
                                    // its next, so existing entries stay reachable through it.
                                    s = this.insert(new StoreToNative0Data(original_s));
                                    s.stores_ = Objects.requireNonNull(s.insert((stores_dispatch_)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s.arraySizeProfile_ = Objects.requireNonNull((IntValueProfile.create()), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    if (!(STORE_TO_NATIVE0_CACHE_UPDATER.compareAndSet(this, original_s, s))) {
                                        continue;
                                    }
                                    // The bit is set only after a successful swap, so execute
                                    // never tests a list that was not published.
                                    state |= 0b1 /* add-active storeToNative(RubyArray, Object, ArrayStoreLibrary, IntValueProfile) */;
                                    state_0_ = state;
                                }
                            }
                            // s is still null when the store was native or the limit was reached,
                            // and the method then continues to the uncached attempt.
                            if (s != null) {
                                return storeToNative(arrayValue, store, s.stores_, s.arraySizeProfile_);
                            }
                            break;
                        }
                    }
                    ArrayStoreLibrary stores_ = null;
                    Object store1 = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            store1 = arrayValue.getStore();
                            stores_ = ARRAY_STORE_LIBRARY_.getUncached();
                            if (!(stores_.isNative(store1))) {
                                IntValueProfile arraySizeProfile = Objects.requireNonNull((IntValueProfile.create()), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                // The fence orders the profile's construction before its
                                // publication, so a thread that reads the field non-null in
                                // execute sees a fully built profile.
                                VarHandle.storeStoreFence();
                                this.storeToNative1_arraySizeProfile_ = arraySizeProfile;
                                // The cached list is dropped because the uncached form now handles
                                // every non-native store.
                                storeToNative0_cache = null;
                                // Clears bit 0b1 and sets 0b10. For example, state 0b0101 becomes
                                // 0b0100, then 0b0110.
                                state = (state & 0xfffffffe /* remove-active storeToNative(RubyArray, Object, ArrayStoreLibrary, IntValueProfile) */) | 0b10 /* add-active storeToNative(RubyArray, Object, ArrayStoreLibrary, IntValueProfile) */;
                                state_0_ = state;
                                return storeToNative(arrayValue, store1, stores_, arraySizeProfile);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                    Object store2 = null;
                    // The same limited cache scheme as above, for native stores. Bit 0b1000
                    // disables it once the uncached native form is active.
                    if ((state & 0b1000) == 0 /* only-active storeIsNative(RubyArray, Object, ArrayStoreLibrary) */) {
                        while (true) {
                            int count2_ = 0;
                            StoreIsNative0Data s1 = STORE_IS_NATIVE0_CACHE_UPDATER.getVolatile(this);
                            StoreIsNative0Data original_s1 = s1;
                            while (s1 != null) {
                                store2 = arrayValue.getStore();
                                if (s1.stores_.accepts(store2) && s1.stores_.isNative(store2)) {
                                    break;
                                }
                                s1 = s1.next_;
                                count2_++;
                            }
                            if (s1 == null) {
                                store2 = arrayValue.getStore();
                                ArrayStoreLibrary stores_dispatch_1 = this.insert(ARRAY_STORE_LIBRARY_.create(store2));
                                // Only native stores are cached here, within the same limit, so
                                // this list never holds an entry for a non-native store.
                                if (stores_dispatch_1.isNative(store2) && count2_ < (ArrayGuards.storageStrategyLimit())) {
                                    s1 = this.insert(new StoreIsNative0Data(original_s1));
                                    s1.stores_ = Objects.requireNonNull(s1.insert((stores_dispatch_1)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    // A lost race retries from a fresh head, the same way as for
                                    // the non-native list.
                                    if (!(STORE_IS_NATIVE0_CACHE_UPDATER.compareAndSet(this, original_s1, s1))) {
                                        continue;
                                    }
                                    state |= 0b100 /* add-active storeIsNative(RubyArray, Object, ArrayStoreLibrary) */;
                                    state_0_ = state;
                                }
                            }
                            if (s1 != null) {
                                return storeIsNative(arrayValue, store2, s1.stores_);
                            }
                            break;
                        }
                    }
                    ArrayStoreLibrary stores_1 = null;
                    Object store3 = null;
                    {
                        EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
                        Node prev_1 = encapsulating_1.set(this);
                        try {
                            store3 = arrayValue.getStore();
                            stores_1 = ARRAY_STORE_LIBRARY_.getUncached();
                            if (stores_1.isNative(store3)) {
                                // The native cache list is dropped, and bit 0b100 is cleared in
                                // favour of 0b1000. For example, state 0b0110 becomes 0b0010, then
                                // 0b1010.
                                storeIsNative0_cache = null;
                                state = (state & 0xfffffffb /* remove-active storeIsNative(RubyArray, Object, ArrayStoreLibrary) */) | 0b1000 /* add-active storeIsNative(RubyArray, Object, ArrayStoreLibrary) */;
                                state_0_ = state;
                                return storeIsNative(arrayValue, store3, stores_1);
                            }
                        } finally {
                            encapsulating_1.set(prev_1);
                        }
                    }
                }
                // For a RubyArray, the uncached isNative test returns either false or true, so one
                // of the two uncached paths above always returns. This exception is therefore
                // reached when the child's value is not a RubyArray.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentValue_);
            }

            @GeneratedBy(ArrayNodes.StoreToNativeNode.class)
            @DenyReplace
            private static final class StoreToNative0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child StoreToNative0Data next_;
                @Node.Child ArrayStoreLibrary stores_;
                /**
                 * Written once, before the entry is published with compare-and-set, then treated
                 * as constant in compiled code.
                 */
                @CompilerDirectives.CompilationFinal IntValueProfile arraySizeProfile_;

                StoreToNative0Data(StoreToNative0Data next_) {
                    this.next_ = next_;
                }

            }

            @GeneratedBy(ArrayNodes.StoreToNativeNode.class)
            @DenyReplace
            private static final class StoreIsNative0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child StoreIsNative0Data next_;
                @Node.Child ArrayStoreLibrary stores_;

                StoreIsNative0Data(StoreIsNative0Data next_) {
                    this.next_ = next_;
                }

            }

            /**
             * Gives atomic volatile reads and compare-and-set on the storeToNative0_cache field by
             * name. The field name here must match the field declared below.
             */
            static final InlineSupport.ReferenceField<StoreToNative0Data> STORE_TO_NATIVE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "storeToNative0_cache", StoreToNative0Data.class);

            static final InlineSupport.ReferenceField<StoreIsNative0Data> STORE_IS_NATIVE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "storeIsNative0_cache", StoreIsNative0Data.class);

            /**
             * Shared by all non-native arrays once the uncached form is active. It stays null
             * until executeAndSpecialize first takes that path.
             */
            @CompilerDirectives.CompilationFinal private IntValueProfile storeToNative1_arraySizeProfile_;

            @Node.Child @InlineSupport.UnsafeAccessedField private StoreToNative0Data storeToNative0_cache;

            /**
             * Bit 0b1 is cached non-native, 0b10 uncached non-native, 0b100 cached native and
             * 0b1000 uncached native. It changes only in executeAndSpecialize, after execute has
             * left compiled code.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * Head of the native cache list. It is reached through STORE_IS_NATIVE0_CACHE_UPDATER
             * when it is replaced, and set to null once the uncached native form takes over.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private StoreIsNative0Data storeIsNative0_cache;
        }

    }

}
