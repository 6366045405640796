/*
 * Passes both generic and boolean evaluation to the superclass's doShortCircuit, keeping no
 * per-node state or specialization.
 */
package com.oracle.truffle.llvm.runtime.debug.debugexpr.nodes;

import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(DebugExprShortCircuitEvaluationNode.class)
public final class DebugExprShortCircuitEvaluationNodeGen extends DebugExprShortCircuitEvaluationNode implements GenerateAOT.Provider {

    private DebugExprShortCircuitEvaluationNodeGen(LLVMExpressionNode leftNode, LLVMExpressionNode rightNode, ShortCircuitOpNode op) {
        super(leftNode, rightNode, op);
    }

    /**
     * Both entry points return the same doShortCircuit result; executeI1 declares no
     * UnexpectedResultException because it never needs to reject a result.
     */
    @Override
    public Object executeGeneric(VirtualFrame frame) {
        return doShortCircuit(frame);
    }

    @Override
    public boolean executeI1(VirtualFrame frame) {
        return doShortCircuit(frame);
    }

    /**
     * There are no cases to learn, so the cost is fixed at monomorphic.
     */
    @Override
    public NodeCost getCost() {
        return NodeCost.MONOMORPHIC;
    }

    /**
     * Ahead-of-time preparation has nothing to set up here; only the lock assertion runs.
     */
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
    }

    /**
     * Hands both operands and the operator straight to the superclass constructor.
     */
    public static DebugExprShortCircuitEvaluationNode create(LLVMExpressionNode leftNode, LLVMExpressionNode rightNode, ShortCircuitOpNode op) {
        return new DebugExprShortCircuitEvaluationNodeGen(leftNode, rightNode, op);
    }
}
