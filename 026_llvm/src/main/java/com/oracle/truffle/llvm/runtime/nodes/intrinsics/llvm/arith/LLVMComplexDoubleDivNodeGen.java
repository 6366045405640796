/*
 * Performs double-precision complex division: it evaluates a result child and four double operand
 * children a, b, c and d, then calls doDouble with result as an LLVMPointer. The only
 * specialization is recorded as bit 0b10 of state, while 0b1 marks AOT preparation. executeGeneric
 * reads each operand with executeDouble. If an operand comes back with another type, every value
 * collected so far, plus the remaining children evaluated generically, goes to
 * executeAndSpecialize. That method accepts only a pointer result and four Double values, and
 * otherwise throws UnsupportedSpecializationException.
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
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMComplexDoubleDiv.class)
public final class LLVMComplexDoubleDivNodeGen extends LLVMComplexDoubleDiv implements GenerateAOT.Provider {

    @Node.Child private LLVMExpressionNode result;
    @Node.Child private LLVMExpressionNode a;
    @Node.Child private LLVMExpressionNode b;
    @Node.Child private LLVMExpressionNode c;
    @Node.Child private LLVMExpressionNode d;
    /**
     * Bit 0b1 means prepared for AOT and bit 0b10 means doDouble is active; the field is written
     * without taking any lock.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private LLVMComplexDoubleDivNodeGen(LLVMExpressionNode result, LLVMExpressionNode a, LLVMExpressionNode b, LLVMExpressionNode c, LLVMExpressionNode d) {
        this.result = result;
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int stateValue_ = this.state;
        // The result child runs first and generically, because its value is only checked for
        // pointer type later.
        Object result_value = result.executeGeneric(frameValue);
        double a_;
        try {
            a_ = a.executeDouble(frameValue);
        } catch (UnexpectedResultException ex) {
            // The remaining children are still evaluated, in order, so each child runs exactly
            // once even on this slow path.
            Object b_value = b.executeGeneric(frameValue);
            Object c_value = c.executeGeneric(frameValue);
            Object d_value = d.executeGeneric(frameValue);
            return executeAndSpecialize(result_value, ex.getResult(), b_value, c_value, d_value);
        }
        double b_;
        try {
            b_ = b.executeDouble(frameValue);
        } catch (UnexpectedResultException ex) {
            Object c_value = c.executeGeneric(frameValue);
            Object d_value = d.executeGeneric(frameValue);
            // Example: if b yields a non-double value, then a's double, that value and the generic
            // c and d go to executeAndSpecialize, which throws unless the value is a Double.
            return executeAndSpecialize(result_value, a_, ex.getResult(), c_value, d_value);
        }
        double c_;
        try {
            c_ = c.executeDouble(frameValue);
        } catch (UnexpectedResultException ex) {
            Object d_value = d.executeGeneric(frameValue);
            return executeAndSpecialize(result_value, a_, b_, ex.getResult(), d_value);
        }
        double d_;
        try {
            d_ = d.executeDouble(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(result_value, a_, b_, c_, ex.getResult());
        }
        // In the interpreter, a node that still carries the AOT bit respecializes once, leaving
        // the state at 0b10.
        if (CompilerDirectives.inInterpreter() && (stateValue_ & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(result_value, a_, b_, c_, d_);
        } else {
            if ((stateValue_ & 0b10) != 0 /* is-active doDouble(LLVMPointer, double, double, double, double) */) {
                // Even with the specialization active, the pointer test runs on every call because
                // result was evaluated generically.
                if (LLVMTypes.isPointer(result_value)) {
                    LLVMPointer result_ = LLVMTypes.asPointer(result_value);
                    return doDouble(result_, a_, b_, c_, d_);
                } else {
                    // A non-pointer result deoptimizes; executeAndSpecialize then finds no match
                    // and throws.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(result_value, a_, b_, c_, d_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(result_value, a_, b_, c_, d_);
        }
    }

    private Object executeAndSpecialize(Object result_value, Object a_value, Object b_value, Object c_value, Object d_value) {
        if ((state & 0b1) != 0 /* is-active AOT */) {
            resetAOT();
        }
        int oldState_ = state;
        // The nested checks require all five values to match before the state bit is set; any
        // mismatch falls through to the throw below without adding 0b10.
        if (LLVMTypes.isPointer(result_value)) {
            LLVMPointer result_ = LLVMTypes.asPointer(result_value);
            if (a_value instanceof Double) {
                double a_ = (Double) a_value;
                if (b_value instanceof Double) {
                    double b_ = (Double) b_value;
                    if (c_value instanceof Double) {
                        double c_ = (Double) c_value;
                        if (d_value instanceof Double) {
                            double d_ = (Double) d_value;
                            {
                                this.state = oldState_ = oldState_ | 0b10 /* add-active doDouble(LLVMPointer, double, double, double, double) */;
                                return doDouble(result_, a_, b_, c_, d_);
                            }
                        }
                    }
                }
            }
        }
        // The exception carries the five children and the values they produced, so the caller sees
        // which input was unsupported.
        throw new UnsupportedSpecializationException(this, new Node[] {this.result, this.a, this.b, this.c, this.d}, result_value, a_value, b_value, c_value, d_value);
    }

    @Override
    public NodeCost getCost() {
        int stateValue_ = this.state;
        if ((stateValue_ & 0b10) == 0 /* is-not doDouble(LLVMPointer, double, double, double, double) */) {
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
        // No cached data is needed, so preparation only sets both bits; doDouble can then run in
        // compiled code without a first specialization.
        state = oldState_ | 0b11 /* add-active AOT, doDouble(LLVMPointer, double, double, double, double) */;
    }

    private void resetAOT() {
        int oldState_ = state;
        if ((oldState_ & 0b1) == 0 /* is-not AOT */) {
            return;
        }
        state = 0;
    }

    public static LLVMComplexDoubleDiv create(LLVMExpressionNode result, LLVMExpressionNode a, LLVMExpressionNode b, LLVMExpressionNode c, LLVMExpressionNode d) {
        return new LLVMComplexDoubleDivNodeGen(result, a, b, c, d);
    }
}
