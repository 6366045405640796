/*
 * Creates and runs the Truffle nodes for five thread primitives. Each nested factory is a single
 * shared instance that reports its node class and signatures, and builds a node from one
 * RubyNode[] argument. The randomizer and recursive-objects nodes have no children and call their
 * superclass method directly. The other three nodes evaluate their child nodes in order on every
 * execute and then test a state field. Once the state is set, a value of the expected type goes
 * straight to the superclass method. Otherwise control returns to the interpreter, compiled code
 * is invalidated, and executeAndSpecialize checks the types, sets the state and makes the call, or
 * throws UnsupportedSpecializationException.
 */
package org.renvitia.core.thread;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.util.List;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.core.thread.ThreadNodes.ThreadDetectRecursionSingleNode;
import org.renvitia.core.thread.ThreadNodes.ThreadGetReportOnExceptionPrimitiveNode;
import org.renvitia.core.thread.ThreadNodes.ThreadRandomizerPrimitiveNode;
import org.renvitia.core.thread.ThreadNodes.ThreadRecursiveObjectsPrimitiveNode;
import org.renvitia.core.thread.ThreadNodes.ThreadSetReportOnExceptionPrimitiveNode;
import org.renvitia.language.RubyNode;
import org.renvitia.language.yield.CallBlockNode;
import org.renvitia.language.yield.CallBlockNodeGen;

/**
 * One nested factory per primitive node; the outer class holds no state of its own.
 */
@GeneratedBy(ThreadNodes.class)
public final class ThreadNodesFactory {

    /**
     * Factory for a node whose execute reads no child values and keeps no specialization state.
     */
    @GeneratedBy(ThreadNodes.ThreadRandomizerPrimitiveNode.class)
    public static final class ThreadRandomizerPrimitiveNodeFactory
            implements NodeFactory<ThreadRandomizerPrimitiveNode> {

        /**
         * The only instance, because the constructor is private; getInstance returns it, and it is
         * shared because the factory has no fields.
         */
        private static final ThreadRandomizerPrimitiveNodeFactory THREAD_RANDOMIZER_PRIMITIVE_NODE_FACTORY_INSTANCE = new ThreadRandomizerPrimitiveNodeFactory();

        @GeneratedBy(ThreadNodes.ThreadRandomizerPrimitiveNode.class)
        public static final class ThreadRandomizerPrimitiveNodeGen extends ThreadRandomizerPrimitiveNode {

            private ThreadRandomizerPrimitiveNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // No children are evaluated and there is no state to check, so every call goes
                // straight to randomizer() on the superclass.
                return randomizer();
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Returns a fresh empty array on every call, so a caller that changes it cannot
                // affect the node.
                return new RubyNode[0];
            }
        }

        private ThreadRandomizerPrimitiveNodeFactory() {
        }

        @Override
        public Class<ThreadRandomizerPrimitiveNode> getNodeClass() {
            return ThreadRandomizerPrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty, because execute takes no child values.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The single constructor shape, one RubyNode[], is the same shape that createNode
            // checks and that create accepts.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ThreadRandomizerPrimitiveNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]; null is passed through to
            // create. For example, createNode(new RubyNode[0]) succeeds, while createNode() or
            // createNode(a, b) throws.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                // Any other count or type is rejected here, including a single RubyNode that is
                // not wrapped in an array.
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ThreadRandomizerPrimitiveNode> getInstance() {
            return THREAD_RANDOMIZER_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Always constructs a new node, so the result is never null; NeverDefault declares this to
         * the DSL.
         */
        @NeverDefault
        public static ThreadRandomizerPrimitiveNode create(RubyNode[] argumentNodes) {
            return new ThreadRandomizerPrimitiveNodeGen(argumentNodes);
        }

    }

    /**
     * Same shape as the randomizer factory: no children, no state, one RubyNode[] creation
     * signature.
     */
    @GeneratedBy(ThreadNodes.ThreadRecursiveObjectsPrimitiveNode.class)
    public static final class ThreadRecursiveObjectsPrimitiveNodeFactory
            implements NodeFactory<ThreadRecursiveObjectsPrimitiveNode> {

        private static final ThreadRecursiveObjectsPrimitiveNodeFactory THREAD_RECURSIVE_OBJECTS_PRIMITIVE_NODE_FACTORY_INSTANCE = new ThreadRecursiveObjectsPrimitiveNodeFactory();

        @GeneratedBy(ThreadNodes.ThreadRecursiveObjectsPrimitiveNode.class)
        public static final class ThreadRecursiveObjectsPrimitiveNodeGen extends ThreadRecursiveObjectsPrimitiveNode {

            private ThreadRecursiveObjectsPrimitiveNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Calls recursiveObjects() on the superclass on every execute, with no type checks
                // or state transitions.
                return recursiveObjects();
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // A fresh empty array on each call, because the node keeps no children.
                return new RubyNode[0];
            }
        }

        private ThreadRecursiveObjectsPrimitiveNodeFactory() {
        }

        @Override
        public Class<ThreadRecursiveObjectsPrimitiveNode> getNodeClass() {
            return ThreadRecursiveObjectsPrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // No child values are read by execute.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ThreadRecursiveObjectsPrimitiveNode createNode(Object... arguments) {
            // The same argument check as the other factories: exactly one argument, null or a
            // RubyNode[]; anything else throws below.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ThreadRecursiveObjectsPrimitiveNode> getInstance() {
            return THREAD_RECURSIVE_OBJECTS_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ThreadRecursiveObjectsPrimitiveNode create(RubyNode[] argumentNodes) {
            return new ThreadRecursiveObjectsPrimitiveNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for a node with two children, where the second value must be a RubyProc.
     */
    @GeneratedBy(ThreadNodes.ThreadDetectRecursionSingleNode.class)
    public static final class ThreadDetectRecursionSingleNodeFactory
            implements NodeFactory<ThreadDetectRecursionSingleNode> {

        private static final ThreadDetectRecursionSingleNodeFactory THREAD_DETECT_RECURSION_SINGLE_NODE_FACTORY_INSTANCE = new ThreadDetectRecursionSingleNodeFactory();

        @GeneratedBy(ThreadNodes.ThreadDetectRecursionSingleNode.class)
        public static final class ThreadDetectRecursionSingleNodeGen extends ThreadDetectRecursionSingleNode {

            /**
             * The first child; its value is passed to detectRecursionSingle as a plain Object with
             * no type check.
             */
            @Node.Child
            private RubyNode argumentNodes0_;
            /**
             * The second child; its value must be a RubyProc, or executeAndSpecialize throws.
             */
            @Node.Child
            private RubyNode argumentNodes1_;

            /**
             * Gives field access to state_0_, so the inlined profile and the inlined block-call
             * node can each read and write their own bit range of that single int.
             */
            private static final InlineSupport.StateField STATE_0_ThreadDetectRecursionSingleNode_UPDATER =
                    InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * Bit 0 marks the RubyProc specialization as active, bits 1 and 2 belong to the
             * condition profile, and bits 3 and 4 belong to the block-call node. The field is
             * CompilationFinal, so compiled code treats it as a constant; every change therefore
             * happens after transferToInterpreterAndInvalidate.
             */
            @InlineSupport.UnsafeAccessedField
            @CompilerDirectives.CompilationFinal
            private int state_0_;

            /**
             * A reference slot used by the inlined CallBlockNode; as a Child field, the node it
             * holds belongs to this node tree.
             */
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Node yieldNode__field1_;
            /**
             * The second reference slot for the inlined CallBlockNode, read and written through
             * the ReferenceField built below.
             */
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Node yieldNode__field2_;

            /**
             * This static object holds only accessors. The profile's data lives in bits 1 and 2 of
             * each node's own state_0_, so every node instance keeps a separate profile.
             */
            private static final InlinedConditionProfile INLINED_INSERTED_PROFILE_ = InlinedConditionProfile.inline(
                    InlineSupport.InlineTarget.create(InlinedConditionProfile.class,
                            STATE_0_ThreadDetectRecursionSingleNode_UPDATER.subUpdater(1, 2)));

            /**
             * The inlined block-call node keeps its state in bits 3 and 4 and its node references
             * in the two yieldNode fields, so its per-node data stays inside this node.
             */
            private static final CallBlockNode INLINED_YIELD_NODE_ = CallBlockNodeGen.inline(
                    InlineSupport.InlineTarget.create(CallBlockNode.class,
                            STATE_0_ThreadDetectRecursionSingleNode_UPDATER.subUpdater(3, 2),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "yieldNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "yieldNode__field2_", Node.class)));

            /**
             * Callers must pass at least two nodes, because execute calls both children
             * unconditionally.
             */
            private ThreadDetectRecursionSingleNodeGen(RubyNode[] argumentNodes) {
                // A null array, or one with no element at index 0, leaves this child null.
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length ? (argumentNodes[0]) : null);
                // An array shorter than two leaves the second child null.
                this.argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length ? (argumentNodes[1]) : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Reads the state once into a local, so the test below sees one consistent value.
                int state_0 = state_0_;
                // Both children run left to right before any type check, so their side effects
                // happen even when specialization then fails.
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // Fast path only when bit 0 is set and the second value is a RubyProc. With state
                // 0b1 and a proc the call is direct; with state 0, every call takes the slow path.
                if ((state_0 & 0b1) != 0 /* is-state_0 detectRecursionSingle(Object, RubyProc, InlinedConditionProfile, CallBlockNode) */) {
                    if (argumentNodes1Value_ instanceof RubyProc) {
                        RubyProc argumentNodes1Value__ = (RubyProc) argumentNodes1Value_;
                        return detectRecursionSingle(argumentNodes0Value_, argumentNodes1Value__, INLINED_INSERTED_PROFILE_, INLINED_YIELD_NODE_);
                    }
                }
                // Leaves compiled code and invalidates it, because executeAndSpecialize may write
                // the CompilationFinal state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Passes the values already computed, so the children are not executed a second
                // time.
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Returns the boolean result of detectRecursionSingle; execute returns it boxed as
             * Object.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes1Value instanceof RubyProc) {
                    RubyProc argumentNodes1Value_ = (RubyProc) argumentNodes1Value;
                    // Sets bit 0 before the call so that later executions take the fast path; the
                    // OR keeps the profile and block-call bits intact.
                    state_0 = state_0_ = state_0 | 0b1 /* add-state_0 detectRecursionSingle(Object, RubyProc, InlinedConditionProfile, CallBlockNode) */;
                    return detectRecursionSingle(argumentNodes0Value, argumentNodes1Value_, INLINED_INSERTED_PROFILE_, INLINED_YIELD_NODE_);
                }
                // A second value that is not a RubyProc, such as an Integer, ends here; the
                // exception carries both child nodes and both values for error reporting.
                throw new UnsupportedSpecializationException(this, new Node[] {
                        this.argumentNodes0_,
                        this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // A new array holding both children, built on every call.
                return new RubyNode[]{argumentNodes0_, argumentNodes1_};
            }
        }

        private ThreadDetectRecursionSingleNodeFactory() {
        }

        @Override
        public Class<ThreadDetectRecursionSingleNode> getNodeClass() {
            return ThreadDetectRecursionSingleNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two RubyNode children, matching argumentNodes0_ and argumentNodes1_ and the order in
            // which they are executed.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ThreadDetectRecursionSingleNode createNode(Object... arguments) {
            // Exactly one argument, either null or a RubyNode[]; a shorter array is accepted here
            // but leaves a child null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ThreadDetectRecursionSingleNode> getInstance() {
            return THREAD_DETECT_RECURSION_SINGLE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ThreadDetectRecursionSingleNode create(RubyNode[] argumentNodes) {
            return new ThreadDetectRecursionSingleNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for a node with one child, whose value must be a RubyThread.
     */
    @GeneratedBy(ThreadNodes.ThreadGetReportOnExceptionPrimitiveNode.class)
    public static final class ThreadGetReportOnExceptionPrimitiveNodeFactory
            implements NodeFactory<ThreadGetReportOnExceptionPrimitiveNode> {

        private static final ThreadGetReportOnExceptionPrimitiveNodeFactory THREAD_GET_REPORT_ON_EXCEPTION_PRIMITIVE_NODE_FACTORY_INSTANCE = new ThreadGetReportOnExceptionPrimitiveNodeFactory();

        @GeneratedBy(ThreadNodes.ThreadGetReportOnExceptionPrimitiveNode.class)
        public static final class ThreadGetReportOnExceptionPrimitiveNodeGen
                extends ThreadGetReportOnExceptionPrimitiveNode {

            /**
             * The only child; execute calls it unconditionally, so the array passed to create must
             * hold at least one node.
             */
            @Node.Child
            private RubyNode argumentNodes0_;

            /**
             * 0 means unspecialized, and bit 0 marks the RubyThread case; CompilationFinal, so it
             * is written only after invalidation.
             */
            @CompilerDirectives.CompilationFinal
            private int state_0_;

            private ThreadGetReportOnExceptionPrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length ? (argumentNodes[0]) : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // Only one specialization exists, so any non-zero state means it is active.
                if (state_0 != 0 /* is-state_0 getReportOnException(RubyThread) */) {
                    // A non-thread value falls through to the slow path even once the state is
                    // set.
                    if (argumentNodes0Value_ instanceof RubyThread) {
                        RubyThread argumentNodes0Value__ = (RubyThread) argumentNodes0Value_;
                        return getReportOnException(argumentNodes0Value__);
                    }
                }
                // Leaves compiled code before executeAndSpecialize may change state_0_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Re-checks the type in the interpreter; the value arrives already evaluated, so the
             * child is not executed again.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyThread) {
                    RubyThread argumentNodes0Value_ = (RubyThread) argumentNodes0Value;
                    // After this write, execute takes the fast path for RubyThread values.
                    state_0 = state_0_ = state_0 | 0b1 /* add-state_0 getReportOnException(RubyThread) */;
                    return getReportOnException(argumentNodes0Value_);
                }
                // Any value other than a RubyThread throws, carrying the child node and the value.
                throw new UnsupportedSpecializationException(this, new Node[] {
                        this.argumentNodes0_}, argumentNodes0Value);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{argumentNodes0_};
            }
        }

        private ThreadGetReportOnExceptionPrimitiveNodeFactory() {
        }

        @Override
        public Class<ThreadGetReportOnExceptionPrimitiveNode> getNodeClass() {
            return ThreadGetReportOnExceptionPrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child value, taken from argumentNodes0_.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ThreadGetReportOnExceptionPrimitiveNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ThreadGetReportOnExceptionPrimitiveNode> getInstance() {
            return THREAD_GET_REPORT_ON_EXCEPTION_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ThreadGetReportOnExceptionPrimitiveNode create(RubyNode[] argumentNodes) {
            return new ThreadGetReportOnExceptionPrimitiveNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for a node with two children: a RubyThread followed by a boxed Boolean.
     */
    @GeneratedBy(ThreadNodes.ThreadSetReportOnExceptionPrimitiveNode.class)
    public static final class ThreadSetReportOnExceptionPrimitiveNodeFactory
            implements NodeFactory<ThreadSetReportOnExceptionPrimitiveNode> {

        private static final ThreadSetReportOnExceptionPrimitiveNodeFactory THREAD_SET_REPORT_ON_EXCEPTION_PRIMITIVE_NODE_FACTORY_INSTANCE = new ThreadSetReportOnExceptionPrimitiveNodeFactory();

        @GeneratedBy(ThreadNodes.ThreadSetReportOnExceptionPrimitiveNode.class)
        public static final class ThreadSetReportOnExceptionPrimitiveNodeGen
                extends ThreadSetReportOnExceptionPrimitiveNode {

            /**
             * The thread child, which is evaluated first.
             */
            @Node.Child
            private RubyNode argumentNodes0_;
            /**
             * The flag child; its value must be a Boolean instance.
             */
            @Node.Child
            private RubyNode argumentNodes1_;

            /**
             * 0 until the first successful call, then 0b1; CompilationFinal, so every write
             * follows invalidation.
             */
            @CompilerDirectives.CompilationFinal
            private int state_0_;

            private ThreadSetReportOnExceptionPrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length ? (argumentNodes[0]) : null);
                this.argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length ? (argumentNodes[1]) : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // Single specialization, so a non-zero test is enough.
                if (state_0 != 0 /* is-state_0 setReportOnException(RubyThread, boolean) */) {
                    if (argumentNodes0Value_ instanceof RubyThread) {
                        // Both types must match for the fast path. For example, a RubyThread with
                        // an Integer second value drops to the slow path and then throws there.
                        if (argumentNodes1Value_ instanceof Boolean) {
                            RubyThread argumentNodes0Value__ = (RubyThread) argumentNodes0Value_;
                            // Unboxes the Boolean, which is already known to be non-null because
                            // instanceof returned true.
                            boolean argumentNodes1Value__ = (boolean) ((Boolean) argumentNodes1Value_);
                            return setReportOnException(argumentNodes0Value__, argumentNodes1Value__);
                        }
                    }
                }
                // Any type miss invalidates compiled code and continues in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Returns the RubyThread produced by setReportOnException; execute returns it as
             * Object.
             */
            private RubyThread executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyThread) {
                    if (argumentNodes1Value instanceof Boolean) {
                        RubyThread argumentNodes0Value_ = (RubyThread) argumentNodes0Value;
                        boolean argumentNodes1Value_ = (boolean) ((Boolean) argumentNodes1Value);
                        // Records the specialization before the call, so the next execute with
                        // matching types is direct.
                        state_0 = state_0_ = state_0 | 0b1 /* add-state_0 setReportOnException(RubyThread, boolean) */;
                        return setReportOnException(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // Reached when the first value is not a RubyThread or the second is not a Boolean;
                // both nodes and both values go into the exception.
                throw new UnsupportedSpecializationException(this, new Node[] {
                        this.argumentNodes0_,
                        this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // A fresh array of the two children, in execution order.
                return new RubyNode[]{argumentNodes0_, argumentNodes1_};
            }
        }

        private ThreadSetReportOnExceptionPrimitiveNodeFactory() {
        }

        @Override
        public Class<ThreadSetReportOnExceptionPrimitiveNode> getNodeClass() {
            return ThreadSetReportOnExceptionPrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children, thread then flag, in the same order execute evaluates them.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ThreadSetReportOnExceptionPrimitiveNode createNode(Object... arguments) {
            // The same creation check as the other factories: one argument, null or a RubyNode[].
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ThreadSetReportOnExceptionPrimitiveNode> getInstance() {
            return THREAD_SET_REPORT_ON_EXCEPTION_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ThreadSetReportOnExceptionPrimitiveNode create(RubyNode[] argumentNodes) {
            return new ThreadSetReportOnExceptionPrimitiveNodeGen(argumentNodes);
        }

    }

}
