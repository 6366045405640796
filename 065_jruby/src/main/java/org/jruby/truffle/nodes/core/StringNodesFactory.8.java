/*
 * Builds the nodes for two string operations, a two-operand match that takes a RubyString and a
 * RubyRegexp, and a one-operand bytes operation that takes a RubyString and yields a RubyArray.
 * Each factory's create returns an uninitialized node. On its first execution that node evaluates
 * its children and calls executeAndSpecialize0, which replaces it in the tree with either a typed
 * node or a generic node. The typed node asks its children for typed values and falls to the
 * generic node when one of them returns something else. The generic node checks types on every
 * call and throws UnsupportedSpecializationException for values it cannot handle.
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
import org.jruby.truffle.runtime.core.RubyArray;
import org.jruby.truffle.runtime.core.RubyRegexp;
import org.jruby.truffle.runtime.core.RubyString;

@GeneratedBy(StringNodes.class)
public final class StringNodesFactory {

    /**
     * Creates match nodes either from an untyped argument array through createNode or directly
     * through the static create; getInstance hands out one shared factory object.
     */
    @GeneratedBy(StringNodes.MatchOperatorNode.class)
    public static final class MatchOperatorNodeFactory implements NodeFactory<StringNodes.MatchOperatorNode> {

        /**
         * Holds the factory object returned by getInstance; it stays null until the first call
         * creates it.
         */
        private static MatchOperatorNodeFactory matchOperatorNodeFactoryInstance;

        private MatchOperatorNodeFactory() {
        }

        @Override
        public StringNodes.MatchOperatorNode createNode(Object... arguments) {
            // Exactly three arguments are accepted, and each may be null or must have its declared
            // type, so a two-element array or a String in the second slot ends in
            // IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<StringNodes.MatchOperatorNode> getNodeClass() {
            return StringNodes.MatchOperatorNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Reports a single constructor signature, the same three types that createNode checks
            // for.
            return Arrays.asList(new List[] {
                    Arrays.asList(new Class[] {
                            RubyContext.class,
                            SourceSection.class,
                            RubyNode[].class})});
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The two entries match the two child nodes, arguments[0] and arguments[1], that each
            // execution evaluates.
            return Arrays.asList(new Class[] {
                    RubyNode.class,
                    RubyNode.class});
        }

        /**
         * Skips the uninitialized and typed states by copying thisNode into a generic node; the
         * cast inside createSpecialization needs thisNode to be one of this factory's own nodes.
         */
        public static StringNodes.MatchOperatorNode createGeneric(StringNodes.MatchOperatorNode thisNode) {
            return MatchOperatorGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every new match node starts uninitialized, so its type choice is made from the values
         * seen on its first execution.
         */
        public static StringNodes.MatchOperatorNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return MatchOperatorUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<StringNodes.MatchOperatorNode> getInstance() {
            if (matchOperatorNodeFactoryInstance == null) {
                matchOperatorNodeFactoryInstance = new MatchOperatorNodeFactory();
            }
            return matchOperatorNodeFactoryInstance;
        }

        @GeneratedBy(StringNodes.MatchOperatorNode.class)
        private static abstract class MatchOperatorBaseNode extends StringNodes.MatchOperatorNode {

            /**
             * Child nodes that produce the two operands; the copy constructor clones this array,
             * so a replacement node gets its own array holding the same child node objects.
             */
            @Node.Children protected final RubyNode[] arguments;

            MatchOperatorBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            MatchOperatorBaseNode(MatchOperatorBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * minimumState is 0 when called from the uninitialized node, which allows the
             * string-and-regexp node, and 1 when called from that node after a type miss, which
             * forces the generic node. Example: an uninitialized node that sees a RubyString and a
             * RubyRegexp becomes MatchOperatorRubyStringNode, while any other pair of values makes
             * it MatchOperatorGenericNode.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting the tree has to stay in the interpreter, and this assertion reports it
                // if this method is ever reached from compiled code.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyRegexp(arguments1Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    RubyRegexp arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyRegexp(arguments1Value);
                    // replace returns the new node, so match runs on the replacement and gives the
                    // result of the call that caused the rewrite.
                    return replace((MatchOperatorBaseNode) MatchOperatorRubyStringNode.createSpecialization(this), message).match(arguments0ValueCast, arguments1ValueCast);
                }
                // Values that are not a string-and-regexp pair still go through executeGeneric0,
                // so the first bad call throws only after the node has become generic.
                return replace((MatchOperatorBaseNode) MatchOperatorGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value, Object arguments1Value) {
                // The generic node receives plain Objects, so the types are checked again on each
                // call instead of being assumed.
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyRegexp(arguments1Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    RubyRegexp arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyRegexp(arguments1Value);
                    return super.match(arguments0ValueCast, arguments1ValueCast);
                }
                // The exception carries both child nodes and the values they produced, so the
                // failing operands can be reported.
                throw new UnsupportedSpecializationException(this, new Node[] { arguments[0], arguments[1] }, arguments0Value, arguments1Value);
            }

            /**
             * Returns the rewrite reason unchanged unless TruffleOptions.DetailedRewriteReasons is
             * set. When it is set, the reason "Uninitialized monomorphic" with values a and b
             * becomes "Uninitialized monomorphic (arguments0Value = a (A), arguments1Value = b
             * (B))", where A and B are the simple class names. A null value prints as null with no
             * class part.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ");
                    builder.append("arguments1Value").append(" = ").append(arguments1Value);
                    if (arguments1Value != null) {
                        builder.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }

        }
        @GeneratedBy(StringNodes.MatchOperatorNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class MatchOperatorUninitializedNode extends MatchOperatorBaseNode {

            MatchOperatorUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The tree is about to be rewritten, so execution leaves compiled code and any
                // compiled code that relies on this node is invalidated.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both children run first, in order, before any type decision, so each child's
                // side effects happen once per call whatever node results.
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            static StringNodes.MatchOperatorNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new MatchOperatorUninitializedNode(context, sourceSection, arguments);
            }

        }
        @GeneratedBy(StringNodes.MatchOperatorNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class MatchOperatorRubyStringNode extends MatchOperatorBaseNode {

            MatchOperatorRubyStringNode(MatchOperatorBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                RubyString arguments0Value_;
                try {
                    // The typed call avoids a check and cast here; if the child produces something
                    // other than a RubyString, UnexpectedResultException carries the value it
                    // actually produced.
                    arguments0Value_ = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child has not run yet, so it is evaluated here before the
                    // rewrite; without this its value would be missing and its side effects
                    // skipped.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyString");
                }
                RubyRegexp arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeRubyRegexp(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The first operand has already been produced as a RubyString and is passed on
                    // with the unexpected second value, so no child runs twice.
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyRegexp");
                }
                // Fast path: both children returned the expected types, so match is called with no
                // further checks.
                return super.match(arguments0Value_, arguments1Value_);
            }

            static StringNodes.MatchOperatorNode createSpecialization(StringNodes.MatchOperatorNode current) {
                return new MatchOperatorRubyStringNode((MatchOperatorBaseNode) current);
            }

        }
        @GeneratedBy(StringNodes.MatchOperatorNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class MatchOperatorGenericNode extends MatchOperatorBaseNode {

            MatchOperatorGenericNode(MatchOperatorBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Both children run untyped, and executeGeneric0 checks their types and either
                // calls match or throws.
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value_, arguments1Value_);
            }

            static StringNodes.MatchOperatorNode createSpecialization(StringNodes.MatchOperatorNode current) {
                return new MatchOperatorGenericNode((MatchOperatorBaseNode) current);
            }

        }
    }
    /**
     * Same construction and state sequence as the match factory, but with one child node and a
     * RubyArray result.
     */
    @GeneratedBy(StringNodes.BytesNode.class)
    public static final class BytesNodeFactory implements NodeFactory<StringNodes.BytesNode> {

        private static BytesNodeFactory bytesNodeFactoryInstance;

        private BytesNodeFactory() {
        }

        @Override
        public StringNodes.BytesNode createNode(Object... arguments) {
            // Same three-argument check as the match factory: each slot may be null or must have
            // its declared type.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<StringNodes.BytesNode> getNodeClass() {
            return StringNodes.BytesNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(new List[] {
                    Arrays.asList(new Class[] {
                            RubyContext.class,
                            SourceSection.class,
                            RubyNode[].class})});
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // A single entry, since the bytes node evaluates only arguments[0].
            return Arrays.asList(new Class[] {
                    RubyNode.class});
        }

        /**
         * Copies thisNode straight into the generic state; thisNode must be one of this factory's
         * own nodes for the cast to succeed.
         */
        public static StringNodes.BytesNode createGeneric(StringNodes.BytesNode thisNode) {
            return BytesGenericNode.createSpecialization(thisNode);
        }

        /**
         * New bytes nodes always start uninitialized and choose their type from the first value
         * seen.
         */
        public static StringNodes.BytesNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return BytesUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<StringNodes.BytesNode> getInstance() {
            if (bytesNodeFactoryInstance == null) {
                bytesNodeFactoryInstance = new BytesNodeFactory();
            }
            return bytesNodeFactoryInstance;
        }

        @GeneratedBy(StringNodes.BytesNode.class)
        private static abstract class BytesBaseNode extends StringNodes.BytesNode {

            /**
             * Child node that produces the operand; copies get a cloned array pointing to the same
             * child node.
             */
            @Node.Children protected final RubyNode[] arguments;

            BytesBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            BytesBaseNode(BytesBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * minimumState 0 allows the RubyString node and 1 forces the generic node; a
             * RubyString seen from the uninitialized state gives BytesRubyStringNode, and anything
             * else gives BytesGenericNode.
             */
            protected final RubyArray executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    // The call is finished on the replacement node, so the result of this call
                    // comes from the node that will handle later calls.
                    return replace((BytesBaseNode) BytesRubyStringNode.createSpecialization(this), message).bytes(arguments0ValueCast);
                }
                // A value that is not a RubyString reaches executeGeneric0 on the new generic
                // node, which throws.
                return replace((BytesBaseNode) BytesGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
            }

            @CompilerDirectives.SlowPath
            protected final RubyArray executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return super.bytes(arguments0ValueCast);
                }
                // Reports the single child node and its value when the operand is not a
                // RubyString.
                throw new UnsupportedSpecializationException(this, new Node[] { arguments[0] }, arguments0Value);
            }

            /**
             * Same reason text as the match node's version but with one value: with
             * DetailedRewriteReasons, "reason" and value a give "reason (arguments0Value = a
             * (A))".
             */
            protected static String createInfo0(String message, Object arguments0Value) {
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
        @GeneratedBy(StringNodes.BytesNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class BytesUninitializedNode extends BytesBaseNode {

            BytesUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                // Leaves compiled code and invalidates it before the node replaces itself.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = arguments[0].execute(frameValue);
                // The single child has already been evaluated, so executeAndSpecialize0 only picks
                // the node type and computes the result.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static StringNodes.BytesNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new BytesUninitializedNode(context, sourceSection, arguments);
            }

        }
        @GeneratedBy(StringNodes.BytesNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class BytesRubyStringNode extends BytesBaseNode {

            BytesRubyStringNode(BytesBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value_;
                try {
                    // Requests a RubyString directly; any other result arrives in
                    // UnexpectedResultException.
                    arguments0Value_ = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // minimumState 1 rules out this same node type again, so a type miss moves the
                    // node to the generic state.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyString");
                }
                // Fast path: the operand is already a RubyString, so bytes runs without a check.
                return super.bytes(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static StringNodes.BytesNode createSpecialization(StringNodes.BytesNode current) {
                return new BytesRubyStringNode((BytesBaseNode) current);
            }

        }
        @GeneratedBy(StringNodes.BytesNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class BytesGenericNode extends BytesBaseNode {

            BytesGenericNode(BytesBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                // Evaluates the child untyped; executeGeneric0 then checks for RubyString on every
                // call.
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

            static StringNodes.BytesNode createSpecialization(StringNodes.BytesNode current) {
                return new BytesGenericNode((BytesBaseNode) current);
            }

        }
    }
}
