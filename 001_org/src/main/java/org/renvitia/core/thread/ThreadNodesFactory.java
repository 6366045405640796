/*
 * Builds the Ruby thread primitive nodes and hands them out through one shared factory object per
 * node kind. getFactories lists those factories, and each factory's createNode or create builds a
 * node subclass that keeps its argument child nodes. When a node runs, it evaluates every child
 * first. It then checks the results against the argument types its specializations accept, using a
 * per-node bit set. The first time a type combination appears, control leaves the fast path and
 * goes to executeAndSpecialize, which records the combination in that bit set and then calls the
 * matching handler method.
 */
package org.renvitia.core.thread;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import java.util.List;
import org.renvitia.core.klass.RubyClass;
import org.renvitia.language.NotProvided;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;

/**
 * Holder for the node factories; the class itself keeps no per-instance state, since its members
 * are static and each factory is a singleton.
 */
@GeneratedBy(ThreadNodes.class)
public final class ThreadNodesFactory {

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Uses List.of, so the returned list cannot be changed and keeps the order written here;
     * callers that register primitives get the factories in exactly this order.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        return List.of(
                AllocateNodeFactory.getInstance(),
                AliveNodeFactory.getInstance(),
                BacktraceNodeFactory.getInstance(),
                AllFibersBacktracesNodeFactory.getInstance(),
                BacktraceLocationsNodeFactory.getInstance(),
                CurrentNodeFactory.getInstance(),
                GroupNodeFactory.getInstance(),
                KillNodeFactory.getInstance(),
                PendingInterruptNodeFactory.getInstance(),
                HandleInterruptNodeFactory.getInstance(),
                ThreadAllocateNodeFactory.getInstance(),
                ThreadIsInitializedNodeFactory.getInstance(),
                ThreadInitializeNodeFactory.getInstance(),
                JoinNodeFactory.getInstance(),
                MainNodeFactory.getInstance(),
                PassNodeFactory.getInstance(),
                StatusNodeFactory.getInstance(),
                ThreadSetStatusPrimitiveNodeFactory.getInstance(),
                NativeThreadIdNodeFactory.getInstance(),
                StopNodeFactory.getInstance(),
                ValueNodeFactory.getInstance(),
                WakeupNodeFactory.getInstance(),
                CallWithUnblockingFunctionNodeFactory.getInstance(),
                ListNodeFactory.getInstance(),
                ThreadLocalVariablesPrimitiveNodeFactory.getInstance(),
                ThreadRandomizerPrimitiveNodeFactory.getInstance(),
                ThreadRecursiveObjectsPrimitiveNodeFactory.getInstance(),
                ThreadDetectRecursionSingleNodeFactory.getInstance(),
                ThreadGetReportOnExceptionPrimitiveNodeFactory.getInstance(),
                ThreadSetReportOnExceptionPrimitiveNodeFactory.getInstance(),
                ThreadGetAbortOnExceptionPrimitiveNodeFactory.getInstance(),
                ThreadSetAbortOnExceptionPrimitiveNodeFactory.getInstance(),
                ThreadRaisePrimitiveNodeFactory.getInstance(),
                ThreadSourceLocationNodeFactory.getInstance(),
                ThreadNameNodeFactory.getInstance(),
                ThreadSetNamePrimitiveNodeFactory.getInstance(),
                ThreadGetPriorityPrimitiveNodeFactory.getInstance(),
                ThreadSetPriorityPrimitiveNodeFactory.getInstance(),
                ThreadSetGroupPrimitiveNodeFactory.getInstance(),
                ThreadGetReturnCodeNodeFactory.getInstance(),
                SetThreadLocalReturnCodeNodeFactory.getInstance(),
                ThreadGetFiberLocalsNodeFactory.getInstance(),
                ThreadRunBlockingSystemCallNodeFactory.getInstance(),
                EachCallerLocationNodeFactory.getInstance());
    }

    /**
     * Builds allocate nodes that take one argument, which must be a RubyClass.
     */
    @GeneratedBy(ThreadNodes.AllocateNode.class)
    public static final class AllocateNodeFactory implements NodeFactory<ThreadNodes.AllocateNode> {

        @Override
        public ThreadNodes.AllocateNode createNode(Object... arguments) {
            // Accepts exactly one argument, which must be null or a RubyNode array; for example
            // two arguments, or a single RubyNode that is not wrapped in an array, fall through to
            // the IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ThreadNodes.AllocateNode> getNodeClass() {
            return ThreadNodes.AllocateNode.class;
        }

        /**
         * Reports one RubyNode child, matching the single argumentNodes0_ field that the node
         * reads when it executes.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    RubyNode.class);
        }

        /**
         * Reports the only constructor shape createNode accepts, a single RubyNode array.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(
                            RubyNode[].class));
        }

        /**
         * Every call returns the same factory instance, created once when the class is
         * initialised.
         */
        public static NodeFactory<ThreadNodes.AllocateNode> getInstance() {
            return ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        private static final AllocateNodeFactory ALLOCATE_NODE_FACTORY_INSTANCE = new AllocateNodeFactory();

        private AllocateNodeFactory() {
        }

        /**
         * Always builds a new node, so the result is never null.
         */
        @NeverDefault
        public static ThreadNodes.AllocateNode create(RubyNode[] argumentNodes) {
            return new AllocateNodeGen(argumentNodes);
        }

        /**
         * Node that dispatches on the class of its one argument and remembers which specialization
         * it has already seen.
         */
        @GeneratedBy(ThreadNodes.AllocateNode.class)
        public static final class AllocateNodeGen extends ThreadNodes.AllocateNode {

            /**
             * Bit set of active specializations, where 0 means nothing has run yet; because it is
             * compilation-final, compiled code treats its current value as a constant, so any
             * change has to go through the interpreter path.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Child node whose value is the receiving class; it is null when the given array was
             * null or empty.
             */
            @Node.Child private RubyNode argumentNodes0_;

            private AllocateNodeGen(RubyNode[] argumentNodes) {
                // Takes only element 0 and ignores any extra elements; for a null or empty array
                // the child stays null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                {
                    // Reads the state once into a local, so the guard below and the branch it
                    // picks see the same value.
                    int state_0 = state_0_;
                    // Evaluates the child before any type check, and passes the value to
                    // executeAndSpecialize on a miss so the child is not evaluated a second time.
                    Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                    // On the first call the state is 0, so even a RubyClass value goes to the slow
                    // path once before this fast path can be used.
                    if (state_0 != 0 /* is-active allocate(RubyClass) */ && argumentNodes0Value_ instanceof RubyClass) {
                        RubyClass argumentNodes0Value__ = (RubyClass) argumentNodes0Value_;
                        return allocate(argumentNodes0Value__);
                    }
                    // Leaves compiled code and invalidates it, so that code compiled later
                    // reflects the state bit about to be set.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(argumentNodes0Value_);
                }
            }

            /**
             * Slow path: checks the type again without looking at the state, records the match and
             * then calls allocate; the state is stored before allocate is called, so the bit stays
             * set even if allocate throws.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyClass) {
                    RubyClass argumentNodes0Value_ = (RubyClass) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active allocate(RubyClass) */;
                    state_0_ = state_0;
                    return allocate(argumentNodes0Value_);
                }
                // Any value that is not a RubyClass ends up here, and the exception carries the
                // child node and the value that was rejected.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Builds alive nodes that take one argument, a RubyThread; apart from the argument type and
     * the handler called, the factory and node match the allocate ones above.
     */
    @GeneratedBy(ThreadNodes.AliveNode.class)
    public static final class AliveNodeFactory implements NodeFactory<ThreadNodes.AliveNode> {

        @Override
        public ThreadNodes.AliveNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ThreadNodes.AliveNode> getNodeClass() {
            return ThreadNodes.AliveNode.class;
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

        public static NodeFactory<ThreadNodes.AliveNode> getInstance() {
            return ALIVE_NODE_FACTORY_INSTANCE;
        }

        private static final AliveNodeFactory ALIVE_NODE_FACTORY_INSTANCE = new AliveNodeFactory();

        private AliveNodeFactory() {
        }

        @NeverDefault
        public static ThreadNodes.AliveNode create(RubyNode[] argumentNodes) {
            return new AliveNodeGen(argumentNodes);
        }

        @GeneratedBy(ThreadNodes.AliveNode.class)
        public static final class AliveNodeGen extends ThreadNodes.AliveNode {

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;

            private AliveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                {
                    int state_0 = state_0_;
                    Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                    // Same guard pattern as allocate: the node must have seen a RubyThread before,
                    // and the value must be a RubyThread now.
                    if (state_0 != 0 /* is-active alive(RubyThread) */ && argumentNodes0Value_ instanceof RubyThread) {
                        RubyThread argumentNodes0Value__ = (RubyThread) argumentNodes0Value_;
                        return alive(argumentNodes0Value__);
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(argumentNodes0Value_);
                }
            }

            /**
             * Returns a primitive boolean, which execute boxes into an Object; the slow path sets
             * bit 0b1 just as allocate does.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyThread) {
                    RubyThread argumentNodes0Value_ = (RubyThread) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active alive(RubyThread) */;
                    state_0_ = state_0;
                    return alive(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Builds backtrace nodes with three argument children and two specializations, which differ
     * only in the type of the third argument.
     */
    @GeneratedBy(ThreadNodes.BacktraceNode.class)
    public static final class BacktraceNodeFactory implements NodeFactory<ThreadNodes.BacktraceNode> {

        @Override
        public ThreadNodes.BacktraceNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ThreadNodes.BacktraceNode> getNodeClass() {
            return ThreadNodes.BacktraceNode.class;
        }

        /**
         * Three children, in the same order as argumentNodes0_ to argumentNodes2_.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    RubyNode.class,
                    RubyNode.class,
                    RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(
                            RubyNode[].class));
        }

        public static NodeFactory<ThreadNodes.BacktraceNode> getInstance() {
            return BACKTRACE_NODE_FACTORY_INSTANCE;
        }

        private static final BacktraceNodeFactory BACKTRACE_NODE_FACTORY_INSTANCE = new BacktraceNodeFactory();

        private BacktraceNodeFactory() {
        }

        @NeverDefault
        public static ThreadNodes.BacktraceNode create(RubyNode[] argumentNodes) {
            return new BacktraceNodeGen(argumentNodes);
        }

        @GeneratedBy(ThreadNodes.BacktraceNode.class)
        public static final class BacktraceNodeGen extends ThreadNodes.BacktraceNode {

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;

            /**
             * Each missing position is left null, so an array of length 2 gives a null
             * argumentNodes2_.
             */
            private BacktraceNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            /**
             * Returns a new array on each call holding the three current children in order;
             * changing that array does not replace the node's children.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] { argumentNodes0_, argumentNodes1_, argumentNodes2_ };
            }

            /**
             * All three children are evaluated, from 0 to 2, before any type is checked, so each
             * child's side effects happen even when no specialization matches.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                {
                    int state_0 = state_0_;
                    Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                    Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                    Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                    // The outer test asks only whether some specialization is active; each inner
                    // branch then checks its own bit, because a node may have seen only one of the
                    // two shapes.
                    if (state_0 != 0 /* is-active backtrace(RubyThread, int, NotProvided) || backtrace(RubyThread, int, int) */ && argumentNodes0Value_ instanceof RubyThread) {
                        RubyThread argumentNodes0Value__ = (RubyThread) argumentNodes0Value_;
                        if (argumentNodes1Value_ instanceof Integer) {
                            int argumentNodes1Value__ = (int) argumentNodes1Value_;
                            // Bit 0b1 covers a call whose third argument was left out;
                            // RubyTypes.isNotProvided decides whether the value counts as the
                            // NotProvided marker.
                            if ((state_0 & 0b1) != 0 /* is-active backtrace(RubyThread, int, NotProvided) */ && RubyTypes.isNotProvided(argumentNodes2Value_)) {
                                NotProvided argumentNodes2Value__ = RubyTypes.asNotProvided(argumentNodes2Value_);
                                return backtrace(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__);
                            } else if ((state_0 & 0b10) != 0 /* is-active backtrace(RubyThread, int, int) */ && argumentNodes2Value_ instanceof Integer) {
                                int argumentNodes2Value__ = (int) argumentNodes2Value_;
                                return backtrace(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__);
                            }
                        }
                    }
                    // Reached when the value types fail the checks or when the matching bit is not
                    // yet set; for example, with state 0b1 a call such as (thread, 2, 5) arrives
                    // here once.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
                }
            }

            /**
             * Checks the types again and ORs in the bit for the shape it finds, so the state only
             * ever gains bits; for example (thread, 2, NotProvided) sets state to 1, and a later
             * (thread, 2, 5) makes it 3, after which both shapes stay on the fast path.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyThread) {
                    RubyThread argumentNodes0Value_ = (RubyThread) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        // The NotProvided test comes before the Integer test, so a value that
                        // passes isNotProvided always picks the first specialization.
                        if (RubyTypes.isNotProvided(argumentNodes2Value)) {
                            NotProvided argumentNodes2Value_ = RubyTypes.asNotProvided(argumentNodes2Value);
                            state_0 = state_0 | 0b1 /* add-active backtrace(RubyThread, int, NotProvided) */;
                            state_0_ = state_0;
                            return backtrace(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
                        } else if (argumentNodes2Value instanceof Integer) {
                            int argumentNodes2Value_ = (int) argumentNodes2Value;
                            state_0 = state_0 | 0b10 /* add-active backtrace(RubyThread, int, int) */;
                            state_0_ = state_0;
                            return backtrace(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
                        }
                    }
                }
                // Thrown when the first value is not a RubyThread, the second is not an Integer,
                // or the third is neither NotProvided nor an Integer; the exception lists all
                // three children and all three values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
    }

    /**
     * Builds nodes that take no arguments and always call allFibersBacktraces directly.
     */
    @GeneratedBy(ThreadNodes.AllFibersBacktracesNode.class)
    public static final class AllFibersBacktracesNodeFactory implements NodeFactory<ThreadNodes.AllFibersBacktracesNode> {

        @Override
        public ThreadNodes.AllFibersBacktracesNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ThreadNodes.AllFibersBacktracesNode> getNodeClass() {
            return ThreadNodes.AllFibersBacktracesNode.class;
        }

        /**
         * The empty execution signature means the node has no child nodes to evaluate.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    );
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(
                            RubyNode[].class));
        }

        public static NodeFactory<ThreadNodes.AllFibersBacktracesNode> getInstance() {
            return ALL_FIBERS_BACKTRACES_NODE_FACTORY_INSTANCE;
        }

        private static final AllFibersBacktracesNodeFactory ALL_FIBERS_BACKTRACES_NODE_FACTORY_INSTANCE = new AllFibersBacktracesNodeFactory();

        private AllFibersBacktracesNodeFactory() {
        }

        @NeverDefault
        public static ThreadNodes.AllFibersBacktracesNode create(RubyNode[] argumentNodes) {
            return new AllFibersBacktracesNodeGen(argumentNodes);
        }

        @GeneratedBy(ThreadNodes.AllFibersBacktracesNode.class)
        public static final class AllFibersBacktracesNodeGen extends ThreadNodes.AllFibersBacktracesNode {

            /**
             * createNode still needs an array argument, or null, to get here, but the array's
             * contents are ignored.
             */
            private AllFibersBacktracesNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Always returns an empty array, since no children are stored.
                return new RubyNode[] {  };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Uses no state bits and no slow path, because there are no argument types to
                // check.
                return allFibersBacktraces();
            }

        }
    }

    /**
     * Builds backtrace-locations nodes; their argument shapes, state bits and order of checks
     * match the backtrace node above, but they call backtraceLocations instead.
     */
    @GeneratedBy(ThreadNodes.BacktraceLocationsNode.class)
    public static final class BacktraceLocationsNodeFactory implements NodeFactory<ThreadNodes.BacktraceLocationsNode> {

        @Override
        public ThreadNodes.BacktraceLocationsNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ThreadNodes.BacktraceLocationsNode> getNodeClass() {
            return ThreadNodes.BacktraceLocationsNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    RubyNode.class,
                    RubyNode.class,
                    RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(
                            RubyNode[].class));
        }

        public static NodeFactory<ThreadNodes.BacktraceLocationsNode> getInstance() {
            return BACKTRACE_LOCATIONS_NODE_FACTORY_INSTANCE;
        }

        private static final BacktraceLocationsNodeFactory BACKTRACE_LOCATIONS_NODE_FACTORY_INSTANCE = new BacktraceLocationsNodeFactory();

        private BacktraceLocationsNodeFactory() {
        }

        @NeverDefault
        public static ThreadNodes.BacktraceLocationsNode create(RubyNode[] argumentNodes) {
            return new BacktraceLocationsNodeGen(argumentNodes);
        }

        /**
         * Keeps three children and the same two bits as the backtrace node: 0b1 for a left-out
         * third argument and 0b10 for an Integer third argument.
         */
        @GeneratedBy(ThreadNodes.BacktraceLocationsNode.class)
        public static final class BacktraceLocationsNodeGen extends ThreadNodes.BacktraceLocationsNode {

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;

            private BacktraceLocationsNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] { argumentNodes0_, argumentNodes1_, argumentNodes2_ };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                {
                    int state_0 = state_0_;
                    Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                    Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                    Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                    // A state of 0 sends every call to the slow path, so the first call always
                    // records its shape before the fast path can handle it.
                    if (state_0 != 0 /* is-active backtraceLocations(RubyThread, int, NotProvided) || backtraceLocations(RubyThread, int, int) */ && argumentNodes0Value_ instanceof RubyThread) {
                        RubyThread argumentNodes0Value__ = (RubyThread) argumentNodes0Value_;
                        if (argumentNodes1Value_ instanceof Integer) {
                            int argumentNodes1Value__ = (int) argumentNodes1Value_;
                            if ((state_0 & 0b1) != 0 /* is-active backtraceLocations(RubyThread, int, NotProvided) */ && RubyTypes.isNotProvided(argumentNodes2Value_)) {
                                NotProvided argumentNodes2Value__ = RubyTypes.asNotProvided(argumentNodes2Value_);
                                return backtraceLocations(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__);
                            } else if ((state_0 & 0b10) != 0 /* is-active backtraceLocations(RubyThread, int, int) */ && argumentNodes2Value_ instanceof Integer) {
                                int argumentNodes2Value__ = (int) argumentNodes2Value_;
                                return backtraceLocations(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__);
                            }
                        }
                    }
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
                }
            }

            /**
             * Sets 0b1 or 0b10 according to the third value, trying NotProvided first, and stores
             * the state before calling backtraceLocations.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyThread) {
                    RubyThread argumentNodes0Value_ = (RubyThread) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        if (RubyTypes.isNotProvided(argumentNodes2Value)) {
                            NotProvided argumentNodes2Value_ = RubyTypes.asNotProvided(argumentNodes2Value);
                            state_0 = state_0 | 0b1 /* add-active backtraceLocations(RubyThread, int, NotProvided) */;
                            state_0_ = state_0;
                            return backtraceLocations(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
                        } else if (argumentNodes2Value instanceof Integer) {
                            int argumentNodes2Value_ = (int) argumentNodes2Value;
                            state_0 = state_0 | 0b10 /* add-active backtraceLocations(RubyThread, int, int) */;
                            state_0_ = state_0;
                            return backtraceLocations(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
                        }
                    }
                }
                // Thrown for any type combination outside the two accepted shapes, carrying all
                // three children and their values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
    }

}
