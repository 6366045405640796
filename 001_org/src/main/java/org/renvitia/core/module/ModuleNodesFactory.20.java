/*
 * Builds and runs the nodes behind four module operations, each reached through a singleton
 * NodeFactory. Three node classes read two child nodes per call. A fourth takes a frame, a
 * receiver, an argument array and a call target directly, and also has a shared uncached instance.
 * Each cached node keeps an int state word whose bit 0 records that its only specialization is
 * active: execute tests that bit and the argument types, and on a miss drops to the interpreter,
 * where executeAndSpecialize sets the bit and calls the operation, or throws
 * UnsupportedSpecializationException. Inlined helper nodes keep their own state in higher bits of
 * the same word.
 */
package org.renvitia.core.module;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.RootCallTarget;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.util.List;
import org.renvitia.core.array.RubyArray;
import org.renvitia.core.cast.BooleanCastWithDefaultNode;
import org.renvitia.core.cast.BooleanCastWithDefaultNodeGen;
import org.renvitia.core.cast.NameToJavaStringNode;
import org.renvitia.core.cast.NameToJavaStringNodeGen;
import org.renvitia.core.method.RubyUnboundMethod;
import org.renvitia.language.RubyNode;

/**
 * Holder only; each nested factory is reached through its static getInstance or create methods.
 */
@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    /**
     * Describes and creates the instance-methods node, whose two child nodes supply a receiver and
     * a second value.
     */
    @GeneratedBy(ModuleNodes.InstanceMethodsNode.class)
    public static final class InstanceMethodsNodeFactory implements NodeFactory<ModuleNodes.InstanceMethodsNode> {

        private InstanceMethodsNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.InstanceMethodsNode> getNodeClass() {
            return ModuleNodes.InstanceMethodsNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One constructor shape: a single RubyNode array holding the child nodes.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children per execution, in the order the constructor takes them from the array.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public ModuleNodes.InstanceMethodsNode createNode(Object... arguments) {
            // A null array is accepted and passed on; any other count or type is rejected, e.g.
            // createNode(a, b) with two separate RubyNode objects fails because arguments.length
            // is 2.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ModuleNodes.InstanceMethodsNode> getInstance() {
            return INSTANCE_METHODS_NODE_FACTORY_INSTANCE;
        }

        /**
         * Each call builds a new node with its own zeroed state word; NeverDefault marks the
         * result as never null for the Truffle DSL.
         */
        @NeverDefault
        public static ModuleNodes.InstanceMethodsNode create(RubyNode[] argumentNodes) {
            return new InstanceMethodsNodeGen(argumentNodes);
        }

        /**
         * Single shared factory, handed out by getInstance.
         */
        private static final InstanceMethodsNodeFactory INSTANCE_METHODS_NODE_FACTORY_INSTANCE = new InstanceMethodsNodeFactory();

        @GeneratedBy(ModuleNodes.InstanceMethodsNode.class)
        public static final class InstanceMethodsNodeGen extends ModuleNodes.InstanceMethodsNode {

            /**
             * Handle onto state_0_ that is split into bit ranges for inlined helper nodes.
             */
            private static final InlineSupport.StateField STATE_0_InstanceMethodsNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The boolean-cast helper is inlined: it owns bits 1 to 18 of state_0_ (subUpdater(1,
             * 18)) and keeps its child in booleanCastWithDefaultNode__field1_, so no separate
             * helper node object exists per instance.
             */
            private static final BooleanCastWithDefaultNode INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_ = BooleanCastWithDefaultNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastWithDefaultNode.class, STATE_0_InstanceMethodsNode_UPDATER.subUpdater(1, 18), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "booleanCastWithDefaultNode__field1_", Node.class)));

            /**
             * Bit 0 marks the instanceMethods specialization active; bits 1 to 18 belong to the
             * inlined cast helper. CompilationFinal lets compiled code treat the value as a
             * constant, which is why each change to it follows transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Storage reserved for the inlined cast helper; this class never reads or writes it
             * directly.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node booleanCastWithDefaultNode__field1_;

            /**
             * Copies the first two array entries into the child fields; a null or shorter array
             * leaves the missing fields null, and extra entries are ignored.
             */
            private InstanceMethodsNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Read once so the check below works on one snapshot of the state.
                int state_0 = state_0_;
                // Both children run before any type check, so their side effects happen on every
                // path, including the one that ends in an exception.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Fast path, taken only after an earlier call set bit 0 and only while the
                // receiver is a RubyModule. The second value is passed on without a type check,
                // together with the inlined cast helper.
                if ((state_0 & 0b1) != 0 /* is-active InstanceMethodsNode(RubyNode[]) */ && argumentNodes0Value_ instanceof RubyModule) {
                    RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                    return instanceMethods(argumentNodes0Value__, argumentNodes1Value_, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_);
                }
                // A miss invalidates compiled code that assumed the current state, then the call
                // continues in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Slow path: on the first call with a RubyModule receiver, state_0_ goes from 0 to 1,
             * so the next execute takes the fast path.
             */
            private RubyArray executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    // OR keeps bits 1 to 18 that the inlined cast helper may already have written;
                    // storing a plain 1 would wipe them.
                    state_0 = state_0 | 0b1 /* add-active InstanceMethodsNode(RubyNode[]) */;
                    state_0_ = state_0;
                    return instanceMethods(argumentNodes0Value_, argumentNodes1Value, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_);
                }
                // Reached for any receiver that is not a RubyModule, e.g. an integer; the
                // exception carries both child nodes and both evaluated values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Describes and creates the instance-method node, which has no child nodes: callers pass the
     * frame, receiver, argument array and call target to execute directly.
     */
    @GeneratedBy(ModuleNodes.InstanceMethodNode.class)
    public static final class InstanceMethodNodeFactory implements NodeFactory<ModuleNodes.InstanceMethodNode> {

        private InstanceMethodNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.InstanceMethodNode> getNodeClass() {
            return ModuleNodes.InstanceMethodNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One constructor shape, with no parameters.
            return List.of(List.of());
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three execution values, matching arg0Value, arg1Value and arg2Value of execute.
            return List.of(Node.class, Node.class, Node.class);
        }

        @Override
        public ModuleNodes.InstanceMethodNode createNode(Object... arguments) {
            // Only an empty argument list is accepted.
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public ModuleNodes.InstanceMethodNode getUncachedInstance() {
            return InstanceMethodNodeGen.UNCACHED;
        }

        public static NodeFactory<ModuleNodes.InstanceMethodNode> getInstance() {
            return INSTANCE_METHOD_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.InstanceMethodNode create() {
            return new InstanceMethodNodeGen();
        }

        @NeverDefault
        public static ModuleNodes.InstanceMethodNode getUncached() {
            // Same shared instance as getUncachedInstance.
            return InstanceMethodNodeGen.UNCACHED;
        }

        private static final InstanceMethodNodeFactory INSTANCE_METHOD_NODE_FACTORY_INSTANCE = new InstanceMethodNodeFactory();

        @GeneratedBy(ModuleNodes.InstanceMethodNode.class)
        public static final class InstanceMethodNodeGen extends ModuleNodes.InstanceMethodNode {

            private static final InlineSupport.StateField STATE_0_InstanceMethodNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The name-conversion helper is inlined into two ranges of state_0_, bits 1 to 16 and
             * bits 17 to 22, plus the three reserved child fields nameToJavaStringNode__field2_ to
             * nameToJavaStringNode__field4_.
             */
            private static final NameToJavaStringNode INLINED_NAME_TO_JAVA_STRING_NODE_ = NameToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(NameToJavaStringNode.class, STATE_0_InstanceMethodNode_UPDATER.subUpdater(1, 16), STATE_0_InstanceMethodNode_UPDATER.subUpdater(17, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field3_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field4_", Node.class)));
            /**
             * The branch profile takes one bit, bit 23, so bits 0 through 23 of state_0_ are all
             * assigned.
             */
            private static final InlinedBranchProfile INLINED_ERROR_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_InstanceMethodNode_UPDATER.subUpdater(23, 1)));
            /**
             * One instance shared by every caller that has no node tree to adopt it into.
             */
            private static final Uncached UNCACHED = new Uncached();

            /**
             * Bit 0 is the specialization flag; bits 1 to 23 belong to the inlined helper and
             * profile set up above.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field3_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field4_;

            private InstanceMethodNodeGen() {
            }

            @Override
            public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                int state_0 = state_0_;
                // No child runs here; the values arrive as parameters. The fast path needs bit 0
                // and a RubyModule receiver, and arg1Value and arg2Value pass through unchecked.
                if ((state_0 & 0b1) != 0 /* is-active InstanceMethodNode() */ && arg0Value instanceof RubyModule) {
                    RubyModule arg0Value_ = (RubyModule) arg0Value;
                    return instanceMethod(frameValue, arg0Value_, arg1Value, arg2Value, INLINED_NAME_TO_JAVA_STRING_NODE_, INLINED_ERROR_PROFILE_);
                }
                // Reached when bit 0 is unset or the receiver is not a RubyModule.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value);
            }

            private RubyUnboundMethod executeAndSpecialize(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                int state_0 = state_0_;
                if (arg0Value instanceof RubyModule) {
                    RubyModule arg0Value_ = (RubyModule) arg0Value;
                    // OR preserves bits 1 to 23 owned by the inlined helper and profile.
                    state_0 = state_0 | 0b1 /* add-active InstanceMethodNode() */;
                    state_0_ = state_0;
                    return instanceMethod(frameValue, arg0Value_, arg1Value, arg2Value, INLINED_NAME_TO_JAVA_STRING_NODE_, INLINED_ERROR_PROFILE_);
                }
                // This node has no children, so null stands in place of a node array.
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Builds the same exception as executeAndSpecialize, but behind a TruffleBoundary so
             * the construction is kept out of compiled code; the uncached path uses it.
             */
            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException3(Node thisNode_, Object arg0Value, Object arg1Value, Object arg2Value) {
                return new UnsupportedSpecializationException(thisNode_, null, arg0Value, arg1Value, arg2Value);
            }

            @GeneratedBy(ModuleNodes.InstanceMethodNode.class)
            @DenyReplace
            private static final class Uncached extends ModuleNodes.InstanceMethodNode implements UnadoptableNode {

                @Override
                public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                    // Any compiled caller that reaches here deoptimizes, so this path runs in the
                    // interpreter.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    if (arg0Value instanceof RubyModule) {
                        RubyModule arg0Value_ = (RubyModule) arg0Value;
                        return instanceMethod(frameValue, arg0Value_, arg1Value, arg2Value, NameToJavaStringNodeGen.getUncached(), InlinedBranchProfile.getUncached());
                    }
                    throw newUnsupportedSpecializationException3(this, arg0Value, arg1Value, arg2Value);
                }
            }
        }
    }

    /**
     * Describes and creates the private-constant node; like the instance-methods node, it reads a
     * receiver and a second value from two child nodes.
     */
    @GeneratedBy(ModuleNodes.PrivateConstantNode.class)
    public static final class PrivateConstantNodeFactory implements NodeFactory<ModuleNodes.PrivateConstantNode> {

        private PrivateConstantNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.PrivateConstantNode> getNodeClass() {
            return ModuleNodes.PrivateConstantNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public ModuleNodes.PrivateConstantNode createNode(Object... arguments) {
            // Same shape rule as the other array-based factories: exactly one argument, either
            // null or a RubyNode array.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ModuleNodes.PrivateConstantNode> getInstance() {
            return PRIVATE_CONSTANT_NODE_FACTORY_INSTANCE;
        }

        /**
         * Each call builds a new node with a zeroed state word.
         */
        @NeverDefault
        public static ModuleNodes.PrivateConstantNode create(RubyNode[] argumentNodes) {
            return new PrivateConstantNodeGen(argumentNodes);
        }

        private static final PrivateConstantNodeFactory PRIVATE_CONSTANT_NODE_FACTORY_INSTANCE = new PrivateConstantNodeFactory();

        @GeneratedBy(ModuleNodes.PrivateConstantNode.class)
        public static final class PrivateConstantNodeGen extends ModuleNodes.PrivateConstantNode {

            private static final InlineSupport.StateField STATE_0_PrivateConstantNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Same inlined name-conversion layout as the instance-method node: bits 1 to 16 and 17
             * to 22 of state_0_, plus three reserved child fields.
             */
            private static final NameToJavaStringNode INLINED_NAME_TO_JAVA_STRING_NODE_ = NameToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(NameToJavaStringNode.class, STATE_0_PrivateConstantNode_UPDATER.subUpdater(1, 16), STATE_0_PrivateConstantNode_UPDATER.subUpdater(17, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field3_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field4_", Node.class)));

            /**
             * Bit 0 marks privateConstant active; bits 1 to 22 belong to the inlined helper.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field3_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field4_;

            /**
             * Same copy rule as the other constructors: the first two entries, with null for any
             * missing one.
             */
            private PrivateConstantNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Both types are checked here. The receiver must be a RubyModule and the second
                // value an Object[]; otherwise the call drops to the slow path even when bit 0 is
                // set.
                if ((state_0 & 0b1) != 0 /* is-active PrivateConstantNode(RubyNode[]) */ && argumentNodes0Value_ instanceof RubyModule) {
                    RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                    if (argumentNodes1Value_ instanceof Object[]) {
                        Object[] argumentNodes1Value__ = (Object[]) argumentNodes1Value_;
                        return privateConstant(argumentNodes0Value__, argumentNodes1Value__, INLINED_NAME_TO_JAVA_STRING_NODE_);
                    }
                }
                // Reached when bit 0 is unset or either type check failed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Sets bit 0 only once both types match. For example, a module receiver with a single
             * object rather than an Object[] leaves the state unchanged and throws.
             */
            private RubyModule executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Object[]) {
                        Object[] argumentNodes1Value_ = (Object[]) argumentNodes1Value;
                        // OR keeps bits 1 to 22 of the inlined helper intact.
                        state_0 = state_0 | 0b1 /* add-active PrivateConstantNode(RubyNode[]) */;
                        state_0_ = state_0;
                        return privateConstant(argumentNodes0Value_, argumentNodes1Value_, INLINED_NAME_TO_JAVA_STRING_NODE_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Describes and creates the deprecate-constant node, built like the private-constant node: two
     * child nodes, a module receiver and an Object[] second value.
     */
    @GeneratedBy(ModuleNodes.DeprecateConstantNode.class)
    public static final class DeprecateConstantNodeFactory implements NodeFactory<ModuleNodes.DeprecateConstantNode> {

        private DeprecateConstantNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.DeprecateConstantNode> getNodeClass() {
            return ModuleNodes.DeprecateConstantNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public ModuleNodes.DeprecateConstantNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ModuleNodes.DeprecateConstantNode> getInstance() {
            return DEPRECATE_CONSTANT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.DeprecateConstantNode create(RubyNode[] argumentNodes) {
            // Each call builds a new node with a zeroed state word.
            return new DeprecateConstantNodeGen(argumentNodes);
        }

        private static final DeprecateConstantNodeFactory DEPRECATE_CONSTANT_NODE_FACTORY_INSTANCE = new DeprecateConstantNodeFactory();

        @GeneratedBy(ModuleNodes.DeprecateConstantNode.class)
        public static final class DeprecateConstantNodeGen extends ModuleNodes.DeprecateConstantNode {

            private static final InlineSupport.StateField STATE_0_DeprecateConstantNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Name-conversion helper inlined at bits 1 to 16 and 17 to 22 of state_0_, with three
             * reserved child fields.
             */
            private static final NameToJavaStringNode INLINED_NAME_TO_JAVA_STRING_NODE_ = NameToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(NameToJavaStringNode.class, STATE_0_DeprecateConstantNode_UPDATER.subUpdater(1, 16), STATE_0_DeprecateConstantNode_UPDATER.subUpdater(17, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field3_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field4_", Node.class)));

            /**
             * Bit 0 marks deprecateConstant active; bits 1 to 22 belong to the helper.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field3_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field4_;

            private DeprecateConstantNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both children run before any check, so both values exist even when the call
                // later fails.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The fast path needs bit 0, a RubyModule receiver and an Object[] second value; a
                // mismatch in either type falls through.
                if ((state_0 & 0b1) != 0 /* is-active DeprecateConstantNode(RubyNode[]) */ && argumentNodes0Value_ instanceof RubyModule) {
                    RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                    if (argumentNodes1Value_ instanceof Object[]) {
                        Object[] argumentNodes1Value__ = (Object[]) argumentNodes1Value_;
                        return deprecateConstant(argumentNodes0Value__, argumentNodes1Value__, INLINED_NAME_TO_JAVA_STRING_NODE_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * The first matching call sets bit 0 of state_0_, e.g. from 0 to 1, then runs
             * deprecateConstant; later calls go straight through execute.
             */
            private RubyModule executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Object[]) {
                        Object[] argumentNodes1Value_ = (Object[]) argumentNodes1Value;
                        // OR preserves the bits the inlined helper owns.
                        state_0 = state_0 | 0b1 /* add-active DeprecateConstantNode(RubyNode[]) */;
                        state_0_ = state_0;
                        return deprecateConstant(argumentNodes0Value_, argumentNodes1Value_, INLINED_NAME_TO_JAVA_STRING_NODE_);
                    }
                }
                // Carries both child nodes and both evaluated values, e.g. when the receiver is
                // not a module or the second value is not an Object[].
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }
}
