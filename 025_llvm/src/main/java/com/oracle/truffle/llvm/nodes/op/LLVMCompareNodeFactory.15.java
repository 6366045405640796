/*
 * Builds a comparison node that evaluates two child expressions and passes matching pairs of
 * 80-bit floats, doubles or floats to ult, learning at run time which operand types actually
 * occur. All execute entry points read the shared state_ bits, try each active type pair in the
 * fixed order 80-bit, double, float, and on a miss drop to the interpreter and call
 * executeAndSpecialize, which sets the matching bit and computes the result. The three frame-based
 * entries take an unboxed double or float path when that is the only active type, and otherwise
 * evaluate both children generically. getCost reports the state to the runtime, and instances come
 * only from create.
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
 * Holds only the nested node class; the surrounding factory has no state or instances of its own.
 */
@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    /**
     * The generated subclass of the abstract unordered-less-than node; all comparison work is
     * delegated to the inherited ult overloads, and this class only picks the overload.
     */
    @GeneratedBy(LLVMCompareNode.LLVMUnorderedLtNode.class)
    public static final class LLVMUnorderedLtNodeGen extends LLVMCompareNode.LLVMUnorderedLtNode {

        /**
         * Left operand; it is always evaluated before child1_ on every frame-based path, including
         * the paths that fall back after an unexpected result.
         */
        @Node.Child private LLVMExpressionNode child0_;
        @Node.Child private LLVMExpressionNode child1_;

        // Bit set of active specializations: 0b1 = 80-bit float, 0b10 = double, 0b100 = float.
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Private so that nodes are built only through create.
         */
        private LLVMUnorderedLtNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            child0_ = child0;
            child1_ = child1;
        }

        /**
         * Compares values the caller has already evaluated, so neither child is executed here.
         * With no matching active bit, for example two Doubles while only the float bit is set, it
         * deoptimizes and specializes.
         */
        @Override
        public boolean executeWithTarget(Object child0Value, Object child1Value) {
            // Read once into a local so every check in this call sees the same state, even if a
            // later specialization rewrites the field.
            int state = state_;
            // Each bit guards one type pair; both operands must be of that type, so mixed pairs
            // such as Double and Float never match here.
            if ((state & 0b1) != 0) {
                if (child0Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                    if (child1Value instanceof LLVM80BitFloat) {
                        LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                        return ult(child0Value_, child1Value_);
                    }
                }
            }
            if ((state & 0b10) != 0) {
                if (child0Value instanceof Double) {
                    double child0Value_ = (double) child0Value;
                    if (child1Value instanceof Double) {
                        double child1Value_ = (double) child1Value;
                        return ult(child0Value_, child1Value_);
                    }
                }
            }
            if ((state & 0b100) != 0) {
                if (child0Value instanceof Float) {
                    float child0Value_ = (float) child0Value;
                    if (child1Value instanceof Float) {
                        float child1Value_ = (float) child1Value;
                        return ult(child0Value_, child1Value_);
                    }
                }
            }
            // state_ is compilation-final, so compiled code treats it as a constant; invalidation
            // is needed before executeAndSpecialize changes it, or compiled code would keep the
            // stale state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Same dispatch as executeWithTarget, used where the caller supplies operands already
         * evaluated for a comparison.
         */
        @Override
        public boolean executeCompare(Object child0Value, Object child1Value) {
            int state = state_;
            if ((state & 0b1) != 0) {
                if (child0Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                    if (child1Value instanceof LLVM80BitFloat) {
                        LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                        return ult(child0Value_, child1Value_);
                    }
                }
            }
            if ((state & 0b10) != 0) {
                if (child0Value instanceof Double) {
                    double child0Value_ = (double) child0Value;
                    if (child1Value instanceof Double) {
                        double child1Value_ = (double) child1Value;
                        return ult(child0Value_, child1Value_);
                    }
                }
            }
            if ((state & 0b100) != 0) {
                if (child0Value instanceof Float) {
                    float child0Value_ = (float) child0Value;
                    if (child1Value instanceof Float) {
                        float child1Value_ = (float) child1Value;
                        return ult(child0Value_, child1Value_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Evaluates both children from the frame and returns the comparison as an Object.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // True only when the double bit is the one set bit. With state 0b10, 0b10 & 0b101 is 0
            // and state is nonzero, so the unboxed double path runs; with 0b110 the mask gives
            // 0b100 and this is skipped.
            if ((state & 0b101) == 0b0 && state != 0 /* is-active double || double */) {
                return executeGeneric_double_double0(frameValue, state);
            }
            // Likewise true only for the float bit alone: 0b100 & 0b11 is 0. Any mix of bits, e.g.
            // 0b101, goes to the generic path.
            if ((state & 0b11) == 0b0 && state != 0 /* is-active float || float */) {
                return executeGeneric_float_float1(frameValue, state);
            }
            // Also reached with state 0, where no check in the generic path passes, so the first
            // call always specializes.
            return executeGeneric_generic2(frameValue, state);
        }

        /**
         * Asks the children for primitive doubles directly, avoiding boxing while only doubles
         * have been seen.
         */
        private Object executeGeneric_double_double0(VirtualFrame frameValue, int state) {
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child is still evaluated once, so its side effects happen in the usual
                // order and executeAndSpecialize gets both operands.
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }

            double child1Value_;
            try {
                child1Value_ = child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }

            // The dispatcher enters this path only when the double bit is set, so this holds
            // unless state_ changed in between.
            assert (state & 0b10) != 0;
            return ult(child0Value_, child1Value_);
        }

        /**
         * The float counterpart of the double fast path, with the same fallback when a child
         * yields another type.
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
            return ult(child0Value_, child1Value_);
        }

        /**
         * Used when several bits are set or none; children may box their results here.
         */
        private Object executeGeneric_generic2(VirtualFrame frameValue, int state) {
            // Both children are evaluated before any type test, so each is executed exactly once
            // whichever branch matches.
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if ((state & 0b1) != 0) {
                if (child0Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                    if (child1Value_ instanceof LLVM80BitFloat) {
                        LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                        return ult(child0Value__, child1Value__);
                    }
                }
            }
            if ((state & 0b10) != 0) {
                if (child0Value_ instanceof Double) {
                    double child0Value__ = (double) child0Value_;
                    if (child1Value_ instanceof Double) {
                        double child1Value__ = (double) child1Value_;
                        return ult(child0Value__, child1Value__);
                    }
                }
            }
            if ((state & 0b100) != 0) {
                if (child0Value_ instanceof Float) {
                    float child0Value__ = (float) child0Value_;
                    if (child1Value_ instanceof Float) {
                        float child1Value__ = (float) child1Value_;
                        return ult(child0Value__, child1Value__);
                    }
                }
            }
            // Reached when no active pair matches, including the state-0 case.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Same three-way dispatch as executeGeneric, but returns a primitive boolean.
         */
        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b101) == 0b0 && state != 0 /* is-active double || double */) {
                return executeGenericBoolean_double_double3(frameValue, state);
            }
            if ((state & 0b11) == 0b0 && state != 0 /* is-active float || float */) {
                return executeGenericBoolean_float_float4(frameValue, state);
            }
            return executeGenericBoolean_generic5(frameValue, state);
        }

        /**
         * Mirrors the executeGeneric double path; the fallbacks return executeAndSpecialize's
         * boolean directly.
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

            assert (state & 0b10) != 0;
            return ult(child0Value_, child1Value_);
        }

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
            return ult(child0Value_, child1Value_);
        }

        /**
         * Mirrors the generic path of executeGeneric with a boolean result.
         */
        private boolean executeGenericBoolean_generic5(VirtualFrame frameValue, int state) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if ((state & 0b1) != 0) {
                if (child0Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                    if (child1Value_ instanceof LLVM80BitFloat) {
                        LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                        return ult(child0Value__, child1Value__);
                    }
                }
            }
            if ((state & 0b10) != 0) {
                if (child0Value_ instanceof Double) {
                    double child0Value__ = (double) child0Value_;
                    if (child1Value_ instanceof Double) {
                        double child1Value__ = (double) child1Value_;
                        return ult(child0Value__, child1Value__);
                    }
                }
            }
            if ((state & 0b100) != 0) {
                if (child0Value_ instanceof Float) {
                    float child0Value__ = (float) child0Value_;
                    if (child1Value_ instanceof Float) {
                        float child1Value__ = (float) child1Value_;
                        return ult(child0Value__, child1Value__);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Same dispatch again, serving callers that ask for an i1 result as a Java boolean.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b101) == 0b0 && state != 0 /* is-active double || double */) {
                return executeI1_double_double6(frameValue, state);
            }
            if ((state & 0b11) == 0b0 && state != 0 /* is-active float || float */) {
                return executeI1_float_float7(frameValue, state);
            }
            return executeI1_generic8(frameValue, state);
        }

        /**
         * Unboxed double path for executeI1, falling back to specialization exactly as the other
         * double paths do.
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
            return ult(child0Value_, child1Value_);
        }

        /**
         * Unboxed float path for executeI1, with the same fallback to specialization.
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
            return ult(child0Value_, child1Value_);
        }

        /**
         * Generic path for executeI1, evaluating both children once and testing the active pairs
         * in order.
         */
        private boolean executeI1_generic8(VirtualFrame frameValue, int state) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if ((state & 0b1) != 0) {
                if (child0Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                    if (child1Value_ instanceof LLVM80BitFloat) {
                        LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                        return ult(child0Value__, child1Value__);
                    }
                }
            }
            if ((state & 0b10) != 0) {
                if (child0Value_ instanceof Double) {
                    double child0Value__ = (double) child0Value_;
                    if (child1Value_ instanceof Double) {
                        double child1Value__ = (double) child1Value_;
                        return ult(child0Value__, child1Value__);
                    }
                }
            }
            if ((state & 0b100) != 0) {
                if (child0Value_ instanceof Float) {
                    float child0Value__ = (float) child0Value_;
                    if (child1Value_ instanceof Float) {
                        float child1Value__ = (float) child1Value_;
                        return ult(child0Value__, child1Value__);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Tests the values against every supported pair regardless of current bits, records the
         * first match in state_ and computes the result at once. Bits are only ever added, so a
         * node that saw doubles and then floats stays at 0b110 and uses the generic paths.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            int state = state_;
            // The order of these checks decides which bit is set; each operand can be an instance
            // of only one of the three classes, so at most one pair can match.
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    // Writes both the field and the local, so later checks in this call see the
                    // new bit.
                    state_ = state = state | 0b1;
                    return ult(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    state_ = state = state | 0b10;
                    return ult(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    state_ = state = state | 0b100;
                    return ult(child0Value_, child1Value_);
                }
            }
            // Thrown when the operands are not a same-typed pair of the three supported types,
            // e.g. a Double with a Float, or null, which fails every instanceof.
            throw new UnsupportedSpecializationException(this, new Node[] {child0_, child1_}, child0Value, child1Value);
        }

        /**
         * Maps the bit set to a cost: 0 is uninitialized, one bit monomorphic, more than one
         * polymorphic.
         */
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) clears the lowest set bit, so the result is 0 only for a single bit:
                // 0b100 & 0b011 is 0, but 0b110 & 0b101 is 0b100.
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * The only way to build this node; it starts with state_ at 0, so the first execution
         * specializes.
         */
        public static LLVMCompareNode.LLVMUnorderedLtNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMUnorderedLtNodeGen(child0, child1);
        }
    }

}
