/*
 * Supplies the nodes behind four built-in operations on PDecoratedMethod receivers: one calls
 * InitNode.init with a second argument and five attribute lookup/set helper pairs, one returns
 * FuncNode.func, one reads or replaces a dict depending on the second argument, and one returns a
 * boolean from IsAbstractMethodNode.isAbstract. getFactories hands out one shared factory per
 * operation, and each factory's create or createNode builds a fresh node. Each node's execute
 * checks an int bit set of active cases and runs the matching logic directly. If no case matches,
 * it invalidates compiled code, records the new case in executeAndSpecialize and runs the same
 * logic, so later calls of that shape stay on the fast path. Inlined helper nodes are static and
 * shared, but their profiling bits live in slices of each node's own state ints and their children
 * in that node's fields, reached through the node passed as inliningTarget.
 */
package com.oracle.graal.python.builtins.objects.method;

import com.oracle.graal.python.builtins.objects.PNone;
import com.oracle.graal.python.builtins.objects.dict.PDict;
import com.oracle.graal.python.builtins.objects.method.DecoratedMethodBuiltins.DictNode;
import com.oracle.graal.python.builtins.objects.method.DecoratedMethodBuiltins.FuncNode;
import com.oracle.graal.python.builtins.objects.method.DecoratedMethodBuiltins.InitNode;
import com.oracle.graal.python.builtins.objects.method.DecoratedMethodBuiltins.IsAbstractMethodNode;
import com.oracle.graal.python.lib.PyObjectIsTrueNode;
import com.oracle.graal.python.lib.PyObjectIsTrueNodeGen;
import com.oracle.graal.python.lib.PyObjectLookupAttr;
import com.oracle.graal.python.lib.PyObjectLookupAttrNodeGen;
import com.oracle.graal.python.lib.PyObjectSetAttr;
import com.oracle.graal.python.lib.PyObjectSetAttrNodeGen;
import com.oracle.graal.python.nodes.PGuards;
import com.oracle.graal.python.nodes.PRaiseNode;
import com.oracle.graal.python.nodes.function.PythonBuiltinBaseNode;
import com.oracle.graal.python.nodes.object.GetOrCreateDictNode;
import com.oracle.graal.python.nodes.object.GetOrCreateDictNodeGen;
import com.oracle.graal.python.nodes.object.SetDictNode;
import com.oracle.graal.python.nodes.object.SetDictNodeGen;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

/**
 * Groups one nested factory class per operation; outside code only uses the static getFactories
 * and the per-factory create and getInstance methods.
 */
@GeneratedBy(DecoratedMethodBuiltins.class)
public final class DecoratedMethodBuiltinsFactory {

    /**
     * Returns the four singleton factories in the order init, func, dict, isAbstract. List.of
     * gives an unmodifiable list, so callers cannot add or drop factories through it.
     */
    public static List<NodeFactory<? extends PythonBuiltinBaseNode>> getFactories() {
        return List.of(InitNodeFactory.getInstance(), FuncNodeFactory.getInstance(), DictNodeFactory.getInstance(), IsAbstractMethodNodeFactory.getInstance());
    }

    /**
     * Factory for the one-argument node that, for a PDecoratedMethod receiver, returns whatever
     * FuncNode.func yields for it.
     */
    @GeneratedBy(DecoratedMethodBuiltins.FuncNode.class)
    @SuppressWarnings("unused")
    static final class FuncNodeFactory implements NodeFactory<FuncNode> {

        /**
         * Has a single specialization, so one bit of state_0_ is all the state it needs and there
         * are no child nodes.
         */
        @GeneratedBy(FuncNode.class)
        static final class FuncNodeGen extends FuncNode {

            /**
             * Bit 0b1 is set once a PDecoratedMethod has been seen; zero means the node has not
             * specialized yet. CompilationFinal lets compiled code treat the value as a constant,
             * which is why every change to it is preceded by an invalidation.
             */
            @CompilationFinal private int state_0_;

            private FuncNodeGen() {
            }

            /**
             * The fast path runs only when the bit is set and the argument is a PDecoratedMethod.
             * The first call ever, or any call with another type, leaves compiled code and goes
             * through executeAndSpecialize.
             */
            @Override
            public Object execute(VirtualFrame frameValue, Object methodValue) {
                int state_0 = state_0_;
                if (state_0 != 0 /* is-active func(PDecoratedMethod) */  && methodValue instanceof PDecoratedMethod) {
                    PDecoratedMethod methodValue_ = (PDecoratedMethod) methodValue;
                    return func(methodValue_);
                }
                // Invalidation must happen before state_0_ changes, because compiled code has
                // folded in the old value; skipping it would leave compiled code running on stale
                // state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(methodValue);
            }

            /**
             * Records the case in state_0_ before calling func, so the bit stays set even if func
             * throws, and the next PDecoratedMethod call takes the fast path. Any other argument,
             * for example a boxed int, ends in UnsupportedSpecializationException carrying this
             * node and the argument.
             */
            private Object executeAndSpecialize(Object methodValue) {
                int state_0 = state_0_;
                if (methodValue instanceof PDecoratedMethod) {
                    PDecoratedMethod methodValue_ = (PDecoratedMethod) methodValue;
                    state_0 = state_0 | 0b1 /* add-active func(PDecoratedMethod) */;
                    state_0_ = state_0;
                    return func(methodValue_);
                }
                throw new UnsupportedSpecializationException(this, null, methodValue);
            }
        }

        /**
         * The one shared instance returned by getInstance; the factory holds no per-instance
         * fields, so a single object serves every caller.
         */
        private static final FuncNodeFactory FUNC_NODE_FACTORY_INSTANCE = new FuncNodeFactory();

        private FuncNodeFactory() {
        }

        @Override
        public Class<FuncNode> getNodeClass() {
            return FuncNode.class;
        }

        /**
         * One creation signature with no parameters, which is why createNode accepts only an empty
         * argument array.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of());
        }

        /**
         * One Node entry per execute argument after the frame; this node takes just the method
         * object.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(Node.class);
        }

        /**
         * Any non-empty array is rejected, e.g. createNode(x) throws IllegalArgumentException,
         * because the node takes no construction parameters.
         */
        @Override
        public FuncNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<FuncNode> getInstance() {
            return FuncNodeFactory.FUNC_NODE_FACTORY_INSTANCE;
        }

        /**
         * Each call yields a new, unspecialized node. NeverDefault declares the result is never
         * null, so code caching it needs no null fallback.
         */
        @NeverDefault
        public static FuncNode create() {
            return new FuncNodeFactory.FuncNodeGen();
        }

    }
    /**
     * Factory for the two-argument node that, given a PDecoratedMethod and a value, either returns
     * or replaces its dict depending on the value's type. Unlike the other factories, it and its
     * node class are public, as are its getInstance and create.
     */
    @GeneratedBy(DecoratedMethodBuiltins.DictNode.class)
    @SuppressWarnings("unused")
    public static final class DictNodeFactory implements NodeFactory<DictNode> {

        /**
         * Three specializations keyed by the value argument share one int: bits 0-2 mark which are
         * active, bits 3-12 belong to the inlined GetOrCreateDictNode and bits 13-19 to the
         * inlined SetDictNode.
         */
        @GeneratedBy(DictNode.class)
        public static final class DictNodeGen extends DictNode {

            /**
             * Accessor for state_0_ through which both inlined helpers read and write their slices
             * of the bit set; the name string must match the declared field exactly or creation
             * fails.
             */
            private static final InlineSupport.StateField STATE_0_DictNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * GetOrCreateDictNode instance shared by every DictNodeGen: its 10 state bits start at
             * bit 3, and its four children sit in the getDict_getDict__ fields of whichever node
             * is passed as inliningTarget.
             */
            private static final GetOrCreateDictNode INLINED_GET_DICT_GET_DICT_ = GetOrCreateDictNodeGen.inline(InlineTarget.create(GetOrCreateDictNode.class, STATE_0_DictNode_UPDATER.subUpdater(3, 10), ReferenceField.create(MethodHandles.lookup(), "getDict_getDict__field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "getDict_getDict__field2_", Node.class), ReferenceField.create(MethodHandles.lookup(), "getDict_getDict__field3_", Node.class), ReferenceField.create(MethodHandles.lookup(), "getDict_getDict__field4_", Node.class)));
            /**
             * Same scheme for SetDictNode with 7 state bits from bit 13 through bit 19 and two
             * child fields. The slices 3-12 and 13-19 must not overlap each other or bits 0-2, or
             * one helper's profiling would flip another's bits or a case's active bit.
             */
            private static final SetDictNode INLINED_SET_DICT0_SET_DICT_ = SetDictNodeGen.inline(InlineTarget.create(SetDictNode.class, STATE_0_DictNode_UPDATER.subUpdater(13, 7), ReferenceField.create(MethodHandles.lookup(), "setDict0_setDict__field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setDict0_setDict__field2_", Node.class)));
            /**
             * Low bits: 0b001 reads the dict, 0b010 sets it from a PDict, 0b100 takes the
             * PRaiseNode path for other values. Example: after a read and then an assignment of a
             * PDict, the low three bits are 0b011.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * Storage for the inlined GetOrCreateDictNode's children, written only through the
             * ReferenceField accessors built above.
             */
            @Child @UnsafeAccessedField private Node getDict_getDict__field1_;
            @Child @UnsafeAccessedField private Node getDict_getDict__field2_;
            @Child @UnsafeAccessedField private Node getDict_getDict__field3_;
            @Child @UnsafeAccessedField private Node getDict_getDict__field4_;
            /**
             * Storage for the inlined SetDictNode's two children.
             */
            @Child @UnsafeAccessedField private Node setDict0_setDict__field1_;
            @Child @UnsafeAccessedField private Node setDict0_setDict__field2_;
            /**
             * Created on the first call whose value is neither a no-value marker nor a dict, and
             * null until then; the fast path checks for null before using it.
             */
            @Child private PRaiseNode setDict1_raiseNode_;

            private DictNodeGen() {
            }

            /**
             * Tries the active cases in a fixed order: a PNone value goes to getDict, a PDict
             * value to setDict with SetDictNode, any other value to the PRaiseNode variant. An
             * active bit whose type test fails here falls through to the next check. Example: with
             * only 0b001 active, passing a PDict reaches executeAndSpecialize, which adds 0b010.
             */
            @Override
            public Object execute(VirtualFrame frameValue, Object methodValue, Object valueValue) {
                int state_0 = state_0_;
                // This combined test skips all three checks at once when no case is active or the
                // receiver is not a PDecoratedMethod.
                if ((state_0 & 0b111) != 0 /* is-active getDict(PDecoratedMethod, PNone, Node, GetOrCreateDictNode) || setDict(PDecoratedMethod, PDict, Node, SetDictNode) || setDict(PDecoratedMethod, Object, PRaiseNode) */  && methodValue instanceof PDecoratedMethod) {
                    PDecoratedMethod methodValue_ = (PDecoratedMethod) methodValue;
                    if ((state_0 & 0b1) != 0 /* is-active getDict(PDecoratedMethod, PNone, Node, GetOrCreateDictNode) */ ) {
                        if (valueValue instanceof PNone) {
                            PNone valueValue_ = (PNone) valueValue;
                            // The node itself is passed so the shared static helper finds this
                            // instance's state bits and child fields.
                            Node inliningTarget = this;
                            return DictNode.getDict(methodValue_, valueValue_, inliningTarget, INLINED_GET_DICT_GET_DICT_);
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active setDict(PDecoratedMethod, PDict, Node, SetDictNode) */ ) {
                        if (valueValue instanceof PDict) {
                            PDict valueValue_ = (PDict) valueValue;
                            Node inliningTarget1 = this;
                            return DictNode.setDict(methodValue_, valueValue_, inliningTarget1, INLINED_SET_DICT0_SET_DICT_);
                        }
                    }
                    // The raise node field is written before its bit, yet the fast path still
                    // reads it and checks for null so that a missing node never reaches setDict; a
                    // null sends the call to the slow path.
                    if ((state_0 & 0b100) != 0 /* is-active setDict(PDecoratedMethod, Object, PRaiseNode) */ ) {
                        PRaiseNode raiseNode__ = setDict1_raiseNode_;
                        if (raiseNode__ != null) {
                            // Repeats the specialization guard, so this variant only takes values
                            // that PGuards judges to be neither a no-value marker nor a dict, for
                            // example an int.
                            if (!PGuards.isNoValue(valueValue) && !PGuards.isDict(valueValue)) {
                                return DictNode.setDict(methodValue_, valueValue, raiseNode__);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(methodValue, valueValue);
            }

            /**
             * Picks the first case whose test passes for the current arguments, records its bit
             * and runs it. Since the PNone test comes first, every PNone value goes to getDict
             * here. A receiver that is not a PDecoratedMethod, or a value failing all three tests,
             * ends in UnsupportedSpecializationException.
             */
            private Object executeAndSpecialize(Object methodValue, Object valueValue) {
                int state_0 = state_0_;
                if (methodValue instanceof PDecoratedMethod) {
                    PDecoratedMethod methodValue_ = (PDecoratedMethod) methodValue;
                    if (valueValue instanceof PNone) {
                        PNone valueValue_ = (PNone) valueValue;
                        Node inliningTarget = this;
                        state_0 = state_0 | 0b1 /* add-active getDict(PDecoratedMethod, PNone, Node, GetOrCreateDictNode) */;
                        state_0_ = state_0;
                        return DictNode.getDict(methodValue_, valueValue_, inliningTarget, INLINED_GET_DICT_GET_DICT_);
                    }
                    if (valueValue instanceof PDict) {
                        PDict valueValue_ = (PDict) valueValue;
                        Node inliningTarget1 = this;
                        state_0 = state_0 | 0b10 /* add-active setDict(PDecoratedMethod, PDict, Node, SetDictNode) */;
                        state_0_ = state_0;
                        return DictNode.setDict(methodValue_, valueValue_, inliningTarget1, INLINED_SET_DICT0_SET_DICT_);
                    }
                    if (!PGuards.isNoValue(valueValue) && !PGuards.isDict(valueValue)) {
                        // insert adopts the new PRaiseNode as a child of this node, placing it in
                        // the tree before it is used.
                        PRaiseNode raiseNode__ = (PRaiseNode) insert((PRaiseNode.create()));
                        // A null here would make the fast path's null check fail on every call, so
                        // it is rejected at once with an explanatory message.
                        Objects.requireNonNull(raiseNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Orders the raise node's construction before the field store, so a thread
                        // that reads a non-null field sees a fully built node.
                        VarHandle.storeStoreFence();
                        setDict1_raiseNode_ = raiseNode__;
                        // The bit is set only after the field holds the node, so a reader that
                        // sees the bit can also find the node.
                        state_0 = state_0 | 0b100 /* add-active setDict(PDecoratedMethod, Object, PRaiseNode) */;
                        state_0_ = state_0;
                        return DictNode.setDict(methodValue_, valueValue, raiseNode__);
                    }
                }
                throw new UnsupportedSpecializationException(this, null, methodValue, valueValue);
            }
        }

        /**
         * The single shared factory returned by getInstance.
         */
        private static final DictNodeFactory DICT_NODE_FACTORY_INSTANCE = new DictNodeFactory();

        private DictNodeFactory() {
        }

        @Override
        public Class<DictNode> getNodeClass() {
            return DictNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One creation signature with no parameters, matching createNode below.
            return List.of(List.of());
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two Node entries, one for each execute argument: the method and the value.
            return List.of(Node.class, Node.class);
        }

        @Override
        public DictNode createNode(Object... arguments) {
            // Only the empty argument array is accepted; anything else throws
            // IllegalArgumentException.
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Public, as its factory class is, so code outside this package can obtain the dict node
         * factory.
         */
        public static NodeFactory<DictNode> getInstance() {
            return DictNodeFactory.DICT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static DictNode create() {
            return new DictNodeFactory.DictNodeGen();
        }

    }
    /**
     * Factory for the two-argument node that runs InitNode.init on a PDecoratedMethod and a
     * second, unchecked argument.
     */
    @GeneratedBy(DecoratedMethodBuiltins.InitNode.class)
    @SuppressWarnings("unused")
    static final class InitNodeFactory implements NodeFactory<InitNode> {

        /**
         * One specialization on bit 0 of state_0_, but ten inlined helpers: five
         * PyObjectLookupAttr and five PyObjectSetAttr. Their profiling bits are packed into the
         * state ints, and each keeps its children in its own fields of this node.
         */
        @GeneratedBy(InitNode.class)
        static final class InitNodeGen extends InitNode {

            /**
             * One accessor per state int that an inlined helper writes into; the order of these
             * constants does not matter, only that each name matches its field.
             */
            private static final StateField STATE_0_InitNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            private static final StateField STATE_1_InitNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_1_");
            private static final StateField STATE_3_InitNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_3_");
            private static final StateField STATE_2_InitNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_2_");
            private static final StateField STATE_5_InitNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_5_");
            private static final StateField STATE_7_InitNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_7_");
            private static final StateField STATE_6_InitNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_6_");
            private static final StateField STATE_8_InitNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_8_");
            /**
             * A lookup helper needs 5 state bits and eight child fields; this one takes bits 1-5
             * of state_0_, right after the active bit at bit 0.
             */
            private static final PyObjectLookupAttr INLINED_LOOKUP_MODULE_ = PyObjectLookupAttrNodeGen.inline(InlineTarget.create(PyObjectLookupAttr.class, STATE_0_InitNode_UPDATER.subUpdater(1, 5), ReferenceField.create(MethodHandles.lookup(), "lookupModule__field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupModule__field2_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupModule__field3_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupModule__field4_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupModule__field5_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupModule__field6_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupModule__field7_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupModule__field8_", Node.class)));
            /**
             * A set helper needs two state slices: all 27 low bits of a word of its own, here
             * state_1_, plus 6 bits of a shared word, here bits 18-23 of state_0_. It also needs
             * ten fields, the third of which is an Object rather than a Node.
             */
            private static final PyObjectSetAttr INLINED_SET_MODULE_ = PyObjectSetAttrNodeGen.inline(InlineTarget.create(PyObjectSetAttr.class, STATE_1_InitNode_UPDATER.subUpdater(0, 27), STATE_0_InitNode_UPDATER.subUpdater(18, 6), ReferenceField.create(MethodHandles.lookup(), "setModule__field2_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setModule__field3_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setModule__field4_", Object.class), ReferenceField.create(MethodHandles.lookup(), "setModule__field5_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setModule__field6_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setModule__field7_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setModule__field8_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setModule__field9_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setModule__field10_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setModule__field11_", Node.class)));
            /**
             * Bits 24-28 of state_0_, the last slice packed into that word.
             */
            private static final PyObjectLookupAttr INLINED_LOOKUP_NAME_ = PyObjectLookupAttrNodeGen.inline(InlineTarget.create(PyObjectLookupAttr.class, STATE_0_InitNode_UPDATER.subUpdater(24, 5), ReferenceField.create(MethodHandles.lookup(), "lookupName__field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupName__field2_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupName__field3_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupName__field4_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupName__field5_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupName__field6_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupName__field7_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupName__field8_", Node.class)));
            /**
             * Owns bits 0-26 of state_3_ and bits 0-5 of state_2_.
             */
            private static final PyObjectSetAttr INLINED_SET_NAME_ = PyObjectSetAttrNodeGen.inline(InlineTarget.create(PyObjectSetAttr.class, STATE_3_InitNode_UPDATER.subUpdater(0, 27), STATE_2_InitNode_UPDATER.subUpdater(0, 6), ReferenceField.create(MethodHandles.lookup(), "setName__field2_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setName__field3_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setName__field4_", Object.class), ReferenceField.create(MethodHandles.lookup(), "setName__field5_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setName__field6_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setName__field7_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setName__field8_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setName__field9_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setName__field10_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setName__field11_", Node.class)));
            /**
             * Bits 6-10 of state_2_, just after setName's slice.
             */
            private static final PyObjectLookupAttr INLINED_LOOKUP_QUALNAME_ = PyObjectLookupAttrNodeGen.inline(InlineTarget.create(PyObjectLookupAttr.class, STATE_2_InitNode_UPDATER.subUpdater(6, 5), ReferenceField.create(MethodHandles.lookup(), "lookupQualname__field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupQualname__field2_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupQualname__field3_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupQualname__field4_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupQualname__field5_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupQualname__field6_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupQualname__field7_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupQualname__field8_", Node.class)));
            /**
             * Owns bits 0-26 of state_5_ and bits 11-16 of state_2_.
             */
            private static final PyObjectSetAttr INLINED_SET_QUALNAME_ = PyObjectSetAttrNodeGen.inline(InlineTarget.create(PyObjectSetAttr.class, STATE_5_InitNode_UPDATER.subUpdater(0, 27), STATE_2_InitNode_UPDATER.subUpdater(11, 6), ReferenceField.create(MethodHandles.lookup(), "setQualname__field2_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setQualname__field3_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setQualname__field4_", Object.class), ReferenceField.create(MethodHandles.lookup(), "setQualname__field5_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setQualname__field6_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setQualname__field7_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setQualname__field8_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setQualname__field9_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setQualname__field10_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setQualname__field11_", Node.class)));
            /**
             * Uses bits 27-31 of state_1_, the five bits setModule leaves free above its 27-bit
             * slice.
             */
            private static final PyObjectLookupAttr INLINED_LOOKUP_DOC_ = PyObjectLookupAttrNodeGen.inline(InlineTarget.create(PyObjectLookupAttr.class, STATE_1_InitNode_UPDATER.subUpdater(27, 5), ReferenceField.create(MethodHandles.lookup(), "lookupDoc__field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupDoc__field2_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupDoc__field3_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupDoc__field4_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupDoc__field5_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupDoc__field6_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupDoc__field7_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupDoc__field8_", Node.class)));
            /**
             * Owns bits 0-26 of state_7_ and bits 6-11 of state_0_, between lookupModule and
             * setAnnotations.
             */
            private static final PyObjectSetAttr INLINED_SET_DOC_ = PyObjectSetAttrNodeGen.inline(InlineTarget.create(PyObjectSetAttr.class, STATE_7_InitNode_UPDATER.subUpdater(0, 27), STATE_0_InitNode_UPDATER.subUpdater(6, 6), ReferenceField.create(MethodHandles.lookup(), "setDoc__field2_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setDoc__field3_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setDoc__field4_", Object.class), ReferenceField.create(MethodHandles.lookup(), "setDoc__field5_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setDoc__field6_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setDoc__field7_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setDoc__field8_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setDoc__field9_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setDoc__field10_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setDoc__field11_", Node.class)));
            /**
             * Bits 0-4 of state_6_.
             */
            private static final PyObjectLookupAttr INLINED_LOOKUP_ANNOTATIONS_ = PyObjectLookupAttrNodeGen.inline(InlineTarget.create(PyObjectLookupAttr.class, STATE_6_InitNode_UPDATER.subUpdater(0, 5), ReferenceField.create(MethodHandles.lookup(), "lookupAnnotations__field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupAnnotations__field2_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupAnnotations__field3_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupAnnotations__field4_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupAnnotations__field5_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupAnnotations__field6_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupAnnotations__field7_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookupAnnotations__field8_", Node.class)));
            /**
             * Owns bits 0-26 of state_8_ and bits 12-17 of state_0_. That fills state_0_ as 0,
             * 1-5, 6-11, 12-17, 18-23 and 24-28 with no overlap, so changing any width means
             * re-checking this whole layout.
             */
            private static final PyObjectSetAttr INLINED_SET_ANNOTATIONS_ = PyObjectSetAttrNodeGen.inline(InlineTarget.create(PyObjectSetAttr.class, STATE_8_InitNode_UPDATER.subUpdater(0, 27), STATE_0_InitNode_UPDATER.subUpdater(12, 6), ReferenceField.create(MethodHandles.lookup(), "setAnnotations__field2_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setAnnotations__field3_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setAnnotations__field4_", Object.class), ReferenceField.create(MethodHandles.lookup(), "setAnnotations__field5_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setAnnotations__field6_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setAnnotations__field7_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setAnnotations__field8_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setAnnotations__field9_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setAnnotations__field10_", Node.class), ReferenceField.create(MethodHandles.lookup(), "setAnnotations__field11_", Node.class)));
            /**
             * Bit 0 marks the init specialization active; bits 1-28 belong to the inlined helpers
             * described above.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @CompilationFinal @UnsafeAccessedField private int state_1_;
            @CompilationFinal @UnsafeAccessedField private int state_2_;
            @CompilationFinal @UnsafeAccessedField private int state_3_;
            @CompilationFinal private int state_4_;
            @CompilationFinal @UnsafeAccessedField private int state_5_;
            @CompilationFinal @UnsafeAccessedField private int state_6_;
            @CompilationFinal @UnsafeAccessedField private int state_7_;
            @CompilationFinal @UnsafeAccessedField private int state_8_;
            /**
             * Children of the inlined module lookup, reached only through its ReferenceField
             * accessors.
             */
            @Child @UnsafeAccessedField private Node lookupModule__field1_;
            @Child @UnsafeAccessedField private Node lookupModule__field2_;
            @Child @UnsafeAccessedField private Node lookupModule__field3_;
            @Child @UnsafeAccessedField private Node lookupModule__field4_;
            @Child @UnsafeAccessedField private Node lookupModule__field5_;
            @Child @UnsafeAccessedField private Node lookupModule__field6_;
            @Child @UnsafeAccessedField private Node lookupModule__field7_;
            @Child @UnsafeAccessedField private Node lookupModule__field8_;
            /**
             * Children of the inlined module setter, written only by that helper.
             */
            @Child @UnsafeAccessedField private Node setModule__field2_;
            @Child @UnsafeAccessedField private Node setModule__field3_;
            /**
             * The setter's one non-Node slot; being CompilationFinal, whatever it holds is treated
             * as a constant by compiled code.
             */
            @CompilationFinal @UnsafeAccessedField private Object setModule__field4_;
            @Child @UnsafeAccessedField private Node setModule__field5_;
            @Child @UnsafeAccessedField private Node setModule__field6_;
            @Child @UnsafeAccessedField private Node setModule__field7_;
            @Child @UnsafeAccessedField private Node setModule__field8_;
            @Child @UnsafeAccessedField private Node setModule__field9_;
            @Child @UnsafeAccessedField private Node setModule__field10_;
            @Child @UnsafeAccessedField private Node setModule__field11_;
            /**
             * Children of the inlined name lookup.
             */
            @Child @UnsafeAccessedField private Node lookupName__field1_;
            @Child @UnsafeAccessedField private Node lookupName__field2_;
            @Child @UnsafeAccessedField private Node lookupName__field3_;
            @Child @UnsafeAccessedField private Node lookupName__field4_;
            @Child @UnsafeAccessedField private Node lookupName__field5_;
            @Child @UnsafeAccessedField private Node lookupName__field6_;
            @Child @UnsafeAccessedField private Node lookupName__field7_;
            @Child @UnsafeAccessedField private Node lookupName__field8_;
            /**
             * Children of the inlined name setter, with its Object slot as the third field.
             */
            @Child @UnsafeAccessedField private Node setName__field2_;
            @Child @UnsafeAccessedField private Node setName__field3_;
            @CompilationFinal @UnsafeAccessedField private Object setName__field4_;
            @Child @UnsafeAccessedField private Node setName__field5_;
            @Child @UnsafeAccessedField private Node setName__field6_;
            @Child @UnsafeAccessedField private Node setName__field7_;
            @Child @UnsafeAccessedField private Node setName__field8_;
            @Child @UnsafeAccessedField private Node setName__field9_;
            @Child @UnsafeAccessedField private Node setName__field10_;
            @Child @UnsafeAccessedField private Node setName__field11_;
            /**
             * Children of the inlined qualname lookup.
             */
            @Child @UnsafeAccessedField private Node lookupQualname__field1_;
            @Child @UnsafeAccessedField private Node lookupQualname__field2_;
            @Child @UnsafeAccessedField private Node lookupQualname__field3_;
            @Child @UnsafeAccessedField private Node lookupQualname__field4_;
            @Child @UnsafeAccessedField private Node lookupQualname__field5_;
            @Child @UnsafeAccessedField private Node lookupQualname__field6_;
            @Child @UnsafeAccessedField private Node lookupQualname__field7_;
            @Child @UnsafeAccessedField private Node lookupQualname__field8_;
            /**
             * Children of the inlined qualname setter.
             */
            @Child @UnsafeAccessedField private Node setQualname__field2_;
            @Child @UnsafeAccessedField private Node setQualname__field3_;
            @CompilationFinal @UnsafeAccessedField private Object setQualname__field4_;
            @Child @UnsafeAccessedField private Node setQualname__field5_;
            @Child @UnsafeAccessedField private Node setQualname__field6_;
            @Child @UnsafeAccessedField private Node setQualname__field7_;
            @Child @UnsafeAccessedField private Node setQualname__field8_;
            @Child @UnsafeAccessedField private Node setQualname__field9_;
            @Child @UnsafeAccessedField private Node setQualname__field10_;
            @Child @UnsafeAccessedField private Node setQualname__field11_;
            /**
             * Children of the inlined doc lookup.
             */
            @Child @UnsafeAccessedField private Node lookupDoc__field1_;
            @Child @UnsafeAccessedField private Node lookupDoc__field2_;
            @Child @UnsafeAccessedField private Node lookupDoc__field3_;
            @Child @UnsafeAccessedField private Node lookupDoc__field4_;
            @Child @UnsafeAccessedField private Node lookupDoc__field5_;
            @Child @UnsafeAccessedField private Node lookupDoc__field6_;
            @Child @UnsafeAccessedField private Node lookupDoc__field7_;
            @Child @UnsafeAccessedField private Node lookupDoc__field8_;
            /**
             * Children of the inlined doc setter.
             */
            @Child @UnsafeAccessedField private Node setDoc__field2_;
            @Child @UnsafeAccessedField private Node setDoc__field3_;
            @CompilationFinal @UnsafeAccessedField private Object setDoc__field4_;
            @Child @UnsafeAccessedField private Node setDoc__field5_;
            @Child @UnsafeAccessedField private Node setDoc__field6_;
            @Child @UnsafeAccessedField private Node setDoc__field7_;
            @Child @UnsafeAccessedField private Node setDoc__field8_;
            @Child @UnsafeAccessedField private Node setDoc__field9_;
            @Child @UnsafeAccessedField private Node setDoc__field10_;
            @Child @UnsafeAccessedField private Node setDoc__field11_;
            /**
             * Children of the inlined annotations lookup.
             */
            @Child @UnsafeAccessedField private Node lookupAnnotations__field1_;
            @Child @UnsafeAccessedField private Node lookupAnnotations__field2_;
            @Child @UnsafeAccessedField private Node lookupAnnotations__field3_;
            @Child @UnsafeAccessedField private Node lookupAnnotations__field4_;
            @Child @UnsafeAccessedField private Node lookupAnnotations__field5_;
            @Child @UnsafeAccessedField private Node lookupAnnotations__field6_;
            @Child @UnsafeAccessedField private Node lookupAnnotations__field7_;
            @Child @UnsafeAccessedField private Node lookupAnnotations__field8_;
            /**
             * Children of the inlined annotations setter.
             */
            @Child @UnsafeAccessedField private Node setAnnotations__field2_;
            @Child @UnsafeAccessedField private Node setAnnotations__field3_;
            @CompilationFinal @UnsafeAccessedField private Object setAnnotations__field4_;
            @Child @UnsafeAccessedField private Node setAnnotations__field5_;
            @Child @UnsafeAccessedField private Node setAnnotations__field6_;
            @Child @UnsafeAccessedField private Node setAnnotations__field7_;
            @Child @UnsafeAccessedField private Node setAnnotations__field8_;
            @Child @UnsafeAccessedField private Node setAnnotations__field9_;
            @Child @UnsafeAccessedField private Node setAnnotations__field10_;
            @Child @UnsafeAccessedField private Node setAnnotations__field11_;

            private InitNodeGen() {
            }

            /**
             * Fast path once bit 0 is set and the first argument is a PDecoratedMethod. The second
             * argument is passed through without a type test, so any object is accepted. The frame
             * is forwarded because init receives it.
             */
            @Override
            public Object execute(VirtualFrame frameValue, Object methodValue, Object callableValue) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0 /* is-active init(VirtualFrame, PDecoratedMethod, Object, Node, PyObjectLookupAttr, PyObjectSetAttr, PyObjectLookupAttr, PyObjectSetAttr, PyObjectLookupAttr, PyObjectSetAttr, PyObjectLookupAttr, PyObjectSetAttr, PyObjectLookupAttr, PyObjectSetAttr) */  && methodValue instanceof PDecoratedMethod) {
                    PDecoratedMethod method_ = (PDecoratedMethod) methodValue;
                    // This node serves as inliningTarget, so the shared static helpers read and
                    // write this instance's state ints and child fields.
                    Node inliningTarget = this;
                    return init(frameValue, method_, callableValue, inliningTarget, InitNodeGen.INLINED_LOOKUP_MODULE_, InitNodeGen.INLINED_SET_MODULE_, InitNodeGen.INLINED_LOOKUP_NAME_, InitNodeGen.INLINED_SET_NAME_, InitNodeGen.INLINED_LOOKUP_QUALNAME_, InitNodeGen.INLINED_SET_QUALNAME_, InitNodeGen.INLINED_LOOKUP_DOC_, InitNodeGen.INLINED_SET_DOC_, InitNodeGen.INLINED_LOOKUP_ANNOTATIONS_, InitNodeGen.INLINED_SET_ANNOTATIONS_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, methodValue, callableValue);
            }

            /**
             * Returns init's result typed as PNone. Only the receiver type is tested, and the bit
             * is stored before init runs, so it stays set even if init throws.
             */
            private PNone executeAndSpecialize(VirtualFrame frameValue, Object methodValue, Object callableValue) {
                int state_0 = state_0_;
                if (methodValue instanceof PDecoratedMethod) {
                    PDecoratedMethod method_ = (PDecoratedMethod) methodValue;
                    Node inliningTarget = this;
                    state_0 = state_0 | 0b1 /* add-active init(VirtualFrame, PDecoratedMethod, Object, Node, PyObjectLookupAttr, PyObjectSetAttr, PyObjectLookupAttr, PyObjectSetAttr, PyObjectLookupAttr, PyObjectSetAttr, PyObjectLookupAttr, PyObjectSetAttr, PyObjectLookupAttr, PyObjectSetAttr) */;
                    state_0_ = state_0;
                    return init(frameValue, method_, callableValue, inliningTarget, InitNodeGen.INLINED_LOOKUP_MODULE_, InitNodeGen.INLINED_SET_MODULE_, InitNodeGen.INLINED_LOOKUP_NAME_, InitNodeGen.INLINED_SET_NAME_, InitNodeGen.INLINED_LOOKUP_QUALNAME_, InitNodeGen.INLINED_SET_QUALNAME_, InitNodeGen.INLINED_LOOKUP_DOC_, InitNodeGen.INLINED_SET_DOC_, InitNodeGen.INLINED_LOOKUP_ANNOTATIONS_, InitNodeGen.INLINED_SET_ANNOTATIONS_);
                }
                // Thrown for any receiver that is not a PDecoratedMethod, with both arguments
                // attached.
                throw new UnsupportedSpecializationException(this, null, methodValue, callableValue);
            }
        }

        /**
         * The single shared factory returned by getInstance.
         */
        private static final InitNodeFactory INIT_NODE_FACTORY_INSTANCE = new InitNodeFactory();

        private InitNodeFactory() {
        }

        @Override
        public Class<InitNode> getNodeClass() {
            return InitNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One creation signature with no parameters, matching createNode below.
            return List.of(List.of());
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two entries: the method and the second argument.
            return List.of(Node.class, Node.class);
        }

        @Override
        public InitNode createNode(Object... arguments) {
            // Only the empty argument array is accepted; any other length throws
            // IllegalArgumentException.
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<InitNode> getInstance() {
            return InitNodeFactory.INIT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InitNode create() {
            return new InitNodeFactory.InitNodeGen();
        }

    }
    /**
     * Factory for the one-argument node that returns the boolean result of
     * IsAbstractMethodNode.isAbstract for a PDecoratedMethod.
     */
    @GeneratedBy(DecoratedMethodBuiltins.IsAbstractMethodNode.class)
    @SuppressWarnings("unused")
    static final class IsAbstractMethodNodeFactory implements NodeFactory<IsAbstractMethodNode> {

        /**
         * Bit 0 of state_0_ marks the single specialization; bits 1-5 go to the attribute lookup,
         * bits 6-16 to the truth test and bits 17-18 to the condition profile, all in one int.
         */
        @GeneratedBy(IsAbstractMethodNode.class)
        static final class IsAbstractMethodNodeGen extends IsAbstractMethodNode {

            private static final StateField STATE_0_IsAbstractMethodNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Lookup helper with 5 state bits starting at bit 1 and eight child fields in this
             * node.
             */
            private static final PyObjectLookupAttr INLINED_LOOKUP_ = PyObjectLookupAttrNodeGen.inline(InlineTarget.create(PyObjectLookupAttr.class, STATE_0_IsAbstractMethodNode_UPDATER.subUpdater(1, 5), ReferenceField.create(MethodHandles.lookup(), "lookup__field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookup__field2_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookup__field3_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookup__field4_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookup__field5_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookup__field6_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookup__field7_", Node.class), ReferenceField.create(MethodHandles.lookup(), "lookup__field8_", Node.class)));
            /**
             * Truth-test helper with 11 state bits from bit 6 through bit 16 and three child
             * fields.
             */
            private static final PyObjectIsTrueNode INLINED_IS_TRUE_ = PyObjectIsTrueNodeGen.inline(InlineTarget.create(PyObjectIsTrueNode.class, STATE_0_IsAbstractMethodNode_UPDATER.subUpdater(6, 11), ReferenceField.create(MethodHandles.lookup(), "isTrue__field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "isTrue__field2_", Node.class), ReferenceField.create(MethodHandles.lookup(), "isTrue__field3_", Node.class)));
            /**
             * A condition profile needs only two bits, one for each outcome it has seen, placed at
             * bits 17-18 just above the truth test's slice.
             */
            private static final InlinedConditionProfile INLINED_HAS_ATTR_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, STATE_0_IsAbstractMethodNode_UPDATER.subUpdater(17, 2)));
            /**
             * Bit 0 is the active flag; bits 1-18 are owned by the three inlined helpers.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @Child @UnsafeAccessedField private Node lookup__field1_;
            @Child @UnsafeAccessedField private Node lookup__field2_;
            @Child @UnsafeAccessedField private Node lookup__field3_;
            @Child @UnsafeAccessedField private Node lookup__field4_;
            @Child @UnsafeAccessedField private Node lookup__field5_;
            @Child @UnsafeAccessedField private Node lookup__field6_;
            @Child @UnsafeAccessedField private Node lookup__field7_;
            @Child @UnsafeAccessedField private Node lookup__field8_;
            @Child @UnsafeAccessedField private Node isTrue__field1_;
            @Child @UnsafeAccessedField private Node isTrue__field2_;
            @Child @UnsafeAccessedField private Node isTrue__field3_;

            private IsAbstractMethodNodeGen() {
            }

            /**
             * Returns isAbstract's boolean, boxed as Object, when bit 0 is set and the argument is
             * a PDecoratedMethod; the frame is handed on to isAbstract.
             */
            @Override
            public Object execute(VirtualFrame frameValue, Object methodValue) {
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0 /* is-active isAbstract(VirtualFrame, PDecoratedMethod, Node, PyObjectLookupAttr, PyObjectIsTrueNode, InlinedConditionProfile) */  && methodValue instanceof PDecoratedMethod) {
                    PDecoratedMethod methodValue_ = (PDecoratedMethod) methodValue;
                    Node inliningTarget = this;
                    return IsAbstractMethodNode.isAbstract(frameValue, methodValue_, inliningTarget, INLINED_LOOKUP_, INLINED_IS_TRUE_, INLINED_HAS_ATTR_PROFILE_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, methodValue);
            }

            /**
             * Sets bit 0 before calling isAbstract, so the bit stays set even if the call throws;
             * any other receiver type ends in UnsupportedSpecializationException.
             */
            private boolean executeAndSpecialize(VirtualFrame frameValue, Object methodValue) {
                int state_0 = state_0_;
                if (methodValue instanceof PDecoratedMethod) {
                    PDecoratedMethod methodValue_ = (PDecoratedMethod) methodValue;
                    Node inliningTarget = this;
                    state_0 = state_0 | 0b1 /* add-active isAbstract(VirtualFrame, PDecoratedMethod, Node, PyObjectLookupAttr, PyObjectIsTrueNode, InlinedConditionProfile) */;
                    state_0_ = state_0;
                    return IsAbstractMethodNode.isAbstract(frameValue, methodValue_, inliningTarget, INLINED_LOOKUP_, INLINED_IS_TRUE_, INLINED_HAS_ATTR_PROFILE_);
                }
                throw new UnsupportedSpecializationException(this, null, methodValue);
            }
        }

        /**
         * The single shared factory returned by getInstance.
         */
        private static final IsAbstractMethodNodeFactory IS_ABSTRACT_METHOD_NODE_FACTORY_INSTANCE = new IsAbstractMethodNodeFactory();

        private IsAbstractMethodNodeFactory() {
        }

        @Override
        public Class<IsAbstractMethodNode> getNodeClass() {
            return IsAbstractMethodNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of());
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One Node entry for the single execute argument, the method object.
            return List.of(Node.class);
        }

        @Override
        public IsAbstractMethodNode createNode(Object... arguments) {
            // Only the empty argument array is accepted, since the node takes no construction
            // parameters.
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        static NodeFactory<IsAbstractMethodNode> getInstance() {
            return IsAbstractMethodNodeFactory.IS_ABSTRACT_METHOD_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IsAbstractMethodNode create() {
            return new IsAbstractMethodNodeFactory.IsAbstractMethodNodeGen();
        }

    }
}
