/*
 * Builds the node that compares two operands with ult, choosing among LLVM80BitFloat, double and
 * float operand pairs by keeping bits in state_0_ for each pair it has seen. Every entry point
 * (executeWithTarget, executeGeneric, executeGenericBoolean, executeI1) reads state_0_ and takes a
 * typed path whose bit is set. When the operands match no active bit, it falls back to
 * executeAndSpecialize, which adds the matching bit and computes the result. When the double bit
 * or the float bit is the only active one, the frame-based entry points ask the children for
 * unboxed values directly; otherwise they evaluate both children as objects and test types in the
 * fixed order 80-bit, double, float. prepareForAOT sets every bit ahead of time, and the first
 * interpreted call afterwards clears them so the bits are rebuilt from operand types actually
 * seen.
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
 * Holds the node class below; callers obtain instances through its static create method rather
 * than the private constructor.
 */
@GeneratedBy(LLVMCompareNode.class)
public final class LLVMCompareNodeFactory {

    /**
     * Implements GenerateAOT.Provider so prepareForAOT can turn on every specialization before the
     * node has run at all.
     */
    @GeneratedBy(LLVMCompareNode.LLVMUnorderedLtNode.class)
    public static final class LLVMUnorderedLtNodeGen extends LLVMCompareNode.LLVMUnorderedLtNode implements GenerateAOT.Provider {

        /**
         * Left operand; on every path it is evaluated before child1_, including when a typed
         * evaluation fails and the node respecializes.
         */
        @Node.Child private LLVMExpressionNode child0_;
        /**
         * Right operand; always passed as the second argument, both to ult and to
         * executeAndSpecialize.
         */
        @Node.Child private LLVMExpressionNode child1_;

        /**
         * Bit 0 marks AOT preparation; bits 1, 2 and 3 mark the LLVM80BitFloat, double and float
         * specializations. Compiled code treats this value as constant, so the fallback paths
         * transfer to the interpreter and invalidate before they can change it.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        /**
         * Private so construction goes through create; the children are stored as given.
         */
        private LLVMUnorderedLtNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        /**
         * Compares operands that were already evaluated. It tries each active specialization in
         * turn and falls back only when none matches both operand types. A mixed pair such as a
         * Double with a Float matches none, reaches executeAndSpecialize and is rejected there.
         */
        @Override
        public boolean executeWithTarget(Object child0Value, Object child1Value) {
            int state = state_0_;
            // After prepareForAOT, interpreted execution discards the all-active state on first
            // use so the real operand types get recorded; compiled code skips this test and keeps
            // every specialization.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child0Value, child1Value);
            }
            // Both operands must have the same type: the left one is tested first, and the right
            // one only inside that branch.
            if ((state & 0b10) != 0 /* is-active ult(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    return ult(child0Value_, child1Value_);
                }
            }
            if ((state & 0b100) != 0 /* is-active ult(double, double) */ && child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    return ult(child0Value_, child1Value_);
                }
            }
            if ((state & 0b1000) != 0 /* is-active ult(float, float) */ && child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    return ult(child0Value_, child1Value_);
                }
            }
            // state_0_ is about to change, so compiled code that assumed its old value is
            // invalidated first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value, child1Value);
        }

        /**
         * Picks a path from the ult bits, mask 0b1110. Example: state 0b0100 gives 0b0100 & 0b1010
         * == 0 with a nonzero ult mask, so double is the only active one and the double path runs;
         * state 0b1100 fails both tests and goes generic. State 0 and the AOT state 0b1111 also
         * take the generic path.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_0_;
            if ((state & 0b1010) == 0 /* only-active ult(double, double) */ && (state & 0b1110) != 0 /* any ult specialization active */) {
                return executeGeneric_double_double0(state, frameValue);
            } else if ((state & 0b110) == 0 /* only-active ult(float, float) */ && (state & 0b1110) != 0 /* any ult specialization active */) {
                return executeGeneric_float_float1(state, frameValue);
            } else {
                return executeGeneric_generic2(state, frameValue);
            }
        }

        /**
         * Asks both children for unboxed doubles so no boxing happens while double is the only
         * specialization seen.
         */
        private Object executeGeneric_double_double0(int state, VirtualFrame frameValue) {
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
            // Checked only after both children have run, so their side effects happen exactly once
            // even when the AOT state is being discarded.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // The dispatch only sends execution here when the double bit is the sole ult bit set.
            assert (state & 0b100) != 0 /* is-active ult(double, double) */;
            return ult(child0Value_, child1Value_);
        }

        /**
         * Float version of the double path, with the same handling of unexpected child results and
         * of the AOT bit.
         */
        private Object executeGeneric_float_float1(int state, VirtualFrame frameValue) {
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
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state & 0b1000) != 0 /* is-active ult(float, float) */;
            return ult(child0Value_, child1Value_);
        }

        /**
         * Evaluates both children as objects and tests specializations in the order 80-bit,
         * double, float, which is also the order executeAndSpecialize uses when it adds bits.
         */
        private Object executeGeneric_generic2(int state, VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((state & 0b10) != 0 /* is-active ult(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return ult(child0Value__, child1Value__);
                }
            }
            if ((state & 0b100) != 0 /* is-active ult(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return ult(child0Value__, child1Value__);
                }
            }
            if ((state & 0b1000) != 0 /* is-active ult(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return ult(child0Value__, child1Value__);
                }
            }
            // No active specialization accepted these operand types, so compiled code is
            // invalidated before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Same dispatch as executeGeneric, but each path returns a primitive boolean instead of a
         * boxed result.
         */
        @Override
        public boolean executeGenericBoolean(VirtualFrame frameValue) {
            int state = state_0_;
            if ((state & 0b1010) == 0 /* only-active ult(double, double) */ && (state & 0b1110) != 0 /* any ult specialization active */) {
                return executeGenericBoolean_double_double3(state, frameValue);
            } else if ((state & 0b110) == 0 /* only-active ult(float, float) */ && (state & 0b1110) != 0 /* any ult specialization active */) {
                return executeGenericBoolean_float_float4(state, frameValue);
            } else {
                return executeGenericBoolean_generic5(state, frameValue);
            }
        }

        /**
         * Double path for the boolean entry point, with the same failure handling as
         * executeGeneric_double_double0.
         */
        private boolean executeGenericBoolean_double_double3(int state, VirtualFrame frameValue) {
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
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state & 0b100) != 0 /* is-active ult(double, double) */;
            return ult(child0Value_, child1Value_);
        }

        private boolean executeGenericBoolean_float_float4(int state, VirtualFrame frameValue) {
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
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state & 0b1000) != 0 /* is-active ult(float, float) */;
            return ult(child0Value_, child1Value_);
        }

        /**
         * Generic boolean path; both children run as objects before any type test.
         */
        private boolean executeGenericBoolean_generic5(int state, VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((state & 0b10) != 0 /* is-active ult(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return ult(child0Value__, child1Value__);
                }
            }
            if ((state & 0b100) != 0 /* is-active ult(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return ult(child0Value__, child1Value__);
                }
            }
            if ((state & 0b1000) != 0 /* is-active ult(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return ult(child0Value__, child1Value__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Third entry point; its dispatch and its three paths match executeGenericBoolean.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state = state_0_;
            if ((state & 0b1010) == 0 /* only-active ult(double, double) */ && (state & 0b1110) != 0 /* any ult specialization active */) {
                return executeI1_double_double6(state, frameValue);
            } else if ((state & 0b110) == 0 /* only-active ult(float, float) */ && (state & 0b1110) != 0 /* any ult specialization active */) {
                return executeI1_float_float7(state, frameValue);
            } else {
                return executeI1_generic8(state, frameValue);
            }
        }

        /**
         * Unboxed double path for executeI1; a child of another type sends both operands to
         * executeAndSpecialize.
         */
        private boolean executeI1_double_double6(int state, VirtualFrame frameValue) {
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
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state & 0b100) != 0 /* is-active ult(double, double) */;
            return ult(child0Value_, child1Value_);
        }

        private boolean executeI1_float_float7(int state, VirtualFrame frameValue) {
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
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state & 0b1000) != 0 /* is-active ult(float, float) */;
            return ult(child0Value_, child1Value_);
        }

        /**
         * Generic path for executeI1, used with several active bits, with no bits, or after
         * prepareForAOT.
         */
        private boolean executeI1_generic8(int state, VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((state & 0b10) != 0 /* is-active ult(LLVM80BitFloat, LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return ult(child0Value__, child1Value__);
                }
            }
            if ((state & 0b100) != 0 /* is-active ult(double, double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return ult(child0Value__, child1Value__);
                }
            }
            if ((state & 0b1000) != 0 /* is-active ult(float, float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return ult(child0Value__, child1Value__);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Slow path shared by all entry points. It records the specialization the operands need
         * and computes that result in one step. Apart from the AOT reset, bits are only ever
         * added, so a node that has seen doubles and then floats keeps both bits and uses the
         * generic paths from then on.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            // Clears the AOT state first so the all-on bits from prepareForAOT are replaced by the
            // single bit for this call's operand types.
            if ((this.state_0_ & 0b1 /* is-active AOT-prepared */) != 0) {
                resetAOT_();
            }
            // Read after the reset, so after preparation the new bit is added to 0 rather than to
            // 0b1111.
            int state = this.state_0_;
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    // Updates the field and the local together; the result comes from the types
                    // just matched, without dispatching again.
                    this.state_0_ = state = state | 0b10 /* add-active ult(LLVM80BitFloat, LLVM80BitFloat) */;
                    return ult(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    this.state_0_ = state = state | 0b100 /* add-active ult(double, double) */;
                    return ult(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    this.state_0_ = state = state | 0b1000 /* add-active ult(float, float) */;
                    return ult(child0Value_, child1Value_);
                }
            }
            // No like-typed pair matched, for example a Double with a Float or a null operand.
            // Bits already set stay set; after an AOT reset the state remains 0.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
        }

        /**
         * Reports cost from the ult bits alone, ignoring the AOT bit.
         */
        public NodeCost getCost() {
            int state = state_0_;
            if ((state & 0b1110) == 0 /* no ult specialization active */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state & 0b1110) & ((state & 0b1110) - 1)) == 0 /* single ult specialization active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Marks the node AOT-prepared and turns on all three specializations so compiled code
         * handles any supported operand pair without specializing at run time.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // An adoptable node must be prepared while holding the AST lock, because this write to
            // state_0_ is not otherwise guarded.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state_0_;
            // Once bit 0 is set, repeated calls change nothing.
            if ((state & 0b1 /* is-active AOT-prepared */) != 0) {
                return;
            }
            // Result is 0b1111; getCost then reports POLYMORPHIC, since three ult bits are set.
            this.state_0_ = state = state | 0b1111 /* add-active AOT-prepared and all ult specializations */;
        }

        /**
         * Does nothing unless bit 0 is set, so ordinary specialization bits are never cleared
         * here.
         */
        private void resetAOT_() {
            int state = this.state_0_;
            if ((state & 0b1 /* is-active AOT-prepared */) == 0) {
                return;
            }
            // Clears every bit, not only bit 0, dropping the specializations that prepareForAOT
            // turned on.
            this.state_0_ = 0;
        }

        /**
         * The only way to build this node, since the constructor is private; both children are
         * stored as the new node's child fields.
         */
        public static LLVMCompareNode.LLVMUnorderedLtNode create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMUnorderedLtNodeGen(child0, child1);
        }

    }

}
