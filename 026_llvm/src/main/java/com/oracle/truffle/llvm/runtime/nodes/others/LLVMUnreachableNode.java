/*
 * A control-flow node for code that must never be reached. It declares no successors and no phi
 * nodes, and executing it leaves compiled code and throws LLVMUnreachableException. createWrapper
 * lets instrumentation wrap the node with a probe.
 */
package com.oracle.truffle.llvm.runtime.nodes.others;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.instrumentation.GenerateWrapper;
import com.oracle.truffle.api.instrumentation.InstrumentableNode;
import com.oracle.truffle.api.instrumentation.ProbeNode;
import com.oracle.truffle.api.nodes.ControlFlowException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMControlFlowNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMStatementNode;

@GenerateWrapper
public abstract class LLVMUnreachableNode extends LLVMControlFlowNode {

    /**
     * Extends ControlFlowException, so it carries no stack trace and can be caught for control
     * flow rather than treated as an error.
     */
    public static class LLVMUnreachableException extends ControlFlowException {

        private static final long serialVersionUID = 1L;
    }

    @Override
    public int getSuccessorCount() {
        return 0;
    }

    @Override
    public int[] getSuccessors() {
        // An empty array, matching the successor count of 0.
        return new int[0];
    }

    @Override
    public LLVMStatementNode getPhiNode(int successorIndex) {
        // There are no successors, so no index has a phi node.
        return null;
    }

    public abstract void execute(VirtualFrame frame);

    @Specialization
    void doUnreachable() {
        // Leaving compiled code first means the throw always runs in the interpreter.
        CompilerDirectives.transferToInterpreter();
        throw new LLVMUnreachableException();
    }

    @Override
    public InstrumentableNode.WrapperNode createWrapper(ProbeNode probeNode) {
        return new LLVMUnreachableNodeWrapper(this, probeNode);
    }
}
