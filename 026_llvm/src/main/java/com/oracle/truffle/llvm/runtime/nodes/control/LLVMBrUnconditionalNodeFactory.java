/*
 * Provides the node for an unconditional branch: it keeps the index of its one successor block
 * and, when executed, hands control straight to the inherited doCondition without evaluating any
 * child. With no specialization state to track, the node reports a fixed monomorphic cost, and its
 * ahead-of-time preparation does nothing beyond a lock check.
 */
package com.oracle.truffle.llvm.runtime.nodes.control;

import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMStatementNode;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMBrUnconditionalNode.class)
public final class LLVMBrUnconditionalNodeFactory {

    @GeneratedBy(LLVMBrUnconditionalNode.LLVMBrUnconditionalNodeImpl.class)
    static final class LLVMBrUnconditionalNodeImplNodeGen extends LLVMBrUnconditionalNode.LLVMBrUnconditionalNodeImpl implements GenerateAOT.Provider {

        /**
         * Index of the target block, fixed at construction and returned as is by getSuccessor.
         */
        private final int successor;

        private LLVMBrUnconditionalNodeImplNodeGen(LLVMStatementNode phi, int successor) {
            super(phi);
            this.successor = successor;
        }

        @Override
        public int getSuccessor() {
            return this.successor;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            doCondition();
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // A node that can already be adopted into a tree must be prepared only while this
            // thread holds its lock.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        public static LLVMBrUnconditionalNode.LLVMBrUnconditionalNodeImpl create(LLVMStatementNode phi, int successor) {
            return new LLVMBrUnconditionalNodeImplNodeGen(phi, successor);
        }

    }
}
