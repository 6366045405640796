/*
 * Holds a Truffle node class that compares two LLVM floating-point operands of matching type,
 * either two LLVM80BitFloat, two doubles or two floats, and hands each pair to the inherited one
 * method. The int state_ records which operand types have been seen so far. Each entry point
 * checks the recorded types first. On a miss it leaves compiled code and calls
 * executeAndSpecialize, which adds the matching bit to state_ and computes the result.
 * executeGeneric, executeGenericBoolean and executeI1 evaluate both child nodes themselves, child0
 * first. When exactly one primitive type is recorded, they ask the children for unboxed values.
 * getCost reports how many bits are set.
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
 * Factory holder for the comparison node; it has no state of its own and only nests the node class
 * below.
 */
@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    /**
     * Node specialization that tracks the operand types it has met in state_ and only widens that
     * set over time; no bit is ever cleared.
     */
    @GeneratedBy(LLVMCompareNode.LLVMOrderedNeNode.class)
    public static final class LLVMOrderedNeNodeGen extends LLVMCompareNode.LLVMOrderedNeNode {
        /**
         * Left operand expression, always evaluated before child1_ in every frame-based entry
         * point.
         */
        @Node.Child private LLVMExpressionNode child0_;
        @Node.Child private LLVMExpressionNode child1_;
        // Active specializations: bit 0 LLVM80BitFloat, bit 1 double, bit 2 float.
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Private so that instances are built through create.
         */
        private LLVMOrderedNeNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        /**
         * Takes operands that are already evaluated. It tries the recorded types in a fixed order:
         * 80-bit, then double, then float. A pair of any type not yet recorded falls through to
         * specialization.
         */
        @Override
        public boolean executeWithTarget(Object child0Value, Object child1Value) {
            // Reading the field once gives all three checks the same snapshot of the recorded
            // types.
            int state = state_;
            // The first operand's type is tested before the second. A Double paired with a Float
            // matches no branch and reaches executeAndSpecialize, which throws.
            if ((state & 0b1) != 0 /* is-active LLVMOrderedNeNode(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    return one(child0Value_, child1Value_);
                }
            }
            // Example: with state 0b010 and two Double arguments this branch returns directly. Two
            // Float arguments skip it and the next branch, because bit 0b100 is unset.
            if ((state & 0b10) != 0 /* is-active LLVMOrderedNeNode(double, double) */ && child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    return one(child0Value_, child1Value_);
                }
            }
            if ((state & 0b100) != 0 /* is-active LLVMOrderedNeNode(float, float) */ && child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    return one(child0Value_, child1Value_);
                }
            }
            // state_ is compilation-final, so compiled code treats it as a constant. The compiled
            // code must be invalidated before executeAndSpecialize may change it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Same dispatch as executeWithTarget, for callers that already hold both operand values.
         */
        @Override
        public boolean executeCompare(Object child0Value, Object child1Value) {
            int state = state_;
            if ((state & 0b1) != 0 /* is-active LLVMOrderedNeNode(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    return one(child0Value_, child1Value_);
                }
            }
            if ((state & 0b10) != 0 /* is-active LLVMOrderedNeNode(double, double) */ && child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    return one(child0Value_, child1Value_);
                }
            }
            if ((state & 0b100) != 0 /* is-active LLVMOrderedNeNode(float, float) */ && child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    return one(child0Value_, child1Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Picks an evaluation strategy from state_. Only the double-only and float-only states get
         * unboxed child execution. Every other state evaluates the children as Objects. The
         * boolean result is boxed to fit the Object return type.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // The mask clears the double bit from the test, so the condition holds only when state
            // is exactly 0b010. Example: 0b110 & 0b101 = 0b100, which is not zero, so it falls on.
            if ((state & 0b101) == 0 /* only-active LLVMOrderedNeNode(double, double) */ && state != 0) {
                return executeGeneric_double_double0(frameValue, state);
            } else if ((state & 0b11) == 0 /* only-active LLVMOrderedNeNode(float, float) */ && state != 0) {
                // Holds only when state is exactly 0b100. Example: 0b110 & 0b011 = 0b010 is
                // non-zero, so a state with both double and float recorded takes the generic path.
                return executeGeneric_float_float1(frameValue, state);
            } else {
                // Also reached with state 0, where every check inside fails and the first call
                // specializes.
                return executeGeneric_generic2(frameValue, state);
            }
        }

        /**
         * Fast path for a node that has only seen doubles. It asks each child for a primitive
         * double, which avoids boxing.
         */
        private Object executeGeneric_double_double0(VirtualFrame frameValue, int state) {
            double child0Value_;
            try {
                // If child0 produces something other than a double, the exception carries the
                // value it already computed. Child0 is therefore not executed twice.
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // child1 still has to be evaluated, generically, before specializing. Both
                // operands then run exactly once and in order.
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            double child1Value_;
            try {
                child1Value_ = child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // child0 has succeeded as a double here. It is boxed again and passed with
                // child1's actual result, so specialization sees both real values.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // Only reachable when state was exactly 0b010, so the double bit must be set.
            assert (state & 0b10) != 0 /* is-active LLVMOrderedNeNode(double, double) */;
            return one(child0Value_, child1Value_);
        }

        /**
         * Float counterpart of the double fast path. A non-float child result is forwarded to
         * executeAndSpecialize in the same way.
         */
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
            assert (state & 0b100) != 0 /* is-active LLVMOrderedNeNode(float, float) */;
            return one(child0Value_, child1Value_);
        }

        /**
         * Slow-but-general path for mixed, 80-bit or uninitialized states. Both children are boxed
         * and tested against every recorded type.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active LLVMOrderedNeNode(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return one(child0Value__, child1Value__);
                }
            }
            if ((state & 0b10) != 0 /* is-active LLVMOrderedNeNode(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return one(child0Value__, child1Value__);
                }
            }
            if ((state & 0b100) != 0 /* is-active LLVMOrderedNeNode(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return one(child0Value__, child1Value__);
                }
            }
            // Reached when the evaluated pair matches no recorded type, for example two Floats
            // while state is 0b010. Specialization then sets 0b100, giving state 0b110.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Same strategy selection as executeGeneric, but it returns the primitive boolean without
         * boxing.
         */
        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b101) == 0 /* only-active LLVMOrderedNeNode(double, double) */ && state != 0) {
                return executeGenericBoolean_double_double3(frameValue, state);
            } else if ((state & 0b11) == 0 /* only-active LLVMOrderedNeNode(float, float) */ && state != 0) {
                return executeGenericBoolean_float_float4(frameValue, state);
            } else {
                return executeGenericBoolean_generic5(frameValue, state);
            }
        }

        /**
         * Mirrors executeGeneric_double_double0 but returns a boolean. A non-double child result
         * goes to executeAndSpecialize.
         */
        private boolean executeGenericBoolean_double_double3(VirtualFrame frameValue, int state) {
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
            assert (state & 0b10) != 0 /* is-active LLVMOrderedNeNode(double, double) */;
            return one(child0Value_, child1Value_);
        }

        /**
         * Float-only variant for the boolean entry point. The unexpected-result handling is the
         * same as in the double path.
         */
        private boolean executeGenericBoolean_float_float4(VirtualFrame frameValue, int state) {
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
            assert (state & 0b100) != 0 /* is-active LLVMOrderedNeNode(float, float) */;
            return one(child0Value_, child1Value_);
        }

        /**
         * Generic fallback for the boolean entry point. It evaluates child0 then child1 as Objects
         * and checks the recorded types in the fixed order.
         */
        private boolean executeGenericBoolean_generic5(VirtualFrame frameValue, int state) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active LLVMOrderedNeNode(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return one(child0Value__, child1Value__);
                }
            }
            if ((state & 0b10) != 0 /* is-active LLVMOrderedNeNode(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return one(child0Value__, child1Value__);
                }
            }
            if ((state & 0b100) != 0 /* is-active LLVMOrderedNeNode(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return one(child0Value__, child1Value__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Entry point for i1 results. Its dispatch and its three helper paths match
         * executeGenericBoolean exactly.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b101) == 0 /* only-active LLVMOrderedNeNode(double, double) */ && state != 0) {
                return executeI1_double_double6(frameValue, state);
            } else if ((state & 0b11) == 0 /* only-active LLVMOrderedNeNode(float, float) */ && state != 0) {
                return executeI1_float_float7(frameValue, state);
            } else {
                return executeI1_generic8(frameValue, state);
            }
        }

        /**
         * Unboxed double path for executeI1. It applies only when state is exactly 0b010.
         */
        private boolean executeI1_double_double6(VirtualFrame frameValue, int state) {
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
            assert (state & 0b10) != 0 /* is-active LLVMOrderedNeNode(double, double) */;
            return one(child0Value_, child1Value_);
        }

        /**
         * Unboxed float path for executeI1. It applies only when state is exactly 0b100.
         */
        private boolean executeI1_float_float7(VirtualFrame frameValue, int state) {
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
            assert (state & 0b100) != 0 /* is-active LLVMOrderedNeNode(float, float) */;
            return one(child0Value_, child1Value_);
        }

        /**
         * Generic path for executeI1, used for state 0, for 80-bit operands and for any state with
         * more than one bit set.
         */
        private boolean executeI1_generic8(VirtualFrame frameValue, int state) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active LLVMOrderedNeNode(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return one(child0Value__, child1Value__);
                }
            }
            if ((state & 0b10) != 0 /* is-active LLVMOrderedNeNode(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return one(child0Value__, child1Value__);
                }
            }
            if ((state & 0b100) != 0 /* is-active LLVMOrderedNeNode(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return one(child0Value__, child1Value__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Runs in the interpreter after invalidation. It records the operand type in state_ and
         * computes the result in the same call. The checks go 80-bit, double, then float, and the
         * first pair whose two values share a type wins.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            int state = state_;
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    // The new bit is ORed into the existing state, so earlier types stay active.
                    // Example: 0b010 | 0b001 = 0b011.
                    this.state_ = state = state | 0b1 /* add-active LLVMOrderedNeNode(LLVM80BitFloat, LLVM80BitFloat) */;
                    return one(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    this.state_ = state = state | 0b10 /* add-active LLVMOrderedNeNode(double, double) */;
                    return one(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    this.state_ = state = state | 0b100 /* add-active LLVMOrderedNeNode(float, float) */;
                    return one(child0Value_, child1Value_);
                }
            }
            // Thrown for any pair without a shared supported type, such as a Double with a Float,
            // an Integer, or a null operand. state_ is left unchanged.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
        }

        /**
         * Derives the node cost from how many type bits are set: no bits means uninitialized, one
         * bit monomorphic, several polymorphic.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Clearing the lowest set bit leaves zero only for a single bit. Example: 0b100 &
                // 0b011 = 0, so it is monomorphic; 0b110 & 0b101 = 0b100, so it is polymorphic.
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * The only way to build the node. It starts with state_ 0, so no operand type is recorded
         * until the first execution.
         */
        public static LLVMCompareNode.LLVMOrderedNeNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMOrderedNeNodeGen(child0, child1);
        }

    }
}
