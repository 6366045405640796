/*
 * Ordered-equality comparison node that specializes itself on the runtime types of its two
 * operands: LLVM80BitFloat, double or float. The bit mask state_ records which operand-type pairs
 * have been seen. Each entry point first tries the pairs whose bits are set. If none matches, it
 * invalidates compiled code and calls executeAndSpecialize, which sets the matching bit and
 * computes the result through the inherited oeq overloads. The frame-based entries read the
 * children typed when exactly the double bit or exactly the float bit is set, and otherwise
 * evaluate both children generically. getCost derives the reported node cost from how many bits
 * are set.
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
 * Container for the generated node class; the node is built through the nested class's static
 * create method.
 */
@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    /**
     * Concrete subclass of LLVMOrderedEqNode that supplies the type dispatch and specialization
     * state for the comparison.
     */
    @GeneratedBy(LLVMCompareNode.LLVMOrderedEqNode.class)
    public static final class LLVMOrderedEqNodeGen extends LLVMCompareNode.LLVMOrderedEqNode {

        /**
         * Left operand; evaluated only by the frame-based entries (executeGeneric,
         * executeGenericBoolean, executeI1), never by the entries that receive values already
         * computed.
         */
        @Node.Child private LLVMExpressionNode child0_;
        /**
         * Right operand, evaluated after child0_ in every frame-based path, including the paths
         * that respecialize.
         */
        @Node.Child private LLVMExpressionNode child1_;
        // Active specializations: bit 0 LLVM80BitFloat, bit 1 double, bit 2 float.
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Private, so create is the only way to build the node; state_ starts at 0, meaning no
         * specialization is active yet.
         */
        private LLVMOrderedEqNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        /**
         * Compares two already-evaluated operands. The children are not executed, so this can be
         * called with values obtained elsewhere.
         */
        @Override
        public boolean executeWithTarget(Object child0Value, Object child1Value) {
            // Reads the mask once, so that every check in this call uses the same snapshot even if
            // specialization later updates state_.
            int state = state_;
            // A pair matches only if its bit is set and both operands have that pair's type; a
            // mixed pair such as Double with Float matches no branch.
            if (((state & 0b1)) != 0 /* is-active oeq(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    return oeq(child0Value_, child1Value_);
                }
            }
            if (((state & 0b10)) != 0 /* is-active oeq(double, double) */ && child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    return oeq(child0Value_, child1Value_);
                }
            }
            if (((state & 0b100)) != 0 /* is-active oeq(float, float) */ && child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    return oeq(child0Value_, child1Value_);
                }
            }
            // state_ is compilation-final and is about to change, so compiled code that assumed
            // the old mask must be discarded before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Same dispatch as executeWithTarget: tries the active pairs on the given values, then
         * falls back to specializing.
         */
        @Override
        public boolean executeCompare(Object child0Value, Object child1Value) {
            int state = state_;
            if (((state & 0b1)) != 0 /* is-active oeq(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    return oeq(child0Value_, child1Value_);
                }
            }
            if (((state & 0b10)) != 0 /* is-active oeq(double, double) */ && child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    return oeq(child0Value_, child1Value_);
                }
            }
            if (((state & 0b100)) != 0 /* is-active oeq(float, float) */ && child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    return oeq(child0Value_, child1Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b101) == 0 /* only-active oeq(double, double) */ && state != 0 /* is-single-active oeq(double, double) */) {
                return executeGeneric_double_double0(frameValue, state);
            } else if ((state & 0b11) == 0 /* only-active oeq(float, float) */ && state != 0 /* is-single-active oeq(float, float) */) {
                return executeGeneric_float_float1(frameValue, state);
            } else {
                // Used when nothing is active yet, when the 80-bit pair is active, or when more
                // than one pair is active; for state 0 no bit matches there and it specializes.
                return executeGeneric_generic2(frameValue, state);
            }
        }

        /**
         * Fast path when doubles are the only pair seen; both children are asked for primitive
         * doubles, which avoids boxing.
         */
        private Object executeGeneric_double_double0(VirtualFrame frameValue, int state) {
            double child0Value_;
            try {
                // If the left child produces something other than a double, the exception carries
                // that actual value. It is passed on so the child is not executed a second time.
                child0Value_ = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child must still be evaluated once, generically, so both operands are
                // available for specialization and evaluation order stays left then right.
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            double child1Value_;
            try {
                child1Value_ = this.child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left value is already a primitive double here; it is boxed to Double so
                // executeAndSpecialize can match it against the other types.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // Holds because executeGeneric only routes here when the mask is exactly the double
            // bit.
            assert (state & 0b10) != 0 /* is-active oeq(double, double) */;
            return oeq(child0Value_, child1Value_);
        }

        /**
         * Float counterpart of the double fast path: typed child reads, with the same
         * respecialization on an unexpected result.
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
            // Holds because dispatch routes here only when the mask is exactly the float bit.
            assert (state & 0b100) != 0 /* is-active oeq(float, float) */;
            return oeq(child0Value_, child1Value_);
        }

        /**
         * Evaluates both children as objects and then tests every active pair, in the order
         * 80-bit, double, float.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active oeq(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return oeq(child0Value__, child1Value__);
                }
            }
            if ((state & 0b10) != 0 /* is-active oeq(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return oeq(child0Value__, child1Value__);
                }
            }
            if ((state & 0b100) != 0 /* is-active oeq(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return oeq(child0Value__, child1Value__);
                }
            }
            // Both operands are already evaluated, so specialization reuses them instead of
            // running the children again.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Same three-way dispatch as executeGeneric, but each path returns a primitive boolean
         * rather than a boxed result.
         */
        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b101) == 0 /* only-active oeq(double, double) */ && state != 0 /* is-single-active oeq(double, double) */) {
                return executeGenericBoolean_double_double3(frameValue, state);
            } else if ((state & 0b11) == 0 /* only-active oeq(float, float) */ && state != 0 /* is-single-active oeq(float, float) */) {
                return executeGenericBoolean_float_float4(frameValue, state);
            } else {
                return executeGenericBoolean_generic5(frameValue, state);
            }
        }

        /**
         * Double-only path for the boolean entry; identical in structure to
         * executeGeneric_double_double0.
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
            assert (state & 0b10) != 0 /* is-active oeq(double, double) */;
            return oeq(child0Value_, child1Value_);
        }

        /**
         * Float-only path for the boolean entry; an unexpected result from either child leads to
         * respecialization with the values already computed.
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
            assert (state & 0b100) != 0 /* is-active oeq(float, float) */;
            return oeq(child0Value_, child1Value_);
        }

        /**
         * Generic path for the boolean entry, used for an empty, mixed or 80-bit mask.
         */
        private boolean executeGenericBoolean_generic5(VirtualFrame frameValue, int state) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active oeq(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return oeq(child0Value__, child1Value__);
                }
            }
            if ((state & 0b10) != 0 /* is-active oeq(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return oeq(child0Value__, child1Value__);
                }
            }
            if ((state & 0b100) != 0 /* is-active oeq(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return oeq(child0Value__, child1Value__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Entry for one-bit integer results. The dispatch on state_ is the same as in the other
         * frame-based entries.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b101) == 0 /* only-active oeq(double, double) */ && state != 0 /* is-single-active oeq(double, double) */) {
                return executeI1_double_double6(frameValue, state);
            } else if ((state & 0b11) == 0 /* only-active oeq(float, float) */ && state != 0 /* is-single-active oeq(float, float) */) {
                return executeI1_float_float7(frameValue, state);
            } else {
                return executeI1_generic8(frameValue, state);
            }
        }

        /**
         * Double-only path for executeI1; the assert below depends on the dispatch in executeI1.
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
            assert (state & 0b10) != 0 /* is-active oeq(double, double) */;
            return oeq(child0Value_, child1Value_);
        }

        /**
         * Float-only path for executeI1, with the same left-then-right evaluation and
         * respecialization rules.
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
            assert (state & 0b100) != 0 /* is-active oeq(float, float) */;
            return oeq(child0Value_, child1Value_);
        }

        /**
         * Generic path for executeI1, handling every combination of active bits.
         */
        private boolean executeI1_generic8(VirtualFrame frameValue, int state) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active oeq(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return oeq(child0Value__, child1Value__);
                }
            }
            if ((state & 0b10) != 0 /* is-active oeq(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return oeq(child0Value__, child1Value__);
                }
            }
            if ((state & 0b100) != 0 /* is-active oeq(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return oeq(child0Value__, child1Value__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Matches the operands against each pair regardless of the current mask, sets that pair's
         * bit, and computes the result. Bits are only ever added, so the mask grows monotonically
         * up to 0b111.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            int state = state_;
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    // Writes both the field and the local copy, so later code in this call sees
                    // the updated mask.
                    this.state_ = state = state | 0b1 /* add-active oeq(LLVM80BitFloat, LLVM80BitFloat) */;
                    return oeq(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    this.state_ = state = state | 0b10 /* add-active oeq(double, double) */;
                    return oeq(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    this.state_ = state = state | 0b100 /* add-active oeq(float, float) */;
                    return oeq(child0Value_, child1Value_);
                }
            }
            // Reached for any other combination, for example a Double with a Float, or a null
            // operand (instanceof is false for null). No bit is set in that case.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
        }

        /**
         * Reports cost from the mask: 0 means uninitialized, one bit means monomorphic, more than
         * one means polymorphic.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Public factory that returns the node typed as its abstract parent, so callers do not
         * depend on this class.
         */
        public static LLVMCompareNode.LLVMOrderedEqNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMOrderedEqNodeGen(child0, child1);
        }

    }
}
