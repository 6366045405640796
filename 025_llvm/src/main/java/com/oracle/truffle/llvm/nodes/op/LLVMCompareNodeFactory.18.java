/*
 * Compares two operands that must both be LLVM80BitFloat, both double or both float, returning a
 * boolean, and adapts its dispatch to the operand types it has seen. The state_ bitset records
 * which of the three type pairs has occurred. Every entry point first tries only the recorded
 * pairs. Any miss goes to executeAndSpecialize, which sets the bit for the matching pair and
 * computes the result, or throws when nothing matches. The frame-based entry points evaluate both
 * children themselves, reading unboxed primitives when exactly one primitive pair is recorded, and
 * getCost reports how many pairs are recorded.
 */
package com.oracle.truffle.llvm.nodes.op;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

/**
 * Holds no state of its own; it only nests the node class whose create method builds instances.
 */
@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    /**
     * DSL-generated node for {@link LLVMCompareNode.LLVMUnorderedGeNode}.
     *
     * Dispatches at runtime across the LLVM80BitFloat, double and float specializations. A state
     * bitset records which specializations have been activated; unmatched values fall back to
     * {@code executeAndSpecialize}.
     */
    @GeneratedBy(LLVMCompareNode.LLVMUnorderedGeNode.class)
    public static final class LLVMUnorderedGeNodeGen extends LLVMCompareNode.LLVMUnorderedGeNode {

        /**
         * Left operand expression, evaluated first in every frame-based entry point.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * Right operand expression, always evaluated after child0_ so side effects happen in
         * source order.
         */
        @Child private LLVMExpressionNode child1_;
        /**
         * Bit 0b1 marks the LLVM80BitFloat pair, 0b10 the double pair and 0b100 the float pair;
         * bits are only ever ORed in, never cleared, so the node can only widen. CompilationFinal
         * lets compiled code treat it as a constant, which is why every write is preceded by
         * invalidation on the miss paths.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Private so that instances are built through create; the state starts at zero, meaning no
         * pair has been seen yet.
         */
        private LLVMUnorderedGeNodeGen(LLVMExpressionNode leftChild, LLVMExpressionNode rightChild) {
            this.child0_ = leftChild;
            this.child1_ = rightChild;
        }

        /**
         * Compares values that were already evaluated by the caller, so no child is executed here.
         */
        @Override
        public boolean executeWithTarget(Object leftValue0, Object rightValue1) {
            {
                // Reads the field once so all three checks see the same snapshot.
                int state = state_;
                // A pair is tried only if its bit is set; an unrecorded pair falls through even
                // when the types would fit, so that it gets recorded by the slow path.
                if ((state & 0b1) != 0 /* is-active uge(LLVM80BitFloat, LLVM80BitFloat) */ && leftValue0 instanceof LLVM80BitFloat) {
                    LLVM80BitFloat leftValue_ = (LLVM80BitFloat) leftValue0;
                    if (rightValue1 instanceof LLVM80BitFloat) {
                        LLVM80BitFloat rightValue_ = (LLVM80BitFloat) rightValue1;
                        return uge(leftValue_, rightValue_);
                    }
                }
                // Boxed Double values are unboxed here before the primitive comparison.
                if ((state & 0b10) != 0 /* is-active uge(double, double) */ && leftValue0 instanceof Double) {
                    double leftValue_ = (double) (Double) leftValue0;
                    if (rightValue1 instanceof Double) {
                        double rightValue_ = (double) (Double) rightValue1;
                        return uge(leftValue_, rightValue_);
                    }
                }
                // Mixed pairs such as a Double with a Float match none of these checks and reach
                // the slow path below.
                if ((state & 0b100) != 0 /* is-active uge(float, float) */ && leftValue0 instanceof Float) {
                    float leftValue_ = (float) (Float) leftValue0;
                    if (rightValue1 instanceof Float) {
                        float rightValue_ = (float) (Float) rightValue1;
                        return uge(leftValue_, rightValue_);
                    }
                }
            }
            // Leaving compiled code first is required because the slow path may change state_,
            // which compiled code has folded in as a constant.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue0, rightValue1);
        }

        /**
         * Same dispatch as executeWithTarget, serving callers that use the compare entry point
         * with already evaluated operands.
         */
        @Override
        public boolean executeCompare(Object leftValue0, Object rightValue1) {
            {
                int state = state_;
                if ((state & 0b1) != 0 /* is-active uge(LLVM80BitFloat, LLVM80BitFloat) */ && leftValue0 instanceof LLVM80BitFloat) {
                    LLVM80BitFloat leftValue_ = (LLVM80BitFloat) leftValue0;
                    if (rightValue1 instanceof LLVM80BitFloat) {
                        LLVM80BitFloat rightValue_ = (LLVM80BitFloat) rightValue1;
                        return uge(leftValue_, rightValue_);
                    }
                }
                if ((state & 0b10) != 0 /* is-active uge(double, double) */ && leftValue0 instanceof Double) {
                    double leftValue_ = (double) (Double) leftValue0;
                    if (rightValue1 instanceof Double) {
                        double rightValue_ = (double) (Double) rightValue1;
                        return uge(leftValue_, rightValue_);
                    }
                }
                if ((state & 0b100) != 0 /* is-active uge(float, float) */ && leftValue0 instanceof Float) {
                    float leftValue_ = (float) (Float) leftValue0;
                    if (rightValue1 instanceof Float) {
                        float rightValue_ = (float) (Float) rightValue1;
                        return uge(leftValue_, rightValue_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue0, rightValue1);
        }

        /**
         * Chooses a path by the recorded state and returns the boolean boxed as Object.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // Masking out the 80-bit and float bits and requiring a nonzero state means only the
            // double bit is set: state 0b10 takes this path, while 0b110 or 0b11 goes to the
            // general path.
            if ((state & 0b101) == 0 /* only-active uge(double, double) */ && (state) != 0) {
                return executeGeneric_double_double0(frameValue, state);
            } else if ((state & 0b11) == 0 /* only-active uge(float, float) */ && (state) != 0) {
                return executeGeneric_float_float1(frameValue, state);
            } else {
                // Used for state zero, a lone 80-bit pair, or any mix of two or more pairs.
                return executeGeneric_generic2(frameValue, state);
            }
        }

        /**
         * Asks the children for unboxed doubles, avoiding boxing while only doubles have been
         * seen.
         */
        private Object executeGeneric_double_double0(VirtualFrame frameValue, int state) {
            double leftValue_;
            try {
                // Throws UnexpectedResultException when the child produced something other than a
                // double, carrying that value.
                leftValue_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child is still evaluated here so that both operands are computed
                // exactly once before specializing on the new type.
                Object rightValue = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            double rightValue_;
            try {
                rightValue_ = child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left double is boxed back into an Object when passed along, so the slow path
                // can match it against any pair.
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // Holds because this path is chosen only when the double bit is the single one set.
            assert (state & 0b10) != 0 /* is-active uge(double, double) */;
            return uge(leftValue_, rightValue_);
        }

        /**
         * Float counterpart of the double path, selected only when the float bit is the sole one
         * set.
         */
        private Object executeGeneric_float_float1(VirtualFrame frameValue, int state) {
            float leftValue_;
            try {
                leftValue_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            float rightValue_;
            try {
                rightValue_ = child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            assert (state & 0b100) != 0 /* is-active uge(float, float) */;
            return uge(leftValue_, rightValue_);
        }

        /**
         * Evaluates both children as Objects and then repeats the same bit-guarded type checks as
         * the already-evaluated entry points.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object leftValue_ = child0_.executeGeneric(frameValue);
            Object rightValue_ = child1_.executeGeneric(frameValue);
            // The 80-bit pair is checked first, then double, then float, matching the order in
            // executeAndSpecialize.
            if ((state & 0b1) != 0 /* is-active uge(LLVM80BitFloat, LLVM80BitFloat) */ && leftValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat leftValue__ = (LLVM80BitFloat) leftValue_;
                if (rightValue_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat rightValue__ = (LLVM80BitFloat) rightValue_;
                    return uge(leftValue__, rightValue__);
                }
            }
            if ((state & 0b10) != 0 /* is-active uge(double, double) */ && leftValue_ instanceof Double) {
                double leftValue__ = (double) (Double) leftValue_;
                if (rightValue_ instanceof Double) {
                    double rightValue__ = (double) (Double) rightValue_;
                    return uge(leftValue__, rightValue__);
                }
            }
            if ((state & 0b100) != 0 /* is-active uge(float, float) */ && leftValue_ instanceof Float) {
                float leftValue__ = (float) (Float) leftValue_;
                if (rightValue_ instanceof Float) {
                    float rightValue__ = (float) (Float) rightValue_;
                    return uge(leftValue__, rightValue__);
                }
            }
            // Reached for state zero on the first execution, or for a type pair not yet recorded.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Same dispatch as executeGeneric but returns the primitive boolean, so no boxing occurs
         * on the fast paths.
         */
        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b101) == 0 /* only-active uge(double, double) */ && (state) != 0) {
                return executeGenericBoolean_double_double3(frameValue, state);
            } else if ((state & 0b11) == 0 /* only-active uge(float, float) */ && (state) != 0) {
                return executeGenericBoolean_float_float4(frameValue, state);
            } else {
                return executeGenericBoolean_generic5(frameValue, state);
            }
        }

        /**
         * Identical in logic to executeGeneric_double_double0, differing only in the boolean
         * return type.
         */
        private boolean executeGenericBoolean_double_double3(VirtualFrame frameValue, int state) {
            double leftValue_;
            try {
                leftValue_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            double rightValue_;
            try {
                rightValue_ = child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            assert (state & 0b10) != 0 /* is-active uge(double, double) */;
            return uge(leftValue_, rightValue_);
        }

        /**
         * Float counterpart returning a primitive boolean; on a type mismatch it evaluates both
         * operands once and specializes.
         */
        private boolean executeGenericBoolean_float_float4(VirtualFrame frameValue, int state) {
            float leftValue_;
            try {
                leftValue_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            float rightValue_;
            try {
                rightValue_ = child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            assert (state & 0b100) != 0 /* is-active uge(float, float) */;
            return uge(leftValue_, rightValue_);
        }

        /**
         * Object-evaluating fallback used when the state is empty, holds the 80-bit bit, or mixes
         * pairs.
         */
        private boolean executeGenericBoolean_generic5(VirtualFrame frameValue, int state) {
            Object leftValue_ = child0_.executeGeneric(frameValue);
            Object rightValue_ = child1_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active uge(LLVM80BitFloat, LLVM80BitFloat) */ && leftValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat leftValue__ = (LLVM80BitFloat) leftValue_;
                if (rightValue_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat rightValue__ = (LLVM80BitFloat) rightValue_;
                    return uge(leftValue__, rightValue__);
                }
            }
            if ((state & 0b10) != 0 /* is-active uge(double, double) */ && leftValue_ instanceof Double) {
                double leftValue__ = (double) (Double) leftValue_;
                if (rightValue_ instanceof Double) {
                    double rightValue__ = (double) (Double) rightValue_;
                    return uge(leftValue__, rightValue__);
                }
            }
            if ((state & 0b100) != 0 /* is-active uge(float, float) */ && leftValue_ instanceof Float) {
                float leftValue__ = (float) (Float) leftValue_;
                if (rightValue_ instanceof Float) {
                    float rightValue__ = (float) (Float) rightValue_;
                    return uge(leftValue__, rightValue__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Entry point for an i1 result; dispatch is identical to executeGenericBoolean.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b101) == 0 /* only-active uge(double, double) */ && (state) != 0) {
                return executeI1_double_double6(frameValue, state);
            } else if ((state & 0b11) == 0 /* only-active uge(float, float) */ && (state) != 0) {
                return executeI1_float_float7(frameValue, state);
            } else {
                return executeI1_generic8(frameValue, state);
            }
        }

        /**
         * Reads unboxed doubles while doubles are the only recorded pair, deferring anything else
         * to the slow path.
         */
        private boolean executeI1_double_double6(VirtualFrame frameValue, int state) {
            double leftValue_;
            try {
                leftValue_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            double rightValue_;
            try {
                rightValue_ = child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            assert (state & 0b10) != 0 /* is-active uge(double, double) */;
            return uge(leftValue_, rightValue_);
        }

        /**
         * Reads unboxed floats while floats are the only recorded pair.
         */
        private boolean executeI1_float_float7(VirtualFrame frameValue, int state) {
            float leftValue_;
            try {
                leftValue_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            float rightValue_;
            try {
                rightValue_ = child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            assert (state & 0b100) != 0 /* is-active uge(float, float) */;
            return uge(leftValue_, rightValue_);
        }

        /**
         * Evaluates both children as Objects and tries each recorded pair in turn before
         * specializing.
         */
        private boolean executeI1_generic8(VirtualFrame frameValue, int state) {
            Object leftValue_ = child0_.executeGeneric(frameValue);
            Object rightValue_ = child1_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active uge(LLVM80BitFloat, LLVM80BitFloat) */ && leftValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat leftValue__ = (LLVM80BitFloat) leftValue_;
                if (rightValue_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat rightValue__ = (LLVM80BitFloat) rightValue_;
                    return uge(leftValue__, rightValue__);
                }
            }
            if ((state & 0b10) != 0 /* is-active uge(double, double) */ && leftValue_ instanceof Double) {
                double leftValue__ = (double) (Double) leftValue_;
                if (rightValue_ instanceof Double) {
                    double rightValue__ = (double) (Double) rightValue_;
                    return uge(leftValue__, rightValue__);
                }
            }
            if ((state & 0b100) != 0 /* is-active uge(float, float) */ && leftValue_ instanceof Float) {
                float leftValue__ = (float) (Float) leftValue_;
                if (rightValue_ instanceof Float) {
                    float rightValue__ = (float) (Float) rightValue_;
                    return uge(leftValue__, rightValue__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Checks the three pairs regardless of the current bits, records the first match and
         * returns its result. For example a first call with two Doubles moves state from 0 to
         * 0b10, and a later call with two Floats makes it 0b110, after which the frame-based entry
         * points use their general path.
         */
        private boolean executeAndSpecialize(Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat leftValue_ = (LLVM80BitFloat) leftValue;
                if (rightValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat rightValue_ = (LLVM80BitFloat) rightValue;
                    // Writing the bit before computing the result means later calls dispatch to
                    // this pair directly without coming back here.
                    this.state_ = state = state | 0b1;
                    return uge(leftValue_, rightValue_);
                }
            }
            // Reached only when the 80-bit check failed, so a LLVM80BitFloat paired with a Double
            // still lands on the exception below.
            if (leftValue instanceof Double) {
                double leftValue_ = (double) (Double) leftValue;
                if (rightValue instanceof Double) {
                    double rightValue_ = (double) (Double) rightValue;
                    this.state_ = state = state | 0b10;
                    return uge(leftValue_, rightValue_);
                }
            }
            if (leftValue instanceof Float) {
                float leftValue_ = (float) (Float) leftValue;
                if (rightValue instanceof Float) {
                    float rightValue_ = (float) (Float) rightValue;
                    this.state_ = state = state | 0b100;
                    return uge(leftValue_, rightValue_);
                }
            }
            // Thrown for null operands, mismatched pairs or any other type; the state is left
            // unchanged in that case.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, leftValue, rightValue);
        }

        /**
         * Derives the cost from how many bits are set in state_.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state_;
            // No pair has been seen, so the node has not yet run its slow path successfully.
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Takes the left and right operand expressions in that order, which fixes their evaluation
         * order in the frame-based entry points.
         */
        public static LLVMCompareNode.LLVMUnorderedGeNode create(LLVMExpressionNode leftChild, LLVMExpressionNode rightChild) {
            return new LLVMUnorderedGeNodeGen(leftChild, rightChild);
        }

    }
}
