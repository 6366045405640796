/*
 * Builds the executable nodes for five module operations: removing a constant, removing methods,
 * undefining methods, turning a module into a string, and listing used modules. Each operation has
 * a singleton NodeFactory that reports the node class and its signatures and creates the node from
 * an array of argument nodes. Each node first evaluates its child nodes in order, then reads an
 * int state word; if its one specialization bit is set and the values have the expected types, it
 * calls the operation directly. Otherwise it leaves compiled code, sets the bit and makes the
 * call, or throws UnsupportedSpecializationException if the types do not match. Shared static
 * helper nodes keep their per-node state in bits of the owner's state word and in the owner's
 * child fields.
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
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.core.cast.NameToJavaStringNode;
import org.renvitia.core.cast.NameToJavaStringNodeGen;
import org.renvitia.core.string.RubyString;
import org.renvitia.core.support.TypeNodes;
import org.renvitia.core.support.TypeNodesFactory;
import org.renvitia.language.LazyWarnNode;
import org.renvitia.language.LazyWarnNodeGen;
import org.renvitia.language.RubyNode;

/**
 * Holds one nested factory per module operation; each factory exposes a single instance through
 * getInstance and builds its node through create.
 */
@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    /**
     * Factory for the constant-removal node, whose two children must produce a RubyModule and a
     * value of any type.
     */
    @GeneratedBy(ModuleNodes.RemoveConstNode.class)
    public static final class RemoveConstNodeFactory implements NodeFactory<ModuleNodes.RemoveConstNode> {

        /**
         * Private so that the static instance below is the only one; callers reach it through
         * getInstance.
         */
        private RemoveConstNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.RemoveConstNode> getNodeClass() {
            return ModuleNodes.RemoveConstNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child slots, evaluated in this order by execute: the receiver module first, then
            // the constant argument.
            return List.of(
                            RubyNode.class,
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One construction shape: a single RubyNode[] parameter, matching create below.
            return List.of(
                            List.of(
                                            RubyNode[].class));
        }

        @Override
        public ModuleNodes.RemoveConstNode createNode(Object... arguments) {
            // Accepts exactly one argument, which may be null or a RubyNode[]; for example
            // createNode(new RubyNode[]{a, b}) builds the node, while createNode(a, b) has length
            // 2 and throws IllegalArgumentException. A null argument reaches the constructor,
            // which then leaves both children null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ModuleNodes.RemoveConstNode> getInstance() {
            return REMOVE_CONST_NODE_FACTORY_INSTANCE;
        }

        /**
         * Built when the class is initialized, so getInstance above returns it even though it is
         * declared later in the source.
         */
        private static final RemoveConstNodeFactory REMOVE_CONST_NODE_FACTORY_INSTANCE = new RemoveConstNodeFactory();

        @NeverDefault
        public static ModuleNodes.RemoveConstNode create(RubyNode[] argumentNodes) {
            return new RemoveConstNodeGen(argumentNodes);
        }

        /**
         * Node for constant removal: one specialization, taken when the first value is a
         * RubyModule.
         */
        @GeneratedBy(ModuleNodes.RemoveConstNode.class)
        public static final class RemoveConstNodeGen extends ModuleNodes.RemoveConstNode {

            /**
             * Gives the inlined helpers below access to state_0_, found by its field name;
             * renaming that field breaks this lookup when the class is initialized.
             */
            private static final InlineSupport.StateField STATE_0_RemoveConstNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The name converter uses two bit ranges of state_0_ given as (start, length): (1, 16)
             * covers bits 1–16 and (17, 6) covers bits 17–22. It also uses three child fields
             * found by name. Bit 0 stays free for this node's own specialization flag.
             */
            private static final NameToJavaStringNode INLINED_NAME_TO_JAVA_STRING_NODE_ = NameToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(NameToJavaStringNode.class, STATE_0_RemoveConstNode_UPDATER.subUpdater(1, 16), STATE_0_RemoveConstNode_UPDATER.subUpdater(17, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field3_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field4_", Node.class)));
            /**
             * The warning helper takes bit 23 and one child field, so the state word uses bits
             * 0–23 in total: 24 of the 32 bits in an int.
             */
            private static final LazyWarnNode INLINED_LAZY_WARN_NODE_ = LazyWarnNodeGen.inline(InlineSupport.InlineTarget.create(LazyWarnNode.class, STATE_0_RemoveConstNode_UPDATER.subUpdater(23, 1), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "lazyWarnNode__field1_", Node.class)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Child storage for the inlined name converter; these names must match the strings
             * passed in INLINED_NAME_TO_JAVA_STRING_NODE_.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field3_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field4_;
            /**
             * Child storage for the inlined warning helper, named in INLINED_LAZY_WARN_NODE_.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node lazyWarnNode__field1_;

            private RemoveConstNodeGen(RubyNode[] argumentNodes) {
                // Copies only the first two entries; a null array or a shorter one leaves the
                // missing children null, and extra entries are ignored.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new array on each call, in the same order the children are evaluated.
                return new RubyNode[] { this.argumentNodes0_, this.argumentNodes1_ };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Reads the state once so that the check below uses one consistent value.
                int state_0 = state_0_;
                // Both children run before any type check, and their values go to
                // executeAndSpecialize unchanged, so a slow-path call never evaluates a child a
                // second time.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Fast path: the bit was set on an earlier call; the instanceof check still guards
                // against a later non-module receiver.
                if ((state_0 & 0b1) != 0 /* is-active removeConstant(RubyModule, Object, NameToJavaStringNode, LazyWarnNode) */) {
                    if (argumentNodes0Value_ instanceof RubyModule) {
                        RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                        return removeConstant(argumentNodes0Value__, argumentNodes1Value_, INLINED_NAME_TO_JAVA_STRING_NODE_, INLINED_LAZY_WARN_NODE_);
                    }
                }
                // Discards compiled code that assumed the old state before executeAndSpecialize
                // changes state_0_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                // Only the receiver's type is checked; the second value is passed through as any
                // Object.
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active removeConstant(RubyModule, Object, NameToJavaStringNode, LazyWarnNode) */;
                    // The bit is stored before the call, so the next execution takes the fast path
                    // even if removeConstant throws.
                    state_0_ = state_0;
                    return removeConstant(argumentNodes0Value_, argumentNodes1Value, INLINED_NAME_TO_JAVA_STRING_NODE_, INLINED_LAZY_WARN_NODE_);
                }
                // Reached when the receiver is not a RubyModule; the exception carries both child
                // nodes and both values for error reporting.
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_, this.argumentNodes1_ }, argumentNodes0Value, argumentNodes1Value);
            }
        }

    }

    /**
     * Factory for the method-removal node, whose children must produce a RubyModule and an
     * Object[] of names.
     */
    @GeneratedBy(ModuleNodes.RemoveMethodNode.class)
    public static final class RemoveMethodNodeFactory implements NodeFactory<ModuleNodes.RemoveMethodNode> {

        /**
         * Private, so the static instance is the only one.
         */
        private RemoveMethodNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.RemoveMethodNode> getNodeClass() {
            return ModuleNodes.RemoveMethodNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child slots: the receiver module, then the argument array.
            return List.of(
                            RubyNode.class,
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                            List.of(
                                            RubyNode[].class));
        }

        @Override
        public ModuleNodes.RemoveMethodNode createNode(Object... arguments) {
            // Same argument rule as the other factories: exactly one RubyNode[] or null; anything
            // else throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ModuleNodes.RemoveMethodNode> getInstance() {
            return REMOVE_METHOD_NODE_FACTORY_INSTANCE;
        }

        private static final RemoveMethodNodeFactory REMOVE_METHOD_NODE_FACTORY_INSTANCE = new RemoveMethodNodeFactory();

        /**
         * Always returns a new node and never null.
         */
        @NeverDefault
        public static ModuleNodes.RemoveMethodNode create(RubyNode[] argumentNodes) {
            return new RemoveMethodNodeGen(argumentNodes);
        }

        /**
         * Node for method removal, specialized when the receiver is a RubyModule and the second
         * value is an Object[].
         */
        @GeneratedBy(ModuleNodes.RemoveMethodNode.class)
        public static final class RemoveMethodNodeGen extends ModuleNodes.RemoveMethodNode {

            private static final InlineSupport.StateField STATE_0_RemoveMethodNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The frozen check takes bits 1–2 of state_0_ (start 1, length 2) and one child field.
             */
            private static final TypeNodes.CheckFrozenNode INLINED_RAISE_IF_FROZEN_NODE_ = TypeNodesFactory.CheckFrozenNodeGen.inline(InlineSupport.InlineTarget.create(TypeNodes.CheckFrozenNode.class, STATE_0_RemoveMethodNode_UPDATER.subUpdater(1, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "raiseIfFrozenNode__field1_", Node.class)));
            /**
             * The name converter is placed after the frozen check: bits 3–18 (start 3, length 16)
             * and bits 19–24 (start 19, length 6), so this word uses bits 0–24.
             */
            private static final NameToJavaStringNode INLINED_NAME_TO_JAVA_STRING_NODE_ = NameToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(NameToJavaStringNode.class, STATE_0_RemoveMethodNode_UPDATER.subUpdater(3, 16), STATE_0_RemoveMethodNode_UPDATER.subUpdater(19, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field3_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field4_", Node.class)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * Bit 0 marks removeMethods as active; bits 1–24 belong to the two inlined helpers.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node raiseIfFrozenNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field3_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field4_;

            private RemoveMethodNodeGen(RubyNode[] argumentNodes) {
                // Missing entries become null children, as in the other constructors.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Both values are computed before any check and handed on unchanged to
                // executeAndSpecialize.
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Even with the bit set, both type checks must pass. For example, if the second
                // child yields a non-array, control falls to the slow path, which then throws.
                if ((state_0 & 0b1) != 0 /* is-active removeMethods(RubyModule, Object[], CheckFrozenNode, NameToJavaStringNode) */) {
                    if (argumentNodes0Value_ instanceof RubyModule) {
                        RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                        if (argumentNodes1Value_ instanceof Object[]) {
                            Object[] argumentNodes1Value__ = (Object[]) argumentNodes1Value_;
                            return removeMethods(argumentNodes0Value__, argumentNodes1Value__, INLINED_RAISE_IF_FROZEN_NODE_, INLINED_NAME_TO_JAVA_STRING_NODE_);
                        }
                    }
                }
                // Leaves compiled code before the state word can change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * The declared return type shows that removeMethods yields the RubyModule.
             */
            private RubyModule executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Object[]) {
                        Object[] argumentNodes1Value_ = (Object[]) argumentNodes1Value;
                        // Sets the bit before the call, so later executions use the fast path.
                        state_0 = state_0 | 0b1 /* add-active removeMethods(RubyModule, Object[], CheckFrozenNode, NameToJavaStringNode) */;
                        state_0_ = state_0;
                        return removeMethods(argumentNodes0Value_, argumentNodes1Value_, INLINED_RAISE_IF_FROZEN_NODE_, INLINED_NAME_TO_JAVA_STRING_NODE_);
                    }
                }
                // Thrown when either value has the wrong type; it carries both children and both
                // values.
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_, this.argumentNodes1_ }, argumentNodes0Value, argumentNodes1Value);
            }
        }

    }

    /**
     * Factory for the module-to-string node, which has one child.
     */
    @GeneratedBy(ModuleNodes.ToSNode.class)
    public static final class ToSNodeFactory implements NodeFactory<ModuleNodes.ToSNode> {

        private ToSNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.ToSNode> getNodeClass() {
            return ModuleNodes.ToSNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // A single child slot, for the receiver module.
            return List.of(
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                            List.of(
                                            RubyNode[].class));
        }

        @Override
        public ModuleNodes.ToSNode createNode(Object... arguments) {
            // Accepts only one RubyNode[] or null and otherwise throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ModuleNodes.ToSNode> getInstance() {
            return TO_SNODE_FACTORY_INSTANCE;
        }

        private static final ToSNodeFactory TO_SNODE_FACTORY_INSTANCE = new ToSNodeFactory();

        /**
         * Always returns a new node and never null.
         */
        @NeverDefault
        public static ModuleNodes.ToSNode create(RubyNode[] argumentNodes) {
            return new ToSNodeGen(argumentNodes);
        }

        /**
         * Node for the string conversion; unlike its neighbours, it caches a real child node
         * instead of using inlined helpers.
         */
        @GeneratedBy(ModuleNodes.ToSNode.class)
        public static final class ToSNodeGen extends ModuleNodes.ToSNode {

            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Only bit 0 is used, so any non-zero value means toS is active.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * Created on the first specialization, then reused by the fast path.
             */
            @Node.Child private TruffleString.FromJavaStringNode fromJavaStringNode_;

            private ToSNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Testing for non-zero is the same as testing bit 0, because no other bit is ever
                // set here.
                if (state_0 != 0 /* is-active toS(RubyModule, FromJavaStringNode) */) {
                    if (argumentNodes0Value_ instanceof RubyModule) {
                        RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                        TruffleString.FromJavaStringNode fromJavaStringNode__ = this.fromJavaStringNode_;
                        // The null check also covers a thread that sees the state bit before the
                        // cached node; such a thread falls to the slow path.
                        if (fromJavaStringNode__ != null) {
                            return toS(argumentNodes0Value__, fromJavaStringNode__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private RubyString executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    // insert adopts the new node as a child of this node before it is stored.
                    TruffleString.FromJavaStringNode fromJavaStringNode__ = (insert(TruffleString.FromJavaStringNode.create()));
                    // Guards the @NeverDefault rule: a null cache would look like "not yet
                    // created" to the fast path.
                    Objects.requireNonNull(fromJavaStringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Orders the stores that build the new node before the store of its reference,
                    // so a reader of fromJavaStringNode_ sees a complete node.
                    VarHandle.storeStoreFence();
                    // The cache is stored before the state bit, so whenever bit 0 is visible a
                    // node has already been stored.
                    this.fromJavaStringNode_ = fromJavaStringNode__;
                    state_0 = state_0 | 0b1 /* add-active toS(RubyModule, FromJavaStringNode) */;
                    state_0_ = state_0;
                    return toS(argumentNodes0Value_, fromJavaStringNode__);
                }
                // Thrown when the receiver is not a RubyModule.
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_ }, argumentNodes0Value);
            }
        }

    }

    /**
     * Factory for the undefine node, whose children must produce a RubyModule and an Object[].
     */
    @GeneratedBy(ModuleNodes.UndefMethodNode.class)
    public static final class UndefMethodNodeFactory implements NodeFactory<ModuleNodes.UndefMethodNode> {

        private UndefMethodNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.UndefMethodNode> getNodeClass() {
            return ModuleNodes.UndefMethodNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child slots: the receiver, then the argument array.
            return List.of(
                            RubyNode.class,
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                            List.of(
                                            RubyNode[].class));
        }

        @Override
        public ModuleNodes.UndefMethodNode createNode(Object... arguments) {
            // Same one-argument rule: a RubyNode[] or null, otherwise IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ModuleNodes.UndefMethodNode> getInstance() {
            return UNDEF_METHOD_NODE_FACTORY_INSTANCE;
        }

        private static final UndefMethodNodeFactory UNDEF_METHOD_NODE_FACTORY_INSTANCE = new UndefMethodNodeFactory();

        /**
         * Always returns a new node and never null.
         */
        @NeverDefault
        public static ModuleNodes.UndefMethodNode create(RubyNode[] argumentNodes) {
            return new UndefMethodNodeGen(argumentNodes);
        }

        /**
         * Node for undefining methods, with the same type requirements as the method-removal node.
         */
        @GeneratedBy(ModuleNodes.UndefMethodNode.class)
        public static final class UndefMethodNodeGen extends ModuleNodes.UndefMethodNode {

            private static final InlineSupport.StateField STATE_0_UndefMethodNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Same layout as in the constant-removal node: bits 1–16 and 17–22 plus three child
             * fields, with bit 0 kept for the specialization flag.
             */
            private static final NameToJavaStringNode INLINED_NAME_TO_JAVA_STRING_NODE_ = NameToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(NameToJavaStringNode.class, STATE_0_UndefMethodNode_UPDATER.subUpdater(1, 16), STATE_0_UndefMethodNode_UPDATER.subUpdater(17, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field3_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field4_", Node.class)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * Bit 0 marks undefMethods as active; bits 1–22 belong to the name converter.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field3_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field4_;

            private UndefMethodNodeGen(RubyNode[] argumentNodes) {
                // Missing entries become null children.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Fast path only when the bit is set and both values have the expected types.
                if ((state_0 & 0b1) != 0 /* is-active undefMethods(RubyModule, Object[], NameToJavaStringNode) */) {
                    if (argumentNodes0Value_ instanceof RubyModule) {
                        RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                        if (argumentNodes1Value_ instanceof Object[]) {
                            Object[] argumentNodes1Value__ = (Object[]) argumentNodes1Value_;
                            return undefMethods(argumentNodes0Value__, argumentNodes1Value__, INLINED_NAME_TO_JAVA_STRING_NODE_);
                        }
                    }
                }
                // Invalidates compiled code before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private RubyModule executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Object[]) {
                        Object[] argumentNodes1Value_ = (Object[]) argumentNodes1Value;
                        // Stores the bit first, then calls undefMethods, whose RubyModule result
                        // is returned.
                        state_0 = state_0 | 0b1 /* add-active undefMethods(RubyModule, Object[], NameToJavaStringNode) */;
                        state_0_ = state_0;
                        return undefMethods(argumentNodes0Value_, argumentNodes1Value_, INLINED_NAME_TO_JAVA_STRING_NODE_);
                    }
                }
                // Thrown when either value has the wrong type.
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_, this.argumentNodes1_ }, argumentNodes0Value, argumentNodes1Value);
            }
        }

    }

    /**
     * Factory for the used-modules node, which takes no children.
     */
    @GeneratedBy(ModuleNodes.UsedModulesNode.class)
    public static final class UsedModulesNodeFactory implements NodeFactory<ModuleNodes.UsedModulesNode> {

        private UsedModulesNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.UsedModulesNode> getNodeClass() {
            return ModuleNodes.UsedModulesNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty: the node evaluates no child values.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                            List.of(
                                            RubyNode[].class));
        }

        @Override
        public ModuleNodes.UsedModulesNode createNode(Object... arguments) {
            // Still requires one RubyNode[] or null for a uniform creation call, although the
            // constructor ignores the array.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ModuleNodes.UsedModulesNode> getInstance() {
            return USED_MODULES_NODE_FACTORY_INSTANCE;
        }

        private static final UsedModulesNodeFactory USED_MODULES_NODE_FACTORY_INSTANCE = new UsedModulesNodeFactory();

        @NeverDefault
        public static ModuleNodes.UsedModulesNode create(RubyNode[] argumentNodes) {
            return new UsedModulesNodeGen(argumentNodes);
        }

        /**
         * Node with no state and no specialization: every execution calls usedModules directly.
         */
        @GeneratedBy(ModuleNodes.UsedModulesNode.class)
        public static final class UsedModulesNodeGen extends ModuleNodes.UsedModulesNode {

            /**
             * The array is accepted only to fit the shared factory shape; nothing is stored from
             * it.
             */
            private UsedModulesNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // No type checks and no slow path, because there are no operands to check.
                return usedModules();
            }
        }

    }

}
