/*
 * Supplies the Truffle nodes and factories behind the UnicodeDecodeError builtins. These are an
 * init node, a str node, and inlinable helpers that build or update a decode exception and read
 * its object, start, end and encoding. Each node packs its specialization bits and the bits of its
 * inlined children into one int state. The first call for a case takes a slow path that inserts
 * cached child nodes, sets the matching bit and then delegates to a static method declared on
 * UnicodeDecodeErrorBuiltins. Inlined helpers keep their state and children in fields of the host
 * node passed to them, which is how the start and end readers nest the object reader's 18 state
 * bits inside their own 32. The factories expose creation signatures so callers can build nodes
 * reflectively.
 */
package com.oracle.graal.python.builtins.objects.exception;

import com.oracle.graal.python.builtins.objects.common.SequenceStorageNodes;
import com.oracle.graal.python.builtins.objects.str.StringNodes;
import com.oracle.graal.python.builtins.objects.str.StringNodesFactory;
import com.oracle.graal.python.builtins.objects.str.StringUtils;
import com.oracle.graal.python.builtins.objects.str.StringUtilsFactory;
import com.oracle.graal.python.lib.PyObjectSizeNode;
import com.oracle.graal.python.lib.PyObjectSizeNodeGen;
import com.oracle.graal.python.lib.PyObjectStrAsTruffleStringNode;
import com.oracle.graal.python.lib.PyObjectStrAsTruffleStringNodeGen;
import com.oracle.graal.python.nodes.PRaiseNode;
import com.oracle.graal.python.nodes.PRaiseNodeGen;
import com.oracle.graal.python.nodes.argument.ReadArgumentNode;
import com.oracle.graal.python.nodes.call.CallNode;
import com.oracle.graal.python.nodes.classes.IsSubtypeNode;
import com.oracle.graal.python.nodes.function.PythonBuiltinBaseNode;
import com.oracle.graal.python.nodes.object.GetClassNode;
import com.oracle.graal.python.nodes.object.GetClassNodeGen;
import com.oracle.graal.python.nodes.util.CastToJavaIntExactNode;
import com.oracle.graal.python.nodes.util.CastToJavaIntExactNodeGen;
import com.oracle.graal.python.nodes.util.CastToTruffleStringNode;
import com.oracle.graal.python.nodes.util.CastToTruffleStringNodeGen;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

/**
 * Groups the node classes and factories for these builtins. Only the init and str factories are
 * handed out through getFactories, while the holder classes further down offer inline() entry
 * points for helper nodes.
 */
@GeneratedBy(UnicodeDecodeErrorBuiltins.class)
public final class UnicodeDecodeErrorBuiltinsFactory {

    /**
     * Returns an immutable List.of in a fixed order, init factory first and str factory second;
     * both are singletons, so repeated calls return the same factory objects.
     */
    public static List<NodeFactory<? extends PythonBuiltinBaseNode>> getFactories() {
        return List.of(UnicodeDecodeErrorInitNodeFactory.getInstance(), UnicodeEncodeErrorStrNodeFactory.getInstance());
    }

    /**
     * Factory for the init node. It takes one creation argument, an array of ReadArgumentNode
     * whose first two entries become the self and args children.
     */
    @GeneratedBy(UnicodeDecodeErrorBuiltins.UnicodeDecodeErrorInitNode.class)
    public static final class UnicodeDecodeErrorInitNodeFactory implements NodeFactory<UnicodeDecodeErrorBuiltins.UnicodeDecodeErrorInitNode> {

        /**
         * Init node with one specialization: it accepts a PBaseException self and an Object[] args
         * and caches a BaseExceptionInitNode child. It hands everything to
         * UnicodeDecodeErrorInitNode.initNoArgs together with four inlined helpers whose state
         * shares this node's state_0_ int.
         */
        @GeneratedBy(UnicodeDecodeErrorBuiltins.UnicodeDecodeErrorInitNode.class)
        public static final class UnicodeDecodeErrorInitNodeGen extends UnicodeDecodeErrorBuiltins.UnicodeDecodeErrorInitNode {

            /**
             * Children that read self and the args array from the frame in execute(VirtualFrame);
             * each stays null when the constructor array is null or too short.
             */
            @Node.Child private ReadArgumentNode arguments0_;
            @Node.Child private ReadArgumentNode arguments1_;

            /**
             * Packed state, as assigned by the subUpdater calls below: bit 0 marks the
             * specialization as active, bits 1-3 belong to the bytes getter, 4-11 to the string
             * cast, 12-25 to the int cast and bit 26 to the lazy raise node. CompilationFinal lets
             * compiled code treat the value as a constant, so every change first goes back to the
             * interpreter.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            /**
             * Field handle over state_0_; each inlined helper receives its own bit range from it
             * through subUpdater(offset, width).
             */
            private static final InlineSupport.StateField STATE_0_UpdaterImpl =
                                    InlineSupport.StateField.create(
                                                MethodHandles.lookup(), "state_0_");

            /**
             * Cached parent-class init node, created on the first specializing call and reused
             * afterwards; the fast path treats null as not yet specialized.
             */
            @Node.Child private BaseExceptionBuiltins.BaseExceptionInitNode baseInitNode_;

            /**
             * Slots owned by this node for the inlined bytes getter. The three references are
             * passed in this order to its InlineTarget, and the second one is typed Object rather
             * than Node.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node getArgAsBytesNode__field1_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object getArgAsBytesNode__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node getArgAsBytesNode__field3_;
            /**
             * Three child slots for the inlined string cast, wired in the same order into
             * INLINED_TO_STRING_NODE_.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node toStringNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node toStringNode__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node toStringNode__field3_;
            /**
             * Single child slot for the inlined exact int cast.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node toJavaIntExactNode__field1_;
            /**
             * Child slot where the lazy raise node keeps its raising node once it is first needed.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node raiseNode__field1_;

            /**
             * Lazy raise node inlined into one bit at offset 26 (subUpdater(26, 1)), so it can
             * create its child on demand without a state field of its own.
             */
            private static final PRaiseNode.Lazy INLINED_RAISE_NODE_ = PRaiseNodeGen.LazyNodeGen.inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, STATE_0_UpdaterImpl.subUpdater(26, 1), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "raiseNode__field1_", Node.class)));
            /**
             * String cast inlined into eight bits starting at bit 4, which covers bits 4 to 11,
             * with its children in the three toStringNode slots.
             */
            private static final CastToTruffleStringNode INLINED_TO_STRING_NODE_ = CastToTruffleStringNodeGen.inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(CastToTruffleStringNode.class, STATE_0_UpdaterImpl.subUpdater(4, 8), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toStringNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toStringNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toStringNode__field3_", Node.class)));
            /**
             * Exact int cast inlined into fourteen bits starting at bit 12. Because 12 + 14 = 26,
             * it ends just below the raise node's bit 26.
             */
            private static final CastToJavaIntExactNode INLINED_TO_JAVA_INT_EXACT_NODE_ = CastToJavaIntExactNodeGen.inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(CastToJavaIntExactNode.class, STATE_0_UpdaterImpl.subUpdater(12, 14), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toJavaIntExactNode__field1_", Node.class)));
            /**
             * Bytes getter inlined into bits 1 to 3, right after the specialization bit. These
             * four helpers are static and shared by every instance because their fields are
             * resolved against the inliningTarget passed at call time.
             */
            private static final UnicodeErrorBuiltins.GetArgAsBytesNode INLINED_GET_ARG_AS_BYTES_NODE_ = UnicodeErrorBuiltinsFactory.GetArgAsBytesNodeGen.inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(UnicodeErrorBuiltins.GetArgAsBytesNode.class, STATE_0_UpdaterImpl.subUpdater(1, 3), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getArgAsBytesNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getArgAsBytesNode__field2_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getArgAsBytesNode__field3_", Node.class)));

            /**
             * Keeps only the first two entries of the reader array; for example, a one-element
             * array sets arguments0_ and leaves arguments1_ null.
             */
            private UnicodeDecodeErrorInitNodeGen(ReadArgumentNode[] arguments) {
                this.arguments0_ = arguments != null && arguments.length > 0 ? arguments[0] : null;
                this.arguments1_ = arguments != null && arguments.length > 1 ? arguments[1] : null;
            }

            /**
             * Entry for callers that already hold self and args. If bit 0 is set and the base init
             * child exists, it calls initNoArgs directly with this node as inlining target;
             * otherwise it specializes first.
             */
            @Override
            public Object execute(
                            VirtualFrame frameValue,
                            PBaseException self,
                            Object[] args) {
                // The state is read into a local once, so the check uses a single consistent
                // value.
                int state_0_ = this.state_0_;
                if ((state_0_ & 0b1) != 0) {
                    BaseExceptionBuiltins.BaseExceptionInitNode baseInitNode__ = this.baseInitNode_;
                    // The state bit alone is not relied on; the cached child is also checked for
                    // null before use.
                    if (baseInitNode__ != null) {
                        Node inliningTarget = this;
                        return UnicodeDecodeErrorBuiltins.UnicodeDecodeErrorInitNode.initNoArgs(frameValue, self, args, inliningTarget, INLINED_GET_ARG_AS_BYTES_NODE_, INLINED_TO_STRING_NODE_, INLINED_TO_JAVA_INT_EXACT_NODE_, baseInitNode__, INLINED_RAISE_NODE_);
                    }
                }
                // Reaching the slow path means the cached state will change, so compiled code
                // built on the old CompilationFinal values is dropped and execution continues in
                // the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, self, args);
            }

            /**
             * Frame-based entry: it evaluates both argument readers, then takes the fast path only
             * when the values are a PBaseException and an Object[].
             */
            @Override
            public Object execute(
                            VirtualFrame frameValue) {
                int state_0_ = this.state_0_;
                // Both readers run before any type check, so each runs exactly once per call, also
                // when the call then moves on to executeAndSpecialize.
                Object self__ = arguments0_.execute(frameValue);
                Object args__ = arguments1_.execute(frameValue);
                // Pattern matching both tests and casts the raw values. An args value that is not
                // an Object[], for example, skips the fast path and ends in an
                // UnsupportedSpecializationException from executeAndSpecialize.
                if ((state_0_ & 0b1) != 0 && self__ instanceof PBaseException selfValue && args__ instanceof Object[] argsValue) {
                    BaseExceptionBuiltins.BaseExceptionInitNode baseInitNode__ = this.baseInitNode_;
                    if (baseInitNode__ != null) {
                        Node inliningTarget = this;
                        return UnicodeDecodeErrorBuiltins.UnicodeDecodeErrorInitNode.initNoArgs(frameValue, selfValue, argsValue, inliningTarget, INLINED_GET_ARG_AS_BYTES_NODE_, INLINED_TO_STRING_NODE_, INLINED_TO_JAVA_INT_EXACT_NODE_, baseInitNode__, INLINED_RAISE_NODE_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, self__, args__);
            }

            /**
             * Slow path: when the types are valid, it creates and stores a base init child, sets
             * bit 0 and runs initNoArgs. Each visit here creates a fresh child that replaces any
             * earlier one.
             */
            private Object executeAndSpecialize(
                            VirtualFrame frameValue,
                            Object self,
                            Object args) {
                int state_0_ = this.state_0_;
                // Stays null unless both type checks pass; it is used only inside the matched
                // branch.
                Node inliningTarget = null;
                if (self instanceof PBaseException) {
                    if (args instanceof Object[]) {
                        inliningTarget = this;
                        BaseExceptionBuiltins.BaseExceptionInitNode baseInitNode__;
                        {
                            // insert adopts the new node as a child of this node, so it is part of
                            // this node's tree before it is used.
                            baseInitNode__ = insert(BaseExceptionBuiltinsFactory.BaseExceptionInitNodeFactory.create());
                            // The factory must not yield null, since the fast path would read a
                            // null child as "not specialized" and send every call back here; a
                            // null fails at once instead.
                            Objects.requireNonNull(baseInitNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // Orders the writes that built the child before the write that
                            // publishes it in baseInitNode_, so a thread that sees the field also
                            // sees a fully built node.
                            VarHandle.storeStoreFence();
                            this.baseInitNode_ = baseInitNode__;
                        }
                        // The bit is set after the child field is written; together with the null
                        // check in execute, this keeps the fast path from using a missing child.
                        state_0_ = this.state_0_ = state_0_ | 0b1;
                        return UnicodeDecodeErrorBuiltins.UnicodeDecodeErrorInitNode.initNoArgs(frameValue, (PBaseException) self, (Object[]) args, inliningTarget, INLINED_GET_ARG_AS_BYTES_NODE_, INLINED_TO_STRING_NODE_, INLINED_TO_JAVA_INT_EXACT_NODE_, baseInitNode__, INLINED_RAISE_NODE_);
                    }
                }
                // Reached when self is not a PBaseException or args is not an Object[]; the
                // exception carries both reader children and the rejected values for error
                // reporting.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments0_, this.arguments1_}, self, args);
            }
        }

        /**
         * Single shared factory instance returned by getInstance.
         */
        private static final UnicodeDecodeErrorInitNodeFactory UNICODE_DECODE_ERROR_INIT_NODE_FACTORY_INSTANCE = new UnicodeDecodeErrorInitNodeFactory();

        private UnicodeDecodeErrorInitNodeFactory() {
        }

        /**
         * Reports the abstract node type this factory produces.
         */
        @Override
        public Class<UnicodeDecodeErrorBuiltins.UnicodeDecodeErrorInitNode> getNodeClass() {
            return UnicodeDecodeErrorBuiltins.UnicodeDecodeErrorInitNode.class;
        }

        /**
         * One creation signature with a single ReadArgumentNode[] parameter, matching
         * create(ReadArgumentNode[]).
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                            ReadArgumentNode[].class));
        }

        /**
         * Two executed children, self and args, both of type ReadArgumentNode.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                            ReadArgumentNode.class,
                            ReadArgumentNode.class);
        }

        /**
         * Reflective creation: it checks the binding count and type, then delegates to create.
         */
        @Override
        public UnicodeDecodeErrorBuiltins.UnicodeDecodeErrorInitNode createNode(Object... bindings) {
            // Exactly one binding is required; createNode() with none, or with two, throws.
            if (bindings.length != 1) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            // A null binding passes this check and reaches the constructor, which then leaves both
            // reader children null.
            if (!(bindings[0] == null || bindings[0] instanceof ReadArgumentNode[])) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((ReadArgumentNode[]) bindings[0]);
        }

        /**
         * Returns the shared singleton.
         */
        public static NodeFactory<UnicodeDecodeErrorBuiltins.UnicodeDecodeErrorInitNode> getInstance() {
            return UNICODE_DECODE_ERROR_INIT_NODE_FACTORY_INSTANCE;
        }

        /**
         * NeverDefault tells the DSL that this method does not return null, which holds because it
         * constructs a new node on each call.
         */
        @NeverDefault
        public static UnicodeDecodeErrorBuiltins.UnicodeDecodeErrorInitNode create(ReadArgumentNode[] arguments) {
            return new UnicodeDecodeErrorInitNodeGen(arguments);
        }

    }

    /**
     * Factory for the str node, which is created without arguments and executed on one child.
     */
    @GeneratedBy(UnicodeDecodeErrorBuiltins.UnicodeEncodeErrorStrNode.class)
    public static final class UnicodeEncodeErrorStrNodeFactory implements NodeFactory<UnicodeDecodeErrorBuiltins.UnicodeEncodeErrorStrNode> {

        /**
         * Str node with one specialization for a PBaseException receiver. It caches an attribute
         * node, a sequence item getter and a format node, inlines a str conversion into state bits
         * 1-2, and passes all of them to the str method of UnicodeEncodeErrorStrNode.
         */
        @GeneratedBy(UnicodeDecodeErrorBuiltins.UnicodeEncodeErrorStrNode.class)
        public static final class UnicodeEncodeErrorStrNodeGen extends UnicodeDecodeErrorBuiltins.UnicodeEncodeErrorStrNode {

            /**
             * Bit 0 marks the specialization as active; bits 1 and 2 belong to the inlined str
             * conversion.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            private static final InlineSupport.StateField STATE_0_UpdaterImpl =
                                    InlineSupport.StateField.create(
                                                MethodHandles.lookup(), "state_0_");

            /**
             * Cached children, all created together on the first specializing call; the fast path
             * requires every one of them to be non-null.
             */
            @Node.Child private BaseExceptionAttrNode attrNode_;
            @Node.Child private SequenceStorageNodes.GetItemNode getitemNode_;
            @Node.Child private StringUtils.SimpleTruffleStringFormatNode simpleTruffleStringFormatNode_;

            /**
             * Child slot for the inlined str conversion.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node strNode__field1_;

            /**
             * The str conversion is inlined at offset 1 with width 2 and keeps its one child in
             * strNode__field1_.
             */
            private static final PyObjectStrAsTruffleStringNode INLINED_STR_NODE_ = PyObjectStrAsTruffleStringNodeGen.inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(PyObjectStrAsTruffleStringNode.class, STATE_0_UpdaterImpl.subUpdater(1, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "strNode__field1_", Node.class)));

            /**
             * No creation arguments; the receiver arrives through execute.
             */
            private UnicodeEncodeErrorStrNodeGen() {
            }

            /**
             * Fast path when bit 0 is set, the argument is a PBaseException and all three cached
             * children exist. Anything else goes to executeAndSpecialize, which either specializes
             * or throws.
             */
            @Override
            public Object execute(
                            VirtualFrame frameValue,
                            Object arg0Value) {
                int state_0_ = this.state_0_;
                if ((state_0_ & 0b1) != 0 && arg0Value instanceof PBaseException) {
                    PBaseException arg0Value_ = (PBaseException) arg0Value;
                    BaseExceptionAttrNode attrNode__ = this.attrNode_;
                    if (attrNode__ != null) {
                        SequenceStorageNodes.GetItemNode getitemNode__ = this.getitemNode_;
                        if (getitemNode__ != null) {
                            StringUtils.SimpleTruffleStringFormatNode simpleTruffleStringFormatNode__ = this.simpleTruffleStringFormatNode_;
                            if (simpleTruffleStringFormatNode__ != null) {
                                Node inliningTarget = this;
                                return str(frameValue, arg0Value_, inliningTarget, attrNode__, getitemNode__, INLINED_STR_NODE_, simpleTruffleStringFormatNode__);
                            }
                        }
                    }
                }
                // As in the init node, compiled code is invalidated before the cached state
                // changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arg0Value);
            }

            /**
             * Creates and inserts the three children in a fixed order, each published after a
             * store-store fence, then sets bit 0 and calls str. The declared result is
             * TruffleString, while execute returns Object.
             */
            private TruffleString executeAndSpecialize(
                            VirtualFrame frameValue,
                            Object arg0Value) {
                int state_0_ = this.state_0_;
                Node inliningTarget = null;
                if (arg0Value instanceof PBaseException) {
                    PBaseException arg0Value_ = (PBaseException) arg0Value;
                    inliningTarget = this;
                    BaseExceptionAttrNode attrNode__;
                    {
                        attrNode__ = insert(BaseExceptionAttrNodeGen.create());
                        Objects.requireNonNull(attrNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.attrNode_ = attrNode__;
                    }
                    SequenceStorageNodes.GetItemNode getitemNode__;
                    {
                        getitemNode__ = insert(SequenceStorageNodes.GetItemNode.create());
                        Objects.requireNonNull(getitemNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.getitemNode_ = getitemNode__;
                    }
                    StringUtils.SimpleTruffleStringFormatNode simpleTruffleStringFormatNode__;
                    {
                        simpleTruffleStringFormatNode__ = insert(StringUtilsFactory.SimpleTruffleStringFormatNodeGen.create());
                        Objects.requireNonNull(simpleTruffleStringFormatNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.simpleTruffleStringFormatNode_ = simpleTruffleStringFormatNode__;
                    }
                    // The bit goes on only after all three children are stored.
                    state_0_ = this.state_0_ = state_0_ | 0b1;
                    return str(frameValue, arg0Value_, inliningTarget, attrNode__, getitemNode__, INLINED_STR_NODE_, simpleTruffleStringFormatNode__);
                }
                // A receiver that is not a PBaseException ends here; passing null for the children
                // means no child node is reported.
                throw new UnsupportedSpecializationException(this, null, arg0Value);
            }

        }

        /**
         * Single shared factory instance.
         */
        private static final UnicodeEncodeErrorStrNodeFactory UNICODE_ENCODE_ERROR_STR_NODE_FACTORY_INSTANCE = new UnicodeEncodeErrorStrNodeFactory();

        private UnicodeEncodeErrorStrNodeFactory() {
        }

        @Override
        public Class<UnicodeDecodeErrorBuiltins.UnicodeEncodeErrorStrNode> getNodeClass() {
            return UnicodeDecodeErrorBuiltins.UnicodeEncodeErrorStrNode.class;
        }

        /**
         * One signature with no parameters, matching create().
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(

                    ));
        }

        /**
         * One executed child, of plain Node type, for the receiver.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                            Node.class);
        }

        /**
         * Only an empty binding list is accepted; any argument throws IllegalArgumentException.
         */
        @Override
        public UnicodeDecodeErrorBuiltins.UnicodeEncodeErrorStrNode createNode(Object... bindings) {
            if (bindings.length != 0) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create();
        }

        /**
         * Returns the shared singleton.
         */
        public static NodeFactory<UnicodeDecodeErrorBuiltins.UnicodeEncodeErrorStrNode> getInstance() {
            return UNICODE_ENCODE_ERROR_STR_NODE_FACTORY_INSTANCE;
        }

        /**
         * Builds a new node on each call, so the result is not null.
         */
        @NeverDefault
        public static UnicodeDecodeErrorBuiltins.UnicodeEncodeErrorStrNode create() {
            return new UnicodeEncodeErrorStrNodeGen();
        }

    }

    /**
     * Holds the inline() entry point for the decode-exception builder; callers get a node whose
     * state and children live in their own host node.
     */
    @GeneratedBy(UnicodeDecodeErrorBuiltins.MakeDecodeExceptionNode.class)
    public static final class MakeDecodeExceptionNodeGen {

        /**
         * Inlined builder with two specializations, chosen by whether an exception is passed. Null
         * goes to createNew with a cached CallNode and a lazy raise node; non-null goes to
         * updateProvided with a cached attribute node. DenyReplace and UnadoptableNode keep this
         * helper object out of the node tree, so only its host holds state.
         */
        @GeneratedBy(UnicodeDecodeErrorBuiltins.MakeDecodeExceptionNode.class)
        @DenyReplace
        private static final class Inlined extends UnicodeDecodeErrorBuiltins.MakeDecodeExceptionNode implements UnadoptableNode {

            /**
             * Three-bit state window in the host: bit 0 for createNew, bit 1 for updateProvided
             * and bit 2 for the lazy raise node.
             */
            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<CallNode> createNew_callNode_;
            private final InlineSupport.ReferenceField<Node> createNew_raiseNode__field1_;
            private final InlineSupport.ReferenceField<BaseExceptionAttrNode> updateProvided_attrNode_;

            /**
             * Lazy raise node placed in bit 2 of this helper's window, with its child in
             * createNew_raiseNode__field1_.
             */
            private final PRaiseNode.Lazy createNew_raiseNode_;

            /**
             * Binds the descriptors handed over by the host. Index 0 is the state window and
             * indices 1 to 3 are the reference slots, in the order declared by inline()'s
             * RequiredFields.
             */
            private Inlined(InlineSupport.InlineTarget inlineTarget) {
                assert inlineTarget.getTargetClass().isAssignableFrom(UnicodeDecodeErrorBuiltins.MakeDecodeExceptionNode.class);
                // getState(0, 3) takes the first required field as a window of three bits.
                this.state_0_ = inlineTarget.getState(0, 3);
                this.createNew_callNode_ = inlineTarget.getReference(1, CallNode.class);
                this.createNew_raiseNode__field1_ = inlineTarget.getReference(2, Node.class);
                this.updateProvided_attrNode_ = inlineTarget.getReference(3, BaseExceptionAttrNode.class);
                // subUpdater(2, 1) narrows the window to its third bit, so the raise node only
                // sees bit 2 and leaves the specialization bits 0 and 1 alone.
                this.createNew_raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, this.state_0_.subUpdater(2, 1), this.createNew_raiseNode__field1_));
            }

            /**
             * Dispatches on the state stored in raisingNode. With bit 0 set and a cached CallNode,
             * a null exception goes to createNew; with bit 1 set and a cached attribute node, a
             * non-null one goes to updateProvided. Both bits can be on at once, so one host serves
             * both cases.
             */
            @Override
            public PBaseException execute(
                            VirtualFrame frameValue,
                            Node raisingNode,
                            PBaseException exception,
                            TruffleString encoding,
                            Object object,
                            int start,
                            int end,
                            TruffleString reason) {
                // raisingNode is the host whose fields hold this helper's state and children;
                // every read and write in this helper goes through it.
                int state_0_ = this.state_0_.get(raisingNode);
                // Skips both checks when neither specialization bit is set, as on the very first
                // call.
                if ((state_0_ & 0b11) != 0) {
                    if ((state_0_ & 0b1) != 0) {
                        CallNode callNode__ = this.createNew_callNode_.get(raisingNode);
                        if (callNode__ != null) {
                            // The nullness guard is part of the fast path: with only bit 0 set, a
                            // non-null exception falls through to specialization and activates
                            // updateProvided.
                            if (exception == null) {
                                assert InlineSupport.validate(raisingNode, this.state_0_, this.createNew_raiseNode__field1_);
                                return UnicodeDecodeErrorBuiltins.MakeDecodeExceptionNode.createNew(frameValue, raisingNode, exception, encoding, object, start, end, reason, callNode__, this.createNew_raiseNode_);
                            }
                        }
                    }
                    if ((state_0_ & 0b10) != 0) {
                        BaseExceptionAttrNode attrNode__ = this.updateProvided_attrNode_.get(raisingNode);
                        if (attrNode__ != null) {
                            if (exception != null) {
                                return UnicodeDecodeErrorBuiltins.MakeDecodeExceptionNode.updateProvided(exception, encoding, object, start, end, reason, attrNode__);
                            }
                        }
                    }
                }
                // Compiled code is invalidated before state that it treated as constant changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, raisingNode, exception, encoding, object, start, end, reason);
            }

            /**
             * Slow path chosen by nullness: it inserts the cached child for the matching case into
             * raisingNode, stores it, sets the case bit and runs that case. For example, state
             * 0b01 and a non-null exception give state 0b11 after this call.
             */
            private PBaseException executeAndSpecialize(
                            VirtualFrame frameValue,
                            Node raisingNode,
                            PBaseException exception,
                            TruffleString encoding,
                            Object object,
                            int start,
                            int end,
                            TruffleString reason) {
                int state_0_ = this.state_0_.get(raisingNode);
                // Null exception: prepare the CallNode passed to createNew.
                if (exception == null) {
                    CallNode callNode__;
                    {
                        // The CallNode is inserted under raisingNode, because this helper object
                        // itself is not adopted into the tree.
                        callNode__ = raisingNode.insert(CallNode.create());
                        Objects.requireNonNull(callNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.createNew_callNode_.set(raisingNode, callNode__);
                    }
                    // The new bit is OR-ed into the current value, so an earlier updateProvided
                    // bit stays set.
                    state_0_ |= 0b1;
                    this.state_0_.set(raisingNode, state_0_);
                    // In assertion mode, checks that the host really carries the state and the
                    // raise node's field.
                    assert InlineSupport.validate(raisingNode, this.state_0_, this.createNew_raiseNode__field1_);
                    return UnicodeDecodeErrorBuiltins.MakeDecodeExceptionNode.createNew(frameValue, raisingNode, (PBaseException) null, encoding, object, start, end, reason, callNode__, this.createNew_raiseNode_);
                }
                // Non-null exception: prepare the attribute node passed to updateProvided.
                if (exception != null) {
                    BaseExceptionAttrNode attrNode__;
                    {
                        attrNode__ = raisingNode.insert(BaseExceptionAttrNodeGen.create());
                        Objects.requireNonNull(attrNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.updateProvided_attrNode_.set(raisingNode, attrNode__);
                    }
                    // Sets bit 1 while leaving bit 0 and the raise node's bit 2 as they were.
                    state_0_ |= 0b10;
                    this.state_0_.set(raisingNode, state_0_);
                    return UnicodeDecodeErrorBuiltins.MakeDecodeExceptionNode.updateProvided((PBaseException) exception, encoding, object, start, end, reason, attrNode__);
                }
                throw new UnsupportedSpecializationException(this, null, raisingNode, exception, encoding, object, start, end, reason);
            }

        }

        /**
         * Builds an inlined builder for a host that supplies a 3-bit state field and three Node
         * reference fields, in the order CallNode slot, raise node slot, attribute node slot. Each
         * call returns a new helper object.
         */
        @NeverDefault
        public static UnicodeDecodeErrorBuiltins.MakeDecodeExceptionNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 3, value = InlineSupport.StateField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) com.oracle.truffle.api.dsl.InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

    }

    /**
     * Holds the inline() entry point for the reader of the exception's object value.
     */
    @GeneratedBy(UnicodeDecodeErrorBuiltins.PyUnicodeDecodeErrorGetObjectNode.class)
    public static final class PyUnicodeDecodeErrorGetObjectNodeGen {

        /**
         * Inlined object reader with one specialization. It caches an attribute node and an
         * IsSubtypeNode in the host, inlines a class lookup and a lazy raise node, and passes all
         * of them to PyUnicodeDecodeErrorGetObjectNode.doIt.
         */
        @GeneratedBy(UnicodeDecodeErrorBuiltins.PyUnicodeDecodeErrorGetObjectNode.class)
        @DenyReplace
        private static final class Inlined extends UnicodeDecodeErrorBuiltins.PyUnicodeDecodeErrorGetObjectNode implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<BaseExceptionAttrNode> attrNode_;
            private final InlineSupport.ReferenceField<Node> getClassNode__field1_;
            private final InlineSupport.ReferenceField<Node> getClassNode__field2_;
            private final InlineSupport.ReferenceField<IsSubtypeNode> isSubtypeNode_;
            private final InlineSupport.ReferenceField<Node> raiseNode__field1_;

            private final GetClassNode getClassNode_;
            private final PRaiseNode.Lazy raiseNode_;

            private Inlined(InlineSupport.InlineTarget inlineTarget) {
                assert inlineTarget.getTargetClass().isAssignableFrom(UnicodeDecodeErrorBuiltins.PyUnicodeDecodeErrorGetObjectNode.class);
                // Eighteen state bits: bit 0 for the specialization, bits 1-16 for the class
                // lookup and bit 17 for the raise node.
                this.state_0_ = inlineTarget.getState(0, 18);
                this.attrNode_ = inlineTarget.getReference(1, BaseExceptionAttrNode.class);
                this.getClassNode__field1_ = inlineTarget.getReference(2, Node.class);
                this.getClassNode__field2_ = inlineTarget.getReference(3, Node.class);
                this.isSubtypeNode_ = inlineTarget.getReference(4, IsSubtypeNode.class);
                this.raiseNode__field1_ = inlineTarget.getReference(5, Node.class);
                // The class lookup takes sixteen bits from offset 1, with its two child slots at
                // reference indices 2 and 3.
                this.getClassNode_ = GetClassNodeGen.inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(GetClassNode.class, this.state_0_.subUpdater(1, 16), this.getClassNode__field1_, this.getClassNode__field2_));
                // The raise node sits at bit 17, the last bit of the window, since 1 + 16 + 1 =
                // 18, the width requested from getState.
                this.raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, this.state_0_.subUpdater(17, 1), this.raiseNode__field1_));
            }

            /**
             * Fast path when bit 0 is set and both cached children are present; otherwise the slow
             * path creates them.
             */
            @Override
            public Object execute(
                            Node inliningTarget,
                            PBaseException exceptionObject) {
                int state_0_ = this.state_0_.get(inliningTarget);
                if ((state_0_ & 0b1) != 0) {
                    BaseExceptionAttrNode attrNode__ = this.attrNode_.get(inliningTarget);
                    if (attrNode__ != null) {
                        IsSubtypeNode isSubtypeNode__ = this.isSubtypeNode_.get(inliningTarget);
                        if (isSubtypeNode__ != null) {
                            assert InlineSupport.validate(inliningTarget, this.state_0_, this.getClassNode__field1_, this.getClassNode__field2_, this.state_0_, this.raiseNode__field1_);
                            // doIt receives a null frame because this execute has no frame
                            // parameter.
                            return UnicodeDecodeErrorBuiltins.PyUnicodeDecodeErrorGetObjectNode.doIt(null, inliningTarget, exceptionObject, attrNode__, this.getClassNode_, isSubtypeNode__, this.raiseNode_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(inliningTarget, exceptionObject);
            }

            /**
             * Slow path: it inserts a new attribute node and a new IsSubtypeNode into the host,
             * fencing each before its field write, then sets bit 0 and runs doIt.
             */
            private Object executeAndSpecialize(
                            Node inliningTarget,
                            PBaseException exceptionObject) {
                int state_0_ = this.state_0_.get(inliningTarget);
                BaseExceptionAttrNode attrNode__;
                {
                    attrNode__ = inliningTarget.insert(BaseExceptionAttrNodeGen.create());
                    Objects.requireNonNull(attrNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.attrNode_.set(inliningTarget, attrNode__);
                }
                IsSubtypeNode isSubtypeNode__;
                {
                    // Created after the attribute node; both are stored before bit 0 goes on.
                    isSubtypeNode__ = inliningTarget.insert(IsSubtypeNode.create());
                    Objects.requireNonNull(isSubtypeNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.isSubtypeNode_.set(inliningTarget, isSubtypeNode__);
                }
                // Only bit 0 is set here; the class lookup and the raise node manage their own
                // bits inside the same window.
                this.state_0_.set(inliningTarget, state_0_ | 0b1);
                assert InlineSupport.validate(inliningTarget, this.state_0_, this.getClassNode__field1_, this.getClassNode__field2_, this.state_0_, this.raiseNode__field1_);
                return UnicodeDecodeErrorBuiltins.PyUnicodeDecodeErrorGetObjectNode.doIt(null, inliningTarget, exceptionObject, attrNode__, this.getClassNode_, isSubtypeNode__, this.raiseNode_);
            }

        }

        /**
         * The host must supply an 18-bit state field and five reference slots, in this order:
         * attribute node, two class-lookup slots, IsSubtypeNode and raise node.
         */
        @NeverDefault
        public static UnicodeDecodeErrorBuiltins.PyUnicodeDecodeErrorGetObjectNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 18, value = InlineSupport.StateField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) com.oracle.truffle.api.dsl.InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

    }

    /**
     * Holds the inline() entry point for the reader of the start index.
     */
    @GeneratedBy(UnicodeDecodeErrorBuiltins.PyUnicodeDecodeErrorGetStartNode.class)
    public static final class PyUnicodeDecodeErrorGetStartNodeGen {

        /**
         * Inlined start reader: it caches one attribute node and nests the object reader and a
         * size node inside its own 32-bit state, then passes them to
         * PyUnicodeDecodeErrorGetStartNode.doIt for the int result.
         */
        @GeneratedBy(UnicodeDecodeErrorBuiltins.PyUnicodeDecodeErrorGetStartNode.class)
        @DenyReplace
        private static final class Inlined extends UnicodeDecodeErrorBuiltins.PyUnicodeDecodeErrorGetStartNode implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<Node> getObjectNode__field1_;
            private final InlineSupport.ReferenceField<Node> getObjectNode__field2_;
            private final InlineSupport.ReferenceField<Node> getObjectNode__field3_;
            private final InlineSupport.ReferenceField<Node> getObjectNode__field4_;
            private final InlineSupport.ReferenceField<Node> getObjectNode__field5_;
            private final InlineSupport.ReferenceField<BaseExceptionAttrNode> attrNode_;
            private final InlineSupport.ReferenceField<Node> sizeNode__field1_;
            private final InlineSupport.ReferenceField<Node> sizeNode__field2_;
            private final InlineSupport.ReferenceField<Node> sizeNode__field3_;
            private final InlineSupport.ReferenceField<Node> sizeNode__field4_;
            private final InlineSupport.ReferenceField<Node> sizeNode__field5_;

            private final UnicodeDecodeErrorBuiltins.PyUnicodeDecodeErrorGetObjectNode getObjectNode_;
            private final PyObjectSizeNode sizeNode_;

            private Inlined(InlineSupport.InlineTarget inlineTarget) {
                assert inlineTarget.getTargetClass().isAssignableFrom(UnicodeDecodeErrorBuiltins.PyUnicodeDecodeErrorGetStartNode.class);
                // All 32 bits are used: bit 0 for the specialization, bits 1-18 for the nested
                // object reader and bits 19-31 for the size node, as 1 + 18 + 13 = 32.
                this.state_0_ = inlineTarget.getState(0, 32);
                this.getObjectNode__field1_ = inlineTarget.getReference(1, Node.class);
                this.getObjectNode__field2_ = inlineTarget.getReference(2, Node.class);
                this.getObjectNode__field3_ = inlineTarget.getReference(3, Node.class);
                this.getObjectNode__field4_ = inlineTarget.getReference(4, Node.class);
                this.getObjectNode__field5_ = inlineTarget.getReference(5, Node.class);
                this.attrNode_ = inlineTarget.getReference(6, BaseExceptionAttrNode.class);
                this.sizeNode__field1_ = inlineTarget.getReference(7, Node.class);
                this.sizeNode__field2_ = inlineTarget.getReference(8, Node.class);
                this.sizeNode__field3_ = inlineTarget.getReference(9, Node.class);
                this.sizeNode__field4_ = inlineTarget.getReference(10, Node.class);
                this.sizeNode__field5_ = inlineTarget.getReference(11, Node.class);
                // The object reader is nested with an 18-bit window and five reference slots,
                // which exactly meets the RequiredFields of
                // PyUnicodeDecodeErrorGetObjectNodeGen.inline; any change to that reader's fields
                // has to change this window and slot list too.
                this.getObjectNode_ = PyUnicodeDecodeErrorGetObjectNodeGen.inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(UnicodeDecodeErrorBuiltins.PyUnicodeDecodeErrorGetObjectNode.class, this.state_0_.subUpdater(1, 18), this.getObjectNode__field1_, this.getObjectNode__field2_, this.getObjectNode__field3_, this.getObjectNode__field4_,
                                this.getObjectNode__field5_));
                // The size node gets thirteen bits starting at 19 and the five reference slots at
                // indices 7 to 11.
                this.sizeNode_ = PyObjectSizeNodeGen.inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(PyObjectSizeNode.class, this.state_0_.subUpdater(19, 13), this.sizeNode__field1_, this.sizeNode__field2_, this.sizeNode__field3_, this.sizeNode__field4_,
                                this.sizeNode__field5_));
            }

            /**
             * Fast path when bit 0 is set and the attribute node is cached. The nested nodes are
             * not checked here; the object reader specializes itself on its own first call, as
             * shown above.
             */
            @Override
            public int execute(
                            Node inliningTarget,
                            PBaseException exceptionObject) {
                int state_0_ = this.state_0_.get(inliningTarget);
                if ((state_0_ & 0b1) != 0) {
                    BaseExceptionAttrNode attrNode__ = this.attrNode_.get(inliningTarget);
                    if (attrNode__ != null) {
                        assert InlineSupport.validate(inliningTarget, this.state_0_, this.getObjectNode__field1_, this.getObjectNode__field2_, this.getObjectNode__field3_, this.getObjectNode__field4_, this.getObjectNode__field5_,
                                        this.state_0_, this.sizeNode__field1_, this.sizeNode__field2_, this.sizeNode__field3_, this.sizeNode__field4_, this.sizeNode__field5_);
                        // Passes a null frame, as this execute has none.
                        return UnicodeDecodeErrorBuiltins.PyUnicodeDecodeErrorGetStartNode.doIt(null, inliningTarget, exceptionObject, this.getObjectNode_, attrNode__, this.sizeNode_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(inliningTarget, exceptionObject);
            }

            /**
             * Slow path: it inserts and stores the attribute node in the host, sets bit 0 and runs
             * doIt.
             */
            private int executeAndSpecialize(
                            Node inliningTarget,
                            PBaseException exceptionObject) {
                int state_0_ = this.state_0_.get(inliningTarget);
                BaseExceptionAttrNode attrNode__;
                {
                    attrNode__ = inliningTarget.insert(BaseExceptionAttrNodeGen.create());
                    Objects.requireNonNull(attrNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.attrNode_.set(inliningTarget, attrNode__);
                }
                // Only bit 0 changes; bits 1-31 belong to the nested nodes.
                this.state_0_.set(inliningTarget, state_0_ | 0b1);
                assert InlineSupport.validate(inliningTarget, this.state_0_, this.getObjectNode__field1_, this.getObjectNode__field2_, this.getObjectNode__field3_, this.getObjectNode__field4_, this.getObjectNode__field5_,
                                this.state_0_, this.sizeNode__field1_, this.sizeNode__field2_, this.sizeNode__field3_, this.sizeNode__field4_, this.sizeNode__field5_);
                return UnicodeDecodeErrorBuiltins.PyUnicodeDecodeErrorGetStartNode.doIt(null, inliningTarget, exceptionObject, this.getObjectNode_, attrNode__, this.sizeNode_);
            }

        }

        /**
         * The host must supply all 32 bits of a state field and eleven reference slots: five for
         * the object reader, one for the attribute node and five for the size node.
         */
        @NeverDefault
        public static UnicodeDecodeErrorBuiltins.PyUnicodeDecodeErrorGetStartNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 32, value = InlineSupport.StateField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) com.oracle.truffle.api.dsl.InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

    }

    /**
     * Holds the inline() entry point for the reader of the end index, laid out like the start
     * reader.
     */
    @GeneratedBy(UnicodeDecodeErrorBuiltins.PyUnicodeDecodeErrorGetEndNode.class)
    public static final class PyUnicodeDecodeErrorGetEndNodeGen {

        /**
         * Inlined end reader with the same 32-bit state layout and eleven slots as the start
         * reader; it delegates to PyUnicodeDecodeErrorGetEndNode.doIt instead.
         */
        @GeneratedBy(UnicodeDecodeErrorBuiltins.PyUnicodeDecodeErrorGetEndNode.class)
        @DenyReplace
        private static final class Inlined extends UnicodeDecodeErrorBuiltins.PyUnicodeDecodeErrorGetEndNode implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<Node> getObjectNode__field1_;
            private final InlineSupport.ReferenceField<Node> getObjectNode__field2_;
            private final InlineSupport.ReferenceField<Node> getObjectNode__field3_;
            private final InlineSupport.ReferenceField<Node> getObjectNode__field4_;
            private final InlineSupport.ReferenceField<Node> getObjectNode__field5_;
            private final InlineSupport.ReferenceField<BaseExceptionAttrNode> attrNode_;
            private final InlineSupport.ReferenceField<Node> sizeNode__field1_;
            private final InlineSupport.ReferenceField<Node> sizeNode__field2_;
            private final InlineSupport.ReferenceField<Node> sizeNode__field3_;
            private final InlineSupport.ReferenceField<Node> sizeNode__field4_;
            private final InlineSupport.ReferenceField<Node> sizeNode__field5_;

            private final UnicodeDecodeErrorBuiltins.PyUnicodeDecodeErrorGetObjectNode getObjectNode_;
            private final PyObjectSizeNode sizeNode_;

            private Inlined(InlineSupport.InlineTarget inlineTarget) {
                assert inlineTarget.getTargetClass().isAssignableFrom(UnicodeDecodeErrorBuiltins.PyUnicodeDecodeErrorGetEndNode.class);
                // Bits: 0 for the specialization, 1-18 for the object reader, 19-31 for the size
                // node.
                this.state_0_ = inlineTarget.getState(0, 32);
                this.getObjectNode__field1_ = inlineTarget.getReference(1, Node.class);
                this.getObjectNode__field2_ = inlineTarget.getReference(2, Node.class);
                this.getObjectNode__field3_ = inlineTarget.getReference(3, Node.class);
                this.getObjectNode__field4_ = inlineTarget.getReference(4, Node.class);
                this.getObjectNode__field5_ = inlineTarget.getReference(5, Node.class);
                this.attrNode_ = inlineTarget.getReference(6, BaseExceptionAttrNode.class);
                this.sizeNode__field1_ = inlineTarget.getReference(7, Node.class);
                this.sizeNode__field2_ = inlineTarget.getReference(8, Node.class);
                this.sizeNode__field3_ = inlineTarget.getReference(9, Node.class);
                this.sizeNode__field4_ = inlineTarget.getReference(10, Node.class);
                this.sizeNode__field5_ = inlineTarget.getReference(11, Node.class);
                // The nested object reader gets the 18-bit window and five slots that its inline()
                // requires.
                this.getObjectNode_ = PyUnicodeDecodeErrorGetObjectNodeGen.inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(UnicodeDecodeErrorBuiltins.PyUnicodeDecodeErrorGetObjectNode.class, this.state_0_.subUpdater(1, 18), this.getObjectNode__field1_, this.getObjectNode__field2_, this.getObjectNode__field3_, this.getObjectNode__field4_,
                                this.getObjectNode__field5_));
                // The size node gets thirteen bits from offset 19, the last five reference slots
                // and so the top of the int.
                this.sizeNode_ = PyObjectSizeNodeGen.inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(PyObjectSizeNode.class, this.state_0_.subUpdater(19, 13), this.sizeNode__field1_, this.sizeNode__field2_, this.sizeNode__field3_, this.sizeNode__field4_,
                                this.sizeNode__field5_));
            }

            /**
             * Fast path when bit 0 is set and the attribute node is cached; otherwise the node
             * specializes first.
             */
            @Override
            public int execute(
                            Node inliningTarget,
                            PBaseException exceptionObject) {
                int state_0_ = this.state_0_.get(inliningTarget);
                if ((state_0_ & 0b1) != 0) {
                    BaseExceptionAttrNode attrNode__ = this.attrNode_.get(inliningTarget);
                    if (attrNode__ != null) {
                        assert InlineSupport.validate(inliningTarget, this.state_0_, this.getObjectNode__field1_, this.getObjectNode__field2_, this.getObjectNode__field3_, this.getObjectNode__field4_, this.getObjectNode__field5_,
                                        this.state_0_, this.sizeNode__field1_, this.sizeNode__field2_, this.sizeNode__field3_, this.sizeNode__field4_, this.sizeNode__field5_);
                        // Passes a null frame, as this execute has none.
                        return UnicodeDecodeErrorBuiltins.PyUnicodeDecodeErrorGetEndNode.doIt(null, inliningTarget, exceptionObject, this.getObjectNode_, attrNode__, this.sizeNode_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(inliningTarget, exceptionObject);
            }

            /**
             * Slow path: it inserts and stores a new attribute node in the host, sets bit 0 and
             * runs doIt.
             */
            private int executeAndSpecialize(
                            Node inliningTarget,
                            PBaseException exceptionObject) {
                int state_0_ = this.state_0_.get(inliningTarget);
                BaseExceptionAttrNode attrNode__;
                {
                    attrNode__ = inliningTarget.insert(BaseExceptionAttrNodeGen.create());
                    Objects.requireNonNull(attrNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.attrNode_.set(inliningTarget, attrNode__);
                }
                // Only bit 0 changes; the nested nodes keep their own bits.
                this.state_0_.set(inliningTarget, state_0_ | 0b1);
                assert InlineSupport.validate(inliningTarget, this.state_0_, this.getObjectNode__field1_, this.getObjectNode__field2_, this.getObjectNode__field3_, this.getObjectNode__field4_, this.getObjectNode__field5_,
                                this.state_0_, this.sizeNode__field1_, this.sizeNode__field2_, this.sizeNode__field3_, this.sizeNode__field4_, this.sizeNode__field5_);
                return UnicodeDecodeErrorBuiltins.PyUnicodeDecodeErrorGetEndNode.doIt(null, inliningTarget, exceptionObject, this.getObjectNode_, attrNode__, this.sizeNode_);
            }

        }

        /**
         * Same requirements as the start reader: a full 32-bit state field and eleven reference
         * slots in the same order.
         */
        @NeverDefault
        public static UnicodeDecodeErrorBuiltins.PyUnicodeDecodeErrorGetEndNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 32, value = InlineSupport.StateField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) com.oracle.truffle.api.dsl.InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

    }

    /**
     * Holds the inline() entry point for the reader of the encoding.
     */
    @GeneratedBy(UnicodeDecodeErrorBuiltins.PyUnicodeDecodeErrorGetEncodingNode.class)
    public static final class PyUnicodeDecodeErrorGetEncodingNodeGen {

        /**
         * Inlined encoding reader: it caches an attribute node, inlines a checked cast to
         * TruffleString and a lazy raise node, and passes them to
         * PyUnicodeDecodeErrorGetEncodingNode.doIt, which returns a TruffleString.
         */
        @GeneratedBy(UnicodeDecodeErrorBuiltins.PyUnicodeDecodeErrorGetEncodingNode.class)
        @DenyReplace
        private static final class Inlined extends UnicodeDecodeErrorBuiltins.PyUnicodeDecodeErrorGetEncodingNode implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<BaseExceptionAttrNode> attrNode_;
            private final InlineSupport.ReferenceField<Node> castToStringNode__field1_;
            private final InlineSupport.ReferenceField<Node> raiseNode__field1_;

            private final StringNodes.CastToTruffleStringCheckedNode castToStringNode_;
            private final PRaiseNode.Lazy raiseNode_;

            private Inlined(InlineSupport.InlineTarget inlineTarget) {
                assert inlineTarget.getTargetClass().isAssignableFrom(UnicodeDecodeErrorBuiltins.PyUnicodeDecodeErrorGetEncodingNode.class);
                // Four state bits: bit 0 for the specialization, bits 1-2 for the cast and bit 3
                // for the raise node.
                this.state_0_ = inlineTarget.getState(0, 4);
                this.attrNode_ = inlineTarget.getReference(1, BaseExceptionAttrNode.class);
                this.castToStringNode__field1_ = inlineTarget.getReference(2, Node.class);
                this.raiseNode__field1_ = inlineTarget.getReference(3, Node.class);
                // The checked cast is inlined at offset 1 with width 2 and one child slot.
                this.castToStringNode_ = StringNodesFactory.CastToTruffleStringCheckedNodeGen.inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(StringNodes.CastToTruffleStringCheckedNode.class, this.state_0_.subUpdater(1, 2), this.castToStringNode__field1_));
                // The raise node takes bit 3, the last bit of the window, since 1 + 2 + 1 = 4.
                this.raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, this.state_0_.subUpdater(3, 1), this.raiseNode__field1_));
            }

            /**
             * Fast path when bit 0 is set and the attribute node is cached; otherwise the node
             * specializes first.
             */
            @Override
            public TruffleString execute(
                            Node inliningTarget,
                            PBaseException self) {
                int state_0_ = this.state_0_.get(inliningTarget);
                if ((state_0_ & 0b1) != 0) {
                    BaseExceptionAttrNode attrNode__ = this.attrNode_.get(inliningTarget);
                    if (attrNode__ != null) {
                        assert InlineSupport.validate(inliningTarget, this.state_0_, this.castToStringNode__field1_, this.state_0_, this.raiseNode__field1_);
                        // Unlike the other readers, doIt here takes no frame argument at all.
                        return UnicodeDecodeErrorBuiltins.PyUnicodeDecodeErrorGetEncodingNode.doIt(inliningTarget, self, attrNode__, this.castToStringNode_, this.raiseNode_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(inliningTarget, self);
            }

            /**
             * Slow path: it inserts and stores a new attribute node in the host, sets bit 0 and
             * runs doIt.
             */
            private TruffleString executeAndSpecialize(
                            Node inliningTarget,
                            PBaseException self) {
                int state_0_ = this.state_0_.get(inliningTarget);
                BaseExceptionAttrNode attrNode__;
                {
                    attrNode__ = inliningTarget.insert(BaseExceptionAttrNodeGen.create());
                    Objects.requireNonNull(attrNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.attrNode_.set(inliningTarget, attrNode__);
                }
                // Only bit 0 changes; bits 1-3 belong to the cast and the raise node.
                this.state_0_.set(inliningTarget, state_0_ | 0b1);
                assert InlineSupport.validate(inliningTarget, this.state_0_, this.castToStringNode__field1_, this.state_0_, this.raiseNode__field1_);
                return UnicodeDecodeErrorBuiltins.PyUnicodeDecodeErrorGetEncodingNode.doIt(inliningTarget, self, attrNode__, this.castToStringNode_, this.raiseNode_);
            }

        }

        /**
         * The host must supply a 4-bit state field and three reference slots, in the order
         * attribute node, cast slot, raise slot.
         */
        @NeverDefault
        public static UnicodeDecodeErrorBuiltins.PyUnicodeDecodeErrorGetEncodingNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 4, value = InlineSupport.StateField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) com.oracle.truffle.api.dsl.InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

    }

}
