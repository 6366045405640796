/*
 * Builds and runs the AST nodes behind five Ruby thread primitives: reading and setting a thread's
 * abort-on-exception flag, raising an exception in a thread, reading a thread's source location,
 * and reading its name. Each nested factory is a stateless singleton that turns a RubyNode[] of
 * argument nodes into a specializing node subclass. Each node evaluates its child nodes in order
 * and checks their runtime types. On a match it calls the operation method inherited from the
 * matching ThreadNodes class. The first successful call records a state bit so later calls can use
 * a fast path. When the types do not match, the node leaves compiled code and throws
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
import org.renvitia.core.exception.RubyException;
import org.renvitia.core.string.RubyString;
import org.renvitia.language.RubyNode;

/**
 * Holds only nested factory classes and has no members of its own; callers reach a node kind
 * through that kind's nested factory's getInstance() or static create(RubyNode[]).
 */
@GeneratedBy(ThreadNodes.class)
public final class ThreadNodesFactory {

    /**
     * Factory for the node that reads a thread's abort-on-exception flag; its one child must
     * produce a RubyThread.
     */
    @GeneratedBy(ThreadNodes.ThreadGetAbortOnExceptionPrimitiveNode.class)
    public static final class ThreadGetAbortOnExceptionPrimitiveNodeFactory
            implements NodeFactory<ThreadNodes.ThreadGetAbortOnExceptionPrimitiveNode> {

        /**
         * One shared instance per factory; the class has no fields, so sharing it among all
         * callers carries no per-node state.
         */
        private static final ThreadGetAbortOnExceptionPrimitiveNodeFactory THREAD_GET_ABORT_ON_EXCEPTION_PRIMITIVE_NODE_FACTORY_INSTANCE = new ThreadGetAbortOnExceptionPrimitiveNodeFactory();

        private ThreadGetAbortOnExceptionPrimitiveNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.ThreadGetAbortOnExceptionPrimitiveNode> getNodeClass() {
            return ThreadNodes.ThreadGetAbortOnExceptionPrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One entry per child node the created node evaluates at run time; the getter has a
            // single thread argument.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only supported construction shape is a single RubyNode[] argument, matching
            // create and the check in createNode.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ThreadNodes.ThreadGetAbortOnExceptionPrimitiveNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]; for example
            // createNode(new RubyNode[]{t}) succeeds, while createNode(t) or createNode(a, b)
            // throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ThreadNodes.ThreadGetAbortOnExceptionPrimitiveNode> getInstance() {
            return THREAD_GET_ABORT_ON_EXCEPTION_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ThreadNodes.ThreadGetAbortOnExceptionPrimitiveNode create(RubyNode[] argumentNodes) {
            return new ThreadGetAbortOnExceptionPrimitiveNodeGen(argumentNodes);
        }

        @GeneratedBy(ThreadNodes.ThreadGetAbortOnExceptionPrimitiveNode.class)
        public static final class ThreadGetAbortOnExceptionPrimitiveNodeGen extends ThreadNodes.ThreadGetAbortOnExceptionPrimitiveNode {

            @Node.Child private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal private int state_0_;

            private ThreadGetAbortOnExceptionPrimitiveNodeGen(RubyNode[] argumentNodes) {
                // A null or empty array leaves the child null instead of throwing here; callers
                // are expected to supply at least one node.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Returns a fresh array on every call, so changing the returned array does not
                // replace this node's child.
                return new RubyNode[] {argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Reads the state once into a local so that the whole fast path sees one
                // consistent value.
                int state_0 = this.state_0_;
                // The child runs before any type check, so its side effects happen even when the
                // value later turns out to be the wrong type.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Fast path: only taken after a first successful call and when the value is a
                // RubyThread again.
                if (state_0 != 0) {
                    if (argumentNodes0Value_ instanceof RubyThread) {
                        RubyThread argumentNodes0Value__ = (RubyThread) argumentNodes0Value_;
                        return getAbortOnException(argumentNodes0Value__);
                    }
                }
                // Reached on the first call or on a type mismatch. If running compiled code, this
                // deoptimizes and discards the compiled version so the new state value can be
                // compiled in later.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Slow path run in the interpreter. It repeats the type test, records the bit, and
             * runs the operation; the boolean return type shows that getAbortOnException yields a
             * Java boolean.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyThread) {
                    RubyThread argumentNodes0Value_ = (RubyThread) argumentNodes0Value;
                    // OR-ing in the bit makes repeat calls harmless: 0 | 1 = 1 and 1 | 1 = 1, so
                    // the state never holds more than this one bit.
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active-specialization-of(getAbortOnException(RubyThread)) */;
                    return getAbortOnException(argumentNodes0Value_);
                }
                // Any non-RubyThread value, for example nil or an Integer, ends here; the
                // exception carries this node, its child and the offending value for error
                // reporting.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }
        }

    }

    /**
     * Factory for the node that sets a thread's abort-on-exception flag from a thread and a Java
     * Boolean.
     */
    @GeneratedBy(ThreadNodes.ThreadSetAbortOnExceptionPrimitiveNode.class)
    public static final class ThreadSetAbortOnExceptionPrimitiveNodeFactory implements NodeFactory<ThreadNodes.ThreadSetAbortOnExceptionPrimitiveNode> {

        private static final ThreadSetAbortOnExceptionPrimitiveNodeFactory THREAD_SET_ABORT_ON_EXCEPTION_PRIMITIVE_NODE_FACTORY_INSTANCE = new ThreadSetAbortOnExceptionPrimitiveNodeFactory();

        private ThreadSetAbortOnExceptionPrimitiveNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.ThreadSetAbortOnExceptionPrimitiveNode> getNodeClass() {
            return ThreadNodes.ThreadSetAbortOnExceptionPrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two evaluated children: the thread first, then the new flag value.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ThreadNodes.ThreadSetAbortOnExceptionPrimitiveNode createNode(Object... arguments) {
            // Same single-argument rule as the other factories; the array length is not checked
            // here, only by the node constructor.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ThreadNodes.ThreadSetAbortOnExceptionPrimitiveNode> getInstance() {
            return THREAD_SET_ABORT_ON_EXCEPTION_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ThreadNodes.ThreadSetAbortOnExceptionPrimitiveNode create(RubyNode[] argumentNodes) {
            return new ThreadSetAbortOnExceptionPrimitiveNodeGen(argumentNodes);
        }

        @GeneratedBy(ThreadNodes.ThreadSetAbortOnExceptionPrimitiveNode.class)
        public static final class ThreadSetAbortOnExceptionPrimitiveNodeGen extends ThreadNodes.ThreadSetAbortOnExceptionPrimitiveNode {

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Child that yields the flag value; it is evaluated only after argumentNodes0_ has
             * run.
             */
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * Bit 0b1 marks that setAbortOnException(RubyThread, boolean) has been selected once;
             * no other bits are ever set.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private ThreadSetAbortOnExceptionPrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                // An array with one element leaves this second child null, since 1 < 1 is false.
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Returns both children in evaluation order, again as a new array.
                return new RubyNode[] {argumentNodes0_, argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                // Both children always run, in this order, before either type is checked.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if (state_0 != 0) {
                    // Both conditions must hold; a RubyThread paired with a non-Boolean value,
                    // such as an Integer, takes the slow path and then fails there.
                    if (argumentNodes0Value_ instanceof RubyThread && argumentNodes1Value_ instanceof Boolean) {
                        RubyThread argumentNodes0Value__ = (RubyThread) argumentNodes0Value_;
                        // The cast unboxes the Boolean confirmed by the instanceof test above, so
                        // it cannot fail with a ClassCastException.
                        boolean argumentNodes1Value__ = (boolean) argumentNodes1Value_;
                        return setAbortOnException(argumentNodes0Value__, argumentNodes1Value__);
                    }
                }
                // Invalidate before touching state_0_ so compiled code that assumed the old
                // constant is not reused.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Returns RubyThread, which shows that setAbortOnException gives back the thread it
             * was passed or another RubyThread.
             */
            private RubyThread executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyThread && argumentNodes1Value instanceof Boolean) {
                    RubyThread argumentNodes0Value_ = (RubyThread) argumentNodes0Value;
                    boolean argumentNodes1Value_ = (boolean) argumentNodes1Value;
                    // Setting the bit before the call means the fast path stays enabled even if
                    // setAbortOnException itself throws.
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active-specialization-of(setAbortOnException(RubyThread, boolean)) */;
                    return setAbortOnException(argumentNodes0Value_, argumentNodes1Value_);
                }
                // Reports both children and both values, so the error shows which argument had the
                // wrong type.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }
        }

    }

    /**
     * Factory for the node that raises a RubyException in a given RubyThread.
     */
    @GeneratedBy(ThreadNodes.ThreadRaisePrimitiveNode.class)
    public static final class ThreadRaisePrimitiveNodeFactory implements NodeFactory<ThreadNodes.ThreadRaisePrimitiveNode> {

        private static final ThreadRaisePrimitiveNodeFactory THREAD_RAISE_PRIMITIVE_NODE_FACTORY_INSTANCE = new ThreadRaisePrimitiveNodeFactory();

        private ThreadRaisePrimitiveNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.ThreadRaisePrimitiveNode> getNodeClass() {
            return ThreadNodes.ThreadRaisePrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two evaluated children: the target thread, then the exception object.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ThreadNodes.ThreadRaisePrimitiveNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ThreadNodes.ThreadRaisePrimitiveNode> getInstance() {
            return THREAD_RAISE_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ThreadNodes.ThreadRaisePrimitiveNode create(RubyNode[] argumentNodes) {
            return new ThreadRaisePrimitiveNodeGen(argumentNodes);
        }

        @GeneratedBy(ThreadNodes.ThreadRaisePrimitiveNode.class)
        public static final class ThreadRaisePrimitiveNodeGen extends ThreadNodes.ThreadRaisePrimitiveNode {

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            @CompilerDirectives.CompilationFinal private int state_0_;

            private ThreadRaisePrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                // Leaves the exception child null when fewer than two argument nodes are supplied.
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_, argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // The exception argument is evaluated even if the first value is not a thread.
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if (state_0 != 0) {
                    // Requires the second value to be a RubyException instance; other values fall
                    // through to the slow path and fail there.
                    if (argumentNodes0Value_ instanceof RubyThread && argumentNodes1Value_ instanceof RubyException) {
                        RubyThread argumentNodes0Value__ = (RubyThread) argumentNodes0Value_;
                        RubyException argumentNodes1Value__ = (RubyException) argumentNodes1Value_;
                        return raise(argumentNodes0Value__, argumentNodes1Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Returns Object, matching whatever raise returns; this method adds no handling of its
             * own around that call.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyThread && argumentNodes1Value instanceof RubyException) {
                    RubyThread argumentNodes0Value_ = (RubyThread) argumentNodes0Value;
                    RubyException argumentNodes1Value_ = (RubyException) argumentNodes1Value;
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active-specialization-of(raise(RubyThread, RubyException)) */;
                    return raise(argumentNodes0Value_, argumentNodes1Value_);
                }
                // Reached for any other combination of types, for example a RubyThread with a
                // String.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }
        }

    }

    /**
     * Factory for the node that returns a thread's source location as a RubyString.
     */
    @GeneratedBy(ThreadNodes.ThreadSourceLocationNode.class)
    public static final class ThreadSourceLocationNodeFactory implements NodeFactory<ThreadNodes.ThreadSourceLocationNode> {

        private static final ThreadSourceLocationNodeFactory THREAD_SOURCE_LOCATION_NODE_FACTORY_INSTANCE = new ThreadSourceLocationNodeFactory();

        private ThreadSourceLocationNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.ThreadSourceLocationNode> getNodeClass() {
            return ThreadNodes.ThreadSourceLocationNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // A single evaluated child that supplies the thread.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ThreadNodes.ThreadSourceLocationNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ThreadNodes.ThreadSourceLocationNode> getInstance() {
            return THREAD_SOURCE_LOCATION_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ThreadNodes.ThreadSourceLocationNode create(RubyNode[] argumentNodes) {
            return new ThreadSourceLocationNodeGen(argumentNodes);
        }

        @GeneratedBy(ThreadNodes.ThreadSourceLocationNode.class)
        public static final class ThreadSourceLocationNodeGen extends ThreadNodes.ThreadSourceLocationNode {

            @Node.Child private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal private int state_0_;

            private ThreadSourceLocationNodeGen(RubyNode[] argumentNodes) {
                // A null array leaves the child null, the same as in the other constructors.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // After the first successful call, only a RubyThread stays on this fast path.
                if (state_0 != 0) {
                    if (argumentNodes0Value_ instanceof RubyThread) {
                        RubyThread argumentNodes0Value__ = (RubyThread) argumentNodes0Value_;
                        return sourceLocation(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * The RubyString return type shows that sourceLocation produces a Ruby string object.
             */
            private RubyString executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyThread) {
                    RubyThread argumentNodes0Value_ = (RubyThread) argumentNodes0Value;
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active-specialization-of(sourceLocation(RubyThread)) */;
                    return sourceLocation(argumentNodes0Value_);
                }
                // Non-thread values are reported with this node and its one child.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }
        }

    }

    /**
     * Factory for the node that reads a thread's name; its one child must produce a RubyThread.
     */
    @GeneratedBy(ThreadNodes.ThreadNameNode.class)
    public static final class ThreadNameNodeFactory implements NodeFactory<ThreadNodes.ThreadNameNode> {

        private static final ThreadNameNodeFactory THREAD_NAME_NODE_FACTORY_INSTANCE = new ThreadNameNodeFactory();

        private ThreadNameNodeFactory() {
        }

        @Override
        public Class<ThreadNodes.ThreadNameNode> getNodeClass() {
            return ThreadNodes.ThreadNameNode.class;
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
        public ThreadNodes.ThreadNameNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ThreadNodes.ThreadNameNode> getInstance() {
            return THREAD_NAME_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ThreadNodes.ThreadNameNode create(RubyNode[] argumentNodes) {
            return new ThreadNameNodeGen(argumentNodes);
        }

        @GeneratedBy(ThreadNodes.ThreadNameNode.class)
        public static final class ThreadNameNodeGen extends ThreadNodes.ThreadNameNode {

            @Node.Child private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal private int state_0_;

            private ThreadNameNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            /**
             * Runs the child, then dispatches on state and type in the same pattern as the other
             * nodes in this class.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0) {
                    if (argumentNodes0Value_ instanceof RubyThread) {
                        RubyThread argumentNodes0Value__ = (RubyThread) argumentNodes0Value_;
                        return getName(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns Object because getName's result is returned unchanged; this method does not
             * narrow its type.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyThread) {
                    RubyThread argumentNodes0Value_ = (RubyThread) argumentNodes0Value;
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active-specialization-of(getName(RubyThread)) */;
                    return getName(argumentNodes0Value_);
                }
                // Any value other than a RubyThread reaches this throw, both on the first call and
                // after specialization.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }
        }

    }

}
