/*
 * Implements the self-rewriting tree nodes behind a less-or-equal comparison whose left operand is
 * a double and whose right operand is an int, a double or a BigInteger. A node starts
 * uninitialized, evaluates its two argument children, then uses the runtime values to replace
 * itself with a typed specialization. When a specialization later meets a value it cannot take,
 * executeAndSpecialize0 picks another specialization, builds a chain headed by a polymorphic node
 * whose entries test their types and forward misses along next0, or collapses to a generic node.
 * The polymorphic form becomes generic once the chain passes a depth of 12 or no case fits the
 * values. The nodes share the arguments array and the next0 links, and updateTypes walks the chain
 * to report right-operand types to the polymorphic head.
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

@GeneratedBy(FloatNodes.class)
public final class FloatNodesFactory {

    @GeneratedBy(FloatNodes.LessEqualNode.class)
    public static final class LessEqualNodeFactory implements NodeFactory<FloatNodes.LessEqualNode> {

        @GeneratedBy(FloatNodes.LessEqualNode.class)
        private abstract static class LessEqualBaseNode extends FloatNodes.LessEqualNode {

            /**
             * Both operand children; index 0 is the left operand and index 1 the right. Chain
             * members copied in executeAndSpecialize0 have both entries nulled, so only the node
             * at the top evaluates them.
             */
            @Children protected final RubyNode[] arguments;

            /**
             * Next entry in a polymorphic chain, null while the node stands alone;
             * executeAndSpecialize0 uses null here to tell the monomorphic case from the chained
             * one.
             */
            @Child protected LessEqualBaseNode next0;

            LessEqualBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            LessEqualBaseNode(LessEqualBaseNode copy) {
                super(copy);
                // Cloning gives each copy its own array, so nulling currentCopy.arguments in
                // executeAndSpecialize0 leaves the replaced node's children in place.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Chain protocol: the values are already evaluated, each entry either handles them or
             * passes them to next0, and the uninitialized tail specializes.
             */
            protected abstract boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Forwards along next0 so every specialization in the chain reports its right-operand
             * type; the uninitialized tail overrides this with a no-op and ends the walk.
             */
            protected void updateTypes(LessEqualPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * When the recorded implicit type is double.class the child's typed executeFloat is
             * used; otherwise the boxed result must be a Ruby float and is unboxed. A mismatch
             * arrives as UnexpectedResultException, which the caller catches to respecialize.
             */
            protected final double executeArgumentsDouble0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                double arguments0Value;
                if (arguments0ValueImplicitType == double.class) {
                    arguments0Value = arguments[0].executeFloat(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * Same scheme as for the left operand, but for the right operand as an int, using
             * executeIntegerFixnum or an unboxed fixnum.
             */
            protected final int executeArgumentsInt1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                int arguments1Value;
                if (arguments1ValueImplicitType == int.class) {
                    arguments1Value = arguments[1].executeIntegerFixnum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            protected final double executeArgumentsDouble1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                double arguments1Value;
                if (arguments1ValueImplicitType == double.class) {
                    arguments1Value = arguments[1].executeFloat(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * BigInteger variant for the right operand; it is called from no code in this class,
             * while the DoubleBigInteger specialization it serves is chosen in
             * executeAndSpecialize0.
             */
            protected final BigInteger executeArgumentsBigInteger1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments1Value;
                if (arguments1ValueImplicitType == BigInteger.class) {
                    arguments1Value = arguments[1].executeBignum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * minimumState removes the cases the caller has already failed: below 1 allows
             * (double, int), below 2 allows (double, double), and below 3 allows any double left
             * operand. For example, LessEqualDoubleNode seeing (1.5, 2) passes 2, so only the
             * BigInteger case remains before the code goes polymorphic.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting the tree is interpreter-only work, so compiled code must never reach
                // here.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // Tested in the same order as executeGeneric0, so a value pair picks the same
                // lessEqual overload whether it goes through a specialization or the generic path.
                if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments0Value);
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                        // replace installs the new specialization in this node's place, and the
                        // first call is answered right away with the values already computed, so
                        // the children are not evaluated twice.
                        return replace((LessEqualBaseNode) LessEqualDoubleIntNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).lessEqual(arguments0ValueCast, arguments1ValueCast);
                    } else if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments1Value);
                        return replace((LessEqualBaseNode) LessEqualDoubleNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).lessEqual(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments1Value);
                        return replace((LessEqualBaseNode) LessEqualDoubleBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).lessEqual(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // A node that was already specialized (minimumState above 0) and is not in a chain
                // turns into a chain instead of being replaced outright.
                if (next0 == null && minimumState > 0) {
                    // The copy keeps the current specialization as the first chain entry, and its
                    // arguments are nulled because the polymorphic head evaluates the children.
                    LessEqualBaseNode currentCopy = this.copyWithConstructor();
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    // A fresh uninitialized tail will specialize for the values that just failed.
                    currentCopy.next0 = new LessEqualUninitializedNode(currentCopy);
                    LessEqualPolymorphicNode polymorphic = new LessEqualPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The tail specializes with state 0. In the DoubleNode trace above it becomes
                    // a LessEqualDoubleIntNode for (1.5, 2).
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
                // This is reached when nothing matched in a chain, or when an unspecialized
                // standalone node meets unsupported values. In the chain case the next0 link is
                // cut and the walk climbs to the polymorphic head, so the whole chain is replaced.
                Node root = this;
                if (next0 != null) {
                    next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof LessEqualPolymorphicNode));
                }
                // executeGeneric0 on the new node either computes the result or throws
                // UnsupportedSpecializationException when no case fits.
                return root.replace((LessEqualBaseNode) LessEqualGenericNode.createSpecialization((LessEqualBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            /**
             * Builds a node of the same concrete kind with the same recorded types;
             * executeAndSpecialize0 uses it to turn the current specialization into a chain entry.
             */
            public abstract LessEqualBaseNode copyWithConstructor();

            /**
             * Type checks run on every call here, with no state kept. Cases are tried in order and
             * the first match wins.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        return super.lessEqual(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                        double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                        return super.lessEqual(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        return super.lessEqual(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // Both child nodes and both values are passed so the error can report what was
                // evaluated and what it produced.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Builds the rewrite reason passed to replace. With DetailedRewriteReasons enabled it
             * appends each value and its runtime class, for example "Uninitialized monomorphic
             * (arguments0Value = 1.5 (Double), arguments1Value = 2 (Integer))"; otherwise the
             * reason is returned unchanged.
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
        /**
         * Starting state of the node, created by createSpecialization, and also the tail of every
         * polymorphic chain.
         */
        @GeneratedBy(FloatNodes.LessEqualNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class LessEqualUninitializedNode extends LessEqualBaseNode {

            LessEqualUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            LessEqualUninitializedNode(LessEqualBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Any compiled code for this node is invalidated because the node is about to
                // rewrite itself.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                // State 0 allows every specialization; the reason text marks this as the first,
                // standalone specialization.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * Boxes the boolean result. If a typed path throws UnexpectedResultException, the
             * value it carries is returned as it is.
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
             * Reached only as a chain tail, with values that no earlier entry accepted.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // depth counts parent steps up to the polymorphic head. In a freshly built head,
                // copy and tail chain the walk takes two steps, so the reason reads 2/12, and each
                // added entry pushes the tail one step lower.
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof LessEqualPolymorphicNode));
                // Past 12 levels the whole chain is replaced by the generic node rather than
                // growing further.
                if (depth > 12) {
                    return root.replace((LessEqualBaseNode) LessEqualGenericNode.createSpecialization((LessEqualBaseNode) root), "Polymorphic limit reached (12)").executeGeneric0(arguments0Value, arguments1Value);
                }
                // Set before specializing so that the specialization replacing this node inherits
                // a new uninitialized tail through copy.next0.
                next0 = new LessEqualUninitializedNode(this);
                boolean result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/12)");
                // The generic path in executeAndSpecialize0 clears next0, so a non-null value here
                // means a real specialization was added and the head's recorded types must be
                // refreshed.
                if (next0 != null) {
                    ((LessEqualPolymorphicNode) root).updateTypes((LessEqualPolymorphicNode) root);
                }
                return result;
            }

            /**
             * The chain ends here, so nothing is reported.
             */
            @Override
            protected void updateTypes(LessEqualPolymorphicNode polymorphic) {
            }

            @Override
            public LessEqualBaseNode copyWithConstructor() {
                return new LessEqualUninitializedNode(this);
            }

            static FloatNodes.LessEqualNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new LessEqualUninitializedNode(context, sourceSection, arguments);
            }

        }
        /**
         * Specialization for a double left operand and an int right operand, chosen when
         * minimumState is below 1.
         */
        @GeneratedBy(FloatNodes.LessEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class LessEqualDoubleIntNode extends LessEqualBaseNode {

            /**
             * The representation each operand arrived in when this node was created; it selects
             * the typed fast path in the executeArguments helpers and the checks in
             * executePolymorphic0.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            LessEqualDoubleIntNode(LessEqualBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Keeps the chain link of the replaced node, so a specialization installed from an
                // uninitialized tail carries that tail's new next0.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value;
                try {
                    arguments0Value = executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The right operand is still evaluated before respecializing, because
                    // executeAndSpecialize0 needs both values and the children have to run in
                    // their usual order.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    // Passing 1 stops executeAndSpecialize0 from choosing this same (double, int)
                    // case again.
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof double");
                }
                int arguments1Value;
                try {
                    arguments1Value = executeArgumentsInt1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                // The int right operand goes to the lessEqual overload for (double, int).
                return super.lessEqual(arguments0Value, arguments1Value);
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
                // As a chain entry this node only tests the values passed down, using its recorded
                // types, and hands anything else to next0.
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, arguments1ValueImplicitType)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                    int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.lessEqual(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            /**
             * Only the right operand's type is reported, here int.class; the left operand is a
             * double in every case.
             */
            @Override
            protected void updateTypes(LessEqualPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(int.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public LessEqualBaseNode copyWithConstructor() {
                return new LessEqualDoubleIntNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            /**
             * current is the node being replaced; its copy constructor takes over the arguments
             * array and next0.
             */
            static FloatNodes.LessEqualNode createSpecialization(FloatNodes.LessEqualNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new LessEqualDoubleIntNode((LessEqualBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }
        /**
         * Specialization for two doubles, chosen when minimumState is below 2.
         */
        @GeneratedBy(FloatNodes.LessEqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class LessEqualDoubleNode extends LessEqualBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            LessEqualDoubleNode(LessEqualBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value;
                try {
                    arguments0Value = executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    // Passing 2 rules out both the (double, int) and the (double, double) cases,
                    // leaving only BigInteger or the polymorphic or generic paths.
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof double");
                }
                double arguments1Value;
                try {
                    arguments1Value = executeArgumentsDouble1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // For example, an int right operand lands here and, through the polymorphic
                    // path, gains a (double, int) entry after this one.
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof double");
                }
                return super.lessEqual(arguments0Value, arguments1Value);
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
                // Both recorded types must match before the double overload is used; otherwise the
                // values go down the chain.
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value, arguments1ValueImplicitType)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                    double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value, arguments1ValueImplicitType);
                    return super.lessEqual(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(LessEqualPolymorphicNode polymorphic) {
                // Reports double.class as the right-operand type to the polymorphic head, then
                // continues the walk along next0.
                polymorphic.updateArguments1ValueType(double.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public LessEqualBaseNode copyWithConstructor() {
                return new LessEqualDoubleNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            /**
             * Used by executeAndSpecialize0 to swap this specialization in for current.
             */
            static FloatNodes.LessEqualNode createSpecialization(FloatNodes.LessEqualNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new LessEqualDoubleNode((LessEqualBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }
    }
}
