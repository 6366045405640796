/*
 * Dispatches calls to the inherited doPMatch overloads by recording, in one int, which
 * argument-type combinations have been seen and which implicit string-vector casts they needed.
 * The execute paths test only combinations already recorded. A miss drops to the interpreter,
 * invalidates compiled code and calls executeAndSpecialize, which checks the arguments, sets the
 * matching bits and calls doPMatch. Bits are never cleared, so the node only widens.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;

@GeneratedBy(PMatch.class)
public final class PMatchNodeGen extends PMatch {

    /*
     * Bits 0-3: active specializations; bits 4-5: implicit cast of the table argument;
     * bits 6-7: implicit cast of the x argument.
     */
    @CompilerDirectives.CompilationFinal
    private int state_;

    private PMatchNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value,
            Object arg3Value) {
        int state = state_;
        // Every specialization needs a boxed Integer third argument and a Boolean fourth argument,
        // so they are unboxed once here; with no specialization bit set the whole block is
        // skipped.
        if ((state & 0xf) != 0 && arg2Value instanceof Integer) {
            int arg2Value_ = (Integer) arg2Value;
            if (arg3Value instanceof Boolean) {
                boolean arg3Value_ = (Boolean) arg3Value;
                // Bit 0 is a NULL first argument plus a second argument cast with the code kept in
                // bits 4-5; e.g. state 0x11 gives (0x11 & 0x30) >>> 4 = 1.
                if ((state & 1) != 0 && RTypes.isRNull(arg0Value)) {
                    RNull arg0Value_ = RTypes.asRNull(arg0Value);
                    if (RTypesGen.isImplicitRStringVector((state & 0x30) >>> 4, arg1Value)) {
                        RStringVector arg1Value_ = RTypesGen.asImplicitRStringVector((state & 0x30) >>> 4, arg1Value);
                        return doPMatch(arg0Value_, arg1Value_, arg2Value_, arg3Value_);
                    }
                }
                // Bits 1 and 2 both need a NULL second argument, so that test is shared; bit 1
                // then casts the first argument with the code in bits 6-7, and bit 2 needs it to
                // be NULL as well.
                if ((state & 6) != 0 && RTypes.isRNull(arg1Value)) {
                    RNull arg1Value_ = RTypes.asRNull(arg1Value);
                    if ((state & 2) != 0 && RTypesGen.isImplicitRStringVector((state & 0xc0) >>> 6, arg0Value)) {
                        RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector((state & 0xc0) >>> 6, arg0Value);
                        return doPMatch(arg0Value_, arg1Value_, arg2Value_, arg3Value_);
                    }
                    if ((state & 4) != 0 && RTypes.isRNull(arg0Value)) {
                        RNull arg0Value_ = RTypes.asRNull(arg0Value);
                        return doPMatch(arg0Value_, arg1Value_, arg2Value_, arg3Value_);
                    }
                }
                // Bit 3 casts both arguments to string vectors, each with its own stored code, and
                // is tested last, the same order executeAndSpecialize tries them in.
                if ((state & 8) != 0 && RTypesGen.isImplicitRStringVector((state & 0xc0) >>> 6, arg0Value)) {
                    RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector((state & 0xc0) >>> 6, arg0Value);
                    if (RTypesGen.isImplicitRStringVector((state & 0x30) >>> 4, arg1Value)) {
                        RStringVector arg1Value_ = RTypesGen.asImplicitRStringVector((state & 0x30) >>> 4, arg1Value);
                        return doPMatch(arg0Value_, arg1Value_, arg2Value_, arg3Value_);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
    }

    /**
     * Typed entry for callers already holding two string vectors; only bit 3 fits it, and
     * otherwise the values are boxed and handed to executeAndSpecialize.
     */
    @Override
    public RIntVector execute(RStringVector arg0Value, RStringVector arg1Value, int arg2Value, boolean arg3Value) {
        int state = state_;
        if ((state & 8) != 0) {
            return doPMatch(arg0Value, arg1Value, arg2Value, arg3Value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
    }

    /**
     * Takes the first specialization, in fixed order, whose guards pass, and writes its bit and
     * cast codes to state_ before calling doPMatch. A cast code of 0 from
     * specializeImplicitRStringVector means no cast fits, so that specialization is skipped.
     */
    private RIntVector executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
        int state = state_;
        if (arg2Value instanceof Integer) {
            int arg2Value_ = (Integer) arg2Value;
            if (arg3Value instanceof Boolean) {
                boolean arg3Value_ = (Boolean) arg3Value;
                if (RTypes.isRNull(arg0Value)) {
                    RNull arg0Value_ = RTypes.asRNull(arg0Value);
                    int rStringVectorCast1;
                    if ((rStringVectorCast1 = RTypesGen.specializeImplicitRStringVector(arg1Value)) != 0) {
                        RStringVector arg1Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast1, arg1Value);
                        // The cast code goes in before the active bit so the fast path reads the
                        // same cast on the next call.
                        state |= rStringVectorCast1 << 4;
                        state_ = state |= 1;
                        return doPMatch(arg0Value_, arg1Value_, arg2Value_, arg3Value_);
                    }
                }
                if (RTypes.isRNull(arg1Value)) {
                    RNull arg1Value_ = RTypes.asRNull(arg1Value);
                    int rStringVectorCast0;
                    if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(arg0Value)) != 0) {
                        RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast0, arg0Value);
                        state |= rStringVectorCast0 << 6;
                        state_ = state |= 2;
                        return doPMatch(arg0Value_, arg1Value_, arg2Value_, arg3Value_);
                    }
                    // Reached only when both arguments are NULL and neither earlier branch found a
                    // string-vector cast.
                    if (RTypes.isRNull(arg0Value)) {
                        RNull arg0Value_ = RTypes.asRNull(arg0Value);
                        state_ = state |= 4;
                        return doPMatch(arg0Value_, arg1Value_, arg2Value_, arg3Value_);
                    }
                }
                int rStringVectorCast0;
                if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(arg0Value)) != 0) {
                    RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast0, arg0Value);
                    int rStringVectorCast1;
                    if ((rStringVectorCast1 = RTypesGen.specializeImplicitRStringVector(arg1Value)) != 0) {
                        RStringVector arg1Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast1, arg1Value);
                        state |= rStringVectorCast0 << 6;
                        state |= rStringVectorCast1 << 4;
                        state_ = state |= 8;
                        return doPMatch(arg0Value_, arg1Value_, arg2Value_, arg3Value_);
                    }
                }
            }
        }
        // Reached e.g. when the third argument is not an Integer or no combination of NULL and
        // string vector fits.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null},
                new Object[] {arg0Value, arg1Value, arg2Value, arg3Value});
    }

    public NodeCost getCost() {
        int state = state_;
        if ((state & 0xf) == 0) {
            return NodeCost.UNINITIALIZED;
        }
        // x & (x - 1) clears the lowest set bit, so 0 means one active specialization: 0b1000
        // gives 0 (MONOMORPHIC), 0b1001 gives 0b1000 (POLYMORPHIC).
        if ((state & 0xf & (state & 0xf) - 1) == 0) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    public static PMatch create() {
        return new PMatchNodeGen();
    }
}
