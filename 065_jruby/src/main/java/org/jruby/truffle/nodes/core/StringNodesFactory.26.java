/*
 * Builds self-rewriting Truffle nodes for two one-argument string operations, converting a string
 * to a symbol and reversing a string, and hands them out through factory objects. Each factory
 * creates an uninitialized node. On its first execution that node evaluates its single child, then
 * replaces itself with a string-only node if the value is a RubyString, or with a generic node
 * otherwise. The string-only node rewrites itself to the generic node once its child yields a
 * non-string, and the generic node checks the type on every call.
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
import org.jruby.truffle.runtime.core.RubySymbol;

/**
 * Holder for the two factory classes; it keeps no state of its own.
 */
@GeneratedBy(StringNodes.class)
public final class StringNodesFactory {

    /**
     * Factory for the string-to-symbol node; callers can build the node reflectively from an
     * argument array through createNode, or directly through create.
     */
    @GeneratedBy(StringNodes.ToSymNode.class)
    public static final class ToSymNodeFactory implements NodeFactory<StringNodes.ToSymNode> {

        /**
         * Lazily created shared instance handed out by getInstance.
         */
        private static ToSymNodeFactory toSymNodeFactoryInstance;

        private ToSymNodeFactory() {
        }

        /**
         * Accepts exactly three arguments in the order context, source section, child array. Each
         * slot may be null, but a non-null value of the wrong type, or any other count, raises
         * IllegalArgumentException; for example, a two-element array is rejected even when both of
         * its types match.
         */
        @Override
        public StringNodes.ToSymNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<StringNodes.ToSymNode> getNodeClass() {
            return StringNodes.ToSymNode.class;
        }

        /**
         * Describes the single constructor shape that createNode checks for.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * One RubyNode: the single child whose value feeds the conversion.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Puts a node straight into the generic state, bypassing the uninitialized and string-only
         * states; the cast inside requires a node built by this factory.
         */
        public static StringNodes.ToSymNode createGeneric(StringNodes.ToSymNode thisNode) {
            return ToSymGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every node starts uninitialized and picks its specialization on first execution.
         */
        public static StringNodes.ToSymNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ToSymUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the instance on the first call and returns that same instance afterwards.
         */
        public static NodeFactory<StringNodes.ToSymNode> getInstance() {
            if (toSymNodeFactoryInstance == null) {
                toSymNodeFactoryInstance = new ToSymNodeFactory();
            }
            return toSymNodeFactoryInstance;
        }

        /**
         * Holds the child array and the rewrite logic shared by all three states of the to-symbol
         * node.
         */
        @GeneratedBy(StringNodes.ToSymNode.class)
        private abstract static class ToSymBaseNode extends StringNodes.ToSymNode {

            /**
             * Only the first element is ever read; its value is what gets converted.
             */
            @Node.Children protected final RubyNode[] arguments;

            ToSymBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Used when one state replaces another; cloning gives the new node its own array
             * holding the same children.
             */
            ToSymBaseNode(ToSymBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Chooses the next state from a value already computed, so the child is not executed
             * twice. A minimumState of 0 allows the string-only state; 1, passed after the
             * string-only node misses, skips it and forces the generic state. Example: an
             * uninitialized node sees a RubyString, becomes ToSymRubyStringNode and converts it; a
             * later non-string makes that node call here with 1, and it becomes ToSymGenericNode.
             */
            protected final RubySymbol executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                // Rewriting happens only in the interpreter; this asserts the path is never
                // compiled.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    // replace swaps this node out of the tree and returns the new node, which then
                    // converts the current value.
                    return this.replace((ToSymBaseNode) ToSymRubyStringNode.createSpecialization(this), message).toSym(arguments0ValueCast);
                }
                // Non-strings, and any value once the string-only state has failed, end here; the
                // node is replaced first, so the rewrite still happens even when the generic node
                // then throws.
                return this.replace((ToSymBaseNode) ToSymGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
            }

            /**
             * Type check run on every call in the generic state, marked as a slow path for the
             * compiler. A RubyString is converted via the superclass; anything else raises
             * UnsupportedSpecializationException naming the child that produced it.
             */
            @CompilerDirectives.SlowPath
            protected final RubySymbol executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return super.toSym(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
            }

            /**
             * Builds the rewrite reason. Without DetailedRewriteReasons the reason passes through
             * unchanged; with it, reason Uninitialized monomorphic and an Integer 5 give
             * Uninitialized monomorphic (arguments0Value = 5 (Integer)), and a null value leaves
             * out the class part.
             */
            protected static String createInfo0(String message, Object arguments0Value) {
                if (!TruffleOptions.DetailedRewriteReasons) {
                    return message;
                }
                StringBuilder builder = new StringBuilder(message);
                builder.append(" (");
                builder.append("arguments0Value").append(" = ").append(arguments0Value);
                if (arguments0Value != null) {
                    builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                }
                builder.append(")");
                return builder.toString();
            }
        }

        /**
         * Starting state, holding no knowledge yet of the child's value type.
         */
        @GeneratedBy(StringNodes.ToSymNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ToSymUninitializedNode extends ToSymBaseNode {

            ToSymUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Invalidates any compiled code first because this call rewrites the tree; the child
             * runs generically since its type is not yet known.
             */
            @Override
            public RubySymbol executeRubySymbol(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            /**
             * Object entry point; an UnexpectedResultException carries a value that is returned as
             * is.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubySymbol value = executeRubySymbol(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static StringNodes.ToSymNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ToSymUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * String-only state, which assumes the child always yields a RubyString.
         */
        @GeneratedBy(StringNodes.ToSymNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ToSymRubyStringNode extends ToSymBaseNode {

            ToSymRubyStringNode(ToSymBaseNode copy) {
                super(copy);
            }

            /**
             * Asks the child for a RubyString directly. If the child produces something else, it
             * throws with the actual value, which is passed on with state 1 so that this node is
             * replaced by the generic one and the value is still processed.
             */
            @Override
            public RubySymbol executeRubySymbol(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value;
                try {
                    arguments0Value = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyString");
                }
                return super.toSym(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubySymbol value = executeRubySymbol(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * The cast requires a ToSymBaseNode, which holds for every node this factory builds.
             */
            static StringNodes.ToSymNode createSpecialization(StringNodes.ToSymNode current) {
                return new ToSymRubyStringNode((ToSymBaseNode) current);
            }
        }

        /**
         * Final state: it never rewrites again, accepts any child value, and fails at run time for
         * non-strings.
         */
        @GeneratedBy(StringNodes.ToSymNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ToSymGenericNode extends ToSymBaseNode {

            ToSymGenericNode(ToSymBaseNode copy) {
                super(copy);
            }

            /**
             * Executes the child as a plain Object each time and leaves type checking to
             * executeGeneric0.
             */
            @Override
            public RubySymbol executeRubySymbol(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubySymbol value = executeRubySymbol(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static StringNodes.ToSymNode createSpecialization(StringNodes.ToSymNode current) {
                return new ToSymGenericNode((ToSymBaseNode) current);
            }
        }
    }

    /**
     * Factory for the string-reversal node, built like the to-symbol factory but yielding
     * RubyString results.
     */
    @GeneratedBy(StringNodes.ReverseNode.class)
    public static final class ReverseNodeFactory implements NodeFactory<StringNodes.ReverseNode> {

        private static ReverseNodeFactory reverseNodeFactoryInstance;

        private ReverseNodeFactory() {
        }

        /**
         * Same three-argument rule: each slot may be null, but the count and non-null types must
         * match.
         */
        @Override
        public StringNodes.ReverseNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<StringNodes.ReverseNode> getNodeClass() {
            return StringNodes.ReverseNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Direct path to the generic reversal node, skipping the other states.
         */
        public static StringNodes.ReverseNode createGeneric(StringNodes.ReverseNode thisNode) {
            return ReverseGenericNode.createSpecialization(thisNode);
        }

        /**
         * Reversal nodes also begin uninitialized.
         */
        public static StringNodes.ReverseNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ReverseUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Returns the one shared factory, creating it on first use.
         */
        public static NodeFactory<StringNodes.ReverseNode> getInstance() {
            if (reverseNodeFactoryInstance == null) {
                reverseNodeFactoryInstance = new ReverseNodeFactory();
            }
            return reverseNodeFactoryInstance;
        }

        /**
         * Shared reversal logic; the same in shape as ToSymBaseNode except for its RubyString
         * result type.
         */
        @GeneratedBy(StringNodes.ReverseNode.class)
        private abstract static class ReverseBaseNode extends StringNodes.ReverseNode {

            @Node.Children protected final RubyNode[] arguments;

            ReverseBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ReverseBaseNode(ReverseBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Example: an uninitialized node whose first value is not a string goes straight to
             * ReverseGenericNode, which then throws for that value; state 1 arrives only from the
             * string-only node after a miss.
             */
            protected final RubyString executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return this.replace((ReverseBaseNode) ReverseRubyStringNode.createSpecialization(this), message).reverse(arguments0ValueCast);
                }
                return this.replace((ReverseBaseNode) ReverseGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
            }

            /**
             * Calls super.reverse for RubyString values; any other value raises
             * UnsupportedSpecializationException against the first child.
             */
            @CompilerDirectives.SlowPath
            protected final RubyString executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return super.reverse(arguments0ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
            }

            /**
             * Same message format as the to-symbol node; a null value yields the reason followed
             * by (arguments0Value = null).
             */
            protected static String createInfo0(String message, Object arguments0Value) {
                if (!TruffleOptions.DetailedRewriteReasons) {
                    return message;
                }
                StringBuilder builder = new StringBuilder(message);
                builder.append(" (");
                builder.append("arguments0Value").append(" = ").append(arguments0Value);
                if (arguments0Value != null) {
                    builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                }
                builder.append(")");
                return builder.toString();
            }
        }

        /**
         * Uninitialized reversal state; it overrides executeString because reversal produces a
         * string.
         */
        @GeneratedBy(StringNodes.ReverseNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ReverseUninitializedNode extends ReverseBaseNode {

            ReverseUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Invalidation comes before the rewrite so that compiled code stops relying on this
             * node, which is about to be replaced.
             */
            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            /**
             * Routes the plain execute call through executeString, so both entry points share one
             * rewrite path.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static StringNodes.ReverseNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ReverseUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * String-only reversal state.
         */
        @GeneratedBy(StringNodes.ReverseNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ReverseRubyStringNode extends ReverseBaseNode {

            ReverseRubyStringNode(ReverseBaseNode copy) {
                super(copy);
            }

            /**
             * A child that cannot produce a RubyString throws with its real result, and that value
             * is rerouted to the generic state with minimumState 1.
             */
            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value;
                try {
                    arguments0Value = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyString");
                }
                return super.reverse(arguments0Value);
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

            static StringNodes.ReverseNode createSpecialization(StringNodes.ReverseNode current) {
                return new ReverseRubyStringNode((ReverseBaseNode) current);
            }
        }

        /**
         * Generic reversal state with no further rewrites.
         */
        @GeneratedBy(StringNodes.ReverseNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ReverseGenericNode extends ReverseBaseNode {

            ReverseGenericNode(ReverseBaseNode copy) {
                super(copy);
            }

            /**
             * Evaluates the child on each call and relies on executeGeneric0 for the string check.
             */
            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            /**
             * Returns the reversed string as an Object.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Used by both executeAndSpecialize0 and createGeneric; it requires a ReverseBaseNode.
             */
            static StringNodes.ReverseNode createSpecialization(StringNodes.ReverseNode current) {
                return new ReverseGenericNode((ReverseBaseNode) current);
            }
        }
    }
}
