/*
 * Provides one specializing node class for each operand kind of an FP class test: float, double,
 * LLVM80BitFloat, float vector and double vector. Each class pairs an operand child with an int
 * test child and passes both to doTest. All five use the same int state, where bit 0b1 marks AOT
 * preparation and bit 0b10 marks doTest active. Children are evaluated in order, operand then
 * test. A type mismatch or an unset doTest bit deoptimizes and calls executeAndSpecialize, which
 * checks the boxed types, sets 0b10 and runs doTest, or else throws
 * UnsupportedSpecializationException. prepareForAOT presets both bits, and resetAOT_ clears them
 * on the first interpreter run.
 */
package com.oracle.truffle.llvm.runtime.nodes.op;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMIsFPClassNode.class)
public final class LLVMIsFPClassNodeFactory {

    /**
     * Float form: the operand is read with executeFloat and the test with executeI32, so the fast
     * path never boxes either value.
     */
    @GeneratedBy(LLVMIsFPClassNode.IsFPClassF32.class)
    public static final class IsFPClassF32NodeGen extends LLVMIsFPClassNode.IsFPClassF32 implements GenerateAOT.Provider {

        /**
         * Both children are executed on every call, operand first; the array built from them is
         * used only for error reports.
         */
        @Child private LLVMExpressionNode opNode;
        @Child private LLVMExpressionNode testNode;
        /* 0b1: prepared for AOT, 0b10: doTest active */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private IsFPClassF32NodeGen(LLVMExpressionNode op, LLVMExpressionNode test) {
            this.opNode = op;
            this.testNode = test;
        }

        /**
         * Returns the boolean from doTest boxed as Object and follows the same steps as executeI1.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            float opValue_;
            try {
                opValue_ = this.opNode.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object testValue_ = this.testNode.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), testValue_);
            }
            int testValue;
            try {
                testValue = this.testNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(opValue_, ex.getResult());
            }
            // A node in state 0b11 takes this path once in the interpreter so that resetAOT_ drops
            // the AOT bit; compiled code skips it and uses the 0b10 check below.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(opValue_, testValue);
            }
            if ((state_0 & 0b10) != 0 /* doTest(float, int) active */) {
                return doTest(opValue_, testValue);
            }
            // Reached only while the state is 0: compiled code is invalidated because
            // executeAndSpecialize will change the compilation-final state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(opValue_, testValue);
        }

        /**
         * Same dispatch as executeGeneric, but returns the unboxed boolean.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            float opValue_;
            try {
                opValue_ = this.opNode.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object testValue_ = this.testNode.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), testValue_);
            }
            int testValue;
            try {
                testValue = this.testNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(opValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(opValue_, testValue);
            }
            if ((state_0 & 0b10) != 0 /* doTest(float, int) active */) {
                return doTest(opValue_, testValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(opValue_, testValue);
        }

        /**
         * Example: with state 0, op 1.0f and test 3, both instanceof checks pass, the state
         * becomes 0b10 and doTest(1.0f, 3) runs; the next call goes straight to doTest.
         */
        private boolean executeAndSpecialize(Object opValue, Object testValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* prepared for AOT */) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            if (opValue instanceof Float) {
                float opValue_ = (float) opValue;
                if (testValue instanceof Integer) {
                    int testValue_ = (int) testValue;
                    // The bit is stored before doTest runs, so the specialization stays active
                    // even if doTest throws.
                    state_0 = state_0 | 0b10 /* doTest(float, int) active */;
                    this.state_0_ = state_0;
                    return doTest(opValue_, testValue_);
                }
            }
            // Thrown when the operand is not a Float or the test is not an Integer, naming both
            // children and both values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.opNode, this.testNode}, opValue, testValue);
        }

        /**
         * The first call sets doTest active and then marks the node prepared, giving state 0b11;
         * later calls return because of the 0b1 check. The assertion requires the AST lock
         * whenever the node can be adopted.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            this.state_0_ |= 0b10 /* doTest(float, int) active */;
            int state_0 = this.state_0_;
            state_0 |= 0b1 /* prepared for AOT */;
            this.state_0_ = state_0;
        }

        /**
         * Resets the whole state to 0, including the doTest bit, but only when the AOT bit is set;
         * the caller sets 0b10 again if the types match.
         */
        private void resetAOT_() {
            int oldState_0_ = this.state_0_;
            if ((oldState_0_ & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * The only way to build this node, since the constructor is private.
         */
        @NeverDefault
        public static LLVMIsFPClassNode.IsFPClassF32 create(LLVMExpressionNode op, LLVMExpressionNode test) {
            return new IsFPClassF32NodeGen(op, test);
        }
    }

    /**
     * Double form: identical to the float form except that the operand is read with executeDouble
     * and must be a Double when boxed.
     */
    @GeneratedBy(LLVMIsFPClassNode.IsFPClassF64.class)
    public static final class IsFPClassF64NodeGen extends LLVMIsFPClassNode.IsFPClassF64 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode opNode;
        @Child private LLVMExpressionNode testNode;
        /* 0b1: prepared for AOT, 0b10: doTest active */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private IsFPClassF64NodeGen(LLVMExpressionNode op, LLVMExpressionNode test) {
            this.opNode = op;
            this.testNode = test;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            double opValue_;
            try {
                // A non-double operand result leads to the generic test evaluation below, which
                // keeps the order of child evaluation.
                opValue_ = this.opNode.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object testValue_ = this.testNode.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), testValue_);
            }
            int testValue;
            try {
                testValue = this.testNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(opValue_, ex.getResult());
            }
            // After prepareForAOT, the first interpreter call re-specializes so that the AOT bit
            // is cleared and 0b10 is set again.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(opValue_, testValue);
            }
            if ((state_0 & 0b10) != 0 /* doTest(double, int) active */) {
                return doTest(opValue_, testValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(opValue_, testValue);
        }

        /**
         * Same dispatch as executeGeneric, but returns the unboxed boolean.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            double opValue_;
            try {
                opValue_ = this.opNode.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object testValue_ = this.testNode.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), testValue_);
            }
            int testValue;
            try {
                testValue = this.testNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(opValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(opValue_, testValue);
            }
            if ((state_0 & 0b10) != 0 /* doTest(double, int) active */) {
                return doTest(opValue_, testValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(opValue_, testValue);
        }

        /**
         * Example: state 0b11 in the interpreter with op 2.5 and test 1 becomes 0 through
         * resetAOT_, then 0b10, and doTest(2.5, 1) runs.
         */
        private boolean executeAndSpecialize(Object opValue, Object testValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* prepared for AOT */) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            if (opValue instanceof Double) {
                double opValue_ = (double) opValue;
                if (testValue instanceof Integer) {
                    int testValue_ = (int) testValue;
                    state_0 = state_0 | 0b10 /* doTest(double, int) active */;
                    this.state_0_ = state_0;
                    return doTest(opValue_, testValue_);
                }
            }
            // The state is not changed on this path beyond any AOT reset done above.
            throw new UnsupportedSpecializationException(this, new Node[] {this.opNode, this.testNode}, opValue, testValue);
        }

        /**
         * The first call leaves state 0b11; repeat calls return at once.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            this.state_0_ |= 0b10 /* doTest(double, int) active */;
            int state_0 = this.state_0_;
            state_0 |= 0b1 /* prepared for AOT */;
            this.state_0_ = state_0;
        }

        private void resetAOT_() {
            int oldState_0_ = this.state_0_;
            if ((oldState_0_ & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.state_0_ = 0;
        }

        @NeverDefault
        public static LLVMIsFPClassNode.IsFPClassF64 create(LLVMExpressionNode op, LLVMExpressionNode test) {
            return new IsFPClassF64NodeGen(op, test);
        }
    }

    /**
     * 80-bit form: the operand is evaluated generically and checked with instanceof
     * LLVM80BitFloat, and doTest is the static method of IsFPClassF80.
     */
    @GeneratedBy(LLVMIsFPClassNode.IsFPClassF80.class)
    public static final class IsFPClassF80NodeGen extends LLVMIsFPClassNode.IsFPClassF80 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode opNode;
        @Child private LLVMExpressionNode testNode;
        /* 0b1: prepared for AOT, 0b10: doTest active */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private IsFPClassF80NodeGen(LLVMExpressionNode op, LLVMExpressionNode test) {
            this.opNode = op;
            this.testNode = test;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            // No typed execute method is used for the operand, so no UnexpectedResultException can
            // come from it; the type check happens after the test child is read.
            Object opValue_ = this.opNode.executeGeneric(frameValue);
            int testValue;
            try {
                testValue = this.testNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(opValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(opValue_, testValue);
            }
            // Even with 0b10 set, an operand that is not an LLVM80BitFloat falls through to the
            // deoptimization below, and executeAndSpecialize then throws.
            if ((state_0 & 0b10) != 0 /* doTest(LLVM80BitFloat, int) active */) {
                if (opValue_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat opValue = (LLVM80BitFloat) opValue_;
                    return LLVMIsFPClassNode.IsFPClassF80.doTest(opValue, testValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(opValue_, testValue);
        }

        /**
         * Same dispatch as executeGeneric, but returns the unboxed boolean.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object opValue_ = this.opNode.executeGeneric(frameValue);
            int testValue;
            try {
                testValue = this.testNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(opValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(opValue_, testValue);
            }
            if ((state_0 & 0b10) != 0 /* doTest(LLVM80BitFloat, int) active */) {
                if (opValue_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat opValue = (LLVM80BitFloat) opValue_;
                    return LLVMIsFPClassNode.IsFPClassF80.doTest(opValue, testValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(opValue_, testValue);
        }

        /**
         * Example: state 0 with an LLVM80BitFloat operand and an Integer test sets 0b10 and calls
         * the static doTest.
         */
        private boolean executeAndSpecialize(Object opValue, Object testValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* prepared for AOT */) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            if (opValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat opValue_ = (LLVM80BitFloat) opValue;
                if (testValue instanceof Integer) {
                    int testValue_ = (int) testValue;
                    state_0 = state_0 | 0b10 /* doTest(LLVM80BitFloat, int) active */;
                    this.state_0_ = state_0;
                    return LLVMIsFPClassNode.IsFPClassF80.doTest(opValue_, testValue_);
                }
            }
            // Reached when the operand is not an LLVM80BitFloat or the test is not an Integer.
            throw new UnsupportedSpecializationException(this, new Node[] {this.opNode, this.testNode}, opValue, testValue);
        }

        /**
         * The first call leaves state 0b11; repeat calls return at once.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            this.state_0_ |= 0b10 /* doTest(LLVM80BitFloat, int) active */;
            int state_0 = this.state_0_;
            state_0 |= 0b1 /* prepared for AOT */;
            this.state_0_ = state_0;
        }

        private void resetAOT_() {
            int oldState_0_ = this.state_0_;
            if ((oldState_0_ & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.state_0_ = 0;
        }

        @NeverDefault
        public static LLVMIsFPClassNode.IsFPClassF80 create(LLVMExpressionNode op, LLVMExpressionNode test) {
            return new IsFPClassF80NodeGen(op, test);
        }
    }

    /**
     * Float vector form: it has only executeGeneric here, and the result is the LLVMI1Vector built
     * by doTest.
     */
    @GeneratedBy(LLVMIsFPClassNode.IsFPClassF32Vector.class)
    public static final class IsFPClassF32VectorNodeGen extends LLVMIsFPClassNode.IsFPClassF32Vector implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode opNode;
        @Child private LLVMExpressionNode testNode;
        /* 0b1: prepared for AOT, 0b10: doTest active */
        @CompilerDirectives.CompilationFinal private int state_0_;

        /**
         * vectorSize goes to the superclass constructor; this node does not read it.
         */
        private IsFPClassF32VectorNodeGen(int vectorSize, LLVMExpressionNode op, LLVMExpressionNode test) {
            super(vectorSize);
            this.opNode = op;
            this.testNode = test;
        }

        /**
         * The operand is evaluated generically and checked as an LLVMFloatVector only after the
         * test child has produced an int.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object opValue_ = this.opNode.executeGeneric(frameValue);
            int testValue;
            try {
                testValue = this.testNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(opValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(opValue_, testValue);
            }
            if ((state_0 & 0b10) != 0 /* doTest(LLVMFloatVector, int) active */) {
                // With 0b10 set but an operand that is not an LLVMFloatVector, control falls
                // through to deoptimization and executeAndSpecialize throws.
                if (opValue_ instanceof LLVMFloatVector) {
                    LLVMFloatVector opValue = (LLVMFloatVector) opValue_;
                    return doTest(opValue, testValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(opValue_, testValue);
        }

        /**
         * Example: state 0 with an LLVMFloatVector operand and test 5 sets 0b10 and returns
         * doTest(operand, 5).
         */
        private LLVMI1Vector executeAndSpecialize(Object opValue, Object testValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* prepared for AOT */) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            if (opValue instanceof LLVMFloatVector) {
                LLVMFloatVector opValue_ = (LLVMFloatVector) opValue;
                if (testValue instanceof Integer) {
                    int testValue_ = (int) testValue;
                    state_0 = state_0 | 0b10 /* doTest(LLVMFloatVector, int) active */;
                    this.state_0_ = state_0;
                    return doTest(opValue_, testValue_);
                }
            }
            // Thrown when the operand is not an LLVMFloatVector or the test is not an Integer.
            throw new UnsupportedSpecializationException(this, new Node[] {this.opNode, this.testNode}, opValue, testValue);
        }

        /**
         * The first call leaves state 0b11; repeat calls return at once.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            this.state_0_ |= 0b10 /* doTest(LLVMFloatVector, int) active */;
            int state_0 = this.state_0_;
            state_0 |= 0b1 /* prepared for AOT */;
            this.state_0_ = state_0;
        }

        /**
         * Resets everything to 0 only when the AOT bit is set; executeAndSpecialize restores 0b10
         * if the types match.
         */
        private void resetAOT_() {
            int oldState_0_ = this.state_0_;
            if ((oldState_0_ & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * vectorSize is passed through unchanged to the constructor.
         */
        @NeverDefault
        public static LLVMIsFPClassNode.IsFPClassF32Vector create(int vectorSize, LLVMExpressionNode op, LLVMExpressionNode test) {
            return new IsFPClassF32VectorNodeGen(vectorSize, op, test);
        }
    }

    /**
     * Double vector form: the same steps as the float vector form, with the operand checked as an
     * LLVMDoubleVector.
     */
    @GeneratedBy(LLVMIsFPClassNode.IsFPClassF64Vector.class)
    public static final class IsFPClassF64VectorNodeGen extends LLVMIsFPClassNode.IsFPClassF64Vector implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode opNode;
        @Child private LLVMExpressionNode testNode;
        /* 0b1: prepared for AOT, 0b10: doTest active */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private IsFPClassF64VectorNodeGen(int vectorSize, LLVMExpressionNode op, LLVMExpressionNode test) {
            super(vectorSize);
            this.opNode = op;
            this.testNode = test;
        }

        /**
         * Operand first, then test through executeI32; a non-int test result is boxed and handed
         * to executeAndSpecialize.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            Object opValue_ = this.opNode.executeGeneric(frameValue);
            int testValue;
            try {
                testValue = this.testNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(opValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(opValue_, testValue);
            }
            if ((state_0 & 0b10) != 0 /* doTest(LLVMDoubleVector, int) active */) {
                // An operand of any other class falls through to deoptimization even when doTest
                // is active.
                if (opValue_ instanceof LLVMDoubleVector) {
                    LLVMDoubleVector opValue = (LLVMDoubleVector) opValue_;
                    return doTest(opValue, testValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(opValue_, testValue);
        }

        /**
         * Example: state 0b11 in the interpreter with an LLVMDoubleVector operand becomes 0, then
         * 0b10, and doTest returns the LLVMI1Vector.
         */
        private LLVMI1Vector executeAndSpecialize(Object opValue, Object testValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* prepared for AOT */) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            if (opValue instanceof LLVMDoubleVector) {
                LLVMDoubleVector opValue_ = (LLVMDoubleVector) opValue;
                if (testValue instanceof Integer) {
                    int testValue_ = (int) testValue;
                    state_0 = state_0 | 0b10 /* doTest(LLVMDoubleVector, int) active */;
                    this.state_0_ = state_0;
                    return doTest(opValue_, testValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.opNode, this.testNode}, opValue, testValue);
        }

        /**
         * The first call leaves state 0b11; repeat calls return at once.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            this.state_0_ |= 0b10 /* doTest(LLVMDoubleVector, int) active */;
            int state_0 = this.state_0_;
            state_0 |= 0b1 /* prepared for AOT */;
            this.state_0_ = state_0;
        }

        private void resetAOT_() {
            int oldState_0_ = this.state_0_;
            if ((oldState_0_ & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * The only way to build this node, since the constructor is private; vectorSize goes to
         * the superclass.
         */
        @NeverDefault
        public static LLVMIsFPClassNode.IsFPClassF64Vector create(int vectorSize, LLVMExpressionNode op, LLVMExpressionNode test) {
            return new IsFPClassF64VectorNodeGen(vectorSize, op, test);
        }
    }

}
