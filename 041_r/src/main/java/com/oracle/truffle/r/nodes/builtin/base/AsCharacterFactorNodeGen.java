/*
 * Passes its single argument straight to doAsCharacterFactor with no type checks and no state, so
 * the node always reports itself as monomorphic.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(AsCharacterFactor.class)
public final class AsCharacterFactorNodeGen extends AsCharacterFactor {

    private AsCharacterFactorNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object xValue) {
        return this.doAsCharacterFactor(xValue);
    }

    @Override
    public NodeCost getCost() {
        return NodeCost.MONOMORPHIC;
    }

    public static AsCharacterFactor create() {
        return new AsCharacterFactorNodeGen();
    }

}
