/*
 * Implements a two-operand comparison node that evaluates two child expressions and hands matching
 * operand pairs to une, choosing among three type cases: LLVM80BitFloat pairs, double pairs and
 * float pairs. The bit set state_0_ records which cases have been seen so far. Each execute entry
 * point reads it and takes a primitive fast path when only the double case or only the float case
 * is active. Otherwise it evaluates the operands as objects and tests the active cases in order.
 * Any miss goes through executeAndSpecialize, which adds the bit for the matching case or throws.
 * prepareForAOT enables every case ahead of time, and the first specialization in the interpreter
 * after that clears the prepared state.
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


    @GeneratedBy(LLVMCompareNode.LLVMUnorderedNeNode.class)
    public static final class LLVMUnorderedNeNodeGen extends LLVMCompareNode.LLVMUnorderedNeNode implements GenerateAOT.Provider {

        /**
         * Left operand expression; as a child node it is adopted into the tree and evaluated on
         * each execution.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * Right operand expression; it is always evaluated after child0_ so that both operands run
         * once and in order, even when specialization is triggered.
         */
        @Child private LLVMExpressionNode child1_;

        /**
         * Bit set of active cases: 0x1 AOT-prepared, 0x2 LLVM80BitFloat, 0x4 Double, 0x8 Float, so
         * 0xe masks the three type cases. Compiled code treats it as a constant, so every change
         * to it must be preceded by invalidation or happen in the interpreter. Bits are only ever
         * added, except that resetAOT_ sets the whole field to zero.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMUnorderedNeNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        @Override
        public boolean executeWithTarget(Object child0Value, Object child1Value) {
            int state_0 = state_0_;
            // While AOT-prepared, the interpreter routes through executeAndSpecialize so that the
            // prepared state is replaced by cases actually observed.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child0Value, child1Value);
            }
            // Each case fires only if its bit is set and both values have that type; a mixed pair,
            // such as a Double with a Float, matches no case.
            if ((state_0 & 0x2) != 0 /* is-active LLVM80BitFloat */ && child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    return une(child0Value_, child1Value_);
                }
            }
            if ((state_0 & 0x4) != 0 /* is-active Double */ && child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    return une(child0Value_, child1Value_);
                }
            }
            if ((state_0 & 0x8) != 0 /* is-active Float */ && child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    return une(child0Value_, child1Value_);
                }
            }
            // No active case matched, so compiled code is discarded before state_0_ changes;
            // otherwise it would keep running with the old constant state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // (state & 0xa) == 0 rules out the LLVM80BitFloat and Float bits, and (state & 0xe) !=
            // 0 requires some type bit, so together they mean Double is the only active type. For
            // example, state 0x4 takes this branch, while 0x6 (0x6 & 0xa = 0x2) falls to the
            // generic path. The AOT bit 0x1 lies outside both masks.
            if ((state_0 & 0xa) == 0b0 /* only-active Double */ && (state_0 & 0xe) != 0 /* is-active LLVM80BitFloat, Double or Float */) {
                return executeGeneric_double_double0(state_0, frameValue);
            } else if ((state_0 & 0x6) == 0b0 /* only-active Float */ && (state_0 & 0xe) != 0 /* is-active LLVM80BitFloat, Double or Float */) {
                return executeGeneric_float_float1(state_0, frameValue);
            } else {
                // Uninitialized state (no type bits) and any mix of cases take the object path,
                // including the 0xf state set by prepareForAOT.
                return executeGeneric_generic2(state_0, frameValue);
            }
        }

        /**
         * Evaluates both operands unboxed as doubles. If either child yields something else, the
         * value carried by the exception is used to respecialize.
         */
        private Object executeGeneric_double_double0(int state_0, VirtualFrame frameValue) {
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left operand already failed, but the right one must still be evaluated
                // exactly once before specializing, so it is executed generically here.
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            double child1Value_;
            try {
                child1Value_ = child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right value was not a double; the already computed left double is boxed and
                // passed along with the actual right value.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // Reaching here implies the Double bit, since the dispatch only chooses this path when
            // Double is the sole active type.
            assert (state_0 & 0x4) != 0 /* is-active Double */;
            return une(child0Value_, child1Value_);
        }

        /**
         * Float counterpart of the double path, with the same fallback rules for operands that are
         * not floats.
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
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0x8) != 0 /* is-active Float */;
            return une(child0Value_, child1Value_);
        }

        /**
         * Object path: evaluates both children generically, then tries the active cases in the
         * fixed order LLVM80BitFloat, Double, Float, the same order executeAndSpecialize uses.
         */
        private Object executeGeneric_generic2(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((state_0 & 0x2) != 0 /* is-active LLVM80BitFloat */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return une(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0x4) != 0 /* is-active Double */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return une(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0x8) != 0 /* is-active Float */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return une(child0Value__, child1Value__);
                }
            }
            // Reached when the values match no active case, for example doubles arriving while
            // only the float bit is set.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0xa) == 0b0 /* only-active Double */ && (state_0 & 0xe) != 0 /* is-active LLVM80BitFloat, Double or Float */) {
                return executeGenericBoolean_double_double3(state_0, frameValue);
            } else if ((state_0 & 0x6) == 0b0 /* only-active Float */ && (state_0 & 0xe) != 0 /* is-active LLVM80BitFloat, Double or Float */) {
                return executeGenericBoolean_float_float4(state_0, frameValue);
            } else {
                return executeGenericBoolean_generic5(state_0, frameValue);
            }
        }

        /**
         * Same as the double path of executeGeneric, but it returns the result unboxed.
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
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0x4) != 0 /* is-active Double */;
            return une(child0Value_, child1Value_);
        }

        /**
         * Same as the float path of executeGeneric, with an unboxed boolean result.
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
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0x8) != 0 /* is-active Float */;
            return une(child0Value_, child1Value_);
        }

        /**
         * Object path with a boolean result. It tests the same active cases in the same order as
         * executeGeneric_generic2.
         */
        private boolean executeGenericBoolean_generic5(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((state_0 & 0x2) != 0 /* is-active LLVM80BitFloat */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return une(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0x4) != 0 /* is-active Double */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return une(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0x8) != 0 /* is-active Float */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return une(child0Value__, child1Value__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0xa) == 0b0 /* only-active Double */ && (state_0 & 0xe) != 0 /* is-active LLVM80BitFloat, Double or Float */) {
                return executeI1_double_double6(state_0, frameValue);
            } else if ((state_0 & 0x6) == 0b0 /* only-active Float */ && (state_0 & 0xe) != 0 /* is-active LLVM80BitFloat, Double or Float */) {
                return executeI1_float_float7(state_0, frameValue);
            } else {
                return executeI1_generic8(state_0, frameValue);
            }
        }

        /**
         * Double fast path for executeI1; it falls back on non-double operands just as the other
         * double paths do.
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
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0x4) != 0 /* is-active Double */;
            return une(child0Value_, child1Value_);
        }

        /**
         * Float fast path for executeI1, with the same fallback rules.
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
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0x8) != 0 /* is-active Float */;
            return une(child0Value_, child1Value_);
        }

        /**
         * Object path for executeI1, testing the active cases in the same order as the other
         * object paths.
         */
        private boolean executeI1_generic8(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((state_0 & 0x2) != 0 /* is-active LLVM80BitFloat */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return une(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0x4) != 0 /* is-active Double */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return une(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0x8) != 0 /* is-active Float */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return une(child0Value__, child1Value__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Slow path: it chooses the first case whose type matches both values, records its bit and
         * computes the result. The type tests do not look at state_0_, so a case can be added even
         * after other cases were recorded. For example, state 0x4 followed by two Float values
         * becomes 0xc.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            // Leaving the AOT-prepared state first zeroes all bits, so only cases seen from here
            // on remain active.
            if ((state_0_ & 0x1) != 0) {
                resetAOT_();
            }
            // Re-reads the field because resetAOT_ may have just changed it.
            int state_0 = state_0_;
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    // The bit is written before une runs, so later executions take this case even
                    // if une throws.
                    this.state_0_ = state_0 = state_0 | 0x2; /* add-active LLVM80BitFloat */
                    return une(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    this.state_0_ = state_0 = state_0 | 0x4; /* add-active Double */
                    return une(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    this.state_0_ = state_0 = state_0 | 0x8; /* add-active Float */
                    return une(child0Value_, child1Value_);
                }
            }
            // Both values fit no case, for instance one Float and one Double, or any other type.
            // The exception carries both children and both values, and state_0_ is left as it was.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // No type bit set: nothing has been specialized yet.
            if ((state_0 & 0xe) == 0b0 /* is-exact uninitialized */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0xe & (state_0 & 0xe) - 1) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0x1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            // Marks the node prepared and enables all three cases at once. This state sends each
            // execute entry to the object path, which covers every type.
            this.state_0_ = state_0 = state_0 | 0xf /* combine-active AOT-prepared LLVM80BitFloat Double Float */;
        }

        /**
         * Undoes AOT preparation by clearing every bit, not just 0x1. It does nothing on nodes
         * that were never prepared.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0x1) == 0 /* is-not AOT-prepared */) {
                return;
            }
            this.state_0_ = 0;
        }
        /**
         * The only way to build the node, since the constructor is private. The two children
         * become the left and right operands in that order.
         */
        public static LLVMCompareNode.LLVMUnorderedNeNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMUnorderedNeNodeGen(child0, child1);
        }

    }

}
