/*
 * Both node types have one fixed behaviour and always report MONOMORPHIC. The statement node
 * stores a reason and message in its superclass and runs doUnsupported on execute. The nested
 * expression node holds an instruction node and returns whatever doUnsupported(frame) yields.
 */
package com.oracle.truffle.llvm.runtime.nodes.others;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.LLVMUnsupportedException;

@GeneratedBy(LLVMUnsupportedInstructionNode.class)
public final class LLVMUnsupportedInstructionNodeGen extends LLVMUnsupportedInstructionNode {

    private LLVMUnsupportedInstructionNodeGen(LLVMUnsupportedException.UnsupportedReason reason, String message) {
        super(reason, message);
    }

    @Override
    public void execute(VirtualFrame frameValue) {
        doUnsupported();
    }

    @Override
    public NodeCost getCost() {
        return NodeCost.MONOMORPHIC;
    }

    /**
     * The reason and message go unchanged to the superclass constructor.
     */
    public static LLVMUnsupportedInstructionNode create(LLVMUnsupportedException.UnsupportedReason reason, String message) {
        return new LLVMUnsupportedInstructionNodeGen(reason, message);
    }

    @GeneratedBy(LLVMUnsupportedInstructionNode.LLVMUnsupportedExpressionNode.class)
    public static final class LLVMUnsupportedExpressionNodeGen extends LLVMUnsupportedInstructionNode.LLVMUnsupportedExpressionNode {

        private LLVMUnsupportedExpressionNodeGen(LLVMUnsupportedInstructionNode instruction) {
            super(instruction);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return doUnsupported(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        /**
         * The instruction is passed to the superclass, whose doUnsupported(frame) produces the
         * value.
         */
        public static LLVMUnsupportedInstructionNode.LLVMUnsupportedExpressionNode create(LLVMUnsupportedInstructionNode instruction) {
            return new LLVMUnsupportedExpressionNodeGen(instruction);
        }

    }

}
