/*
 * Evaluates an ordered greater-or-equal comparison of two operand nodes for three operand type
 * pairs: LLVM80BitFloat, double and float. The bitmask state_ records which pairs have been seen.
 * Each entry point tries the recorded pairs first and computes the result with oge. A new pair
 * goes through executeAndSpecialize, which sets the pair's bit before comparing. The frame-based
 * entry points read state_ once and choose a typed path that avoids boxing when exactly one
 * primitive pair is recorded. getCost reports how many pairs are active.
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
 * Holder for the node class below; its only public entry is the static create method of the nested
 * class.
 */
@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    /**
     * All comparison work is delegated to the inherited oge overloads. This class only chooses the
     * overload from the runtime operand types and tracks which choices have occurred.
     */
    @GeneratedBy(LLVMCompareNode.LLVMOrderedGeNode.class)
    public static final class LLVMOrderedGeNodeGen extends LLVMCompareNode.LLVMOrderedGeNode {

        /**
         * Left operand; together with child1_ it is evaluated once per frame-based execute call,
         * left before right.
         */
        @Node.Child private LLVMExpressionNode child0_;
        @Node.Child private LLVMExpressionNode child1_;

        /**
         * Bit 0b1 marks the LLVM80BitFloat pair, 0b10 the double pair and 0b100 the float pair.
         * Bits are only ever added, never cleared. Because the field is compilation-final,
         * compiled code treats it as a constant, so it may only change after invalidation.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMOrderedGeNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        @Override
        public boolean executeWithTarget(Object child0Value, Object child1Value) {
            // The field is read once into a local so that every check in this call sees the same
            // snapshot.
            int state = state_;
            if ((state & 0b1) != 0 /* is-active LLVMOrderedGeNode(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    return oge(child0Value_, child1Value_);
                }
            }
            // The left operand is tested alone first; only when it matches is the right operand
            // tested. A Double left with a Float right therefore fails both the double and float
            // checks.
            if ((state & 0b10) != 0 /* is-active LLVMOrderedGeNode(double, double) */ && child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    return oge(child0Value_, child1Value_);
                }
            }
            if ((state & 0b100) != 0 /* is-active LLVMOrderedGeNode(float, float) */ && child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    return oge(child0Value_, child1Value_);
                }
            }
            // Leaving compiled code and discarding it is required before executeAndSpecialize
            // writes state_. Otherwise compiled code would keep the old constant state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Same dispatch as executeWithTarget. Both entry points give identical results for the
         * same operands and state.
         */
        @Override
        public boolean executeCompare(Object child0Value, Object child1Value) {
            int state = state_;
            if ((state & 0b1) != 0 /* is-active LLVMOrderedGeNode(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    return oge(child0Value_, child1Value_);
                }
            }
            if ((state & 0b10) != 0 /* is-active LLVMOrderedGeNode(double, double) */ && child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    return oge(child0Value_, child1Value_);
                }
            }
            if ((state & 0b100) != 0 /* is-active LLVMOrderedGeNode(float, float) */ && child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    return oge(child0Value_, child1Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Dispatches once on the state snapshot: a typed double path, a typed float path, or a
         * path that boxes both operands and checks all three pairs.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            // The test is true only for state 0b010, where the double pair alone is active. For
            // example, 0b010 & 0b101 = 0 takes the double path. For 0b110 & 0b101 = 0b100 the
            // double path is refused; the float test then gives 0b110 & 0b11 = 0b10, which is also
            // nonzero, so the generic path runs. A zero state also goes generic, since no bit is
            // set.
            if ((state & 0b101) == 0 /* only-active LLVMOrderedGeNode(double, double) */ && state != 0) {
                return executeGeneric_double_double0(frameValue, state);
            } else if ((state & 0b11) == 0 /* only-active LLVMOrderedGeNode(float, float) */ && state != 0) {
                return executeGeneric_float_float1(frameValue, state);
            } else {
                return executeGeneric_generic2(frameValue, state);
            }
        }

        /**
         * Asks both children for unboxed doubles. If either returns something else, the values are
         * passed to executeAndSpecialize, which records the pair they actually form.
         */
        private Object executeGeneric_double_double0(
                        VirtualFrame frameValue, int state) {
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child is still evaluated here, so it runs exactly once and after the
                // left child, just as in the normal path. The left child's actual value comes from
                // the exception.
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            double child1Value_;
            try {
                child1Value_ = child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The unboxed left double is boxed again to Double when passed as an Object, so
                // executeAndSpecialize sees its true type.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // Holds because this path is reached only when the double bit is the single bit set.
            assert (state & 0b10) != 0;
            return oge(child0Value_, child1Value_);
        }

        /**
         * Float counterpart of the double path. It is chosen only for state 0b100, where 0b100 &
         * 0b11 = 0, and it uses executeFloat in the same left-then-right order.
         */
        private Object executeGeneric_float_float1(
                        VirtualFrame frameValue, int state) {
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
            return oge(child0Value_, child1Value_);
        }

        /**
         * Used when several pairs are active or none is. Both children are evaluated generically
         * before any type check, so both run even if the pair then proves unsupported.
         */
        private Object executeGeneric_generic2(
                        VirtualFrame frameValue, int state) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            // The check order here (80-bit, then double, then float) matches executeAndSpecialize.
            // Since the operand types are disjoint, at most one branch can match.
            if ((state & 0b1) != 0 /* is-active LLVMOrderedGeNode(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return oge(child0Value__, child1Value__);
                }
            }
            if ((state & 0b10) != 0 /* is-active LLVMOrderedGeNode(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return oge(child0Value__, child1Value__);
                }
            }
            if ((state & 0b100) != 0 /* is-active LLVMOrderedGeNode(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return oge(child0Value__, child1Value__);
                }
            }
            // Reached when the operands form a pair whose bit is not yet set, including any pair
            // when state is 0.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Boolean-returning twin of executeGeneric, with the same state-based choice among the
         * double, float and generic paths.
         */
        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b101) == 0 /* only-active LLVMOrderedGeNode(double, double) */ && state != 0) {
                return executeGenericBoolean_double_double3(frameValue, state);
            } else if ((state & 0b11) == 0 /* only-active LLVMOrderedGeNode(float, float) */ && state != 0) {
                return executeGenericBoolean_float_float4(frameValue, state);
            } else {
                return executeGenericBoolean_generic5(frameValue, state);
            }
        }

        /**
         * Identical logic to executeGeneric_double_double0, but returns a primitive boolean so the
         * result is not boxed.
         */
        private boolean executeGenericBoolean_double_double3(
                        VirtualFrame frameValue, int state) {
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
            return oge(child0Value_, child1Value_);
        }

        /**
         * Float twin for the boolean entry point; it is chosen only when state is exactly 0b100.
         */
        private boolean executeGenericBoolean_float_float4(
                        VirtualFrame frameValue, int state) {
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
            return oge(child0Value_, child1Value_);
        }

        /**
         * Boxed fallback for executeGenericBoolean; it behaves like executeGeneric_generic2.
         */
        private boolean executeGenericBoolean_generic5(
                        VirtualFrame frameValue, int state) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active LLVMOrderedGeNode(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return oge(child0Value__, child1Value__);
                }
            }
            if ((state & 0b10) != 0 /* is-active LLVMOrderedGeNode(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return oge(child0Value__, child1Value__);
                }
            }
            if ((state & 0b100) != 0 /* is-active LLVMOrderedGeNode(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return oge(child0Value__, child1Value__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Third frame-based entry point with the same dispatch. The result is a one-bit boolean
         * value.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = state_;
            if ((state & 0b101) == 0 /* only-active LLVMOrderedGeNode(double, double) */ && state != 0) {
                return executeI1_double_double6(frameValue, state);
            } else if ((state & 0b11) == 0 /* only-active LLVMOrderedGeNode(float, float) */ && state != 0) {
                return executeI1_float_float7(frameValue, state);
            } else {
                return executeI1_generic8(frameValue, state);
            }
        }

        /**
         * Double path for executeI1. If a child yields a non-double value, control goes to
         * executeAndSpecialize, which records that value's pair.
         */
        private boolean executeI1_double_double6(
                        VirtualFrame frameValue, int state) {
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
            return oge(child0Value_, child1Value_);
        }

        /**
         * Float path for executeI1, valid only while the float bit is the single active bit.
         */
        private boolean executeI1_float_float7(
                        VirtualFrame frameValue, int state) {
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
            return oge(child0Value_, child1Value_);
        }

        /**
         * Boxed fallback for executeI1; both children run before any type test.
         */
        private boolean executeI1_generic8(
                        VirtualFrame frameValue, int state) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if ((state & 0b1) != 0 /* is-active LLVMOrderedGeNode(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return oge(child0Value__, child1Value__);
                }
            }
            if ((state & 0b10) != 0 /* is-active LLVMOrderedGeNode(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return oge(child0Value__, child1Value__);
                }
            }
            if ((state & 0b100) != 0 /* is-active LLVMOrderedGeNode(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return oge(child0Value__, child1Value__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Finds the first pair the operands match, ORs that pair's bit into state_, and returns
         * the comparison. Previously set bits are kept, so the node widens over time. For example,
         * state 0b010 with two Float operands becomes 0b110, and later calls take the generic
         * paths.
         */
        private boolean executeAndSpecialize(Object child0Value,
                        Object child1Value) {
            int state = state_;
            // Null operands fail every instanceof test and reach the exception at the end.
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    // The local and the field are updated together, so the pair stays recorded for
                    // later calls even though the result is computed right away.
                    this.state_ = state = state | 0b1 /* add-active LLVMOrderedGeNode(LLVM80BitFloat, LLVM80BitFloat) */;
                    return oge(child0Value_, child1Value_);
                }
            }
            // Boxed Double values are unboxed here, so the double overload of oge receives
            // primitives.
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    this.state_ = state = state | 0b10 /* add-active LLVMOrderedGeNode(double, double) */;
                    return oge(child0Value_, child1Value_);
                }
            }
            // Both operands must be Float. A Float paired with a Double matches neither this
            // branch nor the double one.
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    this.state_ = state = state | 0b100 /* add-active LLVMOrderedGeNode(float, float) */;
                    return oge(child0Value_, child1Value_);
                }
            }
            // Mixed or unknown operand types end here, and state_ is left unchanged. The exception
            // carries both child nodes and the offending values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
        }

        /**
         * Maps the state bitmask to a cost class for tooling. A zero state counts as
         * uninitialized.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Subtracting one clears the lowest set bit, so the AND is zero only when exactly
                // one bit is set. For example, 0b100 & 0b011 = 0 gives monomorphic, while 0b110 &
                // 0b101 = 0b100 gives polymorphic.
                if ((state & state - 1) == 0 /* is-single-active  */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * The only way to obtain an instance, since the constructor is private. The new node
         * starts with state 0 and specializes on its first execution.
         */
        public static LLVMCompareNode.LLVMOrderedGeNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMOrderedGeNodeGen(child0, child1);
        }

    }
}
