/*
 * Debugger-expression node that always evaluates to the result of getLLVMSourceType, with no
 * specializations. Instances come only from the static create factory, because the constructor is
 * private.
 */
package com.oracle.truffle.llvm.runtime.debug.debugexpr.nodes;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(DebugExprTypeofNode.class)
public final class DebugExprTypeofNodeGen extends DebugExprTypeofNode {

    private DebugExprTypeofNodeGen(String name, Iterable<?> locals) {
        super(name, locals);
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        return getLLVMSourceType();
    }

    public NodeCost getCost() {
        // Reports one fixed cost, since executeGeneric has a single path and no cases to choose
        // between.
        return NodeCost.MONOMORPHIC;
    }

    public static DebugExprTypeofNode create(String name, Iterable<?> locals) {
        return new DebugExprTypeofNodeGen(name, locals);
    }

}
