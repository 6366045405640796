/*
 * Abstract statement node that runs only for side effects; when instrumentation probes it,
 * createWrapper wraps it in an LLVMStatementNodeWrapper around the given probe.
 */
package com.oracle.truffle.llvm.runtime.nodes.api;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.instrumentation.GenerateWrapper;
import com.oracle.truffle.api.instrumentation.InstrumentableNode;
import com.oracle.truffle.api.instrumentation.ProbeNode;

@GenerateWrapper
public abstract class LLVMStatementNode extends LLVMInstrumentableNode {

    /**
     * Shared zero-length array for empty statement lists.
     */
    public static final LLVMStatementNode[] NO_STATEMENTS = new LLVMStatementNode[0];

    public abstract void execute(VirtualFrame frame);

    /**
     * Describes the statement by the name of its enclosing root node.
     */
    public String getSourceDescription() {
        return getRootNode().getName();
    }

    @Override
    public InstrumentableNode.WrapperNode createWrapper(ProbeNode probe) {
        return new LLVMStatementNodeWrapper(this, probe);
    }

}
