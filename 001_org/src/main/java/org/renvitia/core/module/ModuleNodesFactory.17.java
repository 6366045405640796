/*
 * Builds the executable nodes behind four module operations, each reached through a single shared
 * factory that reports the node class, its two child slots and its constructor shape. Each node
 * runs its two argument children, then checks a bit in `state_0_` and the argument types; when
 * both match, it calls the specialization inherited from the ModuleNodes class. Otherwise it drops
 * to the interpreter and calls `executeAndSpecialize`, which checks the types again, sets the bit
 * and makes the call, or throws `UnsupportedSpecializationException`. The same `state_0_` int also
 * holds the packed state of inlined profiles and cast nodes, at fixed bit ranges.
 */
package org.renvitia.core.module;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.util.List;

import org.renvitia.annotations.Visibility;
import org.renvitia.core.array.RubyArray;
import org.renvitia.core.cast.BooleanCastWithDefaultNode;
import org.renvitia.core.cast.BooleanCastWithDefaultNodeGen;
import org.renvitia.core.cast.NameToJavaStringNode;
import org.renvitia.core.cast.NameToJavaStringNodeGen;
import org.renvitia.core.method.RubyUnboundMethod;
import org.renvitia.core.module.ModuleNodes.AbstractInstanceMethodsNode;
import org.renvitia.core.module.ModuleNodes.PrependFeaturesNode;
import org.renvitia.core.module.ModuleNodes.PrivateClassMethodNode;
import org.renvitia.core.module.ModuleNodes.PublicInstanceMethodNode;
import org.renvitia.language.RubyNode;

@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    /**
     * Stateless factory for the prepend-features node; code reaches it through `getInstance` or
     * the static `create`, since the constructor is private.
     */
    @GeneratedBy(ModuleNodes.PrependFeaturesNode.class)
    public static final class PrependFeaturesNodeFactory implements NodeFactory<PrependFeaturesNode> {

        private PrependFeaturesNodeFactory() {
        }

        @Override
        public Class<PrependFeaturesNode> getNodeClass() {
            return PrependFeaturesNode.class;
        }

        /**
         * The two `RubyNode` entries match the two child slots `argumentNodes0_` and
         * `argumentNodes1_` that the node evaluates in `execute`.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        /**
         * There is one constructor shape: a single `RubyNode[]` that holds the argument children
         * in order.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                    RubyNode[].class));
        }

        /**
         * The reflective path checks `bindings` before casting, so a wrong count or type gives
         * `IllegalArgumentException` and not a `ClassCastException`. A null array is accepted and
         * leaves both children null; for example, `createNode(new RubyNode[] {a, b})` ends as
         * `create` with children `a` and `b`.
         */
        @Override
        public PrependFeaturesNode createNode(Object... bindings) {
            if (!(bindings.length == 1 && (bindings[0] == null || bindings[0] instanceof RubyNode[]))) {
                throw new IllegalArgumentException("Invalid create signature.");

            }
            return create(((RubyNode[]) bindings[0]));
        }

        /**
         * Created eagerly when the class loads, so `getInstance` returns the same object on every
         * call.
         */
        private static final PrependFeaturesNodeFactory PREPEND_FEATURES_NODE_FACTORY_INSTANCE = new PrependFeaturesNodeFactory();

        public static NodeFactory<PrependFeaturesNode> getInstance() {
            return PREPEND_FEATURES_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PrependFeaturesNode create(RubyNode[] argumentNodes) {
            return new PrependFeaturesNodeGen(argumentNodes);
        }

        @GeneratedBy(ModuleNodes.PrependFeaturesNode.class)
        public static final class PrependFeaturesNodeGen extends PrependFeaturesNode {

            /**
             * Gives the inlined objects below access to the `state_0_` field by name, so renaming
             * that field breaks class initialisation. Bit 0 records that the `prependFeatures`
             * specialization is active.
             */
            private static final InlineSupport.StateField STATE_0_PrependFeaturesNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The error branch profile owns one bit of `state_0_`, at offset 1 with length 1, just
             * above the specialization bit.
             */
            private static final InlinedBranchProfile INLINED_ERROR_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_PrependFeaturesNode_UPDATER.subUpdater(1, 1)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @CompilationFinal @UnsafeAccessedField private int state_0_;

            /**
             * Array entries missing past the end leave the matching child null, and entries after
             * index 1 are ignored; a one-element array sets only `argumentNodes0_`.
             */
            private PrependFeaturesNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both children are evaluated before any check, first child then second, so their
                // side effects happen once even when the call falls through to
                // `executeAndSpecialize`, which gets the values already computed.
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // Fast path. It needs the bit and both values to be `RubyModule`; if a later call
                // brings another type, control goes to the slow path even though the bit is set.
                if ((state_0 & 0b1) != 0 /* is-state_0 prependFeatures(RubyModule, RubyModule) */ && argumentNodes0Value_ instanceof RubyModule argumentNodes0Value__ && argumentNodes1Value_ instanceof RubyModule argumentNodes1Value__) {
                    return prependFeatures(argumentNodes0Value__, argumentNodes1Value__, INLINED_ERROR_PROFILE_);
                }
                // The node state may be about to change, so the compiled code that assumed the old
                // `state_0_` is invalidated before the interpreter-only specialization step.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Runs only in the interpreter. It re-reads `state_0_` and either enables the single
             * specialization or rejects the values.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    if (argumentNodes1Value instanceof RubyModule) {
                        RubyModule argumentNodes1Value_ = (RubyModule) argumentNodes1Value;
                        // The bit is stored before `prependFeatures` runs, so it stays set even if
                        // that call throws.
                        state_0 = state_0 | 0b1 /* add-state_0 prependFeatures(RubyModule, RubyModule) */;
                        state_0_ = state_0;
                        return prependFeatures(argumentNodes0Value_, argumentNodes1Value_, INLINED_ERROR_PROFILE_);
                    }
                }
                // The exception carries this node, both child nodes and both values, so the error
                // can report which arguments had unsupported types.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Stateless factory for the private-class-method node; it has the same binding rules as the
     * prepend-features factory.
     */
    @GeneratedBy(ModuleNodes.PrivateClassMethodNode.class)
    public static final class PrivateClassMethodNodeFactory implements NodeFactory<PrivateClassMethodNode> {

        private PrivateClassMethodNodeFactory() {
        }

        @Override
        public Class<PrivateClassMethodNode> getNodeClass() {
            return PrivateClassMethodNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                    RubyNode[].class));
        }

        /**
         * Accepts exactly one binding, a `RubyNode[]` or null; any other count or type is rejected
         * before the cast.
         */
        @Override
        public PrivateClassMethodNode createNode(Object... bindings) {
            if (!(bindings.length == 1 && (bindings[0] == null || bindings[0] instanceof RubyNode[]))) {
                throw new IllegalArgumentException("Invalid create signature.");

            }
            return create(((RubyNode[]) bindings[0]));
        }

        private static final PrivateClassMethodNodeFactory PRIVATE_CLASS_METHOD_NODE_FACTORY_INSTANCE = new PrivateClassMethodNodeFactory();

        public static NodeFactory<PrivateClassMethodNode> getInstance() {
            return PRIVATE_CLASS_METHOD_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PrivateClassMethodNode create(RubyNode[] argumentNodes) {
            return new PrivateClassMethodNodeGen(argumentNodes);
        }

        @GeneratedBy(ModuleNodes.PrivateClassMethodNode.class)
        public static final class PrivateClassMethodNodeGen extends PrivateClassMethodNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Nothing is inlined into this node, so the field is read and written directly and
             * needs no unsafe-access marker.
             */
            @CompilationFinal private int state_0_;

            private PrivateClassMethodNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // Only bit 0 is ever set here, so `state_0 != 0` is the same test as checking that
                // bit. The second value must be a Java `Object[]`, not a Ruby array object.
                if (state_0 != 0 /* is-state_0 privateClassMethod(RubyModule, Object[]) */ && argumentNodes0Value_ instanceof RubyModule argumentNodes0Value__ && argumentNodes1Value_ instanceof Object[] argumentNodes1Value__) {
                    return privateClassMethod(argumentNodes0Value__, argumentNodes1Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * The declared `RubyModule` return type follows the result type of
             * `privateClassMethod`.
             */
            private RubyModule executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Object[]) {
                        Object[] argumentNodes1Value_ = (Object[]) argumentNodes1Value;
                        state_0 = state_0 | 0b1 /* add-state_0 privateClassMethod(RubyModule, Object[]) */;
                        state_0_ = state_0;
                        return privateClassMethod(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Stateless factory for the public-instance-method node; it has the same one-binding shape as
     * the two factories above.
     */
    @GeneratedBy(ModuleNodes.PublicInstanceMethodNode.class)
    public static final class PublicInstanceMethodNodeFactory implements NodeFactory<PublicInstanceMethodNode> {

        private PublicInstanceMethodNodeFactory() {
        }

        @Override
        public Class<PublicInstanceMethodNode> getNodeClass() {
            return PublicInstanceMethodNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                    RubyNode[].class));
        }

        @Override
        public PublicInstanceMethodNode createNode(Object... bindings) {
            if (!(bindings.length == 1 && (bindings[0] == null || bindings[0] instanceof RubyNode[]))) {
                throw new IllegalArgumentException("Invalid create signature.");

            }
            return create(((RubyNode[]) bindings[0]));
        }

        private static final PublicInstanceMethodNodeFactory PUBLIC_INSTANCE_METHOD_NODE_FACTORY_INSTANCE = new PublicInstanceMethodNodeFactory();

        public static NodeFactory<PublicInstanceMethodNode> getInstance() {
            return PUBLIC_INSTANCE_METHOD_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PublicInstanceMethodNode create(RubyNode[] argumentNodes) {
            return new PublicInstanceMethodNodeGen(argumentNodes);
        }

        @GeneratedBy(ModuleNodes.PublicInstanceMethodNode.class)
        public static final class PublicInstanceMethodNodeGen extends PublicInstanceMethodNode {

            /**
             * Gives the inlined objects below access to `state_0_`. The bit layout is: bit 0 for
             * the specialization, bits 1–16 and 17–22 for the name conversion node, and bit 23 for
             * the error profile.
             */
            private static final InlineSupport.StateField STATE_0_PublicInstanceMethodNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The name-to-string conversion is inlined into this node, not allocated as a child.
             * It gets two slices of `state_0_` (16 bits from offset 1 and 6 bits from offset 17)
             * and three reference fields, which it finds by the names given in these strings.
             */
            private static final NameToJavaStringNode INLINED_NAME_TO_JAVA_STRING_NODE_ = NameToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(NameToJavaStringNode.class, STATE_0_PublicInstanceMethodNode_UPDATER.subUpdater(1, 16), STATE_0_PublicInstanceMethodNode_UPDATER.subUpdater(17, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field3_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field4_", Node.class)));
            /**
             * Bit 23 is the next free bit after the name node's range, which ends at 1 + 16 + 6 =
             * 23.
             */
            private static final InlinedBranchProfile INLINED_ERROR_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_PublicInstanceMethodNode_UPDATER.subUpdater(23, 1)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * These three child slots belong to the inlined name conversion node. This class never
             * uses them directly, and their names must match the strings in
             * `INLINED_NAME_TO_JAVA_STRING_NODE_`.
             */
            @Child @UnsafeAccessedField private Node nameToJavaStringNode__field2_;
            @Child @UnsafeAccessedField private Node nameToJavaStringNode__field3_;
            @Child @UnsafeAccessedField private Node nameToJavaStringNode__field4_;

            private PublicInstanceMethodNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // Only the first value is type-checked. The second goes through as a plain
                // `Object`, and the inlined name node converts it inside `publicInstanceMethod`.
                if ((state_0 & 0b1) != 0 /* is-state_0 publicInstanceMethod(RubyModule, Object, NameToJavaStringNode, InlinedBranchProfile) */ && argumentNodes0Value_ instanceof RubyModule argumentNodes0Value__) {
                    return publicInstanceMethod(argumentNodes0Value__, argumentNodes1Value_, INLINED_NAME_TO_JAVA_STRING_NODE_, INLINED_ERROR_PROFILE_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * The declared `RubyUnboundMethod` return type follows the result type of
             * `publicInstanceMethod`; the value still goes back from `execute` as `Object`.
             */
            private RubyUnboundMethod executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-state_0 publicInstanceMethod(RubyModule, Object, NameToJavaStringNode, InlinedBranchProfile) */;
                    state_0_ = state_0;
                    // The second argument gets no type test, so the only value that ends in
                    // `UnsupportedSpecializationException` is a first value that is not a
                    // `RubyModule`.
                    return publicInstanceMethod(argumentNodes0Value_, argumentNodes1Value, INLINED_NAME_TO_JAVA_STRING_NODE_, INLINED_ERROR_PROFILE_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Unlike the other factories, this factory and its `getInstance` are protected. `create` is
     * still public.
     */
    @GeneratedBy(ModuleNodes.AbstractInstanceMethodsNode.class)
    protected static final class AbstractInstanceMethodsNodeFactory implements NodeFactory<AbstractInstanceMethodsNode> {

        private AbstractInstanceMethodsNodeFactory() {
        }

        @Override
        public Class<AbstractInstanceMethodsNode> getNodeClass() {
            return AbstractInstanceMethodsNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        /**
         * The single constructor shape has two parameters, in order: the `Visibility` given to the
         * node's superclass, then the argument children.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                    Visibility.class,
                    RubyNode[].class));
        }

        @Override
        public AbstractInstanceMethodsNode createNode(Object... bindings) {
            // Both bindings may be null. A null `Visibility` is passed straight to the superclass
            // constructor, and a null array leaves both children unset.
            if (!(bindings.length == 2 && (bindings[0] == null || bindings[0] instanceof Visibility) && (bindings[1] == null || bindings[1] instanceof RubyNode[]))) {
                throw new IllegalArgumentException("Invalid create signature.");

            }
            return create(((Visibility) bindings[0]), ((RubyNode[]) bindings[1]));
        }

        private static final AbstractInstanceMethodsNodeFactory ABSTRACT_INSTANCE_METHODS_NODE_FACTORY_INSTANCE = new AbstractInstanceMethodsNodeFactory();

        protected static NodeFactory<AbstractInstanceMethodsNode> getInstance() {
            return ABSTRACT_INSTANCE_METHODS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static AbstractInstanceMethodsNode create(Visibility visibility, RubyNode[] argumentNodes) {
            return new AbstractInstanceMethodsNodeGen(visibility, argumentNodes);
        }

        @GeneratedBy(ModuleNodes.AbstractInstanceMethodsNode.class)
        protected static final class AbstractInstanceMethodsNodeGen extends AbstractInstanceMethodsNode {

            private static final InlineSupport.StateField STATE_0_AbstractInstanceMethodsNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The boolean cast with a default is inlined. It owns 18 bits of `state_0_` from
             * offset 1, so bits 1 to 18 are used, plus one reference field found by name.
             */
            private static final BooleanCastWithDefaultNode INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_ = BooleanCastWithDefaultNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastWithDefaultNode.class, STATE_0_AbstractInstanceMethodsNode_UPDATER.subUpdater(1, 18), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "booleanCastWithDefaultNode__field1_", Node.class)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * This child slot belongs to the inlined boolean cast node, and its name must match
             * the string passed to `ReferenceField.create` above.
             */
            @Child @UnsafeAccessedField private Node booleanCastWithDefaultNode__field1_;

            private AbstractInstanceMethodsNodeGen(Visibility visibility, RubyNode[] argumentNodes) {
                // `super(visibility)` runs first, so the superclass has its visibility before the
                // children are set.
                super(visibility);
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // As in the public-instance-method node, only the receiver must be a `RubyModule`.
                // The second value is handed to the inlined boolean cast, which turns it into a
                // flag and falls back to its default when needed.
                if ((state_0 & 0b1) != 0 /* is-state_0 getInstanceMethods(RubyModule, Object, BooleanCastWithDefaultNode) */ && argumentNodes0Value_ instanceof RubyModule argumentNodes0Value__) {
                    return getInstanceMethods(argumentNodes0Value__, argumentNodes1Value_, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Enables the only specialization when the receiver is a `RubyModule`. The `RubyArray`
             * return type follows `getInstanceMethods`.
             */
            private RubyArray executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-state_0 getInstanceMethods(RubyModule, Object, BooleanCastWithDefaultNode) */;
                    state_0_ = state_0;
                    return getInstanceMethods(argumentNodes0Value_, argumentNodes1Value, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_);
                }
                // This is reached only when the first value is not a `RubyModule`. The second
                // value is reported with it but was never checked.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

}
