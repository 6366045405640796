/*
 * Defines node factories and node classes that call the inherited extendObject, extended,
 * initialize, initializeCopyModule and initializeCopyClass methods with two evaluated argument
 * values. Each factory is a stateless singleton whose createNode accepts one RubyNode[] and hands
 * it to a node constructor that keeps the first two elements as children. At run time a node
 * evaluates both children, then tests a per-specialization bit in its state_0_ int together with
 * that case's type checks, and calls the matching method directly. On a miss it invalidates
 * compiled code and runs executeAndSpecialize, which picks the first matching case, creates any
 * cached child, sets the bit and calls the method, or throws UnsupportedSpecializationException.
 * The shown code only ORs bits into state_0_ and never clears them, so the set of active cases
 * only grows.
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
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.core.klass.RubyClass;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.language.Nil;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.objects.SingletonClassNode;
import org.renvitia.language.objects.SingletonClassNodeGen;

/**
 * Holds no state of its own; it only groups the four nested factory classes, one per node type.
 */
@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    /**
     * Builds ExtendObjectNode instances; every caller shares the one instance returned by
     * getInstance.
     */
    @GeneratedBy(ModuleNodes.ExtendObjectNode.class)
    public static final class ExtendObjectNodeFactory implements NodeFactory<ModuleNodes.ExtendObjectNode> {

        /**
         * Eagerly created singleton; the private constructor below means no other instance can
         * exist.
         */
        private static final ExtendObjectNodeFactory EXTEND_OBJECT_NODE_FACTORY_INSTANCE = new ExtendObjectNodeFactory();

        private ExtendObjectNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.ExtendObjectNode> getNodeClass() {
            return ModuleNodes.ExtendObjectNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Declares two RubyNode children, which execute evaluates in this order: the receiver
            // first, then the second argument.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Advertises exactly one constructor shape, a single RubyNode[], which createNode
            // below checks for.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ModuleNodes.ExtendObjectNode createNode(Object... arguments) {
            // Accepts exactly one argument that is a RubyNode[] or null; null passes because the
            // constructor tolerates a null array. For example, createNode(new RubyNode[]{a, b})
            // builds a node with children a and b, while createNode(a, b) has length 2 and throws
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return ExtendObjectNodeFactory.create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ModuleNodes.ExtendObjectNode> getInstance() {
            return EXTEND_OBJECT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.ExtendObjectNode create(RubyNode[] argumentNodes) {
            return new ExtendObjectNodeGen(argumentNodes);
        }

        @GeneratedBy(ModuleNodes.ExtendObjectNode.class)
        public static final class ExtendObjectNodeGen extends ModuleNodes.ExtendObjectNode {

            /**
             * Handle over the state_0_ field, so the inlined profile below can keep its bit in the
             * same int as the specialization flag.
             */
            private static final InlineSupport.StateField STATE_0_ExtendObjectNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The profile owns one bit at offset 1 of state_0_, leaving bit 0 as the extendObject
             * active flag.
             */
            private static final InlinedBranchProfile INLINED_ERROR_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, ExtendObjectNodeGen.STATE_0_ExtendObjectNode_UPDATER.subUpdater(1, 1)));
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 means extendObject is active and bit 1 belongs to the profile. Compiled code
             * treats the value as a constant, so it may only change after
             * transferToInterpreterAndInvalidate, as execute does before specializing.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Null until the first successful specialization inserts a node; the fast path treats
             * null as not ready.
             */
            @Node.Child private SingletonClassNode singletonClassNode_;

            private ExtendObjectNodeGen(RubyNode[] argumentNodes) {
                // Elements past the end of the array, or a null array, leave a child null; execute
                // dereferences both children, so it needs an array of at least two nodes.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Reads the state once, so every check below works from the same snapshot.
                int state_0 = this.state_0_;
                // Both children run before any type check, left then right, so their side effects
                // happen even when the call ends up throwing UnsupportedSpecializationException.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The fast path needs bit 0, a RubyModule receiver and a non-null cached node; the
                // second value is passed through untyped.
                if ((state_0 & 0b1) != 0 /* is-active extendObject(RubyModule, Object, SingletonClassNode, InlinedBranchProfile) */) {
                    if (argumentNodes0Value_ instanceof RubyModule) {
                        RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                        SingletonClassNode singletonClassNode__ = this.singletonClassNode_;
                        if (singletonClassNode__ != null) {
                            return extendObject(argumentNodes0Value__, argumentNodes1Value_, singletonClassNode__, INLINED_ERROR_PROFILE_);
                        }
                    }
                }
                // Any miss, such as a first call with state 0 or a non-module receiver, drops
                // compiled code before the slow path changes state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Slow path; its RubyModule return type shows extendObject yields a RubyModule.
             */
            private RubyModule executeAndSpecialize(Object argumentNodes0Value,
                            Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    // insert adopts the new node as a child of this node, so it is part of the
                    // tree before it is used.
                    SingletonClassNode singletonClassNode__ = (SingletonClassNode) this.insert((SingletonClassNodeGen.create()));
                    // Enforces that the cache initializer never yields null, since null is how the
                    // fast path recognises an empty cache.
                    Objects.requireNonNull(singletonClassNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence orders the node's construction stores before the field store, so a
                    // thread that sees the field also sees a fully built node.
                    VarHandle.storeStoreFence();
                    this.singletonClassNode_ = singletonClassNode__;
                    // The bit is set only after the cache field is written, so a fast-path reader
                    // that sees the bit finds the node.
                    state_0 = state_0 | 0b1 /* add-active extendObject(RubyModule, Object, SingletonClassNode, InlinedBranchProfile) */;
                    this.state_0_ = state_0;
                    return extendObject(argumentNodes0Value_, argumentNodes1Value, singletonClassNode__, INLINED_ERROR_PROFILE_);
                }
                // Reached when the receiver is not a RubyModule; the exception carries both child
                // nodes and both values for error reporting.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Builds ExtendedNode instances through one shared singleton, following the same createNode
     * rules as the other factories.
     */
    @GeneratedBy(ModuleNodes.ExtendedNode.class)
    public static final class ExtendedNodeFactory implements NodeFactory<ModuleNodes.ExtendedNode> {

        private static final ExtendedNodeFactory EXTENDED_NODE_FACTORY_INSTANCE = new ExtendedNodeFactory();

        private ExtendedNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.ExtendedNode> getNodeClass() {
            return ModuleNodes.ExtendedNode.class;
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
        public ModuleNodes.ExtendedNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return ExtendedNodeFactory.create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ModuleNodes.ExtendedNode> getInstance() {
            return EXTENDED_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.ExtendedNode create(RubyNode[] argumentNodes) {
            return new ExtendedNodeGen(argumentNodes);
        }

        @GeneratedBy(ModuleNodes.ExtendedNode.class)
        public static final class ExtendedNodeGen extends ModuleNodes.ExtendedNode {

            /**
             * Both children are evaluated by execute; the second value is forwarded untyped.
             */
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Only bit 0 is used, for the extended case; with no inlined profile there is no
             * handle over this field.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private ExtendedNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Because only bit 0 is ever set, any non-zero state means the extended case is
                // active.
                if (state_0 != 0 /* is-active extended(RubyModule, Object) */) {
                    if (argumentNodes0Value_ instanceof RubyModule) {
                        RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                        return extended(argumentNodes0Value__, argumentNodes1Value_);
                    }
                }
                // Reached on the first call, or when the receiver is not a RubyModule.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value,
                            Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                // The case has no cache to create, so activation is just setting bit 0 and calling
                // extended.
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active extended(RubyModule, Object) */;
                    this.state_0_ = state_0;
                    return extended(argumentNodes0Value_, argumentNodes1Value);
                }
                // A non-module receiver, for example a boxed integer, always ends here, whatever
                // the state.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Builds InitializeNode instances; the shared instance accepts a single RubyNode[] like the
     * other factories.
     */
    @GeneratedBy(ModuleNodes.InitializeNode.class)
    public static final class InitializeNodeFactory implements NodeFactory<ModuleNodes.InitializeNode> {

        private static final InitializeNodeFactory INITIALIZE_NODE_FACTORY_INSTANCE = new InitializeNodeFactory();

        private InitializeNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.InitializeNode> getNodeClass() {
            return ModuleNodes.InitializeNode.class;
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
        public ModuleNodes.InitializeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return InitializeNodeFactory.create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ModuleNodes.InitializeNode> getInstance() {
            return INITIALIZE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.InitializeNode create(RubyNode[] argumentNodes) {
            return new InitializeNodeGen(argumentNodes);
        }

        @GeneratedBy(ModuleNodes.InitializeNode.class)
        public static final class InitializeNodeGen extends ModuleNodes.InitializeNode {

            /**
             * Handle over state_0_, which the inlined ClassExecBlockNode uses for its own bits.
             */
            private static final InlineSupport.StateField STATE_0_InitializeNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The inlined ClassExecBlockNode takes two bits at offset 2 of state_0_ (bits 2 and 3)
             * and stores its child nodes in the two fields declared below. Bits 0 and 1 stay free
             * for the two initialize cases.
             */
            private static final ModuleNodes.ClassExecBlockNode INLINED_INITIALIZE1_CLASS_EXEC_BLOCK_NODE_ = ClassExecBlockNodeGen.inline(InlineSupport.InlineTarget.create(ModuleNodes.ClassExecBlockNode.class, InitializeNodeGen.STATE_0_InitializeNode_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "initialize1_classExecBlockNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "initialize1_classExecBlockNode__field2_", Node.class)));
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 is the nil-block case, bit 1 the RubyProc case, and bits 2 and 3 belong to the
             * inlined ClassExecBlockNode.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Owned by the inlined ClassExecBlockNode and accessed through the handles above,
             * never directly by this class.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node initialize1_classExecBlockNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node initialize1_classExecBlockNode__field2_;

            private InitializeNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            /**
             * Entry point for callers that already hold evaluated values; the receiver is already
             * typed RubyModule, so only the second value is checked.
             */
            @Override
            public RubyModule executeInitialize(RubyModule argumentNodes0Value,
                            Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                // The 0b11 mask skips both checks in one test when neither case is active yet.
                if ((state_0 & 0b11) != 0 /* is-active initialize(RubyModule, Nil), initialize(RubyModule, RubyProc, ClassExecBlockNode) */) {
                    if ((state_0 & 0b1) != 0 /* is-active initialize(RubyModule, Nil) */) {
                        // The nil case is tried before the RubyProc case, matching the order used
                        // in executeAndSpecialize.
                        if (RubyTypes.isNil(argumentNodes1Value)) {
                            Nil argumentNodes1Value_ = RubyTypes.asNil(argumentNodes1Value);
                            return initialize(argumentNodes0Value, argumentNodes1Value_);
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active initialize(RubyModule, RubyProc, ClassExecBlockNode) */) {
                        if (argumentNodes1Value instanceof RubyProc) {
                            RubyProc argumentNodes1Value_ = (RubyProc) argumentNodes1Value;
                            // The shared static inlined node is passed in; its per-node state
                            // lives in this node's state_0_ and its two fields.
                            return initialize(argumentNodes0Value, argumentNodes1Value_, INLINED_INITIALIZE1_CLASS_EXEC_BLOCK_NODE_);
                        }
                    }
                }
                // Reached when the second value matches no active case, for example a proc while
                // only the nil case is active.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value, argumentNodes1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Same dispatch as executeInitialize, plus a receiver type check because the
                // children produce untyped values.
                if ((state_0 & 0b11) != 0 /* is-active initialize(RubyModule, Nil), initialize(RubyModule, RubyProc, ClassExecBlockNode) */) {
                    if (argumentNodes0Value_ instanceof RubyModule) {
                        RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                        if ((state_0 & 0b1) != 0 /* is-active initialize(RubyModule, Nil) */) {
                            if (RubyTypes.isNil(argumentNodes1Value_)) {
                                Nil argumentNodes1Value__ = RubyTypes.asNil(argumentNodes1Value_);
                                return initialize(argumentNodes0Value__, argumentNodes1Value__);
                            }
                        }
                        if ((state_0 & 0b10) != 0 /* is-active initialize(RubyModule, RubyProc, ClassExecBlockNode) */) {
                            if (argumentNodes1Value_ instanceof RubyProc) {
                                RubyProc argumentNodes1Value__ = (RubyProc) argumentNodes1Value_;
                                return initialize(argumentNodes0Value__, argumentNodes1Value__, INLINED_INITIALIZE1_CLASS_EXEC_BLOCK_NODE_);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // A non-module receiver or a second value that is neither nil nor a RubyProc goes
                // to the slow path, which throws for it.
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Tries nil first, then RubyProc, and activates only the first case that matches. For
             * example, starting from state 0, a nil second value sets state to 0b01; a later proc
             * misses the fast path, so bit 1 is added and state becomes 0b11 with both cases
             * active.
             */
            private RubyModule executeAndSpecialize(Object argumentNodes0Value,
                            Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    if (RubyTypes.isNil(argumentNodes1Value)) {
                        Nil argumentNodes1Value_ = RubyTypes.asNil(argumentNodes1Value);
                        state_0 = state_0 | 0b1 /* add-active initialize(RubyModule, Nil) */;
                        this.state_0_ = state_0;
                        return initialize(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof RubyProc) {
                        RubyProc argumentNodes1Value_ = (RubyProc) argumentNodes1Value;
                        // Unlike extendObject, no cache is created here, because the
                        // ClassExecBlockNode is inlined and its storage already exists as fields.
                        state_0 = state_0 | 0b10 /* add-active initialize(RubyModule, RubyProc, ClassExecBlockNode) */;
                        this.state_0_ = state_0;
                        return initialize(argumentNodes0Value_, argumentNodes1Value_, INLINED_INITIALIZE1_CLASS_EXEC_BLOCK_NODE_);
                    }
                }
                // For example, a RubyModule receiver with an integer second value matches neither
                // case and throws.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Builds InitializeCopyNode instances through a single shared instance, validating the single
     * RubyNode[] argument as the other factories do.
     */
    @GeneratedBy(ModuleNodes.InitializeCopyNode.class)
    public static final class InitializeCopyNodeFactory implements NodeFactory<ModuleNodes.InitializeCopyNode> {

        private static final InitializeCopyNodeFactory INITIALIZE_COPY_NODE_FACTORY_INSTANCE = new InitializeCopyNodeFactory();

        private InitializeCopyNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.InitializeCopyNode> getNodeClass() {
            return ModuleNodes.InitializeCopyNode.class;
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
        public ModuleNodes.InitializeCopyNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return InitializeCopyNodeFactory.create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ModuleNodes.InitializeCopyNode> getInstance() {
            return INITIALIZE_COPY_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.InitializeCopyNode create(RubyNode[] argumentNodes) {
            return new InitializeCopyNodeGen(argumentNodes);
        }

        @GeneratedBy(ModuleNodes.InitializeCopyNode.class)
        public static final class InitializeCopyNodeGen extends ModuleNodes.InitializeCopyNode {

            private static final InlineSupport.StateField STATE_0_InitializeCopyNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The error profile owns one bit at offset 2 of state_0_, after the two specialization
             * bits.
             */
            private static final InlinedBranchProfile INLINED_INITIALIZE_COPY_CLASS_ERROR_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, InitializeCopyNodeGen.STATE_0_InitializeCopyNode_UPDATER.subUpdater(2, 1)));
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 marks initializeCopyModule active, bit 1 marks initializeCopyClass active, and
             * bit 2 belongs to the profile.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * A single SingletonClassNode shared by both cases; whichever case is specialized
             * first creates it, and the other reuses it.
             */
            @Node.Child private SingletonClassNode singletonClassNode;

            private InitializeCopyNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Checks the module case first and then the class case; a call runs only the first
                // one that is active and whose checks pass.
                if ((state_0 & 0b11) != 0 /* is-active initializeCopyModule(RubyModule, RubyModule, SingletonClassNode), initializeCopyClass(RubyClass, RubyClass, SingletonClassNode, InlinedBranchProfile) */) {
                    if ((state_0 & 0b1) != 0 /* is-active initializeCopyModule(RubyModule, RubyModule, SingletonClassNode) */) {
                        if (argumentNodes0Value_ instanceof RubyModule) {
                            RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                            if (argumentNodes1Value_ instanceof RubyModule) {
                                RubyModule argumentNodes1Value__ = (RubyModule) argumentNodes1Value_;
                                // The guard keeps pairs where either value satisfies isRubyClass
                                // out of the module case, leaving class pairs to
                                // initializeCopyClass.
                                if (!RubyGuards.isRubyClass(argumentNodes0Value__) && !RubyGuards.isRubyClass(argumentNodes1Value__)) {
                                    SingletonClassNode singletonClassNode_ = this.singletonClassNode;
                                    if (singletonClassNode_ != null) {
                                        return initializeCopyModule(argumentNodes0Value__, argumentNodes1Value__, singletonClassNode_);
                                    }
                                }
                            }
                        }
                    }
                    // Needs both values to be RubyClass instances; a mix of class and non-class
                    // values matches neither case.
                    if ((state_0 & 0b10) != 0 /* is-active initializeCopyClass(RubyClass, RubyClass, SingletonClassNode, InlinedBranchProfile) */) {
                        if (argumentNodes0Value_ instanceof RubyClass) {
                            RubyClass argumentNodes0Value__1 = (RubyClass) argumentNodes0Value_;
                            if (argumentNodes1Value_ instanceof RubyClass) {
                                RubyClass argumentNodes1Value__1 = (RubyClass) argumentNodes1Value_;
                                SingletonClassNode singletonClassNode_1 = this.singletonClassNode;
                                if (singletonClassNode_1 != null) {
                                    return initializeCopyClass(argumentNodes0Value__1, argumentNodes1Value__1, singletonClassNode_1, INLINED_INITIALIZE_COPY_CLASS_ERROR_PROFILE_);
                                }
                            }
                        }
                    }
                }
                // Reached on first use, or when the pair fits no active case or the shared node is
                // not yet set.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Tries the module case before the class case, with the same guards as the fast path;
             * the first match is activated.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value,
                            Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    if (argumentNodes1Value instanceof RubyModule) {
                        RubyModule argumentNodes1Value_ = (RubyModule) argumentNodes1Value;
                        if (!RubyGuards.isRubyClass(argumentNodes0Value_) && !RubyGuards.isRubyClass(argumentNodes1Value_)) {
                            // Reuses the shared node if the other case already created it, so at
                            // most one SingletonClassNode is inserted per node.
                            SingletonClassNode singletonClassNode_shared = this.singletonClassNode;
                            SingletonClassNode singletonClassNode_;
                            if (singletonClassNode_shared != null) {
                                singletonClassNode_ = singletonClassNode_shared;
                            } else {
                                singletonClassNode_ = this.insert((SingletonClassNodeGen.create()));
                                // A shared cache cannot hold null, because null in the field marks
                                // the not-yet-created state for both cases.
                                if (singletonClassNode_ == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                            }
                            // Publishes only if the field is still unset; the fence makes the
                            // node's construction visible before the field store.
                            if (singletonClassNode == null) {
                                VarHandle.storeStoreFence();
                                this.singletonClassNode = singletonClassNode_;
                            }
                            // The bit is set after the shared node is published, so the fast
                            // path's non-null check passes once the bit is seen.
                            state_0 = state_0 | 0b1 /* add-active initializeCopyModule(RubyModule, RubyModule, SingletonClassNode) */;
                            this.state_0_ = state_0;
                            return initializeCopyModule(argumentNodes0Value_, argumentNodes1Value_, singletonClassNode_);
                        }
                    }
                }
                // Reached when the module case did not match; as in the fast path, both values
                // must be RubyClass instances.
                if (argumentNodes0Value instanceof RubyClass) {
                    RubyClass argumentNodes0Value_1 = (RubyClass) argumentNodes0Value;
                    if (argumentNodes1Value instanceof RubyClass) {
                        RubyClass argumentNodes1Value_1 = (RubyClass) argumentNodes1Value;
                        SingletonClassNode singletonClassNode_1_shared = this.singletonClassNode;
                        SingletonClassNode singletonClassNode_1;
                        if (singletonClassNode_1_shared != null) {
                            singletonClassNode_1 = singletonClassNode_1_shared;
                        } else {
                            singletonClassNode_1 = this.insert((SingletonClassNodeGen.create()));
                            if (singletonClassNode_1 == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                        }
                        // Same publish-once rule as the module case, so whichever case runs first
                        // stores the node and the other only reads it.
                        if (singletonClassNode == null) {
                            VarHandle.storeStoreFence();
                            this.singletonClassNode = singletonClassNode_1;
                        }
                        // Adding bit 1 keeps bit 0 if the module case was already active, so both
                        // cases can be active at once, giving state 0b11.
                        state_0 = state_0 | 0b10 /* add-active initializeCopyClass(RubyClass, RubyClass, SingletonClassNode, InlinedBranchProfile) */;
                        this.state_0_ = state_0;
                        return initializeCopyClass(argumentNodes0Value_1, argumentNodes1Value_1, singletonClassNode_1, INLINED_INITIALIZE_COPY_CLASS_ERROR_PROFILE_);
                    }
                }
                // A pair that passes neither the module guard nor the class type checks ends here,
                // with both child nodes and both values attached.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }
}
