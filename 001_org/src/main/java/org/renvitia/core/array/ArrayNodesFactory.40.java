/*
 * Runs two self-specializing nodes that inspect the backing store of a RubyArray through
 * ArrayStoreLibrary: one sends the array to storeIsNative or storeNotNative depending on whether
 * its store is native, the other sends arrays to isStoreNative and any other value to
 * isStoreNativeNonArray. Each node class has a singleton NodeFactory whose create wraps the first
 * argument node as the single child. On each execute the node evaluates that child and uses the
 * bits of state_0_ to pick a path that is already enabled. If no enabled path fits, execution
 * leaves compiled code and executeAndSpecialize enables a path by setting a bit, sometimes adding
 * a cached library entry to a linked chain. A chain grows only while its length is below
 * ArrayGuards.storageStrategyLimit; past that, the node switches to the uncached library and drops
 * the chain.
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

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;

@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {

    /**
     * Shared by both node classes; create(store) yields a library instance specialised to one kind
     * of store, while getUncached yields a generic instance usable with any store.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    /**
     * Stateless singleton factory; the instance is reached through getInstance and builds nodes
     * from an argument array of exactly one entry.
     */
    @GeneratedBy(ArrayNodes.StoreAddressNode.class)
    public static final class StoreAddressNodeFactory implements NodeFactory<ArrayNodes.StoreAddressNode> {

        private StoreAddressNodeFactory() {
        }

        @Override
        public Class<ArrayNodes.StoreAddressNode> getNodeClass() {
            return ArrayNodes.StoreAddressNode.class;
        }

        /**
         * Reports one child of type RubyNode, matching the single argumentNodes0_ child that the
         * node keeps.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ArrayNodes.StoreAddressNode createNode(Object... arguments) {
            // Accepts exactly one argument that is either null or a RubyNode[]; for example
            // createNode() or createNode(a, b) both throw, while createNode((Object) null) builds
            // a node with a null child.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ArrayNodes.StoreAddressNode> getInstance() {
            return STORE_ADDRESS_NODE_FACTORY_INSTANCE;
        }

        /**
         * Marked NeverDefault because it always returns a freshly allocated node, so callers may
         * cache the result without a null check.
         */
        @NeverDefault
        public static ArrayNodes.StoreAddressNode create(RubyNode[] argumentNodes) {
            return new StoreAddressNodeGen(argumentNodes);
        }

        /**
         * Dispatch is driven by the four bits of state_0_: 0b1 is the cached native chain, 0b10
         * the uncached native path, 0b100 the cached non-native chain and 0b1000 the uncached
         * non-native path; for example a state of 0b0101 means both cached chains are in use and
         * neither uncached path has been taken.
         */
        @GeneratedBy(ArrayNodes.StoreAddressNode.class)
        public static final class StoreAddressNodeGen extends ArrayNodes.StoreAddressNode {

            /**
             * These field handles give atomic getVolatile and compareAndSet access to the two
             * cache heads, so concurrent specialisations cannot silently overwrite each other's
             * new entries.
             */
            static final InlineSupport.ReferenceField<StoreIsNative0Data> STORE_IS_NATIVE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "storeIsNative0_cache", StoreIsNative0Data.class);
            static final InlineSupport.ReferenceField<StoreNotNative0Data> STORE_NOT_NATIVE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "storeNotNative0_cache", StoreNotNative0Data.class);

            @Child private RubyNode argumentNodes0_;

            /**
             * CompilationFinal lets compiled code treat the bits as constants, which is why every
             * change to this field is preceded by transferToInterpreterAndInvalidate in execute.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * Head of a linked chain of cached libraries, each accepting one store kind; it is
             * replaced, never mutated in place, and is set to null once the uncached path for the
             * same case is enabled.
             */
            @Child @InlineSupport.UnsafeAccessedField private StoreIsNative0Data storeIsNative0_cache;
            @Child @InlineSupport.UnsafeAccessedField private StoreNotNative0Data storeNotNative0_cache;

            private StoreAddressNodeGen(RubyNode[] argumentNodes) {
                // Only the first element is kept; a null or empty array leaves the child null, and
                // any extra elements are ignored.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Returns a new one-element array on each call, so callers cannot change the
                // node's child through it.
                return new RubyNode[]{argumentNodes0_};
            }

            /**
             * ExplodeLoop unrolls the walks over the cache chains in compiled code, which stays
             * bounded because a chain never grows past the strategy limit.
             */
            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local so every test in this call sees the same
                // bits even if another thread specialises at the same time.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // A state of zero means nothing is enabled yet, so the first call always falls
                // through to executeAndSpecialize.
                if (state_0 != 0 /* is-active */) {
                    if (argumentNodes0Value_ instanceof RubyArray) {
                        RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                        if ((state_0 & 0b1) != 0 /* is-active storeIsNative(RubyArray, Object, ArrayStoreLibrary) */) {
                            // An entry is used only if its library accepts the current store and
                            // reports it native; a store that no entry accepts falls through to
                            // the next enabled bit.
                            for (StoreIsNative0Data s0_ = storeIsNative0_cache; s0_ != null; s0_ = s0_.next_) {
                                {
                                    Object store__ = (argumentNodes0Value__.getStore());
                                    if (s0_.stores_.accepts(store__) && s0_.stores_.isNative(store__)) {
                                        return storeIsNative(argumentNodes0Value__, store__, s0_.stores_);
                                    }
                                }
                            }
                        }
                        if ((state_0 & 0b10) != 0 /* is-active storeIsNative(RubyArray, Object, ArrayStoreLibrary) */) {
                            {
                                // The encapsulating node is set to this node while the uncached
                                // library runs, because an uncached library call has no AST parent
                                // of its own; the finally block restores the previous value even
                                // if the call throws.
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node prev_ = encapsulating_.set(this);
                                try {
                                    Object store__ = (argumentNodes0Value__.getStore());
                                    ArrayStoreLibrary stores__ = (ARRAY_STORE_LIBRARY_.getUncached());
                                    if (stores__.isNative(store__)) {
                                        // The isNative test is done inline and the call itself
                                        // goes through a TruffleBoundary method, keeping the
                                        // uncached work out of compiled code.
                                        return storeIsNative1Boundary(state_0, argumentNodes0Value__);
                                    }
                                } finally {
                                    encapsulating_.set(prev_);
                                }
                            }
                        }
                        if ((state_0 & 0b100) != 0 /* is-active storeNotNative(RubyArray, Object, ArrayStoreLibrary) */) {
                            for (StoreNotNative0Data s2_ = storeNotNative0_cache; s2_ != null; s2_ = s2_.next_) {
                                {
                                    Object store__ = (argumentNodes0Value__.getStore());
                                    // The mirror of the native chain: an entry matches only a
                                    // store it accepts that is not native.
                                    if (s2_.stores_.accepts(store__) && !s2_.stores_.isNative(store__)) {
                                        return storeNotNative(argumentNodes0Value__, store__, s2_.stores_);
                                    }
                                }
                            }
                        }
                        if ((state_0 & 0b1000) != 0 /* is-active storeNotNative(RubyArray, Object, ArrayStoreLibrary) */) {
                            {
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node prev_ = encapsulating_.set(this);
                                try {
                                    Object store__ = (argumentNodes0Value__.getStore());
                                    ArrayStoreLibrary stores__ = (ARRAY_STORE_LIBRARY_.getUncached());
                                    if (!stores__.isNative(store__)) {
                                        return storeNotNative1Boundary(state_0, argumentNodes0Value__);
                                    }
                                } finally {
                                    encapsulating_.set(prev_);
                                }
                            }
                        }
                    }

                }
                // Reached when the value is not a RubyArray or no enabled path matched; compiled
                // code is discarded first because specialisation may change state_0_ and the
                // caches.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Not inlined into compiled code; it fetches the store again and runs storeIsNative
             * with the generic uncached library, and the caller has already checked that the store
             * is native.
             */
            @CompilerDirectives.TruffleBoundary
            private Object storeIsNative1Boundary(int state_0, RubyArray argumentNodes0Value__) {
                Object store__ = (argumentNodes0Value__.getStore());
                ArrayStoreLibrary stores__ = (ARRAY_STORE_LIBRARY_.getUncached());
                return storeIsNative(argumentNodes0Value__, store__, stores__);
            }

            @CompilerDirectives.TruffleBoundary
            private Object storeNotNative1Boundary(int state_0, RubyArray argumentNodes0Value__) {
                Object store__ = (argumentNodes0Value__.getStore());
                ArrayStoreLibrary stores__ = (ARRAY_STORE_LIBRARY_.getUncached());
                return storeNotNative(argumentNodes0Value__, store__, stores__);
            }

            /**
             * Tries the four paths in order (cached native, uncached native, cached non-native,
             * uncached non-native) and enables the first one that fits, so for a given store at
             * most one bit of the native pair and one of the non-native pair is newly set.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyArray) {
                    RubyArray argumentNodes0Value_ = (RubyArray) argumentNodes0Value;
                    {
                        Object store__ = null;
                        // The cached chain is searched or extended only while the uncached native
                        // path is off; once 0b10 is set the chain is no longer used.
                        if ((state_0 & 0b10) == 0 /* is-not-active storeIsNative(RubyArray, Object, ArrayStoreLibrary) */) {
                            // The loop repeats only when the compareAndSet below loses a race;
                            // each retry re-reads the head and searches the updated chain again.
                            while (true) {
                                int count0_ = 0;
                                StoreIsNative0Data s0_ = STORE_IS_NATIVE0_CACHE_UPDATER.getVolatile(this);
                                StoreIsNative0Data s0_original = s0_;
                                for (; s0_ != null; s0_ = s0_.next_) {
                                    store__ = (argumentNodes0Value_.getStore());
                                    if (s0_.stores_.accepts(store__) && s0_.stores_.isNative(store__)) {
                                        break;
                                    }
                                    // count0_ ends as the number of entries visited without a
                                    // match, which is the chain length when nothing matched.
                                    count0_++;
                                }
                                if (s0_ == null) {
                                    store__ = (argumentNodes0Value_.getStore());
                                    // A library specialised for this exact store is created, so
                                    // the new entry accepts stores of the same kind later on.
                                    ArrayStoreLibrary stores__ = this.insert((ARRAY_STORE_LIBRARY_.create(store__)));
                                    // A new entry is added only for a native store and while the
                                    // chain is shorter than the limit; for example, with a limit
                                    // of 2 and two entries already present, count0_ is 2, nothing
                                    // is added, and the uncached native block below takes over.
                                    if (stores__.isNative(store__) && count0_ < (ArrayGuards.storageStrategyLimit())) {
                                        s0_ = this.insert(new StoreIsNative0Data(s0_original));
                                        Objects.requireNonNull(s0_.insert(stores__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s0_.stores_ = stores__;
                                        // If another thread replaced the head since it was read,
                                        // the new entry was built on a stale chain, so the whole
                                        // lookup restarts instead of discarding the other thread's
                                        // entry.
                                        if (!STORE_IS_NATIVE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                            continue;
                                        }
                                        // The bit is published only after the entry is linked in,
                                        // so execute never sees bit 0b1 set while the chain is
                                        // still missing the new entry.
                                        state_0 = state_0 | 0b1 /* add-active storeIsNative(RubyArray, Object, ArrayStoreLibrary) */;
                                        state_0_ = state_0;
                                    }
                                }
                                // Either an existing entry matched, or a new one was just added; a
                                // null here means the store was not native or the limit was
                                // reached.
                                if (s0_ != null) {
                                    return storeIsNative(argumentNodes0Value_, store__, s0_.stores_);
                                }
                                break;
                            }
                        }

                    }
                    {
                        ArrayStoreLibrary stores__ = null;
                        Object store__ = null;
                        {
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                store__ = (argumentNodes0Value_.getStore());
                                stores__ = (ARRAY_STORE_LIBRARY_.getUncached());
                                // For a native store that could not be cached, the chain is
                                // dropped and the uncached path takes its place; as a worked
                                // example, a state of 0b0001 becomes 0 after the mask 0xfffffffe
                                // and then 0b0010 after the OR.
                                if (stores__.isNative(store__)) {
                                    this.storeIsNative0_cache = null;
                                    state_0 = state_0 & 0xfffffffe /* remove-active storeIsNative(RubyArray, Object, ArrayStoreLibrary) */;
                                    state_0 = state_0 | 0b10 /* add-active storeIsNative(RubyArray, Object, ArrayStoreLibrary) */;
                                    state_0_ = state_0;
                                    return storeIsNative(argumentNodes0Value_, store__, stores__);
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                    {
                        Object store__ = null;
                        // Same scheme as the native chain, guarded by the uncached non-native bit
                        // 0b1000 instead.
                        if ((state_0 & 0b1000) == 0 /* is-not-active storeNotNative(RubyArray, Object, ArrayStoreLibrary) */) {
                            while (true) {
                                int count2_ = 0;
                                StoreNotNative0Data s2_ = STORE_NOT_NATIVE0_CACHE_UPDATER.getVolatile(this);
                                StoreNotNative0Data s2_original = s2_;
                                for (; s2_ != null; s2_ = s2_.next_) {
                                    store__ = (argumentNodes0Value_.getStore());
                                    if (s2_.stores_.accepts(store__) && !s2_.stores_.isNative(store__)) {
                                        break;
                                    }
                                    count2_++;
                                }
                                if (s2_ == null) {
                                    store__ = (argumentNodes0Value_.getStore());
                                    ArrayStoreLibrary stores__ = this.insert((ARRAY_STORE_LIBRARY_.create(store__)));
                                    // An entry is added only for a store that is not native and
                                    // while count2_ is below the strategy limit.
                                    if (!stores__.isNative(store__) && count2_ < (ArrayGuards.storageStrategyLimit())) {
                                        s2_ = this.insert(new StoreNotNative0Data(s2_original));
                                        Objects.requireNonNull(s2_.insert(stores__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s2_.stores_ = stores__;
                                        // A lost race restarts the lookup with the current head,
                                        // as in the native case.
                                        if (!STORE_NOT_NATIVE0_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                                            continue;
                                        }
                                        // Set after the successful compareAndSet so the chain is
                                        // complete before execute relies on bit 0b100.
                                        state_0 = state_0 | 0b100 /* add-active storeNotNative(RubyArray, Object, ArrayStoreLibrary) */;
                                        state_0_ = state_0;
                                    }
                                }
                                if (s2_ != null) {
                                    return storeNotNative(argumentNodes0Value_, store__, s2_.stores_);
                                }
                                break;
                            }
                        }

                    }
                    {
                        ArrayStoreLibrary stores__ = null;
                        Object store__ = null;
                        {
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                store__ = (argumentNodes0Value_.getStore());
                                stores__ = (ARRAY_STORE_LIBRARY_.getUncached());
                                // For a non-native store that the cache could not take, the chain
                                // is cleared and the mask 0xfffffffb drops bit 0b100 before bit
                                // 0b1000 is set; for example 0b0101 becomes 0b0001 and then
                                // 0b1001.
                                if (!stores__.isNative(store__)) {
                                    this.storeNotNative0_cache = null;
                                    state_0 = state_0 & 0xfffffffb /* remove-active storeNotNative(RubyArray, Object, ArrayStoreLibrary) */;
                                    state_0 = state_0 | 0b1000 /* add-active storeNotNative(RubyArray, Object, ArrayStoreLibrary) */;
                                    state_0_ = state_0;
                                    return storeNotNative(argumentNodes0Value_, store__, stores__);
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                }
                // A value that is not a RubyArray passes none of the blocks above and ends here,
                // with the child node and value recorded in the exception.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

            /**
             * One link of the native cache chain; DenyReplace keeps the node from being swapped
             * out, and both fields are children so the libraries are adopted into the tree.
             */
            @GeneratedBy(ArrayNodes.StoreAddressNode.class)
            @DenyReplace
            private static final class StoreIsNative0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child StoreIsNative0Data next_;
                /**
                 * Set right after construction and before the entry is published by compareAndSet,
                 * so readers of the chain always see it filled in.
                 */
                @Child ArrayStoreLibrary stores_;

                StoreIsNative0Data(StoreIsNative0Data next_) {
                    this.next_ = next_;
                }

            }
            /**
             * One link of the non-native chain, built and published the same way as the native
             * one.
             */
            @GeneratedBy(ArrayNodes.StoreAddressNode.class)
            @DenyReplace
            private static final class StoreNotNative0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child StoreNotNative0Data next_;
                @Child ArrayStoreLibrary stores_;

                StoreNotNative0Data(StoreNotNative0Data next_) {
                    this.next_ = next_;
                }

            }
        }

        /**
         * Created when the factory class is initialised; getInstance returns this single instance.
         */
        private static final StoreAddressNodeFactory STORE_ADDRESS_NODE_FACTORY_INSTANCE = new StoreAddressNodeFactory();

    }

    /**
     * Singleton factory for the node that reports whether a value's store is native, built from
     * one argument node just like the factory above.
     */
    @GeneratedBy(ArrayNodes.IsStoreNativeNode.class)
    public static final class IsStoreNativeNodeFactory implements NodeFactory<ArrayNodes.IsStoreNativeNode> {

        private IsStoreNativeNodeFactory() {
        }

        @Override
        public Class<ArrayNodes.IsStoreNativeNode> getNodeClass() {
            return ArrayNodes.IsStoreNativeNode.class;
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
        public ArrayNodes.IsStoreNativeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ArrayNodes.IsStoreNativeNode> getInstance() {
            return IS_STORE_NATIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ArrayNodes.IsStoreNativeNode create(RubyNode[] argumentNodes) {
            return new IsStoreNativeNodeGen(argumentNodes);
        }

        /**
         * State bits here are 0b1 for the cached library chain, 0b10 for the uncached library and
         * 0b100 for non-array values; for example 0b101 means cached arrays and non-arrays have
         * both been seen.
         */
        @GeneratedBy(ArrayNodes.IsStoreNativeNode.class)
        public static final class IsStoreNativeNodeGen extends ArrayNodes.IsStoreNativeNode {

            /**
             * Atomic access to the head of the cache chain for concurrent specialisation.
             */
            static final InlineSupport.ReferenceField<IsStoreNative0Data> IS_STORE_NATIVE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isStoreNative0_cache", IsStoreNative0Data.class);

            @Child private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal private int state_0_;

            @Child @InlineSupport.UnsafeAccessedField private IsStoreNative0Data isStoreNative0_cache;

            /**
             * Keeps only the first argument node; a null or empty array leaves the child null.
             */
            private IsStoreNativeNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{argumentNodes0_};
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active */) {
                    // The array branch is entered only when one of its two bits is set and the
                    // value really is a RubyArray, so a non-array with only array bits set falls
                    // through to the later checks.
                    if ((state_0 & 0b11) != 0 /* is-active isStoreNative(RubyArray, Object, ArrayStoreLibrary) || isStoreNative(RubyArray, Object, ArrayStoreLibrary) */ && argumentNodes0Value_ instanceof RubyArray) {
                        RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                        if ((state_0 & 0b1) != 0 /* is-active isStoreNative(RubyArray, Object, ArrayStoreLibrary) */) {
                            for (IsStoreNative0Data s0_ = isStoreNative0_cache; s0_ != null; s0_ = s0_.next_) {
                                {
                                    Object store__ = (argumentNodes0Value__.getStore());
                                    // Unlike the other node, an entry is chosen on acceptance
                                    // alone; whether the store is native is left to isStoreNative.
                                    if (s0_.stores_.accepts(store__)) {
                                        return isStoreNative(argumentNodes0Value__, store__, s0_.stores_);
                                    }
                                }
                            }
                        }
                        if ((state_0 & 0b10) != 0 /* is-active isStoreNative(RubyArray, Object, ArrayStoreLibrary) */) {
                            // With the uncached path on, every array is handled there, so no
                            // further checks follow inside this branch.
                            return isStoreNative1Boundary(state_0, argumentNodes0Value__);
                        }
                    }
                    // Non-arrays are handled here only once bit 0b100 is on; a non-array seen for
                    // the first time still goes to executeAndSpecialize.
                    if ((state_0 & 0b100) != 0 /* is-active isStoreNativeNonArray(Object) */ && !(RubyGuards.isRubyArray(argumentNodes0Value_))) {
                        return isStoreNativeNonArray(argumentNodes0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Runs outside compiled code with an uncached library looked up for this particular
             * store, marking this node as the encapsulating node for the duration of the call.
             */
            @CompilerDirectives.TruffleBoundary
            private Object isStoreNative1Boundary(int state_0, RubyArray argumentNodes0Value__) {
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        Object store__ = (argumentNodes0Value__.getStore());
                        ArrayStoreLibrary stores__ = (ARRAY_STORE_LIBRARY_.getUncached(store__));
                        return isStoreNative(argumentNodes0Value__, store__, stores__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * Tries the cached chain, then the uncached library for arrays, then the non-array
             * case, enabling the bit of the path it takes.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyArray) {
                    RubyArray argumentNodes0Value_ = (RubyArray) argumentNodes0Value;
                    {
                        Object store__ = null;
                        // The chain is consulted or grown only until the uncached path is enabled;
                        // after that it stays null.
                        if ((state_0 & 0b10) == 0 /* is-not-active isStoreNative(RubyArray, Object, ArrayStoreLibrary) */) {
                            while (true) {
                                int count0_ = 0;
                                IsStoreNative0Data s0_ = IS_STORE_NATIVE0_CACHE_UPDATER.getVolatile(this);
                                IsStoreNative0Data s0_original = s0_;
                                for (; s0_ != null; s0_ = s0_.next_) {
                                    store__ = (argumentNodes0Value_.getStore());
                                    if (s0_.stores_.accepts(store__)) {
                                        break;
                                    }
                                    count0_++;
                                }
                                // A new entry is created only when no entry accepts the store and
                                // the chain is still shorter than
                                // ArrayGuards.storageStrategyLimit.
                                if (s0_ == null && count0_ < (ArrayGuards.storageStrategyLimit())) {
                                    s0_ = this.insert(new IsStoreNative0Data(s0_original));
                                    store__ = (argumentNodes0Value_.getStore());
                                    // The library is made for this store and adopted by the new
                                    // entry before the entry itself is published.
                                    ArrayStoreLibrary stores__ = s0_.insert((ARRAY_STORE_LIBRARY_.create(store__)));
                                    Objects.requireNonNull(stores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.stores_ = stores__;
                                    // A failed compareAndSet means the head changed, so the loop
                                    // retries against the newer chain rather than overwriting it.
                                    if (!IS_STORE_NATIVE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        continue;
                                    }
                                    state_0 = state_0 | 0b1 /* add-active isStoreNative(RubyArray, Object, ArrayStoreLibrary) */;
                                    state_0_ = state_0;
                                }
                                // s0_ is null only when the limit was reached with no accepting
                                // entry, which leads to the uncached block below.
                                if (s0_ != null) {
                                    return isStoreNative(argumentNodes0Value_, store__, s0_.stores_);
                                }
                                break;
                            }
                        }

                    }
                    {
                        ArrayStoreLibrary stores__ = null;
                        Object store__ = null;
                        {
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                store__ = (argumentNodes0Value_.getStore());
                                stores__ = (ARRAY_STORE_LIBRARY_.getUncached(store__));
                                // Any RubyArray reaching this point switches the node to the
                                // uncached path for good: the chain is dropped, and a state of
                                // 0b001 becomes 0b010 after the mask 0xfffffffe and the OR.
                                this.isStoreNative0_cache = null;
                                state_0 = state_0 & 0xfffffffe /* remove-active isStoreNative(RubyArray, Object, ArrayStoreLibrary) */;
                                state_0 = state_0 | 0b10 /* add-active isStoreNative(RubyArray, Object, ArrayStoreLibrary) */;
                                state_0_ = state_0;
                                return isStoreNative(argumentNodes0Value_, store__, stores__);
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                }
                // RubyGuards.isRubyArray is used as the guard here, matching the check that
                // execute makes before calling isStoreNativeNonArray.
                if (!(RubyGuards.isRubyArray(argumentNodes0Value))) {
                    {
                        state_0 = state_0 | 0b100 /* add-active isStoreNativeNonArray(Object) */;
                        state_0_ = state_0;
                        return isStoreNativeNonArray(argumentNodes0Value);
                    }
                }
                // Reached only if a value fails both the instanceof RubyArray test and the
                // isRubyArray guard.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

            /**
             * One link of the chain of accepting libraries, replaced as a whole rather than edited
             * once it is published.
             */
            @GeneratedBy(ArrayNodes.IsStoreNativeNode.class)
            @DenyReplace
            private static final class IsStoreNative0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child IsStoreNative0Data next_;
                @Child ArrayStoreLibrary stores_;

                IsStoreNative0Data(IsStoreNative0Data next_) {
                    this.next_ = next_;
                }

            }
        }

        /**
         * Single factory instance, created when the class is initialised and returned by
         * getInstance.
         */
        private static final IsStoreNativeNodeFactory IS_STORE_NATIVE_NODE_FACTORY_INSTANCE = new IsStoreNativeNodeFactory();

    }
}
