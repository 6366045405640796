/*
 * Three Truffle nodes evaluate their child expressions and hand the values to a doIntrinsic
 * overload picked by runtime type. One node takes two operands, float with float or double with
 * double; the other two take one operand of float, double or LLVM80BitFloat. Each node keeps a bit
 * set in state_0_: bit 0 marks ahead-of-time preparation and the higher bits record which operand
 * types have been seen. The execute methods read that state, evaluate the children and fall back
 * to executeAndSpecialize when the state or the values do not fit; that method adds a bit and
 * computes the result. prepareForAOT sets every bit at once, and the first interpreted run
 * afterwards zeroes the state through resetAOT_ so that only the types actually met become active
 * again.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.c;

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
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Generated node implementations for the C math intrinsics, with their specialisation,
 * execution, cost and ahead-of-time preparation logic.
 */
@GeneratedBy(LLVMCMathsIntrinsics.class)
public final class LLVMCMathsIntrinsicsFactory {

    /**
     * Two-operand node whose operands must share one type. Its state uses bit 0 for prepareAOT,
     * bit 1 for a float pair and bit 2 for a double pair, so the full AOT mask is 0b111.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMMaxnum.class)
    public static final class LLVMMaxnumNodeGen extends LLVMCMathsIntrinsics.LLVMMaxnum implements GenerateAOT.Provider {

        /**
         * Evaluated before child1_ on every path, so its side effects come first.
         */
        @Node.Child private LLVMExpressionNode child0_;
        @Node.Child private LLVMExpressionNode child1_;

        /**
         * Bits are only ever added by OR in executeAndSpecialize and prepareForAOT, or all cleared
         * by resetAOT_. Compiled code treats the value as a constant, which lets the dispatch
         * tests below fold.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMMaxnumNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once, so every test below and the chosen helper see the same snapshot of the
            // state.
            int state = state_0_;
            // Taken only when bit 1 is the sole type bit, as in state 0b010. State 0b110 fails the
            // first test here, and 0b100 goes to the next branch.
            if ((state & 0b100) == 0 /* is-not Double(double) */ && (state & 0b110) != 0 /* is Float(float) || Double(double) */) {
                return executeGeneric_float_float0(state, frameValue);
            } else if ((state & 0b10) == 0 /* is-not Float(float) */ && (state & 0b110) != 0 /* is Float(float) || Double(double) */) {
                return executeGeneric_double_double1(state, frameValue);
            } else {
                // Reached with no type bit (state 0, nothing seen yet), with both float and double
                // active (0b110), or right after prepareForAOT has set 0b111.
                return executeGeneric_generic2(state, frameValue);
            }
        }

        /**
         * Fast path for a node that has only met float pairs; both children are asked for unboxed
         * floats.
         */
        private Object executeGeneric_float_float0(int state, VirtualFrame frameValue) {
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // child1_ still runs, generically, so each child is evaluated once before
                // respecializing on the value child0_ really produced.
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            float child1Value_;
            try {
                child1Value_ = child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // child0Value_ is boxed to Float here. Unless the carried value is also a Float,
                // executeAndSpecialize finds no matching pair and throws.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // After prepareForAOT every bit is set, so the first interpreted run goes through
            // executeAndSpecialize, which resets the state to match the actual values. In compiled
            // code inInterpreter() is false and this whole test drops out.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // Holds because executeGeneric picks this helper only when bit 1 is set.
            assert (state & 0b10) != 0 /* is-active Float(float) */;
            return doIntrinsic(child0Value_, child1Value_);
        }

        /**
         * Double counterpart of the float path, used when bit 2 is the only type bit.
         */
        private Object executeGeneric_double_double1(int state, VirtualFrame frameValue) {
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // As in the float path, the second child is still evaluated once before the slow
                // path runs.
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            double child1Value_;
            try {
                child1Value_ = child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // Guaranteed by the second dispatch test in executeGeneric.
            assert (state & 0b100) != 0 /* is-active Double(double) */;
            return doIntrinsic(child0Value_, child1Value_);
        }

        /**
         * Serves the uninitialized, polymorphic and AOT-prepared states: both children are
         * evaluated boxed, then each active pair is tested.
         */
        private Object executeGeneric_generic2(int state, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // A float pair is tried before a double pair. A mixed Float and Double pair matches
            // neither test and ends in executeAndSpecialize.
            if ((state & 0b10) != 0 /* is-active Float(float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return doIntrinsic(child0Value__, child1Value__);
                }
            }
            if ((state & 0b100) != 0 /* is-active Double(double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return doIntrinsic(child0Value__, child1Value__);
                }
            }
            // No active specialization fits these values, so compiled code is invalidated before
            // state_0_ is changed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Caller expects a double. Bit 2 decides whether the direct call is allowed, and every
         * slow-path result goes through LLVMTypesGen.expectDouble before it is returned.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_0_;
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // child1_ still runs once, boxed, before the slow path.
                Object child1Value = child1_.executeGeneric(frameValue);
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult(), child1Value));
            }
            double child1Value_;
            try {
                child1Value_ = child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT */) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_, child1Value_));
            }
            // A float-only state, 0b010, takes the else branch even when both values are double;
            // the slow path then adds bit 2 and later calls take the direct call.
            if ((state & 0b100) != 0 /* is-active Double(double) */) {
                return doIntrinsic(child0Value_, child1Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_, child1Value_));
            }
        }

        /**
         * Float counterpart of executeDouble, gated on bit 1 and converted with
         * LLVMTypesGen.expectFloat.
         */
        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_0_;
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult(), child1Value));
            }
            float child1Value_;
            try {
                child1Value_ = child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT */) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_, child1Value_));
            }
            // With state 0b100 and two floats, control falls to the slow path, which turns the
            // state into 0b110.
            if ((state & 0b10) != 0 /* is-active Float(float) */) {
                return doIntrinsic(child0Value_, child1Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_, child1Value_));
            }
        }

        /**
         * Slow path shared by every execute method: it drops any AOT marking, takes the first
         * matching pair, ORs in its bit and computes the result. Example: state 0b010 given two
         * Double values becomes 0b110, and later executeGeneric calls use the generic helper.
         */
        private Object executeAndSpecialize(Object child0Value, Object child1Value) {
            // Must run before the state is read below, so the all-bits AOT mask does not leak into
            // the new state.
            if ((state_0_ & 0b1) != 0 /* is-active prepareAOT */) {
                resetAOT_();
            }
            int state = state_0_;
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    // The write is kept in both state_0_ and the local copy before doIntrinsic
                    // runs.
                    state_0_ = state = state | 0b10 /* add-active Float(float) */;
                    return doIntrinsic(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    state_0_ = state = state | 0b100 /* add-active Double(double) */;
                    return doIntrinsic(child0Value_, child1Value_);
                }
            }
            // Mixed or non-floating operands, such as a Float with a Double or a null value, leave
            // the state unchanged and throw.
            throw new UnsupportedSpecializationException(this, new Node[] {child0_, child1_}, child0Value, child1Value);
        }

        /**
         * Only bits 1 and 2 count; bit 0 for AOT preparation is masked out.
         */
        @Override
        public NodeCost getCost() {
            int state = state_0_;
            if ((state & 0b110) == 0 /* is-not Float(float) && is-not Double(double) */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b110 & (state & 0b110) - 1) == 0 /* is-single-active Float(float) || Double(double) */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // A node in an adoptable tree may have its state rewritten only while the current
            // thread holds the tree lock.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_0_;
            // Already prepared, so a repeated call changes nothing.
            if ((state & 0b1) != 0) {
                return;
            }
            // With every bit set, executeGeneric uses the generic helper and both typed entry
            // points allow the direct call, until the first interpreted run resets the state.
            state_0_ = state = state | 0b111 /* add-active prepareAOT and all specializations */;
        }

        /**
         * Called only from executeAndSpecialize. It zeroes the whole state rather than bit 0
         * alone, so type bits set only by prepareForAOT do not stay active.
         */
        private void resetAOT_() {
            int state = state_0_;
            if ((state & 0b1) == 0) {
                return;
            }
            state_0_ = 0 /* clear prepareAOT and all specializations */;
        }

        /**
         * The constructor is private, so instances are built here from the two operand expressions
         * in order.
         */
        public static LLVMCMathsIntrinsics.LLVMMaxnum create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMMaxnumNodeGen(child0, child1);
        }

    }
    /**
     * Single-operand node with three specializations: bit 1 for float, bit 2 for double and bit 3
     * for LLVM80BitFloat, plus bit 0 for prepareAOT, giving an AOT mask of 0b1111.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMExp.class)
    public static final class LLVMExpNodeGen extends LLVMCMathsIntrinsics.LLVMExp implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode child0_;

        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMExpNodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_0_;
            // The float helper is chosen only when bit 1 is the sole type bit, as in 0b0010;
            // 0b1010 (float and 80-bit) fails the first mask.
            if ((state & 0b1100) == 0 /* is-not Double(double) && is-not LLVM80BitFloat(LLVM80BitFloat) */ && (state & 0b1110) != 0 /* is Float(float) || Double(double) || LLVM80BitFloat(LLVM80BitFloat) */) {
                return executeGeneric_float0(state, frameValue);
            } else if ((state & 0b1010) == 0 /* is-not Float(float) && is-not LLVM80BitFloat(LLVM80BitFloat) */ && (state & 0b1110) != 0 /* is Float(float) || Double(double) || LLVM80BitFloat(LLVM80BitFloat) */) {
                // An LLVM80BitFloat-only state, 0b1000, fails both tests and uses the generic
                // helper, since that type has no unboxed path.
                return executeGeneric_double1(state, frameValue);
            } else {
                return executeGeneric_generic2(state, frameValue);
            }
        }

        private Object executeGeneric_float0(int state, VirtualFrame frameValue) {
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-float value from the child goes straight to respecialization; with one
                // child there is nothing else to evaluate first.
                return executeAndSpecialize(ex.getResult());
            }
            // The first interpreted run after prepareForAOT re-derives the state from the real
            // value; compiled code skips this check.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(child0Value_);
            }
            assert (state & 0b10) != 0 /* is-active Float(float) */;
            return doIntrinsic(child0Value_);
        }

        private Object executeGeneric_double1(int state, VirtualFrame frameValue) {
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(child0Value_);
            }
            // Holds because executeGeneric chooses this helper only with bit 2 as the sole type
            // bit.
            assert (state & 0b100) != 0 /* is-active Double(double) */;
            return doIntrinsic(child0Value_);
        }

        /**
         * Tests the boxed child value against the active types in the order float, double,
         * LLVM80BitFloat.
         */
        private Object executeGeneric_generic2(int state, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(child0Value_);
            }
            if ((state & 0b10) != 0 /* is-active Float(float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                return doIntrinsic(child0Value__);
            }
            if ((state & 0b100) != 0 /* is-active Double(double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                return doIntrinsic(child0Value__);
            }
            // Apart from executeAndSpecialize, this is the only place an LLVM80BitFloat operand is
            // handled.
            if ((state & 0b1000) != 0 /* is-active LLVM80BitFloat(LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                return doIntrinsic(child0Value__);
            }
            // No active type matches the value, so compiled code is invalidated before the state
            // grows.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * An LLVM80BitFloat operand arrives here through the exception, is specialized, and its
         * result must then pass LLVMTypesGen.expectDouble.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_0_;
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT */) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
            }
            // Only bit 2 allows the direct call; a float-only or 80-bit-only state takes the slow
            // path with the double value.
            if ((state & 0b100) != 0 /* is-active Double(double) */) {
                return doIntrinsic(child0Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
            }
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_0_;
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT */) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
            }
            // Only bit 1 allows the direct call; any other state sends the float through the slow
            // path, which adds bit 1.
            if ((state & 0b10) != 0 /* is-active Float(float) */) {
                return doIntrinsic(child0Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
            }
        }

        /**
         * Tries Float, then Double, then LLVM80BitFloat. Example: a fresh node, state 0, given a
         * Double becomes 0b0100, and executeGeneric then uses executeGeneric_double1.
         */
        private Object executeAndSpecialize(Object child0Value) {
            if ((state_0_ & 0b1) != 0 /* is-active prepareAOT */) {
                resetAOT_();
            }
            int state = state_0_;
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                state_0_ = state = state | 0b10 /* add-active Float(float) */;
                return doIntrinsic(child0Value_);
            }
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                state_0_ = state = state | 0b100 /* add-active Double(double) */;
                return doIntrinsic(child0Value_);
            }
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                state_0_ = state = state | 0b1000 /* add-active LLVM80BitFloat(LLVM80BitFloat) */;
                return doIntrinsic(child0Value_);
            }
            // Any other value, null included, leaves the state unchanged and throws.
            throw new UnsupportedSpecializationException(this, new Node[] {child0_}, child0Value);
        }

        @Override
        public NodeCost getCost() {
            int state = state_0_;
            // Uses the same lowest-bit test over three type bits: 0b1000 is monomorphic, 0b1010 is
            // polymorphic.
            if ((state & 0b1110) == 0 /* is-not Float(float) && is-not Double(double) && is-not LLVM80BitFloat(LLVM80BitFloat) */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b1110 & (state & 0b1110) - 1) == 0 /* is-single-active Float(float) || Double(double) || LLVM80BitFloat(LLVM80BitFloat) */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The tree lock must be held here whenever the node can be adopted.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_0_;
            if ((state & 0b1) != 0) {
                return;
            }
            // 0b1111 routes executeGeneric to the generic helper until the first interpreted run
            // resets it.
            state_0_ = state = state | 0b1111 /* add-active prepareAOT and all specializations */;
        }

        private void resetAOT_() {
            int state = state_0_;
            if ((state & 0b1) == 0) {
                return;
            }
            // Everything goes, so the next executeAndSpecialize starts from an uninitialized node.
            state_0_ = 0 /* clear prepareAOT and all specializations */;
        }

        /**
         * Sole way to build this node, since its constructor is private.
         */
        public static LLVMCMathsIntrinsics.LLVMExp create(LLVMExpressionNode child0) {
            return new LLVMExpNodeGen(child0);
        }

    }
    /**
     * Same state layout and flow as the exp node above: bit 0 for prepareAOT and bits 1 to 3 for
     * float, double and LLVM80BitFloat operands.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMExpm1.class)
    public static final class LLVMExpm1NodeGen extends LLVMCMathsIntrinsics.LLVMExpm1 implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode child0_;

        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMExpm1NodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Float helper for state 0b0010 only, double helper for 0b0100 only; every other
            // state, including 0 and the 80-bit one, uses the generic helper.
            int state = state_0_;
            if ((state & 0b1100) == 0 /* is-not Double(double) && is-not LLVM80BitFloat(LLVM80BitFloat) */ && (state & 0b1110) != 0 /* is Float(float) || Double(double) || LLVM80BitFloat(LLVM80BitFloat) */) {
                return executeGeneric_float0(state, frameValue);
            } else if ((state & 0b1010) == 0 /* is-not Float(float) && is-not LLVM80BitFloat(LLVM80BitFloat) */ && (state & 0b1110) != 0 /* is Float(float) || Double(double) || LLVM80BitFloat(LLVM80BitFloat) */) {
                return executeGeneric_double1(state, frameValue);
            } else {
                return executeGeneric_generic2(state, frameValue);
            }
        }

        /**
         * Unboxed float path; any non-float value from the child respecializes at once.
         */
        private Object executeGeneric_float0(int state, VirtualFrame frameValue) {
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // Folds away in compiled code; in the interpreter an AOT-prepared state is rebuilt
            // from the real value.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(child0Value_);
            }
            assert (state & 0b10) != 0 /* is-active Float(float) */;
            return doIntrinsic(child0Value_);
        }

        private Object executeGeneric_double1(int state, VirtualFrame frameValue) {
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(child0Value_);
            }
            assert (state & 0b100) != 0 /* is-active Double(double) */;
            return doIntrinsic(child0Value_);
        }

        /**
         * Evaluates the child boxed and checks it against each active type before falling back.
         */
        private Object executeGeneric_generic2(int state, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(child0Value_);
            }
            if ((state & 0b10) != 0 /* is-active Float(float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                return doIntrinsic(child0Value__);
            }
            if ((state & 0b100) != 0 /* is-active Double(double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                return doIntrinsic(child0Value__);
            }
            if ((state & 0b1000) != 0 /* is-active LLVM80BitFloat(LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                return doIntrinsic(child0Value__);
            }
            // Invalidation comes before the state change so compiled code that relied on the old
            // bits is discarded.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        /**
         * The double result of the slow path is checked by LLVMTypesGen.expectDouble, which also
         * covers an 80-bit operand reaching this entry point.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_0_;
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT */) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
            }
            // Direct call only with bit 2 active.
            if ((state & 0b100) != 0 /* is-active Double(double) */) {
                return doIntrinsic(child0Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
            }
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_0_;
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT */) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
            }
            // Direct call only with bit 1 active; otherwise the slow path adds bit 1 for this
            // float.
            if ((state & 0b10) != 0 /* is-active Float(float) */) {
                return doIntrinsic(child0Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
            }
        }

        /**
         * Same order as the exp node: Float, then Double, then LLVM80BitFloat, each adding its own
         * bit.
         */
        private Object executeAndSpecialize(Object child0Value) {
            // Clearing AOT state first means a prepared node ends up with exactly one type bit
            // after this call.
            if ((state_0_ & 0b1) != 0 /* is-active prepareAOT */) {
                resetAOT_();
            }
            int state = state_0_;
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                state_0_ = state = state | 0b10 /* add-active Float(float) */;
                return doIntrinsic(child0Value_);
            }
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                state_0_ = state = state | 0b100 /* add-active Double(double) */;
                return doIntrinsic(child0Value_);
            }
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                state_0_ = state = state | 0b1000 /* add-active LLVM80BitFloat(LLVM80BitFloat) */;
                return doIntrinsic(child0Value_);
            }
            // Only a value of none of the three types ends here, leaving the state untouched.
            throw new UnsupportedSpecializationException(this, new Node[] {child0_}, child0Value);
        }

        @Override
        public NodeCost getCost() {
            int state = state_0_;
            if ((state & 0b1110) == 0 /* is-not Float(float) && is-not Double(double) && is-not LLVM80BitFloat(LLVM80BitFloat) */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0b1110 & (state & 0b1110) - 1) == 0 /* is-single-active Float(float) || Double(double) || LLVM80BitFloat(LLVM80BitFloat) */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Lock rule as for the other nodes: it applies only when the node can be adopted.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_0_;
            if ((state & 0b1) != 0) {
                return;
            }
            // Sets bit 0 and all three type bits in one write.
            state_0_ = state = state | 0b1111 /* add-active prepareAOT and all specializations */;
        }

        private void resetAOT_() {
            int state = state_0_;
            if ((state & 0b1) == 0) {
                return;
            }
            // Full reset, so leftover type bits from preparation cannot survive.
            state_0_ = 0 /* clear prepareAOT and all specializations */;
        }

        /**
         * Factory for this node from its one operand expression.
         */
        public static LLVMCMathsIntrinsics.LLVMExpm1 create(LLVMExpressionNode child0) {
            return new LLVMExpm1NodeGen(child0);
        }

    }
}
