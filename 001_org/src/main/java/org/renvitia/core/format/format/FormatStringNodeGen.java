/*
 * Formats a value under a width and a precision, sending `byte[]` values to `formatBytes` and
 * every other value to `formatObject`. `execute` evaluates the three children and dispatches on
 * the two bits of `state`. A miss invalidates compiled code and calls `executeAndSpecialize`,
 * which sets the bit for the value's case and formats it. Width and precision must both be Integer
 * on either path.
 */
package org.renvitia.core.format.format;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import org.renvitia.core.format.FormatNode;

@GeneratedBy(FormatStringNode.class)
@SuppressWarnings("javadoc")
public final class FormatStringNodeGen extends FormatStringNode {

    @Child private FormatNode width;
    @Child private FormatNode precision;
    @Child private FormatNode value;
    /**
     * Bit 0 enables `formatBytes` and bit 1 enables `formatObject`. Both can be set at once, for
     * example 0b11 after a `byte[]` and then a different value.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private FormatStringNodeGen(FormatNode width, FormatNode precision, FormatNode value) {
        this.width = width;
        this.precision = precision;
        this.value = value;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state_ = state;
        Object width__ = this.width.execute(frameValue);
        Object precision__ = this.precision.execute(frameValue);
        Object value__ = this.value.execute(frameValue);
        if (state_ != 0 /* is-state_0 formatBytes(int, int, byte[]) || formatObject(int, int, Object) */
            && width__ instanceof Integer) {
            // Casting the Object to int unboxes the Integer just checked.
            int width_ = (int) width__;
            if (precision__ instanceof Integer) {
                int precision_ = (int) precision__;
                if ((state_ & 0b1) != 0 /* is-state_0 formatBytes(int, int, byte[]) */ && value__ instanceof byte[]) {
                    byte[] value_ = (byte[]) value__;
                    return formatBytes(width_, precision_, value_);
                }
                // formatObject takes every value that is not a byte[]; a byte[] not yet seen
                // falls through to specialization so that it reaches formatBytes.
                if ((state_ & 0b10) != 0 /* is-state_0 formatObject(int, int, Object) */ && !(value__ instanceof byte[])) {
                    return formatObject(width_, precision_, value__);
                }
            }
        }
        // A miss here means either a value case not yet enabled or a width or precision that is
        // not an Integer; the method below handles both.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(width__, precision__, value__);
    }

    /**
     * Since `formatObject` takes any value, this throws only when width or precision is not an
     * Integer.
     */
    private Object executeAndSpecialize(Object width__, Object precision__, Object value__) {
        int state_ = state;
        if (width__ instanceof Integer) {
            int width_ = (Integer) width__;
            if (precision__ instanceof Integer) {
                int precision_ = (Integer) precision__;
                if (value__ instanceof byte[]) {
                    byte[] value_ = (byte[]) value__;
                    state = state_ = state_ | 0b1 /* add-state_0 formatBytes(int, int, byte[]) */;
                    return formatBytes(width_, precision_, value_);
                }
                // Setting the bit with OR keeps `formatBytes` enabled if a `byte[]` was seen
                // earlier.
                state = state_ = state_ | 0b10 /* add-state_0 formatObject(int, int, Object) */;
                return formatObject(width_, precision_, value__);
            }
        }
        throw new UnsupportedSpecializationException(this, new Node[] { this.width, this.precision, this.value }, width__, precision__, value__);
    }

    @NeverDefault
    public static FormatStringNode create(FormatNode width, FormatNode precision, FormatNode value) {
        return new FormatStringNodeGen(width, precision, value);
    }

}
