/*
 * Holds a function name, a list of argument pairs and a scope object, all forwarded unchanged to
 * the parent constructor. Evaluation passes the frame to the inherited doCall and returns its
 * result as is. The private constructor leaves create as the sole way to make an instance.
 */
package com.oracle.truffle.llvm.runtime.debug.debugexpr.nodes;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;

import java.util.List;

@GeneratedBy(DebugExprFunctionCallNode.class)
public final class DebugExprFunctionCallNodeGen extends DebugExprFunctionCallNode {

    private DebugExprFunctionCallNodeGen(String functionName, List<DebugExpressionPair> arguments, Object scope) {
        super(functionName, arguments, scope);
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        return this.doCall(frameValue);
    }

    @Override
    public NodeCost getCost() {
        // The same cost is reported on every call, since no specialization state exists that could
        // change it.
        return NodeCost.MONOMORPHIC;
    }

    public static DebugExprFunctionCallNode create(String functionName, List<DebugExpressionPair> arguments, Object scope) {
        return new DebugExprFunctionCallNodeGen(functionName, arguments, scope);
    }
}
