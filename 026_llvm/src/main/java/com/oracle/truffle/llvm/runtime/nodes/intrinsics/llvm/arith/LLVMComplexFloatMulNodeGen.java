/*
 * Runs four float operand nodes, a to d, through a single float specialization, doFloat, and
 * returns its LLVMFloatVector result. The only shared state is state_0_: bit 0b1 marks AOT
 * preparation and bit 0b10 marks doFloat as active. executeGeneric evaluates the operands in order
 * as floats and calls doFloat directly once bit 0b10 is set. On the first run, after AOT
 * preparation in the interpreter, or on a non-float operand, control goes through
 * executeAndSpecialize, which checks the boxed types, records the bit and calls doFloat or throws.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.arith;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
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

@GeneratedBy(LLVMComplexFloatMul.class)
public final class LLVMComplexFloatMulNodeGen extends LLVMComplexFloatMul implements GenerateAOT.Provider {

    @Child private LLVMExpressionNode a_;
    @Child private LLVMExpressionNode b_;
    @Child private LLVMExpressionNode c_;
    @Child private LLVMExpressionNode d_;

    /**
     * Bit set where 0b1 means prepared for AOT and 0b10 means doFloat is active, and 0 means
     * nothing is chosen yet. It is CompilationFinal, so compiled code folds it as a constant and
     * every change must come with invalidation or happen in the interpreter.
     */
    @CompilationFinal private int state_0_;

    private LLVMComplexFloatMulNodeGen(LLVMExpressionNode a, LLVMExpressionNode b, LLVMExpressionNode c, LLVMExpressionNode d) {
        this.a_ = a;
        this.b_ = b;
        this.c_ = c;
        this.d_ = d;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_0 = state_0_;
        float aValue_;
        try {
            aValue_ = a_.executeFloat(frameValue);
        } catch (UnexpectedResultException ex) {
            // Operand a was not a float, but b, c and d are still evaluated generically so every
            // child runs exactly once and in order before the boxed values are checked.
            Object bValue = b_.executeGeneric(frameValue);
            Object cValue = c_.executeGeneric(frameValue);
            Object dValue = d_.executeGeneric(frameValue);
            return executeAndSpecialize(ex.getResult(), bValue, cValue, dValue);
        }
        float bValue_;
        try {
            bValue_ = b_.executeFloat(frameValue);
        } catch (UnexpectedResultException ex) {
            Object cValue = c_.executeGeneric(frameValue);
            Object dValue = d_.executeGeneric(frameValue);
            return executeAndSpecialize(aValue_, ex.getResult(), cValue, dValue);
        }
        float cValue_;
        try {
            cValue_ = c_.executeFloat(frameValue);
        } catch (UnexpectedResultException ex) {
            Object dValue = d_.executeGeneric(frameValue);
            return executeAndSpecialize(aValue_, bValue_, ex.getResult(), dValue);
        }
        float dValue_;
        try {
            dValue_ = d_.executeFloat(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(aValue_, bValue_, cValue_, ex.getResult());
        }
        // In the interpreter an AOT-prepared node (state 0b11) passes once through
        // executeAndSpecialize, which drops the AOT bit and leaves state 0b10. Compiled code skips
        // this check.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(aValue_, bValue_, cValue_, dValue_);
        }
        if ((state_0 & 0b10) != 0 /* is-active doFloat(float, float, float, float) */) {
            return doFloat(aValue_, bValue_, cValue_, dValue_);
        }
        // Reached only when no bit is set, for example on the first call with state 0. Compiled
        // code is invalidated because state_0_ is about to change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(aValue_, bValue_, cValue_, dValue_);
    }

    /**
     * The AOT reset runs first so that a 0b11 state falls to 0 before 0b10 is set again. All four
     * values must be boxed Float. For example, a Double from c fails the third check, and the
     * exception names all four children and values.
     */
    private LLVMFloatVector executeAndSpecialize(Object aValue, Object bValue, Object cValue, Object dValue) {
        if ((state_0_ & 0b1) != 0 /* is-active AOT */) {
            resetAOT_();
        }
        int state_0 = state_0_;
        if (aValue instanceof Float) {
            float aValue_ = (float) aValue;
            if (bValue instanceof Float) {
                float bValue_ = (float) bValue;
                if (cValue instanceof Float) {
                    float cValue_ = (float) cValue;
                    if (dValue instanceof Float) {
                        float dValue_ = (float) dValue;
                        {
                            state_0_ = state_0 = state_0 | 0b10 /* add-active doFloat(float, float, float, float) */;
                            return doFloat(aValue_, bValue_, cValue_, dValue_);
                        }
                    }
                }
            }
        }
        throw new UnsupportedSpecializationException(this, new Node[] {a_, b_, c_, d_}, aValue, bValue, cValue, dValue);
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        // Reports UNINITIALIZED until bit 0b10 is set. After prepareForAOT the state is 0b11, so
        // it already reads MONOMORPHIC.
        if ((state_0 & 0b10) == 0) /* is-single-active doFloat(float, float, float, float) */ {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The caller must hold the AST lock whenever the node is adoptable. A second call returns
        // early. The first call sets both AOT and doFloat bits, so compiled code can take the
        // doFloat path without a prior run.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = state_0_;
        if ((state_0 & 0b1) != 0) /* is-active AOT */ {
            return;
        }
        state_0_ = state_0 = state_0 | 0b11 /* add-active AOT */;
    }

    private void resetAOT_() {
        int state_0 = state_0_;
        if ((state_0 & 0b1) == 0) /* is-not-active AOT */ {
            return;
        }
        // Clears every bit, including 0b10, which is why executeAndSpecialize sets doFloat active
        // again right after this call.
        state_0_ = state_0 = 0 /* set-inactive AOT */;
    }

    public static LLVMComplexFloatMul create(LLVMExpressionNode a, LLVMExpressionNode b, LLVMExpressionNode c, LLVMExpressionNode d) {
        return new LLVMComplexFloatMulNodeGen(a, b, c, d);
    }

}
