/*
 * Compares two floating-point operands with a less-than test and returns a boolean, choosing the
 * operand type at run time. The node starts with an empty bit set in state_. Each entry point
 * checks those bits and the operand classes and runs the inherited olt overload for a matching
 * pair. Anything else goes to executeAndSpecialize, which records the newly seen type pair in
 * state_ and computes the answer. Frame-based entry points evaluate child0_ before child1_ and use
 * unboxed double or float child results when exactly one of those two bits is set.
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
 * Only nests the node class; instances are obtained through LLVMOrderedLtNodeGen.create, not by
 * constructing this holder.
 */
@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    /**
     * Ordered less-than comparison node. Dispatches on the runtime types of its two operands and
     * specializes itself when it meets a new combination.
     */
    @GeneratedBy(LLVMCompareNode.LLVMOrderedLtNode.class)
    public static final class LLVMOrderedLtNodeGen extends LLVMCompareNode.LLVMOrderedLtNode {

        /**
         * Left operand; the frame-based entry points evaluate it first, so the effects of the left
         * expression happen before those of the right one.
         */
        @Node.Child private LLVMExpressionNode child0_;
        /**
         * Right operand; it is also evaluated when the left child returned an unexpected type, so
         * executeAndSpecialize always receives a pair of values.
         */
        @Node.Child private LLVMExpressionNode child1_;
        // active specializations: bit 0 LLVM80BitFloat, bit 1 double, bit 2 float
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Private, so create is the only way in. state_ starts at 0, which getCost reports as
         * uninitialized and which sends the first call of every entry point to
         * executeAndSpecialize.
         */
        private LLVMOrderedLtNodeGen(LLVMExpressionNode leftChild, LLVMExpressionNode rightChild) {
            this.child0_ = leftChild;
            this.child1_ = rightChild;
        }

        /**
         * Entry for callers that already hold both values; the children are not evaluated. The
         * checks run in a fixed order (80-bit, double, float), and each needs its bit set and both
         * operands of the same class, so a Double paired with a Float never matches here.
         */
        @Override
        public boolean executeWithTarget(Object leftValue, Object rightValue) {
            int state = state_;
            // The bit test comes before the instanceof test, so with state_ held constant in
            // compiled code the branches for type pairs never seen drop out.
            if ((state & 0b1) != 0 && leftValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat leftValue_ = (LLVM80BitFloat) leftValue;
                if (rightValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat rightValue_ = (LLVM80BitFloat) rightValue;
                    return olt(leftValue_, rightValue_);
                }
            }
            // Only reached when the 80-bit check did not return; a Double left operand with a
            // Float right operand falls through this block without a result.
            if ((state & 0b10) != 0 && leftValue instanceof Double) {
                double leftValue_ = (double) leftValue;
                if (rightValue instanceof Double) {
                    double rightValue_ = (double) rightValue;
                    return olt(leftValue_, rightValue_);
                }
            }
            // Last typed check; if it also fails, no recorded specialization fits the pair.
            if ((state & 0b100) != 0 && leftValue instanceof Float) {
                float leftValue_ = (float) leftValue;
                if (rightValue instanceof Float) {
                    float rightValue_ = (float) rightValue;
                    return olt(leftValue_, rightValue_);
                }
            }
            // transferToInterpreterAndInvalidate leaves compiled code and discards it. This is
            // needed because state_ is compilation-final, and compiled code would otherwise keep
            // using the old bit set after executeAndSpecialize changes it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue, rightValue);
        }

        /**
         * Same dispatch as executeWithTarget, kept as a separate override for callers that use the
         * compare entry point.
         */
        @Override
        public boolean executeCompare(Object leftValue, Object rightValue) {
            int state = state_;
            if ((state & 0b1) != 0 && leftValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat leftValue_ = (LLVM80BitFloat) leftValue;
                if (rightValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat rightValue_ = (LLVM80BitFloat) rightValue;
                    return olt(leftValue_, rightValue_);
                }
            }
            if ((state & 0b10) != 0 && leftValue instanceof Double) {
                double leftValue_ = (double) leftValue;
                if (rightValue instanceof Double) {
                    double rightValue_ = (double) rightValue;
                    return olt(leftValue_, rightValue_);
                }
            }
            if ((state & 0b100) != 0 && leftValue instanceof Float) {
                float leftValue_ = (float) leftValue;
                if (rightValue instanceof Float) {
                    float rightValue_ = (float) rightValue;
                    return olt(leftValue_, rightValue_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue, rightValue);
        }

        /**
         * Evaluates the children itself and boxes the boolean result. A typed path is picked only
         * when exactly one of the double or float bits is set.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // Example: state 0b010 gives 0b010 & 0b101 = 0 and is nonzero, so the double path
            // runs. State 0b100 fails this test but passes the float test. State 0b110, state 0
            // and any state with bit 0 set all fall to the generic path.
            if ((state & 0b101) == 0 /* only double active */ && state != 0) {
                return executeGeneric_double_double0(frameValue, state);
            } else if ((state & 0b11) == 0 /* only float active */ && state != 0) {
                return executeGeneric_float_float1(frameValue, state);
            } else {
                return executeGeneric_generic2(frameValue, state);
            }
        }

        /**
         * Asks each child for an unboxed double. If a child yields something else,
         * UnexpectedResultException carries the actual value, and the pair goes to
         * executeAndSpecialize, which may add a new bit.
         */
        private Object executeGeneric_double_double0(VirtualFrame frameValue, int state) {
            double leftValue_;
            try {
                leftValue_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child still has to be evaluated, generically, so that its effects
                // happen and executeAndSpecialize gets both values.
                Object rightValue = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            double rightValue_;
            try {
                rightValue_ = child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left double is boxed back to Double here, so executeAndSpecialize can still
                // match the double pair if the right result turns out to be a Double.
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // Holds because this path is chosen only while the double bit is the single bit set,
            // and the bits are never cleared.
            assert (state & 0b10) != 0;
            return olt(leftValue_, rightValue_);
        }

        /**
         * Float counterpart of the double path, with the same evaluation order and the same
         * hand-off when a child returns a non-float result.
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
            assert (state & 0b100) != 0;
            return olt(leftValue_, rightValue_);
        }

        /**
         * Used for state 0, for several bits, or whenever the 80-bit bit is set. Both children are
         * evaluated as boxed objects before any type check, and then the ordered checks of
         * executeWithTarget apply.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object leftValue = child0_.executeGeneric(frameValue);
            Object rightValue = child1_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && leftValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat leftValue_ = (LLVM80BitFloat) leftValue;
                if (rightValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat rightValue_ = (LLVM80BitFloat) rightValue;
                    return olt(leftValue_, rightValue_);
                }
            }
            if ((state & 0b10) != 0 && leftValue instanceof Double) {
                double leftValue_ = (double) leftValue;
                if (rightValue instanceof Double) {
                    double rightValue_ = (double) rightValue;
                    return olt(leftValue_, rightValue_);
                }
            }
            if ((state & 0b100) != 0 && leftValue instanceof Float) {
                float leftValue_ = (float) leftValue;
                if (rightValue instanceof Float) {
                    float rightValue_ = (float) rightValue;
                    return olt(leftValue_, rightValue_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue, rightValue);
        }

        /**
         * Same path selection as executeGeneric, but the result stays a primitive boolean, so no
         * boxing happens.
         */
        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b101) == 0 /* only double active */ && state != 0) {
                return executeGenericBoolean_double_double3(frameValue, state);
            } else if ((state & 0b11) == 0 /* only float active */ && state != 0) {
                return executeGenericBoolean_float_float4(frameValue, state);
            } else {
                return executeGenericBoolean_generic5(frameValue, state);
            }
        }

        /**
         * Mirrors executeGeneric_double_double0; only the return type differs.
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
            assert (state & 0b10) != 0;
            return olt(leftValue_, rightValue_);
        }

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
            assert (state & 0b100) != 0;
            return olt(leftValue_, rightValue_);
        }

        /**
         * Mirrors executeGeneric_generic2, including evaluating both children before the first
         * type test.
         */
        private boolean executeGenericBoolean_generic5(VirtualFrame frameValue, int state) {
            Object leftValue = child0_.executeGeneric(frameValue);
            Object rightValue = child1_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && leftValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat leftValue_ = (LLVM80BitFloat) leftValue;
                if (rightValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat rightValue_ = (LLVM80BitFloat) rightValue;
                    return olt(leftValue_, rightValue_);
                }
            }
            if ((state & 0b10) != 0 && leftValue instanceof Double) {
                double leftValue_ = (double) leftValue;
                if (rightValue instanceof Double) {
                    double rightValue_ = (double) rightValue;
                    return olt(leftValue_, rightValue_);
                }
            }
            if ((state & 0b100) != 0 && leftValue instanceof Float) {
                float leftValue_ = (float) leftValue;
                if (rightValue instanceof Float) {
                    float rightValue_ = (float) rightValue;
                    return olt(leftValue_, rightValue_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue, rightValue);
        }

        /**
         * A further boolean entry with the same dispatch, for callers that go through executeI1.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b101) == 0 /* only double active */ && state != 0) {
                return executeI1_double_double6(frameValue, state);
            } else if ((state & 0b11) == 0 /* only float active */ && state != 0) {
                return executeI1_float_float7(frameValue, state);
            } else {
                return executeI1_generic8(frameValue, state);
            }
        }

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
            assert (state & 0b10) != 0;
            return olt(leftValue_, rightValue_);
        }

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
            assert (state & 0b100) != 0;
            return olt(leftValue_, rightValue_);
        }

        /**
         * Same generic fallback as the other entry points, reached under the same state
         * conditions.
         */
        private boolean executeI1_generic8(VirtualFrame frameValue, int state) {
            Object leftValue = child0_.executeGeneric(frameValue);
            Object rightValue = child1_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 && leftValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat leftValue_ = (LLVM80BitFloat) leftValue;
                if (rightValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat rightValue_ = (LLVM80BitFloat) rightValue;
                    return olt(leftValue_, rightValue_);
                }
            }
            if ((state & 0b10) != 0 && leftValue instanceof Double) {
                double leftValue_ = (double) leftValue;
                if (rightValue instanceof Double) {
                    double rightValue_ = (double) rightValue;
                    return olt(leftValue_, rightValue_);
                }
            }
            if ((state & 0b100) != 0 && leftValue instanceof Float) {
                float leftValue_ = (float) leftValue;
                if (rightValue instanceof Float) {
                    float rightValue_ = (float) rightValue;
                    return olt(leftValue_, rightValue_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue, rightValue);
        }

        /**
         * Slow path that both computes the result and widens state_. It tests the three type pairs
         * in the same order as the fast checks, ORs in the bit of the first pair that matches, and
         * returns olt for that pair. Bits are only ever added, so a node that has seen doubles and
         * then floats stays at 0b110 and uses the generic paths from then on.
         */
        private boolean executeAndSpecialize(Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat leftValue_ = (LLVM80BitFloat) leftValue;
                if (rightValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat rightValue_ = (LLVM80BitFloat) rightValue;
                    // Example: a node holding 0b010 that meets two LLVM80BitFloat values becomes
                    // 0b011 here. From then on every frame-based entry uses the generic path,
                    // because bit 0 is set.
                    this.state_ = state = state | 0b1;
                    return olt(leftValue_, rightValue_);
                }
            }
            if (leftValue instanceof Double) {
                double leftValue_ = (double) leftValue;
                if (rightValue instanceof Double) {
                    double rightValue_ = (double) rightValue;
                    this.state_ = state = state | 0b10;
                    return olt(leftValue_, rightValue_);
                }
            }
            if (leftValue instanceof Float) {
                float leftValue_ = (float) leftValue;
                if (rightValue instanceof Float) {
                    float rightValue_ = (float) rightValue;
                    this.state_ = state = state | 0b100;
                    return olt(leftValue_, rightValue_);
                }
            }
            // Reached for mixed or unsupported pairs, such as a Double with a Float or a null
            // operand. state_ is left as it was, and the exception names both child nodes and both
            // values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, leftValue, rightValue);
        }

        /**
         * One set bit counts as monomorphic. state & (state - 1) clears the lowest set bit, so
         * 0b100 gives 0b100 & 0b011 = 0 (monomorphic), while 0b101 gives 0b100 (polymorphic).
         */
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
         * Creates an uninitialized node comparing the values of the two given operand nodes.
         *
         * @param leftChild the node of the first operand (left hand side)
         * @param rightChild the node of the second operand (right hand side)
         * @return a node that specializes itself on first execution
         */
        public static LLVMCompareNode.LLVMOrderedLtNode create(LLVMExpressionNode leftChild, LLVMExpressionNode rightChild) {
            // The children are stored as given. The node does no work until its first execute call
            // specializes it.
            return new LLVMOrderedLtNodeGen(leftChild, rightChild);
        }

    }
}
