/*
 * Supplies the Truffle node factories for the interpreter's module operations, and for three of
 * them the factory plus the specializing node class it builds. A caller gets factories from
 * getFactories, and each factory's createNode or create builds a node from an array of child
 * nodes. Each node evaluates its two children, checks that the first result is a RubyModule, and
 * dispatches on the second operand's type. The int bitmask state_0_ records which type cases have
 * been seen, so later calls take a fast path and only unseen combinations fall back to a slow path
 * that widens the mask.
 */
package org.renvitia.core.module;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.object.DynamicObjectLibrary;
import java.util.List;
import org.renvitia.language.RubyBaseNode;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;

@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    /**
     * Resolved a single time, when the class initializes, so no lookup by class is repeated per
     * node.
     */
    private static final LibraryFactory<DynamicObjectLibrary> DYNAMIC_OBJECT_LIBRARY_ = LibraryFactory.resolve(DynamicObjectLibrary.class);

    /**
     * The list is immutable and keeps the order written here; List.of rejects null elements, so
     * every getInstance call must return a non-null factory.
     */
    public static List<NodeFactory<? extends RubyBaseNode>> getFactories() {
        return List.of(new NodeFactory[]{ContainsInstanceNodeFactory.getInstance(),
                IsSubclassOfNodeFactory.getInstance(), IsSubclassOfOrEqualToNodeFactory.getInstance(),
                IsSuperclassOfNodeFactory.getInstance(), IsSuperclassOfOrEqualToNodeFactory.getInstance(),
                CompareNodeFactory.getInstance(), AliasMethodNodeFactory.getInstance(),
                AncestorsNodeFactory.getInstance(), AppendFeaturesNodeFactory.getInstance(),
                GeneratedReaderNodeFactory.getInstance(), GeneratedWriterNodeFactory.getInstance(),
                AttrNodeFactory.getInstance(), AttrAccessorNodeFactory.getInstance(),
                AttrReaderNodeFactory.getInstance(), AttrWriterNodeFactory.getInstance(),
                AutoloadNodeFactory.getInstance(), IsAnonymousNodeFactory.getInstance(),
                IsAutoloadNodeFactory.getInstance(), ClassEvalNodeFactory.getInstance(),
                ClassExecNodeFactory.getInstance(), ClassVariableDefinedNodeFactory.getInstance(),
                ClassVariableGetNodeFactory.getInstance(), ClassVariableSetNodeFactory.getInstance(),
                ClassVariablesNodeFactory.getInstance(), ConstantsNodeFactory.getInstance(),
                ConstDefinedNodeFactory.getInstance(), ConstGetNodePrimitiveNodeFactory.getInstance(),
                ConstMissingNodeFactory.getInstance(), ModuleConstSourceLocationNodeFactory.getInstance(),
                ConstSetNodeFactory.getInstance(), DefineMethodNodeFactory.getInstance(),
                ExtendObjectNodeFactory.getInstance(), ExtendedNodeFactory.getInstance(),
                InitializeNodeFactory.getInstance(), InitializeCopyNodeFactory.getInstance(),
                IncludedNodeFactory.getInstance(), IncludedModulesNodeFactory.getInstance(),
                MethodDefinedNodeFactory.getInstance(), ModuleFunctionNodeFactory.getInstance(),
                NameNodeFactory.getInstance(), CallerNestingNodeFactory.getInstance(), NestingNodeFactory.getInstance(),
                PublicNodeFactory.getInstance(), PublicClassMethodNodeFactory.getInstance(),
                PrivateNodeFactory.getInstance(), PrependFeaturesNodeFactory.getInstance(),
                PrivateClassMethodNodeFactory.getInstance(), PublicInstanceMethodNodeFactory.getInstance(),
                AbstractInstanceMethodsNodeFactory.getInstance(), PublicInstanceMethodsNodeFactory.getInstance(),
                ProtectedInstanceMethodsNodeFactory.getInstance(), PrivateInstanceMethodsNodeFactory.getInstance(),
                AbstractMethodDefinedNodeFactory.getInstance(), PublicMethodDefinedNodeFactory.getInstance(),
                ProtectedMethodDefinedNodeFactory.getInstance(), PrivateMethodDefinedNodeFactory.getInstance(),
                InstanceMethodsNodeFactory.getInstance(), InstanceMethodNodeFactory.getInstance(),
                PrivateConstantNodeFactory.getInstance(), DeprecateConstantNodeFactory.getInstance(),
                PublicConstantNodeFactory.getInstance(), ProtectedNodeFactory.getInstance(),
                RemoveClassVariableNodeFactory.getInstance(), RemoveConstNodeFactory.getInstance(),
                RemoveMethodNodeFactory.getInstance(), ToSNodeFactory.getInstance(),
                UndefMethodNodeFactory.getInstance(), UsedModulesNodeFactory.getInstance(),
                UsedRefinementsNodeFactory.getInstance(), RefinementsNodeFactory.getInstance(),
                RefineNodeFactory.getInstance(), SetTemporaryNameNodeFactory.getInstance(),
                ModuleUsingNodeFactory.getInstance(), AllocateNodeFactory.getInstance(),
                IsSingletonClassNodeFactory.getInstance(), UndefinedInstanceMethodsNodeFactory.getInstance()});
    }

    /**
     * Stateless singleton factory that describes and builds the node with two children whose first
     * operand must be a module.
     */
    @GeneratedBy(ModuleNodes.ContainsInstanceNode.class)
    public static final class ContainsInstanceNodeFactory implements NodeFactory<ModuleNodes.ContainsInstanceNode> {

        /**
         * Created eagerly at class load; the private constructor makes this the only instance, so
         * callers compare and share it freely.
         */
        private static final ContainsInstanceNodeFactory CONTAINS_INSTANCE_NODE_FACTORY_INSTANCE = new ContainsInstanceNodeFactory();

        private ContainsInstanceNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.ContainsInstanceNode> getNodeClass() {
            return ModuleNodes.ContainsInstanceNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Declares two RubyNode children, matching the two array slots the node's constructor
            // reads.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single creation signature: one RubyNode[] argument.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ModuleNodes.ContainsInstanceNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]; a null array passes
            // through and yields a node with both children null, which fails later on the first
            // execute rather than here.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ModuleNodes.ContainsInstanceNode> getInstance() {
            return CONTAINS_INSTANCE_NODE_FACTORY_INSTANCE;
        }

        /**
         * The annotation promises callers the result is never a default value such as null, which
         * holds because a new node is always returned.
         */
        @NeverDefault
        public static ModuleNodes.ContainsInstanceNode create(RubyNode[] argumentNodes) {
            return new ContainsInstanceNodeGen(argumentNodes);
        }

        /**
         * Concrete node holding the two operand children and a one-bit specialization state.
         */
        @GeneratedBy(ModuleNodes.ContainsInstanceNode.class)
        @SuppressWarnings("unused")
        public static final class ContainsInstanceNodeGen extends ModuleNodes.ContainsInstanceNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Bit 0b1 is set once containsInstance has been reached through the slow path;
             * CompilationFinal lets compiled code treat the value as a constant, so every change
             * to it must happen after the compiled code has been invalidated.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private ContainsInstanceNodeGen(RubyNode[] argumentNodes) {
                // Only the first two entries are used: a shorter array leaves the missing child
                // null, and any extra entries are ignored.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both children are always evaluated, first then second, before any type check, so
                // their side effects happen even when the call ends in an exception.
                Object operand0_ = argumentNodes0_.execute(frameValue);
                Object operand1_ = argumentNodes1_.execute(frameValue);
                // Fast path: the state bit being non-zero means the module case is already active,
                // and only the type of the first operand is checked; the second is passed on as
                // any Object.
                if ((state_0 != 0) && operand0_ instanceof RubyModule) {
                    RubyModule operand0__ = (RubyModule) operand0_;
                    return containsInstance(operand0__, operand1_);
                }
                // Reaching here in compiled code discards that code and continues in the
                // interpreter, which is required before executeAndSpecialize writes the
                // CompilationFinal state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(operand0_, operand1_);
            }

            /**
             * Slow path that decides the case from the actual operand types, records it in
             * state_0_ and computes the result in the same call. The boolean result is boxed when
             * returned through execute.
             */
            private boolean executeAndSpecialize(Object operand0_, Object operand1_) {
                int state_0 = state_0_;
                if (operand0_ instanceof RubyModule) {
                    RubyModule operand0__ = (RubyModule) operand0_;
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active ModuleNodes.ContainsInstanceNode.containsInstance(RubyModule, Object) */;
                    return containsInstance(operand0__, operand1_);
                }
                // A first operand that is not a RubyModule matches no case, so the node reports
                // both children and both values instead of computing anything.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, operand0_, operand1_);
            }

        }
    }

    /**
     * Singleton factory for the subclass-test node, which has two cases for its second operand: a
     * module, or a value for which RubyGuards.isRubyModule reports false.
     */
    @GeneratedBy(ModuleNodes.IsSubclassOfNode.class)
    public static final class IsSubclassOfNodeFactory implements NodeFactory<ModuleNodes.IsSubclassOfNode> {

        private static final IsSubclassOfNodeFactory IS_SUBCLASS_OF_NODE_FACTORY_INSTANCE = new IsSubclassOfNodeFactory();

        private IsSubclassOfNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.IsSubclassOfNode> getNodeClass() {
            return ModuleNodes.IsSubclassOfNode.class;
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
        public ModuleNodes.IsSubclassOfNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            // Same check as the other factories: one argument, null or RubyNode[], otherwise
            // IllegalArgumentException.
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ModuleNodes.IsSubclassOfNode> getInstance() {
            return IS_SUBCLASS_OF_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.IsSubclassOfNode create(RubyNode[] argumentNodes) {
            return new IsSubclassOfNodeGen(argumentNodes);
        }

        /**
         * Node with two state bits: 0b1 for the module-versus-module case and 0b10 for the
         * module-versus-other case.
         */
        @GeneratedBy(ModuleNodes.IsSubclassOfNode.class)
        @SuppressWarnings("unused")
        public static final class IsSubclassOfNodeGen extends ModuleNodes.IsSubclassOfNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @CompilerDirectives.CompilationFinal private int state_0_;

            private IsSubclassOfNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            /**
             * Entry point for callers that already hold the first operand as a RubyModule and the
             * second as a value, so no children are evaluated here; the frame parameter is not
             * read.
             */
            @Override
            public Object executeIsSubclassOf(VirtualFrame frameValue, RubyModule operand0__, Object operand1_) {
                int state_0 = state_0_;
                // Zero state means no case has been seen yet, so control goes straight to the slow
                // path.
                if ((state_0 != 0)) {
                    // Each case is tried only when its bit is set and its own type test passes; a
                    // set bit alone is not enough.
                    if ((state_0 & 0b1) != 0 /* is-active ModuleNodes.IsSubclassOfNode.isSubclassOf(RubyModule, RubyModule) */ && operand1_ instanceof RubyModule) {
                        RubyModule operand1__ = (RubyModule) operand1_;
                        return isSubclassOf(operand0__, operand1__);
                    }
                    // Second case, guarded by RubyGuards.isRubyModule returning false for the
                    // second operand.
                    if ((state_0 & 0b10) != 0 /* is-active ModuleNodes.IsSubclassOfNode.isSubclassOfOther(RubyModule, Object) */ && !RubyGuards.isRubyModule(operand1_)) {
                        return isSubclassOfOther(operand0__, operand1_);
                    }
                }
                // Taken when no active case matches, for example when state is 0b1 and the second
                // operand is not a RubyModule.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The typed first operand widens back to Object here; executeAndSpecialize repeats
                // the RubyModule check, which is then always true.
                return executeAndSpecialize(operand0__, operand1_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object operand0_ = argumentNodes0_.execute(frameValue);
                Object operand1_ = argumentNodes1_.execute(frameValue);
                // Same dispatch as executeIsSubclassOf, after evaluating both children in order
                // and checking the first result's type.
                if ((state_0 != 0) && operand0_ instanceof RubyModule) {
                    RubyModule operand0__ = (RubyModule) operand0_;
                    if ((state_0 & 0b1) != 0 /* is-active ModuleNodes.IsSubclassOfNode.isSubclassOf(RubyModule, RubyModule) */ && operand1_ instanceof RubyModule) {
                        RubyModule operand1__ = (RubyModule) operand1_;
                        return isSubclassOf(operand0__, operand1__);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active ModuleNodes.IsSubclassOfNode.isSubclassOfOther(RubyModule, Object) */ && !RubyGuards.isRubyModule(operand1_)) {
                        return isSubclassOfOther(operand0__, operand1_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(operand0_, operand1_);
            }

            /**
             * Example: with state 0, two modules set 0b1 and call isSubclassOf. A later non-module
             * second operand fails that case, its 0b10 bit is clear, so this runs, sets 0b10, and
             * state becomes 0b11; from then on both kinds stay on the fast path.
             */
            private Object executeAndSpecialize(Object operand0_, Object operand1_) {
                int state_0 = state_0_;
                if (operand0_ instanceof RubyModule) {
                    RubyModule operand0__ = (RubyModule) operand0_;
                    // The module case is tried first, so a RubyModule second operand never reaches
                    // the isRubyModule guard.
                    if (operand1_ instanceof RubyModule) {
                        RubyModule operand1__ = (RubyModule) operand1_;
                        this.state_0_ = state_0 = state_0 | 0b1 /* add-active ModuleNodes.IsSubclassOfNode.isSubclassOf(RubyModule, RubyModule) */;
                        return isSubclassOf(operand0__, operand1__);
                    }
                    // Bits are only ever OR-ed in and never cleared, so once a case is active the
                    // node keeps accepting it.
                    if (!RubyGuards.isRubyModule(operand1_)) {
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active ModuleNodes.IsSubclassOfNode.isSubclassOfOther(RubyModule, Object) */;
                        return isSubclassOfOther(operand0__, operand1_);
                    }
                }
                // Thrown when the first operand is not a RubyModule, or when the second is not a
                // RubyModule instance yet isRubyModule reports true for it.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, operand0_, operand1_);
            }

        }
    }

    /**
     * Singleton factory for the subclass-or-equal test, built the same way as the subclass test,
     * with the same two-case layout for the second operand.
     */
    @GeneratedBy(ModuleNodes.IsSubclassOfOrEqualToNode.class)
    public static final class IsSubclassOfOrEqualToNodeFactory
            implements NodeFactory<ModuleNodes.IsSubclassOfOrEqualToNode> {

        private static final IsSubclassOfOrEqualToNodeFactory IS_SUBCLASS_OF_OR_EQUAL_TO_NODE_FACTORY_INSTANCE = new IsSubclassOfOrEqualToNodeFactory();

        private IsSubclassOfOrEqualToNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.IsSubclassOfOrEqualToNode> getNodeClass() {
            return ModuleNodes.IsSubclassOfOrEqualToNode.class;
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
        public ModuleNodes.IsSubclassOfOrEqualToNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            // Rejects any other argument shape, including a wrong count or a non-array argument.
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ModuleNodes.IsSubclassOfOrEqualToNode> getInstance() {
            return IS_SUBCLASS_OF_OR_EQUAL_TO_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.IsSubclassOfOrEqualToNode create(RubyNode[] argumentNodes) {
            return new IsSubclassOfOrEqualToNodeGen(argumentNodes);
        }

        /**
         * Two-bit node: 0b1 marks isSubclassOfOrEqualTo with two modules active, and 0b10 marks
         * isSubclassOfOrEqualToOther with a non-module second operand.
         */
        @GeneratedBy(ModuleNodes.IsSubclassOfOrEqualToNode.class)
        @SuppressWarnings("unused")
        public static final class IsSubclassOfOrEqualToNodeGen extends ModuleNodes.IsSubclassOfOrEqualToNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @CompilerDirectives.CompilationFinal private int state_0_;

            private IsSubclassOfOrEqualToNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            /**
             * Unlike the subclass node, this typed entry takes no frame, so callers need only the
             * two operands.
             */
            @Override
            public Object executeIsSubclassOfOrEqualTo(RubyModule operand0__, Object operand1_) {
                int state_0 = state_0_;
                if ((state_0 != 0)) {
                    if ((state_0 & 0b1) != 0 /* is-active ModuleNodes.IsSubclassOfOrEqualToNode.isSubclassOfOrEqualTo(RubyModule, RubyModule) */ && operand1_ instanceof RubyModule) {
                        RubyModule operand1__ = (RubyModule) operand1_;
                        return isSubclassOfOrEqualTo(operand0__, operand1__);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active ModuleNodes.IsSubclassOfOrEqualToNode.isSubclassOfOrEqualToOther(RubyModule, Object) */ && !RubyGuards.isRubyModule(operand1_)) {
                        return isSubclassOfOrEqualToOther(operand0__, operand1_);
                    }
                }
                // Drop to the interpreter before the state is touched, since compiled code relies
                // on the old value.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(operand0__, operand1_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Evaluation order is fixed: first child, then second, with no type checks between
                // them.
                Object operand0_ = argumentNodes0_.execute(frameValue);
                Object operand1_ = argumentNodes1_.execute(frameValue);
                // A first result that is not a RubyModule skips both cases and goes to the slow
                // path, which then throws.
                if ((state_0 != 0) && operand0_ instanceof RubyModule) {
                    RubyModule operand0__ = (RubyModule) operand0_;
                    if ((state_0 & 0b1) != 0 /* is-active ModuleNodes.IsSubclassOfOrEqualToNode.isSubclassOfOrEqualTo(RubyModule, RubyModule) */ && operand1_ instanceof RubyModule) {
                        RubyModule operand1__ = (RubyModule) operand1_;
                        return isSubclassOfOrEqualTo(operand0__, operand1__);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active ModuleNodes.IsSubclassOfOrEqualToNode.isSubclassOfOrEqualToOther(RubyModule, Object) */ && !RubyGuards.isRubyModule(operand1_)) {
                        return isSubclassOfOrEqualToOther(operand0__, operand1_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(operand0_, operand1_);
            }

            /**
             * Picks a case from the real types, records its bit for later fast-path calls, and
             * returns that case's result directly.
             */
            private Object executeAndSpecialize(Object operand0_, Object operand1_) {
                int state_0 = state_0_;
                if (operand0_ instanceof RubyModule) {
                    RubyModule operand0__ = (RubyModule) operand0_;
                    if (operand1_ instanceof RubyModule) {
                        RubyModule operand1__ = (RubyModule) operand1_;
                        // Setting the bit and computing the result happen in one step, so the
                        // first call with two modules already returns a value.
                        this.state_0_ = state_0 = state_0 | 0b1 /* add-active ModuleNodes.IsSubclassOfOrEqualToNode.isSubclassOfOrEqualTo(RubyModule, RubyModule) */;
                        return isSubclassOfOrEqualTo(operand0__, operand1__);
                    }
                    // The isRubyModule guard keeps the second case away from values the first case
                    // would handle.
                    if (!RubyGuards.isRubyModule(operand1_)) {
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active ModuleNodes.IsSubclassOfOrEqualToNode.isSubclassOfOrEqualToOther(RubyModule, Object) */;
                        return isSubclassOfOrEqualToOther(operand0__, operand1_);
                    }
                }
                // Any other combination reaches this; no bit is set, so repeating the same inputs
                // throws again.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, operand0_, operand1_);
            }

        }
    }
}
