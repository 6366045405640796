/*
 * Passes its single argument to doEnv when it is an REnvironment, and otherwise raises
 * UnsupportedSpecializationException. state_ starts at zero. The first successful call sets bit 0,
 * after which execute tests the type directly and skips executeAndSpecialize.
 */
package com.oracle.truffle.r.library.fastrGrid;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.env.REnvironment;

@GeneratedBy(LInitGrid.class)
public final class LInitGridNodeGen extends LInitGrid {

    /**
     * Only bit 0 is used; it is set once doEnv has been selected.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private LInitGridNodeGen() {
    }

    @Override
    public Object execute(Object ___envir) {
        int state = state_;
        // Any nonzero state counts as active, since no other bit is ever set.
        if (state != 0 /* is-active doEnv(REnvironment) */ && ___envir instanceof REnvironment) {
            REnvironment ___envirCast = (REnvironment) ___envir;
            return doEnv(___envirCast);
        } else {
            // Invalidation comes before the state write, so compiled code does not keep relying on
            // the zero state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(___envir);
        }
    }

    private Object executeAndSpecialize(Object ___envir) {
        int state = state_;
        if (___envir instanceof REnvironment) {
            REnvironment ___envirCast = (REnvironment) ___envir;
            state_ = state = state | 0b1 /* add-active doEnv(REnvironment) */;
            return doEnv(___envirCast);
        } else {
            throw new UnsupportedSpecializationException(this, new Node[] {null}, ___envir);
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        // Zero means doEnv has never been selected.
        if (state == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static LInitGrid create() {
        return new LInitGridNodeGen();
    }

}
