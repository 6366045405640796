/*
 * Supplies the NodeFactory that builds the node behind of_caller. The factory is a singleton
 * reached through getInstance or getFactories. createNode checks its raw arguments and delegates
 * to create, which builds the OfCallerNodeGen subclass. The node evaluates no child values and,
 * when executed, only calls ofCaller.
 */
package org.renvitia.core.binding;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;

import java.util.List;

import org.renvitia.language.RubyNode;

@GeneratedBy(TruffleBindingNodes.class)
public final class TruffleBindingNodesFactory {

    /**
     * Returns a one-element list holding the same singleton that getInstance returns.
     */
    public static List<NodeFactory<TruffleBindingNodes.OfCallerNode>> getFactories() {
        return List.of(OfCallerNodeFactory.getInstance());
    }

    @GeneratedBy(TruffleBindingNodes.OfCallerNode.class)
    public static final class OfCallerNodeFactory implements NodeFactory<TruffleBindingNodes.OfCallerNode> {

        /**
         * Created once when the class initializes; the private constructor prevents any other
         * instance.
         */
        private static final TruffleBindingNodesFactory.OfCallerNodeFactory OF_CALLER_NODE_FACTORY_INSTANCE = new TruffleBindingNodesFactory.OfCallerNodeFactory();

        private OfCallerNodeFactory() {
        }

        @Override
        public Class<TruffleBindingNodes.OfCallerNode> getNodeClass() {
            return TruffleBindingNodes.OfCallerNode.class;
        }

        @Override
        public java.util.List<java.lang.Class<? extends com.oracle.truffle.api.nodes.Node>> getExecutionSignature() {
            // The list is empty because the node reads no argument values before calling ofCaller.
            return List.of();
        }

        @Override
        public java.util.List<java.util.List<java.lang.Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TruffleBindingNodes.OfCallerNode createNode(java.lang.Object... arguments) {
            // A null array is accepted as well as a RubyNode[]; any other argument count or type
            // throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new java.lang.IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleBindingNodes.OfCallerNode> getInstance() {
            return OF_CALLER_NODE_FACTORY_INSTANCE;

        }

        @NeverDefault
        public static TruffleBindingNodes.OfCallerNode create(RubyNode[] argumentNodes) {
            return new OfCallerNodeGen(argumentNodes);
        }

        @GeneratedBy(TruffleBindingNodes.OfCallerNode.class)
        public static final class OfCallerNodeGen extends TruffleBindingNodes.OfCallerNode {

            /**
             * The argument array is discarded, since execute evaluates no child nodes.
             */
            private OfCallerNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // frameValue is not passed on; the result is whatever ofCaller returns.
                return this.ofCaller();
            }
        }
    }
}
