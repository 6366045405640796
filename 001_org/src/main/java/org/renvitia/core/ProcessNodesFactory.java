/*
 * Supplies the node factories for the Process builtins. Each nested factory is a singleton that
 * checks the argument shape passed to createNode, builds a concrete subclass of the matching
 * ProcessNodes node, and reports that node's class and signatures. getFactories returns the four
 * singletons, while the builtins class reaches the same factories through their binary class
 * names. Three of the nodes ignore their argument nodes and call a no-argument method on execute.
 * Only the kill-raise node keeps a child node, evaluates it, and specializes on a RubySymbol
 * value, tracking that case in a one-bit state field.
 */
package org.renvitia.core;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import java.util.List;

import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyNode;

@GeneratedBy(ProcessNodes.class)
public final class ProcessNodesFactory {

    /**
     * List.of returns an unmodifiable list, so callers cannot add or remove factories from it; the
     * order is Argv0, nano time, instant, kill-raise.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        return List.of(
                    Argv0NodeFactory.getInstance(),
                    ProcessTimeNanoTimeNodeFactory.getInstance(),
                    ProcessTimeInstantNodeFactory.getInstance(),
                    ProcessKillRaiseNodeFactory.getInstance());
    }

    @GeneratedBy(ProcessNodes.Argv0Node.class)
    public static final class Argv0NodeFactory implements NodeFactory<ProcessNodes.Argv0Node> {

        @Override
        public ProcessNodes.Argv0Node createNode(Object... arguments) {
            // Exactly one argument is accepted, either a RubyNode[] or null. The explicit null
            // test is needed because instanceof is false for null, and the cast then passes null
            // through to create.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create(((RubyNode[]) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ProcessNodes.Argv0Node> getNodeClass() {
            return ProcessNodes.Argv0Node.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // An empty execution signature means the node declares no child nodes to evaluate
            // before execute runs.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(RubyNode[].class)
                    );
        }

        /**
         * Holds the single shared instance, created once when the class is initialized;
         * getInstance always returns this same object.
         */
        private static final Argv0NodeFactory ARGV0NODE_FACTORY_INSTANCE = new Argv0NodeFactory();

        public static NodeFactory<ProcessNodes.Argv0Node> getInstance() {
            return ARGV0NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ProcessNodes.Argv0Node create(RubyNode[] argumentNodes) {
            return new Argv0NodeGen(argumentNodes);
        }

        @GeneratedBy(ProcessNodes.Argv0Node.class)
        public static final class Argv0NodeGen extends ProcessNodes.Argv0Node {

            /**
             * The argument nodes are discarded because Argv0Node evaluates no children. Unlike the
             * other three node classes, this one does not override getArgumentNodes.
             */
            private Argv0NodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // argv0() is inherited from ProcessNodes.Argv0Node; the frame is not consulted, so
                // the result depends only on that method.
                return argv0();
            }

        }
    }

    @GeneratedBy(ProcessNodes.ProcessTimeNanoTimeNode.class)
    public static final class ProcessTimeNanoTimeNodeFactory implements NodeFactory<ProcessNodes.ProcessTimeNanoTimeNode> {

        @Override
        public ProcessNodes.ProcessTimeNanoTimeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create(((RubyNode[]) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ProcessNodes.ProcessTimeNanoTimeNode> getNodeClass() {
            return ProcessNodes.ProcessTimeNanoTimeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(RubyNode[].class)
                    );
        }

        private static final ProcessTimeNanoTimeNodeFactory PROCESS_TIME_NANO_TIME_NODE_FACTORY_INSTANCE = new ProcessTimeNanoTimeNodeFactory();

        public static NodeFactory<ProcessNodes.ProcessTimeNanoTimeNode> getInstance() {
            return PROCESS_TIME_NANO_TIME_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ProcessNodes.ProcessTimeNanoTimeNode create(RubyNode[] argumentNodes) {
            return new ProcessTimeNanoTimeNodeGen(argumentNodes);
        }

        @GeneratedBy(ProcessNodes.ProcessTimeNanoTimeNode.class)
        public static final class ProcessTimeNanoTimeNodeGen extends ProcessNodes.ProcessTimeNanoTimeNode {

            private ProcessTimeNanoTimeNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // A new empty array is returned on each call, matching the empty execution
                // signature; callers get no shared array they could alter.
                return new RubyNode[] {};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // nanoTime() comes from ProcessNodes.ProcessTimeNanoTimeNode, and its result is
                // returned as an Object, so a primitive value is boxed here.
                return nanoTime();
            }

        }
    }

    @GeneratedBy(ProcessNodes.ProcessTimeInstantNode.class)
    public static final class ProcessTimeInstantNodeFactory implements NodeFactory<ProcessNodes.ProcessTimeInstantNode> {

        @Override
        public ProcessNodes.ProcessTimeInstantNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create(((RubyNode[]) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ProcessNodes.ProcessTimeInstantNode> getNodeClass() {
            return ProcessNodes.ProcessTimeInstantNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(RubyNode[].class)
                    );
        }

        private static final ProcessTimeInstantNodeFactory PROCESS_TIME_INSTANT_NODE_FACTORY_INSTANCE = new ProcessTimeInstantNodeFactory();

        public static NodeFactory<ProcessNodes.ProcessTimeInstantNode> getInstance() {
            return PROCESS_TIME_INSTANT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ProcessNodes.ProcessTimeInstantNode create(RubyNode[] argumentNodes) {
            return new ProcessTimeInstantNodeGen(argumentNodes);
        }

        @GeneratedBy(ProcessNodes.ProcessTimeInstantNode.class)
        public static final class ProcessTimeInstantNodeGen extends ProcessNodes.ProcessTimeInstantNode {

            private ProcessTimeInstantNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // This returns a fresh empty array each time, so this node reports no children
                // even though createNode accepted an argument array.
                return new RubyNode[] {};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // instant() is called with no arguments; as in the nano time node, the frame is
                // not passed on.
                return instant();
            }

        }
    }

    @GeneratedBy(ProcessNodes.ProcessKillRaiseNode.class)
    public static final class ProcessKillRaiseNodeFactory implements NodeFactory<ProcessNodes.ProcessKillRaiseNode> {

        @Override
        public ProcessNodes.ProcessKillRaiseNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create(((RubyNode[]) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ProcessNodes.ProcessKillRaiseNode> getNodeClass() {
            return ProcessNodes.ProcessKillRaiseNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One entry means this node evaluates exactly one child before dispatching, which is
            // the argumentNodes0_ field below.
            return List.of(
                        RubyNode.class
                    );
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(RubyNode[].class)
                    );
        }

        private static final ProcessKillRaiseNodeFactory PROCESS_KILL_RAISE_NODE_FACTORY_INSTANCE = new ProcessKillRaiseNodeFactory();

        public static NodeFactory<ProcessNodes.ProcessKillRaiseNode> getInstance() {
            return PROCESS_KILL_RAISE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ProcessNodes.ProcessKillRaiseNode create(RubyNode[] argumentNodes) {
            return new ProcessKillRaiseNodeGen(argumentNodes);
        }

        @GeneratedBy(ProcessNodes.ProcessKillRaiseNode.class)
        public static final class ProcessKillRaiseNodeGen extends ProcessNodes.ProcessKillRaiseNode {

            @Child private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal private int state_0_;

            private ProcessKillRaiseNodeGen(RubyNode[] argumentNodes) {
                // Only the first element is kept; a null or empty array leaves the child null, and
                // any extra elements are ignored.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // A new one-element array wrapping the current child is returned on each call, so
                // replacing an element in it does not change this node.
                return new RubyNode[] {argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local, so both the check and the fast path see the
                // same value during this execution.
                int state_0 = state_0_;
                // The child is evaluated before the state is checked, so its side effects happen
                // exactly once per call, whichever path is taken.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // The fast path is taken only when the symbol case is already recorded and the
                // value is a RubySymbol. For example, with state 1 and a symbol, it goes straight
                // to raise.
                if ((state_0 != 0)) {
                    if (argumentNodes0Value_ instanceof RubySymbol) {
                        RubySymbol argumentNodes0Value__ = (RubySymbol) argumentNodes0Value_;
                        return this.raise(argumentNodes0Value__);
                    }
                }
                // Any other combination reaches this point: state 0 on the first call, or a
                // non-symbol value after specialization. Compiled code is invalidated and
                // execution continues in the interpreter, so a state change made below is visible
                // on later compilation.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * The slow path returns int, so raise's result must be convertible to int here;
             * execute then boxes it as an Integer. The fast path returns raise's result directly.
             */
            private int executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubySymbol) {
                    RubySymbol argumentNodes0Value_ = (RubySymbol) argumentNodes0Value;
                    // The bit is stored before raise is called. For example, the first call with a
                    // symbol moves the state from 0 to 1, so later calls with a symbol skip this
                    // method.
                    state_0 = state_0 | 0b1;
                    state_0_ = state_0;
                    return this.raise(argumentNodes0Value_);
                }

                // A non-symbol value leaves the state unchanged and throws, reporting the child
                // node and the offending value. Every such call therefore passes through the
                // invalidation above and throws again.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }
}
