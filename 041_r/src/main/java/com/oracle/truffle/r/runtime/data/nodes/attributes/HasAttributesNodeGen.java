/*
 * Dispatches HasAttributesNode on the argument's type, remembering in stateBits which of its two
 * checks has been needed. execute tries each active check and falls to executeAndSpecialize when
 * neither applies. That method adds the bit for the check that fits and answers directly. Bits are
 * only ever added, so a node that has seen both kinds of value keeps both checks.
 */
package com.oracle.truffle.r.runtime.data.nodes.attributes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RAttributable;

@GeneratedBy(HasAttributesNode.class)
public final class HasAttributesNodeGen extends HasAttributesNode {

    /**
     * Bit 0b1 is set once an RAttributable has been seen and bit 0b10 once any other value has;
     * zero means nothing has run yet.
     */
    @CompilationFinal private int stateBits;

    private HasAttributesNodeGen() {
    }

    @Override
    public boolean execute(Object arg0) {
        int state = stateBits;
        if ((state & 0b1) != 0 /* is-state_0 handleAttributable(RAttributable) */ && arg0 instanceof RAttributable) {
            RAttributable arg0Cast0 = (RAttributable) arg0;
            return handleAttributable(arg0Cast0);
        }
        // fallbackGuard keeps this branch from answering false for an RAttributable while the
        // attributable check is still inactive.
        if ((state & 0b10) != 0 /* is-state_0 handleOthers(Object) */ && fallbackGuard(state, arg0)) {
            return handleOthers(arg0);
        }
        // Neither active check applied, so compiled code is discarded before a new bit is added.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0);
    }

    private boolean executeAndSpecialize(Object arg0) {
        int state = stateBits;
        if ((arg0 instanceof RAttributable)) {
            RAttributable arg0Cast0 = (RAttributable) arg0;
            {
                stateBits = state = state | 0b1 /* add-state_0 handleAttributable(RAttributable) */;
                return handleAttributable(arg0Cast0);
            }
        }
        {
            stateBits = state = state | 0b10 /* add-state_0 handleOthers(Object) */;
            return handleOthers(arg0);
        }
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if (state == 0 /* is-state_0 execute(Object) */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & state - 1) == 0 /* is-single-active execute(Object) */) {
            // Monomorphic only when exactly one of the two checks is active; both active reports
            // polymorphic.
            boolean isStateOf0 = (state & 0b1) != 0 /* is-state_0 handleAttributable(RAttributable) */ && (state & 0b10) == 0 /* is-not-state_0 handleOthers(Object) */;
            boolean isStateOf1 = (state & 0b1) == 0 /* is-not-state_0 handleAttributable(RAttributable) */ && (state & 0b10) != 0 /* is-state_0 handleOthers(Object) */;
            if (isStateOf0 || isStateOf1) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Returns false only for an RAttributable when bit 0b1 is clear. Example: with state 0b10, an
     * RAttributable fails this guard, reaches executeAndSpecialize, and the state becomes 0b11.
     */
    private static boolean fallbackGuard(int state, Object arg0) {
        if ((state & 0b1) == 0 /* is-not-state_0 handleAttributable(RAttributable) */ && (arg0 instanceof RAttributable)) {
            return false;
        }
        return true;
    }

    public static HasAttributesNode create() {
        return new HasAttributesNodeGen();
    }
}
