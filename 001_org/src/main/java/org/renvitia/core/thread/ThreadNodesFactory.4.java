/*
 * Builds and runs the Truffle nodes for five thread primitives: one takes a thread and a symbol,
 * and four take a thread alone. Each nested factory is a single shared NodeFactory that reports
 * its node class and signatures and passes a RubyNode[] to a static create method, which builds
 * the matching node class. Each node first evaluates its child nodes. Once its state flag is set
 * it takes a fast path; otherwise it leaves compiled code, checks the argument types, sets the
 * flag and calls the operation inherited from ThreadNodes. Values of any other type end in an
 * UnsupportedSpecializationException.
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
import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.language.RubyNode;

/**
 * Groups the five factories. No field here is shared between them, and each node instance carries
 * its own state flag.
 */
@GeneratedBy(ThreadNodes.class)
public final class ThreadNodesFactory {

    @GeneratedBy(ThreadNodes.ThreadSetStatusPrimitiveNode.class)
    public static final class ThreadSetStatusPrimitiveNodeFactory
            implements NodeFactory<ThreadNodes.ThreadSetStatusPrimitiveNode> {

        /**
         * The only instance, created when the class loads. The private constructor below stops any
         * other from being made, so getInstance always returns this object.
         */
        private static final ThreadSetStatusPrimitiveNodeFactory THREAD_SET_STATUS_PRIMITIVE_NODE_FACTORY_INSTANCE =
                new ThreadSetStatusPrimitiveNodeFactory();

        private ThreadSetStatusPrimitiveNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.ThreadSetStatusPrimitiveNode> getNodeClass() {
            return ThreadNodes.ThreadSetStatusPrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two RubyNode children are evaluated on each call, the thread first and then the
            // status symbol, matching the node's two child fields.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single RubyNode[] is the only construction signature, and createNode checks
            // callers against exactly this shape.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ThreadNodes.ThreadSetStatusPrimitiveNode createNode(Object... arguments) {
            // Accepts exactly one argument, which must be null or a RubyNode[]. A null goes on to
            // create and builds a node with no children. Any other count or type falls through to
            // the exception.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            // Reached when the argument count or type does not match the single RubyNode[]
            // signature.
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ThreadNodes.ThreadSetStatusPrimitiveNode> getInstance() {
            return THREAD_SET_STATUS_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ThreadNodes.ThreadSetStatusPrimitiveNode create(RubyNode[] argumentNodes) {
            // Each call builds a new node, so each call site keeps its own specialization flag.
            return new ThreadSetStatusPrimitiveNodeGen(argumentNodes);
        }

        @GeneratedBy(ThreadNodes.ThreadSetStatusPrimitiveNode.class)
        public static final class ThreadSetStatusPrimitiveNodeGen
                extends
                    ThreadNodes.ThreadSetStatusPrimitiveNode {

            /**
             * Marked as a child so the node tree adopts it; it produces the thread operand.
             */
            @Node.Child
            private RubyNode argumentNodes0_;
            /**
             * Second child, producing the status operand that must be a RubySymbol.
             */
            @Node.Child
            private RubyNode argumentNodes1_;

            /**
             * Stays 0 until the first call with a RubyThread and a RubySymbol, then holds bit 0b1;
             * no code here clears it. CompilationFinal lets compiled code treat the value as a
             * constant, so it is only written after transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal
            private int state_0_;

            private ThreadSetStatusPrimitiveNodeGen(RubyNode[] argumentNodes) {
                // Missing entries become null: a one-element array fills only argumentNodes0_, and
                // an empty or null array leaves both children null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new array on every call, so changing the returned array does not change
                // the node's children.
                return new RubyNode[]{this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both children run before any type check, so each child's side effects happen
                // even when a value then turns out to have the wrong type.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Fast path, open only after a successful specialization. With the flag set, a
                // thread and a symbol go straight to threadSetStatus.
                if (state_0 != 0) {
                    if (argumentNodes0Value_ instanceof RubyThread) {
                        RubyThread argumentNodes0Value__ = (RubyThread) argumentNodes0Value_;
                        if (argumentNodes1Value_ instanceof RubySymbol) {
                            RubySymbol argumentNodes1Value__ = (RubySymbol) argumentNodes1Value_;
                            return threadSetStatus(argumentNodes0Value__, argumentNodes1Value__);
                        }
                    }
                }
                // Any miss, whether the flag is clear or the types are wrong, discards compiled
                // code and returns to the interpreter before the slow path may write state_0_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Slow path. It receives the values already computed, so the children are not executed
             * a second time.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyThread) {
                    RubyThread argumentNodes0Value_ = (RubyThread) argumentNodes0Value;
                    if (argumentNodes1Value instanceof RubySymbol) {
                        RubySymbol argumentNodes1Value_ = (RubySymbol) argumentNodes1Value;
                        // OR-ing keeps any bits already set. For example, state 0 becomes 0b1, and
                        // 0b1 stays 0b1 on later calls.
                        state_0 = state_0 | 0b1;
                        state_0_ = state_0;
                        return threadSetStatus(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // Carries both child nodes and both values so the error can name the operands. A
                // thread paired with a non-symbol ends here, and so does a non-thread in the first
                // slot.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Same shape as the status factory, but its node has one thread operand, which is passed to
     * nativeThreadId.
     */
    @GeneratedBy(ThreadNodes.NativeThreadIdNode.class)
    public static final class NativeThreadIdNodeFactory implements NodeFactory<ThreadNodes.NativeThreadIdNode> {

        private static final NativeThreadIdNodeFactory NATIVE_THREAD_ID_NODE_FACTORY_INSTANCE = new NativeThreadIdNodeFactory();

        private NativeThreadIdNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.NativeThreadIdNode> getNodeClass() {
            return ThreadNodes.NativeThreadIdNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child, whose value must be a RubyThread.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ThreadNodes.NativeThreadIdNode createNode(Object... arguments) {
            // Same single-argument check as the other factories: one null or RubyNode[] argument,
            // otherwise IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ThreadNodes.NativeThreadIdNode> getInstance() {
            return NATIVE_THREAD_ID_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ThreadNodes.NativeThreadIdNode create(RubyNode[] argumentNodes) {
            return new NativeThreadIdNodeGen(argumentNodes);
        }

        @GeneratedBy(ThreadNodes.NativeThreadIdNode.class)
        public static final class NativeThreadIdNodeGen extends ThreadNodes.NativeThreadIdNode {

            @Node.Child
            private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal
            private int state_0_;

            private NativeThreadIdNodeGen(RubyNode[] argumentNodes) {
                // Only the first array entry is used. Extra entries are ignored, and a null or
                // empty array leaves the child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Once the flag is set, a RubyThread goes directly to nativeThreadId and anything
                // else falls to the slow path.
                if (state_0 != 0) {
                    if (argumentNodes0Value_ instanceof RubyThread) {
                        RubyThread argumentNodes0Value__ = (RubyThread) argumentNodes0Value_;
                        return nativeThreadId(argumentNodes0Value__);
                    }
                }
                // Discards compiled code before specializing, because the slow path writes the
                // CompilationFinal field.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyThread) {
                    RubyThread argumentNodes0Value_ = (RubyThread) argumentNodes0Value;
                    // Sets the only flag bit this node uses before computing the result, so the
                    // next call with a thread takes the fast path.
                    state_0 = state_0 | 0b1;
                    state_0_ = state_0;
                    return nativeThreadId(argumentNodes0Value_);
                }
                // Thrown for any value that is not a RubyThread. The flag is left as it was, so a
                // later thread can still specialize or use the fast path.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the node that applies stop to a single thread operand.
     */
    @GeneratedBy(ThreadNodes.StopNode.class)
    public static final class StopNodeFactory implements NodeFactory<ThreadNodes.StopNode> {

        private static final StopNodeFactory STOP_NODE_FACTORY_INSTANCE = new StopNodeFactory();

        private StopNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.StopNode> getNodeClass() {
            return ThreadNodes.StopNode.class;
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
        public ThreadNodes.StopNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                // Passes the array, or null, to create, which builds a StopNodeGen.
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ThreadNodes.StopNode> getInstance() {
            return STOP_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ThreadNodes.StopNode create(RubyNode[] argumentNodes) {
            return new StopNodeGen(argumentNodes);
        }

        @GeneratedBy(ThreadNodes.StopNode.class)
        public static final class StopNodeGen extends ThreadNodes.StopNode {

            @Node.Child
            private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal
            private int state_0_;

            private StopNodeGen(RubyNode[] argumentNodes) {
                // Only index 0 is read; a null or empty array leaves argumentNodes0_ null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // The fast path needs both the flag and a RubyThread; the flag alone does not skip
                // the type check.
                if (state_0 != 0) {
                    if (argumentNodes0Value_ instanceof RubyThread) {
                        RubyThread argumentNodes0Value__ = (RubyThread) argumentNodes0Value_;
                        // stop's result is returned through execute's Object return type.
                        return stop(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Declared as boolean, so stop's result must be assignable to boolean; execute boxes
             * it into its Object result.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyThread) {
                    RubyThread argumentNodes0Value_ = (RubyThread) argumentNodes0Value;
                    // Records that a thread has been seen, so later calls skip the interpreter
                    // transfer.
                    state_0 = state_0 | 0b1;
                    state_0_ = state_0;
                    return stop(argumentNodes0Value_);

                }
                // A non-thread operand ends here, reporting the single child and its value.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the node that applies value to a single thread operand.
     */
    @GeneratedBy(ThreadNodes.ValueNode.class)
    public static final class ValueNodeFactory implements NodeFactory<ThreadNodes.ValueNode> {

        private static final ValueNodeFactory VALUE_NODE_FACTORY_INSTANCE = new ValueNodeFactory();

        private ValueNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.ValueNode> getNodeClass() {
            return ThreadNodes.ValueNode.class;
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
        public ThreadNodes.ValueNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                // Delegates to create after the single-argument check, so each accepted call gets
                // a new ValueNodeGen.
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ThreadNodes.ValueNode> getInstance() {
            return VALUE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ThreadNodes.ValueNode create(RubyNode[] argumentNodes) {
            return new ValueNodeGen(argumentNodes);
        }

        @GeneratedBy(ThreadNodes.ValueNode.class)
        public static final class ValueNodeGen extends ThreadNodes.ValueNode {

            @Node.Child
            private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal
            private int state_0_;

            private ValueNodeGen(RubyNode[] argumentNodes) {
                // Same child setup as the other one-operand nodes: index 0 only, and null when
                // absent.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Skipped entirely until the first thread arrives, so the first call always goes
                // through executeAndSpecialize.
                if (state_0 != 0) {
                    if (argumentNodes0Value_ instanceof RubyThread) {
                        RubyThread argumentNodes0Value__ = (RubyThread) argumentNodes0Value_;
                        // The fast path passes the thread to value and returns its result
                        // unchanged.
                        return value(argumentNodes0Value__);
                    }
                }
                // Reached when the flag is clear or the operand is not a thread. Both cases first
                // invalidate compiled code, then run the slow path.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyThread) {
                    RubyThread argumentNodes0Value_ = (RubyThread) argumentNodes0Value;
                    // Sets bit 0b1 before calling value, so the flag is recorded even if value
                    // itself throws.
                    state_0 = state_0 | 0b1;
                    state_0_ = state_0;
                    return value(argumentNodes0Value_);

                }
                // Thrown for any non-thread operand, with the child node and the offending value.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the node that applies wakeup to a single thread operand.
     */
    @GeneratedBy(ThreadNodes.WakeupNode.class)
    public static final class WakeupNodeFactory implements NodeFactory<ThreadNodes.WakeupNode> {

        private static final WakeupNodeFactory WAKEUP_NODE_FACTORY_INSTANCE = new WakeupNodeFactory();

        private WakeupNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.WakeupNode> getNodeClass() {
            return ThreadNodes.WakeupNode.class;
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
        public ThreadNodes.WakeupNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                // Accepts only the single RubyNode[] or null form, and forwards it to create.
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ThreadNodes.WakeupNode> getInstance() {
            return WAKEUP_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ThreadNodes.WakeupNode create(RubyNode[] argumentNodes) {
            return new WakeupNodeGen(argumentNodes);
        }

        @GeneratedBy(ThreadNodes.WakeupNode.class)
        public static final class WakeupNodeGen extends ThreadNodes.WakeupNode {

            @Node.Child
            private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal
            private int state_0_;

            private WakeupNodeGen(RubyNode[] argumentNodes) {
                // index 0 only; a null or empty array leaves argumentNodes0_ null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // With the flag set, a RubyThread goes straight to wakeup, and any other value
                // takes the slow path below.
                if (state_0 != 0) {
                    if (argumentNodes0Value_ instanceof RubyThread) {
                        RubyThread argumentNodes0Value__ = (RubyThread) argumentNodes0Value_;
                        // wakeup's result is returned through the Object-typed execute.
                        return wakeup(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Declared to return RubyThread, so wakeup's result must be a RubyThread here.
             */
            private RubyThread executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyThread) {
                    RubyThread argumentNodes0Value_ = (RubyThread) argumentNodes0Value;
                    // Marks the node as specialized for threads, so later thread operands take the
                    // fast path.
                    state_0 = state_0 | 0b1;
                    state_0_ = state_0;
                    return wakeup(argumentNodes0Value_);

                }
                // A non-thread operand reaches this exception, whatever the current flag value.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

}
