/*
 * Performs a call whose target is computed anew on every execution by the child node
 * dispatchTarget. executeGeneric evaluates that child and passes its value, together with the
 * frame, to doCall, which works with the function type, argument nodes, source-call flag and
 * function given to the superclass. The node keeps no specialization state, so getCost always
 * reports MONOMORPHIC and prepareForAOT only checks the lock.
 */
package com.oracle.truffle.llvm.runtime.nodes.func;

import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.LLVMFunction;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.types.FunctionType;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMCallNode.class)
public final class LLVMCallNodeGen extends LLVMCallNode implements GenerateAOT.Provider {

    /**
     * Marked as a child so it is adopted into the tree together with this call node.
     */
    @Child private LLVMExpressionNode dispatchTarget;

    private LLVMCallNodeGen(FunctionType functionType, LLVMExpressionNode[] argNodes, boolean isSourceCall, LLVMFunction llvmFunction, LLVMExpressionNode dispatchTarget) {
        super(functionType, argNodes, isSourceCall, llvmFunction);
        this.dispatchTarget = dispatchTarget;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        // Only the target is evaluated here; the argument nodes are left to doCall.
        Object dispatchTargetValue = this.dispatchTarget.executeGeneric(frameValue);
        return doCall(frameValue, dispatchTargetValue);
    }

    public NodeCost getCost() {
        return NodeCost.MONOMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // With no state to prepare, the method only asserts that the AST lock is held when the
        // node can be adopted.
        assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
    }

    public static LLVMCallNode create(FunctionType functionType, LLVMExpressionNode[] argNodes, boolean isSourceCall, LLVMFunction llvmFunction, LLVMExpressionNode dispatchTarget) {
        return new LLVMCallNodeGen(functionType, argNodes, isSourceCall, llvmFunction, dispatchTarget);
    }
}
