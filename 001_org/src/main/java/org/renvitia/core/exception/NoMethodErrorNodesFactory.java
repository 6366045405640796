/*
 * Lets the interpreter build and run three expression nodes: one turns a RubyClass value into a
 * RubyNoMethodError through allocateNoMethodError, one reads from a RubyNoMethodError through
 * args, and one passes a RubyNoMethodError and a second value to setArgs. Each factory is a
 * singleton that takes the child nodes as one RubyNode[] and creates a node subclass holding those
 * children. On each run the node evaluates its children and then checks the type of the first
 * value. It relies on one state bit: while the bit is clear, or when the type check fails, control
 * drops to executeAndSpecialize, which sets the bit or throws. getFactories hands all three
 * singletons to callers that register nodes in bulk.
 */
package org.renvitia.core.exception;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;

import java.util.List;

import org.renvitia.core.exception.NoMethodErrorNodes.AllocateNode;
import org.renvitia.core.exception.NoMethodErrorNodes.ArgsNode;
import org.renvitia.core.exception.NoMethodErrorNodes.ArgsSetNode;
import org.renvitia.core.klass.RubyClass;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyNode;

/**
 * Groups one NodeFactory per node kind; the factories keep no per-call state, so one shared
 * instance of each serves every caller.
 */
@GeneratedBy(NoMethodErrorNodes.class)
public final class NoMethodErrorNodesFactory {

    @GeneratedBy(NoMethodErrorNodes.AllocateNode.class)
    public static final class AllocateNodeFactory implements NodeFactory<AllocateNode> {

        private AllocateNodeFactory() {
        }

        @Override
        public Class<AllocateNode> getNodeClass() {
            return AllocateNode.class;
        }

        /**
         * One RubyNode child is evaluated per execution, even though construction takes a whole
         * array (see getNodeSignatures).
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only accepted constructor shape is a single RubyNode[] parameter; its elements
            // become the node's children.
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Accepts exactly one argument that is null or a RubyNode[]; any other count or type
         * raises IllegalArgumentException. A null array passes this check and is forwarded
         * unchanged.
         */
        @Override
        public AllocateNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Created eagerly when the factory class initializes, so getInstance always returns the
         * same object.
         */
        private static final AllocateNodeFactory ALLOCATE_NODE_FACTORY_INSTANCE = new AllocateNodeFactory();

        public static NodeFactory<AllocateNode> getInstance() {
            return ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        /**
         * NeverDefault tells the node DSL that the result is never the default value, so a cache
         * holding it need not treat null as uninitialized.
         */
        @NeverDefault
        public static AllocateNode create(RubyNode[] argumentNodes) {
            return new AllocateNodeGen(argumentNodes);
        }

        @GeneratedBy(NoMethodErrorNodes.AllocateNode.class)
        public static final class AllocateNodeGen extends AllocateNode {

            /**
             * Only element 0 of the array is kept; later elements are ignored, and a null or empty
             * array leaves this child null.
             */
            @Child private RubyNode argumentNodes0_;

            /**
             * Bit 0b1 records that the RubyClass case has been seen. CompilationFinal lets
             * compiled code treat the value as a constant, so any write must come after
             * invalidating that code.
             */
            @CompilationFinal private int state_0_;

            private AllocateNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Reads the field once into a local so the whole call sees one value.
                int state_0 = state_0_;
                // The child always runs before any type check, so its side effects happen on both
                // the fast and the slow path.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Example: the first call with a RubyClass finds state 0, skips this block and
                // specializes, setting state to 1. The next RubyClass value returns here directly.
                // A non-RubyClass value falls through on every call.
                if (state_0 != 0) {
                    if (argumentNodes0Value_ instanceof RubyClass) {
                        RubyClass argumentNodes0Value__ = (RubyClass) argumentNodes0Value_;
                        return allocateNoMethodError(argumentNodes0Value__);
                    }
                }
                // Invalidates compiled code before executeAndSpecialize may change state_0_,
                // because that code assumed the old value.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private RubyNoMethodError executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyClass) {
                    RubyClass argumentNodes0Value_ = (RubyClass) argumentNodes0Value;
                    // OR-ing 0b1 is idempotent, so specializing again after the bit is already set
                    // leaves the state unchanged.
                    state_0 = state_0 | 0b1 /* add-active-specialization-of(allocateNoMethodError(RubyClass)) */;
                    // The state is stored before the call, so a later execution takes the fast
                    // path even if allocateNoMethodError throws.
                    state_0_ = state_0;
                    return allocateNoMethodError(argumentNodes0Value_);
                }
                // Reached for any value that is not a RubyClass, null included, since instanceof
                // is false for null. The exception names the child node and the offending value.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Same design as AllocateNodeFactory, but the single child must yield a RubyNoMethodError,
     * which is passed to args.
     */
    @GeneratedBy(NoMethodErrorNodes.ArgsNode.class)
    public static final class ArgsNodeFactory implements NodeFactory<ArgsNode> {

        private ArgsNodeFactory() {
        }

        @Override
        public Class<ArgsNode> getNodeClass() {
            return ArgsNode.class;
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
        public ArgsNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static final ArgsNodeFactory ARGS_NODE_FACTORY_INSTANCE = new ArgsNodeFactory();

        public static NodeFactory<ArgsNode> getInstance() {
            return ARGS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ArgsNode create(RubyNode[] argumentNodes) {
            return new ArgsNodeGen(argumentNodes);
        }

        @GeneratedBy(NoMethodErrorNodes.ArgsNode.class)
        public static final class ArgsNodeGen extends ArgsNode {

            /**
             * Holds array element 0; a null or empty array leaves it null.
             */
            @Child private RubyNode argumentNodes0_;

            @CompilationFinal private int state_0_;

            private ArgsNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0) {
                    // The fast path requires both the set bit and a RubyNoMethodError value; a
                    // value of any other type always goes through the slow path.
                    if (argumentNodes0Value_ instanceof RubyNoMethodError) {
                        RubyNoMethodError argumentNodes0Value__ = (RubyNoMethodError) argumentNodes0Value_;
                        return args(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyNoMethodError) {
                    RubyNoMethodError argumentNodes0Value_ = (RubyNoMethodError) argumentNodes0Value;
                    // Bit 0b1 marks the args(RubyNoMethodError) case as active; it is the only
                    // case, so any nonzero state means this bit.
                    state_0 = state_0 | 0b1 /* add-active-specialization-of(args(RubyNoMethodError)) */;
                    state_0_ = state_0;
                    return args(argumentNodes0Value_);
                }
                // Any value that is not a RubyNoMethodError ends here with
                // UnsupportedSpecializationException.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Like ArgsNodeFactory, but with two children: the first must yield a RubyNoMethodError and
     * the second may yield any value.
     */
    @GeneratedBy(NoMethodErrorNodes.ArgsSetNode.class)
    public static final class ArgsSetNodeFactory implements NodeFactory<ArgsSetNode> {

        private ArgsSetNodeFactory() {
        }

        @Override
        public Class<ArgsSetNode> getNodeClass() {
            return ArgsSetNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children are evaluated per execution, yet construction still takes a single
            // array (see getNodeSignatures).
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ArgsSetNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static final ArgsSetNodeFactory ARGS_SET_NODE_FACTORY_INSTANCE = new ArgsSetNodeFactory();

        public static NodeFactory<ArgsSetNode> getInstance() {
            return ARGS_SET_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ArgsSetNode create(RubyNode[] argumentNodes) {
            return new ArgsSetNodeGen(argumentNodes);
        }

        @GeneratedBy(NoMethodErrorNodes.ArgsSetNode.class)
        public static final class ArgsSetNodeGen extends ArgsSetNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            @CompilationFinal private int state_0_;

            private ArgsSetNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                // Takes element 1 as the second child; an array shorter than two leaves it null.
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            /**
             * Builds a new two-element array on every call, in constructor order. A slot holds
             * null if that child was never supplied.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both children run left to right before any type check, so the second child's
                // side effects happen even when the first value is rejected.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if (state_0 != 0) {
                    // Only the first value is type-checked; the second is forwarded untyped to
                    // setArgs.
                    if (argumentNodes0Value_ instanceof RubyNoMethodError) {
                        RubyNoMethodError argumentNodes0Value__ = (RubyNoMethodError) argumentNodes0Value_;
                        return setArgs(argumentNodes0Value__, argumentNodes1Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyNoMethodError) {
                    RubyNoMethodError argumentNodes0Value_ = (RubyNoMethodError) argumentNodes0Value;
                    // Example: the first RubyNoMethodError seen changes state from 0 to 1, and
                    // later calls with such a first value skip this method.
                    state_0 = state_0 | 0b1 /* add-active-specialization-of(setArgs(RubyNoMethodError, Object)) */;
                    state_0_ = state_0;
                    return setArgs(argumentNodes0Value_, argumentNodes1Value);
                }
                // Reports both children and both values, even though only the first value's type
                // caused the failure.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Returns the singletons in the fixed order Allocate, Args, ArgsSet, as an immutable list.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        return List.of(AllocateNodeFactory.getInstance(), ArgsNodeFactory.getInstance(), ArgsSetNodeFactory.getInstance());
    }

}
