/*
 * Builds Truffle AST nodes for three module queries that share one shape, sorted by whether a
 * method is public, protected or private. Each nested factory builds its node from an array of
 * three RubyNode children and also reports that node's class and signatures through the
 * NodeFactory interface. Each built node evaluates its three children, checks that the first
 * result is a RubyModule, and hands all three values to the inherited isMethodDefined. It passes
 * along three inlined helpers (a boolean cast, a name-to-string conversion and a condition
 * profile), whose state is packed into the node's own int fields. The first call records one
 * specialization bit. Later calls take a fast path while that bit is set.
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
import org.renvitia.core.cast.BooleanCastWithDefaultNode;
import org.renvitia.core.cast.BooleanCastWithDefaultNodeGen;
import org.renvitia.core.cast.NameToJavaStringNode;
import org.renvitia.core.cast.NameToJavaStringNodeGen;
import org.renvitia.language.RubyNode;

/**
 * Holder for the three factories. The public, protected and private variants differ only in the
 * node class they extend, so a change to one usually has to be copied into the other two.
 */
@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    /**
     * Singleton factory for the public variant, used when code builds nodes reflectively through
     * NodeFactory rather than by calling create directly.
     */
    @GeneratedBy(ModuleNodes.PublicMethodDefinedNode.class)
    public static final class PublicMethodDefinedNodeFactory implements NodeFactory<ModuleNodes.PublicMethodDefinedNode> {

        private PublicMethodDefinedNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.PublicMethodDefinedNode> getNodeClass() {
            return ModuleNodes.PublicMethodDefinedNode.class;
        }

        /**
         * Lists the three child kinds in evaluation order: the receiver module first, then the two
         * further arguments that go through to isMethodDefined.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class,
                        RubyNode.class,
                        RubyNode.class);
        }

        /**
         * Only one construction shape exists, a single RubyNode[]; createNode below checks calls
         * against exactly this.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(RubyNode[].class));
        }

        /**
         * Generic entry point. It accepts exactly one argument, which must be a RubyNode[] or
         * null; any other count or type throws IllegalArgumentException.
         */
        @Override
        public ModuleNodes.PublicMethodDefinedNode createNode(Object... arguments) {
            // A null argument passes the test and reaches create, and the constructor then leaves
            // all three child slots null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Returns the shared instance; the static field is set when the class initializes, so it
         * is never null here.
         */
        public static NodeFactory<ModuleNodes.PublicMethodDefinedNode> getInstance() {
            return PUBLIC_METHOD_DEFINED_NODE_FACTORY_INSTANCE;
        }

        private static final PublicMethodDefinedNodeFactory PUBLIC_METHOD_DEFINED_NODE_FACTORY_INSTANCE = new PublicMethodDefinedNodeFactory();

        @NeverDefault
        public static ModuleNodes.PublicMethodDefinedNode create(RubyNode[] argumentNodes) {
            return new PublicMethodDefinedNodeGen(argumentNodes);
        }

        /**
         * Concrete node for the public variant. One int of state per instance drives its dispatch,
         * and inlined helpers share the same storage.
         */
        @GeneratedBy(ModuleNodes.PublicMethodDefinedNode.class)
        public static final class PublicMethodDefinedNodeGen extends ModuleNodes.PublicMethodDefinedNode {

            /**
             * Handles for reading and writing state_0_ and state_1_ by name. Inlined helpers use
             * them to keep their bits inside this node.
             */
            private static final InlineSupport.StateField STATE_0_PublicMethodDefinedNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final InlineSupport.StateField STATE_1_PublicMethodDefinedNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            /**
             * Static, shared by every instance of this node: it holds no state of its own and
             * reads and writes bits 1 to 18 of state_0_ and the child slot
             * booleanCastWithDefaultNode__field1_ of whichever node it runs under.
             */
            private static final BooleanCastWithDefaultNode INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_ = BooleanCastWithDefaultNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastWithDefaultNode.class, PublicMethodDefinedNodeGen.STATE_0_PublicMethodDefinedNode_UPDATER.subUpdater(1, 18), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "booleanCastWithDefaultNode__field1_", Node.class)));
            /**
             * The name conversion needs more bits than state_0_ has left, so it takes all 16 low
             * bits of state_1_, bits 19 to 24 of state_0_, and three child slots.
             */
            private static final NameToJavaStringNode INLINED_NAME_TO_JAVA_STRING_NODE_ = NameToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(NameToJavaStringNode.class, PublicMethodDefinedNodeGen.STATE_1_PublicMethodDefinedNode_UPDATER.subUpdater(0, 16), PublicMethodDefinedNodeGen.STATE_0_PublicMethodDefinedNode_UPDATER.subUpdater(19, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field3_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field4_", Node.class)));
            /**
             * Bits 25 and 26 of state_0_ record which way the profiled condition has gone. With
             * bit 0 for the specialization, state_0_ uses bits 0 to 26, and none of them overlap.
             */
            private static final InlinedConditionProfile INLINED_INHERIT_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, PublicMethodDefinedNodeGen.STATE_0_PublicMethodDefinedNode_UPDATER.subUpdater(25, 2)));

            /**
             * Child nodes for the receiver and the two further arguments, in the order the
             * execution signature lists.
             */
            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;

            /**
             * Bit 0 marks isMethodDefined as active. Because the field is compilation-final,
             * compiled code treats its value as constant and must be invalidated before it
             * changes.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;
            /**
             * Storage that belongs to the inlined helpers above, reached through the
             * reference-field handles rather than by name. Removing or renaming these breaks the
             * static handle creation.
             */
            @Child @InlineSupport.UnsafeAccessedField private Node booleanCastWithDefaultNode__field1_;
            @Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field2_;
            @Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field3_;
            @Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field4_;

            /**
             * Copies the first three array entries into fields. A null array or a shorter one
             * leaves the missing slots null, and entries past index 2 are ignored.
             */
            private PublicMethodDefinedNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            /**
             * Runs the children, then dispatches. The return value is the boxed boolean from
             * isMethodDefined.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local, so this one check sees a single consistent
                // value.
                int state_0 = state_0_;
                // All three children run, left to right, before any type check. Their side effects
                // happen even when the receiver later turns out not to be a module.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // Fast path: the specialization has been seen before and the receiver is a module.
                // For example, with state_0_ at 1 and a module receiver, the call goes straight to
                // isMethodDefined.
                if ((state_0 & 0b1) != 0 /* is-active isMethodDefined(RubyModule, Object, Object, BooleanCastWithDefaultNode, NameToJavaStringNode, InlinedConditionProfile) */ && argumentNodes0Value_ instanceof RubyModule) {
                    RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                    return isMethodDefined(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_, INLINED_NAME_TO_JAVA_STRING_NODE_, INLINED_INHERIT_PROFILE_);
                }
                // Any other case leaves compiled code and discards it, because the slow path may
                // change state_0_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The already-computed child values go through, so the children are not run a
                // second time.
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Runs in the interpreter. It activates the only specialization or rejects the
             * receiver.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                // The local copy lets the new bit be ORed in and written back in one step.
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    // Setting bit 0 turns on the fast path for later calls. For example, a fresh
                    // node's state_0_ of 0 becomes 1, while any helper bits already stored are
                    // kept.
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active isMethodDefined(RubyModule, Object, Object, BooleanCastWithDefaultNode, NameToJavaStringNode, InlinedConditionProfile) */;
                    return isMethodDefined(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_, INLINED_NAME_TO_JAVA_STRING_NODE_, INLINED_INHERIT_PROFILE_);
                }
                // A receiver that is not a RubyModule fits no specialization. The exception
                // carries the three child nodes and their values for error reporting, and bit 0
                // stays as it was.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
    }

    /**
     * Factory for the protected variant. Apart from the node class it extends, its code matches
     * the public factory, including the argument checks and the singleton.
     */
    @GeneratedBy(ModuleNodes.ProtectedMethodDefinedNode.class)
    public static final class ProtectedMethodDefinedNodeFactory implements NodeFactory<ModuleNodes.ProtectedMethodDefinedNode> {

        private ProtectedMethodDefinedNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.ProtectedMethodDefinedNode> getNodeClass() {
            return ModuleNodes.ProtectedMethodDefinedNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class,
                        RubyNode.class,
                        RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(RubyNode[].class));
        }

        /**
         * Same checks as the other factories: one argument, either a RubyNode[] or null, otherwise
         * IllegalArgumentException.
         */
        @Override
        public ModuleNodes.ProtectedMethodDefinedNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ModuleNodes.ProtectedMethodDefinedNode> getInstance() {
            return PROTECTED_METHOD_DEFINED_NODE_FACTORY_INSTANCE;
        }

        private static final ProtectedMethodDefinedNodeFactory PROTECTED_METHOD_DEFINED_NODE_FACTORY_INSTANCE = new ProtectedMethodDefinedNodeFactory();

        @NeverDefault
        public static ModuleNodes.ProtectedMethodDefinedNode create(RubyNode[] argumentNodes) {
            return new ProtectedMethodDefinedNodeGen(argumentNodes);
        }

        /**
         * Concrete protected-variant node, with the same state layout: bit 0 for the
         * specialization, bits 1 to 18 for the boolean cast, bits 19 to 24 plus state_1_ for the
         * name conversion, and bits 25 and 26 for the profile.
         */
        @GeneratedBy(ModuleNodes.ProtectedMethodDefinedNode.class)
        public static final class ProtectedMethodDefinedNodeGen extends ModuleNodes.ProtectedMethodDefinedNode {

            private static final InlineSupport.StateField STATE_0_ProtectedMethodDefinedNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final InlineSupport.StateField STATE_1_ProtectedMethodDefinedNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            /**
             * Its bit ranges must match those of the other inlined helpers in this class. If they
             * overlapped, one helper's state would overwrite another's.
             */
            private static final BooleanCastWithDefaultNode INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_ = BooleanCastWithDefaultNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastWithDefaultNode.class, ProtectedMethodDefinedNodeGen.STATE_0_ProtectedMethodDefinedNode_UPDATER.subUpdater(1, 18), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "booleanCastWithDefaultNode__field1_", Node.class)));
            private static final NameToJavaStringNode INLINED_NAME_TO_JAVA_STRING_NODE_ = NameToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(NameToJavaStringNode.class, ProtectedMethodDefinedNodeGen.STATE_1_ProtectedMethodDefinedNode_UPDATER.subUpdater(0, 16), ProtectedMethodDefinedNodeGen.STATE_0_ProtectedMethodDefinedNode_UPDATER.subUpdater(19, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field3_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field4_", Node.class)));
            private static final InlinedConditionProfile INLINED_INHERIT_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, ProtectedMethodDefinedNodeGen.STATE_0_ProtectedMethodDefinedNode_UPDATER.subUpdater(25, 2)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;

            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;
            @Child @InlineSupport.UnsafeAccessedField private Node booleanCastWithDefaultNode__field1_;
            @Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field2_;
            @Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field3_;
            @Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field4_;

            /**
             * A missing or short array leaves the matching child slots null, as in the public
             * node.
             */
            private ProtectedMethodDefinedNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // The cached specialization applies only while bit 0 is set and the receiver is
                // still a module. A non-module always falls through to the slow path.
                if ((state_0 & 0b1) != 0 /* is-active isMethodDefined(RubyModule, Object, Object, BooleanCastWithDefaultNode, NameToJavaStringNode, InlinedConditionProfile) */ && argumentNodes0Value_ instanceof RubyModule) {
                    RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                    return isMethodDefined(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_, INLINED_NAME_TO_JAVA_STRING_NODE_, INLINED_INHERIT_PROFILE_);
                }
                // Invalidates before the state is touched, so no compiled code keeps running on
                // the old constant value of state_0_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    // Once this bit is set, it is never cleared in this code.
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active isMethodDefined(RubyModule, Object, Object, BooleanCastWithDefaultNode, NameToJavaStringNode, InlinedConditionProfile) */;
                    return isMethodDefined(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_, INLINED_NAME_TO_JAVA_STRING_NODE_, INLINED_INHERIT_PROFILE_);
                }
                // This is the only failure path, raised for any non-module receiver.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
    }

    /**
     * Factory for the private variant. It follows the same construction contract as the two
     * factories above.
     */
    @GeneratedBy(ModuleNodes.PrivateMethodDefinedNode.class)
    public static final class PrivateMethodDefinedNodeFactory implements NodeFactory<ModuleNodes.PrivateMethodDefinedNode> {

        private PrivateMethodDefinedNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.PrivateMethodDefinedNode> getNodeClass() {
            return ModuleNodes.PrivateMethodDefinedNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class,
                        RubyNode.class,
                        RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(RubyNode[].class));
        }

        /**
         * Rejects a call with no arguments, with more than one, or with a single argument that is
         * neither null nor a RubyNode[].
         */
        @Override
        public ModuleNodes.PrivateMethodDefinedNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ModuleNodes.PrivateMethodDefinedNode> getInstance() {
            return PRIVATE_METHOD_DEFINED_NODE_FACTORY_INSTANCE;
        }

        private static final PrivateMethodDefinedNodeFactory PRIVATE_METHOD_DEFINED_NODE_FACTORY_INSTANCE = new PrivateMethodDefinedNodeFactory();

        @NeverDefault
        public static ModuleNodes.PrivateMethodDefinedNode create(RubyNode[] argumentNodes) {
            return new PrivateMethodDefinedNodeGen(argumentNodes);
        }

        /**
         * Concrete private-variant node. Its dispatch, its state bits and its child layout all
         * match the other two nodes.
         */
        @GeneratedBy(ModuleNodes.PrivateMethodDefinedNode.class)
        public static final class PrivateMethodDefinedNodeGen extends ModuleNodes.PrivateMethodDefinedNode {

            private static final InlineSupport.StateField STATE_0_PrivateMethodDefinedNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final InlineSupport.StateField STATE_1_PrivateMethodDefinedNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            /**
             * Shares bits 1 to 18 of state_0_ and one child slot with every instance, through the
             * static handle.
             */
            private static final BooleanCastWithDefaultNode INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_ = BooleanCastWithDefaultNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastWithDefaultNode.class, PrivateMethodDefinedNodeGen.STATE_0_PrivateMethodDefinedNode_UPDATER.subUpdater(1, 18), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "booleanCastWithDefaultNode__field1_", Node.class)));
            private static final NameToJavaStringNode INLINED_NAME_TO_JAVA_STRING_NODE_ = NameToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(NameToJavaStringNode.class, PrivateMethodDefinedNodeGen.STATE_1_PrivateMethodDefinedNode_UPDATER.subUpdater(0, 16), PrivateMethodDefinedNodeGen.STATE_0_PrivateMethodDefinedNode_UPDATER.subUpdater(19, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field3_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field4_", Node.class)));
            private static final InlinedConditionProfile INLINED_INHERIT_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, PrivateMethodDefinedNodeGen.STATE_0_PrivateMethodDefinedNode_UPDATER.subUpdater(25, 2)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;

            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;
            @Child @InlineSupport.UnsafeAccessedField private Node booleanCastWithDefaultNode__field1_;
            @Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field2_;
            @Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field3_;
            @Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field4_;

            /**
             * Only indexes 0, 1 and 2 are read. A longer array has its extra entries dropped
             * without any error.
             */
            private PrivateMethodDefinedNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Evaluating the children first keeps argument order fixed, whatever path is taken
                // afterwards.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // The same fast-path test as in the sibling nodes: the state bit plus a RubyModule
                // receiver.
                if ((state_0 & 0b1) != 0 /* is-active isMethodDefined(RubyModule, Object, Object, BooleanCastWithDefaultNode, NameToJavaStringNode, InlinedConditionProfile) */ && argumentNodes0Value_ instanceof RubyModule) {
                    RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                    return isMethodDefined(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_, INLINED_NAME_TO_JAVA_STRING_NODE_, INLINED_INHERIT_PROFILE_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    // Records the specialization, so later module receivers skip the slow path.
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active isMethodDefined(RubyModule, Object, Object, BooleanCastWithDefaultNode, NameToJavaStringNode, InlinedConditionProfile) */;
                    return isMethodDefined(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_, INLINED_NAME_TO_JAVA_STRING_NODE_, INLINED_INHERIT_PROFILE_);
                }
                // A receiver that is not a module ends here with
                // UnsupportedSpecializationException, which also reports the children and their
                // values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
    }

 }
