/*
 * Builds self-rewriting Truffle nodes for BignumNodes.CompareNode, which pass a BigInteger first
 * operand and an int, long, double or BigInteger second operand to compare and return an int. A
 * node starts uninitialized, evaluates both child nodes on its first run and, through
 * executeAndSpecialize0, replaces itself with a node typed for the operand pair it saw. When a
 * typed node later meets other types, it rewrites to a later typed case or into a polymorphic
 * chain linked through next0, whose members receive already-evaluated operands through
 * executePolymorphic0. Past 16 chained nodes, or when no typed case matches, the tree is replaced
 * by the generic node, which checks types on every call.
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

import java.math.BigInteger;

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.RubyContext;

@GeneratedBy(BignumNodes.class)
public final class BignumNodesFactory {

    /**
     * Factory for the compare node family; the node classes below share the argument evaluation
     * and rewrite logic held in CompareBaseNode.
     */
    @GeneratedBy(BignumNodes.CompareNode.class)
    public static final class CompareNodeFactory implements NodeFactory<BignumNodes.CompareNode> {

        /**
         * Common base of every compare node state: the uninitialized, the typed and the chained
         * nodes all hold the same two argument children and the optional next0 link.
         */
        @GeneratedBy(BignumNodes.CompareNode.class)
        private abstract static class CompareBaseNode extends BignumNodes.CompareNode {

            /**
             * Two child nodes: index 0 yields the BigInteger operand and index 1 the second
             * operand. Nodes that sit inside a polymorphic chain have both slots set to null,
             * because the chain head evaluates the children and passes the values down.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Next node in a polymorphic chain, or null for a standalone node; a chain always ends
             * in a CompareUninitializedNode.
             */
            @Node.Child protected CompareBaseNode next0;

            CompareBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * The array is cloned so that later nulling of slots in a copy leaves the original's
             * array unchanged. next0 is not copied here; the typed subclasses set it themselves.
             */
            CompareBaseNode(CompareBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Chain entry point: the operands are already evaluated, and each node either handles
             * them or forwards them to next0.
             */
            protected abstract int executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks the chain so that each typed node can report the type of its second operand to
             * the polymorphic head; the uninitialized tail ends the walk.
             */
            protected void updateTypes(ComparePolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * When the recorded implicit type is BigInteger itself, the child's typed execute
             * method is used; otherwise the child's generic result must be a Ruby bignum and is
             * unboxed. On a type mismatch, the UnexpectedResultException carries the actual value,
             * which callers use to respecialize.
             */
            protected final BigInteger executeArgumentsBigInteger0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments0Value;
                if (arguments0ValueImplicitType == BigInteger.class) {
                    arguments0Value = this.arguments[0].executeBignum(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(this.arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * Same pattern as the first-operand reader, for an int second operand: the typed fast
             * call is used only when the recorded type is int.
             */
            protected final int executeArgumentsInt1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                int arguments1Value;
                if (arguments1ValueImplicitType == int.class) {
                    arguments1Value = this.arguments[1].executeIntegerFixnum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(this.arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * long variant of the second-operand reader; a mismatch throws with the value the
             * child actually produced.
             */
            protected final long executeArgumentsLong1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                long arguments1Value;
                if (arguments1ValueImplicitType == long.class) {
                    arguments1Value = this.arguments[1].executeLongFixnum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxLongFixnum(RubyTypesGen.RUBYTYPES.expectLongFixnum(this.arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * double variant, which reads the child as a Ruby float when the recorded type is not
             * double.
             */
            protected final double executeArgumentsDouble1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                double arguments1Value;
                if (arguments1ValueImplicitType == double.class) {
                    arguments1Value = this.arguments[1].executeFloat(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(this.arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * BigInteger variant for the second operand, mirroring the reader for the first
             * operand.
             */
            protected final BigInteger executeArgumentsBigInteger1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments1Value;
                if (arguments1ValueImplicitType == BigInteger.class) {
                    arguments1Value = this.arguments[1].executeBignum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(this.arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Picks the replacement for this node from actual values. minimumState ranks the typed
             * cases (0 int, 1 long, 2 double, 3 BigInteger for the second operand), and only cases
             * at or above it are tried. For example, an int-typed node that sees a long passes 1,
             * so it can become the long node but never the int node again. The chosen node is
             * installed and then run on the same values.
             */
            protected final int executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting builds new nodes and must only run in the interpreter, never inside
                // compiled code.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // Every typed case requires the first operand to be an implicit BigInteger;
                // otherwise the code falls through to the polymorphic or generic handling below.
                if (minimumState < 4 && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments0Value);
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                        // The new typed node copies this node's children and next0, so a rewrite
                        // inside a chain keeps the rest of the chain attached.
                        return this.replace((CompareBaseNode) CompareBigIntegerIntNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).compare(arguments0ValueCast, arguments1ValueCast);
                    } else if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                        long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitLongClass(arguments1Value);
                        return this.replace((CompareBaseNode) CompareBigIntegerLongNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).compare(arguments0ValueCast, arguments1ValueCast);
                    } else if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments1Value);
                        return this.replace((CompareBaseNode) CompareBigIntegerDoubleNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).compare(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments1Value);
                        return this.replace((CompareBaseNode) CompareBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).compare(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // A standalone typed node that fails for the first time turns into a chain. The
                // head evaluates the children, a copy of this node handles its old types, and a
                // fresh uninitialized tail specializes the new values.
                if (this.next0 == null && minimumState > 0) {
                    CompareBaseNode currentCopy = this.copyWithConstructor();
                    // The copy only receives values through executePolymorphic0, so it drops its
                    // own children; the clone in the copy constructor keeps the original array
                    // intact.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new CompareUninitializedNode(currentCopy);
                    ComparePolymorphicNode polymorphic = new ComparePolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    this.replace(polymorphic, message);
                    // The tail, not this node, specializes the current operands, so the copy's
                    // existing specialization is kept.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // Either the node is standalone with state 0 and no typed case fits, or it is
                    // inside a chain. In a chain, next0 is cleared and the walk climbs to the
                    // polymorphic head so that the whole chain is replaced at once.
                    Node root = this;
                    if (this.next0 != null) {
                        this.next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof ComparePolymorphicNode));
                    }
                    // The generic node takes the place of the root (this node, or the polymorphic
                    // head) and handles the current values with full type checks.
                    return root.replace((CompareBaseNode) CompareGenericNode.createSpecialization((CompareBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            /**
             * Makes a node of the same state with the same recorded types; the rewrite uses it to
             * keep the current behaviour as the first link of a new chain.
             */
            public abstract CompareBaseNode copyWithConstructor();

            /**
             * Fallback that tests the same four operand combinations in the same order as the
             * specializer on each call, without rewriting; it runs outside compiled code.
             */
            @CompilerDirectives.SlowPath
            protected final int executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        return super.compare(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                        long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                        return super.compare(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        return super.compare(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        return super.compare(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // No combination matched, so the error reports both child nodes and the rejected
                // values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Builds the rewrite reason. With detailed reasons on, a string such as "Expected
             * arguments1Value instanceof int" gains both values and their simple class names, for
             * example " (arguments0Value = 5 (BigInteger), arguments1Value = 2.5 (Double))";
             * otherwise the message is returned unchanged.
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
         * Initial state and chain tail: it holds no types and specializes on its first run.
         */
        @GeneratedBy(BignumNodes.CompareNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class CompareUninitializedNode extends CompareBaseNode {

            CompareUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Used as the tail of a chain; next0 stays null because the base copy constructor does
             * not set it.
             */
            CompareUninitializedNode(CompareBaseNode copy) {
                super(copy);
            }

            /**
             * Leaves compiled code and invalidates it, because the tree is about to change. Both
             * children are evaluated exactly once before any type is known.
             */
            @Override
            public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * Generic entry point; an UnexpectedResultException would carry a non-int result,
             * which is returned as is.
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
             * Runs when a chain has reached its uninitialized tail. It counts the steps up to the
             * polymorphic head to bound the chain's length.
             */
            @Override
            protected int executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof ComparePolymorphicNode));
                // For example, a tail reached after 16 typed links is at depth 17, so the whole
                // chain gives way to the generic node.
                if (depth > 16) {
                    return root.replace((CompareBaseNode) CompareGenericNode.createSpecialization((CompareBaseNode) root), "Polymorphic limit reached (16)").executeGeneric0(arguments0Value, arguments1Value);
                }
                // Setting next0 before the rewrite makes the new typed node inherit a fresh
                // uninitialized tail, so the chain stays open for later types.
                this.next0 = new CompareUninitializedNode(this);
                int result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/16)");
                // If the rewrite fell back to the generic node, next0 was cleared and the chain is
                // gone, so type reporting is skipped.
                if (this.next0 != null) {
                    ((ComparePolymorphicNode) root).updateTypes((ComparePolymorphicNode) root);
                }
                return result;
            }

            /**
             * The tail has no type to report and ends the walk that started at the head.
             */
            @Override
            protected void updateTypes(ComparePolymorphicNode polymorphic) {
            }

            @Override
            public CompareBaseNode copyWithConstructor() {
                return new CompareUninitializedNode(this);
            }

            /**
             * Entry used to create a fresh compare node, which always starts uninitialized.
             */
            static BignumNodes.CompareNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new CompareUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * Typed state for a BigInteger first operand and an int second operand; its rank in
         * minimumState terms is 0.
         */
        @GeneratedBy(BignumNodes.CompareNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class CompareBigIntegerIntNode extends CompareBaseNode {

            /**
             * Implicit classes the operands had when this node was chosen; they decide whether the
             * readers use the children's typed execute calls.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            /**
             * Carries over next0 so the node keeps its place inside an existing chain.
             */
            CompareBigIntegerIntNode(CompareBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * Fast path: both operands are read through the typed helpers and then compared.
             */
            @Override
            public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value;
                try {
                    arguments0Value = super.executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The first operand failed, so the second child has not run yet; it is
                    // evaluated here so that both operands reach the specializer.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                int arguments1Value;
                try {
                    arguments1Value = super.executeArgumentsInt1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // State 1 excludes the int case, so the rewrite moves to long, double or
                    // BigInteger, or into a chain.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                return super.compare(arguments0Value, arguments1Value);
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
             * As a chain link, it handles the values only if both match its recorded implicit
             * types; otherwise it passes them down the chain.
             */
            @Override
            protected int executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, arguments1ValueImplicitType)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.compare(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            /**
             * Reports int as a second-operand type to the head, then continues along next0 through
             * the base implementation.
             */
            @Override
            protected void updateTypes(ComparePolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(int.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public CompareBaseNode copyWithConstructor() {
                return new CompareBigIntegerIntNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            /**
             * Called by executeAndSpecialize0 with the types observed on the values that triggered
             * the rewrite.
             */
            static BignumNodes.CompareNode createSpecialization(BignumNodes.CompareNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new CompareBigIntegerIntNode((CompareBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }

        /**
         * Typed state for a BigInteger first operand and a long second operand, rank 1; its
         * failures pass minimumState 2 and so can only widen to double or BigInteger.
         */
        @GeneratedBy(BignumNodes.CompareNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class CompareBigIntegerLongNode extends CompareBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            CompareBigIntegerLongNode(CompareBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * Same flow as the int node, reading the second operand as a long.
             */
            @Override
            public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value;
                try {
                    arguments0Value = super.executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    // The second child is evaluated here because the failure on the first operand
                    // left it unrun.
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                long arguments1Value;
                try {
                    arguments1Value = super.executeArgumentsLong1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof long");
                }
                return super.compare(arguments0Value, arguments1Value);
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
             * Handles the pair when it matches the recorded BigInteger and long implicit types,
             * and forwards any other pair to next0.
             */
            @Override
            protected int executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value, arguments1ValueImplicitType)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value, arguments1ValueImplicitType);
                    return super.compare(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            /**
             * Reports long as the second operand's type before the rest of the chain reports its
             * own.
             */
            @Override
            protected void updateTypes(ComparePolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(long.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public CompareBaseNode copyWithConstructor() {
                return new CompareBigIntegerLongNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BignumNodes.CompareNode createSpecialization(BignumNodes.CompareNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new CompareBigIntegerLongNode((CompareBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }

    }
}
