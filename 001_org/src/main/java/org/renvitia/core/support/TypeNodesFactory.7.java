/*
 * Provides one Truffle node factory, and the node class it builds, for each of six one-argument
 * operations declared in TypeNodes. Each factory checks a single RubyNode[] creation argument and
 * builds a node that keeps only the array's first element as its child. On every execute the node
 * evaluates that child and passes the value to a method of its parent class. ObjectToSNodeGen and
 * RbNum2IntPrimitiveNodeGen create their helper node on first use and record this in bit 0 of
 * state_0_. ModuleNameNodeGen accepts only RubyModule values, and the three remaining nodes pass
 * an inlined helper whose state lives inside their own state_0_ field.
 */
package org.renvitia.core.support;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.core.cast.ToIntNode;
import org.renvitia.core.cast.ToIntNodeGen;
import org.renvitia.core.cast.ToLongNode;
import org.renvitia.core.cast.ToLongNodeGen;
import org.renvitia.core.cast.ToRubyIntegerNode;
import org.renvitia.core.cast.ToRubyIntegerNodeGen;
import org.renvitia.core.kernel.KernelNodes.ToSNode;
import org.renvitia.core.module.RubyModule;
import org.renvitia.core.string.RubyString;
import org.renvitia.core.support.TypeNodes.CheckFrozenNode;
import org.renvitia.core.support.TypeNodes.ModuleNameNode;
import org.renvitia.core.support.TypeNodes.ObjectToSNode;
import org.renvitia.core.support.TypeNodes.RbNum2IntPrimitiveNode;
import org.renvitia.core.support.TypeNodes.RbNum2LongPrimitiveNode;
import org.renvitia.core.support.TypeNodes.RbToIntNode;
import org.renvitia.core.support.TypeNodes.TypeCheckFrozenNode;
import org.renvitia.language.RubyNode;

/**
 * Holds no state of its own; it only groups the six factories, and each factory is reached through
 * its static getInstance.
 */
@GeneratedBy(TypeNodes.class)
public final class TypeNodesFactory {

    @GeneratedBy(TypeNodes.ObjectToSNode.class)
    public static final class ObjectToSNodeFactory implements NodeFactory<ObjectToSNode> {

        /**
         * The single shared instance; the constructor is private, so getInstance always hands out
         * this object.
         */
        private static final ObjectToSNodeFactory OBJECT_TO_SNODE_FACTORY_INSTANCE = new ObjectToSNodeFactory();

        private ObjectToSNodeFactory() {
        }

        @Override
        public Class<ObjectToSNode> getNodeClass() {
            return ObjectToSNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One RubyNode child is evaluated per execution, matching the single argumentNodes0_
            // field of the node built below.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One constructor shape, a lone RubyNode[], which createNode checks for before
            // delegating to create.
            return List.of(List.of(
                            RubyNode[].class));
        }

        @Override
        public ObjectToSNode createNode(Object... arguments) {
            // Exactly one argument is required and it must be a RubyNode[] or null; for example,
            // createNode(nodes, extra) or createNode("x") throws, while createNode((Object) null)
            // reaches create with a null array.
            if (arguments.length != 1 || (arguments[0] != null && !(arguments[0] instanceof RubyNode[]))) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyNode[]) arguments[0]);
        }

        public static NodeFactory<ObjectToSNode> getInstance() {
            return OBJECT_TO_SNODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ObjectToSNode create(RubyNode[] argumentNodes) {
            return new ObjectToSNodeGen(argumentNodes);
        }

        @GeneratedBy(TypeNodes.ObjectToSNode.class)
        public static final class ObjectToSNodeGen extends ObjectToSNode {

            @Child private RubyNode argumentNodes0_;
            @CompilationFinal private int state_0_;
            /**
             * Stays null until the first execution reaches executeAndSpecialize, which creates and
             * adopts it.
             */
            @Child private ToSNode kernelToSNode_;

            private ObjectToSNodeGen(RubyNode[] argumentNodes) {
                // Only element 0 is kept and any further elements are ignored. A null or empty
                // array leaves the child null, so execute would then fail with a
                // NullPointerException when it evaluates the child.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? (argumentNodes[0]) : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new one-element array on each call, so callers cannot replace the
                // stored child through it. If the child is null, the array holds null.
                return new RubyNode[] {argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local so the activity test uses a single snapshot
                // even if another thread specializes meanwhile.
                int state_0 = state_0_;
                // The argument is evaluated before the state test, so it is evaluated exactly once
                // whether the fast path or executeAndSpecialize handles the call.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active toS(Object, ToSNode) */) {
                    ToSNode kernelToSNode__ = this.kernelToSNode_;
                    // The null check backs up the state bit: a thread that sees the bit but not
                    // yet the field falls through to the slow path instead of passing null to toS.
                    if (kernelToSNode__ != null) {
                        return toS(argumentNodes0Value_, kernelToSNode__);
                    }
                }
                // Leaves compiled code and invalidates it, so that after state_0_ changes the code
                // is recompiled with the new constant value.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Creates the helper, publishes it, then marks the specialization active. For example,
             * state 0 becomes 0b1 and the first result comes from toS with the new helper. A
             * second call to this method replaces the helper with a new one.
             */
            private RubyString executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                // insert adopts the new ToSNode as a child of this node before it is used or
                // stored.
                ToSNode kernelToSNode__ = this.insert((ToSNode.create()));
                Objects.requireNonNull(kernelToSNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Orders the field store before the state store below, so any reader that sees bit
                // 0 set also sees a non-null kernelToSNode_.
                VarHandle.storeStoreFence();
                this.kernelToSNode_ = kernelToSNode__;
                state_0 = state_0 | 0b1 /* add-active toS(Object, ToSNode) */;
                state_0_ = state_0;
                return toS(argumentNodes0Value, kernelToSNode__);
            }
        }
    }

    @GeneratedBy(TypeNodes.ModuleNameNode.class)
    public static final class ModuleNameNodeFactory implements NodeFactory<ModuleNameNode> {

        private static final ModuleNameNodeFactory MODULE_NAME_NODE_FACTORY_INSTANCE = new ModuleNameNodeFactory();

        private ModuleNameNodeFactory() {
        }

        @Override
        public Class<ModuleNameNode> getNodeClass() {
            return ModuleNameNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                            RubyNode[].class));
        }

        @Override
        public ModuleNameNode createNode(Object... arguments) {
            if (arguments.length != 1 || (arguments[0] != null && !(arguments[0] instanceof RubyNode[]))) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyNode[]) arguments[0]);
        }

        public static NodeFactory<ModuleNameNode> getInstance() {
            return MODULE_NAME_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNameNode create(RubyNode[] argumentNodes) {
            return new ModuleNameNodeGen(argumentNodes);
        }

        @GeneratedBy(TypeNodes.ModuleNameNode.class)
        public static final class ModuleNameNodeGen extends ModuleNameNode {

            @Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 set means a RubyModule has been seen; no helper node is needed for this
             * specialization.
             */
            @CompilationFinal private int state_0_;

            private ModuleNameNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? (argumentNodes[0]) : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // The fast path needs both the active bit and a RubyModule value. Any other value,
                // even after activation, goes back to the interpreter and then fails in
                // executeAndSpecialize.
                if (state_0 != 0 /* is-active moduleName(RubyModule) */ && argumentNodes0Value_ instanceof RubyModule) {
                    RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                    return moduleName(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                // Only RubyModule values are accepted. The first one sets bit 0, from 0 to 0b1,
                // and is handled by moduleName directly.
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active moduleName(RubyModule) */;
                    state_0_ = state_0;
                    return moduleName(argumentNodes0Value_);
                }
                // Any other value, such as a string or an integer, raises
                // UnsupportedSpecializationException carrying this node, the child and the
                // offending value.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }
        }
    }

    @GeneratedBy(TypeNodes.RbNum2LongPrimitiveNode.class)
    public static final class RbNum2LongPrimitiveNodeFactory implements NodeFactory<RbNum2LongPrimitiveNode> {

        private static final RbNum2LongPrimitiveNodeFactory RB_NUM2LONG_PRIMITIVE_NODE_FACTORY_INSTANCE = new RbNum2LongPrimitiveNodeFactory();

        private RbNum2LongPrimitiveNodeFactory() {
        }

        @Override
        public Class<RbNum2LongPrimitiveNode> getNodeClass() {
            return RbNum2LongPrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                            RubyNode[].class));
        }

        @Override
        public RbNum2LongPrimitiveNode createNode(Object... arguments) {
            if (arguments.length != 1 || (arguments[0] != null && !(arguments[0] instanceof RubyNode[]))) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyNode[]) arguments[0]);
        }

        public static NodeFactory<RbNum2LongPrimitiveNode> getInstance() {
            return RB_NUM2LONG_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static RbNum2LongPrimitiveNode create(RubyNode[] argumentNodes) {
            return new RbNum2LongPrimitiveNodeGen(argumentNodes);
        }

        @GeneratedBy(TypeNodes.RbNum2LongPrimitiveNode.class)
        public static final class RbNum2LongPrimitiveNodeGen extends RbNum2LongPrimitiveNode {

            /**
             * Accessor for this class's state_0_ field, from which the inlined ToLongNode receives
             * a bit range.
             */
            private static final StateField STATE_0_RbNum2LongPrimitiveNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The inlined ToLongNode is one static object shared by all instances; it holds only
             * field accessors. Its per-node data lives in bits 0 through 8 (offset 0, length 9) of
             * each instance's state_0_ and in toLongNode__field1_.
             */
            private static final ToLongNode INLINED_TO_LONG_NODE_ = ToLongNodeGen.inline(InlineTarget.create(ToLongNode.class, STATE_0_RbNum2LongPrimitiveNode_UPDATER.subUpdater(0, 9), ReferenceField.create(
                        MethodHandles.lookup(), "toLongNode__field1_", Node.class)));

            @Child private RubyNode argumentNodes0_;
            /**
             * Written only through the StateField updater by the inlined ToLongNode, not directly
             * by this class.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * Node reference slot owned by the inlined ToLongNode, reached through the
             * ReferenceField handle above.
             */
            @Child @UnsafeAccessedField private Node toLongNode__field1_;

            private RbNum2LongPrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? (argumentNodes[0]) : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // No specialization test happens here: every call evaluates the child and
                // delegates to numToLong with the inlined helper, which keeps its own state in
                // state_0_.
                return numToLong(argumentNodes0Value_, INLINED_TO_LONG_NODE_);
            }
        }
    }

    @GeneratedBy(TypeNodes.RbNum2IntPrimitiveNode.class)
    public static final class RbNum2IntPrimitiveNodeFactory implements NodeFactory<RbNum2IntPrimitiveNode> {

        private static final RbNum2IntPrimitiveNodeFactory RB_NUM2INT_PRIMITIVE_NODE_FACTORY_INSTANCE = new RbNum2IntPrimitiveNodeFactory();

        private RbNum2IntPrimitiveNodeFactory() {
        }

        @Override
        public Class<RbNum2IntPrimitiveNode> getNodeClass() {
            return RbNum2IntPrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                            RubyNode[].class));
        }

        @Override
        public RbNum2IntPrimitiveNode createNode(Object... arguments) {
            if (arguments.length != 1 || (arguments[0] != null && !(arguments[0] instanceof RubyNode[]))) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyNode[]) arguments[0]);
        }

        public static NodeFactory<RbNum2IntPrimitiveNode> getInstance() {
            return RB_NUM2INT_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static RbNum2IntPrimitiveNode create(RubyNode[] argumentNodes) {
            return new RbNum2IntPrimitiveNodeGen(argumentNodes);
        }

        @GeneratedBy(TypeNodes.RbNum2IntPrimitiveNode.class)
        public static final class RbNum2IntPrimitiveNodeGen extends RbNum2IntPrimitiveNode {

            @Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 set means toIntNode_ has been created and numToInt is the active path.
             */
            @CompilationFinal private int state_0_;
            /**
             * Created lazily by executeAndSpecialize; null until the first execution.
             */
            @Child private ToIntNode toIntNode_;

            private RbNum2IntPrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? (argumentNodes[0]) : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active numToInt(Object, ToIntNode) */) {
                    ToIntNode toIntNode__ = this.toIntNode_;
                    if (toIntNode__ != null) {
                        // numToInt yields an int, which is boxed to Integer because execute
                        // returns Object.
                        return numToInt(argumentNodes0Value_, toIntNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Follows the same order as the toS case: create and adopt the ToIntNode, fence, store
             * the field, then set bit 0. Only after that is numToInt called, so a failure inside
             * the conversion still leaves the node specialized.
             */
            private int executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                ToIntNode toIntNode__ = this.insert((ToIntNodeGen.create()));
                Objects.requireNonNull(toIntNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Ensures toIntNode_ is visible to other threads before the state bit that
                // announces it.
                VarHandle.storeStoreFence();
                this.toIntNode_ = toIntNode__;
                state_0 = state_0 | 0b1 /* add-active numToInt(Object, ToIntNode) */;
                state_0_ = state_0;
                return numToInt(argumentNodes0Value, toIntNode__);
            }
        }
    }

    @GeneratedBy(TypeNodes.RbToIntNode.class)
    public static final class RbToIntNodeFactory implements NodeFactory<RbToIntNode> {

        private static final RbToIntNodeFactory RB_TO_INT_NODE_FACTORY_INSTANCE = new RbToIntNodeFactory();

        private RbToIntNodeFactory() {
        }

        @Override
        public Class<RbToIntNode> getNodeClass() {
            return RbToIntNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                            RubyNode[].class));
        }

        @Override
        public RbToIntNode createNode(Object... arguments) {
            if (arguments.length != 1 || (arguments[0] != null && !(arguments[0] instanceof RubyNode[]))) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyNode[]) arguments[0]);
        }

        public static NodeFactory<RbToIntNode> getInstance() {
            return RB_TO_INT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static RbToIntNode create(RubyNode[] argumentNodes) {
            return new RbToIntNodeGen(argumentNodes);
        }

        @GeneratedBy(TypeNodes.RbToIntNode.class)
        public static final class RbToIntNodeGen extends RbToIntNode {

            /**
             * Accessor for state_0_, used to give the inlined ToRubyIntegerNode its own bit range.
             */
            private static final StateField STATE_0_RbToIntNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The inlined helper gets bits 0 through 5 (offset 0, length 6) of state_0_ plus the
             * toRubyInteger__field1_ slot. The static object is shared across all instances, and
             * each instance keeps its data in those two fields.
             */
            private static final ToRubyIntegerNode INLINED_TO_RUBY_INTEGER_ = ToRubyIntegerNodeGen.inline(InlineTarget.create(ToRubyIntegerNode.class, STATE_0_RbToIntNode_UPDATER.subUpdater(0, 6),
                        ReferenceField.create(MethodHandles.lookup(), "toRubyInteger__field1_", Node.class)));

            @Child private RubyNode argumentNodes0_;
            /**
             * Updated only via the StateField updater by the inlined helper; this class never
             * writes it directly.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @Child @UnsafeAccessedField private Node toRubyInteger__field1_;

            private RbToIntNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? (argumentNodes[0]) : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Always delegates with no state check here; the child's value and the inlined
                // helper go to toRubyInteger on every call.
                return toRubyInteger(argumentNodes0Value_, INLINED_TO_RUBY_INTEGER_);
            }
        }
    }

    @GeneratedBy(TypeNodes.TypeCheckFrozenNode.class)
    public static final class TypeCheckFrozenNodeFactory implements NodeFactory<TypeCheckFrozenNode> {

        private static final TypeCheckFrozenNodeFactory TYPE_CHECK_FROZEN_NODE_FACTORY_INSTANCE = new TypeCheckFrozenNodeFactory();

        private TypeCheckFrozenNodeFactory() {
        }

        @Override
        public Class<TypeCheckFrozenNode> getNodeClass() {
            return TypeCheckFrozenNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                            RubyNode[].class));
        }

        @Override
        public TypeCheckFrozenNode createNode(Object... arguments) {
            if (arguments.length != 1 || (arguments[0] != null && !(arguments[0] instanceof RubyNode[]))) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyNode[]) arguments[0]);
        }

        public static NodeFactory<TypeCheckFrozenNode> getInstance() {
            return TYPE_CHECK_FROZEN_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TypeCheckFrozenNode create(RubyNode[] argumentNodes) {
            return new TypeCheckFrozenNodeGen(argumentNodes);
        }

        @GeneratedBy(TypeNodes.TypeCheckFrozenNode.class)
        public static final class TypeCheckFrozenNodeGen extends TypeCheckFrozenNode {

            /**
             * Accessor for state_0_, passed to the inlined CheckFrozenNode as a two-bit range.
             */
            private static final StateField STATE_0_TypeCheckFrozenNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The inlined CheckFrozenNode uses bits 0 and 1 (offset 0, length 2) of state_0_ and
             * the checkFrozenNode__field1_ slot. The static object is shared, while those fields
             * are per instance.
             */
            private static final CheckFrozenNode INLINED_CHECK_FROZEN_NODE_ = CheckFrozenNodeGen.inline(InlineTarget.create(CheckFrozenNode.class, STATE_0_TypeCheckFrozenNode_UPDATER.subUpdater(0, 2),
                        ReferenceField.create(MethodHandles.lookup(), "checkFrozenNode__field1_", Node.class)));

            @Child private RubyNode argumentNodes0_;
            /**
             * Holds only the inlined helper's two state bits; it is written through the updater,
             * not by this class.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @Child @UnsafeAccessedField private Node checkFrozenNode__field1_;

            private TypeCheckFrozenNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? (argumentNodes[0]) : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Every call evaluates the child and passes its value, with the inlined helper, to
                // check, whose result is returned as the node's value.
                return check(argumentNodes0Value_, INLINED_CHECK_FROZEN_NODE_);
            }
        }
    }

}
