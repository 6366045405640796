/*
 * Calls printTree when the first argument is an RFunction and the second a Boolean, and rejects
 * any other pair. The node starts with state_0_ at zero, so the first call always fails the check
 * in execute and goes through executeAndSpecialize. That method sets the state bit and calls
 * printTree, and later calls then take the direct path. Argument types that don't match end in
 * UnsupportedSpecializationException, and getCost maps the single bit to uninitialized or
 * monomorphic.
 */
package com.oracle.truffle.r.nodes.builtin.fastr;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RFunction;

@GeneratedBy(FastRTree.class)
public final class FastRTreeNodeGen extends FastRTree {

    /**
     * Zero until the first accepted call, then 1; compiled code treats it as a constant, so
     * changing it needs the invalidation below.
     */
    @CompilationFinal private int state_0_;

    private FastRTreeNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object f, Object varsObj) {
        int state_0 = state_0_;
        if (state_0 != 0 /* is-active init(M) */ && f instanceof RFunction) {
            RFunction fj0 = (RFunction) f;
            if (varsObj instanceof Boolean) {
                boolean varsObjj0 = (boolean) varsObj;
                return printTree(fj0, varsObjj0);
            }
        }
        // A miss here, either from zero state or from other argument types, discards compiled
        // code, so the state change made in executeAndSpecialize is seen on recompilation.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(f, varsObj);
    }

    private String executeAndSpecialize(Object f, Object varsObj) {
        int state_0 = state_0_;
        if (f instanceof RFunction) {
            RFunction fj0 = (RFunction) f;
            if (varsObj instanceof Boolean) {
                boolean varsObjj0 = (boolean) varsObj;
                this.state_0_ = state_0 = state_0 | 0b1 /* add-active init(M0) */;
                return printTree(fj0, varsObjj0);
            }
        }
        // No state bit is set on this path, so a later call with valid types can still specialize.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null}, f, varsObj);
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if (state_0 == 0b0 /* is-active init() */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    /**
     * The new node has state_0_ zero, so getCost reports UNINITIALIZED until the first accepted
     * call.
     */
    public static FastRTree create() {
        return new FastRTreeNodeGen();
    }

}
