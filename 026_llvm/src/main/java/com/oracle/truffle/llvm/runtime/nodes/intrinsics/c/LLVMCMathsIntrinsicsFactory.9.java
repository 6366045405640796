/*
 * Implements a two-operand power node for the LLVM runtime that picks one of six typed operations:
 * a float, double or LLVM80BitFloat first operand paired with either an int or a same-typed second
 * operand. A single int bit set, state_0_, records which type pairs have been seen.
 * executeGeneric, executeDouble and executeFloat read it to take a narrow typed path when one pair
 * is active, and a boxed, instanceof-checked path otherwise. Values outside the active pairs go to
 * executeAndSpecialize, which adds the matching bit and computes the result, or throws
 * UnsupportedSpecializationException. prepareForAOT sets every bit plus an AOT flag ahead of time,
 * and the first interpreted call afterwards clears the state so the real types are learned again.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.c;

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
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the node class for the pow operation; instances are obtained through
 * LLVMPowNodeGen.create.
 */
@GeneratedBy(LLVMCMathsIntrinsics.class)
public final class LLVMCMathsIntrinsicsFactory {

    /**
     * Adds operand evaluation, type-driven dispatch and self-specialization on top of LLVMPow,
     * whose doFloat, doDouble and doIntrinsic overloads do the arithmetic. It also implements
     * GenerateAOT.Provider so that prepareForAOT can mark all paths active before any execution.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMPow.class)
    public static final class LLVMPowNodeGen extends LLVMCMathsIntrinsics.LLVMPow implements GenerateAOT.Provider {

        /**
         * First operand; on every path, including the fallbacks, it is evaluated before child1_,
         * so the operands' side effects keep their order.
         */
        @Node.Child private LLVMExpressionNode child0_;
        /**
         * Second operand; when the first operand's typed read fails, this is still evaluated
         * generically before specializing, so each operand runs exactly once per execution.
         */
        @Node.Child private LLVMExpressionNode child1_;

        /**
         * Bit 0 is the AOT flag. Bits 1 to 6 mark doFloat(float,int), doFloat(float,float),
         * doDouble(double,int), doDouble(double,double), doIntrinsic(LLVM80BitFloat,int) and
         * doIntrinsic(LLVM80BitFloat,LLVM80BitFloat). Bits are only ever added, except by
         * resetAOT_, which zeroes the whole word. Because the field is compilation-final, compiled
         * code treats it as a constant, so the fallback paths invalidate before changing it.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        /**
         * Private; instances come from create.
         */
        private LLVMPowNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        /**
         * Chooses a path from the bits. Each test checks that the specialization's own bit is the
         * only one set among bits 1 to 6, and the is-active half rules out state zero. For
         * example, state 0b1000 gives 0b1000 & 0b1110110 == 0, so the double/int path runs. With
         * two or more pairs active, with none active, with only the LLVM80BitFloat/LLVM80BitFloat
         * pair, or after prepareForAOT, control reaches the generic path.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1111100) == 0 /* only-active doFloat(float, int) */ && (state_0 & 0b1111110) != 0 /* is-active doFloat(float, int) || doFloat(float, float) || doDouble(double, int) || doDouble(double, double) || doIntrinsic(LLVM80BitFloat, int) || doIntrinsic(LLVM80BitFloat, LLVM80BitFloat) */) {
                return executeGeneric_float_int0(state_0, frameValue);
            }
            if ((state_0 & 0b1111010) == 0 /* only-active doFloat(float, float) */ && (state_0 & 0b1111110) != 0 /* is-active doFloat(float, int) || doFloat(float, float) || doDouble(double, int) || doDouble(double, double) || doIntrinsic(LLVM80BitFloat, int) || doIntrinsic(LLVM80BitFloat, LLVM80BitFloat) */) {
                return executeGeneric_float_float1(state_0, frameValue);
            }
            if ((state_0 & 0b1110110) == 0 /* only-active doDouble(double, int) */ && (state_0 & 0b1111110) != 0 /* is-active doFloat(float, int) || doFloat(float, float) || doDouble(double, int) || doDouble(double, double) || doIntrinsic(LLVM80BitFloat, int) || doIntrinsic(LLVM80BitFloat, LLVM80BitFloat) */) {
                return executeGeneric_double_int2(state_0, frameValue);
            }
            if ((state_0 & 0b1101110) == 0 /* only-active doDouble(double, double) */ && (state_0 & 0b1111110) != 0 /* is-active doFloat(float, int) || doFloat(float, float) || doDouble(double, int) || doDouble(double, double) || doIntrinsic(LLVM80BitFloat, int) || doIntrinsic(LLVM80BitFloat, LLVM80BitFloat) */) {
                return executeGeneric_double_double3(state_0, frameValue);
            }
            if ((state_0 & 0b1011110) == 0 /* only-active doIntrinsic(LLVM80BitFloat, int) */ && (state_0 & 0b1111110) != 0 /* is-active doFloat(float, int) || doFloat(float, float) || doDouble(double, int) || doDouble(double, double) || doIntrinsic(LLVM80BitFloat, int) || doIntrinsic(LLVM80BitFloat, LLVM80BitFloat) */) {
                return executeGeneric_int4(state_0, frameValue);
            }
            return executeGeneric_generic5(state_0, frameValue);
        }

        /**
         * Reads both operands unboxed, as float and int. If the first read yields another type,
         * its boxed value from the exception and a generic read of the second operand go to
         * executeAndSpecialize. If the second read fails, the float already read is reused instead
         * of evaluating the first operand again.
         */
        private Object executeGeneric_float_int0(int state_0, VirtualFrame frameValue) {
            float child0Value_;
            try {
                child0Value_ = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            int child1Value_;
            try {
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // While interpreting after prepareForAOT, this routes through executeAndSpecialize so
            // the blanket AOT state is replaced by the pair actually seen; compiled code skips
            // this test.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0  /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // Holds by construction: the dispatcher only picks this path when this bit is the sole
            // active specialization.
            assert (state_0 & 0b10) != 0 /* is-active doFloat(float, int) */;
            return doFloat(child0Value_, child1Value_);
        }

        /**
         * Same shape as the float/int path, but the second operand must also read as float.
         */
        private Object executeGeneric_float_float1(int state_0, VirtualFrame frameValue) {
            float child0Value_;
            try {
                child0Value_ = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            float child1Value_;
            try {
                child1Value_ = this.child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0  /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b100) != 0 /* is-active doFloat(float, float) */;
            return doFloat(child0Value_, child1Value_);
        }

        /**
         * Double/int variant; a failed first read boxes the value from the exception and still
         * evaluates the second operand once before specializing.
         */
        private Object executeGeneric_double_int2(int state_0, VirtualFrame frameValue) {
            double child0Value_;
            try {
                child0Value_ = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            int child1Value_;
            try {
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0  /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b1000) != 0 /* is-active doDouble(double, int) */;
            return doDouble(child0Value_, child1Value_);
        }

        /**
         * Double/double variant of the same typed-read-then-fallback pattern.
         */
        private Object executeGeneric_double_double3(int state_0, VirtualFrame frameValue) {
            double child0Value_;
            try {
                child0Value_ = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            double child1Value_;
            try {
                child1Value_ = this.child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0  /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b10000) != 0 /* is-active doDouble(double, double) */;
            return doDouble(child0Value_, child1Value_);
        }

        /**
         * The first operand is read boxed and type-tested afterwards, because the LLVM80BitFloat
         * pair is matched by instanceof rather than by a typed execute call; only the int second
         * operand is read unboxed.
         */
        private Object executeGeneric_int4(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            int child1Value_;
            try {
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0  /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b100000) != 0 /* is-active doIntrinsic(LLVM80BitFloat, int) */;
            // A first operand that is not an LLVM80BitFloat breaks the single-specialization
            // assumption. Compiled code is therefore invalidated before executeAndSpecialize adds
            // a new bit.
            if (child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                return doIntrinsic(child0Value__, child1Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Handles any mix of active bits. It tests the boxed operands against each active pair in
         * the same order executeAndSpecialize uses: a float, then double, then LLVM80BitFloat
         * first operand, and an int before a same-type second operand.
         */
        private Object executeGeneric_generic5(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            // After prepareForAOT every bit is set, so the first interpreted call lands here. For
            // instance, state 0b1111111 with a Double and an Integer becomes 0b1000, and the next
            // call takes the double/int path directly.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0  /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((state_0 & 0b110) != 0 /* is-active doFloat(float, int) || doFloat(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if ((state_0 & 0b10) != 0 /* is-active doFloat(float, int) */ && child1Value_ instanceof Integer) {
                    int child1Value__ = (int) child1Value_;
                    return doFloat(child0Value__, child1Value__);
                }
                if ((state_0 & 0b100) != 0 /* is-active doFloat(float, float) */ && child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return doFloat(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b11000) != 0 /* is-active doDouble(double, int) || doDouble(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if ((state_0 & 0b1000) != 0 /* is-active doDouble(double, int) */ && child1Value_ instanceof Integer) {
                    int child1Value__ = (int) child1Value_;
                    return doDouble(child0Value__, child1Value__);
                }
                if ((state_0 & 0b10000) != 0 /* is-active doDouble(double, double) */ && child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return doDouble(child0Value__, child1Value__);
                }
            }
            // Both LLVM80BitFloat pairs share this branch; an int second operand is tried before
            // an LLVM80BitFloat one.
            if ((state_0 & 0b1100000) != 0 /* is-active doIntrinsic(LLVM80BitFloat, int) || doIntrinsic(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if ((state_0 & 0b100000) != 0 /* is-active doIntrinsic(LLVM80BitFloat, int) */ && child1Value_ instanceof Integer) {
                    int child1Value__ = (int) child1Value_;
                    return doIntrinsic(child0Value__, child1Value__);
                }
                if ((state_0 & 0b1000000) != 0 /* is-active doIntrinsic(LLVM80BitFloat, LLVM80BitFloat) */ && child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return doIntrinsic(child0Value__, child1Value__);
                }
            }
            // No active pair matched these runtime types, so compiled code built on the current
            // state is discarded before the state grows.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Used by a parent that wants a primitive double. Only the two double specializations can
         * produce one, so the first operand is read as double up front and only bits 3 and 4 steer
         * the choice; with neither set, or both, the generic helper runs. A first operand that is
         * not a double still goes through executeAndSpecialize, and the boxed result is passed
         * through LLVMTypesGen.expectDouble before being returned.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = this.state_0_;
            double child0Value_;
            try {
                child0Value_ = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult(), child1Value));
            }
            if ((state_0 & 0b10000) == 0 /* only-active doDouble(double, int) */ && (state_0 & 0b11000) != 0 /* is-active doDouble(double, int) || doDouble(double, double) */) {
                return executeDouble_int6(state_0, frameValue, child0Value_);
            }
            if ((state_0 & 0b1000) == 0 /* only-active doDouble(double, double) */ && (state_0 & 0b11000) != 0 /* is-active doDouble(double, int) || doDouble(double, double) */) {
                return executeDouble_double7(state_0, frameValue, child0Value_);
            }
            return executeDouble_generic8(state_0, frameValue, child0Value_);
        }

        /**
         * Reads the second operand as int. On a mismatch, the double already read is passed along
         * with the boxed value from the exception, so the first operand is not evaluated again.
         */
        private double executeDouble_int6(int state_0, VirtualFrame frameValue, double child0Value_) throws UnexpectedResultException {
            int child1Value_;
            try {
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0  /* is-active AOT */) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_, child1Value_));
            }
            assert (state_0 & 0b1000) != 0 /* is-active doDouble(double, int) */;
            return doDouble(child0Value_, child1Value_);
        }

        /**
         * Double/double counterpart, with the same reuse of the already-read first operand.
         */
        private double executeDouble_double7(int state_0, VirtualFrame frameValue, double child0Value_) throws UnexpectedResultException {
            double child1Value_;
            try {
                child1Value_ = this.child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0  /* is-active AOT */) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_, child1Value_));
            }
            assert (state_0 & 0b10000) != 0 /* is-active doDouble(double, double) */;
            return doDouble(child0Value_, child1Value_);
        }

        /**
         * Checks the boxed second operand against whichever of the two double pairs is active,
         * testing int first; anything else invalidates and specializes.
         */
        private double executeDouble_generic8(int state_0, VirtualFrame frameValue, double child0Value_) throws UnexpectedResultException {
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0  /* is-active AOT */) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_, child1Value_));
            }
            if ((state_0 & 0b1000) != 0 /* is-active doDouble(double, int) */ && child1Value_ instanceof Integer) {
                int child1Value__ = (int) child1Value_;
                return doDouble(child0Value_, child1Value__);
            }
            if ((state_0 & 0b10000) != 0 /* is-active doDouble(double, double) */ && child1Value_ instanceof Double) {
                double child1Value__ = (double) child1Value_;
                return doDouble(child0Value_, child1Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_, child1Value_));
        }

        /**
         * Float counterpart of executeDouble. The first operand is read as float, and bits 1 and 2
         * pick the int, float or generic second-operand path. Results from executeAndSpecialize
         * are passed through LLVMTypesGen.expectFloat.
         */
        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = this.state_0_;
            float child0Value_;
            try {
                child0Value_ = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult(), child1Value));
            }
            if ((state_0 & 0b100) == 0 /* only-active doFloat(float, int) */ && (state_0 & 0b110) != 0 /* is-active doFloat(float, int) || doFloat(float, float) */) {
                return executeFloat_int9(state_0, frameValue, child0Value_);
            }
            if ((state_0 & 0b10) == 0 /* only-active doFloat(float, float) */ && (state_0 & 0b110) != 0 /* is-active doFloat(float, int) || doFloat(float, float) */) {
                return executeFloat_float10(state_0, frameValue, child0Value_);
            }
            return executeFloat_generic11(state_0, frameValue, child0Value_);
        }

        /**
         * Float/int path for a float-typed caller; a failed int read reuses the float already
         * read.
         */
        private float executeFloat_int9(int state_0, VirtualFrame frameValue, float child0Value_) throws UnexpectedResultException {
            int child1Value_;
            try {
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0  /* is-active AOT */) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_, child1Value_));
            }
            assert (state_0 & 0b10) != 0 /* is-active doFloat(float, int) */;
            return doFloat(child0Value_, child1Value_);
        }

        /**
         * Float/float path; same reuse of the first operand on a failed second read.
         */
        private float executeFloat_float10(int state_0, VirtualFrame frameValue, float child0Value_) throws UnexpectedResultException {
            float child1Value_;
            try {
                child1Value_ = this.child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0  /* is-active AOT */) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_, child1Value_));
            }
            assert (state_0 & 0b100) != 0 /* is-active doFloat(float, float) */;
            return doFloat(child0Value_, child1Value_);
        }

        /**
         * Tries the float/int pair before float/float on the boxed second operand; a miss
         * invalidates and specializes.
         */
        private float executeFloat_generic11(int state_0, VirtualFrame frameValue, float child0Value_) throws UnexpectedResultException {
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0  /* is-active AOT */) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_, child1Value_));
            }
            if ((state_0 & 0b10) != 0 /* is-active doFloat(float, int) */ && child1Value_ instanceof Integer) {
                int child1Value__ = (int) child1Value_;
                return doFloat(child0Value_, child1Value__);
            }
            if ((state_0 & 0b100) != 0 /* is-active doFloat(float, float) */ && child1Value_ instanceof Float) {
                float child1Value__ = (float) child1Value_;
                return doFloat(child0Value_, child1Value__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_, child1Value_));
        }

        /**
         * Learns from a concrete operand pair. It tests the first operand for Float, Double, then
         * LLVM80BitFloat, and the second for Integer before the same type, ORs in the bit of the
         * first pair that matches, and computes with that overload. An AOT state is cleared first,
         * dropping earlier bits; otherwise existing bits are kept, which is how a node becomes
         * polymorphic. Mixed pairs such as a Float with a Double, or any null, match nothing and
         * raise UnsupportedSpecializationException carrying both child nodes and values.
         */
        private Object executeAndSpecialize(Object child0Value, Object child1Value) {
            // Clearing here means the bits set by prepareForAOT do not linger as if they had been
            // observed.
            if ((this.state_0_ & 0b1) != 0 /* is-active AOT */) {
                resetAOT_();
            }
            int state_0 = this.state_0_;
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    // The state is written before calling doFloat, so a later call sees this pair
                    // even if the computation throws.
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active doFloat(float, int) */;
                    return doFloat(child0Value_, child1Value_);
                }
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active doFloat(float, float) */;
                    return doFloat(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b1000 /* add-active doDouble(double, int) */;
                    return doDouble(child0Value_, child1Value_);
                }
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b10000 /* add-active doDouble(double, double) */;
                    return doDouble(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b100000 /* add-active doIntrinsic(LLVM80BitFloat, int) */;
                    return doIntrinsic(child0Value_, child1Value_);
                }
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b1000000 /* add-active doIntrinsic(LLVM80BitFloat, LLVM80BitFloat) */;
                    return doIntrinsic(child0Value_, child1Value_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
        }

        /**
         * Reports specialization status from bits 1 to 6 only, ignoring the AOT flag.
         */
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1111110) == 0 /* is-excluded doFloat(float, int) || doFloat(float, float) || doDouble(double, int) || doDouble(double, double) || doIntrinsic(LLVM80BitFloat, int) || doIntrinsic(LLVM80BitFloat, LLVM80BitFloat) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) clears the lowest set bit, so zero means exactly one bit. For
                // example, 0b1000 & 0b0111 is 0 (monomorphic), while 0b11000 & 0b10111 is 0b10000
                // (polymorphic).
                if ((state_0 & 0b1111110 & ((state_0 & 0b1111110) - 1)) == 0 /* is-single doFloat(float, int) || doFloat(float, float) || doDouble(double, int) || doDouble(double, double) || doIntrinsic(LLVM80BitFloat, int) || doIntrinsic(LLVM80BitFloat, LLVM80BitFloat) */) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Prepares the node for ahead-of-time compilation before it has run, and the assertion
         * requires the AST lock whenever the node can be adopted. If the AOT flag is already set
         * it returns at once. Otherwise it ORs in 0b1111111 so all six specializations and the AOT
         * flag are active, letting every dispatch path compile. The first interpreted execution
         * later undoes this through resetAOT_.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                return;
            }

            this.state_0_ = state_0 = state_0 | 0b1111111 /* enable-active AOT doFloat(float, int) || doFloat(float, float) || doDouble(double, int) || doDouble(double, double) || doIntrinsic(LLVM80BitFloat, int) || doIntrinsic(LLVM80BitFloat, LLVM80BitFloat) */;
        }

        /**
         * Does nothing unless the AOT flag is set. Otherwise it sets the whole word to zero,
         * dropping the flag and every specialization bit so executeAndSpecialize rebuilds the
         * state from the current operands.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not active AOT */) {
                return;
            }
            this.state_0_ = 0; // clear state
        }

        /**
         * The only way to build the node, since the constructor is private; the two children are
         * stored as given.
         */
        public static LLVMCMathsIntrinsics.LLVMPow create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMPowNodeGen(child0, child1);
        }

    }
}
