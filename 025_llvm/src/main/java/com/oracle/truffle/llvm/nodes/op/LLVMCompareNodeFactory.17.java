/*
 * Truffle DSL node that compares two operand child nodes through the ugt overloads for
 * LLVM80BitFloat, double and float pairs, and learns which operand types occur. The state_ bitmask
 * records each operand-type pair seen so far. Every execute method reads that mask, tries only the
 * active pairs, and hands any unmatched input to executeAndSpecialize, which sets the matching bit
 * and computes the result, or throws when no pair fits. The frame-based entry points use a
 * primitive fast path when only the double bit or only the float bit is set. getCost reports the
 * mask, and create is the only way to build the node.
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
 * Holder for the generated node; all behaviour lives in the nested class.
 */
@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    /**
     * Generated node for the unordered greater-than comparison, with specializations for 80-bit,
     * double and float operands.
     */
    @GeneratedBy(LLVMCompareNode.LLVMUnorderedGtNode.class)
    public static final class LLVMUnorderedGtNodeGen extends LLVMCompareNode.LLVMUnorderedGtNode {

        /**
         * Left operand; the frame-based paths always evaluate it before child1_, so side effects
         * keep source order.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * Right operand, evaluated only after child0_ has produced its value or failed with
         * UnexpectedResultException.
         */
        @Child private LLVMExpressionNode child1_;

        /**
         * Bitmask of active specializations: 0b1 for an LLVM80BitFloat pair, 0b10 for a double
         * pair, 0b100 for a float pair. Bits are only ever added in executeAndSpecialize, never
         * cleared, and compiled code may treat the value as a constant.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Private so nodes are built through create.
         */
        private LLVMUnorderedGtNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        @Override
        public boolean executeWithTarget(Object child0Value, Object child1Value) {
            // Reads the mask once into a local so every check in this call sees the same snapshot
            // even if specialization runs elsewhere.
            int state = state_;
            // Quick test for any active bit; with state 0 the node is uninitialized and goes
            // straight to specialization.
            if ((state & 0b111) != 0 /* is-active LLVM80BitFloat_LLVM80BitFloat || double_double || float_float */) {
                // A branch fires only when its bit is set and both operands have its type; a mixed
                // pair such as Double with Float matches no branch and falls through.
                if ((state & 0b1) != 0 /* is-active LLVM80BitFloat_LLVM80BitFloat */ && child0Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                    if (child1Value instanceof LLVM80BitFloat) {
                        LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                        return ugt(child0Value_, child1Value_);
                    }
                }
                // Unboxes both Double values before calling the primitive ugt overload.
                if ((state & 0b10) != 0 /* is-active double_double */ && child0Value instanceof Double) {
                    double child0Value_ = (double) child0Value;
                    if (child1Value instanceof Double) {
                        double child1Value_ = (double) child1Value;
                        return ugt(child0Value_, child1Value_);
                    }
                }
                // Float pair is tried last, matching the order used by executeAndSpecialize.
                if ((state & 0b100) != 0 /* is-active float_float */ && child0Value instanceof Float) {
                    float child0Value_ = (float) child0Value;
                    if (child1Value instanceof Float) {
                        float child1Value_ = (float) child1Value;
                        return ugt(child0Value_, child1Value_);
                    }
                }
            }
            // Invalidates compiled code before the slow path, because executeAndSpecialize may
            // change state_, which compiled code assumed constant.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Same checks as executeWithTarget, for callers that already hold both operand values.
         */
        @Override
        public boolean executeCompare(Object child0Value, Object child1Value) {
            int state = state_;
            if ((state & 0b111) != 0 /* is-active LLVM80BitFloat_LLVM80BitFloat || double_double || float_float */) {
                if ((state & 0b1) != 0 /* is-active LLVM80BitFloat_LLVM80BitFloat */ && child0Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                    if (child1Value instanceof LLVM80BitFloat) {
                        LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                        return ugt(child0Value_, child1Value_);
                    }
                }
                if ((state & 0b10) != 0 /* is-active double_double */ && child0Value instanceof Double) {
                    double child0Value_ = (double) child0Value;
                    if (child1Value instanceof Double) {
                        double child1Value_ = (double) child1Value;
                        return ugt(child0Value_, child1Value_);
                    }
                }
                if ((state & 0b100) != 0 /* is-active float_float */ && child0Value instanceof Float) {
                    float child0Value_ = (float) child0Value;
                    if (child1Value instanceof Float) {
                        float child1Value_ = (float) child1Value;
                        return ugt(child0Value_, child1Value_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Picks a path from the mask: only the double bit selects the double fast path, only the
         * float bit selects the float fast path, and anything else goes generic.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // Masking out the 80-bit and float bits leaves zero only if at most the double bit is
            // set, and state != 0 rules out no bits; e.g. 0b010 passes, 0b110 gives 0b100 and
            // fails.
            if ((state & 0b101) == 0 /* only-active double_double */ && state != 0 /* is-active double_double */) {
                return executeGeneric_double_double0(frameValue, state);
            } else if ((state & 0b11) == 0 /* only-active float_float */ && state != 0 /* is-active float_float */) {
                return executeGeneric_float_float1(frameValue, state);
            } else {
                // Reached for state 0, for the 80-bit bit, or for several bits such as 0b110.
                return executeGeneric_generic2(frameValue, state);
            }
        }

        /**
         * Asks the children for primitive doubles so no boxing is needed when the speculation
         * holds.
         */
        private Object executeGeneric_double_double0(VirtualFrame frameValue, int state) {
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // When child0_ yields a non-double, child1_ is still evaluated generically so both
                // operands are evaluated exactly once before specializing on the actual values.
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            double child1Value_;
            try {
                child1Value_ = child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // child0_ already succeeded, so its double is passed along with the unexpected
                // right value.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // Holds because the dispatcher chooses this path only when the double bit is the sole
            // bit set.
            assert (state & 0b10) != 0 /* is-active double_double */;
            return ugt(child0Value_, child1Value_);
        }

        /**
         * Float counterpart of the double fast path, with the same evaluation order on speculation
         * failure.
         */
        private Object executeGeneric_float_float1(VirtualFrame frameValue, int state) {
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                // Evaluates the right operand so executeAndSpecialize sees both values, e.g. a
                // Double from child0_ paired with whatever child1_ yields.
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            float child1Value_;
            try {
                child1Value_ = child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // Holds because this path is chosen only when the float bit is the sole bit set.
            assert (state & 0b100) != 0 /* is-active float_float */;
            return ugt(child0Value_, child1Value_);
        }

        /**
         * Evaluates both children as objects, then retries every active pair in the same order as
         * executeWithTarget.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if ((state & 0b111) != 0 /* is-active LLVM80BitFloat_LLVM80BitFloat || double_double || float_float */) {
                if ((state & 0b1) != 0 /* is-active LLVM80BitFloat_LLVM80BitFloat */ && child0Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                    if (child1Value_ instanceof LLVM80BitFloat) {
                        LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                        return ugt(child0Value__, child1Value__);
                    }
                }
                if ((state & 0b10) != 0 /* is-active double_double */ && child0Value_ instanceof Double) {
                    double child0Value__ = (double) child0Value_;
                    if (child1Value_ instanceof Double) {
                        double child1Value__ = (double) child1Value_;
                        return ugt(child0Value__, child1Value__);
                    }
                }
                if ((state & 0b100) != 0 /* is-active float_float */ && child0Value_ instanceof Float) {
                    float child0Value__ = (float) child0Value_;
                    if (child1Value_ instanceof Float) {
                        float child1Value__ = (float) child1Value_;
                        return ugt(child0Value__, child1Value__);
                    }
                }
            }
            // No active pair matched these values, so compiled code is invalidated before a new
            // bit may be added.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Same dispatch as executeGeneric, but returns the primitive boolean so callers avoid
         * boxing.
         */
        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b101) == 0 /* only-active double_double */ && state != 0 /* is-active double_double */) {
                return executeGenericBoolean_double_double3(frameValue, state);
            } else if ((state & 0b11) == 0 /* only-active float_float */ && state != 0 /* is-active float_float */) {
                return executeGenericBoolean_float_float4(frameValue, state);
            } else {
                return executeGenericBoolean_generic5(frameValue, state);
            }
        }

        /**
         * Double fast path for the boolean entry point; on speculation failure it evaluates the
         * rest and specializes exactly as executeGeneric_double_double0 does.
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
            assert (state & 0b10) != 0 /* is-active double_double */;
            return ugt(child0Value_, child1Value_);
        }

        /**
         * Float fast path for the boolean entry point, mirroring executeGeneric_float_float1.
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
            assert (state & 0b100) != 0 /* is-active float_float */;
            return ugt(child0Value_, child1Value_);
        }

        /**
         * Generic fallback for the boolean entry point, used for state 0, the 80-bit bit, or mixed
         * masks.
         */
        private boolean executeGenericBoolean_generic5(VirtualFrame frameValue, int state) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if ((state & 0b111) != 0 /* is-active LLVM80BitFloat_LLVM80BitFloat || double_double || float_float */) {
                if ((state & 0b1) != 0 /* is-active LLVM80BitFloat_LLVM80BitFloat */ && child0Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                    if (child1Value_ instanceof LLVM80BitFloat) {
                        LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                        return ugt(child0Value__, child1Value__);
                    }
                }
                if ((state & 0b10) != 0 /* is-active double_double */ && child0Value_ instanceof Double) {
                    double child0Value__ = (double) child0Value_;
                    if (child1Value_ instanceof Double) {
                        double child1Value__ = (double) child1Value_;
                        return ugt(child0Value__, child1Value__);
                    }
                }
                if ((state & 0b100) != 0 /* is-active float_float */ && child0Value_ instanceof Float) {
                    float child0Value__ = (float) child0Value_;
                    if (child1Value_ instanceof Float) {
                        float child1Value__ = (float) child1Value_;
                        return ugt(child0Value__, child1Value__);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Same three-way dispatch again for the i1 result entry point.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b101) == 0 /* only-active double_double */ && state != 0 /* is-active double_double */) {
                return executeI1_double_double6(frameValue, state);
            } else if ((state & 0b11) == 0 /* only-active float_float */ && state != 0 /* is-active float_float */) {
                return executeI1_float_float7(frameValue, state);
            } else {
                return executeI1_generic8(frameValue, state);
            }
        }

        /**
         * Double fast path for executeI1; both children are asked for doubles, left first.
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
            assert (state & 0b10) != 0 /* is-active double_double */;
            return ugt(child0Value_, child1Value_);
        }

        /**
         * Float fast path for executeI1, with the same fallback when either child returns another
         * type.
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
            assert (state & 0b100) != 0 /* is-active float_float */;
            return ugt(child0Value_, child1Value_);
        }

        /**
         * Generic fallback for executeI1 that evaluates both children as objects before matching
         * active pairs.
         */
        private boolean executeI1_generic8(VirtualFrame frameValue, int state) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if ((state & 0b111) != 0 /* is-active LLVM80BitFloat_LLVM80BitFloat || double_double || float_float */) {
                if ((state & 0b1) != 0 /* is-active LLVM80BitFloat_LLVM80BitFloat */ && child0Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                    if (child1Value_ instanceof LLVM80BitFloat) {
                        LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                        return ugt(child0Value__, child1Value__);
                    }
                }
                if ((state & 0b10) != 0 /* is-active double_double */ && child0Value_ instanceof Double) {
                    double child0Value__ = (double) child0Value_;
                    if (child1Value_ instanceof Double) {
                        double child1Value__ = (double) child1Value_;
                        return ugt(child0Value__, child1Value__);
                    }
                }
                if ((state & 0b100) != 0 /* is-active float_float */ && child0Value_ instanceof Float) {
                    float child0Value__ = (float) child0Value_;
                    if (child1Value_ instanceof Float) {
                        float child1Value__ = (float) child1Value_;
                        return ugt(child0Value__, child1Value__);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Slow path that tests pairs in a fixed order, 80-bit, then double, then float, and
         * activates the first pair whose two operand types match. Since bits only accumulate, a
         * node that sees doubles and later floats ends with 0b110 and uses the generic paths from
         * then on.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            int state = state_;
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    // Updates the field and the local together, then computes the result for this
                    // call on the same values.
                    state_ = state = state | 0b1 /* add-active LLVM80BitFloat_LLVM80BitFloat */;
                    return ugt(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    // Adds the double bit; if it is the only bit, later frame-based calls take the
                    // double fast path.
                    state_ = state = state | 0b10 /* add-active double_double */;
                    return ugt(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    // Adds the float bit; alone it enables the float fast path, together with
                    // others it forces the generic paths.
                    state_ = state = state | 0b100 /* add-active float_float */;
                    return ugt(child0Value_, child1Value_);
                }
            }
            // No pair fits, e.g. a Double with a Float or a non-numeric value; the exception
            // carries both child nodes and both values, and state_ is left unchanged.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
        }

        /**
         * Derives the cost from the mask: no bits means uninitialized, one bit monomorphic, more
         * polymorphic.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // state & (state - 1) clears the lowest set bit, so it is zero only for a single
                // bit; e.g. 0b010 & 0b001 = 0 is monomorphic, while 0b110 & 0b101 = 0b100 is
                // polymorphic.
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Factory that returns the node typed as its parent class, with an empty mask so the first
         * execution specializes.
         */
        public static LLVMCompareNode.LLVMUnorderedGtNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMUnorderedGtNodeGen(child0, child1);
        }

    }
}
