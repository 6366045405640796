/*
 * Builds the self-rewriting tree node that invokes a Ruby continuation with an array of argument
 * values. New nodes start uninitialized. On first execution a node evaluates its continuation
 * child and its arguments child, then rewrites itself into a typed node for a RubyContinuation
 * with an Object[] or into a generic node. The typed node reads both children through typed
 * execute methods and drops to the generic node as soon as either returns another type. All
 * variants keep the same child array and leave the work to the inherited call method.
 */
package org.jruby.truffle.nodes.core;

import com.oracle.truffle.api.CompilerAsserts;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleOptions;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeInfo;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.source.SourceSection;

import java.util.Arrays;
import java.util.List;

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.nodes.core.ContinuationNodes.CallNode;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyContinuation;

@GeneratedBy(ContinuationNodes.class)
public final class ContinuationNodesFactory {

    private ContinuationNodesFactory() {
    }

    public static List<NodeFactory<CallNode>> getFactories() {
        // Returns a single-entry list with the lazily created factory.
        return Arrays.asList(CallNodeFactory.getInstance());
    }

    @GeneratedBy(CallNode.class)
    public static final class CallNodeFactory implements NodeFactory<CallNode> {

        /**
         * Created on the first getInstance call and returned on later calls.
         */
        private static CallNodeFactory callNodeFactoryInstance;

        private CallNodeFactory() {
        }

        @Override
        public Class<CallNode> getNodeClass() {
            return CallNode.class;
        }

        @Override
        public CallNode createNode(Object... arguments) {
            // Only a three-value call shaped as context, section and child array is accepted, with
            // null allowed in any slot. Any other count or order raises IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || (arguments[0] instanceof RubyContext)) && (arguments[1] == null || (arguments[1] instanceof SourceSection)) && (arguments[2] == null || (arguments[2] instanceof RubyNode[]))) {
                return CallNodeFactory.create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(
                Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Child 0 yields the continuation and child 1 yields the argument array.
            return Arrays.<Class<? extends Node>>asList(RubyNode.class, RubyNode.class);
        }

        public static CallNode createGeneric(CallNode thisNode) {
            // Builds the generic variant directly from an existing node, bypassing the typed
            // stage.
            return CallGenericNode.createSpecialization(thisNode);
        }

        public static CallNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // Nodes from this factory always begin uninitialized.
            return CallUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<CallNode> getInstance() {
            if (callNodeFactoryInstance == null) {
                callNodeFactoryInstance = new CallNodeFactory();
            }
            return callNodeFactoryInstance;
        }

        @GeneratedBy(CallNode.class)
        private static abstract class CallBaseNode extends CallNode {

            /**
             * Adopted as children of this node. The variants read the continuation from index 0
             * and the argument array from index 1.
             */
            @Children protected final RubyNode[] arguments;

            CallBaseNode(RubyContext context, SourceSection section, RubyNode[] arguments) {
                super(context, section);
                this.arguments = arguments;
            }

            CallBaseNode(CallBaseNode nodeCopy) {
                super(nodeCopy);
                // Only the array is copied; the child nodes are shared with the node being
                // replaced.
                this.arguments = nodeCopy.arguments.clone();
            }

            /**
             * With state 0, from the uninitialized node, a RubyContinuation paired with an
             * Object[] selects the typed node. With state 1, from a typed node whose guess failed,
             * only the generic node is possible. For example, an arguments child that returns a
             * single object instead of an Object[] moves the node to generic, and the generic node
             * then throws.
             */
            protected final Object executeAndSpecialize(int minimumState, VirtualFrame frameValue, Object continuationValue, Object argumentsValue, String message) {
                CompilerAsserts.neverPartOfCompilation();
                String messageWithInfo = createInfo(message, continuationValue, argumentsValue);
                if (minimumState < 1 && (RubyTypesGen.RUBYTYPES.isRubyContinuation(continuationValue)) && (RubyTypesGen.RUBYTYPES.isObjectArray(argumentsValue))) {
                    RubyContinuation continuationValue_ = (RubyContinuation) RubyTypesGen.RUBYTYPES.asRubyContinuation(continuationValue);
                    Object[] argumentsValue_ = (Object[]) RubyTypesGen.RUBYTYPES.asObjectArray(argumentsValue);
                    // The replacement node runs the call on the values already computed, so this
                    // first execution still returns the call's result.
                    return this.replace(CallRubyContinuationNode.createSpecialization(this), messageWithInfo).call(continuationValue_, argumentsValue_);
                }
                // Final fallback
                return this.replace((CallBaseNode) CallGenericNode.createSpecialization(this), messageWithInfo).executeGeneric(continuationValue, argumentsValue);
            }

            @CompilerDirectives.SlowPath
            protected final Object executeGeneric(Object continuationValue, Object argumentsValue) {
                if ((RubyTypesGen.RUBYTYPES.isRubyContinuation(continuationValue)) && (RubyTypesGen.RUBYTYPES.isObjectArray(argumentsValue))) {
                    RubyContinuation continuationValue_ = (RubyContinuation) RubyTypesGen.RUBYTYPES.asRubyContinuation(continuationValue);
                    Object[] argumentsValue_ = (Object[]) RubyTypesGen.RUBYTYPES.asObjectArray(argumentsValue);
                    return super.call(continuationValue_, argumentsValue_);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, continuationValue, argumentsValue);
                }
            }

            protected static String createInfo(String message, Object continuationValue, Object argumentsValue) {
                // The message is expanded with each value and its simple class name only when the
                // detailed-rewrite-reasons option is set. Otherwise the message is returned
                // unchanged.
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder messageBuilder = new StringBuilder(message).append(" (");
                    messageBuilder.append("arguments0Value").append(" = ").append(continuationValue);
                    if (continuationValue != null) {
                        messageBuilder.append(" (").append((continuationValue).getClass().getSimpleName()).append(")");
                    }
                    messageBuilder.append(", ");
                    messageBuilder.append("arguments1Value").append(" = ").append(argumentsValue);
                    if (argumentsValue != null) {
                        messageBuilder.append(" (").append((argumentsValue).getClass().getSimpleName()).append(")");
                    }
                    messageBuilder.append(")");
                    return messageBuilder.toString();
                } else {
                    return message;
                }
            }

        }@GeneratedBy(CallNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class CallUninitializedNode extends CallBaseNode {

            CallUninitializedNode(RubyContext context, SourceSection section, RubyNode[] arguments) {
                super(context, section, arguments);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Leaves compiled code and invalidates it, because this node is about to be
                // replaced.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The continuation is evaluated before the arguments, and the variants keep the
                // same order.
                Object continuationValue = this.arguments[0].execute(frameValue);
                Object argumentsValue = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize(0, frameValue, continuationValue, argumentsValue, "Uninitialized monomorphic");
            }

            static CallNode createSpecialization(RubyContext context, SourceSection section, RubyNode[] arguments) {
                return new CallUninitializedNode(context, section, arguments);
            }

        }@GeneratedBy(CallNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class CallRubyContinuationNode extends CallBaseNode {

            CallRubyContinuationNode(CallBaseNode nodeCopy) {
                super(nodeCopy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                RubyContinuation continuationValue;
                try {
                    // Expects a RubyContinuation. Any other result comes back through the
                    // exception for the fallback path.
                    continuationValue = this.arguments[0].executeRubyContinuation(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The arguments child is evaluated anyway so the fallback has both values, and
                    // each child still runs exactly once.
                    Object argumentsValue = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize(1, frameValue, ex.getResult(), argumentsValue, "Expected arguments0Value instanceof RubyContinuation");
                }
                Object[] argumentsValue;
                try {
                    // Expects an Object[]. On a mismatch, the continuation that was already
                    // obtained is passed along instead of being evaluated again.
                    argumentsValue = this.arguments[1].executeObjectArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize(1, frameValue, continuationValue, ex.getResult(), "Expected arguments1Value instanceof Object[]");
                }
                // Both guesses held, so the call runs with no further checks.
                return super.call(continuationValue, argumentsValue);
            }

            static CallNode createSpecialization(CallNode current) {
                return new CallRubyContinuationNode(((CallBaseNode) current));
            }

        }@GeneratedBy(CallNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class CallGenericNode extends CallBaseNode {

            CallGenericNode(CallBaseNode nodeCopy) {
                super(nodeCopy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Evaluates both children without type expectations. The type check happens in
                // executeGeneric.
                Object continuationValue = this.arguments[0].execute(frameValue);
                Object argumentsValue = this.arguments[1].execute(frameValue);
                return super.executeGeneric(continuationValue, argumentsValue);
            }

            static CallNode createSpecialization(CallNode current) {
                return new CallGenericNode(((CallBaseNode) current));
            }

        }
    }
}
