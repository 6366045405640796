/*
 * Calls the treeStats overload that matches the runtime type of the single argument: RFunction,
 * REnvironment or R NULL. Each type owns one bit in state_0_ (1, 2 and 4). execute tries only the
 * branches whose bit is set, and a miss falls to executeAndSpecialize, which sets the bit for the
 * matched type before calling the overload. Bits are only ever added, so a node that sees several
 * types keeps all of their branches, and getCost derives the cost from how many bits are set.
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
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.env.REnvironment;

@GeneratedBy(FastRTreeStats.class)
public final class FastRTreeStatsNodeGen extends FastRTreeStats {

    /**
     * Bit 0b1 enables the RFunction branch, 0b10 the REnvironment branch and 0b100 the RNull
     * branch.
     */
    @CompilationFinal private int state_0_;

    private FastRTreeStatsNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object f) {
        int state_0 = state_0_;
        if ((state_0 & 0b1) != 0 /* is-active init(M0) */ && f instanceof RFunction) {
            RFunction fj0 = (RFunction) f;
            return treeStats(fj0);
        } else if ((state_0 & 0b10) != 0 /* is-active init(M1) */ && f instanceof REnvironment) {
            REnvironment fj1 = (REnvironment) f;
            return treeStats(fj1);
        } else if ((state_0 & 0b100) != 0 /* is-active init(M2) */ && RTypes.isRNull(f)) {
            RNull fj2 = RTypes.asRNull(f);
            return treeStats(fj2);
        }
        // For example, a node that has seen only functions (state 1) and now receives an
        // environment lands here; executeAndSpecialize then makes the state 3.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(f);
    }

    private RList executeAndSpecialize(Object f) {
        int state_0 = state_0_;
        if (f instanceof RFunction) {
            RFunction fj0 = (RFunction) f;
            this.state_0_ = state_0 = state_0 | 0b1 /* add-active init(M0) */;
            return treeStats(fj0);
        } else if (f instanceof REnvironment) {
            REnvironment fj1 = (REnvironment) f;
            this.state_0_ = state_0 = state_0 | 0b10 /* add-active init(M1) */;
            return treeStats(fj1);
        } else if (RTypes.isRNull(f)) {
            RNull fj2 = RTypes.asRNull(f);
            this.state_0_ = state_0 = state_0 | 0b100 /* add-active init(M2) */;
            return treeStats(fj2);
        } else {
            // Any other value, such as a vector, sets no bit and is rejected on every call.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, f);
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if (state_0 == 0b0 /* is-active init() */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state_0 & (state_0 - 0b1)) == 0 /* is-single-active init(M0),init(M1),init(M2) */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    public static FastRTreeStats create() {
        return new FastRTreeStatsNodeGen();
    }

}
