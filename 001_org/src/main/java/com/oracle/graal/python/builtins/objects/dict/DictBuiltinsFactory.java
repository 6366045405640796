/*
 * Supplies the factories that build the dict built-in nodes, and the node classes for the
 * constructor, setdefault and pop operations. A caller gets each factory's singleton from
 * getFactories or getInstance and calls createNode with no arguments to get a new node. The
 * constructor node picks one of four code paths from the number of positional and keyword
 * arguments, records each path used in a bit field, and falls back to a slow path when a call
 * shape has not been seen before. The setdefault and pop nodes each hand all work to one static or
 * inherited method. Their helper nodes keep their state in the calling node's own int and child
 * fields.
 */
package com.oracle.graal.python.builtins.objects.dict;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodes;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodesFactory;
import com.oracle.graal.python.builtins.objects.function.PKeyword;
import com.oracle.graal.python.lib.PyDictSetDefault;
import com.oracle.graal.python.lib.PyDictSetDefaultNodeGen;
import com.oracle.graal.python.nodes.PRaiseNode;
import com.oracle.graal.python.nodes.PRaiseNodeGen;
import com.oracle.graal.python.nodes.function.PythonBuiltinBaseNode;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.util.List;

/**
 * Node factories for the dict built-in node classes.
 */
@GeneratedBy(DictBuiltins.class)
public final class DictBuiltinsFactory {

    /**
     * Returns one singleton factory per dict built-in node, in a fixed order; List.of gives an
     * unmodifiable list, so callers cannot add or remove entries.
     */
    public static List<NodeFactory<? extends PythonBuiltinBaseNode>> getFactories() {
        return List.of(InitNodeFactory.getInstance(),
                SetDefaultNodeFactory.getInstance(),
                PopNodeFactory.getInstance(),
                PopItemNodeFactory.getInstance(),
                KeysNodeFactory.getInstance(),
                ItemsNodeFactory.getInstance(),
                GetNodeFactory.getInstance(),
                GetItemNodeFactory.getInstance(),
                SetItemNodeFactory.getInstance(),
                IterNodeFactory.getInstance(),
                ReversedNodeFactory.getInstance(),
                EqNodeFactory.getInstance(),
                ContainsNodeFactory.getInstance(),
                LenNodeFactory.getInstance(),
                CopyNodeFactory.getInstance(),
                ClearNodeFactory.getInstance(),
                ValuesNodeFactory.getInstance(),
                UpdateNodeFactory.getInstance(),
                FromKeysNodeFactory.getInstance(),
                OrNodeFactory.getInstance(),
                IOrNodeFactory.getInstance(),
                ClassGetItemNodeFactory.getInstance());
    }

    /**
     * Factory for the dict constructor node; one instance is shared through getInstance.
     */
    @GeneratedBy(DictBuiltins.InitNode.class)
    public static final class InitNodeFactory implements NodeFactory<DictBuiltins.InitNode> {

        @Override
        public DictBuiltins.InitNode createNode(Object... arguments) {
            // The node has no constructor parameters, so only an empty argument array is accepted;
            // any other count is rejected with IllegalArgumentException instead of being ignored.
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<DictBuiltins.InitNode> getNodeClass() {
            return DictBuiltins.InitNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three Node entries, one for each operand the node's execute method takes after the
            // frame.
            return List.of(Node.class, Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single empty signature: the node has exactly one constructor form, and it takes no
            // arguments.
            return List.of(
                    List.of());
        }

        /**
         * Hands out the shared instance; the factory holds no state of its own, so sharing it is
         * enough.
         */
        public static NodeFactory<DictBuiltins.InitNode> getInstance() {
            return INIT_NODE_FACTORY_INSTANCE;
        }

        private static final InitNodeFactory INIT_NODE_FACTORY_INSTANCE = new InitNodeFactory();

        /**
         * Every call returns a new node, because each node keeps its own specialization state and
         * must not be shared between call sites.
         */
        @NeverDefault
        public static DictBuiltins.InitNode create() {
            return new InitNodeGen();
        }

        /**
         * Private so that the static field below stays the only instance.
         */
        private InitNodeFactory() {}

        /**
         * Constructor node that chooses among doVarargs, doKeywords, doEmpty and doGeneric from
         * the argument array lengths and remembers which of them it has used.
         */
        @GeneratedBy(DictBuiltins.InitNode.class)
        public static final class InitNodeGen extends DictBuiltins.InitNode {

            /**
             * Gives the inlined helpers below access to their bit ranges of state_0_; the lookup
             * is by field name, so renaming state_0_ breaks class initialization.
             */
            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * The storage-reading helper owns bits 4 to 7 of state_0_ and keeps its two child
             * nodes in the fields named here, which must exist under exactly these names.
             */
            private static final DictNodes.GetDictStorageNode INLINED_GET_STORAGE_NODE = DictNodesFactory.GetDictStorageNodeGen.inline(InlineSupport.InlineTarget.create(DictNodes.GetDictStorageNode.class,
                            STATE_0_UPDATER.subUpdater(4, 4),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getStorageNode_field1_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getStorageNode_field2_", Node.class)));
            /**
             * The storage-updating helper needs only bits 8 to 11 of state_0_ and no child fields.
             */
            private static final DictNodes.UpdateDictStorageNode INLINED_UPDATE_DICT_STORAGE_NODE = DictNodesFactory.UpdateDictStorageNodeGen.inline(InlineSupport.InlineTarget.create(DictNodes.UpdateDictStorageNode.class,
                            STATE_0_UPDATER.subUpdater(8, 4)));
            /**
             * The add-all helper owns bits 12 and 13; together with the ranges above, bits 0 to 13
             * of state_0_ are taken and no two ranges overlap.
             */
            private static final HashingStorageNodes.HashingStorageAddAllToOther INLINED_ADD_ALL_TO_OTHER_NODE = HashingStorageNodesFactory.HashingStorageAddAllToOtherNodeGen.inline(InlineSupport.InlineTarget.create(HashingStorageNodes.HashingStorageAddAllToOther.class,
                            STATE_0_UPDATER.subUpdater(12, 2),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "addAllToOtherNode_field1_", Node.class)));

            /**
             * Bits 0 to 3 mark the paths already used; higher bits belong to the inlined helpers.
             * CompilationFinal lets compiled code treat the value as constant, which is why every
             * change to it must first invalidate that code.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Children of the inlined storage reader, set and read only through the reference
             * fields declared above.
             */
            @Child @InlineSupport.UnsafeAccessedField private Node getStorageNode_field1_;
            @Child @InlineSupport.UnsafeAccessedField private Node getStorageNode_field2_;
            /**
             * Child of the inlined add-all helper.
             */
            @Child @InlineSupport.UnsafeAccessedField private Node addAllToOtherNode_field1_;

            private InitNodeGen() {
            }

            /**
             * Fast path: checks each active path in a fixed order and runs the first whose guard
             * matches the argument lengths. The first call always falls through, because no bit is
             * set yet.
             */
            @Override
            public Object execute(VirtualFrame frameValue, Object arg0Value, Object[] arg1Value, PKeyword[] arg2Value) {
                int state_0 = state_0_;
                // bits 0-3 mark which of the four specializations are active
                if ((state_0 & 0b1111) != 0) {
                    // Exactly one positional argument goes to doVarargs whether or not keywords
                    // are also passed, because this guard is tested before the keyword one.
                    if ((state_0 & 0b1) != 0 && arg1Value.length == 1) {
                        // The inlined helpers find their fields through the node passed in, so
                        // this node must be the target.
                        Node inliningTarget__ = this;
                        return doVarargs(frameValue, arg0Value, arg1Value, arg2Value, inliningTarget__, INLINED_GET_STORAGE_NODE, INLINED_UPDATE_DICT_STORAGE_NODE, INLINED_ADD_ALL_TO_OTHER_NODE);
                    }
                    // No positional arguments and at least one keyword, as in dict(a=1, b=2) with
                    // lengths 0 and 2.
                    if ((state_0 & 0b10) != 0 && arg1Value.length == 0 && arg2Value.length > 0) {
                        Node inliningTarget__1 = this;
                        return doKeywords(frameValue, arg0Value, arg1Value, arg2Value, inliningTarget__1, INLINED_GET_STORAGE_NODE, INLINED_UPDATE_DICT_STORAGE_NODE, INLINED_ADD_ALL_TO_OTHER_NODE);
                    }
                    // No arguments at all; this path needs none of the helpers, so doEmpty is
                    // called directly on the parent class.
                    if ((state_0 & 0b100) != 0 && arg1Value.length == 0 && arg2Value.length == 0) {
                        return DictBuiltins.InitNode.doEmpty(arg0Value, arg1Value, arg2Value);
                    }
                    // More than one positional argument goes to doGeneric, which also takes no
                    // helpers.
                    if ((state_0 & 0b1000) != 0 && arg1Value.length > 1) {
                        return doGeneric(arg0Value, arg1Value, arg2Value);
                    }
                }
                // A path not yet enabled means state_0_ is about to change, so compiled code that
                // assumed the old value is discarded before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Slow path: tests the same guards in the same order, sets the matching bit and runs
             * that path. For example, a first call with lengths 0 and 2 fails the length-1 test,
             * matches the keyword test, sets bit 0b10 and runs doKeywords; the next call with that
             * shape takes the fast path.
             */
            private Object executeAndSpecialize(VirtualFrame frameValue, Object arg0Value, Object[] arg1Value, PKeyword[] arg2Value) {
                int state_0 = state_0_;
                Node inliningTarget__ = null;
                // The four guards cover every possible length of the positional array (exactly 1,
                // 0 with or without keywords, more than 1), so one of them always matches.
                if (arg1Value.length == 1) {
                    inliningTarget__ = this;
                    // The bit is written before the call, so the path stays enabled even if the
                    // call then raises.
                    state_0 = state_0_ = state_0 | 0b1;
                    return doVarargs(frameValue, arg0Value, arg1Value, arg2Value, inliningTarget__, INLINED_GET_STORAGE_NODE, INLINED_UPDATE_DICT_STORAGE_NODE, INLINED_ADD_ALL_TO_OTHER_NODE);
                }
                // Cleared here and set again only in the branches that pass a target.
                inliningTarget__ = null;
                if (arg1Value.length == 0 && arg2Value.length > 0) {
                    inliningTarget__ = this;
                    state_0 = state_0_ = state_0 | 0b10;
                    return doKeywords(frameValue, arg0Value, arg1Value, arg2Value, inliningTarget__, INLINED_GET_STORAGE_NODE, INLINED_UPDATE_DICT_STORAGE_NODE, INLINED_ADD_ALL_TO_OTHER_NODE);
                }
                if (arg1Value.length == 0 && arg2Value.length == 0) {
                    state_0 = state_0_ = state_0 | 0b100;
                    return DictBuiltins.InitNode.doEmpty(arg0Value, arg1Value, arg2Value);
                }
                if (arg1Value.length > 1) {
                    state_0 = state_0_ = state_0 | 0b1000;
                    return doGeneric(arg0Value, arg1Value, arg2Value);
                }
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value);
            }

        }
    }

    /**
     * Factory for the setdefault node; same zero-argument contract and singleton pattern as the
     * constructor factory.
     */
    @GeneratedBy(DictBuiltins.SetDefaultNode.class)
    static final class SetDefaultNodeFactory implements NodeFactory<DictBuiltins.SetDefaultNode> {

        @Override
        public DictBuiltins.SetDefaultNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<DictBuiltins.SetDefaultNode> getNodeClass() {
            return DictBuiltins.SetDefaultNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(Node.class, Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of());
        }

        /**
         * Package-private, unlike the other getInstance methods, so outside the package this
         * factory is reached only through getFactories.
         */
        static NodeFactory<DictBuiltins.SetDefaultNode> getInstance() {
            return SET_DEFAULT_NODE_FACTORY_INSTANCE;
        }

        private static final SetDefaultNodeFactory SET_DEFAULT_NODE_FACTORY_INSTANCE = new SetDefaultNodeFactory();

        @NeverDefault
        public static DictBuiltins.SetDefaultNode create() {
            return new SetDefaultNodeGen();
        }

        private SetDefaultNodeFactory() {}

        /**
         * setdefault node with no specialization of its own: every call goes straight to doIt with
         * an inlined PyDictSetDefault.
         */
        @GeneratedBy(DictBuiltins.SetDefaultNode.class)
        static final class SetDefaultNodeGen extends DictBuiltins.SetDefaultNode {

            /**
             * Lookup of this node's state_0_, used only to carve out the bit range of the inlined
             * helper.
             */
            private static final InlineSupport.StateField STATE_0_SetDefaultNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * PyDictSetDefault takes bits 0 to 28 of state_0_ and fifteen child slots; the field
             * names listed must match the declared fields one for one.
             */
            private static final PyDictSetDefault INLINED_SET_DEFAULT_ = PyDictSetDefaultNodeGen.inline(InlineSupport.InlineTarget.create(PyDictSetDefault.class,
                            STATE_0_SetDefaultNode_UPDATER.subUpdater(0, 29),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "setDefault__field1_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "setDefault__field2_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "setDefault__field3_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "setDefault__field4_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "setDefault__field5_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "setDefault__field6_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "setDefault__field7_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "setDefault__field8_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "setDefault__field9_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "setDefault__field10_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "setDefault__field11_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "setDefault__field12_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "setDefault__field13_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "setDefault__field14_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "setDefault__field15_", Node.class)));

            /**
             * Holds only the inlined helper's state, since this node has a single code path.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Child @InlineSupport.UnsafeAccessedField private Node setDefault__field1_;
            @Child @InlineSupport.UnsafeAccessedField private Node setDefault__field2_;
            @Child @InlineSupport.UnsafeAccessedField private Node setDefault__field3_;
            @Child @InlineSupport.UnsafeAccessedField private Node setDefault__field4_;
            @Child @InlineSupport.UnsafeAccessedField private Node setDefault__field5_;
            @Child @InlineSupport.UnsafeAccessedField private Node setDefault__field6_;
            @Child @InlineSupport.UnsafeAccessedField private Node setDefault__field7_;
            @Child @InlineSupport.UnsafeAccessedField private Node setDefault__field8_;
            @Child @InlineSupport.UnsafeAccessedField private Node setDefault__field9_;
            @Child @InlineSupport.UnsafeAccessedField private Node setDefault__field10_;
            @Child @InlineSupport.UnsafeAccessedField private Node setDefault__field11_;
            @Child @InlineSupport.UnsafeAccessedField private Node setDefault__field12_;
            @Child @InlineSupport.UnsafeAccessedField private Node setDefault__field13_;
            @Child @InlineSupport.UnsafeAccessedField private Node setDefault__field14_;
            @Child @InlineSupport.UnsafeAccessedField private Node setDefault__field15_;

            private SetDefaultNodeGen() {
            }

            /**
             * Runs with arguments that have already been converted, which is what the
             * WithoutClinic name of the overridden method refers to; passing this node as target
             * lets the helper reach its fields.
             */
            @Override
            protected Object executeWithoutClinic(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value) {
                Node inliningTarget__ = this;
                return doIt(frameValue, arg0Value, arg1Value, arg2Value, inliningTarget__, INLINED_SET_DEFAULT_);
            }

        }
    }

    /**
     * Factory for the pop node; same zero-argument contract and singleton pattern as the others.
     */
    @GeneratedBy(DictBuiltins.PopNode.class)
    public static final class PopNodeFactory implements NodeFactory<DictBuiltins.PopNode> {

        @Override
        public DictBuiltins.PopNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<DictBuiltins.PopNode> getNodeClass() {
            return DictBuiltins.PopNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(Node.class, Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of());
        }

        public static NodeFactory<DictBuiltins.PopNode> getInstance() {
            return POP_NODE_FACTORY_INSTANCE;
        }

        private static final PopNodeFactory POP_NODE_FACTORY_INSTANCE = new PopNodeFactory();

        @NeverDefault
        public static DictBuiltins.PopNode create() {
            return new PopNodeGen();
        }

        private PopNodeFactory() {}

        /**
         * pop node that sends every call to the static popDefault, together with four inlined
         * helpers for reading storage, profiling the key lookup, deleting the entry and raising
         * errors.
         */
        @GeneratedBy(DictBuiltins.PopNode.class)
        public static final class PopNodeGen extends DictBuiltins.PopNode {

            /**
             * Lookup of this node's state_0_, which all four helpers below split among themselves.
             */
            private static final InlineSupport.StateField STATE_0_PopNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * The storage reader takes bits 0 to 3 and two child fields.
             */
            private static final DictNodes.GetDictStorageNode INLINED_GET_STORAGE_NODE_ = DictNodesFactory.GetDictStorageNodeGen.inline(InlineSupport.InlineTarget.create(DictNodes.GetDictStorageNode.class,
                            STATE_0_PopNode_UPDATER.subUpdater(0, 4),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getStorageNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getStorageNode__field2_", Node.class)));
            /**
             * The profile records in bits 4 and 5 whether the key was found, and needs no child
             * fields.
             */
            private static final InlinedConditionProfile INLINED_HAS_KEY_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class,
                            STATE_0_PopNode_UPDATER.subUpdater(4, 2)));
            /**
             * The delete helper takes bits 6 to 10 and five child fields.
             */
            private static final HashingStorageNodes.HashingStorageDelItem INLINED_DEL_ITEM_ = HashingStorageNodesFactory.HashingStorageDelItemNodeGen.inline(InlineSupport.InlineTarget.create(HashingStorageNodes.HashingStorageDelItem.class,
                            STATE_0_PopNode_UPDATER.subUpdater(6, 5),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "delItem__field1_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "delItem__field2_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "delItem__field3_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "delItem__field4_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "delItem__field5_", Node.class)));
            /**
             * The raise helper takes bit 11 and one child field; as a Lazy variant, the real raise
             * node is only created the first time an error is raised.
             */
            private static final PRaiseNode.Lazy INLINED_RAISE_NODE_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class,
                            STATE_0_PopNode_UPDATER.subUpdater(11, 1),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "raiseNode__field1_", Node.class)));

            /**
             * Bits 0 to 11 are all owned by the inlined helpers; there are no specialization bits,
             * because this node has a single path.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Child @InlineSupport.UnsafeAccessedField private Node getStorageNode__field1_;
            @Child @InlineSupport.UnsafeAccessedField private Node getStorageNode__field2_;
            @Child @InlineSupport.UnsafeAccessedField private Node delItem__field1_;
            @Child @InlineSupport.UnsafeAccessedField private Node delItem__field2_;
            @Child @InlineSupport.UnsafeAccessedField private Node delItem__field3_;
            @Child @InlineSupport.UnsafeAccessedField private Node delItem__field4_;
            @Child @InlineSupport.UnsafeAccessedField private Node delItem__field5_;
            @Child @InlineSupport.UnsafeAccessedField private Node raiseNode__field1_;

            private PopNodeGen() {
            }

            /**
             * Passes the three operands through unchanged; all key lookup, deletion and the choice
             * between returning the default and raising happen in popDefault.
             */
            @Override
            public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value) {
                Node inliningTarget__ = this;
                return DictBuiltins.PopNode.popDefault(frameValue, arg0Value, arg1Value, arg2Value, inliningTarget__, INLINED_GET_STORAGE_NODE_, INLINED_HAS_KEY_PROFILE_, INLINED_DEL_ITEM_, INLINED_RAISE_NODE_);
            }

        }
    }

}
