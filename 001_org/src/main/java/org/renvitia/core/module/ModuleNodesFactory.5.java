/*
 * Builds and runs the nodes for three module operations: registering an autoload from three
 * operands, checking whether one operand is anonymous, and querying an autoload from three
 * operands. Each factory is a single shared instance that checks its reflective creation arguments
 * and hands a RubyNode array to a node class, which keeps each array slot as a child. At run time
 * each node evaluates all its children first. It takes the fast path when bit 0 of state_0_ is set
 * and the first operand is a RubyModule; otherwise it leaves compiled code, sets that bit and
 * calls the same static operation, or throws UnsupportedSpecializationException. Helper nodes are
 * inlined as static instances whose state lives in bit ranges of this node's int fields and in its
 * Node fields.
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
import org.renvitia.core.cast.BooleanCastWithDefaultNode;
import org.renvitia.core.cast.BooleanCastWithDefaultNodeGen;
import org.renvitia.core.cast.NameToJavaStringNode;
import org.renvitia.core.cast.NameToJavaStringNodeGen;
import org.renvitia.core.cast.ToPathNode;
import org.renvitia.core.cast.ToPathNodeGen;
import org.renvitia.language.RubyNode;
import org.renvitia.language.library.RubyStringLibrary;

@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    @GeneratedBy(ModuleNodes.AutoloadNode.class)
    public static final class AutoloadNodeFactory implements NodeFactory<ModuleNodes.AutoloadNode> {

        /**
         * The single instance returned by getInstance; the constructor is private, so no other
         * instance can be made.
         */
        private static final AutoloadNodeFactory AUTOLOAD_NODE_FACTORY_INSTANCE = new AutoloadNodeFactory();

        private AutoloadNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.AutoloadNode> getNodeClass() {
            return ModuleNodes.AutoloadNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One entry per operand that execute evaluates, in the order the child fields run; the
            // first must be a RubyModule for either path to succeed.
            return List.of(
                            RubyNode.class,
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
        public ModuleNodes.AutoloadNode createNode(Object... arguments) {
            // Accepts exactly one argument that is a RubyNode array or null; a null array yields a
            // node whose three children are all null. Anything else, such as two arguments or a
            // List, raises IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ModuleNodes.AutoloadNode> getInstance() {
            return AUTOLOAD_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.AutoloadNode create(RubyNode[] argumentNodes) {
            return new AutoloadNodeGen(argumentNodes);
        }

        @GeneratedBy(ModuleNodes.AutoloadNode.class)
        public static final class AutoloadNodeGen extends ModuleNodes.AutoloadNode {

            /**
             * Updater over state_0_, found by field name through MethodHandles.lookup when the
             * class initializes, so the string must match the field name exactly.
             */
            private static final InlineSupport.StateField STATE_0_AutoloadNode_UPDATER =
                            InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            private static final InlineSupport.StateField STATE_1_AutoloadNode_UPDATER =
                            InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");

            /**
             * NameToJavaStringNode keeps its state in state_0_ bits 1 to 16 and 17 to 22, leaving
             * bit 0 for the autoload flag, plus the three Node fields named here.
             * subUpdater(offset, length) gives the first bit and the width, so (17, 6) covers bits
             * 17 through 22.
             */
            private static final NameToJavaStringNode INLINED_NAME_TO_JAVA_STRING_NODE_ = NameToJavaStringNodeGen.inline(
                            InlineSupport.InlineTarget.create(NameToJavaStringNode.class,
                                            AutoloadNodeGen.STATE_0_AutoloadNode_UPDATER.subUpdater(1, 16),
                                            AutoloadNodeGen.STATE_0_AutoloadNode_UPDATER.subUpdater(17, 6),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field2_", Node.class),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field3_", Node.class),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field4_", Node.class)));

            /**
             * ToPathNode uses state_1_ bits 0 to 2 and keeps its child in toPathNode__field1_.
             */
            private static final ToPathNode INLINED_TO_PATH_NODE_ = ToPathNodeGen.inline(
                            InlineSupport.InlineTarget.create(ToPathNode.class,
                                            AutoloadNodeGen.STATE_1_AutoloadNode_UPDATER.subUpdater(0, 3),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toPathNode__field1_", Node.class)));

            /**
             * The string library takes state_1_ bits 3 to 8, right after ToPathNode's three bits;
             * the ranges must not overlap because both write into the same int.
             */
            private static final RubyStringLibrary INLINED_LIB_FILENAME_ = RubyStringLibrary.inline(
                            InlineSupport.InlineTarget.create(RubyStringLibrary.class,
                                            AutoloadNodeGen.STATE_1_AutoloadNode_UPDATER.subUpdater(3, 6)));

            @Child
            private RubyNode argumentNodes0_;

            @Child
            private RubyNode argumentNodes1_;

            @Child
            private RubyNode argumentNodes2_;

            /**
             * Bit 0 set means the autoload specialization is active; the other used bits belong to
             * the inlined NameToJavaStringNode. CompilationFinal lets compiled code treat the
             * value as constant, which is why execute calls transferToInterpreterAndInvalidate
             * before executeAndSpecialize can write it.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;

            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_1_;

            /**
             * Storage for the inlined NameToJavaStringNode's children, reached only through the
             * reference updaters declared above and never assigned directly in this class.
             */
            @Child
            @InlineSupport.UnsafeAccessedField
            private Node nameToJavaStringNode__field2_;

            @Child
            @InlineSupport.UnsafeAccessedField
            private Node nameToJavaStringNode__field3_;

            @Child
            @InlineSupport.UnsafeAccessedField
            private Node nameToJavaStringNode__field4_;

            @Child
            @InlineSupport.UnsafeAccessedField
            private Node toPathNode__field1_;

            /**
             * Takes slots 0 to 2 of the array; a null array or one shorter than three leaves the
             * missing children null, so a one-element array sets only argumentNodes0_.
             */
            private AutoloadNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // All three operands are evaluated before any check, in the order 0, 1, 2, so
                // their side effects happen even when the fast path is not taken, and
                // executeAndSpecialize reuses these values instead of evaluating them again.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // The fast path needs the active bit and a RubyModule first operand; the filename
                // operand is converted by ToPathNode and must come back as a Ruby string before
                // autoload is called with the converted value and the inlined helpers.
                if ((state_0 & 0b1) != 0 /* is-active AutoloadNode.autoload */ && argumentNodes0Value_ instanceof RubyModule) {
                    RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                    Node node__ = this;
                    Object filenameAsPath__ = INLINED_TO_PATH_NODE_.execute(node__, argumentNodes2Value_);
                    if (INLINED_LIB_FILENAME_.isRubyString(this, filenameAsPath__)) {
                        return ModuleNodes.AutoloadNode.autoload(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, INLINED_NAME_TO_JAVA_STRING_NODE_, INLINED_TO_PATH_NODE_, node__, filenameAsPath__, INLINED_LIB_FILENAME_);
                    }
                }
                // Reached when the bit is clear, the first operand is not a module, or the
                // converted path is not a Ruby string; compiled code is discarded before any state
                // write so it never runs on a stale state_0_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                Node node__ = null;
                Object filenameAsPath__ = null;
                // A first operand that is not a module falls straight to the exception at the end
                // without touching state.
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    boolean Autoload_duplicateFound_ = false;
                    // If the bit was already set, the path is converted and checked again; a Ruby
                    // string means the active specialization applies and only the call remains.
                    if ((state_0 & 0b1) != 0) {
                        node__ = this;
                        filenameAsPath__ = INLINED_TO_PATH_NODE_.execute(node__, argumentNodes2Value);
                        if (INLINED_LIB_FILENAME_.isRubyString(this, filenameAsPath__)) {
                            Autoload_duplicateFound_ = true;
                        }
                    }
                    // With no match yet, the conversion runs again, and the bit is set only if the
                    // result is a Ruby string and the bit was clear. Example: the bit is set but
                    // argument 2 converts to a non-string, so ToPathNode runs in both blocks,
                    // neither matches, and the exception is thrown.
                    if (!Autoload_duplicateFound_) {
                        node__ = this;
                        filenameAsPath__ = INLINED_TO_PATH_NODE_.execute(node__, argumentNodes2Value);
                        if (INLINED_LIB_FILENAME_.isRubyString(this, filenameAsPath__) && (state_0 & 0b1) == 0) {
                            state_0 = state_0 | 0b1 /* add-active AutoloadNode.autoload */;
                            state_0_ = state_0;
                            Autoload_duplicateFound_ = true;
                        }
                    }
                    // node__ and filenameAsPath__ hold the values from the block that matched, so
                    // autoload gets the same converted path that passed the check.
                    if (Autoload_duplicateFound_) {
                        return ModuleNodes.AutoloadNode.autoload(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, INLINED_NAME_TO_JAVA_STRING_NODE_, INLINED_TO_PATH_NODE_, node__, filenameAsPath__, INLINED_LIB_FILENAME_);
                    }
                }
                // The exception carries the three child nodes together with the values already
                // evaluated for them.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
    }

    @GeneratedBy(ModuleNodes.IsAnonymousNode.class)
    public static final class IsAnonymousNodeFactory implements NodeFactory<ModuleNodes.IsAnonymousNode> {

        private static final IsAnonymousNodeFactory IS_ANONYMOUS_NODE_FACTORY_INSTANCE = new IsAnonymousNodeFactory();

        private IsAnonymousNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.IsAnonymousNode> getNodeClass() {
            return ModuleNodes.IsAnonymousNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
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
        public ModuleNodes.IsAnonymousNode createNode(Object... arguments) {
            // Same creation contract as the autoload factory: exactly one argument that is a
            // RubyNode array or null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ModuleNodes.IsAnonymousNode> getInstance() {
            return IS_ANONYMOUS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.IsAnonymousNode create(RubyNode[] argumentNodes) {
            return new IsAnonymousNodeGen(argumentNodes);
        }

        @GeneratedBy(ModuleNodes.IsAnonymousNode.class)
        public static final class IsAnonymousNodeGen extends ModuleNodes.IsAnonymousNode {

            @Child
            private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal
            private int state_0_;

            private IsAnonymousNodeGen(RubyNode[] argumentNodes) {
                // Only slot 0 is used; any further array entries are ignored.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Returns a new one-element array on each call, so changing the returned array
                // does not replace the child.
                return new RubyNode[] {this.argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // state_0_ has no other bits here, so any non-zero value means
                // isAnonymous(RubyModule) is active.
                if (state_0 != 0 /* is-active isAnonymous(RubyModule) */ && argumentNodes0Value_ instanceof RubyModule) {
                    RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                    return isAnonymous(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns boolean while execute returns Object, so results from this path are boxed on
             * their way out of execute.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    // The bit is set on the first module operand; a later non-module operand still
                    // reaches here and throws, and the bit stays set.
                    state_0 = state_0 | 0b1 /* add-active isAnonymous(RubyModule) */;
                    state_0_ = state_0;
                    return isAnonymous(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    @GeneratedBy(ModuleNodes.IsAutoloadNode.class)
    public static final class IsAutoloadNodeFactory implements NodeFactory<ModuleNodes.IsAutoloadNode> {

        private static final IsAutoloadNodeFactory IS_AUTOLOAD_NODE_FACTORY_INSTANCE = new IsAutoloadNodeFactory();

        private IsAutoloadNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.IsAutoloadNode> getNodeClass() {
            return ModuleNodes.IsAutoloadNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                            RubyNode.class,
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
        public ModuleNodes.IsAutoloadNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ModuleNodes.IsAutoloadNode> getInstance() {
            return IS_AUTOLOAD_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.IsAutoloadNode create(RubyNode[] argumentNodes) {
            return new IsAutoloadNodeGen(argumentNodes);
        }

        @GeneratedBy(ModuleNodes.IsAutoloadNode.class)
        public static final class IsAutoloadNodeGen extends ModuleNodes.IsAutoloadNode {

            private static final InlineSupport.StateField STATE_0_IsAutoloadNode_UPDATER =
                            InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            private static final InlineSupport.StateField STATE_1_IsAutoloadNode_UPDATER =
                            InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");

            /**
             * BooleanCastWithDefaultNode takes state_0_ bits 1 to 18, keeping bit 0 free for the
             * isAutoload flag.
             */
            private static final BooleanCastWithDefaultNode INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_ = BooleanCastWithDefaultNodeGen.inline(
                            InlineSupport.InlineTarget.create(BooleanCastWithDefaultNode.class,
                                            IsAutoloadNodeGen.STATE_0_IsAutoloadNode_UPDATER.subUpdater(1, 18),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "booleanCastWithDefaultNode__field1_", Node.class)));

            /**
             * NameToJavaStringNode is split across both ints: its first 16 bits are state_1_ bits
             * 0 to 15, and its 6 further bits are state_0_ bits 19 to 24, directly after the
             * boolean cast range.
             */
            private static final NameToJavaStringNode INLINED_NAME_TO_JAVA_STRING_NODE_ = NameToJavaStringNodeGen.inline(
                            InlineSupport.InlineTarget.create(NameToJavaStringNode.class,
                                            IsAutoloadNodeGen.STATE_1_IsAutoloadNode_UPDATER.subUpdater(0, 16),
                                            IsAutoloadNodeGen.STATE_0_IsAutoloadNode_UPDATER.subUpdater(19, 6),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field2_", Node.class),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field3_", Node.class),
                                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field4_", Node.class)));

            @Child
            private RubyNode argumentNodes0_;

            @Child
            private RubyNode argumentNodes1_;

            @Child
            private RubyNode argumentNodes2_;

            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;

            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_1_;

            @Child
            @InlineSupport.UnsafeAccessedField
            private Node booleanCastWithDefaultNode__field1_;

            @Child
            @InlineSupport.UnsafeAccessedField
            private Node nameToJavaStringNode__field2_;

            @Child
            @InlineSupport.UnsafeAccessedField
            private Node nameToJavaStringNode__field3_;

            @Child
            @InlineSupport.UnsafeAccessedField
            private Node nameToJavaStringNode__field4_;

            private IsAutoloadNodeGen(RubyNode[] argumentNodes) {
                // Takes slots 0 to 2 as children; a null or shorter array leaves the missing ones
                // null.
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
                // Unlike autoload, the fast path needs only the bit and a module; operands 1 and 2
                // go unchecked to isAutoload together with the inlined cast and name helpers.
                if ((state_0 & 0b1) != 0 /* is-active isAutoload */ && argumentNodes0Value_ instanceof RubyModule) {
                    RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                    return isAutoload(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_, INLINED_NAME_TO_JAVA_STRING_NODE_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    // The bit is set on the first module operand; since only the type of operand 0
                    // is checked, the fast path has no further guard to recheck.
                    state_0 = state_0 | 0b1 /* add-active isAutoload */;
                    state_0_ = state_0;
                    return isAutoload(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_, INLINED_NAME_TO_JAVA_STRING_NODE_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
    }

}
