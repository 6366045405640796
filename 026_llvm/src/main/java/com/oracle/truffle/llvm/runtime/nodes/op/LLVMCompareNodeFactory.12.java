/*
 * Compares two operands with oge and answers a boolean, choosing the operand type at run time
 * among LLVM80BitFloat, double and float. The single int field state_0_ drives everything: each
 * execute entry point reads it to pick a typed fast path or a generic path, and
 * executeAndSpecialize sets a bit the first time a type pair is seen. Compiled code treats that
 * field as a constant, so every state change is preceded by a transfer to the interpreter.
 * prepareForAOT can mark all type pairs active up front, and the first interpreted call then
 * clears that and re-learns from real values.
 */
package com.oracle.truffle.llvm.runtime.nodes.op;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds only the comparison node class below, which callers obtain through its static create
 * method rather than its private constructor.
 */
@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    /**
     * Node for the oge comparison that self-specializes on the types its two operand expressions
     * produce, and can be pre-initialized ahead of time through GenerateAOT.Provider.
     */
    @GeneratedBy(LLVMCompareNode.LLVMOrderedGeNode.class)
    public static final class LLVMOrderedGeNodeGen extends LLVMCompareNode.LLVMOrderedGeNode implements GenerateAOT.Provider {

        /**
         * Left operand; every execute path evaluates it before child1_, so the operands' side
         * effects always happen left to right.
         */
        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;

        /**
         * Bit 0 marks the ahead-of-time prepared state, bit 1 the LLVM80BitFloat pair, bit 2 the
         * double pair, bit 3 the float pair. Zero means nothing has run yet; bits 1 to 3 are only
         * ever added, except when resetAOT_ clears the whole field.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        /**
         * Private so that nodes are built through create, which returns the base node type.
         */
        private LLVMOrderedGeNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        /**
         * Entry for operands that are already evaluated, so no child is executed here. It tries
         * each active type pair in the same order executeAndSpecialize checks them, and a pair
         * whose bit is clear is skipped even when the values would match.
         */
        @Override
        public boolean executeWithTarget(Object child0Value, Object child1Value) {
            int state_0 = state_0_;
            // In the prepared state all type bits are set without any real values having been
            // seen, so the first interpreted call goes straight to executeAndSpecialize, which
            // drops that state and records only the pair actually observed. Compiled code skips
            // this check and keeps using all prepared paths.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-aot-prepared */)) {
                return executeAndSpecialize(child0Value, child1Value);
            }
            if (((state_0 & 0b10) != 0 /* is-active LLVM80BitFloat(LLVM80BitFloat, LLVM80BitFloat) */) && child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    return oge(child0Value_, child1Value_);
                }
            }
            if (((state_0 & 0b100) != 0 /* is-active double(double, double) */) && child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    return oge(child0Value_, child1Value_);
                }
            }
            if (((state_0 & 0b1000) != 0 /* is-active float(float, float) */) && child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    return oge(child0Value_, child1Value_);
                }
            }
            // Reached when no active pair matches, for example a Float pair while only the double
            // bit is set; state_0_ is compilation-final, so compiled code must be invalidated
            // before executeAndSpecialize changes it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Picks an evaluation strategy from the state. With state 0b0100, masking with 0b1010
         * gives 0 and masking with 0b1110 gives 0b0100, so only the double pair is active and the
         * unboxed double path runs. With 0b1100 both masks are non-zero and the generic path runs;
         * with 0 the generic path runs and ends in specialization.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1010) == 0 /* only-active double(double, double) */ && (state_0 & 0b1110) != 0 /* is-active any */) {
                return executeGeneric_double_double0(state_0, frameValue);
            } else if ((state_0 & 0b0110) == 0 /* only-active float(float, float) */ && (state_0 & 0b1110) != 0 /* is-active any */) {
                return executeGeneric_float_float1(state_0, frameValue);
            } else {
                return executeGeneric_generic2(state_0, frameValue);
            }
        }

        /**
         * Asks both children for unboxed doubles so no boxing happens while only the double pair
         * is active.
         */
        private Object executeGeneric_double_double0(int state_0, VirtualFrame frameValue) {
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
                // The left double is boxed here and the right child's actual result is passed on,
                // so executeAndSpecialize sees the true mix of types and may add a new pair or
                // throw.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // Same prepared-state check as in executeWithTarget, applied only after both operands
            // are evaluated so their side effects still happen once.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-aot-prepared */)) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // Holds because this path is only chosen when bits 1 and 3 are clear and some type bit
            // is set, which leaves bit 2.
            assert (state_0 & 0b100) != 0;
            return oge(child0Value_, child1Value_);
        }

        /**
         * Float counterpart of the double path, chosen when bits 1 and 2 are clear and bit 3 is
         * set; fallbacks on an unexpected result behave the same way.
         */
        private Object executeGeneric_float_float1(int state_0, VirtualFrame frameValue) {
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
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-aot-prepared */)) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b1000) != 0;
            return oge(child0Value_, child1Value_);
        }

        /**
         * Used when several pairs are active or none yet: both children are evaluated boxed, then
         * each active pair is tested by instanceof in the order 80-bit, double, float.
         */
        private Object executeGeneric_generic2(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-aot-prepared */)) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            if (((state_0 & 0b10) != 0 /* is-active LLVM80BitFloat(LLVM80BitFloat, LLVM80BitFloat) */) && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return oge(child0Value__, child1Value__);
                }
            }
            if (((state_0 & 0b100) != 0 /* is-active double(double, double) */) && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return oge(child0Value__, child1Value__);
                }
            }
            if (((state_0 & 0b1000) != 0 /* is-active float(float, float) */) && child0Value_ instanceof Float) {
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
         * Same dispatch as executeGeneric, but returns the comparison result as a primitive
         * boolean, avoiding boxing of the result.
         */
        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1010) == 0 /* only-active double(double, double) */ && (state_0 & 0b1110) != 0 /* is-active any */) {
                return executeGenericBoolean_double_double3(state_0, frameValue);
            } else if ((state_0 & 0b0110) == 0 /* only-active float(float, float) */ && (state_0 & 0b1110) != 0 /* is-active any */) {
                return executeGenericBoolean_float_float4(state_0, frameValue);
            } else {
                return executeGenericBoolean_generic5(state_0, frameValue);
            }
        }

        /**
         * Double fast path for the boolean entry; the logic matches executeGeneric_double_double0.
         */
        private boolean executeGenericBoolean_double_double3(int state_0, VirtualFrame frameValue) {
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
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-aot-prepared */)) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b100) != 0;
            return oge(child0Value_, child1Value_);
        }

        /**
         * Float fast path for the boolean entry; the logic matches executeGeneric_float_float1.
         */
        private boolean executeGenericBoolean_float_float4(int state_0, VirtualFrame frameValue) {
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
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-aot-prepared */)) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b1000) != 0;
            return oge(child0Value_, child1Value_);
        }

        /**
         * Boxed fallback for the boolean entry; the logic matches executeGeneric_generic2.
         */
        private boolean executeGenericBoolean_generic5(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-aot-prepared */)) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            if (((state_0 & 0b10) != 0 /* is-active LLVM80BitFloat(LLVM80BitFloat, LLVM80BitFloat) */) && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return oge(child0Value__, child1Value__);
                }
            }
            if (((state_0 & 0b100) != 0 /* is-active double(double, double) */) && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return oge(child0Value__, child1Value__);
                }
            }
            if (((state_0 & 0b1000) != 0 /* is-active float(float, float) */) && child0Value_ instanceof Float) {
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
         * Entry used for i1 results; it repeats the same three-way dispatch on state_0_ and
         * returns a primitive boolean.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1010) == 0 /* only-active double(double, double) */ && (state_0 & 0b1110) != 0 /* is-active any */) {
                return executeI1_double_double6(state_0, frameValue);
            } else if ((state_0 & 0b0110) == 0 /* only-active float(float, float) */ && (state_0 & 0b1110) != 0 /* is-active any */) {
                return executeI1_float_float7(state_0, frameValue);
            } else {
                return executeI1_generic8(state_0, frameValue);
            }
        }

        /**
         * Double fast path for executeI1, identical in logic to the other double paths.
         */
        private boolean executeI1_double_double6(int state_0, VirtualFrame frameValue) {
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
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-aot-prepared */)) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b100) != 0;
            return oge(child0Value_, child1Value_);
        }

        /**
         * Float fast path for executeI1, identical in logic to the other float paths.
         */
        private boolean executeI1_float_float7(int state_0, VirtualFrame frameValue) {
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
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-aot-prepared */)) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b1000) != 0;
            return oge(child0Value_, child1Value_);
        }

        /**
         * Boxed fallback for executeI1; any unmatched type pair ends in executeAndSpecialize.
         */
        private boolean executeI1_generic8(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1) != 0 /* is-aot-prepared */)) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            if (((state_0 & 0b10) != 0 /* is-active LLVM80BitFloat(LLVM80BitFloat, LLVM80BitFloat) */) && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return oge(child0Value__, child1Value__);
                }
            }
            if (((state_0 & 0b100) != 0 /* is-active double(double, double) */) && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return oge(child0Value__, child1Value__);
                }
            }
            if (((state_0 & 0b1000) != 0 /* is-active float(float, float) */) && child0Value_ instanceof Float) {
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
         * Slow path that records the observed type pair and computes the result. Only the first
         * matching pair in the order 80-bit, double, float is added, and previously set bits are
         * kept, so a node that saw doubles and then floats ends with state 0b1100 and becomes
         * polymorphic.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            if ((state_0_ & 0b1) != 0 /* is-aot-prepared */) {
                // Drop the AOT-prepared state before specializing on real values
                resetAOT_();
            }
            // Read after any reset so that bits from the prepared state are not carried into the
            // new state.
            int state_0 = state_0_;
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    // Updates both the field and the local copy; the comparison itself is done
                    // right away on the already unboxed values.
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active LLVM80BitFloat(LLVM80BitFloat, LLVM80BitFloat) */;
                    return oge(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active double(double, double) */;
                    return oge(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b1000 /* add-active float(float, float) */;
                    return oge(child0Value_, child1Value_);
                }
            }
            // Any other combination, such as a Double paired with a Float or a null operand, has
            // no specialization and is reported with both children and values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
        }

        /**
         * Reports UNINITIALIZED when no type bit is set, MONOMORPHIC when exactly one is set and
         * POLYMORPHIC otherwise.
         */
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b1110) == 0 /* is-not-active any */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // With x being the type bits, x & (x - 1) clears the lowest set bit; for 0b0100
                // that gives 0b0100 & 0b0011 = 0 (one pair), for 0b0110 it gives 0b0110 & 0b0101 =
                // 0b0100 (two pairs).
                if ((state_0 & 0b1110 & (state_0 & 0b1110) - 1) == 0 /* is-single-active LLVM80BitFloat(LLVM80BitFloat, LLVM80BitFloat),double(double, double),float(float, float) */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Marks the node as prepared for ahead-of-time compilation, so compiled code has every
         * type pair available before any value is seen. The assertion requires the AST lock to be
         * held by this thread when the node can be adopted. Calling it again once bit 0 is set
         * leaves the state unchanged.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-aot-prepared */) {
                // Already pre-initialized
                return;
            }
            // Sets the prepared bit together with all three type bits, so the dispatch in each
            // execute method lands on the generic path.
            this.state_0_ = state_0 = state_0 | 0b1111;
        }

        /**
         * Undoes prepareForAOT by clearing the whole state, returning the node to uninitialized so
         * real values decide which pairs become active.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-aot-prepared */) {
                // Nothing to reset
                return;
            }
            // Clears the type bits as well, not just bit 0, because they were set without any
            // values having been observed.
            this.state_0_ = 0;
        }

        /**
         * Factory for the node; the two expressions become the left and right operands in that
         * order.
         */
        public static LLVMCompareNode.LLVMOrderedGeNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMOrderedGeNodeGen(child0, child1);
        }

    }
}
