package org.renvitia.core.format.convert;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import org.renvitia.core.format.FormatNode;
import org.renvitia.core.numeric.RubyBignum;
import org.renvitia.language.RubyTypesGen;

@GeneratedBy(ToNumberWithCoercionNode.class)
public final class ToNumberWithCoercionNodeGen extends ToNumberWithCoercionNode {

    @Child private FormatNode value_;

    /* bits 0-3: active specializations, bits 4-5: implicit long cast */
    @CompilerDirectives.CompilationFinal private int state;

    private ToNumberWithCoercionNodeGen(FormatNode value) {
        this.value_ = value;
    }

    /* The fallback only applies if no not-yet-active specialization would match the value. */
    private boolean fallbackGuard(int state, Object value) {
        if ((state & 0b1) == 0 && value instanceof Double) {
            return false;
        }
        // Unlike the fast path's check, this test passes no cast code from bits 4-5.
        if ((state & 0b10) == 0 && RubyTypesGen.isImplicitLong(value)) {
            return false;
        }
        if ((state & 0b100) == 0 && value instanceof RubyBignum) {
            return false;
        }
        return true;
    }

    @Override
    public Object execute(VirtualFrame frame) {
        int state = this.state;
        Object value = value_.execute(frame);
        if ((state & 0b1111) != 0) /* is-active */ {
            if ((state & 0b1) != 0 /* is-state_0 alreadyDouble(VirtualFrame, double)*/ && value instanceof Double) {
                double value0 = (double) value;
                return alreadyDouble(frame, value0);
            }
            // Bits 4-5 hold the cast code saved when this path was added. For example, state
            // 0b010010 gives (0b010010 & 0b110000) >>> 4 = 1.
            if ((state & 0b10) != 0 /* is-state_0 alreadyLong(VirtualFrame, long)*/ && RubyTypesGen.isImplicitLong((state & 0b110000) >>> 4, value)) {
                long value0 = RubyTypesGen.asImplicitLong((state & 0b110000) >>> 4, value);
                return alreadyLong(frame, value0);
            }
            if ((state & 0b100) != 0 /* is-state_0 alreadyBignum(VirtualFrame, RubyBignum)*/ && value instanceof RubyBignum) {
                RubyBignum value0 = (RubyBignum) value;
                return alreadyBignum(frame, value0);
            }
            // fallbackGuard receives the local state, so the guard and the checks above use the
            // same bits.
            if ((state & 0b1000) != 0 /* is-state_0 toDouble(VirtualFrame, Object)*/ && fallbackGuard(state, value)) {
                return toDouble(frame, value);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frame, value);
    }

    /**
     * Runs the checks in the fast path's order, and the first match sets its bit and runs.
     */
    private Object executeAndSpecialize(VirtualFrame frame, Object value) {
        int state = this.state;
        if (value instanceof Double) {
            double value0 = (double) value;
            this.state = state = state | 0b1 /* add-state_0 alreadyDouble(VirtualFrame, double) */;
            return alreadyDouble(frame, value0);
        }
        int longCast;
        if ((longCast = RubyTypesGen.specializeImplicitLong(value)) != 0) {
            long value0 = RubyTypesGen.asImplicitLong(longCast, value);
            // The cast code is ORed into bits 4-5 next to any code already stored there.
            state |= longCast << 4;
            state |= 0b10 /* add-state_0 alreadyLong(VirtualFrame, long) */;
            this.state = state;
            return alreadyLong(frame, value0);
        }
        if (value instanceof RubyBignum) {
            RubyBignum value0 = (RubyBignum) value;
            this.state = state = state | 0b100 /* add-state_0 alreadyBignum(VirtualFrame, RubyBignum) */;
            return alreadyBignum(frame, value0);
        }
        // Any value not caught above ends here, so this method throws no unsupported-type
        // exception.
        this.state = state = state | 0b1000 /* add-state_0 toDouble(VirtualFrame, Object) */;
        return toDouble(frame, value);
    }

    @NeverDefault
    public static ToNumberWithCoercionNode create(FormatNode value) {
        return new ToNumberWithCoercionNodeGen(value);
    }

}
