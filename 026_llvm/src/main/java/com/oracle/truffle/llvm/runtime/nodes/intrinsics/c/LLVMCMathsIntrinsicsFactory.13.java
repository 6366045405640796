/*
 * Builds Truffle nodes for two binary C math intrinsics, an arc tangent of two operands and a sign
 * copy, each reading two child expressions whose values must share one type among double, float
 * and LLVM80BitFloat. Every node keeps a bit set in state_0_ recording which type pairs it has
 * seen. The typed execute methods and executeGeneric read that state to pick a fast path, and
 * executeAndSpecialize adds a bit when a new type pair arrives. prepareForAOT sets every bit in
 * advance, and the first interpreted run afterwards clears them through resetAOT_ so the state is
 * rebuilt from real operands.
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

@GeneratedBy(LLVMCMathsIntrinsics.class)
public final class LLVMCMathsIntrinsicsFactory {

    @GeneratedBy(LLVMCMathsIntrinsics.LLVMATan2.class)
    public static final class LLVMATan2NodeGen extends LLVMCMathsIntrinsics.LLVMATan2 implements GenerateAOT.Provider {

        /**
         * Evaluated before child1_ on every path, including the fallback paths, so side effects of
         * the operands keep the same order.
         */
        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;

        /* bit 0: prepared for AOT; bit 1: double; bit 2: float; bit 3: LLVM80BitFloat */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMATan2NodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Bit 0 is left out of both masks below, so a state of 0b0011 still takes the double
            // path. After prepareForAOT the state is 0b1111, which has several type bits, so
            // execution goes through the generic path.
            int state_0 = state_0_;
            // Taken only when the double bit is the sole type bit. For example, 0b0010 & 0b1100 is
            // 0 and 0b0010 & 0b1110 is 2, while 0b0110 fails the first test.
            if ((state_0 & 0b1100) == 0 && (state_0 & 0b1110) != 0) {
                return executeGeneric_double_double0(state_0, frameValue);
            }
            // Taken only when the float bit is the sole type bit. A state of 0b0110 fails here
            // too, because 0b0110 & 0b1010 is 2.
            if ((state_0 & 0b1010) == 0 && (state_0 & 0b1110) != 0) {
                return executeGeneric_float_float1(state_0, frameValue);
            }
            // Reached when several type bits are set, when only the LLVM80BitFloat bit is set, or
            // when no bit is set yet; with no bits it ends in executeAndSpecialize.
            return executeGeneric_generic2(state_0, frameValue);
        }

        private Object executeGeneric_double_double0(int state_0, VirtualFrame frameValue) {
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The second child still runs, generically, so both operands are evaluated exactly
                // once before specializing on the boxed value that the first child actually
                // produced.
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            double child1Value_;
            try {
                child1Value_ = child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // In the interpreter, an AOT-prepared state is respecialized from these actual
            // operands. Compiled code keeps using the prepared state.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b10) != 0;
            return doIntrinsic(child0Value_, child1Value_);
        }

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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            assert (state_0 & 0b100) != 0;
            return doIntrinsic(child0Value_, child1Value_);
        }

        private Object executeGeneric_generic2(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            Object child1Value_ = child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // Each enabled specialization is tried in bit order, and a pair matches only when both
            // operands have that same boxed type.
            if ((state_0 & 0b10) != 0 && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                if (child1Value_ instanceof Double) {
                    double child1Value__ = (double) child1Value_;
                    return doIntrinsic(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b100) != 0 && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                if (child1Value_ instanceof Float) {
                    float child1Value__ = (float) child1Value_;
                    return doIntrinsic(child0Value__, child1Value__);
                }
            }
            if ((state_0 & 0b1000) != 0 && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                if (child1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value__ = (LLVM80BitFloat) child1Value_;
                    return doIntrinsic(child0Value__, child1Value__);
                }
            }
            // No enabled specialization fits these operands, so compiled code built on the old
            // state is invalidated before the state is widened.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult(), child1Value));
            }
            double child1Value_;
            try {
                child1Value_ = child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_, child1Value_));
            }
            // Both children already produced doubles, so without the double bit the fallback below
            // sets it and computes the same result.
            if ((state_0 & 0b10) != 0) {
                return doIntrinsic(child0Value_, child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_, child1Value_));
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_, child1Value_));
            }
            // If only the double bit is set, float operands reach here and executeAndSpecialize
            // then adds the float bit, for example going from 0b0010 to 0b0110.
            if ((state_0 & 0b100) != 0) {
                return doIntrinsic(child0Value_, child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_, child1Value_));
        }

        private Object executeAndSpecialize(Object child0Value, Object child1Value) {
            // A prepared state is first cleared to 0, so the bits rebuilt below reflect only
            // observed types. For example, 0b1111 becomes 0, then a double pair makes it 0b0010.
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            // The local copy is updated together with the field so that both stay consistent
            // within this call.
            int state_0 = state_0_;
            // Checks run in the order double, float, LLVM80BitFloat, and the first pair whose two
            // operands share a type sets its bit and returns. Existing bits are kept, never
            // removed.
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                if (child1Value instanceof Double) {
                    double child1Value_ = (double) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b10;
                    return doIntrinsic(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                if (child1Value instanceof Float) {
                    float child1Value_ = (float) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b100;
                    return doIntrinsic(child0Value_, child1Value_);
                }
            }
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                if (child1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat child1Value_ = (LLVM80BitFloat) child1Value;
                    this.state_0_ = state_0 = state_0 | 0b1000;
                    return doIntrinsic(child0Value_, child1Value_);
                }
            }
            // Reached for mixed pairs, such as a Double with a Float, or for any other value type.
            // The exception carries both child nodes and both values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // Bit 0 is ignored, so a node that is only AOT-prepared but has no type bits cannot
            // occur here. Zero type bits means no specialization has run yet.
            if ((state_0 & 0b1110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) clears the lowest set bit, so a zero result means exactly one type
                // bit. For example, 0b1000 & 0b0111 is 0, giving MONOMORPHIC, while 0b0110 &
                // 0b0101 is 0b0100, giving POLYMORPHIC.
                if ((state_0 & 0b1110 & ((state_0 & 0b1110) - 1)) == 0 /* is-single */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Changing state_0_ while the node is adoptable requires this thread to hold the AST
            // lock.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            // Calling this again does nothing once bit 0 is set.
            if ((state_0 & 0b1) != 0) {
                return;
            }
            // Enables every type specialization along with bit 0, so compiled code covers all
            // three type pairs without any profiling having been done.
            this.state_0_ = state_0 = state_0 | 0b1111;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            // A state that was never prepared is left as it is, so bits learned normally survive.
            if ((state_0 & 0b1) == 0) {
                return;
            }
            // Clears the type bits too, not only bit 0, so prepared specializations that were
            // never observed do not stay enabled.
            this.state_0_ = 0b0;
        }

        /**
         * Creates the node with child0 as the first operand and child1 as the second.
         */
        public static LLVMCMathsIntrinsics.LLVMATan2 create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMATan2NodeGen(child0, child1);
        }

    }

    @GeneratedBy(LLVMCMathsIntrinsics.LLVMCopySign.class)
    public static final class LLVMCopySignNodeGen extends LLVMCMathsIntrinsics.LLVMCopySign implements GenerateAOT.Provider {

        /**
         * Evaluated before sign_ on every path, including the fallbacks.
         */
        @Child private LLVMExpressionNode magnitude_;
        @Child private LLVMExpressionNode sign_;

        /* bit 0: prepared for AOT; bit 1: float; bit 2: double; bit 3: LLVM80BitFloat */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMCopySignNodeGen(LLVMExpressionNode magnitude, LLVMExpressionNode sign) {
            this.magnitude_ = magnitude;
            this.sign_ = sign;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // The masks are the same as in the arc tangent node, but because the bit order
            // differs, a sole bit 1 here selects the float path.
            if ((state_0 & 0b1100) == 0 && (state_0 & 0b1110) != 0) {
                return executeGeneric_float_float0(state_0, frameValue);
            }
            // A sole bit 2 selects the double path. For example, 0b0100 & 0b1010 is 0 and 0b0100 &
            // 0b1110 is 4.
            if ((state_0 & 0b1010) == 0 && (state_0 & 0b1110) != 0) {
                return executeGeneric_double_double1(state_0, frameValue);
            }
            return executeGeneric_generic2(state_0, frameValue);
        }

        private Object executeGeneric_float_float0(int state_0, VirtualFrame frameValue) {
            float magnitudeValue_;
            try {
                magnitudeValue_ = magnitude_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                // The sign child still runs, generically, so both operands are evaluated once
                // before specializing on the value the magnitude child actually produced.
                Object signValue = sign_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), signValue);
            }
            float signValue_;
            try {
                signValue_ = sign_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(magnitudeValue_, ex.getResult());
            }
            // An AOT-prepared state is respecialized in the interpreter from these actual
            // operands.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(magnitudeValue_, signValue_);
            }
            assert (state_0 & 0b10) != 0;
            return doFloat(magnitudeValue_, signValue_);
        }

        private Object executeGeneric_double_double1(int state_0, VirtualFrame frameValue) {
            double magnitudeValue_;
            try {
                magnitudeValue_ = magnitude_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object signValue = sign_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), signValue);
            }
            double signValue_;
            try {
                signValue_ = sign_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(magnitudeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(magnitudeValue_, signValue_);
            }
            assert (state_0 & 0b100) != 0;
            return doDouble(magnitudeValue_, signValue_);
        }

        private Object executeGeneric_generic2(int state_0, VirtualFrame frameValue) {
            Object magnitudeValue_ = magnitude_.executeGeneric(frameValue);
            Object signValue_ = sign_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(magnitudeValue_, signValue_);
            }
            // Tries float, then double, then LLVM80BitFloat, and each is tried only if its bit is
            // enabled and both operands have that type.
            if ((state_0 & 0b10) != 0 && magnitudeValue_ instanceof Float) {
                float magnitudeValue__ = (float) magnitudeValue_;
                if (signValue_ instanceof Float) {
                    float signValue__ = (float) signValue_;
                    return doFloat(magnitudeValue__, signValue__);
                }
            }
            if ((state_0 & 0b100) != 0 && magnitudeValue_ instanceof Double) {
                double magnitudeValue__ = (double) magnitudeValue_;
                if (signValue_ instanceof Double) {
                    double signValue__ = (double) signValue_;
                    return doDouble(magnitudeValue__, signValue__);
                }
            }
            if ((state_0 & 0b1000) != 0 && magnitudeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat magnitudeValue__ = (LLVM80BitFloat) magnitudeValue_;
                if (signValue_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat signValue__ = (LLVM80BitFloat) signValue_;
                    return doLLVM80BitFloat(magnitudeValue__, signValue__);
                }
            }
            // No enabled specialization accepts these operands, so compiled code is invalidated
            // before the state is widened.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(magnitudeValue_, signValue_);
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            double magnitudeValue_;
            try {
                magnitudeValue_ = magnitude_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object signValue = sign_.executeGeneric(frameValue);
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult(), signValue));
            }
            double signValue_;
            try {
                signValue_ = sign_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(magnitudeValue_, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(magnitudeValue_, signValue_));
            }
            // The double bit is bit 2 here. Without it, the fallback below adds that bit, because
            // both operands are known to be doubles.
            if ((state_0 & 0b100) != 0) {
                return doDouble(magnitudeValue_, signValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectDouble(executeAndSpecialize(magnitudeValue_, signValue_));
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            float magnitudeValue_;
            try {
                magnitudeValue_ = magnitude_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object signValue = sign_.executeGeneric(frameValue);
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult(), signValue));
            }
            float signValue_;
            try {
                signValue_ = sign_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(magnitudeValue_, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(magnitudeValue_, signValue_));
            }
            if ((state_0 & 0b10) != 0) {
                return doFloat(magnitudeValue_, signValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectFloat(executeAndSpecialize(magnitudeValue_, signValue_));
        }

        private Object executeAndSpecialize(Object magnitudeValue, Object signValue) {
            // A prepared state is cleared first, so a float pair after prepareForAOT leaves the
            // state at 0b0010.
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            // The first type whose two operands match sets its bit. Bits set earlier are kept, so
            // after a float pair and then a double pair the state is 0b0110.
            if (magnitudeValue instanceof Float) {
                float magnitudeValue_ = (float) magnitudeValue;
                if (signValue instanceof Float) {
                    float signValue_ = (float) signValue;
                    this.state_0_ = state_0 = state_0 | 0b10;
                    return doFloat(magnitudeValue_, signValue_);
                }
            }
            if (magnitudeValue instanceof Double) {
                double magnitudeValue_ = (double) magnitudeValue;
                if (signValue instanceof Double) {
                    double signValue_ = (double) signValue;
                    this.state_0_ = state_0 = state_0 | 0b100;
                    return doDouble(magnitudeValue_, signValue_);
                }
            }
            if (magnitudeValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat magnitudeValue_ = (LLVM80BitFloat) magnitudeValue;
                if (signValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat signValue_ = (LLVM80BitFloat) signValue;
                    this.state_0_ = state_0 = state_0 | 0b1000;
                    return doLLVM80BitFloat(magnitudeValue_, signValue_);
                }
            }
            // Mixed or other value types, such as a Float magnitude with a Double sign, end here
            // together with both child nodes.
            throw new UnsupportedSpecializationException(this, new Node[] {this.magnitude_, this.sign_}, magnitudeValue, signValue);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // Counts only bits 1 to 3. One type bit means MONOMORPHIC and several mean
            // POLYMORPHIC, as in the arc tangent node.
            if ((state_0 & 0b1110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & 0b1110 & ((state_0 & 0b1110) - 1)) == 0 /* is-single */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The AST lock must be held while the state of an adoptable node is changed.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) {
                return;
            }
            // Enables the float, double and LLVM80BitFloat paths together with the prepared flag.
            this.state_0_ = state_0 = state_0 | 0b1111;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            // Only a prepared state is reset, and bits learned normally are left untouched.
            if ((state_0 & 0b1) == 0) {
                return;
            }
            // Drops the prepared type bits as well, so later specialization starts from an empty
            // state.
            this.state_0_ = 0b0;
        }

        /**
         * Creates the node with the value whose magnitude is kept and the value whose sign is
         * applied.
         */
        public static LLVMCMathsIntrinsics.LLVMCopySign create(LLVMExpressionNode magnitude, LLVMExpressionNode sign) {
            return new LLVMCopySignNodeGen(magnitude, sign);
        }

    }
}
