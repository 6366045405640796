/*
 * Execution always runs doUnreachable, which throws, so the node has one fixed path and reports
 * MONOMORPHIC.
 */
package com.oracle.truffle.llvm.runtime.nodes.others;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(LLVMUnreachableNode.class)
public final class LLVMUnreachableNodeGen extends LLVMUnreachableNode {

    private LLVMUnreachableNodeGen() {
    }

    @Override
    public void execute(VirtualFrame frameValue) {
        doUnreachable();
    }

    @Override
    public NodeCost getCost() {
        return NodeCost.MONOMORPHIC;
    }

    public static LLVMUnreachableNode create() {
        return new LLVMUnreachableNodeGen();
    }

}
