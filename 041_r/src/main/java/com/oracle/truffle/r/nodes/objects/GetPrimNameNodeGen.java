/*
 * Returns the primitive name of a builtin RFunction through getPrimName. Only one case is
 * supported: an argument that is not an RFunction, or an RFunction that is not builtin, throws
 * UnsupportedSpecializationException. The slow path only sets bit 0 of state_ and takes no lock.
 */
package com.oracle.truffle.r.nodes.objects;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RFunction;

@GeneratedBy(GetPrimName.class)
public final class GetPrimNameNodeGen extends GetPrimName {

    @CompilerDirectives.CompilationFinal private int state_;

    private GetPrimNameNodeGen() {
    }

    @Override
    public Object execute(Object arg_) {
        int state = state_;
        if (state != 0 /* is-active */) {
            // Both the type test and isBuiltin are checked again on every call. Failing either one
            // sends the call to executeAndSpecialize, which throws.
            if ((state & 0b1) != 0 && arg_ instanceof RFunction) {
                RFunction arg0_ = (RFunction) arg_;
                if (arg0_.isBuiltin()) {
                    return this.getPrimName(arg0_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg_);
    }

    private String executeAndSpecialize(Object arg_) {
        int state = state_;
        if (arg_ instanceof RFunction) {
            RFunction arg0_ = (RFunction) arg_;
            if (arg0_.isBuiltin()) {
                {
                    state = (state | 0b1);
                    state_ = state;
                }
                return getPrimName(arg0_);
            }
        }
        // The array holds one slot for the single argument, which has no child node.
        throw new UnsupportedSpecializationException(this, new Node[] {null}, arg_);
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0b0) {
            return NodeCost.UNINITIALIZED;
        }
        // Once initialized there is only one path, so the cost is MONOMORPHIC.
        return NodeCost.MONOMORPHIC;
    }

    public static GetPrimName create() {
        return new GetPrimNameNodeGen();
    }
}
