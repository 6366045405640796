/*
 * Provides the root node of an LLVM function. Construction passes the uniques-region allocator,
 * stack access, argument-copying statements, the dispatching body and the frame descriptor to the
 * parent. Each call of executeGeneric runs the inherited doRun on the given frame and returns its
 * result. The node carries no specialization state, so its cost is fixed at monomorphic and
 * ahead-of-time preparation has nothing to set up.
 */
package com.oracle.truffle.llvm.runtime.nodes.control;

import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.FrameDescriptor;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.memory.LLVMStack;
import com.oracle.truffle.llvm.runtime.memory.LLVMUniquesRegionAllocNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMStatementNode;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMFunctionRootNode.class)
public final class LLVMFunctionRootNodeGen extends LLVMFunctionRootNode implements GenerateAOT.Provider {

    private LLVMFunctionRootNodeGen(LLVMUniquesRegionAllocNode uniquesRegionAllocNode, LLVMStack.LLVMStackAccess stackAccess, LLVMStatementNode[] copyArgumentsToFrame, LLVMDispatchBasicBlockNode rootBody,
                    FrameDescriptor frameDescriptor) {
        super(uniquesRegionAllocNode, stackAccess, copyArgumentsToFrame, rootBody, frameDescriptor);
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        return doRun(frameValue);
    }

    @Override
    public NodeCost getCost() {
        return NodeCost.MONOMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The only check is that a node already adoptable into a tree is prepared while this
        // thread holds its lock.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
    }

    /**
     * This is the only way to build the node, because the constructor is private.
     */
    public static LLVMFunctionRootNode create(LLVMUniquesRegionAllocNode uniquesRegionAllocNode, LLVMStack.LLVMStackAccess stackAccess, LLVMStatementNode[] copyArgumentsToFrame,
                    LLVMDispatchBasicBlockNode rootBody, FrameDescriptor frameDescriptor) {
        return new LLVMFunctionRootNodeGen(uniquesRegionAllocNode, stackAccess, copyArgumentsToFrame, rootBody, frameDescriptor);
    }

}
