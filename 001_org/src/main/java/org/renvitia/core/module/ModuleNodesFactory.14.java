/*
 * Builds the executable nodes for three module operations: IncludedNode, IncludedModulesNode and
 * MethodDefinedNode. Each gets a singleton NodeFactory plus a concrete subclass. Callers use
 * either the static create methods or the reflective createNode entry point, both of which hand an
 * array of child nodes to the subclass constructor. On execute, each subclass first evaluates its
 * children in order and then calls the inherited operation. The two typed nodes keep a bit in a
 * state field that records whether the RubyModule path has been taken; a value that is not a
 * RubyModule leaves that bit clear and throws UnsupportedSpecializationException.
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
 * Holder class with no members of its own; each nested factory is reached through getInstance or
 * its static create method.
 */
@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    @GeneratedBy(ModuleNodes.IncludedNode.class)
    public static final class IncludedNodeFactory implements NodeFactory<ModuleNodes.IncludedNode> {

        /**
         * One shared instance per factory: the factory holds no state, so every caller of
         * getInstance receives this same object.
         */
        private static final IncludedNodeFactory INCLUDED_NODE_FACTORY_INSTANCE = new IncludedNodeFactory();

        private IncludedNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.IncludedNode> getNodeClass() {
            return ModuleNodes.IncludedNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One entry per child node: this node evaluates exactly one RubyNode when executed.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only accepted constructor shape is a single RubyNode[] argument, which matches
            // the check in createNode.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ModuleNodes.IncludedNode createNode(Object... arguments) {
            // Accepts exactly one argument that is a RubyNode[] or null; a null array passes the
            // check and leaves the child field null in the constructor.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            // Any other count or type of arguments, such as two arrays or a lone RubyNode, is
            // rejected here.
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ModuleNodes.IncludedNode> getInstance() {
            return INCLUDED_NODE_FACTORY_INSTANCE;
        }

        /**
         * Marked NeverDefault because it always returns a freshly constructed node and never null.
         */
        @NeverDefault
        public static ModuleNodes.IncludedNode create(RubyNode[] argumentNodes) {
            return new IncludedNodeGen(argumentNodes);
        }

        @GeneratedBy(ModuleNodes.IncludedNode.class)
        public static final class IncludedNodeGen extends ModuleNodes.IncludedNode {

            private IncludedNodeGen(RubyNode[] argumentNodes) {
                // Only element 0 is kept; extra elements are ignored, and a null or empty array
                // leaves the child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The child's result is passed on without a type check or state bit, so whatever
                // type the child yields reaches included unchanged.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                return included(argumentNodes0Value_);
            }

            @Node.Child private RubyNode argumentNodes0_;

        }
    }

    @GeneratedBy(ModuleNodes.IncludedModulesNode.class)
    public static final class IncludedModulesNodeFactory implements NodeFactory<ModuleNodes.IncludedModulesNode> {

        private static final IncludedModulesNodeFactory INCLUDED_MODULES_NODE_FACTORY_INSTANCE = new IncludedModulesNodeFactory();

        private IncludedModulesNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.IncludedModulesNode> getNodeClass() {
            return ModuleNodes.IncludedModulesNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ModuleNodes.IncludedModulesNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ModuleNodes.IncludedModulesNode> getInstance() {
            return INCLUDED_MODULES_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.IncludedModulesNode create(RubyNode[] argumentNodes) {
            return new IncludedModulesNodeGen(argumentNodes);
        }

        @GeneratedBy(ModuleNodes.IncludedModulesNode.class)
        public static final class IncludedModulesNodeGen extends ModuleNodes.IncludedModulesNode {

            private IncludedModulesNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Reads the state into a local once, so the test below sees a single consistent
                // value.
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Fast path: taken only after a previous call has set the bit and the current
                // value is a RubyModule.
                if (state_0 != 0 /* is-active includedModules(RubyModule) */ && (argumentNodes0Value_ instanceof RubyModule)) {
                    RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                    return includedModules(argumentNodes0Value__);
                }
                // State is about to change, and state_0_ is compilation-final, so compiled code
                // that assumed the old value must be discarded before the write.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private RubyArray executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    // Sets bit 0 and stores it before calling includedModules, so the next execute
                    // takes the fast path even if this call throws.
                    state_0 = state_0 | 0b1 /* add-active includedModules(RubyModule) */;
                    this.state_0_ = state_0;
                    return includedModules(argumentNodes0Value_);
                }
                // A non-module value leaves the state unchanged, so every later call with such a
                // value comes back here and throws again.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Compiled code treats this field as a constant; writes to it happen only after the
             * transferToInterpreterAndInvalidate in execute.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

        }
    }

    @GeneratedBy(ModuleNodes.MethodDefinedNode.class)
    public static final class MethodDefinedNodeFactory implements NodeFactory<ModuleNodes.MethodDefinedNode> {

        private static final MethodDefinedNodeFactory METHOD_DEFINED_NODE_FACTORY_INSTANCE = new MethodDefinedNodeFactory();

        private MethodDefinedNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.MethodDefinedNode> getNodeClass() {
            return ModuleNodes.MethodDefinedNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three children, evaluated in index order: the module, then the two other operands.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ModuleNodes.MethodDefinedNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ModuleNodes.MethodDefinedNode> getInstance() {
            return METHOD_DEFINED_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.MethodDefinedNode create(RubyNode[] argumentNodes) {
            return new MethodDefinedNodeGen(argumentNodes);
        }

        @GeneratedBy(ModuleNodes.MethodDefinedNode.class)
        public static final class MethodDefinedNodeGen extends ModuleNodes.MethodDefinedNode {

            private MethodDefinedNodeGen(RubyNode[] argumentNodes) {
                // Children are taken by position 0, 1 and 2; any index past the array's end, or a
                // null array, leaves that child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                // All three children run before any type check, so their side effects happen even
                // when the first value turns out not to be a module.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // Only bit 0 is this node's own flag; the other bits of state_0 belong to the
                // inlined cast nodes, so the state is masked rather than compared to zero.
                if ((state_0 & 0b1) != 0 /* is-active isMethodDefined(RubyModule, Object, Object, BooleanCastWithDefaultNode, NameToJavaStringNode) */ && (argumentNodes0Value_ instanceof RubyModule)) {
                    RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                    // The static inlined nodes are shared across instances but keep their per-node
                    // state in this instance's fields through the updaters below.
                    return isMethodDefined(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_, INLINED_NAME_TO_JAVA_STRING_NODE_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active isMethodDefined(RubyModule, Object, Object, BooleanCastWithDefaultNode, NameToJavaStringNode) */;
                    this.state_0_ = state_0;
                    return isMethodDefined(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_, INLINED_NAME_TO_JAVA_STRING_NODE_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;
            /**
             * Shared bit field: bit 0 is this node's specialization flag, bits 1 to 18 go to the
             * boolean cast node, and bits 19 to 24 go to the name conversion node.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Bits 0 to 15 hold part of the name conversion node's state; the rest of this field
             * is unused by the code here.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;
            /**
             * Child slot owned by the inlined boolean cast node, read and written through a
             * ReferenceField rather than by name.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node booleanCastWithDefaultNode__field1_;
            /**
             * Three child slots that belong to the inlined name conversion node, one per
             * ReferenceField passed in its InlineTarget.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field3_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field4_;

            /**
             * Updaters give the inlined nodes bit-range access to state_0_ and state_1_; each one
             * is bound by field name, so renaming a field breaks the lookup.
             */
            private static final InlineSupport.StateField STATE_0_MethodDefinedNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final InlineSupport.StateField STATE_1_MethodDefinedNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");

            /**
             * subUpdater(1, 18) spans 18 bits starting at bit 1, that is bits 1 through 18, which
             * keeps clear of bit 0 used by the isMethodDefined flag.
             */
            private static final BooleanCastWithDefaultNode INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_ = BooleanCastWithDefaultNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastWithDefaultNode.class, MethodDefinedNodeGen.STATE_0_MethodDefinedNode_UPDATER.subUpdater(1, 18), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "booleanCastWithDefaultNode__field1_", Node.class)));
            /**
             * Gets 16 bits of state_1_ from bit 0 and 6 bits of state_0_ from bit 19 (bits 19
             * through 24), just past the boolean cast's range ending at 18, along with the three
             * reference slots.
             */
            private static final NameToJavaStringNode INLINED_NAME_TO_JAVA_STRING_NODE_ = NameToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(NameToJavaStringNode.class, MethodDefinedNodeGen.STATE_1_MethodDefinedNode_UPDATER.subUpdater(0, 16), MethodDefinedNodeGen.STATE_0_MethodDefinedNode_UPDATER.subUpdater(19, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field3_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field4_", Node.class)));
        }
    }
}
