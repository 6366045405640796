/*
 * Single specialization: execute forwards to lookupLength without any type checks or state, so the
 * node always reports monomorphic cost.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(DotDotDotLength.class)
public final class DotDotDotLengthNodeGen extends DotDotDotLength {

    private DotDotDotLengthNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        return lookupLength(frameValue);
    }

    @Override
    public NodeCost getCost() {
        return NodeCost.MONOMORPHIC;
    }

    public static DotDotDotLength create() {
        return new DotDotDotLengthNodeGen();
    }
}
