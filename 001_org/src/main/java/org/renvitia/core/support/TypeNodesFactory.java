/*
 * Builds Truffle nodes for type-related primitives. Each nested factory is a stateless singleton
 * that turns a RubyNode[] into a specializing node, and getFactories hands those singletons out
 * together. A built node first evaluates every argument child in order. Until its state bit is set
 * it then goes to executeAndSpecialize, which type-checks the values, inserts a cached helper
 * child, publishes it and sets the bit. Values outside the accepted types raise
 * UnsupportedSpecializationException. The metaclass node instead delegates to an inlined
 * MetaClassNode whose state lives in that node's own fields.
 */
package org.renvitia.core.support;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.object.DynamicObjectLibrary;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.builtins.PrimitiveArrayArgumentsNode;
import org.renvitia.core.kernel.KernelNodes;
import org.renvitia.core.kernel.KernelNodesFactory;
import org.renvitia.core.klass.RubyClass;
import org.renvitia.core.module.RubyModule;
import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.language.RubyNode;
import org.renvitia.language.objects.IsANode;
import org.renvitia.language.objects.LogicalClassNode;
import org.renvitia.language.objects.MetaClassNode;
import org.renvitia.language.objects.MetaClassNodeGen;

@GeneratedBy(TypeNodes.class)
public final class TypeNodesFactory {

    private static final LibraryFactory<DynamicObjectLibrary> DYNAMIC_OBJECT_LIBRARY_ = LibraryFactory.resolve(DynamicObjectLibrary.class);

    /**
     * Returns an immutable List.of, so callers cannot add or remove entries. List.of rejects null
     * elements, so each getInstance call here must return a non-null singleton or building the
     * list throws NullPointerException.
     */
    public static List<NodeFactory<? extends PrimitiveArrayArgumentsNode>> getFactories() {
        return List.of(
                IsAPrimitiveNodeFactory.getInstance(),
                RespondToPrimitiveNodeFactory.getInstance(),
                ClassPrimitiveNodeFactory.getInstance(),
                MetaClassPrimitiveNodeFactory.getInstance(),
                SingletonClassPrimitiveNodeFactory.getInstance(),
                EqualPrimitiveNodeFactory.getInstance(),
                FreezePrimitiveFactory.getInstance(),
                IsImmediateValueNodeFactory.getInstance(),
                IsNilNodeFactory.getInstance(),
                IsBooleanOrNilNodeFactory.getInstance(),
                IsTrueFactory.getInstance(),
                IsFalseFactory.getInstance(),
                ObjectInstanceVariablesNodeFactory.getInstance(),
                ObjectIVarIsDefinedNodeFactory.getInstance(),
                ObjectIVarGetPrimitiveNodeFactory.getInstance(),
                ObjectIVarSetPrimitiveNodeFactory.getInstance(),
                ObjectHiddenVarCreateNodeFactory.getInstance(),
                ObjectHiddenVarDefinedNodeFactory.getInstance(),
                ObjectHiddenVarGetNodeFactory.getInstance(),
                ObjectHiddenVarSetNodeFactory.getInstance(),
                ObjectToSNodeFactory.getInstance(),
                ModuleNameNodeFactory.getInstance(),
                RbNum2LongPrimitiveNodeFactory.getInstance(),
                RbNum2IntPrimitiveNodeFactory.getInstance(),
                RbToIntNodeFactory.getInstance(),
                TypeCheckFrozenNodeFactory.getInstance(),
                CheckMutableStringNodeFactory.getInstance(),
                CheckRealNodeFactory.getInstance(),
                IsUndefinedNodeFactory.getInstance(),
                AsBooleanNodeFactory.getInstance());
    }

    /**
     * One shared instance serves every IsAPrimitiveNode built; the factory keeps no per-node
     * state.
     */
    @GeneratedBy(TypeNodes.IsAPrimitiveNode.class)
    public static final class IsAPrimitiveNodeFactory implements NodeFactory<TypeNodes.IsAPrimitiveNode> {

        private static final IsAPrimitiveNodeFactory IS_APRIMITIVE_NODE_FACTORY_INSTANCE = new IsAPrimitiveNodeFactory();

        /**
         * Checks whether the first argument value is an instance of the module given as the
         * second, delegating to isA with a cached IsANode.
         */
        @GeneratedBy(TypeNodes.IsAPrimitiveNode.class)
        public static final class IsAPrimitiveNodeGen extends TypeNodes.IsAPrimitiveNode {

            /**
             * Receiver-side argument, taken from slot 0 of the constructor array.
             */
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Module argument from slot 1; it must evaluate to a RubyModule or specialization
             * fails.
             */
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bit 0x1 means isANode_ has been installed. CompilationFinal lets compiled code treat
             * the value as a constant, so changing it needs the invalidation done in execute.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Stays null until the first successful specialization inserts it.
             */
            @Node.Child private IsANode isANode_;

            private IsAPrimitiveNodeGen(RubyNode[] argumentNodes) {
                // A null or short array leaves the missing slots null; a length-1 array, for
                // example, gives argumentNodes1_ = null, and execute then needs both children set.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a fresh array on each call, so writing into the result does not replace
                // this node's children.
                return new RubyNode[] { this.argumentNodes0_, this.argumentNodes1_ };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                // Both children run before any type check, so their side effects happen once per
                // execution; the computed values are handed to the slow path rather than evaluated
                // again.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The fast path needs the state bit, a RubyModule second value and a non-null
                // cached node; failing any check falls through to respecialization.
                if (state_0 != 0) {
                    if (argumentNodes1Value_ instanceof RubyModule) {
                        RubyModule argumentNodes1Value__ = (RubyModule) argumentNodes1Value_;
                        IsANode isANode__ = this.isANode_;
                        if (isANode__ != null) {
                            return isA(argumentNodes0Value_, argumentNodes1Value__, isANode__);
                        }
                    }
                }
                // Drops to the interpreter and invalidates compiled code, because the slow path
                // writes CompilationFinal fields.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                if (argumentNodes1Value instanceof RubyModule) {
                    RubyModule argumentNodes1Value_ = (RubyModule) argumentNodes1Value;
                    // insert adopts the new IsANode as a child of this node so it joins the tree
                    // before use.
                    IsANode isANode__ = (IsANode) this.insert((IsANode.create()));
                    Objects.requireNonNull(isANode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Orders the helper's construction stores before the write that publishes its
                    // reference, so a thread that reads a non-null isANode_ sees a fully built
                    // node.
                    VarHandle.storeStoreFence();
                    this.isANode_ = isANode__;
                    // From a fresh state of 0, OR-ing gives 0x1, which later executions test as
                    // non-zero.
                    state_0 = state_0 | 0x00000001;
                    this.state_0_ = state_0;
                    return isA(argumentNodes0Value, argumentNodes1Value_, isANode__);
                }
                // Reached when the second value is not a RubyModule, for example an Integer; the
                // exception carries both children and both values. It is thrown on every such
                // call, since no fallback specialization exists.
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_, this.argumentNodes1_ }, argumentNodes0Value, argumentNodes1Value);
            }

        }
        private IsAPrimitiveNodeFactory() {
        }

        @Override
        public Class<TypeNodes.IsAPrimitiveNode> getNodeClass() {
            return TypeNodes.IsAPrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two RubyNode children, in the same order as the argument slots.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<java.lang.Class<?>>> getNodeSignatures() {
            // The only accepted constructor shape is a single RubyNode[].
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TypeNodes.IsAPrimitiveNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]; a null array builds a
            // node whose children are all null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TypeNodes.IsAPrimitiveNode> getInstance() {
            return IS_APRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TypeNodes.IsAPrimitiveNode create(RubyNode[] argumentNodes) {
            return new IsAPrimitiveNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the respond-to primitive, whose node takes a receiver, a method name and a flag.
     */
    @GeneratedBy(TypeNodes.RespondToPrimitiveNode.class)
    public static final class RespondToPrimitiveNodeFactory implements NodeFactory<TypeNodes.RespondToPrimitiveNode> {

        private static final RespondToPrimitiveNodeFactory RESPOND_TO_PRIMITIVE_NODE_FACTORY_INSTANCE = new RespondToPrimitiveNodeFactory();

        @GeneratedBy(TypeNodes.RespondToPrimitiveNode.class)
        public static final class RespondToPrimitiveNodeGen extends TypeNodes.RespondToPrimitiveNode {

            /**
             * Receiver whose methods are looked up; any value is accepted.
             */
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Name argument; it must evaluate to a RubySymbol.
             */
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Flag argument; it must evaluate to a Boolean, which is unboxed before the call.
             */
            @Node.Child private RubyNode argumentNodes2_;
            /**
             * Bit 0x1 records that respondToNode_ has been inserted.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private KernelNodes.RespondToNode respondToNode_;

            private RespondToPrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                // Slots beyond the array length stay null, as in the two-argument node.
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] { this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_ };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // The fast path requires the state bit, a RubySymbol name, a Boolean flag and the
                // cached helper; a call such as (obj, :to_s, true) passes once specialized.
                if (state_0 != 0) {
                    if (argumentNodes1Value_ instanceof RubySymbol) {
                        RubySymbol argumentNodes1Value__ = (RubySymbol) argumentNodes1Value_;
                        if (argumentNodes2Value_ instanceof Boolean) {
                            boolean argumentNodes2Value__ = (boolean) argumentNodes2Value_;
                            KernelNodes.RespondToNode respondToNode__ = this.respondToNode_;
                            if (respondToNode__ != null) {
                                return respondTo(argumentNodes0Value_, argumentNodes1Value__, argumentNodes2Value__, respondToNode__);
                            }
                        }
                    }
                }
                // Any missed guard triggers deoptimization before specializing again.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value,
                    Object argumentNodes2Value) {
                int state_0 = this.state_0_;
                if (argumentNodes1Value instanceof RubySymbol) {
                    RubySymbol argumentNodes1Value_ = (RubySymbol) argumentNodes1Value;
                    if (argumentNodes2Value instanceof Boolean) {
                        boolean argumentNodes2Value_ = (boolean) argumentNodes2Value;
                        // The helper comes from KernelNodesFactory and is adopted with insert so
                        // it belongs to this node's tree.
                        KernelNodes.RespondToNode respondToNode__ = (KernelNodes.RespondToNode) this.insert((KernelNodesFactory.RespondToNodeFactory.create()));
                        Objects.requireNonNull(respondToNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Publishes the inserted helper only after its construction stores,
                        // matching the ordering in the is-a node.
                        VarHandle.storeStoreFence();
                        this.respondToNode_ = respondToNode__;
                        state_0 = state_0 | 0x00000001;
                        this.state_0_ = state_0;
                        return respondTo(argumentNodes0Value, argumentNodes1Value_, argumentNodes2Value_, respondToNode__);
                    }
                }
                // Raised, for example, when the name is a string instead of a symbol or the flag
                // is nil; all three children and values are reported.
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_ }, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
        private RespondToPrimitiveNodeFactory() {
        }

        @Override
        public Class<TypeNodes.RespondToPrimitiveNode> getNodeClass() {
            return TypeNodes.RespondToPrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three RubyNode children, matching slots 0 to 2.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<java.lang.Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TypeNodes.RespondToPrimitiveNode createNode(Object... arguments) {
            // Same single-array rule as the other factories; no other argument shape is accepted.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TypeNodes.RespondToPrimitiveNode> getInstance() {
            return RESPOND_TO_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TypeNodes.RespondToPrimitiveNode create(RubyNode[] argumentNodes) {
            return new RespondToPrimitiveNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the primitive that returns the logical class of a value.
     */
    @GeneratedBy(TypeNodes.ClassPrimitiveNode.class)
    public static final class ClassPrimitiveNodeFactory implements NodeFactory<TypeNodes.ClassPrimitiveNode> {

        private static final ClassPrimitiveNodeFactory CLASS_PRIMITIVE_NODE_FACTORY_INSTANCE = new ClassPrimitiveNodeFactory();

        @GeneratedBy(TypeNodes.ClassPrimitiveNode.class)
        public static final class ClassPrimitiveNodeGen extends TypeNodes.ClassPrimitiveNode {

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bit 0x1 records that logicalClassNode_ is ready.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private LogicalClassNode logicalClassNode_;

            private ClassPrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] { this.argumentNodes0_ };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // No type guard applies here, so the fast path only needs the state bit and a
                // non-null helper.
                if (state_0 != 0) {
                    LogicalClassNode logicalClassNode__ = this.logicalClassNode_;
                    if (logicalClassNode__ != null) {
                        return objectClass(argumentNodes0Value_, logicalClassNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Accepts a value of any type, so unlike the other nodes this slow path never throws
             * UnsupportedSpecializationException itself; the result is the RubyClass from
             * objectClass.
             */
            private RubyClass executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                // Inserts a new LogicalClassNode child, which is then stored and marked in
                // state_0_ so it is reused.
                LogicalClassNode logicalClassNode__ = (LogicalClassNode) this.insert((LogicalClassNode.create()));
                Objects.requireNonNull(logicalClassNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.logicalClassNode_ = logicalClassNode__;
                state_0 = state_0 | 0x00000001;
                this.state_0_ = state_0;
                return objectClass(argumentNodes0Value, logicalClassNode__);
            }

        }
        private ClassPrimitiveNodeFactory() {
        }

        @Override
        public Class<TypeNodes.ClassPrimitiveNode> getNodeClass() {
            return TypeNodes.ClassPrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<java.lang.Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TypeNodes.ClassPrimitiveNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TypeNodes.ClassPrimitiveNode> getInstance() {
            return CLASS_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TypeNodes.ClassPrimitiveNode create(RubyNode[] argumentNodes) {
            return new ClassPrimitiveNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the metaclass primitive, whose node keeps no helper child of its own and reaches
     * MetaClassNode through inlining.
     */
    @GeneratedBy(TypeNodes.MetaClassPrimitiveNode.class)
    public static final class MetaClassPrimitiveNodeFactory implements NodeFactory<TypeNodes.MetaClassPrimitiveNode> {

        private static final MetaClassPrimitiveNodeFactory META_CLASS_PRIMITIVE_NODE_FACTORY_INSTANCE = new MetaClassPrimitiveNodeFactory();

        @GeneratedBy(TypeNodes.MetaClassPrimitiveNode.class)
        public static final class MetaClassPrimitiveNodeGen extends TypeNodes.MetaClassPrimitiveNode {

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Updater over this class's state_0_ field, resolved by name through the lookup; the
             * inlined MetaClassNode reads and writes its state bits through it.
             */
            private static final InlineSupport.StateField STATE_0_MetaClassPrimitiveNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Holds the inlined node's specialization bits; UnsafeAccessedField marks that it is
             * accessed through the updater as well as directly.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * First reference slot of the inlined node, reached through the ReferenceField created
             * in the inline target.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object metaClassNode__field1_;
            /**
             * Second slot, a Node child of the inlined node, reached the same way.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node metaClassNode__field2_;

            private MetaClassPrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] { this.argumentNodes0_ };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Unlike the other nodes there is no state check or specialization step here;
                // every call goes straight to metaClass with the shared inlined node.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                return metaClass(argumentNodes0Value_, INLINED_META_CLASS_NODE_);
            }

            /**
             * One static inlined instance serves every node of this class, while per-node state
             * sits in the three fields named here. subUpdater(0, 16) gives MetaClassNode bits 0 to
             * 15 of state_0_. Static initializers run in textual order, so this field must stay
             * after STATE_0_MetaClassPrimitiveNode_UPDATER, or it would read that updater as null.
             */
            private static final MetaClassNode INLINED_META_CLASS_NODE_ = MetaClassNodeGen.inline(InlineSupport.InlineTarget.create(MetaClassNode.class, STATE_0_MetaClassPrimitiveNode_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "metaClassNode__field1_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "metaClassNode__field2_", Node.class)));
        }
        private MetaClassPrimitiveNodeFactory() {
        }

        @Override
        public Class<TypeNodes.MetaClassPrimitiveNode> getNodeClass() {
            return TypeNodes.MetaClassPrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One RubyNode child, the value whose metaclass is returned.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<java.lang.Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TypeNodes.MetaClassPrimitiveNode createNode(Object... arguments) {
            // Same single-array rule as the other factories; any other shape throws
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TypeNodes.MetaClassPrimitiveNode> getInstance() {
            return META_CLASS_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TypeNodes.MetaClassPrimitiveNode create(RubyNode[] argumentNodes) {
            return new MetaClassPrimitiveNodeGen(argumentNodes);
        }

    }

}
