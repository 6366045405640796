/*
 * Builds a Truffle node that compares the values of two child expressions when both are
 * LLVM80BitFloat, both double or both float, and passes them to the matching comparison method of
 * the parent class. One int, state_0_, records what the node has seen: bit 0x1 marks AOT
 * preparation, and bits 0x2, 0x4 and 0x8 enable the LLVM80BitFloat, double and float cases. Each
 * entry point reads that state. It takes a primitive path when the double case or the float case
 * is the only one enabled, and otherwise evaluates both children as objects and tests their types.
 * When no enabled case fits, control goes to executeAndSpecialize, which sets the matching bit and
 * computes the result, or throws for unsupported operands.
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
 * Serves only as a holder for the nested node class; its single member is that class.
 */
@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    /**
     * Calls go through the static create method. The constructor is private, so create is the only
     * way to get an instance.
     */
    @GeneratedBy(LLVMCompareNode.LLVMOrderedLeNode.class)
    public static final class LLVMOrderedLeNodeGen extends LLVMCompareNode.LLVMOrderedLeNode implements GenerateAOT.Provider {

        /**
         * Bit set of AOT and specialization flags. It is compilation-final, so compiled code
         * treats it as a constant, and any change must come after
         * transferToInterpreterAndInvalidate so that stale compiled code is discarded.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Left operand. Every execute path evaluates it before child1_.
         */
        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;

        /**
         * Stores the two operand nodes as-is. The state stays 0, so getCost reports UNINITIALIZED
         * until the first execution.
         */
        private LLVMOrderedLeNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        /**
         * Compares two values the caller has already computed, so neither child is executed here.
         * If the first type test passes but the second fails, no later branch is tried, and
         * control falls through to respecialization.
         */
        @Override
        public boolean executeWithTarget(Object child0Value, Object child1Value) {
            int state_0 = state_0_;
            // After prepareForAOT, the interpreter always goes to executeAndSpecialize. That call
            // resets the state, so only the types actually seen get enabled again. Compiled code
            // skips this test.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x00000001)) != 0/* is-state AOT-prepared */) {
                return executeAndSpecialize(child0Value, child1Value);
            } else if ((state_0 & 0x00000002) != 0/* is-active specialization 1:ole(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    return ole(child0Value_, child1Value_);
                }
            } else if ((state_0 & 0x00000004) != 0/* is-active specialization 2:oleDouble(double, double) */ && child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    return oleDouble(child0Value_, child1Value_);
                }
            } else if ((state_0 & 0x00000008) != 0/* is-active specialization 3:oleFloat(float, float) */ && child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    return oleFloat(child0Value_, child1Value_);
                }
            }
            // Reached on a type miss. This drops compiled code built on the old state before
            // executeAndSpecialize widens it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Chooses an evaluation strategy from the enabled bits; the result is boxed to Object.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // (state & 0xa) == 0 rules out the 80-bit and float bits, and (state & 0xe) != 0
            // requires at least one case, so only the double case is on. Example: 0x4 gives 0x4 &
            // 0xa = 0 and 0x4 & 0xe = 4, so the double path is taken. 0xf gives 0xa, so it is not.
            if (((state_0 & 0x0000000a) == 0/* only-active specialization 2:oleDouble(double, double) */) && (state_0 & 0x0000000e) != 0/* is-active specialization 1:ole(LLVM80BitFloat, LLVM80BitFloat) || specialization 2:oleDouble(double, double) || specialization 3:oleFloat(float, float) */) {
                return executeGeneric_double_double0(state_0, frameValue);
            } else if (((state_0 & 0x00000006) == 0/* only-active specialization 3:oleFloat(float, float) */) && (state_0 & 0x0000000e) != 0/* is-active specialization 1:ole(LLVM80BitFloat, LLVM80BitFloat) || specialization 2:oleDouble(double, double) || specialization 3:oleFloat(float, float) */) {
                return executeGeneric_float_float1(state_0, frameValue);
            } else {
                return executeGeneric_generic2(state_0, frameValue);
            }
        }

        /**
         * Asks the children for unboxed doubles. This avoids boxing while only the double case has
         * been seen.
         */
        private Object executeGeneric_double_double0(int state_0, VirtualFrame frameValue) {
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
            // Checked only after both children have run, so an AOT-prepared node still evaluates
            // its operands exactly once before it resets.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x00000001)) != 0/* is-state AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                // Holds because the dispatcher picked this path only when the double bit was the
                // single case enabled.
                assert (state_0 & 0x00000004) != 0/* is-active specialization 2:oleDouble(double, double) */;
                return oleDouble(child0Value_, child1Value_);
            }
        }

        /**
         * The float counterpart of the double path. It has the same fallbacks when a child yields
         * a non-float.
         */
        private Object executeGeneric_float_float1(int state_0, VirtualFrame frameValue) {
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
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x00000001)) != 0/* is-state AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state_0 & 0x00000008) != 0/* is-active specialization 3:oleFloat(float, float) */;
                return oleFloat(child0Value_, child1Value_);
            }
        }

        /**
         * The general path. Both children are evaluated as Object, then the enabled cases are
         * tried in the order 80-bit, double, float.
         */
        private Object executeGeneric_generic2(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            // Both operands are already computed here, so respecializing does not run any child
            // twice.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x00000001)) != 0/* is-state AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else if ((state_0 & 0x00000002) != 0/* is-active specialization 1:ole(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return ole(child0Value__, child1Value__);
                }
            } else if ((state_0 & 0x00000004) != 0/* is-active specialization 2:oleDouble(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return oleDouble(child0Value__, child1Value__);
                }
            } else if ((state_0 & 0x00000008) != 0/* is-active specialization 3:oleFloat(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return oleFloat(child0Value__, child1Value__);
                }
            }
            // No enabled case matched the runtime types, for example a Double paired with a Float.
            // Compiled code is invalidated before the state is widened or the exception is thrown.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Has the same dispatch as executeGeneric, but returns the comparison as a primitive
         * boolean with no boxing.
         */
        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // The same bit tests as executeGeneric: only the double bit among 0xe. Bit 0x1 may
            // still be set and is handled inside the callee.
            if (((state_0 & 0x0000000a) == 0/* only-active specialization 2:oleDouble(double, double) */) && (state_0 & 0x0000000e) != 0/* is-active specialization 1:ole(LLVM80BitFloat, LLVM80BitFloat) || specialization 2:oleDouble(double, double) || specialization 3:oleFloat(float, float) */) {
                return executeGenericBoolean_double_double3(state_0, frameValue);
            } else if (((state_0 & 0x00000006) == 0/* only-active specialization 3:oleFloat(float, float) */) && (state_0 & 0x0000000e) != 0/* is-active specialization 1:ole(LLVM80BitFloat, LLVM80BitFloat) || specialization 2:oleDouble(double, double) || specialization 3:oleFloat(float, float) */) {
                return executeGenericBoolean_float_float4(state_0, frameValue);
            } else {
                return executeGenericBoolean_generic5(state_0, frameValue);
            }
        }

        /**
         * The boolean-returning double path. A non-double from either child falls back to
         * executeAndSpecialize, as in executeGeneric_double_double0.
         */
        private boolean executeGenericBoolean_double_double3(int state_0, VirtualFrame frameValue) {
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
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x00000001)) != 0/* is-state AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state_0 & 0x00000004) != 0/* is-active specialization 2:oleDouble(double, double) */;
                return oleDouble(child0Value_, child1Value_);
            }
        }

        /**
         * The boolean-returning float path. Its fallbacks mirror the double path.
         */
        private boolean executeGenericBoolean_float_float4(int state_0, VirtualFrame frameValue) {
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
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x00000001)) != 0/* is-state AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state_0 & 0x00000008) != 0/* is-active specialization 3:oleFloat(float, float) */;
                return oleFloat(child0Value_, child1Value_);
            }
        }

        /**
         * The boolean-returning general path. It evaluates both children once, then tests the
         * enabled cases in a fixed order.
         */
        private boolean executeGenericBoolean_generic5(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x00000001)) != 0/* is-state AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else if ((state_0 & 0x00000002) != 0/* is-active specialization 1:ole(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return ole(child0Value__, child1Value__);
                }
            } else if ((state_0 & 0x00000004) != 0/* is-active specialization 2:oleDouble(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return oleDouble(child0Value__, child1Value__);
                }
            } else if ((state_0 & 0x00000008) != 0/* is-active specialization 3:oleFloat(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return oleFloat(child0Value__, child1Value__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * An entry point for an i1 result. Its dispatch and paths are the same as
         * executeGenericBoolean.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if (((state_0 & 0x0000000a) == 0/* only-active specialization 2:oleDouble(double, double) */) && (state_0 & 0x0000000e) != 0/* is-active specialization 1:ole(LLVM80BitFloat, LLVM80BitFloat) || specialization 2:oleDouble(double, double) || specialization 3:oleFloat(float, float) */) {
                return executeI1_double_double6(state_0, frameValue);
            } else if (((state_0 & 0x00000006) == 0/* only-active specialization 3:oleFloat(float, float) */) && (state_0 & 0x0000000e) != 0/* is-active specialization 1:ole(LLVM80BitFloat, LLVM80BitFloat) || specialization 2:oleDouble(double, double) || specialization 3:oleFloat(float, float) */) {
                return executeI1_float_float7(state_0, frameValue);
            } else {
                return executeI1_generic8(state_0, frameValue);
            }
        }

        /**
         * The double path for executeI1. A child yielding a non-double sends both operands to
         * respecialization.
         */
        private boolean executeI1_double_double6(int state_0, VirtualFrame frameValue) {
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
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x00000001)) != 0/* is-state AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state_0 & 0x00000004) != 0/* is-active specialization 2:oleDouble(double, double) */;
                return oleDouble(child0Value_, child1Value_);
            }
        }

        /**
         * The float path for executeI1. It has the same fallback behavior as the double path.
         */
        private boolean executeI1_float_float7(int state_0, VirtualFrame frameValue) {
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
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x00000001)) != 0/* is-state AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state_0 & 0x00000008) != 0/* is-active specialization 3:oleFloat(float, float) */;
                return oleFloat(child0Value_, child1Value_);
            }
        }

        /**
         * The general path for executeI1. Both operands are objects, the type tests follow the
         * enabled bits, and a miss leads to respecialization.
         */
        private boolean executeI1_generic8(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x00000001)) != 0/* is-state AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else if ((state_0 & 0x00000002) != 0/* is-active specialization 1:ole(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return ole(child0Value__, child1Value__);
                }
            } else if ((state_0 & 0x00000004) != 0/* is-active specialization 2:oleDouble(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return oleDouble(child0Value__, child1Value__);
                }
            } else if ((state_0 & 0x00000008) != 0/* is-active specialization 3:oleFloat(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return oleFloat(child0Value__, child1Value__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Sets the bit for the first case whose type test both operands pass, then computes the
         * result. Tests run in the order 80-bit, double, float, and bits are only ever added here.
         * Example: state 0x4 with two Float operands becomes 0xc, which later goes to the general
         * paths.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            // The AOT flag is cleared first, along with the three bits it set. Otherwise the node
            // would stay marked polymorphic for types it never saw.
            if ((state_0_ & 0x00000001) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            // Both operands must share one type. A mix such as LLVM80BitFloat with Double matches
            // none of the three tests.
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    this.state_0_ = state_0 = state_0 | 0x00000002/* add-active specialization 1:ole(LLVM80BitFloat, LLVM80BitFloat) */;
                    return ole(child0Value_, child1Value_);
                }
            }
            // Only boxed Double values qualify. Float and Integer operands do not match here.
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    this.state_0_ = state_0 = state_0 | 0x00000004/* add-active specialization 2:oleDouble(double, double) */;
                    return oleDouble(child0Value_, child1Value_);
                }
            }
            // The last case to be tried. After it, the only outcome left is the exception.
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    this.state_0_ = state_0 = state_0 | 0x00000008/* add-active specialization 3:oleFloat(float, float) */;
                    return oleFloat(child0Value_, child1Value_);
                }
            }
            // Raised for null, mismatched or unsupported operand types. It carries both child
            // nodes and both values, so the failing operands can be reported.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
        }

        /**
         * Derives the cost from the three specialization bits and ignores the AOT flag.
         */
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0x0000000e) == 0/* is-active specialization 1:ole(LLVM80BitFloat, LLVM80BitFloat) || specialization 2:oleDouble(double, double) || specialization 3:oleFloat(float, float) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) clears the lowest set bit, so the result is zero exactly when one
                // case is enabled. Example: 0x4 & 0x3 = 0 gives MONOMORPHIC, and 0x6 & 0x5 = 4
                // gives POLYMORPHIC.
                if ((((state_0 & 0x0000000e) & ((state_0 & 0x0000000e) - 1))) == 0/* is-single specialization 1:ole(LLVM80BitFloat, LLVM80BitFloat) || specialization 2:oleDouble(double, double) || specialization 3:oleFloat(float, float) */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Enables every case at once so that code can be compiled before any execution. The
         * interpreter later undoes this through resetAOT_ on the first call.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The node's lock must be held by the current thread unless the node cannot be
            // adopted, because the state is changed without further synchronization.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            // A repeated call on an already-prepared node changes nothing.
            if ((state_0 & 0x00000001/* is-state AOT-prepared */) != 0) {
                return;
            }
            // 0xf is the AOT flag plus all three specialization bits. Compiled code can then
            // handle any of the three operand types without deoptimizing.
            this.state_0_ = state_0 = state_0 | 0x0000000f/* add-state AOT-prepared, specialization 1:ole(LLVM80BitFloat, LLVM80BitFloat), specialization 2:oleDouble(double, double), specialization 3:oleFloat(float, float) */;
        }

        /** Clears the AOT-prepared state so the node can specialize again. */
        private void resetAOT_() {
            // Does nothing unless the AOT flag is set. A node that specialized normally keeps its
            // bits.
            int state_0 = state_0_;
            if ((state_0 & 0x00000001/* is-state AOT-prepared */) == 0) {
                return;
            }
            // Clears all bits, including the three case bits that prepareForAOT added. The caller
            // then adds back only the case matching the current operands.
            this.state_0_ = 0;
        }

        /**
         * Returns a new node over the two given operand expressions. Its state starts empty, so
         * specialization happens on first execution.
         */
        public static LLVMCompareNode.LLVMOrderedLeNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMOrderedLeNodeGen(child0, child1);
        }

    }
}
