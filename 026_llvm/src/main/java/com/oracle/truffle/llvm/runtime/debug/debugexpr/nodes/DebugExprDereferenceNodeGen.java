/*
 * Wraps one pointer expression node; evaluating it passes the frame to the inherited doDereference
 * and returns that result unchanged. The constructor is private, so the static create factory is
 * the only way to build one.
 */
package com.oracle.truffle.llvm.runtime.debug.debugexpr.nodes;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

@GeneratedBy(DebugExprDereferenceNode.class)
public final class DebugExprDereferenceNodeGen extends DebugExprDereferenceNode {

    private DebugExprDereferenceNodeGen(LLVMExpressionNode pointerNode) {
        super(pointerNode);
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        return this.doDereference(frameValue);
    }

    @Override
    public NodeCost getCost() {
        // The reported cost is fixed: executeGeneric has a single path, so the node never changes
        // state.
        return NodeCost.MONOMORPHIC;
    }

    public static DebugExprDereferenceNode create(LLVMExpressionNode pointerNode) {
        return new DebugExprDereferenceNodeGen(pointerNode);
    }
}
