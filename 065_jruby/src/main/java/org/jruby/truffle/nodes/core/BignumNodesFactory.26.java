/*
 * Builds the self-rewriting nodes for two Bignum operations: a greater-than comparison and a
 * bitwise AND. Each operation's nodes form a family whose members take the operands from two child
 * nodes, stored in the shared `arguments` array. A failed type guess funnels into
 * `executeAndSpecialize0`, which rewrites the node into a specialization for the observed operand
 * types. A second distinct combination turns the node into a polymorphic head that keeps the
 * operand children and passes their values down a chain linked through `next0`. When the chain can
 * no longer cope, the whole construct collapses into a generic node that checks types on every
 * call.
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
import java.util.Arrays;
import java.util.List;

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.RubyContext;

/**
 * Groups one `NodeFactory` per Bignum node class, each holding that node's specialization classes
 * as nested types.
 */
@GeneratedBy(BignumNodes.class)
public final class BignumNodesFactory {

    /**
     * Supplies the greater-than node family, covering monomorphic, polymorphic and generic
     * variants.
     */
    @GeneratedBy(BignumNodes.GreaterNode.class)
    public static final class GreaterNodeFactory implements NodeFactory<BignumNodes.GreaterNode> {

        /**
         * Specialization for a BigInteger left operand and a double right operand. Each operand is
         * read through the implicit type that was seen when this node was created.
         */
        @GeneratedBy(BignumNodes.GreaterNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class GreaterBigIntegerDoubleNode extends GreaterBaseNode {

            /**
             * Class of the left operand as first seen, either BigInteger itself or a type
             * implicitly convertible to it. It decides whether the operand is read with a typed
             * execute or a generic execute followed by unboxing.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            /**
             * The chain link is carried over from the replaced node, so a specialization inside a
             * polymorphic chain keeps its successor.
             */
            GreaterBigIntegerDoubleNode(GreaterBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value_;
                try {
                    // If the left child yields something that is not a BigInteger, the right child
                    // is still executed. Both operands are then evaluated exactly once before
                    // respecializing with the raw values.
                    arguments0Value_ = this.executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    // A minimum state of 3 stops respecialization from choosing this
                    // specialization or any earlier one again.
                    return this.executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                double arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsDouble1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The already-converted left value is passed on with the unexpected right
                    // value, so the left child is not re-executed.
                    return this.executeAndSpecialize0(3, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof double");
                }
                return super.greater(arguments0Value_, arguments1Value_);
            }

            /**
             * Boxes the boolean result. If `executeBoolean` signals an unexpected result, the
             * value carried by that exception is returned as is.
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
             * Runs when this node is a member of a polymorphic chain and receives operand values
             * that are already evaluated. If both values match this node's implicit types it
             * computes the result, otherwise it hands them to the next link.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value, arguments1ValueImplicitType)) {
                    BigInteger arguments0ValueCast_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    double arguments1ValueCast_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value, arguments1ValueImplicitType);
                    return super.greater(arguments0ValueCast_, arguments1ValueCast_);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(GreaterPolymorphicNode polymorphic) {
                // Records double as a right-operand type seen in the chain, then lets the
                // remaining links report theirs.
                polymorphic.updateArguments1ValueType(double.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public GreaterBaseNode copyWithConstructor() {
                return new GreaterBigIntegerDoubleNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            /**
             * Wraps `current` in this specialization, reusing its children and its chain link.
             */
            static BignumNodes.GreaterNode createSpecialization(BignumNodes.GreaterNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new GreaterBigIntegerDoubleNode((GreaterBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }

        /**
         * Specialization for two BigInteger operands; its minimum state for respecialization is 4.
         */
        @GeneratedBy(BignumNodes.GreaterNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class GreaterBigIntegerNode extends GreaterBaseNode {

            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            GreaterBigIntegerNode(GreaterBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                BigInteger arguments0Value_;
                try {
                    arguments0Value_ = this.executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    // Uses minimum state 4, one above the state 3 used by the BigInteger/double
                    // specialization, so the rewrite does not pick this node again.
                    return this.executeAndSpecialize0(4, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                BigInteger arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsBigInteger1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return this.executeAndSpecialize0(4, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof BigInteger");
                }
                return super.greater(arguments0Value_, arguments1Value_);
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
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value, arguments1ValueImplicitType)) {
                    BigInteger arguments0ValueCast_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    BigInteger arguments1ValueCast_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.greater(arguments0ValueCast_, arguments1ValueCast_);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(GreaterPolymorphicNode polymorphic) {
                // Reports BigInteger as the right-operand type. Combined with the double reported
                // by another link, the polymorphic node widens its cached type to Object.
                polymorphic.updateArguments1ValueType(BigInteger.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public GreaterBaseNode copyWithConstructor() {
                return new GreaterBigIntegerNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BignumNodes.GreaterNode createSpecialization(BignumNodes.GreaterNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new GreaterBigIntegerNode((GreaterBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }

        /**
         * Head of a polymorphic chain. It alone executes the operand children and forwards their
         * values to `next0`, the first specialization in the chain.
         */
        @GeneratedBy(BignumNodes.GreaterNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class GreaterPolymorphicNode extends GreaterBaseNode {

            /**
             * Marked compilation-final, so compiled code treats these fields as constants. Any
             * write must therefore first invalidate that code.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            GreaterPolymorphicNode(GreaterBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // The left operand is always executed generically here; only the right operand
                // uses a typed execute, chosen from the cached type.
                final Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_;
                try {
                    // The branch taken follows the single right-operand type the chain reported.
                    // For example, if only a double specialization is chained, `executeFloat` is
                    // used; after int and BigInteger have both been reported, the cached type is
                    // Object and the generic `execute` branch runs.
                    if (arguments1ValuePolymorphicType == int.class) {
                        arguments1Value_ = this.arguments[1].executeIntegerFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == long.class) {
                        arguments1Value_ = this.arguments[1].executeLongFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == double.class) {
                        arguments1Value_ = this.arguments[1].executeFloat(frameValue);
                    } else if (arguments1ValuePolymorphicType == BigInteger.class) {
                        arguments1Value_ = this.arguments[1].executeBignum(frameValue);
                    } else {
                        arguments1Value_ = this.arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // The typed read failed, so compiled code that assumed the cached type is
                    // discarded before the type is widened to Object. The unexpected value is then
                    // still handled by the chain.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return this.next0.executePolymorphic0(frameValue, arguments0Value_, ex.getResult());
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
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
            protected void updateTypes(GreaterPolymorphicNode polymorphic) {
                // Asks the chain links to report their right-operand types into this polymorphic
                // node.
                this.next0.updateTypes(polymorphic);
            }

            // Widens to Object once two different types have been seen.
            protected void updateArguments1ValueType(Class<?> type) {
                // A null type means no link has reported yet; the first report is stored
                // unchanged.
                if (arguments1ValuePolymorphicType == null) {
                    arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public GreaterBaseNode copyWithConstructor() {
                return new GreaterPolymorphicNode(this);
            }

            /**
             * Polymorphic values are dispatched only through chain members, never to the head, so
             * reaching this method is treated as an internal error.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }
        }

        /**
         * Megamorphic end state. It evaluates both children generically and checks types on every
         * call, with no further rewrites.
         */
        @GeneratedBy(BignumNodes.GreaterNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class GreaterGenericNode extends GreaterBaseNode {

            GreaterGenericNode(GreaterBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                final Object arguments0Value = this.arguments[0].execute(frameValue);
                final Object arguments1Value = this.arguments[1].execute(frameValue);
                // Delegates to `executeGeneric0`, which tries every supported operand combination
                // on each call.
                return this.executeGeneric0(arguments0Value, arguments1Value);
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
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Does nothing, since the generic node keeps no specialized types to report.
             */
            @Override
            protected void updateTypes(GreaterPolymorphicNode polymorphic) {
            }

            @Override
            public GreaterBaseNode copyWithConstructor() {
                return new GreaterGenericNode(this);
            }

            /**
             * Wraps `current` in a generic node, which keeps `current`'s argument children.
             */
            static BignumNodes.GreaterNode createSpecialization(BignumNodes.GreaterNode current) {
                return new GreaterGenericNode((GreaterBaseNode) current);
            }
        }
    }

    /**
     * Supplies the bitwise-AND node family. A BigInteger left operand may be combined with an int,
     * long or BigInteger right operand.
     */
    @GeneratedBy(BignumNodes.BitAndNode.class)
    public static final class BitAndNodeFactory implements NodeFactory<BignumNodes.BitAndNode> {

        /**
         * Shared base for every BitAnd variant. It holds the operand children, the chain link, the
         * typed operand readers and the rewrite logic.
         */
        @GeneratedBy(BignumNodes.BitAndNode.class)
        private abstract static class BitAndBaseNode extends BignumNodes.BitAndNode {

            /**
             * The two operand children, left at index 0 and right at index 1. Inside a polymorphic
             * chain the members' copies of these entries are nulled, because the head executes the
             * children.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Next specialization in a polymorphic chain. It is null when this node is not part of
             * a chain.
             */
            @Node.Child protected BitAndBaseNode next0;

            BitAndBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            BitAndBaseNode(BitAndBaseNode copy) {
                super(copy);
                // The array is cloned, so nulling entries in a copy leaves the original node's
                // children intact.
                this.arguments = ((RubyNode[]) copy.arguments.clone());
            }

            /**
             * Evaluates already-computed operand values inside a chain: either handles them or
             * passes them on through `next0`.
             */
            protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks the chain so that each link can report its types to the polymorphic head; the
             * walk stops at a null `next0`.
             */
            protected void updateTypes(BitAndPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * When the recorded implicit class is BigInteger, the child's typed `executeBignum` is
             * used. Otherwise the child runs generically, its result must be a RubyBignum, and
             * that is unboxed. A mismatch surfaces as `UnexpectedResultException`.
             */
            protected final BigInteger executeArgumentsBigInteger0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments0Value_;
                if (arguments0ValueImplicitType == BigInteger.class) {
                    arguments0Value_ = this.arguments[0].executeBignum(frameValue);
                } else {
                    arguments0Value_ = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(this.arguments[0].execute(frameValue)));
                }
                return arguments0Value_;
            }

            /**
             * Reads the right operand as an int in the same two ways: a typed execute when the
             * recorded class is int, otherwise a generic execute, a check for an IntegerFixnum and
             * unboxing.
             */
            protected final int executeArgumentsInt1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                int arguments1Value_;
                if (arguments1ValueImplicitType == int.class) {
                    arguments1Value_ = this.arguments[1].executeIntegerFixnum(frameValue);
                } else {
                    arguments1Value_ = RubyTypesGen.RUBYTYPES.unboxIntegerFixnum(RubyTypesGen.RUBYTYPES.expectIntegerFixnum(this.arguments[1].execute(frameValue)));
                }
                return arguments1Value_;
            }

            /**
             * Long counterpart of the int reader, accepting a LongFixnum when the recorded class
             * is not long.
             */
            protected final long executeArgumentsLong1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                long arguments1Value_;
                if (arguments1ValueImplicitType == long.class) {
                    arguments1Value_ = this.arguments[1].executeLongFixnum(frameValue);
                } else {
                    arguments1Value_ = RubyTypesGen.RUBYTYPES.unboxLongFixnum(RubyTypesGen.RUBYTYPES.expectLongFixnum(this.arguments[1].execute(frameValue)));
                }
                return arguments1Value_;
            }

            /**
             * Same procedure as the left-operand BigInteger reader, applied to the right child at
             * index 1.
             */
            protected final BigInteger executeArgumentsBigInteger1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                BigInteger arguments1Value_;
                if (arguments1ValueImplicitType == BigInteger.class) {
                    arguments1Value_ = this.arguments[1].executeBignum(frameValue);
                } else {
                    arguments1Value_ = RubyTypesGen.RUBYTYPES.unboxBignum(RubyTypesGen.RUBYTYPES.expectRubyBignum(this.arguments[1].execute(frameValue)));
                }
                return arguments1Value_;
            }

            // Rewrites this node to the first matching specialization, or to the polymorphic/generic form.
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting allocates and replaces nodes, so it must run only in the interpreter.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0ValueCast_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments0Value);
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitIntegerClass(arguments1Value);
                        // The cast values are reused for this first computation, so neither child
                        // is executed again after the rewrite.
                        return this.replace((BitAndBaseNode) BitAndBigIntegerIntNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).bitAnd(arguments0ValueCast_, arguments1ValueCast_);
                    } else if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                        long arguments1ValueCast_ = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitLongClass(arguments1Value);
                        return this.replace((BitAndBaseNode) BitAndBigIntegerLongNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).bitAnd(arguments0ValueCast_, arguments1ValueCast_);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBigIntegerClass(arguments1Value);
                        return this.replace((BitAndBaseNode) BitAndBigIntegerNode.createSpecialization(this, arguments0ValueImplicitType, arguments1ValueImplicitType), message).bitAnd(arguments0ValueCast_, arguments1ValueCast_);
                    }
                }
                // A standalone node that has already specialized and now failed becomes a
                // polymorphic construct instead of going generic. A node in state 0 with no chain
                // has no earlier specialization, so it falls through to the generic form.
                if (this.next0 == null && minimumState > 0) {
                    BitAndBaseNode currentCopy = this.copyWithConstructor();
                    // The copy becomes a chain member that only receives values, so its own
                    // entries in the cloned array are cleared. The children stay owned by the
                    // polymorphic head.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    // An uninitialized node at the end of the chain handles the current values and
                    // any later type combination.
                    currentCopy.next0 = new BitAndUninitializedNode(currentCopy);
                    // The head is built from `this`, so it takes over the real operand children
                    // through the cloned array.
                    BitAndPolymorphicNode polymorphic = new BitAndPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The values are already evaluated, so they go straight to the new tail
                    // instead of re-executing the children.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
                Node root = this;
                // A chain member cannot grow the chain further. It cuts its link and climbs to the
                // polymorphic head, so that the whole chain is replaced by one generic node.
                if (this.next0 != null) {
                    this.next0 = null;
                    do {
                        // The assertion only checks the node reached so far; the loop assumes that
                        // a polymorphic head exists somewhere above a chain member.
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof BitAndPolymorphicNode));
                }
                // When this node was not in a chain, `root` is still `this`, and the node itself
                // is replaced by the generic form.
                return root.replace((BitAndBaseNode) BitAndGenericNode.createSpecialization((BitAndBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            public abstract BitAndBaseNode copyWithConstructor();

            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value)) {
                    BigInteger arguments0ValueCast_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value)) {
                        int arguments1ValueCast_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value);
                        return super.bitAnd(arguments0ValueCast_, arguments1ValueCast_);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value)) {
                        long arguments1ValueCast_ = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value);
                        return super.bitAnd(arguments0ValueCast_, arguments1ValueCast_);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value)) {
                        BigInteger arguments1ValueCast_ = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value);
                        return super.bitAnd(arguments0ValueCast_, arguments1ValueCast_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[]{this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Builds the reason attached to a rewrite. With
             * `TruffleOptions.DetailedRewriteReasons` on, a reason of "Expected X" with an int 5
             * and a long 3 becomes "Expected X (arguments0Value = 5 (Integer), arguments1Value = 3
             * (Long))". With the option off, the message is returned unchanged.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    // A null value is printed as "null" without a class suffix, which avoids
                    // calling `getClass` on null.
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
         * Private constructor; callers obtain the factory through `getInstance`.
         */
        private BitAndNodeFactory() {
        }

        @Override
        public BignumNodes.BitAndNode createNode(Object... arguments) {
            // Expects exactly three arguments: a context, a source section and a node array, in
            // that order. Each may be null. A wrong count or type raises
            // `IllegalArgumentException` rather than a cast error.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return BitAndNodeFactory.create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) ((RubyNode[]) arguments[2]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<BignumNodes.BitAndNode> getNodeClass() {
            return BignumNodes.BitAndNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Reports a single construction signature, matching the three-argument check in
            // `createNode`.
            return Arrays.asList(new List[]{Arrays.asList(new Class[]{RubyContext.class, SourceSection.class, RubyNode[].class})});
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two execution children, the left and right operands, both RubyNodes.
            return Arrays.asList(new Class[]{RubyNode.class, RubyNode.class});
        }

        /**
         * Wraps an existing node directly in the generic form, skipping specialization.
         */
        public static BignumNodes.BitAndNode createGeneric(BignumNodes.BitAndNode thisNode) {
            return BitAndGenericNode.createSpecialization(thisNode);
        }

        /**
         * New nodes start uninitialized and specialize on their first execution.
         */
        public static BignumNodes.BitAndNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return BitAndUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the factory on the first call; later calls return that same instance.
         */
        public static NodeFactory<BignumNodes.BitAndNode> getInstance() {
            if (BitAndNodeFactory.bitAndNodeFactoryInstance == null) {
                BitAndNodeFactory.bitAndNodeFactoryInstance = new BitAndNodeFactory();
            }
            return bitAndNodeFactoryInstance;
        }

        private static BitAndNodeFactory bitAndNodeFactoryInstance;
    }
}
