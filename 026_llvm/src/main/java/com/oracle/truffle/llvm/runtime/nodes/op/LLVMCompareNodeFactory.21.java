/*
 * Implements a two-operand comparison node that evaluates two child expressions and applies the
 * ueq overload for a matching pair of LLVM80BitFloat, double or float operands, picked by the
 * operands' runtime types. One int, state_0_, holds an AOT-prepared bit plus one bit per type pair
 * seen so far. The frame-based entry points read it and take a typed double or float fast path
 * when only that pair is active; otherwise they evaluate both children as objects and test each
 * active pair in turn. Any miss drops into executeAndSpecialize, which adds the matching pair's
 * bit or throws. prepareForAOT presets every bit, and the first interpreted run afterwards wipes
 * them via resetAOT_ and re-learns from real operands.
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
     * Node class whose behaviour is driven entirely by the bits in state_0_; the ueq overloads it
     * calls come from the parent LLVMUnorderedEqNode.
     */
    @GeneratedBy(LLVMCompareNode.LLVMUnorderedEqNode.class)
    public static final class LLVMUnorderedEqNodeGen extends LLVMCompareNode.LLVMUnorderedEqNode implements GenerateAOT.Provider {

        /**
         * Left operand; with child1_ it is evaluated once per execution, left before right, on
         * every path including the fallback ones.
         */
        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;

        /**
         * Bit 0b1 marks AOT preparation, and bits 0b10, 0b100 and 0b1000 mark the 80-bit, double
         * and float pairs as active. Compiled code treats the value as a constant, so every change
         * is preceded by an invalidation or made in the interpreter.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMUnorderedEqNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        /**
         * Compares operands already computed by the caller, checking the active pairs in the order
         * 80-bit, double, float and returning the first pair whose runtime types both match.
         */
        @Override
        public boolean executeWithTarget(Object child0Value, Object child1Value) {
            int state_0 = state_0_;
            // The AOT bit is honoured only in the interpreter, so compiled code keeps using all
            // preset specializations while interpreted code re-specializes from scratch.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value, child1Value);
            }
            if ((state_0 & 0b10) != 0 /* is-active ueq(LLVM80BitFloat, LLVM80BitFloat) */) {
                if (child0Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                    if (child1Value instanceof LLVM80BitFloat) {
                        LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                        return ueq(child0Value_, child1Value_);
                    }
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active ueq(double, double) */) {
                if (child0Value instanceof Double) {
                    double child0Value_ = (double) child0Value;
                    if (child1Value instanceof Double) {
                        double child1Value_ = (double) child1Value;
                        return ueq(child0Value_, child1Value_);
                    }
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active ueq(float, float) */) {
                if (child0Value instanceof Float) {
                    float child0Value_ = (float) child0Value;
                    if (child1Value instanceof Float) {
                        float child1Value_ = (float) child1Value;
                        return ueq(child0Value_, child1Value_);
                    }
                }
            }
            // No active pair matched, so compiled code built on the current state is discarded
            // before the state is widened.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Picks a path from the active bits. With state 0b0100, 0b0100 & 0b1010 is 0 and 0b0100 &
         * 0b1110 is nonzero, so the double path runs; with 0b1100 both tests fail and the generic
         * path is used.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // The mask 0b1010 excludes the 80-bit and float bits while ignoring the AOT bit, so an
            // AOT-prepared state of 0b1111 never qualifies here.
            if ((state_0 & 0b1010) == 0 /* only-active ueq(double, double) */ && (state_0 & 0b1110) != 0  /* any specialization active */) {
                return executeGeneric_double_double0(state_0, frameValue);
            }
            if ((state_0 & 0b110) == 0 /* only-active ueq(float, float) */ && (state_0 & 0b1110) != 0  /* any specialization active */) {
                return executeGeneric_float_float1(state_0, frameValue);
            }
            // Also taken when no bit is set (state 0), in which case every active check below
            // fails and the call ends in executeAndSpecialize.
            return executeGeneric_generic2(state_0, frameValue);
        }

        /**
         * Fast path used while double is the only active pair: both children are asked for unboxed
         * doubles, avoiding boxing.
         */
        private Object executeGeneric_double_double0(int state_0, VirtualFrame frameValue) {
            double child0Value_;
            try {
                child0Value_ = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child is still evaluated before specializing, so both operands are
                // computed exactly once even when the left one had the wrong type.
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            double child1Value_;
            try {
                child1Value_ = this.child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // Here the already-read double is boxed to Double when passed as Object, so
                // executeAndSpecialize can still match it.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // Unreachable through the dispatcher when the AOT bit is set, because 0b1010 masks out
            // that case, yet kept so this method stays consistent with the other paths.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                // Holds because the dispatcher only routes here when the double bit is the sole
                // active specialization.
                assert (state_0 & 0b100) != 0;
                return ueq(child0Value_, child1Value_);
            }
        }

        /**
         * Same shape as the double fast path, but asks both children for unboxed floats and
         * requires the float bit alone.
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
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                assert (state_0 & 0b1000) != 0;
                return ueq(child0Value_, child1Value_);
            }
        }

        /**
         * Slow path for mixed, AOT-prepared or uninitialized states: both children return boxed
         * objects that are checked against each active pair.
         */
        private Object executeGeneric_generic2(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            // Every interpreted run after AOT preparation goes through executeAndSpecialize so the
            // preset bits are cleared and rebuilt from the actual operand types.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                // Checks run 80-bit, then double, then float; a pair whose bit is off is skipped
                // even if the types would match, and such a match is learned in
                // executeAndSpecialize instead.
                if ((state_0 & 0b10) != 0 /* is-active ueq(LLVM80BitFloat, LLVM80BitFloat) */) {
                    if (child0Value_ instanceof LLVM80BitFloat) {
                        LLVM80BitFloat child0Cast = (LLVM80BitFloat) child0Value_;
                        if (child1Value_ instanceof LLVM80BitFloat) {
                            LLVM80BitFloat child1Cast = (LLVM80BitFloat) child1Value_;
                            return ueq(child0Cast, child1Cast);
                        }
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active ueq(double, double) */) {
                    if (child0Value_ instanceof Double) {
                        double child0Cast = (double) child0Value_;
                        if (child1Value_ instanceof Double) {
                            double child1Cast = (double) child1Value_;
                            return ueq(child0Cast, child1Cast);
                        }
                    }
                }
                if ((state_0 & 0b1000) != 0 /* is-active ueq(float, float) */) {
                    if (child0Value_ instanceof Float) {
                        float child0Cast = (float) child0Value_;
                        if (child1Value_ instanceof Float) {
                            float child1Cast = (float) child1Value_;
                            return ueq(child0Cast, child1Cast);
                        }
                    }
                }
            }
            // Reached when no active pair matched the runtime types, including state 0 on first
            // execution.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Boolean-returning twin of executeGeneric with identical dispatch, letting callers that
         * need a primitive boolean avoid boxing the result.
         */
        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1010) == 0 /* only-active ueq(double, double) */ && (state_0 & 0b1110) != 0  /* any specialization active */) {
                return executeGenericBoolean_double_double3(state_0, frameValue);
            }
            if ((state_0 & 0b110) == 0 /* only-active ueq(float, float) */ && (state_0 & 0b1110) != 0  /* any specialization active */) {
                return executeGenericBoolean_float_float4(state_0, frameValue);
            }
            return executeGenericBoolean_generic5(state_0, frameValue);
        }

        /**
         * Double fast path for the boolean entry; on a type miss it evaluates the remaining child
         * and specializes exactly as executeGeneric_double_double0 does.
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
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b100) != 0;
            return ueq(child0Value_, child1Value_);
        }

        /**
         * Float fast path for the boolean entry, mirroring executeGeneric_float_float1.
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
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b1000) != 0;
            return ueq(child0Value_, child1Value_);
        }

        /**
         * Generic boolean path: object evaluation of both children, then the same ordered pair
         * checks and fallback as executeGeneric_generic2.
         */
        private boolean executeGenericBoolean_generic5(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                if ((state_0 & 0b10) != 0 /* is-active ueq(LLVM80BitFloat, LLVM80BitFloat) */) {
                    if (child0Value_ instanceof LLVM80BitFloat) {
                        LLVM80BitFloat child0Cast = (LLVM80BitFloat) child0Value_;
                        if (child1Value_ instanceof LLVM80BitFloat) {
                            LLVM80BitFloat child1Cast = (LLVM80BitFloat) child1Value_;
                            return ueq(child0Cast, child1Cast);
                        }
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active ueq(double, double) */) {
                    if (child0Value_ instanceof Double) {
                        double child0Cast = (double) child0Value_;
                        if (child1Value_ instanceof Double) {
                            double child1Cast = (double) child1Value_;
                            return ueq(child0Cast, child1Cast);
                        }
                    }
                }
                if ((state_0 & 0b1000) != 0 /* is-active ueq(float, float) */) {
                    if (child0Value_ instanceof Float) {
                        float child0Cast = (float) child0Value_;
                        if (child1Value_ instanceof Float) {
                            float child1Cast = (float) child1Value_;
                            return ueq(child0Cast, child1Cast);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Entry used where an i1 result is needed; its dispatch and paths are the same as
         * executeGenericBoolean.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1010) == 0 /* only-active ueq(double, double) */ && (state_0 & 0b1110) != 0  /* any specialization active */) {
                return executeI1_double_double6(state_0, frameValue);
            }
            if ((state_0 & 0b110) == 0 /* only-active ueq(float, float) */ && (state_0 & 0b1110) != 0  /* any specialization active */) {
                return executeI1_float_float7(state_0, frameValue);
            }
            return executeI1_generic8(state_0, frameValue);
        }

        /**
         * Double fast path for the i1 entry, matching the other double fast paths.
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
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b100) != 0;
            return ueq(child0Value_, child1Value_);
        }

        /**
         * Float fast path for the i1 entry, matching the other float fast paths.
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
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b1000) != 0;
            return ueq(child0Value_, child1Value_);
        }

        /**
         * Generic i1 path with the same ordered checks and specialization fallback as the other
         * generic paths.
         */
        private boolean executeI1_generic8(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            } else {
                if ((state_0 & 0b10) != 0 /* is-active ueq(LLVM80BitFloat, LLVM80BitFloat) */) {
                    if (child0Value_ instanceof LLVM80BitFloat) {
                        LLVM80BitFloat child0Cast = (LLVM80BitFloat) child0Value_;
                        if (child1Value_ instanceof LLVM80BitFloat) {
                            LLVM80BitFloat child1Cast = (LLVM80BitFloat) child1Value_;
                            return ueq(child0Cast, child1Cast);
                        }
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active ueq(double, double) */) {
                    if (child0Value_ instanceof Double) {
                        double child0Cast = (double) child0Value_;
                        if (child1Value_ instanceof Double) {
                            double child1Cast = (double) child1Value_;
                            return ueq(child0Cast, child1Cast);
                        }
                    }
                }
                if ((state_0 & 0b1000) != 0 /* is-active ueq(float, float) */) {
                    if (child0Value_ instanceof Float) {
                        float child0Cast = (float) child0Value_;
                        if (child1Value_ instanceof Float) {
                            float child1Cast = (float) child1Value_;
                            return ueq(child0Cast, child1Cast);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Runs in the interpreter to learn a new type pair: it matches operands in the order
         * 80-bit, double, float, sets that pair's bit and returns the comparison. Bits only
         * accumulate, so a node that has seen doubles and then floats ends with 0b1100 and becomes
         * polymorphic.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            // Clearing AOT state first means the preset bits are dropped, and only the pair seen
            // now is re-added.
            if ((state_0_ & 0b1) != 0 /* AOT-prepared */) {
                resetAOT_();
            }
            // Read after the reset so the new bit is ORed onto the cleared value rather than onto
            // the AOT-preset 0b1111.
            int state_0 = state_0_;
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    // The field is written before computing the result, so later executions take
                    // the active-pair path for this pair.
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active ueq(LLVM80BitFloat, LLVM80BitFloat) */;
                    return ueq(child0Value_, child1Value_);
                }
            }
            // Reached when the left operand is not an 80-bit float or the right one does not match
            // it; mixed pairs such as Double with Float fall through every check.
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active ueq(double, double) */;
                    return ueq(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b1000 /* add-active ueq(float, float) */;
                    return ueq(child0Value_, child1Value_);
                }
            }
            // Any other type combination, for example two Integers or a Double with a Float, is
            // rejected with both child nodes and both values attached for the error report.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
        }

        /**
         * Reports cost from the count of set pair bits, with the AOT bit masked out.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b1110) == 0 /* no specialization active */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0b1110 & (state_0 & 0b1110) - 1) == 0 /* exactly one specialization active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Prepares the node for ahead-of-time compilation by turning on every specialization, so
         * compiled code covers all three pairs without having run.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The node must be held under its AST lock while being prepared, unless it cannot be
            // adopted into a tree.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            // Repeated calls are no-ops once the AOT bit is set.
            if ((state_0 & 0b1) != 0 /* AOT-prepared */) {
                return;
            }
            // 0b1111 sets the AOT bit together with all three pair bits.
            this.state_0_ = state_0 = state_0 | 0b1111 /* mark AOT-prepared and activate all specializations */;
        }

        /**
         * Called only from executeAndSpecialize; it does nothing unless the AOT bit is set.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            // Zeroing also drops pair bits learned before preparation, so the node re-learns from
            // the next operands alone.
            this.state_0_ = 0 /* clear AOT-prepared state and all specializations */;
        }

        /**
         * Factory for the node; the children are stored as given and evaluated left then right on
         * each execution.
         */
        public static LLVMCompareNode.LLVMUnorderedEqNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMUnorderedEqNodeGen(child0, child1);
        }

    }

}
