/*
 * A node for a delayed assignment that needs a String name and two REnvironment arguments; the
 * second argument goes untyped to doDelayedAssign. The first call with matching types goes through
 * executeAndSpecialize, which sets bit 0 of state_. After that, execute checks the types inline
 * and calls the handler directly. Any type mismatch goes back to executeAndSpecialize, which
 * throws UnsupportedSpecializationException.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.env.REnvironment;

// Checkstyle: stop
@GeneratedBy(DelayedAssign.class)
public final class DelayedAssignNodeGen extends DelayedAssign {

    /**
     * Bit 0 marks the single case as active; this class only sets it and never clears it.
     */
    @CompilationFinal private int state_;

    private DelayedAssignNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
        int state = state_;
        // All three type checks must pass. If either environment argument has another type, the
        // call falls through to the slow path.
        if (state != 0 && arg0Value instanceof String) {
            String arg0Value_ = (String) arg0Value;
            if (arg2Value instanceof REnvironment) {
                REnvironment arg2Value_ = (REnvironment) arg2Value;
                if (arg3Value instanceof REnvironment) {
                    REnvironment arg3Value_ = (REnvironment) arg3Value;
                    return doDelayedAssign(arg0Value_, arg1Value, arg2Value_, arg3Value_);
                }
            }
        }
        // Discards compiled code before the slow path may change state_.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
    }

    private Object executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
        int state = state_;
        if (arg0Value instanceof String) {
            String arg0Value_ = (String) arg0Value;
            if (arg2Value instanceof REnvironment) {
                REnvironment arg2Value_ = (REnvironment) arg2Value;
                if (arg3Value instanceof REnvironment) {
                    REnvironment arg3Value_ = (REnvironment) arg3Value;
                    // The state is recorded before doDelayedAssign runs, so it stays set even if
                    // that call throws.
                    state_ = state = state | 0b1;
                    return doDelayedAssign(arg0Value_, arg1Value, arg2Value_, arg3Value_);
                }
            }
        }
        // Reached only through the three checks above; arg1 is never inspected, so it cannot cause
        // this exception.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, new Object[] {arg0Value, arg1Value, arg2Value, arg3Value});
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    public static DelayedAssign create() {
        return new DelayedAssignNodeGen();
    }

}
