/*
 * Picks between lookupElt for a positive int index and lookupEltErr for zero or a negative index.
 * Any non-Integer argument is rejected. Respecialization runs without a lock and simply ORs bits
 * into state_.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(DotDotDotElt.class)
public final class DotDotDotEltNodeGen extends DotDotDotElt {

    /**
     * Bit 0b1 marks lookupElt as active and 0b10 marks lookupEltErr.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private DotDotDotEltNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object arg0Value) {
        int state = state_;
        if (state != 0 /* is-active */ && arg0Value instanceof Integer) {
            int arg0Value_ = (int) arg0Value;
            // Example: an index of 2 takes lookupElt, while 0 or -1 fails this check and is routed
            // to lookupEltErr below.
            if ((state & 0b1) != 0 /* is-active lookupElt(int) */ && arg0Value_ > 0) {
                return lookupElt(frameValue, arg0Value_);
            }
            if ((state & 0b10) != 0 /* is-active lookupEltErr(int) */ && arg0Value_ <= 0) {
                return lookupEltErr(arg0Value_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, arg0Value);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object arg0Value) {
        int state = state_;
        if (arg0Value instanceof Integer) {
            int arg0Value_ = (int) arg0Value;
            if (arg0Value_ > 0) {
                state |= 0b1 /* is-active lookupElt(int) */;
                this.state_ = state;
                return lookupElt(frameValue, arg0Value_);
            }
            if (arg0Value_ <= 0) {
                state |= 0b10 /* is-active lookupEltErr(int) */;
                this.state_ = state;
                return lookupEltErr(arg0Value_);
            }
        }
        // Only a non-Integer argument gets here, because the two int conditions together cover
        // every int.
        throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {arg0Value});
    }

    @Override
    public NodeCost getCost() {
        // The cost is monomorphic when exactly one of the two bits is set and polymorphic when
        // both are.
        int state = state_;
        if (state == 0 /* only-inactive */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 1)) == 0 /* is-single-active */) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    public static DotDotDotElt create() {
        return new DotDotDotEltNodeGen();
    }
}
