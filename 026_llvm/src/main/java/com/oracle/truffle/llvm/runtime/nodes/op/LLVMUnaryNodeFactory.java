/*
 * Wraps a UnaryOperation in three self-specializing Truffle nodes, one for each floating-point
 * width: float, double and the 80-bit LLVM80BitFloat. Each node evaluates its single operand
 * child, checks the result against the one type it supports, and hands it to the matching
 * do-method of its superclass. A bit field records whether that path has been seen and whether the
 * node was prepared ahead of time. The fast execute methods only read those bits;
 * executeAndSpecialize, prepareForAOT and resetAOT_ are the only writers. Each nested class is
 * obtained through its static create method, since its constructor is private.
 */
package com.oracle.truffle.llvm.runtime.nodes.op;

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
import com.oracle.truffle.llvm.runtime.UnaryOperation;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder for the three nested node classes; it has no fields or methods of its own.
 */
@GeneratedBy(LLVMUnaryNode.class)
public final class LLVMUnaryNodeFactory {

    /**
     * Float variant: the operand is read with executeFloat, so a float child passes through
     * without boxing, and the inherited doFloat computes the result.
     */
    @GeneratedBy(LLVMUnaryNode.LLVMFloatUnaryNode.class)
    public static final class LLVMFloatUnaryNodeGen extends LLVMUnaryNode.LLVMFloatUnaryNode implements GenerateAOT.Provider {

        /**
         * Expression that yields the operand each time the node runs; executeWithTarget bypasses
         * it and takes the value directly.
         */
        @Node.Child private LLVMExpressionNode operandNode_;

        /**
         * Bit 0 (0b1) marks AOT preparation, bit 1 (0b10) marks that doFloat is active, and 0
         * means nothing has been seen yet. CompilationFinal lets compiled code fold these bits as
         * constants, which is why the fast paths call transferToInterpreterAndInvalidate before
         * falling through to executeAndSpecialize, discarding code built on the old bits.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMFloatUnaryNodeGen(UnaryOperation op, LLVMExpressionNode operandNode) {
            super(op);
            this.operandNode_ = operandNode;
        }

        @Override
        public Object executeWithTarget(Object operandNodeValue) {
            int state_0 = state_0_;
            // After prepareForAOT, the first interpreted call routes through executeAndSpecialize
            // so the preset bits are cleared and the real operand type is recorded; compiled code
            // skips this check and keeps using the prepared doFloat path.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */) {
                return executeAndSpecialize(operandNodeValue);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 doFloat(float) */ && operandNodeValue instanceof Float) {
                float operandNodeValue_ = (float) operandNodeValue;
                return doFloat(operandNodeValue_);
            }
            // Reached when the doFloat bit is still clear, for example on the first call with
            // state 0; compiled code that assumed the old state is discarded before the state
            // changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(operandNodeValue);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            float operandNodeValue_;
            // If the child cannot produce a float, it throws UnexpectedResultException carrying
            // the real value; that value goes straight to executeAndSpecialize, which accepts it
            // only if it is a Float and otherwise throws.
            try {
                operandNodeValue_ = this.operandNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */) {
                return executeAndSpecialize(operandNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 doFloat(float) */) {
                return doFloat(operandNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(operandNodeValue_);
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) {
            int state_0 = state_0_;
            float operandNodeValue_;
            try {
                operandNodeValue_ = this.operandNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */) {
                return executeAndSpecialize(operandNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 doFloat(float) */) {
                return doFloat(operandNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(operandNodeValue_);
        }

        /**
         * Slow path shared by all three execute methods: it clears AOT state first, then sets the
         * doFloat bit if the operand is a Float. Example: state 0 with operand 1.5f gives state
         * 0b10 and returns doFloat(1.5f); state 0b11 from prepareForAOT is first reset to 0 and
         * then also ends at 0b10.
         */
        private float executeAndSpecialize(Object operandNodeValue) {
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (operandNodeValue instanceof Float) {
                float operandNodeValue_ = (float) operandNodeValue;
                this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doFloat(float) */;
                return doFloat(operandNodeValue_);
            }
            // Any other type, including null, has no specialization here; the exception names the
            // operand child and the offending value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.operandNode_}, operandNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b10) == 0 /* is-state_0 doFloat(float) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */) {
                return;
            }
            this.state_0_ = state_0 = state_0 | 0b1 /* add-state_0 AOT-prepared */ | 0b10 /* add-state_0 doFloat(float) */;
        }

        /**
         * Drops every bit, including the specialization bit and not just bit 0, so after AOT
         * preparation the interpreter relearns the operand type from scratch; it does nothing if
         * the node was never prepared.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-state_0 AOT-prepared */) {
                return;
            }
            this.state_0_ = state_0 = 0;
        }

        /**
         * Only way to obtain the node, since the constructor is private; op is handed to the
         * superclass constructor.
         */
        public static LLVMUnaryNode.LLVMFloatUnaryNode create(UnaryOperation op, LLVMExpressionNode operandNode) {
            return new LLVMFloatUnaryNodeGen(op, operandNode);
        }

    }
    /**
     * Double variant, the same in shape as the float node but reading the child with executeDouble
     * and dispatching to doDouble; here state bit 0b10 stands for doDouble.
     */
    @GeneratedBy(LLVMUnaryNode.LLVMDoubleUnaryNode.class)
    public static final class LLVMDoubleUnaryNodeGen extends LLVMUnaryNode.LLVMDoubleUnaryNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode operandNode_;

        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMDoubleUnaryNodeGen(UnaryOperation op, LLVMExpressionNode operandNode) {
            super(op);
            this.operandNode_ = operandNode;
        }

        @Override
        public Object executeWithTarget(Object operandNodeValue) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */) {
                return executeAndSpecialize(operandNodeValue);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 doDouble(double) */ && operandNodeValue instanceof Double) {
                double operandNodeValue_ = (double) operandNodeValue;
                return doDouble(operandNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(operandNodeValue);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            double operandNodeValue_;
            try {
                operandNodeValue_ = this.operandNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */) {
                return executeAndSpecialize(operandNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 doDouble(double) */) {
                return doDouble(operandNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(operandNodeValue_);
        }

        /**
         * Primitive-returning twin of executeGeneric; a value from UnexpectedResultException is
         * passed to executeAndSpecialize, which throws unless it is a Double.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue) {
            int state_0 = state_0_;
            double operandNodeValue_;
            try {
                operandNodeValue_ = this.operandNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */) {
                return executeAndSpecialize(operandNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 doDouble(double) */) {
                return doDouble(operandNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(operandNodeValue_);
        }

        /**
         * Same rules as the float version: operand 2.0 with state 0 yields state 0b10 and
         * doDouble(2.0). A boxed Float is not a Double and is rejected.
         */
        private double executeAndSpecialize(Object operandNodeValue) {
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (operandNodeValue instanceof Double) {
                double operandNodeValue_ = (double) operandNodeValue;
                this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 doDouble(double) */;
                return doDouble(operandNodeValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.operandNode_}, operandNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b10) == 0 /* is-state_0 doDouble(double) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */) {
                return;
            }
            // Presets the AOT and doDouble bits together, giving 0b11.
            this.state_0_ = state_0 = state_0 | 0b1 /* add-state_0 AOT-prepared */ | 0b10 /* add-state_0 doDouble(double) */;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-state_0 AOT-prepared */) {
                return;
            }
            this.state_0_ = state_0 = 0;
        }

        public static LLVMUnaryNode.LLVMDoubleUnaryNode create(UnaryOperation op, LLVMExpressionNode operandNode) {
            return new LLVMDoubleUnaryNodeGen(op, operandNode);
        }

    }
    /**
     * 80-bit variant. Unlike the float and double nodes, it has no typed execute method for its
     * operand, so values arrive as Object and the type test against LLVM80BitFloat runs on every
     * call, including in executeGeneric.
     */
    @GeneratedBy(LLVMUnaryNode.LLVMFP80UnaryNode.class)
    public static final class LLVMFP80UnaryNodeGen extends LLVMUnaryNode.LLVMFP80UnaryNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode operandNode_;

        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMFP80UnaryNodeGen(UnaryOperation op, LLVMExpressionNode operandNode) {
            super(op);
            this.operandNode_ = operandNode;
        }

        @Override
        public Object executeWithTarget(Object operandNodeValue) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */) {
                return executeAndSpecialize(operandNodeValue);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 do80BitFloat(LLVM80BitFloat) */ && operandNodeValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat operandNodeValue_ = (LLVM80BitFloat) operandNodeValue;
                return do80BitFloat(operandNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(operandNodeValue);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // The child is always run through executeGeneric, so there is no
            // UnexpectedResultException path; a wrong type is caught by the instanceof test below
            // instead.
            Object operandNodeValue_ = this.operandNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */) {
                return executeAndSpecialize(operandNodeValue_);
            }
            // Both the state bit and the runtime type must match; any other result falls through
            // to invalidation and then to the exception in executeAndSpecialize.
            if ((state_0 & 0b10) != 0 /* is-state_0 do80BitFloat(LLVM80BitFloat) */ && operandNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat operandNodeValue__ = (LLVM80BitFloat) operandNodeValue_;
                return do80BitFloat(operandNodeValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(operandNodeValue_);
        }

        /**
         * Returns the LLVM80BitFloat object itself rather than a primitive; otherwise it follows
         * the same reset-then-record sequence as the other two nodes.
         */
        private LLVM80BitFloat executeAndSpecialize(Object operandNodeValue) {
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (operandNodeValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat operandNodeValue_ = (LLVM80BitFloat) operandNodeValue;
                this.state_0_ = state_0 = state_0 | 0b10 /* add-state_0 do80BitFloat(LLVM80BitFloat) */;
                return do80BitFloat(operandNodeValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.operandNode_}, operandNodeValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b10) == 0 /* is-state_0 do80BitFloat(LLVM80BitFloat) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-state_0 AOT-prepared */) {
                return;
            }
            this.state_0_ = state_0 = state_0 | 0b1 /* add-state_0 AOT-prepared */ | 0b10 /* add-state_0 do80BitFloat(LLVM80BitFloat) */;
        }

        /**
         * Clears the whole state only when the AOT bit is set, so a learned do80BitFloat bit is
         * never wiped unless prepareForAOT ran first.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-state_0 AOT-prepared */) {
                return;
            }
            this.state_0_ = state_0 = 0;
        }

        public static LLVMUnaryNode.LLVMFP80UnaryNode create(UnaryOperation op, LLVMExpressionNode operandNode) {
            return new LLVMFP80UnaryNodeGen(op, operandNode);
        }

    }
}
