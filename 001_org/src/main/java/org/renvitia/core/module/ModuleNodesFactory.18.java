/*
 * Builds and runs the nodes for four module operations: three whose nodes return a RubyArray from
 * getInstanceMethods, and one whose node returns a boolean from isMethodDefined. Each nested
 * factory is a single shared NodeFactory. It reports the child-node and constructor signatures and
 * builds node instances from a RubyNode[] (plus a Visibility for the last one). Each node instance
 * runs its children in order. It takes a fast path once its one specialization has been activated
 * and the first value is a RubyModule; otherwise it leaves compiled code and specializes on the
 * spot. Helper nodes are inlined, so their per-node state is packed into bit ranges of the node's
 * own int fields and child fields.
 */
package org.renvitia.core.module;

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

import org.renvitia.annotations.Visibility;
import org.renvitia.core.array.RubyArray;
import org.renvitia.core.cast.BooleanCastWithDefaultNode;
import org.renvitia.core.cast.BooleanCastWithDefaultNodeGen;
import org.renvitia.core.cast.NameToJavaStringNode;
import org.renvitia.core.cast.NameToJavaStringNodeGen;
import org.renvitia.language.RubyNode;

/**
 * Declares no fields or methods of its own; all behaviour lives in the nested factory classes,
 * which callers reach through their static getInstance or create methods.
 */
@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    /**
     * Factory for the public-instance-methods node; it is stateless, so the one instance below
     * serves every caller.
     */
    @GeneratedBy(ModuleNodes.PublicInstanceMethodsNode.class)
    public static final class PublicInstanceMethodsNodeFactory implements NodeFactory<ModuleNodes.PublicInstanceMethodsNode> {

        /**
         * Sole instance; the private constructor below keeps any other from being made.
         */
        private static final PublicInstanceMethodsNodeFactory PUBLIC_INSTANCE_METHODS_NODE_FACTORY_INSTANCE = new PublicInstanceMethodsNodeFactory();

        private PublicInstanceMethodsNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.PublicInstanceMethodsNode> getNodeClass() {
            return ModuleNodes.PublicInstanceMethodsNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two RubyNode children, matching argumentNodes0_ and argumentNodes1_, which execute
            // evaluates in this order.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Only one constructor form exists, taking a single RubyNode[]; createNode checks its
            // arguments against exactly this shape.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ModuleNodes.PublicInstanceMethodsNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]; for example
            // createNode(nodes) builds a node, while createNode() or createNode(nodes, extra)
            // throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ModuleNodes.PublicInstanceMethodsNode> getInstance() {
            return PUBLIC_INSTANCE_METHODS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.PublicInstanceMethodsNode create(RubyNode[] argumentNodes) {
            // Always returns a fresh node, never null, as @NeverDefault declares for callers that
            // cache the result.
            return new PublicInstanceMethodsNodeGen(argumentNodes);
        }

        @GeneratedBy(ModuleNodes.PublicInstanceMethodsNode.class)
        public static final class PublicInstanceMethodsNodeGen extends ModuleNodes.PublicInstanceMethodsNode {

            /**
             * Accessor for state_0_, used only to carve out the bit range that the inlined boolean
             * cast owns inside that int.
             */
            private static final InlineSupport.StateField STATE_0_PublicInstanceMethodsNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Shared static helper whose own state is not in the object itself: it reads and
             * writes bits 1 through 18 of each node's state_0_ and the
             * booleanCastWithDefaultNode__field1_ child, so one instance serves every node of this
             * class.
             */
            private static final BooleanCastWithDefaultNode INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_ = BooleanCastWithDefaultNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastWithDefaultNode.class, STATE_0_PublicInstanceMethodsNode_UPDATER.subUpdater(1, 18), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "booleanCastWithDefaultNode__field1_", Node.class)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 marks the getInstanceMethods specialization as active; bits 1 to 18 belong to
             * the inlined boolean cast. Being compilation-final, compiled code treats its value as
             * a constant, which is why any change must first invalidate that code.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Child slot owned by the inlined boolean cast and reached only through the reference
             * accessor above.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node booleanCastWithDefaultNode__field1_;

            private PublicInstanceMethodsNodeGen(RubyNode[] argumentNodes) {
                // A null array, or one shorter than two, leaves the missing child null; entries
                // past index 1 are ignored.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // State is read once into a local so the check below sees one consistent value for
                // this call.
                int state_0 = state_0_;
                // Both children run before any type check, so their side effects happen in order
                // on both the fast and the slow path.
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // The set bit only records that a module was seen before, so the type is still
                // checked each call; with state 0b1 and a module as the first value, the call goes
                // straight to getInstanceMethods.
                if ((state_0 & 0b1) != 0 /* is-active getInstanceMethods(RubyModule, Object, BooleanCastWithDefaultNode) */ && argumentNodes0Value_ instanceof RubyModule) {
                    RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                    return getInstanceMethods(argumentNodes0Value__, argumentNodes1Value_, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_);
                }
                // Reached on the first call (state 0) or when the first value is not a module;
                // compiled code that assumed the old state is dropped before the state can change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private RubyArray executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                // Re-reads the field because this slow path can be entered from the interpreter
                // after execute's local copy was taken.
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    // OR-ing in bit 0 keeps the inlined cast's bits 1 to 18 intact; state 0
                    // becomes 0b1, and later calls with a module take the fast path.
                    state_0 = state_0 | 0b1 /* add-active getInstanceMethods(RubyModule, Object, BooleanCastWithDefaultNode) */;
                    state_0_ = state_0;
                    return getInstanceMethods(argumentNodes0Value_, argumentNodes1Value, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_);
                }
                // Any first value that is not a RubyModule ends here, with the children and the
                // already-computed values attached; the active bit, if set earlier, stays set.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory for the protected-instance-methods node; it has the same shared-instance, signature
     * and creation rules as the public factory above.
     */
    @GeneratedBy(ModuleNodes.ProtectedInstanceMethodsNode.class)
    public static final class ProtectedInstanceMethodsNodeFactory implements NodeFactory<ModuleNodes.ProtectedInstanceMethodsNode> {

        private static final ProtectedInstanceMethodsNodeFactory PROTECTED_INSTANCE_METHODS_NODE_FACTORY_INSTANCE = new ProtectedInstanceMethodsNodeFactory();

        private ProtectedInstanceMethodsNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.ProtectedInstanceMethodsNode> getNodeClass() {
            return ModuleNodes.ProtectedInstanceMethodsNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ModuleNodes.ProtectedInstanceMethodsNode createNode(Object... arguments) {
            // Like the public factory, only a single null or RubyNode[] argument is accepted;
            // anything else throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ModuleNodes.ProtectedInstanceMethodsNode> getInstance() {
            return PROTECTED_INSTANCE_METHODS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.ProtectedInstanceMethodsNode create(RubyNode[] argumentNodes) {
            return new ProtectedInstanceMethodsNodeGen(argumentNodes);
        }

        @GeneratedBy(ModuleNodes.ProtectedInstanceMethodsNode.class)
        public static final class ProtectedInstanceMethodsNodeGen extends ModuleNodes.ProtectedInstanceMethodsNode {

            private static final InlineSupport.StateField STATE_0_ProtectedInstanceMethodsNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Static inlined cast whose state lives in bits 1 to 18 of each node's state_0_ and in
             * its booleanCastWithDefaultNode__field1_ child.
             */
            private static final BooleanCastWithDefaultNode INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_ = BooleanCastWithDefaultNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastWithDefaultNode.class, STATE_0_ProtectedInstanceMethodsNode_UPDATER.subUpdater(1, 18), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "booleanCastWithDefaultNode__field1_", Node.class)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 activates getInstanceMethods; bits 1 to 18 are owned by the inlined cast. It
             * is compilation-final, so changes go through invalidation in execute.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node booleanCastWithDefaultNode__field1_;

            private ProtectedInstanceMethodsNodeGen(RubyNode[] argumentNodes) {
                // Missing or null array entries leave the matching child null; only indices 0 and
                // 1 are read.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // Fast path only when bit 0 is set and the first value is a RubyModule; otherwise
                // control falls through to the slow path below.
                if ((state_0 & 0b1) != 0 /* is-active getInstanceMethods(RubyModule, Object, BooleanCastWithDefaultNode) */ && argumentNodes0Value_ instanceof RubyModule) {
                    RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                    return getInstanceMethods(argumentNodes0Value__, argumentNodes1Value_, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_);
                }
                // Leaves compiled code before executeAndSpecialize may change state_0_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private RubyArray executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    // Sets bit 0 while preserving the cast's bits, then calls the same method the
                    // fast path uses.
                    state_0 = state_0 | 0b1 /* add-active getInstanceMethods(RubyModule, Object, BooleanCastWithDefaultNode) */;
                    state_0_ = state_0;
                    return getInstanceMethods(argumentNodes0Value_, argumentNodes1Value, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_);
                }
                // A non-module first value cannot be handled by any specialization and is reported
                // along with both children and values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory for the private-instance-methods node; it follows the same pattern as the two
     * factories above.
     */
    @GeneratedBy(ModuleNodes.PrivateInstanceMethodsNode.class)
    public static final class PrivateInstanceMethodsNodeFactory implements NodeFactory<ModuleNodes.PrivateInstanceMethodsNode> {

        private static final PrivateInstanceMethodsNodeFactory PRIVATE_INSTANCE_METHODS_NODE_FACTORY_INSTANCE = new PrivateInstanceMethodsNodeFactory();

        private PrivateInstanceMethodsNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.PrivateInstanceMethodsNode> getNodeClass() {
            return ModuleNodes.PrivateInstanceMethodsNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ModuleNodes.PrivateInstanceMethodsNode createNode(Object... arguments) {
            // Exactly one argument, null or a RubyNode[], is accepted; other shapes throw
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ModuleNodes.PrivateInstanceMethodsNode> getInstance() {
            return PRIVATE_INSTANCE_METHODS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.PrivateInstanceMethodsNode create(RubyNode[] argumentNodes) {
            return new PrivateInstanceMethodsNodeGen(argumentNodes);
        }

        @GeneratedBy(ModuleNodes.PrivateInstanceMethodsNode.class)
        public static final class PrivateInstanceMethodsNodeGen extends ModuleNodes.PrivateInstanceMethodsNode {

            private static final InlineSupport.StateField STATE_0_PrivateInstanceMethodsNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Static inlined cast, shared by all nodes of this class, whose state lives in bits 1
             * to 18 of state_0_ and the booleanCastWithDefaultNode__field1_ child.
             */
            private static final BooleanCastWithDefaultNode INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_ = BooleanCastWithDefaultNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastWithDefaultNode.class, STATE_0_PrivateInstanceMethodsNode_UPDATER.subUpdater(1, 18), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "booleanCastWithDefaultNode__field1_", Node.class)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 activates getInstanceMethods and bits 1 to 18 hold the cast's state; it is
             * compilation-final, so it is changed only after invalidation.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node booleanCastWithDefaultNode__field1_;

            private PrivateInstanceMethodsNodeGen(RubyNode[] argumentNodes) {
                // A null or short array leaves missing children null; only the first two entries
                // are used.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // Requires both the active bit and a RubyModule first value; either failing sends
                // the call to executeAndSpecialize.
                if ((state_0 & 0b1) != 0 /* is-active getInstanceMethods(RubyModule, Object, BooleanCastWithDefaultNode) */ && argumentNodes0Value_ instanceof RubyModule) {
                    RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                    return getInstanceMethods(argumentNodes0Value__, argumentNodes1Value_, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_);
                }
                // Drops compiled code that assumed the current state before the slow path runs.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private RubyArray executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    // Adds bit 0 without touching the cast's bits; from then on module arguments
                    // take the fast path.
                    state_0 = state_0 | 0b1 /* add-active getInstanceMethods(RubyModule, Object, BooleanCastWithDefaultNode) */;
                    state_0_ = state_0;
                    return getInstanceMethods(argumentNodes0Value_, argumentNodes1Value, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_);
                }
                // Non-module first values are rejected with the children and their computed values
                // attached.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory for the method-defined check node; unlike the others, its nodes also take a
     * Visibility. Its class and getInstance are protected, while create stays public.
     */
    @GeneratedBy(ModuleNodes.AbstractMethodDefinedNode.class)
    protected static final class AbstractMethodDefinedNodeFactory implements NodeFactory<ModuleNodes.AbstractMethodDefinedNode> {

        private static final AbstractMethodDefinedNodeFactory ABSTRACT_METHOD_DEFINED_NODE_FACTORY_INSTANCE = new AbstractMethodDefinedNodeFactory();

        private AbstractMethodDefinedNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.AbstractMethodDefinedNode> getNodeClass() {
            return ModuleNodes.AbstractMethodDefinedNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three RubyNode children, matching argumentNodes0_ to argumentNodes2_ in the order
            // execute runs them.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One constructor form: a Visibility followed by a RubyNode[]; the order matters to
            // createNode.
            return List.of(List.of(Visibility.class, RubyNode[].class));
        }

        @Override
        public ModuleNodes.AbstractMethodDefinedNode createNode(Object... arguments) {
            // Needs exactly two arguments, with the first null or a Visibility and the second null
            // or a RubyNode[]; for example createNode(nodes, visibility) fails the type checks and
            // throws IllegalArgumentException.
            if (arguments.length == 2 && (arguments[0] == null || arguments[0] instanceof Visibility) && (arguments[1] == null || arguments[1] instanceof RubyNode[])) {
                return create((Visibility) arguments[0], (RubyNode[]) arguments[1]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        protected static NodeFactory<ModuleNodes.AbstractMethodDefinedNode> getInstance() {
            return ABSTRACT_METHOD_DEFINED_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.AbstractMethodDefinedNode create(Visibility visibility, RubyNode[] argumentNodes) {
            // Always a fresh node, never null; the visibility goes to the superclass constructor.
            return new AbstractMethodDefinedNodeGen(visibility, argumentNodes);
        }

        @GeneratedBy(ModuleNodes.AbstractMethodDefinedNode.class)
        protected static final class AbstractMethodDefinedNodeGen extends ModuleNodes.AbstractMethodDefinedNode {

            private static final InlineSupport.StateField STATE_0_AbstractMethodDefinedNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * A second state int is needed because the three inlined helpers plus the activation
             * bit need more than one int holds once the name cast's 16 extra bits are counted.
             */
            private static final InlineSupport.StateField STATE_1_AbstractMethodDefinedNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            /**
             * Boolean cast state occupies bits 1 to 18 of state_0_ plus the
             * booleanCastWithDefaultNode__field1_ child, as in the other nodes.
             */
            private static final BooleanCastWithDefaultNode INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_ = BooleanCastWithDefaultNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastWithDefaultNode.class, STATE_0_AbstractMethodDefinedNode_UPDATER.subUpdater(1, 18), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "booleanCastWithDefaultNode__field1_", Node.class)));
            /**
             * Name conversion state is split: bits 0 to 15 of state_1_ and bits 19 to 24 of
             * state_0_, plus three child slots, nameToJavaStringNode__field2_ to __field4_.
             */
            private static final NameToJavaStringNode INLINED_NAME_TO_JAVA_STRING_NODE_ = NameToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(NameToJavaStringNode.class, STATE_1_AbstractMethodDefinedNode_UPDATER.subUpdater(0, 16), STATE_0_AbstractMethodDefinedNode_UPDATER.subUpdater(19, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field3_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field4_", Node.class)));
            /**
             * Condition profile using bits 25 and 26 of state_0_; it is passed to isMethodDefined
             * along with the two casts.
             */
            private static final InlinedConditionProfile INLINED_INHERIT_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_AbstractMethodDefinedNode_UPDATER.subUpdater(25, 2)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;
            /**
             * Layout: bit 0 activates isMethodDefined, bits 1 to 18 hold the boolean cast, bits 19
             * to 24 hold part of the name cast and bits 25 to 26 hold the profile. It is
             * compilation-final, so changes go through invalidation.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Only bits 0 to 15 are used, all by the name cast; this node itself never reads or
             * writes them directly.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node booleanCastWithDefaultNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field3_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field4_;

            private AbstractMethodDefinedNodeGen(Visibility visibility, RubyNode[] argumentNodes) {
                // Passes the visibility to the superclass before the children are assigned.
                super(visibility);
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                // As with the two-child nodes, a null or short array leaves missing children null,
                // and entries past index 2 are ignored.
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // All three children run before the type check, so their side effects occur in
                // order whichever path is taken.
                Object argumentNodes2Value_ = argumentNodes2_.execute(frameValue);
                // Fast path needs bit 0 and a RubyModule first value; the other two values are
                // passed on unchecked, and the boolean result is boxed to Object here.
                if ((state_0 & 0b1) != 0 /* is-active isMethodDefined(RubyModule, Object, Object, BooleanCastWithDefaultNode, NameToJavaStringNode, InlinedConditionProfile) */ && argumentNodes0Value_ instanceof RubyModule) {
                    RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                    return isMethodDefined(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_, INLINED_NAME_TO_JAVA_STRING_NODE_, INLINED_INHERIT_PROFILE_);
                }
                // First call or non-module value: compiled code is invalidated before the slow
                // path may change state_0_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    // Sets bit 0 while keeping the bits owned by the three inlined helpers; state
                    // 0 becomes 0b1 on the first module call.
                    state_0 = state_0 | 0b1 /* add-active isMethodDefined(RubyModule, Object, Object, BooleanCastWithDefaultNode, NameToJavaStringNode, InlinedConditionProfile) */;
                    state_0_ = state_0;
                    return isMethodDefined(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_, INLINED_NAME_TO_JAVA_STRING_NODE_, INLINED_INHERIT_PROFILE_);
                }
                // A non-module first value is reported with all three children and values; no
                // other specialization exists to try.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
    }

}
