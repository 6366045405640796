/*
 * Decides whether a big-integer left operand is greater than an int, long, double or big-integer
 * right operand, using a tree of nodes that rewrite themselves to fit the values they see. A node
 * starts uninitialized. Its first run reads both child values and replaces itself with a node
 * fixed to one operand pairing, which then reads its children through typed execute calls. When a
 * fixed node meets other types, it either swaps to a later pairing or becomes a chain under a
 * GreaterPolymorphicNode. In that chain each link tests its own pairing and otherwise defers to
 * next0, and the last link is uninitialized. Past 16 links, or when no pairing fits, the whole
 * chain is replaced by a generic node that tests every pairing on each call.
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

    @GeneratedBy(BignumNodes.GreaterNode.class)
    public static final class GreaterNodeFactory implements NodeFactory<BignumNodes.GreaterNode> {

        /**
         * Holds the state and helpers shared by every variant: the two child expressions, the
         * chain link, typed child evaluation, respecialization and the generic fallback.
         */
        @GeneratedBy(BignumNodes.GreaterNode.class)
        private abstract static class GreaterBaseNode extends BignumNodes.GreaterNode {

            /**
             * Index 0 is the left (big integer) operand and index 1 the right operand. In a chain
             * copy both slots are set to null, because those links receive values already
             * evaluated instead of running children.
             */
            @Children protected final RubyNode[] arguments;
            /**
             * The next link when this node sits in a polymorphic chain; it stays null for a
             * standalone monomorphic node.
             */
            @Child protected GreaterBaseNode next0;

            GreaterBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * The array clone is shallow but separate, so a copy can null its slots without
             * detaching the children still held by the original. next0 is not copied here; the
             * specialized constructors set it themselves.
             */
            GreaterBaseNode(GreaterBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Chain dispatch: each link tests its pairing against values its caller has already
             * evaluated, and otherwise passes them on to next0.
             */
            protected abstract boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks the chain so each specialized link can report its right-operand type to the
             * polymorphic head; the uninitialized tail overrides this to end the walk.
             */
            protected void updateTypes(GreaterPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * If the recorded implicit type is exactly BigInteger, the child's typed executeBignum
             * is called. Otherwise the child's generic result is checked and unboxed. Either path
             * throws UnexpectedResultException carrying the actual value when it does not fit,
             * which the caller uses to respecialize.
             */
            protected final BigInteger executeArgumentsBigInteger0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                final BigInteger arguments0Value;
                if (arguments0ValueImplicitType == BigInteger.class) {
                    arguments0Value = this.arguments[0].executeBignum(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(this.arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * Same pattern as the left operand, for an int right operand through
             * executeIntegerFixnum.
             */
            protected final int executeArgumentsInt1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                final int arguments1Value;
                if (arguments1ValueImplicitType == int.class) {
                    arguments1Value = this.arguments[1].executeIntegerFixnum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(this.arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Same pattern for a long right operand through executeLongFixnum.
             */
            protected final long executeArgumentsLong1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                final long arguments1Value;
                if (arguments1ValueImplicitType == long.class) {
                    arguments1Value = this.arguments[1].executeLongFixnum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxLongFixnum(RubyTypesGen.RUBYTYPES.expectLongFixnum(this.arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Same pattern for a double right operand through executeFloat.
             */
            protected final double executeArgumentsDouble1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                final double arguments1Value;
                if (arguments1ValueImplicitType == double.class) {
                    arguments1Value = this.arguments[1].executeFloat(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(this.arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Same pattern for a big-integer right operand through executeBignum.
             */
            protected final BigInteger executeArgumentsBigInteger1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                final BigInteger arguments1Value;
                if (arguments1ValueImplicitType == BigInteger.class) {
                    arguments1Value = this.arguments[1].executeBignum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(this.arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Runs only in the interpreter. It picks the first pairing the two values fit,
             * replaces this node with that specialization and computes the result at once.
             * minimumState holds the rank of the node that failed (0 uninitialized, 1 int, 2
             * long), so pairings up to that rank are not retried. If nothing fits, it either
             * builds a polymorphic chain or falls back to the generic node.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                do {
                    // Example: a GreaterBigIntegerIntNode receives a double right operand and
                    // passes 1. The int test (1 < 1) is skipped, the long test fails, and the
                    // double test (1 < 3) replaces the node with GreaterBigIntegerDoubleNode.
                    if (minimumState < 4 && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                        final BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                        final Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments0Value);
                        if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                            final int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                            final Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                            return replace((GreaterBaseNode) GreaterBigIntegerIntNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).greater(arguments0ValueCast, arguments1ValueCast);
                        } else if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                            final long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                            final Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitLongClass(arguments1Value);
                            return replace((GreaterBaseNode) GreaterBigIntegerLongNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).greater(arguments0ValueCast, arguments1ValueCast);
                        } else if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                            final double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                            final Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments1Value);
                            return replace((GreaterBaseNode) GreaterBigIntegerDoubleNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).greater(arguments0ValueCast, arguments1ValueCast);
                        } else if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                            final BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                            final Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments1Value);
                            return replace((GreaterBaseNode) GreaterBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).greater(arguments0ValueCast, arguments1ValueCast);
                        }
                    }
                } while (false);
                // A standalone specialized node (next0 null, minimumState above 0) that fits no
                // later pairing turns into a chain. The chain is: polymorphic head, then a copy of
                // this node, then a fresh uninitialized tail.
                if (next0 == null && minimumState > 0) {
                    GreaterBaseNode currentCopy = copyWithConstructor();
                    // The copy in the chain never evaluates children, since the polymorphic head
                    // passes values down. Nulling its own cloned slots leaves the original
                    // children with this node and the head built from it.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new GreaterUninitializedNode(currentCopy);
                    final GreaterPolymorphicNode polymorphic = new GreaterPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The new tail specializes for the values that caused the miss, so the current
                    // call still returns a result.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // Reached when an uninitialized node finds no pairing. If that node is a chain
                    // tail (next0 set), next0 is cleared and the search climbs to the polymorphic
                    // head so the whole chain is replaced; otherwise this node itself is replaced.
                    Node root = this;
                    if (next0 != null) {
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof GreaterPolymorphicNode));
                    }
                    return root.replace((GreaterBaseNode) GreaterGenericNode.createSpecialization((GreaterBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            /**
             * Makes a node of the same variant and implicit types, used to place the current node
             * inside a new chain.
             */
            public abstract GreaterBaseNode copyWithConstructor();

            /**
             * Used by the generic node: it tests the four pairings in the same order on every call
             * and calls greater with the first pairing that fits.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    final BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        final int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        return super.greater(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                        final long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                        return super.greater(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        final double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        return super.greater(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        final BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        return super.greater(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // Reached when the left operand is not an implicit big integer, or the right
                // operand fits none of the four types; the exception carries both children and
                // both values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Adds operand details to rewrite messages only when
             * TruffleOptions.DetailedRewriteReasons is set. Example: reason R with values a and
             * null gives "R (arguments0Value = a (its simple class name), arguments1Value =
             * null)"; a null value gets no class suffix.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null)  {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ").append("arguments1Value").append(" = ").append(arguments1Value);
                    if (arguments1Value != null)  {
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
         * Placeholder that has not yet seen any values. It appears as the starting node and as the
         * tail of every polymorphic chain.
         */
        @GeneratedBy(BignumNodes.GreaterNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class GreaterUninitializedNode extends GreaterBaseNode {

            GreaterUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            GreaterUninitializedNode(GreaterBaseNode copy) {
                super(copy);
            }

            /**
             * Discards compiled code that assumed the current tree, evaluates both children
             * generically, then specializes with rank 0 so every pairing is eligible.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * Boxes the boolean result; if executeBoolean throws UnexpectedResultException, the
             * value it carries is returned instead.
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
             * Counts the links between this tail and the polymorphic head to decide whether to
             * grow the chain or go generic.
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
                // Example: a tail found 17 parents up exceeds the limit, so the head is replaced
                // by the generic node and the values are compared there.
                if (depth > 16) {
                    return root.replace((GreaterBaseNode) GreaterGenericNode.createSpecialization((GreaterBaseNode) root), "Polymorphic limit reached (16)").executeGeneric0(arguments0Value, arguments1Value);
                } else {
                    // Attaches a new tail first so the specialization that replaces this node
                    // inherits it as next0. executeAndSpecialize0 clears this field when it falls
                    // back to the generic node.
                    next0 = new GreaterUninitializedNode(this);
                    boolean result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/16)");
                    // next0 still set means a specialized link took this node's place. The head
                    // then gathers the right-operand types of all links.
                    if (next0 != null) {
                        ((GreaterPolymorphicNode) root).updateTypes((GreaterPolymorphicNode) root);
                    }
                    return result;
                }
            }

            /**
             * Ends the updateTypes walk, since this node has no pairing to report.
             */
            @Override
            protected void updateTypes(GreaterPolymorphicNode polymorphic) {
            }

            @Override
            public GreaterBaseNode copyWithConstructor() {
                return new GreaterUninitializedNode(this);
            }

            /**
             * Entry point for a fresh tree. The given arguments become the children, and the
             * result specializes on its first execution.
             */
            static BignumNodes.GreaterNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                 return new  GreaterUninitializedNode(context, sourceSection, arguments);
            }

        }
        /**
         * Specialization for a big-integer left operand and an int right operand, rank 1 in the
         * order of executeAndSpecialize0.
         */
        @GeneratedBy(BignumNodes.GreaterNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class GreaterBigIntegerIntNode extends GreaterBaseNode {

            /**
             * The implicit source classes seen when this node was created. They decide whether the
             * typed child call or the generic check-and-unbox path is used.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            GreaterBigIntegerIntNode(GreaterBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Keeps the replaced node's link, so a chain tail that specializes stays connected
                // to the next uninitialized tail.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * Evaluates the left and then the right child through typed calls. On a type miss it
             * respecializes with rank 1 and passes along the value that did not fit.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                final BigInteger arguments0Value;
                try {
                    arguments0Value = super.executeArgumentsBigInteger0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The right child is still evaluated after a left miss, so both children run
                    // exactly once in this call before respecializing.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                final int arguments1Value;
                try {
                    arguments1Value = super.executeArgumentsInt1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The already evaluated left value is passed on with the unexpected right
                    // value, so the left child is not run again.
                    return executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                return super.greater(arguments0Value, arguments1Value);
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

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Tests both values against this link's recorded implicit types. Only an exact fit
                // is compared here; anything else goes to the next link.
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, this.arguments1ValueImplicitType)) {
                    final BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType);
                    final int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, this.arguments1ValueImplicitType);
                    return super.greater(arguments0ValueCast, arguments1ValueCast);
                }
                // In a well-formed chain next0 is set, and its last link is uninitialized, which
                // specializes or goes generic for values no link accepts.
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(GreaterPolymorphicNode polymorphic) {
                // Reports int to the polymorphic head as a right-operand type seen in the chain,
                // then continues down the chain.
                polymorphic.updateArguments1ValueType(int.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public GreaterBaseNode copyWithConstructor() {
                // The copy keeps both implicit types and also takes over this node's next0 through
                // the constructor.
                return new GreaterBigIntegerIntNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            /**
             * Takes the node being replaced, to reuse its children and chain link.
             */
            static BignumNodes.GreaterNode createSpecialization(BignumNodes.GreaterNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                 return new  GreaterBigIntegerIntNode((GreaterBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }
        /**
         * Specialization for a big-integer left operand and a long right operand, rank 2, so after
         * a miss it can still move to the double or big-integer pairing.
         */
        @GeneratedBy(BignumNodes.GreaterNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class GreaterBigIntegerLongNode extends GreaterBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            GreaterBigIntegerLongNode(GreaterBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                final BigInteger arguments0Value;
                try {
                    arguments0Value = super.executeArgumentsBigInteger0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    // Rank 2 excludes the int and long pairings. Example: a double right operand
                    // then replaces this node with GreaterBigIntegerDoubleNode rather than
                    // building a chain.
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                final long arguments1Value;
                try {
                    arguments1Value = super.executeArgumentsLong1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The evaluated left value is reused, and only the right operand that failed
                    // the long check triggers respecialization.
                    return executeAndSpecialize0(2, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof long");
                }
                return super.greater(arguments0Value, arguments1Value);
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

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Accepts only values matching the recorded implicit types for a big integer and a
                // long; other values are passed to next0.
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value, this.arguments1ValueImplicitType)) {
                    final BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, this.arguments0ValueImplicitType);
                    final long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value, this.arguments1ValueImplicitType);
                    return super.greater(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(GreaterPolymorphicNode polymorphic) {
                // Reports long as a right-operand type to the polymorphic head, then lets the rest
                // of the chain report.
                polymorphic.updateArguments1ValueType(long.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public GreaterBaseNode copyWithConstructor() {
                // Used when this node is placed into a new polymorphic chain; the copy keeps the
                // same implicit types.
                return new GreaterBigIntegerLongNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BignumNodes.GreaterNode createSpecialization(BignumNodes.GreaterNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                 // Builds the replacement from the current node so its children and chain link
                 // carry over.
                 return new  GreaterBigIntegerLongNode((GreaterBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }
    }

}
