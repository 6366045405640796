/*
 * Computes Ruby's bitwise exclusive-or for Bignum receivers as a set of interchangeable Truffle
 * nodes, each handling one pair of operand types. The monomorphic nodes read both operands
 * directly as their expected types. On a type mismatch they pass the values already read to
 * executeAndSpecialize0. The polymorphic node sits at the head of a chain linked through next0. It
 * evaluates the operands once, then hands them down the chain through executePolymorphic0, and
 * each link either computes the result or delegates to its successor. The generic node reads both
 * operands as plain objects and calls executeGeneric0.
 */
package org.jruby.truffle.nodes.core;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeInfo;
import com.oracle.truffle.api.nodes.UnexpectedResultException;

import java.math.BigInteger;
import org.jruby.truffle.nodes.RubyTypesGen;

/**
 * Groups the node factories for BignumNodes; only the BitXOrNode factory appears here.
 */
@GeneratedBy(BignumNodes.class)
public final class BignumNodesFactory {

    /**
     * Holds the BitXOr specializations for BigInteger/BigInteger and BigInteger/long operands,
     * plus the polymorphic head and the generic fallback.
     */
    @GeneratedBy(BignumNodes.BitXOrNode.class)
    public static final class BitXOrNodeFactory implements NodeFactory<BignumNodes.BitXOrNode> {

        /**
         * Bitwise exclusive-or of two BigInteger values.
         */
        @GeneratedBy(BignumNodes.BitXOrNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class BitXOrBigIntegerNode extends BitXOrBaseNode {

            /**
             * Fixed at construction, these tell RubyTypesGen which implicit conversion to use when
             * reading or casting each operand, both in execute and in the chain check.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            /**
             * Copies the successor link from the node being replaced, so swapping this node in
             * keeps the chain intact.
             */
            BitXOrBigIntegerNode(BitXOrBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * Fast path: each operand is requested directly as a BigInteger. When either request
             * throws, the value it actually produced, carried by the exception, goes to
             * specialization instead.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                BigInteger arguments0Value;
                try {
                    arguments0Value = executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The first operand has already been evaluated, so the second is evaluated
                    // generically here. Specialization then receives both values, and no operand
                    // node runs twice or is skipped.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                BigInteger arguments1Value;
                try {
                    arguments1Value = executeArgumentsBigInteger1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Here both operands have been evaluated; the unconverted second value from
                    // the exception is passed along with the already converted first one.
                    return executeAndSpecialize0(3, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof BigInteger");
                }
                // Reached only when both reads succeeded, so no further type checks are needed.
                return super.bitXOr(arguments0Value, arguments1Value);
            }

            /**
             * Chain step: the node handles the pair only when both values convert under its stored
             * implicit types. Otherwise it defers, unchanged, to the next specialization.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments1Value, arguments1ValueImplicitType)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    BigInteger arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.bitXOr(arguments0ValueCast, arguments1ValueCast);
                }
                // The values are neither converted nor re-evaluated before delegation, so a later
                // link sees exactly what the head node read.
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports BigInteger as the second operand type this link expects, so the polymorphic
             * head can pick a typed read for it.
             */
            @Override
            protected void updateTypes(BitXOrPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(BigInteger.class);
                super.updateTypes(polymorphic);
            }

            /**
             * Produces a fresh node carrying the same implicit types and, through the constructor,
             * the same successor.
             */
            @Override
            public BitXOrBaseNode copyWithConstructor() {
                return new BitXOrBigIntegerNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            /**
             * Replaces the given node with this specialization; the cast assumes the current node
             * is a BitXOrBaseNode.
             */
            static BignumNodes.BitXOrNode createSpecialization(BignumNodes.BitXOrNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new BitXOrBigIntegerNode((BitXOrBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Bitwise exclusive-or of a BigInteger and a long.
         */
        @GeneratedBy(BignumNodes.BitXOrNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class BitXOrBigIntegerLongNode extends BitXOrBaseNode {

            /**
             * Implicit conversion choices for the BigInteger receiver and the long argument, fixed
             * when the node is built.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            BitXOrBigIntegerLongNode(BitXOrBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            /**
             * Same flow as the BigInteger/BigInteger case, but the second operand is read as a
             * primitive long, so no boxing occurs on the fast path.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                BigInteger arguments0Value;
                try {
                    arguments0Value = executeArgumentsBigInteger0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // Evaluates the second operand generically so that both values reach
                    // specialization exactly once.
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof BigInteger");
                }
                long arguments1Value;
                try {
                    arguments1Value = executeArgumentsLong1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(2, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof long");
                }
                return super.bitXOr(arguments0Value, arguments1Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Both checks must pass; for example, a BigInteger receiver with a BigInteger
                // argument fails the long test and moves on to next0.
                if (RubyTypesGen.RUBYTYPES.isImplicitBigInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value, arguments1ValueImplicitType)) {
                    BigInteger arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBigInteger(arguments0Value, arguments0ValueImplicitType);
                    long arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value, arguments1ValueImplicitType);
                    return super.bitXOr(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(BitXOrPolymorphicNode polymorphic) {
                // Contributes long as this link's second operand type; combined with a BigInteger
                // link, the head's recorded type widens to Object.
                polymorphic.updateArguments1ValueType(long.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public BitXOrBaseNode copyWithConstructor() {
                return new BitXOrBigIntegerLongNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            static BignumNodes.BitXOrNode createSpecialization(BignumNodes.BitXOrNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new BitXOrBigIntegerLongNode((BitXOrBaseNode) current, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Entry point once several specializations coexist; it evaluates the operands and then
         * starts the chain at next0 rather than computing anything itself.
         */
        @GeneratedBy(BignumNodes.BitXOrNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class BitXOrPolymorphicNode extends BitXOrBaseNode {

            /**
             * Holds null until a type is reported, then the single second operand type shared by
             * every link, or Object once they disagree. Being compilation-final, it is treated as
             * a constant by compiled code.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;

            BitXOrPolymorphicNode(BitXOrBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            /**
             * The first operand is always read generically; only the second gets a typed read,
             * based on the recorded type.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value;
                try {
                    // Evaluate the second argument with the type seen so far by the chained specializations
                    if (arguments1ValuePolymorphicType == int.class) {
                        arguments1Value = arguments[1].executeIntegerFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == long.class) {
                        arguments1Value = arguments[1].executeLongFixnum(frameValue);
                    } else if (arguments1ValuePolymorphicType == BigInteger.class) {
                        arguments1Value = arguments[1].executeBignum(frameValue);
                    } else {
                        arguments1Value = arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // The recorded type is a compiled-in constant, so compiled code is discarded
                    // before the field is widened.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Widening to Object means every later read of the second operand takes the
                    // generic execute path and cannot throw for type reasons.
                    this.arguments1ValuePolymorphicType = Object.class;
                    // The exception carries the value that was actually produced, so the operand
                    // is not evaluated a second time.
                    return this.next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Throwing here treats any call as a broken invariant: the head dispatches only from
             * execute and starts the chain at next0, never at itself.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Passes itself down the chain so each link can report its expected second operand
             * type.
             */
            @Override
            protected void updateTypes(BitXOrPolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            /**
             * Merges one reported type: null becomes that type, and an equal type leaves it
             * unchanged. A different type gives Object; for example, long followed by BigInteger
             * yields Object.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (arguments1ValuePolymorphicType == null) {
                    arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    arguments1ValuePolymorphicType = Object.class;
                }
            }

            /**
             * The copy starts with both recorded types unset, so they must be filled again through
             * updateTypes.
             */
            @Override
            public BitXOrBaseNode copyWithConstructor() {
                return new BitXOrPolymorphicNode(this);
            }

        }

        /**
         * Final fallback that performs no type-based selection, used when no typed specialization
         * fits.
         */
        @GeneratedBy(BignumNodes.BitXOrNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class BitXOrGenericNode extends BitXOrBaseNode {

            BitXOrGenericNode(BitXOrBaseNode copy) {
                super(copy);
            }

            /**
             * Both operands are evaluated as objects each time, in order, and all type handling is
             * left to executeGeneric0.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            /**
             * Calling this is treated as an invariant violation, since this node acts only through
             * execute.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Reports no type, so it never narrows the polymorphic head's recorded second operand
             * type.
             */
            @Override
            protected void updateTypes(BitXOrPolymorphicNode polymorphic) {
            }

            @Override
            public BitXOrBaseNode copyWithConstructor() {
                return new BitXOrGenericNode(this);
            }

            /**
             * The cast requires the node being replaced to be a BitXOrBaseNode; otherwise a
             * ClassCastException is thrown.
             */
            static BignumNodes.BitXOrNode createSpecialization(BignumNodes.BitXOrNode current) {
                return new BitXOrGenericNode((BitXOrBaseNode) current);
            }

        }
    }
}
