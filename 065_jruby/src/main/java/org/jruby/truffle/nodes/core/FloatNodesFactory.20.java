/*
 * Picks a comparison path for a Float node by the runtime types of its two operands and rewrites
 * the node tree to match. An uninitialized node runs both argument children, checks that the first
 * operand is implicitly a double, and replaces itself with a node for an int, double or BigInteger
 * second operand, computing the first result through that node. When a specialized node later sees
 * an operand it cannot take, it respecializes from a higher minimum state, so candidates already
 * tried are skipped. If nothing later fits, the node becomes a chain of specialized nodes linked
 * through next0 under a GreaterPolymorphicNode, ending in an uninitialized tail. A chain deeper
 * than 12 is replaced by a generic node. The argument children, the next0 links and the recorded
 * implicit operand classes are the state these classes share.
 */
package org.jruby.truffle.nodes.core;

import static org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES;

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
import org.jruby.truffle.runtime.RubyContext;

@GeneratedBy(FloatNodes.class)
public final class FloatNodesFactory {

    /**
     * Factory for FloatNodes.GreaterNode; new trees start from
     * GreaterUninitializedNode.createSpecialization.
     */
    @GeneratedBy(FloatNodes.GreaterNode.class)
    public static final class GreaterNodeFactory implements NodeFactory<org.jruby.truffle.nodes.core.FloatNodes.GreaterNode> {

        /**
         * Common base of every state of the node: it holds the argument children, the polymorphic
         * chain link, typed argument evaluation and the rewrite logic all subclasses call.
         */
        @GeneratedBy(FloatNodes.GreaterNode.class)
        private abstract static class GreaterBaseNode extends FloatNodes.GreaterNode {

            /**
             * Index 0 is the first operand, index 1 the second; copies placed inside a polymorphic
             * chain have both entries nulled, because chain members get operand values through
             * executePolymorphic0.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Next member of the polymorphic chain; null while the node stands alone, and a chain
             * always ends in a GreaterUninitializedNode.
             */
            @Node.Child protected GreaterBaseNode next0;

            GreaterBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            GreaterBaseNode(GreaterBaseNode copy) {
                super(copy);
                // The array is cloned so that nulling the copy's entries while building a chain
                // leaves the children of the node being copied in place.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Runs on operand values already evaluated by the polymorphic parent; each member
             * tests its own types and otherwise passes the values on to next0.
             */
            protected abstract boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks the chain from this member to the tail so each specialized member can report
             * its second operand type to the polymorphic root.
             */
            protected void updateTypes(GreaterPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * When the recorded implicit class is double, the child's typed executeFloat is used;
             * otherwise the boxed result must be a RubyFloat and is unboxed. A mismatch throws
             * UnexpectedResultException carrying the value actually produced, which the caller
             * uses to respecialize.
             */
            protected final double executeArgumentsDouble0(VirtualFrame frameValue, final Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                double arguments0Value;
                if (arguments0ValueImplicitType == double.class) {
                    arguments0Value = this.arguments[0].executeFloat(frameValue);
                } else {
                    arguments0Value = RUBYTYPES.unboxFloat(RUBYTYPES.expectRubyFloat(this.arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * Same pattern for the second operand as an int fixnum, taking the typed
             * executeIntegerFixnum path only when the recorded class is int.
             */
            protected final int executeArgumentsInt1(VirtualFrame frameValue, final Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                int arguments1Value;
                if (arguments1ValueImplicitType == int.class) {
                    arguments1Value = this.arguments[1].executeIntegerFixnum(frameValue);
                } else {
                    arguments1Value = RUBYTYPES.unboxIntegerFixnum(RUBYTYPES.expectIntegerFixnum(this.arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Second operand as a double, typed executeFloat only when the recorded class is
             * double.
             */
            protected final double executeArgumentsDouble1(VirtualFrame frameValue, final Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                double arguments1Value;
                if (arguments1ValueImplicitType == double.class) {
                    arguments1Value = this.arguments[1].executeFloat(frameValue);
                } else {
                    arguments1Value = RUBYTYPES.unboxFloat(RUBYTYPES.expectRubyFloat(this.arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Second operand as a BigInteger, typed executeBignum only when the recorded class is
             * BigInteger.
             */
            protected final BigInteger executeArgumentsBigInteger1(VirtualFrame frameValue, final Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments1Value;
                if (arguments1ValueImplicitType == BigInteger.class) {
                    arguments1Value = this.arguments[1].executeBignum(frameValue);
                } else {
                    arguments1Value = RUBYTYPES.unboxBignum(RUBYTYPES.expectRubyBignum(this.arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Specialization states are 1 for double and int, 2 for double and double, 3 for
             * double and BigInteger; minimumState skips every state at or below it. For example
             * GreaterDoubleIntNode passes 1, so a double and double pair is not retried as int and
             * goes straight to GreaterDoubleNode.
             */
            protected final boolean executeAndSpecialize0(final int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting only happens in the interpreter, never inside compiled code.
                CompilerAsserts.neverPartOfCompilation();
                // Built once here and passed as the reason for whichever replace call runs below.
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                {
                    // The implicit class of the first operand is recorded so the new node can
                    // later pick the typed execute path for that operand.
                    if (minimumState < 3 && RUBYTYPES.isImplicitDouble(arguments0Value)) {
                        double arguments0ValueCast = RUBYTYPES.asImplicitDouble(arguments0Value);
                        final Class<?> arguments0ValueImplicitType = RUBYTYPES.getImplicitDoubleClass(arguments0Value);
                        {
                            if (minimumState < 1 && RUBYTYPES.isImplicitInteger(arguments1Value)) {
                                int arguments1ValueCast = RUBYTYPES.asImplicitInteger(arguments1Value);
                                final Class<?> arguments1ValueImplicitType = RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                                // replace returns the new node, so this call both installs the
                                // specialization and computes the current result with it.
                                return replace(((GreaterBaseNode) GreaterDoubleIntNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType)), message).equal(arguments0ValueCast, arguments1ValueCast);
                            }
                            if (minimumState < 2 && RUBYTYPES.isImplicitDouble(arguments1Value)) {
                                double arguments1ValueCast = RUBYTYPES.asImplicitDouble(arguments1Value);
                                final Class<?> arguments1ValueImplicitType = RUBYTYPES.getImplicitDoubleClass(arguments1Value);
                                return replace(((GreaterBaseNode) GreaterDoubleNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType)), message).equal(arguments0ValueCast, arguments1ValueCast);
                            }
                            if (RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                                BigInteger arguments1ValueCast = RUBYTYPES.asImplicitBigInteger(arguments1Value);
                                final Class<?> arguments1ValueImplicitType = RUBYTYPES.getImplicitBigIntegerClass(arguments1Value);
                                return replace(((GreaterBaseNode) GreaterDoubleBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType)), message).equal(arguments0ValueCast, arguments1ValueCast);
                            }
                        }
                    }
                }
                // Reached by a standalone specialized node when no later state fits. For example a
                // GreaterDoubleNode (state 2) whose second operand fails the double and BigInteger
                // checks skips the int check, because 2 is not below 1, and ends up here. A chain
                // is then built: a copy of this node, then an uninitialized tail, all under a new
                // polymorphic node.
                if (next0 == null && minimumState > 0) {
                    GreaterBaseNode currentCopy = this.copyWithConstructor();
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new GreaterUninitializedNode(currentCopy);
                    GreaterPolymorphicNode polymorphic = new GreaterPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The fresh tail specializes again from state 0 for these values, appending a
                    // new member to the chain.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
                // Fallback to the generic node: a standalone node replaces itself, while a chain
                // member climbs to the polymorphic root so the whole chain is replaced.
                Node root = this;
                if (next0 != null) {
                    // Clearing next0 tells the calling executePolymorphic0 that the chain has been
                    // replaced, so it skips updating types.
                    next0 = null;
                    do {
                        // A member with a non-null next0 is expected to sit below a
                        // GreaterPolymorphicNode.
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof GreaterPolymorphicNode));
                }
                // If the operand types still do not fit, executeGeneric0 throws
                // UnsupportedSpecializationException.
                return root.replace(((GreaterBaseNode) GreaterGenericNode.createSpecialization(((GreaterBaseNode) root))), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            /**
             * Each subclass returns a new node of its own class carrying the same implicit operand
             * classes; used to put the current node into a chain.
             */
            public abstract GreaterBaseNode copyWithConstructor();

            /**
             * Checks types on every call in the same order as the specializations (int, then
             * double, then BigInteger for the second operand) and calls the parent's equal with
             * the converted values.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0ValueCast = RUBYTYPES.asImplicitDouble(arguments0Value);
                    if (RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RUBYTYPES.asImplicitInteger(arguments1Value);
                        return super.equal(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1ValueCast = RUBYTYPES.asImplicitDouble(arguments1Value);
                        return super.equal(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        return super.equal(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // Thrown when the first operand is not implicitly a double or the second fits none
                // of the three types; both argument children and values are reported.
                throw new UnsupportedSpecializationException(this, new com.oracle.truffle.api.nodes.Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * With DetailedRewriteReasons on, the reason gets each value and its simple class name
             * appended, e.g. "Uninitialized monomorphic (arguments0Value = 1.5 (Double),
             * arguments1Value = 2 (Integer))"; a null value is printed without a class.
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
         * Initial state of a fresh tree and also the open tail of every polymorphic chain.
         */
        @GeneratedBy(FloatNodes.GreaterNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class GreaterUninitializedNode extends GreaterBaseNode {

            GreaterUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            GreaterUninitializedNode(GreaterBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // The tree is about to change, so any compiled code for it is invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                // State 0 lets every specialization be tried.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * Boxes the boolean result; if a result of another type arrives through
             * UnexpectedResultException, that value is returned as it is.
             */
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
             * As the tail of a chain, depth counts the parent links up to the polymorphic root,
             * which is one per member in front of it.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof GreaterPolymorphicNode));
                // For example a tail at depth 13 replaces the whole chain with the generic node
                // instead of growing it further.
                if (depth > 12) {
                    return root.replace(((GreaterBaseNode) GreaterGenericNode.createSpecialization(((GreaterBaseNode) root))), "Polymorphic limit reached (12)").executeGeneric0(arguments0Value, arguments1Value);
                }
                // A new tail is attached before specializing; the specialized node's constructor
                // copies next0, so the chain stays open behind the new member.
                next0 = new GreaterUninitializedNode(this);
                // This node is replaced by a specialized member, or the chain is replaced by the
                // generic node.
                boolean result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, ("Uninitialized polymorphic (" + depth) + "/12)");
                // next0 is null only when executeAndSpecialize0 replaced the chain with the
                // generic node, so there are no member types to update.
                if (next0 != null) {
                    ((GreaterPolymorphicNode) root).updateTypes((GreaterPolymorphicNode) root);
                }
                return result;
            }

            /**
             * The tail adds no type information, so the walk ends here.
             */
            @Override
            protected void updateTypes(GreaterPolymorphicNode polymorphic) {
                // No operation.
            }

            @Override
            public GreaterBaseNode copyWithConstructor() {
                return new GreaterUninitializedNode(this);
            }

            /**
             * Entry point for a new tree: the node holds the arguments itself and has no chain
             * link.
             */
            static org.jruby.truffle.nodes.core.FloatNodes.GreaterNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new GreaterUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * State 1: first operand implicitly a double, second an int.
         */
        @GeneratedBy(FloatNodes.GreaterNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class GreaterDoubleIntNode extends GreaterBaseNode {

            /**
             * Implicit classes recorded when the node was created; they choose the typed execute
             * path in executeBoolean and the typed checks in executePolymorphic0.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            GreaterDoubleIntNode(GreaterBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // The chain link is carried over so replacing the tail of a chain keeps the
                // members in front of it linked.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value;
                try {
                    arguments0Value = super.executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The second operand is still evaluated so respecialization gets both values;
                    // state 1 stops this same specialization from being chosen again.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof double");
                }
                int arguments1Value;
                try {
                    arguments1Value = super.executeArgumentsInt1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Respecialize with the double already computed and the value the second child
                    // actually returned.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                // Both operands matched, so the parent's equal is called directly.
                return super.equal(arguments0Value, arguments1Value);
            }

            /**
             * Boxes the boolean result; a result of another type carried by
             * UnexpectedResultException is returned as it is.
             */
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

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // The check uses the recorded implicit classes, so a value of the same Ruby type
                // but another implicit class passes to next0.
                if (RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType)) {
                    if (RUBYTYPES.isImplicitInteger(arguments1Value, arguments1ValueImplicitType)) {
                        double arguments0ValueCast = RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                        int arguments1ValueCast = RUBYTYPES.asImplicitInteger(arguments1Value, arguments1ValueImplicitType);
                        return super.equal(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // Any pair this member does not handle goes on to the next member, ending at the
                // uninitialized tail.
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(GreaterPolymorphicNode polymorphic) {
                // Reports int as the second operand type seen by this chain member, then continues
                // the walk.
                polymorphic.updateArguments1ValueType(int.class);
                super.updateTypes(polymorphic);
            }

            /**
             * Used when this node is copied into a polymorphic chain; the implicit classes are
             * carried over.
             */
            @Override
            public GreaterBaseNode copyWithConstructor() {
                return new GreaterDoubleIntNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            /**
             * Called from executeAndSpecialize0 with the node being replaced, whose arguments and
             * chain link are copied.
             */
            static org.jruby.truffle.nodes.core.FloatNodes.GreaterNode createSpecialization(org.jruby.truffle.nodes.core.FloatNodes.GreaterNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new GreaterDoubleIntNode(((GreaterBaseNode) current), arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * State 2: both operands implicitly doubles.
         */
        @GeneratedBy(FloatNodes.GreaterNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class GreaterDoubleNode extends GreaterBaseNode {

            /**
             * Recorded implicit classes, used as in the int variant to choose the typed execute
             * paths and the polymorphic checks.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            /**
             * next0 is copied from the replaced node so a chain stays linked.
             */
            GreaterDoubleNode(GreaterBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value;
                try {
                    arguments0Value = super.executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Both values are passed on; state 2 lets only the BigInteger specialization,
                    // the chain or the generic path follow.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof double");
                }
                double arguments1Value;
                try {
                    arguments1Value = super.executeArgumentsDouble1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // A second operand that is not a double can still become BigInteger; an int
                    // can only be handled by joining a chain.
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof double");
                }
                // Both operands matched, so the parent's equal is called directly.
                return super.equal(arguments0Value, arguments1Value);
            }

            /**
             * Boxes the boolean result; a result of another type carried by
             * UnexpectedResultException is returned as it is.
             */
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

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Matches only operands whose implicit classes equal those recorded for this
                // member.
                if (RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType)) {
                    if (RUBYTYPES.isImplicitDouble(arguments1Value, arguments1ValueImplicitType)) {
                        double arguments0ValueCast = RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                        double arguments1ValueCast = RUBYTYPES.asImplicitDouble(arguments1Value, arguments1ValueImplicitType);
                        return super.equal(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // Pairs this member does not handle go on to the next member in the chain.
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(GreaterPolymorphicNode polymorphic) {
                // Reports double as the second operand type, then continues down the chain.
                polymorphic.updateArguments1ValueType(double.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public GreaterBaseNode copyWithConstructor() {
                // Copy used when this node is moved into a polymorphic chain.
                return new GreaterDoubleNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            /**
             * Called from executeAndSpecialize0 with the node being replaced; its arguments and
             * chain link are copied.
             */
            static org.jruby.truffle.nodes.core.FloatNodes.GreaterNode createSpecialization(org.jruby.truffle.nodes.core.FloatNodes.GreaterNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new GreaterDoubleNode(((GreaterBaseNode) current), arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

    }

}
