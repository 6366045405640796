/*
 * Node factories and node classes for three module operations: constants listing, constant-defined
 * checks and class-variable listing. Each factory is a single shared instance that builds its node
 * from a RubyNode[] of argument nodes. On every execute, the node evaluates all argument children
 * in order and reads bit 0 of state_0_. If that bit is set and the values have the right types, it
 * calls the matching ModuleNodes method directly. Otherwise it leaves compiled code and calls
 * executeAndSpecialize, which either sets the bit and makes the call or throws
 * UnsupportedSpecializationException.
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

import java.lang.invoke.MethodHandles;
import java.util.List;
import org.renvitia.core.array.RubyArray;
import org.renvitia.core.cast.BooleanCastWithDefaultNode;
import org.renvitia.core.cast.BooleanCastWithDefaultNodeGen;
import org.renvitia.core.cast.NameToJavaStringNode;
import org.renvitia.core.cast.NameToJavaStringNodeGen;
import org.renvitia.language.RubyNode;

/**
 * Only holds the nested factories; it has no state or members of its own.
 */
@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    @GeneratedBy(ModuleNodes.ConstantsNode.class)
    public static final class ConstantsNodeFactory implements NodeFactory<ModuleNodes.ConstantsNode> {

        /**
         * Single shared factory returned by getInstance; the private constructor keeps it the only
         * instance.
         */
        private static final ConstantsNodeFactory CONSTANTS_NODE_FACTORY_INSTANCE = new ConstantsNodeFactory();

        private ConstantsNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.ConstantsNode> getNodeClass() {
            return ModuleNodes.ConstantsNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two RubyNode children, in the same order as argumentNodes0_ and argumentNodes1_.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Only one creation form is accepted: a single RubyNode[] argument.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ModuleNodes.ConstantsNode createNode(Object... arguments) {
            // Exactly one argument is allowed, and it must be null or a RubyNode[]. For example,
            // createNode(new RubyNode[]{a, b}) builds a node, while createNode(a, b) has length 2
            // and throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ModuleNodes.ConstantsNode> getInstance() {
            return CONSTANTS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.ConstantsNode create(RubyNode[] argumentNodes) {
            return new ConstantsNodeFactory.ConstantsNodeGen(argumentNodes);
        }

        @GeneratedBy(ModuleNodes.ConstantsNode.class)
        public static final class ConstantsNodeGen extends ModuleNodes.ConstantsNode {

            /**
             * Gives the inlined cast node access to state_0_, so its bits live in this node's own
             * int instead of a separate child object.
             */
            private static final InlineSupport.StateField STATE_0_ConstantsNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The inlined boolean cast keeps its state in 18 bits of state_0_ starting at bit 1,
             * which leaves bit 0 for the specialization flag. Its one child reference is stored in
             * booleanCastWithDefaultNode__field1_. One static instance serves every node because
             * all per-node data sits in these fields.
             */
            private static final BooleanCastWithDefaultNode INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_ = BooleanCastWithDefaultNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastWithDefaultNode.class, STATE_0_ConstantsNode_UPDATER.subUpdater(1, 18), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "booleanCastWithDefaultNode__field1_", Node.class)));
            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 marks the constants specialization as active, and bits 1 to 18 belong to the
             * inlined cast. The field is compilation-final, so compiled code treats it as a
             * constant until it is invalidated.
             */
            @InlineSupport.UnsafeAccessedField @CompilerDirectives.CompilationFinal private int state_0_;
            @InlineSupport.UnsafeAccessedField @Child private Node booleanCastWithDefaultNode__field1_;

            private ConstantsNodeGen(RubyNode[] argumentNodes) {
                // A null or too-short array leaves the missing child null here instead of failing
                // at construction.
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null);
                this.argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local, so the check below sees one consistent
                // value.
                int state_0 = state_0_;
                // Both children are always evaluated, left to right, before any type check, so
                // their side effects happen even when specialization fails.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The fast path needs the flag bit and a RubyModule receiver. The second value is
                // passed through as any Object.
                if ((state_0 & 0b1) != 0 /* is-state_0 constants(RubyModule, Object, BooleanCastWithDefaultNode) */ && argumentNodes0Value_ instanceof RubyModule) {
                    RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                    return constants(argumentNodes0Value__, argumentNodes1Value_, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_);
                }
                // Compiled code assumed this path would not be reached, so it is discarded before
                // the state can change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private RubyArray executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    // The bit is stored before the call, so later executions take the fast path.
                    // For example, state_0_ goes from 0 to 1 on the first module receiver.
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-state_0 constants(RubyModule, Object, BooleanCastWithDefaultNode) */;
                    return constants(argumentNodes0Value_, argumentNodes1Value, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_);
                }
                // A receiver that is not a RubyModule sets no bit, so every such call ends up here
                // again and throws, carrying both child nodes and their values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }
        }
    }

    @GeneratedBy(ModuleNodes.ConstDefinedNode.class)
    public static final class ConstDefinedNodeFactory implements NodeFactory<ModuleNodes.ConstDefinedNode> {

        private static final ConstDefinedNodeFactory CONST_DEFINED_NODE_FACTORY_INSTANCE = new ConstDefinedNodeFactory();

        private ConstDefinedNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.ConstDefinedNode> getNodeClass() {
            return ModuleNodes.ConstDefinedNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ModuleNodes.ConstDefinedNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ModuleNodes.ConstDefinedNode> getInstance() {
            return CONST_DEFINED_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.ConstDefinedNode create(RubyNode[] argumentNodes) {
            return new ConstDefinedNodeFactory.ConstDefinedNodeGen(argumentNodes);
        }

        @GeneratedBy(ModuleNodes.ConstDefinedNode.class)
        public static final class ConstDefinedNodeGen extends ModuleNodes.ConstDefinedNode {

            /**
             * This node needs two state words because its two inlined nodes together use more bits
             * than one int holds.
             */
            private static final InlineSupport.StateField STATE_0_ConstDefinedNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final InlineSupport.StateField STATE_1_ConstDefinedNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            /**
             * Uses bits 1 to 18 of state_0_, the same layout as in ConstantsNodeGen.
             */
            private static final BooleanCastWithDefaultNode INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_ = BooleanCastWithDefaultNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastWithDefaultNode.class, STATE_0_ConstDefinedNode_UPDATER.subUpdater(1, 18), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "booleanCastWithDefaultNode__field1_", Node.class)));
            /**
             * The inlined name conversion takes bits 0 to 15 of state_1_ and bits 19 to 24 of
             * state_0_, plus three child reference fields. Together with the flag at bit 0 and the
             * cast at bits 1 to 18, none of the ranges overlap.
             */
            private static final NameToJavaStringNode INLINED_NAME_TO_JAVA_STRING_NODE_ = NameToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(NameToJavaStringNode.class, STATE_1_ConstDefinedNode_UPDATER.subUpdater(0, 16), STATE_0_ConstDefinedNode_UPDATER.subUpdater(19, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field3_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field4_", Node.class)));
            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;
            @Child private RubyNode argumentNodes3_;
            /**
             * Bit 0 is the isConstDefined flag, bits 1 to 18 belong to the boolean cast, and bits
             * 19 to 24 belong to the name conversion.
             */
            @InlineSupport.UnsafeAccessedField @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Used only by the inlined name conversion, in bits 0 to 15.
             */
            @InlineSupport.UnsafeAccessedField @CompilerDirectives.CompilationFinal private int state_1_;
            @InlineSupport.UnsafeAccessedField @Child private Node booleanCastWithDefaultNode__field1_;
            @InlineSupport.UnsafeAccessedField @Child private Node nameToJavaStringNode__field2_;
            @InlineSupport.UnsafeAccessedField @Child private Node nameToJavaStringNode__field3_;
            @InlineSupport.UnsafeAccessedField @Child private Node nameToJavaStringNode__field4_;

            private ConstDefinedNodeGen(RubyNode[] argumentNodes) {
                // Four children are read by position; a shorter or null array leaves the later
                // ones null.
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null);
                this.argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null);
                this.argumentNodes2_ = (argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null);
                this.argumentNodes3_ = (argumentNodes != null && 3 < argumentNodes.length ? argumentNodes[3] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new array on each call, holding the four children in constructor order.
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Only state_0_ is read here; state_1_ is used by the inlined name node alone.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                Object argumentNodes3Value_ = this.argumentNodes3_.execute(frameValue);
                // The fast path checks the receiver type and, below, the fourth value. The second
                // and third values go through unchecked for isConstDefined to handle.
                if ((state_0 & 0b1) != 0 /* is-state_0 isConstDefined(RubyModule, Object, Object, boolean, BooleanCastWithDefaultNode, NameToJavaStringNode) */ && argumentNodes0Value_ instanceof RubyModule) {
                    RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                    // The fourth value must be a boxed Boolean, which is unboxed to a primitive.
                    // If it is not, control falls through to the slow path even with the bit set.
                    if (argumentNodes3Value_ instanceof Boolean) {
                        boolean argumentNodes3Value__ = (boolean) argumentNodes3Value_;
                        return isConstDefined(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value__, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_, INLINED_NAME_TO_JAVA_STRING_NODE_);
                    }
                }
                // Reached on the first call, or when the receiver or the fourth value has the
                // wrong type.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_);
            }

            /**
             * Returns a primitive boolean, which execute boxes into its Object result.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value,
                            Object argumentNodes2Value, Object argumentNodes3Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    if (argumentNodes3Value instanceof Boolean) {
                        boolean argumentNodes3Value_ = (boolean) argumentNodes3Value;
                        // The same single flag covers both type checks. It is set only when the
                        // receiver is a RubyModule and the fourth value is a Boolean.
                        this.state_0_ = state_0 = state_0 | 0b1 /* add-state_0 isConstDefined(RubyModule, Object, Object, boolean, BooleanCastWithDefaultNode, NameToJavaStringNode) */;
                        return isConstDefined(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value_, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_, INLINED_NAME_TO_JAVA_STRING_NODE_);
                    }
                }
                // A wrong receiver type or a non-Boolean fourth value throws, carrying all four
                // children and their evaluated values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value);
            }
        }
    }

    @GeneratedBy(ModuleNodes.ClassVariablesNode.class)
    public static final class ClassVariablesNodeFactory implements NodeFactory<ModuleNodes.ClassVariablesNode> {

        private static final ClassVariablesNodeFactory CLASS_VARIABLES_NODE_FACTORY_INSTANCE = new ClassVariablesNodeFactory();

        private ClassVariablesNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.ClassVariablesNode> getNodeClass() {
            return ModuleNodes.ClassVariablesNode.class;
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
        public ModuleNodes.ClassVariablesNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ModuleNodes.ClassVariablesNode> getInstance() {
            return CLASS_VARIABLES_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.ClassVariablesNode create(RubyNode[] argumentNodes) {
            return new ClassVariablesNodeFactory.ClassVariablesNodeGen(argumentNodes);
        }

        @GeneratedBy(ModuleNodes.ClassVariablesNode.class)
        public static final class ClassVariablesNodeGen extends ModuleNodes.ClassVariablesNode {

            private static final InlineSupport.StateField STATE_0_ClassVariablesNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Same layout as the other two nodes: bit 0 is the specialization flag and bits 1 to
             * 18 hold the inlined boolean cast's state.
             */
            private static final BooleanCastWithDefaultNode INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_ = BooleanCastWithDefaultNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastWithDefaultNode.class, STATE_0_ClassVariablesNode_UPDATER.subUpdater(1, 18), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "booleanCastWithDefaultNode__field1_", Node.class)));
            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @InlineSupport.UnsafeAccessedField @CompilerDirectives.CompilationFinal private int state_0_;
            @InlineSupport.UnsafeAccessedField @Child private Node booleanCastWithDefaultNode__field1_;

            private ClassVariablesNodeGen(RubyNode[] argumentNodes) {
                // A null or short array leaves the corresponding child null.
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null);
                this.argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Like ConstantsNodeGen, only the receiver's type is checked. The second value is
                // passed through so getClassVariables can use the inlined cast on it.
                if ((state_0 & 0b1) != 0 /* is-state_0 getClassVariables(RubyModule, Object, BooleanCastWithDefaultNode) */ && argumentNodes0Value_ instanceof RubyModule) {
                    RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                    return getClassVariables(argumentNodes0Value__, argumentNodes1Value_, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_);
                }
                // Reached on the first call or for a receiver that is not a RubyModule; compiled
                // code is discarded first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private RubyArray executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    // Setting bit 0 moves later calls with a module receiver onto the fast path in
                    // execute.
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-state_0 getClassVariables(RubyModule, Object, BooleanCastWithDefaultNode) */;
                    return getClassVariables(argumentNodes0Value_, argumentNodes1Value, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_);
                }
                // A receiver that is not a module leaves the state unchanged and throws with both
                // children and values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }
        }
    }
}
