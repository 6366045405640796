/*
 * Concrete node for LLVMAMD64RepNode: execution is delegated straight to the inherited doRep with
 * the current frame, and other code obtains instances through the static create factory because
 * the constructor is private.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMStatementNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64WriteValueNode;

@GeneratedBy(LLVMAMD64RepNode.class)
@SuppressWarnings("unused")
public final class LLVMAMD64RepNodeGen extends LLVMAMD64RepNode {

    private LLVMAMD64RepNodeGen(LLVMAMD64WriteValueNode writeRCX, LLVMExpressionNode rcx, LLVMStatementNode body) {
        super(writeRCX, rcx, body);
    }

    @Override
    public void execute(VirtualFrame frameValue) {
        // No type checks or specializations happen here; every execution takes this single path.
        doRep(frameValue);
    }

    @Override
    public NodeCost getCost() {
        // Reported as MONOMORPHIC unconditionally, matching the single execute path.
        return NodeCost.MONOMORPHIC;
    }

    /**
     * Arguments pass through unchanged to the superclass constructor.
     */
    public static LLVMAMD64RepNode create(LLVMAMD64WriteValueNode writeRCX, LLVMExpressionNode rcx, LLVMStatementNode body) {
        return new LLVMAMD64RepNodeGen(writeRCX, rcx, body);
    }

}
