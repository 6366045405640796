/*
 * Runs the .isMethodsDispatchOn primitive. Both entry points call its single specialization
 * directly, with no state and no rewriting, which is why the cost is always monomorphic.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(IsMethodsDispatchOn.class)
public final class IsMethodsDispatchOnNodeGen extends IsMethodsDispatchOn {

    private IsMethodsDispatchOnNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        return doIsMethodsDispatchOn();
    }

    @Override
    public byte execute() {
        return doIsMethodsDispatchOn();
    }

    @Override
    public NodeCost getCost() {
        return NodeCost.MONOMORPHIC;
    }

    public static IsMethodsDispatchOn create() {
        return new IsMethodsDispatchOnNodeGen();
    }
}
