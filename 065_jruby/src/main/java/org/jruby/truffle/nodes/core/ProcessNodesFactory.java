/*
 * Builds the node that answers a process-id request. The factory checks a loose argument array and
 * hands the typed values to the one node class. That node's execute path calls the inherited pid()
 * and returns the int boxed as an Object. The factory instance is cached in a static field and
 * handed out through getFactories. The node never evaluates the child nodes it stores.
 */
package org.jruby.truffle.nodes.core;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeInfo;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.source.SourceSection;

import java.util.Arrays;
import java.util.List;

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.runtime.RubyContext;

@GeneratedBy(ProcessNodes.class)
public final class ProcessNodesFactory {

    @GeneratedBy(ProcessNodes.PidNode.class)
    public static final class PidNodeFactory implements NodeFactory<ProcessNodes.PidNode> {

        @Override
        public ProcessNodes.PidNode createNode(Object... arguments) {
            // Accepts exactly three entries, each either null or of the listed type. A null entry
            // passes through the explicit null test and casts to a null reference, so create can
            // receive nulls.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext)
                    && (arguments[1] == null || arguments[1] instanceof SourceSection)
                    && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<ProcessNodes.PidNode> getNodeClass() {
            return ProcessNodes.PidNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The one accepted constructor shape, matching the three checks in createNode.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty because the node computes its value without evaluating any child node.
            return Arrays.asList();
        }

        public static ProcessNodes.PidNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return PidNodeFactory.PidDefaultNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<ProcessNodes.PidNode> getInstance() {
            // Builds the factory on the first call, stores it in the static field and returns the
            // stored one on later calls.
            if (PidNodeFactory.pidNodeFactoryInstance == null) {
                PidNodeFactory.pidNodeFactoryInstance = new ProcessNodesFactory.PidNodeFactory();
            }
            return PidNodeFactory.pidNodeFactoryInstance;
        }

        private static PidNodeFactory pidNodeFactoryInstance;

        @GeneratedBy(ProcessNodes.PidNode.class)
        private static abstract class PidBaseNode extends ProcessNodes.PidNode {

            /**
             * Kept as children of the tree but never read by PidDefaultNode.
             */
            @Children protected final RubyNode[] arguments;

            PidBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

        }

        @GeneratedBy(ProcessNodes.PidNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class PidDefaultNode extends PidNodeFactory.PidBaseNode {

            PidDefaultNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                return super.pid();
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int value;
                try {
                    value = executeIntegerFixnum(frameValue);
                } catch (UnexpectedResultException ex) {
                    // If the typed path reports a value that does not fit an int, that carried
                    // value is returned as it is.
                    return ex.getResult();
                }
                // The int is autoboxed to Integer here, since execute must return an Object.
                return value;
            }

            static ProcessNodes.PidNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new PidNodeFactory.PidDefaultNode(context, sourceSection, arguments);
            }
        }

    }
    private ProcessNodesFactory() {
    }

    public static List<NodeFactory<ProcessNodes.PidNode>> getFactories() {
        // A one-element list holding the cached factory.
        return Arrays.asList(PidNodeFactory.getInstance());
    }
}
