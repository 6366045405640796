/*
 * Debugger-expression node that always evaluates by calling doVariable, with no specializations.
 * It is built only through create, which takes the locals as a Collection rather than an Iterable.
 */
package com.oracle.truffle.llvm.runtime.debug.debugexpr.nodes;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;

import java.util.Collection;

@GeneratedBy(DebugExprVarNode.class)
public final class DebugExprVarNodeGen extends DebugExprVarNode {

    private DebugExprVarNodeGen(String name, Collection<?> locals) {
        super(name, locals);
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        return doVariable();
    }

    public NodeCost getCost() {
        // The cost never changes, because executeGeneric has exactly one path.
        return NodeCost.MONOMORPHIC;
    }

    public static DebugExprVarNode create(String name, Collection<?> locals) {
        return new DebugExprVarNodeGen(name, locals);
    }

}
