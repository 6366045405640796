/*
 * Evaluates a level child as an int and passes it to the inherited doOp, with the four register
 * write nodes handed to the superclass. The state int follows the same scheme as the compare
 * nodes: 0b1 marks AOT preparation and 0b10 marks doOp(int) as active. executeAndSpecialize clears
 * the AOT mark and sets the active bit, or throws UnsupportedSpecializationException for a level
 * that is not an Integer.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64WriteValueNode;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMAMD64CpuidNode.class)
public final class LLVMAMD64CpuidNodeGen extends LLVMAMD64CpuidNode implements GenerateAOT.Provider {

    /**
     * Single operand; unlike the compare nodes, there is no second child to evaluate on the
     * fallback path.
     */
    @Child private LLVMExpressionNode level;
    @CompilerDirectives.CompilationFinal private int state;

    /**
     * The four write nodes go to the superclass constructor; only level is stored here.
     */
    private LLVMAMD64CpuidNodeGen(LLVMAMD64WriteValueNode eax, LLVMAMD64WriteValueNode ebx, LLVMAMD64WriteValueNode ecx, LLVMAMD64WriteValueNode edx, LLVMExpressionNode level) {
        super(eax, ebx, ecx, edx);
        this.level = level;
    }

    @Override
    public void execute(VirtualFrame frameValue) {
        int stateValue = state;
        int levelNodeValue_;
        try {
            levelNodeValue_ = level.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            // A level that is not an int goes straight to the slow path, which throws unless the
            // carried value is an Integer.
            executeAndSpecialize(frameValue, ex.getResult());
            return;
        }
        // An interpreted AOT-prepared node takes the slow path once, turning state 0b11 into 0b10.
        if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* AOT-prepared */) {
            executeAndSpecialize(frameValue, levelNodeValue_);
        } else if ((stateValue & 0b10) != 0 /* is-active doOp(int) */) {
            doOp(frameValue, levelNodeValue_);
        } else {
            // First execution: compiled code is invalidated, then the node specializes so state 0
            // becomes 0b10.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, levelNodeValue_);
        }
    }

    private void executeAndSpecialize(VirtualFrame frameValue, Object levelNodeValue_) {
        if ((state & 0b1) != 0) {
            resetAOT();
        }
        int stateValue = state;
        if (levelNodeValue_ instanceof Integer) {
            int levelNodeValue__ = (int) levelNodeValue_;
            this.state = stateValue = stateValue | 0b10 /* add-active doOp(int) */;
            doOp(frameValue, levelNodeValue__);
            return;
        }
        throw new UnsupportedSpecializationException(this, new Node[] {this.level}, levelNodeValue_);
    }

    @Override
    public NodeCost getCost() {
        int stateValue = state;
        if ((stateValue & 0b10) == 0 /* is-not doOp(int) */) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int stateValue = state;
        if ((stateValue & 0b1) != 0) {
            return;
        }
        // Sets the AOT mark and the doOp(int) active bit in one write.
        state = stateValue = stateValue | 0b11;
    }

    private void resetAOT() {
        int stateValue = state;
        if ((stateValue & 0b1) == 0) {
            return;
        }
        state = 0;
    }

    public static LLVMAMD64CpuidNode create(LLVMAMD64WriteValueNode eax, LLVMAMD64WriteValueNode ebx, LLVMAMD64WriteValueNode ecx, LLVMAMD64WriteValueNode edx, LLVMExpressionNode level) {
        return new LLVMAMD64CpuidNodeGen(eax, ebx, ecx, edx, level);
    }

}
