/*
 * Concrete node that evaluates to the LLVM stack of the current frame, built only through the
 * static factory from a stack-access object that the superclass keeps.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.memory.LLVMStack;

@GeneratedBy(LLVMAMD64GetRspNode.class)
public final class LLVMAMD64GetRspNodeGen extends LLVMAMD64GetRspNode {

    private LLVMAMD64GetRspNodeGen(LLVMStack.LLVMStackAccess stackAccess) {
        super(stackAccess);
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        // Delegates to the inherited getLLVMStack lookup for the given frame.
        return getLLVMStack(frameValue);
    }

    @Override
    public NodeCost getCost() {
        // Always monomorphic, since this node has a single fixed path.
        return NodeCost.MONOMORPHIC;
    }

    /**
     * Callers use this factory because the constructor is private.
     */
    public static LLVMAMD64GetRspNode create(LLVMStack.LLVMStackAccess stackAccess) {
        return new LLVMAMD64GetRspNodeGen(stackAccess);
    }

}
