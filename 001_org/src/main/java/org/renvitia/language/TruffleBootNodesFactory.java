/*
 * Registers the factories for the boot-time core-method nodes and defines the concrete node class
 * each factory builds. getFactories returns one singleton factory per node kind. Each factory
 * reports its node class, the child nodes the node evaluates per call (execution signature) and
 * the single create signature it accepts; createNode checks the arguments against that signature
 * and then delegates to the static create. Some nodes evaluate no children and call their parent's
 * method directly. The others evaluate their children, test the values against a recorded state
 * bit, and on a first call or a type miss drop to the interpreter and record the matched case in
 * executeAndSpecialize.
 */
package org.renvitia.language;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.strings.TruffleString.FromJavaStringNode;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.builtins.CoreMethodNode;
import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.language.TruffleBootNodes.ExtraLoadPathsNode;
import org.renvitia.language.TruffleBootNodes.ForceContextNode;
import org.renvitia.language.TruffleBootNodes.GetOptionNode;
import org.renvitia.language.TruffleBootNodes.InnerCheckSyntaxNode;
import org.renvitia.language.TruffleBootNodes.IsPreinitializingNode;
import org.renvitia.language.TruffleBootNodes.MainNode;
import org.renvitia.language.TruffleBootNodes.OriginalArgvNode;
import org.renvitia.language.TruffleBootNodes.PrintTimeMetricNode;
import org.renvitia.language.TruffleBootNodes.ReadABIVersionNode;
import org.renvitia.language.TruffleBootNodes.RubyHomeNode;
import org.renvitia.language.TruffleBootNodes.SingleThreadedNode;
import org.renvitia.language.TruffleBootNodes.SourceOfCallerNode;
import org.renvitia.language.TruffleBootNodes.ToolchainExecutableNode;
import org.renvitia.language.TruffleBootNodes.ToolchainPathsNode;
import org.renvitia.language.TruffleBootNodes.WasPreinitializedNode;
import org.renvitia.language.library.RubyStringLibrary;
import org.renvitia.parser.RubySource;

/**
 * Holder for the factory registry and the nested factory classes; it has no instance state, and
 * each nested factory is a stateless singleton.
 */
@GeneratedBy(TruffleBootNodes.class)
public final class TruffleBootNodesFactory {

    /**
     * Returns the fifteen factories in a fixed order, one for each factory class nested here.
     * List.of makes the list immutable, and each getInstance returns a static final field, so
     * every call yields the same factory objects.
     */
    public static List<NodeFactory<? extends CoreMethodNode>> getFactories() {
        return List.of(
                RubyHomeNodeFactory.getInstance(),
                ForceContextNodeFactory.getInstance(),
                IsPreinitializingNodeFactory.getInstance(),
                WasPreinitializedNodeFactory.getInstance(),
                MainNodeFactory.getInstance(),
                OriginalArgvNodeFactory.getInstance(),
                ExtraLoadPathsNodeFactory.getInstance(),
                SourceOfCallerNodeFactory.getInstance(),
                InnerCheckSyntaxNodeFactory.getInstance(),
                GetOptionNodeFactory.getInstance(),
                PrintTimeMetricNodeFactory.getInstance(),
                SingleThreadedNodeFactory.getInstance(),
                ToolchainExecutableNodeFactory.getInstance(),
                ToolchainPathsNodeFactory.getInstance(),
                ReadABIVersionNodeFactory.getInstance());
    }

    /**
     * Factory for a node with no children and an empty create signature, so it can only be created
     * with zero arguments.
     */
    @GeneratedBy(TruffleBootNodes.RubyHomeNode.class)
    public static final class RubyHomeNodeFactory implements NodeFactory<RubyHomeNode> {

        @Override
        public Class<RubyHomeNode> getNodeClass() {
            return RubyHomeNode.class;
        }

        /**
         * An empty execution signature means the node evaluates no child nodes when it runs; its
         * value comes only from the parent method it calls.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        /**
         * Exactly one accepted create signature, with no parameters, which matches the arity check
         * in createNode.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of());
        }

        /**
         * Accepts only an empty argument array. Any argument, even a null, fails the length check
         * and raises IllegalArgumentException instead of being ignored.
         */
        @Override
        public RubyHomeNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Eagerly built singleton; with the private constructor below, getInstance always hands
         * out this one object.
         */
        private static final RubyHomeNodeFactory RUBY_HOME_NODE_FACTORY_INSTANCE = new RubyHomeNodeFactory();

        private RubyHomeNodeFactory() {
        }

        public static NodeFactory<RubyHomeNode> getInstance() {
            return RUBY_HOME_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static RubyHomeNode create() {
            return new RubyHomeNodeGen();
        }

        @GeneratedBy(TruffleBootNodes.RubyHomeNode.class)
        public static final class RubyHomeNodeGen extends RubyHomeNode {

            private RubyHomeNodeGen() {
            }

            /**
             * Ignores the frame and returns rubyHome() widened to Object. There is no state and no
             * specialization, so this path never leaves compiled code.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arg0Value_ = ((Object) rubyHome());
                return arg0Value_;
            }

        }
    }

    /**
     * Factory whose create signature takes an argument-node array but whose execution signature is
     * empty, so any nodes passed in are never run.
     */
    @GeneratedBy(TruffleBootNodes.ForceContextNode.class)
    public static final class ForceContextNodeFactory implements NodeFactory<ForceContextNode> {

        @Override
        public Class<ForceContextNode> getNodeClass() {
            return ForceContextNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The single create signature is one RubyNode[] parameter, unlike the zero-argument
            // factories above.
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public ForceContextNode createNode(Object... arguments) {
            // Exactly one argument is required, either null or a RubyNode[]. A null passes because
            // casting null succeeds, so createNode((Object) null) builds a node, while
            // createNode() with no arguments throws.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        private static final ForceContextNodeFactory FORCE_CONTEXT_NODE_FACTORY_INSTANCE = new ForceContextNodeFactory();

        private ForceContextNodeFactory() {
        }

        public static NodeFactory<ForceContextNode> getInstance() {
            return FORCE_CONTEXT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ForceContextNode create(RubyNode[] arguments) {
            return new ForceContextNodeGen(arguments);
        }

        @GeneratedBy(TruffleBootNodes.ForceContextNode.class)
        public static final class ForceContextNodeGen extends ForceContextNode {

            /**
             * The argument array is dropped here and no child fields exist, so side effects in
             * those argument nodes never happen through this node.
             */
            private ForceContextNodeGen(RubyNode[] arguments) {
            }

            /**
             * Returns forceContext() directly on every call, with no type checks or state.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arg0Value_ = ((Object) forceContext());
                return arg0Value_;
            }

        }
    }

    /**
     * Same shape as the factory above: the RubyNode[] is accepted and discarded, and the node
     * evaluates nothing before calling its parent method.
     */
    @GeneratedBy(TruffleBootNodes.IsPreinitializingNode.class)
    public static final class IsPreinitializingNodeFactory implements NodeFactory<IsPreinitializingNode> {

        @Override
        public Class<IsPreinitializingNode> getNodeClass() {
            return IsPreinitializingNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public IsPreinitializingNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        private static final IsPreinitializingNodeFactory IS_PREINITIALIZING_NODE_FACTORY_INSTANCE = new IsPreinitializingNodeFactory();

        private IsPreinitializingNodeFactory() {
        }

        public static NodeFactory<IsPreinitializingNode> getInstance() {
            return IS_PREINITIALIZING_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IsPreinitializingNode create(RubyNode[] arguments) {
            return new IsPreinitializingNodeGen(arguments);
        }

        @GeneratedBy(TruffleBootNodes.IsPreinitializingNode.class)
        public static final class IsPreinitializingNodeGen extends IsPreinitializingNode {

            private IsPreinitializingNodeGen(RubyNode[] arguments) {
            }

            /**
             * Returns isPreinitializingContext() widened to Object on every call.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arg0Value_ = ((Object) isPreinitializingContext());
                return arg0Value_;
            }

        }
    }

    /**
     * Same shape as the factory above, with the argument array ignored and no children.
     */
    @GeneratedBy(TruffleBootNodes.WasPreinitializedNode.class)
    public static final class WasPreinitializedNodeFactory implements NodeFactory<WasPreinitializedNode> {

        @Override
        public Class<WasPreinitializedNode> getNodeClass() {
            return WasPreinitializedNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public WasPreinitializedNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        private static final WasPreinitializedNodeFactory WAS_PREINITIALIZED_NODE_FACTORY_INSTANCE = new WasPreinitializedNodeFactory();

        private WasPreinitializedNodeFactory() {
        }

        public static NodeFactory<WasPreinitializedNode> getInstance() {
            return WAS_PREINITIALIZED_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static WasPreinitializedNode create(RubyNode[] arguments) {
            return new WasPreinitializedNodeGen(arguments);
        }

        @GeneratedBy(TruffleBootNodes.WasPreinitializedNode.class)
        public static final class WasPreinitializedNodeGen extends WasPreinitializedNode {

            private WasPreinitializedNodeGen(RubyNode[] arguments) {
            }

            /**
             * Returns wasPreinitializedContext() on every call, with no specialization state.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arg0Value_ = ((Object) wasPreinitializedContext());
                return arg0Value_;
            }

        }
    }

    /**
     * Factory for the only node here that has four children; they are evaluated in declaration
     * order on each call before main is chosen.
     */
    @GeneratedBy(TruffleBootNodes.MainNode.class)
    public static final class MainNodeFactory implements NodeFactory<MainNode> {

        @Override
        public Class<MainNode> getNodeClass() {
            return MainNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Four RubyNode entries, one per child evaluated in execute; the constructor maps
            // these to positions 0 to 3 of the create array.
            return List.of(
                    RubyNode.class,
                    RubyNode.class,
                    RubyNode.class,
                    RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public MainNode createNode(Object... arguments) {
            // As with the other array-taking factories, one argument that is null or a RubyNode[]
            // is required; a shorter array still builds a node, with the missing children left
            // null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        private static final MainNodeFactory MAIN_NODE_FACTORY_INSTANCE = new MainNodeFactory();

        private MainNodeFactory() {
        }

        public static NodeFactory<MainNode> getInstance() {
            return MAIN_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MainNode create(RubyNode[] arguments) {
            return new MainNodeGen(arguments);
        }

        @GeneratedBy(TruffleBootNodes.MainNode.class)
        public static final class MainNodeGen extends MainNode {

            @Node.Child private RubyNode arg0_arguments_;
            @Node.Child private RubyNode arg1_arguments_;
            @Node.Child private RubyNode arg2_arguments_;
            @Node.Child private RubyNode arg3_arguments_;
            /**
             * State word: bit 0 marks the main specialization as active, and bits 1 and 2 hold the
             * implicit-cast code for the second argument. CompilationFinal lets compiled code
             * treat it as a constant until it is invalidated.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private MainNodeGen(RubyNode[] arguments) {
                // Each slot takes position i of the array, or null when the array is null or has
                // no element i; for example, a two-element array fills slots 0 and 1 and leaves 2
                // and 3 null.
                this.arg0_arguments_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
                this.arg1_arguments_ = arguments != null && 1 < arguments.length ? arguments[1] : null;
                this.arg2_arguments_ = arguments != null && 2 < arguments.length ? arguments[2] : null;
                this.arg3_arguments_ = arguments != null && 3 < arguments.length ? arguments[3] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local so every check below tests the same
                // snapshot.
                int state_0 = state_0_;
                // All four children run before any type test, so their side effects happen even
                // when the call ends in the specializing path or an exception.
                Object arg0Value = this.arg0_arguments_.execute(frameValue);
                Object arg1Value = this.arg1_arguments_.execute(frameValue);
                Object arg2Value = this.arg2_arguments_.execute(frameValue);
                Object arg3Value = this.arg3_arguments_.execute(frameValue);
                // The fast path needs bit 0 set and an Integer first argument; a first call, with
                // state 0, always falls through to executeAndSpecialize.
                if ((state_0 & 0b1) != 0 /* is-active main(int, long, String, String) */ && arg0Value instanceof Integer) {
                    int arg0Value_ = (int) arg0Value;
                    // (state_0 & 0b110) >>> 1 extracts the recorded cast code: a state of 0b011
                    // gives code 1, and 0b101 gives 0b100 >>> 1 = 2. Only the casts named by that
                    // code are accepted here, so a new source type for the second argument falls
                    // through.
                    if (RubyTypesGen.isImplicitLong((state_0 & 0b110) >>> 1, arg1Value)) {
                        long arg1Value_ = RubyTypesGen.asImplicitLong((state_0 & 0b110) >>> 1, arg1Value);
                        if (arg2Value instanceof String && arg3Value instanceof String) {
                            String arg2Value_ = (String) arg2Value;
                            String arg3Value_ = (String) arg3Value;
                            return main(arg0Value_, arg1Value_, arg2Value_, arg3Value_);
                        }
                    }
                }
                // Drops to the interpreter and invalidates compiled code, so the next compilation
                // sees the state bits updated below.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
            }

            /**
             * The return type is int, so main yields an int here, which execute boxes into its
             * Object result. The same checks as the fast path are repeated, but from scratch.
             */
            private int executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
                int state_0 = state_0_;
                if (arg0Value instanceof Integer) {
                    int arg0Value_ = (int) arg0Value;
                    // specializeImplicitLong returns a nonzero code naming the cast that turns
                    // arg1Value into a long, and 0 when no cast applies, which skips to the
                    // exception.
                    int arg1Value_Cast = RubyTypesGen.specializeImplicitLong(arg1Value);
                    if (arg1Value_Cast != 0) {
                        long arg1Value_ = RubyTypesGen.asImplicitLong(arg1Value_Cast, arg1Value);
                        if (arg2Value instanceof String && arg3Value instanceof String) {
                            String arg2Value_ = (String) arg2Value;
                            String arg3Value_ = (String) arg3Value;
                            // Shifting the cast code left by one places it in bits 1 and 2 next to
                            // active bit 0. For code 1 the state becomes 0b011. OR-ing adds a
                            // later code's bits to earlier ones rather than replacing them.
                            this.state_0_ = state_0 = state_0 | (arg1Value_Cast /* implicitCast0 */ << 1) | 0b1 /* add(execute(int, long, String, String)) */;
                            return main(arg0Value_, arg1Value_, arg2Value_, arg3Value_);
                        }
                    }
                }
                // Reached when any argument misses its type, for example a Long first argument or
                // a non-String third one; the exception carries the four child nodes and their
                // evaluated values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arg0_arguments_, this.arg1_arguments_, this.arg2_arguments_, this.arg3_arguments_}, arg0Value, arg1Value, arg2Value, arg3Value);
            }

        }
    }

    /**
     * Factory for a node with no children that is created with zero arguments, like the first
     * factory.
     */
    @GeneratedBy(TruffleBootNodes.OriginalArgvNode.class)
    public static final class OriginalArgvNodeFactory implements NodeFactory<OriginalArgvNode> {

        @Override
        public Class<OriginalArgvNode> getNodeClass() {
            return OriginalArgvNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of());
        }

        @Override
        public OriginalArgvNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        private static final OriginalArgvNodeFactory ORIGINAL_ARGV_NODE_FACTORY_INSTANCE = new OriginalArgvNodeFactory();

        private OriginalArgvNodeFactory() {
        }

        public static NodeFactory<OriginalArgvNode> getInstance() {
            return ORIGINAL_ARGV_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static OriginalArgvNode create() {
            return new OriginalArgvNodeGen();
        }

        @GeneratedBy(TruffleBootNodes.OriginalArgvNode.class)
        public static final class OriginalArgvNodeGen extends OriginalArgvNode {

            private OriginalArgvNodeGen() {
            }

            /**
             * Returns originalArgv() on every call, with no specialization.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arg0Value_ = ((Object) originalArgv());
                return arg0Value_;
            }

        }
    }

    /**
     * Another zero-argument, childless factory whose node only forwards to its parent method.
     */
    @GeneratedBy(TruffleBootNodes.ExtraLoadPathsNode.class)
    public static final class ExtraLoadPathsNodeFactory implements NodeFactory<ExtraLoadPathsNode> {

        @Override
        public Class<ExtraLoadPathsNode> getNodeClass() {
            return ExtraLoadPathsNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of());
        }

        @Override
        public ExtraLoadPathsNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        private static final ExtraLoadPathsNodeFactory EXTRA_LOAD_PATHS_NODE_FACTORY_INSTANCE = new ExtraLoadPathsNodeFactory();

        private ExtraLoadPathsNodeFactory() {
        }

        public static NodeFactory<ExtraLoadPathsNode> getInstance() {
            return EXTRA_LOAD_PATHS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ExtraLoadPathsNode create() {
            return new ExtraLoadPathsNodeGen();
        }

        @GeneratedBy(TruffleBootNodes.ExtraLoadPathsNode.class)
        public static final class ExtraLoadPathsNodeGen extends ExtraLoadPathsNode {

            private ExtraLoadPathsNodeGen() {
            }

            /**
             * Returns extraLoadPaths() unchanged on every call.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arg0Value_ = ((Object) extraLoadPaths());
                return arg0Value_;
            }

        }
    }

    /**
     * Takes an argument-node array but keeps none of it, like the other array-taking factories
     * with empty execution signatures.
     */
    @GeneratedBy(TruffleBootNodes.SourceOfCallerNode.class)
    public static final class SourceOfCallerNodeFactory implements NodeFactory<SourceOfCallerNode> {

        @Override
        public Class<SourceOfCallerNode> getNodeClass() {
            return SourceOfCallerNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public SourceOfCallerNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        private static final SourceOfCallerNodeFactory SOURCE_OF_CALLER_NODE_FACTORY_INSTANCE = new SourceOfCallerNodeFactory();

        private SourceOfCallerNodeFactory() {
        }

        public static NodeFactory<SourceOfCallerNode> getInstance() {
            return SOURCE_OF_CALLER_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SourceOfCallerNode create(RubyNode[] arguments) {
            return new SourceOfCallerNodeGen(arguments);
        }

        @GeneratedBy(TruffleBootNodes.SourceOfCallerNode.class)
        public static final class SourceOfCallerNodeGen extends SourceOfCallerNode {

            private SourceOfCallerNodeGen(RubyNode[] arguments) {
            }

            /**
             * Returns sourceOfCaller() on every call; the frame is not passed on.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arg0Value_ = ((Object) sourceOfCaller());
                return arg0Value_;
            }

        }
    }

    /**
     * Factory for a node with one child whose value must be a RubySource.
     */
    @GeneratedBy(TruffleBootNodes.InnerCheckSyntaxNode.class)
    public static final class InnerCheckSyntaxNodeFactory implements NodeFactory<InnerCheckSyntaxNode> {

        @Override
        public Class<InnerCheckSyntaxNode> getNodeClass() {
            return InnerCheckSyntaxNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public InnerCheckSyntaxNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        private static final InnerCheckSyntaxNodeFactory INNER_CHECK_SYNTAX_NODE_FACTORY_INSTANCE = new InnerCheckSyntaxNodeFactory();

        private InnerCheckSyntaxNodeFactory() {
        }

        public static NodeFactory<InnerCheckSyntaxNode> getInstance() {
            return INNER_CHECK_SYNTAX_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InnerCheckSyntaxNode create(RubyNode[] arguments) {
            return new InnerCheckSyntaxNodeGen(arguments);
        }

        @GeneratedBy(TruffleBootNodes.InnerCheckSyntaxNode.class)
        public static final class InnerCheckSyntaxNodeGen extends InnerCheckSyntaxNode {

            /**
             * The single child whose value is checked; bit 0 of the state word marks the
             * RubySource case as active.
             */
            @Node.Child private RubyNode arg0_arguments_;
            @CompilerDirectives.CompilationFinal private int state_0_;

            private InnerCheckSyntaxNodeGen(RubyNode[] arguments) {
                // Takes element 0 of the array, or null when the array is null or empty.
                this.arg0_arguments_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object arg0Value = this.arg0_arguments_.execute(frameValue);
                // The fast path requires the active bit and a RubySource value; any other value
                // re-enters executeAndSpecialize, which throws because no other case exists.
                if ((state_0 & 0b1) != 0 /* is-active execute(RubySource) */ && arg0Value instanceof RubySource) {
                    RubySource arg0Value_ = (RubySource) arg0Value;
                    return innerCheckSyntax(arg0Value_);
                }
                // Invalidates compiled code before recording state, so compiled code is rebuilt
                // with bit 0 visible as a constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value);
            }

            private Object executeAndSpecialize(Object arg0Value) {
                int state_0 = state_0_;
                if (arg0Value instanceof RubySource) {
                    RubySource arg0Value_ = (RubySource) arg0Value;
                    // Sets bit 0 before the call, so the next call on this node takes the fast
                    // path even if innerCheckSyntax throws now.
                    this.state_0_ = state_0 = state_0 | 0b1 /* add(execute(RubySource)) */;
                    return innerCheckSyntax(arg0Value_);
                }
                // Raised for any non-RubySource value, carrying the child and the value it
                // produced.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arg0_arguments_}, arg0Value);
            }

        }
    }

    /**
     * Factory for a node with one child whose value must be a Ruby string, as judged by an inlined
     * RubyStringLibrary.
     */
    @GeneratedBy(TruffleBootNodes.GetOptionNode.class)
    public static final class GetOptionNodeFactory implements NodeFactory<GetOptionNode> {

        @Override
        public Class<GetOptionNode> getNodeClass() {
            return GetOptionNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public GetOptionNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        private static final GetOptionNodeFactory GET_OPTION_NODE_FACTORY_INSTANCE = new GetOptionNodeFactory();

        private GetOptionNodeFactory() {
        }

        public static NodeFactory<GetOptionNode> getInstance() {
            return GET_OPTION_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static GetOptionNode create(RubyNode[] arguments) {
            return new GetOptionNodeGen(arguments);
        }

        @GeneratedBy(TruffleBootNodes.GetOptionNode.class)
        public static final class GetOptionNodeGen extends GetOptionNode {

            /**
             * Field handle for state_1_, looked up by name through MethodHandles.lookup; renaming
             * that field breaks this lookup when the class is initialised.
             */
            private static final InlineSupport.StateField STATE_1_GetOptionNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");

            @Node.Child private RubyNode arg0_arguments_;
            /**
             * Whole-word state: any nonzero value means the single string case is active.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Holds the inlined library's own state bits and is written through the updater above
             * rather than by direct assignment.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;

            private GetOptionNodeGen(RubyNode[] arguments) {
                this.arg0_arguments_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object arg0Value = this.arg0_arguments_.execute(frameValue);
                // Tests the whole state word instead of one bit. Passing this lets the shared
                // inlined library read and update the state stored in this particular node.
                if (state_0 != 0 /* is-active execute(Object, RubyStringLibrary) */ && INLINED_OPTION_NAME_LIB.isRubyString(this, arg0Value)) {
                    return getOption(arg0Value, INLINED_OPTION_NAME_LIB);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value);
            }

            private Object executeAndSpecialize(Object arg0Value) {
                int state_0 = state_0_;
                // reexecute records whether the string case applies, either because it is already
                // active and matches or because it is being activated now.
                boolean reexecute = false;
                // The case is already active and the value is a string, so the call goes ahead
                // without changing the state.
                if (state_0 != 0 /* is-active execute(Object, RubyStringLibrary) */ && INLINED_OPTION_NAME_LIB.isRubyString(this, arg0Value)) {
                    reexecute = true;
                }
                // Activates the case only while the state is still 0. For example, state 1 with a
                // non-string value skips this and throws, while state 0 with a string sets bit 0.
                if (!reexecute && INLINED_OPTION_NAME_LIB.isRubyString(this, arg0Value) && state_0 == 0) {
                    this.state_0_ = state_0 = state_0 | 0b1 /* add(execute(Object, RubyStringLibrary)) */;
                    reexecute = true;
                }
                if (reexecute) {
                    return getOption(arg0Value, INLINED_OPTION_NAME_LIB);
                }
                // Raised when the value is not a Ruby string according to the inlined library.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arg0_arguments_}, arg0Value);
            }

            /**
             * Static and shared by every GetOptionNodeGen instance; per-node state lives in each
             * node's state_1_. subUpdater(0, 6) gives the library bits 0 through 5 of that field.
             */
            private static final RubyStringLibrary INLINED_OPTION_NAME_LIB = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_1_GetOptionNode_UPDATER.subUpdater(0, 6)));

        }
    }

    /**
     * Factory for a node with one child whose value must be a RubySymbol.
     */
    @GeneratedBy(TruffleBootNodes.PrintTimeMetricNode.class)
    public static final class PrintTimeMetricNodeFactory implements NodeFactory<PrintTimeMetricNode> {

        @Override
        public Class<PrintTimeMetricNode> getNodeClass() {
            return PrintTimeMetricNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public PrintTimeMetricNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        private static final PrintTimeMetricNodeFactory PRINT_TIME_METRIC_NODE_FACTORY_INSTANCE = new PrintTimeMetricNodeFactory();

        private PrintTimeMetricNodeFactory() {
        }

        public static NodeFactory<PrintTimeMetricNode> getInstance() {
            return PRINT_TIME_METRIC_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PrintTimeMetricNode create(RubyNode[] arguments) {
            return new PrintTimeMetricNodeGen(arguments);
        }

        @GeneratedBy(TruffleBootNodes.PrintTimeMetricNode.class)
        public static final class PrintTimeMetricNodeGen extends PrintTimeMetricNode {

            /**
             * The single child; bit 0 of state_0_ marks the RubySymbol case as active.
             */
            @Node.Child private RubyNode arg0_arguments_;
            @CompilerDirectives.CompilationFinal private int state_0_;

            private PrintTimeMetricNodeGen(RubyNode[] arguments) {
                this.arg0_arguments_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object arg0Value = this.arg0_arguments_.execute(frameValue);
                // Takes the fast path only once bit 0 is set and the value is a RubySymbol; any
                // other value re-enters executeAndSpecialize and throws there.
                if ((state_0 & 0b1) != 0 /* is-active execute(RubySymbol) */ && arg0Value instanceof RubySymbol) {
                    RubySymbol arg0Value_ = (RubySymbol) arg0Value;
                    return printTimeMetric(arg0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value);
            }

            private Object executeAndSpecialize(Object arg0Value) {
                int state_0 = state_0_;
                if (arg0Value instanceof RubySymbol) {
                    RubySymbol arg0Value_ = (RubySymbol) arg0Value;
                    // Bit 0 is recorded before printTimeMetric runs, so later calls use the fast
                    // path.
                    this.state_0_ = state_0 = state_0 | 0b1 /* add(execute(RubySymbol)) */;
                    return printTimeMetric(arg0Value_);
                }
                // Raised for any value that is not a RubySymbol.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arg0_arguments_}, arg0Value);
            }

        }
    }

    /**
     * Takes an argument-node array but stores no children, so the node only forwards to its parent
     * method.
     */
    @GeneratedBy(TruffleBootNodes.SingleThreadedNode.class)
    public static final class SingleThreadedNodeFactory implements NodeFactory<SingleThreadedNode> {

        @Override
        public Class<SingleThreadedNode> getNodeClass() {
            return SingleThreadedNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public SingleThreadedNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        private static final SingleThreadedNodeFactory SINGLE_THREADED_NODE_FACTORY_INSTANCE = new SingleThreadedNodeFactory();

        private SingleThreadedNodeFactory() {
        }

        public static NodeFactory<SingleThreadedNode> getInstance() {
            return SINGLE_THREADED_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SingleThreadedNode create(RubyNode[] arguments) {
            return new SingleThreadedNodeGen(arguments);
        }

        @GeneratedBy(TruffleBootNodes.SingleThreadedNode.class)
        public static final class SingleThreadedNodeGen extends SingleThreadedNode {

            private SingleThreadedNodeGen(RubyNode[] arguments) {
            }

            /**
             * Returns singleThreaded() on every call, with no state or type checks.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arg0Value_ = ((Object) singleThreaded());
                return arg0Value_;
            }

        }
    }

    /**
     * Factory for a node with one RubySymbol child and a lazily created FromJavaStringNode cached
     * as a second child.
     */
    @GeneratedBy(TruffleBootNodes.ToolchainExecutableNode.class)
    public static final class ToolchainExecutableNodeFactory implements NodeFactory<ToolchainExecutableNode> {

        @Override
        public Class<ToolchainExecutableNode> getNodeClass() {
            return ToolchainExecutableNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public ToolchainExecutableNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        private static final ToolchainExecutableNodeFactory TOOLCHAIN_EXECUTABLE_NODE_FACTORY_INSTANCE = new ToolchainExecutableNodeFactory();

        private ToolchainExecutableNodeFactory() {
        }

        public static NodeFactory<ToolchainExecutableNode> getInstance() {
            return TOOLCHAIN_EXECUTABLE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ToolchainExecutableNode create(RubyNode[] arguments) {
            return new ToolchainExecutableNodeGen(arguments);
        }

        @GeneratedBy(TruffleBootNodes.ToolchainExecutableNode.class)
        public static final class ToolchainExecutableNodeGen extends ToolchainExecutableNode {

            @Node.Child private RubyNode arg0_arguments_;
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Cached conversion node, null until the first successful specialization and then
             * reused on every call.
             */
            @Node.Child private FromJavaStringNode fromJavaStringNode;

            private ToolchainExecutableNodeGen(RubyNode[] arguments) {
                this.arg0_arguments_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object arg0Value = this.arg0_arguments_.execute(frameValue);
                // The fast path needs the active state, a RubySymbol value and a non-null cache; a
                // null cache sends the call to executeAndSpecialize.
                if (state_0 != 0 /* is-active execute(RubySymbol, FromJavaStringNode) */ && arg0Value instanceof RubySymbol) {
                    RubySymbol arg0Value_ = (RubySymbol) arg0Value;
                    FromJavaStringNode fromJavaStringNode__ = this.fromJavaStringNode;
                    if (fromJavaStringNode__ != null) {
                        return toolchainExecutable(arg0Value_, fromJavaStringNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value);
            }

            private Object executeAndSpecialize(Object arg0Value) {
                int state_0 = state_0_;
                if (arg0Value instanceof RubySymbol) {
                    RubySymbol arg0Value_ = (RubySymbol) arg0Value;
                    // insert adopts the new FromJavaStringNode as a child of this node before it
                    // is used.
                    FromJavaStringNode fromJavaStringNode__ = this.insert(FromJavaStringNode.create());
                    // Rejects a null from the cache initializer; the message names the DSL option
                    // that would allow a default value.
                    Objects.requireNonNull(fromJavaStringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence orders the writes that build the new child before the write that
                    // publishes it, so a thread that reads a non-null field sees a fully built
                    // node.
                    VarHandle.storeStoreFence();
                    this.fromJavaStringNode = fromJavaStringNode__;
                    // The state bit is set after the cache field, so a reader that sees the bit
                    // also finds the cached node; the fast path still checks for null.
                    this.state_0_ = state_0 = state_0 | 0b1 /* add(execute(RubySymbol, FromJavaStringNode)) */;
                    return toolchainExecutable(arg0Value_, fromJavaStringNode__);
                }
                // Raised for any non-RubySymbol value.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arg0_arguments_}, arg0Value);
            }

        }
    }

    /**
     * Same structure as the factory above: one RubySymbol child plus a cached FromJavaStringNode,
     * published with a fence before the state bit.
     */
    @GeneratedBy(TruffleBootNodes.ToolchainPathsNode.class)
    public static final class ToolchainPathsNodeFactory implements NodeFactory<ToolchainPathsNode> {

        @Override
        public Class<ToolchainPathsNode> getNodeClass() {
            return ToolchainPathsNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public ToolchainPathsNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        private static final ToolchainPathsNodeFactory TOOLCHAIN_PATHS_NODE_FACTORY_INSTANCE = new ToolchainPathsNodeFactory();

        private ToolchainPathsNodeFactory() {
        }

        public static NodeFactory<ToolchainPathsNode> getInstance() {
            return TOOLCHAIN_PATHS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ToolchainPathsNode create(RubyNode[] arguments) {
            return new ToolchainPathsNodeGen(arguments);
        }

        @GeneratedBy(TruffleBootNodes.ToolchainPathsNode.class)
        public static final class ToolchainPathsNodeGen extends ToolchainPathsNode {

            @Node.Child private RubyNode arg0_arguments_;
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private FromJavaStringNode fromJavaStringNode;

            private ToolchainPathsNodeGen(RubyNode[] arguments) {
                this.arg0_arguments_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object arg0Value = this.arg0_arguments_.execute(frameValue);
                if (state_0 != 0 /* is-active execute(RubySymbol, FromJavaStringNode) */ && arg0Value instanceof RubySymbol) {
                    RubySymbol arg0Value_ = (RubySymbol) arg0Value;
                    FromJavaStringNode fromJavaStringNode__ = this.fromJavaStringNode;
                    if (fromJavaStringNode__ != null) {
                        return toolchainPaths(arg0Value_, fromJavaStringNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value);
            }

            private Object executeAndSpecialize(Object arg0Value) {
                int state_0 = state_0_;
                if (arg0Value instanceof RubySymbol) {
                    RubySymbol arg0Value_ = (RubySymbol) arg0Value;
                    // Creates and adopts the conversion node, which is stored for later calls only
                    // after the null check and the fence below.
                    FromJavaStringNode fromJavaStringNode__ = this.insert(FromJavaStringNode.create());
                    Objects.requireNonNull(fromJavaStringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.fromJavaStringNode = fromJavaStringNode__;
                    // Activates the case after the cache field is published, in the same order as
                    // the toolchainExecutable node.
                    this.state_0_ = state_0 = state_0 | 0b1 /* add(execute(RubySymbol, FromJavaStringNode)) */;
                    return toolchainPaths(arg0Value_, fromJavaStringNode__);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arg0_arguments_}, arg0Value);
            }

        }
    }

    /**
     * Zero-argument, childless factory whose node forwards to basicABIVersion().
     */
    @GeneratedBy(TruffleBootNodes.ReadABIVersionNode.class)
    public static final class ReadABIVersionNodeFactory implements NodeFactory<ReadABIVersionNode> {

        @Override
        public Class<ReadABIVersionNode> getNodeClass() {
            return ReadABIVersionNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of());
        }

        @Override
        public ReadABIVersionNode createNode(Object... arguments) {
            // Only an empty argument array is accepted; anything else raises
            // IllegalArgumentException.
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        private static final ReadABIVersionNodeFactory READ_ABI_VERSION_NODE_FACTORY_INSTANCE = new ReadABIVersionNodeFactory();

        private ReadABIVersionNodeFactory() {
        }

        public static NodeFactory<ReadABIVersionNode> getInstance() {
            return READ_ABI_VERSION_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ReadABIVersionNode create() {
            return new ReadABIVersionNodeGen();
        }

        @GeneratedBy(TruffleBootNodes.ReadABIVersionNode.class)
        public static final class ReadABIVersionNodeGen extends ReadABIVersionNode {

            private ReadABIVersionNodeGen() {
            }

            /**
             * Returns basicABIVersion() widened to Object on every call, without evaluating
             * anything or keeping state.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arg0Value_ = ((Object) basicABIVersion());
                return arg0Value_;
            }

        }
    }

}
