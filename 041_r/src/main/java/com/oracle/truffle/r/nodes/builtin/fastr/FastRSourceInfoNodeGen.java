/*
 * Calls one of three srcInfo overloads: one for an RFunction, one for an RPairList whose
 * isLanguage() is true, and one for any other value. Each case has its own state_ bit (0b1, 0b10,
 * 0b100), which executeAndSpecialize sets on first use without locking. execute tries the cases in
 * the same order, and fallbackGuard_ keeps the catch-all from taking input that an earlier case
 * matches. No input is rejected, since the last case accepts everything.
 */
package com.oracle.truffle.r.nodes.builtin.fastr;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.RPairList;

@GeneratedBy(FastRSourceInfo.class)
public final class FastRSourceInfoNodeGen extends FastRSourceInfo {

    @CompilerDirectives.CompilationFinal private int state_;

    private FastRSourceInfoNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frame, Object arg0Value) {
        int state = state_;
        if ((state & 0b1) != 0 && arg0Value instanceof RFunction) {
            RFunction func = (RFunction) arg0Value;
            return srcInfo(func);
        }
        if ((state & 0b10) != 0 && arg0Value instanceof RPairList) {
            RPairList pl = (RPairList) arg0Value;
            if (pl.isLanguage()) {
                return srcInfo(pl);
            }
        }
        // fallbackGuard_ stops the catch-all from taking an RFunction or a language pair list
        // whose own case is not yet enabled. Such input then goes to the slow path and gets its
        // proper case bit.
        if ((state & 0b100) != 0 && fallbackGuard_(state, arg0Value)) {
            return srcInfo(arg0Value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    private Object executeAndSpecialize(Object arg0Value) {
        int state = state_;
        if (arg0Value instanceof RFunction) {
            RFunction func = (RFunction) arg0Value;
            this.state_ = state = state | 0b1;
            return srcInfo(func);
        }
        if (arg0Value instanceof RPairList) {
            RPairList pl = (RPairList) arg0Value;
            // A pair list that is not language falls through to the catch-all below.
            if (pl.isLanguage()) {
                this.state_ = state = state | 0b10;
                return srcInfo(pl);
            }
        }
        this.state_ = state = state | 0b100;
        return srcInfo(arg0Value);
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & (state - 1)) == 0) /* is-single-active */ {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    private static boolean fallbackGuard_(int state, Object arg0Value) {
        // When bit 0b1 is set, an RFunction has already been taken by the first test in execute,
        // so only the unset case needs rejecting here.
        if ((state & 0b1) == 0 && arg0Value instanceof RFunction) {
            return false;
        }
        // A language pair list is refused whatever the state, because execute reaches this guard
        // with one only when bit 0b10 is clear.
        if (arg0Value instanceof RPairList) {
            RPairList pl = (RPairList) arg0Value;
            if (pl.isLanguage()) {
                return false;
            }
        }
        return true;
    }

    public static FastRSourceInfo create() {
        return new FastRSourceInfoNodeGen();
    }
}
