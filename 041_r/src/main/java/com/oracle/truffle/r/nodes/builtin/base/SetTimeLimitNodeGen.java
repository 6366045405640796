/*
 * Specializes the setTimeLimit node for one argument shape: a Double elapsed limit, a Double CPU
 * limit and a Boolean transient flag. execute takes the fast path once specState is nonzero and
 * all three arguments match that shape. Otherwise it deoptimizes and hands over to
 * executeAndSpecialize, which checks the same types, sets the active bit and calls setTimeLimit.
 * Any other argument types raise UnsupportedSpecializationException, and getCost reports
 * UNINITIALIZED until the first matching call.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RNull;

@GeneratedBy(SetTimeLimit.class)
public final class SetTimeLimitNodeGen extends SetTimeLimit {

    /**
     * Bit 0 marks setTimeLimit(double, double, boolean) as active; it is only set, never cleared,
     * so after the first matching call the node stays on the fast path.
     */
    @CompilerDirectives.CompilationFinal private int specState;

    private SetTimeLimitNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object elapsed_, Object cpu_, Object transient_) {
        int state = specState;
        if (state != 0 /* is-active setTimeLimit(double, double, boolean) */ && elapsed_ instanceof Double) {
            double elapsed = (double) elapsed_;
            if (cpu_ instanceof Double) {
                double cpu = (double) cpu_;
                if (transient_ instanceof Boolean) {
                    boolean transient_1 = (boolean) transient_;
                    return setTimeLimit(elapsed, cpu, transient_1);
                }
            }
        }
        // Reached on the first call or on mismatched types; compiled code must be invalidated
        // because specState is compilation-final and may change in executeAndSpecialize.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(elapsed_, cpu_, transient_);
    }

    private RNull executeAndSpecialize(Object elapsed_, Object cpu_, Object transient_) {
        int state = specState;
        if (elapsed_ instanceof Double) {
            double elapsed = (double) elapsed_;
            if (cpu_ instanceof Double) {
                double cpu = (double) cpu_;
                if (transient_ instanceof Boolean) {
                    boolean transient_1 = (boolean) transient_;
                    specState = state | 0b1 /* add-active setTimeLimit(double, double, boolean) */;
                    return setTimeLimit(elapsed, cpu, transient_1);
                }
            }
        }
        // The null entries stand in for argument nodes, since the values arrive as plain execute
        // parameters; the raw values are passed so the error can report them.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, elapsed_, cpu_, transient_);
    }

    @Override
    public NodeCost getCost() {
        int state = specState;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static SetTimeLimit create() {
        return new SetTimeLimitNodeGen();
    }
}
