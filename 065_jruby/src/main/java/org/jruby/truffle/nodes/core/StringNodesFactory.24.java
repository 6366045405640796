/*
 * Truffle node factories for two string builtins, SumNode and StartWithNode, built as
 * self-rewriting AST nodes. Each factory hands out an uninitialized node. On its first run that
 * node evaluates its children and replaces itself with a RubyString-specialized node if every
 * child value is a RubyString, and with a generic node otherwise. The specialized node reads
 * children through executeString and rewrites to the generic node on the first unexpected type.
 * The generic node type-checks on every call and throws UnsupportedSpecializationException for
 * anything that is not a RubyString, so rewrites only move forward: uninitialized, then string,
 * then generic.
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

/**
 * Container for the generated factories; it holds no state of its own beyond each nested factory's
 * lazily created singleton.
 */
@GeneratedBy(StringNodes.class)
public final class StringNodesFactory {

    @GeneratedBy(StringNodes.SumNode.class)
    public static final class SumNodeFactory implements NodeFactory<StringNodes.SumNode> {

        /**
         * Cached singleton returned by getInstance; null until the first call.
         */
        private static SumNodeFactory sumNodeFactoryInstance;

        private SumNodeFactory() {
        }

        @Override
        public Class<StringNodes.SumNode> getNodeClass() {
            return StringNodes.SumNode.class;
        }

        /**
         * Reflective entry point: accepts exactly three arguments (context, source section, child
         * array), each of which may be null, and rejects any other shape with
         * IllegalArgumentException rather than a ClassCastException.
         */
        @Override
        public StringNodes.SumNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * One child node feeds the sum, so the execution signature lists a single RubyNode.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * Skips the uninitialized and string states and moves an existing node straight to the
         * generic state; thisNode must be a SumBaseNode subclass, or the cast in
         * SumGenericNode.createSpecialization fails.
         */
        public static StringNodes.SumNode createGeneric(StringNodes.SumNode thisNode) {
            return SumGenericNode.createSpecialization(thisNode);
        }

        /**
         * Normal construction path: every new node starts uninitialized and picks its
         * specialization on first execution.
         */
        public static StringNodes.SumNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return SumUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Lazily creates the singleton on first request; later calls return the same instance.
         */
        public static NodeFactory<StringNodes.SumNode> getInstance() {
            if (sumNodeFactoryInstance == null) {
                sumNodeFactoryInstance = new SumNodeFactory();
            }
            return sumNodeFactoryInstance;
        }

        /**
         * Shared base of the three Sum states, holding the child array and the rewrite logic they
         * all delegate to.
         */
        @GeneratedBy(StringNodes.SumNode.class)
        private abstract static class SumBaseNode extends StringNodes.SumNode {

            /**
             * The child nodes whose values feed sum; only index 0 is read.
             */
            @Node.Children protected final RubyNode[] arguments;

            SumBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Used when rewriting to a new state; the array is cloned so the replacement owns its
             * own array holding the same child nodes.
             */
            SumBaseNode(SumBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            /**
             * Chooses and installs the next state, then computes the result with it. minimumState
             * 0 (from the uninitialized node) allows the RubyString state; 1 (from the RubyString
             * node after a type miss) forbids returning to it, so a node that has seen a
             * non-string goes straight to generic instead of flip-flopping. For example, a string
             * value yields SumRubyStringNode; if that node later sees a non-string, it becomes
             * SumGenericNode, which then throws for that value.
             */
            protected final int executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                // Rewriting is interpreter-only work; this assertion marks it as never reached
                // from compiled code.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    // replace swaps this node out of the tree, records the reason message, and
                    // returns the new node, on which sum runs for the value already evaluated so
                    // the child is not executed twice.
                    return replace((SumBaseNode) SumRubyStringNode.createSpecialization(this), message).sum(arguments0ValueCast);
                }
                return replace((SumBaseNode) SumGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
            }

            /**
             * Runs as a slow path: it re-checks the type on every call, and a non-string value
             * reaches UnsupportedSpecializationException naming the child that produced it.
             */
            @CompilerDirectives.SlowPath
            protected final int executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return super.sum(arguments0ValueCast);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] { this.arguments[0] }, arguments0Value);
                }
            }

            /**
             * Builds the rewrite reason. With DetailedRewriteReasons on, the result is the reason
             * followed by " (arguments0Value = <value> (<simple class name>))"; a null value
             * prints as "null" with no class part. With the option off, the reason is returned
             * unchanged.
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
                } else {
                    return message;
                }
            }

        }
        /**
         * Initial state: it holds no type assumption and rewrites itself on its first execution.
         */
        @GeneratedBy(StringNodes.SumNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class SumUninitializedNode extends SumBaseNode {

            SumUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                // Invalidates any compiled code containing this node before the rewrite, since the
                // tree is about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                // Child values are evaluated as plain Objects here because no type has been
                // observed yet.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Converts the int result to a boxed Object for callers that do not ask for an
                // int; an UnexpectedResultException carries a non-int result, which is returned as
                // it is.
                int value;
                try {
                    value = executeIntegerFixnum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            static StringNodes.SumNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new SumUninitializedNode(context, sourceSection, arguments);
            }

        }
        /**
         * Monomorphic state, valid while the child keeps producing RubyString values.
         */
        @GeneratedBy(StringNodes.SumNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class SumRubyStringNode extends SumBaseNode {

            SumRubyStringNode(SumBaseNode copy) {
                super(copy);
            }

            @Override
            public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value;
                try {
                    // executeString throws UnexpectedResultException carrying the actual value
                    // when the child produced something else; that value is passed on so the child
                    // is not run again.
                    arguments0Value = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // minimumState 1 rules out re-entering this state, so the node moves to
                    // generic.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyString");
                }
                return super.sum(arguments0Value);
            }

            /**
             * Boxing wrapper over executeIntegerFixnum, the same as in the other states.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int value;
                try {
                    value = executeIntegerFixnum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * The copy constructor carries over the child array from the node being replaced.
             */
            static StringNodes.SumNode createSpecialization(StringNodes.SumNode current) {
                return new SumRubyStringNode((SumBaseNode) current);
            }

        }
        /**
         * Final state: accepts any value type at the cost of a type check per call, and there is
         * no further rewrite from here.
         */
        @GeneratedBy(StringNodes.SumNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class SumGenericNode extends SumBaseNode {

            SumGenericNode(SumBaseNode copy) {
                super(copy);
            }

            @Override
            public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                // Evaluates the child generically; type errors surface from executeGeneric0 as
                // UnsupportedSpecializationException.
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int value;
                try {
                    value = executeIntegerFixnum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * Reached from executeAndSpecialize0 or from createGeneric; current must be a
             * SumBaseNode.
             */
            static StringNodes.SumNode createSpecialization(StringNodes.SumNode current) {
                return new SumGenericNode((SumBaseNode) current);
            }

        }
    }

    /**
     * Factory for StartWithNode, built the same way as the Sum factory but with two child values
     * and a boolean result.
     */
    @GeneratedBy(StringNodes.StartWithNode.class)
    public static final class StartWithNodeFactory implements NodeFactory<StringNodes.StartWithNode> {

        private static StartWithNodeFactory startWithNodeFactoryInstance;

        private StartWithNodeFactory() {
        }

        @Override
        public Class<StringNodes.StartWithNode> getNodeClass() {
            return StringNodes.StartWithNode.class;
        }

        /**
         * Same three-argument validation as the Sum factory; nulls pass the instanceof guards.
         */
        @Override
        public StringNodes.StartWithNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Two child nodes are listed, one for each operand.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * Moves an existing node directly to the generic state; the node must be a
         * StartWithBaseNode.
         */
        public static StringNodes.StartWithNode createGeneric(StringNodes.StartWithNode thisNode) {
            return StartWithGenericNode.createSpecialization(thisNode);
        }

        public static StringNodes.StartWithNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return StartWithUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Lazily creates and caches the single factory instance.
         */
        public static NodeFactory<StringNodes.StartWithNode> getInstance() {
            if (startWithNodeFactoryInstance == null) {
                startWithNodeFactoryInstance = new StartWithNodeFactory();
            }
            return startWithNodeFactoryInstance;
        }

        /**
         * Shared base of the StartWith states; both operands must be RubyStrings for the
         * specialized path.
         */
        @GeneratedBy(StringNodes.StartWithNode.class)
        private abstract static class StartWithBaseNode extends StringNodes.StartWithNode {

            /**
             * The child nodes; indexes 0 and 1 supply the two operands.
             */
            @Node.Children protected final RubyNode[] arguments;

            StartWithBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * The child array is cloned so the replacement node holds its own array referencing
             * the same children.
             */
            StartWithBaseNode(StartWithBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            /**
             * Both values must be RubyStrings and minimumState must be 0 for the string state to
             * be chosen; otherwise the node becomes generic. For example, if the first value is a
             * string and the second is not, the node becomes generic and executeGeneric0 throws
             * for that pair.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    // The freshly installed node computes the result from the values already
                    // evaluated, through the inherited endWith.
                    return replace((StartWithBaseNode) StartWithRubyStringNode.createSpecialization(this), message).endWith(arguments0ValueCast, arguments1ValueCast);
                }
                return replace((StartWithBaseNode) StartWithGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            /**
             * Checks both operand types on every call; if either is not a RubyString, the
             * exception lists both children and both values.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    RubyString arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    return super.endWith(arguments0ValueCast, arguments1ValueCast);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] { this.arguments[0], this.arguments[1] }, arguments0Value, arguments1Value);
                }
            }

            /**
             * Same format as the Sum version, with the second value appended after ", "; for
             * example, a reason with values a and b produces reason (arguments0Value = a (Class),
             * arguments1Value = b (Class)).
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
                } else {
                    return message;
                }
            }

        }
        /**
         * Initial StartWith state, with no observed operand types.
         */
        @GeneratedBy(StringNodes.StartWithNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class StartWithUninitializedNode extends StartWithBaseNode {

            StartWithUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both children run in order before any type decision, so each is evaluated
                // exactly once on this first execution.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Boxes the boolean result for generic callers; a non-boolean result arrives
                // through UnexpectedResultException and is returned unchanged.
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            static StringNodes.StartWithNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new StartWithUninitializedNode(context, sourceSection, arguments);
            }

        }
        /**
         * Monomorphic state, valid while both children keep producing RubyString values.
         */
        @GeneratedBy(StringNodes.StartWithNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class StartWithRubyStringNode extends StartWithBaseNode {

            StartWithRubyStringNode(StartWithBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value;
                try {
                    arguments0Value = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child still has to run before rewriting, so it is evaluated
                    // generically and its value is passed along with the first child's actual
                    // value.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyString");
                }
                RubyString arguments1Value;
                try {
                    arguments1Value = arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The first operand was already read as a RubyString and is reused, so no
                    // child runs twice on this path.
                    return executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof RubyString");
                }
                // Both operands are RubyStrings here, so the inherited endWith runs without
                // further checks.
                return super.endWith(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Same boxing wrapper as in the other StartWith states.
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            static StringNodes.StartWithNode createSpecialization(StringNodes.StartWithNode current) {
                return new StartWithRubyStringNode((StartWithBaseNode) current);
            }

        }
        /**
         * Final StartWith state: both operands are evaluated as Objects and type-checked on each
         * call.
         */
        @GeneratedBy(StringNodes.StartWithNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class StartWithGenericNode extends StartWithBaseNode {

            StartWithGenericNode(StartWithBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                // The evaluation order, first child then second, matches the other states, so side
                // effects of the children happen in the same order whichever state the node is in.
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * Reached from executeAndSpecialize0 or createGeneric; current must be a
             * StartWithBaseNode or the cast fails.
             */
            static StringNodes.StartWithNode createSpecialization(StringNodes.StartWithNode current) {
                return new StartWithGenericNode((StartWithBaseNode) current);
            }

        }
    }
}
