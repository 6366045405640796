/*
 * Builds the node that evaluates one Ruby argument and passes it to the inherited trap method,
 * returning its NilPlaceholder result. createNode validates a loose argument array and delegates
 * to create. create always yields the single SignalObjectNode specialization. getFactories exposes
 * the factory instance cached in a static field. Only the first child node in the stored arguments
 * array is ever evaluated.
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
import org.jruby.truffle.runtime.NilPlaceholder;
import org.jruby.truffle.runtime.RubyContext;

@GeneratedBy(SignalNodes.class)
public final class SignalNodesFactory {

    @GeneratedBy(SignalNodes.SignalNode.class)
    public static final class SignalNodeFactory implements NodeFactory<SignalNodes.SignalNode> {

        @Override
        public SignalNodes.SignalNode createNode(Object... arguments) {
            // Needs exactly three entries; each may be null or must match the listed type, and
            // nulls are cast through unchanged.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext)
                    && (arguments[1] == null || arguments[1] instanceof SourceSection)
                    && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<SignalNodes.SignalNode> getNodeClass() {
            return SignalNodes.SignalNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child value is evaluated before the call, matching the single
            // arguments[0].execute in SignalObjectNode.
            return Arrays.asList(RubyNode.class);
        }

        public static SignalNodes.SignalNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return SignalNodeFactory.SignalObjectNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<SignalNodes.SignalNode> getInstance() {
            // Creates the factory on first use and returns the stored instance afterwards.
            if (SignalNodeFactory.signalNodeFactoryInstance == null) {
                SignalNodeFactory.signalNodeFactoryInstance = new SignalNodesFactory.SignalNodeFactory();
            }
            return SignalNodeFactory.signalNodeFactoryInstance;
        }

        private static SignalNodeFactory signalNodeFactoryInstance;

        @GeneratedBy(SignalNodes.SignalNode.class)
        private static abstract class SignalBaseNode extends SignalNodes.SignalNode {

            /**
             * Must hold at least one element. executeNilPlaceholder reads index 0 without a length
             * check, so an empty array raises ArrayIndexOutOfBoundsException and a null array
             * raises NullPointerException.
             */
            @Children protected final RubyNode[] arguments;

            SignalBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

        }

        @GeneratedBy(SignalNodes.SignalNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class SignalObjectNode extends SignalNodeFactory.SignalBaseNode {

            SignalObjectNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                // The child's result is not type-checked here; the plain Object goes straight to
                // trap.
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.trap(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                NilPlaceholder value;
                try {
                    value = executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Returns the value carried by the exception when the typed path could not
                    // produce a NilPlaceholder.
                    return ex.getResult();
                }
                return value;
            }

            static SignalNodes.SignalNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new SignalNodeFactory.SignalObjectNode(context, sourceSection, arguments);
            }
        }

    }
    private SignalNodesFactory() {
    }

    public static List<NodeFactory<SignalNodes.SignalNode>> getFactories() {
        // A one-element list holding the cached factory.
        return Arrays.asList(SignalNodeFactory.getInstance());
    }
}
