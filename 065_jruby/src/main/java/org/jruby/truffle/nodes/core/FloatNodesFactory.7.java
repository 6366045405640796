/*
 * Builds a self-rewriting node tree for the Float node named PowNode, whose operands are a
 * double-compatible value and an int, double or BigInteger value, and whose result comes from the
 * inherited mul method. A node starts uninitialized, evaluates both operands, and replaces itself
 * with the specialization that fits their types. When a later value misses, executeAndSpecialize0
 * moves on to a later specialization, builds a PowPolymorphicNode holding a chain of
 * specializations linked through next0, or falls back to PowGenericNode. In a chain, values are
 * evaluated once and passed down by executePolymorphic0 until a node's recorded types match, with
 * an uninitialized node at the tail that grows the chain up to a depth of 12. Implicit type
 * classes recorded at specialization decide whether operands are read with typed execute calls or
 * unboxed from Ruby objects.
 */
package org.jruby.truffle.nodes.core;

import static com.oracle.truffle.api.TruffleOptions.DetailedRewriteReasons;
import static org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES;

import com.oracle.truffle.api.CompilerAsserts;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.SlowPath;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.Node.Children;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeInfo;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.source.SourceSection;

import java.math.BigInteger;

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.nodes.core.FloatNodes.PowNode;
import org.jruby.truffle.runtime.RubyContext;

/**
 * Holds the node factory for PowNode and keeps no state of its own.
 */
@GeneratedBy(FloatNodes.class)
public final class FloatNodesFactory {

    /**
     * Groups the node classes for PowNode; each is private and is built through its static
     * createSpecialization method.
     */
    @GeneratedBy(FloatNodes.PowNode.class)
    public static final class PowNodeFactory implements NodeFactory<PowNode> {

        /**
         * Shares the operand children, the chain link and the rewrite logic among every PowNode
         * state node shown here.
         */
        @GeneratedBy(FloatNodes.PowNode.class)
        private abstract static class PowBaseNode extends PowNode {

            /**
             * Two operand nodes: index 0 yields the double-compatible value, and index 1 yields
             * the int, double or BigInteger value.
             */
            @Children
            protected final RubyNode[] arguments;
            /**
             * Next node in a polymorphic chain; it stays null for a node used alone, and the last
             * link in a chain is an uninitialized node.
             */
            @Child
            protected PowBaseNode next0;

            PowBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Copies only the operands; next0 is left null, so subclasses that must keep their
             * place in a chain set it themselves.
             */
            PowBaseNode(PowBaseNode copy) {
                super(copy);
                // The array clone is shallow, so clearing slots in the copy, as
                // executeAndSpecialize0 does, leaves this node's own children in place.
                this.arguments = (RubyNode[]) (copy.arguments.clone());
            }

            /**
             * Called on a chain member with operands already evaluated; it returns a result if its
             * recorded types fit, and otherwise hands the values on to next0.
             */
            protected abstract double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks the chain from this node down through next0, letting each specialization
             * report its second operand type to the polymorphic node.
             */
            protected void updateTypes(PowPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Reads the first operand as a double: with a recorded double class it asks the child
             * for a double directly, otherwise it executes the child and unboxes a RubyFloat. A
             * type miss surfaces as UnexpectedResultException carrying the evaluated value, which
             * callers pass on to the rewrite.
             */
            protected final double executeArgumentsDouble0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                double arguments0Value;
                if (arguments0ValueImplicitType == double.class) {
                    arguments0Value = arguments[0].executeFloat(frameValue);
                } else {
                    arguments0Value = RUBYTYPES.unboxFloat(RUBYTYPES.expectRubyFloat(arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * Same pattern for the second operand as an int, unboxing a fixnum when the recorded
             * class is not int.
             */
            protected final int executeArgumentsInt1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                int arguments1Value;
                if (arguments1ValueImplicitType == int.class) {
                    arguments1Value = arguments[1].executeIntegerFixnum(frameValue);
                } else {
                    arguments1Value = RUBYTYPES.unboxIntegerFixnum(RUBYTYPES.expectIntegerFixnum(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Same pattern for the second operand as a double.
             */
            protected final double executeArgumentsDouble1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                double arguments1Value;
                if (arguments1ValueImplicitType == double.class) {
                    arguments1Value = arguments[1].executeFloat(frameValue);
                } else {
                    arguments1Value = RUBYTYPES.unboxFloat(RUBYTYPES.expectRubyFloat(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Same pattern for the second operand as a BigInteger, unboxing a Bignum when the
             * recorded class is not BigInteger.
             */
            protected final BigInteger executeArgumentsBigInteger1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments1Value;
                if (arguments1ValueImplicitType == BigInteger.class) {
                    arguments1Value = arguments[1].executeBignum(frameValue);
                } else {
                    arguments1Value = RUBYTYPES.unboxBignum(RUBYTYPES.expectRubyBignum(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Rewrites this node for the given operand values and returns the new node's result.
             * minimumState is the caller's state: 0 uninitialized, 1 double-int, 2 double-double,
             * 3 double-BigInteger. Only states above it are tried, so a node never rewrites to
             * itself or to an earlier state. For example, a double-double node that sees 2.0 and a
             * BigInteger passes 2 and can only become double-BigInteger; with 2.0 and 3 it skips
             * double-int and goes polymorphic.
             */
            protected final double executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting changes the tree, so this must run only in the interpreter.
                CompilerAsserts.neverPartOfCompilation();
                final String message = createInfo0(reason, arguments0Value, arguments1Value);
                // At state 3 nothing is left to try, and execution drops to the chain or generic
                // path below.
                if (minimumState < 3) {
                    if (RUBYTYPES.isImplicitDouble(arguments0Value)) {
                        double arguments0ValueCast = RUBYTYPES.asImplicitDouble(arguments0Value);
                        Class<?> arguments0ValueImplicitType = RUBYTYPES.getImplicitDoubleClass(arguments0Value);
                        if (minimumState < 1) {
                            if (RUBYTYPES.isImplicitInteger(arguments1Value)) {
                                int arguments1ValueCast = RUBYTYPES.asImplicitInteger(arguments1Value);
                                Class<?> arguments1ValueImplicitType = RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                                // The new node takes this node's place and its next0, then
                                // computes the result from the values already in hand, so no
                                // operand is evaluated twice.
                                return replace((PowBaseNode) PowDoubleIntNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).mul(arguments0ValueCast, arguments1ValueCast);
                            }
                        }
                        if (minimumState < 2) {
                            if (RUBYTYPES.isImplicitDouble(arguments1Value)) {
                                double arguments1ValueCast = RUBYTYPES.asImplicitDouble(arguments1Value);
                                Class<?> arguments1ValueImplicitType = RUBYTYPES.getImplicitDoubleClass(arguments1Value);
                                return replace((PowBaseNode) PowDoubleNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).mul(arguments0ValueCast, arguments1ValueCast);
                            }
                        }
                        // Tried for any state below 3, since double-BigInteger is the last state.
                        if (RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                            BigInteger arguments1ValueCast = RUBYTYPES.asImplicitBigInteger(arguments1Value);
                            Class<?> arguments1ValueImplicitType = RUBYTYPES.getImplicitBigIntegerClass(arguments1Value);
                            return replace((PowBaseNode) PowDoubleBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).mul(arguments0ValueCast, arguments1ValueCast);
                        }
                    }
                }
                // A specialized node used alone that has missed turns into a chain: a
                // PowPolymorphicNode built from this node heads it, followed by a copy of this
                // node and then a fresh uninitialized node. The copy's operand slots are cleared
                // because chain members receive values through executePolymorphic0. The current
                // values then go to the uninitialized tail, which specializes for them.
                if (next0 == null && minimumState > 0) {
                    PowBaseNode currentCopy = copyWithConstructor();
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new PowUninitializedNode(currentCopy);
                    PowPolymorphicNode polymorphic = new PowPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // Reached when an uninitialized node used alone finds no match, or when a
                    // chain member such as the uninitialized tail cannot specialize. In a chain,
                    // next0 is cleared, which tells the calling executePolymorphic0 to skip
                    // updateTypes, and the walk up finds the PowPolymorphicNode so the whole chain
                    // is replaced by one PowGenericNode.
                    Node root = this;
                    if (next0 != null) {
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof PowPolymorphicNode));
                    }
                    // executeGeneric0 then computes the result from the boxed values, throwing
                    // UnsupportedSpecializationException if none of its cases fit.
                    return root.replace((PowBaseNode) PowGenericNode.createSpecialization((PowBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            /**
             * Makes a new node of the same class and recorded types from this one;
             * executeAndSpecialize0 uses it to place a copy of the current node into a new chain.
             */
            public abstract PowBaseNode copyWithConstructor();

            /**
             * Slow-path fallback that checks the operand types case by case in the same order as
             * the specializations: a double first operand with an int, then a double, then a
             * BigInteger second operand.
             */
            @SlowPath
            protected final double executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0ValueCast = RUBYTYPES.asImplicitDouble(arguments0Value);
                    if (RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RUBYTYPES.asImplicitInteger(arguments1Value);
                        return super.mul(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1ValueCast = RUBYTYPES.asImplicitDouble(arguments1Value);
                        return super.mul(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        return super.mul(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // Reached only when the first operand is not double-compatible or the second is
                // none of the three types.
                throw new UnsupportedSpecializationException(this, new Node[]{arguments[0], arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Builds the rewrite reason. With DetailedRewriteReasons on, the reason "Uninitialized
             * monomorphic" with a Double 2.0 and an Integer 3 becomes "Uninitialized monomorphic
             * (arguments0Value = 2.0 (Double), arguments1Value = 3 (Integer))"; a null value
             * prints as null without a class name. With it off, the reason is returned unchanged.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (DetailedRewriteReasons) {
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

        /**
         * State with no specialization yet: its first execution decides which state replaces it,
         * and as a chain tail it extends the chain.
         */
        @GeneratedBy(FloatNodes.PowNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class PowUninitializedNode extends PowBaseNode {

            PowUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            PowUninitializedNode(PowBaseNode copy) {
                super(copy);
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                // Leaves compiled code and invalidates it, since the tree is about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both operands are evaluated as plain objects before any type is known, so any
                // type can be matched.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * Boxes the double from executeFloat; if UnexpectedResultException is thrown instead,
             * its carried result is returned.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * As a chain tail, grows the chain by one specialization for the given values.
             */
            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Counts parent hops up to the PowPolymorphicNode, which is the tail's position in
                // the chain; for example, the count is 2 right after a chain is created as
                // polymorphic node, then copy, then tail.
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof PowPolymorphicNode));
                // Past 12 hops the whole chain is replaced by PowGenericNode instead of growing
                // further.
                if (depth > 12) {
                    return root.replace((PowBaseNode) PowGenericNode.createSpecialization((PowBaseNode) root), "Polymorphic limit reached (12)").executeGeneric0(arguments0Value, arguments1Value);
                }
                // A fresh tail is set before specializing, so the node that replaces this one
                // inherits it as next0 and the chain stays open.
                next0 = new PowUninitializedNode(this);
                double result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/12)");
                // next0 is null here only if executeAndSpecialize0 took the generic path;
                // otherwise the chain's types are refreshed starting from its head.
                if (next0 != null) {
                    ((PowPolymorphicNode) root).updateTypes((PowPolymorphicNode) root);
                }
                return result;
            }

            /**
             * Ends the updateTypes walk at the tail, since an uninitialized node has no type to
             * report.
             */
            @Override
            protected void updateTypes(PowPolymorphicNode polymorphic) {
            }

            /**
             * The copy keeps the operands but starts with no chain link.
             */
            @Override
            public PowBaseNode copyWithConstructor() {
                return new PowUninitializedNode(this);
            }

            /**
             * Builds the starting state from the context, source section and operand nodes.
             */
            static PowNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new PowUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * State for a double first operand and an int second operand; it is state 1 in
         * executeAndSpecialize0.
         */
        @GeneratedBy(FloatNodes.PowNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class PowDoubleIntNode extends PowBaseNode {

            /**
             * Implicit operand classes recorded when this node was created; they choose between
             * typed reads and unboxing, and in a chain they decide whether a value pair belongs to
             * this node.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            PowDoubleIntNode(PowBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Keeps the replaced node's chain link, since the base copy constructor does not
                // copy it.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value;
                try {
                    // On a miss of the first operand, the second is still evaluated as an object
                    // so both values reach the rewrite, and passing 1 rules out becoming this
                    // state again.
                    arguments0Value = executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof double");
                }
                int arguments1Value;
                try {
                    arguments1Value = executeArgumentsInt1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The first operand was already read as a double and is passed as is, together
                    // with the missed second value taken from the exception.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                // Both operands fit, so the inherited mul gives the result with no rewrite.
                return super.mul(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Both values must fit the recorded classes; otherwise they pass unchanged to the
                // next link.
                if (RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType) && RUBYTYPES.isImplicitInteger(arguments1Value, arguments1ValueImplicitType)) {
                    double arguments0ValueCast = RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                    int arguments1ValueCast = RUBYTYPES.asImplicitInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.mul(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            /**
             * Reports int as the second operand type, then continues down the chain.
             */
            @Override
            protected void updateTypes(PowPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(int.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public PowBaseNode copyWithConstructor() {
                return new PowDoubleIntNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            /**
             * Builds this state from the node it replaces, taking that node's operands and next0.
             */
            static PowNode createSpecialization(PowNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new PowDoubleIntNode((PowBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }

        /**
         * State for two double operands; as state 2, a miss here can only lead to the
         * double-BigInteger state, a chain or the generic node.
         */
        @GeneratedBy(FloatNodes.PowNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class PowDoubleNode extends PowBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            PowDoubleNode(PowBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Keeps the chain link, as in the double-int state.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value;
                try {
                    arguments0Value = executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // Passing 2 excludes the double-int and double-double states from the rewrite.
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof double");
                }
                double arguments1Value;
                try {
                    arguments1Value = executeArgumentsDouble1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof double");
                }
                return super.mul(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType) && RUBYTYPES.isImplicitDouble(arguments1Value, arguments1ValueImplicitType)) {
                    double arguments0ValueCast = RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                    double arguments1ValueCast = RUBYTYPES.asImplicitDouble(arguments1Value, arguments1ValueImplicitType);
                    return super.mul(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(PowPolymorphicNode polymorphic) {
                // Reports double as the second operand type, then continues down the chain.
                polymorphic.updateArguments1ValueType(double.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public PowBaseNode copyWithConstructor() {
                return new PowDoubleNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static PowNode createSpecialization(PowNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new PowDoubleNode((PowBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }

        /**
         * State for a double first operand and a BigInteger second operand; as state 3, the last
         * one, a miss here always leads to a chain or to the generic node.
         */
        @GeneratedBy(FloatNodes.PowNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class PowDoubleBigIntegerNode extends PowBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            PowDoubleBigIntegerNode(PowBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public double executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value;
                try {
                    arguments0Value = executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // Passing 3 skips every specialization, so the rewrite goes straight to a
                    // chain or the generic node.
                    return super.executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof double");
                }
                BigInteger arguments1Value;
                try {
                    arguments1Value = executeArgumentsBigInteger1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(3, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof BigInteger");
                }
                // Both operands fit, so the inherited mul with a BigInteger second operand gives
                // the result.
                return super.mul(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                double value;
                try {
                    value = executeFloat(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected double executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType) && RUBYTYPES.isImplicitBigInteger(arguments1Value, arguments1ValueImplicitType)) {
                    double arguments0ValueCast = RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                    BigInteger arguments1ValueCast = RUBYTYPES.asImplicitBigInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.mul(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(PowPolymorphicNode polymorphic) {
                // Reports BigInteger as the second operand type before continuing down the chain.
                polymorphic.updateArguments1ValueType(BigInteger.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public PowBaseNode copyWithConstructor() {
                return new PowDoubleBigIntegerNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static PowNode createSpecialization(PowNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new PowDoubleBigIntegerNode((PowBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }
    }
}
