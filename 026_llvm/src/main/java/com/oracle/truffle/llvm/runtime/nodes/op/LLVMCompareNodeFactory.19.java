/*
 * Specializes an unordered greater-than comparison of two child expressions by the operand types
 * it actually sees: pairs of LLVM80BitFloat, double or float values. The int state_0_ records
 * which type pairs are active (bits 1 to 3) plus an AOT-prepared flag (bit 0). Each execute entry
 * point reads it once and takes a typed fast path when only the double pair or only the float pair
 * is active. Otherwise it evaluates both children generically and tests the active pairs in turn.
 * A miss goes to executeAndSpecialize, which sets the matching bit and computes the result, or
 * throws when no pair fits.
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

@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    /**
     * Nodes are built only through create, because the constructor is private.
     */
    @GeneratedBy(LLVMCompareNode.LLVMUnorderedGtNode.class)
    public static final class LLVMUnorderedGtNodeGen extends com.oracle.truffle.llvm.runtime.nodes.op.LLVMCompareNode.LLVMUnorderedGtNode implements GenerateAOT.Provider {

        /**
         * Left operand; on every path, including the fallbacks after a type miss, it is evaluated
         * before child1_.
         */
        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;
        /**
         * Bit 0 marks AOT preparation, bit 1 the LLVM80BitFloat pair, bit 2 the double pair and
         * bit 3 the float pair. Compiled code treats the field as a constant, and the type-miss
         * fallbacks call transferToInterpreterAndInvalidate before executeAndSpecialize widens it.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMUnorderedGtNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        @Override
        public boolean executeWithTarget(Object child0Value, Object child1Value) {
            int state_0 = state_0_;
            // In the interpreter an AOT-prepared node takes the slow path, so that
            // executeAndSpecialize can drop the all-active AOT state and keep only the pair
            // actually seen.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value, child1Value);
            }
            // The tests follow the same order as executeAndSpecialize: 80-bit first, then double,
            // then float.
            if ((state_0 & 0b10) != 0 /* is-active ugt(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    return ugt(child0Value_, child1Value_);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active ugt(double, double) */ && child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    return ugt(child0Value_, child1Value_);
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active ugt(float, float) */ && child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    return ugt(child0Value_, child1Value_);
                }
            }
            // No active pair matched, so the compiled code is discarded before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // Bit 2 must be the only set bit among bits 1 to 3. For state 0b0100, 0b0100 & 0b1010
            // is 0 and 0b0100 & 0b1110 is nonzero, so the double path runs. The masks ignore bit
            // 0, but an AOT state of 0b1111 still goes generic because bits 1 and 3 are set. The
            // float test works the same way with bit 3 alone, e.g. 0b1000 & 0b0110 is 0.
            if ((state_0 & 0b1010) == 0 /* only-active ugt(double, double) */ 
                    && (state_0 & 0b1110) != 0) {
                return executeGeneric_double_double0(state_0, frameValue);
            } else if ((state_0 & 0b0110) == 0 /* only-active ugt(float, float) */ 
                    && (state_0 & 0b1110) != 0) {
                return executeGeneric_float_float1(state_0, frameValue);
            } else {
                // Covers states with two or more pairs active, such as 0b1100, and the initial
                // state 0. In state 0 every type test fails, so the first values trigger
                // specialization.
                return executeGeneric_generic2(state_0, frameValue);
            }
        }

        private Object executeGeneric_double_double0(int state_0, VirtualFrame frameValue) {
            double child0Value_;
            try {
                // Asks the child for an unboxed double; a child that produces another type
                // delivers it through UnexpectedResultException instead.
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // child1_ is still evaluated, generically, so that both operands exist and are
                // produced in order before respecializing with the boxed left value.
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            double child1Value_;
            try {
                child1Value_ = child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // child0Value_ is a primitive double here and is boxed as a Double when passed on.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // The AOT check comes after both children have run, so respecializing never evaluates
            // them a second time.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // The dispatch in executeGeneric routes here only when bit 2 is set.
            assert (state_0 & 0b100) != 0 /* is-active ugt(double, double) */;
            return ugt(child0Value_, child1Value_);
        }

        private Object executeGeneric_float_float1(int state_0, VirtualFrame frameValue) {
            float child0Value_;
            try {
                // Mirrors the double path, using executeFloat and bit 3.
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b1000) != 0 /* is-active ugt(float, float) */;
            return ugt(child0Value_, child1Value_);
        }

        private Object executeGeneric_generic2(int state_0, VirtualFrame frameValue) {
            // Both operands are evaluated before any type test, left first.
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // Only pairs whose bit is set may be used, so an inactive type pair always ends in the
            // fallback below even if its types match.
            if ((state_0 & 0b10) != 0 /* is-active ugt(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return ugt(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active ugt(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return ugt(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active ugt(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return ugt(child0Value__, child1Value__);
                }
            }
            // The operands are already evaluated, so specialization reuses them rather than
            // re-running the children.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1010) == 0 /* only-active ugt(double, double) */ 
                    && (state_0 & 0b1110) != 0) {
                return executeGenericBoolean_double_double3(state_0, frameValue);
            } else if ((state_0 & 0b0110) == 0 /* only-active ugt(float, float) */ 
                    && (state_0 & 0b1110) != 0) {
                return executeGenericBoolean_float_float4(state_0, frameValue);
            } else {
                return executeGenericBoolean_generic5(state_0, frameValue);
            }
        }

        private boolean executeGenericBoolean_double_double3(int state_0, VirtualFrame frameValue) {
            double child0Value_;
            try {
                // Same unboxed read as in the double helper of executeGeneric; a type miss carries
                // the actual value in the exception.
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                // Evaluates the right child before respecializing, keeping evaluation order and
                // effects the same as on the fast path.
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            double child1Value_;
            try {
                child1Value_ = child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // Holds because executeGenericBoolean selects this helper only with bit 2 set.
            assert (state_0 & 0b100) != 0 /* is-active ugt(double, double) */;
            return ugt(child0Value_, child1Value_);
        }

        private boolean executeGenericBoolean_float_float4(int state_0, VirtualFrame frameValue) {
            float child0Value_;
            try {
                // A child that cannot produce a float hands back its real value through the
                // exception.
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // Holds because executeGenericBoolean selects this helper only with bit 3 set.
            assert (state_0 & 0b1000) != 0 /* is-active ugt(float, float) */;
            return ugt(child0Value_, child1Value_);
        }

        private boolean executeGenericBoolean_generic5(int state_0, VirtualFrame frameValue) {
            // Generic evaluation boxes both results so the instanceof checks below can inspect
            // them.
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active ugt(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return ugt(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active ugt(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return ugt(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active ugt(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return ugt(child0Value__, child1Value__);
                }
            }
            // Reached when the operand types have no active pair, for example a Float after only
            // the double pair was learned.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1010) == 0 /* only-active ugt(double, double) */ 
                    && (state_0 & 0b1110) != 0) {
                return executeI1_double_double6(state_0, frameValue);
            } else if ((state_0 & 0b0110) == 0 /* only-active ugt(float, float) */ 
                    && (state_0 & 0b1110) != 0) {
                return executeI1_float_float7(state_0, frameValue);
            } else {
                return executeI1_generic8(state_0, frameValue);
            }
        }

        private boolean executeI1_double_double6(int state_0, VirtualFrame frameValue) {
            double child0Value_;
            try {
                // Same unboxed attempt as in the other double helpers; a miss switches to
                // specialization with the boxed value.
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // executeI1 routes here only when bit 2 is the sole active pair.
            assert (state_0 & 0b100) != 0 /* is-active ugt(double, double) */;
            return ugt(child0Value_, child1Value_);
        }

        private boolean executeI1_float_float7(int state_0, VirtualFrame frameValue) {
            float child0Value_;
            try {
                // A non-float result from the left child is returned in the exception and passed
                // on boxed.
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // executeI1 routes here only when bit 3 is the sole active pair.
            assert (state_0 & 0b1000) != 0 /* is-active ugt(float, float) */;
            return ugt(child0Value_, child1Value_);
        }

        private boolean executeI1_generic8(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            // An AOT-prepared node in the interpreter respecializes on these values even when a
            // pair bit would match.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active ugt(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return ugt(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active ugt(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return ugt(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active ugt(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return ugt(child0Value__, child1Value__);
                }
            }
            // Invalidation comes before the state change, so no compiled code keeps the old
            // constant state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            // Leaving AOT mode first wipes the all-active state, so the bits set below reflect
            // only operands that have really been seen.
            if ((state_0_ & 0b1) != 0 /* AOT-prepared */) {
                this.resetAOT_();
            }
            int state_0 = state_0_;
            // The first matching pair in the order 80-bit, double, float wins. Its bit is OR-ed
            // in, so pairs learned earlier stay active and a node that saw doubles and then floats
            // holds 0b1100.
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active ugt(LLVM80BitFloat, LLVM80BitFloat) */;
                    return ugt(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active ugt(double, double) */;
                    return ugt(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b1000 /* add-active ugt(float, float) */;
                    return ugt(child0Value_, child1Value_);
                }
            }
            // Reached for mixed or unsupported operands, such as a Double with a Float, a Long, or
            // null. The exception carries both child nodes and both values.
            throw new UnsupportedSpecializationException(this, new Node[] {
                this.child0_, this.child1_}, child0Value, child1Value);
        }

        /**
         * Returns UNINITIALIZED when no pair bit is set, MONOMORPHIC when exactly one is set and
         * POLYMORPHIC otherwise. Bit 0 is masked out.
         */
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b1110) == 0 /* no specialization active */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Minus binds tighter than &, so this is x & (x - 1) with x = state & 0b1110,
                // which clears the lowest set bit. For x = 0b0100 the result is 0b0100 & 0b0011 =
                // 0, one pair. For x = 0b0110 it is 0b0110 & 0b0101 = 0b0100, two pairs.
                if ((state_0 & 0b1110 & (state_0 & 0b1110) - 1) == 0 /* is-single-active ugt(LLVM80BitFloat, LLVM80BitFloat) || ugt(double, double) || ugt(float, float)*/) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // A node that can still be adopted into a tree must be changed while this thread holds
            // the AST lock.
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() :
                "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* AOT-prepared */) {
                return;
            }
            // After this write getCost reports POLYMORPHIC, and every execute dispatch takes its
            // generic helper.
            this.state_0_ = state_0 = state_0 | 0b1111;
        }

        /**
         * Does nothing unless bit 0 is set. Otherwise it sets the whole state to 0, dropping the
         * flag and every pair bit that prepareForAOT turned on.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* not AOT-prepared */) {
                return;
            }
            this.state_0_ = 0 /* clear all state */ ;
        }

        /**
         * The only way to build the node, because the constructor is private; it wraps the two
         * operand expressions with no pair active.
         */
        public static LLVMCompareNode.LLVMUnorderedGtNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMUnorderedGtNodeGen(child0, child1);
        }

    }

}
