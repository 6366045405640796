/*
 * Provides Truffle nodes for three C maths operations: one-operand arc tangent, two-operand arc
 * tangent and copy-sign. Each node evaluates its operand child nodes and passes the values to the
 * superclass overload (doIntrinsic, doFloat, doDouble or doLLVM80BitFloat) that matches their
 * runtime type. Each node keeps a small bit set, state_, recording which operand types it has
 * already handled: double, float or LLVM80BitFloat. Calls come in through executeGeneric,
 * executeDouble or executeFloat. These take a direct typed path when the bits allow it and
 * otherwise fall back to executeAndSpecialize, which sets the matching bit and computes the
 * result. Code outside a node class can build a node only through its static create method,
 * because the constructors are private.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.c;

import com.oracle.truffle.api.CompilerDirectives;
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
 * Holder for the three nested node classes; it has no fields or methods of its own.
 */
@GeneratedBy(LLVMCMathsIntrinsics.class)
public final class LLVMCMathsIntrinsicsFactory {

    /**
     * Evaluates a single operand and hands it to the superclass doIntrinsic overload that matches
     * its runtime type: double, float or LLVM80BitFloat.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMATan.class)
    public static final class LLVMATanNodeGen extends LLVMCMathsIntrinsics.LLVMATan {

        /**
         * Operand expression, marked as a Truffle child so that it belongs to this node's tree.
         */
        @Node.Child private LLVMExpressionNode child0_;

        /**
         * Bit set of cases seen so far: 0b1 is double, 0b10 is float and 0b100 is LLVM80BitFloat,
         * and 0 means the node has not run yet. Because it is compilation-final, compiled code
         * treats the value as a constant, so a change only takes effect there after invalidation.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMATanNodeGen(LLVMExpressionNode child0) {
            super();
            this.child0_ = child0;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state_;
            // Picks a path from the bits. (state & 0b110) == 0 together with state != 0 means only
            // the double bit is set. For example, state 0b001 takes the double path and 0b010
            // takes the float path, while 0b011, 0b100 and the fresh value 0 all go to the generic
            // path.
            if ((state & 0b110) == 0 /* only-active doIntrinsic(double) */ && state != 0 /* is-active doIntrinsic(double) */) {
                return executeGeneric_double0(frameValue, state);
            } else if ((state & 0b101) == 0 /* only-active doIntrinsic(float) */ && state != 0 /* is-active doIntrinsic(float) */) {
                return executeGeneric_float1(frameValue, state);
            } else {
                return executeGeneric_generic2(frameValue, state);
            }
        }

        /**
         * Used while doubles are the only case seen; asks the child for an unboxed double. If the
         * child yields something else, the boxed value carried by UnexpectedResultException goes
         * to executeAndSpecialize, which adds that type's bit, so later calls use the generic
         * path.
         */
        private Object executeGeneric_double0(VirtualFrame frameValue, int state) {
            double child0Value_;
            try {
                child0Value_ = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // Holds because executeGeneric routes here only when the double bit is the sole bit
            // set.
            assert (state & 0b1) != 0 /* is-active doIntrinsic(double) */;
            return doIntrinsic(child0Value_);
        }

        /**
         * Same scheme as the double path, used when only the float bit 0b10 is set.
         */
        private Object executeGeneric_float1(VirtualFrame frameValue, int state) {
            float child0Value_;
            try {
                child0Value_ = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            assert (state & 0b10) != 0 /* is-active doIntrinsic(float) */;
            return doIntrinsic(child0Value_);
        }

        /**
         * Covers the fresh state and any mix of bits. It evaluates the child once as a boxed
         * value, then tries the cases whose bits are set, in the order double, float,
         * LLVM80BitFloat. A value whose type bit is still clear skips all of them.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active doIntrinsic(double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                return doIntrinsic(child0Value__);
            }
            if ((state & 0b10) != 0 /* is-active doIntrinsic(float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                return doIntrinsic(child0Value__);
            }
            if ((state & 0b100) != 0 /* is-active doIntrinsic(LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                return doIntrinsic(child0Value__);
            }
            // No case matched the current bits, so execution leaves compiled code and that code is
            // discarded before state_ is changed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = this.state_;
            double child0Value_;
            try {
                child0Value_ = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            // On a fresh node the bit is still clear even for a double operand, so the first call
            // specializes and sets 0b1; after that, calls take this direct branch.
            if ((state & 0b1) != 0 /* is-active doIntrinsic(double) */) {
                return doIntrinsic(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = this.state_;
            float child0Value_;
            try {
                child0Value_ = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if ((state & 0b10) != 0 /* is-active doIntrinsic(float) */) {
                return doIntrinsic(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
        }

        /**
         * Slow path shared by all entry points. It tests the boxed operand against Double, Float
         * and LLVM80BitFloat in that order, ORs in that case's bit and computes the result
         * straight away. Bits are only ever added, never cleared, so the set of handled cases only
         * grows. Any other value, including null or an Integer, ends in
         * UnsupportedSpecializationException naming child0_ and the value.
         */
        private Object executeAndSpecialize(Object child0Value) {
            int state = this.state_;
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                this.state_ = state = state | 0b1 /* add-active doIntrinsic(double) */;
                return doIntrinsic(child0Value_);
            } else if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                this.state_ = state = state | 0b10 /* add-active doIntrinsic(float) */;
                return doIntrinsic(child0Value_);
            } else if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                this.state_ = state = state | 0b100 /* add-active doIntrinsic(LLVM80BitFloat) */;
                return doIntrinsic(child0Value_);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
            }
        }

        /**
         * Reports how specialized the node is. State 0 means uninitialized. state & (state - 1)
         * clears the lowest set bit, so it is zero only when exactly one bit is set. For example,
         * 0b100 & 0b011 = 0 gives MONOMORPHIC, while 0b011 & 0b010 = 0b010 gives POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active doIntrinsic(LLVM80BitFloat) || doIntrinsic(float) || doIntrinsic(double) */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Factory for the node, needed because the constructor is private; the return type is the
         * superclass.
         */
        public static LLVMCMathsIntrinsics.LLVMATan create(LLVMExpressionNode child0) {
            return new LLVMATanNodeGen(child0);
        }

    }
    /**
     * Two-operand arc tangent node. Both operands must share one runtime type (double, float or
     * LLVM80BitFloat), so a mixed pair such as a Double with a Float matches no case.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMATan2.class)
    public static final class LLVMATan2NodeGen extends LLVMCMathsIntrinsics.LLVMATan2 {

        @Node.Child private LLVMExpressionNode child0_;
        @Node.Child private LLVMExpressionNode child1_;

        /**
         * Same bit layout as the one-operand node: 0b1 for two doubles, 0b10 for two floats and
         * 0b100 for two LLVM80BitFloat values.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMATan2NodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            super();
            this.child0_ = child0;
            this.child1_ = child1;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state_;
            // Same routing rule as the one-operand node: a lone double bit or a lone float bit
            // selects a typed path, and anything else goes to the generic path.
            if ((state & 0b110) == 0 /* only-active doIntrinsic(double, double) */ && state != 0 /* is-active doIntrinsic(double, double) */) {
                return executeGeneric_double_double0(frameValue, state);
            } else if ((state & 0b101) == 0 /* only-active doIntrinsic(float, float) */ && state != 0 /* is-active doIntrinsic(float, float) */) {
                return executeGeneric_float_float1(frameValue, state);
            } else {
                return executeGeneric_generic2(frameValue, state);
            }
        }

        /**
         * Reads child0_ and then child1_ as unboxed doubles. If child0_ misses, child1_ is still
         * evaluated, as a boxed value, before specializing, so each operand is computed once and
         * in left-to-right order. If child1_ misses, the child0_ double already read is boxed and
         * passed along with the unexpected value.
         */
        private Object executeGeneric_double_double0(VirtualFrame frameValue, int state) {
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
            assert (state & 0b1) != 0 /* is-active doIntrinsic(double, double) */;
            return doIntrinsic(child0Value_, child1Value_);
        }

        /**
         * Float counterpart of the double path, with the same evaluation order when either operand
         * misses.
         */
        private Object executeGeneric_float_float1(VirtualFrame frameValue, int state) {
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
            assert (state & 0b10) != 0 /* is-active doIntrinsic(float, float) */;
            return doIntrinsic(child0Value_, child1Value_);
        }

        /**
         * Evaluates both operands as boxed values, then for each case whose bit is set requires
         * both values to have that case's type. A pair such as (Double, Float) skips every case
         * and reaches specialization, which throws for it.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active doIntrinsic(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return doIntrinsic(child0Value__, child1Value__);
                }
            }
            if ((state & 0b10) != 0 /* is-active doIntrinsic(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return doIntrinsic(child0Value__, child1Value__);
                }
            }
            if ((state & 0b100) != 0 /* is-active doIntrinsic(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return doIntrinsic(child0Value__, child1Value__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = this.state_;
            double child0Value_;
            try {
                child0Value_ = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult(), child1Value));
            }
            double child1Value_;
            try {
                child1Value_ = this.child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_, ex.getResult()));
            }
            // Only the double-pair case can produce an unboxed double here; a clear bit sends even
            // two doubles to specialization first.
            if ((state & 0b1) != 0 /* is-active doIntrinsic(double, double) */) {
                return doIntrinsic(child0Value_, child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_, child1Value_));
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = this.state_;
            float child0Value_;
            try {
                child0Value_ = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult(), child1Value));
            }
            float child1Value_;
            try {
                child1Value_ = this.child1_.executeFloat(frameValue);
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
         * Checks the first operand and then the second for each case. (Double 1.0, Double 2.0)
         * sets 0b1 and returns doIntrinsic(1.0, 2.0). (Double 1.0, Float 2f) passes the outer
         * Double test but fails the inner one, fails the other two cases on the first operand, and
         * throws UnsupportedSpecializationException listing both children and both values.
         */
        private Object executeAndSpecialize(Object child0Value, Object child1Value) {
            int state = this.state_;
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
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
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
        }

        /**
         * Same single-bit test as the one-operand node, applied to the three two-operand cases.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active doIntrinsic(LLVM80BitFloat, LLVM80BitFloat) || doIntrinsic(float, float) || doIntrinsic(double, double) */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Factory taking the two operand expressions in argument order; the constructor is
         * private.
         */
        public static LLVMCMathsIntrinsics.LLVMATan2 create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMATan2NodeGen(child0, child1);
        }

    }
    /**
     * Copy-sign node taking a magnitude operand and a sign operand of one shared type. It
     * dispatches to doFloat, doDouble or doLLVM80BitFloat and also carries a source location.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMCopySign.class)
    public static final class LLVMCopySignNodeGen extends LLVMCMathsIntrinsics.LLVMCopySign {

        /**
         * Set once in the constructor and returned by getSourceLocation; evaluation never reads
         * it.
         */
        private final LLVMSourceLocation sourceLocation;
        @Node.Child private LLVMExpressionNode magnitude_;
        @Node.Child private LLVMExpressionNode sign_;

        /**
         * The bit order differs from the arc tangent nodes: 0b1 marks the float case, 0b10 the
         * double case and 0b100 the LLVM80BitFloat case. executeDouble therefore tests 0b10 and
         * executeFloat tests 0b1.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMCopySignNodeGen(LLVMExpressionNode magnitude, LLVMExpressionNode sign, LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
            this.magnitude_ = magnitude;
            this.sign_ = sign;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return this.sourceLocation;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state_;
            // With this node's layout, 0b001 alone takes the float path, 0b010 alone takes the
            // double path, and anything else, including 0, goes to the generic path.
            if ((state & 0b110) == 0 /* only-active doFloat(float, float) */ && state != 0 /* is-active doFloat(float, float) */) {
                return executeGeneric_float_float0(frameValue, state);
            } else if ((state & 0b101) == 0 /* only-active doDouble(double, double) */ && state != 0 /* is-active doDouble(double, double) */) {
                return executeGeneric_double_double1(frameValue, state);
            } else {
                return executeGeneric_generic2(frameValue, state);
            }
        }

        /**
         * Reads magnitude and then sign as floats. If the magnitude misses, sign_ is still
         * evaluated as a boxed value before specializing, which keeps magnitude-before-sign order
         * and evaluates each operand once.
         */
        private Object executeGeneric_float_float0(VirtualFrame frameValue, int state) {
            float magnitudeValue_;
            try {
                magnitudeValue_ = this.magnitude_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object signValue = this.sign_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), signValue);
            }
            float signValue_;
            try {
                signValue_ = this.sign_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(magnitudeValue_, ex.getResult());
            }
            assert (state & 0b1) != 0 /* is-active doFloat(float, float) */;
            return doFloat(magnitudeValue_, signValue_);
        }

        /**
         * Double counterpart of the float path, used when only bit 0b10 is set.
         */
        private Object executeGeneric_double_double1(VirtualFrame frameValue, int state) {
            double magnitudeValue_;
            try {
                magnitudeValue_ = this.magnitude_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object signValue = this.sign_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), signValue);
            }
            double signValue_;
            try {
                signValue_ = this.sign_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(magnitudeValue_, ex.getResult());
            }
            assert (state & 0b10) != 0 /* is-active doDouble(double, double) */;
            return doDouble(magnitudeValue_, signValue_);
        }

        /**
         * Tries the cases whose bits are set in the order float, double, LLVM80BitFloat, each
         * requiring both operands to have that type; otherwise it falls through to specialization.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object magnitudeValue_ = this.magnitude_.executeGeneric(frameValue);
            Object signValue_ = this.sign_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active doFloat(float, float) */ && magnitudeValue_ instanceof Float) {
                float magnitudeValue__ = (float) magnitudeValue_;
                if (signValue_ instanceof Float) {
                    float signValue__ = (float) signValue_;
                    return doFloat(magnitudeValue__, signValue__);
                }
            }
            if ((state & 0b10) != 0 /* is-active doDouble(double, double) */ && magnitudeValue_ instanceof Double) {
                double magnitudeValue__ = (double) magnitudeValue_;
                if (signValue_ instanceof Double) {
                    double signValue__ = (double) signValue_;
                    return doDouble(magnitudeValue__, signValue__);
                }
            }
            if ((state & 0b100) != 0 /* is-active doLLVM80BitFloat(LLVM80BitFloat, LLVM80BitFloat) */ && magnitudeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat magnitudeValue__ = (LLVM80BitFloat) magnitudeValue_;
                if (signValue_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat signValue__ = (LLVM80BitFloat) signValue_;
                    return doLLVM80BitFloat(magnitudeValue__, signValue__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(magnitudeValue_, signValue_);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = this.state_;
            double magnitudeValue_;
            try {
                magnitudeValue_ = this.magnitude_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object signValue = this.sign_.executeGeneric(frameValue);
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult(), signValue));
            }
            double signValue_;
            try {
                signValue_ = this.sign_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(magnitudeValue_, ex.getResult()));
            }
            if ((state & 0b10) != 0 /* is-active doDouble(double, double) */) {
                return doDouble(magnitudeValue_, signValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectDouble(executeAndSpecialize(magnitudeValue_, signValue_));
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = this.state_;
            float magnitudeValue_;
            try {
                magnitudeValue_ = this.magnitude_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object signValue = this.sign_.executeGeneric(frameValue);
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult(), signValue));
            }
            float signValue_;
            try {
                signValue_ = this.sign_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(magnitudeValue_, ex.getResult()));
            }
            if ((state & 0b1) != 0 /* is-active doFloat(float, float) */) {
                return doFloat(magnitudeValue_, signValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectFloat(executeAndSpecialize(magnitudeValue_, signValue_));
        }

        /**
         * Tests float first, then double, then LLVM80BitFloat. For example, magnitude 3.0f with
         * sign -1.0f sets 0b1 and calls doFloat(3.0f, -1.0f). Mixed or unknown operand types throw
         * UnsupportedSpecializationException listing both children and both values.
         */
        private Object executeAndSpecialize(Object magnitudeValue, Object signValue) {
            int state = this.state_;
            if (magnitudeValue instanceof Float) {
                float magnitudeValue_ = (float) magnitudeValue;
                if (signValue instanceof Float) {
                    float signValue_ = (float) signValue;
                    this.state_ = state = state | 0b1 /* add-active doFloat(float, float) */;
                    return doFloat(magnitudeValue_, signValue_);
                }
            }
            if (magnitudeValue instanceof Double) {
                double magnitudeValue_ = (double) magnitudeValue;
                if (signValue instanceof Double) {
                    double signValue_ = (double) signValue;
                    this.state_ = state = state | 0b10 /* add-active doDouble(double, double) */;
                    return doDouble(magnitudeValue_, signValue_);
                }
            }
            if (magnitudeValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat magnitudeValue_ = (LLVM80BitFloat) magnitudeValue;
                if (signValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat signValue_ = (LLVM80BitFloat) signValue;
                    this.state_ = state = state | 0b100 /* add-active doLLVM80BitFloat(LLVM80BitFloat, LLVM80BitFloat) */;
                    return doLLVM80BitFloat(magnitudeValue_, signValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.magnitude_, this.sign_}, magnitudeValue, signValue);
        }

        /**
         * Same single-bit test as the other nodes: exactly one handled case means MONOMORPHIC, and
         * two or three mean POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active doLLVM80BitFloat(LLVM80BitFloat, LLVM80BitFloat) || doDouble(double, double) || doFloat(float, float) */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Factory taking the magnitude, the sign and the location that getSourceLocation will
         * report; the constructor is private.
         */
        public static LLVMCMathsIntrinsics.LLVMCopySign create(LLVMExpressionNode magnitude, LLVMExpressionNode sign, LLVMSourceLocation sourceLocation) {
            return new LLVMCopySignNodeGen(magnitude, sign, sourceLocation);
        }

    }
}
