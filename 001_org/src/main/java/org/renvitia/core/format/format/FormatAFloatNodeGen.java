/*
 * Formats a floating value into bytes for a format directive with the flags and exponent separator
 * given at construction. Each execute evaluates width, precision and value children. It then sends
 * positive infinity, negative infinity and NaN doubles to their own handlers, and any other value
 * that nonSpecialValue accepts to formatFGeneric. Four bits in state_0_ record which handlers have
 * been seen, and the fast path only uses those. An unseen combination invalidates compiled code
 * and is handled by executeAndSpecialize. Width and precision must both arrive as Integer, or no
 * handler applies.
 */
package org.renvitia.core.format.format;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import org.renvitia.core.format.FormatNode;

@GeneratedBy(FormatAFloatNode.class)
public final class FormatAFloatNodeGen extends FormatAFloatNode {

    /**
     * These three children run in the order width, precision, value on every execute, before any
     * type check.
     */
    @Node.Child private FormatNode width_;
    @Node.Child private FormatNode precision_;
    @Node.Child private FormatNode value_;

    /**
     * Bit 0 is positive infinity, bit 1 negative infinity, bit 2 NaN and bit 3 the generic
     * handler; the shown code only adds bits.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;

    private FormatAFloatNodeGen(
            char expSeparator,
            boolean hasSpaceFlag,
            boolean hasZeroFlag,
            boolean hasPlusFlag,
            boolean hasMinusFlag,
            boolean hasFSharpFlag,
            FormatNode width,
            FormatNode precision,
            FormatNode value) {
        // The formatting flags and the separator go to the superclass; this class only stores the
        // children.
        super(expSeparator, hasSpaceFlag, hasZeroFlag, hasPlusFlag, hasMinusFlag, hasFSharpFlag);
        this.width_ = width;
        this.precision_ = precision;
        this.value_ = value;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        Object width = this.width_.execute(frameValue);
        Object precision = this.precision_.execute(frameValue);
        Object value = this.value_.execute(frameValue);
        // The whole-state test comes first, so a node that has never run goes straight to
        // specialization. Every handler also needs an Integer width and an Integer precision.
        if (state_0 != 0 /* is-active any specialization */  && width instanceof Integer) {
            int widthInt = (int) width;
            if (precision instanceof Integer) {
                int precisionInt = (int) precision;
                // The three special double checks run before the generic one, so an infinity or
                // NaN whose bit is set never reaches nonSpecialValue.
                if ((state_0 & 0b111) != 0 /* is-active formatPositiveInfinity || formatNegativeInfinity || formatNaN */  && value instanceof Double) {
                    double valueDouble = (double) value;
                    if ((state_0 & 0b1) != 0 /* is-state_0 formatPositiveInfinity */  && valueDouble == Double.POSITIVE_INFINITY) {
                        return formatPositiveInfinity(widthInt, precisionInt, valueDouble);
                    }
                    if ((state_0 & 0b10) != 0 /* is-state_0 formatNegativeInfinity */  && valueDouble == Double.NEGATIVE_INFINITY) {
                        return formatNegativeInfinity(widthInt, precisionInt, valueDouble);
                    }
                    if ((state_0 & 0b100) != 0 /* is-state_0 formatNaN */  && Double.isNaN(valueDouble)) {
                        return formatNaN(widthInt, precisionInt, valueDouble);
                    }
                }
                // This also catches a Double whose special bit is not yet set, but only if
                // nonSpecialValue accepts it; otherwise control falls through to specialization.
                if ((state_0 & 0b1000) != 0 /* is-state_0 formatFGeneric */  && nonSpecialValue(value)) {
                    return formatFGeneric(widthInt, precisionInt, value);
                }
            }
        }
        // Leaves compiled code so that the bit added below is compiled in next time.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(width, precision, value);
    }

    /**
     * Uses the same guard order as the fast path but ignores the current flags, so the first
     * matching handler gets its bit. Example: a first call with width 10, precision 3 and
     * Double.POSITIVE_INFINITY sets state_0_ to 0b0001 and formats that infinity.
     */
    private byte[] executeAndSpecialize(Object width, Object precision, Object value) {
        int state_0 = state_0_;
        if (width instanceof Integer) {
            int widthInt = (int) width;
            if (precision instanceof Integer) {
                int precisionInt = (int) precision;
                if (value instanceof Double) {
                    double valueDouble = (double) value;
                    if (valueDouble == Double.POSITIVE_INFINITY) {
                        state_0 |= 0b1; /* add-state_0 formatPositiveInfinity */
                        state_0_ = state_0;
                        return formatPositiveInfinity(widthInt, precisionInt, valueDouble);
                    }
                    if (valueDouble == Double.NEGATIVE_INFINITY) {
                        state_0 |= 0b10; /* add-state_0 formatNegativeInfinity */
                        state_0_ = state_0;
                        return formatNegativeInfinity(widthInt, precisionInt, valueDouble);
                    }
                    if (Double.isNaN(valueDouble)) {
                        state_0 |= 0b100; /* add-state_0 formatNaN */
                        state_0_ = state_0;
                        return formatNaN(widthInt, precisionInt, valueDouble);
                    }
                }
                if (nonSpecialValue(value)) {
                    state_0 |= 0b1000; /* add-state_0 formatFGeneric */
                    state_0_ = state_0;
                    return formatFGeneric(widthInt, precisionInt, value);
                }
            }
        }
        // Thrown when width or precision is not an Integer, or when the value passes none of the
        // four guards; it lists all three children and their values.
        throw new UnsupportedSpecializationException(this, new Node[] {this.width_, this.precision_, this.value_}, width, precision, value);
    }

    @NeverDefault
    public static FormatAFloatNode create(
            char expSeparator,
            boolean hasSpaceFlag,
            boolean hasZeroFlag,
            boolean hasPlusFlag,
            boolean hasMinusFlag,
            boolean hasFSharpFlag,
            FormatNode width,
            FormatNode precision,
            FormatNode value) {
        return new FormatAFloatNodeGen(expSeparator, hasSpaceFlag, hasZeroFlag, hasPlusFlag, hasMinusFlag, hasFSharpFlag, width, precision, value);
    }

}
