/*
 * Creates the Truffle AST nodes behind six thread-related primitives. Each nested factory is a
 * stateless singleton that builds its node from an array of argument child nodes. Four of the
 * nodes, when executed, evaluate their children and check the resulting value types against one
 * cached specialization. On the first match they record that specialization in a compilation-final
 * bit. Calls that don't match are handed to a slow path, which either enables the specialization
 * or throws. The return-code and thread-local nodes skip type checks and forward their inputs
 * directly.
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
import org.renvitia.language.RubyNode;

/**
 * Holder class only: all behaviour lives in the nested factories, each paired with the ThreadNodes
 * subclass named in its GeneratedBy annotation.
 */
@GeneratedBy(ThreadNodes.class)
public final class ThreadNodesFactory {

    /**
     * Builds nodes that take a thread and an arbitrary value and delegate to setName.
     */
    @GeneratedBy(ThreadNodes.ThreadSetNamePrimitiveNode.class)
    public static final class ThreadSetNamePrimitiveNodeFactory implements NodeFactory<ThreadNodes.ThreadSetNamePrimitiveNode> {

        /**
         * Private so that getInstance's shared singleton is the only instance; the factory holds
         * no state, so one instance serves every caller.
         */
        private ThreadSetNamePrimitiveNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.ThreadSetNamePrimitiveNode> getNodeClass() {
            return ThreadNodes.ThreadSetNamePrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One entry per child node the built node evaluates, in evaluation order: receiver
            // first, then the value.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only accepted creation shape is a single RubyNode[] argument, which is what
            // createNode checks for below.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ThreadNodes.ThreadSetNamePrimitiveNode createNode(Object... arguments) {
            // Accepts exactly one argument that is either null or a RubyNode[]. A null array is
            // let through, and the node constructor then leaves both child fields null. Passing
            // two separate RubyNode objects instead of an array fails this test.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            // Any other argument count or type, for example an empty call or a List of nodes, ends
            // here.
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ThreadNodes.ThreadSetNamePrimitiveNode> getInstance() {
            return THREAD_SET_NAME_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Created eagerly during class initialization, so getInstance never returns null and needs
         * no locking.
         */
        private static final ThreadSetNamePrimitiveNodeFactory THREAD_SET_NAME_PRIMITIVE_NODE_FACTORY_INSTANCE = new ThreadSetNamePrimitiveNodeFactory();

        /**
         * NeverDefault tells the Truffle DSL that this method never returns null, so caches
         * holding its result need no separate initialized check.
         */
        @NeverDefault
        public static ThreadNodes.ThreadSetNamePrimitiveNode create(RubyNode[] argumentNodes) {
            return new ThreadSetNamePrimitiveNodeGen(argumentNodes);
        }

        /**
         * Concrete node with two child slots and one specialization. Its state_0_ field is zero
         * until the first call that passes a RubyThread as receiver, and is 1 after that.
         */
        @GeneratedBy(ThreadNodes.ThreadSetNamePrimitiveNode.class)
        public static final class ThreadSetNamePrimitiveNodeGen extends ThreadNodes.ThreadSetNamePrimitiveNode {

            /**
             * Receiver child, taken from index 0 of the constructor array; the Child annotation
             * adopts it into this node's tree.
             */
            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            /**
             * CompilationFinal lets compiled code treat this bit set as a constant. That is why
             * any change to it is preceded by transferToInterpreterAndInvalidate, so the compiled
             * code is discarded and rebuilt with the new value.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private ThreadSetNamePrimitiveNodeGen(RubyNode[] argumentNodes) {
                // Indices beyond the array's length are left null rather than throwing: an array
                // of length 1 fills only the first slot.
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
                this.argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new array on every call, so callers that modify the result don't change
                // the node's children.
                return new RubyNode[]{argumentNodes0_, argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Reads the field once into a local so that the check below sees a single
                // consistent value.
                int state_0 = state_0_;
                // Both children run before any type check. Their results are then passed to the
                // slow path, so neither child is evaluated twice when specialization happens.
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // Fast path: only taken once the specialization is active and the receiver is
                // still a RubyThread. The second value goes through unchecked because setName
                // accepts any Object.
                if (state_0 != 0 /* is-active setName(RubyThread, Object) */) {
                    if (argumentNodes0Value_ instanceof RubyThread) {
                        RubyThread argumentNodes0Value__ = (RubyThread) argumentNodes0Value_;
                        return setName(argumentNodes0Value__, argumentNodes1Value_);
                    }
                }
                // Reached on the first call, or whenever the receiver isn't a RubyThread.
                // Deoptimizes so that the state change below can't leave stale compiled code.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Slow path, run in the interpreter. It either activates the single specialization and
             * returns its result, or throws.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyThread) {
                    RubyThread argumentNodes0Value_ = (RubyThread) argumentNodes0Value;
                    // Updates both the field and the local copy. The bit is only ever set and
                    // never cleared, so after the first success the fast path stays enabled.
                    state_0 = state_0_ = state_0 | 0b1 /* add-active setName(RubyThread, Object) */;
                    return setName(argumentNodes0Value_, argumentNodes1Value);
                }
                // Reports both child nodes and both evaluated values, so the resulting error can
                // name the receiver that wasn't a RubyThread, for example an Integer 3 passed as
                // receiver.
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_, argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }

    }

    /**
     * Builds one-child nodes that pass a thread to getPriority and return its int result.
     */
    @GeneratedBy(ThreadNodes.ThreadGetPriorityPrimitiveNode.class)
    public static final class ThreadGetPriorityPrimitiveNodeFactory implements NodeFactory<ThreadNodes.ThreadGetPriorityPrimitiveNode> {

        private ThreadGetPriorityPrimitiveNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.ThreadGetPriorityPrimitiveNode> getNodeClass() {
            return ThreadNodes.ThreadGetPriorityPrimitiveNode.class;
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
        public ThreadNodes.ThreadGetPriorityPrimitiveNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ThreadNodes.ThreadGetPriorityPrimitiveNode> getInstance() {
            return THREAD_GET_PRIORITY_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        private static final ThreadGetPriorityPrimitiveNodeFactory THREAD_GET_PRIORITY_PRIMITIVE_NODE_FACTORY_INSTANCE = new ThreadGetPriorityPrimitiveNodeFactory();

        @NeverDefault
        public static ThreadNodes.ThreadGetPriorityPrimitiveNode create(RubyNode[] argumentNodes) {
            return new ThreadGetPriorityPrimitiveNodeGen(argumentNodes);
        }

        @GeneratedBy(ThreadNodes.ThreadGetPriorityPrimitiveNode.class)
        public static final class ThreadGetPriorityPrimitiveNodeGen extends ThreadNodes.ThreadGetPriorityPrimitiveNode {

            @Child private RubyNode argumentNodes0_;

            /**
             * Zero until the first call that receives a RubyThread, then 1 for the rest of the
             * node's life.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private ThreadGetPriorityPrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // When active and the receiver is a RubyThread, the int returned by getPriority is
                // boxed to an Integer to fit execute's Object return type.
                if (state_0 != 0 /* is-active getPriority(RubyThread) */) {
                    if (argumentNodes0Value_ instanceof RubyThread) {
                        RubyThread argumentNodes0Value__ = (RubyThread) argumentNodes0Value_;
                        return getPriority(argumentNodes0Value__);
                    }
                }
                // A non-thread receiver lands here on every call, even after specialization,
                // because the bit stays set but the type test fails.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns int rather than Object, since its only successful path is
             * getPriority(RubyThread). execute boxes this value.
             */
            private int executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyThread) {
                    RubyThread argumentNodes0Value_ = (RubyThread) argumentNodes0Value;
                    state_0 = state_0_ = state_0 | 0b1 /* add-active getPriority(RubyThread) */;
                    return getPriority(argumentNodes0Value_);
                }
                // Thrown when the single evaluated value isn't a RubyThread. The node array names
                // the child that produced it.
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_}, argumentNodes0Value);
            }

        }

    }

    /**
     * Builds two-child nodes whose specialization calls the two-argument getPriority with a thread
     * and an int.
     */
    @GeneratedBy(ThreadNodes.ThreadSetPriorityPrimitiveNode.class)
    public static final class ThreadSetPriorityPrimitiveNodeFactory implements NodeFactory<ThreadNodes.ThreadSetPriorityPrimitiveNode> {

        private ThreadSetPriorityPrimitiveNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.ThreadSetPriorityPrimitiveNode> getNodeClass() {
            return ThreadNodes.ThreadSetPriorityPrimitiveNode.class;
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
        public ThreadNodes.ThreadSetPriorityPrimitiveNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ThreadNodes.ThreadSetPriorityPrimitiveNode> getInstance() {
            return THREAD_SET_PRIORITY_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        private static final ThreadSetPriorityPrimitiveNodeFactory THREAD_SET_PRIORITY_PRIMITIVE_NODE_FACTORY_INSTANCE = new ThreadSetPriorityPrimitiveNodeFactory();

        @NeverDefault
        public static ThreadNodes.ThreadSetPriorityPrimitiveNode create(RubyNode[] argumentNodes) {
            return new ThreadSetPriorityPrimitiveNodeGen(argumentNodes);
        }

        /**
         * Same state scheme as the other specializing nodes, but the specialization also requires
         * the second value to be a boxed Integer.
         */
        @GeneratedBy(ThreadNodes.ThreadSetPriorityPrimitiveNode.class)
        public static final class ThreadSetPriorityPrimitiveNodeGen extends ThreadNodes.ThreadSetPriorityPrimitiveNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            @CompilerDirectives.CompilationFinal private int state_0_;

            private ThreadSetPriorityPrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
                this.argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{argumentNodes0_, argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // Both type tests must pass. A non-Integer second value falls through to the slow
                // path even though the receiver matched.
                if (state_0 != 0 /* is-active getPriority(RubyThread, int) */) {
                    if (argumentNodes0Value_ instanceof RubyThread) {
                        RubyThread argumentNodes0Value__ = (RubyThread) argumentNodes0Value_;
                        // Only the Integer box qualifies: a value of 5 passes and unboxes to int
                        // 5, while a Long 5L or a Double 5.0 fails this test.
                        if (argumentNodes1Value_ instanceof Integer) {
                            int argumentNodes1Value__ = (int) argumentNodes1Value_;
                            return getPriority(argumentNodes0Value__, argumentNodes1Value__);
                        }
                    }
                }
                // Deoptimizes before specializing. Mismatched types go through here on every call,
                // because the slow path below doesn't store any other shape.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Checks the same two conditions as the fast path and sets bit 0b1 only when both
             * hold. A call with a thread and Long 5L sets no bit and throws.
             */
            private int executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyThread) {
                    RubyThread argumentNodes0Value_ = (RubyThread) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        // Reached only with a RubyThread receiver and an Integer value, so the
                        // stored bit always describes a shape that the fast path accepts.
                        state_0 = state_0_ = state_0 | 0b1 /* add-active getPriority(RubyThread, int) */;
                        return getPriority(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // Receives both raw values, so a failure caused by the second argument alone, such
                // as a String priority, is reported along with it.
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_, argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }

    }

    /**
     * Builds two-child nodes that pass a thread and an arbitrary value to setGroup, following the
     * same single-bit scheme as the setName node.
     */
    @GeneratedBy(ThreadNodes.ThreadSetGroupPrimitiveNode.class)
    public static final class ThreadSetGroupPrimitiveNodeFactory implements NodeFactory<ThreadNodes.ThreadSetGroupPrimitiveNode> {

        private ThreadSetGroupPrimitiveNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.ThreadSetGroupPrimitiveNode> getNodeClass() {
            return ThreadNodes.ThreadSetGroupPrimitiveNode.class;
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
        public ThreadNodes.ThreadSetGroupPrimitiveNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ThreadNodes.ThreadSetGroupPrimitiveNode> getInstance() {
            return THREAD_SET_GROUP_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        private static final ThreadSetGroupPrimitiveNodeFactory THREAD_SET_GROUP_PRIMITIVE_NODE_FACTORY_INSTANCE = new ThreadSetGroupPrimitiveNodeFactory();

        @NeverDefault
        public static ThreadNodes.ThreadSetGroupPrimitiveNode create(RubyNode[] argumentNodes) {
            return new ThreadSetGroupPrimitiveNodeGen(argumentNodes);
        }

        @GeneratedBy(ThreadNodes.ThreadSetGroupPrimitiveNode.class)
        public static final class ThreadSetGroupPrimitiveNodeGen extends ThreadNodes.ThreadSetGroupPrimitiveNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            @CompilerDirectives.CompilationFinal private int state_0_;

            private ThreadSetGroupPrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
                this.argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{argumentNodes0_, argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // As in setName, only the receiver's type is checked. Any second value, including
                // null, is passed on unchanged.
                if (state_0 != 0 /* is-active setGroup(RubyThread, Object) */) {
                    if (argumentNodes0Value_ instanceof RubyThread) {
                        RubyThread argumentNodes0Value__ = (RubyThread) argumentNodes0Value_;
                        return setGroup(argumentNodes0Value__, argumentNodes1Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Sets the specialization bit on the first call with a RubyThread receiver and returns
             * what setGroup produces.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyThread) {
                    RubyThread argumentNodes0Value_ = (RubyThread) argumentNodes0Value;
                    // After this write, later calls with thread receivers go straight through the
                    // fast path in execute.
                    state_0 = state_0_ = state_0 | 0b1 /* add-active setGroup(RubyThread, Object) */;
                    return setGroup(argumentNodes0Value_, argumentNodes1Value);
                }
                // Thrown when the receiver isn't a RubyThread. Both children and their values are
                // included.
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_, argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }

    }

    /**
     * Builds child-less nodes that just return the value of getExitCode.
     */
    @GeneratedBy(ThreadNodes.ThreadGetReturnCodeNode.class)
    public static final class ThreadGetReturnCodeNodeFactory implements NodeFactory<ThreadNodes.ThreadGetReturnCodeNode> {

        private ThreadGetReturnCodeNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.ThreadGetReturnCodeNode> getNodeClass() {
            return ThreadNodes.ThreadGetReturnCodeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty because the built node evaluates no children, even though creation still takes
            // a RubyNode[].
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ThreadNodes.ThreadGetReturnCodeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ThreadNodes.ThreadGetReturnCodeNode> getInstance() {
            return THREAD_GET_RETURN_CODE_NODE_FACTORY_INSTANCE;
        }

        private static final ThreadGetReturnCodeNodeFactory THREAD_GET_RETURN_CODE_NODE_FACTORY_INSTANCE = new ThreadGetReturnCodeNodeFactory();

        @NeverDefault
        public static ThreadNodes.ThreadGetReturnCodeNode create(RubyNode[] argumentNodes) {
            return new ThreadGetReturnCodeNodeGen(argumentNodes);
        }

        /**
         * No Child fields and no state field: with no inputs there is nothing to check and no
         * specialization to record.
         */
        @GeneratedBy(ThreadNodes.ThreadGetReturnCodeNode.class)
        public static final class ThreadGetReturnCodeNodeGen extends ThreadNodes.ThreadGetReturnCodeNode {

            /**
             * The array is accepted for signature compatibility and ignored, so null, an empty
             * array and a populated array all build the same node.
             */
            private ThreadGetReturnCodeNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Always empty, which matches the execution signature above.
                return new RubyNode[]{};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Calls getExitCode with no arguments, so this node never deoptimizes and never
                // throws an UnsupportedSpecializationException of its own.
                return getExitCode();
            }

        }

    }

    /**
     * Builds one-child nodes that pass their child's value, whatever its type, to getException.
     */
    @GeneratedBy(ThreadNodes.SetThreadLocalReturnCodeNode.class)
    public static final class SetThreadLocalReturnCodeNodeFactory implements NodeFactory<ThreadNodes.SetThreadLocalReturnCodeNode> {

        private SetThreadLocalReturnCodeNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.SetThreadLocalReturnCodeNode> getNodeClass() {
            return ThreadNodes.SetThreadLocalReturnCodeNode.class;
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
        public ThreadNodes.SetThreadLocalReturnCodeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ThreadNodes.SetThreadLocalReturnCodeNode> getInstance() {
            return SET_THREAD_LOCAL_RETURN_CODE_NODE_FACTORY_INSTANCE;
        }

        private static final SetThreadLocalReturnCodeNodeFactory SET_THREAD_LOCAL_RETURN_CODE_NODE_FACTORY_INSTANCE = new SetThreadLocalReturnCodeNodeFactory();

        @NeverDefault
        public static ThreadNodes.SetThreadLocalReturnCodeNode create(RubyNode[] argumentNodes) {
            return new SetThreadLocalReturnCodeNodeGen(argumentNodes);
        }

        @GeneratedBy(ThreadNodes.SetThreadLocalReturnCodeNode.class)
        public static final class SetThreadLocalReturnCodeNodeGen extends ThreadNodes.SetThreadLocalReturnCodeNode {

            /**
             * The only input, taken from index 0 of the constructor array or left null if the
             * array is null or empty.
             */
            @Child private RubyNode argumentNodes0_;

            /**
             * Unlike the specializing nodes, this one keeps no state field, because its single
             * path accepts any value.
             */
            private SetThreadLocalReturnCodeNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Evaluates the child once per call, with no type test and no slow path.
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // The raw Object goes straight to getException and its result is returned
                // unchanged, so any type checking is left to that method.
                return getException(argumentNodes0Value_);
            }

        }

    }

}
