/*
 * Builds a node that evaluates two child expressions and applies ord to the pair, with overloads
 * for two LLVM80BitFloat, two double or two float values. One int of state bits records which
 * operand type pairs the node has met. Every execute entry point reads those bits to choose a
 * typed path or a generic path, and any pair not covered by an active bit falls through to
 * executeAndSpecialize, which sets the matching bit and computes the result. prepareForAOT can set
 * every bit at once plus an aot marker. The first interpreter run after that clears them through
 * resetAOT_, so only pairs really met are turned back on.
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
 * Holds the node class and its create factory; it has no state of its own.
 */
@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    @GeneratedBy(LLVMCompareNode.LLVMOrderedNode.class)
    public static final class LLVMOrderedNodeGen extends LLVMCompareNode.LLVMOrderedNode implements GenerateAOT.Provider {

        /**
         * Left operand, evaluated before child1_ on every execute path so side effects keep their
         * order.
         */
        @Node.Child private LLVMExpressionNode child0_;
        @Node.Child private LLVMExpressionNode child1_;

        /**
         * CompilationFinal lets compiled code treat the bits as constants, so every write to them
         * is preceded by transferToInterpreterAndInvalidate or happens on a path that is already
         * in the interpreter.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMOrderedNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        @Override
        public boolean executeWithTarget(Object child0Value, Object child1Value) {
            int state_0 = state_0_;
            // While the aot marker is set, the interpreter does not trust the bits that
            // prepareForAOT switched on all at once, so it respecializes. Compiled code skips this
            // test and uses all prepared paths.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(child0Value, child1Value);
            }
            if ((state_0 & 0b10) != 0 /* is-active ord(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    return ord(child0Value_, child1Value_);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active ord(double, double) */ && child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    return ord(child0Value_, child1Value_);
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active ord(float, float) */ && child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    return ord(child0Value_, child1Value_);
                }
            }
            // The active bits are about to change, so any compiled code that folded the old bits
            // as constants must be discarded first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1010) == 0 /* only-active ord(double, double) */ && (state_0 & 0b1110) != 0 /* is-active ord(LLVM80BitFloat, LLVM80BitFloat) || ord(double, double) || ord(float, float) */) {
                return executeGeneric_double_double0(state_0, frameValue);
            } else if ((state_0 & 0b110) == 0 /* only-active ord(float, float) */ && (state_0 & 0b1110) != 0 /* is-active ord(LLVM80BitFloat, LLVM80BitFloat) || ord(double, double) || ord(float, float) */) {
                return executeGeneric_float_float1(state_0, frameValue);
            } else {
                return executeGeneric_generic2(state_0, frameValue);
            }
        }

        /**
         * Reached only when the double bit is the sole type bit set, so both children are asked
         * for unboxed doubles.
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
                // The already read left double is boxed back to Double here so
                // executeAndSpecialize can type-test both values.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // Holds because the dispatcher picks this method only when the double bit is set.
            assert (state_0 & 0b100) != 0 /* is-active ord(double, double) */;
            return ord(child0Value_, child1Value_);
        }

        /**
         * Same shape as the double path, for the case where the float bit is the only type bit
         * set.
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b1000) != 0 /* is-active ord(float, float) */;
            return ord(child0Value_, child1Value_);
        }

        /**
         * Used when no type bit is set or when more than one is set. Both operands are boxed and
         * then tested in the fixed order LLVM80BitFloat, double, float.
         */
        private Object executeGeneric_generic2(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            // Checked only after both children have run, so respecializing never evaluates an
            // operand twice.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active ord(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return ord(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active ord(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return ord(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active ord(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return ord(child0Value__, child1Value__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1010) == 0 /* only-active ord(double, double) */ && (state_0 & 0b1110) != 0 /* is-active ord(LLVM80BitFloat, LLVM80BitFloat) || ord(double, double) || ord(float, float) */) {
                return executeGenericBoolean_double_double3(state_0, frameValue);
            } else if ((state_0 & 0b110) == 0 /* only-active ord(float, float) */ && (state_0 & 0b1110) != 0 /* is-active ord(LLVM80BitFloat, LLVM80BitFloat) || ord(double, double) || ord(float, float) */) {
                return executeGenericBoolean_float_float4(state_0, frameValue);
            } else {
                return executeGenericBoolean_generic5(state_0, frameValue);
            }
        }

        /**
         * Double fast path for executeGenericBoolean. Its fallback rules match
         * executeGeneric_double_double0.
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b100) != 0 /* is-active ord(double, double) */;
            return ord(child0Value_, child1Value_);
        }

        /**
         * Float fast path for executeGenericBoolean, chosen only when the float bit is the sole
         * type bit set.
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b1000) != 0 /* is-active ord(float, float) */;
            return ord(child0Value_, child1Value_);
        }

        /**
         * Generic path for executeGenericBoolean, covering no active bit, several active bits or
         * the aot marker.
         */
        private boolean executeGenericBoolean_generic5(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active ord(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return ord(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active ord(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return ord(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active ord(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return ord(child0Value__, child1Value__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1010) == 0 /* only-active ord(double, double) */ && (state_0 & 0b1110) != 0 /* is-active ord(LLVM80BitFloat, LLVM80BitFloat) || ord(double, double) || ord(float, float) */) {
                return executeI1_double_double6(state_0, frameValue);
            } else if ((state_0 & 0b110) == 0 /* only-active ord(float, float) */ && (state_0 & 0b1110) != 0 /* is-active ord(LLVM80BitFloat, LLVM80BitFloat) || ord(double, double) || ord(float, float) */) {
                return executeI1_float_float7(state_0, frameValue);
            } else {
                return executeI1_generic8(state_0, frameValue);
            }
        }

        /**
         * Double fast path for executeI1. A non-double from either child sends both values to
         * executeAndSpecialize.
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b100) != 0 /* is-active ord(double, double) */;
            return ord(child0Value_, child1Value_);
        }

        /**
         * Float fast path for executeI1, reached only when the float bit alone is set.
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b1000) != 0 /* is-active ord(float, float) */;
            return ord(child0Value_, child1Value_);
        }

        /**
         * Generic path for executeI1. A pair that no active bit covers invalidates compiled code
         * and respecializes.
         */
        private boolean executeI1_generic8(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active ord(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return ord(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active ord(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return ord(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active ord(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return ord(child0Value__, child1Value__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Callers reach this in the interpreter, either after invalidating or behind an
         * inInterpreter check. It adds the bit of the first type pair that matches, so the bits
         * grow over time. Example: starting at 0, a Double pair gives 0b100, and a later Float
         * pair gives 0b1100.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            // Clearing the bits prepareForAOT set means state_0 below starts from 0, so only the
            // pair actually seen is re-enabled.
            if ((state_0_ & 0b1) != 0 /* is-active aot */) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    state_0_ = state_0 = state_0 | 0b10 /* add-active ord(LLVM80BitFloat, LLVM80BitFloat) */;
                    return ord(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    state_0_ = state_0 = state_0 | 0b100 /* add-active ord(double, double) */;
                    return ord(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    state_0_ = state_0 = state_0 | 0b1000 /* add-active ord(float, float) */;
                    return ord(child0Value_, child1Value_);
                }
            }
            // Reached for mixed pairs such as a Double with a Float, for null, and for any other
            // class. The node's state is left unchanged.
            throw new UnsupportedSpecializationException(this, new Node[] {child0_, child1_}, child0Value, child1Value);
        }

        /**
         * Counts the type bits while ignoring aot. x & (x - 1) clears the lowest set bit, so a
         * zero result means exactly one bit. For 0b0100, 0b0100 & 0b0011 is 0, which is
         * monomorphic. For 0b0110, 0b0110 & 0b0101 is 0b0100, which is polymorphic.
         */
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b1110) == 0 /* is-active uninitialized */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0b1110 & (state_0 & 0b1110) - 1) == 0 /* is-single-active ord(LLVM80BitFloat, LLVM80BitFloat) || ord(double, double) || ord(float, float) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Nodes that can be adopted must be prepared under the AST lock, because this writes
            // state_0_ without invalidating.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            // Preparing again is a no-op, so a second call cannot undo a reset that has already
            // happened.
            if ((state_0 & 0b1) != 0 /* is-active aot */) {
                return;
            }
            // Turns on every path so compiled code can take any of the three typed branches
            // without deoptimizing. The aot bit makes the interpreter revisit this the next time
            // it runs.
            state_0_ = state_0 |= 0b1111 /* add-active aot, ord(LLVM80BitFloat, LLVM80BitFloat), ord(double, double), ord(float, float) */;
        }

        /**
         * Does nothing unless the aot bit is set, so bits gathered by ordinary specialization
         * survive.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not aot */) {
                return;
            }
            // clears aot and every active specialization
            state_0_ = 0;
        }

        /**
         * The only way to build the node. It takes the left and right operand expressions in that
         * order.
         */
        public static LLVMCompareNode.LLVMOrderedNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMOrderedNodeGen(child0, child1);
        }

    }
}
