/*
 * Performs single-precision complex division: it reads four float operands from children a, b, c
 * and d and returns the LLVMFloatVector produced by doFloat. state uses 0b10 for the single
 * doFloat specialization and 0b1 for AOT preparation. executeGeneric tries executeFloat on each
 * operand in order. When one yields a non-float, its value and the remaining children, evaluated
 * generically, are passed to executeAndSpecialize. That method activates doFloat only if all four
 * values are Float, and otherwise throws UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.arith;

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
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMComplexFloatDiv.class)
public final class LLVMComplexFloatDivNodeGen extends LLVMComplexFloatDiv implements GenerateAOT.Provider {

    @Node.Child private LLVMExpressionNode a;
    @Node.Child private LLVMExpressionNode b;
    @Node.Child private LLVMExpressionNode c;
    @Node.Child private LLVMExpressionNode d;
    /**
     * Changed without a lock; the only transitions are setting 0b10, setting 0b11 in
     * prepareForAOT, and clearing to 0 in resetAOT.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private LLVMComplexFloatDivNodeGen(LLVMExpressionNode a, LLVMExpressionNode b, LLVMExpressionNode c, LLVMExpressionNode d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int stateValue_ = this.state;
        float a_;
        try {
            a_ = a.executeFloat(frameValue);
        } catch (UnexpectedResultException ex) {
            // b, c and d still run, so every operand child is evaluated exactly once per call.
            Object b_value = b.executeGeneric(frameValue);
            Object c_value = c.executeGeneric(frameValue);
            Object d_value = d.executeGeneric(frameValue);
            return executeAndSpecialize(ex.getResult(), b_value, c_value, d_value);
        }
        float b_;
        try {
            b_ = b.executeFloat(frameValue);
        } catch (UnexpectedResultException ex) {
            Object c_value = c.executeGeneric(frameValue);
            Object d_value = d.executeGeneric(frameValue);
            return executeAndSpecialize(a_, ex.getResult(), c_value, d_value);
        }
        float c_;
        try {
            c_ = c.executeFloat(frameValue);
        } catch (UnexpectedResultException ex) {
            Object d_value = d.executeGeneric(frameValue);
            return executeAndSpecialize(a_, b_, ex.getResult(), d_value);
        }
        float d_;
        try {
            d_ = d.executeFloat(frameValue);
        } catch (UnexpectedResultException ex) {
            // Example: if d returns a value that is not a Float, then a_, b_ and c_ are boxed
            // along with it and executeAndSpecialize throws.
            return executeAndSpecialize(a_, b_, c_, ex.getResult());
        }
        // A node prepared for AOT drops that mark on its first interpreted execution and is left
        // with the state at 0b10.
        if (CompilerDirectives.inInterpreter() && (stateValue_ & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(a_, b_, c_, d_);
        } else {
            if ((stateValue_ & 0b10) != 0 /* is-active doFloat(float, float, float, float) */) {
                // With all operands already primitive floats, no further guard is needed.
                return doFloat(a_, b_, c_, d_);
            }
            // Reached when the state is 0, such as on the first execution without AOT preparation.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(a_, b_, c_, d_);
        }
    }

    private LLVMFloatVector executeAndSpecialize(Object a_value, Object b_value, Object c_value, Object d_value) {
        if ((state & 0b1) != 0 /* is-active AOT */) {
            // Clearing to 0 also drops 0b10, which is set again below only if all four values are
            // Float.
            resetAOT();
        }
        int oldState_ = state;
        if (a_value instanceof Float) {
            float a_ = (Float) a_value;
            if (b_value instanceof Float) {
                float b_ = (Float) b_value;
                if (c_value instanceof Float) {
                    float c_ = (Float) c_value;
                    if (d_value instanceof Float) {
                        float d_ = (Float) d_value;
                        {
                            this.state = oldState_ = oldState_ | 0b10 /* add-active doFloat(float, float, float, float) */;
                            return doFloat(a_, b_, c_, d_);
                        }
                    }
                }
            }
        }
        // All four children and their values are reported; state keeps whatever bits it had after
        // the AOT reset.
        throw new UnsupportedSpecializationException(this, new Node[] {this.a, this.b, this.c, this.d}, a_value, b_value, c_value, d_value);
    }

    @Override
    public NodeCost getCost() {
        int stateValue_ = this.state;
        if ((stateValue_ & 0b10) == 0 /* is-not doFloat(float, float, float, float) */) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int oldState_ = state;
        if ((oldState_ & 0b1) != 0 /* is-active AOT */) {
            return;
        }
        // Setting both bits in one write lets compiled code call doFloat with no first
        // specialization; the early return makes repeated preparation a no-op.
        state = oldState_ | 0b11 /* add-active AOT, doFloat(float, float, float, float) */;
    }

    private void resetAOT() {
        int oldState_ = state;
        if ((oldState_ & 0b1) == 0 /* is-not AOT */) {
            return;
        }
        state = 0;
    }

    public static LLVMComplexFloatDiv create(LLVMExpressionNode a, LLVMExpressionNode b, LLVMExpressionNode c, LLVMExpressionNode d) {
        return new LLVMComplexFloatDivNodeGen(a, b, c, d);
    }
}
