/*
 * Builds the runtime forms of three two-operand comparison nodes. The unordered node evaluates
 * both child expressions and then sends the pair to one of three uno overloads: 80-bit float,
 * double or float, chosen by runtime type. It records each overload it has used as a bit in
 * state_. Later calls test only the recorded bits and fall back to executeAndSpecialize, which
 * adds a bit when nothing matches. The true and false comparison nodes keep no state and pass both
 * operand values straight to op.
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
 * Holds one nested node class per comparison kind. Each constructor is private, so callers obtain
 * instances through that class's static create method, passing the left and right operand
 * expressions.
 */
@com.oracle.truffle.api.dsl.GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    /**
     * Self-specializing node whose state_ grows as new operand type pairs are seen. The
     * frame-based entry points pick a typed or generic path from state_. The value-based entry
     * points only test which overloads are already enabled.
     */
    @GeneratedBy(LLVMCompareNode.LLVMUnorderedNode.class)
    public static final class LLVMUnorderedNodeGen extends LLVMCompareNode.LLVMUnorderedNode {

        /**
         * Left operand. Every frame-based path evaluates it before child1_, including when its
         * typed read fails.
         */
        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;

        /**
         * Bitmask of enabled uno overloads: 0b1 for the 80-bit pair, 0b10 for the double pair and
         * 0b100 for the float pair. Bits are only ever ORed in and never cleared, so 0 means no
         * call has completed yet. Compiled code treats the field as a constant, which is why it is
         * changed only after the code has been invalidated.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMUnorderedNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            child0_ = child0;
            child1_ = child1;
        }

        /**
         * Compares two operand values that are already evaluated, with no frame. Only overloads
         * whose bit is already set are tried. Any other combination invalidates compiled code and
         * goes to executeAndSpecialize, which may enable a new bit.
         */
        @Override
        public boolean executeWithTarget(Object child0Value, Object child1Value) {
            int state = state_;
            // Checks run in bit order: 80-bit, then double, then float. An operand pair is
            // accepted only when both values have the same type, so a Double paired with a Float
            // matches nothing here.
            if ((state & 0b1) != 0 /* is-active uno(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    return uno(child0Value_, child1Value_);
                }
            }
            if ((state & 0b10) != 0 /* is-active uno(double, double) */ && child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    return uno(child0Value_, child1Value_);
                }
            }
            if ((state & 0b100) != 0 /* is-active uno(float, float) */ && child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    return uno(child0Value_, child1Value_);
                }
            }
            // Reached when no enabled overload fits. Compiled code assumed state_ was fixed, so it
            // must be discarded before state_ can change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Same checks and fallback as executeWithTarget, with the operand values supplied by the
         * caller.
         */
        @Override
        public boolean executeCompare(Object child0Value, Object child1Value) {
            int state = state_;
            if ((state & 0b1) != 0 /* is-active uno(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    return uno(child0Value_, child1Value_);
                }
            }
            if ((state & 0b10) != 0 /* is-active uno(double, double) */ && child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    return uno(child0Value_, child1Value_);
                }
            }
            if ((state & 0b100) != 0 /* is-active uno(float, float) */ && child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    return uno(child0Value_, child1Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Chooses an evaluation strategy from state_ and returns the boolean result boxed as an
         * Object.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // With only three bits in use, masking with 0b101 leaves zero exactly when state_ is
            // 0b10 or 0, and the state != 0 test rules out 0. For example, state 0b010 & 0b101 = 0
            // picks the double path. State 0b110 & 0b101 = 0b100 is nonzero, and 0b110 & 0b11 =
            // 0b10 is also nonzero, so it falls to the generic path.
            if ((state & 0b101) == 0 /* only-active uno(double, double) */ && state != 0) {
                return executeGeneric_double_double0(frameValue, state);
            } else if ((state & 0b11) == 0 /* only-active uno(float, float) */ && state != 0) {
                return executeGeneric_float_float1(frameValue, state);
            } else {
                return executeGeneric_generic2(frameValue, state);
            }
        }

        /**
         * Used only while double is the sole enabled pair. Both operands are read as primitive
         * doubles, so neither is boxed on the common path.
         */
        private Object executeGeneric_double_double0(VirtualFrame frameValue, int state) {
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left operand was not a double. The right operand is still evaluated,
                // generically, so both operands are evaluated once before respecializing on the
                // two actual values.
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            double child1Value_;
            try {
                child1Value_ = child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // Only the right operand failed. The already-read left double is boxed to a Double
                // for executeAndSpecialize, which will match it again by type.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // Holds because the dispatcher chose this path only when state held the double bit. It
            // is the local snapshot, so a concurrent change to state_ by executeAndSpecialize
            // cannot affect it.
            assert (state & 0b10) != 0;
            return uno(child0Value_, child1Value_);
        }

        /**
         * Float counterpart of the double path, chosen when 0b100 is the only bit set. A failed
         * typed read hands the actual values to executeAndSpecialize in the same way.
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
            assert (state & 0b100) != 0;
            return uno(child0Value_, child1Value_);
        }

        /**
         * Used when state_ is 0, or when several bits are set, or when only the 80-bit bit is set,
         * since no typed read exists for that type. Both operands are evaluated as Objects and
         * then checked against each enabled bit.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active uno(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return uno(child0Value__, child1Value__);
                }
            }
            if ((state & 0b10) != 0 /* is-active uno(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return uno(child0Value__, child1Value__);
                }
            }
            if ((state & 0b100) != 0 /* is-active uno(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return uno(child0Value__, child1Value__);
                }
            }
            // Also covers the first-ever call, where state is 0 and no check above can succeed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Same three-way dispatch as executeGeneric, but it returns the primitive boolean without
         * boxing.
         */
        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b101) == 0 /* only-active uno(double, double) */ && state != 0) {
                return executeGenericBoolean_double_double3(frameValue, state);
            } else if ((state & 0b11) == 0 /* only-active uno(float, float) */ && state != 0) {
                return executeGenericBoolean_float_float4(frameValue, state);
            } else {
                return executeGenericBoolean_generic5(frameValue, state);
            }
        }

        /**
         * Double-only path for the primitive boolean entry point. On a failed typed read, the
         * left-then-right evaluation order is kept before respecializing.
         */
        private boolean executeGenericBoolean_double_double3(VirtualFrame frameValue, int state) {
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // Evaluates the right operand even though the left one failed, so that
                // executeAndSpecialize receives both real values.
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            double child1Value_;
            try {
                child1Value_ = child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            assert (state & 0b10) != 0;
            return uno(child0Value_, child1Value_);
        }

        /**
         * Float-only path for executeGenericBoolean. The assert relies on the dispatcher having
         * seen 0b100 as the only bit.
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
            assert (state & 0b100) != 0;
            return uno(child0Value_, child1Value_);
        }

        /**
         * Generic path for executeGenericBoolean. It evaluates both children as Objects and tests
         * the enabled bits in the order 80-bit, double, float.
         */
        private boolean executeGenericBoolean_generic5(VirtualFrame frameValue, int state) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active uno(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return uno(child0Value__, child1Value__);
                }
            }
            if ((state & 0b10) != 0 /* is-active uno(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return uno(child0Value__, child1Value__);
                }
            }
            if ((state & 0b100) != 0 /* is-active uno(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return uno(child0Value__, child1Value__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Third frame-based entry point with the same dispatch. It shares state_ with the others,
         * so a specialization triggered here also changes which path executeGeneric and
         * executeGenericBoolean take.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b101) == 0 /* only-active uno(double, double) */ && state != 0) {
                return executeI1_double_double6(frameValue, state);
            } else if ((state & 0b11) == 0 /* only-active uno(float, float) */ && state != 0) {
                return executeI1_float_float7(frameValue, state);
            } else {
                return executeI1_generic8(frameValue, state);
            }
        }

        /**
         * Double-only path for executeI1. Typed reads avoid boxing, and a mismatch on either side
         * goes to executeAndSpecialize with both values.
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
            assert (state & 0b10) != 0;
            return uno(child0Value_, child1Value_);
        }

        /**
         * Float-only path for executeI1, mirroring the double path with executeFloat.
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
            assert (state & 0b100) != 0;
            return uno(child0Value_, child1Value_);
        }

        /**
         * Generic path for executeI1. Operand values that fit no enabled pair reach
         * executeAndSpecialize after the compiled code has been invalidated.
         */
        private boolean executeI1_generic8(VirtualFrame frameValue, int state) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active uno(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return uno(child0Value__, child1Value__);
                }
            }
            if ((state & 0b10) != 0 /* is-active uno(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return uno(child0Value__, child1Value__);
                }
            }
            if ((state & 0b100) != 0 /* is-active uno(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return uno(child0Value__, child1Value__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Adds the bit for the first pair type the values match, tested in the order 80-bit,
         * double, float, and returns that overload's result. If a bit is already set, ORing it
         * again changes nothing. For example, starting at state 0b010 with two Floats, the state
         * becomes 0b110.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            int state = state_;
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    // Writes both the field and the local in one step. The field keeps the new bit
                    // for later calls, while the local stays in step for the remaining code.
                    state_ = state = state | 0b1 /* add uno(LLVM80BitFloat, LLVM80BitFloat) */;
                    return uno(child0Value_, child1Value_);
                }
            }
            // Skipped when either value is not a Double. A null or mixed-type pair fails every
            // check and reaches the exception.
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    state_ = state = state | 0b10 /* add uno(double, double) */;
                    return uno(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    state_ = state = state | 0b100 /* add uno(float, float) */;
                    return uno(child0Value_, child1Value_);
                }
            }
            // Raised for any pair that is not two values of one of the three supported types. The
            // exception carries both child nodes and both values so the failing inputs can be
            // reported.
            throw new UnsupportedSpecializationException(this, new Node[] {child0_, child1_}, child0Value, child1Value);
        }

        /**
         * Reports the specialization level from state_. 0 gives uninitialized, one set bit gives
         * monomorphic, and more than one bit gives polymorphic.
         */
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Subtracting 1 clears the lowest set bit's position and sets the bits below it,
                // so the AND is zero only when a single bit is set. For example, 0b100 & 0b011 = 0
                // gives monomorphic, while 0b110 & 0b101 = 0b100 gives polymorphic.
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Only way to build this node. The left operand goes first, and the result is typed as the
         * parent class.
         */
        public static LLVMCompareNode.LLVMUnorderedNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMUnorderedNodeGen(child0, child1);
        }

    }
    /**
     * Stateless comparison node. Every entry point evaluates both children generically, left then
     * right, and returns whatever op gives for the two values, with no type checks or
     * specialization.
     */
    @GeneratedBy(LLVMCompareNode.LLVMTrueCmpNode.class)
    public static final class LLVMTrueCmpNodeGen extends LLVMCompareNode.LLVMTrueCmpNode {

        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;

        private LLVMTrueCmpNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            child0_ = child0;
            child1_ = child1;
        }

        /**
         * Passes the given values unchanged to op. No state is read or updated here.
         */
        @Override
        public boolean executeWithTarget(Object child0Value, Object child1Value) {
            return op(child0Value, child1Value);
        }

        @Override
        public boolean executeCompare(Object child0Value, Object child1Value) {
            return op(child0Value, child1Value);
        }

        /**
         * Both operands are still evaluated, so any effects of the child expressions happen before
         * op is called. The boolean is boxed into an Object.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            return op(child0Value_, child1Value_);
        }

        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            return op(child0Value_, child1Value_);
        }

        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            return op(child0Value_, child1Value_);
        }

        /**
         * Always monomorphic, since this node has no state bits and no alternative paths.
         */
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMCompareNode.LLVMTrueCmpNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMTrueCmpNodeGen(child0, child1);
        }

    }
    /**
     * Same stateless structure as the true-comparison node: each entry point evaluates the
     * children generically, left then right, and hands both values to op.
     */
    @GeneratedBy(LLVMCompareNode.LLVMFalseCmpNode.class)
    public static final class LLVMFalseCmpNodeGen extends LLVMCompareNode.LLVMFalseCmpNode {

        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;

        private LLVMFalseCmpNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            child0_ = child0;
            child1_ = child1;
        }

        @Override
        public boolean executeWithTarget(Object child0Value, Object child1Value) {
            return op(child0Value, child1Value);
        }

        @Override
        public boolean executeCompare(Object child0Value, Object child1Value) {
            return op(child0Value, child1Value);
        }

        /**
         * Evaluates left then right before calling op and returns the boolean boxed as an Object.
         * The primitive entry points below follow the same steps.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            return op(child0Value_, child1Value_);
        }

        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            return op(child0Value_, child1Value_);
        }

        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            return op(child0Value_, child1Value_);
        }

        /**
         * Reports a fixed monomorphic cost, since no state is kept.
         */
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Factory for this node. The private constructor makes this the only way to set its two
         * operand children.
         */
        public static LLVMCompareNode.LLVMFalseCmpNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMFalseCmpNodeGen(child0, child1);
        }

    }
}
