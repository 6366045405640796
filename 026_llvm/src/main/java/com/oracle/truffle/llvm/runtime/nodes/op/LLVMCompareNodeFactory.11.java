/*
 * Compares two operands with ogt (ordered greater-than) and returns a boolean, for operand pairs
 * that are both LLVM80BitFloat, both double or both float. The int state_0_ is a bit set of the
 * pairs seen so far: 0b10 is the 80-bit pair, 0b100 double, 0b1000 float, and 0b1 marks AOT
 * preparation. Each execute entry point reads the state once and picks a typed fast path when
 * exactly one of double or float is active, otherwise a generic path that tries each active pair
 * in turn. When nothing matches, control goes back to the interpreter, compiled code is
 * invalidated, and executeAndSpecialize records the new pair and computes the result.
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
 * Holds the node class below; callers obtain nodes through its static create method rather than
 * the private constructor.
 */
@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    /**
     * Node whose two child expressions are evaluated left then right and passed to ogt;
     * executeGeneric boxes the boolean, while the other entry points return it unboxed.
     */
    @GeneratedBy(LLVMCompareNode.LLVMOrderedGtNode.class)
    public static final class LLVMOrderedGtNodeGen extends LLVMCompareNode.LLVMOrderedGtNode implements GenerateAOT.Provider {

        /**
         * Left operand of the comparison; in every path it is evaluated before child1_.
         */
        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;

        /**
         * Only this int holds the node's learned state. Being CompilationFinal, compiled code
         * folds it as a constant, so every write to it must follow
         * transferToInterpreterAndInvalidate or happen in the interpreter.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        /**
         * Private; create is the only way to build this node from outside.
         */
        private LLVMOrderedGtNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            child0_ = child0;
            child1_ = child1;
        }

        @Override
        public boolean executeWithTarget(Object child0Value, Object child1Value) {
            int state_0 = state_0_;
            // After prepareForAOT all type bits are set, so the checks below would accept any
            // pair; in the interpreter the call instead goes to executeAndSpecialize, which clears
            // that state and relearns from real values.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value, child1Value);
            }
            // Both operands must be of the same type. A mixed pair, such as a Double with a Float,
            // matches no branch and falls through to the end.
            if ((state_0 & 0b10) != 0 /* is-active LLVMOrderedGtNode(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    return ogt(child0Value_, child1Value_);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active LLVMOrderedGtNode(double, double) */ && child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    return ogt(child0Value_, child1Value_);
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active LLVMOrderedGtNode(float, float) */ && child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    return ogt(child0Value_, child1Value_);
                }
            }
            // Invalidation comes before the state change, so compiled code that assumed the old
            // bit set is discarded rather than run with stale assumptions.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // The first test says neither the 80-bit nor the float bit is set, and the second says
            // some type bit is set, so only double is active. Example: state 0b0100 gives 0b0100 &
            // 0b1010 = 0 and a nonzero second test, so the double path runs. For 0b1100 both typed
            // tests fail and the generic path runs. State 0 also goes generic and then
            // specializes.
            if ((state_0 & 0b1010) == 0 /* only-active LLVMOrderedGtNode(double, double) */ && (state_0 & 0b1110) != 0) {
                return executeGeneric_double_double0(state_0, frameValue);
            }
            // Same test for float only. For 0b1000, 0b1000 & 0b110 is 0 and 0b1000 & 0b1110 is
            // nonzero.
            if ((state_0 & 0b110) == 0 /* only-active LLVMOrderedGtNode(float, float) */ && (state_0 & 0b1110) != 0) {
                return executeGeneric_float_float1(state_0, frameValue);
            }
            return executeGeneric_generic2(state_0, frameValue);
        }

        /**
         * Asks the children directly for unboxed doubles, which avoids boxing while both keep
         * producing doubles.
         */
        private Object executeGeneric_double_double0(int state_0, VirtualFrame frameValue) {
            double child0Value_;
            try {
                 child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // child1_ is still evaluated exactly once, so its effects happen in the usual
                // order and executeAndSpecialize receives both operands.
                Object child1Value = child1_.executeGeneric(frameValue);
                 return executeAndSpecialize(ex.getResult(), child1Value);
            }
            double child1Value_;
            try {
                 child1Value_ = child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                 // The double already read from child0_ is boxed and passed along with the
                 // non-double result.
                 return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // Reaching here means the dispatch found double as the only active type bit.
            assert (state_0 & 0b100) != 0 /* is-active LLVMOrderedGtNode(double, double) */;
            return ogt(child0Value_, child1Value_);
        }

        /**
         * Float counterpart of the double fast path, with the same handling when a child yields an
         * unexpected type.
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b1000) != 0 /* is-active LLVMOrderedGtNode(float, float) */;
            return ogt(child0Value_, child1Value_);
        }

        /**
         * Used when several type bits are set, none is set, or the node is AOT-prepared. Both
         * children are evaluated generically before any type check.
         */
        private Object executeGeneric_generic2(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // Checks only the pairs already learned; an unlearned pair falls through to
            // respecialization even if ogt could handle it.
            if ((state_0 & 0b10) != 0 /* is-active LLVMOrderedGtNode(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return ogt(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active LLVMOrderedGtNode(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return ogt(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active LLVMOrderedGtNode(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return ogt(child0Value__, child1Value__);
                }
            }
            // This fallback is also the first-execution route when the state is 0.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1010) == 0 /* only-active LLVMOrderedGtNode(double, double) */ && (state_0 & 0b1110) != 0) {
                return executeGenericBoolean_double_double3(state_0, frameValue);
            }
            if ((state_0 & 0b110) == 0 /* only-active LLVMOrderedGtNode(float, float) */ && (state_0 & 0b1110) != 0) {
                return executeGenericBoolean_float_float4(state_0, frameValue);
            }
            return executeGenericBoolean_generic5(state_0, frameValue);
        }

        /**
         * Mirrors the double path of executeGeneric but returns boolean; executeAndSpecialize
         * already returns boolean, so no conversion is needed.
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b100) != 0 /* is-active LLVMOrderedGtNode(double, double) */;
            return ogt(child0Value_, child1Value_);
        }

        /**
         * Float fast path for the boolean entry point.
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b1000) != 0 /* is-active LLVMOrderedGtNode(float, float) */;
            return ogt(child0Value_, child1Value_);
        }

        /**
         * Generic boolean path; the checks and fallback match executeGeneric_generic2.
         */
        private boolean executeGenericBoolean_generic5(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active LLVMOrderedGtNode(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return ogt(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active LLVMOrderedGtNode(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return ogt(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active LLVMOrderedGtNode(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return ogt(child0Value__, child1Value__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1010) == 0 /* only-active LLVMOrderedGtNode(double, double) */ && (state_0 & 0b1110) != 0) {
                return executeI1_double_double6(state_0, frameValue);
            }
            if ((state_0 & 0b110) == 0 /* only-active LLVMOrderedGtNode(float, float) */ && (state_0 & 0b1110) != 0) {
                return executeI1_float_float7(state_0, frameValue);
            }
            return executeI1_generic8(state_0, frameValue);
        }

        /**
         * Double fast path for executeI1; an unexpected child result leads to specialization as in
         * the other entry points.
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b100) != 0 /* is-active LLVMOrderedGtNode(double, double) */;
            return ogt(child0Value_, child1Value_);
        }

        /**
         * Float fast path for executeI1.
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b1000) != 0 /* is-active LLVMOrderedGtNode(float, float) */;
            return ogt(child0Value_, child1Value_);
        }

        /**
         * Generic path for executeI1, used when several types, none or AOT preparation are
         * recorded.
         */
        private boolean executeI1_generic8(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active LLVMOrderedGtNode(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return ogt(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active LLVMOrderedGtNode(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return ogt(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active LLVMOrderedGtNode(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return ogt(child0Value__, child1Value__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Decides the pair from the runtime classes of the values, adds its bit and returns ogt on
         * them. Bits only accumulate here, so the node widens over time. Example: two Doubles on
         * state 0 give 0b100 (monomorphic, double fast path); later two Floats give 0b1100, and
         * dispatch then uses the generic paths.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            // AOT preparation is undone first, so the all-set bits it wrote do not survive once
            // real values are seen.
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    // The field and the local are both updated, so the write reaches the node at
                    // once while the local stays in step.
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active LLVMOrderedGtNode(LLVM80BitFloat, LLVM80BitFloat) */;
                    return ogt(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active LLVMOrderedGtNode(double, double) */;
                    return ogt(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b1000 /* add-active LLVMOrderedGtNode(float, float) */;
                    return ogt(child0Value_, child1Value_);
                }
            }
            // Reached for mixed or unsupported pairs and for null operands, since instanceof is
            // false for null. It reports both children and both values.
            throw new UnsupportedSpecializationException(this, new Node[] {child0_, child1_}, new Object[] {child0Value, child1Value});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b1110) == 0 /* is-uninitialized */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) clears the lowest set bit, so a zero result means exactly one type
                // bit. Example: 0b1000 & 0b0111 = 0 gives MONOMORPHIC, while 0b1100 & 0b1011 =
                // 0b1000 gives POLYMORPHIC.
                if ((state_0 & 0b1110 & (state_0 & 0b1110) - 1) == 0 /* is-single-active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                // already prepared for AOT
                return;
            }
            // All three pair bits are set, so compiled code contains every comparison path before
            // any value has been seen.
            state_0_ = state_0 = state_0 | 0b1111 /* mark AOT-prepared and activate all specializations */;
        }

        /**
         * Returns the node to its uninitialized state, dropping the AOT flag and all pair bits
         * together. It does nothing unless bit 0 is set, so learned bits survive when the node was
         * never prepared.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            state_0_ = state_0 = 0 /* remove-all */;
        }
        /**
         * Builds a new, uninitialized node (state 0) over the given left and right operand
         * expressions.
         */
        public static LLVMCompareNode.LLVMOrderedGtNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMOrderedGtNodeGen(child0, child1);
        }

    }
}
