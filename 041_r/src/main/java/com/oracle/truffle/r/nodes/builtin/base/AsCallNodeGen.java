/*
 * Dispatches the AsCall builtin on its one argument: list vectors go to
 * asCallFunction(RAbstractListBaseVector), pair lists go to asCall, and everything else goes to
 * the Object overload of asCallFunction. stateBits holds one bit per case. execute tries only
 * active cases, and executeAndSpecialize sets a bit the first time a type is seen, without taking
 * a lock. Every value matches some case, so no unsupported-type error is raised.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.data.model.RAbstractListBaseVector;

@GeneratedBy(AsCall.class)
public final class AsCallNodeGen extends AsCall {

    @CompilerDirectives.CompilationFinal private int stateBits;

    private AsCallNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object xValue) {
        int state_0 = stateBits;
        if ((state_0 & 0b1) != 0 /* is-active asCallFunction(RAbstractListBaseVector) */ && xValue instanceof RAbstractListBaseVector) {
            RAbstractListBaseVector xValue_ = (RAbstractListBaseVector) xValue;
            return this.asCallFunction(xValue_);
        }
        if ((state_0 & 0b10) != 0 /* is-active asCall(RPairList) */ && xValue instanceof RPairList) {
            RPairList xValue_1 = (RPairList) xValue;
            return this.asCall(xValue_1);
        }
        // fallbackGuard_ keeps the Object case from taking values that a typed case, not yet
        // active, should handle.
        if ((state_0 & 0b100) != 0 /* is-active asCallFunction(Object) */ && fallbackGuard_(state_0, xValue)) {
            return asCallFunction(xValue);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(xValue);
    }

    private Object executeAndSpecialize(Object xValue) {
        int state_0 = this.stateBits;
        if (xValue instanceof RAbstractListBaseVector) {
            RAbstractListBaseVector xValue0 = (RAbstractListBaseVector) xValue;
            this.stateBits = state_0 = state_0 | 0b1 /* add-active asCallFunction(RAbstractListBaseVector) */;
            return this.asCallFunction(xValue0);
        }
        if (xValue instanceof RPairList) {
            RPairList xValue0 = (RPairList) xValue;
            this.stateBits = state_0 = state_0 | 0b10 /* add-active asCall(RPairList) */;
            return this.asCall(xValue0);
        }
        // Any other type activates the Object case, so this method has no failure path.
        this.stateBits = state_0 = state_0 | 0b100 /* add-active asCallFunction(Object) */;
        return asCallFunction(xValue);
    }

    @Override
    public NodeCost getCost() {
        int state_0 = this.stateBits;
        // No mask is needed because only bits 0–2 are ever set.
        if (state_0 == 0 /* is-not-active */) {
            return NodeCost.UNINITIALIZED;
        }
        if ((state_0 & (state_0 - 1)) == 0 /* is-single-active */) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Returns false for a list vector or pair list whose case is still inactive, forcing
     * specialization; once that case is active, its own check in execute comes first.
     */
    private static boolean fallbackGuard_(int state_0, Object xValue) {
        if ((state_0 & 0b1) == 0 /* is-not-active asCallFunction(RAbstractListBaseVector) */ && xValue instanceof RAbstractListBaseVector) {
            return false;
        }
        if ((state_0 & 0b10) == 0 /* is-not-active asCall(RPairList) */ && xValue instanceof RPairList) {
            return false;
        }
        return true;
    }

    public static AsCall create() {
        return new AsCallNodeGen();
    }

}
