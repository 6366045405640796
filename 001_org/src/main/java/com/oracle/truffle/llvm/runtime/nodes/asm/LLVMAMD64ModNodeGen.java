/*
 * Evaluates three child expressions as ints and passes them to doI32, tracking in
 * specializationState whether that int path is active (bit 1) and whether state was pre-set for
 * ahead-of-time compilation (bit 0). executeGeneric and executeI32 share one control path:
 * evaluate left, rightAX and rightDX in that order, and on the first non-int result fall back to
 * executeAndSpecialize with the boxed values. executeAndSpecialize sets the int bit or throws
 * UnsupportedSpecializationException. prepareForAOT pre-sets both bits, and the first interpreted
 * call afterwards clears them through resetAOT before re-specializing from real values.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMAMD64ModNode.class)
public final class LLVMAMD64ModNodeGen extends LLVMAMD64ModNode implements GenerateAOT.Provider {

    /*
     * Specialization states: In bit order from the least-significant bit:
     *
     * [0] aot prepared [1] doI32(int, int, int)
     */
    @CompilerDirectives.CompilationFinal private int specializationState;

    /**
     * Children run in declaration order, left then rightAX then rightDX, in both execute methods
     * and in every fallback path.
     */
    @Node.Child private LLVMExpressionNode left;
    @Node.Child private LLVMExpressionNode rightAX;
    @Node.Child private LLVMExpressionNode rightDX;

    private LLVMAMD64ModNodeGen(LLVMExpressionNode left, LLVMExpressionNode rightAX,
                                LLVMExpressionNode rightDX) {
        this.left = left;
        this.rightAX = rightAX;
        this.rightDX = rightDX;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        // Reading the field once gives the checks below one consistent snapshot of the bits.
        int state = specializationState;

        int leftI32_;
        try {
            leftI32_ = this.left.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            // Compiled code assumed all three children give ints, so it is discarded; the later
            // children are evaluated generically so each child still runs exactly once per call.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object rightAXValue = this.rightAX.executeGeneric(frameValue);
            Object rightDXValue = this.rightDX.executeGeneric(frameValue);
            return executeAndSpecialize(ex.getResult(), rightAXValue, rightDXValue);
        }

        int rightAXI32_;
        try {
            rightAXI32_ = this.rightAX.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            // left already produced an int, so only rightDX remains to evaluate before
            // specializing with the boxed rightAX result.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object rightDXValue = this.rightDX.executeGeneric(frameValue);
            return executeAndSpecialize(leftI32_, ex.getResult(), rightDXValue);
        }

        int rightDXI32_;
        try {
            rightDXI32_ = this.rightDX.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftI32_, rightAXI32_, ex.getResult());
        }

        // With the AOT bit set, interpreted calls go through executeAndSpecialize so the preset
        // state is rebuilt from actual values; compiled code skips this check and uses the preset
        // int bit.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
            return executeAndSpecialize(leftI32_, rightAXI32_, rightDXI32_);
        } else if ((state & 0b10) != 0 /* is-active doI32(int, int, int) */) {
            return doI32(leftI32_, rightAXI32_, rightDXI32_);
        }
        // Reached when no bit is set, as on the first call, since state starts at 0.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(leftI32_, rightAXI32_, rightDXI32_);
    }

    @Override
    public int executeI32(VirtualFrame frameValue) {
        int state = specializationState;

        int leftI32_;
        try {
            leftI32_ = this.left.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object rightAXValue = this.rightAX.executeGeneric(frameValue);
            Object rightDXValue = this.rightDX.executeGeneric(frameValue);
            return executeAndSpecialize(ex.getResult(), rightAXValue, rightDXValue);
        }

        int rightAXI32_;
        try {
            rightAXI32_ = this.rightAX.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object rightDXValue = this.rightDX.executeGeneric(frameValue);
            return executeAndSpecialize(leftI32_, ex.getResult(), rightDXValue);
        }

        int rightDXI32_;
        try {
            rightDXI32_ = this.rightDX.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftI32_, rightAXI32_, ex.getResult());
        }

        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
            return executeAndSpecialize(leftI32_, rightAXI32_, rightDXI32_);
        } else if ((state & 0b10) != 0 /* is-active doI32(int, int, int) */) {
            return doI32(leftI32_, rightAXI32_, rightDXI32_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(leftI32_, rightAXI32_, rightDXI32_);
    }

    /**
     * Nests Integer checks over all three values; any other combination cannot be handled and ends
     * in the exception.
     */
    private int executeAndSpecialize(Object leftValue, Object rightAXValue,
                                     Object rightDXValue) {
        int state = specializationState;
        if ((state & 0b1) != 0 /* is-active aot */) {
            // After prepareForAOT, state 0b11 becomes 0 here, so the local copy must be reread
            // before bits are added.
            resetAOT();
            state = specializationState;
        }
        if ((leftValue instanceof Integer)) {
            int leftI32_ = (int) leftValue;
            if ((rightAXValue instanceof Integer)) {
                int rightAXI32_ = (int) rightAXValue;
                if ((rightDXValue instanceof Integer)) {
                    int rightDXI32_ = (int) rightDXValue;
                    // OR keeps any other set bits; for example state 0 becomes 0b10, and later
                    // calls take the direct doI32 branch.
                    this.specializationState = state = state | 0b10 /* add-active doI32(int, int, int) */;
                    return doI32(leftI32_, rightAXI32_, rightDXI32_);
                }
            }
        }
        // Reports the three children and the values they produced so the failure names the
        // offending operands.
        throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.rightAX, this.rightDX}, leftValue, rightAXValue, rightDXValue);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // AST state may only be changed under the lock when the node can be adopted into a tree.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        // Repeat calls do nothing once the AOT bit is set.
        if ((this.specializationState & 0b1) != 0 /* is-prepared-aot */) {
            return;
        }
        // The int path is marked active in advance so compiled code can call doI32 without a first
        // execution.
        this.specializationState |= 0b10 /* is-active doI32(int, int, int) */;
        this.specializationState |= 0b1;
    }

    private void resetAOT() {
        int state = specializationState;
        if ((state & 0b1) == 0 /* is-not-prepared-aot */) {
            return;
        }
        // Masking with zero clears the int bit as well, so executeAndSpecialize must set it again
        // from the observed values.
        this.specializationState = state & 0x00000000 /* clear all state bits */;
    }

    @NeverDefault
    public static LLVMAMD64ModNode create(LLVMExpressionNode left, LLVMExpressionNode rightAX,
                                          LLVMExpressionNode rightDX) {
        // The only way to build the node, since the constructor is private.
        return new LLVMAMD64ModNodeGen(left, rightAX, rightDX);
    }

}
