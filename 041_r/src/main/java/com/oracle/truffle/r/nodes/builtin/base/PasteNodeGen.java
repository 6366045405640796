/*
 * Node for the paste builtin that chooses between two cases from its first three arguments: a list
 * vector, a String, and either RNull or a String as the third. state_ records which cases have
 * been seen. execute and executeList try the recorded cases first. On a miss they fall back to
 * executeAndSpecialize, which sets the bit for the matching case and calls it. getCost reports
 * that state to the Truffle runtime, and create is the only way to build an instance.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.model.RAbstractListVector;

@GeneratedBy(Paste.class)
public final class PasteNodeGen extends Paste {

    /**
     * Bit 0 is set once pasteListNullSep has been selected and bit 1 once pasteList has; zero
     * means no case has been selected yet. It is compilation-final, so compiled code treats it as
     * a constant and must be invalidated before it changes.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private PasteNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value) {
        // Read once into a local so every test in this call sees the same bits.
        int state = state_;
        if (state != 0 /* is-active */) {
            if (arg0Value instanceof RAbstractListVector) {
                RAbstractListVector arg0Value_ = (RAbstractListVector) arg0Value;
                if (arg1Value instanceof String) {
                    String arg1Value_ = (String) arg1Value;
                    // For example, with state 0b10 a null third argument skips this branch and
                    // reaches executeAndSpecialize, which adds bit 0 so both cases are checked
                    // afterwards.
                    if ((state & 0b1) != 0 /* is-state_0 pasteListNullSep(RAbstractListVector, String, RNull) */ && RTypes.isRNull(arg2Value)) {
                        RNull arg2Value_ = RTypes.asRNull(arg2Value);
                        return pasteListNullSep(frameValue, arg0Value_, arg1Value_, arg2Value_);
                    }
                    if ((state & 0b10) != 0 /* is-state_0 pasteList(RAbstractListVector, String, String) */ && arg2Value instanceof String) {
                        String arg2Value_ = (String) arg2Value;
                        return pasteList(frameValue, arg0Value_, arg1Value_, arg2Value_);
                    }
                }
            }
        }
        // No recorded case matched, so compiled code is dropped before state_ is changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value);
    }

    /**
     * Entry point for callers that already hold an RList and a String, so only the third argument
     * needs a runtime test. Its fallback is the same as in execute.
     */
    @Override
    public Object executeList(VirtualFrame frameValue, RList arg0Value, String arg1Value, Object arg2Value) {
        int state = state_;
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-state_0 pasteListNullSep(RList, String, RNull) */ && RTypes.isRNull(arg2Value)) {
                RNull arg2Value_ = RTypes.asRNull(arg2Value);
                return pasteListNullSep(frameValue, arg0Value, arg1Value, arg2Value_);
            }
            if ((state & 0b10) != 0 /* is-state_0 pasteList(RList, String, String) */ && arg2Value instanceof String) {
                String arg2Value_ = (String) arg2Value;
                return pasteList(frameValue, arg0Value, arg1Value, arg2Value_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value);
    }

    /**
     * Tests the arguments in the same order as execute, so an RNull third argument selects
     * pasteListNullSep before the String test is reached.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value) {
        int state = state_;
        if (arg0Value instanceof RAbstractListVector) {
            RAbstractListVector arg0Value_ = (RAbstractListVector) arg0Value;
            if (arg1Value instanceof String) {
                String arg1Value_ = (String) arg1Value;
                if (RTypes.isRNull(arg2Value)) {
                    RNull arg2Value_ = RTypes.asRNull(arg2Value);
                    // The widened state is stored in the field before the call, so later
                    // executions see the new case.
                    state_ = state = state | 0b1 /* add-state_0 pasteListNullSep(RAbstractListVector, String, RNull) */;
                    return pasteListNullSep(frameValue, arg0Value_, arg1Value_, arg2Value_);
                }
                if (arg2Value instanceof String) {
                    String arg2Value_ = (String) arg2Value;
                    state_ = state = state | 0b10 /* add-state_0 pasteList(RAbstractListVector, String, String) */;
                    return pasteList(frameValue, arg0Value_, arg1Value_, arg2Value_);
                }
            }
        }
        // Reached when the first argument is not a list vector, the second is not a String, or the
        // third is neither RNull nor String.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, new Object[] {arg0Value, arg1Value, arg2Value});
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
    /* 0: UNINITIALIZED */
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) clears the lowest set bit: for 0b01 or 0b10 it gives 0, so one
            // case is active; for 0b11 it gives 0b10, which is polymorphic.
            if ((state & (state - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    public static Paste create() {
        return new PasteNodeGen();
    }

}
