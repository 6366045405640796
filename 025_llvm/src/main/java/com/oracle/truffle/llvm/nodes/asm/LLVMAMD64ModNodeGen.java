/*
 * Runs the remainder node: it evaluates left, rightAX and rightDX in that order as ints and, once
 * bit 0 of state_ is set, hands them straight to doI32. The first run, or any child that returns a
 * non-int, goes to executeAndSpecialize. That method requires all three values to be Integer,
 * records the specialization and computes the result, and otherwise throws
 * UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

@GeneratedBy(LLVMAMD64ModNode.class)
public final class LLVMAMD64ModNodeGen extends LLVMAMD64ModNode {

    @Child private LLVMExpressionNode leftNode_;
    @Child private LLVMExpressionNode rightAXNode_;
    @Child private LLVMExpressionNode rightDXNode_;
    /**
     * Bit 0 marks the int specialization as taken; compilation-final, so compiled code treats it
     * as a constant.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private LLVMAMD64ModNodeGen(LLVMExpressionNode left, LLVMExpressionNode rightAX, LLVMExpressionNode rightDX) {
        this.leftNode_ = left;
        this.rightAXNode_ = rightAX;
        this.rightDXNode_ = rightDX;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = state_;
        int left;
        try {
            left = this.leftNode_.executeI32(frameValue);
        } catch (UnexpectedResultException ex1) {
            // On a non-int left, rightAX and rightDX still run once each, generically, so the
            // children's side effects keep their order.
            Object rightAX = this.rightAXNode_.executeGeneric(frameValue);
            Object rightDX = this.rightDXNode_.executeGeneric(frameValue);
            return executeAndSpecialize(ex1.getResult(), rightAX, rightDX);
        }
        int rightAX;
        try {
            rightAX = this.rightAXNode_.executeI32(frameValue);
        } catch (UnexpectedResultException ex2) {
            Object rightDX = this.rightDXNode_.executeGeneric(frameValue);
            return executeAndSpecialize(left, ex2.getResult(), rightDX);
        }
        int rightDX;
        try {
            rightDX = this.rightDXNode_.executeI32(frameValue);
        } catch (UnexpectedResultException ex3) {
            return executeAndSpecialize(left, rightAX, ex3.getResult());
        }
        // Fast path: the inputs were ints when specialized, so there are no checks beyond the
        // typed child calls.
        if ((state & 0b1) != 0) {
            return doI32(left, rightAX, rightDX);
        }
        // First all-int run: leave compiled code and invalidate it before state_ changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(left, rightAX, rightDX);
    }

    /**
     * Unboxed int variant; executeGeneric returns the same value boxed as an Integer.
     */
    @Override
    public int executeI32(VirtualFrame frameValue) {
        int state = state_;
        int left;
        try {
            left = this.leftNode_.executeI32(frameValue);
        } catch (UnexpectedResultException ex1) {
            Object rightAX = this.rightAXNode_.executeGeneric(frameValue);
            Object rightDX = this.rightDXNode_.executeGeneric(frameValue);
            return executeAndSpecialize(ex1.getResult(), rightAX, rightDX);
        }
        int rightAX;
        try {
            rightAX = this.rightAXNode_.executeI32(frameValue);
        } catch (UnexpectedResultException ex2) {
            Object rightDX = this.rightDXNode_.executeGeneric(frameValue);
            return executeAndSpecialize(left, ex2.getResult(), rightDX);
        }
        int rightDX;
        try {
            rightDX = this.rightDXNode_.executeI32(frameValue);
        } catch (UnexpectedResultException ex3) {
            return executeAndSpecialize(left, rightAX, ex3.getResult());
        }
        if ((state & 0b1) != 0) {
            return doI32(left, rightAX, rightDX);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(left, rightAX, rightDX);
    }

    /**
     * Example: left=10, rightAX=-1, rightDX=1 as Integers sets state_ to 1 and returns 1 from
     * doI32; a Long in any position throws instead and leaves state_ unchanged.
     */
    private int executeAndSpecialize(Object left, Object rightAX, Object rightDX) {
        int state = state_;
        if (left instanceof Integer) {
            int leftInt = (int) left;
            if (rightAX instanceof Integer) {
                int rightAXInt = (int) rightAX;
                if (rightDX instanceof Integer) {
                    int rightDXInt = (int) rightDX;
                    this.state_ = state = state | 0b1;
                    return doI32(leftInt, rightAXInt, rightDXInt);
                }
            }
        }
        throw new UnsupportedSpecializationException(this, new Node[]{this.leftNode_, this.rightAXNode_, this.rightDXNode_}, left, rightAX, rightDX);
    }

    /**
     * UNINITIALIZED until the single specialization has been taken, then MONOMORPHIC.
     */
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    /**
     * Only way to build the node; the three children must be non-null, since they are called
     * without checks.
     */
    public static LLVMAMD64ModNode create(LLVMExpressionNode left, LLVMExpressionNode rightAX, LLVMExpressionNode rightDX) {
        return new LLVMAMD64ModNodeGen(left, rightAX, rightDX);
    }

}
