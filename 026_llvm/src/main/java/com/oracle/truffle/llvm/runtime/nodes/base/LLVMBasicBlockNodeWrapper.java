/*
 * Wraps a basic-block node so that instrumentation probes see each run of the block. Execute
 * reports entry, normal completion and any throwable to the probe node. The probe's answer then
 * decides whether the block runs again, returns normally or rethrows. Every other query and setter
 * forwards to the wrapped delegate, so the block's location, statements, terminator, branch counts
 * and statement flag live only there.
 */
package com.oracle.truffle.llvm.runtime.nodes.base;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.instrumentation.InstrumentableNode;
import com.oracle.truffle.api.instrumentation.ProbeNode;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMControlFlowNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMStatementNode;

@SuppressWarnings("static-method")
@GeneratedBy(LLVMBasicBlockNode.class)
final class LLVMBasicBlockNodeWrapper extends LLVMBasicBlockNode implements InstrumentableNode.WrapperNode {

    @Child private LLVMBasicBlockNode delegateNode;
    @Child private ProbeNode probeNode;

    LLVMBasicBlockNodeWrapper(LLVMBasicBlockNode other, LLVMBasicBlockNode delegateNode, ProbeNode probeNode) {
        super(other);
        this.delegateNode = delegateNode;
        this.probeNode = probeNode;
    }

    @Override
    public LLVMBasicBlockNode getDelegateNode() {
        return delegateNode;
    }

    @Override
    public ProbeNode getProbeNode() {
        return probeNode;
    }

    /**
     * Reporting NONE keeps the wrapper from counting toward node cost.
     */
    @Override
    public NodeCost getCost() {
        return NodeCost.NONE;
    }

    @Override
    public void execute(VirtualFrame frame) {
        while (true) {
            // The flag resets on each re-entry. It is set before onReturnValue, so if that
            // callback throws, the probe learns that the delegate itself had already finished.
            boolean wasOnReturnExecuted = false;
            try {
                probeNode.onEnter(frame);
                delegateNode.execute(frame);
                wasOnReturnExecuted = true;
                probeNode.onReturnValue(frame, null);
            } catch (Throwable t) {
                Object result = probeNode.onReturnExceptionalOrUnwind(frame, t, wasOnReturnExecuted);
                // Re-entry loops back to onEnter and runs the whole block again.
                if (result == ProbeNode.UNWIND_ACTION_REENTER) {
                    continue;
                } else if (result != null) {
                    return;
                } else {
                    // A null result means the probe did not handle it, so the original throwable
                    // propagates unchanged.
                    throw t;
                }
            }
            return;
        }
    }

    @Override
    public LLVMSourceLocation getSourceLocation() {
        return delegateNode.getSourceLocation();
    }

    @Override
    public void setSourceLocation(LLVMSourceLocation sourceLocation) {
        delegateNode.setSourceLocation(sourceLocation);
    }

    @Override
    public LLVMBasicBlockNode initialize() {
        return delegateNode.initialize();
    }

    @Override
    public LLVMStatementNode[] getStatements() {
        return delegateNode.getStatements();
    }

    @Override
    public LLVMControlFlowNode getTerminatingInstruction() {
        return delegateNode.getTerminatingInstruction();
    }

    @Override
    public double getBranchProbability(int successorIndex) {
        // The successor index is passed through unchecked, so its valid range is whatever the
        // delegate accepts.
        return delegateNode.getBranchProbability(successorIndex);
    }

    @Override
    public void increaseBranchProbability(int successorIndex) {
        delegateNode.increaseBranchProbability(successorIndex);
    }

    @Override
    protected boolean isStatement() {
        return delegateNode.isStatement();
    }

    @Override
    protected void setStatement(boolean statementTag) {
        delegateNode.setStatement(statementTag);
    }

}
