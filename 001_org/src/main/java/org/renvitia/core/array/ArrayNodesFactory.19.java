/*
 * Builds and runs the executable nodes behind two array operations, an inclusion check and an
 * initializer, each reached through a singleton NodeFactory that describes its child signature and
 * wraps a RubyNode[] into a specialized node. The inclusion node evaluates its two children and
 * then dispatches on the first value, which must be a RubyArray. It first uses per-store cached
 * entries and, once they pass a limit, a single uncached entry that stays in place. Its int bitset
 * state_0_ records which entries are active; any miss leaves compiled code and rebuilds state in
 * executeAndSpecialize. The equality node and profiles are shared static instances that keep their
 * data in fields of whichever entry node is passed to them.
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
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.InlinedIntValueProfile;
import com.oracle.truffle.api.profiles.InlinedLoopConditionProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.core.kernel.KernelNodes;
import org.renvitia.core.kernel.KernelNodesFactory;
import org.renvitia.language.RubyNode;
import org.renvitia.language.objects.shared.IsSharedNode;
import org.renvitia.language.objects.shared.IsSharedNodeGen;

/**
 * Holds one nested factory per array operation; both sit beside the ArrayStoreLibrary factory
 * resolved below.
 */
@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {

    /**
     * Resolved once; the inclusion node uses it both to build per-store cached libraries with
     * create(store) and to fetch uncached ones with getUncached(store).
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    @GeneratedBy(ArrayNodes.IncludeNode.class)
    public static final class IncludeNodeFactory implements com.oracle.truffle.api.dsl.NodeFactory<ArrayNodes.IncludeNode> {

        /**
         * Sole instance; the private constructor below keeps callers on getInstance().
         */
        private static final IncludeNodeFactory INCLUDE_NODE_FACTORY_INSTANCE = new IncludeNodeFactory();

        private IncludeNodeFactory() {
        }

        @Override
        public Class<ArrayNodes.IncludeNode> getNodeClass() {
            return ArrayNodes.IncludeNode.class;
        }

        /**
         * Two RubyNode children, matching argumentNodes0_ and argumentNodes1_: the first must
         * evaluate to a RubyArray, the second may be any object.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        /**
         * The only accepted creation form is a single RubyNode[] argument, which createNode checks
         * for.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public ArrayNodes.IncludeNode createNode(Object... arguments) {
            // A null element passes because it satisfies the first alternative, and create then
            // leaves both children null. Any other shape, such as two separate RubyNode arguments,
            // is rejected.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ArrayNodes.IncludeNode> getInstance() {
            return INCLUDE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Each call builds a fresh node with state 0, so its first execute always goes through
         * executeAndSpecialize.
         */
        @NeverDefault
        public static ArrayNodes.IncludeNode create(RubyNode[] argumentNodes) {
            return new IncludeNodeGen(argumentNodes);
        }

        /**
         * Specialized inclusion node: each entry in the include0 chain carries an
         * ArrayStoreLibrary that accepts certain stores, while Include1Data serves every store
         * through uncached libraries. Bit 0b1 of state_0_ marks the chain active and bit 0b10 the
         * uncached entry; switching to the uncached entry clears 0b1, and entries are only added
         * while 0b10 is clear.
         */
        @GeneratedBy(ArrayNodes.IncludeNode.class)
        public static final class IncludeNodeGen extends ArrayNodes.IncludeNode {

            /**
             * Split into ranges below: bits 0-18 of Include0Data's include0_state_0_ go to the
             * equality node and bits 19-20 to the array-size profile.
             */
            private static final com.oracle.truffle.api.dsl.InlineSupport.StateField INCLUDE0_INCLUDE_NODE_INCLUDE0_STATE_0_UPDATER = com.oracle.truffle.api.dsl.InlineSupport.StateField.create(Include0Data.lookup_(), "include0_state_0_");
            /**
             * Only bits 0-13 of include0_state_1_ are handed out, all to the equality node.
             */
            private static final com.oracle.truffle.api.dsl.InlineSupport.StateField INCLUDE0_INCLUDE_NODE_INCLUDE0_STATE_1_UPDATER = com.oracle.truffle.api.dsl.InlineSupport.StateField.create(Include0Data.lookup_(), "include0_state_1_");
            /**
             * Same split as the include0 updaters, aimed at Include1Data's fields, so the uncached
             * path keeps its helper state apart from the cached chain.
             */
            private static final com.oracle.truffle.api.dsl.InlineSupport.StateField INCLUDE1_INCLUDE_NODE_INCLUDE1_STATE_0_UPDATER = com.oracle.truffle.api.dsl.InlineSupport.StateField.create(Include1Data.lookup_(), "include1_state_0_");
            private static final com.oracle.truffle.api.dsl.InlineSupport.StateField INCLUDE1_INCLUDE_NODE_INCLUDE1_STATE_1_UPDATER = com.oracle.truffle.api.dsl.InlineSupport.StateField.create(Include1Data.lookup_(), "include1_state_1_");
            /**
             * Lets executeAndSpecialize read the chain head with volatile semantics and swap it
             * with compareAndSet, so two threads specializing at once cannot both link a new entry
             * onto the same old head.
             */
            static final com.oracle.truffle.api.dsl.InlineSupport.ReferenceField<Include0Data> INCLUDE0_CACHE_UPDATER = com.oracle.truffle.api.dsl.InlineSupport.ReferenceField.create(MethodHandles.lookup(), "include0_cache", Include0Data.class);
            /**
             * One static equality node for every include0 entry; it holds no data itself and reads
             * and writes its state bits and three node slots in the Include0Data passed as node__,
             * so the entry owns the state.
             */
            private static final KernelNodes.SameOrEqualNode INLINED_INCLUDE0_SAME_OR_EQUAL_NODE_ = KernelNodesFactory.SameOrEqualNodeGen
                    .inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(KernelNodes.SameOrEqualNode.class,
                            INCLUDE0_INCLUDE_NODE_INCLUDE0_STATE_0_UPDATER.subUpdater(0, 19),
                            INCLUDE0_INCLUDE_NODE_INCLUDE0_STATE_1_UPDATER.subUpdater(0, 14),
                            InlineSupport.ReferenceField.create(Include0Data.lookup_(), "include0_sameOrEqualNode__field2_", Node.class),
                            InlineSupport.ReferenceField.create(Include0Data.lookup_(), "include0_sameOrEqualNode__field3_", Node.class),
                            InlineSupport.ReferenceField.create(Include0Data.lookup_(), "include0_sameOrEqualNode__field4_", Node.class)));
            /**
             * Int profile for the array size, storing its 2 state bits next to the equality node's
             * bits and its cached value in an int field of the entry.
             */
            private static final InlinedIntValueProfile INLINED_INCLUDE0_ARRAY_SIZE_PROFILE_ = InlinedIntValueProfile
                    .inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(InlinedIntValueProfile.class,
                            INCLUDE0_INCLUDE_NODE_INCLUDE0_STATE_0_UPDATER.subUpdater(19, 2),
                            InlineSupport.IntField.create(Include0Data.lookup_(), "include0_arraySizeProfile__field1_")));
            /**
             * Loop profile kept in a long and an int field of the entry rather than in state bits.
             */
            private static final InlinedLoopConditionProfile INLINED_INCLUDE0_LOOP_PROFILE_ = InlinedLoopConditionProfile
                    .inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(InlinedLoopConditionProfile.class,
                            InlineSupport.LongField.create(Include0Data.lookup_(), "include0_loopProfile__field0_"),
                            InlineSupport.IntField.create(Include0Data.lookup_(), "include0_loopProfile__field1_")));
            private static final KernelNodes.SameOrEqualNode INLINED_INCLUDE1_SAME_OR_EQUAL_NODE_ = KernelNodesFactory.SameOrEqualNodeGen
                    .inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(KernelNodes.SameOrEqualNode.class,
                            INCLUDE1_INCLUDE_NODE_INCLUDE1_STATE_0_UPDATER.subUpdater(0, 19),
                            INCLUDE1_INCLUDE_NODE_INCLUDE1_STATE_1_UPDATER.subUpdater(0, 14),
                            InlineSupport.ReferenceField.create(Include1Data.lookup_(), "include1_sameOrEqualNode__field2_", Node.class),
                            InlineSupport.ReferenceField.create(Include1Data.lookup_(), "include1_sameOrEqualNode__field3_", Node.class),
                            InlineSupport.ReferenceField.create(Include1Data.lookup_(), "include1_sameOrEqualNode__field4_", Node.class)));
            private static final InlinedIntValueProfile INLINED_INCLUDE1_ARRAY_SIZE_PROFILE_ = InlinedIntValueProfile
                    .inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(InlinedIntValueProfile.class,
                            INCLUDE1_INCLUDE_NODE_INCLUDE1_STATE_0_UPDATER.subUpdater(19, 2),
                            InlineSupport.IntField.create(Include1Data.lookup_(), "include1_arraySizeProfile__field1_")));
            private static final InlinedLoopConditionProfile INLINED_INCLUDE1_LOOP_PROFILE_ = InlinedLoopConditionProfile
                    .inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(InlinedLoopConditionProfile.class,
                            InlineSupport.LongField.create(Include1Data.lookup_(), "include1_loopProfile__field0_"),
                            InlineSupport.IntField.create(Include1Data.lookup_(), "include1_loopProfile__field1_")));

            /**
             * Both children are evaluated on every execute, in this order, before any
             * specialization check.
             */
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * Compilation-final, so compiled code treats the active bits as constants and is
             * invalidated before they change.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * Head of the cached entries, newest first, because each new entry points at the old
             * head. It is read directly here and through INCLUDE0_CACHE_UPDATER during
             * specialization.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Include0Data include0_cache;
            /**
             * Once set, execute sends every RubyArray receiver to this entry.
             */
            @Node.Child private Include1Data include1_cache;

            private IncludeNodeGen(RubyNode[] argumentNodes) {
                // A null or short array leaves the matching child null.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? (argumentNodes[1]) : null);
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // Read once, so both bit checks below see the same value even if another thread
                // specializes meanwhile.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // State 0 means nothing is specialized yet, and a non-array first value fits
                // neither entry; both cases drop to the slow path.
                if (state_0 != 0 &&
                        (argumentNodes0Value_ instanceof RubyArray)) {
                    RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                    if ((state_0 & 0b1) != 0) {
                        // Entries are tried in list order and the first whose library accepts the
                        // current store wins. @ExplodeLoop unrolls this walk, whose length is
                        // bounded by the limit checked in executeAndSpecialize.
                        for (Include0Data s0_ = include0_cache; s0_ != null; s0_ = s0_.next_) {
                            Object store__ = argumentNodes0Value__.getStore();
                            if (s0_.stores_.accepts(store__)) {
                                // The entry itself is passed so the shared inlined helpers find
                                // their fields in it.
                                Node node__ = s0_;
                                return ArrayNodes.IncludeNode.include(argumentNodes0Value__, argumentNodes1Value_, store__, s0_.stores_, INLINED_INCLUDE0_SAME_OR_EQUAL_NODE_, INLINED_INCLUDE0_ARRAY_SIZE_PROFILE_, INLINED_INCLUDE0_LOOP_PROFILE_, node__);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        Include1Data s1_ = include1_cache;
                        if (s1_ != null) {
                            // The uncached path runs behind a boundary method, so its per-call
                            // library lookup stays out of compiled code.
                            return include1Boundary(state_0, s1_,
                                            argumentNodes0Value__, argumentNodes1Value_);
                        }
                    }
                }
                // Reached when no active entry accepts the store or the receiver is not a
                // RubyArray; compiled code is discarded because state may change next.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Makes this node the current encapsulating node while the uncached library runs, and
             * restores the previous one in finally even when include throws.
             */
            @CompilerDirectives.TruffleBoundary
            private Object include1Boundary(int state_0, Include1Data s1_, RubyArray argumentNodes0Value__,
                            Object argumentNodes1Value_) {
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        Object store__ = argumentNodes0Value__.getStore();
                        // Fetched on every call instead of cached, so any store kind is handled at
                        // the cost of a lookup each time.
                        ArrayStoreLibrary stores__ = ARRAY_STORE_LIBRARY_.getUncached(store__);
                        Node node__ = s1_;
                        return ArrayNodes.IncludeNode.include(argumentNodes0Value__, argumentNodes1Value_, store__, stores__, INLINED_INCLUDE1_SAME_OR_EQUAL_NODE_, INLINED_INCLUDE1_ARRAY_SIZE_PROFILE_, INLINED_INCLUDE1_LOOP_PROFILE_, node__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * Slow path, run in the interpreter: it may add a cached entry or switch to the
             * uncached one, then computes the result with the same include call that execute uses.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                int oldState_0 = state_0;
                int oldCacheCount;
                // Chain length before any change, compared in the finally block to detect growth.
                oldCacheCount = countCaches();
                try {
                    // Only RubyArray receivers are supported; anything else raises
                    // UnsupportedSpecializationException carrying both child nodes and both
                    // values.
                    if (!(argumentNodes0Value instanceof RubyArray)) {
                        throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
                    }
                    RubyArray argumentNodes0Value_ = (RubyArray) argumentNodes0Value;
                    Node node__ = null;
                    Object store__ = null;
                    // Skipped once the uncached entry is active, so the chain never grows after
                    // the switch.
                    if ((state_0 & 0b10) == 0) {
                        // Loops only to retry after a failed compareAndSet; every other route
                        // returns or breaks.
                        while (true) {
                            int count0_ = 0;
                            Include0Data s0_ = INCLUDE0_CACHE_UPDATER.getVolatile(this);
                            Include0Data s0_original = s0_;
                            // Rescans the whole chain, because another thread may have added an
                            // entry that accepts this store since execute missed.
                            while (s0_ != null) {
                                store__ = argumentNodes0Value_.getStore();
                                if (s0_.stores_.accepts(store__)) {
                                    node__ = s0_;
                                    break;
                                }
                                count0_++;
                                s0_ = s0_.next_;
                            }
                            if (s0_ == null) {
                                // Adds an entry only while the chain is shorter than the limit.
                                // Example: with a limit of 3 and two entries that reject the
                                // store, count0_ is 2, so a third entry goes in at the head; with
                                // three rejecting entries count0_ is 3 and control falls to the
                                // uncached path.
                                if (count0_ < (ArrayGuards.storageStrategyLimit())) {
                                    s0_ = insert(new Include0Data(s0_original));
                                    store__ = argumentNodes0Value_.getStore();
                                    // A library created for this store and adopted as a child of
                                    // the new entry, so later calls with such a store match it.
                                    ArrayStoreLibrary stores__ = s0_.insert((ARRAY_STORE_LIBRARY_.create(store__)));
                                    // The cached library must not be null; a null here fails at
                                    // once with a NullPointerException.
                                    Objects.requireNonNull(stores__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.stores_ = stores__;
                                    node__ = s0_;
                                    // Publishes the new head only if no other thread changed it
                                    // since it was read; otherwise the built entry is dropped and
                                    // the scan restarts from the new head.
                                    if (!INCLUDE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        // Retry
                                        continue;
                                    }
                                    // Bit 0b1 is written after a successful publish, so the fast
                                    // path walks the chain from the next execute on.
                                    state_0 = state_0 | 0b1;
                                    state_0_ = state_0;
                                }
                            }
                            // s0_ is null here only when the limit was reached without a match.
                            if (s0_ != null) {
                                return ArrayNodes.IncludeNode.include(argumentNodes0Value_, argumentNodes1Value, store__, s0_.stores_, INLINED_INCLUDE0_SAME_OR_EQUAL_NODE_, INLINED_INCLUDE0_ARRAY_SIZE_PROFILE_, INLINED_INCLUDE0_LOOP_PROFILE_, node__);
                            }
                            break;
                        }
                    }
                    Node node__1 = null;
                    Object store__1 = null;
                    ArrayStoreLibrary stores__ = null;
                    // Sets the encapsulating node around the uncached library use, as
                    // include1Boundary does.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        {
                            // The uncached entry is created fresh here; it holds only the inlined
                            // helpers' state, no library.
                            Include1Data s1_ = insert(new Include1Data());
                            store__1 = argumentNodes0Value_.getStore();
                            stores__ = ARRAY_STORE_LIBRARY_.getUncached(store__1);
                            node__1 = s1_;
                            // Orders the writes that set up s1_ before the write that publishes
                            // it, so a thread reading include1_cache sees a complete entry.
                            VarHandle.storeStoreFence();
                            include1_cache = s1_;
                            // Dropping the chain and clearing bit 0b1 leaves the uncached entry as
                            // the only active one. Example: state 0b1 becomes 0b0 and then 0b10.
                            include0_cache = null;
                            state_0 = state_0 & 0xfffffffe;
                            state_0 = state_0 | 0b10;
                            state_0_ = state_0;
                            return ArrayNodes.IncludeNode.include(argumentNodes0Value_, argumentNodes1Value, store__1, stores__, INLINED_INCLUDE1_SAME_OR_EQUAL_NODE_, INLINED_INCLUDE1_ARRAY_SIZE_PROFILE_, INLINED_INCLUDE1_LOOP_PROFILE_, node__1);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                } finally {
                    // A node specializing for the first time, from state 0, is not reported as
                    // polymorphic.
                    if (oldState_0 != 0) {
                        this.checkForPolymorphicSpecialize(oldState_0, oldCacheCount);
                    }
                }
            }

            /**
             * Reports polymorphism when the active bits changed or the chain grew. Example: state
             * 0b1 with one entry that gains a second reports through the count; 0b1 turning into
             * 0b10 reports through the bits.
             */
            private void checkForPolymorphicSpecialize(int oldState_0, int oldCacheCount) {
                int state_0 = state_0_;
                int newState_0 = state_0;
                if ((oldState_0 ^ newState_0) != 0 || oldCacheCount < countCaches()) {
                    this.reportPolymorphicSpecialize();
                }
            }

            /**
             * Counts only include0 entries; the switch to the uncached entry empties the chain, so
             * it is reported through the changed bits instead.
             */
            private int countCaches() {
                int cacheCount = 0;
                for (Include0Data s0_ = include0_cache; s0_ != null; s0_ = s0_.next_) {
                    cacheCount++;
                }
                return cacheCount;
            }

            @GeneratedBy(ArrayNodes.IncludeNode.class)
            @DenyReplace
            private static final class Include0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Bit fields sliced by the StateField updaters in IncludeNodeGen.
                 */
                @CompilerDirectives.CompilationFinal @com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField private int include0_state_0_;
                @CompilerDirectives.CompilationFinal @com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField private int include0_state_1_;
                /**
                 * Older entry; null ends the chain.
                 */
                @Node.Child Include0Data next_;
                /**
                 * Set right after construction, before the entry is published.
                 */
                @Node.Child ArrayStoreLibrary stores_;
                /**
                 * Three node slots reserved for the inlined equality node.
                 */
                @Node.Child @com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField private Node include0_sameOrEqualNode__field2_;
                @Node.Child @com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField private Node include0_sameOrEqualNode__field3_;
                @Node.Child @com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField private Node include0_sameOrEqualNode__field4_;

                @CompilerDirectives.CompilationFinal @com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField private int include0_arraySizeProfile__field1_;
                @CompilerDirectives.CompilationFinal @com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField private long include0_loopProfile__field0_;
                @CompilerDirectives.CompilationFinal @com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField private int include0_loopProfile__field1_;

                Include0Data(Include0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the outer class a lookup with access to these private fields, which the
                 * field updaters are built from.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

            @GeneratedBy(ArrayNodes.IncludeNode.class)
            @DenyReplace
            private static final class Include1Data extends Node implements DSLSupport.SpecializationDataNode {

                @CompilerDirectives.CompilationFinal @com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField private int include1_state_0_;
                @CompilerDirectives.CompilationFinal @com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField private int include1_state_1_;
                @Node.Child @com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField private Node include1_sameOrEqualNode__field2_;
                @Node.Child @com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField private Node include1_sameOrEqualNode__field3_;
                @Node.Child @com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField private Node include1_sameOrEqualNode__field4_;

                @CompilerDirectives.CompilationFinal @com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField private int include1_arraySizeProfile__field1_;
                @CompilerDirectives.CompilationFinal @com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField private long include1_loopProfile__field0_;
                @CompilerDirectives.CompilationFinal @com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField private int include1_loopProfile__field1_;

                Include1Data() {
                }

                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

        }

    }

    /**
     * Factory for the initializer node; same creation contract as IncludeNodeFactory, but with
     * four children.
     */
    @GeneratedBy(ArrayNodes.InitializeNode.class)
    public static final class InitializeNodeFactory implements com.oracle.truffle.api.dsl.NodeFactory<ArrayNodes.InitializeNode> {

        private static final InitializeNodeFactory INITIALIZE_NODE_FACTORY_INSTANCE = new InitializeNodeFactory();

        private InitializeNodeFactory() {
        }

        @Override
        public Class<ArrayNodes.InitializeNode> getNodeClass() {
            return ArrayNodes.InitializeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Four children, matching argumentNodes0_ through argumentNodes3_.
            return List.of(RubyNode.class,
                    RubyNode.class,
                    RubyNode.class,
                    RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public ArrayNodes.InitializeNode createNode(Object... arguments) {
            // As for inclusion, a null element is accepted and yields a node whose children are
            // all null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ArrayNodes.InitializeNode> getInstance() {
            return INITIALIZE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ArrayNodes.InitializeNode create(RubyNode[] argumentNodes) {
            return new InitializeNodeGen(argumentNodes);
        }

        /**
         * Specialized initializer node; its size-and-value entries form a newest-first chain whose
         * head is reached through INITIALIZE_WITH_SIZE_AND_VALUE0_CACHE_UPDATER.
         */
        @GeneratedBy(ArrayNodes.InitializeNode.class)
        public static final class InitializeNodeGen extends ArrayNodes.InitializeNode {

            /**
             * Updater over the node's own state_0_ bitset, sliced below for inlined helpers.
             */
            private static final com.oracle.truffle.api.dsl.InlineSupport.StateField STATE_0_UPDATER = com.oracle.truffle.api.dsl.InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final com.oracle.truffle.api.dsl.InlineSupport.StateField INITIALIZE_BLOCK_INITIALIZE_NODE_INITIALIZE_BLOCK_STATE_0_UPDATER = com.oracle.truffle.api.dsl.InlineSupport.StateField.create(InitializeBlockData.lookup_(), "initializeBlock_state_0_");
            static final com.oracle.truffle.api.dsl.InlineSupport.ReferenceField<InitializeWithSizeAndValue0Data> INITIALIZE_WITH_SIZE_AND_VALUE0_CACHE_UPDATER = com.oracle.truffle.api.dsl.InlineSupport.ReferenceField.create(MethodHandles.lookup(), "initializeWithSizeAndValue0_cache", InitializeWithSizeAndValue0Data.class);
            /**
             * One static IsSharedNode that keeps its state in bits 14-17 of state_0_ (start 14,
             * width 4) and in one Object field of this node; bits 0-13 are not given to it.
             */
            private static final IsSharedNode INLINED_IS_SHARED_NODE = IsSharedNodeGen.inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(IsSharedNode.class, STATE_0_UPDATER.subUpdater(14, 4), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isSharedNode_field1_", Object.class)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;
            @Node.Child private RubyNode argumentNodes3_;

            private InitializeNodeGen(RubyNode[] argumentNodes) {
                // Children past the array's length, or all of them when it is null, stay null.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? (argumentNodes[1]) : null);
                this.argumentNodes2_ = ((argumentNodes != null && 2 < argumentNodes.length) ? (argumentNodes[2]) : null);
                this.argumentNodes3_ = ((argumentNodes != null && 3 < argumentNodes.length) ? (argumentNodes[3]) : null);
            }

            /**
             * Cached entry for size-and-value initialization, linked through next_ and holding two
             * libraries plus two profiles.
             */
            @GeneratedBy(ArrayNodes.InitializeNode.class)
            @DenyReplace
            private static final class InitializeWithSizeAndValue0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child InitializeWithSizeAndValue0Data next_;
                @Node.Child ArrayStoreLibrary stores_;
                @Node.Child ArrayStoreLibrary allocatedStores_;

                /**
                 * Uninlined profiles stored as compilation-final references, unlike the inclusion
                 * node's profiles, which live in raw fields of their entry.
                 */
                @CompilerDirectives.CompilationFinal ConditionProfile needsFill_;
                @CompilerDirectives.CompilationFinal LoopConditionProfile loopProfile_;

                /**
                 * The new entry points at the old head, so the list stays ordered newest first.
                 */
                InitializeWithSizeAndValue0Data(InitializeWithSizeAndValue0Data next_) {
                    this.next_ = next_;
                }

            }

        }

    }

}
