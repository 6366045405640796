/*
 * Evaluates a source expression and passes its value straight to byValue, while carrying a fixed
 * length, alignment and Type that the node reports through its getters. The node has a single
 * unconditional path and keeps no specialization state. Nothing is learned at run time, and
 * ahead-of-time preparation has nothing to enable.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory;

import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.types.Type;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMVarArgCompoundAddressNode.class)
public final class LLVMVarArgCompoundAddressNodeGen extends LLVMVarArgCompoundAddressNode implements GenerateAOT.Provider {

    /**
     * These three values are set once at construction and are returned unchanged by getLength,
     * getAlignment and getType.
     */
    private final long length;
    private final int alignment;
    private final Type type;
    @Child private LLVMExpressionNode source;

    private LLVMVarArgCompoundAddressNodeGen(LLVMExpressionNode source, long length, int alignment, Type type) {
        this.length = length;
        this.alignment = alignment;
        this.type = type;
        this.source = source;
    }

    @Override
    public long getLength() {
        return this.length;
    }

    @Override
    public int getAlignment() {
        return this.alignment;
    }

    @Override
    public Type getType() {
        return this.type;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        Object sourceValue_ = this.source.executeGeneric(frameValue);
        return byValue(sourceValue_);
    }

    @Override
    public NodeCost getCost() {
        // The cost is always MONOMORPHIC, because executeGeneric has exactly one path.
        return NodeCost.MONOMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Only checks, when assertions are on, that the AST lock is held for an adoptable node;
        // there is no state to set.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
    }

    public static LLVMVarArgCompoundAddressNode create(LLVMExpressionNode source, long length, int alignment, Type type) {
        return new LLVMVarArgCompoundAddressNodeGen(source, length, alignment, type);
    }

}
