/*
 * Calls throwit with a String argument and specializes on the first call by setting state_ to 1. A
 * non-String argument throws UnsupportedSpecializationException and leaves state_ unchanged.
 */
package com.oracle.truffle.r.nodes.builtin.fastr;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RNull;

@GeneratedBy(FastRThrowIt.class)
public final class FastRThrowItNodeGen extends FastRThrowIt {

    @CompilerDirectives.CompilationFinal private int state_;

    private FastRThrowItNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frame, Object arg0Value) {
        int state = state_;
        // Until the first call has set state_, even a String argument goes through
        // executeAndSpecialize.
        if (state != 0 && arg0Value instanceof String) {
            String msg = (String) arg0Value;
            return throwit(msg);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    private RNull executeAndSpecialize(Object arg0Value) {
        int state = state_;
        if (arg0Value instanceof String) {
            String msg = (String) arg0Value;
            // The bit is set before throwit runs, so it stays set even if throwit ends in an
            // exception.
            this.state_ = state = state | 0b1;
            return throwit(msg);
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

    public static FastRThrowIt create() {
        return new FastRThrowItNodeGen();
    }
}
