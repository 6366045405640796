/*
 * Supplies the singleton NodeFactory for IsNilNode. getFactories and getInstance both hand out the
 * same instance. createNode accepts only an empty argument list and forwards to create, which
 * builds IsNilNodeGen; that node has no children and returns the constant result of isNil.
 */
package org.renvitia.core.bool;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;

import java.util.List;

@GeneratedBy(NilClassNodes.class)
public final class NilClassNodesFactory {

    public static List<NodeFactory<NilClassNodes.IsNilNode>> getFactories() {
        return List.of(IsNilNodeFactory.getInstance());
    }

    @GeneratedBy(NilClassNodes.IsNilNode.class)
    public static final class IsNilNodeFactory implements NodeFactory<NilClassNodes.IsNilNode> {

        private static final NilClassNodesFactory.IsNilNodeFactory IS_NIL_NODE_FACTORY_INSTANCE = new NilClassNodesFactory.IsNilNodeFactory();

        private IsNilNodeFactory() {
        }

        @Override
        public Class<NilClassNodes.IsNilNode> getNodeClass() {
            return NilClassNodes.IsNilNode.class;
        }

        @Override
        public java.util.List<java.lang.Class<? extends com.oracle.truffle.api.nodes.Node>> getExecutionSignature() {
            // The list is empty because isNil takes no argument values.
            return List.of();
        }

        @Override
        public java.util.List<java.util.List<java.lang.Class<?>>> getNodeSignatures() {
            // The one construction signature takes no parameters, unlike the factories that take a
            // RubyNode[].
            return List.of(List.of());
        }

        @Override
        public NilClassNodes.IsNilNode createNode(java.lang.Object... arguments) {
            // Any argument at all, even a null array, is rejected with IllegalArgumentException.
            if (arguments.length == 0) {
                return create();
            } else {
                throw new java.lang.IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<NilClassNodes.IsNilNode> getInstance() {
            return IS_NIL_NODE_FACTORY_INSTANCE;

        }

        @NeverDefault
        public static NilClassNodes.IsNilNode create() {
            return new IsNilNodeGen();
        }

        @GeneratedBy(NilClassNodes.IsNilNode.class)
        public static final class IsNilNodeGen extends NilClassNodes.IsNilNode {

            private IsNilNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // frameValue is unused; the boolean true is boxed because execute returns Object.
                return this.isNil();
            }
        }
    }
}
