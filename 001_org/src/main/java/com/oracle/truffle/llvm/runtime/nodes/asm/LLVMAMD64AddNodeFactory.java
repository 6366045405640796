/*
 * Supplies add nodes for four operand widths (byte, short, int, long); each evaluates its left
 * child and then its right child with the matching typed execute call and passes both values to
 * the inherited doI8, doI16, doI32 or doI64. Each node keeps a compilation-final stateBits word:
 * bit 0b10 marks the typed path as active, and bit 0b1 marks that prepareForAOT switched it on
 * before any run. The first execution, a child type mismatch, or an interpreter run after AOT
 * preparation goes through executeAndSpecialize, which drops AOT state and then records the typed
 * path or throws UnsupportedSpecializationException. Constructors are private; nodes come from the
 * static create methods.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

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
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64UpdateFlagsNode;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMAMD64AddNode.class)
public final class LLVMAMD64AddNodeFactory {

    @GeneratedBy(LLVMAMD64AddNode.LLVMAMD64AddbNode.class)
    public static final class LLVMAMD64AddbNodeGen extends LLVMAMD64AddNode.LLVMAMD64AddbNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Bit 0b10 means the doI8 path is active; bit 0b1 is set by prepareForAOT and cleared by
         * resetAOT_. Example: the word is 0 initially, 0b10 after the first byte run, and 0b11
         * after AOT preparation. CompilationFinal lets compiled code fold these checks, which is
         * why the compiled paths invalidate before reaching executeAndSpecialize.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMAMD64AddbNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags);
            this.left_ = left;
            this.right_ = right;
        }

        /**
         * Boxed entry point; the byte from doI8 or executeAndSpecialize is autoboxed to Byte on
         * return.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            byte leftValue_;
            try {
                // If the left child cannot produce a byte, it throws UnexpectedResultException
                // holding the actual value. The right child is then evaluated generically, so each
                // operand is still evaluated once, left before right, before specializing.
                leftValue_ = left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Deoptimize, since compiled code relied on byte children and stateBits is about
                // to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                // Left already holds a byte here, so only the right value arrives boxed through
                // the exception.
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
            }
            // An interpreter run with 0b1 set means the state came from prepareForAOT, not from
            // real values, and re-specializing drops it. Trace: with stateBits 0b11 and bytes 1
            // and 2, resetAOT_ gives 0, then 0b10 is set and doI8 runs on 1 and 2. Compiled code
            // skips this test and keeps the AOT path.
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0)) {
                return executeAndSpecialize(frameValue, leftValue_, rightValue_);
            }
            // Fast path once executeAndSpecialize or prepareForAOT has set 0b10.
            if ((state & 0b10) != 0) {
                return doI8(frameValue, leftValue_, rightValue_);
            }
            // Reached whenever 0b10 is clear, as on the first execution, so leave compiled code
            // and specialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Same steps as executeGeneric but returns the unboxed byte, so a parent expecting a byte
         * avoids boxing.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = stateBits;
            byte leftValue_;
            try {
                leftValue_ = left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0)) {
                return executeAndSpecialize(frameValue, leftValue_, rightValue_);
            }
            if ((state & 0b10) != 0) {
                return doI8(frameValue, leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Slow path, entered from the execute methods after invalidation or in the interpreter.
         * Apart from prepareForAOT, this is the only place that sets 0b10.
         */
        private byte executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = stateBits;
            // AOT state is discarded first, so the state written below reflects the actual operand
            // types.
            if ((state & 0b1) != 0) {
                resetAOT_();
                state = stateBits;
            }
            // Both operands must be boxed Bytes; for example, a left Byte 5 with a right Short 5
            // falls through to the exception.
            if (leftValue instanceof Byte) {
                byte leftValue_ = (byte) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    // The state is written before doI8 runs, so later calls take the fast path
                    // even if doI8 throws.
                    state = state | 0b10;
                    stateBits = state;
                    return doI8(frameValue, leftValue_, rightValue_);
                }
            }
            // Reports this node, both children and the offending values; stateBits stays as it
            // was, apart from any AOT reset above.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        /**
         * Marks the doI8 path active before any execution so it can be compiled ahead of a first
         * run; repeated calls do nothing once 0b1 is set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0) {
                return;
            }
            // Both bits are set, so compiled code takes doI8 directly while the first interpreter
            // run still re-specializes from 0b11.
            this.stateBits |= 0b10;
            this.stateBits |= 0b1;
        }

        /**
         * Clears every bit, including 0b10, but only when 0b1 is set; state recorded by real
         * executions is left alone.
         */
        private void resetAOT_() {
            int state = stateBits;
            if ((state & 0b1) == 0) {
                return;
            }
            this.stateBits = 0;
        }

        /**
         * Public entry point for building this node; each call returns a new instance, never null.
         */
        @NeverDefault
        public static LLVMAMD64AddNode.LLVMAMD64AddbNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64AddNodeFactory.LLVMAMD64AddbNodeGen(flags, left, right);
        }

    }

    /**
     * Short-width counterpart of the byte node: same state bits and flow, with executeI16 children
     * and doI16.
     */
    @GeneratedBy(LLVMAMD64AddNode.LLVMAMD64AddwNode.class)
    public static final class LLVMAMD64AddwNodeGen extends LLVMAMD64AddNode.LLVMAMD64AddwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMAMD64AddwNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags);
            this.left_ = left;
            this.right_ = right;
        }

        /**
         * Example: with stateBits 0, the children yield (short) 300 and (short) -2. Both typed
         * reads succeed and neither bit is set, so execution invalidates and executeAndSpecialize
         * sets 0b10 before calling doI16. The result returns boxed as a Short.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            short leftValue_;
            try {
                leftValue_ = left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
            }
            short rightValue_;
            try {
                rightValue_ = right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0)) {
                return executeAndSpecialize(frameValue, leftValue_, rightValue_);
            }
            if ((state & 0b10) != 0) {
                return doI16(frameValue, leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Unboxed entry point for parents reading a short; an exception from either child sends
         * the boxed value to executeAndSpecialize, as in executeGeneric.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state = stateBits;
            short leftValue_;
            try {
                leftValue_ = left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
            }
            short rightValue_;
            try {
                rightValue_ = right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0)) {
                return executeAndSpecialize(frameValue, leftValue_, rightValue_);
            }
            if ((state & 0b10) != 0) {
                return doI16(frameValue, leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        private short executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = stateBits;
            if ((state & 0b1) != 0) {
                resetAOT_();
                state = stateBits;
            }
            // Only a pair of Shorts passes; an Integer from a child that could not produce a short
            // leads to UnsupportedSpecializationException.
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Short) {
                    short rightValue_ = (short) rightValue;
                    state = state | 0b10;
                    stateBits = state;
                    return doI16(frameValue, leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        /**
         * Same AOT preparation as the byte node: sets 0b11 unless 0b1 is already set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0) {
                return;
            }
            this.stateBits |= 0b10;
            this.stateBits |= 0b1;
        }

        /**
         * Does nothing without 0b1, so a 0b10 recorded by a real run survives.
         */
        private void resetAOT_() {
            int state = stateBits;
            if ((state & 0b1) == 0) {
                return;
            }
            this.stateBits = 0;
        }

        /**
         * Public factory for the short-width node.
         */
        @NeverDefault
        public static LLVMAMD64AddNode.LLVMAMD64AddwNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64AddNodeFactory.LLVMAMD64AddwNodeGen(flags, left, right);
        }

    }

    /**
     * Int-width node that reads its children through executeI32 and computes through doI32.
     */
    @GeneratedBy(LLVMAMD64AddNode.LLVMAMD64AddlNode.class)
    public static final class LLVMAMD64AddlNodeGen extends LLVMAMD64AddNode.LLVMAMD64AddlNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Holds 0b10 and 0b1 for the doI32 path, with the same meaning as in the other widths.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMAMD64AddlNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags);
            this.left_ = left;
            this.right_ = right;
        }

        /**
         * If the right child throws UnexpectedResultException carrying, say, a Long, the left int
         * is boxed and both values reach executeAndSpecialize. That method rejects the pair
         * because the right value is not an Integer.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            int leftValue_;
            try {
                leftValue_ = left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
            }
            int rightValue_;
            try {
                rightValue_ = right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
            }
            // An interpreter run after prepareForAOT (state 0b11) lands here once and leaves
            // stateBits at 0b10 if both values are ints.
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0)) {
                return executeAndSpecialize(frameValue, leftValue_, rightValue_);
            }
            if ((state & 0b10) != 0) {
                return doI32(frameValue, leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Returns the primitive int; every path ends in doI32 or executeAndSpecialize.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = stateBits;
            int leftValue_;
            try {
                leftValue_ = left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
            }
            int rightValue_;
            try {
                rightValue_ = right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0)) {
                return executeAndSpecialize(frameValue, leftValue_, rightValue_);
            }
            if ((state & 0b10) != 0) {
                return doI32(frameValue, leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * stateBits only gains 0b10 here, so a node that threw once can still specialize on a
         * later pair of ints.
         */
        private int executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = stateBits;
            if ((state & 0b1) != 0) {
                resetAOT_();
                state = stateBits;
            }
            if (leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Integer) {
                    int rightValue_ = (int) rightValue;
                    state = state | 0b10;
                    stateBits = state;
                    return doI32(frameValue, leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        /**
         * Sets 0b11 while the AST lock is held, letting compiled code use doI32 directly.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0) {
                return;
            }
            this.stateBits |= 0b10;
            this.stateBits |= 0b1;
        }

        private void resetAOT_() {
            int state = stateBits;
            if ((state & 0b1) == 0) {
                return;
            }
            this.stateBits = 0;
        }

        /**
         * Public factory for the int-width node.
         */
        @NeverDefault
        public static LLVMAMD64AddNode.LLVMAMD64AddlNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64AddNodeFactory.LLVMAMD64AddlNodeGen(flags, left, right);
        }

    }

    /**
     * Long-width node; both children are read through executeI64, and the result is computed by
     * doI64.
     */
    @GeneratedBy(LLVMAMD64AddNode.LLVMAMD64AddqNode.class)
    public static final class LLVMAMD64AddqNodeGen extends LLVMAMD64AddNode.LLVMAMD64AddqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Same state-word layout as the narrower nodes, guarding the doI64 path.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMAMD64AddqNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags);
            this.left_ = left;
            this.right_ = right;
        }

        /**
         * Trace: in compiled code with stateBits 0b10, the children yield 10L and 32L. Both typed
         * reads succeed and 0b1 is clear, so doI64 receives 10 and 32, and its long result is
         * boxed to a Long.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            long leftValue_;
            try {
                leftValue_ = left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
            }
            long rightValue_;
            try {
                rightValue_ = right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
            }
            // Skipped in compiled code, where inInterpreter is false, so an AOT-prepared 0b11 goes
            // straight to doI64.
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0)) {
                return executeAndSpecialize(frameValue, leftValue_, rightValue_);
            }
            if ((state & 0b10) != 0) {
                return doI64(frameValue, leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Primitive long entry point; mismatches go through the same invalidation and
         * specialization steps.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = stateBits;
            long leftValue_;
            try {
                leftValue_ = left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
            }
            long rightValue_;
            try {
                rightValue_ = right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0)) {
                return executeAndSpecialize(frameValue, leftValue_, rightValue_);
            }
            if ((state & 0b10) != 0) {
                return doI64(frameValue, leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        private long executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = stateBits;
            if ((state & 0b1) != 0) {
                resetAOT_();
                state = stateBits;
            }
            // A left value that is not a Long, such as an Integer 7 delivered through
            // UnexpectedResultException, ends in UnsupportedSpecializationException listing both
            // children.
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    state = state | 0b10;
                    stateBits = state;
                    return doI64(frameValue, leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        /**
         * Like the other widths, returns early once 0b1 is set, so preparing twice still leaves
         * 0b11.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) != 0) {
                return;
            }
            this.stateBits |= 0b10;
            this.stateBits |= 0b1;
        }

        /**
         * Resets to 0 only state set by AOT preparation; called only from executeAndSpecialize.
         */
        private void resetAOT_() {
            int state = stateBits;
            if ((state & 0b1) == 0) {
                return;
            }
            this.stateBits = 0;
        }

        @NeverDefault
        public static LLVMAMD64AddNode.LLVMAMD64AddqNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64AddNodeFactory.LLVMAMD64AddqNodeGen(flags, left, right);
        }

    }
}
