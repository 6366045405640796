/*
 * Provides two concrete subclasses of LLVMBasicBlockNode, each built only through its static
 * create method because the constructors are private. The InitializedBlock variant runs by passing
 * the frame to the inherited doBlock, while the LazyBlock variant's execute calls the inherited
 * doFail instead. Both report a fixed cost to the Truffle runtime.
 */
package com.oracle.truffle.llvm.runtime.nodes.base;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMControlFlowNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMStatementNode;

@GeneratedBy(LLVMBasicBlockNode.class)
public final class LLVMBasicBlockNodeFactory {

    @GeneratedBy(LLVMBasicBlockNode.InitializedBlock.class)
    static final class InitializedBlockNodeGen extends LLVMBasicBlockNode.InitializedBlock {

        /**
         * Adds no state of its own; all four arguments go unchanged to the superclass constructor.
         */
        private InitializedBlockNodeGen(LLVMStatementNode[] statements, LLVMControlFlowNode termInstruction, int blockId, String blockName) {
            super(statements, termInstruction, blockId, blockName);
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            doBlock(frameValue);
        }

        @Override
        public NodeCost getCost() {
            // The cost is constant because execute has a single path with no specializations to
            // switch between.
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMBasicBlockNode.InitializedBlock create(LLVMStatementNode[] statements, LLVMControlFlowNode termInstruction, int blockId, String blockName) {
            return new InitializedBlockNodeGen(statements, termInstruction, blockId, blockName);
        }
    }

    @GeneratedBy(LLVMBasicBlockNode.LazyBlock.class)
    static final class LazyBlockNodeGen extends LLVMBasicBlockNode.LazyBlock {

        private LazyBlockNodeGen(LLVMStatementNode[] statements, LLVMControlFlowNode termInstruction, int blockId, String blockName) {
            super(statements, termInstruction, blockId, blockName);
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            // Unlike the initialized variant, this execute never calls doBlock.
            doFail();
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Same forwarding factory as above, the only way to obtain this node outside the class.
         */
        public static LLVMBasicBlockNode.LazyBlock create(LLVMStatementNode[] statements, LLVMControlFlowNode termInstruction, int blockId, String blockName) {
            return new LazyBlockNodeGen(statements, termInstruction, blockId, blockName);
        }
    }
}
