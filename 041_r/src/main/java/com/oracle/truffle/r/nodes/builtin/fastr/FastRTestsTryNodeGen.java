/*
 * Passes the frame and an RFunction argument to tryFunc; any other argument type throws
 * UnsupportedSpecializationException. The first call specializes by setting state_ to 1, and later
 * RFunction calls skip the slow path.
 */
package com.oracle.truffle.r.nodes.builtin.fastr;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RFunction;

@GeneratedBy(FastRTestsTry.class)
public final class FastRTestsTryNodeGen extends FastRTestsTry {

    @CompilerDirectives.CompilationFinal private int state_;

    private FastRTestsTryNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frame, Object arg0Value) {
        int state = state_;
        if (state != 0 && arg0Value instanceof RFunction) {
            RFunction func = (RFunction) arg0Value;
            // The frame is forwarded unchanged, so tryFunc runs against the caller's frame.
            return tryFunc(frame, func);
        }
        // Reached on the first call and on every non-RFunction argument, which then throws.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frame, arg0Value);
    }

    private Object executeAndSpecialize(VirtualFrame frame, Object arg0Value) {
        int state = state_;
        if (arg0Value instanceof RFunction) {
            RFunction func = (RFunction) arg0Value;
            this.state_ = state = state | 0b1;
            return tryFunc(frame, func);
        }
        throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0Value);
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static FastRTestsTry create() {
        return new FastRTestsTryNodeGen();
    }
}
