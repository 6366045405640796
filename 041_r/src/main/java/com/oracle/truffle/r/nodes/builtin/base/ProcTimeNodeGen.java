/*
 * Returns the result of procTime on every call, with no arguments, state or specialization, so the
 * node always reports itself as monomorphic.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(ProcTime.class)
public final class ProcTimeNodeGen extends ProcTime {

    private ProcTimeNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        return procTime();
    }

    @Override
    public NodeCost getCost() {
        return NodeCost.MONOMORPHIC;
    }

    public static ProcTime create() {
        return new ProcTimeNodeGen();
    }

}
