/*
 * The node for deparse. The first argument passes through untyped, while the other four must be an
 * Integer, a Boolean, an Integer and an Integer, which are unboxed to primitives before deparse is
 * called. state_ is zero until executeAndSpecialize sees a matching call and sets bit 0. From then
 * on, execute tests the types inline and calls deparse directly. A type mismatch goes through
 * executeAndSpecialize again, which throws UnsupportedSpecializationException.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RStringVector;

// Checkstyle: stop
@GeneratedBy(Deparse.class)
public final class DeparseNodeGen extends Deparse {

    @CompilationFinal private int state_;

    private DeparseNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value) {
        int state = state_;
        // Each wrapper type is checked and unboxed in argument order. For example, a Double as
        // arg3 fails the third check and drops to the slow path, which then throws.
        if (state != 0 && arg1Value instanceof Integer) {
            int arg1Value_ = (int) arg1Value;
            if (arg2Value instanceof Boolean) {
                boolean arg2Value_ = (boolean) arg2Value;
                if (arg3Value instanceof Integer) {
                    int arg3Value_ = (int) arg3Value;
                    if (arg4Value instanceof Integer) {
                        int arg4Value_ = (int) arg4Value;
                        return deparse(arg0Value, arg1Value_, arg2Value_, arg3Value_, arg4Value_);
                    }
                }
            }
        }
        // Invalidates compiled code, because that code assumed state_ would not change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
    }

    /**
     * deparse returns an RStringVector, which execute widens to Object.
     */
    private RStringVector executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value) {
        int state = state_;
        if (arg1Value instanceof Integer) {
            int arg1Value_ = (int) arg1Value;
            if (arg2Value instanceof Boolean) {
                boolean arg2Value_ = (boolean) arg2Value;
                if (arg3Value instanceof Integer) {
                    int arg3Value_ = (int) arg3Value;
                    if (arg4Value instanceof Integer) {
                        int arg4Value_ = (int) arg4Value;
                        // The bit is set before deparse runs, so it stays set even if deparse
                        // throws.
                        state_ = state = state | 0b1;
                        return deparse(arg0Value, arg1Value_, arg2Value_, arg3Value_, arg4Value_);
                    }
                }
            }
        }
        // The node has no child nodes, so each argument gets a null entry; the rejected values go
        // into the exception.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null}, new Object[] {arg0Value, arg1Value, arg2Value, arg3Value, arg4Value});
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        }
        // This node has only one case, so any nonzero state is monomorphic.
        return NodeCost.MONOMORPHIC;
    }

    public static Deparse create() {
        return new DeparseNodeGen();
    }

}
