/*
 * Concrete node for PCREConfig: it has a single argument-free specialization and no guards or
 * state, so execute always calls pcreConfig directly and getCost is always MONOMORPHIC.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(PCREConfig.class)
public final class PCREConfigNodeGen extends PCREConfig {

    private PCREConfigNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        return pcreConfig();
    }

    @Override
    public NodeCost getCost() {
        return NodeCost.MONOMORPHIC;
    }

    /**
     * Only way to obtain the node, since the constructor is private.
     */
    public static PCREConfig create() {
        return new PCREConfigNodeGen();
    }
}
