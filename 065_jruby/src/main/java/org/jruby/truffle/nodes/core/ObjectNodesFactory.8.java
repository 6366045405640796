/*
 * Holds the shared machinery of a self-rewriting two-operand node whose work is done by the
 * inherited equal overloads for nil placeholders, booleans, ints, longs, doubles, BigIntegers and
 * RubyBasicObjects. The typed executeArguments helpers evaluate one child node as a fixed Java
 * type, choosing the child call by the implicit class recorded when the node was specialized. On
 * values it has not seen before, executeAndSpecialize0 tries the type pairs in a fixed order,
 * replaces this node with the first specialization that fits and computes the result at once. When
 * no pair fits, it either grows a polymorphic chain through next0 or swaps in a generic node that
 * runs executeGeneric0 on every call. createInfo0 builds the reason text passed to every replace.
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
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.source.SourceSection;

import java.math.BigInteger;

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.NilPlaceholder;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyBasicObject;
import org.jruby.truffle.runtime.core.RubyTrueClass;

/**
 * Groups the node factories for the ObjectNodes operations; only the NotMatch factory appears
 * here.
 */
@GeneratedBy(ObjectNodes.class)
public final class ObjectNodesFactory {

    /**
     * Implements the Truffle NodeFactory contract for ObjectNodes.NotMatchNode; every node it
     * produces extends the base class below.
     */
    @GeneratedBy(ObjectNodes.NotMatchNode.class)
    public static final class NotMatchNodeFactory implements NodeFactory<ObjectNodes.NotMatchNode> {

        /**
         * Common parent of the NotMatch specializations, so any of them can replace another in the
         * tree and share the child nodes, the chain link and the rewrite logic.
         */
        @GeneratedBy(ObjectNodes.NotMatchNode.class)
        private abstract static class NotMatchBaseNode extends ObjectNodes.NotMatchNode {

            /**
             * The two operand nodes, index 0 for the first operand and index 1 for the second;
             * every helper below reads only these two slots, so the array must hold at least two
             * entries.
             */
            @Node.Children
            protected final RubyNode[] arguments;
            /**
             * Next entry of a polymorphic chain, or null while this node stands alone;
             * executeAndSpecialize0 uses null here to tell a lone node from a chain member.
             */
            @Node.Child
            protected NotMatchBaseNode next0;

            /**
             * Stores the caller's array itself, so the caller must not reuse it for another node.
             */
            NotMatchBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Clones the array so the copy has its own slots: the chain-building step clears the
             * copy's slots, and without this clone it would also clear this node's children. The
             * clone is shallow, so both arrays point at the same child nodes.
             */
            NotMatchBaseNode(NotMatchBaseNode copy) {
                super(copy);
                arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Entry point for chain members, which receive operand values already evaluated
             * instead of evaluating the children themselves.
             */
            protected abstract boolean executePolymorphic0(VirtualFrame frame, Object arguments0Value, Object arguments1Value);

            /**
             * Passes the call down the chain to its end; a node with no successor does nothing
             * here.
             */
            protected void updateTypes(NotMatchPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * The implicit class records how the operand was seen at specialization: NotMatch
             * NilPlaceholder calls the child's NilPlaceholder path, and any other class is read as
             * a RubyNilClass and unboxed. A child that returns another type throws
             * UnexpectedResultException so the caller can respecialize.
             */
            protected final NilPlaceholder executeArgumentsNilPlaceholder0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                NilPlaceholder arguments0Value;
                if (arguments0ValueImplicitType == NilPlaceholder.class) {
                    arguments0Value = arguments[0].executeNilPlaceholder(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxNil(arguments[0].executeRubyNilClass(frameValue));
                }
                return arguments0Value;
            }

            /**
             * Same as the index-0 version, for the second operand.
             */
            protected final NilPlaceholder executeArgumentsNilPlaceholder1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                NilPlaceholder arguments1Value;
                if (arguments1ValueImplicitType == NilPlaceholder.class) {
                    arguments1Value = arguments[1].executeNilPlaceholder(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxNil(arguments[1].executeRubyNilClass(frameValue));
                }
                return arguments1Value;
            }

            /**
             * Three cases: a raw boolean, a RubyTrueClass or, by elimination, a RubyFalseClass.
             * For example, a node specialized while this operand was a RubyTrueClass keeps calling
             * executeRubyTrueClass and unboxes the result.
             */
            protected final boolean executeArgumentsBoolean0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                boolean arguments0Value;
                if (arguments0ValueImplicitType == Boolean.TYPE) {
                    arguments0Value = arguments[0].executeBoolean(frameValue);
                } else if (arguments0ValueImplicitType == RubyTrueClass.class) {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxBoolean(arguments[0].executeRubyTrueClass(frameValue));
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxBoolean(arguments[0].executeRubyFalseClass(frameValue));
                }
                return arguments0Value;
            }

            /**
             * Same three-way choice as above, for the second operand.
             */
            protected final boolean executeArgumentsBoolean1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                boolean arguments1Value;
                if (arguments1ValueImplicitType == Boolean.TYPE) {
                    arguments1Value = arguments[1].executeBoolean(frameValue);
                } else if (arguments1ValueImplicitType == RubyTrueClass.class) {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxBoolean(arguments[1].executeRubyTrueClass(frameValue));
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxBoolean(arguments[1].executeRubyFalseClass(frameValue));
                }
                return arguments1Value;
            }

            /**
             * With a raw int recorded, the child's int path is used; otherwise the child runs
             * generically and expectIntegerFixnum checks the boxed result, throwing
             * UnexpectedResultException on a mismatch before it is unboxed.
             */
            protected final int executeArgumentsInt0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                int arguments0Value;
                if (arguments0ValueImplicitType == Integer.TYPE) {
                    arguments0Value = arguments[0].executeIntegerFixnum(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * Second-operand form of the int read above.
             */
            protected final int executeArgumentsInt1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                int arguments1Value;
                if (arguments1ValueImplicitType == Integer.TYPE) {
                    arguments1Value = arguments[1].executeIntegerFixnum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Long counterpart of the int read: the raw long path or a generic run checked by
             * expectLongFixnum.
             */
            protected final long executeArgumentsLong0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                long arguments0Value;
                if (arguments0ValueImplicitType == Long.TYPE) {
                    arguments0Value = arguments[0].executeLongFixnum(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxLongFixnum(RubyTypesGen.RUBYTYPES.expectLongFixnum(arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * Second-operand form of the long read above.
             */
            protected final long executeArgumentsLong1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                long arguments1Value;
                if (arguments1ValueImplicitType == Long.TYPE) {
                    arguments1Value = arguments[1].executeLongFixnum(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxLongFixnum(RubyTypesGen.RUBYTYPES.expectLongFixnum(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * Double values come from executeFloat when a raw double was recorded, otherwise from
             * a generic run checked as a RubyFloat and then unboxed.
             */
            protected final double executeArgumentsDouble0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                double arguments0Value;
                if (arguments0ValueImplicitType == Double.TYPE) {
                    arguments0Value = arguments[0].executeFloat(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * Second-operand form of the double read above.
             */
            protected final double executeArgumentsDouble1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                double arguments1Value;
                if (arguments1ValueImplicitType == Double.TYPE) {
                    arguments1Value = arguments[1].executeFloat(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(arguments[1].execute(frameValue)));
                }
                return arguments1Value;
            }

            /**
             * BigInteger values come from executeBignum, or from a generic run checked as a
             * RubyBignum and then unboxed.
             */
            protected final BigInteger executeArgumentsBigInteger0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments0Value;
                if (arguments0ValueImplicitType == BigInteger.class) {
                    arguments0Value = arguments[0].executeBignum(frameValue);
                } else {
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * Second-operand form of the BigInteger read above.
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
             * minimumState skips every case whose index is below it, so a caller can rule out
             * types that already failed. For example, minimumState 2 with two ints fails the nil
             * test (2 < 1 is false) and the boolean test (2 < 2 is false), then matches the int
             * test (2 < 3) and installs NotMatchIntNode. Both operands must fit the same type; a
             * pair such as an int and a RubyBasicObject matches no case.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting must run only in the interpreter, never inside compiled code.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments1Value)) {
                    NilPlaceholder arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitNilPlaceholderClass(arguments0Value);
                    NilPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments1Value);
                    Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitNilPlaceholderClass(arguments1Value);
                    // replace returns the newly installed node, and equal runs on it with the cast
                    // values. Each operand's implicit class goes into the specialization so its
                    // later reads pick the matching child call.
                    return (replace((NotMatchBaseNode) NotMatchNilPlaceholderNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message)).equal(arguments0ValueCast, arguments1ValueCast);
                }
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments1Value)) {
                    boolean arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBooleanClass(arguments0Value);
                    boolean arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments1Value);
                    Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBooleanClass(arguments1Value);
                    return (replace((NotMatchBaseNode) NotMatchBooleanNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message)).equal(arguments0ValueCast, arguments1ValueCast);
                }
                if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                    int arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments0Value);
                    int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                    Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                    return (replace((NotMatchBaseNode) NotMatchIntNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message)).equal(arguments0ValueCast, arguments1ValueCast);
                }
                if (minimumState < 4 && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                    long arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitLongClass(arguments0Value);
                    long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                    Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitLongClass(arguments1Value);
                    return (replace((NotMatchBaseNode) NotMatchLongNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message)).equal(arguments0ValueCast, arguments1ValueCast);
                }
                if (minimumState < 5 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments0Value);
                    double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                    Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments1Value);
                    return (replace((NotMatchBaseNode) NotMatchDoubleNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message)).equal(arguments0ValueCast, arguments1ValueCast);
                }
                if (minimumState < 6 && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments0Value);
                    BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                    Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments1Value);
                    return (replace((NotMatchBaseNode) NotMatchBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message)).equal(arguments0ValueCast, arguments1ValueCast);
                }
                // Last typed case; it records no implicit classes because the objects are used as
                // they are.
                if (minimumState < 7 && RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments1Value)) {
                    RubyBasicObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    RubyBasicObject arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments1Value);
                    return (replace((NotMatchBaseNode) NotMatchRubyBasicObjectNode.createSpecialization(this), message)).equal(arguments0ValueCast, arguments1ValueCast);
                }
                // Already specialized once: turn this node into a polymorphic chain
                if (next0 == null && minimumState > 0) {
                    // The copy becomes the chain's first entry. Its argument slots are cleared,
                    // which leaves its evaluation to values handed in through executePolymorphic0.
                    NotMatchBaseNode currentCopy = copyWithConstructor();
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    // An uninitialized node placed after the copy specializes on the values it
                    // receives and extends the chain when they do not fit.
                    currentCopy.next0 = new NotMatchUninitializedNode(currentCopy);
                    NotMatchPolymorphicNode polymorphic = new NotMatchPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The current values go to the new tail, so this call still returns a result
                    // after the rewrite.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
                // Fall back to the generic node, replacing the whole polymorphic chain if there is one
                Node root = this;
                // A chain member cuts its successor and climbs its parents to the
                // NotMatchPolymorphicNode, so the generic node replaces the whole chain rather
                // than one entry. The assert fires, with assertions enabled, if the climb reaches
                // a node that has no parent.
                if (this.next0 != null) {
                    this.next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof NotMatchPolymorphicNode));
                }
                // The generic node is built from the node it replaces, then computes the current
                // result through executeGeneric0.
                return (root.replace((NotMatchBaseNode) NotMatchGenericNode.createSpecialization((NotMatchBaseNode) root), message)).executeGeneric0(arguments0Value, arguments1Value);
            }

            /**
             * Each concrete specialization returns a fresh copy of itself built through its own
             * constructor; the chain-building step depends on it.
             */
            public abstract NotMatchBaseNode copyWithConstructor();

            /**
             * Marked as a slow path, so this type dispatch stays out of compiled code. It tests
             * the pairs in the same order as executeAndSpecialize0, and the first pair that fits
             * wins.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments1Value)) {
                    NilPlaceholder arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments0Value);
                    NilPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments1Value);
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                }
                if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments1Value)) {
                    boolean arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments0Value);
                    boolean arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments1Value);
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                }
                if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                    int arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments0Value);
                    int arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                }
                if (RubyTypesGen.RUBYTYPES.isImplicitLong(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                    long arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments0Value);
                    long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                }
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value)) {
                    double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    double arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value);
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                }
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                }
                if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments1Value)) {
                    RubyBasicObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    RubyBasicObject arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments1Value);
                    return super.equal(arguments0ValueCast, arguments1ValueCast);
                }
                // Reached only when the two operands share none of the seven types, for example a
                // nil and a boolean. The exception carries both child nodes and both values.
                throw new UnsupportedSpecializationException(this, new Node[]{arguments[0], arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Returns the reason unchanged unless DetailedRewriteReasons is set. When it is set,
             * the reason "r" with the values 1 and null gives "r (arguments0Value = 1 (Integer),
             * arguments1Value = null)".
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    // The class name is added only for non-null values, because getClass on null
                    // would throw.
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
    }
}
