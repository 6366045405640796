/*
 * Four Truffle nodes evaluate a left and a right child expression and pass both results to an
 * inherited operation: doI8, doI16, doI32 or doI64. The left operand is read as byte, short, int
 * or long, and in all four nodes the right operand is read as byte. Each node keeps one state
 * integer, where bit 0b10 marks the single specialization as active and bit 0b1 marks a node
 * preset by prepareForAOT. A type mismatch, an unset active bit, or a preset node running in the
 * interpreter routes the call into executeAndSpecialize. That method clears any preset state, sets
 * the active bit and calls the operation, or throws UnsupportedSpecializationException when the
 * boxed values have other types.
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

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder for the four node classes; its only entry points are their static create methods, because
 * every constructor is private.
 */
@GeneratedBy(LLVMAMD64ShrNode.class)
public final class LLVMAMD64ShrNodeFactory {

    /**
     * Byte-width node: the left operand comes from executeI8, the right from executeI8, and the
     * result of doI8 is returned as a byte.
     */
    @GeneratedBy(LLVMAMD64ShrNode.LLVMAMD64ShrbNode.class)
    public static final class LLVMAMD64ShrbNodeGen extends LLVMAMD64ShrNode.LLVMAMD64ShrbNode implements GenerateAOT.Provider {

        @Child
        private LLVMExpressionNode left_;
        @Child
        private LLVMExpressionNode right_;

        /**
         * Bit set of specialization state: 0 means never executed, 0b10 means doI8 is active, and
         * 0b1 means preset for ahead-of-time compilation. Being CompilationFinal, it is folded as
         * a constant by the compiler, so every write is preceded by
         * transferToInterpreterAndInvalidate or happens in the interpreter.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64ShrbNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        /**
         * Boxed entry point; the result of doI8 is a byte that is autoboxed to Byte on return.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            byte leftValue_;
            try {
                // A child that cannot produce a byte throws UnexpectedResultException carrying its
                // actual value, which is then handed to executeAndSpecialize.
                leftValue_ = this.left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Compiled code assumed a byte here, so it is invalidated before the state is
                // rewritten.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The right child is still evaluated, generically, so both children run exactly
                // once and in order even on this slow path.
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The left value is already a byte here; it is boxed as Byte, so only the right
                // value can fail the type checks.
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // A preset node re-specializes on its first interpreted run so the AOT state is
            // cleared; compiled code, where inInterpreter() is false, keeps the preset active bit
            // and calls doI8 directly.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared-for-aot */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            // Fast path once the node has specialized, e.g. state 0b10 after the first call.
            if ((state_0 & 0b10) != 0 /* is-active doI8(byte, byte) */) {
                return doI8(leftValue_, rightValue_);
            }
            {
                // First execution, with state 0, lands here: the node goes through
                // executeAndSpecialize, which sets 0b10 for later calls.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        /**
         * Same control flow as executeGeneric but returns the primitive byte, so callers that want
         * a byte avoid boxing.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state_0 = state_0_;
            byte leftValue_;
            try {
                leftValue_ = this.left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared-for-aot */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI8(byte, byte) */) {
                return doI8(leftValue_, rightValue_);
            }
            {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        /**
         * Slow path shared by both execute methods. It takes boxed values, records the
         * specialization and computes the result in the same call. For example, state 0b11 becomes
         * 0 after the reset and then 0b10 after the type checks.
         */
        private byte executeAndSpecialize(Object leftValue, Object rightValue) {
            int state_0 = state_0_;
            // Preset state is dropped before specializing, so the active bit set below reflects
            // real execution rather than the AOT preset.
            if ((state_0 & 0b1) != 0 /* is-prepared-for-aot */) {
                resetAOT_();
                state_0 = state_0_;
            }
            // Only a Byte left with a Byte right matches; a Short left, for example, falls through
            // to the exception.
            if (leftValue instanceof Byte) {
                byte leftValue_ = (byte) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    // The bit is written to the field as well as the local, so the next execute
                    // call takes the doI8 fast path.
                    state_0 = state_0_ |= 0b10;
                    return doI8(leftValue_, rightValue_);
                }
            }
            // Reports both children and the offending values; the state field is left unchanged,
            // so a later call retries specialization.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        /**
         * Presets the node for ahead-of-time compilation without executing it: it marks doI8
         * active and the node as prepared. Callers must hold the tree lock when the node can be
         * adopted, as the assertion checks.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Repeated calls are no-ops once bit 0b1 is set.
            if ((state_0_ & 0b1) != 0 /* is-prepared-for-aot */) {
                return;
            }
            state_0_ |= 0b10 /* is-active doI8(byte, byte) */;
            state_0_ |= 0b1 /* is-prepared-for-aot */;
        }

        /**
         * Clears the whole state, the active bit included, only when the node was preset; a node
         * specialized by real execution keeps its state.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0  /* is-not-prepared-for-aot */) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Factory for the byte node; the returned node is never null.
         */
        @NeverDefault
        public static LLVMAMD64ShrNode.LLVMAMD64ShrbNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64ShrbNodeGen(left, right);
        }

    }
    /**
     * Word-width node: same shape as the byte node, but the left child is read with executeI16,
     * the right child with executeI8, and doI16 returns a short.
     */
    @GeneratedBy(LLVMAMD64ShrNode.LLVMAMD64ShrwNode.class)
    public static final class LLVMAMD64ShrwNodeGen extends LLVMAMD64ShrNode.LLVMAMD64ShrwNode implements GenerateAOT.Provider {

        @Child
        private LLVMExpressionNode left_;
        @Child
        private LLVMExpressionNode right_;

        /**
         * Same encoding as in the byte node, with 0b10 marking doI16(short, byte) as active.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64ShrwNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            short leftValue_;
            try {
                leftValue_ = this.left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            // The right operand stays byte-typed even though the left is a short; a right child
            // that yields a Short is routed to executeAndSpecialize and rejected there.
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // Preset nodes are re-specialized on their first interpreted run, as in the byte node.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared-for-aot */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI16(short, byte) */) {
                return doI16(leftValue_, rightValue_);
            }
            {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        /**
         * Primitive short entry point with the same fast and slow paths as executeGeneric.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_0 = state_0_;
            short leftValue_;
            try {
                leftValue_ = this.left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared-for-aot */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI16(short, byte) */) {
                return doI16(leftValue_, rightValue_);
            }
            {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        /**
         * Accepts only a Short left and a Byte right, e.g. (Short, Byte) sets 0b10, while (Byte,
         * Byte) throws.
         */
        private short executeAndSpecialize(Object leftValue, Object rightValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-prepared-for-aot */) {
                resetAOT_();
                state_0 = state_0_;
            }
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    state_0 = state_0_ |= 0b10;
                    return doI16(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        /**
         * Marks doI16 active and the node as prepared; it needs the lock when the node is
         * adoptable, and it is idempotent.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0 /* is-prepared-for-aot */) {
                return;
            }
            state_0_ |= 0b10 /* is-active doI16(short, byte) */;
            state_0_ |= 0b1 /* is-prepared-for-aot */;
        }

        /**
         * Resets state to 0 only for preset nodes, so executeAndSpecialize sets the active bit
         * again from real execution.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0  /* is-not-prepared-for-aot */) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Factory for the word node; it never returns null.
         */
        @NeverDefault
        public static LLVMAMD64ShrNode.LLVMAMD64ShrwNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64ShrwNodeGen(left, right);
        }

    }
    /**
     * Doubleword node: the left child is read with executeI32, the right with executeI8, and doI32
     * yields an int.
     */
    @GeneratedBy(LLVMAMD64ShrNode.LLVMAMD64ShrlNode.class)
    public static final class LLVMAMD64ShrlNodeGen extends LLVMAMD64ShrNode.LLVMAMD64ShrlNode implements GenerateAOT.Provider {

        @Child
        private LLVMExpressionNode left_;
        @Child
        private LLVMExpressionNode right_;

        /**
         * Bit 0b1 marks a preset node and bit 0b10 marks doI32(int, byte) as active.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64ShrlNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        /**
         * Returns the int from doI32 boxed as Integer; a mistyped child value deoptimizes and goes
         * through executeAndSpecialize.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            int leftValue_;
            try {
                leftValue_ = this.left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared-for-aot */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI32(int, byte) */) {
                return doI32(leftValue_, rightValue_);
            }
            {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        /**
         * Unboxed int path, mirroring executeGeneric step for step.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_0 = state_0_;
            int leftValue_;
            try {
                leftValue_ = this.left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared-for-aot */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI32(int, byte) */) {
                return doI32(leftValue_, rightValue_);
            }
            {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        /**
         * Specializes only for an Integer left and a Byte right; a Long left, for example, throws
         * UnsupportedSpecializationException.
         */
        private int executeAndSpecialize(Object leftValue, Object rightValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-prepared-for-aot */) {
                resetAOT_();
                state_0 = state_0_;
            }
            if (leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    state_0 = state_0_ |= 0b10;
                    return doI32(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        /**
         * AOT preset: marks doI32 active and sets the prepared bit, doing nothing when that bit is
         * already set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0 /* is-prepared-for-aot */) {
                return;
            }
            state_0_ |= 0b10 /* is-active doI32(int, byte) */;
            state_0_ |= 0b1 /* is-prepared-for-aot */;
        }

        /**
         * Only a preset node is cleared; otherwise the existing state is kept.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0  /* is-not-prepared-for-aot */) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Factory for the doubleword node; it never returns null.
         */
        @NeverDefault
        public static LLVMAMD64ShrNode.LLVMAMD64ShrlNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64ShrlNodeGen(left, right);
        }

    }
    /**
     * Quadword node: the left child is read with executeI64, the right with executeI8, and doI64
     * produces a long.
     */
    @GeneratedBy(LLVMAMD64ShrNode.LLVMAMD64ShrqNode.class)
    public static final class LLVMAMD64ShrqNodeGen extends LLVMAMD64ShrNode.LLVMAMD64ShrqNode implements GenerateAOT.Provider {

        @Child
        private LLVMExpressionNode left_;
        @Child
        private LLVMExpressionNode right_;

        /**
         * Bit 0b1 marks a preset node and bit 0b10 marks doI64(long, byte) as active.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64ShrqNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        /**
         * Boxes the long result of doI64 as Long; it follows the same deoptimize-then-specialize
         * rules as the other nodes.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            long leftValue_;
            try {
                leftValue_ = this.left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared-for-aot */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI64(long, byte) */) {
                return doI64(leftValue_, rightValue_);
            }
            {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        /**
         * Primitive long path, avoiding the boxing done by executeGeneric.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_0 = state_0_;
            long leftValue_;
            try {
                leftValue_ = this.left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared-for-aot */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI64(long, byte) */) {
                return doI64(leftValue_, rightValue_);
            }
            {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        /**
         * Requires a Long left and a Byte right. An Integer left is not widened and throws
         * instead.
         */
        private long executeAndSpecialize(Object leftValue, Object rightValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-prepared-for-aot */) {
                resetAOT_();
                state_0 = state_0_;
            }
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    state_0 = state_0_ |= 0b10;
                    return doI64(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        /**
         * Presets doI64 as active for ahead-of-time compilation; a second call returns at once.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0 /* is-prepared-for-aot */) {
                return;
            }
            state_0_ |= 0b10 /* is-active doI64(long, byte) */;
            state_0_ |= 0b1 /* is-prepared-for-aot */;
        }

        /**
         * Zeroes state only when bit 0b1 is set; executeAndSpecialize then sets 0b10 again.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0  /* is-not-prepared-for-aot */) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Factory for the quadword node; it never returns null.
         */
        @NeverDefault
        public static LLVMAMD64ShrNode.LLVMAMD64ShrqNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64ShrqNodeGen(left, right);
        }

    }
}
