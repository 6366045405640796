/*
 * Builds specializing Truffle nodes for two C maths intrinsics: a one-operand node whose operand
 * may be a float, double or LLVM80BitFloat, and a two-operand node that pairs such a value with a
 * 32-bit int. Each node keeps one compilation-final bit set that records which operand types it
 * has seen. Its typed execute methods read children unboxed and fall back to executeAndSpecialize
 * when a child yields an unexpected type or the needed bit is missing. executeAndSpecialize sets
 * the bit for the observed type and calls the matching doIntrinsic overload, throwing
 * UnsupportedSpecializationException for anything else. prepareForAOT pre-activates every
 * specialization, and the first interpreted run afterwards clears that state so the node re-learns
 * its real types.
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
 * Holds the node classes; callers get instances only through each nested class's static create
 * method.
 */
@GeneratedBy(LLVMCMathsIntrinsics.class)
public final class LLVMCMathsIntrinsicsFactory {

    /**
     * Node for LLVMExp2 that picks a doIntrinsic overload by operand type: float, double or
     * LLVM80BitFloat.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMExp2.class)
    public static final class LLVMExp2NodeGen extends LLVMCMathsIntrinsics.LLVMExp2 implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode child0_;
        // bit 0: prepared for AOT; bits 1-3: float, double and LLVM80BitFloat specializations active
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMExp2NodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            // Matches when the float bit is the only active type bit. State 0b0010 gives 0b0010 &
            // 0b1100 = 0 with a nonzero active mask, so the unboxed float path runs; state 0b1111
            // after prepareForAOT fails both tests and goes to the generic path.
            if ((state_0 & 0b1100) == 0 /* is-not-single-float */ && (state_0 & 0b1110) != 0 /* is-active */) {
                return executeGeneric_float0(state_0, frameValue);
            }
            if ((state_0 & 0b1010) == 0 /* is-not-single-double */ && (state_0 & 0b1110) != 0 /* is-active */) {
                return executeGeneric_double1(state_0, frameValue);
            }
            // There is no single-type fast path for LLVM80BitFloat here, so an 80-bit-only node,
            // or one with several active types, reads its operand boxed.
            return executeGeneric_generic2(state_0, frameValue);
        }

        private Object executeGeneric_float0(int state_0, VirtualFrame frameValue) {
            float child0Value_;
            try {
                child0Value_ = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // The child produced some other type; its boxed value from the exception goes to
                // specialization, which may add a second bit and make the node polymorphic.
                return executeAndSpecialize(ex.getResult());
            }
            // While the AOT-prepared bit is still set, an interpreted run goes through
            // executeAndSpecialize, which resets the state so only the type actually seen stays
            // active; in compiled code inInterpreter() is false and this branch is skipped.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return executeAndSpecialize(child0Value_);
            }
            // The dispatcher routes here only when the float bit is the sole active type bit.
            assert ((state_0 & 0b10)) != 0;
            return doIntrinsic(child0Value_);
        }

        private Object executeGeneric_double1(int state_0, VirtualFrame frameValue) {
            double child0Value_;
            try {
                child0Value_ = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return executeAndSpecialize(child0Value_);
            }
            assert ((state_0 & 0b100)) != 0;
            return doIntrinsic(child0Value_);
        }

        private Object executeGeneric_generic2(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return executeAndSpecialize(child0Value_);
            }
            // Bits are tested in float, double, LLVM80BitFloat order, and a value is accepted only
            // if its type's bit is already set, so a newly seen type falls through to
            // re-specialization.
            if ((state_0 & 0b10) != 0 && child0Value_ instanceof Float) {
                float child0Value__ = (Float) child0Value_;
                return doIntrinsic(child0Value__);
            }
            if ((state_0 & 0b100) != 0 && child0Value_ instanceof Double) {
                double child0Value__ = (Double) child0Value_;
                return doIntrinsic(child0Value__);
            }
            if ((state_0 & 0b1000) != 0 && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                return doIntrinsic(child0Value__);
            }
            // state_0_ is compilation-final, so compiled code that assumed the old state must be
            // discarded before executeAndSpecialize changes it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = this.state_0_;
            double child0Value_;
            try {
                child0Value_ = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-double child result is specialized in boxed form; expectDouble hands it
                // back as a double when it is one and otherwise signals UnexpectedResultException
                // to this method's caller.
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
            }
            // Even when the child yields a double, the double bit must already be active;
            // otherwise the node invalidates and specializes so the state records the type.
            if ((state_0 & 0b100) != 0) {
                return doIntrinsic(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = this.state_0_;
            float child0Value_;
            try {
                child0Value_ = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
            }
            // Same rule as executeDouble, using the float bit 0b10.
            if ((state_0 & 0b10) != 0) {
                return doIntrinsic(child0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
        }

        /**
         * The check order decides which bit is added: a Double on a fresh node sets state 0b0100
         * and returns doIntrinsic on the unboxed double. Type bits are only ever added here; only
         * resetAOT_ removes them.
         */
        private Object executeAndSpecialize(Object child0Value) {
            if ((state_0_ & 0b1) != 0) {
                // Leaving AOT mode wipes all four bits first, so a node pre-activated as 0b1111
                // becomes monomorphic after its first real value, e.g. 0b1111 to 0 to 0b0100 for a
                // Double.
                resetAOT_();
            }
            int state_0 = this.state_0_;
            if (child0Value instanceof Float) {
                float child0Value_ = (Float) child0Value;
                this.state_0_ = state_0 = state_0 | 0b10; // add-active float
                return doIntrinsic(child0Value_);
            }
            if (child0Value instanceof Double) {
                double child0Value_ = (Double) child0Value;
                this.state_0_ = state_0 = state_0 | 0b100; // add-active double
                return doIntrinsic(child0Value_);
            }
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                this.state_0_ = state_0 = state_0 | 0b1000; // add-active LLVM80BitFloat
                return doIntrinsic(child0Value_);
            }
            // null or any type other than the three boxed floating forms lands here, since every
            // instanceof test above fails.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, new Object[] {child0Value});
        }

        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1110) == 0 /* is-not-active */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0b1110)  & ((state_0 & 0b1110)  - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Changing state_0_ during AOT preparation requires the AST lock for adoptable nodes;
            // nodes that are not adoptable are exempt from the check.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-prepared-for-aot */) {
                return;
            }
            // Sets the prepared bit plus all three type bits so AOT compilation covers every
            // specialization; the early return above makes repeat calls no-ops.
            this.state_0_ = state_0 = state_0 | 0b1111;
        }

        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-prepared-for-aot */) {
                return;
            }
            // Clears the whole word, not just bit 0, discarding the blanket activation from
            // prepareForAOT.
            this.state_0_ = 0;
        }

        /**
         * The only way to construct the node, since the constructor is private.
         */
        public static LLVMCMathsIntrinsics.LLVMExp2 create(LLVMExpressionNode child0) {
            return new LLVMExp2NodeGen(child0);
        }

    }

    /**
     * Node for LLVMLdexp: child0 is the floating value in any of the three formats and child1 must
     * evaluate to an int, which every specialization takes as its second argument.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMLdexp.class)
    public static final class LLVMLdexpNodeGen extends LLVMCMathsIntrinsics.LLVMLdexp implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode child0_;
        @Node.Child private LLVMExpressionNode child1_;
        // bit 0: prepared for AOT; bits 1-3: float, double and LLVM80BitFloat specializations active
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMLdexpNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1100) == 0 /* is-not-single-float */ && (state_0 & 0b1110) != 0 /* is-active */) {
                return executeGeneric_float_int0(state_0, frameValue);
            }
            if ((state_0 & 0b1010) == 0 /* is-not-single-double */ && (state_0 & 0b1110) != 0 /* is-active */) {
                return executeGeneric_double_int1(state_0, frameValue);
            }
            // Unlike the Exp2 node, an 80-bit-only state has its own path: state 0b1000 fails the
            // float and double tests, but 0b1000 & 0b0110 = 0, so executeGeneric_int2 runs.
            if ((state_0 & 0b0110) == 0 /* is-not-single-LLVM80BitFloat */ && (state_0 & 0b1110) != 0 /* is-active */) {
                return executeGeneric_int2(state_0, frameValue);
            }
            return executeGeneric_generic3(state_0, frameValue);
        }

        private Object executeGeneric_float_int0(int state_0, VirtualFrame frameValue) {
            float child0Value_;
            try {
                child0Value_ = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // child1 is still evaluated, boxed, before specializing, so both operands run once
                // and in order even when child0 had the wrong type.
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            int child1Value_;
            try {
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // child0 was already consumed as a float, so it is reboxed and only child1's
                // unexpected value comes from the exception; a non-Integer makes
                // executeAndSpecialize throw.
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert ((state_0 & 0b10)) != 0;
            return doIntrinsic(child0Value_, child1Value_);
        }

        private Object executeGeneric_double_int1(int state_0, VirtualFrame frameValue) {
            double child0Value_;
            try {
                child0Value_ = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            int child1Value_;
            try {
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert ((state_0 & 0b100)) != 0;
            return doIntrinsic(child0Value_, child1Value_);
        }

        private Object executeGeneric_int2(int state_0, VirtualFrame frameValue) {
            // There is no unboxed execute call for LLVM80BitFloat, so child0 is read generically
            // and type-checked below.
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            int child1Value_;
            try {
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert ((state_0 & 0b1000)) != 0;
            if (child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                return doIntrinsic(child0Value__, child1Value_);
            }
            // Any other child0 type means the 80-bit-only assumption no longer holds, so the
            // compiled code is invalidated before the new type is recorded.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        private Object executeGeneric_generic3(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            int child1Value_;
            try {
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // Same ordered bit-and-type tests as the Exp2 generic path, with the int exponent
            // passed through unchanged.
            if ((state_0 & 0b10) != 0 && child0Value_ instanceof Float) {
                float child0Value__ = (Float) child0Value_;
                return doIntrinsic(child0Value__, child1Value_);
            }
            if ((state_0 & 0b100) != 0 && child0Value_ instanceof Double) {
                double child0Value__ = (Double) child0Value_;
                return doIntrinsic(child0Value__, child1Value_);
            }
            if ((state_0 & 0b1000) != 0 && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                return doIntrinsic(child0Value__, child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = this.state_0_;
            double child0Value_;
            try {
                child0Value_ = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // child1 is evaluated before re-specializing so both operands are executed,
                // matching the order of the normal path.
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult(), child1Value));
            }
            int child1Value_;
            try {
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_, child1Value_));
            }
            // The double bit must be active even though both children produced the expected types;
            // otherwise the state is updated first.
            if ((state_0 & 0b100) != 0) {
                return doIntrinsic(child0Value_, child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_, child1Value_));
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = this.state_0_;
            float child0Value_;
            try {
                child0Value_ = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = this.child1_.executeGeneric(frameValue);
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult(), child1Value));
            }
            int child1Value_;
            try {
                child1Value_ = this.child1_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_, child1Value_));
            }
            if ((state_0 & 0b10) != 0) {
                return doIntrinsic(child0Value_, child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_, child1Value_));
        }

        private Object executeAndSpecialize(Object child0Value, Object child1Value) {
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = this.state_0_;
            // The Integer test guards all three cases, so an exponent of any other type reaches
            // the exception even with a valid child0. For example, a Float with an Integer on a
            // fresh node sets bit 0b10 and calls the float overload with the unboxed int.
            if (child1Value instanceof Integer) {
                int child1Value_ = (Integer) child1Value;
                if (child0Value instanceof Float) {
                    float child0Value_ = (Float) child0Value;
                    this.state_0_ = state_0 = state_0 | 0b10; // add-active float
                    return doIntrinsic(child0Value_, child1Value_);
                }
                if (child0Value instanceof Double) {
                    double child0Value_ = (Double) child0Value;
                    this.state_0_ = state_0 = state_0 | 0b100; // add-active double
                    return doIntrinsic(child0Value_, child1Value_);
                }
                if (child0Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                    this.state_0_ = state_0 = state_0 | 0b1000; // add-active LLVM80BitFloat
                    return doIntrinsic(child0Value_, child1Value_);
                }
            }
            // Both children and both values are reported, so the operand with the unsupported type
            // can be identified.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, new Object[] {child0Value, child1Value});
        }

        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1110) == 0 /* is-not-active */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0b1110)  & ((state_0 & 0b1110)  - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-prepared-for-aot */) {
                return;
            }
            // After this, executeGeneric takes the generic path, because all three type bits are
            // set and none of the single-type tests match.
            this.state_0_ = state_0 = state_0 | 0b1111;
        }

        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-prepared-for-aot */) {
                return;
            }
            // As in the Exp2 node, the whole state is cleared so the next specialization records
            // only real operand types.
            this.state_0_ = 0;
        }

        /**
         * Public entry point; the constructor is private and takes the value and exponent children
         * in that order.
         */
        public static LLVMCMathsIntrinsics.LLVMLdexp create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMLdexpNodeGen(child0, child1);
        }

    }
}
