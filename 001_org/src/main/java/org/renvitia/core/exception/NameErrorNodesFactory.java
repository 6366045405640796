/*
 * Supplies Truffle node factories for five NameError builtins: allocating an instance, reading its
 * name and receiver, and setting either one. Each nested factory is a singleton NodeFactory that
 * builds a node holding one or two child RubyNodes taken from an argument array. When executed, a
 * node evaluates its children in order and passes the values to the matching method inherited from
 * NameErrorNodes. A single compilation-final state bit separates the fast path from a slow path
 * that deoptimizes, records activation and type-checks again. getFactories exposes all five
 * singletons as one list.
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

@GeneratedBy(NameErrorNodes.class)
public final class NameErrorNodesFactory {

    @GeneratedBy(NameErrorNodes.AllocateNode.class)
    public static final class AllocateNodeFactory implements NodeFactory<NameErrorNodes.AllocateNode> {

        /**
         * Single shared instance; the private constructor below means getInstance is the only way
         * to obtain this factory.
         */
        private static final AllocateNodeFactory ALLOCATE_NODE_FACTORY_INSTANCE = new AllocateNodeFactory();

        private AllocateNodeFactory() {
        }

        @GeneratedBy(NameErrorNodes.AllocateNode.class)
        public static final class AllocateNodeGen extends NameErrorNodes.AllocateNode {

            /**
             * Child node producing the class argument; it is null when the constructor receives a
             * null or empty array.
             */
            @Child private RubyNode argumentNode0;
            /**
             * Bit 0b1 records that the allocateNameError path has been taken at least once.
             * Compiled code treats this field as a constant, so it may only change after a
             * deoptimizing transfer to the interpreter.
             */
            @CompilerDirectives.CompilationFinal private int state;

            private AllocateNodeGen(RubyNode[] argumentNodes) {
                // Only element 0 is used; any further elements of the array are ignored.
                this.argumentNode0 = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // A local copy is read once so the test below uses a single snapshot of the field.
                int state = this.state;
                Object rubyClassObject_ = argumentNode0.execute(frameValue);
                // Both conditions must hold. On the first run state is 0, so even a RubyClass
                // value takes the slow path once before the fast path applies.
                if (state != 0 /* is-active allocateNameError(RubyClass) */ && rubyClassObject_ instanceof RubyClass) {
                    RubyClass rubyClassObject = (RubyClass) rubyClassObject_;
                    return allocateNameError(rubyClassObject);
                }
                // Invalidates compiled code before execute_ may write the compilation-final state,
                // so the change is seen when the code is compiled again.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return execute_(rubyClassObject_);
            }

            /**
             * Slow path: if the value is a RubyClass, it sets bit 0b1 (0 becomes 1), stores it,
             * and allocates. Any other value, null included, ends in
             * UnsupportedSpecializationException.
             */
            private RubyNameError execute_(Object rubyClassObject_) {
                int state = this.state;
                if (rubyClassObject_ instanceof RubyClass) {
                    RubyClass rubyClassObject = (RubyClass) rubyClassObject_;
                    state = state | 0b1 /* add-active allocateNameError(RubyClass) */;
                    this.state = state;

                    return allocateNameError(rubyClassObject);
                }
                // The exception carries this node, the child that produced the value, and the
                // value itself for error reporting.
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNode0 }, rubyClassObject_);
            }

        }

        @NeverDefault
        public static NameErrorNodes.AllocateNode create(RubyNode[] argumentNodes) {
            return new AllocateNodeGen(argumentNodes);
        }

        @Override
        public Class<NameErrorNodes.AllocateNode> getNodeClass() {
            return NameErrorNodes.AllocateNode.class;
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
        public NameErrorNodes.AllocateNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Returns the shared singleton rather than a new factory.
         */
        public static NodeFactory<NameErrorNodes.AllocateNode> getInstance() {
            return ALLOCATE_NODE_FACTORY_INSTANCE;
        }

    }
    @GeneratedBy(NameErrorNodes.NameNode.class)
    public static final class NameNodeFactory implements NodeFactory<NameErrorNodes.NameNode> {

        private static final NameNodeFactory NAME_NODE_FACTORY_INSTANCE = new NameNodeFactory();

        private NameNodeFactory() {
        }

        @GeneratedBy(NameErrorNodes.NameNode.class)
        public static final class NameNodeGen extends NameErrorNodes.NameNode {

            @Child private RubyNode argumentNode0;
            /**
             * Bit 0b1 marks the name path as active, following the same rule as the allocation
             * node's state.
             */
            @CompilerDirectives.CompilationFinal private int state;

            private NameNodeGen(RubyNode[] argumentNodes) {
                this.argumentNode0 = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = this.state;
                Object exceptionObject_ = argumentNode0.execute(frameValue);
                // A value that is not a RubyNameError drops to the slow path even after
                // activation, and ends in UnsupportedSpecializationException there.
                if (state != 0 /* is-active name(RubyNameError) */ && exceptionObject_ instanceof RubyNameError) {
                    RubyNameError exceptionObject = (RubyNameError) exceptionObject_;
                    return name(exceptionObject);
                }
                // Invalidate first, because execute_ may write the compilation-final state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return execute_(exceptionObject_);
            }

            /**
             * Sets bit 0b1 and delegates for a RubyNameError; any other value is reported with
             * this node and its child.
             */
            private Object execute_(Object exceptionObject_) {
                int state = this.state;
                if (exceptionObject_ instanceof RubyNameError) {
                    RubyNameError exceptionObject = (RubyNameError) exceptionObject_;
                    state = state | 0b1 /* add-active name(RubyNameError) */;
                    this.state = state;

                    return name(exceptionObject);
                }
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNode0 }, exceptionObject_);
            }

        }

        @NeverDefault
        public static NameErrorNodes.NameNode create(RubyNode[] argumentNodes) {
            return new NameNodeGen(argumentNodes);
        }

        @Override
        public Class<NameErrorNodes.NameNode> getNodeClass() {
            return NameErrorNodes.NameNode.class;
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
        public NameErrorNodes.NameNode createNode(Object... arguments) {
            // Same argument rule as the allocation factory: one RubyNode[] or null, otherwise
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<NameErrorNodes.NameNode> getInstance() {
            return NAME_NODE_FACTORY_INSTANCE;
        }

    }
    @GeneratedBy(NameErrorNodes.ReceiverNode.class)
    public static final class ReceiverNodeFactory implements NodeFactory<NameErrorNodes.ReceiverNode> {

        private static final ReceiverNodeFactory RECEIVER_NODE_FACTORY_INSTANCE = new ReceiverNodeFactory();

        private ReceiverNodeFactory() {
        }

        @GeneratedBy(NameErrorNodes.ReceiverNode.class)
        public static final class ReceiverNodeGen extends NameErrorNodes.ReceiverNode {

            @Child private RubyNode argumentNode0;
            @CompilerDirectives.CompilationFinal private int state;

            private ReceiverNodeGen(RubyNode[] argumentNodes) {
                this.argumentNode0 = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = this.state;
                Object exceptionObject_ = argumentNode0.execute(frameValue);
                // Fast path only when bit 0b1 is set and the value is a RubyNameError; everything
                // else goes through execute_.
                if (state != 0 /* is-active receiver(RubyNameError) */ && exceptionObject_ instanceof RubyNameError) {
                    RubyNameError exceptionObject = (RubyNameError) exceptionObject_;
                    return receiver(exceptionObject);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return execute_(exceptionObject_);
            }

            /**
             * The first matching call turns state from 0 to 1; a mismatched value throws without
             * changing state.
             */
            private Object execute_(Object exceptionObject_) {
                int state = this.state;
                if (exceptionObject_ instanceof RubyNameError) {
                    RubyNameError exceptionObject = (RubyNameError) exceptionObject_;
                    state = state | 0b1 /* add-active receiver(RubyNameError) */;
                    this.state = state;

                    return receiver(exceptionObject);
                }
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNode0 }, exceptionObject_);
            }

        }

        @NeverDefault
        public static NameErrorNodes.ReceiverNode create(RubyNode[] argumentNodes) {
            return new ReceiverNodeGen(argumentNodes);
        }

        @Override
        public Class<NameErrorNodes.ReceiverNode> getNodeClass() {
            return NameErrorNodes.ReceiverNode.class;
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
        public NameErrorNodes.ReceiverNode createNode(Object... arguments) {
            // Accepts one RubyNode[] or null, like the other factories.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<NameErrorNodes.ReceiverNode> getInstance() {
            return RECEIVER_NODE_FACTORY_INSTANCE;
        }

    }
    @GeneratedBy(NameErrorNodes.NameSetNode.class)
    public static final class NameSetNodeFactory implements NodeFactory<NameErrorNodes.NameSetNode> {

        private static final NameSetNodeFactory NAME_SET_NODE_FACTORY_INSTANCE = new NameSetNodeFactory();

        private NameSetNodeFactory() {
        }

        @GeneratedBy(NameErrorNodes.NameSetNode.class)
        public static final class NameSetNodeGen extends NameErrorNodes.NameSetNode {

            @Child private RubyNode argumentNode0;
            @Child private RubyNode argumentNode1;
            @CompilerDirectives.CompilationFinal private int state;

            private NameSetNodeGen(RubyNode[] argumentNodes) {
                this.argumentNode0 = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                // Null when the array has fewer than two elements; for example, a one-element
                // array sets only argumentNode0.
                this.argumentNode1 = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new array on each call, in child order; an entry may be null when the
                // constructor received a short array.
                return new RubyNode[] { this.argumentNode0, this.argumentNode1 };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = this.state;
                Object exceptionObject_ = argumentNode0.execute(frameValue);
                // Both children are evaluated before any type check, exception first and then
                // name, so the name expression runs even when the first value is not a
                // RubyNameError.
                Object nameObject = argumentNode1.execute(frameValue);
                // Only the exception value is type-checked; the name is passed on as a plain
                // Object, so any value is accepted here.
                if (state != 0 /* is-active setName(RubyNameError, Object) */ && exceptionObject_ instanceof RubyNameError) {
                    RubyNameError exceptionObject = (RubyNameError) exceptionObject_;
                    return setName(exceptionObject, nameObject);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return execute_(exceptionObject_, nameObject);
            }

            /**
             * Bit 0b1 records that setName has been reached; both evaluated values are passed on
             * so neither child runs twice.
             */
            private Object execute_(Object exceptionObject_, Object nameObject) {
                int state = this.state;
                if (exceptionObject_ instanceof RubyNameError) {
                    RubyNameError exceptionObject = (RubyNameError) exceptionObject_;
                    state = state | 0b1 /* add-active setName(RubyNameError, Object) */;
                    this.state = state;

                    return setName(exceptionObject, nameObject);
                }
                // Reports both children and both values, in the order they were evaluated.
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNode0, this.argumentNode1 }, exceptionObject_, nameObject);
            }

        }

        @NeverDefault
        public static NameErrorNodes.NameSetNode create(RubyNode[] argumentNodes) {
            return new NameSetNodeGen(argumentNodes);
        }

        @Override
        public Class<NameErrorNodes.NameSetNode> getNodeClass() {
            return NameErrorNodes.NameSetNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                        RubyNode.class,
                        RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // As with the one-child factories, the only construction shape is a single RubyNode[]
            // parameter.
            return List.of(
                        List.of(
                                        RubyNode[].class));
        }

        @Override
        public NameErrorNodes.NameSetNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<NameErrorNodes.NameSetNode> getInstance() {
            return NAME_SET_NODE_FACTORY_INSTANCE;
        }

    }
    @GeneratedBy(NameErrorNodes.ReceiverSetNode.class)
    public static final class ReceiverSetNodeFactory implements NodeFactory<NameErrorNodes.ReceiverSetNode> {

        private static final ReceiverSetNodeFactory RECEIVER_SET_NODE_FACTORY_INSTANCE = new ReceiverSetNodeFactory();

        private ReceiverSetNodeFactory() {
        }

        @GeneratedBy(NameErrorNodes.ReceiverSetNode.class)
        public static final class ReceiverSetNodeGen extends NameErrorNodes.ReceiverSetNode {

            @Child private RubyNode argumentNode0;
            @Child private RubyNode argumentNode1;
            @CompilerDirectives.CompilationFinal private int state;

            private ReceiverSetNodeGen(RubyNode[] argumentNodes) {
                this.argumentNode0 = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNode1 = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] { this.argumentNode0, this.argumentNode1 };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = this.state;
                Object exceptionObject_ = argumentNode0.execute(frameValue);
                // The receiver is evaluated before the type test, so its side effects happen even
                // if the exception check fails.
                Object receiverObject = argumentNode1.execute(frameValue);
                // The receiver value is not checked and may be any Object; only the first value
                // must be a RubyNameError.
                if (state != 0 /* is-active setReceiver(RubyNameError, Object) */ && exceptionObject_ instanceof RubyNameError) {
                    RubyNameError exceptionObject = (RubyNameError) exceptionObject_;
                    return setReceiver(exceptionObject, receiverObject);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return execute_(exceptionObject_, receiverObject);
            }

            /**
             * The slow path sets bit 0b1 once, on the first RubyNameError; each later call with a
             * matching value stays on the fast path.
             */
            private Object execute_(Object exceptionObject_, Object receiverObject) {
                int state = this.state;
                if (exceptionObject_ instanceof RubyNameError) {
                    RubyNameError exceptionObject = (RubyNameError) exceptionObject_;
                    state = state | 0b1 /* add-active setReceiver(RubyNameError, Object) */;
                    this.state = state;

                    return setReceiver(exceptionObject, receiverObject);
                }
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNode0, this.argumentNode1 }, exceptionObject_, receiverObject);
            }

        }

        @NeverDefault
        public static NameErrorNodes.ReceiverSetNode create(RubyNode[] argumentNodes) {
            return new ReceiverSetNodeGen(argumentNodes);
        }

        @Override
        public Class<NameErrorNodes.ReceiverSetNode> getNodeClass() {
            return NameErrorNodes.ReceiverSetNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                        RubyNode.class,
                        RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                        RubyNode[].class));
        }

        @Override
        public NameErrorNodes.ReceiverSetNode createNode(Object... arguments) {
            // Rejects anything other than a single RubyNode[] or null with
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<NameErrorNodes.ReceiverSetNode> getInstance() {
            return RECEIVER_SET_NODE_FACTORY_INSTANCE;
        }

    }

    /**
     * Returns an immutable list in a fixed order: allocate, name, receiver, name set, receiver
     * set. Its element type requires each built node class to be a RubyContextSourceNode.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        return List.of(
                    NameErrorNodesFactory.AllocateNodeFactory.getInstance(),
                    NameErrorNodesFactory.NameNodeFactory.getInstance(),
                    NameErrorNodesFactory.ReceiverNodeFactory.getInstance(),
                    NameErrorNodesFactory.NameSetNodeFactory.getInstance(),
                    NameErrorNodesFactory.ReceiverSetNodeFactory.getInstance());
    }

}
