/*
 * Evaluates two child expression nodes as integers of one width (8, 16, 32 or 64 bits) and passes
 * both values to the width's doI8, doI16, doI32 or doI64 method, which is inherited from the
 * enclosing node type. Each of the four nested classes keeps a compilation-final int state. In it,
 * bit 0b1 marks AOT preparation and bit 0b10 marks the typed path as active. The execute methods
 * take the typed path when 0b10 is set. Otherwise, or when a child yields a value of the wrong
 * type, they fall back to executeAndSpecialize, which checks the boxed types, sets 0b10 and
 * computes the result. prepareForAOT sets both bits ahead of time, and the first interpreted
 * execution clears them again through resetAOT.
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
 * Holder with no state of its own; each nested node is obtained only through its static create
 * method, since every constructor is private.
 */
@GeneratedBy(LLVMAMD64SubNode.class)
public final class LLVMAMD64SubNodeFactory {

    /**
     * Byte-width node: both children are read with executeI8 and the pair goes to doI8.
     */
    @GeneratedBy(LLVMAMD64SubNode.LLVMAMD64SubbNode.class)
    public static final class LLVMAMD64SubbNodeGen extends LLVMAMD64SubNode.LLVMAMD64SubbNode implements GenerateAOT.Provider {

        /**
         * Evaluated first on every path, so its side effects happen before those of the right
         * child.
         */
        @Node.Child private LLVMExpressionNode left;
        @Node.Child private LLVMExpressionNode right;

        /**
         * Bit 0b1 means prepared for AOT and bit 0b10 means the doI8 path is active; it starts at
         * 0. Compiled code folds it as a constant, so changing it from compiled code needs the
         * transferToInterpreterAndInvalidate calls seen below.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64SubbNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left = left;
            this.right = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once, so all checks below see one snapshot even though executeAndSpecialize may
            // rewrite the field.
            int stateValue = this.state;
            byte leftValue_;
            try {
                // If the left child cannot produce a byte, it throws UnexpectedResultException
                // carrying the value it did produce.
                leftValue_ = this.left.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Leaves compiled code and discards it, because the node is about to leave its
                // typed path and may change state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The right child is still evaluated, generically, so both operands are computed
                // in order; executeAndSpecialize then throws UnsupportedSpecializationException
                // with both children and both values unless the left value is a Byte.
                Object rightValue_ = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The left value is a valid byte here, boxed to Byte, so the right value from the
                // exception alone decides whether specialization succeeds.
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // The AOT check is made only in the interpreter; compiled code with state 0b11 skips
            // it and runs doI8 at once, because 0b10 is set.
            if (CompilerDirectives.inInterpreter()) {
                // This is the first interpreted run after prepareForAOT: executeAndSpecialize
                // turns state 0b11 into 0 and then into 0b10, so this branch runs at most once per
                // preparation.
                if ((stateValue & 0b1) != 0 /* AOT-prepared */) {
                    return executeAndSpecialize(leftValue_, rightValue_);
                }
            }
            if ((stateValue & 0b10) != 0 /* is-active doI8(byte, byte) */) {
                return doI8(leftValue_, rightValue_);
            }
            // Reached with state 0 on the first run; after invalidation, executeAndSpecialize sets
            // state to 0b10 and returns doI8, so later runs take the branch above.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Same sequence as executeGeneric, but returns the unboxed byte; both entry points share
         * the state and executeAndSpecialize.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int stateValue = this.state;
            byte leftValue_;
            try {
                leftValue_ = this.left.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue_ = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((stateValue & 0b1) != 0 /* AOT-prepared */) {
                    return executeAndSpecialize(leftValue_, rightValue_);
                }
            }
            if ((stateValue & 0b10) != 0 /* is-active doI8(byte, byte) */) {
                return doI8(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Slow path that takes boxed operands. Besides prepareForAOT, it is the only place that
         * sets the active bit, and every failed or first execution ends here.
         */
        private byte executeAndSpecialize(Object leftValue, Object rightValue) {
            int stateValue = this.state;
            // Drops the AOT preparation before specializing, so the state reflects real execution;
            // stateValue is reread because resetAOT wrote the field.
            if ((stateValue & 0b1) != 0 /* AOT-prepared */) {
                this.resetAOT();
                stateValue = this.state;
            }
            // Only a Byte/Byte pair is accepted; any other combination, including a null operand,
            // falls through to the exception.
            if (leftValue instanceof Byte) {
                byte leftValue_ = (byte) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    // Sets 0b10 with an OR, so a call on an already active node leaves the state
                    // unchanged (0b10 stays 0b10).
                    this.state = stateValue = stateValue | 0b10 /* add-active doI8(byte, byte) */;
                    return doI8(leftValue_, rightValue_);
                }
            }
            // Thrown when the operand types match no path; the state keeps the value it had after
            // any AOT reset.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
        }

        /**
         * Marks the node as specialized ahead of time without running it; per the assertion, an
         * adoptable node must be prepared while the current thread holds the AST lock.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Makes a repeated preparation a no-op.
            if ((this.state & 0b1) != 0 /* AOT-prepared */) {
                return ;
            }
            // The active bit is set along with the prepared bit, so the state becomes 0b11.
            this.state = this.state | 0b10 /* add-active doI8(byte, byte) */;
            this.state = this.state | 0b1 /* AOT-prepared */;
        }

        /**
         * Undoes AOT preparation: with 0b1 set, the whole state becomes 0, which also drops the
         * pre-set 0b10; with 0b1 clear, nothing changes.
         */
        private void resetAOT() {
            int stateValue = this.state;
            if ((stateValue & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        @NeverDefault
        public static LLVMAMD64SubNode.LLVMAMD64SubbNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64SubbNodeGen(left, right);
        }
    }

    /**
     * Same design as the byte node for 16-bit values: children are read with executeI16, the pair
     * is passed to doI16, and boxed operands must be Short.
     */
    @GeneratedBy(LLVMAMD64SubNode.LLVMAMD64SubwNode.class)
    public static final class LLVMAMD64SubwNodeGen extends LLVMAMD64SubNode.LLVMAMD64SubwNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode left;
        @Node.Child private LLVMExpressionNode right;

        /**
         * Same layout: 0b1 means AOT-prepared and 0b10 means doI16 is active; starts at 0.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64SubwNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left = left;
            this.right = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = this.state;
            short leftValue_;
            try {
                leftValue_ = this.left.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The left child gave a non-short value; the right child is still evaluated
                // generically, so executeAndSpecialize sees both and rejects the pair unless the
                // value is a Short.
                Object rightValue_ = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            short rightValue_;
            try {
                rightValue_ = this.right.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // On an interpreted run after AOT preparation, executeAndSpecialize turns state 0b11
            // into 0 and then into 0b10.
            if (CompilerDirectives.inInterpreter()) {
                if ((stateValue & 0b1) != 0 /* AOT-prepared */) {
                    return executeAndSpecialize(leftValue_, rightValue_);
                }
            }
            if ((stateValue & 0b10) != 0 /* is-active doI16(short, short) */) {
                return doI16(leftValue_, rightValue_);
            }
            // First execution with state 0: invalidate, then specialize to 0b10.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Typed entry that returns the raw short; it shares its flow and state with
         * executeGeneric.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int stateValue = this.state;
            short leftValue_;
            try {
                leftValue_ = this.left.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue_ = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            short rightValue_;
            try {
                rightValue_ = this.right.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((stateValue & 0b1) != 0 /* AOT-prepared */) {
                    return executeAndSpecialize(leftValue_, rightValue_);
                }
            }
            if ((stateValue & 0b10) != 0 /* is-active doI16(short, short) */) {
                return doI16(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        private short executeAndSpecialize(Object leftValue, Object rightValue) {
            int stateValue = this.state;
            // Reset first, so the bits pre-set by prepareForAOT do not survive real execution.
            if ((stateValue & 0b1) != 0 /* AOT-prepared */) {
                this.resetAOT();
                stateValue = this.state;
            }
            // Accepts only Short/Short; an Integer such as 5 from a child is rejected, not
            // narrowed to a short.
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Short) {
                    short rightValue_ = (short) rightValue;
                    this.state = stateValue = stateValue | 0b10 /* add-active doI16(short, short) */;
                    return doI16(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state & 0b1) != 0 /* AOT-prepared */) {
                return ;
            }
            // Pre-activates doI16 so compiled code can run it without a first interpreted call;
            // the state becomes 0b11.
            this.state = this.state | 0b10 /* add-active doI16(short, short) */;
            this.state = this.state | 0b1 /* AOT-prepared */;
        }

        private void resetAOT() {
            int stateValue = this.state;
            if ((stateValue & 0b1) == 0) {
                return;
            }
            // Clears both bits, so the node becomes active again only through
            // executeAndSpecialize.
            this.state = 0;
        }

        /**
         * Factory for the 16-bit node; the private constructor leaves this as the only way to
         * create it.
         */
        @NeverDefault
        public static LLVMAMD64SubNode.LLVMAMD64SubwNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64SubwNodeGen(left, right);
        }
    }

    /**
     * 32-bit counterpart: children are read with executeI32, results go to doI32, and boxed
     * operands must be Integer.
     */
    @GeneratedBy(LLVMAMD64SubNode.LLVMAMD64SublNode.class)
    public static final class LLVMAMD64SublNodeGen extends LLVMAMD64SubNode.LLVMAMD64SublNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode left;
        @Node.Child private LLVMExpressionNode right;

        /**
         * 0b1 means AOT-prepared and 0b10 means doI32 is active.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64SublNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left = left;
            this.right = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = this.state;
            int leftValue_;
            try {
                leftValue_ = this.left.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The right child is evaluated generically after a left mismatch, so both operands
                // reach executeAndSpecialize in order.
                Object rightValue_ = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            int rightValue_;
            try {
                rightValue_ = this.right.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((stateValue & 0b1) != 0 /* AOT-prepared */) {
                    return executeAndSpecialize(leftValue_, rightValue_);
                }
            }
            // With 0b10 set, the int pair goes straight to doI32 without boxing.
            if ((stateValue & 0b10) != 0 /* is-active doI32(int, int) */) {
                return doI32(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Typed entry returning the raw int, with the same fallback flow as executeGeneric.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int stateValue = this.state;
            int leftValue_;
            try {
                leftValue_ = this.left.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue_ = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            int rightValue_;
            try {
                rightValue_ = this.right.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((stateValue & 0b1) != 0 /* AOT-prepared */) {
                    return executeAndSpecialize(leftValue_, rightValue_);
                }
            }
            if ((stateValue & 0b10) != 0 /* is-active doI32(int, int) */) {
                return doI32(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        private int executeAndSpecialize(Object leftValue, Object rightValue) {
            int stateValue = this.state;
            if ((stateValue & 0b1) != 0 /* AOT-prepared */) {
                this.resetAOT();
                stateValue = this.state;
            }
            // Only an Integer/Integer pair passes; a Long operand, even with the value 1, makes
            // the call throw.
            if (leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Integer) {
                    int rightValue_ = (int) rightValue;
                    this.state = stateValue = stateValue | 0b10 /* add-active doI32(int, int) */;
                    return doI32(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // A repeated preparation returns here without touching the state.
            if ((this.state & 0b1) != 0 /* AOT-prepared */) {
                return ;
            }
            this.state = this.state | 0b10 /* add-active doI32(int, int) */;
            this.state = this.state | 0b1 /* AOT-prepared */;
        }

        private void resetAOT() {
            int stateValue = this.state;
            if ((stateValue & 0b1) == 0) {
                return;
            }
            // Resets to 0 only when the prepared bit was set.
            this.state = 0;
        }

        @NeverDefault
        public static LLVMAMD64SubNode.LLVMAMD64SublNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64SublNodeGen(left, right);
        }
    }

    /**
     * 64-bit counterpart using executeI64, doI64 and Long checks, with the same state handling as
     * the narrower nodes.
     */
    @GeneratedBy(LLVMAMD64SubNode.LLVMAMD64SubqNode.class)
    public static final class LLVMAMD64SubqNodeGen extends LLVMAMD64SubNode.LLVMAMD64SubqNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode left;
        @Node.Child private LLVMExpressionNode right;

        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64SubqNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left = left;
            this.right = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateValue = this.state;
            long leftValue_;
            try {
                leftValue_ = this.left.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Left mismatch: the right value is taken generically so that both operands are
                // passed on, and the pair is rejected unless the left value is a Long.
                Object rightValue_ = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            long rightValue_;
            try {
                rightValue_ = this.right.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((stateValue & 0b1) != 0 /* AOT-prepared */) {
                    return executeAndSpecialize(leftValue_, rightValue_);
                }
            }
            // Typed path once 0b10 is set, whether by executeAndSpecialize or by prepareForAOT.
            if ((stateValue & 0b10) != 0 /* is-active doI64(long, long) */) {
                return doI64(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Returns the raw long and shares the state and slow path with executeGeneric.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int stateValue = this.state;
            long leftValue_;
            try {
                leftValue_ = this.left.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue_ = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            long rightValue_;
            try {
                rightValue_ = this.right.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((stateValue & 0b1) != 0 /* AOT-prepared */) {
                    return executeAndSpecialize(leftValue_, rightValue_);
                }
            }
            if ((stateValue & 0b10) != 0 /* is-active doI64(long, long) */) {
                return doI64(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        private long executeAndSpecialize(Object leftValue, Object rightValue) {
            int stateValue = this.state;
            if ((stateValue & 0b1) != 0 /* AOT-prepared */) {
                this.resetAOT();
                stateValue = this.state;
            }
            // Long/Long only; an Integer operand is not widened, so it leads to the exception.
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    this.state = stateValue = stateValue | 0b10 /* add-active doI64(long, long) */;
                    return doI64(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state & 0b1) != 0 /* AOT-prepared */) {
                return ;
            }
            // The state becomes 0b11: doI64 is active and the node is marked prepared.
            this.state = this.state | 0b10 /* add-active doI64(long, long) */;
            this.state = this.state | 0b1 /* AOT-prepared */;
        }

        private void resetAOT() {
            int stateValue = this.state;
            if ((stateValue & 0b1) == 0) {
                return;
            }
            // Both bits are cleared; the following specialization sets 0b10 again.
            this.state = 0;
        }

        /**
         * Factory for the 64-bit node; its constructor is private.
         */
        @NeverDefault
        public static LLVMAMD64SubNode.LLVMAMD64SubqNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64SubqNodeGen(left, right);
        }
    }
}
