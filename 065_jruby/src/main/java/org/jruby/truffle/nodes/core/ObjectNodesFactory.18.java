/*
 * Builds and self-specializes the Truffle node for the instance-variables operation on a single
 * argument. Each node made by create starts uninitialized; on its first run it evaluates its child
 * and executeAndSpecialize0 replaces it in the tree with either a RubyObject-typed node or a
 * generic node. The RubyObject node asks the child for a RubyObject directly and, if it gets
 * something else, respecializes with minimumState 1, which goes straight to the generic node. The
 * generic node accepts any value and throws UnsupportedSpecializationException unless it is a
 * RubyObject. All variants share the cloned children array and the inherited instanceVariables
 * implementation.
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

@GeneratedBy(ObjectNodes.class)
public final class ObjectNodesFactory {

    @GeneratedBy(ObjectNodes.InstanceVariablesNode.class)
    public static final class InstanceVariablesNodeFactory implements NodeFactory<ObjectNodes.InstanceVariablesNode> {

        private static InstanceVariablesNodeFactory instanceVariablesNodeFactoryInstance;

        private InstanceVariablesNodeFactory() {
        }

        @Override
        public ObjectNodes.InstanceVariablesNode createNode(Object... arguments) {
            // Requires exactly three arguments; null passes each position's check, so (context,
            // null, children) is accepted, while two arguments or a String in slot 0 end in
            // IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext)
                    && (arguments[1] == null || arguments[1] instanceof SourceSection)
                    && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<ObjectNodes.InstanceVariablesNode> getNodeClass() {
            return ObjectNodes.InstanceVariablesNode.class;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The single signature listed here matches the three-argument check in createNode.
            return Arrays.asList(new List[] {Arrays.asList(new Class[] {RubyContext.class, SourceSection.class, RubyNode[].class})});
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Declares one RubyNode child, the value whose instance variables are read.
            return Arrays.asList(new Class[] {RubyNode.class});
        }

        /**
         * Skips the uninitialized and RubyObject states by copying thisNode into a generic node;
         * thisNode must be an InstanceVariablesBaseNode or the cast in createSpecialization fails.
         */
        public static ObjectNodes.InstanceVariablesNode createGeneric(ObjectNodes.InstanceVariablesNode thisNode) {
            return InstanceVariablesGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every node built this way starts in the uninitialized state and specializes on its first
         * execution.
         */
        public static ObjectNodes.InstanceVariablesNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return InstanceVariablesUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<ObjectNodes.InstanceVariablesNode> getInstance() {
            // Lazily created shared factory instance
            if (instanceVariablesNodeFactoryInstance == null) {
                instanceVariablesNodeFactoryInstance = new InstanceVariablesNodeFactory();
            }
            return instanceVariablesNodeFactoryInstance;
        }

        @GeneratedBy(ObjectNodes.InstanceVariablesNode.class)
        private abstract static class InstanceVariablesBaseNode extends ObjectNodes.InstanceVariablesNode {
            /**
             * Marked as children so Truffle adopts each element; only arguments[0] is read by
             * these nodes.
             */
            @Node.Children protected final RubyNode[] arguments;

            InstanceVariablesBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            InstanceVariablesBaseNode(InstanceVariablesBaseNode prev) {
                super(prev);
                // Cloning gives the replacement node its own array, which still refers to the same
                // child nodes as prev.
                arguments = prev.arguments.clone();
            }

            protected final org.jruby.truffle.runtime.core.RubyArray executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                // Specialization rewrites the tree, so it must run only in the interpreter.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                // minimumState lets a caller rule out earlier states: the uninitialized node
                // passes 0, so a RubyObject value yields the RubyObject node; that node passes 1
                // after a type miss, so it falls to the generic node instead of cycling back.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyObject(arguments0Value)) {
                    org.jruby.truffle.runtime.core.RubyObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyObject(arguments0Value);
                    // replace swaps this node out in its parent, recording message as the reason,
                    // and the new node then computes the result for the current value so this
                    // execution still returns one.
                    return (replace(new InstanceVariablesRubyObjectNode(this), message)).instanceVariables(arguments0ValueCast);
                }
                // Reached for non-RubyObject values or whenever minimumState is 1; executeGeneric0
                // still rejects a value that is not a RubyObject.
                return (replace(new InstanceVariablesGenericNode(this), message)).executeGeneric0(arguments0Value);
            }

            @CompilerDirectives.SlowPath
            protected final org.jruby.truffle.runtime.core.RubyArray executeGeneric0(Object arguments0Value) {
                if (!RubyTypesGen.RUBYTYPES.isRubyObject(arguments0Value)) {
                    // Reports the first child and the offending value so the error names where the
                    // unsupported type came from.
                    throw new UnsupportedSpecializationException(this, new Node[] {arguments[0]}, arguments0Value);
                }
                org.jruby.truffle.runtime.core.RubyObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyObject(arguments0Value);
                return super.instanceVariables(arguments0ValueCast);
            }

            protected static String createInfo0(String message, Object arguments0Value) {
                // Only with detailed rewrite reasons enabled is the value appended, e.g.
                // "Uninitialized monomorphic (arguments0Value = v (RubyObject))"; otherwise the
                // bare reason is returned.
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }

        }
        @GeneratedBy(ObjectNodes.InstanceVariablesNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class InstanceVariablesUninitializedNode extends InstanceVariablesBaseNode {

            InstanceVariablesUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public org.jruby.truffle.runtime.core.RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                // Drops back to the interpreter and invalidates compiled code, since the tree is
                // about to be rewritten.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The child's type is not yet known, so it is evaluated as a plain Object.
                Object arguments0Value_ = arguments[0].execute(frameValue);
                return executeAndSpecialize0(0, frameValue, arguments0Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Unwraps the value carried by UnexpectedResultException, so execute returns
                    // it rather than throwing.
                    return ex.getResult();
                }
            }

            static ObjectNodes.InstanceVariablesNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new InstanceVariablesUninitializedNode(context, sourceSection, arguments);
            }

        }

        @GeneratedBy(ObjectNodes.InstanceVariablesNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class InstanceVariablesRubyObjectNode extends InstanceVariablesBaseNode {

            InstanceVariablesRubyObjectNode(InstanceVariablesBaseNode prev) {
                super(prev);
            }

            @Override
            public org.jruby.truffle.runtime.core.RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                org.jruby.truffle.runtime.core.RubyObject arguments0Value_;
                try {
                    // Typed execution: if the child produces a non-RubyObject, it throws
                    // UnexpectedResultException carrying the actual value.
                    arguments0Value_ = arguments[0].executeRubyObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Reuses the value already computed by the child so it is not evaluated a
                    // second time during respecialization.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyObject");
                }
                // The fast path calls the inherited implementation directly with no further type
                // check.
                return super.instanceVariables(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ObjectNodes.InstanceVariablesNode createSpecialization(ObjectNodes.InstanceVariablesNode prev) {
                // prev must be an InstanceVariablesBaseNode, since the copy constructor reads its
                // children array.
                return new InstanceVariablesRubyObjectNode((InstanceVariablesBaseNode) prev);
            }

        }

        @GeneratedBy(ObjectNodes.InstanceVariablesNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class InstanceVariablesGenericNode extends InstanceVariablesBaseNode {

            InstanceVariablesGenericNode(InstanceVariablesBaseNode prev) {
                super(prev);
            }

            @Override
            public org.jruby.truffle.runtime.core.RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                // Evaluates the child as Object on every call; this state performs no further
                // rewrites, and executeGeneric0 does the type check each time.
                Object arguments0Value_ = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ObjectNodes.InstanceVariablesNode createSpecialization(ObjectNodes.InstanceVariablesNode prev) {
                // Like the RubyObject variant, this copies the children of prev into the new
                // generic node.
                return new InstanceVariablesGenericNode((InstanceVariablesBaseNode) prev);
            }

        }
    }

}
