/*
 * Common base for LLVM root nodes that keeps the stack-access object passed at construction for
 * subclasses and callers. Ahead-of-time preparation forwards that object together with this root,
 * and the running context is looked up through this node.
 */
package com.oracle.truffle.llvm.runtime.nodes.func;

import com.oracle.truffle.api.frame.FrameDescriptor;
import com.oracle.truffle.api.nodes.ExecutionSignature;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.memory.LLVMStack.LLVMStackAccess;

public abstract class LLVMRootNode extends RootNode {

    /**
     * Final, so the same stack-access object serves this root for its whole life.
     */
    protected final LLVMStackAccess stackAccess;

    public LLVMRootNode(LLVMLanguage language, FrameDescriptor frameDescriptor, LLVMStackAccess stackAccess) {
        super(language, frameDescriptor);
        this.stackAccess = stackAccess;
    }

    public final LLVMStackAccess getStackAccess() {
        return stackAccess;
    }

    /**
     * Stack access is prepared for AOT together with this root. The generic execution signature
     * is returned.
     */
    protected ExecutionSignature prepareForAOT() {
        // The language is fetched as LLVMLanguage, so this root must belong to that language.
        stackAccess.prepareForAOT(getLanguage(LLVMLanguage.class), this);
        return ExecutionSignature.GENERIC;
    }

    public final LLVMContext getContext() {
        // The context is resolved through this node each time it is asked for.
        return LLVMContext.get(this);
    }

}
