/*
 * Builds and runs the self-rewriting Truffle node that sets a constant on a Ruby module from three
 * child nodes: the module, the name string and the value. A node starts uninitialized. On its
 * first execution it evaluates all three children and replaces itself with one of two nodes. The
 * first is a monomorphic node that executes children 0 and 1 with typed calls. The second is a
 * generic node that type-checks plain Object results on every call. When a typed child call fails,
 * the monomorphic node goes back through the shared rewrite routine with minimumState 1, which
 * selects the generic node. Successful paths end in the inherited setConstant. The generic path
 * throws UnsupportedSpecializationException when the module or name has the wrong type.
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
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyModule;
import org.jruby.truffle.runtime.core.RubyString;

/**
 * Holds the factory for the constant-setting node together with its node classes for each
 * specialization state.
 */
@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    /**
     * Factory that creates the node from a reflective argument list or from typed parameters.
     */
    @GeneratedBy(ModuleNodes.ConstSetNode.class)
    public static final class ConstSetNodeFactory implements NodeFactory<ModuleNodes.ConstSetNode> {

        private ConstSetNodeFactory() {
        }

        @Override
        public ModuleNodes.ConstSetNode createNode(Object... arguments) {
            // Exactly three arguments are accepted, and each may be null or an instance of its
            // slot's type. So (context, null, children) passes, while two arguments or a String in
            // the third slot raise IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ModuleNodes.ConstSetNode> getNodeClass() {
            return ModuleNodes.ConstSetNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The single constructor signature, and it matches the checks in createNode.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One entry per child in the arguments array, in the order the children are executed.
            return Arrays.asList(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        /**
         * Skips the uninitialized state by copying thisNode's children into a generic node.
         * thisNode must be a ConstSetBaseNode or the cast in createSpecialization throws
         * ClassCastException.
         */
        public static ModuleNodes.ConstSetNode createGeneric(ModuleNodes.ConstSetNode thisNode) {
            return ConstSetGenericNode.createSpecialization(thisNode);
        }

        /**
         * New nodes start uninitialized, and their specialization is chosen on their first
         * execution.
         */
        public static ModuleNodes.ConstSetNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ConstSetUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        private static ConstSetNodeFactory constSetNodeFactoryInstance;

        /**
         * Created on the first request and reused afterwards.
         */
        public static NodeFactory<ModuleNodes.ConstSetNode> getInstance() {
            if (constSetNodeFactoryInstance == null) {
                constSetNodeFactoryInstance = new ConstSetNodeFactory();
            }
            return constSetNodeFactoryInstance;
        }

        /**
         * Holds the child array and the rewrite and generic-check logic that all three state
         * classes share.
         */
        @GeneratedBy(ModuleNodes.ConstSetNode.class)
        private abstract static class ConstSetBaseNode extends ModuleNodes.ConstSetNode {
            /**
             * Marked as children so Truffle adopts each element as a child of this node.
             */
            @Node.Children
            protected final RubyNode[] arguments;

            ConstSetBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ConstSetBaseNode(ConstSetBaseNode copy) {
                super(copy);
                // The array is cloned, so the replacement node gets its own array holding the same
                // child nodes.
                arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * minimumState 0 (from the uninitialized node) lets a module plus string pick the
             * monomorphic node. Any higher value, or mismatched types, picks the generic node. For
             * example, a first call with a RubyModule and a RubyString becomes monomorphic. A
             * later call from that node, where child 1 yields a non-string, passes 1 and becomes
             * generic, which then throws for that same call.
             */
            protected final RubyModule executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                // The reason is formatted before the replacement and handed to replace as the
                // rewrite message.
                String message = createInfo0(reason, arguments0Value, arguments1Value, arguments2Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    // replace returns the new node, and calling setConstant on it completes the
                    // current call, so the caller still gets a result from this execution.
                    return replace((ConstSetBaseNode) ConstSetRubyModuleObjectNode.createSpecialization(this), message).setConstant(arguments0ValueCast, arguments1ValueCast, arguments2Value);
                } else {
                    return replace((ConstSetBaseNode) ConstSetGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value, arguments1Value, arguments2Value);
                }
            }

            @CompilerDirectives.SlowPath
            protected final RubyModule executeGeneric0(Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                // Checks the types on every call instead of relying on typed child execution.
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    return super.setConstant(arguments0ValueCast, arguments1ValueCast, arguments2Value);
                }
                // Reports the three child nodes and the values they produced, so the failing
                // operand types are visible.
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1], arguments[2]}, arguments0Value, arguments1Value, arguments2Value);
            }

            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                // Values are appended only when DetailedRewriteReasons is set. Otherwise the
                // reason string is returned unchanged.
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    // A null value prints as "null" with no type suffix, which avoids calling
                    // getClass on null.
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ");
                    builder.append("arguments1Value").append(" = ").append(arguments1Value);
                    if (arguments1Value != null) {
                        builder.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ");
                    builder.append("arguments2Value").append(" = ").append(arguments2Value);
                    if (arguments2Value != null) {
                        builder.append(" (").append(arguments2Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }
        }

        @GeneratedBy(ModuleNodes.ConstSetNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ConstSetUninitializedNode extends ConstSetBaseNode {
            ConstSetUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                // This node always rewrites itself on the call below, so any compiled code that
                // assumed this state is invalidated and execution continues in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The children are evaluated once each, in order 0, 1, 2, before any type decision
                // is made.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                Object arguments2Value = arguments[2].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, arguments2Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The Object entry point delegates to the typed one and returns the value carried
                // by an UnexpectedResultException if one reaches it.
                try {
                    RubyModule value = executeRubyModule(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ModuleNodes.ConstSetNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ConstSetUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(ModuleNodes.ConstSetNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ConstSetRubyModuleObjectNode extends ConstSetBaseNode {
            ConstSetRubyModuleObjectNode(ConstSetBaseNode copy) {
                super(copy);
            }

            /**
             * The fast path asks child 0 for a RubyModule and child 1 for a RubyString directly.
             * Each typed call that fails hands its actual value over in the exception.
             */
            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule arguments0Value;
                try {
                    arguments0Value = arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The children not yet run are still evaluated here, so each child runs
                    // exactly once per call even when specialization fails.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    Object arguments2Value = arguments[2].execute(frameValue);
                    // minimumState 1 keeps the rewrite from choosing this same monomorphic node
                    // again.
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, arguments2Value, "Expected arguments0Value instanceof RubyModule");
                }
                RubyString arguments1Value;
                try {
                    arguments1Value = arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments2Value = arguments[2].execute(frameValue);
                    // Child 0's already-typed module is reused, and only child 2 remains to be
                    // evaluated.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), arguments2Value, "Expected arguments1Value instanceof RubyString");
                }
                // The value is evaluated untyped, since any object can be assigned to the
                // constant.
                Object arguments2Value = arguments[2].execute(frameValue);
                return super.setConstant(arguments0Value, arguments1Value, arguments2Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Same fallback as the uninitialized node: a result carried by the exception is
                // returned as is.
                try {
                    RubyModule value = executeRubyModule(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ModuleNodes.ConstSetNode createSpecialization(ModuleNodes.ConstSetNode current) {
                // Copies the current node's children, so the rewrite keeps the same subtrees.
                return new ConstSetRubyModuleObjectNode((ConstSetBaseNode) current);
            }
        }

        @GeneratedBy(ModuleNodes.ConstSetNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ConstSetGenericNode extends ConstSetBaseNode {
            ConstSetGenericNode(ConstSetBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                // All children are evaluated as plain Objects, so no child call here can fail on
                // type.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                Object arguments2Value = arguments[2].execute(frameValue);
                // executeGeneric0 does the type checks and throws when the module or name has the
                // wrong type.
                return super.executeGeneric0(arguments0Value, arguments1Value, arguments2Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Delegates to the typed entry point like the other states.
                try {
                    RubyModule value = executeRubyModule(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ModuleNodes.ConstSetNode createSpecialization(ModuleNodes.ConstSetNode current) {
                // Copies the current node's children, and the current node must be a
                // ConstSetBaseNode.
                return new ConstSetGenericNode((ConstSetBaseNode) current);
            }
        }
    }
}
