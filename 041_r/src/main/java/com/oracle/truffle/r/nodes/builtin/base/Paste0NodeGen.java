/*
 * Single-specialization dispatcher for Paste0: after a call with an RList first argument, state_
 * is 1 and later RList calls go straight to paste0. The first call, or any non-RList first
 * argument, leaves compiled code and goes through executeAndSpecialize, which throws
 * UnsupportedSpecializationException when the argument is not an RList. The collapse argument is
 * never checked here.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RList;

@GeneratedBy(Paste0.class)
public final class Paste0NodeGen extends Paste0 {

    /**
     * 0 until the first RList call, then 1; never reset, so getCost moves from UNINITIALIZED to
     * MONOMORPHIC once.
     */
    @CompilerDirectives.CompilationFinal
    private int state_;

    private Paste0NodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
        int state = state_;
        if (state != 0 && arg0Value instanceof RList) {
            RList arg0Value_ = (RList) arg0Value;
            return paste0(frameValue, arg0Value_, arg1Value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, arg0Value, arg1Value);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
        int state = state_;
        if (arg0Value instanceof RList) {
            RList arg0Value_ = (RList) arg0Value;
            state_ = state |= 1;
            return paste0(frameValue, arg0Value_, arg1Value);
        }
        throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {arg0Value, arg1Value});
    }

    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    public static Paste0 create() {
        return new Paste0NodeGen();
    }
}
