/*
 * Routes the nine-argument execute of Format to the format overload matching x, which can be a
 * logical, integer, double or complex vector, an REnvironment, or a string vector. The vector
 * kinds are reached through implicit casts, and the other eight arguments must arrive as Boolean,
 * Integer or String. Bits 0 to 5 of state record which kinds have been seen. Bits 6 to 15 hold a
 * two-bit cast mask for each vector kind, in the order logical, integer, double, complex and
 * string. execute tries the recorded kinds in that fixed order. On a miss, executeAndSpecialize
 * adds the first kind that fits x and calls it. Bits are only ever added, and this node uses no
 * lock and no cached children.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RComplexVector;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.env.REnvironment;

@GeneratedBy(Format.class)
public final class FormatNodeGen extends Format {

    /**
     * The low six bits enable the logical, integer, double, complex, environment and string kinds
     * in that order. Each vector kind also keeps its two-bit cast mask at bits 6-7, 8-9, 10-11,
     * 12-13 or 14-15, and the environment kind has no mask.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private FormatNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object xValue, Object trimValue, Object digitsValue, Object nsmallValue, Object widthValue, Object justifyValue, Object naEncodeValue, Object sciPenValue,
                    Object decimalMarkValue) {
        int stateValue = state;
        // The eight non-x arguments are unboxed once and shared by all six kinds; any type
        // mismatch among them sends the call to executeAndSpecialize, which then throws.
        if ((stateValue & 0b111111) != 0 /* is-active trim.Boolean() && digits.Integer() && nsmall.Integer() && width.Integer() && justify.Integer() && naEncode.Boolean() && sciPen.Integer() && decimalMark.String() */
                        && trimValue instanceof Boolean) {
            boolean trimValueBoolean = (boolean) trimValue;
            if (digitsValue instanceof Integer) {
                int digitsValueInt = (int) digitsValue;
                if (nsmallValue instanceof Integer) {
                    int nsmallValueInt = (int) nsmallValue;
                    if (widthValue instanceof Integer) {
                        int widthValueInt = (int) widthValue;
                        if (justifyValue instanceof Integer) {
                            int justifyValueInt = (int) justifyValue;
                            if (naEncodeValue instanceof Boolean) {
                                boolean naEncodeValueBoolean = (boolean) naEncodeValue;
                                if (sciPenValue instanceof Integer) {
                                    int sciPenValueInt = (int) sciPenValue;
                                    if (decimalMarkValue instanceof String) {
                                        String decimalMarkValueString = (String) decimalMarkValue;
                                        // The logical kind is tested first, so an x that several
                                        // kinds accept goes to the logical overload. For example,
                                        // stateValue 0b1000001 gives (0b1000001 & 0b11000000) >>>
                                        // 6 = 1 as the mask for this test.
                                        if ((stateValue & 0b1) != 0 /* is-active x.ImplicitRLogicalVector() */ && RTypesGen.isImplicitRLogicalVector((stateValue & 0b11000000) >>> 6, xValue)) {
                                            RLogicalVector xValueRLogicalVector = RTypesGen.asImplicitRLogicalVector((stateValue & 0b11000000) >>> 6, xValue);
                                            return format(xValueRLogicalVector, trimValueBoolean, digitsValueInt, nsmallValueInt, widthValueInt, justifyValueInt, naEncodeValueBoolean, sciPenValueInt,
                                                            decimalMarkValueString);
                                        }
                                        // The integer mask comes from bits 8-9; stateValue
                                        // 0b1000000010 yields (stateValue & 0b1100000000) >>> 8 =
                                        // 2.
                                        if ((stateValue & 0b10) != 0 /* is-active x.ImplicitRIntVector() */ && RTypesGen.isImplicitRIntVector((stateValue & 0b1100000000) >>> 8, xValue)) {
                                            RIntVector xValueRIntVector = RTypesGen.asImplicitRIntVector((stateValue & 0b1100000000) >>> 8, xValue);
                                            return format(xValueRIntVector, trimValueBoolean, digitsValueInt, nsmallValueInt, widthValueInt, justifyValueInt, naEncodeValueBoolean, sciPenValueInt,
                                                            decimalMarkValueString);
                                        }
                                        // The double kind reads its mask from bits 10-11 and is
                                        // tried only if neither logical nor integer matched.
                                        if ((stateValue & 0b100) != 0 /* is-active x.ImplicitRDoubleVector() */ && RTypesGen.isImplicitRDoubleVector((stateValue & 0b110000000000) >>> 10, xValue)) {
                                            RDoubleVector xValueRDoubleVector = RTypesGen.asImplicitRDoubleVector((stateValue & 0b110000000000) >>> 10, xValue);
                                            return format(xValueRDoubleVector, trimValueBoolean, digitsValueInt, nsmallValueInt, widthValueInt, justifyValueInt, naEncodeValueBoolean, sciPenValueInt,
                                                            decimalMarkValueString);
                                        }
                                        // The complex kind reads its mask from bits 12-13.
                                        if ((stateValue & 0b1000) != 0 /* is-active x.ImplicitRComplexVector() */ && RTypesGen.isImplicitRComplexVector((stateValue & 0b11000000000000) >>> 12, xValue)) {
                                            RComplexVector xValueRComplexVector = RTypesGen.asImplicitRComplexVector((stateValue & 0b11000000000000) >>> 12, xValue);
                                            return format(xValueRComplexVector, trimValueBoolean, digitsValueInt, nsmallValueInt, widthValueInt, justifyValueInt, naEncodeValueBoolean, sciPenValueInt,
                                                            decimalMarkValueString);
                                        }
                                        // Environments need no conversion, so a plain instanceof
                                        // test is enough and no mask bits exist for this kind.
                                        if ((stateValue & 0b10000) != 0 /* is-active x.REnvironment() */ && xValue instanceof REnvironment) {
                                            REnvironment xValueREnvironment = (REnvironment) xValue;
                                            return format(xValueREnvironment, trimValueBoolean, digitsValueInt, nsmallValueInt, widthValueInt, justifyValueInt, naEncodeValueBoolean, sciPenValueInt,
                                                            decimalMarkValueString);
                                        }
                                        // The string kind is tried last and reads its mask from
                                        // bits 14-15.
                                        if ((stateValue & 0b100000) != 0 /* is-active x.ImplicitRStringVector() */ && RTypesGen.isImplicitRStringVector((stateValue & 0b1100000000000000) >>> 14, xValue)) {
                                            RStringVector xValueRStringVector = RTypesGen.asImplicitRStringVector((stateValue & 0b1100000000000000) >>> 14, xValue);
                                            return format(xValueRStringVector, trimValueBoolean, digitsValueInt, nsmallValueInt, widthValueInt, justifyValueInt, naEncodeValueBoolean, sciPenValueInt,
                                                            decimalMarkValueString);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // A miss means state is about to change, so compiled code built on the old bits is
        // discarded before respecializing in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(xValue, trimValue, digitsValue, nsmallValue, widthValue, justifyValue, naEncodeValue, sciPenValue, decimalMarkValue);
    }

    /**
     * Declared to return RStringVector, so every format overload it calls yields a value of that
     * type. Unlike FormatInfo, it takes no lock: it reads state, ORs in the new bits and writes
     * state back before calling the overload, so a repeated call with the same x then takes the
     * execute fast path.
     */
    private RStringVector executeAndSpecialize(Object xValue, Object trimValue, Object digitsValue, Object nsmallValue, Object widthValue, Object justifyValue, Object naEncodeValue, Object sciPenValue,
                    Object decimalMarkValue) {
        int stateValue = state;
        if (trimValue instanceof Boolean) {
            boolean trimValueBoolean = (boolean) trimValue;
            if (digitsValue instanceof Integer) {
                int digitsValueInt = (int) digitsValue;
                if (nsmallValue instanceof Integer) {
                    int nsmallValueInt = (int) nsmallValue;
                    if (widthValue instanceof Integer) {
                        int widthValueInt = (int) widthValue;
                        if (justifyValue instanceof Integer) {
                            int justifyValueInt = (int) justifyValue;
                            if (naEncodeValue instanceof Boolean) {
                                boolean naEncodeValueBoolean = (boolean) naEncodeValue;
                                if (sciPenValue instanceof Integer) {
                                    int sciPenValueInt = (int) sciPenValue;
                                    if (decimalMarkValue instanceof String) {
                                        String decimalMarkValueString = (String) decimalMarkValue;
                                        // The specializeImplicit calls return 0 when x cannot be
                                        // converted to that kind, which makes the chain move on to
                                        // the next kind.
                                        int cast0_;
                                        if ((cast0_ = RTypesGen.specializeImplicitRLogicalVector(xValue)) != 0) {
                                            RLogicalVector castXValue0_ = RTypesGen.asImplicitRLogicalVector(cast0_, xValue);
                                            // The cast is shifted into that kind's two-bit field.
                                            // For example, cast0_ = 1 becomes 1 << 6 = 0b1000000,
                                            // next to the enable bit 0b1.
                                            stateValue |= cast0_ << 6;
                                            stateValue |= 0b1;
                                            state = stateValue;
                                            return format(castXValue0_, trimValueBoolean, digitsValueInt, nsmallValueInt, widthValueInt, justifyValueInt, naEncodeValueBoolean, sciPenValueInt,
                                                            decimalMarkValueString);
                                        }
                                        int cast1_;
                                        if ((cast1_ = RTypesGen.specializeImplicitRIntVector(xValue)) != 0) {
                                            RIntVector castXValue1_ = RTypesGen.asImplicitRIntVector(cast1_, xValue);
                                            // The integer cast is shifted into bits 8-9, so cast1_
                                            // = 2 becomes 0b1000000000 before bit 0b10 is set.
                                            stateValue |= cast1_ << 8;
                                            stateValue |= 0b10;
                                            state = stateValue;
                                            return format(castXValue1_, trimValueBoolean, digitsValueInt, nsmallValueInt, widthValueInt, justifyValueInt, naEncodeValueBoolean, sciPenValueInt,
                                                            decimalMarkValueString);
                                        }
                                        int cast2_;
                                        if ((cast2_ = RTypesGen.specializeImplicitRDoubleVector(xValue)) != 0) {
                                            RDoubleVector castXValue2_ = RTypesGen.asImplicitRDoubleVector(cast2_, xValue);
                                            // The double cast lands in bits 10-11; earlier masks
                                            // and bits stay untouched, since the new value is only
                                            // ORed in.
                                            stateValue |= cast2_ << 10;
                                            stateValue |= 0b100;
                                            state = stateValue;
                                            return format(castXValue2_, trimValueBoolean, digitsValueInt, nsmallValueInt, widthValueInt, justifyValueInt, naEncodeValueBoolean, sciPenValueInt,
                                                            decimalMarkValueString);
                                        }
                                        int cast3_;
                                        if ((cast3_ = RTypesGen.specializeImplicitRComplexVector(xValue)) != 0) {
                                            RComplexVector castXValue3_ = RTypesGen.asImplicitRComplexVector(cast3_, xValue);
                                            // The complex cast lands in bits 12-13 before bit
                                            // 0b1000 enables the kind.
                                            stateValue |= cast3_ << 12;
                                            stateValue |= 0b1000;
                                            state = stateValue;
                                            return format(castXValue3_, trimValueBoolean, digitsValueInt, nsmallValueInt, widthValueInt, justifyValueInt, naEncodeValueBoolean, sciPenValueInt,
                                                            decimalMarkValueString);
                                        } else if (xValue instanceof REnvironment) {
                                            REnvironment xValueREnvironment = (REnvironment) xValue;
                                            stateValue |= 0b10000;
                                            state = stateValue;
                                            return format(xValueREnvironment, trimValueBoolean, digitsValueInt, nsmallValueInt, widthValueInt, justifyValueInt, naEncodeValueBoolean, sciPenValueInt,
                                                            decimalMarkValueString);
                                        } else {
                                            int cast5_;
                                            // The last candidate. If the string conversion also
                                            // fails, no bits are written and the code falls
                                            // through to the exception.
                                            if ((cast5_ = RTypesGen.specializeImplicitRStringVector(xValue)) != 0) {
                                                RStringVector castXValue5_ = RTypesGen.asImplicitRStringVector(cast5_, xValue);
                                                stateValue |= cast5_ << 14;
                                                stateValue |= 0b100000;
                                                state = stateValue;
                                                return format(castXValue5_, trimValueBoolean, digitsValueInt, nsmallValueInt, widthValueInt, justifyValueInt, naEncodeValueBoolean, sciPenValueInt,
                                                                decimalMarkValueString);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any of the eight non-x arguments has the wrong boxed type, or x fits none
        // of the six kinds.
        throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null, null, null, null, null, null}, xValue, trimValue, digitsValue, nsmallValue, widthValue,
                        justifyValue, naEncodeValue, sciPenValue, decimalMarkValue);
    }

    /**
     * With no kind enabled the node is uninitialized. s & (s - 1) clears the lowest set bit, so a
     * zero result means one kind: 0b100 gives 0b100 & 0b011 = 0 and counts as monomorphic, while
     * 0b101 gives 0b100 and counts as polymorphic.
     */
    @Override
    public NodeCost getCost() {
        int stateValue_ = this.state;
        if ((stateValue_ & 0b111111) == 0 /* is-uninitialized */) {
            return NodeCost.UNINITIALIZED;
        } else if ((stateValue_ & 0b111111 & ((stateValue_ & 0b111111) - 1)) == 0 /* is-single-active */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Returns a node with state zero, so the first execute always specializes.
     */
    public static Format create() {
        return new FormatNodeGen();
    }
}
