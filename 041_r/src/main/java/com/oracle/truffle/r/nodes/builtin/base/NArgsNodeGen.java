/*
 * Has one unconditional path: execute always passes the frame to doNArgs, so no state is kept and
 * getCost always reports MONOMORPHIC.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(NArgs.class)
public final class NArgsNodeGen extends NArgs {

    private NArgsNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        return doNArgs(frameValue);
    }

    @Override
    public NodeCost getCost() {
        return NodeCost.MONOMORPHIC;
    }

    public static NArgs create() {
        return new NArgsNodeGen();
    }

}
