/*
 * Runs the four-argument warning builtin through its single specialization, warning(boolean,
 * boolean, boolean, String). The first call goes through executeAndSpecialize, which checks the
 * argument types, sets bit 0 of state_ and calls warning. Later calls take the fast path in
 * execute while the four argument types still match. Any mismatch returns to the interpreter and
 * re-runs the type checks, so arguments of other types end in UnsupportedSpecializationException.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(Warning.class)
public final class WarningNodeGen extends Warning {

    /**
     * Zero until the first call with matching argument types, then bit 0 is set. Compiled code
     * treats the value as a constant.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private WarningNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object json, Object call, Object immediate, Object noBreakWhenInvisible) {
        int state = state_;
        // Fast path, taken only once state_ is non-zero and the arguments are Boolean, Boolean,
        // Boolean and String, in that order.
        if (state != 0 /* is-active warning(boolean, boolean, boolean, String) */ && json instanceof Boolean) {
            boolean jsonBoolean = (boolean) json;
            if (call instanceof Boolean) {
                boolean callBoolean = (boolean) call;
                if (immediate instanceof Boolean) {
                    boolean immediateBoolean = (boolean) immediate;
                    if (noBreakWhenInvisible instanceof String) {
                        String noBreakWhenInvisibleString = (String) noBreakWhenInvisible;
                        return warning(jsonBoolean, callBoolean, immediateBoolean, noBreakWhenInvisibleString);
                    }
                }
            }
        }
        // Compiled code is discarded before state_ can change, so recompiled code reads the
        // updated value.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(json, call, immediate, noBreakWhenInvisible);
    }

    private String executeAndSpecialize(Object json, Object call, Object immediate, Object noBreakWhenInvisible) {
        int state = state_;
        if (json instanceof Boolean) {
            boolean jsonBoolean = (boolean) json;
            if (call instanceof Boolean) {
                boolean callBoolean = (boolean) call;
                if (immediate instanceof Boolean) {
                    boolean immediateBoolean = (boolean) immediate;
                    if (noBreakWhenInvisible instanceof String) {
                        String noBreakWhenInvisibleString = (String) noBreakWhenInvisible;
                        state_ = state = state | 0b1 /* add-active warning(boolean, boolean, boolean, String) */;
                        return warning(jsonBoolean, callBoolean, immediateBoolean, noBreakWhenInvisibleString);
                    }
                }
            }
        }
        // Reached when any argument has an unexpected type. The array of four nulls gives one
        // empty slot per argument, since there are no child nodes to report.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, json, call, immediate, noBreakWhenInvisible);
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        // Zero means no call has specialized yet. Any other value means the one specialization is
        // active.
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static Warning create() {
        return new WarningNodeGen();
    }

}
