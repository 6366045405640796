/*
 * Dispatches the stack-trace builtin to printStackTrace once its argument is a Boolean. The first
 * call goes through executeAndSpecialize, which sets state_ to 1 and makes the call; later Boolean
 * calls take the direct path in execute. A non-Boolean argument throws
 * UnsupportedSpecializationException and leaves state_ unchanged.
 */
package com.oracle.truffle.r.nodes.builtin.fastr;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RNull;

@GeneratedBy(FastRStackTrace.class)
public final class FastRStackTraceNodeGen extends FastRStackTrace {

    @CompilerDirectives.CompilationFinal private int state_;

    private FastRStackTraceNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frame, Object arg0Value) {
        int state = state_;
        // state_ is tested first, so the first call always goes through the slow path, even with a
        // Boolean argument.
        if (state != 0 && arg0Value instanceof Boolean) {
            boolean printFrameContents = (boolean) arg0Value;
            return printStackTrace(printFrameContents);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    private RNull executeAndSpecialize(Object arg0Value) {
        int state = state_;
        if (arg0Value instanceof Boolean) {
            boolean printFrameContents = (boolean) arg0Value;
            this.state_ = state = state | 0b1;
            return printStackTrace(printFrameContents);
        }
        // The single null entry stands for the one argument slot; the offending value is reported
        // as passed.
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

    public static FastRStackTrace create() {
        return new FastRStackTraceNodeGen();
    }
}
