/*
 * Creates the three SystemCallError nodes, AllocateNode, ErrnoNode and ErrnoSetNode, each through
 * a singleton NodeFactory, and getFactories returns all three. Each node takes its children from a
 * RubyNode[], runs all of them on every execute and dispatches to one specialization guarded by a
 * single state bit. The first call, or a receiver of the wrong type, drops to the interpreter,
 * invalidates compiled code and passes through executeAndSpecialize, which sets the bit or throws
 * UnsupportedSpecializationException. AllocateNodeGen and ErrnoNodeGen read one child;
 * ErrnoSetNodeGen reads two, checks the type of only the first and passes the second on as a plain
 * Object.
 */
package org.renvitia.core.exception;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import java.util.List;

import org.renvitia.core.klass.RubyClass;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyNode;

@GeneratedBy(SystemCallErrorNodes.class)
public final class SystemCallErrorNodesFactory {

    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        // The list holds the allocate, errno and errno-set factories in that order; it is
        // immutable, and its element bound is RubyContextSourceNode.
        return List.of(AllocateNodeFactory.getInstance(), ErrnoNodeFactory.getInstance(), ErrnoSetNodeFactory.getInstance());
    }

    @GeneratedBy(SystemCallErrorNodes.AllocateNode.class)
    public static final class AllocateNodeFactory implements NodeFactory<SystemCallErrorNodes.AllocateNode> {

        /**
         * Eagerly built sole instance; getInstance returns this same object on every call.
         */
        private static final AllocateNodeFactory ALLOCATE_NODE_FACTORY_INSTANCE = new AllocateNodeFactory();

        private AllocateNodeFactory() {
        }

        @Override
        public Class<SystemCallErrorNodes.AllocateNode> getNodeClass() {
            return SystemCallErrorNodes.AllocateNode.class;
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
        public SystemCallErrorNodes.AllocateNode createNode(Object... arguments) {
            // Accepts exactly one argument that is a RubyNode[] or null; any other count or type
            // raises IllegalArgumentException, so a bare RubyNode must first be wrapped in an
            // array.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<SystemCallErrorNodes.AllocateNode> getInstance() {
            return ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Every call returns a new AllocateNodeGen, so two calls never share a child or state.
         */
        @NeverDefault
        public static SystemCallErrorNodes.AllocateNode create(RubyNode[] argumentNodes) {
            return new AllocateNodeGen(argumentNodes);
        }

        @GeneratedBy(SystemCallErrorNodes.AllocateNode.class)
        public static final class AllocateNodeGen extends SystemCallErrorNodes.AllocateNode {

            /**
             * Single child whose value must be a RubyClass for allocateNameError to be reached.
             */
            @Node.Child private RubyNode argumentNodes0_;

            /**
             * 0 until the first successful specialization, then 1; marked CompilationFinal, so it
             * is written only after compiled code has been invalidated.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private AllocateNodeGen(RubyNode[] argumentNodes) {
                // Only index 0 is used: {a, b} keeps a, while a null or empty array leaves the
                // child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Evaluated once per call, before any state check; the slow path reuses this value
                // instead of running the child again.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // For example, the first call with a RubyClass sees state 0 and goes to the slow
                // path; after the bit is set, the same call returns here without deoptimizing.
                if (state_0 != 0 /* is-active allocateNameError(RubyClass) */ && argumentNodes0Value_ instanceof RubyClass) {
                    RubyClass argumentNodes0Value__ = (RubyClass) argumentNodes0Value_;
                    return allocateNameError(argumentNodes0Value__);
                }
                // Must come before executeAndSpecialize, because that method may write state_0_,
                // which compiled code has folded in as a constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private RubySystemCallError executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyClass) {
                    RubyClass argumentNodes0Value_ = (RubyClass) argumentNodes0Value;
                    // The bit is saved before allocateNameError runs, so a throw from that call
                    // still leaves the node active.
                    state_0 = state_0 | 0b1 /* add-active allocateNameError(RubyClass) */;
                    state_0_ = state_0;
                    return allocateNameError(argumentNodes0Value_);
                }
                // Reached whenever the value is not a RubyClass, whether or not the bit is already
                // set; the state is not changed here.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }
        }
    }

    @GeneratedBy(SystemCallErrorNodes.ErrnoNode.class)
    public static final class ErrnoNodeFactory implements NodeFactory<SystemCallErrorNodes.ErrnoNode> {

        /**
         * The sole ErrnoNodeFactory; its constructor is private, so no other instance exists.
         */
        private static final ErrnoNodeFactory ERRNO_NODE_FACTORY_INSTANCE = new ErrnoNodeFactory();

        private ErrnoNodeFactory() {
        }

        @Override
        public Class<SystemCallErrorNodes.ErrnoNode> getNodeClass() {
            return SystemCallErrorNodes.ErrnoNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One RubyNode child, the receiver whose errno is read.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public SystemCallErrorNodes.ErrnoNode createNode(Object... arguments) {
            // Same argument rule as the other factories: a single RubyNode[] or null, otherwise
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<SystemCallErrorNodes.ErrnoNode> getInstance() {
            return ERRNO_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SystemCallErrorNodes.ErrnoNode create(RubyNode[] argumentNodes) {
            return new ErrnoNodeGen(argumentNodes);
        }

        @GeneratedBy(SystemCallErrorNodes.ErrnoNode.class)
        public static final class ErrnoNodeGen extends SystemCallErrorNodes.ErrnoNode {

            /**
             * Produces the receiver, which must be a RubySystemCallError for errno to be called.
             */
            @Node.Child private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal private int state_0_;

            private ErrnoNodeGen(RubyNode[] argumentNodes) {
                // First element only; a null or empty array leaves this child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Fast path only when the bit is set and the receiver is a RubySystemCallError;
                // any other receiver, even after activation, falls through.
                if (state_0 != 0 /* is-active errno(RubySystemCallError) */ && argumentNodes0Value_ instanceof RubySystemCallError) {
                    RubySystemCallError argumentNodes0Value__ = (RubySystemCallError) argumentNodes0Value_;
                    return errno(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Hands over the value already computed, so the child is not re-executed on the
                // slow path.
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubySystemCallError) {
                    RubySystemCallError argumentNodes0Value_ = (RubySystemCallError) argumentNodes0Value;
                    // The only bit used by this node: 0b1 is either set or clear, and nothing here
                    // clears it.
                    state_0 = state_0 | 0b1 /* add-active errno(RubySystemCallError) */;
                    state_0_ = state_0;
                    return errno(argumentNodes0Value_);
                }
                // A receiver that is not a RubySystemCallError has no specialization; the
                // exception reports the child and the value.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }
        }
    }

    @GeneratedBy(SystemCallErrorNodes.ErrnoSetNode.class)
    public static final class ErrnoSetNodeFactory implements NodeFactory<SystemCallErrorNodes.ErrnoSetNode> {

        /**
         * Singleton behind the "exception_set_errno" primitive; getInstance always returns it.
         */
        private static final ErrnoSetNodeFactory ERRNO_SET_NODE_FACTORY_INSTANCE = new ErrnoSetNodeFactory();

        private ErrnoSetNodeFactory() {
        }

        @Override
        public Class<SystemCallErrorNodes.ErrnoSetNode> getNodeClass() {
            return SystemCallErrorNodes.ErrnoSetNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two RubyNode children: the error, then the value to store.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single RubyNode[] still carries both children, so the two-entry execution
            // signature and this one-argument constructor shape describe the same node.
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public SystemCallErrorNodes.ErrnoSetNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                // The one array argument must hold both children; createNode itself does not check
                // the array's length.
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<SystemCallErrorNodes.ErrnoSetNode> getInstance() {
            return ERRNO_SET_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static SystemCallErrorNodes.ErrnoSetNode create(RubyNode[] argumentNodes) {
            return new ErrnoSetNodeGen(argumentNodes);
        }

        @GeneratedBy(SystemCallErrorNodes.ErrnoSetNode.class)
        public static final class ErrnoSetNodeGen extends SystemCallErrorNodes.ErrnoSetNode {

            /**
             * First child, the receiver, which must be a RubySystemCallError.
             */
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Second child, the errno value; it is never type-checked here and reaches setErrno as
             * an Object.
             */
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * Bit 0b1 marks setErrno(RubySystemCallError, Object) as active; because the second
             * parameter is Object, only the first value decides the dispatch.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private ErrnoSetNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                // Index 1 is read independently of index 0: a one-element array sets
                // argumentNodes0_ and leaves argumentNodes1_ null, and elements past index 1 are
                // dropped.
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new array on each call holding both children in order, so changing the
                // returned array does not replace this node's fields.
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both children run, first then second, before the state test, so each is
                // evaluated once per call even when the slow path follows.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Only the first value is tested; for example, a RubySystemCallError with any
                // second value, such as null or a number, takes the fast path once the bit is set.
                if (state_0 != 0 /* is-active setErrno(RubySystemCallError, Object) */ && argumentNodes0Value_ instanceof RubySystemCallError) {
                    RubySystemCallError argumentNodes0Value__ = (RubySystemCallError) argumentNodes0Value_;
                    return setErrno(argumentNodes0Value__, argumentNodes1Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both precomputed values are handed over, so neither child is run a second time.
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubySystemCallError) {
                    RubySystemCallError argumentNodes0Value_ = (RubySystemCallError) argumentNodes0Value;
                    // As in the other nodes, the state is stored before setErrno runs and is never
                    // cleared afterward.
                    state_0 = state_0 | 0b1 /* add-active setErrno(RubySystemCallError, Object) */;
                    state_0_ = state_0;
                    return setErrno(argumentNodes0Value_, argumentNodes1Value);
                }
                // The exception reports both children and both values, although only the first
                // value caused the mismatch.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }
        }
    }
}
