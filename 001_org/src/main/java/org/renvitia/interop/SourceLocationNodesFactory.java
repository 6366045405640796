/*
 * Turns a set of source-location queries into executable nodes, one node class and one factory per
 * query, all sharing the same shape. Each node evaluates a single child to obtain the receiver,
 * checks that it is a RubySourceLocation, and hands it to the matching method inherited from
 * SourceLocationNodes. The first accepted call goes through a slow path that sets a one-bit state;
 * later calls take a fast path while that bit stays set and the receiver keeps the same type. Any
 * other receiver ends in UnsupportedSpecializationException. The language query also creates and
 * caches a string-conversion child on its first accepted call, and getFactories returns the nine
 * shared factory instances in a fixed order.
 */
package org.renvitia.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.strings.TruffleString.FromJavaStringNode;

import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.builtins.CoreMethodArrayArgumentsNode;
import org.renvitia.core.string.RubyString;
import org.renvitia.language.RubyNode;

/**
 * Holds only static nested factories and the getFactories accessor, so it is never instantiated;
 * the generic bound on getFactories requires each node class to be a CoreMethodArrayArgumentsNode.
 */
@GeneratedBy(SourceLocationNodes.class)
public final class SourceLocationNodesFactory {

    /**
     * Factory for the absolute-path query: createNode and create build AbsolutePathNodeGen
     * instances, and the signature methods describe the single RubyNode child those nodes take.
     */
    @GeneratedBy(SourceLocationNodes.AbsolutePathNode.class)
    public static final class AbsolutePathNodeFactory implements NodeFactory<SourceLocationNodes.AbsolutePathNode> {

        /**
         * Single shared factory, created when the class is initialised; the private constructor
         * makes getInstance the only way to reach a factory object.
         */
        private static final AbsolutePathNodeFactory ABSOLUTE_PATH_NODE_FACTORY_INSTANCE = new AbsolutePathNodeFactory();

        /**
         * Executable node for the absolute-path query; its result type is Object, so the inherited
         * absolutePath method is not tied to one Java type here.
         */
        @GeneratedBy(SourceLocationNodes.AbsolutePathNode.class)
        public static final class AbsolutePathNodeGen extends SourceLocationNodes.AbsolutePathNode {

            @Node.Child private RubyNode argumentNode_;

            @CompilerDirectives.CompilationFinal private int state_;

            private AbsolutePathNodeGen(RubyNode[] argumentNodes) {
                // Only element 0 is used and any further elements are ignored; a null or empty
                // array leaves the child unset, so the factory relies on callers passing at least
                // one node.
                this.argumentNode_ = ((argumentNodes != null && 0 < argumentNodes.length)) ? (argumentNodes[0]) : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Reads the state once into a local so the fast-path test works on one snapshot of
                // the field.
                int state_ = this.state_;
                // The child runs before any state check, so it runs exactly once per call on both
                // paths, and its side effects happen even when the call later throws.
                final Object argumentValue_ = this.argumentNode_.execute(frameValue);
                // Both conditions are required: on the very first call state is 0, so even a valid
                // location skips this branch and goes to the slow path that sets the bit.
                if (state_ != 0 && argumentValue_ instanceof RubySourceLocation) {
                    RubySourceLocation argumentValue_check1 = ((RubySourceLocation) argumentValue_);
                    return absolutePath(argumentValue_check1);
                }
                // Drops any compiled code for this node before the slow path can change state_, so
                // a later compilation sees the new value instead of the stale constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Passes the value already computed so the child is not evaluated a second time.
                return executeAndSpecialize(argumentValue_);
            }

            /**
             * Slow path, reached with no compiled code active; it either records the accepted case
             * and answers, or rejects the value.
             */
            private Object executeAndSpecialize(final Object argumentValue_) {
                int state_ = this.state_;
                if (argumentValue_ instanceof RubySourceLocation) {
                    RubySourceLocation argumentValue_check1 = ((RubySourceLocation) argumentValue_);
                    // Updates both the field and the local copy; nothing in this class clears the
                    // bit, so after the first accepted receiver every later RubySourceLocation
                    // takes the fast path.
                    this.state_ = state_ = state_ | 0b1;

                    return absolutePath(argumentValue_check1);
                }
                // Reached for any value that is not a RubySourceLocation, null included; state_ is
                // left unchanged, so the next call again goes through invalidation and this check.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode_}, argumentValue_);
            }

        }
        /**
         * Private so ABSOLUTE_PATH_NODE_FACTORY_INSTANCE stays the only instance.
         */
        private AbsolutePathNodeFactory() {
        }

        @Override
        public Class<SourceLocationNodes.AbsolutePathNode> getNodeClass() {
            return SourceLocationNodes.AbsolutePathNode.class;
        }

        /**
         * Declares one RubyNode child, matching the single argumentNode_ field the node evaluates.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        /**
         * Declares exactly one construction shape: a single RubyNode[] argument, the same one
         * create takes.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(RubyNode[].class));
        }

        /**
         * Generic entry point: exactly one argument that is null or a RubyNode[] is forwarded to
         * create; two arguments, or one argument of another type such as a String, throw
         * IllegalArgumentException.
         */
        @Override
        public SourceLocationNodes.AbsolutePathNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Returns the shared instance rather than a new factory, so getFactories and other callers
         * all see the same object.
         */
        public static NodeFactory<SourceLocationNodes.AbsolutePathNode> getInstance() {
            return ABSOLUTE_PATH_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SourceLocationNodes.AbsolutePathNode create(RubyNode[] argumentNodes) {
            return new AbsolutePathNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the path query; same construction rules as the absolute-path factory, but the
     * node it builds returns a RubyString from its slow path.
     */
    @GeneratedBy(SourceLocationNodes.PathNode.class)
    public static final class PathNodeFactory implements NodeFactory<SourceLocationNodes.PathNode> {

        /**
         * Shared singleton reached through getInstance; the private constructor below prevents
         * other instances.
         */
        private static final PathNodeFactory PATH_NODE_FACTORY_INSTANCE = new PathNodeFactory();

        /**
         * Node for the path query, evaluating its receiver child and delegating to the inherited
         * path method.
         */
        @GeneratedBy(SourceLocationNodes.PathNode.class)
        public static final class PathNodeGen extends SourceLocationNodes.PathNode {

            @Node.Child private RubyNode argumentNode_;

            /**
             * Zero until a RubySourceLocation has been seen; then 0b1 for the node's lifetime.
             */
            @CompilerDirectives.CompilationFinal private int state_;

            private PathNodeGen(RubyNode[] argumentNodes) {
                // Takes the first array element as the child; a null or zero-length array stores
                // null.
                this.argumentNode_ = ((argumentNodes != null && 0 < argumentNodes.length)) ? (argumentNodes[0]) : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_ = this.state_;
                // Evaluated unconditionally so the receiver is known before choosing between the
                // fast and slow path.
                final Object argumentValue_ = this.argumentNode_.execute(frameValue);
                // A second call with a location after the first one finds state_ at 1 and returns
                // here without touching the interpreter.
                if (state_ != 0 && argumentValue_ instanceof RubySourceLocation) {
                    RubySourceLocation argumentValue_check1 = ((RubySourceLocation) argumentValue_);
                    return path(argumentValue_check1);
                }
                // Required before the slow path because state_ is compilation-final; skipping this
                // would let compiled code keep treating the state as 0.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue_);
            }

            /**
             * Declared to return RubyString, so the inherited path method is expected to yield a
             * RubyString for every accepted receiver.
             */
            private RubyString executeAndSpecialize(final Object argumentValue_) {
                int state_ = this.state_;
                if (argumentValue_ instanceof RubySourceLocation) {
                    RubySourceLocation argumentValue_check1 = ((RubySourceLocation) argumentValue_);
                    // Records the accepted case; later calls with a location then bypass this
                    // method entirely.
                    this.state_ = state_ = state_ | 0b1;

                    return path(argumentValue_check1);
                }
                // The exception names the child node and the offending value, so the error points
                // at the expression that produced it.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode_}, argumentValue_);
            }

        }
        /**
         * Private, leaving PATH_NODE_FACTORY_INSTANCE as the single factory.
         */
        private PathNodeFactory() {
        }

        @Override
        public Class<SourceLocationNodes.PathNode> getNodeClass() {
            return SourceLocationNodes.PathNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(RubyNode[].class));
        }

        /**
         * Same validation as the other factories: a single RubyNode[] or null argument, else
         * IllegalArgumentException.
         */
        @Override
        public SourceLocationNodes.PathNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Returns the shared instance that getFactories places second in its list.
         */
        public static NodeFactory<SourceLocationNodes.PathNode> getInstance() {
            return PATH_NODE_FACTORY_INSTANCE;
        }

        /**
         * Always constructs a new PathNodeGen, so every call yields a distinct node with its own
         * state.
         */
        @NeverDefault
        public static SourceLocationNodes.PathNode create(RubyNode[] argumentNodes) {
            return new PathNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the line-number query, building LinenoNodeGen instances from one RubyNode[]
     * argument.
     */
    @GeneratedBy(SourceLocationNodes.LinenoNode.class)
    public static final class LinenoNodeFactory implements NodeFactory<SourceLocationNodes.LinenoNode> {

        private static final LinenoNodeFactory LINENO_NODE_FACTORY_INSTANCE = new LinenoNodeFactory();

        /**
         * Node for the line-number query; the inherited lineno method yields an int, which execute
         * returns boxed as an Integer because its declared type is Object.
         */
        @GeneratedBy(SourceLocationNodes.LinenoNode.class)
        public static final class LinenoNodeGen extends SourceLocationNodes.LinenoNode {

            @Node.Child private RubyNode argumentNode_;

            /**
             * Same one-bit state as the other nodes; it only gates the fast path and holds no
             * cached values.
             */
            @CompilerDirectives.CompilationFinal private int state_;

            private LinenoNodeGen(RubyNode[] argumentNodes) {
                // A null or empty argument array leaves the child null; extra elements beyond
                // index 0 are dropped.
                this.argumentNode_ = ((argumentNodes != null && 0 < argumentNodes.length)) ? (argumentNodes[0]) : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Local snapshot of the compilation-final state used for the fast-path test below.
                int state_ = this.state_;
                final Object argumentValue_ = this.argumentNode_.execute(frameValue);
                // Fast path for a node that has already seen a location; for example a second call
                // with a location returns lineno directly.
                if (state_ != 0 && argumentValue_ instanceof RubySourceLocation) {
                    RubySourceLocation argumentValue_check1 = ((RubySourceLocation) argumentValue_);
                    return lineno(argumentValue_check1);
                }
                // Invalidation happens on every miss, including repeated calls with a non-location
                // value, each of which then throws from the slow path.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue_);
            }

            /**
             * Returns a primitive int; the caller execute boxes it into its Object result.
             */
            private int executeAndSpecialize(final Object argumentValue_) {
                int state_ = this.state_;
                if (argumentValue_ instanceof RubySourceLocation) {
                    RubySourceLocation argumentValue_check1 = ((RubySourceLocation) argumentValue_);
                    // Sets bit 0b1 so later location receivers skip this method.
                    this.state_ = state_ = state_ | 0b1;

                    return lineno(argumentValue_check1);
                }
                // A receiver of any other type, such as a plain string, ends here with the child
                // and value reported.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode_}, argumentValue_);
            }

        }
        private LinenoNodeFactory() {
        }

        @Override
        public Class<SourceLocationNodes.LinenoNode> getNodeClass() {
            return SourceLocationNodes.LinenoNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(RubyNode[].class));
        }

        @Override
        public SourceLocationNodes.LinenoNode createNode(Object... arguments) {
            // Accepts only one argument, a RubyNode[] or null; otherwise IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<SourceLocationNodes.LinenoNode> getInstance() {
            // Shared instance placed third in getFactories.
            return LINENO_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SourceLocationNodes.LinenoNode create(RubyNode[] argumentNodes) {
            return new LinenoNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the last-line query, whose node delegates to the inherited lastLine method.
     */
    @GeneratedBy(SourceLocationNodes.LastLinenoNode.class)
    public static final class LastLinenoNodeFactory implements NodeFactory<SourceLocationNodes.LastLinenoNode> {

        private static final LastLinenoNodeFactory LAST_LINENO_NODE_FACTORY_INSTANCE = new LastLinenoNodeFactory();

        /**
         * Node for the last-line query; like the line-number node it yields an int boxed by
         * execute.
         */
        @GeneratedBy(SourceLocationNodes.LastLinenoNode.class)
        public static final class LastLinenoNodeGen extends SourceLocationNodes.LastLinenoNode {

            /**
             * Child evaluated once per call to supply the receiver.
             */
            @Node.Child private RubyNode argumentNode_;

            /**
             * Compilation-final state; 0 before the first accepted receiver, 0b1 after.
             */
            @CompilerDirectives.CompilationFinal private int state_;

            private LastLinenoNodeGen(RubyNode[] argumentNodes) {
                // Uses argument 0 as the child; a null or empty array gives a null child.
                this.argumentNode_ = ((argumentNodes != null && 0 < argumentNodes.length)) ? (argumentNodes[0]) : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_ = this.state_;
                // Runs the child first so both paths work from the same evaluated value.
                final Object argumentValue_ = this.argumentNode_.execute(frameValue);
                if (state_ != 0 && argumentValue_ instanceof RubySourceLocation) {
                    RubySourceLocation argumentValue_check1 = ((RubySourceLocation) argumentValue_);
                    // Delegates to lastLine with the already cast receiver; the instanceof check
                    // just above guarantees the cast succeeds.
                    return lastLine(argumentValue_check1);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Hands over the evaluated value; the slow path does not run the child again.
                return executeAndSpecialize(argumentValue_);
            }

            /**
             * Slow path returning int; it either records the case or throws.
             */
            private int executeAndSpecialize(final Object argumentValue_) {
                int state_ = this.state_;
                if (argumentValue_ instanceof RubySourceLocation) {
                    RubySourceLocation argumentValue_check1 = ((RubySourceLocation) argumentValue_);
                    // Marks the location case as seen for every later call on this node.
                    this.state_ = state_ = state_ | 0b1;

                    return lastLine(argumentValue_check1);
                }
                // Non-location values, null included, raise UnsupportedSpecializationException and
                // leave state unchanged.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode_}, argumentValue_);
            }

        }
        private LastLinenoNodeFactory() {
        }

        @Override
        public Class<SourceLocationNodes.LastLinenoNode> getNodeClass() {
            return SourceLocationNodes.LastLinenoNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(RubyNode[].class));
        }

        @Override
        public SourceLocationNodes.LastLinenoNode createNode(Object... arguments) {
            // Forwards a single RubyNode[] or null to create; any other argument list is rejected.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<SourceLocationNodes.LastLinenoNode> getInstance() {
            // Shared instance, fourth in getFactories.
            return LAST_LINENO_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SourceLocationNodes.LastLinenoNode create(RubyNode[] argumentNodes) {
            return new LastLinenoNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the first-column query; nodes it builds call the inherited firstCol method.
     */
    @GeneratedBy(SourceLocationNodes.FirstColumnNode.class)
    public static final class FirstColumnNodeFactory implements NodeFactory<SourceLocationNodes.FirstColumnNode> {

        private static final FirstColumnNodeFactory FIRST_COLUMN_NODE_FACTORY_INSTANCE = new FirstColumnNodeFactory();

        /**
         * Node for the first-column query, returning firstCol's int boxed through execute.
         */
        @GeneratedBy(SourceLocationNodes.FirstColumnNode.class)
        public static final class FirstColumnNodeGen extends SourceLocationNodes.FirstColumnNode {

            @Node.Child private RubyNode argumentNode_;

            /**
             * One-bit specialization state, read as a constant by compiled code.
             */
            @CompilerDirectives.CompilationFinal private int state_;

            private FirstColumnNodeGen(RubyNode[] argumentNodes) {
                // A null or empty argument array yields a null child.
                this.argumentNode_ = ((argumentNodes != null && 0 < argumentNodes.length)) ? (argumentNodes[0]) : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_ = this.state_;
                // The child runs before the state test, so it is evaluated once per call whichever
                // path follows.
                final Object argumentValue_ = this.argumentNode_.execute(frameValue);
                if (state_ != 0 && argumentValue_ instanceof RubySourceLocation) {
                    RubySourceLocation argumentValue_check1 = ((RubySourceLocation) argumentValue_);
                    // Reached only after a previous call set the bit and only when this receiver
                    // is a location too.
                    return firstCol(argumentValue_check1);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Slow path after invalidation; it either sets the bit or throws.
                return executeAndSpecialize(argumentValue_);
            }

            /**
             * Returns int, boxed by the Object-typed execute.
             */
            private int executeAndSpecialize(final Object argumentValue_) {
                int state_ = this.state_;
                if (argumentValue_ instanceof RubySourceLocation) {
                    RubySourceLocation argumentValue_check1 = ((RubySourceLocation) argumentValue_);
                    // Bit set here is what allows the check in execute to pass on later calls.
                    this.state_ = state_ = state_ | 0b1;

                    return firstCol(argumentValue_check1);
                }
                // Other receiver types throw here; state stays 0 if no location was ever seen.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode_}, argumentValue_);
            }

        }
        private FirstColumnNodeFactory() {
        }

        @Override
        public Class<SourceLocationNodes.FirstColumnNode> getNodeClass() {
            return SourceLocationNodes.FirstColumnNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(RubyNode[].class));
        }

        @Override
        public SourceLocationNodes.FirstColumnNode createNode(Object... arguments) {
            // Requires exactly one argument of type RubyNode[] or null, else
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<SourceLocationNodes.FirstColumnNode> getInstance() {
            // Shared instance, fifth in getFactories.
            return FIRST_COLUMN_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SourceLocationNodes.FirstColumnNode create(RubyNode[] argumentNodes) {
            return new FirstColumnNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the last-column query; nodes it builds call the inherited lastCol method.
     */
    @GeneratedBy(SourceLocationNodes.LastColumnNode.class)
    public static final class LastColumnNodeFactory implements NodeFactory<SourceLocationNodes.LastColumnNode> {

        private static final LastColumnNodeFactory LAST_COLUMN_NODE_FACTORY_INSTANCE = new LastColumnNodeFactory();

        /**
         * Node for the last-column query, another int result boxed by execute.
         */
        @GeneratedBy(SourceLocationNodes.LastColumnNode.class)
        public static final class LastColumnNodeGen extends SourceLocationNodes.LastColumnNode {

            /**
             * Single receiver child, evaluated on every call.
             */
            @Node.Child private RubyNode argumentNode_;

            /**
             * Holds 0 until the first location is accepted, then 0b1 from then on.
             */
            @CompilerDirectives.CompilationFinal private int state_;

            private LastColumnNodeGen(RubyNode[] argumentNodes) {
                // A null or empty array leaves the child null; only index 0 is read.
                this.argumentNode_ = ((argumentNodes != null && 0 < argumentNodes.length)) ? (argumentNodes[0]) : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_ = this.state_;
                // Evaluating the child before the state test means a throwing child aborts the
                // call before any state change.
                final Object argumentValue_ = this.argumentNode_.execute(frameValue);
                if (state_ != 0 && argumentValue_ instanceof RubySourceLocation) {
                    RubySourceLocation argumentValue_check1 = ((RubySourceLocation) argumentValue_);
                    // Fast path: receiver cast is guaranteed by the preceding instanceof.
                    return lastCol(argumentValue_check1);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Reuses the evaluated value on the slow path.
                return executeAndSpecialize(argumentValue_);
            }

            /**
             * Slow path returning int; records the location case or throws.
             */
            private int executeAndSpecialize(final Object argumentValue_) {
                int state_ = this.state_;
                if (argumentValue_ instanceof RubySourceLocation) {
                    RubySourceLocation argumentValue_check1 = ((RubySourceLocation) argumentValue_);
                    // After this write the node stays on the fast path for locations.
                    this.state_ = state_ = state_ | 0b1;

                    return lastCol(argumentValue_check1);
                }
                // Rejects every other receiver type, reporting the child and the value.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode_}, argumentValue_);
            }

        }
        private LastColumnNodeFactory() {
        }

        @Override
        public Class<SourceLocationNodes.LastColumnNode> getNodeClass() {
            return SourceLocationNodes.LastColumnNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(RubyNode[].class));
        }

        @Override
        public SourceLocationNodes.LastColumnNode createNode(Object... arguments) {
            // Only one RubyNode[] or null argument is accepted.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<SourceLocationNodes.LastColumnNode> getInstance() {
            // Shared instance, sixth in getFactories.
            return LAST_COLUMN_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SourceLocationNodes.LastColumnNode create(RubyNode[] argumentNodes) {
            return new LastColumnNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the availability query, whose nodes return the inherited isAvailable result.
     */
    @GeneratedBy(SourceLocationNodes.IsAvailableNode.class)
    public static final class IsAvailableNodeFactory implements NodeFactory<SourceLocationNodes.IsAvailableNode> {

        private static final IsAvailableNodeFactory IS_AVAILABLE_NODE_FACTORY_INSTANCE = new IsAvailableNodeFactory();

        /**
         * Node for the availability query; the boolean from isAvailable is boxed to Boolean by
         * execute.
         */
        @GeneratedBy(SourceLocationNodes.IsAvailableNode.class)
        public static final class IsAvailableNodeGen extends SourceLocationNodes.IsAvailableNode {

            /**
             * Receiver child, evaluated once per call.
             */
            @Node.Child private RubyNode argumentNode_;

            /**
             * One-bit state gating the fast path below.
             */
            @CompilerDirectives.CompilationFinal private int state_;

            private IsAvailableNodeGen(RubyNode[] argumentNodes) {
                // Index 0 of the array becomes the child; a null or empty array gives null.
                this.argumentNode_ = ((argumentNodes != null && 0 < argumentNodes.length)) ? (argumentNodes[0]) : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_ = this.state_;
                // The child runs first, before either path is chosen.
                final Object argumentValue_ = this.argumentNode_.execute(frameValue);
                if (state_ != 0 && argumentValue_ instanceof RubySourceLocation) {
                    RubySourceLocation argumentValue_check1 = ((RubySourceLocation) argumentValue_);
                    // Answers directly once the bit is set and the receiver is a location.
                    return isAvailable(argumentValue_check1);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // A miss invalidates compiled code and moves to the slow path.
                return executeAndSpecialize(argumentValue_);
            }

            /**
             * Returns a primitive boolean that execute boxes.
             */
            private boolean executeAndSpecialize(final Object argumentValue_) {
                int state_ = this.state_;
                if (argumentValue_ instanceof RubySourceLocation) {
                    RubySourceLocation argumentValue_check1 = ((RubySourceLocation) argumentValue_);
                    // Sets the bit so later location receivers take the fast path.
                    this.state_ = state_ = state_ | 0b1;

                    return isAvailable(argumentValue_check1);
                }
                // Any other value, null included, throws without changing state.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode_}, argumentValue_);
            }

        }
        private IsAvailableNodeFactory() {
        }

        @Override
        public Class<SourceLocationNodes.IsAvailableNode> getNodeClass() {
            return SourceLocationNodes.IsAvailableNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(RubyNode[].class));
        }

        @Override
        public SourceLocationNodes.IsAvailableNode createNode(Object... arguments) {
            // Rejects anything but a single RubyNode[] or null argument.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<SourceLocationNodes.IsAvailableNode> getInstance() {
            // Shared instance, seventh in getFactories.
            return IS_AVAILABLE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SourceLocationNodes.IsAvailableNode create(RubyNode[] argumentNodes) {
            return new IsAvailableNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the internal-source query; its nodes return the inherited isInternal result.
     */
    @GeneratedBy(SourceLocationNodes.IsInternalNode.class)
    public static final class IsInternalNodeFactory implements NodeFactory<SourceLocationNodes.IsInternalNode> {

        private static final IsInternalNodeFactory IS_INTERNAL_NODE_FACTORY_INSTANCE = new IsInternalNodeFactory();

        /**
         * Node for the internal-source query, with a boolean result boxed by execute.
         */
        @GeneratedBy(SourceLocationNodes.IsInternalNode.class)
        public static final class IsInternalNodeGen extends SourceLocationNodes.IsInternalNode {

            @Node.Child private RubyNode argumentNode_;

            /**
             * Zero until a location is accepted, then 0b1.
             */
            @CompilerDirectives.CompilationFinal private int state_;

            private IsInternalNodeGen(RubyNode[] argumentNodes) {
                // First element becomes the child; a null or empty array leaves it null.
                this.argumentNode_ = ((argumentNodes != null && 0 < argumentNodes.length)) ? (argumentNodes[0]) : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_ = this.state_;
                // Runs once per call before the state test.
                final Object argumentValue_ = this.argumentNode_.execute(frameValue);
                if (state_ != 0 && argumentValue_ instanceof RubySourceLocation) {
                    RubySourceLocation argumentValue_check1 = ((RubySourceLocation) argumentValue_);
                    // Fast path taken only with the bit set and a location receiver.
                    return isInternal(argumentValue_check1);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The slow path receives the already evaluated value.
                return executeAndSpecialize(argumentValue_);
            }

            /**
             * Slow path returning boolean; it either specializes or throws.
             */
            private boolean executeAndSpecialize(final Object argumentValue_) {
                int state_ = this.state_;
                if (argumentValue_ instanceof RubySourceLocation) {
                    RubySourceLocation argumentValue_check1 = ((RubySourceLocation) argumentValue_);
                    // Recording the case here keeps later location calls off the slow path.
                    this.state_ = state_ = state_ | 0b1;

                    return isInternal(argumentValue_check1);
                }
                // Other receiver types raise the exception and leave the node unspecialized.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode_}, argumentValue_);
            }

        }
        private IsInternalNodeFactory() {
        }

        @Override
        public Class<SourceLocationNodes.IsInternalNode> getNodeClass() {
            return SourceLocationNodes.IsInternalNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(RubyNode[].class));
        }

        @Override
        public SourceLocationNodes.IsInternalNode createNode(Object... arguments) {
            // One argument, RubyNode[] or null, forwarded to create; otherwise
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<SourceLocationNodes.IsInternalNode> getInstance() {
            // Shared instance, eighth in getFactories.
            return IS_INTERNAL_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SourceLocationNodes.IsInternalNode create(RubyNode[] argumentNodes) {
            return new IsInternalNodeGen(argumentNodes);
        }

    }

    /**
     * Factory for the language query; unlike the other nodes, its node also caches a
     * string-conversion child.
     */
    @GeneratedBy(SourceLocationNodes.LanguageNode.class)
    public static final class LanguageNodeFactory implements NodeFactory<SourceLocationNodes.LanguageNode> {

        private static final LanguageNodeFactory LANGUAGE_NODE_FACTORY_INSTANCE = new LanguageNodeFactory();

        /**
         * Node for the language query; it passes both the receiver and a cached FromJavaStringNode
         * to the inherited language method.
         */
        @GeneratedBy(SourceLocationNodes.LanguageNode.class)
        public static final class LanguageNodeGen extends SourceLocationNodes.LanguageNode {

            @Node.Child private RubyNode argumentNode_;

            /**
             * Set to 0b1 only after fromJavaStringNode_ has been stored, so the bit never precedes
             * the cached child.
             */
            @CompilerDirectives.CompilationFinal private int state_;
            /**
             * Null until the first accepted receiver; the fast path needs it non-null in addition
             * to the state bit.
             */
            @Node.Child private FromJavaStringNode fromJavaStringNode_;

            private LanguageNodeGen(RubyNode[] argumentNodes) {
                // Only the receiver child is set here; the conversion child is created lazily on
                // the slow path.
                this.argumentNode_ = ((argumentNodes != null && 0 < argumentNodes.length)) ? (argumentNodes[0]) : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_ = this.state_;
                final Object argumentValue_ = this.argumentNode_.execute(frameValue);
                // Same state and type test as the other nodes; the cached child is then checked
                // separately.
                if (state_ != 0 && argumentValue_ instanceof RubySourceLocation) {
                    RubySourceLocation argumentValue_check1 = ((RubySourceLocation) argumentValue_);
                    FromJavaStringNode fromJavaStringNode__ = this.fromJavaStringNode_;
                    // A set bit with a null field, for instance when a thread sees the state write
                    // before the field write, falls through to the slow path instead of passing
                    // null to language.
                    if (fromJavaStringNode__ != null) {
                        return language(argumentValue_check1, fromJavaStringNode__);
                    }
                }
                // Any miss, whether of state, type or cache, invalidates compiled code and
                // specializes again.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue_);
            }

            private RubyString executeAndSpecialize(final Object argumentValue_) {
                // The state is final here because only one bit is ever added, in a single write
                // below.
                final int state_ = this.state_;
                if (argumentValue_ instanceof RubySourceLocation) {
                    RubySourceLocation argumentValue_check1 = ((RubySourceLocation) argumentValue_);
                    // insert adopts the new node as a child of this node; each run of this branch
                    // creates a fresh one and replaces the field's earlier value.
                    FromJavaStringNode fromJavaStringNode__ = this.insert(FromJavaStringNode.create());
                    // FromJavaStringNode.create is expected never to return null; the check turns
                    // a null into an immediate NullPointerException with this message.
                    Objects.requireNonNull(fromJavaStringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // publish the fully constructed cached node before the field write becomes visible
                    VarHandle.storeStoreFence();
                    // The field is written before the state bit, so a reader that sees the bit has
                    // a chance to see the cached node too.
                    this.fromJavaStringNode_ = fromJavaStringNode__;
                    // Adds bit 0b1 to the snapshot taken on entry; no other bits are used in this
                    // class.
                    this.state_ = state_ | 0b1;
                    // Uses the local reference, not the field, so this call does not depend on the
                    // write just made being visible.
                    return language(argumentValue_check1, fromJavaStringNode__);
                }
                // Non-location receivers throw before any conversion node is created, so the cache
                // stays empty for them.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode_}, argumentValue_);
            }

        }
        private LanguageNodeFactory() {
        }

        @Override
        public Class<SourceLocationNodes.LanguageNode> getNodeClass() {
            return SourceLocationNodes.LanguageNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(RubyNode[].class));
        }

        @Override
        public SourceLocationNodes.LanguageNode createNode(Object... arguments) {
            // Single RubyNode[] or null argument only; anything else throws
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<SourceLocationNodes.LanguageNode> getInstance() {
            // Shared instance, last in getFactories.
            return LANGUAGE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SourceLocationNodes.LanguageNode create(RubyNode[] argumentNodes) {
            return new LanguageNodeGen(argumentNodes);
        }

    }

    /**
     * Returns the nine shared factories in a fixed order, from absolute path to language; List.of
     * yields an immutable list, and every call builds a new list holding the same instances.
     */
    public static List<NodeFactory<? extends CoreMethodArrayArgumentsNode>> getFactories() {
        return List.of(AbsolutePathNodeFactory.getInstance(), PathNodeFactory.getInstance(), LinenoNodeFactory.getInstance(), LastLinenoNodeFactory.getInstance(), FirstColumnNodeFactory.getInstance(), LastColumnNodeFactory.getInstance(), IsAvailableNodeFactory.getInstance(), IsInternalNodeFactory.getInstance(), LanguageNodeFactory.getInstance());
    }

}
