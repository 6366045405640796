/*
 * Builds and runs the executable nodes for eight debug operations declared in TruffleDebugNodes,
 * with one nested factory per operation. Each factory is a stateless singleton reached through
 * getInstance. Its createNode checks for a single RubyNode[] argument, or null, and hands it to
 * create, which builds the matching Gen node. Three nodes (AssociatedNode, ParseNameOfMethodNode,
 * CreatePolyglotThread) evaluate one child in execute and pass its value on; the other five call
 * their operation directly. The two typed single-child nodes keep an int bitmask of the argument
 * classes they have seen, so their fast path tests only those classes and falls back to
 * executeAndSpecialize on anything new.
 */
package org.renvitia.debug;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import java.util.List;
import org.renvitia.core.array.RubyArray;
import org.renvitia.core.method.RubyMethod;
import org.renvitia.core.method.RubyUnboundMethod;
import org.renvitia.core.string.ImmutableRubyString;
import org.renvitia.core.string.RubyString;
import org.renvitia.debug.TruffleDebugNodes.AssociatedNode;
import org.renvitia.debug.TruffleDebugNodes.CreatePolyglotThread;
import org.renvitia.debug.TruffleDebugNodes.DrainFinalizationQueueNode;
import org.renvitia.debug.TruffleDebugNodes.FrameDeclarationContextToStringNode;
import org.renvitia.debug.TruffleDebugNodes.HandleCreationCountNode;
import org.renvitia.debug.TruffleDebugNodes.IterateFrameBindingsNode;
import org.renvitia.debug.TruffleDebugNodes.ParseNameOfMethodNode;
import org.renvitia.debug.TruffleDebugNodes.PrimitiveNamesNode;
import org.renvitia.language.RubyNode;

/**
 * Holds no state of its own; it only groups the per-operation factories so each can be reached by
 * its nested class name.
 */
@GeneratedBy(TruffleDebugNodes.class)
public final class TruffleDebugNodesFactory {

    /**
     * Factory for the node that takes a mutable or immutable Ruby string and returns the RubyArray
     * produced by associated. The private constructor leaves the static instance below as the only
     * one.
     */
    @GeneratedBy(TruffleDebugNodes.AssociatedNode.class)
    public static final class AssociatedNodeFactory implements NodeFactory<AssociatedNode> {

        /**
         * Created eagerly at class initialisation, which the JVM publishes to all threads before
         * getInstance can return it.
         */
        private static final AssociatedNodeFactory ASSOCIATED_NODE_FACTORY_INSTANCE = new AssociatedNodeFactory();

        /**
         * Node whose execute evaluates one child and picks between the two associated overloads by
         * the runtime class of that child's value.
         */
        @GeneratedBy(TruffleDebugNodes.AssociatedNode.class)
        public static final class AssociatedNodeGen extends AssociatedNode {

            @Child private RubyNode argumentNode;
            @CompilationFinal private int state;

            private AssociatedNodeGen(RubyNode[] argumentNodes) {
                // Callers must supply at least one node for execute to work, because a null or
                // empty array leaves argumentNode null and execute calls it unconditionally.
                this.argumentNode = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // State is read once into a local, so both bit tests below work on the same
                // snapshot.
                int stateGroup = state;
                // The child runs before any state test, so its side effects happen exactly once on
                // every path; the slow path receives the already computed value rather than
                // evaluating again.
                Object argumentNodeValue_ = argumentNode.execute(frameValue);
                // State 0 means nothing has been specialized yet, so the first call always goes
                // straight to the slow path.
                if (stateGroup != 0 /* is-active */) {
                    // The bit test comes before instanceof: in compiled code it is a constant, so
                    // a case never seen costs neither the type check nor the call.
                    if ((stateGroup & 0b1) != 0 /* is-state_0 associated(RubyString) */ && argumentNodeValue_ instanceof RubyString) {
                        RubyString argumentNodeValue_1_ = (RubyString) argumentNodeValue_;
                        return associated(argumentNodeValue_1_);
                    }
                    // Tested independently of the first case, so the two string classes can arrive
                    // in either order.
                    if ((stateGroup & 0b10) != 0 /* is-state_0 associated(ImmutableRubyString) */ && argumentNodeValue_ instanceof ImmutableRubyString) {
                        ImmutableRubyString argumentNodeValue_1_ = (ImmutableRubyString) argumentNodeValue_;
                        return associated(argumentNodeValue_1_);
                    }
                }
                // Reached on first use or for a value whose class bit is not yet set. Compiled
                // code is discarded here because the next call writes the compilation-final state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodeValue_);
            }

            /**
             * Sets the bit for the value's class and calls the matching overload. Example: a
             * RubyString and then an ImmutableRubyString move state from 0 to 0b1 to 0b11, after
             * which execute serves both classes without coming here.
             */
            private RubyArray executeAndSpecialize(Object argumentNodeValue) {
                int state = this.state;
                if (argumentNodeValue instanceof RubyString) {
                    RubyString argumentNodeValue_ = (RubyString) argumentNodeValue;
                    this.state = state = state | 0b1 /* add-state_0 associated(RubyString) */;
                    return associated(argumentNodeValue_);
                }
                if (argumentNodeValue instanceof ImmutableRubyString) {
                    ImmutableRubyString argumentNodeValue_ = (ImmutableRubyString) argumentNodeValue;
                    this.state = state = state | 0b10 /* add-state_0 associated(ImmutableRubyString) */;
                    return associated(argumentNodeValue_);
                }
                // Any other class leaves state unchanged and raises
                // UnsupportedSpecializationException, which records the child node and the value.
                // Each such call passes through the invalidation in execute again.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode}, argumentNodeValue);
            }

        }

        private AssociatedNodeFactory() {
        }

        /**
         * Reports the declared abstract node class rather than AssociatedNodeGen.
         */
        @Override
        public Class<AssociatedNode> getNodeClass() {
            return AssociatedNode.class;
        }

        /**
         * Lists one RubyNode child evaluated per execution, matching the single argumentNode
         * field.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                        RubyNode.class);
        }

        /**
         * Describes the only construction signature: one RubyNode[] argument, the shape createNode
         * checks for.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                    RubyNode[].class));
        }

        @Override
        public AssociatedNode createNode(Object... arguments) {
            // Exactly one argument is accepted. A null argument passes because casting null to
            // RubyNode[] succeeds; any other count or type is rejected before create runs.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * One instance suffices because the factory keeps no per-node data.
         */
        public static NodeFactory<AssociatedNode> getInstance() {
            return ASSOCIATED_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static AssociatedNode create(RubyNode[] argumentNodes) {
            return new AssociatedNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for a node that evaluates no arguments and returns whatever drainFinalizationQueue
     * returns.
     */
    @GeneratedBy(TruffleDebugNodes.DrainFinalizationQueueNode.class)
    public static final class DrainFinalizationQueueNodeFactory implements NodeFactory<DrainFinalizationQueueNode> {

        private static final DrainFinalizationQueueNodeFactory DRAIN_FINALIZATION_QUEUE_NODE_FACTORY_INSTANCE = new DrainFinalizationQueueNodeFactory();

        @GeneratedBy(TruffleDebugNodes.DrainFinalizationQueueNode.class)
        public static final class DrainFinalizationQueueNodeGen extends DrainFinalizationQueueNode {

            private DrainFinalizationQueueNodeGen(RubyNode[] argumentNodes) {
            }

            /**
             * There is no child and no specialization state, so each call delegates directly.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                return drainFinalizationQueue();
            }

        }

        private DrainFinalizationQueueNodeFactory() {
        }

        @Override
        public Class<DrainFinalizationQueueNode> getNodeClass() {
            return DrainFinalizationQueueNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty because execute evaluates no child, even though construction still takes a
            // RubyNode[] as getNodeSignatures reports.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                    RubyNode[].class));
        }

        @Override
        public DrainFinalizationQueueNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<DrainFinalizationQueueNode> getInstance() {
            return DRAIN_FINALIZATION_QUEUE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static DrainFinalizationQueueNode create(RubyNode[] argumentNodes) {
            return new DrainFinalizationQueueNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the one argument-free node here whose operation receives the current frame.
     */
    @GeneratedBy(TruffleDebugNodes.FrameDeclarationContextToStringNode.class)
    public static final class FrameDeclarationContextToStringNodeFactory implements NodeFactory<FrameDeclarationContextToStringNode> {

        private static final FrameDeclarationContextToStringNodeFactory FRAME_DECLARATION_CONTEXT_TO_STRING_NODE_FACTORY_INSTANCE = new FrameDeclarationContextToStringNodeFactory();

        @GeneratedBy(TruffleDebugNodes.FrameDeclarationContextToStringNode.class)
        public static final class FrameDeclarationContextToStringNodeGen extends FrameDeclarationContextToStringNode {

            private FrameDeclarationContextToStringNodeGen(RubyNode[] argumentNodes) {
            }

            /**
             * Reports no argument nodes, returning a fresh empty array on each call.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The caller's VirtualFrame is passed through unchanged and is the operation's
                // only input.
                return getDeclarationContextToString(frameValue);
            }

        }

        private FrameDeclarationContextToStringNodeFactory() {
        }

        @Override
        public Class<FrameDeclarationContextToStringNode> getNodeClass() {
            return FrameDeclarationContextToStringNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                    RubyNode[].class));
        }

        @Override
        public FrameDeclarationContextToStringNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FrameDeclarationContextToStringNode> getInstance() {
            return FRAME_DECLARATION_CONTEXT_TO_STRING_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static FrameDeclarationContextToStringNode create(RubyNode[] argumentNodes) {
            return new FrameDeclarationContextToStringNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for a node that evaluates no children and returns getFrameBindings(). Unlike the
     * frame-declaration node, it does not pass on the VirtualFrame it receives.
     */
    @GeneratedBy(TruffleDebugNodes.IterateFrameBindingsNode.class)
    public static final class IterateFrameBindingsNodeFactory implements NodeFactory<IterateFrameBindingsNode> {

        private static final IterateFrameBindingsNodeFactory ITERATE_FRAME_BINDINGS_NODE_FACTORY_INSTANCE = new IterateFrameBindingsNodeFactory();

        @GeneratedBy(TruffleDebugNodes.IterateFrameBindingsNode.class)
        public static final class IterateFrameBindingsNodeGen extends IterateFrameBindingsNode {

            private IterateFrameBindingsNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return getFrameBindings();
            }

        }

        private IterateFrameBindingsNodeFactory() {
        }

        @Override
        public Class<IterateFrameBindingsNode> getNodeClass() {
            return IterateFrameBindingsNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                    RubyNode[].class));
        }

        @Override
        public IterateFrameBindingsNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<IterateFrameBindingsNode> getInstance() {
            return ITERATE_FRAME_BINDINGS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IterateFrameBindingsNode create(RubyNode[] argumentNodes) {
            return new IterateFrameBindingsNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the node that takes a bound RubyMethod or a RubyUnboundMethod and returns the
     * RubyString produced by parseName.
     */
    @GeneratedBy(TruffleDebugNodes.ParseNameOfMethodNode.class)
    public static final class ParseNameOfMethodNodeFactory implements NodeFactory<ParseNameOfMethodNode> {

        private static final ParseNameOfMethodNodeFactory PARSE_NAME_OF_METHOD_NODE_FACTORY_INSTANCE = new ParseNameOfMethodNodeFactory();

        @GeneratedBy(TruffleDebugNodes.ParseNameOfMethodNode.class)
        public static final class ParseNameOfMethodNodeGen extends ParseNameOfMethodNode {

            @Child private RubyNode argumentNode;
            /**
             * Uses the same add-only bitmask scheme as AssociatedNodeGen, with 0b1 for RubyMethod
             * and 0b10 for RubyUnboundMethod.
             */
            @CompilationFinal private int state;

            private ParseNameOfMethodNodeGen(RubyNode[] argumentNodes) {
                this.argumentNode = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int stateGroup = state;
                // Evaluated before the state checks so that the slow path reuses this value
                // instead of running the child twice.
                Object argumentNodeValue_ = argumentNode.execute(frameValue);
                if (stateGroup != 0 /* is-active */) {
                    if ((stateGroup & 0b1) != 0 /* is-state_0 parseName(RubyMethod) */ && argumentNodeValue_ instanceof RubyMethod) {
                        RubyMethod argumentNodeValue_1_ = (RubyMethod) argumentNodeValue_;
                        return parseName(argumentNodeValue_1_);
                    }
                    if ((stateGroup & 0b10) != 0 /* is-state_0 parseName(RubyUnboundMethod) */ && argumentNodeValue_ instanceof RubyUnboundMethod) {
                        RubyUnboundMethod argumentNodeValue_1_ = (RubyUnboundMethod) argumentNodeValue_;
                        return parseName(argumentNodeValue_1_);
                    }
                }
                // Once both bits are set (state 0b11), this line is reached only for other
                // classes, which then fail in executeAndSpecialize.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodeValue_);
            }

            /**
             * The declared RubyString return type fixes the result type of both parseName
             * overloads. This is the only method that writes state.
             */
            private RubyString executeAndSpecialize(Object argumentNodeValue) {
                int state = this.state;
                if (argumentNodeValue instanceof RubyMethod) {
                    RubyMethod argumentNodeValue_ = (RubyMethod) argumentNodeValue;
                    this.state = state = state | 0b1 /* add-state_0 parseName(RubyMethod) */;
                    return parseName(argumentNodeValue_);
                }
                if (argumentNodeValue instanceof RubyUnboundMethod) {
                    RubyUnboundMethod argumentNodeValue_ = (RubyUnboundMethod) argumentNodeValue;
                    this.state = state = state | 0b10 /* add-state_0 parseName(RubyUnboundMethod) */;
                    return parseName(argumentNodeValue_);
                }
                // The exception records the child node and the offending value, and state stays as
                // it was.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode}, argumentNodeValue);
            }

        }

        private ParseNameOfMethodNodeFactory() {
        }

        @Override
        public Class<ParseNameOfMethodNode> getNodeClass() {
            return ParseNameOfMethodNode.class;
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
        public ParseNameOfMethodNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ParseNameOfMethodNode> getInstance() {
            return PARSE_NAME_OF_METHOD_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ParseNameOfMethodNode create(RubyNode[] argumentNodes) {
            return new ParseNameOfMethodNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for CreatePolyglotThread, whose node keeps one child but no specialization state.
     */
    @GeneratedBy(TruffleDebugNodes.CreatePolyglotThread.class)
    public static final class CreatePolyglotThreadFactory implements NodeFactory<CreatePolyglotThread> {

        private static final CreatePolyglotThreadFactory CREATE_POLYGLOT_THREAD_FACTORY_INSTANCE = new CreatePolyglotThreadFactory();

        @GeneratedBy(TruffleDebugNodes.CreatePolyglotThread.class)
        public static final class CreatePolyglotThreadNodeGen extends CreatePolyglotThread {

            @Child private RubyNode argumentNode;

            private CreatePolyglotThreadNodeGen(RubyNode[] argumentNodes) {
                // As in the other single-child nodes, only the first element is kept, and a null
                // or empty array leaves the child null.
                this.argumentNode = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Evaluates the child and passes the raw Object to parseName with no class test;
                // this node has no state field and no slow path of its own.
                Object argumentNodeValue_ = argumentNode.execute(frameValue);
                return parseName(argumentNodeValue_);
            }

        }

        private CreatePolyglotThreadFactory() {
        }

        @Override
        public Class<CreatePolyglotThread> getNodeClass() {
            return CreatePolyglotThread.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Lists the one child even though execute does not specialize on its value.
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
        public CreatePolyglotThread createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<CreatePolyglotThread> getInstance() {
            return CREATE_POLYGLOT_THREAD_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static CreatePolyglotThread create(RubyNode[] argumentNodes) {
            return new CreatePolyglotThreadNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for an argument-free node that returns primitiveNames().
     */
    @GeneratedBy(TruffleDebugNodes.PrimitiveNamesNode.class)
    public static final class PrimitiveNamesNodeFactory implements NodeFactory<PrimitiveNamesNode> {

        private static final PrimitiveNamesNodeFactory PRIMITIVE_NAMES_NODE_FACTORY_INSTANCE = new PrimitiveNamesNodeFactory();

        @GeneratedBy(TruffleDebugNodes.PrimitiveNamesNode.class)
        public static final class PrimitiveNamesNodeGen extends PrimitiveNamesNode {

            private PrimitiveNamesNodeGen(RubyNode[] argumentNodes) {
            }

            /**
             * The frame is ignored; the result depends only on what primitiveNames returns.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                return primitiveNames();
            }

        }

        private PrimitiveNamesNodeFactory() {
        }

        @Override
        public Class<PrimitiveNamesNode> getNodeClass() {
            return PrimitiveNamesNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                    RubyNode[].class));
        }

        @Override
        public PrimitiveNamesNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<PrimitiveNamesNode> getInstance() {
            return PRIMITIVE_NAMES_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PrimitiveNamesNode create(RubyNode[] argumentNodes) {
            return new PrimitiveNamesNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for an argument-free node that returns handleCount().
     */
    @GeneratedBy(TruffleDebugNodes.HandleCreationCountNode.class)
    public static final class HandleCreationCountNodeFactory implements NodeFactory<HandleCreationCountNode> {

        private static final HandleCreationCountNodeFactory HANDLE_CREATION_COUNT_NODE_FACTORY_INSTANCE = new HandleCreationCountNodeFactory();

        @GeneratedBy(TruffleDebugNodes.HandleCreationCountNode.class)
        public static final class HandleCreationCountNodeGen extends HandleCreationCountNode {

            private HandleCreationCountNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Each execution calls handleCount afresh, so the node caches nothing between
                // calls.
                return handleCount();
            }

        }

        private HandleCreationCountNodeFactory() {
        }

        @Override
        public Class<HandleCreationCountNode> getNodeClass() {
            return HandleCreationCountNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                    RubyNode[].class));
        }

        @Override
        public HandleCreationCountNode createNode(Object... arguments) {
            // Uses the same single-argument check as every other factory in this class; anything
            // else raises IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<HandleCreationCountNode> getInstance() {
            return HANDLE_CREATION_COUNT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static HandleCreationCountNode create(RubyNode[] argumentNodes) {
            return new HandleCreationCountNodeGen(argumentNodes);
        }

    }

}
