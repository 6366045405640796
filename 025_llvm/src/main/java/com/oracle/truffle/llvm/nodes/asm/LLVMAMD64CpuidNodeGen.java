/*
 * Wraps the inherited CPUID operation in a node with one int child, levelNode, whose value is
 * handed to doOp. The four write nodes for eax, ebx, ecx and edx go to the superclass. The first
 * execute, or one where the child yields a non-int, goes through executeAndSpecialize, which sets
 * bit 0 of stateBits and runs doOp, or throws UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.nodes.asm.support.LLVMAMD64WriteValueNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

@GeneratedBy(LLVMAMD64CpuidNode.class)
public final class LLVMAMD64CpuidNodeGen extends LLVMAMD64CpuidNode {

    @Child private LLVMExpressionNode levelNode;

    /**
     * Bit 0 is set once an int level has been accepted; it is the only bit used.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;

    private LLVMAMD64CpuidNodeGen(LLVMAMD64WriteValueNode eax, LLVMAMD64WriteValueNode ebx, LLVMAMD64WriteValueNode ecx, LLVMAMD64WriteValueNode edx, LLVMExpressionNode levelNode) {
        super(eax, ebx, ecx, edx);
        this.levelNode = levelNode;
    }

    @Override
    public void execute(VirtualFrame frameValue) {
        int stateLLVMAMD64CpuidNode__ = this.stateBits;
        int levelNodeValue_;
        try {
            // A non-int result arrives through the exception and goes straight to the slow path,
            // which rejects anything but Integer.
            levelNodeValue_ = levelNode.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            this.executeAndSpecialize(frameValue, ex.getResult());
            return;
        }
        if ((stateLLVMAMD64CpuidNode__ & 0b1) != 0 /* is-active LLVMAMD64CpuidNode(int) */) {
            doOp(frameValue, levelNodeValue_);
            return;
        }
        // Reached only while stateBits is 0; compiled code is discarded before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(frameValue, levelNodeValue_);
    }

    private void executeAndSpecialize(VirtualFrame frameValue, Object levelNodeValue) {
        int stateLLVMAMD64CpuidNode__ = this.stateBits;
        if (levelNodeValue instanceof Integer) {
            int levelNodeValue_ = (int) levelNodeValue;
            // Set before doOp runs, so later executes take the fast path.
            this.stateBits = stateLLVMAMD64CpuidNode__ = stateLLVMAMD64CpuidNode__ | 0b1 /* add-active LLVMAMD64CpuidNode(int) */;
            doOp(frameValue, levelNodeValue_);
            return;
        }
        throw new UnsupportedSpecializationException(this, new Node[] {this.levelNode}, levelNodeValue);
    }

    @Override
    public NodeCost getCost() {
        int stateLLVMAMD64CpuidNode_ = this.stateBits;
        if (stateLLVMAMD64CpuidNode_ == 0) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    public static LLVMAMD64CpuidNode create(LLVMAMD64WriteValueNode eax, LLVMAMD64WriteValueNode ebx, LLVMAMD64WriteValueNode ecx, LLVMAMD64WriteValueNode edx, LLVMExpressionNode levelNode) {
        return new LLVMAMD64CpuidNodeGen(eax, ebx, ecx, edx, levelNode);
    }

}
