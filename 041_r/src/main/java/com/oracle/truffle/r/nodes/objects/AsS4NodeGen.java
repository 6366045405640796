/*
 * Passes executeObject straight to asS4 with the object, the objectS4 flag and nData unchanged.
 * There is a single path with no state, so getCost always reports MONOMORPHIC.
 */
package com.oracle.truffle.r.nodes.objects;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RAttributable;

@GeneratedBy(AsS4.class)
public final class AsS4NodeGen extends AsS4 {

    private AsS4NodeGen() {
    }

    @Override
    public Object executeObject(RAttributable object, boolean objectS4, int nData) {
        return asS4(object, objectS4, nData);
    }

    @Override
    public NodeCost getCost() {
        return NodeCost.MONOMORPHIC;
    }

    public static AsS4 create() {
        return new AsS4NodeGen();
    }
}
