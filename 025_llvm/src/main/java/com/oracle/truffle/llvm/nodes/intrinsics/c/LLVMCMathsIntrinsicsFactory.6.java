/*
 * Builds self-specializing Truffle nodes for the C maths operations fmod and pow. Each node
 * evaluates two child expressions and passes the values to the doIntrinsic, doFloat or doDouble
 * methods of its superclass, chosen by the runtime types of the operands. Each node keeps a
 * bitmask, state_, with one bit per operand-type combination seen so far. The execute methods read
 * that mask to take a direct typed path when a single combination is active, test the cached
 * combinations in turn otherwise, and on a miss call executeAndSpecialize, which sets the matching
 * bit and computes the result.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.c;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;

/**
 * Holder for the fmod and pow node classes; it has no state or methods of its own, and nodes are
 * built only through the nested static create methods.
 */
@GeneratedBy(LLVMCMathsIntrinsics.class)
public final class LLVMCMathsIntrinsicsFactory {

    /**
     * fmod node with three specializations: double pairs, float pairs and LLVM80BitFloat pairs.
     * Both operands must share one of these types; mixed pairs are rejected.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMFmod.class)
    public static final class LLVMFmodNodeGen extends LLVMCMathsIntrinsics.LLVMFmod {

        /**
         * Bit 0b1 means (double, double) has been seen, 0b10 means (float, float) and 0b100 means
         * (LLVM80BitFloat, LLVM80BitFloat). Bits are only ever added, never cleared, so the mask
         * only grows. Because the field is compilation-final, compiled code treats it as a
         * constant, and any change to it must be preceded by invalidation.
         */
        @CompilationFinal private int state_;

        @Child private LLVMExpressionNode child0_;
        /**
         * Second operand, the divisor, evaluated after child0_ on every path.
         */
        @Child private LLVMExpressionNode child1_;

        private LLVMFmodNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // The mask test with every other bit, combined with state != 0, is true only when the
            // state is exactly 0b1. For example, state 0b1 gives 0b1 & 0b110 = 0 and takes the
            // double path, while state 0b11 gives 0b10 and falls through.
            if ((state & 0b110) == 0 /* only-active doIntrinsic(double, double) */ && state != 0 /* is-active doIntrinsic(double, double) */) {
                return executeGeneric_double_double0(frameValue, state);
            } else if ((state & 0b101) == 0 /* only-active doIntrinsic(float, float) */ && state != 0 /* is-active doIntrinsic(float, float) */) {
                return executeGeneric_float_float1(frameValue, state);
            } else {
                // Taken when the state is 0 (nothing seen yet), exactly 0b100 (there is no typed
                // path for 80-bit values) or has more than one bit set.
                return executeGeneric_generic2(frameValue, state);
            }
        }

        private Object executeGeneric_double_double0(VirtualFrame frameValue, int state) {
            double child0Value_;
            try {
                // executeDouble throws UnexpectedResultException when the child produces something
                // other than a double; getResult() then carries the actual boxed value.
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // child1_ has not run yet, so it is evaluated here once, generically, so that both
                // operand values are available to executeAndSpecialize.
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            double child1Value_;
            try {
                child1Value_ = child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // child0Value_ is autoboxed to Double here, so executeAndSpecialize sees the same
                // types it would from the generic path.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // Holds because executeGeneric routes here only when the state is exactly 0b1.
            assert (state & 0b1) != 0 /* is-active doIntrinsic(double, double) */;
            return doIntrinsic(child0Value_, child1Value_);
        }

        private Object executeGeneric_float_float1(VirtualFrame frameValue, int state) {
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            float child1Value_;
            try {
                child1Value_ = child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert (state & 0b10) != 0 /* is-active doIntrinsic(float, float) */;
            return doIntrinsic(child0Value_, child1Value_);
        }

        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object child0Value = child0_.executeGeneric(frameValue);
            Object child1Value = child1_.executeGeneric(frameValue);
            // Each active combination is tried in a fixed order: double, then float, then 80-bit.
            // The first one whose operand types both match produces the result.
            if ((state & 0b1) != 0 /* is-active doIntrinsic(double, double) */) {
                if (child0Value instanceof Double) {
                    double child0Value__ = (double) child0Value;
                    if (child1Value instanceof Double) {
                        double child1Value__ = (double) child1Value;
                        return doIntrinsic(child0Value__, child1Value__);
                    }
                }
            }
            if ((state & 0b10) != 0 /* is-active doIntrinsic(float, float) */) {
                if (child0Value instanceof Float) {
                    float child0Value__ = (float) child0Value;
                    if (child1Value instanceof Float) {
                        float child1Value__ = (float) child1Value;
                        return doIntrinsic(child0Value__, child1Value__);
                    }
                }
            }
            if ((state & 0b100) != 0 /* is-active doIntrinsic(LLVM80BitFloat, LLVM80BitFloat) */) {
                if (child0Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value;
                    if (child1Value instanceof LLVM80BitFloat) {
                        LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value;
                        return doIntrinsic(child0Value__, child1Value__);
                    }
                }
            }
            // No active combination matched, which includes the very first execution with state 0.
            // Execution leaves compiled code and invalidates it, because executeAndSpecialize is
            // about to change state_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult(), child1Value));
            }
            double child1Value_;
            try {
                child1Value_ = child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_, ex.getResult()));
            }
            if ((state & 0b1) != 0 /* is-active doIntrinsic(double, double) */) {
                return doIntrinsic(child0Value_, child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_, child1Value_));
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult(), child1Value));
            }
            float child1Value_;
            try {
                child1Value_ = child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_, ex.getResult()));
            }
            if ((state & 0b10) != 0 /* is-active doIntrinsic(float, float) */) {
                return doIntrinsic(child0Value_, child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_, child1Value_));
        }

        /**
         * Tests combinations in the same order as the generic path: double, float, 80-bit. It
         * records the first match in state_ and computes its result. For example, Double 5.0 with
         * Float 2.0 fails all three pairs, so the operands are reported through
         * UnsupportedSpecializationException.
         */
        private Object executeAndSpecialize(Object child0Value, Object child1Value) {
            int state = state_;
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    // Updates both the local copy and the field, so later executions see the new
                    // combination.
                    this.state_ = state = state | 0b1 /* add-active doIntrinsic(double, double) */;
                    return doIntrinsic(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    this.state_ = state = state | 0b10 /* add-active doIntrinsic(float, float) */;
                    return doIntrinsic(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    this.state_ = state = state | 0b100 /* add-active doIntrinsic(LLVM80BitFloat, LLVM80BitFloat) */;
                    return doIntrinsic(child0Value_, child1Value_);
                }
            }
            // Carries both child nodes and both offending values so the error can identify which
            // operands were unsupported.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, new Object[] {child0Value, child1Value});
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Sole way to build the node, since the constructor is private; the order of the children
         * fixes which one is the base.
         */
        public static LLVMCMathsIntrinsics.LLVMFmod create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMFmodNodeGen(child0, child1);
        }

    }
    /**
     * pow node with six specializations: float, double and LLVM80BitFloat bases, each paired with
     * an int exponent or with an exponent of the same type. It also reports a source location.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMPow.class)
    public static final class LLVMPowNodeGen extends LLVMCMathsIntrinsics.LLVMPow {

        /**
         * Set once at construction and returned unchanged by getSourceLocation.
         */
        private final LLVMSourceLocation sourceLocation;
        /**
         * Bits: 0b1 (float, int), 0b10 (float, float), 0b100 (double, int), 0b1000 (double,
         * double), 0b10000 (LLVM80BitFloat, int), 0b100000 (LLVM80BitFloat, LLVM80BitFloat).
         */
        @CompilationFinal private int state_;

        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;

        private LLVMPowNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
            this.child0_ = child0;
            this.child1_ = child1;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation ;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // Each mask is all six bits minus one, so together with state != 0 each test matches a
            // single-bit state. For example, state 0b100 gives a non-zero result against 0b111110
            // and 0b111101, but 0 against 0b111011, so it takes the (double, int) path. A lone
            // 0b100000 has no typed path and goes to the generic path.
            if ((state & 0b111110) == 0 /* only-active doFloat(float, int) */ && state != 0 /* is-active doFloat(float, int) */) {
                return executeGeneric_float_int0(frameValue, state);
            } else if ((state & 0b111101) == 0 /* only-active doFloat(float, float) */ && state != 0 /* is-active doFloat(float, float) */) {
                return executeGeneric_float_float1(frameValue, state);
            } else if ((state & 0b111011) == 0 /* only-active doDouble(double, int) */ && state != 0 /* is-active doDouble(double, int) */) {
                return executeGeneric_double_int2(frameValue, state);
            } else if ((state & 0b110111) == 0 /* only-active doDouble(double, double) */ && state != 0 /* is-active doDouble(double, double) */) {
                return executeGeneric_double_double3(frameValue, state);
            } else if ((state & 0b101111) == 0 /* only-active doIntrinsic(LLVM80BitFloat, int) */ && state != 0 /* is-active doIntrinsic(LLVM80BitFloat, int) */) {
                return executeGeneric_int4(frameValue, state);
            } else {
                return executeGeneric_generic5(frameValue, state);
            }
        }

        private Object executeGeneric_float_int0(VirtualFrame frameValue, int state) {
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            int child1Value_;
            try {
                // The exponent is read as a 32-bit int, which is how the int-exponent
                // specializations receive it.
                child1Value_ = child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert (state & 0b1) != 0 /* is-active doFloat(float, int) */;
            // Holds because executeGeneric routes here only when the state is exactly 0b1.
            return doFloat(child0Value_, child1Value_);
        }

        private Object executeGeneric_float_float1(VirtualFrame frameValue, int state) {
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            float child1Value_;
            try {
                child1Value_ = child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert (state & 0b10) != 0 /* is-active doFloat(float, float) */;
            return doFloat(child0Value_, child1Value_);
        }

        private Object executeGeneric_double_int2(VirtualFrame frameValue, int state) {
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            int child1Value_;
            try {
                child1Value_ = child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert (state & 0b100) != 0 /* is-active doDouble(double, int) */;
            // Holds because only state 0b100 reaches this method.
            return doDouble(child0Value_, child1Value_);
        }

        private Object executeGeneric_double_double3(VirtualFrame frameValue, int state) {
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            double child1Value_;
            try {
                child1Value_ = child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert (state & 0b1000) != 0 /* is-active doDouble(double, double) */;
            return doDouble(child0Value_, child1Value_);
        }

        /**
         * The base is evaluated generically because the 80-bit value is an object with no typed
         * execute method; only the exponent is read directly as an int.
         */
        private Object executeGeneric_int4(VirtualFrame frameValue, int state) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            int child1Value_;
            try {
                child1Value_ = child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert (state & 0b10000) != 0 /* is-active doIntrinsic(LLVM80BitFloat, int) */;
            // A state of exactly 0b10000 does not guarantee that the current base is 80-bit, so
            // the base is checked here instead of being cast blindly.
            if (child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                return doIntrinsic(child0Value__, child1Value_);
            }
            // The base is not an 80-bit value, so this is a combination not yet covered; the node
            // leaves compiled code before state_ changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        private Object executeGeneric_generic5(VirtualFrame frameValue, int state) {
            Object child0Value = child0_.executeGeneric(frameValue);
            Object child1Value = child1_.executeGeneric(frameValue);
            // Combinations are grouped by base type, and each group's combined mask lets a whole
            // group be skipped with one test. Within a group, the int exponent is tried before the
            // same-type exponent.
            if ((state & 0b11) != 0 /* is-active doFloat(float, int) || doFloat(float, float) */) {
                if (child0Value instanceof Float) {
                    float child0Value__ = (float) child0Value;
                    if ((state & 0b1) != 0 /* is-active doFloat(float, int) */) {
                        if (child1Value instanceof Integer) {
                            int child1Value__ = (int) child1Value;
                            return doFloat(child0Value__, child1Value__);
                        }
                    }
                    if ((state & 0b10) != 0 /* is-active doFloat(float, float) */) {
                        if (child1Value instanceof Float) {
                            float child1Value__ = (float) child1Value;
                            return doFloat(child0Value__, child1Value__);
                        }
                    }
                }
            }
            if ((state & 0b1100) != 0 /* is-active doDouble(double, int) || doDouble(double, double) */) {
                if (child0Value instanceof Double) {
                    double child0Value__ = (double) child0Value;
                    if ((state & 0b100) != 0 /* is-active doDouble(double, int) */) {
                        if (child1Value instanceof Integer) {
                            int child1Value__ = (int) child1Value;
                            return doDouble(child0Value__, child1Value__);
                        }
                    }
                    if ((state & 0b1000) != 0 /* is-active doDouble(double, double) */) {
                        if (child1Value instanceof Double) {
                            double child1Value__ = (double) child1Value;
                            return doDouble(child0Value__, child1Value__);
                        }
                    }
                }
            }
            // For an 80-bit base, an Integer exponent goes to the int overload and an 80-bit
            // exponent to the two-value overload. Any other exponent type falls through to
            // specialization.
            if ((state & 0b110000) != 0 /* is-active doIntrinsic(LLVM80BitFloat, int) || doIntrinsic(LLVM80BitFloat, LLVM80BitFloat) */) {
                if (child0Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value;
                    if ((state & 0b10000) != 0 /* is-active doIntrinsic(LLVM80BitFloat, int) */) {
                        if (child1Value instanceof Integer) {
                            int child1Value__ = (int) child1Value;
                            return doIntrinsic(child0Value__, child1Value__);
                        }
                    }
                    if ((state & 0b100000) != 0 /* is-active doIntrinsic(LLVM80BitFloat, LLVM80BitFloat) */) {
                        if (child1Value instanceof LLVM80BitFloat) {
                            LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value;
                            return doIntrinsic(child0Value__, child1Value__);
                        }
                    }
                }
            }
            // Nothing active matched these operand types, so execution leaves compiled code and
            // invalidates it before a new bit is added.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult(), child1Value));
            }
            // If only (double, int) is active, the int path is taken; if only (double, double) is
            // active, the double path is taken. With both or neither active, the generic path is
            // used. For example, state 0b1100 fails both tests and goes generic.
            if ((state & 0b1000) == 0 /* is-not-active doDouble(double, double) */ && (state & 0b1100) != 0 /* is-active doDouble(double, int) || doDouble(double, double) */) {
                return executeDouble_int6(frameValue, state, child0Value_);
            } else if ((state & 0b100) == 0 /* is-not-active doDouble(double, int) */ && (state & 0b1100) != 0 /* is-active doDouble(double, int) || doDouble(double, double) */) {
                return executeDouble_double7(frameValue, state, child0Value_);
            } else {
                return executeDouble_generic8(frameValue, state, child0Value_);
            }
        }

        /**
         * Reads the exponent as an int. A non-int value is passed to executeAndSpecialize, and
         * expectDouble then checks that the result is a Double.
         */
        private double executeDouble_int6(VirtualFrame frameValue, int state, double child0Value_) throws UnexpectedResultException {
            int child1Value_;
            try {
                child1Value_ = child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_, ex.getResult()));
            }
            assert (state & 0b100) != 0 /* is-active doDouble(double, int) */;
            // Reached only when bit 0b100 is set, so doDouble(double, int) is already recorded in
            // state_.
            return doDouble(child0Value_, child1Value_);
        }

        /**
         * Same as the int variant, but the exponent is read as a double to serve bit 0b1000.
         */
        private double executeDouble_double7(VirtualFrame frameValue, int state, double child0Value_) throws UnexpectedResultException {
            double child1Value_;
            try {
                child1Value_ = child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_, ex.getResult()));
            }
            assert (state & 0b1000) != 0 /* is-active doDouble(double, double) */;
            return doDouble(child0Value_, child1Value_);
        }

        /**
         * Tries the int exponent first, then the double exponent, each only if its bit is active.
         * On a miss, which includes state 0, it specializes and returns the result only if it is a
         * Double.
         */
        private double executeDouble_generic8(VirtualFrame frameValue, int state, double child0Value_) throws UnexpectedResultException {
            Object child1Value = child1_.executeGeneric(frameValue);
            if ((state & 0b100) != 0 /* is-active doDouble(double, int) */) {
                if (child1Value instanceof Integer) {
                    int child1Value__ = (int) child1Value;
                    return doDouble(child0Value_, child1Value__);
                }
            }
            if ((state & 0b1000) != 0 /* is-active doDouble(double, double) */) {
                if (child1Value instanceof Double) {
                    double child1Value__ = (double) child1Value;
                    return doDouble(child0Value_, child1Value__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_, child1Value));
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult(), child1Value));
            }
            // A lone 0b1 selects the int path and a lone 0b10 selects the float path; both or
            // neither fall to the generic path.
            if ((state & 0b10) == 0 /* is-not-active doFloat(float, float) */ && (state & 0b11) != 0 /* is-active doFloat(float, int) || doFloat(float, float) */) {
                return executeFloat_int9(frameValue, state, child0Value_);
            } else if ((state & 0b1) == 0 /* is-not-active doFloat(float, int) */ && (state & 0b11) != 0 /* is-active doFloat(float, int) || doFloat(float, float) */) {
                return executeFloat_float10(frameValue, state, child0Value_);
            } else {
                return executeFloat_generic11(frameValue, state, child0Value_);
            }
        }

        /**
         * Reads the exponent as an int for doFloat(float, int). Any other exponent goes through
         * executeAndSpecialize and must yield a Float.
         */
        private float executeFloat_int9(VirtualFrame frameValue, int state, float child0Value_) throws UnexpectedResultException {
            int child1Value_;
            try {
                child1Value_ = child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_, ex.getResult()));
            }
            assert (state & 0b1) != 0 /* is-active doFloat(float, int) */;
            return doFloat(child0Value_, child1Value_);
        }

        /**
         * Reads the exponent as a float for doFloat(float, float), with the same fallback as the
         * int variant.
         */
        private float executeFloat_float10(VirtualFrame frameValue, int state, float child0Value_) throws UnexpectedResultException {
            float child1Value_;
            try {
                child1Value_ = child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_, ex.getResult()));
            }
            assert (state & 0b10) != 0 /* is-active doFloat(float, float) */;
            return doFloat(child0Value_, child1Value_);
        }

        /**
         * Tries the int exponent before the float exponent, matching the order in
         * executeAndSpecialize, then specializes on a miss.
         */
        private float executeFloat_generic11(VirtualFrame frameValue, int state, float child0Value_) throws UnexpectedResultException {
            Object child1Value = child1_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active doFloat(float, int) */) {
                if (child1Value instanceof Integer) {
                    int child1Value__ = (int) child1Value;
                    return doFloat(child0Value_, child1Value__);
                }
            }
            if ((state & 0b10) != 0 /* is-active doFloat(float, float) */) {
                if (child1Value instanceof Float) {
                    float child1Value__ = (float) child1Value;
                    return doFloat(child0Value_, child1Value__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_, child1Value));
        }

        /**
         * The base type selects a group (Float, then Double, then LLVM80BitFloat), and within the
         * group an Integer exponent is tested before a same-type exponent. For example, Double 2.0
         * with Integer 3 sets 0b100 and returns doDouble(2.0, 3).
         */
        private Object executeAndSpecialize(Object child0Value, Object child1Value) {
            int state = state_;
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    this.state_ = state = state | 0b1 /* add-active doFloat(float, int) */;
                    return doFloat(child0Value_, child1Value_);
                }
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    this.state_ = state = state | 0b10 /* add-active doFloat(float, float) */;
                    return doFloat(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    this.state_ = state = state | 0b100 /* add-active doDouble(double, int) */;
                    return doDouble(child0Value_, child1Value_);
                }
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    this.state_ = state = state | 0b1000 /* add-active doDouble(double, double) */;
                    return doDouble(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof Integer) {
                    int child1Value_ = (int) child1Value;
                    this.state_ = state = state | 0b10000 /* add-active doIntrinsic(LLVM80BitFloat, int) */;
                    return doIntrinsic(child0Value_, child1Value_);
                }
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    this.state_ = state = state | 0b100000 /* add-active doIntrinsic(LLVM80BitFloat, LLVM80BitFloat) */;
                    return doIntrinsic(child0Value_, child1Value_);
                }
            }
            // Reached for mixed or unknown pairs, such as a Float base with a Double exponent,
            // which no specialization accepts.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, new Object[] {child0Value, child1Value});
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Builds the node. The source location is stored as given and is never read by the execute
         * paths.
         */
        public static LLVMCMathsIntrinsics.LLVMPow create(LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMSourceLocation sourceLocation) {
            return new LLVMPowNodeGen(child0, child1, sourceLocation);
        }

    }
}
