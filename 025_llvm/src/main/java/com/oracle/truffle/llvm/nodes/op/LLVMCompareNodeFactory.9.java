/*
 * Evaluates a greater-than comparison on two operand nodes, each giving an LLVM80BitFloat, a
 * double or a float, and returns a boolean. A small bit set in state_ records which operand type
 * pairs have been seen: 0b1 for 80-bit, 0b10 for double and 0b100 for float. Every entry point
 * first tries the pairs whose bits are set; on a miss it leaves compiled code and calls
 * executeAndSpecialize, which sets the matching bit and computes the result. Frame-based entry
 * points take typed double or float fast paths when exactly one of those bits is set. getCost
 * reports the bit count as a node cost.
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

@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    @GeneratedBy(LLVMCompareNode.LLVMOrderedGtNode.class)
    public static final class LLVMOrderedGtNodeGen extends LLVMCompareNode.LLVMOrderedGtNode {

        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;
        /**
         * Bit set of active type pairs; bits are only ever ORed in by executeAndSpecialize, never
         * cleared here. Because it is CompilationFinal, compiled code folds it to a constant, so
         * any write must follow an invalidation of that code.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMOrderedGtNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        @Override
        public boolean executeWithTarget(Object child0Value, Object child1Value) {
            int state = this.state_;
            if ((state & 0b1) != 0 /* is-active ogt(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    return ogt(child0Value_, child1Value_);
                }
            }
            if ((state & 0b10) != 0 /* is-active ogt(double, double) */ && child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    return ogt(child0Value_, child1Value_);
                }
            }
            if ((state & 0b100) != 0 /* is-active ogt(float, float) */ && child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    return ogt(child0Value_, child1Value_);
                }
            }
            // Reached when no active pair matches the values; compiled code is discarded because
            // executeAndSpecialize is about to change state_, which that code treats as constant.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        @Override
        public boolean executeCompare(Object child0Value, Object child1Value) {
            int state = this.state_;
            if ((state & 0b1) != 0 /* is-active ogt(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    return ogt(child0Value_, child1Value_);
                }
            }
            if ((state & 0b10) != 0 /* is-active ogt(double, double) */ && child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    return ogt(child0Value_, child1Value_);
                }
            }
            if ((state & 0b100) != 0 /* is-active ogt(float, float) */ && child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    return ogt(child0Value_, child1Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state_;
            // Masking with 0b101 clears the double bit, so a zero result plus a nonzero state
            // means double is the only active pair. For example, state 0b10 takes the double path,
            // while 0b110 gives 0b100 and fails.
            if ((state & 0b101) == 0b000 /* only-active ogt(double, double) */ && state != 0 /* is-single-active  */) {
                return executeGeneric_double_double0(frameValue, state);
            } else if ((state & 0b11) == 0b000 /* only-active ogt(float, float) */ && state != 0 /* is-single-active  */) {
                return executeGeneric_float_float1(frameValue, state);
            } else {
                return executeGeneric_generic2(frameValue, state);
            }
        }

        /**
         * Asks each child for a primitive double so the value is never boxed on the fast path. If
         * a child yields something else, its boxed value goes to executeAndSpecialize instead.
         */
        private Object executeGeneric_double_double0(VirtualFrame frameValue, int state) {
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The second child is still evaluated when the first fails, so both operands are
                // computed once and in order before respecializing.
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            double child1Value_;
            try {
                child1Value_ = child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The first operand was already read as a primitive double; it is boxed here and
                // passed with the unexpected second value.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // Holds because executeGeneric routes here only when the double bit is the only bit
            // set.
            assert (state & 0b10) != 0 /* is-active ogt(double, double) */;
            return ogt(child0Value_, child1Value_);
        }

        /**
         * Float counterpart of the double fast path: primitive reads from both children, with the
         * same respecialize-on-unexpected-result handling.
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
            // executeGeneric chooses this path only when 0b100 is the sole active bit.
            assert (state & 0b100) != 0 /* is-active ogt(float, float) */;
            return ogt(child0Value_, child1Value_);
        }

        /**
         * Used when no single primitive pair is the only one active, including state 0 on the
         * first run. Both children are evaluated generically, then the active pairs are tried in
         * order.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active ogt(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return ogt(child0Value__, child1Value__);
                }
            }
            if ((state & 0b10) != 0 /* is-active ogt(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return ogt(child0Value__, child1Value__);
                }
            }
            if ((state & 0b100) != 0 /* is-active ogt(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return ogt(child0Value__, child1Value__);
                }
            }
            // A state of 0 fails every bit test, so the first execution always reaches this
            // fallback and specializes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state = this.state_;
            // Same single-bit double test as in executeGeneric; only the return type of the chosen
            // path differs.
            if ((state & 0b101) == 0b000 /* only-active ogt(double, double) */ && state != 0 /* is-single-active  */) {
                return executeGenericBoolean_double_double3(frameValue, state);
            } else if ((state & 0b11) == 0b000 /* only-active ogt(float, float) */ && state != 0 /* is-single-active  */) {
                return executeGenericBoolean_float_float4(frameValue, state);
            } else {
                return executeGenericBoolean_generic5(frameValue, state);
            }
        }

        /**
         * Each UnexpectedResultException carries the value the child actually produced, and
         * getResult passes it on unchanged for executeAndSpecialize to classify.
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
            // Holds because executeGenericBoolean dispatches here only when the double bit is the
            // only one set.
            assert (state & 0b10) != 0 /* is-active ogt(double, double) */;
            return ogt(child0Value_, child1Value_);
        }

        /**
         * Float fast path for boolean results; a non-float from either child diverts to
         * executeAndSpecialize with the boxed values.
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
            assert (state & 0b100) != 0 /* is-active ogt(float, float) */;
            return ogt(child0Value_, child1Value_);
        }

        /**
         * Generic boolean path: evaluates both children as objects and checks the 80-bit, double
         * and float pairs in the same order as the other entry points.
         */
        private boolean executeGenericBoolean_generic5(VirtualFrame frameValue, int state) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active ogt(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return ogt(child0Value__, child1Value__);
                }
            }
            if ((state & 0b10) != 0 /* is-active ogt(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return ogt(child0Value__, child1Value__);
                }
            }
            if ((state & 0b100) != 0 /* is-active ogt(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return ogt(child0Value__, child1Value__);
                }
            }
            // No active pair matched, so compiled code is invalidated before state_ is widened.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = this.state_;
            // Double fast path when 0b10 is the only bit set in state_.
            if ((state & 0b101) == 0b000 /* only-active ogt(double, double) */ && state != 0 /* is-single-active  */) {
                return executeI1_double_double6(frameValue, state);
            } else if ((state & 0b11) == 0b000 /* only-active ogt(float, float) */ && state != 0 /* is-single-active  */) {
                return executeI1_float_float7(frameValue, state);
            } else {
                return executeI1_generic8(frameValue, state);
            }
        }

        /**
         * On a type miss in either child, the path drops to executeAndSpecialize with both operand
         * values evaluated once.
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
            assert (state & 0b10) != 0 /* is-active ogt(double, double) */;
            return ogt(child0Value_, child1Value_);
        }

        /**
         * Float fast path for i1 results; it keeps the same child evaluation order as the other
         * fast paths.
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
            assert (state & 0b100) != 0 /* is-active ogt(float, float) */;
            return ogt(child0Value_, child1Value_);
        }

        /**
         * Handles mixed or 80-bit states, such as 0b11 or 0b1, by testing each active pair against
         * the evaluated objects.
         */
        private boolean executeI1_generic8(VirtualFrame frameValue, int state) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active ogt(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return ogt(child0Value__, child1Value__);
                }
            }
            if ((state & 0b10) != 0 /* is-active ogt(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return ogt(child0Value__, child1Value__);
                }
            }
            if ((state & 0b100) != 0 /* is-active ogt(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return ogt(child0Value__, child1Value__);
                }
            }
            // The values are already evaluated, so they go straight to specialization without
            // running either child again.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Classifies the values with no state filter, sets the bit for the first matching pair and
         * computes the result. For example, two Doubles on state 0b1 set state_ to 0b11, which
         * later sends frame-based calls down the generic path.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            int state = this.state_;
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    // The bit is written before computing the result, so the next call with this
                    // pair takes a fast check instead of coming back here.
                    this.state_ = state = state | 0b1 /* add-active ogt(LLVM80BitFloat, LLVM80BitFloat) */;
                    return ogt(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    this.state_ = state = state | 0b10 /* add-active ogt(double, double) */;
                    return ogt(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    this.state_ = state = state | 0b100 /* add-active ogt(float, float) */;
                    return ogt(child0Value_, child1Value_);
                }
            }
            // Raised when the two values are not a same-typed pair of the three kinds, for example
            // Double with Float, or a null operand. state_ is left unchanged.
            throw new UnsupportedSpecializationException(this /* node */, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
        }

        @Override
        public NodeCost getCost() {
            // Maps the bit set to a cost: 0 means nothing has been specialized yet.
            int state = this.state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // state & (state - 1) clears the lowest set bit, so zero means exactly one bit.
                // For example, 0b100 & 0b011 is 0, giving MONOMORPHIC, while 0b110 & 0b101 is
                // 0b100, giving POLYMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * The constructor is private, so this method is the only way to build the node; it starts
         * with state_ at 0.
         */
        public static LLVMCompareNode.LLVMOrderedGtNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMOrderedGtNodeGen(child0, child1);
        }

    }
}
