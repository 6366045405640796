/*
 * Builds the Truffle nodes behind three Ruby primitives: singleton-class lookup, reference
 * equality and freeze, plus the object-freeze node that freeze uses. Each factory keeps one shared
 * instance, checks that createNode got a single RubyNode[] argument, and builds its node class.
 * Each of those nodes evaluates its argument children on every execute and hands the values to the
 * method it inherits. Where a node caches children, it creates them on first use in the
 * interpreter. It inserts them into the tree, publishes them behind a store-store fence and only
 * then sets its state bits, so later calls take the fast path. FreezePrimitiveNodeGen delegates to
 * ObjectFreezeNodeGen, which picks one of two freeze paths by whether the value is a
 * RubyDynamicObject.
 */
package org.renvitia.core.support;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.core.basicobject.ReferenceEqualNode;
import org.renvitia.core.basicobject.ReferenceEqualNodeGen;
import org.renvitia.core.klass.RubyClass;
import org.renvitia.language.RubyDynamicObject;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.objects.FreezeNode;
import org.renvitia.language.objects.FreezeNodeGen;
import org.renvitia.language.objects.IsFrozenNode;
import org.renvitia.language.objects.IsFrozenNodeGen;
import org.renvitia.language.objects.MetaClassNode;
import org.renvitia.language.objects.MetaClassNodeGen;
import org.renvitia.language.objects.SingletonClassNode;
import org.renvitia.language.objects.SingletonClassNodeGen;

/**
 * Holds no state of its own; each nested factory or node class stands alone and is reached through
 * its own getInstance or create.
 */
@GeneratedBy(TypeNodes.class)
public final class TypeNodesFactory {

    /**
     * Stateless factory for the one-argument singleton-class primitive. createNode is the untyped
     * entry point and create is the typed one.
     */
    @GeneratedBy(TypeNodes.SingletonClassPrimitiveNode.class)
    public static final class SingletonClassPrimitiveNodeFactory implements NodeFactory<TypeNodes.SingletonClassPrimitiveNode> {

        /**
         * The only instance, since the constructor is private; getInstance returns it.
         */
        private static final SingletonClassPrimitiveNodeFactory SINGLETON_CLASS_PRIMITIVE_NODE_FACTORY_INSTANCE = new SingletonClassPrimitiveNodeFactory();

        private SingletonClassPrimitiveNodeFactory() {
        }

        @Override
        public Class<TypeNodes.SingletonClassPrimitiveNode> getNodeClass() {
            return TypeNodes.SingletonClassPrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One RubyNode child, evaluated once per execute.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One constructor shape, a single RubyNode[]; createNode checks its arguments against
            // it.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TypeNodes.SingletonClassPrimitiveNode createNode(Object... arguments) {
            // A null array passes, because the constructor accepts null; any other count or type
            // throws, e.g. createNode(a, b) with two arguments fails.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TypeNodes.SingletonClassPrimitiveNode> getInstance() {
            return SINGLETON_CLASS_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TypeNodes.SingletonClassPrimitiveNode create(RubyNode[] argumentNodes) {
            return new SingletonClassPrimitiveNodeGen(argumentNodes);
        }

        @GeneratedBy(TypeNodes.SingletonClassPrimitiveNode.class)
        public static final class SingletonClassPrimitiveNodeGen extends TypeNodes.SingletonClassPrimitiveNode {

            /**
             * Set from index 0 of the array, or null if the array is null or empty; execute calls
             * it without a check, so callers must supply it.
             */
            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 is set once singletonClassNode_ is installed. Because the field is
             * compilation-final, compiled code treats it as constant, so changing it needs the
             * invalidation done in execute.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            @Node.Child private SingletonClassNode singletonClassNode_;

            private SingletonClassPrimitiveNodeGen(RubyNode[] argumentNodes) {
                // Only the first element is kept; an array of length 3 keeps index 0 and drops the
                // rest.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a fresh array on each call, so writing into it does not change the child
                // field.
                return new RubyNode[]{this.argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // State is read before the argument runs, so a single snapshot decides the path.
                int state_0 = this.state_0_;
                // The argument is evaluated exactly once, before any branch, so the slow path
                // reuses the value instead of running its side effects again.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0) {
                    SingletonClassNode singletonClassNode__ = this.singletonClassNode_;
                    // The fast path needs both the state bit and a non-null cached child; if
                    // either is missing, control falls through to specialization.
                    if (singletonClassNode__ != null) {
                        return singletonClass(argumentNodes0Value_, singletonClassNode__);
                    }
                }
                // Deoptimizes any compiled code for this node, because the slow path is about to
                // change compilation-final state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private RubyClass executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                // insert adopts the new node as a child of this one, so it has a parent in the
                // tree.
                SingletonClassNode singletonClassNode__ = insert(SingletonClassNodeGen.create());
                Objects.requireNonNull(singletonClassNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Makes sure the child reference is written before the state bit, so a thread that
                // sees bit 0 also finds the child; execute still checks for null.
                VarHandle.storeStoreFence();
                this.singletonClassNode_ = singletonClassNode__;
                // OR keeps any bits already set.
                state_0 = state_0 | 0b1;
                this.state_0_ = state_0;
                return singletonClass(argumentNodes0Value, singletonClassNode__);
            }

        }
    }

    /**
     * Factory for the two-argument primitive that compares its operands through
     * ReferenceEqualNode.
     */
    @GeneratedBy(TypeNodes.EqualPrimitiveNode.class)
    public static final class EqualPrimitiveNodeFactory implements NodeFactory<TypeNodes.EqualPrimitiveNode> {

        private static final EqualPrimitiveNodeFactory EQUAL_PRIMITIVE_NODE_FACTORY_INSTANCE = new EqualPrimitiveNodeFactory();

        private EqualPrimitiveNodeFactory() {
        }

        @Override
        public Class<TypeNodes.EqualPrimitiveNode> getNodeClass() {
            return TypeNodes.EqualPrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two RubyNode children, for the left and right operand.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TypeNodes.EqualPrimitiveNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TypeNodes.EqualPrimitiveNode> getInstance() {
            return EQUAL_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TypeNodes.EqualPrimitiveNode create(RubyNode[] argumentNodes) {
            return new EqualPrimitiveNodeGen(argumentNodes);
        }

        @GeneratedBy(TypeNodes.EqualPrimitiveNode.class)
        public static final class EqualPrimitiveNodeGen extends TypeNodes.EqualPrimitiveNode {

            /**
             * Gives the inlined node access to state_0_ through method-handle lookup instead of
             * through a separate node object.
             */
            private static final StateField STATE_0_EqualPrimitiveNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * ReferenceEqualNode is inlined: its state lives in bits 0 to 13 of state_0_ and its
             * single child in referenceEqualNode__field1_. This one static instance serves every
             * EqualPrimitiveNodeGen and works on the fields of the node it runs on.
             */
            private static final ReferenceEqualNode INLINED_REFERENCE_EQUAL_NODE_ = ReferenceEqualNodeGen.inline(InlineTarget.create(ReferenceEqualNode.class, STATE_0_EqualPrimitiveNode_UPDATER.subUpdater(0, 14), ReferenceField.create(MethodHandles.lookup(), "referenceEqualNode__field1_", Node.class)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * All bits here belong to the inlined ReferenceEqualNode; this class never sets them
             * itself.
             */
            @UnsafeAccessedField @CompilerDirectives.CompilationFinal private int state_0_;

            @UnsafeAccessedField @Node.Child private Node referenceEqualNode__field1_;

            private EqualPrimitiveNodeGen(RubyNode[] argumentNodes) {
                // A one-element array leaves the second child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Left is evaluated before right, so side effects happen in operand order.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // There is no specialization step here; all adaptation happens inside equal and
                // the inlined node.
                return equal(argumentNodes0Value_, argumentNodes1Value_, INLINED_REFERENCE_EQUAL_NODE_);
            }

        }
    }

    /**
     * Freezes one value. Bit 0 of state_0_ enables the path for values that are not
     * RubyDynamicObject; bit 1 enables the path for RubyDynamicObject values, which also involves
     * the metaclass.
     */
    @GeneratedBy(TypeNodes.ObjectFreezeNode.class)
    public static final class ObjectFreezeNodeGen extends TypeNodes.ObjectFreezeNode {

        private static final StateField STATE_0_ObjectFreezeNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * The singleton-object path keeps its inline state in two ints on the
         * FreezeSingletonObjectData node rather than on this node.
         */
        private static final StateField FREEZE_SINGLETON_OBJECT_OBJECT_FREEZE_NODE_FREEZE_SINGLETON_OBJECT_STATE_0_UPDATER = StateField.create(FreezeSingletonObjectData.lookup_(), "freezeSingletonObject_state_0_");
        private static final StateField FREEZE_SINGLETON_OBJECT_OBJECT_FREEZE_NODE_FREEZE_SINGLETON_OBJECT_STATE_1_UPDATER = StateField.create(FreezeSingletonObjectData.lookup_(), "freezeSingletonObject_state_1_");
        /**
         * Bits 2 to 12 of state_0_ (start 2, width 11) belong to this FreezeNode; bits 0 and 1
         * remain for the path flags.
         */
        private static final FreezeNode INLINED_FREEZE_FREEZE_NODE_ = FreezeNodeGen.inline(InlineTarget.create(FreezeNode.class, STATE_0_ObjectFreezeNode_UPDATER.subUpdater(2, 11), ReferenceField.create(MethodHandles.lookup(), "freeze_freezeNode__field1_", Node.class)));
        private static final FreezeNode INLINED_FREEZE_SINGLETON_OBJECT_FREEZE_NODE_ = FreezeNodeGen.inline(InlineTarget.create(FreezeNode.class, FREEZE_SINGLETON_OBJECT_OBJECT_FREEZE_NODE_FREEZE_SINGLETON_OBJECT_STATE_0_UPDATER.subUpdater(0, 11), ReferenceField.create(FreezeSingletonObjectData.lookup_(), "freezeSingletonObject_freezeNode__field1_", Node.class)));
        /**
         * In freezeSingletonObject_state_0_, bits 0 to 10 hold the FreezeNode and bits 11 to 26
         * (width 16) hold this MetaClassNode.
         */
        private static final MetaClassNode INLINED_FREEZE_SINGLETON_OBJECT_META_CLASS_NODE_ = MetaClassNodeGen.inline(InlineTarget.create(MetaClassNode.class, FREEZE_SINGLETON_OBJECT_OBJECT_FREEZE_NODE_FREEZE_SINGLETON_OBJECT_STATE_0_UPDATER.subUpdater(11, 16), ReferenceField.create(FreezeSingletonObjectData.lookup_(), "freezeSingletonObject_metaClassNode__field1_", Object.class), ReferenceField.create(FreezeSingletonObjectData.lookup_(), "freezeSingletonObject_metaClassNode__field2_", Node.class)));
        /**
         * The condition profile takes bits 27 and 28 of the same int.
         */
        private static final InlinedConditionProfile INLINED_FREEZE_SINGLETON_OBJECT_SINGLETON_CLASS_UNFROZEN_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, FREEZE_SINGLETON_OBJECT_OBJECT_FREEZE_NODE_FREEZE_SINGLETON_OBJECT_STATE_0_UPDATER.subUpdater(27, 2)));
        /**
         * A second int is needed because 11 + 16 + 2 = 29 bits are used, and another 11 would make
         * 40, more than an int holds.
         */
        private static final FreezeNode INLINED_FREEZE_SINGLETON_OBJECT_FREEZE_META_CLAS_NODE_ = FreezeNodeGen.inline(InlineTarget.create(FreezeNode.class, FREEZE_SINGLETON_OBJECT_OBJECT_FREEZE_NODE_FREEZE_SINGLETON_OBJECT_STATE_1_UPDATER.subUpdater(0, 11), ReferenceField.create(FreezeSingletonObjectData.lookup_(), "freezeSingletonObject_freezeMetaClasNode__field1_", Node.class)));

        @UnsafeAccessedField @CompilerDirectives.CompilationFinal private int state_0_;

        /**
         * Child slot of the inlined FreezeNode for the non-RubyDynamicObject path.
         */
        @UnsafeAccessedField @Node.Child private Node freeze_freezeNode__field1_;

        /**
         * Holds every per-instance field of the RubyDynamicObject path. It is allocated only when
         * such a value first arrives, so nodes that never see one carry none of those fields.
         */
        @Node.Child private FreezeSingletonObjectData freezeSingletonObject_cache;

        private ObjectFreezeNodeGen() {
        }

        @Override
        public Object execute(Object arg0Value) {
            int state_0 = this.state_0_;
            // One test covers both flags before each one is checked alone.
            if ((state_0 & 0b11) != 0 /* is-active freeze(Object, FreezeNode) || freezeSingletonObject(RubyDynamicObject, FreezeNode, MetaClassNode, InlinedConditionProfile, IsFrozenNode, FreezeNode, Node) */) {
                if ((state_0 & 0b1) != 0 /* is-active freeze(Object, FreezeNode) */) {
                    // The guard is checked again on every call: the flag only says the path was
                    // enabled, not that this value fits it.
                    if (!RubyGuards.isRubyDynamicObject(arg0Value)) {
                        return freeze(arg0Value, INLINED_FREEZE_FREEZE_NODE_);
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-active freezeSingletonObject(RubyDynamicObject, FreezeNode, MetaClassNode, InlinedConditionProfile, IsFrozenNode, FreezeNode, Node) */) {
                    if (arg0Value instanceof RubyDynamicObject) {
                        RubyDynamicObject arg0Value_ = (RubyDynamicObject) arg0Value;
                        FreezeSingletonObjectData s1_ = this.freezeSingletonObject_cache;
                        if (s1_ != null) {
                            // The data node is passed as the node that the inlined nodes read and
                            // write, since their fields live on it.
                            Node node__ = (Node) (s1_);
                            return TypeNodes.ObjectFreezeNode.freezeSingletonObject(arg0Value_, INLINED_FREEZE_SINGLETON_OBJECT_FREEZE_NODE_, INLINED_FREEZE_SINGLETON_OBJECT_META_CLASS_NODE_, INLINED_FREEZE_SINGLETON_OBJECT_SINGLETON_CLASS_UNFROZEN_PROFILE_, s1_.isFrozenMetaClassNode_, INLINED_FREEZE_SINGLETON_OBJECT_FREEZE_META_CLAS_NODE_, node__);
                        }
                    }
                }
            }
            // Reached when no enabled path fits, e.g. only bit 0 is set and a RubyDynamicObject
            // arrives.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        private Object executeAndSpecialize(Object arg0Value) {
            int state_0 = this.state_0_;
            // The non-RubyDynamicObject path needs no cache, so it only sets bit 0.
            if (!RubyGuards.isRubyDynamicObject(arg0Value)) {
                state_0 = state_0 | 0b1 /* add-active freeze(Object, FreezeNode) */;
                this.state_0_ = state_0;
                return freeze(arg0Value, INLINED_FREEZE_FREEZE_NODE_);
            }
            Node node__ = null;
            if (arg0Value instanceof RubyDynamicObject) {
                RubyDynamicObject arg0Value_ = (RubyDynamicObject) arg0Value;
                // A new data node is inserted as a child of this node; the inlined nodes keep
                // their fields on it.
                FreezeSingletonObjectData s1_ = insert(new FreezeSingletonObjectData());
                // IsFrozenNode is not inlined; it becomes a child of the data node so its parent
                // is that node.
                IsFrozenNode isFrozenMetaClassNode__ = s1_.insert(IsFrozenNodeGen.create());
                Objects.requireNonNull(isFrozenMetaClassNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_.isFrozenMetaClassNode_ = isFrozenMetaClassNode__;
                node__ = (s1_);
                // Writes to the data node finish before it is published in
                // freezeSingletonObject_cache, and the flag is set after that.
                VarHandle.storeStoreFence();
                this.freezeSingletonObject_cache = s1_;
                // Both bits can be set at once; execute then tries the bit-0 path first.
                state_0 = state_0 | 0b10 /* add-active freezeSingletonObject(RubyDynamicObject, FreezeNode, MetaClassNode, InlinedConditionProfile, IsFrozenNode, FreezeNode, Node) */;
                this.state_0_ = state_0;
                return TypeNodes.ObjectFreezeNode.freezeSingletonObject(arg0Value_, INLINED_FREEZE_SINGLETON_OBJECT_FREEZE_NODE_, INLINED_FREEZE_SINGLETON_OBJECT_META_CLASS_NODE_, INLINED_FREEZE_SINGLETON_OBJECT_SINGLETON_CLASS_UNFROZEN_PROFILE_, isFrozenMetaClassNode__, INLINED_FREEZE_SINGLETON_OBJECT_FREEZE_META_CLAS_NODE_, node__);
            }
            // The child list is null because this node has no argument children; arg0Value is
            // reported as the value that fit no path.
            throw new UnsupportedSpecializationException(this, null, arg0Value);
        }

        @GeneratedBy(TypeNodes.ObjectFreezeNode.class)
        @DenyReplace
        private static final class FreezeSingletonObjectData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Holds the inlined FreezeNode, MetaClassNode and condition profile, in the bit ranges
             * set by the static fields above.
             */
            @CompilationFinal @UnsafeAccessedField private int freezeSingletonObject_state_0_;
            /**
             * Bits 0 to 10 hold the FreezeNode that freezes the metaclass.
             */
            @CompilationFinal @UnsafeAccessedField private int freezeSingletonObject_state_1_;

            @Node.Child @UnsafeAccessedField
            private Node freezeSingletonObject_freezeNode__field1_;
            /**
             * Value slot of the inlined MetaClassNode; compilation-final, so compiled code reads
             * it as constant.
             */
            @CompilationFinal @UnsafeAccessedField private Object freezeSingletonObject_metaClassNode__field1_;
            @UnsafeAccessedField @Node.Child private Node freezeSingletonObject_metaClassNode__field2_;
            /**
             * Package-private so execute can read it straight from the cached data node.
             */
            @Node.Child IsFrozenNode isFrozenMetaClassNode_;

            @UnsafeAccessedField @Node.Child private Node freezeSingletonObject_freezeMetaClasNode__field1_;

            FreezeSingletonObjectData() {
            }

            /**
             * Lets the outer class's static initializers build field handles on this class's
             * private fields.
             */
            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }

        }
        @NeverDefault
        public static TypeNodes.ObjectFreezeNode create() {
            return new ObjectFreezeNodeGen();
        }

    }

    /**
     * Factory for the one-argument freeze primitive, which delegates to ObjectFreezeNodeGen.
     */
    @GeneratedBy(TypeNodes.FreezePrimitive.class)
    public static final class FreezePrimitiveFactory implements NodeFactory<TypeNodes.FreezePrimitive> {

        private static final FreezePrimitiveFactory FREEZE_PRIMITIVE_FACTORY_INSTANCE = new FreezePrimitiveFactory();

        private FreezePrimitiveFactory() {
        }

        @Override
        public Class<TypeNodes.FreezePrimitive> getNodeClass() {
            return TypeNodes.FreezePrimitive.class;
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
        public TypeNodes.FreezePrimitive createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TypeNodes.FreezePrimitive> getInstance() {
            return FREEZE_PRIMITIVE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TypeNodes.FreezePrimitive create(RubyNode[] argumentNodes) {
            // Builds FreezePrimitiveNodeGen, the concrete node for this primitive.
            return new FreezePrimitiveNodeGen(argumentNodes);
        }

        @GeneratedBy(TypeNodes.FreezePrimitive.class)
        public static final class FreezePrimitiveNodeGen extends TypeNodes.FreezePrimitive {

            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 is set once objectFreezeNode_ is installed.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * Created on first execute; after that it picks its own path for each value,
             * independently of this node.
             */
            @Node.Child private TypeNodes.ObjectFreezeNode objectFreezeNode_;

            private FreezePrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{this.argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Same fast-path test as the singleton-class node: state bit plus non-null child.
                if (state_0 != 0) {
                    TypeNodes.ObjectFreezeNode objectFreezeNode__ = this.objectFreezeNode_;
                    if (objectFreezeNode__ != null) {
                        return freeze(argumentNodes0Value_, objectFreezeNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                // Insertion makes this node the child's parent, so its later specializations
                // happen inside this tree.
                TypeNodes.ObjectFreezeNode objectFreezeNode__ = insert(ObjectFreezeNodeGen.create());
                Objects.requireNonNull(objectFreezeNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Makes sure the child reference is written before bit 0 is set.
                VarHandle.storeStoreFence();
                this.objectFreezeNode_ = objectFreezeNode__;
                state_0 = state_0 | 0b1;
                this.state_0_ = state_0;
                // The first call is answered through the same freeze method as later fast-path
                // calls.
                return freeze(argumentNodes0Value, objectFreezeNode__);
            }

        }
    }

}
