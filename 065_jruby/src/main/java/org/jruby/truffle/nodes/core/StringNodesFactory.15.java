/*
 * Builds and self-specializes the executable node for the string inspect operation. The factory
 * checks reflective create arguments and hands out an uninitialized node. On its first run, that
 * node evaluates its first child and replaces itself in the tree. If the value is a RubyString it
 * becomes a RubyString-specialized node; otherwise it becomes a generic node. The specialized node
 * falls back to the same rewrite path when its child stops yielding a RubyString. Each variant
 * ends by calling the inherited inspect method.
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
import org.jruby.truffle.runtime.core.RubyString;

@GeneratedBy(StringNodes.class)
public final class StringNodesFactory {

    @GeneratedBy(StringNodes.InspectNode.class)
    public static final class InspectNodeFactory implements NodeFactory<StringNodes.InspectNode> {

        private static InspectNodeFactory inspectNodeFactoryInstance;

        private InspectNodeFactory() {
        }

        @Override
        public StringNodes.InspectNode createNode(Object... arguments) {
            // Exactly three arguments are required, and each slot may be null, so a null in any
            // position passes this check and is cast through unchanged.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<StringNodes.InspectNode> getNodeClass() {
            return StringNodes.InspectNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Only one construction signature is supported, matching the three-argument check in
            // createNode.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node has one RubyNode child type, which is the elements of the arguments array.
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Turns an existing node straight into the generic variant by copying it, so the new node
         * takes over the same children.
         */
        public static StringNodes.InspectNode createGeneric(StringNodes.InspectNode thisNode) {
            return InspectGenericNode.createSpecialization(thisNode);
        }

        public static StringNodes.InspectNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return InspectUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<StringNodes.InspectNode> getInstance() {
            // The factory is created on first request and cached in the static field, and later
            // calls reuse it once it is set.
            if (inspectNodeFactoryInstance == null) {
                inspectNodeFactoryInstance = new InspectNodeFactory();
            }
            return inspectNodeFactoryInstance;
        }

        @GeneratedBy(StringNodes.InspectNode.class)
        private abstract static class InspectBaseNode extends StringNodes.InspectNode {

            /**
             * Only element 0 is ever executed by the variants below; it produces the string to
             * inspect.
             */
            @Node.Children
            protected final RubyNode[] arguments;

            InspectBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            InspectBaseNode(InspectBaseNode copy) {
                super(copy);
                // Array clone is shallow, so the rewritten node gets its own array but shares the
                // same child node objects.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * minimumState controls which variants may still be chosen. Uninitialized passes 0, so
             * a RubyString value selects the monomorphic node. The monomorphic node passes 1, so a
             * value that failed its type check goes straight to generic and is never retried as
             * RubyString.
             */
            protected final RubyString executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                // Rewriting must only happen in the interpreter, never inside compiled code.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1) {
                    if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                        RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                        // replace returns the new node, and inspect is called on it with this same
                        // value, so the call that triggers the rewrite still returns a result.
                        return replace(InspectRubyStringNode.createSpecialization(this), message).inspect(arguments0ValueCast);
                    }
                }
                // Any value that did not qualify above lands in the generic node. executeGeneric0
                // re-checks the type and throws if it is still not a RubyString.
                return replace((InspectBaseNode) InspectGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
            }

            @CompilerDirectives.SlowPath
            protected final RubyString executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return super.inspect(arguments0ValueCast);
                }
                // Reports child 0 and the offending value when no specialization accepts a
                // non-RubyString argument.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
            }

            protected static String createInfo0(String message, Object arguments0Value) {
                // With detailed reasons on, reason "Uninitialized monomorphic" and a value v give
                // "Uninitialized monomorphic (arguments0Value = v (ClassName))". For a null value
                // the class part is left out.
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }

        }

        @GeneratedBy(StringNodes.InspectNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class InspectUninitializedNode extends InspectBaseNode {

            InspectUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // This node is about to be replaced, so any compiled code containing it is
                // invalidated and execution returns to the interpreter first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // No type is known yet, so the child is run through its untyped execute and the
                // value is classified afterward.
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    // Object callers get the same value as the typed path; if the typed path
                    // signals an unexpected result, its carried value is returned instead.
                    return ex.getResult();
                }
            }

            static StringNodes.InspectNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new InspectUninitializedNode(context, sourceSection, arguments);
            }

        }

        @GeneratedBy(StringNodes.InspectNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class InspectRubyStringNode extends InspectBaseNode {

            InspectRubyStringNode(InspectBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value;
                try {
                    // Typed execution lets the child return a RubyString directly. If it produces
                    // something else, it throws UnexpectedResultException carrying the actual
                    // value.
                    arguments0Value = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The carried value is passed on with state 1, so this node rewrites itself to
                    // the generic variant rather than back to itself.
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyString");
                }
                // The fast path skips all type checks and rewrites once the child yields a
                // RubyString.
                return super.inspect(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static StringNodes.InspectNode createSpecialization(StringNodes.InspectNode current) {
                // The cast holds because every node this factory creates extends InspectBaseNode.
                return new InspectRubyStringNode((InspectBaseNode) current);
            }

        }

        @GeneratedBy(StringNodes.InspectNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class InspectGenericNode extends InspectBaseNode {

            InspectGenericNode(InspectBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // The generic node always uses untyped execution and never rewrites again. A
                // non-RubyString value reaches the exception in executeGeneric0.
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    // Mirrors the other variants so the Object-returning entry point behaves the
                    // same for every node state.
                    return ex.getResult();
                }
            }

            static StringNodes.InspectNode createSpecialization(StringNodes.InspectNode current) {
                return new InspectGenericNode((InspectBaseNode) current);
            }

        }

    }
}
