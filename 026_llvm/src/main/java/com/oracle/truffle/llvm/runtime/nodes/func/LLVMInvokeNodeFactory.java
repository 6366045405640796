/*
 * Supplies the concrete invoke node through a static factory. LLVMInvokeNodeImplNodeGen evaluates
 * its child dispatchTarget and passes the value with the frame to doInvoke. The function type,
 * result writer, argument nodes, the two successor indices and the two phi nodes all go to the
 * superclass unchanged. The node keeps no specialization state, so getCost always reports
 * MONOMORPHIC and prepareForAOT only checks that the lock is held.
 */
package com.oracle.truffle.llvm.runtime.nodes.func;

import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMStatementNode;
import com.oracle.truffle.llvm.runtime.nodes.vars.LLVMWriteNode;
import com.oracle.truffle.llvm.runtime.types.FunctionType;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMInvokeNode.class)
public final class LLVMInvokeNodeFactory {

    /**
     * Only the nested node class below is defined; the outer class exists to hold it.
     */
    @GeneratedBy(LLVMInvokeNode.LLVMInvokeNodeImpl.class)
    static final class LLVMInvokeNodeImplNodeGen extends LLVMInvokeNode.LLVMInvokeNodeImpl implements GenerateAOT.Provider {

        /**
         * Child node yielding the call target, adopted into the tree with this node.
         */
        @Child private LLVMExpressionNode dispatchTarget;

        private LLVMInvokeNodeImplNodeGen(FunctionType type, LLVMWriteNode writeResult, LLVMExpressionNode[] functionArgs, int normalSuccessor, int unwindSuccessor,
                        LLVMStatementNode normalPhiNode, LLVMStatementNode unwindPhiNode, LLVMExpressionNode dispatchTarget) {
            super(type, writeResult, functionArgs, normalSuccessor, unwindSuccessor, normalPhiNode, unwindPhiNode);
            this.dispatchTarget = dispatchTarget;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            // The target is computed on every execution, and execute returns nothing because
            // doInvoke receives both frame and target.
            Object dispatchTargetValue = this.dispatchTarget.executeGeneric(frameValue);
            doInvoke(frameValue, dispatchTargetValue);
        }

        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The assertion applies only when the node can be adopted; otherwise nothing is
            // checked.
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        }

        /**
         * normalSuccessor and unwindSuccessor are plain ints passed straight through; no range
         * check is made here.
         */
        public static LLVMInvokeNode.LLVMInvokeNodeImpl create(FunctionType type, LLVMWriteNode writeResult, LLVMExpressionNode[] functionArgs, int normalSuccessor, int unwindSuccessor,
                        LLVMStatementNode normalPhiNode, LLVMStatementNode unwindPhiNode, LLVMExpressionNode dispatchTarget) {
            return new LLVMInvokeNodeImplNodeGen(type, writeResult, functionArgs, normalSuccessor, unwindSuccessor, normalPhiNode, unwindPhiNode, dispatchTarget);
        }
    }
}
