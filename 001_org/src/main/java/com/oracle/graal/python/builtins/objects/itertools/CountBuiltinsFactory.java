/*
 * Supplies node factories and executable nodes for four one-argument built-ins on PCount objects:
 * iter, next, repr and reduce. getFactories hands out one shared factory per operation, and each
 * factory builds a fresh node from an empty argument list. Each node starts with a zero state
 * word, so its first call runs executeAndSpecialize. That method checks that the argument is a
 * PCount, creates any cached child node, sets bit 0, and delegates to the matching method of the
 * parent class (iter, next, reprPos or reducePos). Later calls take the fast path in execute while
 * that bit is set. The next, repr and reduce nodes also share static inlined helper nodes whose
 * per-node state lives in bit ranges of this node's int fields, so those ranges must never
 * overlap.
 */
package com.oracle.graal.python.builtins.objects.itertools;

import com.oracle.graal.python.builtins.objects.itertools.CountBuiltins.IterNode;
import com.oracle.graal.python.builtins.objects.itertools.CountBuiltins.NextNode;
import com.oracle.graal.python.builtins.objects.itertools.CountBuiltins.ReduceNode;
import com.oracle.graal.python.builtins.objects.itertools.CountBuiltins.ReprNode;
import com.oracle.graal.python.builtins.objects.str.StringUtils.SimpleTruffleStringFormatNode;
import com.oracle.graal.python.builtins.objects.str.StringUtilsFactory;
import com.oracle.graal.python.lib.PyNumberAddNode;
import com.oracle.graal.python.lib.PyNumberAddNodeGen;
import com.oracle.graal.python.lib.PyObjectGetAttr;
import com.oracle.graal.python.lib.PyObjectGetAttrNodeGen;
import com.oracle.graal.python.lib.PyObjectReprAsObjectNode;
import com.oracle.graal.python.lib.PyObjectReprAsObjectNodeGen;
import com.oracle.graal.python.lib.PyObjectTypeCheck;
import com.oracle.graal.python.lib.PyObjectTypeCheckNodeGen;
import com.oracle.graal.python.nodes.function.builtins.PythonUnaryBuiltinNode;
import com.oracle.graal.python.nodes.object.GetClassNode;
import com.oracle.graal.python.nodes.object.GetClassNodeGen;
import com.oracle.graal.python.nodes.util.CastToJavaLongExactNode;
import com.oracle.graal.python.nodes.util.CastToJavaLongExactNodeGen;
import com.oracle.graal.python.nodes.util.CastToTruffleStringNode;
import com.oracle.graal.python.nodes.util.CastToTruffleStringNodeGen;
import com.oracle.graal.python.runtime.object.PythonObjectFactory;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

/**
 * Holds no state of its own. It only nests the four factory classes and the accessor that lists
 * their shared instances.
 */
@GeneratedBy(CountBuiltins.class)
public final class CountBuiltinsFactory {

    /**
     * Returns an immutable list built by List.of, in the order iter, next, repr, reduce. Each
     * entry is the singleton of its factory, so repeated calls hand back the same factory objects.
     */
    public static List<NodeFactory<? extends PythonUnaryBuiltinNode>> getFactories() {
        return List.of(IterNodeFactory.getInstance(), NextNodeFactory.getInstance(), ReprNodeFactory.getInstance(),
                ReduceNodeFactory.getInstance());
    }

    /**
     * Stateless factory for the iter node. One instance is shared through getInstance, while every
     * create call returns a new node, because nodes belong to a single tree.
     */
    @GeneratedBy(CountBuiltins.IterNode.class)
    public static final class IterNodeFactory implements NodeFactory<IterNode> {

        private IterNodeFactory() {
        }

        @Override
        public Class<IterNode> getNodeClass() {
            return IterNode.class;
        }

        /**
         * Declares one Node entry, which matches the single receiver argument that execute takes
         * besides the frame.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only construction signature is the empty one, which is why createNode rejects
            // any arguments.
            return List.of(List.of());
        }

        @Override
        public IterNode createNode(Object... arguments) {
            // With zero arguments a new node is built. Passing anything, for example
            // createNode(x), falls through to the IllegalArgumentException.
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<IterNode> getInstance() {
            return ITER_NODE_FACTORY_INSTANCE;
        }

        /**
         * Marked NeverDefault because it always returns a newly constructed node and never null,
         * so callers may cache the result without a null check.
         */
        @NeverDefault
        public static IterNode create() {
            return new IterNodeGen();
        }

        /**
         * Built once when the class initialises; the private constructor keeps this the only
         * instance.
         */
        private static final IterNodeFactory ITER_NODE_FACTORY_INSTANCE = new IterNodeFactory();

        @GeneratedBy(CountBuiltins.IterNode.class)
        public static final class IterNodeGen extends IterNode {

            /**
             * Zero until the first successful call, nonzero once the PCount case has been taken.
             * Compiled code treats this field as constant, so any change must be preceded by
             * invalidation, as the slow path does.
             */
            @CompilationFinal private int state_0_;

            private IterNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frameValue, Object arg0Value) {
                int state_0 = state_0_;
                // Fast path: only taken once the state is set and the argument really is a PCount.
                // Anything else leaves compiled code.
                if ((state_0 != 0)) {
                    if (arg0Value instanceof PCount) {
                        PCount arg0Value_ = (PCount) arg0Value;
                        return iter( arg0Value_);
                    }
                }
                // Compiled code has folded the state as a constant, so it is discarded before the
                // slow path may rewrite the state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value);
            }

            /**
             * Records the PCount case in the state field before calling iter, so the next call
             * uses the fast path even if iter throws.
             */
            private Object executeAndSpecialize(Object arg0Value) {
                int state_0 = state_0_;
                if (arg0Value instanceof PCount) {
                    PCount arg0Value_ = (PCount) arg0Value;
                    state_0 = state_0 | 0b1;
                    state_0_ = state_0;
                    return iter( arg0Value_);
                }
                // Reached for any non-PCount argument, for example a plain int, each time since no
                // state bit covers it. The node array is null and the value is reported.
                throw new UnsupportedSpecializationException(this, null, arg0Value);
            }

        }
    }

    /**
     * Factory for the next node; same shape as the iter factory: one shared instance,
     * zero-argument construction only.
     */
    @GeneratedBy(CountBuiltins.NextNode.class)
    public static final class NextNodeFactory implements NodeFactory<NextNode> {

        private NextNodeFactory() {
        }

        @Override
        public Class<NextNode> getNodeClass() {
            return NextNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of());
        }

        @Override
        public NextNode createNode(Object... arguments) {
            // Any non-empty argument array is refused with IllegalArgumentException.
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<NextNode> getInstance() {
            return NEXT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static NextNode create() {
            // Each call yields a separate node, since its state and inlined child slots are per
            // node.
            return new NextNodeGen();
        }

        private static final NextNodeFactory NEXT_NODE_FACTORY_INSTANCE = new NextNodeFactory();

        @GeneratedBy(CountBuiltins.NextNode.class)
        public static final class NextNodeGen extends NextNode {

            /**
             * Handle over state_0_. Bit 0 is the PCount specialization bit, and bits 1 to 14 are
             * lent to the inlined add node below.
             */
            private static final StateField STATE_0_NextNode_UPDATER = StateField.create(MethodHandles.lookup(),
                    "state_0_");
            /**
             * One static add node serves every NextNodeGen. It keeps no state itself and reads and
             * writes bits 1 to 14 of state_0_ and the five addNode fields of whichever node is
             * passed as the inlining target. The field names here are matched by string, so
             * renaming a field without updating its name breaks class initialisation.
             */
            private static final PyNumberAddNode INLINED_ADD_NODE_ = PyNumberAddNodeGen.inline(
                    InlineTarget.create(PyNumberAddNode.class, STATE_0_NextNode_UPDATER.subUpdater(1, 14),
                            ReferenceField.create(MethodHandles.lookup(), "addNode__field1_", Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "addNode__field2_", Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "addNode__field3_", Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "addNode__field4_", Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "addNode__field5_", Node.class)));

            /**
             * Shared by the specialization bit and the add node's bits, so the slow path ORs in
             * bit 0 rather than overwriting, keeping any bits the add node already set.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * Child slots owned by the inlined add node and reached only through the reference
             * fields declared above; this class never reads them directly.
             */
            @Child @UnsafeAccessedField private Node addNode__field1_;
            @Child @UnsafeAccessedField private Node addNode__field2_;
            @Child @UnsafeAccessedField private Node addNode__field3_;
            @Child @UnsafeAccessedField private Node addNode__field4_;
            @Child @UnsafeAccessedField private Node addNode__field5_;

            private NextNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frameValue, Object arg0Value) {
                int state_0 = state_0_;
                // Only bit 0 is tested, because the upper bits belong to the add node and may be
                // nonzero on their own.
                if (((state_0 & 0b1) != 0)) {
                    if (arg0Value instanceof PCount) {
                        PCount arg0Value_ = (PCount) arg0Value;
                        {
                            // Passing this as the inlining target is what lets the shared static
                            // add node find this node's own state bits and child slots.
                            Node inliningTarget__ = this;
                            return next(frameValue, arg0Value_, inliningTarget__, INLINED_ADD_NODE_);
                        }
                    }
                }
                // The state bit is compilation-final, so compiled code is invalidated before the
                // slow path may set it.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arg0Value);
            }

            private Object executeAndSpecialize(VirtualFrame frameValue, Object arg0Value) {
                int state_0 = state_0_;
                // Stays null unless the argument is a PCount; on the throwing path it is never
                // used.
                Node inliningTarget__ = null;
                if (arg0Value instanceof PCount) {
                    PCount arg0Value_ = (PCount) arg0Value;
                    inliningTarget__ = this;
                    // Bit 0 is stored before next runs, so a later call takes the fast path even
                    // when this first next call raises.
                    state_0 = state_0 | 0b1;
                    state_0_ = state_0;
                    return next(frameValue, arg0Value_, inliningTarget__, INLINED_ADD_NODE_);
                }
                // Any other argument type ends here on every call, since no state bit records it.
                throw new UnsupportedSpecializationException(this, null, arg0Value);
            }

        }
    }

    /**
     * Factory for the repr node; one shared instance, zero-argument construction only.
     */
    @GeneratedBy(CountBuiltins.ReprNode.class)
    public static final class ReprNodeFactory implements NodeFactory<ReprNode> {

        private ReprNodeFactory() {
        }

        @Override
        public Class<ReprNode> getNodeClass() {
            return ReprNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of());
        }

        @Override
        public ReprNode createNode(Object... arguments) {
            // Same rule as the other factories: arguments lead to IllegalArgumentException.
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ReprNode> getInstance() {
            return REPR_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ReprNode create() {
            return new ReprNodeGen();
        }

        private static final ReprNodeFactory REPR_NODE_FACTORY_INSTANCE = new ReprNodeFactory();

        @GeneratedBy(CountBuiltins.ReprNode.class)
        public static final class ReprNodeGen extends ReprNode {

            /**
             * Three state ints are needed because the inlined helpers use more bits than one int
             * holds. state_0 carries bit 0, the class lookup (bits 1 to 16), the attribute lookup
             * (17 to 18), the long cast (19 to 28) and the branch profile (29). state_1 carries
             * repr (0 to 21) and the string cast (22 to 29), and state_2 carries the type check (0
             * to 22).
             */
            private static final StateField STATE_0_ReprNode_UPDATER = StateField.create(MethodHandles.lookup(),
                    "state_0_");
            private static final StateField STATE_1_ReprNode_UPDATER = StateField.create(MethodHandles.lookup(),
                    "state_1_");
            private static final StateField STATE_2_ReprNode_UPDATER = StateField.create(MethodHandles.lookup(),
                    "state_2_");
            /**
             * Each of the static helpers below is shared by all ReprNodeGen instances. Its
             * per-node data lives in the bit range and the reference fields named in its
             * InlineTarget, resolved against the node given as the inlining target.
             */
            private static final GetClassNode INLINED_GET_CLASS_NODE_ = GetClassNodeGen.inline(
                    InlineTarget.create(GetClassNode.class, STATE_0_ReprNode_UPDATER.subUpdater(1, 16),
                            ReferenceField.create(MethodHandles.lookup(), "getClassNode__field1_", Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "getClassNode__field2_", Node.class)));
            private static final PyObjectGetAttr INLINED_GET_ATTR_NODE_ = PyObjectGetAttrNodeGen.inline(
                    InlineTarget.create(PyObjectGetAttr.class, STATE_0_ReprNode_UPDATER.subUpdater(17, 2),
                            ReferenceField.create(MethodHandles.lookup(), "getAttrNode__field1_", Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "getAttrNode__field2_", Node.class)));
            private static final PyObjectReprAsObjectNode INLINED_REPR_NODE_ = PyObjectReprAsObjectNodeGen.inline(
                    InlineTarget.create(PyObjectReprAsObjectNode.class, STATE_1_ReprNode_UPDATER.subUpdater(0, 22),
                            ReferenceField.create(MethodHandles.lookup(), "reprNode__field1_", Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "reprNode__field2_", Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "reprNode__field3_", Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "reprNode__field4_", Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "reprNode__field5_", Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "reprNode__field6_", Node.class)));
            private static final CastToTruffleStringNode INLINED_CAST_STRING_NODE_ = CastToTruffleStringNodeGen.inline(
                    InlineTarget.create(CastToTruffleStringNode.class, STATE_1_ReprNode_UPDATER.subUpdater(22, 8),
                            ReferenceField.create(MethodHandles.lookup(), "castStringNode__field1_", Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "castStringNode__field2_", Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "castStringNode__field3_", Node.class)));
            /**
             * Placed in state_0 after the attribute lookup's two bits. Its ten bits end at bit 28,
             * leaving bit 29 for the branch profile, so widening either range needs a new layout.
             */
            private static final CastToJavaLongExactNode INLINED_CAST_LONG_NODE_ = CastToJavaLongExactNodeGen.inline(
                    InlineTarget.create(CastToJavaLongExactNode.class, STATE_0_ReprNode_UPDATER.subUpdater(19, 10),
                            ReferenceField.create(MethodHandles.lookup(), "castLongNode__field1_", Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "castLongNode__field2_", Node.class)));
            private static final PyObjectTypeCheck INLINED_TYPE_CHECK_NODE_ = PyObjectTypeCheckNodeGen.inline(
                    InlineTarget.create(PyObjectTypeCheck.class, STATE_2_ReprNode_UPDATER.subUpdater(0, 23),
                            ReferenceField.create(MethodHandles.lookup(), "typeCheckNode__field1_", Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "typeCheckNode__field2_", Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "typeCheckNode__field3_", Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "typeCheckNode__field4_", Node.class)));
            /**
             * One-bit branch profile, recording whether the branch it guards inside reprPos has
             * been entered on this node.
             */
            private static final InlinedBranchProfile INLINED_HAS_DEFAULT_STEP_ = InlinedBranchProfile.inline(
                    InlineTarget.create(InlinedBranchProfile.class, STATE_0_ReprNode_UPDATER.subUpdater(29, 1)));

            /**
             * Bit 0 of state_0_ is the specialization bit; every other bit of the three ints
             * belongs to an inlined helper.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @CompilationFinal @UnsafeAccessedField private int state_1_;
            @CompilationFinal @UnsafeAccessedField private int state_2_;
            @Child @UnsafeAccessedField private Node getClassNode__field1_;
            @Child @UnsafeAccessedField private Node getClassNode__field2_;
            @Child @UnsafeAccessedField private Node getAttrNode__field1_;
            @Child @UnsafeAccessedField private Node getAttrNode__field2_;
            @Child @UnsafeAccessedField private Node reprNode__field1_;
            @Child @UnsafeAccessedField private Node reprNode__field2_;
            @Child @UnsafeAccessedField private Node reprNode__field3_;
            @Child @UnsafeAccessedField private Node reprNode__field4_;
            @Child @UnsafeAccessedField private Node reprNode__field5_;
            @Child @UnsafeAccessedField private Node reprNode__field6_;
            @Child @UnsafeAccessedField private Node castStringNode__field1_;
            @Child @UnsafeAccessedField private Node castStringNode__field2_;
            @Child @UnsafeAccessedField private Node castStringNode__field3_;
            @Child @UnsafeAccessedField private Node castLongNode__field1_;
            @Child @UnsafeAccessedField private Node castLongNode__field2_;
            @Child @UnsafeAccessedField private Node typeCheckNode__field1_;
            @Child @UnsafeAccessedField private Node typeCheckNode__field2_;
            @Child @UnsafeAccessedField private Node typeCheckNode__field3_;
            @Child @UnsafeAccessedField private Node typeCheckNode__field4_;
            /**
             * Ordinary child node, not inlined. It is created on the first PCount call and stays
             * null before that.
             */
            @Child private SimpleTruffleStringFormatNode simpleTruffleStringFormatNode_;

            private ReprNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frameValue, Object arg0Value) {
                int state_0 = state_0_;
                if (((state_0 & 0b1) != 0)) {
                    if (arg0Value instanceof PCount) {
                        PCount arg0Value_ = (PCount) arg0Value;
                        SimpleTruffleStringFormatNode simpleTruffleStringFormatNode__ = simpleTruffleStringFormatNode_;
                        // Besides the state bit, the fast path also requires the cached format
                        // node to be present. If it is still null, control falls back to the slow
                        // path instead of passing null into reprPos.
                        if (simpleTruffleStringFormatNode__ != null) {
                            Node inliningTarget__ = this;
                            // All six inlined helpers and the profile are handed to reprPos
                            // together with this node as their target, so each helper acts on this
                            // node's state bits.
                            return reprPos(frameValue, arg0Value_, inliningTarget__, INLINED_GET_CLASS_NODE_, INLINED_GET_ATTR_NODE_, INLINED_REPR_NODE_, INLINED_CAST_STRING_NODE_, INLINED_CAST_LONG_NODE_, INLINED_TYPE_CHECK_NODE_, INLINED_HAS_DEFAULT_STEP_, simpleTruffleStringFormatNode__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arg0Value);
            }

            /**
             * Declared to return TruffleString while execute returns Object, so reprPos must yield
             * a TruffleString here.
             */
            private TruffleString executeAndSpecialize(VirtualFrame frameValue, Object arg0Value) {
                int state_0 = state_0_;
                Node inliningTarget__ = null;
                if (arg0Value instanceof PCount) {
                    PCount arg0Value_ = (PCount) arg0Value;
                    inliningTarget__ = this;
                    {
                        // insert adopts the new format node into this node's tree before it is
                        // stored in the field.
                        SimpleTruffleStringFormatNode simpleTruffleStringFormatNode__ = (SimpleTruffleStringFormatNode) (insert(StringUtilsFactory.SimpleTruffleStringFormatNodeGen.create()));
                        // Enforces the never-null contract of the cache; a null here would make
                        // the fast path's null check loop back into the slow path.
                        simpleTruffleStringFormatNode__ = (SimpleTruffleStringFormatNode) Objects.requireNonNull(simpleTruffleStringFormatNode__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Makes the new node's contents visible to other threads before the field
                        // that publishes it, so a reader that sees the field sees a fully built
                        // node.
                        VarHandle.storeStoreFence();
                        simpleTruffleStringFormatNode_ = simpleTruffleStringFormatNode__;
                        // The bit is set only after the format node is stored, and the fast path
                        // checks both, so neither order of reads can observe a half-initialised
                        // cache.
                        state_0 = state_0 | 0b1;
                        state_0_ = state_0;
                        return reprPos(frameValue, arg0Value_, inliningTarget__, INLINED_GET_CLASS_NODE_, INLINED_GET_ATTR_NODE_, INLINED_REPR_NODE_, INLINED_CAST_STRING_NODE_, INLINED_CAST_LONG_NODE_, INLINED_TYPE_CHECK_NODE_, INLINED_HAS_DEFAULT_STEP_, simpleTruffleStringFormatNode__);
                    }
                }
                // Non-PCount arguments end here every time.
                throw new UnsupportedSpecializationException(this, null, arg0Value);
            }

        }
    }

    /**
     * Factory for the reduce node; one shared instance, zero-argument construction only.
     */
    @GeneratedBy(CountBuiltins.ReduceNode.class)
    public static final class ReduceNodeFactory implements NodeFactory<ReduceNode> {

        private ReduceNodeFactory() {
        }

        @Override
        public Class<ReduceNode> getNodeClass() {
            return ReduceNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of());
        }

        @Override
        public ReduceNode createNode(Object... arguments) {
            // Any supplied argument is refused with IllegalArgumentException.
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ReduceNode> getInstance() {
            return REDUCE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ReduceNode create() {
            return new ReduceNodeGen();
        }

        private static final ReduceNodeFactory REDUCE_NODE_FACTORY_INSTANCE = new ReduceNodeFactory();

        @GeneratedBy(CountBuiltins.ReduceNode.class)
        public static final class ReduceNodeGen extends ReduceNode {

            /**
             * Two state ints. state_0 holds bit 0, the class lookup (bits 1 to 16), the long cast
             * (17 to 26) and the condition profile (27 to 28), and state_1 holds the type check (0
             * to 22).
             */
            private static final StateField STATE_0_ReduceNode_UPDATER = StateField.create(MethodHandles.lookup(),
                    "state_0_");
            private static final StateField STATE_1_ReduceNode_UPDATER = StateField.create(MethodHandles.lookup(),
                    "state_1_");
            private static final GetClassNode INLINED_GET_CLASS_NODE_ = GetClassNodeGen.inline(
                    InlineTarget.create(GetClassNode.class, STATE_0_ReduceNode_UPDATER.subUpdater(1, 16),
                            ReferenceField.create(MethodHandles.lookup(), "getClassNode__field1_", Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "getClassNode__field2_", Node.class)));
            private static final CastToJavaLongExactNode INLINED_CAST_LONG_NODE_ = CastToJavaLongExactNodeGen.inline(
                    InlineTarget.create(CastToJavaLongExactNode.class, STATE_0_ReduceNode_UPDATER.subUpdater(17, 10),
                            ReferenceField.create(MethodHandles.lookup(), "castLongNode__field1_", Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "castLongNode__field2_", Node.class)));
            private static final PyObjectTypeCheck INLINED_TYPE_CHECK_NODE_ = PyObjectTypeCheckNodeGen.inline(
                    InlineTarget.create(PyObjectTypeCheck.class, STATE_1_ReduceNode_UPDATER.subUpdater(0, 23),
                            ReferenceField.create(MethodHandles.lookup(), "typeCheckNode__field1_", Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "typeCheckNode__field2_", Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "typeCheckNode__field3_", Node.class),
                            ReferenceField.create(MethodHandles.lookup(), "typeCheckNode__field4_", Node.class)));
            /**
             * A condition profile takes two bits, one for each outcome seen, unlike the single bit
             * of the branch profile used by the repr node.
             */
            private static final InlinedConditionProfile INLINED_HAS_DEFAULT_STEP_ = InlinedConditionProfile.inline(
                    InlineTarget.create(InlinedConditionProfile.class, STATE_0_ReduceNode_UPDATER.subUpdater(27, 2)));

            /**
             * Bit 0 is the specialization bit; bits 1 to 28 belong to the inlined helpers, so the
             * slow path ORs bit 0 in.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @CompilationFinal @UnsafeAccessedField private int state_1_;
            @Child @UnsafeAccessedField private Node getClassNode__field1_;
            @Child @UnsafeAccessedField private Node getClassNode__field2_;
            @Child @UnsafeAccessedField private Node castLongNode__field1_;
            @Child @UnsafeAccessedField private Node castLongNode__field2_;
            @Child @UnsafeAccessedField private Node typeCheckNode__field1_;
            @Child @UnsafeAccessedField private Node typeCheckNode__field2_;
            @Child @UnsafeAccessedField private Node typeCheckNode__field3_;
            @Child @UnsafeAccessedField private Node typeCheckNode__field4_;
            /**
             * Ordinary child created on the first PCount call and handed to reducePos. The fast
             * path treats null as not yet specialized.
             */
            @Child private PythonObjectFactory factory_;

            private ReduceNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frameValue, Object arg0Value) {
                int state_0 = state_0_;
                if (((state_0 & 0b1) != 0)) {
                    if (arg0Value instanceof PCount) {
                        PCount arg0Value_ = (PCount) arg0Value;
                        PythonObjectFactory factory__ = factory_;
                        // A set state bit alone is not enough here; the factory must also be
                        // present before reducePos is called.
                        if (factory__ != null) {
                            {
                                Node inliningTarget__ = this;
                                return reducePos(arg0Value_, inliningTarget__, INLINED_GET_CLASS_NODE_, INLINED_CAST_LONG_NODE_, INLINED_TYPE_CHECK_NODE_, INLINED_HAS_DEFAULT_STEP_, factory__);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value);
            }

            /**
             * Takes no frame, unlike the repr and next slow paths, because reducePos is called
             * without one.
             */
            private Object executeAndSpecialize(Object arg0Value) {
                int state_0 = state_0_;
                Node inliningTarget__ = null;
                if (arg0Value instanceof PCount) {
                    PCount arg0Value_ = (PCount) arg0Value;
                    inliningTarget__ = this;
                    {
                        // insert adopts the new factory node into this node's tree.
                        PythonObjectFactory factory__ = (PythonObjectFactory) (insert(PythonObjectFactory.create()));
                        factory__ = (PythonObjectFactory) Objects.requireNonNull(factory__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Publishes the factory's contents before its reference, so any thread
                        // that reads a non-null factory_ sees it fully built.
                        VarHandle.storeStoreFence();
                        factory_ = factory__;
                        // The bit is set after factory_ is stored; together with the null check in
                        // execute this keeps the fast path from running with a missing factory.
                        state_0 = state_0 | 0b1;
                        state_0_ = state_0;
                        return reducePos(arg0Value_, inliningTarget__, INLINED_GET_CLASS_NODE_, INLINED_CAST_LONG_NODE_, INLINED_TYPE_CHECK_NODE_, INLINED_HAS_DEFAULT_STEP_, factory__);
                    }
                }
                // Any argument that is not a PCount is reported here on every call, since no state
                // bit records that case.
                throw new UnsupportedSpecializationException(this, null, arg0Value);
            }

        }
    }
}
