/*
 * Runs an inline-assembly block: execute passes the frame straight to doAsm, which works over the
 * statement list given to create. The node keeps no specialization state, so getCost always
 * answers MONOMORPHIC.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm.base;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMStatementNode;

import java.util.List;

@GeneratedBy(LLVMInlineAssemblyBlockNode.class)
public final class LLVMInlineAssemblyBlockNodeGen extends LLVMInlineAssemblyBlockNode {

    private LLVMInlineAssemblyBlockNodeGen(List<LLVMStatementNode> statements) {
        super(statements);
    }

    @Override
    public void execute(VirtualFrame frameValue) {
        doAsm(frameValue);
    }

    @Override
    public NodeCost getCost() {
        return NodeCost.MONOMORPHIC;
    }

    public static LLVMInlineAssemblyBlockNode create(List<LLVMStatementNode> statements) {
        return new LLVMInlineAssemblyBlockNodeGen(statements);
    }
}
