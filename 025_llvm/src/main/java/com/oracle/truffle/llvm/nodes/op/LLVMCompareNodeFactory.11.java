/*
 * Evaluates an ordered less-or-equal comparison for three kinds of operand pairs: two
 * LLVM80BitFloat values, two doubles or two floats. The compilation-final bit set state_ records
 * which kinds this node has already met. Every execute method tests the recorded bits in a fixed
 * order (80-bit, double, float), casts the operands and calls the matching ole, oleDouble or
 * oleFloat from LLVMOrderedLeNode. When no recorded kind fits, control leaves compiled code and
 * executeAndSpecialize records the new kind before comparing. The frame-based entry points
 * evaluate the two child expressions first, using typed child calls when only the double bit or
 * only the float bit is set.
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

    /**
     * Comparison node whose two operand expressions are held as children and whose chosen operand
     * kinds are kept in state_; instances are built only through create.
     */
    @GeneratedBy(LLVMCompareNode.LLVMOrderedLeNode.class)
    public static final class LLVMOrderedLeNodeGen extends LLVMCompareNode.LLVMOrderedLeNode {

        /**
         * Left operand expression; it is always evaluated before child1_ so the operands' side
         * effects keep their order.
         */
        @Node.Child private LLVMExpressionNode child0_;
        @Node.Child private LLVMExpressionNode child1_;

        /**
         * Bit 0b1 marks the 80-bit comparison, 0b10 the double one and 0b100 the float one; the
         * shown code only ever adds bits. Because the field is compilation-final, compiled code
         * treats it as a constant, so the slow paths invalidate compiled code before
         * executeAndSpecialize writes a new value.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Private so that callers go through create.
         */
        private LLVMOrderedLeNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        @Override
        public boolean executeWithTarget(Object child0Value, Object child1Value) {
            final int state = state_;
            // The left operand's type is tested before the right's; if only the left matches,
            // control moves on to the next kind rather than failing.
            if ((state & 0b1) != 0 /* is-active LLVMOrderedLeNode.ole(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    return ole(child0Value_, child1Value_);
                }
            }
            if ((state & 0b10) != 0 /* is-active LLVMOrderedLeNode.oleDouble(double, double) */ && child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    return oleDouble(child0Value_, child1Value_);
                }
            }
            if ((state & 0b100) != 0 /* is-active LLVMOrderedLeNode.oleFloat(float, float) */ && child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    return oleFloat(child0Value_, child1Value_);
                }
            }
            // Leaves compiled code and drops it, so that the change executeAndSpecialize makes to
            // state_ is seen by later compilations.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        @Override
        public boolean executeCompare(Object child0Value, Object child1Value) {
            final int state = state_;
            if ((state & 0b1) != 0 /* is-active LLVMOrderedLeNode.ole(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    return ole(child0Value_, child1Value_);
                }
            }
            if ((state & 0b10) != 0 /* is-active LLVMOrderedLeNode.oleDouble(double, double) */ && child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    return oleDouble(child0Value_, child1Value_);
                }
            }
            if ((state & 0b100) != 0 /* is-active LLVMOrderedLeNode.oleFloat(float, float) */ && child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    return oleFloat(child0Value_, child1Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // Both conditions are needed: 0 & 0b101 is also 0, so the state != 0 test keeps an
            // unspecialized node off the typed path.
            if ((state & 0b101) == 0 /* only-active LLVMOrderedLeNode.oleDouble(double, double) */ && state != 0 /* is-set LLVMOrderedLeNode.oleDouble(double, double) */) {
                return executeGeneric_double_double0(frameValue, state);
            }
            if ((state & 0b11) == 0 /* only-active LLVMOrderedLeNode.oleFloat(float, float) */ && state != 0 /* is-set LLVMOrderedLeNode.oleFloat(float, float) */) {
                return executeGeneric_float_float1(frameValue, state);
            }
            return executeGeneric_generic2(frameValue, state);
        }

        /**
         * Asks each child directly for a double. If the left child yields something else, its
         * actual value travels in the exception; the right child is then evaluated generically,
         * once, and both values go to executeAndSpecialize, which records the kind that fits or
         * throws.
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
                // The left value is already a double here and is boxed to Double when passed as an
                // Object, so executeAndSpecialize can still match the double kind or a mixed pair.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // This path is only chosen when the double bit is the sole bit set.
            assert (state & 0b10) != 0;
            // The primitive result is boxed because this entry point returns Object.
            return Boolean.valueOf(this.oleDouble(child0Value_, child1Value_));
        }

        /**
         * Float counterpart of the double path: both children are asked for a float, and a child
         * that yields another type sends its actual value through executeAndSpecialize.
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
            // This path is only chosen when the float bit is the sole bit set.
            assert (state & 0b100) != 0;
            return Boolean.valueOf(this.oleFloat(child0Value_, child1Value_));
        }

        /**
         * Used when several bits are set or none: both children are evaluated as Objects, then the
         * recorded kinds are tried in order.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object child0Value = this.child0_.executeGeneric(frameValue);
            Object child1Value = this.child1_.executeGeneric(frameValue);
            // A null operand fails every instanceof test and so ends in executeAndSpecialize,
            // which throws for it.
            if ((state & 0b1) != 0 /* is-active LLVMOrderedLeNode.ole(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    return Boolean.valueOf(this.ole(child0Value_, child1Value_));
                }
            }
            if ((state & 0b10) != 0 /* is-active LLVMOrderedLeNode.oleDouble(double, double) */ && child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    return Boolean.valueOf(this.oleDouble(child0Value_, child1Value_));
                }
            }
            if ((state & 0b100) != 0 /* is-active LLVMOrderedLeNode.oleFloat(float, float) */ && child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    return Boolean.valueOf(this.oleFloat(child0Value_, child1Value_));
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b101) == 0 /* only-active LLVMOrderedLeNode.oleDouble(double, double) */ && state != 0 /* is-set LLVMOrderedLeNode.oleDouble(double, double) */) {
                return executeGenericBoolean_double_double3(frameValue, state);
            }
            if ((state & 0b11) == 0 /* only-active LLVMOrderedLeNode.oleFloat(float, float) */ && state != 0 /* is-set LLVMOrderedLeNode.oleFloat(float, float) */) {
                return executeGenericBoolean_float_float4(frameValue, state);
            }
            return executeGenericBoolean_generic5(frameValue, state);
        }

        /**
         * Typed double path for executeGenericBoolean; failures from either child are handled as
         * in executeGeneric_double_double0.
         */
        private boolean executeGenericBoolean_double_double3(VirtualFrame frameValue, int state) {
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
            assert (state & 0b10) != 0;
            return this.oleDouble(child0Value_, child1Value_);
        }

        /**
         * Typed float path for executeGenericBoolean, mirroring the double path.
         */
        private boolean executeGenericBoolean_float_float4(VirtualFrame frameValue, int state) {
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
            assert (state & 0b100) != 0;
            return this.oleFloat(child0Value_, child1Value_);
        }

        /**
         * Generic path for executeGenericBoolean: evaluates both children as Objects and tries the
         * recorded kinds in order.
         */
        private boolean executeGenericBoolean_generic5(VirtualFrame frameValue, int state) {
            Object child0Value = this.child0_.executeGeneric(frameValue);
            Object child1Value = this.child1_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active LLVMOrderedLeNode.ole(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    return this.ole(child0Value_, child1Value_);
                }
            }
            if ((state & 0b10) != 0 /* is-active LLVMOrderedLeNode.oleDouble(double, double) */ && child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    return this.oleDouble(child0Value_, child1Value_);
                }
            }
            if ((state & 0b100) != 0 /* is-active LLVMOrderedLeNode.oleFloat(float, float) */ && child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    return this.oleFloat(child0Value_, child1Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b101) == 0 /* only-active LLVMOrderedLeNode.oleDouble(double, double) */ && state != 0 /* is-set LLVMOrderedLeNode.oleDouble(double, double) */) {
                return executeI1_double_double6(frameValue, state);
            }
            if ((state & 0b11) == 0 /* only-active LLVMOrderedLeNode.oleFloat(float, float) */ && state != 0 /* is-set LLVMOrderedLeNode.oleFloat(float, float) */) {
                return executeI1_float_float7(frameValue, state);
            }
            return executeI1_generic8(frameValue, state);
        }

        /**
         * Typed double path for executeI1; a child that does not yield a double hands its actual
         * value to executeAndSpecialize.
         */
        private boolean executeI1_double_double6(VirtualFrame frameValue, int state) {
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
            assert (state & 0b10) != 0;
            return this.oleDouble(child0Value_, child1Value_);
        }

        /**
         * Typed float path for executeI1, mirroring the double path.
         */
        private boolean executeI1_float_float7(VirtualFrame frameValue, int state) {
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
            assert (state & 0b100) != 0;
            return this.oleFloat(child0Value_, child1Value_);
        }

        /**
         * Generic path for executeI1, with the same ordered checks as the other generic helpers.
         */
        private boolean executeI1_generic8(VirtualFrame frameValue, int state) {
            Object child0Value = this.child0_.executeGeneric(frameValue);
            Object child1Value = this.child1_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active LLVMOrderedLeNode.ole(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    return this.ole(child0Value_, child1Value_);
                }
            }
            if ((state & 0b10) != 0 /* is-active LLVMOrderedLeNode.oleDouble(double, double) */ && child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    return this.oleDouble(child0Value_, child1Value_);
                }
            }
            if ((state & 0b100) != 0 /* is-active LLVMOrderedLeNode.oleFloat(float, float) */ && child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    return this.oleFloat(child0Value_, child1Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Tests the operand types in the same order as the fast paths, sets the bit of the first
         * pair that matches, stores it in state_ and returns that comparison. Setting a bit that
         * is already present leaves state_ unchanged. For example, state 0b10 followed by two
         * Float operands becomes 0b110, after which the frame-based entry points take their
         * generic paths.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            int state = state_;
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    // The local state is updated together with the field, so the value used
                    // afterwards matches what was stored.
                    this.state_ = state = state | 0b1 /* add-active LLVMOrderedLeNode.ole(LLVM80BitFloat, LLVM80BitFloat) */;
                    return this.ole(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    this.state_ = state = state | 0b10 /* add-active LLVMOrderedLeNode.oleDouble(double, double) */;
                    return this.oleDouble(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    this.state_ = state = state | 0b100 /* add-active LLVMOrderedLeNode.oleFloat(float, float) */;
                    return this.oleFloat(child0Value_, child1Value_);
                }
            }
            // Reached for any other pair, such as a Double with a Float, a null or an unrelated
            // type; the exception carries both child nodes and both values, and state_ is left
            // unchanged.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
        }

        /**
         * No bits means no kind has been met yet. state & (state - 1) clears the lowest set bit,
         * so a zero result means exactly one bit is set: 0b100 & 0b011 = 0 gives MONOMORPHIC,
         * while 0b110 & 0b101 = 0b100 gives POLYMORPHIC.
         */
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Builds a node with nothing specialized (state_ starts at 0); the first execution records
         * an operand kind.
         */
        public static LLVMCompareNode.LLVMOrderedLeNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMOrderedLeNodeGen(child0, child1);
        }

    }
}
