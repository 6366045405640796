/*
 * Each of the three node classes wraps one child expression and sends its operand to the inherited
 * doIntrinsic overload for a double, float or LLVM80BitFloat value. Each class records in the bit
 * field state_0_ which of those operand kinds it has seen. The execute methods read that field and
 * take a primitive fast path when exactly one primitive kind is recorded. When the operand's kind
 * is not recorded yet, they fall back to executeAndSpecialize, which adds the kind and computes
 * the result. prepareForAOT marks every kind active ahead of time, and the first interpreted run
 * afterward clears that mark and relearns from the real operand. Instances are built only through
 * each class's static create method.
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

    /**
     * Node for one operand whose state_0_ bits are: bit 0 set by prepareForAOT, bit 1 double seen,
     * bit 2 float seen, bit 3 LLVM80BitFloat seen. Bits are only added during execution, except
     * that resetAOT_ clears them all at once.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMSin.class)
    public static final class LLVMSinNodeGen extends LLVMCMathsIntrinsics.LLVMSin implements GenerateAOT.Provider {

        /**
         * The operand expression, held as a child node so that it is adopted into the tree along
         * with this node.
         */
        @Node.Child private LLVMExpressionNode child0_;
        /**
         * Specialization bits read by every execute method. The field is compilation-final, so the
         * fallback branches invalidate compiled code before executeAndSpecialize writes to it.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMSinNodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        /**
         * Chooses a path from the recorded kind bits. With state 0b0010, 0b0010 & 0b1100 is zero
         * and the kind bits are nonzero, so the double path runs. With 0b0100 the float path runs.
         * With 0, 0b0110 or 0b1000 both tests fail and the boxed path handles the value, which
         * also covers a node that has never run.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1100) == 0 /* only-active double(double) */ && (state_0 & 0b1110) != 0 /* is-active double(double) || float(float) || doIntrinsic(LLVM80BitFloat) */) {
                return executeGeneric_double0(state_0, frameValue);
            } else if ((state_0 & 0b1010) == 0 /* only-active float(float) */ && (state_0 & 0b1110) != 0 /* is-active double(double) || float(float) || doIntrinsic(LLVM80BitFloat) */) {
                return executeGeneric_float1(state_0, frameValue);
            } else {
                return executeGeneric_generic2(state_0, frameValue);
            }
        }

        /**
         * Double fast path. It asks the child for a primitive double, and if the child yields
         * something else it specializes on the boxed value carried by the exception.
         */
        private Object executeGeneric_double0(int state_0, VirtualFrame frameValue) {
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // After prepareForAOT every bit is set, so the interpreter sends the first run through
            // executeAndSpecialize, which clears the preset bits and records only the real kind.
            // Compiled code skips this and keeps all kinds active.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            // Holds because executeGeneric picks this path only when bit 1 is the single kind bit
            // set.
            assert (state_0 & 0b10) != 0 /* is-active double(double) */;
            return doIntrinsic(child0Value_);
        }

        /**
         * Float counterpart of the double path, reached only when bit 2 is the sole kind bit.
         */
        private Object executeGeneric_float1(int state_0, VirtualFrame frameValue) {
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            assert (state_0 & 0b100) != 0 /* is-active float(float) */;
            return doIntrinsic(child0Value_);
        }

        /**
         * Boxed path, used when several kinds, the LLVM80BitFloat kind, or no kind is recorded. It
         * evaluates the child generically and checks each recorded kind against the value's class
         * in the order double, float, LLVM80BitFloat.
         */
        private Object executeGeneric_generic2(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active double(double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                return doIntrinsic(child0Value__);
            } else if ((state_0 & 0b100) != 0 /* is-active float(float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                return doIntrinsic(child0Value__);
            } else if ((state_0 & 0b1000) != 0 /* is-active doIntrinsic(LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                return doIntrinsic(child0Value__);
            } else {
                // The value's kind is not recorded, so compiled code built on the current bits is
                // discarded before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }
        }

        /**
         * Entry point for callers that want a primitive double. It returns directly only when bit
         * 1 is set; otherwise it specializes and narrows the boxed result through expectDouble.
         * That call may throw UnexpectedResultException, so callers must be ready for a result
         * that is not a double.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b10) != 0 /* is-active double(double) */) {
                return doIntrinsic(child0Value_);
            } else {
                // A double arrived while bit 1 was clear, for example in state 0b0100 left by
                // earlier float operands. After invalidation, bit 1 is added so later double calls
                // return directly.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
            }
        }

        /**
         * Entry point for a primitive float. It mirrors executeDouble, using bit 2 in place of bit
         * 1 and expectFloat for the boxed result.
         */
        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b100) != 0 /* is-active float(float) */) {
                return doIntrinsic(child0Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
            }
        }

        /**
         * Slow path that records the operand's kind and computes the result. The first matching
         * instanceof test wins. A null or any other class matches no test and ends in
         * UnsupportedSpecializationException, which names the child.
         */
        private Object executeAndSpecialize(Object child0Value) {
            // Clears the bits preset by prepareForAOT so that only kinds actually seen stay
            // recorded. For example, 0b1111 becomes 0, and a double operand then leaves 0b0010.
            if ((state_0_ & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                // Writes both the field and the local, so the bit persists for later executions.
                state_0_ = state_0 = state_0 | 0b10 /* add-active double(double) */;
                return doIntrinsic(child0Value_);
            }
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                state_0_ = state_0 = state_0 | 0b100 /* add-active float(float) */;
                return doIntrinsic(child0Value_);
            }
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                state_0_ = state_0 = state_0 | 0b1000 /* add-active doIntrinsic(LLVM80BitFloat) */;
                return doIntrinsic(child0Value_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
        }

        /**
         * Counts the kind bits by clearing the lowest one. For kinds 0b0110, 0b0110 & 0b0101 is
         * 0b0100, which is nonzero, so the node is POLYMORPHIC. For 0b0100, 0b0100 & 0b0011 is 0,
         * so it is MONOMORPHIC. The AOT bit is masked out first.
         */
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b1110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & 0b1110 & (state_0 & 0b1110) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Presets every kind bit plus the AOT bit, so code compiled before any run handles all
         * three kinds. It returns early when already prepared. The assertion requires the tree
         * lock whenever the node can be adopted.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            state_0_ = state_0 = state_0 | 0b1111 /* set-aot-prepared and all specializations active */;
        }

        /**
         * Zeroes the whole state only when the AOT bit is set.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            state_0_ = state_0 = 0 /* reset-state */;
        }

        /**
         * The only way to build the node, because the constructor is private.
         */
        public static LLVMCMathsIntrinsics.LLVMSin create(LLVMExpressionNode child0) {
            return new LLVMCMathsIntrinsicsFactory.LLVMSinNodeGen(child0);
        }

    }
    /**
     * Uses the same state layout and dispatch as the first class, applied to its own parent type's
     * doIntrinsic overloads. The bit meanings and transitions are identical.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMSinh.class)
    public static final class LLVMSinhNodeGen extends LLVMCMathsIntrinsics.LLVMSinh implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode child0_;
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMSinhNodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        /**
         * Routes on the sole kind bit: 0b0010 picks the double path, 0b0100 the float path, and
         * anything else the boxed path.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1100) == 0 /* only-active double(double) */ && (state_0 & 0b1110) != 0 /* is-active double(double) || float(float) || doIntrinsic(LLVM80BitFloat) */) {
                return executeGeneric_double0(state_0, frameValue);
            } else if ((state_0 & 0b1010) == 0 /* only-active float(float) */ && (state_0 & 0b1110) != 0 /* is-active double(double) || float(float) || doIntrinsic(LLVM80BitFloat) */) {
                return executeGeneric_float1(state_0, frameValue);
            } else {
                return executeGeneric_generic2(state_0, frameValue);
            }
        }

        private Object executeGeneric_double0(int state_0, VirtualFrame frameValue) {
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // Only the interpreter re-specializes a prepared node here; compiled code relies on
            // the preset bits.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            assert (state_0 & 0b10) != 0 /* is-active double(double) */;
            return doIntrinsic(child0Value_);
        }

        private Object executeGeneric_float1(int state_0, VirtualFrame frameValue) {
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            assert (state_0 & 0b100) != 0 /* is-active float(float) */;
            return doIntrinsic(child0Value_);
        }

        /**
         * Reached for mixed kinds or for LLVM80BitFloat, since the extended type has no primitive
         * path of its own.
         */
        private Object executeGeneric_generic2(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active double(double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                return doIntrinsic(child0Value__);
            } else if ((state_0 & 0b100) != 0 /* is-active float(float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                return doIntrinsic(child0Value__);
            } else if ((state_0 & 0b1000) != 0 /* is-active doIntrinsic(LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                return doIntrinsic(child0Value__);
            } else {
                // Unrecorded kind: compiled code is dropped before a bit is added to the
                // compilation-final field.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }
        }

        /**
         * Returns directly only with bit 1 set. Otherwise it relearns the kind and narrows the
         * boxed result through expectDouble, which can throw.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b10) != 0 /* is-active double(double) */) {
                return doIntrinsic(child0Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
            }
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b100) != 0 /* is-active float(float) */) {
                return doIntrinsic(child0Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
            }
        }

        /**
         * Adds one kind bit per call. After a double and then a float the state is 0b0110, and
         * executeGeneric uses the boxed path from then on.
         */
        private Object executeAndSpecialize(Object child0Value) {
            if ((state_0_ & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                state_0_ = state_0 = state_0 | 0b10 /* add-active double(double) */;
                return doIntrinsic(child0Value_);
            }
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                state_0_ = state_0 = state_0 | 0b100 /* add-active float(float) */;
                return doIntrinsic(child0Value_);
            }
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                state_0_ = state_0 = state_0 | 0b1000 /* add-active doIntrinsic(LLVM80BitFloat) */;
                return doIntrinsic(child0Value_);
            }
            // Reached for null or any class other than the three kinds. The state is left
            // unchanged except for a possible AOT reset above.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
        }

        /**
         * Bit 0 is ignored, so a prepared node in state 0b1111 reports POLYMORPHIC: 0b1110 &
         * 0b1101 is 0b1100, which is nonzero.
         */
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b1110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & 0b1110 & (state_0 & 0b1110) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Safe to call twice, because a second call sees bit 0 and leaves the state alone.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            state_0_ = state_0 = state_0 | 0b1111 /* set-aot-prepared and all specializations active */;
        }

        /**
         * Called only from executeAndSpecialize, before the kind tests run.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            state_0_ = state_0 = 0 /* reset-state */;
        }

        /**
         * Public factory; the private constructor keeps every instance going through here.
         */
        public static LLVMCMathsIntrinsics.LLVMSinh create(LLVMExpressionNode child0) {
            return new LLVMCMathsIntrinsicsFactory.LLVMSinhNodeGen(child0);
        }

    }
    /**
     * A third instance of the same scheme for its own parent type. state_0_ again uses bit 0 for
     * AOT and bits 1 to 3 for double, float and LLVM80BitFloat.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMASin.class)
    public static final class LLVMASinNodeGen extends LLVMCMathsIntrinsics.LLVMASin implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode child0_;
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMASinNodeGen(LLVMExpressionNode child0) {
            this.child0_ = child0;
        }

        /**
         * With state 0b1000 only the LLVM80BitFloat bit is set. Both 0b1000 & 0b1100 and 0b1000 &
         * 0b1010 are nonzero, so the boxed path runs.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1100) == 0 /* only-active double(double) */ && (state_0 & 0b1110) != 0 /* is-active double(double) || float(float) || doIntrinsic(LLVM80BitFloat) */) {
                return executeGeneric_double0(state_0, frameValue);
            } else if ((state_0 & 0b1010) == 0 /* only-active float(float) */ && (state_0 & 0b1110) != 0 /* is-active double(double) || float(float) || doIntrinsic(LLVM80BitFloat) */) {
                return executeGeneric_float1(state_0, frameValue);
            } else {
                return executeGeneric_generic2(state_0, frameValue);
            }
        }

        private Object executeGeneric_double0(int state_0, VirtualFrame frameValue) {
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // A prepared node in the interpreter relearns from this operand instead of trusting
            // the preset bits.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            assert (state_0 & 0b10) != 0 /* is-active double(double) */;
            return doIntrinsic(child0Value_);
        }

        private Object executeGeneric_float1(int state_0, VirtualFrame frameValue) {
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            assert (state_0 & 0b100) != 0 /* is-active float(float) */;
            return doIntrinsic(child0Value_);
        }

        /**
         * Evaluates the child without a type expectation, so any value, including an
         * LLVM80BitFloat, reaches the kind tests.
         */
        private Object executeGeneric_generic2(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = child0_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return executeAndSpecialize(child0Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active double(double) */ && child0Value_ instanceof Double) {
                double child0Value__ = (double) child0Value_;
                return doIntrinsic(child0Value__);
            } else if ((state_0 & 0b100) != 0 /* is-active float(float) */ && child0Value_ instanceof Float) {
                float child0Value__ = (float) child0Value_;
                return doIntrinsic(child0Value__);
            } else if ((state_0 & 0b1000) != 0 /* is-active doIntrinsic(LLVM80BitFloat) */ && child0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value__ = (LLVM80BitFloat) child0Value_;
                return doIntrinsic(child0Value__);
            } else {
                // Invalidate first, because executeAndSpecialize is about to change the
                // compilation-final state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }
        }

        /**
         * If the child yields a float, the child's typed call throws. The catch then specializes
         * on the boxed value, adding bit 2, and expectDouble narrows whatever results.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            double child0Value_;
            try {
                child0Value_ = child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b10) != 0 /* is-active double(double) */) {
                return doIntrinsic(child0Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectDouble(executeAndSpecialize(child0Value_));
            }
        }

        /**
         * Float entry point. It returns directly only with bit 2 set, and otherwise relearns and
         * narrows through expectFloat.
         */
        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state_0_;
            float child0Value_;
            try {
                child0Value_ = child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
            }
            if ((state_0 & 0b100) != 0 /* is-active float(float) */) {
                return doIntrinsic(child0Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectFloat(executeAndSpecialize(child0Value_));
            }
        }

        /**
         * Each branch sets its bit before calling doIntrinsic, so the kind stays recorded even if
         * doIntrinsic throws.
         */
        private Object executeAndSpecialize(Object child0Value) {
            if ((state_0_ & 0b1) != 0 /* is-aot-prepared */) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (child0Value instanceof Double) {
                double child0Value_ = (double) child0Value;
                state_0_ = state_0 = state_0 | 0b10 /* add-active double(double) */;
                return doIntrinsic(child0Value_);
            }
            if (child0Value instanceof Float) {
                float child0Value_ = (float) child0Value;
                state_0_ = state_0 = state_0 | 0b100 /* add-active float(float) */;
                return doIntrinsic(child0Value_);
            }
            if (child0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat child0Value_ = (LLVM80BitFloat) child0Value;
                state_0_ = state_0 = state_0 | 0b1000 /* add-active doIntrinsic(LLVM80BitFloat) */;
                return doIntrinsic(child0Value_);
            }
            // No kind bit is added for an unsupported value, so the same value fails again on the
            // next call.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_}, child0Value);
        }

        /**
         * Reports UNINITIALIZED while bits 1 to 3 are all clear, which is also the state right
         * after resetAOT_.
         */
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b1110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & 0b1110 & (state_0 & 0b1110) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        /**
         * Sets 0b1111 once. The lock assertion applies only to adoptable nodes.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-aot-prepared */) {
                return;
            }
            state_0_ = state_0 = state_0 | 0b1111 /* set-aot-prepared and all specializations active */;
        }

        /**
         * Leaves learned bits untouched when the node was never prepared.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-aot-prepared */) {
                return;
            }
            state_0_ = state_0 = 0 /* reset-state */;
        }

        /**
         * Builds the node around the given child; there is no other way to construct it.
         */
        public static LLVMCMathsIntrinsics.LLVMASin create(LLVMExpressionNode child0) {
            return new LLVMCMathsIntrinsicsFactory.LLVMASinNodeGen(child0);
        }

    }
}
