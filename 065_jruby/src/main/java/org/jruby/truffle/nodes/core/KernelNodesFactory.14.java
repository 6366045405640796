/*
 * Builds Truffle AST nodes for two Kernel operations, a throw node and a truffelized query node,
 * through lazily created NodeFactory singletons. A throw node starts uninitialized; on its first
 * execution it evaluates its two child nodes, picks a specialization by whether the second value
 * is an UndefinedPlaceholder, replaces itself in the tree and calls doThrow with those values. A
 * placeholder-specialized node that later sees another kind of second value rewrites itself to the
 * general object specialization, which does no type checks and never rewrites again. The
 * truffelized node has one specialization that reports the boolean from truffelized(), built
 * either from a context and source section or from an existing throw node.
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
import org.jruby.truffle.runtime.UndefinedPlaceholder;

@GeneratedBy(KernelNodes.class)
public final class KernelNodesFactory {

    @GeneratedBy(KernelNodes.ThrowNode.class)
    public static final class ThrowNodeFactory implements NodeFactory<KernelNodes.ThrowNode> {

        /**
         * Null until the first getInstance call, which creates it; later calls return the same
         * object.
         */
        private static ThrowNodeFactory throwNodeFactoryInstance;

        private ThrowNodeFactory() {
            super();
        }

        public KernelNodes.ThrowNode createNode(Object... arguments) {
            // Accepts only three arguments typed as context, source section and child array; a
            // null passes every type check, while two arguments or a wrong type fall through to
            // the IllegalArgumentException.
            if (arguments.length == 3) {
                if ((arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                    return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public Class<KernelNodes.ThrowNode> getNodeClass() {
            return KernelNodes.ThrowNode.class;
        }

        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * Two RubyNode children, matching arguments[0] and arguments[1], which are the only
         * indexes that execute reads.
         */
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Skips the uninitialized state and goes straight to ThrowObjectNode, which accepts any
         * value as the second argument.
         */
        public static KernelNodes.ThrowNode createGeneric(KernelNodes.ThrowNode thisNode) {
            return ThrowObjectNode.createSpecialization(thisNode);
        }

        /**
         * Returns an uninitialized node; the specialization is picked on its first execute, not
         * here.
         */
        public static KernelNodes.ThrowNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ThrowUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<KernelNodes.ThrowNode> getInstance() {
            if (throwNodeFactoryInstance == null) {
                throwNodeFactoryInstance = new ThrowNodeFactory();
            }
            return throwNodeFactoryInstance;
        }

        @GeneratedBy(KernelNodes.ThrowNode.class)
        private abstract static class ThrowBaseNode extends KernelNodes.ThrowNode {

            /**
             * Child nodes evaluated by execute; only indexes 0 and 1 are read, so the array must
             * hold at least two.
             */
            @Children protected final RubyNode[] arguments;

            ThrowBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ThrowBaseNode(ThrowBaseNode copy) {
                super(copy);
                // Cloning gives the replacement node its own array object, though the child nodes
                // inside are the same instances.
                this.arguments = copy.arguments.clone();
            }

            /**
             * minimumState is the lowest specialization that may be chosen: 0 allows the
             * placeholder case, 1 skips it and goes to the general object case, and 2 or more
             * leaves nothing and throws. For example, ThrowObjectUndefinedPlaceholderNode passes 1
             * when its second child yields a non-placeholder, so it becomes ThrowObjectNode.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting the tree is only done in the interpreter, never inside compiled code.
                CompilerAsserts.neverPartOfCompilation();
                // Built before replace because it is handed to replace as the reason for the
                // rewrite.
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 2) {
                    if (minimumState < 1) {
                        if ((RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value))) {
                            UndefinedPlaceholder arguments1ValueCasted = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                            // replace puts the new node into the parent and returns it, so this
                            // first throw already runs on the specialized node with the
                            // already-evaluated values.
                            KernelNodes.ThrowNode result = replace((ThrowBaseNode) ThrowObjectUndefinedPlaceholderNode.createSpecialization(this), message);
                            Object returnValue = result.doThrow(arguments0Value, arguments1ValueCasted);
                            return returnValue;
                        }
                    }
                    // Any second value that is not a placeholder, or any value once state 1 is
                    // required, lands in the general specialization.
                    KernelNodes.ThrowNode result = replace((ThrowBaseNode) ThrowObjectNode.createSpecialization(this), message);
                    Object returnValue = result.doThrow(arguments0Value, arguments1Value);
                    return returnValue;
                }
                // Reports both child nodes and their values when no specialization at or above
                // minimumState fits.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * With DetailedRewriteReasons on, the reason gets each value and its simple class name
             * appended; for reason "Uninitialized monomorphic", a String "tag" and a null second
             * value, the result is "Uninitialized monomorphic (arguments0Value = tag (String),
             * arguments1Value = null)". Otherwise the reason is returned unchanged.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (Boolean.valueOf(TruffleOptions.DetailedRewriteReasons)) {
                    StringBuilder sb = new StringBuilder(message);
                    sb.append(" (");
                    sb.append("arguments0Value").append(" = ").append(arguments0Value);
                    // A null value has no class, so only its text "null" is appended.
                    if (arguments0Value != null) {
                        sb.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    sb.append(", ").append("arguments1Value").append(" = ").append(arguments1Value);
                    if (arguments1Value != null) {
                        sb.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                    }
                    sb.append(")");
                    return sb.toString();
                }
                return message;
            }

        }
        @GeneratedBy(KernelNodes.ThrowNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ThrowUninitializedNode extends ThrowBaseNode {

            ThrowUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // This node is about to be replaced, so any compiled code that includes it is
                // invalidated and execution continues in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Each child runs once, first then second, and the values are passed on so the
                // children are not evaluated again after the rewrite.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                // State 0 lets every specialization be considered.
                return this.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            static KernelNodes.ThrowNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ThrowUninitializedNode(context, sourceSection, arguments);
            }

        }
        @GeneratedBy(KernelNodes.ThrowNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ThrowObjectUndefinedPlaceholderNode extends ThrowBaseNode {

            ThrowObjectUndefinedPlaceholderNode(ThrowBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The first child still runs before the second, keeping the same evaluation order
                // as the other specializations.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                UndefinedPlaceholder arguments1Value;
                try {
                    // Throws UnexpectedResultException carrying the actual value when the second
                    // child does not produce an UndefinedPlaceholder.
                    arguments1Value = this.arguments[1].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    // State 1 rules out this specialization, and ex.getResult() reuses the value
                    // already computed instead of running the second child again.
                    return executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof UndefinedPlaceholder");
                }
                return super.doThrow(arguments0Value, arguments1Value);
            }

            static KernelNodes.ThrowNode createSpecialization(KernelNodes.ThrowNode current) {
                return new ThrowObjectUndefinedPlaceholderNode((ThrowBaseNode) current);
            }

        }
        @GeneratedBy(KernelNodes.ThrowNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ThrowObjectNode extends ThrowBaseNode {

            ThrowObjectNode(ThrowBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // General case with no type expectations, so nothing here can trigger another
                // rewrite.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.doThrow(arguments0Value, arguments1Value);
            }

            static KernelNodes.ThrowNode createSpecialization(KernelNodes.ThrowNode current) {
                return new ThrowObjectNode((ThrowBaseNode) current);
            }

        }
    }

    @GeneratedBy(KernelNodes.TruffelizedNode.class)
    public static final class TruffelizedNodeFactory implements NodeFactory<KernelNodes.TruffelizedNode> {

        /**
         * Null until the first getInstance call, which creates it; later calls return the same
         * object.
         */
        private static TruffelizedNodeFactory truffelizedNodeFactoryInstance;

        private TruffelizedNodeFactory() {
            super();
        }

        public KernelNodes.TruffelizedNode createNode(Object... arguments) {
            // The three-argument form builds from a context, a source section and a child array.
            if (arguments.length == 3) {
                if ((arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                    return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
                }
            }
            // The two-argument form builds from an existing throw node and a child array; nulls
            // again pass the type checks.
            if (arguments.length == 2) {
                if ((arguments[0] == null || arguments[0] instanceof KernelNodes.ThrowNode) && (arguments[1] == null || arguments[1] instanceof RubyNode[])) {
                    return create((KernelNodes.ThrowNode) arguments[0], (RubyNode[]) (RubyNode[]) arguments[1]);
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public Class<KernelNodes.TruffelizedNode> getNodeClass() {
            return KernelNodes.TruffelizedNode.class;
        }

        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class), Arrays.<Class<?>>asList(KernelNodes.ThrowNode.class, RubyNode[].class));
        }

        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty because execute never evaluates the stored arguments.
            return Arrays.asList();
        }

        public static KernelNodes.TruffelizedNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return TruffelizedDefaultNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Builds from a throw node instead of a context and source section; both forms give the
         * same single specialization.
         */
        public static KernelNodes.TruffelizedNode create(KernelNodes.ThrowNode prev, RubyNode[] arguments) {
            return TruffelizedDefaultNode.createSpecialization(prev, arguments);
        }

        public static NodeFactory<KernelNodes.TruffelizedNode> getInstance() {
            if (truffelizedNodeFactoryInstance == null) {
                truffelizedNodeFactoryInstance = new TruffelizedNodeFactory();
            }
            return truffelizedNodeFactoryInstance;
        }

        @GeneratedBy(KernelNodes.TruffelizedNode.class)
        private abstract static class TruffelizedBaseNode extends KernelNodes.TruffelizedNode {

            @Children protected final RubyNode[] arguments;

            TruffelizedBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Stores the array passed in as it is, rather than anything taken from prev.
             */
            TruffelizedBaseNode(KernelNodes.ThrowNode prev, RubyNode[] arguments) {
                super(prev);
                this.arguments = arguments;
            }

        }
        @GeneratedBy(KernelNodes.TruffelizedNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class TruffelizedDefaultNode extends TruffelizedBaseNode {

            TruffelizedDefaultNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            TruffelizedDefaultNode(KernelNodes.ThrowNode prev, RubyNode[] arguments) {
                super(prev, arguments);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // The result is whatever truffelized() returns; nothing in this method itself
                // throws UnexpectedResultException.
                return super.truffelized();
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    // Goes through executeBoolean so the generic entry point and the boolean entry
                    // point share one path.
                    value = this.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    // If a boolean could not be produced, the value carried by the exception is
                    // returned as the result.
                    return ex.getResult();
                }
                // The primitive boolean is boxed to satisfy the Object return type.
                return value;
            }

            static KernelNodes.TruffelizedNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new TruffelizedDefaultNode(context, sourceSection, arguments);
            }

            static KernelNodes.TruffelizedNode createSpecialization(KernelNodes.ThrowNode prev, RubyNode[] arguments) {
                return new TruffelizedDefaultNode(prev, arguments);
            }

        }
    }
}
