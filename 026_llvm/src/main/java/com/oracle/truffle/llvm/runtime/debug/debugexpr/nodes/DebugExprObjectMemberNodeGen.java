/*
 * Combines a base expression node with a field name, both handed straight to the parent
 * constructor. Evaluation forwards the frame to the inherited doObjectMember and returns whatever
 * it yields. Instances come only from the static create method, because the constructor is
 * private.
 */
package com.oracle.truffle.llvm.runtime.debug.debugexpr.nodes;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

@GeneratedBy(DebugExprObjectMemberNode.class)
public final class DebugExprObjectMemberNodeGen extends DebugExprObjectMemberNode {

    private DebugExprObjectMemberNodeGen(LLVMExpressionNode baseNode, String fieldName) {
        super(baseNode, fieldName);
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        return this.doObjectMember(frameValue);
    }

    @Override
    public NodeCost getCost() {
        // The cost is constant, matching the one fixed evaluation path above.
        return NodeCost.MONOMORPHIC;
    }

    public static DebugExprObjectMemberNode create(LLVMExpressionNode baseNode, String fieldName) {
        return new DebugExprObjectMemberNodeGen(baseNode, fieldName);
    }
}
