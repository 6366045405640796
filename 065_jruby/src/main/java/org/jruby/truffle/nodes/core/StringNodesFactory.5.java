/*
 * Builds the self-rewriting Truffle nodes behind string comparison and string concatenation, one
 * factory per operation with the same three-state scheme. A fresh node starts uninitialized; its
 * first run evaluates both child nodes and calls executeAndSpecialize0, which replaces it with a
 * RubyString-only node when both values are RubyString and with a generic node otherwise. The
 * RubyString node asks each child for a typed RubyString and falls back to executeAndSpecialize0
 * with minimumState 1 on a mismatch, which can only lead to the generic node. The generic node
 * accepts any values but throws UnsupportedSpecializationException unless both turn out to be
 * RubyString. Each state shares the child array that the copy constructors carry over on every
 * rewrite.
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
import org.jruby.truffle.nodes.core.StringNodes.CompareNode;
import org.jruby.truffle.nodes.core.StringNodes.ConcatNode;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyString;

// Factories and specialised node classes for the string comparison and concatenation nodes.
@GeneratedBy(StringNodes.class)
public final class StringNodesFactory {

    /**
     * Factory for comparison nodes: create and createNode always return the uninitialized state,
     * and later states come only from rewrites or createGeneric.
     */
    @GeneratedBy(StringNodes.CompareNode.class)
    public static final class CompareNodeFactory implements NodeFactory<CompareNode> {

        /**
         * Lazily filled by getInstance and reused on every later call.
         */
        private static CompareNodeFactory compareNodeFactoryInstance;

        /**
         * Entry state of a comparison node; it never computes a result itself and hands its first
         * execution to executeAndSpecialize0.
         */
        @GeneratedBy(StringNodes.CompareNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class CompareUninitializedNode extends CompareNodeFactory.CompareBaseNode {

            CompareUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Both children are evaluated as plain Objects because no type has been observed yet;
             * the rewrite then computes the result, so this first call still returns a value.
             */
            public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                // Rewriting must happen in the interpreter, so any compiled code containing this
                // node is left and invalidated before the tree changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                // minimumState 0 allows either target; for example two RubyString values lead to
                // the RubyString state, and an Integer with a RubyString leads to the generic
                // state.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * Object entry point that wraps the int result; the catch returns the result carried
             * by an UnexpectedResultException unchanged if one reaches here.
             */
            public Object execute(VirtualFrame frameValue) {
                int value;
                try {
                    value = executeIntegerFixnum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            static CompareNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new CompareUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * Fast state chosen after both operands were RubyString; it stays valid only while both
         * children keep producing RubyString values.
         */
        @GeneratedBy(StringNodes.CompareNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class CompareRubyStringNode extends CompareNodeFactory.CompareBaseNode {

            CompareRubyStringNode(CompareNodeFactory.CompareBaseNode copy) {
                super(copy);
            }

            /**
             * Children are asked for typed RubyString values, so a mismatch shows up as
             * UnexpectedResultException and not as a cast failure.
             */
            public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value;
                try {
                    arguments0Value = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child has not been run yet, so it is evaluated here to keep each
                    // child evaluated once and in order before rewriting; minimumState 1 forbids
                    // choosing this same state again.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyString");
                }
                RubyString arguments1Value;
                try {
                    arguments1Value = arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Here the first value is already a RubyString, and the mismatching second
                    // value is taken from the exception.
                    return executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof RubyString");
                }
                // Happy path: both typed values go straight to the comparison with no type checks.
                return super.compare(arguments0Value, arguments1Value);
            }

            public Object execute(VirtualFrame frameValue) {
                int value;
                try {
                    value = executeIntegerFixnum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            static CompareNode createSpecialization(CompareNode current) {
                return new CompareRubyStringNode((CompareNodeFactory.CompareBaseNode) current);
            }
        }

        /**
         * Final state for mixed or unexpected operand types; nothing in this code rewrites it
         * further.
         */
        @GeneratedBy(StringNodes.CompareNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class CompareGenericNode extends CompareNodeFactory.CompareBaseNode {

            CompareGenericNode(CompareNodeFactory.CompareBaseNode copy) {
                super(copy);
            }

            /**
             * Values are evaluated untyped each time and checked in executeGeneric0, which avoids
             * any further rewrite.
             */
            public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            public Object execute(VirtualFrame frameValue) {
                int value;
                try {
                    value = executeIntegerFixnum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            static CompareNode createSpecialization(CompareNode current) {
                return new CompareGenericNode((CompareNodeFactory.CompareBaseNode) current);
            }
        }

        /**
         * State shared by the three comparison states: the two child nodes and the rewrite and
         * fallback logic they all call.
         */
        @GeneratedBy(StringNodes.CompareNode.class)
        private abstract static class CompareBaseNode extends CompareNode {

            /**
             * Holds exactly two operand nodes in evaluation order; indexes 0 and 1 are read
             * throughout and no other length is handled.
             */
            @Node.Children protected final RubyNode[] arguments;

            CompareBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            CompareBaseNode(CompareNodeFactory.CompareBaseNode copy) {
                super(copy);
                // Clones the array so the replacing node owns its own child array; the child nodes
                // inside are the same objects as before.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Chooses the next state from the values just observed, installs it with replace, and
             * computes this execution's result on the new node so the caller still receives a
             * value.
             */
            protected final int executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // The RubyString state is chosen only when coming from the uninitialized state
                // (minimumState 0) and both values are RubyString; a node that already failed as
                // RubyString-only passes 1 and goes generic.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    return replace((CompareBaseNode) CompareRubyStringNode.createSpecialization(this), message).compare(arguments0ValueCast, arguments1ValueCast);
                }
                // Any other combination, including null values or a repeated RubyString failure,
                // ends in the generic state, which may still throw if the values are not strings.
                return replace((CompareBaseNode) CompareGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            /**
             * Marked as slow path because it takes untyped values and type checks them each call.
             */
            @CompilerDirectives.SlowPath
            protected final int executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    return super.compare(arguments0ValueCast, arguments1ValueCast);
                }
                // The exception reports this node, both children and the offending values, for
                // example an Integer and a RubyString.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Builds the rewrite reason passed to replace; without DetailedRewriteReasons the
             * plain reason comes back unchanged.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    // Null values get no class suffix; e.g. values 1 and null give "Uninitialized
                    // monomorphic (arguments0Value = 1 (Integer), arguments1Value = null)".
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ").append("arguments1Value").append(" = ").append(arguments1Value);
                    if (arguments1Value != null) {
                        builder.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }
        }

        /**
         * Private so that instances are obtained through getInstance.
         */
        private CompareNodeFactory() {
        }

        public Class<CompareNode> getNodeClass() {
            return CompareNode.class;
        }

        /**
         * Describes the single constructor shape that createNode accepts: context, source section
         * and child array.
         */
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * Two child nodes are executed per evaluation, matching the two-element arguments array.
         */
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Reflective creation path: it requires exactly three arguments of the listed types, with
         * null allowed in each slot; e.g. (context, null, children) is accepted, and two arguments
         * throw IllegalArgumentException.
         */
        public CompareNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Skips the earlier states and goes straight to the generic state; thisNode must be one of
         * this factory's nodes because of the cast to CompareBaseNode.
         */
        public static CompareNode createGeneric(CompareNode thisNode) {
            return CompareGenericNode.createSpecialization(thisNode);
        }

        public static CompareNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return CompareUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the factory on first use and returns the same instance afterwards.
         */
        public static NodeFactory<CompareNode> getInstance() {
            if (compareNodeFactoryInstance == null) {
                compareNodeFactoryInstance = new CompareNodeFactory();
            }
            return compareNodeFactoryInstance;
        }
    }

    /**
     * Factory for concatenation nodes; it follows the comparison scheme exactly, except that every
     * state returns a RubyString and calls concat.
     */
    @GeneratedBy(StringNodes.ConcatNode.class)
    public static final class ConcatNodeFactory implements NodeFactory<ConcatNode> {

        /**
         * Lazily filled by getInstance and reused after the first call.
         */
        private static ConcatNodeFactory concatNodeFactoryInstance;

        @GeneratedBy(StringNodes.ConcatNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ConcatUninitializedNode extends ConcatNodeFactory.ConcatBaseNode {

            ConcatUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * First execution evaluates both children untyped and lets executeAndSpecialize0 pick
             * the concatenation state and produce the string.
             */
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * Wraps the typed executeString path and passes through the result carried by an
             * UnexpectedResultException if one reaches here.
             */
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ConcatNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ConcatUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * Fast concatenation state, valid while both children keep yielding RubyString values.
         */
        @GeneratedBy(StringNodes.ConcatNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ConcatRubyStringNode extends ConcatNodeFactory.ConcatBaseNode {

            ConcatRubyStringNode(ConcatNodeFactory.ConcatBaseNode copy) {
                super(copy);
            }

            /**
             * Same typed evaluation as the comparison counterpart: a child that is not a
             * RubyString triggers a one-way rewrite to the generic state.
             */
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value;
                try {
                    arguments0Value = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Evaluates the second child before rewriting so that both operands are
                    // computed once per call, in order.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyString");
                }
                RubyString arguments1Value;
                try {
                    arguments1Value = arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof RubyString");
                }
                // Both operands are RubyString here, so concat receives them without further
                // checks.
                return super.concat(arguments0Value, arguments1Value);
            }

            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ConcatNode createSpecialization(ConcatNode current) {
                return new ConcatRubyStringNode((ConcatNodeFactory.ConcatBaseNode) current);
            }
        }

        /**
         * Terminal concatenation state that checks operand types on every call.
         */
        @GeneratedBy(StringNodes.ConcatNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ConcatGenericNode extends ConcatNodeFactory.ConcatBaseNode {

            ConcatGenericNode(ConcatNodeFactory.ConcatBaseNode copy) {
                super(copy);
            }

            /**
             * Evaluates both children untyped and defers the type check to executeGeneric0.
             */
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyString value = executeString(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ConcatNode createSpecialization(ConcatNode current) {
                return new ConcatGenericNode((ConcatNodeFactory.ConcatBaseNode) current);
            }
        }

        /**
         * Shared concatenation state: holds the two operand nodes and the rewrite and fallback
         * helpers.
         */
        @GeneratedBy(StringNodes.ConcatNode.class)
        private abstract static class ConcatBaseNode extends ConcatNode {

            /**
             * Two operand nodes; indexes 0 and 1 are the left and right operands of concat.
             */
            @Node.Children protected final RubyNode[] arguments;

            ConcatBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            ConcatBaseNode(ConcatNodeFactory.ConcatBaseNode copy) {
                super(copy);
                // The clone gives the new state its own array while reusing the same child nodes.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Installs the next concatenation state and returns the string computed by it, so the
             * rewriting call still produces its result.
             */
            protected final RubyString executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // minimumState 1 comes only from a failed RubyString state and blocks returning to
                // it, so a node never swings between the two states.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    return replace((ConcatBaseNode) ConcatRubyStringNode.createSpecialization(this), message).concat(arguments0ValueCast, arguments1ValueCast);
                }
                // Non-string operands land here, and executeGeneric0 then throws for them.
                return replace((ConcatBaseNode) ConcatGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            /**
             * Untyped fallback kept on the slow path; it yields a string only when both values are
             * RubyString.
             */
            @CompilerDirectives.SlowPath
            protected final RubyString executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    return super.concat(arguments0ValueCast, arguments1ValueCast);
                }
                // Any non-RubyString operand, null included, ends in
                // UnsupportedSpecializationException naming both children and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Same reason format as the comparison helper; the detailed form is produced only
             * under DetailedRewriteReasons.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ").append("arguments1Value").append(" = ").append(arguments1Value);
                    if (arguments1Value != null) {
                        builder.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }
        }

        private ConcatNodeFactory() {
        }

        public Class<ConcatNode> getNodeClass() {
            return ConcatNode.class;
        }

        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Accepts exactly three arguments matching getNodeSignatures, with nulls allowed; any
         * other count or type throws IllegalArgumentException.
         */
        public ConcatNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Moves a concatenation node straight to the generic state; it must be a ConcatBaseNode or
         * the cast fails.
         */
        public static ConcatNode createGeneric(ConcatNode thisNode) {
            return ConcatGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every new concatenation node starts uninitialized, so its first execution decides its
         * state.
         */
        public static ConcatNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ConcatUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Returns the shared factory, creating it on the first call.
         */
        public static NodeFactory<ConcatNode> getInstance() {
            if (concatNodeFactoryInstance == null) {
                concatNodeFactoryInstance = new ConcatNodeFactory();
            }
            return concatNodeFactoryInstance;
        }
    }
}
