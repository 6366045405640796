/*
 * Generated Truffle node that compares two operands with the `ule` overloads, for operand pairs
 * that are both `LLVM80BitFloat`, both `Double`, or both `Float`. Every entry point reads the
 * `state_` bitmask and tries only the specializations already switched on. On a miss it drops to
 * the interpreter and calls `executeAndSpecialize`, which turns on the matching bit and computes
 * the result. The frame-based entry points pick a primitive fast path when exactly the double bit
 * or exactly the float bit is set; otherwise they evaluate both children generically. Bits are
 * only ever added, so the node can move from uninitialized to monomorphic to polymorphic but never
 * back.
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
 * Holds only the nested generated node class and its static `create` method; it has no state of
 * its own.
 */
@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    // Generated node for the unordered less-or-equal comparison.
    @GeneratedBy(LLVMCompareNode.LLVMUnorderedLeNode.class)
    public static final class LLVMUnorderedLeNodeGen extends LLVMCompareNode.LLVMUnorderedLeNode {

        // Active specializations: 0b1 = LLVM80BitFloat, 0b10 = double, 0b100 = float.
        @CompilerDirectives.CompilationFinal private int state_;

        @Child private LLVMExpressionNode child0_;
        /**
         * Right operand; it is always evaluated after `child0_` in the frame-based paths.
         */
        @Child private LLVMExpressionNode child1_;

        /**
         * Private, so instances come only from `create`; `state_` starts at zero, which `getCost`
         * reports as uninitialized.
         */
        private LLVMUnorderedLeNodeGen(LLVMExpressionNode leftChild, LLVMExpressionNode rightChild) {
            this.child0_ = leftChild;
            this.child1_ = rightChild;
        }

        /**
         * Takes operands already evaluated by the caller, so no child is executed here. Checks run
         * in the order 80-bit, double, float, each only if its bit is set. Example: with `state_`
         * 0b10 and two `Double` values, the double branch returns at once; two `Float` values
         * would fall through to specialization, leaving `state_` at 0b110.
         */
        @Override
        public boolean executeWithTarget(Object leftValue, Object rightValue) {
            // `state_` is read once into a local so every test in this call sees the same value.
            int state = state_;
            if ((state & 0b1) != 0) {
                if (leftValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat leftValue_ = (LLVM80BitFloat) leftValue;
                    if (rightValue instanceof LLVM80BitFloat) {
                        LLVM80BitFloat rightValue_ = (LLVM80BitFloat) rightValue;
                        return ule(leftValue_, rightValue_);
                    }
                }
            }
            if ((state & 0b10) != 0) {
                if (leftValue instanceof Double) {
                    double leftValue_ = (double) leftValue;
                    if (rightValue instanceof Double) {
                        double rightValue_ = (double) rightValue;
                        return ule(leftValue_, rightValue_);
                    }
                }
            }
            if ((state & 0b100) != 0) {
                if (leftValue instanceof Float) {
                    float leftValue_ = (float) leftValue;
                    if (rightValue instanceof Float) {
                        float rightValue_ = (float) rightValue;
                        return ule(leftValue_, rightValue_);
                    }
                }
            }
            // An unseen type pair means compiled code built on the old `state_` is stale, so it is
            // invalidated before `state_` changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue, rightValue);
        }

        /**
         * Same dispatch as `executeWithTarget`, so both entry points give the same result and
         * drive the same specialization for a given pair.
         */
        @Override
        public boolean executeCompare(Object leftValue, Object rightValue) {
            int state = state_;
            if ((state & 0b1) != 0) {
                if (leftValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat leftValue_ = (LLVM80BitFloat) leftValue;
                    if (rightValue instanceof LLVM80BitFloat) {
                        LLVM80BitFloat rightValue_ = (LLVM80BitFloat) rightValue;
                        return ule(leftValue_, rightValue_);
                    }
                }
            }
            if ((state & 0b10) != 0) {
                if (leftValue instanceof Double) {
                    double leftValue_ = (double) leftValue;
                    if (rightValue instanceof Double) {
                        double rightValue_ = (double) rightValue;
                        return ule(leftValue_, rightValue_);
                    }
                }
            }
            if ((state & 0b100) != 0) {
                if (leftValue instanceof Float) {
                    float leftValue_ = (float) leftValue;
                    if (rightValue instanceof Float) {
                        float rightValue_ = (float) rightValue;
                        return ule(leftValue_, rightValue_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue, rightValue);
        }

        /**
         * Returns the comparison boxed as an `Object`; it picks its helper with the same tests
         * used by `executeGenericBoolean` and `executeI1`.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // `(state & 0b101) == 0 && state != 0` holds only when `state` is exactly 0b10, so
            // only double pairs have been seen. Likewise the next test holds only for exactly
            // 0b100. Example: 0b0, 0b1, 0b110 or 0b111 all go to the generic helper.
            if ((state & 0b101) == 0b0 && state != 0) {
                return executeGeneric_double_double0(frameValue, state);
            } else if ((state & 0b11) == 0b0 && state != 0) {
                return executeGeneric_float_float1(frameValue, state);
            } else {
                return executeGeneric_generic2(frameValue, state);
            }
        }

        /**
         * Asks both children for unboxed doubles, which avoids boxing when the operands really are
         * doubles.
         */
        private Object executeGeneric_double_double0(VirtualFrame frameValue, int state) {
            double leftValue_;
            try {
                leftValue_ = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child is still evaluated before respecializing, so both operands are
                // computed exactly once, in left-then-right order, even on this path.
                Object rightValue_ = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            double rightValue_;
            try {
                rightValue_ = this.child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left operand is already a primitive here; it is boxed to `Double` so
                // `executeAndSpecialize` can match it by type.
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // This helper is chosen only when `state_` is exactly 0b10, so the double bit must be
            // set.
            assert ((state & 0b10) != 0);
            return ule(leftValue_, rightValue_);
        }

        /**
         * Float counterpart of the double helper, chosen only when `state_` is exactly 0b100.
         */
        private Object executeGeneric_float_float1(VirtualFrame frameValue, int state) {
            float leftValue_;
            try {
                leftValue_ = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // As in the double helper, the right child runs before respecializing so neither
                // operand is skipped.
                Object rightValue_ = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            float rightValue_;
            try {
                rightValue_ = this.child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // Holds because the float helper is reached only when `state_` is exactly 0b100.
            assert ((state & 0b100) != 0);
            return ule(leftValue_, rightValue_);
        }

        /**
         * Used when the node is uninitialized or has more than one bit set; both children are
         * evaluated generically before any type test.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object leftValue = this.child0_.executeGeneric(frameValue);
            Object rightValue = this.child1_.executeGeneric(frameValue);
            if ((state & 0b1) != 0) {
                if (leftValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat leftValue_ = (LLVM80BitFloat) leftValue;
                    if (rightValue instanceof LLVM80BitFloat) {
                        LLVM80BitFloat rightValue_ = (LLVM80BitFloat) rightValue;
                        return ule(leftValue_, rightValue_);
                    }
                }
            }
            if ((state & 0b10) != 0) {
                if (leftValue instanceof Double) {
                    double leftValue_ = (double) leftValue;
                    if (rightValue instanceof Double) {
                        double rightValue_ = (double) rightValue;
                        return ule(leftValue_, rightValue_);
                    }
                }
            }
            if ((state & 0b100) != 0) {
                if (leftValue instanceof Float) {
                    float leftValue_ = (float) leftValue;
                    if (rightValue instanceof Float) {
                        float rightValue_ = (float) rightValue;
                        return ule(leftValue_, rightValue_);
                    }
                }
            }
            // Reached on a type pair not yet covered, including the very first execution when
            // `state` is zero.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue, rightValue);
        }

        /**
         * Same helper selection as `executeGeneric`, but it returns an unboxed `boolean`.
         */
        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b101) == 0b0 && state != 0) {
                return executeGenericBoolean_double_double3(frameValue, state);
            } else if ((state & 0b11) == 0b0 && state != 0) {
                return executeGenericBoolean_float_float4(frameValue, state);
            } else {
                return executeGenericBoolean_generic5(frameValue, state);
            }
        }

        /**
         * Double fast path for the boolean entry point; on an unexpected child result it evaluates
         * the other operand if needed, then specializes.
         */
        private boolean executeGenericBoolean_double_double3(VirtualFrame frameValue, int state) {
            double leftValue_;
            try {
                leftValue_ = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue_ = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            double rightValue_;
            try {
                rightValue_ = this.child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object second = ex.getResult();
                return executeAndSpecialize(leftValue_, second);
            }
            assert ((state & 0b10) != 0);
            return ule(leftValue_, rightValue_);
        }

        /**
         * Float fast path for the boolean entry point, with the same fallback steps as the double
         * version.
         */
        private boolean executeGenericBoolean_float_float4(VirtualFrame frameValue, int state) {
            float leftValue_;
            try {
                leftValue_ = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue_ = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            float rightValue_;
            try {
                rightValue_ = this.child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object second = ex.getResult();
                return executeAndSpecialize(leftValue_, second);
            }
            assert ((state & 0b100) != 0);
            return ule(leftValue_, rightValue_);
        }

        /**
         * Generic path for the boolean entry point. It evaluates both children and then tests the
         * three bits in the same order as `executeAndSpecialize`.
         */
        private boolean executeGenericBoolean_generic5(VirtualFrame frameValue, int state) {
            Object leftValue = this.child0_.executeGeneric(frameValue);
            Object rightValue = this.child1_.executeGeneric(frameValue);
            if ((state & 0b1) != 0) {
                if (leftValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat leftValue_ = (LLVM80BitFloat) leftValue;
                    if (rightValue instanceof LLVM80BitFloat) {
                        LLVM80BitFloat rightValue_ = (LLVM80BitFloat) rightValue;
                        return ule(leftValue_, rightValue_);
                    }
                }
            }
            if ((state & 0b10) != 0) {
                if (leftValue instanceof Double) {
                    double leftValue_ = (double) leftValue;
                    if (rightValue instanceof Double) {
                        double rightValue_ = (double) rightValue;
                        return ule(leftValue_, rightValue_);
                    }
                }
            }
            if ((state & 0b100) != 0) {
                if (leftValue instanceof Float) {
                    float leftValue_ = (float) leftValue;
                    if (rightValue instanceof Float) {
                        float rightValue_ = (float) rightValue;
                        return ule(leftValue_, rightValue_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue, rightValue);
        }

        /**
         * Dispatches exactly like `executeGenericBoolean`, with its own set of helpers.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = state_;
            // As in `executeGeneric`, only a state of exactly 0b10 or exactly 0b100 takes a
            // primitive path.
            if ((state & 0b101) == 0b0 && state != 0) {
                return executeI1_double_double6(frameValue, state);
            } else if ((state & 0b11) == 0b0 && state != 0) {
                return executeI1_float_float7(frameValue, state);
            } else {
                return executeI1_generic8(frameValue, state);
            }
        }

        /**
         * Double fast path for `executeI1`; it matches the boolean variant step for step.
         */
        private boolean executeI1_double_double6(VirtualFrame frameValue, int state) {
            double leftValue_;
            try {
                leftValue_ = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue_ = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            double rightValue_;
            try {
                rightValue_ = this.child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object second = ex.getResult();
                return executeAndSpecialize(leftValue_, second);
            }
            assert ((state & 0b10) != 0);
            return ule(leftValue_, rightValue_);
        }

        /**
         * Float fast path for `executeI1`; it matches the boolean variant step for step.
         */
        private boolean executeI1_float_float7(VirtualFrame frameValue, int state) {
            float leftValue_;
            try {
                leftValue_ = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue_ = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            float rightValue_;
            try {
                rightValue_ = this.child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object second = ex.getResult();
                return executeAndSpecialize(leftValue_, second);
            }
            assert ((state & 0b100) != 0);
            return ule(leftValue_, rightValue_);
        }

        /**
         * Generic path for `executeI1`; both operands are evaluated before the bit tests.
         */
        private boolean executeI1_generic8(VirtualFrame frameValue, int state) {
            Object leftValue = this.child0_.executeGeneric(frameValue);
            Object rightValue = this.child1_.executeGeneric(frameValue);
            if ((state & 0b1) != 0) {
                if (leftValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat leftValue_ = (LLVM80BitFloat) leftValue;
                    if (rightValue instanceof LLVM80BitFloat) {
                        LLVM80BitFloat rightValue_ = (LLVM80BitFloat) rightValue;
                        return ule(leftValue_, rightValue_);
                    }
                }
            }
            if ((state & 0b10) != 0) {
                if (leftValue instanceof Double) {
                    double leftValue_ = (double) leftValue;
                    if (rightValue instanceof Double) {
                        double rightValue_ = (double) rightValue;
                        return ule(leftValue_, rightValue_);
                    }
                }
            }
            if ((state & 0b100) != 0) {
                if (leftValue instanceof Float) {
                    float leftValue_ = (float) leftValue;
                    if (rightValue instanceof Float) {
                        float rightValue_ = (float) rightValue;
                        return ule(leftValue_, rightValue_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue, rightValue);
        }

        /**
         * Slow path that tests the type pair in fixed order and ORs in the first matching bit,
         * then computes the result. Mixed pairs such as a `Double` with a `Float` match nothing. A
         * null operand also fails every `instanceof` check. Either case throws
         * `UnsupportedSpecializationException` carrying both children and both values.
         */
        private boolean executeAndSpecialize(Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat leftValue_ = (LLVM80BitFloat) leftValue;
                if (rightValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat rightValue_ = (LLVM80BitFloat) rightValue;
                    // `state_` is updated before the result is returned, so the next call finds
                    // the bit set and takes the fast branch.
                    this.state_ = state = state | 0b1;
                    return ule(leftValue_, rightValue_);
                }
            }
            if (leftValue instanceof Double) {
                double leftValue_ = (double) leftValue;
                if (rightValue instanceof Double) {
                    double rightValue_ = (double) rightValue;
                    this.state_ = state = state | 0b10;
                    return ule(leftValue_, rightValue_);
                }
            }
            if (leftValue instanceof Float) {
                float leftValue_ = (float) leftValue;
                if (rightValue instanceof Float) {
                    float rightValue_ = (float) rightValue;
                    this.state_ = state = state | 0b100;
                    return ule(leftValue_, rightValue_);
                }
            }
            // `state_` is left unchanged on this path, so a repeat of the same unsupported pair
            // throws again.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, new Object[] {leftValue, rightValue});
        }

        /**
         * Derives the cost from how many bits are set.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // `state & (state - 1)` clears the lowest set bit, so zero means exactly one bit
                // is set. Example: 0b10 & 0b01 = 0 gives monomorphic, while 0b110 & 0b101 = 0b100
                // gives polymorphic.
                if ((state & (state - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Factory entry point; its declared return type is the abstract node, so callers do not
         * depend on this generated class.
         */
        public static LLVMCompareNode.LLVMUnorderedLeNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMUnorderedLeNodeGen(left, right);
        }

    }

}
