/*
 * Evaluates three int-valued child expressions, left, rightAX and rightDX, and passes their
 * results to the inherited doI32 operation. A single compilation-final state word tracks which
 * paths are active. Bit 0 marks ahead-of-time preparation and bit 1 marks the doI32 path. Both
 * execute methods read the children in a fixed order and call doI32 directly once bit 1 is set.
 * Otherwise they go through executeAndSpecialize, which sets bit 1 or throws for non-int operands.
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

import java.util.concurrent.locks.ReentrantLock;

/**
 * Only one specialization exists, so the node is either uninitialized, with bit 1 clear, or
 * monomorphic.
 */
@GeneratedBy(LLVMAMD64ModNode.class)
public final class LLVMAMD64ModNodeGen extends LLVMAMD64ModNode implements GenerateAOT.Provider {

    @Child private LLVMExpressionNode left;
    @Child private LLVMExpressionNode rightAX;
    @Child private LLVMExpressionNode rightDX;
    /**
     * Starts at 0. executeAndSpecialize sets 0b10, prepareForAOT sets 0b11, and resetAOT_ clears
     * it back to 0.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private LLVMAMD64ModNodeGen(LLVMExpressionNode left, LLVMExpressionNode rightAX, LLVMExpressionNode rightDX) {
        this.left = left;
        this.rightAX = rightAX;
        this.rightDX = rightDX;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        // The state is read once into a local, so every check in this call sees the same value
        // even if another call changes the field.
        int state = this.state;
        int leftValue_;
        try {
            leftValue_ = left.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            // The remaining children are still evaluated, generically, so each child runs exactly
            // once and in order before specialization sees all three values.
            Object rightAXValue_ = rightAX.executeGeneric(frameValue);
            Object rightDXValue_ = rightDX.executeGeneric(frameValue);
            return executeAndSpecialize(ex.getResult(), rightAXValue_, rightDXValue_);
        }
        int rightAXValue_1_;
        try {
            rightAXValue_1_ = rightAX.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            Object rightDXValue_ = rightDX.executeGeneric(frameValue);
            return executeAndSpecialize(leftValue_, ex.getResult(), rightDXValue_);
        }
        int rightDXValue_1_;
        try {
            rightDXValue_1_ = rightDX.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(leftValue_, rightAXValue_1_, ex.getResult());
        }
        // AOT preparation sets bit 1 without running specialization. In the interpreter, the first
        // call therefore goes through executeAndSpecialize, which clears the prepared state and
        // re-specializes from real values.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-state_0 AOT-prepared */) {
            return executeAndSpecialize(leftValue_, rightAXValue_1_, rightDXValue_1_);
        }
        if ((state & 0b10) != 0 /* is-state_0 doI32(int, int, int) */) {
            return doI32(leftValue_, rightAXValue_1_, rightDXValue_1_);
        }
        // Reaching this point means bit 1 was never set. Compiled code is invalidated so that it
        // can be rebuilt once the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(leftValue_, rightAXValue_1_, rightDXValue_1_);
    }

    @Override
    public int executeI32(VirtualFrame frameValue) {
        // Follows the same sequence as executeGeneric, but returns the int directly, because
        // executeAndSpecialize and doI32 both produce an int.
        int state = this.state;
        int leftValue_;
        try {
            leftValue_ = left.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            Object rightAXValue_ = rightAX.executeGeneric(frameValue);
            Object rightDXValue_ = rightDX.executeGeneric(frameValue);
            return executeAndSpecialize(ex.getResult(), rightAXValue_, rightDXValue_);
        }
        int rightAXValue_1_;
        try {
            rightAXValue_1_ = rightAX.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            Object rightDXValue_ = rightDX.executeGeneric(frameValue);
            return executeAndSpecialize(leftValue_, ex.getResult(), rightDXValue_);
        }
        int rightDXValue_1_;
        try {
            rightDXValue_1_ = rightDX.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(leftValue_, rightAXValue_1_, ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-state_0 AOT-prepared */) {
            return executeAndSpecialize(leftValue_, rightAXValue_1_, rightDXValue_1_);
        }
        if ((state & 0b10) != 0 /* is-state_0 doI32(int, int, int) */) {
            return doI32(leftValue_, rightAXValue_1_, rightDXValue_1_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(leftValue_, rightAXValue_1_, rightDXValue_1_);
    }

    /**
     * Takes boxed values, because an operand may arrive as a non-int result from a failed
     * executeI32.
     */
    private int executeAndSpecialize(Object leftValue, Object rightAXValue, Object rightDXValue) {
        // A prepared node is reset first, so specialization starts from state 0. For example, 0b11
        // becomes 0 here and then 0b10 below.
        if ((this.state & 0b1) != 0 /* is-state_0 AOT-prepared */) {
            resetAOT_();
        }
        int state_ = this.state;
        if (leftValue instanceof Integer) {
            int leftValue_ = (int) leftValue;
            if (rightAXValue instanceof Integer) {
                int rightAXValue_ = (int) rightAXValue;
                if (rightDXValue instanceof Integer) {
                    int rightDXValue_ = (int) rightDXValue;
                    // Bit 1 is written before doI32 runs. If doI32 throws, the node still stays
                    // specialized for later calls.
                    this.state = state_ = state_ | 0b10 /* add-state_0 doI32(int, int, int) */;
                    return doI32(leftValue_, rightAXValue_, rightDXValue_);
                }
            }
        }
        // Unless all three values are Integer instances, no specialization applies and this
        // exception is reported with the three children and their values.
        throw new UnsupportedSpecializationException(this, new Node[] {left, rightAX, rightDX}, leftValue, rightAXValue, rightDXValue);
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        if ((state & 0b10) == 0 /* is-not-state_0 doI32(int, int, int) */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The assertion only applies to adoptable nodes, which must be prepared while the current
        // thread holds the AST lock.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_ = this.state;
        if ((state_ & 0b1) != 0 /* is-state_0 AOT-prepared */) {
            return;
        }
        // Setting 0b11 enables the doI32 path and also marks the node as prepared, so a repeat
        // call returns early.
        this.state = state_ = state_ | 0b11;
    }

    private void resetAOT_() {
        int state_ = this.state;
        if ((state_ & 0b1) == 0 /* is-not-state_0 AOT-prepared */) {
            return;
        }
        // The whole word is cleared, removing both the prepared bit and the doI32 bit.
        this.state = 0;
    }

    /**
     * This is the only way to construct the node, because the constructor is private.
     */
    public static LLVMAMD64ModNode create(LLVMExpressionNode left, LLVMExpressionNode rightAX, LLVMExpressionNode rightDX) {
        return new LLVMAMD64ModNodeGen(left, rightAX, rightDX);
    }

}
