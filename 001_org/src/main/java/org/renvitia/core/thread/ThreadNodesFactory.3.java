/*
 * Builds and runs the Truffle nodes behind six thread operations: is-initialized, initialize,
 * join, main, pass and status. Each nested factory is a singleton reached through getInstance; its
 * createNode checks for a single RubyNode[] argument and hands it to the static create, which
 * builds the matching node subclass. Nodes with arguments keep their child nodes and an int bitset
 * of active cases. Their execute evaluates the children and takes a fast path when a set bit and
 * the value's type agree; otherwise it drops to the interpreter, where executeAndSpecialize sets
 * the bit and calls the operation. The main and pass nodes have no children or state and call
 * their operation directly.
 */
package org.renvitia.core.thread;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import java.util.List;
import org.renvitia.core.numeric.RubyBignum;
import org.renvitia.language.Nil;
import org.renvitia.language.NotProvided;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.RubyTypesGen;

/**
 * Holds one nested factory per thread operation and has no state or members of its own, so callers
 * go straight to a nested factory's getInstance or static create.
 */
@GeneratedBy(ThreadNodes.class)
public final class ThreadNodesFactory {

    @GeneratedBy(ThreadNodes.ThreadIsInitializedNode.class)
    public static final class ThreadIsInitializedNodeFactory implements NodeFactory<ThreadNodes.ThreadIsInitializedNode> {

        /**
         * Sole instance, created when the class loads; the private constructor means every caller
         * of createNode goes through this object via getInstance.
         */
        private static final ThreadIsInitializedNodeFactory THREAD_IS_INITIALIZED_NODE_FACTORY_INSTANCE = new ThreadIsInitializedNodeFactory();

        /**
         * Node for the one-argument check; the boolean from isInitialized comes back boxed through
         * execute.
         */
        @GeneratedBy(ThreadNodes.ThreadIsInitializedNode.class)
        public static final class ThreadIsInitializedNodeGen extends ThreadNodes.ThreadIsInitializedNode {

            /**
             * Child that yields the receiver value; the Child annotation lets the node tree adopt
             * and replace it.
             */
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 is set once a RubyThread has been seen. CompilationFinal lets compiled code
             * treat the value as a constant, so that code must be invalidated before the field
             * changes; this is why execute transfers to the interpreter before respecializing.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private ThreadIsInitializedNodeGen(RubyNode[] argumentNodes) {
                super();
                // Takes the first element when the array is non-null and non-empty, otherwise the
                // child stays null; any further elements are ignored.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null));
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a fresh one-element array on each call, so changing the returned array
                // does not replace the child.
                return new RubyNode[] {this.argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // The child runs before the state is checked, so its side effects happen on every
                // call, including calls that end in an exception.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // The fast path is taken only when the case is already active and the value is
                // still a RubyThread; any other value falls through to the slow path.
                if ((state_0) != 0 /* is-active isInitialized(RubyThread) */) {
                    if (argumentNodes0Value_ instanceof RubyThread) {
                        RubyThread argumentNodes0Value__ = (RubyThread) argumentNodes0Value_;
                        return isInitialized(argumentNodes0Value__);
                    }
                }
                // Invalidates compiled code that assumed the old state before executeAndSpecialize
                // writes state_0_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Slow path: records the case in state_0_ and runs it. For a value that is not a
             * RubyThread, such as an Integer, it throws UnsupportedSpecializationException naming
             * the child and the value, and the state is left unchanged.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyThread) {
                    RubyThread argumentNodes0Value_ = (RubyThread) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active isInitialized(RubyThread) */;
                    state_0_ = state_0;
                    return isInitialized(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

        private ThreadIsInitializedNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.ThreadIsInitializedNode> getNodeClass() {
            return ThreadNodes.ThreadIsInitializedNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                        RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                        RubyNode[].class));
        }

        @Override
        public ThreadNodes.ThreadIsInitializedNode createNode(Object... arguments) {
            // Accepts exactly one argument that is a RubyNode[] or null. createNode(array) works,
            // while createNode(a, b) with two separate nodes, or createNode(a) with a bare node,
            // throws IllegalArgumentException.
            if (arguments.length == 1) {
                Object arguments0_ = arguments[0];
                if ((arguments0_ == null || arguments0_ instanceof RubyNode[])) {
                    return create((RubyNode[]) arguments0_);
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ThreadNodes.ThreadIsInitializedNode> getInstance() {
            return THREAD_IS_INITIALIZED_NODE_FACTORY_INSTANCE;
        }

        /**
         * Returns a new node on each call and never null, as NeverDefault declares.
         */
        @NeverDefault
        public static ThreadNodes.ThreadIsInitializedNode create(RubyNode[] argumentNodes) {
            return new ThreadIsInitializedNodeGen(argumentNodes);
        }

    }

    @GeneratedBy(ThreadNodes.ThreadInitializeNode.class)
    public static final class ThreadInitializeNodeFactory implements NodeFactory<ThreadNodes.ThreadInitializeNode> {

        private static final ThreadInitializeNodeFactory THREAD_INITIALIZE_NODE_FACTORY_INSTANCE = new ThreadInitializeNodeFactory();

        /**
         * Same shape as the is-initialized node, except the operation also takes the VirtualFrame,
         * so both paths pass frameValue through unchanged.
         */
        @GeneratedBy(ThreadNodes.ThreadInitializeNode.class)
        public static final class ThreadInitializeNodeGen extends ThreadNodes.ThreadInitializeNode {

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 marks the RubyThread case as active; it is written only in
             * executeAndSpecialize, after invalidation.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private ThreadInitializeNodeGen(RubyNode[] argumentNodes) {
                super();
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null));
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Fast path only for an active case and a RubyThread value; initialize's result is
                // returned as it is.
                if ((state_0) != 0 /* is-active initialize(VirtualFrame, RubyThread) */) {
                    if (argumentNodes0Value_ instanceof RubyThread) {
                        RubyThread argumentNodes0Value__ = (RubyThread) argumentNodes0Value_;
                        return initialize(frameValue, argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, argumentNodes0Value_);
            }

            /**
             * Takes the frame as well as the value because initialize needs it; otherwise it
             * matches the single-case slow path of the is-initialized node.
             */
            private Object executeAndSpecialize(VirtualFrame frameValue, Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyThread) {
                    RubyThread argumentNodes0Value_ = (RubyThread) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active initialize(VirtualFrame, RubyThread) */;
                    state_0_ = state_0;
                    return initialize(frameValue, argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

        private ThreadInitializeNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.ThreadInitializeNode> getNodeClass() {
            return ThreadNodes.ThreadInitializeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                        RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                        RubyNode[].class));
        }

        @Override
        public ThreadNodes.ThreadInitializeNode createNode(Object... arguments) {
            if (arguments.length == 1) {
                Object arguments0_ = arguments[0];
                if ((arguments0_ == null || arguments0_ instanceof RubyNode[])) {
                    return create((RubyNode[]) arguments0_);
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ThreadNodes.ThreadInitializeNode> getInstance() {
            return THREAD_INITIALIZE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ThreadNodes.ThreadInitializeNode create(RubyNode[] argumentNodes) {
            return new ThreadInitializeNodeGen(argumentNodes);
        }

    }

    @GeneratedBy(ThreadNodes.JoinNode.class)
    public static final class JoinNodeFactory implements NodeFactory<ThreadNodes.JoinNode> {

        private static final JoinNodeFactory JOIN_NODE_FACTORY_INSTANCE = new JoinNodeFactory();

        /**
         * Node for a join with a receiver and a second argument. state_0_ holds six case bits, 0
         * to 5, for NotProvided, Nil, int, long, RubyBignum and double. Bits 6 and 7 hold the cast
         * code used to turn the second value into a long.
         */
        @GeneratedBy(ThreadNodes.JoinNode.class)
        public static final class JoinNodeGen extends ThreadNodes.JoinNode {

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @CompilerDirectives.CompilationFinal private int state_0_;

            private JoinNodeGen(RubyNode[] argumentNodes) {
                super();
                // A two-element array fills both children; a shorter or null array leaves the
                // missing ones null.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null));
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? (argumentNodes[1]) : (null));
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Both children run, receiver first, before any type test, so both sets of side
                // effects happen even when no case matches.
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The mask 0b111111 covers only the six case bits, so a cast code in bits 6 and 7
                // never opens the fast path by itself.
                if ((state_0 & 0b111111) != 0 /* is-active join(RubyThread, NotProvided) || join(RubyThread, Nil) || join(RubyThread, int) || join(RubyThread, long) || join(RubyThread, RubyBignum) || join(RubyThread, double) */) {
                    if (argumentNodes0Value_ instanceof RubyThread) {
                        RubyThread argumentNodes0Value__ = (RubyThread) argumentNodes0Value_;
                        // Cases are tried in the same order the slow path adds them, and each
                        // needs both its bit and a matching value. A node that has only seen
                        // NotProvided fails every test when a Nil arrives, and goes on to
                        // respecialize.
                        if ((state_0 & 0b1) != 0 /* is-active join(RubyThread, NotProvided) */ && RubyTypes.isNotProvided(argumentNodes1Value_)) {
                            NotProvided argumentNodes1Value__ = RubyTypes.asNotProvided(argumentNodes1Value_);
                            return join(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        if ((state_0 & 0b10) != 0 /* is-active join(RubyThread, Nil) */ && RubyTypes.isNil(argumentNodes1Value_)) {
                            Nil argumentNodes1Value__ = RubyTypes.asNil(argumentNodes1Value_);
                            return join(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        if ((state_0 & 0b100) != 0 /* is-active join(RubyThread, int) */ && argumentNodes1Value_ instanceof Integer) {
                            int argumentNodes1Value__ = (int) argumentNodes1Value_;
                            return join(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        // The cast code is masked out of bits 6 and 7 and shifted down by 6. The
                        // value is then checked and converted the same way as when the long case
                        // was first chosen.
                        if ((state_0 & 0b1000) != 0 /* is-active join(RubyThread, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b11000000) >>> 6, argumentNodes1Value_)) {
                            long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b11000000) >>> 6, argumentNodes1Value_);
                            return join(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        if ((state_0 & 0b10000) != 0 /* is-active join(RubyThread, RubyBignum) */ && argumentNodes1Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                            return join(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        if ((state_0 & 0b100000) != 0 /* is-active join(RubyThread, double) */ && argumentNodes1Value_ instanceof Double) {
                            double argumentNodes1Value__1 = (double) argumentNodes1Value_;
                            return join(argumentNodes0Value__, argumentNodes1Value__1);
                        }
                    }
                }
                // Reached when no active case matches, including on the first call, when state_0_
                // is still zero.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Tests the second value against the cases in a fixed order, adds the first match's
             * bit to state_0_ and calls join with the narrowed type. Bits already set stay set, so
             * one node can hold several active cases, for example int and double after seeing 5
             * and then 2.5. A receiver that is not a RubyThread, or a second value none of the six
             * accept, throws with both children and both values.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyThread) {
                    RubyThread argumentNodes0Value_ = (RubyThread) argumentNodes0Value;
                    if (RubyTypes.isNotProvided(argumentNodes1Value)) {
                        NotProvided argumentNodes1Value_ = RubyTypes.asNotProvided(argumentNodes1Value);
                        state_0 = state_0 | 0b1 /* add-active join(RubyThread, NotProvided) */;
                        state_0_ = state_0;
                        return join(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (RubyTypes.isNil(argumentNodes1Value)) {
                        Nil argumentNodes1Value_ = RubyTypes.asNil(argumentNodes1Value);
                        state_0 = state_0 | 0b10 /* add-active join(RubyThread, Nil) */;
                        state_0_ = state_0;
                        return join(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    // Integer is tested before the implicit long conversion, so a boxed int always
                    // selects the int case here.
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        state_0 = state_0 | 0b100 /* add-active join(RubyThread, int) */;
                        state_0_ = state_0;
                        return join(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    int rubyTypesGenLongCast1_;
                    // A result of zero means no conversion to long applies; any other result is
                    // the cast code to remember.
                    if ((rubyTypesGenLongCast1_ = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(rubyTypesGenLongCast1_, argumentNodes1Value);
                        // The cast code is shifted left by 6 into bits 6 and 7, above the six case
                        // bits, so the fast path can repeat the same conversion.
                        state_0 = state_0 | (rubyTypesGenLongCast1_ << 6) /* remember the implicit long cast */;
                        state_0 = state_0 | 0b1000 /* add-active join(RubyThread, long) */;
                        state_0_ = state_0;
                        return join(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        state_0 = state_0 | 0b10000 /* add-active join(RubyThread, RubyBignum) */;
                        state_0_ = state_0;
                        return join(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_1 = (double) argumentNodes1Value;
                        state_0 = state_0 | 0b100000 /* add-active join(RubyThread, double) */;
                        state_0_ = state_0;
                        return join(argumentNodes0Value_, argumentNodes1Value_1);
                    }
                }
                // The exception lists the children in the same order as the values, receiver
                // first.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }

        private JoinNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.JoinNode> getNodeClass() {
            return ThreadNodes.JoinNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                        RubyNode.class,
                        RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                        RubyNode[].class));
        }

        @Override
        public ThreadNodes.JoinNode createNode(Object... arguments) {
            if (arguments.length == 1) {
                Object arguments0_ = arguments[0];
                if ((arguments0_ == null || arguments0_ instanceof RubyNode[])) {
                    return create((RubyNode[]) arguments0_);
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ThreadNodes.JoinNode> getInstance() {
            return JOIN_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ThreadNodes.JoinNode create(RubyNode[] argumentNodes) {
            return new JoinNodeGen(argumentNodes);
        }

    }

    @GeneratedBy(ThreadNodes.MainNode.class)
    public static final class MainNodeFactory implements NodeFactory<ThreadNodes.MainNode> {

        private static final MainNodeFactory MAIN_NODE_FACTORY_INSTANCE = new MainNodeFactory();

        /**
         * Node with no children and no state: the argument array given to the constructor is
         * ignored, and execute calls main directly on every call.
         */
        @GeneratedBy(ThreadNodes.MainNode.class)
        public static final class MainNodeGen extends ThreadNodes.MainNode {

            private MainNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return main();
            }

        }

        private MainNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.MainNode> getNodeClass() {
            return ThreadNodes.MainNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
            );
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                        RubyNode[].class));
        }

        @Override
        public ThreadNodes.MainNode createNode(Object... arguments) {
            // Still requires a single RubyNode[] or null argument, even though the node ignores
            // its contents.
            if (arguments.length == 1) {
                Object arguments0_ = arguments[0];
                if ((arguments0_ == null || arguments0_ instanceof RubyNode[])) {
                    return create((RubyNode[]) arguments0_);
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ThreadNodes.MainNode> getInstance() {
            return MAIN_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ThreadNodes.MainNode create(RubyNode[] argumentNodes) {
            return new MainNodeGen(argumentNodes);
        }

    }

    @GeneratedBy(ThreadNodes.PassNode.class)
    public static final class PassNodeFactory implements NodeFactory<ThreadNodes.PassNode> {

        private static final PassNodeFactory PASS_NODE_FACTORY_INSTANCE = new PassNodeFactory();

        /**
         * Same form as the main node: it ignores its arguments and calls pass on every execute,
         * with no type checks and no state.
         */
        @GeneratedBy(ThreadNodes.PassNode.class)
        public static final class PassNodeGen extends ThreadNodes.PassNode {

            private PassNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return pass();
            }

        }

        private PassNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.PassNode> getNodeClass() {
            return ThreadNodes.PassNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty because the node evaluates no children.
            return List.of(
            );
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                        RubyNode[].class));
        }

        @Override
        public ThreadNodes.PassNode createNode(Object... arguments) {
            if (arguments.length == 1) {
                Object arguments0_ = arguments[0];
                if ((arguments0_ == null || arguments0_ instanceof RubyNode[])) {
                    return create((RubyNode[]) arguments0_);
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ThreadNodes.PassNode> getInstance() {
            return PASS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ThreadNodes.PassNode create(RubyNode[] argumentNodes) {
            return new PassNodeGen(argumentNodes);
        }

    }

    @GeneratedBy(ThreadNodes.StatusNode.class)
    public static final class StatusNodeFactory implements NodeFactory<ThreadNodes.StatusNode> {

        private static final StatusNodeFactory STATUS_NODE_FACTORY_INSTANCE = new StatusNodeFactory();

        /**
         * Single-argument node built like the is-initialized one; whatever status returns is
         * passed back from execute as it is.
         */
        @GeneratedBy(ThreadNodes.StatusNode.class)
        public static final class StatusNodeGen extends ThreadNodes.StatusNode {

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 marks the RubyThread case as active; once set it is never cleared.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private StatusNodeGen(RubyNode[] argumentNodes) {
                super();
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null));
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // The fast path needs both the active bit and a RubyThread value; a non-thread
                // value always reaches the slow path, which throws.
                if ((state_0) != 0 /* is-active status(RubyThread) */) {
                    if (argumentNodes0Value_ instanceof RubyThread) {
                        RubyThread argumentNodes0Value__ = (RubyThread) argumentNodes0Value_;
                        return status(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Activates the RubyThread case and calls status, or throws
             * UnsupportedSpecializationException with the child and the value when the value is of
             * any other type.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyThread) {
                    RubyThread argumentNodes0Value_ = (RubyThread) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active status(RubyThread) */;
                    state_0_ = state_0;
                    return status(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

        private StatusNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.StatusNode> getNodeClass() {
            return ThreadNodes.StatusNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                        RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                        RubyNode[].class));
        }

        @Override
        public ThreadNodes.StatusNode createNode(Object... arguments) {
            if (arguments.length == 1) {
                Object arguments0_ = arguments[0];
                if ((arguments0_ == null || arguments0_ instanceof RubyNode[])) {
                    return create((RubyNode[]) arguments0_);
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ThreadNodes.StatusNode> getInstance() {
            return STATUS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ThreadNodes.StatusNode create(RubyNode[] argumentNodes) {
            return new StatusNodeGen(argumentNodes);
        }

    }

}
