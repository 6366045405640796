/*
 * Builds the self-rewriting tree node that reads a local variable from a Ruby binding by symbol.
 * The factory always hands out an uninitialized node. On its first run that node evaluates both
 * children and replaces itself with a typed node for a RubyBinding and RubySymbol pair, or
 * otherwise with a generic node that checks types on every call. A typed node that meets a value
 * of the wrong type calls executeAndSpecialize with state 1, which leads only to the generic node.
 * Every variant shares the same child-array layout and leaves the actual lookup to the inherited
 * localVariableGet.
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
import org.jruby.truffle.nodes.core.BindingNodes.LocalVariableGetNode;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyBinding;
import org.jruby.truffle.runtime.core.RubySymbol;

@GeneratedBy(BindingNodes.class)
public final class BindingNodesFactory {

    private BindingNodesFactory() {
    }

    /**
     * The list holds one entry, the shared factory returned by getInstance.
     */
    public static List<NodeFactory<LocalVariableGetNode>> getFactories() {
        return Arrays.asList(LocalVariableGetNodeFactory.getInstance());
    }

    @GeneratedBy(LocalVariableGetNode.class)
    public static final class LocalVariableGetNodeFactory implements NodeFactory<LocalVariableGetNode> {

        /**
         * Set on the first getInstance call and reused after that.
         */
        private static LocalVariableGetNodeFactory localVariableGetNodeFactoryInstance;

        private LocalVariableGetNodeFactory() {
        }

        @Override
        public Class<LocalVariableGetNode> getNodeClass() {
            return LocalVariableGetNode.class;
        }

        @Override
        public LocalVariableGetNode createNode(Object... arguments) {
            // Accepts exactly three values in the order context, section, child array, and null
            // passes each type check. A call with two values, or with the section first, fails the
            // check and throws.
            if (arguments.length == 3 && (arguments[0] == null || (arguments[0] instanceof RubyContext)) && (arguments[1] == null || (arguments[1] instanceof SourceSection)) && (arguments[2] == null || (arguments[2] instanceof RubyNode[]))) {
                return LocalVariableGetNodeFactory.create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Lists the single constructor shape that createNode checks for, in the same order.
            return Arrays.asList(
                Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes are evaluated for each execution: the binding first, then the
            // symbol.
            return Arrays.<Class<? extends Node>>asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Skips the uninitialized and typed stages and goes straight to the per-call type-checking
         * variant, built from a copy of the given node.
         */
        public static LocalVariableGetNode createGeneric(LocalVariableGetNode thisNode) {
            return LocalVariableGetGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every node built through this factory starts in the uninitialized state and picks its
         * specialization on first execution.
         */
        public static LocalVariableGetNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return LocalVariableGetUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<LocalVariableGetNode> getInstance() {
            if (localVariableGetNodeFactoryInstance == null) {
                localVariableGetNodeFactoryInstance = new LocalVariableGetNodeFactory();
            }
            return localVariableGetNodeFactoryInstance;
        }

        @GeneratedBy(LocalVariableGetNode.class)
        private static abstract class LocalVariableGetBaseNode extends LocalVariableGetNode {

            /**
             * Index 0 produces the binding and index 1 produces the symbol; every variant reads
             * the array by these fixed indexes.
             */
            @Children protected final RubyNode[] arguments;

            LocalVariableGetBaseNode(RubyContext context, SourceSection section, RubyNode[] arguments) {
                super(context, section);
                this.arguments = arguments;
            }

            LocalVariableGetBaseNode(LocalVariableGetBaseNode nodeCopy) {
                super(nodeCopy);
                // The clone is shallow, so the replacement gets its own array that holds the same
                // child node objects as the node it copies.
                this.arguments = nodeCopy.arguments.clone();
            }

            /**
             * minimumState is 0 when called from the uninitialized node, so the typed node can be
             * chosen. A typed node passes 1, which bars the typed branch and forces the generic
             * node. For example, if the binding child returns a String, the typed node passes 1,
             * the generic node replaces it, and executeGeneric then throws because a String is not
             * a RubyBinding.
             */
            protected final Object executeAndSpecialize(int minimumState, VirtualFrame frameValue, Object bindingValue, Object symbolValue, String message) {
                // Rewriting happens only in the interpreter, never inside compiled code.
                CompilerAsserts.neverPartOfCompilation();
                String messageWithInfo = createInfo(message, bindingValue, symbolValue);
                if (minimumState < 1 && (RubyTypesGen.RUBYTYPES.isRubyBinding(bindingValue)) && (RubyTypesGen.RUBYTYPES.isRubySymbol(symbolValue))) {
                    RubyBinding bindingValue_ = (RubyBinding) RubyTypesGen.RUBYTYPES.asRubyBinding(bindingValue);
                    RubySymbol symbolValue_ = (RubySymbol) RubyTypesGen.RUBYTYPES.asRubySymbol(symbolValue);
                    // replace puts the new node in this node's place in the tree and returns it.
                    // The current values are then run on that new node, so this execution still
                    // returns the variable's value.
                    return this.replace(LocalVariableGetRubyBindingNode.createSpecialization(this), messageWithInfo).localVariableGet(bindingValue_, symbolValue_);
                }
                // Final fallback
                return this.replace((LocalVariableGetBaseNode) LocalVariableGetGenericNode.createSpecialization(this), messageWithInfo).executeGeneric(bindingValue, symbolValue);
            }

            @CompilerDirectives.SlowPath
            protected final Object executeGeneric(Object bindingValue, Object symbolValue) {
                if ((RubyTypesGen.RUBYTYPES.isRubyBinding(bindingValue)) && (RubyTypesGen.RUBYTYPES.isRubySymbol(symbolValue))) {
                    RubyBinding bindingValue_ = (RubyBinding) RubyTypesGen.RUBYTYPES.asRubyBinding(bindingValue);
                    RubySymbol symbolValue_ = (RubySymbol) RubyTypesGen.RUBYTYPES.asRubySymbol(symbolValue);
                    return super.localVariableGet(bindingValue_, symbolValue_);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, bindingValue, symbolValue);
                }
            }

            protected static String createInfo(String message, Object bindingValue, Object symbolValue) {
                // Extra detail is added only when the detailed rewrite-reason option is on. The
                // result then looks like "msg (arguments0Value = b (RubyBinding), arguments1Value
                // = s (RubySymbol))", and a null value prints as null with no class name.
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder messageBuilder = new StringBuilder(message).append(" (");
                    messageBuilder.append("arguments0Value").append(" = ").append(bindingValue);
                    if (bindingValue != null) {
                        messageBuilder.append(" (").append((bindingValue).getClass().getSimpleName()).append(")");
                    }
                    messageBuilder.append(", ");
                    messageBuilder.append("arguments1Value").append(" = ").append(symbolValue);
                    if (symbolValue != null) {
                        messageBuilder.append(" (").append((symbolValue).getClass().getSimpleName()).append(")");
                    }
                    messageBuilder.append(")");
                    return messageBuilder.toString();
                } else {
                    return message;
                }
            }

        }@GeneratedBy(LocalVariableGetNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class LocalVariableGetUninitializedNode extends LocalVariableGetBaseNode {

            LocalVariableGetUninitializedNode(RubyContext context, SourceSection section, RubyNode[] arguments) {
                super(context, section, arguments);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The node is about to replace itself, so any compiled code that assumed this tree
                // shape is dropped and execution returns to the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object bindingValue = this.arguments[0].execute(frameValue);
                Object symbolValue = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize(0, frameValue, bindingValue, symbolValue, "Uninitialized monomorphic");
            }

            static LocalVariableGetNode createSpecialization(RubyContext context, SourceSection section, RubyNode[] arguments) {
                return new LocalVariableGetUninitializedNode(context, section, arguments);
            }

        }@GeneratedBy(LocalVariableGetNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class LocalVariableGetRubyBindingNode extends LocalVariableGetBaseNode {

            LocalVariableGetRubyBindingNode(LocalVariableGetBaseNode nodeCopy) {
                super(nodeCopy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                RubyBinding bindingValue;
                try {
                    // Asks the child for a RubyBinding directly. If the child produces anything
                    // else, the exception carries the actual value.
                    bindingValue = this.arguments[0].executeRubyBinding(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The symbol child is still evaluated, so the fallback gets both values and
                    // each child runs once in this execution.
                    Object symbolValue = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize(1, frameValue, ex.getResult(), symbolValue, "Expected arguments0Value instanceof RubyBinding");
                }
                RubySymbol symbolValue;
                try {
                    symbolValue = this.arguments[1].executeRubySymbol(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The binding has already been computed, so it is passed along with the
                    // unexpected symbol value rather than being evaluated again.
                    return super.executeAndSpecialize(1, frameValue, bindingValue, ex.getResult(), "Expected arguments1Value instanceof RubySymbol");
                }
                // Fast path: both types matched, so the lookup runs with no further checks.
                return super.localVariableGet(bindingValue, symbolValue);
            }

            static LocalVariableGetNode createSpecialization(LocalVariableGetNode current) {
                return new LocalVariableGetRubyBindingNode(((LocalVariableGetBaseNode) current));
            }

        }@GeneratedBy(LocalVariableGetNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class LocalVariableGetGenericNode extends LocalVariableGetBaseNode {

            LocalVariableGetGenericNode(LocalVariableGetBaseNode nodeCopy) {
                super(nodeCopy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Both children are evaluated as plain objects, so no type guess is made and no
                // further rewrite can follow.
                Object bindingValue = this.arguments[0].execute(frameValue);
                Object symbolValue = this.arguments[1].execute(frameValue);
                return super.executeGeneric(bindingValue, symbolValue);
            }

            static LocalVariableGetNode createSpecialization(LocalVariableGetNode current) {
                return new LocalVariableGetGenericNode(((LocalVariableGetBaseNode) current));
            }

        }
    }
}
