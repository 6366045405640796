/*
 * Formats an integer value under a width and a precision, picking the `format` overload that
 * matches the value's runtime type: int, a value implicitly convertible to long, or `RubyBignum`.
 * `execute` evaluates the three child nodes and then dispatches on the bits already set in
 * `state`. A value whose type has no bit set yet goes through `transferToInterpreterAndInvalidate`
 * to `executeAndSpecialize`. That method sets the matching bit and formats the value, so later
 * calls with the same type stay on the fast path.
 */
package org.renvitia.core.format.format;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import org.renvitia.core.format.FormatNode;
import org.renvitia.core.numeric.RubyBignum;
import org.renvitia.language.RubyTypesGen;

@GeneratedBy(FormatIntegerNode.class)
@SuppressWarnings("javadoc")
public final class FormatIntegerNodeGen extends FormatIntegerNode {

    @Child private FormatNode width;
    @Child private FormatNode precision;
    @Child private FormatNode value;
    /**
     * Bit 0 enables the int path, bit 1 the long path and bit 2 the `RubyBignum` path. Bits 3-4
     * hold the conversion code from `RubyTypesGen.specializeImplicitLong`. Because it is
     * `CompilationFinal`, compiled code treats it as a constant, so every change must follow an
     * invalidation.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private FormatIntegerNodeGen(char format, boolean hasSpaceFlag, boolean hasZeroFlag, boolean hasPlusFlag, boolean hasMinusFlag, boolean hasFSharp, FormatNode width, FormatNode precision, FormatNode value) {
        super(format, hasSpaceFlag, hasZeroFlag, hasPlusFlag, hasMinusFlag, hasFSharp);
        this.width = width;
        this.precision = precision;
        this.value = value;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_ = state;
        // The children run once each, in the order width, precision, value, before any type check.
        // The slow path reuses these results rather than evaluating the children again.
        Object width__ = this.width.execute(frameValue);
        Object precision__ = this.precision.execute(frameValue);
        Object value__ = this.value.execute(frameValue);
        // The fast path applies only when width and precision are both Integer; any other pairing
        // always ends in specialization.
        if ((state_ & 0b111) != 0 /* is-state_0 format(int, int, int) || format(int, int, long) || format(int, int, RubyBignum) */
            && width__ instanceof Integer) {
            int width_ = (Integer) width__;
            if (precision__ instanceof Integer) {
                int precision_ = (Integer) precision__;
                if ((state_ & 0b1) != 0 /* is-state_0 format(int, int, int) */) {
                    if (value__ instanceof Integer) {
                        int value_ = (Integer) value__;
                        return format(width_, precision_, value_);
                    }
                }
                // Masking and shifting extracts the stored conversion code. For example, a state
                // of 0b01010 gives (0b01000 >>> 3) = 1, which is passed to both the check and the
                // conversion.
                if ((state_ & 0b10) != 0 /* is-state_0 format(int, int, long) */ && RubyTypesGen.isImplicitLong((state_ & 0b11000) >>> 3, value__)) {
                    long value_ = RubyTypesGen.asImplicitLong((state_ & 0b11000) >>> 3, value__);
                    return format(width_, precision_, value_);
                }
                if ((state_ & 0b100) != 0 /* is-state_0 format(int, int, RubyBignum) */) {
                    if (value__ instanceof RubyBignum) {
                        RubyBignum value_ = (RubyBignum) value__;
                        return format(width_, precision_, value_);
                    }
                }
            }
        }
        // This discards compiled code that assumed the current `state`, because the call below may
        // add bits.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(width__, precision__, value__);
    }

    /**
     * Tries int, then implicit long, then `RubyBignum`. The first match ORs in its bit, so
     * specializations already active stay enabled.
     */
    private byte[] executeAndSpecialize(Object width__, Object precision__, Object value__) {
        int state_ = state;
        if (width__ instanceof Integer) {
            int width_ = (Integer) width__;
            if (precision__ instanceof Integer) {
                int precision_ = (Integer) precision__;
                if (value__ instanceof Integer) {
                    int value_ = (Integer) value__;
                    state = state_ = state_ | 0b1 /* add-state_0 format(int, int, int) */;
                    return format(width_, precision_, value_);
                }
                int largeSmallSpecialize0_;
                // A return of 0 means the value cannot be taken as a long. A nonzero code is
                // stored shifted into bits 3-4 so that the fast path can repeat the same
                // conversion. Integer values never get here, because the int branch above already
                // returns for them.
                if ((largeSmallSpecialize0_ = RubyTypesGen.specializeImplicitLong(value__)) != 0) {
                    long value_ = RubyTypesGen.asImplicitLong(largeSmallSpecialize0_, value__);
                    state = state_ = state_ | largeSmallSpecialize0_ << 3 | 0b10 /* add-state_0 format(int, int, long) */;
                    return format(width_, precision_, value_);
                }
                if (value__ instanceof RubyBignum) {
                    RubyBignum value_ = (RubyBignum) value__;
                    state = state_ = state_ | 0b100 /* add-state_0 format(int, int, RubyBignum) */;
                    return format(width_, precision_, value_);
                }
            }
        }
        // Reached when width or precision is not an Integer, or when the value matches none of the
        // three types.
        throw new UnsupportedSpecializationException(this, new Node[] { this.width, this.precision, this.value }, width__, precision__, value__);
    }

    @NeverDefault
    public static FormatIntegerNode create(char format, boolean hasSpaceFlag, boolean hasZeroFlag, boolean hasPlusFlag, boolean hasMinusFlag, boolean hasFSharp, FormatNode width, FormatNode precision, FormatNode value) {
        return new FormatIntegerNodeGen(format, hasSpaceFlag, hasZeroFlag, hasPlusFlag, hasMinusFlag, hasFSharp, width, precision, value);
    }

}
