/*
 * Evaluates one child generically and returns the result of the inherited doGeneric, either boxed
 * through executeGeneric or as a plain boolean through executeI1. The node keeps no specialization
 * state, so getCost always reports MONOMORPHIC and prepareForAOT only checks that the AST lock is
 * held when the node can be adopted.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm;

import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMIsConstant.class)
public final class LLVMIsConstantNodeGen extends LLVMIsConstant implements GenerateAOT.Provider {

    @Child private LLVMExpressionNode value_;

    private LLVMIsConstantNodeGen(LLVMExpressionNode value) {
        this.value_ = value;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        Object valueValue_ = this.value_.executeGeneric(frameValue);
        return doGeneric(valueValue_);
    }

    @Override
    public boolean executeI1(VirtualFrame frameValue) {
        Object valueValue_ = this.value_.executeGeneric(frameValue);
        return doGeneric(valueValue_);
    }

    @Override
    public NodeCost getCost() {
        return NodeCost.MONOMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
    }

    public static LLVMIsConstant create(LLVMExpressionNode value) {
        return new LLVMIsConstantNodeGen(value);
    }

}
