/*
 * Pairs a pointer expression node with a typeof node and passes both, in that order, to the parent
 * constructor. Evaluation hands the frame to the inherited doCast and returns its result without
 * change. The constructor is private, so create is the only entry point.
 */
package com.oracle.truffle.llvm.runtime.debug.debugexpr.nodes;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

@GeneratedBy(DebugExprPointerCastNode.class)
public final class DebugExprPointerCastNodeGen extends DebugExprPointerCastNode {

    private DebugExprPointerCastNodeGen(LLVMExpressionNode pointerNode, DebugExprTypeofNode typeNode) {
        super(pointerNode, typeNode);
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        return this.doCast(frameValue);
    }

    @Override
    public NodeCost getCost() {
        // The cost never varies, since executeGeneric always takes the same single path.
        return NodeCost.MONOMORPHIC;
    }

    public static DebugExprPointerCastNode create(LLVMExpressionNode pointerNode, DebugExprTypeofNode typeNode) {
        return new DebugExprPointerCastNodeGen(pointerNode, typeNode);
    }
}
