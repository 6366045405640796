package com.oracle.graal.python.builtins.objects.dict;

import com.oracle.graal.python.builtins.objects.common.HashingStorage;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodes;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodesFactory;
import com.oracle.graal.python.builtins.objects.common.SequenceStorageNodes;
import com.oracle.graal.python.builtins.objects.dict.DictViewBuiltins.AndNode;
import com.oracle.graal.python.builtins.objects.dict.DictViewBuiltins.ContainedInNode;
import com.oracle.graal.python.builtins.objects.dict.DictViewBuiltins.ContainsNode;
import com.oracle.graal.python.builtins.objects.dict.DictViewBuiltins.DictViewRichcompareHelperNode;
import com.oracle.graal.python.builtins.objects.dict.DictViewBuiltins.EqNode;
import com.oracle.graal.python.builtins.objects.dict.DictViewBuiltins.GetCopiedStorageForBinopNode;
import com.oracle.graal.python.builtins.objects.dict.DictViewBuiltins.GetStorageForBinopNode;
import com.oracle.graal.python.builtins.objects.dict.DictViewBuiltins.GreaterEqualNode;
import com.oracle.graal.python.builtins.objects.dict.DictViewBuiltins.GreaterThanNode;
import com.oracle.graal.python.builtins.objects.dict.DictViewBuiltins.IsDisjointNode;
import com.oracle.graal.python.builtins.objects.dict.DictViewBuiltins.IterNode;
import com.oracle.graal.python.builtins.objects.dict.DictViewBuiltins.LenNode;
import com.oracle.graal.python.builtins.objects.dict.DictViewBuiltins.LessEqualNode;
import com.oracle.graal.python.builtins.objects.dict.DictViewBuiltins.LessThanNode;
import com.oracle.graal.python.builtins.objects.dict.DictViewBuiltins.MappingNode;
import com.oracle.graal.python.builtins.objects.dict.DictViewBuiltins.NeNode;
import com.oracle.graal.python.builtins.objects.dict.DictViewBuiltins.OrNode;
import com.oracle.graal.python.builtins.objects.dict.DictViewBuiltins.ReversedNode;
import com.oracle.graal.python.builtins.objects.dict.DictViewBuiltins.SubNode;
import com.oracle.graal.python.builtins.objects.dict.DictViewBuiltins.XorNode;
import com.oracle.graal.python.builtins.objects.dict.PDictView.PDictItemsView;
import com.oracle.graal.python.builtins.objects.dict.PDictView.PDictKeysView;
import com.oracle.graal.python.builtins.objects.set.PBaseSet;
import com.oracle.graal.python.builtins.objects.set.SetNodes.ConstructSetNode;
import com.oracle.graal.python.builtins.objects.tuple.PTuple;
import com.oracle.graal.python.lib.PyObjectGetIter;
import com.oracle.graal.python.lib.PyObjectGetIterNodeGen;
import com.oracle.graal.python.lib.PyObjectRichCompareBool;
import com.oracle.graal.python.lib.PyObjectRichCompareBoolFactory;
import com.oracle.graal.python.lib.PyObjectSizeNode;
import com.oracle.graal.python.lib.PyObjectSizeNodeGen;
import com.oracle.graal.python.nodes.PGuards;
import com.oracle.graal.python.nodes.function.PythonBuiltinBaseNode;
import com.oracle.graal.python.nodes.object.BuiltinClassProfiles;
import com.oracle.graal.python.nodes.object.BuiltinClassProfilesFactory;
import com.oracle.graal.python.runtime.object.PythonObjectFactory;
import com.oracle.graal.python.util.ComparisonOp;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.api.profiles.InlinedLoopConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

/**
 * Holds one factory class per dict view builtin, plus the ContainedInNode implementation and three
 * inlinable helpers that only other nodes in this file create.
 */
@GeneratedBy(DictViewBuiltins.class)
public final class DictViewBuiltinsFactory {

    /**
     * Returns the 16 singleton factories in a fixed order, from mapping through GreaterThan.
     * ContainedInNodeGen, the rich-compare helper and the two storage getters are absent from the
     * list because other nodes create or inline them rather than register them as builtins.
     */
    public static List<NodeFactory<? extends PythonBuiltinBaseNode>> getFactories() {
        return List.of(new NodeFactory[]{MappingNodeFactory.getInstance(), LenNodeFactory.getInstance(),
                IterNodeFactory.getInstance(), ReversedNodeFactory.getInstance(), ContainsNodeFactory.getInstance(),
                IsDisjointNodeFactory.getInstance(), EqNodeFactory.getInstance(), NeNodeFactory.getInstance(),
                SubNodeFactory.getInstance(), AndNodeFactory.getInstance(), OrNodeFactory.getInstance(),
                XorNodeFactory.getInstance(), LessEqualNodeFactory.getInstance(), GreaterEqualNodeFactory.getInstance(),
                LessThanNodeFactory.getInstance(), GreaterThanNodeFactory.getInstance()});
    }

    /**
     * Package-private factory for the mapping builtin; unlike the len factory it offers no
     * uncached instance, so every user needs an adopted node.
     */
    @GeneratedBy(DictViewBuiltins.MappingNode.class)
    static final class MappingNodeFactory implements NodeFactory<DictViewBuiltins.MappingNode> {

        /**
         * Single specialization for any PDictView receiver: bit 0 of state_0_ records that it was
         * taken and that factory_ was inserted.
         */
        @com.oracle.truffle.api.dsl.GeneratedBy(MappingNode.class)
        static final class MappingNodeGen extends MappingNode {

            /**
             * Only bit 0 is ever set here; zero means no call has yet specialized this node.
             */
            @CompilationFinal private int state_0_;

            /**
             * Object factory passed to mapping; stays null until the first PDictView argument
             * arrives, so execute checks it before use.
             */
            @Child private PythonObjectFactory factory_;

            private MappingNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frameValue, Object firstValue) {
                // Reading the field once into a local keeps the bit test and the later branches
                // consistent even if another thread specializes at the same time.
                int state_0 = state_0_;
                if (state_0 != 0) {
                    if (firstValue instanceof PDictView) {
                        PDictView first_ = (PDictView) firstValue;
                        PythonObjectFactory factory__ = factory_;
                        // Both the state bit and a non-null factory_ are required; a thread that
                        // sees the bit before the factory falls through to the slow path instead
                        // of passing null.
                        if (factory__ != null) {
                            return mapping(first_, factory__);
                        }
                    }
                }
                // Any miss, whether the first call, a non-view argument or a factory not yet
                // visible, invalidates compiled code so the specialization runs in the
                // interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(firstValue);
            }

            /**
             * Re-checks the argument type and caches a factory; a receiver that is not a PDictView
             * matches no specialization and leaves the state untouched before the exception is
             * thrown.
             */
            private Object executeAndSpecialize(Object firstValue) {
                int state_0 = state_0_;
                if (firstValue instanceof PDictView) {
                    PDictView first_ = (PDictView) firstValue;
                    // insert adopts the new child so it gets this node as parent before it is
                    // stored in the field.
                    PythonObjectFactory factory__ = super.insert((PythonObjectFactory.create()));
                    // The cache initializer is declared to never yield null, and null is reserved
                    // to mean "not cached yet", so a null here fails fast.
                    Objects.requireNonNull(factory__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Orders the writes that built the factory before its publication in factory_,
                    // so a thread that reads a non-null field sees a fully built child.
                    VarHandle.storeStoreFence();
                    factory_ = factory__;
                    // The bit is set only after factory_ has been stored; execute also tests
                    // factory_ for null, so either order seen by another thread stays correct.
                    state_0 = state_0 | 0b1;
                    state_0_ = state_0;
                    return mapping(first_, factory__);
                }
                throw new UnsupportedSpecializationException(this, null, firstValue);
            }

        }
        /**
         * One shared factory object; it holds no per-node state, so all callers reuse it.
         */
        private static final MappingNodeFactory MAPPING_NODE_FACTORY_INSTANCE = new MappingNodeFactory();

        static NodeFactory<DictViewBuiltins.MappingNode> getInstance() {
            return MAPPING_NODE_FACTORY_INSTANCE;
        }

        /**
         * The builtin takes no constructor constants; an empty array builds a fresh node and any
         * other length is rejected.
         */
        @Override
        public DictViewBuiltins.MappingNode createNode(Object... constants) {
            if (constants.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<DictViewBuiltins.MappingNode> getNodeClass() {
            return DictViewBuiltins.MappingNode.class;
        }

        /**
         * Exactly one constructor signature, the empty one, matching the only form createNode
         * accepts.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of());
        }

        /**
         * One entry per executed argument: the mapping builtin executes only the view itself.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    Node.class);
        }

        /**
         * Every call yields a new node with state 0, so each call site specializes independently.
         */
        @NeverDefault
        public static DictViewBuiltins.MappingNode create() {
            return new MappingNodeGen();
        }

    }

    /**
     * Public factory for len; besides fresh nodes it hands out one shared uncached node for
     * callers that run without an adopted tree.
     */
    @GeneratedBy(DictViewBuiltins.LenNode.class)
    public static final class LenNodeFactory implements NodeFactory<DictViewBuiltins.LenNode> {

        /**
         * Bit 0 of state_0_ marks the PDictView specialization; bits 1-5 belong to the inlined
         * HashingStorageLen helper, so the node needs no separate child for it.
         */
        @com.oracle.truffle.api.dsl.GeneratedBy(LenNode.class)
        public static final class LenNodeGen extends LenNode {

            /**
             * Handle on state_0_ from which the helper's bit range is cut; fields reached this way
             * are also marked UnsafeAccessedField.
             */
            private static final InlineSupport.StateField STATE_0_LenNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Inlines HashingStorageLen into this node: subUpdater(1, 5) gives it 5 bits starting
             * at bit 1, leaving bit 0 for the node's own flag, and the two ReferenceFields give it
             * the child slots below.
             */
            private static final HashingStorageNodes.HashingStorageLen INLINED_LEN_ = HashingStorageNodesFactory.HashingStorageLenNodeGen.inline(InlineSupport.InlineTarget.create(
                            HashingStorageNodes.HashingStorageLen.class,
                            STATE_0_LenNode_UPDATER.subUpdater(1, 5),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "len__field1_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "len__field2_", Node.class)));
            /**
             * One uncached instance serves every caller that asks the factory for it.
             */
            private static final LenNodeGen.Uncached UNCACHED = new LenNodeGen.Uncached();

            /**
             * Read directly in execute and through STATE_0_LenNode_UPDATER by the helper; both
             * views must agree on the bit layout described above.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;

            /**
             * Child slots owned by the inlined length helper; this class never reads or writes
             * them by name.
             */
            @Child @UnsafeAccessedField private Node len__field1_;

            @Child @UnsafeAccessedField private Node len__field2_;

            private LenNodeGen() {
            }

            /**
             * Returns the length as a primitive int; passing this as the inlining target makes
             * INLINED_LEN_ use this node's state bits and child fields.
             */
            @Override
            public int executeInt(VirtualFrame frame, Object firstValue) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0) {
                    if (firstValue instanceof PDictView) {
                        PDictView first_ = (PDictView) firstValue;
                        Node inliningTarget__ = this;
                        return len(first_, inliningTarget__, INLINED_LEN_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(firstValue);
            }

            /**
             * No cache is needed for this specialization, so specializing only sets bit 0; any
             * receiver that is not a PDictView is rejected.
             */
            private int executeAndSpecialize(Object firstValue) {
                int state_0 = state_0_;
                Node inliningTarget__ = null;
                if (firstValue instanceof PDictView) {
                    PDictView first_ = (PDictView) firstValue;
                    inliningTarget__ = this;
                    state_0 = state_0 | 0b1;
                    state_0_ = state_0;
                    return len(first_, inliningTarget__, INLINED_LEN_);
                }
                throw new UnsupportedSpecializationException(this, null, firstValue);
            }

            /**
             * Kept behind a TruffleBoundary so building the exception never becomes part of
             * compiled code for the uncached path.
             */
            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException1(Node thisNode, Object firstValue) {
                return new UnsupportedSpecializationException(thisNode, null, firstValue);
            }

            /**
             * DenyReplace and UnadoptableNode keep this shared instance from being rewritten or
             * given a parent, since one object serves all callers.
             */
            @GeneratedBy(LenNode.class)
            @DenyReplace
            private static final class Uncached extends LenNode implements UnadoptableNode {

                @Override
                public int executeInt(VirtualFrame frame, Object firstValue) {
                    // The uncached node never specializes, so it always runs in the interpreter.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    if (firstValue instanceof PDictView) {
                        PDictView first_ = (PDictView) firstValue;
                        // Uses the uncached HashingStorageLen rather than the inlined one, because
                        // this shared node has no per-site state fields to lend it.
                        return len(first_, this, HashingStorageNodesFactory.HashingStorageLenNodeGen.getUncached());
                    }
                    throw newUnsupportedSpecializationException1(this, firstValue);
                }

            }
        }
        private static final LenNodeFactory LEN_NODE_FACTORY_INSTANCE = new LenNodeFactory();

        /**
         * Callers use this singleton to create nodes or get the uncached instance.
         */
        public static NodeFactory<DictViewBuiltins.LenNode> getInstance() {
            return LEN_NODE_FACTORY_INSTANCE;
        }

        @Override
        public DictViewBuiltins.LenNode createNode(Object... constants) {
            if (constants.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Returns the same object as the static getUncached, so both routes give one instance.
         */
        @Override
        public DictViewBuiltins.LenNode getUncachedInstance() {
            return LenNodeGen.UNCACHED;
        }

        @Override
        public Class<DictViewBuiltins.LenNode> getNodeClass() {
            return DictViewBuiltins.LenNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of());
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    Node.class);
        }

        /**
         * Each call gives a new cached node that starts unspecialized.
         */
        @NeverDefault
        public static DictViewBuiltins.LenNode create() {
            return new LenNodeGen();
        }

        /**
         * Shared instance; because it is unadoptable it can be used from any context without
         * inserting it into a tree.
         */
        @NeverDefault
        public static DictViewBuiltins.LenNode getUncached() {
            return LenNodeGen.UNCACHED;
        }

    }

    /**
     * Factory for iteration over keys and items views; there is no uncached variant.
     */
    @GeneratedBy(DictViewBuiltins.IterNode.class)
    public static final class IterNodeFactory implements NodeFactory<DictViewBuiltins.IterNode> {

        /**
         * Bit 0 marks the keys-view specialization and bit 1 the items-view one; the inlined
         * length helper uses bits 2-6 and the iterator helper bits 7-11, twelve bits in all. After
         * a keys view and then an items view have been iterated, state_0_ & 0b11 equals 0b11.
         */
        @com.oracle.truffle.api.dsl.GeneratedBy(IterNode.class)
        public static final class IterNodeGen extends IterNode {

            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The length helper gets 5 bits at offset 2, just past the two specialization bits;
             * both specializations share it.
             */
            private static final HashingStorageNodes.HashingStorageLen INLINED_LEN = HashingStorageNodesFactory.HashingStorageLenNodeGen.inline(InlineSupport.InlineTarget.create(
                            HashingStorageNodes.HashingStorageLen.class,
                            STATE_0_UPDATER.subUpdater(2, 5),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "len_field1_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "len_field2_", Node.class)));
            /**
             * The storage iterator helper starts at bit 7, directly after the length helper's bits
             * 2-6, so the ranges never overlap.
             */
            private static final HashingStorageNodes.HashingStorageGetIterator INLINED_GETIT = HashingStorageNodesFactory.HashingStorageGetIteratorNodeGen.inline(InlineSupport.InlineTarget.create(
                            HashingStorageNodes.HashingStorageGetIterator.class,
                            STATE_0_UPDATER.subUpdater(7, 5),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getit_field1_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getit_field2_", Node.class)));

            /**
             * Holds the two specialization bits and both inlined helpers' state.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;

            @Child @UnsafeAccessedField private Node len_field1_;

            @Child @UnsafeAccessedField private Node len_field2_;

            @Child @UnsafeAccessedField private Node getit_field1_;

            @Child @UnsafeAccessedField private Node getit_field2_;

            /**
             * One factory child shared by both specializations; whichever is taken first creates
             * it and the other reuses it.
             */
            @Child private PythonObjectFactory factory;

            private IterNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frame, Object firstValue) {
                int state_0 = state_0_;
                // When neither specialization bit is set the type tests are skipped entirely.
                if ((state_0 & 0b11) != 0) {
                    if ((state_0 & 0b1) != 0) {
                        if (firstValue instanceof PDictKeysView) {
                            PDictKeysView first_ = (PDictKeysView) firstValue;
                            PythonObjectFactory factory_ = factory;
                            // A set bit alone is not enough: the shared factory must also be
                            // visible, or the call goes to the slow path.
                            if (factory_ != null) {
                                Node inliningTarget__ = this;
                                return getKeysViewIter(first_, inliningTarget__, INLINED_LEN, INLINED_GETIT, factory_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        if (firstValue instanceof PDictItemsView) {
                            PDictItemsView first_1 = (PDictItemsView) firstValue;
                            PythonObjectFactory factory_1 = factory;
                            if (factory_1 != null) {
                                Node inliningTarget__1 = this;
                                return getItemsViewIter(first_1, inliningTarget__1, INLINED_LEN, INLINED_GETIT, factory_1);
                            }
                        }
                    }
                }
                // A view of another kind, or any non-view, reaches specialization, where it may
                // end in UnsupportedSpecializationException.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(firstValue);
            }

            /**
             * Keys views are tested before items views; a value of neither type matches nothing
             * and is rejected at the end.
             */
            private Object executeAndSpecialize(Object firstValue) {
                int state_0 = state_0_;
                Node inliningTarget__ = null;
                if (firstValue instanceof PDictKeysView) {
                    PDictKeysView first_ = (PDictKeysView) firstValue;
                    inliningTarget__ = this;
                    PythonObjectFactory factory_ = factory;
                    // Reuses the shared factory if another specialization already created it;
                    // otherwise builds and adopts one.
                    if (factory_ == null) {
                        factory_ = super.insert((PythonObjectFactory.create()));
                        if (factory_ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers " +
                                            "because the default value is reserved for the uninitialized state.");
                        }
                        // Re-checks the field so that a factory stored in the meantime is kept and
                        // the new one is not published over it.
                        if (this.factory == null) {
                            VarHandle.storeStoreFence();
                            this.factory = factory_;
                        }
                    }
                    // Marks the keys-view specialization only after the shared factory is in
                    // place.
                    state_0 = state_0 | 0b1;
                    state_0_ = state_0;
                    return getKeysViewIter(first_, inliningTarget__, INLINED_LEN, INLINED_GETIT, factory_);
                }
                Node inliningTarget__1 = null;
                if (firstValue instanceof PDictItemsView) {
                    PDictItemsView first_1 = (PDictItemsView) firstValue;
                    inliningTarget__1 = this;
                    PythonObjectFactory factory_1 = factory;
                    // Same shared-cache step as the keys branch: create only if still absent.
                    if (factory_1 == null) {
                        factory_1 = super.insert((PythonObjectFactory.create()));
                        if (factory_1 == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers " +
                                            "because the default value is reserved for the uninitialized state.");
                        }
                        if (this.factory == null) {
                            VarHandle.storeStoreFence();
                            this.factory = factory_1;
                        }
                    }
                    // Sets bit 1; bit 0 stays as it was, so both kinds can be active at once.
                    state_0 = state_0 | 0b10;
                    state_0_ = state_0;
                    return getItemsViewIter(first_1, inliningTarget__1, INLINED_LEN, INLINED_GETIT, factory_1);
                }
                throw new UnsupportedSpecializationException(this, null, firstValue);
            }

        }
        private static final IterNodeFactory ITER_NODE_FACTORY_INSTANCE = new IterNodeFactory();

        public static NodeFactory<DictViewBuiltins.IterNode> getInstance() {
            return ITER_NODE_FACTORY_INSTANCE;
        }

        @Override
        public DictViewBuiltins.IterNode createNode(Object... constants) {
            if (constants.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<DictViewBuiltins.IterNode> getNodeClass() {
            return DictViewBuiltins.IterNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of());
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    Node.class);
        }

        @NeverDefault
        public static DictViewBuiltins.IterNode create() {
            return new IterNodeGen();
        }

    }

    /**
     * Factory for reversed() over keys and items views; it mirrors the iter factory with reverse
     * iterators.
     */
    @GeneratedBy(DictViewBuiltins.ReversedNode.class)
    public static final class ReversedNodeFactory implements NodeFactory<DictViewBuiltins.ReversedNode> {

        /**
         * Bit 0: keys views; bit 1: items views; bits 2-6: inlined length helper; bits 7-11:
         * inlined reverse iterator helper. The factory child is shared by both specializations.
         */
        @com.oracle.truffle.api.dsl.GeneratedBy(ReversedNode.class)
        public static final class ReversedNodeGen extends ReversedNode {

            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Length helper placed right after the two specialization bits, 5 bits wide.
             */
            private static final HashingStorageNodes.HashingStorageLen INLINED_LEN_NODE = HashingStorageNodesFactory.HashingStorageLenNodeGen.inline(InlineSupport.InlineTarget.create(
                            HashingStorageNodes.HashingStorageLen.class,
                            STATE_0_UPDATER.subUpdater(2, 5),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "lenNode_field1_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "lenNode_field2_", Node.class)));
            /**
             * Reverse iterator helper uses bits 7-11 and its own two child slots.
             */
            private static final HashingStorageNodes.HashingStorageGetReverseIterator INLINED_GET_REVERSE_ITERATOR = HashingStorageNodesFactory.HashingStorageGetReverseIteratorNodeGen.inline(
                            InlineSupport.InlineTarget.create(
                                            HashingStorageNodes.HashingStorageGetReverseIterator.class,
                                            STATE_0_UPDATER.subUpdater(7, 5),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getReverseIterator_field1_", Node.class),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getReverseIterator_field2_", Node.class)));

            @CompilationFinal @UnsafeAccessedField private int state_0_;

            @Child @UnsafeAccessedField private Node lenNode_field1_;

            @Child @UnsafeAccessedField private Node lenNode_field2_;

            @Child @UnsafeAccessedField private Node getReverseIterator_field1_;

            @Child @UnsafeAccessedField private Node getReverseIterator_field2_;

            /**
             * Created once by whichever specialization runs first, then reused by the other.
             */
            @Child private PythonObjectFactory factory;

            private ReversedNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frame, Object firstValue) {
                int state_0 = state_0_;
                // Skips both type tests until at least one specialization is active.
                if ((state_0 & 0b11) != 0) {
                    if ((state_0 & 0b1) != 0) {
                        if (firstValue instanceof PDictKeysView) {
                            PDictKeysView first_ = (PDictKeysView) firstValue;
                            PythonObjectFactory factory_ = factory;
                            // The factory must be visible besides the bit; otherwise the slow path
                            // runs and inserts it.
                            if (factory_ != null) {
                                Node inliningTarget__ = this;
                                return getReversedKeysViewIter(first_, inliningTarget__, INLINED_LEN_NODE, INLINED_GET_REVERSE_ITERATOR, factory_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        if (firstValue instanceof PDictItemsView) {
                            PDictItemsView first_1 = (PDictItemsView) firstValue;
                            PythonObjectFactory factory_1 = factory;
                            if (factory_1 != null) {
                                Node inliningTarget__1 = this;
                                return getReversedItemsViewIter(first_1, inliningTarget__1, INLINED_LEN_NODE, INLINED_GET_REVERSE_ITERATOR, factory_1);
                            }
                        }
                    }
                }
                // Misses include a view kind not yet specialized and any value that is neither a
                // keys nor an items view.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(firstValue);
            }

            /**
             * Same order as the iter node: keys first, then items, then the exception.
             */
            private Object executeAndSpecialize(Object firstValue) {
                int state_0 = state_0_;
                Node inliningTarget__ = null;
                if (firstValue instanceof PDictKeysView) {
                    PDictKeysView first_ = (PDictKeysView) firstValue;
                    inliningTarget__ = this;
                    PythonObjectFactory factory_ = factory;
                    // Shared cache: create the factory only when no specialization has stored one
                    // yet.
                    if (factory_ == null) {
                        factory_ = super.insert((PythonObjectFactory.create()));
                        if (factory_ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers " +
                                            "because the default value is reserved for the uninitialized state.");
                        }
                        // Keeps an existing factory if one was stored between the first read and
                        // now.
                        if (this.factory == null) {
                            VarHandle.storeStoreFence();
                            this.factory = factory_;
                        }
                    }
                    state_0 = state_0 | 0b1;
                    state_0_ = state_0;
                    return getReversedKeysViewIter(first_, inliningTarget__, INLINED_LEN_NODE, INLINED_GET_REVERSE_ITERATOR, factory_);
                }
                Node inliningTarget__1 = null;
                if (firstValue instanceof PDictItemsView) {
                    PDictItemsView first_1 = (PDictItemsView) firstValue;
                    inliningTarget__1 = this;
                    PythonObjectFactory factory_1 = factory;
                    // Items branch follows the same create-or-reuse step for the shared factory.
                    if (factory_1 == null) {
                        factory_1 = super.insert((PythonObjectFactory.create()));
                        if (factory_1 == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers " +
                                            "because the default value is reserved for the uninitialized state.");
                        }
                        if (this.factory == null) {
                            VarHandle.storeStoreFence();
                            this.factory = factory_1;
                        }
                    }
                    state_0 = state_0 | 0b10;
                    state_0_ = state_0;
                    return getReversedItemsViewIter(first_1, inliningTarget__1, INLINED_LEN_NODE, INLINED_GET_REVERSE_ITERATOR, factory_1);
                }
                throw new UnsupportedSpecializationException(this, null, firstValue);
            }

        }
        private static final ReversedNodeFactory REVERSED_NODE_FACTORY_INSTANCE = new ReversedNodeFactory();

        public static NodeFactory<DictViewBuiltins.ReversedNode> getInstance() {
            return REVERSED_NODE_FACTORY_INSTANCE;
        }

        @Override
        public DictViewBuiltins.ReversedNode createNode(Object... constants) {
            if (constants.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<DictViewBuiltins.ReversedNode> getNodeClass() {
            return DictViewBuiltins.ReversedNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of());
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    Node.class);
        }

        @NeverDefault
        public static DictViewBuiltins.ReversedNode create() {
            return new ReversedNodeGen();
        }

    }

    /**
     * Factory for the `in` operator on dict views.
     */
    @GeneratedBy(DictViewBuiltins.ContainsNode.class)
    public static final class ContainsNodeFactory implements NodeFactory<DictViewBuiltins.ContainsNode> {

        /**
         * state_0_ holds four specialization bits: bit 0 empty view, bit 1 keys view, bit 2 items
         * view with a tuple key, bit 3 fallback. state_1_ bits 0-4 hold the length helper used by
         * the emptiness guard. The getItem and equality helpers live in the Contains0Data and
         * Contains1Data nodes, so their fields exist only after that specialization is taken.
         */
        @com.oracle.truffle.api.dsl.GeneratedBy(ContainsNode.class)
        public static final class ContainsNodeGen extends ContainsNode {

            /**
             * Handle on state_1_, which serves only the emptiness guard's length helper.
             */
            private static final InlineSupport.StateField STATE_1_ContainsNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            /**
             * State handle inside Contains0Data; it uses that class's lookup because the field is
             * private there.
             */
            private static final InlineSupport.StateField CONTAINS0_CONTAINS_NODE_CONTAINS0_STATE_0_UPDATER = InlineSupport.StateField.create(Contains0Data.lookup_(), "contains0_state_0_");
            /**
             * State handle inside Contains1Data, which is shared by three inlined helpers through
             * subUpdater ranges.
             */
            private static final InlineSupport.StateField CONTAINS1_CONTAINS_NODE_CONTAINS1_STATE_0_UPDATER = InlineSupport.StateField.create(Contains1Data.lookup_(), "contains1_state_0_");
            /**
             * Length helper for the empty-view guard, using bits 0-4 of state_1_ on this node.
             */
            private static final HashingStorageNodes.HashingStorageLen INLINED_CONTAINS_EMPTY_LEN_ = HashingStorageNodesFactory.HashingStorageLenNodeGen.inline(InlineSupport.InlineTarget.create(
                            HashingStorageNodes.HashingStorageLen.class,
                            STATE_1_ContainsNode_UPDATER.subUpdater(0, 5),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "containsEmpty_len__field1_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "containsEmpty_len__field2_", Node.class)));
            /**
             * getItem helper for keys views; it uses bits 0-3 of Contains0Data's state and its
             * four child slots.
             */
            private static final HashingStorageNodes.HashingStorageGetItem INLINED_CONTAINS0_GET_ITEM_ = HashingStorageNodesFactory.HashingStorageGetItemNodeGen.inline(InlineSupport.InlineTarget.create(
                            HashingStorageNodes.HashingStorageGetItem.class,
                            CONTAINS0_CONTAINS_NODE_CONTAINS0_STATE_0_UPDATER.subUpdater(0, 4),
                            InlineSupport.ReferenceField.create(Contains0Data.lookup_(), "contains0_getItem__field1_", Node.class),
                            InlineSupport.ReferenceField.create(Contains0Data.lookup_(), "contains0_getItem__field2_", Node.class),
                            InlineSupport.ReferenceField.create(Contains0Data.lookup_(), "contains0_getItem__field3_", Node.class),
                            InlineSupport.ReferenceField.create(Contains0Data.lookup_(), "contains0_getItem__field4_", Node.class)));
            /**
             * getItem helper for items views, bits 0-3 of Contains1Data's state.
             */
            private static final HashingStorageNodes.HashingStorageGetItem INLINED_CONTAINS1_GET_ITEM_ = HashingStorageNodesFactory.HashingStorageGetItemNodeGen.inline(InlineSupport.InlineTarget.create(
                            HashingStorageNodes.HashingStorageGetItem.class,
                            CONTAINS1_CONTAINS_NODE_CONTAINS1_STATE_0_UPDATER.subUpdater(0, 4),
                            InlineSupport.ReferenceField.create(Contains1Data.lookup_(), "contains1_getItem__field1_", Node.class),
                            InlineSupport.ReferenceField.create(Contains1Data.lookup_(), "contains1_getItem__field2_", Node.class),
                            InlineSupport.ReferenceField.create(Contains1Data.lookup_(), "contains1_getItem__field3_", Node.class),
                            InlineSupport.ReferenceField.create(Contains1Data.lookup_(), "contains1_getItem__field4_", Node.class)));
            /**
             * Equality helper for items views; it occupies 25 bits from offset 4, that is bits
             * 4-28.
             */
            private static final PyObjectRichCompareBool.EqNode INLINED_CONTAINS1_EQ_NODE_ = PyObjectRichCompareBoolFactory.EqNodeGen.inline(InlineSupport.InlineTarget.create(
                            PyObjectRichCompareBool.EqNode.class,
                            CONTAINS1_CONTAINS_NODE_CONTAINS1_STATE_0_UPDATER.subUpdater(4, 25),
                            InlineSupport.ReferenceField.create(Contains1Data.lookup_(), "contains1_eqNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(Contains1Data.lookup_(), "contains1_eqNode__field2_", Node.class)));
            /**
             * Condition profile at bits 29-30, so Contains1Data's state word uses bits 0-30.
             */
            private static final InlinedConditionProfile INLINED_CONTAINS1_TUPLE_LEN_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class,
                            CONTAINS1_CONTAINS_NODE_CONTAINS1_STATE_0_UPDATER.subUpdater(29, 2)));

            /**
             * Only the four specialization bits; helper state lives in state_1_ or the data nodes.
             */
            @CompilationFinal private int state_0_;
            @CompilationFinal @UnsafeAccessedField private int state_1_;

            @Child @UnsafeAccessedField private Node containsEmpty_len__field1_;

            @Child @UnsafeAccessedField private Node containsEmpty_len__field2_;

            /**
             * Null until a keys view first takes the keys specialization; it is published only
             * after it is adopted.
             */
            @Child private Contains0Data contains0_cache;

            /**
             * Null until an items view with a tuple key arrives; its getTupleItemNode_ is filled
             * before publication.
             */
            @Child private Contains1Data contains1_cache;

            private ContainsNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frame, Object firstValue, Object secondValue) {
                int state_0 = state_0_;
                if (state_0 != 0) {
                    if ((state_0 & 0b11) != 0) {
                        if ((state_0 & 0b1) != 0) {
                            if (firstValue instanceof PDictView) {
                                PDictView first_ = (PDictView) firstValue;
                                Node inliningTarget__ = this;
                                // The guard runs on every call: an empty keys view uses
                                // containsEmpty, but once its dict gains a key the length is 1,
                                // the test fails and the call falls through to the keys
                                // specialization or to specializing.
                                if (INLINED_CONTAINS_EMPTY_LEN_.execute(inliningTarget__, first_.getWrappedStorage()) == 0) {
                                    return containsEmpty(first_, secondValue, inliningTarget__, INLINED_CONTAINS_EMPTY_LEN_);
                                }
                            }
                        }
                        if ((state_0 & 0b10) != 0) {
                            if (firstValue instanceof PDictKeysView) {
                                PDictKeysView first_1 = (PDictKeysView) firstValue;
                                Contains0Data s1_ = contains0_cache;
                                if (s1_ != null) {
                                    // The data node is the inlining target, because the getItem
                                    // helper's fields are in s1_, not in this node.
                                    Node inliningTarget__1 = s1_;
                                    return contains(frame, first_1, secondValue, inliningTarget__1, INLINED_CONTAINS0_GET_ITEM_);
                                }
                            }
                        }
                    }
                    if ((state_0 & 0b100) != 0) {
                        // The items specialization needs a tuple on the right; an items view with
                        // any other key type goes to the fallback check or to specializing.
                        if (firstValue instanceof PDictItemsView && secondValue instanceof PTuple) {
                            PDictItemsView first_2 = (PDictItemsView) firstValue;
                            PTuple second_ = (PTuple) secondValue;
                            Contains1Data s2_ = contains1_cache;
                            if (s2_ != null) {
                                Node inliningTarget__2 = s2_;
                                // getTupleItemNode_ is an ordinary cached child stored on s2_, not
                                // an inlined helper.
                                return contains(frame, first_2, second_, inliningTarget__2, INLINED_CONTAINS1_GET_ITEM_, INLINED_CONTAINS1_EQ_NODE_, INLINED_CONTAINS1_TUPLE_LEN_PROFILE_,
                                                s2_.getTupleItemNode_);
                            }
                        }
                    }
                    if ((state_0 & 0b1000) != 0) {
                        // The fallback bit can be set alongside the others, so isFallback,
                        // declared in ContainsNode, is tested again on each call before the
                        // generic contains is used.
                        if (isFallback(firstValue, secondValue)) {
                            return contains(firstValue, secondValue);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frame, firstValue, secondValue);
            }

            /**
             * Tries the specializations in order: empty view, keys view, items view with tuple,
             * fallback; arguments matching none are rejected.
             */
            private boolean executeAndSpecialize(VirtualFrame frame, Object firstValue, Object secondValue) {
                int state_0 = state_0_;
                Node inliningTarget__ = null;
                if (firstValue instanceof PDictView) {
                    PDictView first_ = (PDictView) firstValue;
                    // Tracks whether containsEmpty already applies, so an active specialization is
                    // reused without touching the state again.
                    boolean ContainsEmpty_duplicateFound_ = false;
                    if ((state_0 & 0b1) != 0) {
                        inliningTarget__ = this;
                        if (INLINED_CONTAINS_EMPTY_LEN_.execute(inliningTarget__, first_.getWrappedStorage()) == 0) {
                            ContainsEmpty_duplicateFound_ = true;
                        }
                    }
                    if (!ContainsEmpty_duplicateFound_) {
                        inliningTarget__ = this;
                        // Sets bit 0 only when the view is empty now and the bit was clear; a
                        // non-empty view skips on to the keys or items branch without activating
                        // containsEmpty.
                        if (INLINED_CONTAINS_EMPTY_LEN_.execute(inliningTarget__, first_.getWrappedStorage()) == 0 && (state_0 & 0b1) == 0) {
                            state_0 = state_0 | 0b1;
                            state_0_ = state_0;
                            ContainsEmpty_duplicateFound_ = true;
                        }
                    }
                    if (ContainsEmpty_duplicateFound_) {
                        return containsEmpty(first_, secondValue, inliningTarget__, INLINED_CONTAINS_EMPTY_LEN_);
                    }
                }
                Node inliningTarget__1 = null;
                if (firstValue instanceof PDictKeysView) {
                    PDictKeysView first_1 = (PDictKeysView) firstValue;
                    // This branch is reached only when the keys fast path did not run, so a fresh
                    // data node is built and adopted for the keys specialization.
                    Contains0Data s1_ = super.insert(new Contains0Data());
                    inliningTarget__1 = s1_;
                    // The data node must be fully built before another thread can see
                    // contains0_cache as non-null.
                    VarHandle.storeStoreFence();
                    contains0_cache = s1_;
                    // Sets bit 1 after publishing the cache, matching the null check in execute.
                    state_0 = state_0 | 0b10;
                    state_0_ = state_0;
                    return contains(frame, first_1, secondValue, inliningTarget__1, INLINED_CONTAINS0_GET_ITEM_);
                }
                Node inliningTarget__2 = null;
                if (firstValue instanceof PDictItemsView && secondValue instanceof PTuple) {
                    PDictItemsView first_2 = (PDictItemsView) firstValue;
                    PTuple second_ = (PTuple) secondValue;
                    // Items specialization: the data node is adopted first so the tuple item node
                    // can then be inserted under it.
                    Contains1Data s2_ = super.insert(new Contains1Data());
                    inliningTarget__2 = s2_;
                    // Inserted under s2_ rather than this, so the GetItemNode's parent is the data
                    // node that holds it.
                    SequenceStorageNodes.GetItemNode getTupleItemNode__ = s2_.insert((SequenceStorageNodes.GetItemNode.createNotNormalized()));
                    Objects.requireNonNull(getTupleItemNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Stored before the fence below, so readers that see contains1_cache also see
                    // this child.
                    s2_.getTupleItemNode_ = getTupleItemNode__;
                    VarHandle.storeStoreFence();
                    contains1_cache = s2_;
                    state_0 = state_0 | 0b100;
                    state_0_ = state_0;
                    return contains(frame, first_2, second_, inliningTarget__2, INLINED_CONTAINS1_GET_ITEM_, INLINED_CONTAINS1_EQ_NODE_, INLINED_CONTAINS1_TUPLE_LEN_PROFILE_, getTupleItemNode__);
                }
                // Arguments that no typed branch took are offered to the fallback; if isFallback
                // holds, bit 3 is set and the generic contains answers.
                if (isFallback(firstValue, secondValue)) {
                    state_0 = state_0 | 0b1000;
                    state_0_ = state_0;
                    return contains(firstValue, secondValue);
                }
                throw new UnsupportedSpecializationException(this, null, firstValue, secondValue);
            }

            /**
             * Holds the state word and child slots of the inlined getItem helper used for keys
             * views; it is a Node, so it is adopted with insert.
             */
            @GeneratedBy(ContainsNode.class)
            @DenyReplace
            private static final class Contains0Data extends Node implements DSLSupport.SpecializationDataNode {

                @CompilationFinal @UnsafeAccessedField private int contains0_state_0_;

                @Child @UnsafeAccessedField private Node contains0_getItem__field1_;

                @Child @UnsafeAccessedField private Node contains0_getItem__field2_;

                @Child @UnsafeAccessedField private Node contains0_getItem__field3_;

                @Child @UnsafeAccessedField private Node contains0_getItem__field4_;

                Contains0Data() {
                }

                /**
                 * Gives the static handles a Lookup with access to this class's private fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
            /**
             * Data node for the items-view specialization: state bits and child slots for getItem,
             * the equality helper and the tuple length profile.
             */
            @GeneratedBy(ContainsNode.class)
            @DenyReplace
            private static final class Contains1Data extends Node implements DSLSupport.SpecializationDataNode {

                @CompilationFinal @UnsafeAccessedField private int contains1_state_0_;

                @Child @UnsafeAccessedField private Node contains1_getItem__field1_;

                @Child @UnsafeAccessedField private Node contains1_getItem__field2_;

                @Child @UnsafeAccessedField private Node contains1_getItem__field3_;

                @Child @UnsafeAccessedField private Node contains1_getItem__field4_;

                @Child @UnsafeAccessedField private Node contains1_eqNode__field1_;

                @Child @UnsafeAccessedField private Node contains1_eqNode__field2_;

                /**
                 * Cached tuple element reader passed to contains for items views; it is set once,
                 * before the data node is published.
                 */
                @Child SequenceStorageNodes.GetItemNode getTupleItemNode_;

                Contains1Data() {
                }

                /**
                 * Lookup for the private fields that the Contains1Data handles reach.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }
        private static final ContainsNodeFactory CONTAINS_NODE_FACTORY_INSTANCE = new ContainsNodeFactory();

        public static NodeFactory<DictViewBuiltins.ContainsNode> getInstance() {
            return CONTAINS_NODE_FACTORY_INSTANCE;
        }

        @Override
        public DictViewBuiltins.ContainsNode createNode(Object... constants) {
            if (constants.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<DictViewBuiltins.ContainsNode> getNodeClass() {
            return DictViewBuiltins.ContainsNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of());
        }

        /**
         * Two executed arguments: the view and the value being searched for.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    Node.class,
                    Node.class);
        }

        @NeverDefault
        public static DictViewBuiltins.ContainsNode create() {
            return new ContainsNodeGen();
        }

    }

    /**
     * Factory for isdisjoint on dict views.
     */
    @GeneratedBy(DictViewBuiltins.IsDisjointNode.class)
    public static final class IsDisjointNodeFactory implements NodeFactory<DictViewBuiltins.IsDisjointNode> {

        /**
         * Bit 0: both arguments are the same view object; bit 1: two distinct views; bit 2: a
         * PBaseSet; bit 3: any other non-set, non-view value. The inlined length helper uses bits
         * 4-8, the size profile bits 9-10 and the size node bits 11-23, so 24 bits in all. The
         * ContainedInNode child is shared by the last three specializations.
         */
        @com.oracle.truffle.api.dsl.GeneratedBy(IsDisjointNode.class)
        public static final class IsDisjointNodeGen extends IsDisjointNode {

            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Length helper after the four specialization bits; every specialization except the
             * generic one passes it.
             */
            private static final HashingStorageNodes.HashingStorageLen INLINED_LEN = HashingStorageNodesFactory.HashingStorageLenNodeGen.inline(InlineSupport.InlineTarget.create(
                            HashingStorageNodes.HashingStorageLen.class,
                            STATE_0_UPDATER.subUpdater(4, 5),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "len_field1_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "len_field2_", Node.class)));
            /**
             * Two-bit condition profile at bits 9-10, shared by the specializations that compare
             * sizes.
             */
            private static final InlinedConditionProfile INLINED_SIZE_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class,
                            STATE_0_UPDATER.subUpdater(9, 2)));
            /**
             * PyObjectSizeNode with 13 bits from offset 11 and five child slots.
             */
            private static final PyObjectSizeNode INLINED_SIZE_NODE = PyObjectSizeNodeGen.inline(InlineSupport.InlineTarget.create(
                            PyObjectSizeNode.class,
                            STATE_0_UPDATER.subUpdater(11, 13),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "sizeNode_field1_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "sizeNode_field2_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "sizeNode_field3_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "sizeNode_field4_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "sizeNode_field5_", Node.class)));

            @CompilationFinal @UnsafeAccessedField private int state_0_;

            @Child @UnsafeAccessedField private Node len_field1_;

            @Child @UnsafeAccessedField private Node len_field2_;

            @Child @UnsafeAccessedField private Node sizeNode_field1_;

            @Child @UnsafeAccessedField private Node sizeNode_field2_;

            @Child @UnsafeAccessedField private Node sizeNode_field3_;

            @Child @UnsafeAccessedField private Node sizeNode_field4_;

            @Child @UnsafeAccessedField private Node sizeNode_field5_;

            /**
             * Shared ContainedInNode built with create(false); null until a specialization other
             * than the same-view one runs.
             */
            @Child private ContainedInNode contained;

            private IsDisjointNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frame, Object firstValue, Object secondValue) {
                int state_0 = state_0_;
                // Any of the four bits being set means the first argument must be a PDictView for
                // a fast hit.
                if ((state_0 & 0b1111) != 0) {
                    if (firstValue instanceof PDictView) {
                        PDictView first_ = (PDictView) firstValue;
                        if ((state_0 & 0b11) != 0) {
                            if (secondValue instanceof PDictView) {
                                PDictView second_ = (PDictView) secondValue;
                                if ((state_0 & 0b1) != 0) {
                                    // Identity check: `v.isdisjoint(v)` for the same view object
                                    // uses disjointSame, which needs only the length helper.
                                    if (first_ == second_) {
                                        Node inliningTarget__ = this;
                                        return disjointSame(first_, second_, inliningTarget__, INLINED_LEN);
                                    }
                                }
                                if ((state_0 & 0b10) != 0) {
                                    ContainedInNode contained_ = contained;
                                    if (contained_ != null) {
                                        // Distinct views go to disjointNotSame, with the shared
                                        // ContainedInNode for membership checks.
                                        if (first_ != second_) {
                                            Node inliningTarget__1 = this;
                                            return disjointNotSame(frame, first_, second_, inliningTarget__1, INLINED_LEN, INLINED_SIZE_PROFILE, INLINED_SIZE_NODE, contained_);
                                        }
                                    }
                                }
                            }
                        }
                        if ((state_0 & 0b100) != 0) {
                            // A set argument uses the same helpers as distinct views but through
                            // the disjoint overload for PBaseSet.
                            if (secondValue instanceof PBaseSet) {
                                PBaseSet second_1 = (PBaseSet) secondValue;
                                ContainedInNode contained_1 = contained;
                                if (contained_1 != null) {
                                    Node inliningTarget__2 = this;
                                    return disjoint(frame, first_, second_1, inliningTarget__2, INLINED_LEN, INLINED_SIZE_PROFILE, INLINED_SIZE_NODE, contained_1);
                                }
                            }
                        }
                        if ((state_0 & 0b1000) != 0) {
                            ContainedInNode contained_2 = contained;
                            if (contained_2 != null) {
                                // The generic path excludes sets and views, so it never takes
                                // arguments that the typed specializations handle.
                                if (!PGuards.isAnySet(secondValue) && !PGuards.isDictView(secondValue)) {
                                    return disjoint(frame, first_, secondValue, contained_2);
                                }
                            }
                        }
                    }
                }
                // Includes any call whose first argument is not a PDictView, which specializing
                // then rejects.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frame, firstValue, secondValue);
            }

            /**
             * For two views, the identity and non-identity branches together cover every pair, so
             * that case always returns; the remaining cases test set, then other iterable.
             */
            private boolean executeAndSpecialize(VirtualFrame frame, Object firstValue, Object secondValue) {
                int state_0 = state_0_;
                if (firstValue instanceof PDictView) {
                    PDictView first_ = (PDictView) firstValue;
                    if (secondValue instanceof PDictView) {
                        PDictView second_ = (PDictView) secondValue;
                        Node inliningTarget__ = null;
                        if (first_ == second_) {
                            inliningTarget__ = this;
                            state_0 = state_0 | 0b1;
                            state_0_ = state_0;
                            return disjointSame(first_, second_, inliningTarget__, INLINED_LEN);
                        }
                        Node inliningTarget__1 = null;
                        if (first_ != second_) {
                            inliningTarget__1 = this;
                            ContainedInNode contained__ = this.contained;
                            if (contained__ == null) {
                                // The flag passed to create reaches the ContainedInNode
                                // constructor; this node is reused by all three specializations
                                // that need it.
                                contained__ = super.insert((ContainedInNode.create(false)));
                                if (contained__ == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers " +
                                                    "because the default value is reserved for the uninitialized state.");
                                }
                                // Keeps an existing ContainedInNode if one was published
                                // meanwhile, so the specializations share one child.
                                if (this.contained == null) {
                                    VarHandle.storeStoreFence();
                                    this.contained = contained__;
                                }
                            }
                            state_0 = state_0 | 0b10;
                            state_0_ = state_0;
                            return disjointNotSame(frame, first_, second_, inliningTarget__1, INLINED_LEN, INLINED_SIZE_PROFILE, INLINED_SIZE_NODE, contained__);
                        }
                    }
                    Node inliningTarget__2 = null;
                    if (secondValue instanceof PBaseSet) {
                        PBaseSet second_1 = (PBaseSet) secondValue;
                        inliningTarget__2 = this;
                        ContainedInNode contained_1 = this.contained;
                        if (contained_1 == null) {
                            // Same create-or-reuse step for the set specialization.
                            contained_1 = super.insert((ContainedInNode.create(false)));
                            if (contained_1 == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers " +
                                                "because the default value is reserved for the uninitialized state.");
                            }
                            if (this.contained == null) {
                                VarHandle.storeStoreFence();
                                this.contained = contained_1;
                            }
                        }
                        state_0 = state_0 | 0b100;
                        state_0_ = state_0;
                        return disjoint(frame, first_, second_1, inliningTarget__2, INLINED_LEN, INLINED_SIZE_PROFILE, INLINED_SIZE_NODE, contained_1);
                    }
                    // A value for which PGuards.isAnySet holds but that is not a PBaseSet matches
                    // no branch and falls through to the exception.
                    if (!PGuards.isAnySet(secondValue) && !PGuards.isDictView(secondValue)) {
                        ContainedInNode contained_2 = this.contained;
                        if (contained_2 == null) {
                            contained_2 = super.insert((ContainedInNode.create(false)));
                            if (contained_2 == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers " +
                                                "because the default value is reserved for the uninitialized state.");
                            }
                            if (this.contained == null) {
                                VarHandle.storeStoreFence();
                                this.contained = contained_2;
                            }
                        }
                        state_0 = state_0 | 0b1000;
                        state_0_ = state_0;
                        return disjoint(frame, first_, secondValue, contained_2);
                    }
                }
                // Reached when the first argument is not a PDictView or the second is a set of a
                // type not covered above.
                throw new UnsupportedSpecializationException(this, null, firstValue, secondValue);
            }

        }
        private static final IsDisjointNodeFactory IS_DISJOINT_NODE_FACTORY_INSTANCE = new IsDisjointNodeFactory();

        public static NodeFactory<DictViewBuiltins.IsDisjointNode> getInstance() {
            return IS_DISJOINT_NODE_FACTORY_INSTANCE;
        }

        @Override
        public DictViewBuiltins.IsDisjointNode createNode(Object... constants) {
            if (constants.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<DictViewBuiltins.IsDisjointNode> getNodeClass() {
            return DictViewBuiltins.IsDisjointNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of());
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    Node.class,
                    Node.class);
        }

        @NeverDefault
        public static DictViewBuiltins.IsDisjointNode create() {
            return new IsDisjointNodeGen();
        }

    }
    /**
     * ContainedInNode implementation with no specializations: every execute call goes straight to
     * doIt with the inlined helpers. The loop profile keeps its data in dedicated long and int
     * fields; the iterator helper uses state bits 0-1 and the stop-iteration profile bits 2-22.
     */
    @GeneratedBy(DictViewBuiltins.ContainedInNode.class)
    protected static final class ContainedInNodeGen extends ContainedInNode {

        /**
         * Handle on state_0_, split between the iterator helper and the built-in class profile.
         */
        private static final InlineSupport.StateField STATE_0_ContainedInNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * The loop condition profile takes its own long and int fields instead of bits in
         * state_0_.
         */
        private static final InlinedLoopConditionProfile INLINED_LOOP_CONDITION_PROFILE_ = InlinedLoopConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedLoopConditionProfile.class,
                        InlineSupport.LongField.create(MethodHandles.lookup(), "loopConditionProfile__field0_"),
                        InlineSupport.IntField.create(MethodHandles.lookup(), "loopConditionProfile__field1_")));
        /**
         * Iterator helper with bits 0-1 and two child slots.
         */
        private static final PyObjectGetIter INLINED_GET_ITER_NODE_ = PyObjectGetIterNodeGen.inline(InlineSupport.InlineTarget.create(
                        PyObjectGetIter.class,
                        STATE_0_ContainedInNode_UPDATER.subUpdater(0, 2),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getIterNode__field1_", Node.class),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getIterNode__field2_", Node.class)));
        /**
         * Class profile with 21 bits starting at bit 2, so state_0_ is used up to bit 22.
         */
        private static final BuiltinClassProfiles.IsBuiltinObjectProfile INLINED_STOP_PROFILE_ = BuiltinClassProfilesFactory.IsBuiltinObjectProfileNodeGen.inline(InlineSupport.InlineTarget.create(
                        BuiltinClassProfiles.IsBuiltinObjectProfile.class,
                        STATE_0_ContainedInNode_UPDATER.subUpdater(2, 21),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "stopProfile__field1_", Node.class),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "stopProfile__field2_", Node.class),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "stopProfile__field3_", Node.class)));

        @CompilationFinal @UnsafeAccessedField private int state_0_;

        @CompilationFinal @UnsafeAccessedField private long loopConditionProfile__field0_;

        @CompilationFinal @UnsafeAccessedField private int loopConditionProfile__field1_;

        @Child @UnsafeAccessedField private Node getIterNode__field1_;

        @Child @UnsafeAccessedField private Node getIterNode__field2_;

        @Child @UnsafeAccessedField private Node stopProfile__field1_;

        @Child @UnsafeAccessedField private Node stopProfile__field2_;

        @Child @UnsafeAccessedField private Node stopProfile__field3_;

        /**
         * The flag is handed to the ContainedInNode constructor, which defines what it controls.
         */
        private ContainedInNodeGen(boolean checkAll) {
            super(checkAll);
        }

        /**
         * The receiver and iterable are passed unchanged to doIt, with this node as the inlining
         * target for all three helpers.
         */
        @Override
        public boolean execute(VirtualFrame frame, Object receiverValue, Object iterableValue) {
            Node inliningTarget__ = this;
            return doIt(frame, receiverValue, iterableValue, inliningTarget__, INLINED_LOOP_CONDITION_PROFILE_, INLINED_GET_ITER_NODE_, INLINED_STOP_PROFILE_);
        }

        /**
         * Callers in this file pass the flag explicitly, so each gets its own node.
         */
        @NeverDefault
        public static ContainedInNode create(boolean checkAll) {
            return new ContainedInNodeGen(checkAll);
        }

    }
    /**
     * Provides only the inlinable form of the rich-compare helper used by eq and the four ordering
     * comparisons; there is no factory or standalone node.
     */
    @GeneratedBy(DictViewBuiltins.DictViewRichcompareHelperNode.class)
    static final class DictViewRichcompareHelperNodeGen {

        /**
         * One Inlined object is shared by every owner node of a class, so it keeps only field
         * handles and reads and writes all per-call-site data through the inliningTarget passed
         * in.
         */
        @GeneratedBy(DictViewRichcompareHelperNode.class)
        @DenyReplace
        private static final class Inlined extends DictViewRichcompareHelperNode implements UnadoptableNode {

            /**
             * 13-bit slice of the owner's state: bits 0-2 specializations (view-set, view-view,
             * fallback), bits 3-7 self length, bits 8-12 other length.
             */
            private final StateField state_0_;
            private final ReferenceField<Node> selfLenNode_field1_;
            private final ReferenceField<Node> selfLenNode_field2_;
            private final ReferenceField<Node> otherLenNode_field1_;
            private final ReferenceField<Node> otherLenNode_field2_;
            /**
             * Owner slot for the ContainedInNode shared by both view specializations.
             */
            private final ReferenceField<ContainedInNode> allContained;
            /**
             * Length helpers for the two operands, each built over its own 5-bit slice and two
             * child slots.
             */
            private final HashingStorageNodes.HashingStorageLen selfLenNode;
            private final HashingStorageNodes.HashingStorageLen otherLenNode;

            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(DictViewRichcompareHelperNode.class);
                this.state_0_ = target.getState(0, 13);
                this.selfLenNode_field1_ = target.getReference(1, Node.class);
                this.selfLenNode_field2_ = target.getReference(2, Node.class);
                this.otherLenNode_field1_ = target.getReference(3, Node.class);
                this.otherLenNode_field2_ = target.getReference(4, Node.class);
                this.allContained = target.getReference(5, ContainedInNode.class);
                // subUpdater(3, 5) sits just past the three specialization bits; the other
                // operand's helper follows at offset 8.
                this.selfLenNode = HashingStorageNodesFactory.HashingStorageLenNodeGen.inline(InlineSupport.InlineTarget.create(HashingStorageNodes.HashingStorageLen.class, state_0_.subUpdater(3, 5),
                                selfLenNode_field1_, selfLenNode_field2_));
                this.otherLenNode = HashingStorageNodesFactory.HashingStorageLenNodeGen.inline(InlineSupport.InlineTarget.create(HashingStorageNodes.HashingStorageLen.class, state_0_.subUpdater(8, 5),
                                otherLenNode_field1_, otherLenNode_field2_));
            }

            // The fallback applies unless a not yet active view specialization would match.
            private boolean fallbackGuard_(int state_0, Node inliningTarget, Object secondValue, Object thirdValue, ComparisonOp op) {
                // Only a view on the left can be claimed by a view specialization; any other left
                // operand always passes the guard. For state 0b100 and a view compared with a set,
                // this returns false, so execute specializes bit 0 instead of calling wrongTypes.
                if (secondValue instanceof PDictView) {
                    if ((state_0 & 0b1) == 0 && thirdValue instanceof PBaseSet) {
                        return false;
                    }
                    if ((state_0 & 0b10) == 0 && thirdValue instanceof PDictView) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            Object execute(VirtualFrame frame, Node inliningTarget, Object secondValue, Object thirdValue, ComparisonOp op) {
                // State comes from the owner node through the handle, not from a field on this
                // shared object.
                int state_0 = state_0_.get(inliningTarget);
                if ((state_0 & 0b111) != 0) {
                    if ((state_0 & 0b11) != 0) {
                        if (secondValue instanceof PDictView) {
                            PDictView second_ = (PDictView) secondValue;
                            if ((state_0 & 0b1) != 0) {
                                if (thirdValue instanceof PBaseSet) {
                                    PBaseSet third_ = (PBaseSet) thirdValue;
                                    // Both view specializations share one ContainedInNode, read
                                    // from the owner's reference slot.
                                    ContainedInNode allContained_ = this.allContained.get(inliningTarget);
                                    if (allContained_ != null) {
                                        return doView(frame, inliningTarget, second_, third_, op, selfLenNode, otherLenNode, allContained_);
                                    }
                                }
                            }
                            if ((state_0 & 0b10) != 0) {
                                if (thirdValue instanceof PDictView) {
                                    PDictView third_1 = (PDictView) thirdValue;
                                    ContainedInNode allContained_1 = this.allContained.get(inliningTarget);
                                    if (allContained_1 != null) {
                                        return doView(frame, inliningTarget, second_, third_1, op, selfLenNode, otherLenNode, allContained_1);
                                    }
                                }
                            }
                        }
                    }
                    // Once the fallback bit is set, the guard still lets a view operand pair reach
                    // its own specialization the first time.
                    if ((state_0 & 0b100) != 0) {
                        if (fallbackGuard_(state_0, inliningTarget, secondValue, thirdValue, op)) {
                            return wrongTypes(secondValue, thirdValue, op);
                        }
                    }
                }
                // Misses include the first call and any type pair whose specialization is not yet
                // active.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frame, inliningTarget, secondValue, thirdValue, op);
            }

            /**
             * A view on the left with a set or a view on the right selects a view specialization;
             * every other pair sets the fallback bit and returns wrongTypes.
             */
            private Object executeAndSpecialize(VirtualFrame frame, Node inliningTarget, Object secondValue, Object thirdValue, ComparisonOp op) {
                int state_0 = state_0_.get(inliningTarget);
                if (secondValue instanceof PDictView) {
                    PDictView second_ = (PDictView) secondValue;
                    if (thirdValue instanceof PBaseSet) {
                        PBaseSet third_ = (PBaseSet) thirdValue;
                        ContainedInNode allContained__ = this.allContained.get(inliningTarget);
                        if (allContained__ == null) {
                            // The shared ContainedInNode is inserted under the owner node, since
                            // this inlined object is never adopted.
                            allContained__ = inliningTarget.insert((ContainedInNode.create()));
                            if (allContained__ == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers " +
                                                "because the default value is reserved for the uninitialized state.");
                            }
                            // Keeps a child published by the other view specialization in the
                            // meantime.
                            if (this.allContained.get(inliningTarget) == null) {
                                VarHandle.storeStoreFence();
                                this.allContained.set(inliningTarget, allContained__);
                            }
                        }
                        state_0 = state_0 | 0b1;
                        state_0_.set(inliningTarget, state_0);
                        return doView(frame, inliningTarget, second_, third_, op, selfLenNode, otherLenNode, allContained__);
                    }
                    if (thirdValue instanceof PDictView) {
                        PDictView third_1 = (PDictView) thirdValue;
                        ContainedInNode allContained_1 = this.allContained.get(inliningTarget);
                        if (allContained_1 == null) {
                            // Same create-or-reuse step when both operands are views.
                            allContained_1 = inliningTarget.insert((ContainedInNode.create()));
                            if (allContained_1 == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers " +
                                                "because the default value is reserved for the uninitialized state.");
                            }
                            if (this.allContained.get(inliningTarget) == null) {
                                VarHandle.storeStoreFence();
                                this.allContained.set(inliningTarget, allContained_1);
                            }
                        }
                        state_0 = state_0 | 0b10;
                        state_0_.set(inliningTarget, state_0);
                        return doView(frame, inliningTarget, second_, third_1, op, selfLenNode, otherLenNode, allContained_1);
                    }
                }
                // No exception path: any pair not handled above, for example a non-view on the
                // left, is answered by wrongTypes.
                state_0 = state_0 | 0b100;
                state_0_.set(inliningTarget, state_0);
                return wrongTypes(secondValue, thirdValue, op);
            }

        }
        /**
         * The annotations list what an owner must supply: 13 state bits and five Node reference
         * fields. Owners in this file pass bits 0-12 of their state_0_ and their
         * helperNode__field1_ to field5_.
         */
        @NeverDefault
        public static DictViewRichcompareHelperNode inline(@RequiredField(value = StateField.class, bits = 13) @RequiredField(value = ReferenceField.class, type = Node.class) @RequiredField(value = ReferenceField.class, type = Node.class) @RequiredField(value = ReferenceField.class, type = Node.class) @RequiredField(value = ReferenceField.class, type = Node.class) @RequiredField(value = ReferenceField.class, type = Node.class) InlineTarget target) {
            return new Inlined(target);
        }

    }

    /**
     * Factory for `==` on dict views.
     */
    @GeneratedBy(DictViewBuiltins.EqNode.class)
    public static final class EqNodeFactory implements NodeFactory<DictViewBuiltins.EqNode> {

        /**
         * Has no specialization of its own: all 13 state bits and the five child slots serve the
         * inlined rich-compare helper.
         */
        @com.oracle.truffle.api.dsl.GeneratedBy(EqNode.class)
        public static final class EqNodeGen extends EqNode {

            private static final InlineSupport.StateField STATE_0_EqNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The helper takes bits 0-12 of state_0_, the full 13-bit slice declared by its inline
             * method.
             */
            private static final DictViewBuiltins.DictViewRichcompareHelperNode INLINED_HELPER_NODE_ = DictViewRichcompareHelperNodeGen.inline(InlineSupport.InlineTarget.create(
                            DictViewRichcompareHelperNode.class,
                            STATE_0_EqNode_UPDATER.subUpdater(0, 13),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "helperNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "helperNode__field2_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "helperNode__field3_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "helperNode__field4_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "helperNode__field5_", Node.class)));

            @CompilationFinal @UnsafeAccessedField private int state_0_;

            @Child @UnsafeAccessedField private Node helperNode__field1_;

            @Child @UnsafeAccessedField private Node helperNode__field2_;

            @Child @UnsafeAccessedField private Node helperNode__field3_;

            @Child @UnsafeAccessedField private Node helperNode__field4_;

            @Child @UnsafeAccessedField private Node helperNode__field5_;

            private EqNodeGen() {
            }

            /**
             * doIt receives this node as inlining target, so the shared helper object works on
             * this node's fields.
             */
            @Override
            public Object execute(VirtualFrame frameValue, Object firstValue, Object secondValue) {
                Node inliningTarget__ = this;
                return doIt(frameValue, firstValue, secondValue, inliningTarget__, INLINED_HELPER_NODE_);
            }

        }
        private static final EqNodeFactory EQ_NODE_FACTORY_INSTANCE = new EqNodeFactory();

        public static NodeFactory<DictViewBuiltins.EqNode> getInstance() {
            return EQ_NODE_FACTORY_INSTANCE;
        }

        @Override
        public DictViewBuiltins.EqNode createNode(Object... constants) {
            if (constants.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<DictViewBuiltins.EqNode> getNodeClass() {
            return DictViewBuiltins.EqNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of());
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    Node.class,
                    Node.class);
        }

        @NeverDefault
        public static DictViewBuiltins.EqNode create() {
            return new EqNodeGen();
        }

    }

    /**
     * Factory for `!=` on dict views.
     */
    @GeneratedBy(DictViewBuiltins.NeNode.class)
    public static final class NeNodeFactory implements NodeFactory<DictViewBuiltins.NeNode> {

        /**
         * Wraps one EqNode child; bit 0 records that it was inserted.
         */
        @com.oracle.truffle.api.dsl.GeneratedBy(NeNode.class)
        public static final class NeNodeGen extends NeNode {

            @CompilationFinal private int state_0_;
            /**
             * A full EqNode with its own helper state, so `!=` and `==` at the same site
             * specialize separately.
             */
            @Child private EqNode eqNode_;

            private NeNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frameValue, Object firstValue, Object secondValue) {
                int state_0 = state_0_;
                if (state_0 != 0) {
                    EqNode eqNode__ = this.eqNode_;
                    if (eqNode__ != null) {
                        // notEqual takes the arguments unchanged and derives its answer from the
                        // equality node.
                        return notEqual(frameValue, firstValue, secondValue, eqNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, firstValue, secondValue);
            }

            /**
             * The only specialization accepts any arguments, so this node never throws
             * UnsupportedSpecializationException.
             */
            private Object executeAndSpecialize(VirtualFrame frameValue, Object firstValue, Object secondValue) {
                int state_0 = state_0_;
                // Builds the child through the Eq factory, giving it fresh, unspecialized state.
                EqNode eqNode__ = super.insert((EqNodeFactory.create()));
                Objects.requireNonNull(eqNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                eqNode_ = eqNode__;
                state_0 = state_0 | 0b1;
                state_0_ = state_0;
                return notEqual(frameValue, firstValue, secondValue, eqNode__);
            }

        }
        private static final NeNodeFactory NE_NODE_FACTORY_INSTANCE = new NeNodeFactory();

        public static NodeFactory<DictViewBuiltins.NeNode> getInstance() {
            return NE_NODE_FACTORY_INSTANCE;
        }

        @Override
        public DictViewBuiltins.NeNode createNode(Object... constants) {
            if (constants.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<DictViewBuiltins.NeNode> getNodeClass() {
            return DictViewBuiltins.NeNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of());
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    Node.class,
                    Node.class);
        }

        @NeverDefault
        public static DictViewBuiltins.NeNode create() {
            return new NeNodeGen();
        }

    }
    /**
     * Factory for `-` with a dict view on either side.
     */
    @GeneratedBy(DictViewBuiltins.SubNode.class)
    static final class SubNodeFactory implements NodeFactory<DictViewBuiltins.SubNode> {

        /**
         * Five specialization bits in state_0_: 0 keys view minus set, 1 keys view minus keys
         * view, 2 keys view minus other, 3 items view minus set, 4 generic. The inlined diff
         * helper spans state_0_ bits 5-18, state_1_ bits 0-27, state_2_ bits 0-19 and many fields.
         * The factory and constrSet children are shared among the specializations that use them.
         */
        @com.oracle.truffle.api.dsl.GeneratedBy(SubNode.class)
        static final class SubNodeGen extends SubNode {

            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final InlineSupport.StateField STATE_1_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            private static final InlineSupport.StateField STATE_2_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_2_");
            /**
             * Diff helper state spread over three int words plus reference, long and int fields;
             * the field list order must stay aligned with the helper's inline signature.
             */
            private static final HashingStorageNodes.HashingStorageDiff INLINED_DIFF = HashingStorageNodesFactory.HashingStorageDiffNodeGen.inline(InlineSupport.InlineTarget.create(
                            HashingStorageNodes.HashingStorageDiff.class,
                            STATE_0_UPDATER.subUpdater(5, 14),
                            STATE_1_UPDATER.subUpdater(0, 28),
                            STATE_2_UPDATER.subUpdater(0, 20),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "diff_field3_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "diff_field4_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "diff_field5_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "diff_field6_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "diff_field7_", Node.class),
                            InlineSupport.LongField.create(MethodHandles.lookup(), "diff_field8_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "diff_field9_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "diff_field10_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "diff_field11_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "diff_field12_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "diff_field13_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "diff_field14_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "diff_field15_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "diff_field16_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "diff_field17_"),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "diff_field18_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "diff_field19_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "diff_field20_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "diff_field21_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "diff_field22_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "diff_field23_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "diff_field24_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "diff_field25_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "diff_field26_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "diff_field27_", Node.class)));

            @CompilationFinal @UnsafeAccessedField private int state_0_;

            @CompilationFinal @UnsafeAccessedField private int state_1_;

            @CompilationFinal @UnsafeAccessedField private int state_2_;

            @Child @UnsafeAccessedField private Node diff_field3_;

            @Child @UnsafeAccessedField private Node diff_field4_;

            @Child @UnsafeAccessedField private Node diff_field5_;

            @Child @UnsafeAccessedField private Node diff_field6_;

            @Child @UnsafeAccessedField private Node diff_field7_;

            @CompilationFinal @UnsafeAccessedField private long diff_field8_;

            @CompilationFinal @UnsafeAccessedField private int diff_field9_;

            @CompilationFinal @UnsafeAccessedField private int diff_field10_;

            @CompilationFinal @UnsafeAccessedField private int diff_field11_;

            @CompilationFinal @UnsafeAccessedField private int diff_field12_;

            @CompilationFinal @UnsafeAccessedField private int diff_field13_;

            @CompilationFinal @UnsafeAccessedField private int diff_field14_;

            @CompilationFinal @UnsafeAccessedField private int diff_field15_;

            @CompilationFinal @UnsafeAccessedField private int diff_field16_;

            @CompilationFinal @UnsafeAccessedField private int diff_field17_;

            @Child @UnsafeAccessedField private Node diff_field18_;

            @Child @UnsafeAccessedField private Node diff_field19_;

            @Child @UnsafeAccessedField private Node diff_field20_;

            @Child @UnsafeAccessedField private Node diff_field21_;

            @Child @UnsafeAccessedField private Node diff_field22_;

            @Child @UnsafeAccessedField private Node diff_field23_;

            @Child @UnsafeAccessedField private Node diff_field24_;

            @Child @UnsafeAccessedField private Node diff_field25_;

            @Child @UnsafeAccessedField private Node diff_field26_;

            @Child @UnsafeAccessedField private Node diff_field27_;

            /**
             * Object factory shared by all five specializations.
             */
            @Child private PythonObjectFactory factory;

            /**
             * Set constructor shared by the keys-other, items-set and generic specializations; the
             * keys-set and keys-keys ones never create it.
             */
            @Child private ConstructSetNode constrSet;

            private SubNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frame, Object firstValue, Object secondValue) {
                int state_0 = state_0_;
                // Any of the five bits enables the fast path.
                if ((state_0 & 0b11111) != 0) {
                    if ((state_0 & 0b111) != 0) {
                        if (firstValue instanceof PDictKeysView) {
                            PDictKeysView first_ = (PDictKeysView) firstValue;
                            if ((state_0 & 0b11) != 0) {
                                if ((state_0 & 0b1) != 0) {
                                    if (secondValue instanceof PBaseSet) {
                                        PBaseSet second_ = (PBaseSet) secondValue;
                                        PythonObjectFactory factory_ = factory;
                                        if (factory_ != null) {
                                            Node inliningTarget__ = this;
                                            // A keys view minus a set uses the cached diff helper
                                            // and factory without building an intermediate set.
                                            return doKeysView(frame, first_, second_, inliningTarget__, INLINED_DIFF, factory_);
                                        }
                                    }
                                }
                                if ((state_0 & 0b10) != 0) {
                                    if (secondValue instanceof PDictKeysView) {
                                        PDictKeysView second_1 = (PDictKeysView) secondValue;
                                        PythonObjectFactory factory_1 = factory;
                                        if (factory_1 != null) {
                                            Node inliningTarget__1 = this;
                                            return doKeysView(frame, first_, second_1, inliningTarget__1, INLINED_DIFF, factory_1);
                                        }
                                    }
                                }
                            }
                            // Bit 2 has no test on the right operand: it takes any value for a
                            // keys view that bits 0 and 1 did not.
                            if ((state_0 & 0b100) != 0) {
                                ConstructSetNode constrSet_ = constrSet;
                                if (constrSet_ != null) {
                                    PythonObjectFactory factory_2 = factory;
                                    if (factory_2 != null) {
                                        Node inliningTarget__2 = this;
                                        return doKeysView(frame, first_, secondValue, inliningTarget__2, constrSet_, INLINED_DIFF, factory_2);
                                    }
                                }
                            }
                        }
                    }
                    // Items view minus a set also needs constrSet, since that overload receives
                    // it.
                    if ((state_0 & 0b1000) != 0) {
                        if (firstValue instanceof PDictItemsView) {
                            PDictItemsView first_1 = (PDictItemsView) firstValue;
                            if (secondValue instanceof PBaseSet) {
                                PBaseSet second_2 = (PBaseSet) secondValue;
                                ConstructSetNode constrSet_1 = constrSet;
                                if (constrSet_1 != null) {
                                    PythonObjectFactory factory_3 = factory;
                                    if (factory_3 != null) {
                                        Node inliningTarget__3 = this;
                                        return doItemsView(frame, first_1, second_2, inliningTarget__3, constrSet_1, INLINED_DIFF, factory_3);
                                    }
                                }
                            }
                        }
                    }
                    // This branch has no type test, so once bit 4 is set it also receives a keys
                    // or items view whose own bit is still clear.
                    if ((state_0 & 0b10000) != 0) {
                        ConstructSetNode constrSet_2 = constrSet;
                        if (constrSet_2 != null) {
                            PythonObjectFactory factory_4 = factory;
                            if (factory_4 != null) {
                                Node inliningTarget__4 = this;
                                return doGeneric(frame, firstValue, secondValue, inliningTarget__4, constrSet_2, INLINED_DIFF, factory_4);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frame, firstValue, secondValue);
            }

            /**
             * For a keys view the right operand is tested as set, then keys view, then anything
             * else, so a PBaseSet always selects bit 0. After keys, items-with-set is tried, and
             * everything else becomes generic; no path throws.
             */
            private PBaseSet executeAndSpecialize(VirtualFrame frame, Object firstValue, Object secondValue) {
                int state_0 = state_0_;
                if (firstValue instanceof PDictKeysView) {
                    PDictKeysView first_ = (PDictKeysView) firstValue;
                    Node inliningTarget__ = null;
                    if (secondValue instanceof PBaseSet) {
                        PBaseSet second_ = (PBaseSet) secondValue;
                        inliningTarget__ = this;
                        PythonObjectFactory factory_ = factory;
                        // Create-or-reuse of the shared factory, as in the other nodes.
                        if (factory_ == null) {
                            factory_ = super.insert((PythonObjectFactory.create()));
                            if (factory_ == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers " +
                                                "because the default value is reserved for the uninitialized state.");
                            }
                            if (this.factory == null) {
                                VarHandle.storeStoreFence();
                                this.factory = factory_;
                            }
                        }
                        state_0 = state_0 | 0b1;
                        state_0_ = state_0;
                        return doKeysView(frame, first_, second_, inliningTarget__, INLINED_DIFF, factory_);
                    }
                    Node inliningTarget__1 = null;
                    if (secondValue instanceof PDictKeysView) {
                        PDictKeysView second_1 = (PDictKeysView) secondValue;
                        inliningTarget__1 = this;
                        PythonObjectFactory factory_1 = factory;
                        if (factory_1 == null) {
                            factory_1 = super.insert((PythonObjectFactory.create()));
                            if (factory_1 == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers " +
                                                "because the default value is reserved for the uninitialized state.");
                            }
                            if (this.factory == null) {
                                VarHandle.storeStoreFence();
                                this.factory = factory_1;
                            }
                        }
                        state_0 = state_0 | 0b10;
                        state_0_ = state_0;
                        return doKeysView(frame, first_, second_1, inliningTarget__1, INLINED_DIFF, factory_1);
                    }
                    // Reached for a keys view with a right operand that is neither a PBaseSet nor
                    // a keys view.
                    Node inliningTarget__2 = null;
                    inliningTarget__2 = this;
                    ConstructSetNode constrSet_ = constrSet;
                    if (constrSet_ == null) {
                        constrSet_ = super.insert((ConstructSetNode.create()));
                        if (constrSet_ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers " +
                                            "because the default value is reserved for the uninitialized state.");
                        }
                        // Keeps a set constructor published meanwhile by another specialization.
                        if (this.constrSet == null) {
                            VarHandle.storeStoreFence();
                            this.constrSet = constrSet_;
                        }
                    }
                    PythonObjectFactory factory_2 = factory;
                    if (factory_2 == null) {
                        factory_2 = super.insert((PythonObjectFactory.create()));
                        if (factory_2 == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers " +
                                            "because the default value is reserved for the uninitialized state.");
                        }
                        if (this.factory == null) {
                            VarHandle.storeStoreFence();
                            this.factory = factory_2;
                        }
                    }
                    state_0 = state_0 | 0b100;
                    state_0_ = state_0;
                    return doKeysView(frame, first_, secondValue, inliningTarget__2, constrSet_, INLINED_DIFF, factory_2);
                }
                // An items view with a right operand that is not a set falls past this block to
                // the generic case.
                Node inliningTarget__3 = null;
                if (firstValue instanceof PDictItemsView) {
                    PDictItemsView first_1 = (PDictItemsView) firstValue;
                    if (secondValue instanceof PBaseSet) {
                        PBaseSet second_2 = (PBaseSet) secondValue;
                        inliningTarget__3 = this;
                        ConstructSetNode constrSet_1 = this.constrSet;
                        if (constrSet_1 == null) {
                            constrSet_1 = super.insert((ConstructSetNode.create()));
                            if (constrSet_1 == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers " +
                                                "because the default value is reserved for the uninitialized state.");
                            }
                            if (this.constrSet == null) {
                                VarHandle.storeStoreFence();
                                this.constrSet = constrSet_1;
                            }
                        }
                        PythonObjectFactory factory_3 = factory;
                        if (factory_3 == null) {
                            factory_3 = super.insert((PythonObjectFactory.create()));
                            if (factory_3 == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers " +
                                                "because the default value is reserved for the uninitialized state.");
                            }
                            if (this.factory == null) {
                                VarHandle.storeStoreFence();
                                this.factory = factory_3;
                            }
                        }
                        state_0 = state_0 | 0b1000;
                        state_0_ = state_0;
                        return doItemsView(frame, first_1, second_2, inliningTarget__3, constrSet_1, INLINED_DIFF, factory_3);
                    }
                }
                // Generic case: the left operand is not a keys view, or it is an items view with a
                // non-set right operand.
                Node inliningTarget__4 = null;
                inliningTarget__4 = this;
                ConstructSetNode constrSet_2 = this.constrSet;
                if (constrSet_2 == null) {
                    constrSet_2 = super.insert((ConstructSetNode.create()));
                    if (constrSet_2 == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers " +
                                        "because the default value is reserved for the uninitialized state.");
                    }
                    if (this.constrSet == null) {
                        VarHandle.storeStoreFence();
                        this.constrSet = constrSet_2;
                    }
                }
                PythonObjectFactory factory_4 = factory;
                if (factory_4 == null) {
                    factory_4 = super.insert((PythonObjectFactory.create()));
                    if (factory_4 == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers " +
                                        "because the default value is reserved for the uninitialized state.");
                    }
                    if (this.factory == null) {
                        VarHandle.storeStoreFence();
                        this.factory = factory_4;
                    }
                }
                state_0 = state_0 | 0b10000;
                state_0_ = state_0;
                return doGeneric(frame, firstValue, secondValue, inliningTarget__4, constrSet_2, INLINED_DIFF, factory_4);
            }

        }
        private static final SubNodeFactory SUB_NODE_FACTORY_INSTANCE = new SubNodeFactory();

        static NodeFactory<DictViewBuiltins.SubNode> getInstance() {
            return SUB_NODE_FACTORY_INSTANCE;
        }

        @Override
        public DictViewBuiltins.SubNode createNode(Object... constants) {
            if (constants.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<DictViewBuiltins.SubNode> getNodeClass() {
            return DictViewBuiltins.SubNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of());
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    Node.class,
                    Node.class);
        }

        @NeverDefault
        public static DictViewBuiltins.SubNode create() {
            return new SubNodeGen();
        }

    }
    /**
     * Provides the inlinable storage getter for the binary operations; callers pass the right
     * operand and get a HashingStorage back.
     */
    @GeneratedBy(DictViewBuiltins.GetStorageForBinopNode.class)
    static final class GetStorageForBinopNodeGen {

        /**
         * Three state bits: 0 keys view, 1 PBaseSet, 2 any other value; the one reference slot
         * holds the ConstructSetNode that only the last case needs.
         */
        @GeneratedBy(GetStorageForBinopNode.class)
        @DenyReplace
        private static final class Inlined extends GetStorageForBinopNode implements UnadoptableNode {

            private final StateField state_0_;
            private final ReferenceField<ConstructSetNode> fallback_constructSetNode_;

            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(GetStorageForBinopNode.class);
                // The state slice is only 3 bits wide, matching the bits=3 requirement on inline.
                this.state_0_ = target.getState(0, 3);
                this.fallback_constructSetNode_ = target.getReference(1, ConstructSetNode.class);
            }

            // The fallback applies unless a not yet active specialization would match.
            private boolean fallbackGuard_(int state_0, Node inliningTarget, Object secondValue) {
                if ((state_0 & 0b1) == 0 && secondValue instanceof PDictKeysView) {
                    return false;
                }
                if ((state_0 & 0b10) == 0 && secondValue instanceof PBaseSet) {
                    return false;
                }
                return true;
            }

            @Override
            public HashingStorage execute(Frame frameValue, Node inliningTarget, Object secondValue) {
                int state_0 = state_0_.get(inliningTarget);
                if (state_0 != 0) {
                    // Type and bit are tested together, so a value of another type moves on to the
                    // next case.
                    if ((state_0 & 0b1) != 0 && secondValue instanceof PDictKeysView) {
                        PDictKeysView second_ = (PDictKeysView) secondValue;
                        return doView(second_);
                    }
                    if ((state_0 & 0b10) != 0 && secondValue instanceof PBaseSet) {
                        PBaseSet second_1 = (PBaseSet) secondValue;
                        return doSet(second_1);
                    }
                    if ((state_0 & 0b100) != 0) {
                        ConstructSetNode constructSetNode__ = fallback_constructSetNode_.get(inliningTarget);
                        if (constructSetNode__ != null) {
                            if (fallbackGuard_(state_0, inliningTarget, secondValue)) {
                                // doOther takes a VirtualFrame, so the Frame passed in is cast
                                // before the call.
                                return doOther((VirtualFrame) frameValue, secondValue, constructSetNode__);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, inliningTarget, secondValue);
            }

            /**
             * Keys views and sets need no cache; any other value gets a new ConstructSetNode, so
             * this getter never rejects an argument.
             */
            private HashingStorage executeAndSpecialize(Frame frameValue, Node inliningTarget, Object secondValue) {
                int state_0 = state_0_.get(inliningTarget);
                if (secondValue instanceof PDictKeysView) {
                    PDictKeysView second_ = (PDictKeysView) secondValue;
                    state_0 = state_0 | 0b1;
                    state_0_.set(inliningTarget, state_0);
                    return doView(second_);
                }
                if (secondValue instanceof PBaseSet) {
                    PBaseSet second_1 = (PBaseSet) secondValue;
                    state_0 = state_0 | 0b10;
                    state_0_.set(inliningTarget, state_0);
                    return doSet(second_1);
                }
                // Inserted under the owner node, because the inlined getter has no place in the
                // tree.
                ConstructSetNode constructSetNode__ = inliningTarget.insert((ConstructSetNode.create()));
                Objects.requireNonNull(constructSetNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                fallback_constructSetNode_.set(inliningTarget, constructSetNode__);
                state_0 = state_0 | 0b100;
                state_0_.set(inliningTarget, state_0);
                return doOther((VirtualFrame) frameValue, secondValue, constructSetNode__);
            }

        }
        /**
         * Owners supply 3 state bits and one Node reference slot, as the And and Xor nodes do.
         */
        @NeverDefault
        public static GetStorageForBinopNode inline(@RequiredField(value = StateField.class, bits = 3) @RequiredField(value = ReferenceField.class, type = Node.class) InlineTarget target) {
            return new Inlined(target);
        }

    }
    /**
     * Inlinable storage getter that, for keys views and sets, passes its HashingStorageCopy helper
     * to doView or doSet; other values are turned into a set with ConstructSetNode.
     */
    @GeneratedBy(DictViewBuiltins.GetCopiedStorageForBinopNode.class)
    static final class GetCopiedStorageForBinopNodeGen {

        /**
         * 12 state bits: 0-2 for the three cases and 3-11 for the copy helper.
         */
        @GeneratedBy(GetCopiedStorageForBinopNode.class)
        @DenyReplace
        private static final class Inlined extends GetCopiedStorageForBinopNode implements UnadoptableNode {

            private final StateField state_0_;
            private final ReferenceField<Node> copyNode_field1_;
            private final ReferenceField<Node> copyNode_field2_;
            private final ReferenceField<Node> copyNode_field3_;
            private final ReferenceField<ConstructSetNode> fallback_constructSetNode_;
            private final HashingStorageNodes.HashingStorageCopy copyNode;

            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(GetCopiedStorageForBinopNode.class);
                // The state slice must be 12 bits wide, the value inline requires.
                this.state_0_ = target.getState(0, 12);
                this.copyNode_field1_ = target.getReference(1, Node.class);
                this.copyNode_field2_ = target.getReference(2, Node.class);
                this.copyNode_field3_ = target.getReference(3, Node.class);
                // Index 4 comes after the three copy-helper slots, matching the annotation order
                // on inline.
                this.fallback_constructSetNode_ = target.getReference(4, ConstructSetNode.class);
                // The copy helper starts at bit 3, right after the three case bits.
                this.copyNode = HashingStorageNodesFactory.HashingStorageCopyNodeGen.inline(InlineSupport.InlineTarget.create(HashingStorageNodes.HashingStorageCopy.class, state_0_.subUpdater(3, 9),
                                copyNode_field1_, copyNode_field2_, copyNode_field3_));
            }

            // The fallback applies unless a not yet active specialization would match.
            private boolean fallbackGuard_(int state_0, Node inliningTarget, Object secondValue) {
                if ((state_0 & 0b1) == 0 && secondValue instanceof PDictKeysView) {
                    return false;
                }
                if ((state_0 & 0b10) == 0 && secondValue instanceof PBaseSet) {
                    return false;
                }
                return true;
            }

            @Override
            public HashingStorage execute(Frame frameValue, Node inliningTarget, Object secondValue) {
                int state_0 = state_0_.get(inliningTarget);
                if ((state_0 & 0b111) != 0) {
                    if ((state_0 & 0b1) != 0 && secondValue instanceof PDictKeysView) {
                        PDictKeysView second_ = (PDictKeysView) secondValue;
                        // The view and set cases both need copyNode; the fallback builds a new set
                        // and does not need it.
                        return doView(inliningTarget, second_, copyNode);
                    }
                    if ((state_0 & 0b10) != 0 && secondValue instanceof PBaseSet) {
                        PBaseSet second_1 = (PBaseSet) secondValue;
                        return doSet(inliningTarget, second_1, copyNode);
                    }
                    if ((state_0 & 0b100) != 0) {
                        ConstructSetNode constructSetNode__ = fallback_constructSetNode_.get(inliningTarget);
                        if (constructSetNode__ != null) {
                            if (fallbackGuard_(state_0, inliningTarget, secondValue)) {
                                // As in the plain getter, doOther needs a VirtualFrame, so the
                                // Frame is cast.
                                return doOther((VirtualFrame) frameValue, secondValue, constructSetNode__);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, inliningTarget, secondValue);
            }

            /**
             * Same three-way choice as the plain getter; the fallback caches a ConstructSetNode on
             * the owner.
             */
            private HashingStorage executeAndSpecialize(Frame frameValue, Node inliningTarget, Object secondValue) {
                int state_0 = state_0_.get(inliningTarget);
                if (secondValue instanceof PDictKeysView) {
                    PDictKeysView second_ = (PDictKeysView) secondValue;
                    state_0 = state_0 | 0b1;
                    state_0_.set(inliningTarget, state_0);
                    return doView(inliningTarget, second_, copyNode);
                }
                if (secondValue instanceof PBaseSet) {
                    PBaseSet second_1 = (PBaseSet) secondValue;
                    state_0 = state_0 | 0b10;
                    state_0_.set(inliningTarget, state_0);
                    return doSet(inliningTarget, second_1, copyNode);
                }
                ConstructSetNode constructSetNode__ = inliningTarget.insert((ConstructSetNode.create()));
                Objects.requireNonNull(constructSetNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                fallback_constructSetNode_.set(inliningTarget, constructSetNode__);
                state_0 = state_0 | 0b100;
                state_0_.set(inliningTarget, state_0);
                return doOther((VirtualFrame) frameValue, secondValue, constructSetNode__);
            }

        }
        /**
         * Owners must supply a 12-bit state slice and four reference slots; the Or node passes
         * getStorage__field1_ to field4_.
         */
        @NeverDefault
        public static GetCopiedStorageForBinopNode inline(@RequiredField(value = StateField.class, bits = 12) @RequiredField(value = ReferenceField.class, type = Node.class) @RequiredField(value = ReferenceField.class, type = Node.class) @RequiredField(value = ReferenceField.class, type = Node.class) @RequiredField(value = ReferenceField.class, type = Node.class) InlineTarget target) {
            return new Inlined(target);
        }

    }
    /**
     * Factory for `&` with dict views.
     */
    @GeneratedBy(DictViewBuiltins.AndNode.class)
    static final class AndNodeFactory implements NodeFactory<DictViewBuiltins.AndNode> {

        /**
         * One specialization (bit 0) covers every operand pair. The storage getter takes bits 1-3;
         * the intersect helper takes state_1_ bits 0-28 and state_0_ bits 4-31, so state_0_ is
         * fully used.
         */
        @com.oracle.truffle.api.dsl.GeneratedBy(AndNode.class)
        static final class AndNodeGen extends AndNode {

            private static final InlineSupport.StateField STATE_0_AndNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final InlineSupport.StateField STATE_1_AndNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            /**
             * The right operand's storage comes from the plain getter, with one child slot.
             */
            private static final DictViewBuiltins.GetStorageForBinopNode INLINED_GET_STORAGE_ = GetStorageForBinopNodeGen.inline(InlineSupport.InlineTarget.create(
                            GetStorageForBinopNode.class,
                            STATE_0_AndNode_UPDATER.subUpdater(1, 3),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getStorage__field1_", Node.class)));
            /**
             * Intersect state begins in state_1_ and continues into the top 28 bits of state_0_;
             * the order of the state arguments is the helper's, not this node's.
             */
            private static final HashingStorageNodes.HashingStorageIntersect INLINED_INTERSECT_NODE_ = HashingStorageNodesFactory.HashingStorageIntersectNodeGen.inline(InlineSupport.InlineTarget.create(
                            HashingStorageNodes.HashingStorageIntersect.class,
                            STATE_1_AndNode_UPDATER.subUpdater(0, 29),
                            STATE_0_AndNode_UPDATER.subUpdater(4, 28),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "intersectNode__field2_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "intersectNode__field3_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "intersectNode__field4_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "intersectNode__field5_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "intersectNode__field6_", Node.class),
                            InlineSupport.LongField.create(MethodHandles.lookup(), "intersectNode__field7_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "intersectNode__field8_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "intersectNode__field9_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "intersectNode__field10_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "intersectNode__field11_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "intersectNode__field12_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "intersectNode__field13_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "intersectNode__field14_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "intersectNode__field15_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "intersectNode__field16_"),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "intersectNode__field17_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "intersectNode__field18_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "intersectNode__field19_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "intersectNode__field20_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "intersectNode__field21_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "intersectNode__field22_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "intersectNode__field23_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "intersectNode__field24_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "intersectNode__field25_", Node.class)));

            @CompilationFinal @UnsafeAccessedField private int state_0_;

            @CompilationFinal @UnsafeAccessedField private int state_1_;

            @Child @UnsafeAccessedField private Node getStorage__field1_;

            @Child @UnsafeAccessedField private Node intersectNode__field2_;

            @Child @UnsafeAccessedField private Node intersectNode__field3_;

            @Child @UnsafeAccessedField private Node intersectNode__field4_;

            @Child @UnsafeAccessedField private Node intersectNode__field5_;

            @Child @UnsafeAccessedField private Node intersectNode__field6_;

            @CompilationFinal @UnsafeAccessedField private long intersectNode__field7_;

            @CompilationFinal @UnsafeAccessedField private int intersectNode__field8_;

            @CompilationFinal @UnsafeAccessedField private int intersectNode__field9_;

            @CompilationFinal @UnsafeAccessedField private int intersectNode__field10_;

            @CompilationFinal @UnsafeAccessedField private int intersectNode__field11_;

            @CompilationFinal @UnsafeAccessedField private int intersectNode__field12_;

            @CompilationFinal @UnsafeAccessedField private int intersectNode__field13_;

            @CompilationFinal @UnsafeAccessedField private int intersectNode__field14_;

            @CompilationFinal @UnsafeAccessedField private int intersectNode__field15_;

            @CompilationFinal @UnsafeAccessedField private int intersectNode__field16_;

            @Child @UnsafeAccessedField private Node intersectNode__field17_;

            @Child @UnsafeAccessedField private Node intersectNode__field18_;

            @Child @UnsafeAccessedField private Node intersectNode__field19_;

            @Child @UnsafeAccessedField private Node intersectNode__field20_;

            @Child @UnsafeAccessedField private Node intersectNode__field21_;

            @Child @UnsafeAccessedField private Node intersectNode__field22_;

            @Child @UnsafeAccessedField private Node intersectNode__field23_;

            @Child @UnsafeAccessedField private Node intersectNode__field24_;

            @Child @UnsafeAccessedField private Node intersectNode__field25_;

            /**
             * Object factory for the result set, created on the first call.
             */
            @Child private PythonObjectFactory factory_;

            private AndNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frame, Object leftValue, Object rightValue) {
                int state_0 = state_0_;
                // After the first call the fast path needs only bit 0 and a visible factory.
                if ((state_0 & 0b1) != 0) {
                    PythonObjectFactory factory__ = factory_;
                    if (factory__ != null) {
                        Node inliningTarget__ = this;
                        return doGeneric(frame, leftValue, rightValue, inliningTarget__, INLINED_GET_STORAGE_, INLINED_INTERSECT_NODE_, factory__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frame, leftValue, rightValue);
            }

            /**
             * No type tests: every operand pair is accepted, and only the factory is cached.
             */
            private PBaseSet executeAndSpecialize(VirtualFrame frame, Object leftValue, Object rightValue) {
                int state_0 = state_0_;
                Node inliningTarget__ = null;
                inliningTarget__ = this;
                PythonObjectFactory factory__ = super.insert((PythonObjectFactory.create()));
                Objects.requireNonNull(factory__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                factory_ = factory__;
                state_0 = state_0 | 0b1;
                state_0_ = state_0;
                return doGeneric(frame, leftValue, rightValue, inliningTarget__, INLINED_GET_STORAGE_, INLINED_INTERSECT_NODE_, factory__);
            }

        }
        private static final AndNodeFactory AND_NODE_FACTORY_INSTANCE = new AndNodeFactory();

        static NodeFactory<DictViewBuiltins.AndNode> getInstance() {
            return AND_NODE_FACTORY_INSTANCE;
        }

        @Override
        public DictViewBuiltins.AndNode createNode(Object... constants) {
            if (constants.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<DictViewBuiltins.AndNode> getNodeClass() {
            return DictViewBuiltins.AndNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of());
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    Node.class,
                    Node.class);
        }

        @NeverDefault
        public static DictViewBuiltins.AndNode create() {
            return new AndNodeGen();
        }

    }

    /**
     * Factory for `|` with dict views.
     */
    @GeneratedBy(DictViewBuiltins.OrNode.class)
    public static final class OrNodeFactory implements NodeFactory<DictViewBuiltins.OrNode> {

        /**
         * Bit 0 is the single specialization, bits 1-12 hold the copying storage getter and bits
         * 13-14 the add-all helper, fifteen bits in all.
         */
        @com.oracle.truffle.api.dsl.GeneratedBy(OrNode.class)
        public static final class OrNodeGen extends OrNode {

            private static final InlineSupport.StateField STATE_0_OrNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Uses the copying getter, whose 12-bit slice starts at bit 1.
             */
            private static final DictViewBuiltins.GetCopiedStorageForBinopNode INLINED_GET_STORAGE_ = GetCopiedStorageForBinopNodeGen.inline(InlineSupport.InlineTarget.create(
                            GetCopiedStorageForBinopNode.class,
                            STATE_0_OrNode_UPDATER.subUpdater(1, 12),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getStorage__field1_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getStorage__field2_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getStorage__field3_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getStorage__field4_", Node.class)));
            /**
             * The add-all helper takes two bits at 13 and one child slot.
             */
            private static final HashingStorageNodes.HashingStorageAddAllToOther INLINED_ADD_ALL_TO_OTHER_ = HashingStorageNodesFactory.HashingStorageAddAllToOtherNodeGen.inline(InlineSupport.InlineTarget.create(
                            HashingStorageNodes.HashingStorageAddAllToOther.class,
                            STATE_0_OrNode_UPDATER.subUpdater(13, 2),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "addAllToOther__field1_", Node.class)));

            @CompilationFinal @UnsafeAccessedField private int state_0_;

            @Child @UnsafeAccessedField private Node getStorage__field1_;

            @Child @UnsafeAccessedField private Node getStorage__field2_;

            @Child @UnsafeAccessedField private Node getStorage__field3_;

            @Child @UnsafeAccessedField private Node getStorage__field4_;

            @Child @UnsafeAccessedField private Node addAllToOther__field1_;

            /**
             * Object factory for the result set, inserted on first use.
             */
            @Child private PythonObjectFactory factory_;

            private OrNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frame, Object leftValue, Object rightValue) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0) {
                    PythonObjectFactory factory__ = factory_;
                    if (factory__ != null) {
                        Node inliningTarget__ = this;
                        return doGeneric(frame, leftValue, rightValue, inliningTarget__, INLINED_GET_STORAGE_, INLINED_ADD_ALL_TO_OTHER_, factory__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frame, leftValue, rightValue);
            }

            /**
             * Accepts any operands; the first call only caches the factory and sets bit 0.
             */
            private PBaseSet executeAndSpecialize(VirtualFrame frame, Object leftValue, Object rightValue) {
                int state_0 = state_0_;
                Node inliningTarget__ = null;
                inliningTarget__ = this;
                PythonObjectFactory factory__ = super.insert((PythonObjectFactory.create()));
                Objects.requireNonNull(factory__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                factory_ = factory__;
                state_0 = state_0 | 0b1;
                state_0_ = state_0;
                return doGeneric(frame, leftValue, rightValue, inliningTarget__, INLINED_GET_STORAGE_, INLINED_ADD_ALL_TO_OTHER_, factory__);
            }

        }
        private static final OrNodeFactory OR_NODE_FACTORY_INSTANCE = new OrNodeFactory();

        public static NodeFactory<DictViewBuiltins.OrNode> getInstance() {
            return OR_NODE_FACTORY_INSTANCE;
        }

        @Override
        public DictViewBuiltins.OrNode createNode(Object... constants) {
            if (constants.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<DictViewBuiltins.OrNode> getNodeClass() {
            return DictViewBuiltins.OrNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of());
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    Node.class,
                    Node.class);
        }

        @NeverDefault
        public static DictViewBuiltins.OrNode create() {
            return new OrNodeGen();
        }

    }

    /**
     * Factory for `^` with dict views.
     */
    @GeneratedBy(DictViewBuiltins.XorNode.class)
    public static final class XorNodeFactory implements NodeFactory<DictViewBuiltins.XorNode> {

        /**
         * Bit 0 is the single specialization and bits 1-3 hold the plain storage getter; the xor
         * helper uses state_0_ bits 4-31, state_1_ bits 0-27, state_2_ bits 0-19, state_3_ bits
         * 0-27 and state_4_ bits 0-19, plus the many xor fields.
         */
        @com.oracle.truffle.api.dsl.GeneratedBy(XorNode.class)
        public static final class XorNodeGen extends XorNode {

            private static final InlineSupport.StateField STATE_0_XorNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final InlineSupport.StateField STATE_1_XorNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            private static final InlineSupport.StateField STATE_2_XorNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_2_");
            private static final InlineSupport.StateField STATE_3_XorNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_3_");
            private static final InlineSupport.StateField STATE_4_XorNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_4_");
            /**
             * Same plain getter as the `&` node: 3 bits at offset 1 and one child slot.
             */
            private static final DictViewBuiltins.GetStorageForBinopNode INLINED_GET_STORAGE_ = GetStorageForBinopNodeGen.inline(InlineSupport.InlineTarget.create(
                            GetStorageForBinopNode.class,
                            STATE_0_XorNode_UPDATER.subUpdater(1, 3),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getStorage__field1_", Node.class)));
            /**
             * The xor helper's field list must stay in the order its inline method expects; the
             * state slices are given first, in their listed order.
             */
            private static final HashingStorageNodes.HashingStorageXor INLINED_XOR_ = HashingStorageNodesFactory.HashingStorageXorNodeGen.inline(InlineSupport.InlineTarget.create(
                            HashingStorageNodes.HashingStorageXor.class,
                            STATE_0_XorNode_UPDATER.subUpdater(4, 28),
                            STATE_1_XorNode_UPDATER.subUpdater(0, 28),
                            STATE_2_XorNode_UPDATER.subUpdater(0, 20),
                            STATE_3_XorNode_UPDATER.subUpdater(0, 28),
                            STATE_4_XorNode_UPDATER.subUpdater(0, 20),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "xor__field5_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "xor__field6_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "xor__field7_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "xor__field8_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "xor__field9_", Node.class),
                            InlineSupport.LongField.create(MethodHandles.lookup(), "xor__field10_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "xor__field11_"),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "xor__field12_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "xor__field13_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "xor__field14_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "xor__field15_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "xor__field16_", Node.class),
                            InlineSupport.LongField.create(MethodHandles.lookup(), "xor__field17_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "xor__field18_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "xor__field19_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "xor__field20_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "xor__field21_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "xor__field22_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "xor__field23_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "xor__field24_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "xor__field25_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "xor__field26_"),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "xor__field27_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "xor__field28_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "xor__field29_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "xor__field30_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "xor__field31_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "xor__field32_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "xor__field33_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "xor__field34_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "xor__field35_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "xor__field36_", Node.class),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "xor__field37_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "xor__field38_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "xor__field39_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "xor__field40_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "xor__field41_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "xor__field42_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "xor__field43_"),
                            InlineSupport.IntField.create(MethodHandles.lookup(), "xor__field44_"),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "xor__field45_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "xor__field46_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "xor__field47_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "xor__field48_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "xor__field49_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "xor__field50_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "xor__field51_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "xor__field52_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "xor__field53_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "xor__field54_", Node.class)));

            @CompilationFinal @UnsafeAccessedField private int state_0_;

            @CompilationFinal @UnsafeAccessedField private int state_1_;

            @CompilationFinal @UnsafeAccessedField private int state_2_;

            @CompilationFinal @UnsafeAccessedField private int state_3_;

            @CompilationFinal @UnsafeAccessedField private int state_4_;

            @Child @UnsafeAccessedField private Node getStorage__field1_;

            @Child @UnsafeAccessedField private Node xor__field5_;

            @Child @UnsafeAccessedField private Node xor__field6_;

            @Child @UnsafeAccessedField private Node xor__field7_;

            @Child @UnsafeAccessedField private Node xor__field8_;

            @Child @UnsafeAccessedField private Node xor__field9_;

            @CompilationFinal @UnsafeAccessedField private long xor__field10_;

            @CompilationFinal @UnsafeAccessedField private int xor__field11_;

            @Child @UnsafeAccessedField private Node xor__field12_;

            @Child @UnsafeAccessedField private Node xor__field13_;

            @Child @UnsafeAccessedField private Node xor__field14_;

            @Child @UnsafeAccessedField private Node xor__field15_;

            @Child @UnsafeAccessedField private Node xor__field16_;

            @CompilationFinal @UnsafeAccessedField private long xor__field17_;

            @CompilationFinal @UnsafeAccessedField private int xor__field18_;

            @CompilationFinal @UnsafeAccessedField private int xor__field19_;

            @CompilationFinal @UnsafeAccessedField private int xor__field20_;

            @CompilationFinal @UnsafeAccessedField private int xor__field21_;

            @CompilationFinal @UnsafeAccessedField private int xor__field22_;

            @CompilationFinal @UnsafeAccessedField private int xor__field23_;

            @CompilationFinal @UnsafeAccessedField private int xor__field24_;

            @CompilationFinal @UnsafeAccessedField private int xor__field25_;

            @CompilationFinal @UnsafeAccessedField private int xor__field26_;

            @Child @UnsafeAccessedField private Node xor__field27_;

            @Child @UnsafeAccessedField private Node xor__field28_;

            @Child @UnsafeAccessedField private Node xor__field29_;

            @Child @UnsafeAccessedField private Node xor__field30_;

            @Child @UnsafeAccessedField private Node xor__field31_;

            @Child @UnsafeAccessedField private Node xor__field32_;

            @Child @UnsafeAccessedField private Node xor__field33_;

            @Child @UnsafeAccessedField private Node xor__field34_;

            @Child @UnsafeAccessedField private Node xor__field35_;

            @Child @UnsafeAccessedField private Node xor__field36_;

            @CompilationFinal @UnsafeAccessedField private int xor__field37_;

            @CompilationFinal @UnsafeAccessedField private int xor__field38_;

            @CompilationFinal @UnsafeAccessedField private int xor__field39_;

            @CompilationFinal @UnsafeAccessedField private int xor__field40_;

            @CompilationFinal @UnsafeAccessedField private int xor__field41_;

            @CompilationFinal @UnsafeAccessedField private int xor__field42_;

            @CompilationFinal @UnsafeAccessedField private int xor__field43_;

            @CompilationFinal @UnsafeAccessedField private int xor__field44_;

            @Child @UnsafeAccessedField private Node xor__field45_;

            @Child @UnsafeAccessedField private Node xor__field46_;

            @Child @UnsafeAccessedField private Node xor__field47_;

            @Child @UnsafeAccessedField private Node xor__field48_;

            @Child @UnsafeAccessedField private Node xor__field49_;

            @Child @UnsafeAccessedField private Node xor__field50_;

            @Child @UnsafeAccessedField private Node xor__field51_;

            @Child @UnsafeAccessedField private Node xor__field52_;

            @Child @UnsafeAccessedField private Node xor__field53_;

            @Child @UnsafeAccessedField private Node xor__field54_;

            /**
             * Object factory for the result set.
             */
            @Child private PythonObjectFactory factory_;

            private XorNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frame, Object leftValue, Object rightValue) {
                int state_0 = state_0_;
                // One bit and a visible factory are enough for the fast path, whatever the operand
                // types.
                if ((state_0 & 0b1) != 0) {
                    PythonObjectFactory factory__ = factory_;
                    if (factory__ != null) {
                        Node inliningTarget__ = this;
                        return doGeneric(frame, leftValue, rightValue, inliningTarget__, INLINED_GET_STORAGE_, INLINED_XOR_, factory__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frame, leftValue, rightValue);
            }

            /**
             * No type checks: every operand pair takes the single specialization once the factory
             * is cached.
             */
            private PBaseSet executeAndSpecialize(VirtualFrame frame, Object leftValue, Object rightValue) {
                int state_0 = state_0_;
                Node inliningTarget__ = null;
                inliningTarget__ = this;
                PythonObjectFactory factory__ = super.insert((PythonObjectFactory.create()));
                Objects.requireNonNull(factory__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                factory_ = factory__;
                state_0 = state_0 | 0b1;
                state_0_ = state_0;
                return doGeneric(frame, leftValue, rightValue, inliningTarget__, INLINED_GET_STORAGE_, INLINED_XOR_, factory__);
            }

        }
        private static final XorNodeFactory XOR_NODE_FACTORY_INSTANCE = new XorNodeFactory();

        public static NodeFactory<DictViewBuiltins.XorNode> getInstance() {
            return XOR_NODE_FACTORY_INSTANCE;
        }

        @Override
        public DictViewBuiltins.XorNode createNode(Object... constants) {
            if (constants.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<DictViewBuiltins.XorNode> getNodeClass() {
            return DictViewBuiltins.XorNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of());
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    Node.class,
                    Node.class);
        }

        @NeverDefault
        public static DictViewBuiltins.XorNode create() {
            return new XorNodeGen();
        }

    }
    /**
     * Factory for `<=` on dict views; it has the same layout as the `==` node.
     */
    @GeneratedBy(DictViewBuiltins.LessEqualNode.class)
    static final class LessEqualNodeFactory implements NodeFactory<DictViewBuiltins.LessEqualNode> {

        /**
         * All state bits and child slots belong to the inlined rich-compare helper; doIt in
         * LessEqualNode supplies the comparison.
         */
        @com.oracle.truffle.api.dsl.GeneratedBy(LessEqualNode.class)
        static final class LessEqualNodeGen extends LessEqualNode {

            private static final InlineSupport.StateField STATE_0_LessEqualNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Helper slice at bits 0-12 with five child slots, as its inline method requires.
             */
            private static final DictViewBuiltins.DictViewRichcompareHelperNode INLINED_HELPER_NODE_ = DictViewRichcompareHelperNodeGen.inline(InlineSupport.InlineTarget.create(
                            DictViewRichcompareHelperNode.class,
                            STATE_0_LessEqualNode_UPDATER.subUpdater(0, 13),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "helperNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "helperNode__field2_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "helperNode__field3_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "helperNode__field4_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "helperNode__field5_", Node.class)));

            @CompilationFinal @UnsafeAccessedField private int state_0_;

            @Child @UnsafeAccessedField private Node helperNode__field1_;

            @Child @UnsafeAccessedField private Node helperNode__field2_;

            @Child @UnsafeAccessedField private Node helperNode__field3_;

            @Child @UnsafeAccessedField private Node helperNode__field4_;

            @Child @UnsafeAccessedField private Node helperNode__field5_;

            private LessEqualNodeGen() {
            }

            /**
             * This node is the inlining target, so the shared helper reads this node's fields.
             */
            @Override
            public Object execute(VirtualFrame frameValue, Object firstValue, Object secondValue) {
                Node inliningTarget__ = this;
                return doIt(frameValue, firstValue, secondValue, inliningTarget__, INLINED_HELPER_NODE_);
            }

        }
        private static final LessEqualNodeFactory LESS_EQUAL_NODE_FACTORY_INSTANCE = new LessEqualNodeFactory();

        static NodeFactory<DictViewBuiltins.LessEqualNode> getInstance() {
            return LESS_EQUAL_NODE_FACTORY_INSTANCE;
        }

        @Override
        public DictViewBuiltins.LessEqualNode createNode(Object... constants) {
            if (constants.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<DictViewBuiltins.LessEqualNode> getNodeClass() {
            return DictViewBuiltins.LessEqualNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of());
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    Node.class,
                    Node.class);
        }

        @NeverDefault
        public static DictViewBuiltins.LessEqualNode create() {
            return new LessEqualNodeGen();
        }

    }
    /**
     * Factory for `>=` on dict views.
     */
    @GeneratedBy(DictViewBuiltins.GreaterEqualNode.class)
    static final class GreaterEqualNodeFactory implements NodeFactory<DictViewBuiltins.GreaterEqualNode> {

        /**
         * No state of its own; the helper owns bits 0-12 and the five child slots.
         */
        @com.oracle.truffle.api.dsl.GeneratedBy(GreaterEqualNode.class)
        static final class GreaterEqualNodeGen extends GreaterEqualNode {

            private static final InlineSupport.StateField STATE_0_GreaterEqualNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Same 13-bit helper slice and five reference slots as the other comparison nodes.
             */
            private static final DictViewBuiltins.DictViewRichcompareHelperNode INLINED_HELPER_NODE_ = DictViewRichcompareHelperNodeGen.inline(InlineSupport.InlineTarget.create(
                            DictViewRichcompareHelperNode.class,
                            STATE_0_GreaterEqualNode_UPDATER.subUpdater(0, 13),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "helperNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "helperNode__field2_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "helperNode__field3_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "helperNode__field4_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "helperNode__field5_", Node.class)));

            @CompilationFinal @UnsafeAccessedField private int state_0_;

            @Child @UnsafeAccessedField private Node helperNode__field1_;

            @Child @UnsafeAccessedField private Node helperNode__field2_;

            @Child @UnsafeAccessedField private Node helperNode__field3_;

            @Child @UnsafeAccessedField private Node helperNode__field4_;

            @Child @UnsafeAccessedField private Node helperNode__field5_;

            private GreaterEqualNodeGen() {
            }

            /**
             * Delegates to GreaterEqualNode's doIt with this node as inlining target.
             */
            @Override
            public Object execute(VirtualFrame frameValue, Object firstValue, Object secondValue) {
                Node inliningTarget__ = this;
                return doIt(frameValue, firstValue, secondValue, inliningTarget__, INLINED_HELPER_NODE_);
            }

        }
        private static final GreaterEqualNodeFactory GREATER_EQUAL_NODE_FACTORY_INSTANCE = new GreaterEqualNodeFactory();

        static NodeFactory<DictViewBuiltins.GreaterEqualNode> getInstance() {
            return GREATER_EQUAL_NODE_FACTORY_INSTANCE;
        }

        @Override
        public DictViewBuiltins.GreaterEqualNode createNode(Object... constants) {
            if (constants.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<DictViewBuiltins.GreaterEqualNode> getNodeClass() {
            return DictViewBuiltins.GreaterEqualNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of());
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    Node.class,
                    Node.class);
        }

        @NeverDefault
        public static DictViewBuiltins.GreaterEqualNode create() {
            return new GreaterEqualNodeGen();
        }

    }
    /**
     * Factory for `<` on dict views.
     */
    @GeneratedBy(DictViewBuiltins.LessThanNode.class)
    static final class LessThanNodeFactory implements NodeFactory<DictViewBuiltins.LessThanNode> {

        /**
         * Layout matches the other comparison nodes: the helper owns all state and child slots.
         */
        @com.oracle.truffle.api.dsl.GeneratedBy(LessThanNode.class)
        static final class LessThanNodeGen extends LessThanNode {

            private static final InlineSupport.StateField STATE_0_LessThanNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Helper inlined over bits 0-12 and this node's five child slots.
             */
            private static final DictViewBuiltins.DictViewRichcompareHelperNode INLINED_HELPER_NODE_ = DictViewRichcompareHelperNodeGen.inline(InlineSupport.InlineTarget.create(
                            DictViewRichcompareHelperNode.class,
                            STATE_0_LessThanNode_UPDATER.subUpdater(0, 13),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "helperNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "helperNode__field2_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "helperNode__field3_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "helperNode__field4_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "helperNode__field5_", Node.class)));

            @CompilationFinal @UnsafeAccessedField private int state_0_;

            @Child @UnsafeAccessedField private Node helperNode__field1_;

            @Child @UnsafeAccessedField private Node helperNode__field2_;

            @Child @UnsafeAccessedField private Node helperNode__field3_;

            @Child @UnsafeAccessedField private Node helperNode__field4_;

            @Child @UnsafeAccessedField private Node helperNode__field5_;

            private LessThanNodeGen() {
            }

            /**
             * doIt in LessThanNode receives the helper and this node as inlining target.
             */
            @Override
            public Object execute(VirtualFrame frameValue, Object firstValue, Object secondValue) {
                Node inliningTarget__ = this;
                return doIt(frameValue, firstValue, secondValue, inliningTarget__, INLINED_HELPER_NODE_);
            }

        }
        private static final LessThanNodeFactory LESS_THAN_NODE_FACTORY_INSTANCE = new LessThanNodeFactory();

        static NodeFactory<DictViewBuiltins.LessThanNode> getInstance() {
            return LESS_THAN_NODE_FACTORY_INSTANCE;
        }

        @Override
        public DictViewBuiltins.LessThanNode createNode(Object... constants) {
            if (constants.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<DictViewBuiltins.LessThanNode> getNodeClass() {
            return DictViewBuiltins.LessThanNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of());
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    Node.class,
                    Node.class);
        }

        @NeverDefault
        public static DictViewBuiltins.LessThanNode create() {
            return new LessThanNodeGen();
        }

    }
    /**
     * Factory for `>` on dict views.
     */
    @GeneratedBy(DictViewBuiltins.GreaterThanNode.class)
    static final class GreaterThanNodeFactory implements NodeFactory<DictViewBuiltins.GreaterThanNode> {

        /**
         * The helper uses the whole state field and all five child slots; GreaterThanNode's doIt
         * supplies the comparison.
         */
        @com.oracle.truffle.api.dsl.GeneratedBy(GreaterThanNode.class)
        static final class GreaterThanNodeGen extends GreaterThanNode {

            private static final InlineSupport.StateField STATE_0_GreaterThanNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Helper inlined over bits 0-12 with five reference slots.
             */
            private static final DictViewBuiltins.DictViewRichcompareHelperNode INLINED_HELPER_NODE_ = DictViewRichcompareHelperNodeGen.inline(InlineSupport.InlineTarget.create(
                            DictViewRichcompareHelperNode.class,
                            STATE_0_GreaterThanNode_UPDATER.subUpdater(0, 13),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "helperNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "helperNode__field2_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "helperNode__field3_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "helperNode__field4_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "helperNode__field5_", Node.class)));

            @CompilationFinal @UnsafeAccessedField private int state_0_;

            @Child @UnsafeAccessedField private Node helperNode__field1_;

            @Child @UnsafeAccessedField private Node helperNode__field2_;

            @Child @UnsafeAccessedField private Node helperNode__field3_;

            @Child @UnsafeAccessedField private Node helperNode__field4_;

            @Child @UnsafeAccessedField private Node helperNode__field5_;

            private GreaterThanNodeGen() {
            }

            /**
             * This node is passed as inlining target so the shared helper works on its fields.
             */
            @Override
            public Object execute(VirtualFrame frameValue, Object firstValue, Object secondValue) {
                Node inliningTarget__ = this;
                return doIt(frameValue, firstValue, secondValue, inliningTarget__, INLINED_HELPER_NODE_);
            }

        }
        private static final GreaterThanNodeFactory GREATER_THAN_NODE_FACTORY_INSTANCE = new GreaterThanNodeFactory();

        static NodeFactory<DictViewBuiltins.GreaterThanNode> getInstance() {
            return GREATER_THAN_NODE_FACTORY_INSTANCE;
        }

        @Override
        public DictViewBuiltins.GreaterThanNode createNode(Object... constants) {
            if (constants.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<DictViewBuiltins.GreaterThanNode> getNodeClass() {
            return DictViewBuiltins.GreaterThanNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of());
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    Node.class,
                    Node.class);
        }

        @NeverDefault
        public static DictViewBuiltins.GreaterThanNode create() {
            return new GreaterThanNodeGen();
        }

    }
}
