/*
 * Evaluates two child argument nodes and applies a boolean operation to them. It picks among typed
 * variants (int/int, double/double, int/double, double/int, byte/byte) and a catch-all, and
 * records in a bit set which variants have been needed. Each of execute and executeByte reads
 * stateBits once. If exactly one typed variant is active, it calls a fast path that asks the
 * children for that primitive type directly; otherwise it evaluates both children as objects and
 * tests each active variant in turn. A value pair that no active variant accepts goes to
 * executeAndSpecialize, which sets the bit for the matching variant and computes the result, so
 * the bit set only grows.
 */
package com.oracle.truffle.r.nodes.binary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.r.runtime.nodes.RNode;
import com.oracle.truffle.r.runtime.ops.BooleanOperation;

@GeneratedBy(BinaryBooleanSpecial.class)
public final class BinaryBooleanSpecialNodeGen extends BinaryBooleanSpecial {

    /**
     * Left operand. Every path, including the exception paths, evaluates it before arguments1Node,
     * so the side effects of the two operands keep their order.
     */
    @Node.Child private RNode arguments0Node;
    @Node.Child private RNode arguments1Node;
    /**
     * Bit set of active variants: 0b1 doInts, 0b10 doDoubles, 0b100 doIntDouble, 0b1000
     * doDoubleInt, 0b10000 doLogical, 0b100000 doFallback. Bits are only ever added. Compiled code
     * may treat the value as a constant, so executeGeneric calls
     * transferToInterpreterAndInvalidate before handing off to executeAndSpecialize.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;

    /**
     * A null array, or one with fewer than two entries, leaves the missing child fields null
     * instead of throwing.
     */
    private BinaryBooleanSpecialNodeGen(BooleanOperation operation, RNode[] arguments) {
        super(operation);
        this.arguments0Node = arguments != null && 0 < arguments.length ? arguments[0] : null;
        this.arguments1Node = arguments != null && 1 < arguments.length ? arguments[1] : null;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state = stateBits;
        // A variant is the only active one when the other five bits are all clear and state is
        // nonzero. For state 0b10, masking with 0b111110 leaves 0b10, so the int check fails,
        // while 0b111101 leaves 0, so executeDoubleDouble runs. State 0, and any state with two or
        // more bits, falls through to executeGeneric.
        if ((state & (0b11111 << 1)) == 0 /* only-active doInts(int, int) */ && state != 0 /* is-active doInts(int, int) */) {
            return executeIntInt(frameValue, state);
        } else if ((state & 0b111101) == 0 /* only-active doDoubles(double, double) */ && state != 0 /* is-active doDoubles(double, double) */) {
            return executeDoubleDouble(frameValue, state);
        } else if ((state & 0b111011) == 0 /* only-active doIntDouble(int, double) */ && state != 0 /* is-active doIntDouble(int, double) */) {
            return executeIntDouble(frameValue, state);
        } else if ((state & 0b110111) == 0 /* only-active doDoubleInt(double, int) */ && state != 0 /* is-active doDoubleInt(double, int) */) {
            return executeDoubleInt(frameValue, state);
        } else if ((state & 0b101111) == 0 /* only-active doLogical(byte, byte) */ && state != 0 /* is-active doLogical(byte, byte) */) {
            return executeByteByte(frameValue, state);
        } else {
            return executeGeneric(frameValue, state);
        }
    }

    /**
     * Asks both children for ints directly. If a child yields some other type,
     * UnexpectedResultException carries the actual value, and the pair goes to
     * executeAndSpecialize, which records the variant the values do match.
     */
    private Object executeIntInt(VirtualFrame frameValue, int state) {
        int arg0_;
        try {
            arg0_ = this.arguments0Node.executeInteger(frameValue);
        } catch (UnexpectedResultException ex) {
            // The right child has not run yet, so it is evaluated generically here to obtain both
            // operands before specializing.
            Object arguments1Value_ = this.arguments1Node.execute(frameValue);
            return executeAndSpecialize(ex.getResult(), arguments1Value_);
        }
        int arg1_;
        try {
            arg1_ = this.arguments1Node.executeInteger(frameValue);
        } catch (UnexpectedResultException ex) {
            // arg0_ is boxed back to Integer so executeAndSpecialize can type-test both values.
            return executeAndSpecialize(arg0_, ex.getResult());
        }
        // Holds because this method is reached only when doInts is the sole active bit.
        assert (state & 0b1) != 0 /* is-active doInts(int, int) */;
        return doInts(arg0_, arg1_);
    }

    /**
     * Same pattern as executeIntInt, but both children are asked for doubles through
     * executeDouble.
     */
    private Object executeDoubleDouble(VirtualFrame frameValue, int state) {
        double arg0_;
        try {
            arg0_ = this.arguments0Node.executeDouble(frameValue);
        } catch (UnexpectedResultException ex) {
            Object arguments1Value_ = this.arguments1Node.execute(frameValue);
            return executeAndSpecialize(ex.getResult(), arguments1Value_);
        }
        double arg1_;
        try {
            arg1_ = this.arguments1Node.executeDouble(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(arg0_, ex.getResult());
        }
        assert (state & 0b10) != 0 /* is-active doDoubles(double, double) */;
        return doDoubles(arg0_, arg1_);
    }

    /**
     * Mixed case: the left child must yield an int and the right a double; either child yielding
     * another type throws and sends the actual values to executeAndSpecialize.
     */
    private Object executeIntDouble(VirtualFrame frameValue, int state) {
        int arg0_;
        try {
            arg0_ = this.arguments0Node.executeInteger(frameValue);
        } catch (UnexpectedResultException ex) {
            Object arguments1Value_ = this.arguments1Node.execute(frameValue);
            return executeAndSpecialize(ex.getResult(), arguments1Value_);
        }
        double arg1_;
        try {
            arg1_ = this.arguments1Node.executeDouble(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(arg0_, ex.getResult());
        }
        assert (state & 0b100) != 0 /* is-active doIntDouble(int, double) */;
        return doIntDouble(arg0_, arg1_);
    }

    /**
     * Mirror of executeIntDouble, with the left child read as a double and the right as an int.
     */
    private Object executeDoubleInt(VirtualFrame frameValue, int state) {
        double arg0_;
        try {
            arg0_ = this.arguments0Node.executeDouble(frameValue);
        } catch (UnexpectedResultException ex) {
            Object arguments1Value_ = this.arguments1Node.execute(frameValue);
            return executeAndSpecialize(ex.getResult(), arguments1Value_);
        }
        int arg1_;
        try {
            arg1_ = this.arguments1Node.executeInteger(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(arg0_, ex.getResult());
        }
        assert (state & 0b1000) != 0 /* is-active doDoubleInt(double, int) */;
        return doDoubleInt(arg0_, arg1_);
    }

    /**
     * Byte operands for doLogical; both children are read through executeByte.
     */
    private Object executeByteByte(VirtualFrame frameValue, int state) {
        byte arg0_;
        try {
            arg0_ = this.arguments0Node.executeByte(frameValue);
        } catch (UnexpectedResultException ex) {
            Object arguments1Value_ = this.arguments1Node.execute(frameValue);
            return executeAndSpecialize(ex.getResult(), arguments1Value_);
        }
        byte arg1_;
        try {
            arg1_ = this.arguments1Node.executeByte(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(arg0_, ex.getResult());
        }
        assert (state & 0b10000) != 0 /* is-active doLogical(byte, byte) */;
        return doLogical(arg0_, arg1_);
    }

    /**
     * Used when no variant or several are active. Both children are evaluated as objects, and the
     * active variants are tried in the same order executeAndSpecialize uses, so a pair is handled
     * by the variant that would have been chosen for it.
     */
    private Object executeGeneric(VirtualFrame frameValue, int state) {
        Object arguments0Value = this.arguments0Node.execute(frameValue);
        Object arguments1Value = this.arguments1Node.execute(frameValue);
        if ((state & 0b1) != 0 /* is-active doInts(int, int) */ && arguments0Value instanceof Integer) {
            int arg0_ = (int) arguments0Value;
            if (arguments1Value instanceof Integer) {
                int arg1_ = (int) arguments1Value;
                return doInts(arg0_, arg1_);
            }
        }
        // doDoubles and doIntDouble share the test for a Double right operand, so it is checked
        // once and the left operand's type then picks the variant. For example, (3, 2.5) with bit
        // 0b100 set reaches doIntDouble.
        if ((state & 0b110) != 0 /* is-active doDoubles(double, double) || doIntDouble(int, double) */ && arguments1Value instanceof Double) {
            double arg1_ = (double) arguments1Value;
            if ((state & 0b10) != 0 /* is-active doDoubles(double, double) */ && arguments0Value instanceof Double) {
                double arg0_ = (double) arguments0Value;
                return doDoubles(arg0_, arg1_);
            }
            if ((state & 0b100) != 0 /* is-active doIntDouble(int, double) */ && arguments0Value instanceof Integer) {
                int arg0_ = (int) arguments0Value;
                return doIntDouble(arg0_, arg1_);
            }
        }
        if ((state & 0b1000) != 0 /* is-active doDoubleInt(double, int) */ && arguments0Value instanceof Double) {
            double arg0_ = (double) arguments0Value;
            if (arguments1Value instanceof Integer) {
                int arg1_ = (int) arguments1Value;
                return doDoubleInt(arg0_, arg1_);
            }
        }
        if ((state & 0b10000) != 0 /* is-active doLogical(byte, byte) */ && arguments0Value instanceof Byte) {
            byte arg0_ = (byte) arguments0Value;
            if (arguments1Value instanceof Byte) {
                byte arg1_ = (byte) arguments1Value;
                return doLogical(arg0_, arg1_);
            }
        }
        // doFallback is used only when fallbackGuard_ agrees, so a pair suited to a typed variant
        // that is not yet active is not sent to the catch-all.
        if ((state & 0b100000) != 0 /* is-active doFallback(Object, Object) */ && fallbackGuard_(state, arguments0Value, arguments1Value)) {
            return doFallback(arguments0Value, arguments1Value);
        }
        // Nothing active matched: leave compiled code and discard it, since the state bits it
        // assumed are about to change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arguments0Value, arguments1Value);
    }

    /**
     * Same dispatch as execute, but it returns a primitive byte, so callers wanting a byte avoid
     * boxing the result.
     */
    @Override
    public byte executeByte(VirtualFrame frameValue) {
        int state = stateBits;
        if ((state & (0b11111 << 1)) == 0 /* only-active doInts(int, int) */ && state != 0 /* is-active doInts(int, int) */) {
            return executeByteIntInt(frameValue, state);
        } else if ((state & 0b111101) == 0 /* only-active doDoubles(double, double) */ && state != 0 /* is-active doDoubles(double, double) */) {
            return executeByteDoubleDouble(frameValue, state);
        } else if ((state & 0b111011) == 0 /* only-active doIntDouble(int, double) */ && state != 0 /* is-active doIntDouble(int, double) */) {
            return executeByteIntDouble(frameValue, state);
        } else if ((state & 0b110111) == 0 /* only-active doDoubleInt(double, int) */ && state != 0 /* is-active doDoubleInt(double, int) */) {
            return executeByteDoubleInt(frameValue, state);
        } else if ((state & 0b101111) == 0 /* only-active doLogical(byte, byte) */ && state != 0 /* is-active doLogical(byte, byte) */) {
            return executeByteByteByte(frameValue, state);
        } else {
            return executeByteGeneric(frameValue, state);
        }
    }

    /**
     * Byte-returning counterpart of executeIntInt; the do* variants and executeAndSpecialize
     * already yield a byte, so no conversion is needed.
     */
    private byte executeByteIntInt(VirtualFrame frameValue, int state) {
        int arg0_;
        try {
            arg0_ = this.arguments0Node.executeInteger(frameValue);
        } catch (UnexpectedResultException ex) {
            Object arguments1Value_ = this.arguments1Node.execute(frameValue);
            return executeAndSpecialize(ex.getResult(), arguments1Value_);
        }
        int arg1_;
        try {
            arg1_ = this.arguments1Node.executeInteger(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(arg0_, ex.getResult());
        }
        assert (state & 0b1) != 0 /* is-active doInts(int, int) */;
        return doInts(arg0_, arg1_);
    }

    private byte executeByteDoubleDouble(VirtualFrame frameValue, int state) {
        double arg0_;
        try {
            arg0_ = this.arguments0Node.executeDouble(frameValue);
        } catch (UnexpectedResultException ex) {
            Object arguments1Value_ = this.arguments1Node.execute(frameValue);
            return executeAndSpecialize(ex.getResult(), arguments1Value_);
        }
        double arg1_;
        try {
            arg1_ = this.arguments1Node.executeDouble(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(arg0_, ex.getResult());
        }
        assert (state & 0b10) != 0 /* is-active doDoubles(double, double) */;
        return doDoubles(arg0_, arg1_);
    }

    private byte executeByteIntDouble(VirtualFrame frameValue, int state) {
        int arg0_;
        try {
            arg0_ = this.arguments0Node.executeInteger(frameValue);
        } catch (UnexpectedResultException ex) {
            Object arguments1Value_ = this.arguments1Node.execute(frameValue);
            return executeAndSpecialize(ex.getResult(), arguments1Value_);
        }
        double arg1_;
        try {
            arg1_ = this.arguments1Node.executeDouble(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(arg0_, ex.getResult());
        }
        assert (state & 0b100) != 0 /* is-active doIntDouble(int, double) */;
        return doIntDouble(arg0_, arg1_);
    }

    private byte executeByteDoubleInt(VirtualFrame frameValue, int state) {
        double arg0_;
        try {
            arg0_ = this.arguments0Node.executeDouble(frameValue);
        } catch (UnexpectedResultException ex) {
            Object arguments1Value_ = this.arguments1Node.execute(frameValue);
            return executeAndSpecialize(ex.getResult(), arguments1Value_);
        }
        int arg1_;
        try {
            arg1_ = this.arguments1Node.executeInteger(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(arg0_, ex.getResult());
        }
        assert (state & 0b1000) != 0 /* is-active doDoubleInt(double, int) */;
        return doDoubleInt(arg0_, arg1_);
    }

    /**
     * Byte-returning counterpart of executeByteByte in the Object path.
     */
    private byte executeByteByteByte(VirtualFrame frameValue, int state) {
        byte arg0_;
        try {
            arg0_ = this.arguments0Node.executeByte(frameValue);
        } catch (UnexpectedResultException ex) {
            Object arguments1Value_ = this.arguments1Node.execute(frameValue);
            return executeAndSpecialize(ex.getResult(), arguments1Value_);
        }
        byte arg1_;
        try {
            arg1_ = this.arguments1Node.executeByte(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(arg0_, ex.getResult());
        }
        assert (state & 0b10000) != 0 /* is-active doLogical(byte, byte) */;
        return doLogical(arg0_, arg1_);
    }

    /**
     * Mirror of executeGeneric that returns a byte. Its tests and their order are kept identical
     * so that both entry points choose the same variant for the same pair.
     */
    private byte executeByteGeneric(VirtualFrame frameValue, int state) {
        Object arguments0Value = this.arguments0Node.execute(frameValue);
        Object arguments1Value = this.arguments1Node.execute(frameValue);
        if ((state & 0b1) != 0 /* is-active doInts(int, int) */ && arguments0Value instanceof Integer) {
            int arg0_ = (int) arguments0Value;
            if (arguments1Value instanceof Integer) {
                int arg1_ = (int) arguments1Value;
                return doInts(arg0_, arg1_);
            }
        }
        if ((state & 0b110) != 0 /* is-active doDoubles(double, double) || doIntDouble(int, double) */ && arguments1Value instanceof Double) {
            double arg1_ = (double) arguments1Value;
            if ((state & 0b10) != 0 /* is-active doDoubles(double, double) */ && arguments0Value instanceof Double) {
                double arg0_ = (double) arguments0Value;
                return doDoubles(arg0_, arg1_);
            }
            if ((state & 0b100) != 0 /* is-active doIntDouble(int, double) */ && arguments0Value instanceof Integer) {
                int arg0_ = (int) arguments0Value;
                return doIntDouble(arg0_, arg1_);
            }
        }
        if ((state & 0b1000) != 0 /* is-active doDoubleInt(double, int) */ && arguments0Value instanceof Double) {
            double arg0_ = (double) arguments0Value;
            if (arguments1Value instanceof Integer) {
                int arg1_ = (int) arguments1Value;
                return doDoubleInt(arg0_, arg1_);
            }
        }
        if ((state & 0b10000) != 0 /* is-active doLogical(byte, byte) */ && arguments0Value instanceof Byte) {
            byte arg0_ = (byte) arguments0Value;
            if (arguments1Value instanceof Byte) {
                byte arg1_ = (byte) arguments1Value;
                return doLogical(arg0_, arg1_);
            }
        }
        if ((state & 0b100000) != 0 /* is-active doFallback(Object, Object) */ && fallbackGuard_(state, arguments0Value, arguments1Value)) {
            return doFallback(arguments0Value, arguments1Value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arguments0Value, arguments1Value);
    }

    /**
     * Chooses the variant from the runtime classes of the values, adds its bit to stateBits and
     * computes the result. Types are tested in a fixed order: int/int, then a Double right operand
     * (double/double or int/double), then double/int, then byte/byte. Any other pair, including a
     * null value, activates doFallback. No lock is taken while the state is updated.
     */
    private byte executeAndSpecialize(Object arguments0Value, Object arguments1Value) {
        int state = stateBits;
        if (arguments0Value instanceof Integer) {
            int arg0_ = (int) arguments0Value;
            if (arguments1Value instanceof Integer) {
                int arg1_ = (int) arguments1Value;
                // Stores the widened set and keeps the local copy in step. Bits already set are
                // kept, so state 0b10 becomes 0b11.
                this.stateBits = state = state | 0b1 /* add-active doInts(int, int) */;
                return doInts(arg0_, arg1_);
            }
        }
        if (arguments1Value instanceof Double) {
            double arg1_ = (double) arguments1Value;
            if (arguments0Value instanceof Double) {
                double arg0_ = (double) arguments0Value;
                this.stateBits = state = state | 0b10 /* add-active doDoubles(double, double) */;
                return doDoubles(arg0_, arg1_);
            }
            if (arguments0Value instanceof Integer) {
                int arg0_ = (int) arguments0Value;
                this.stateBits = state = state | 0b100 /* add-active doIntDouble(int, double) */;
                return doIntDouble(arg0_, arg1_);
            }
        }
        if (arguments0Value instanceof Double) {
            double arg0_ = (double) arguments0Value;
            if (arguments1Value instanceof Integer) {
                int arg1_ = (int) arguments1Value;
                this.stateBits = state = state | 0b1000 /* add-active doDoubleInt(double, int) */;
                return doDoubleInt(arg0_, arg1_);
            }
        }
        if (arguments0Value instanceof Byte) {
            byte arg0_ = (byte) arguments0Value;
            if (arguments1Value instanceof Byte) {
                byte arg1_ = (byte) arguments1Value;
                this.stateBits = state = state | 0b10000 /* add-active doLogical(byte, byte) */;
                return doLogical(arg0_, arg1_);
            }
        }
        // For example, a String and an int match no typed variant, so bit 0b100000 is set and
        // doFallback receives both values unchanged.
        this.stateBits = state = state | 0b100000 /* add-active doFallback(Object, Object) */;
        return doFallback(arguments0Value, arguments1Value);
    }

    /**
     * Reports how specialized the node is: no bits means UNINITIALIZED, one bit MONOMORPHIC,
     * several POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) clears the lowest set bit, so it is zero only for a single bit.
            // For example, 0b1000 & 0b0111 is 0, while 0b1010 & 0b1001 is 0b1000.
            if ((state & (state - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * Returns false when the values fit a typed variant whose bit is still clear, so
     * executeGeneric skips doFallback and lets executeAndSpecialize activate that variant instead.
     * For example, state 0b100000 with two Integers gives false, and the next specialization sets
     * 0b1. Pairs that fit an already active variant never reach this call from executeGeneric,
     * because that variant returns first.
     */
    private static boolean fallbackGuard_(int state, Object arguments0Value, Object arguments1Value) {
        if ((state & 0b1 /* is-active doInts(int, int) */) == 0 /* is-not-active doInts(int, int) */) {
            if (arguments0Value instanceof Integer) {
                if (arguments1Value instanceof Integer) {
                    return false;
                }
            }
        }
        // Only a Double right operand can match doDoubles or doIntDouble, mirroring the grouping
        // in executeGeneric and executeAndSpecialize.
        if (arguments1Value instanceof Double) {
            if (((state & 0b10 /* is-active doDoubles(double, double) */) == 0 /* is-not-active doDoubles(double, double) */)) {
                if (arguments0Value instanceof Double) {
                    return false;
                }
            }
            if (((state & 0b100 /* is-active doIntDouble(int, double) */) == 0 /* is-not-active doIntDouble(int, double) */)) {
                if (arguments0Value instanceof Integer) {
                    return false;
                }
            }
        }
        if (((state & 0b1000 /* is-active doDoubleInt(double, int) */) == 0 /* is-not-active doDoubleInt(double, int) */)) {
            if (arguments0Value instanceof Double) {
                if (arguments1Value instanceof Integer) {
                    return false;
                }
            }
        }
        if (((state & 0b10000 /* is-active doLogical(byte, byte) */) == 0 /* is-not-active doLogical(byte, byte) */)) {
            if (arguments0Value instanceof Byte) {
                if (arguments1Value instanceof Byte) {
                    return false;
                }
            }
        }
        // No inactive typed variant accepts the pair, so the catch-all may handle it.
        return true;
    }

    /**
     * Factory for the node: operation goes to the superclass, and the first two entries of
     * arguments become the left and right children.
     */
    public static BinaryBooleanSpecial create(BooleanOperation operation, RNode[] arguments) {
        return new BinaryBooleanSpecialNodeGen(operation, arguments);
    }

}
