/*
 * Four node classes, one per integer width (byte, short, int and long), each evaluating a single
 * child expression and passing its value to a do method inherited from its parent class. Each
 * class keeps a small bit set in state_: bit 0 marks that prepareForAOT has run, and bit 1 marks
 * that the one typed specialization is active. The execute methods read the child with the
 * matching typed call and take the fast path when bit 1 is set. Otherwise they drop to the
 * interpreter and call executeAndSpecialize, which clears any AOT marking, sets bit 1 and computes
 * the result.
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
 * Holds only static nested node classes and their create methods; it has no state of its own.
 */
@GeneratedBy(LLVMAMD64NotNode.class)
public final class LLVMAMD64NotNodeFactory {

    /**
     * Byte-width node: reads the child with executeI8 and hands the byte to doI8.
     */
    @GeneratedBy(LLVMAMD64NotNode.LLVMAMD64NotbNode.class)
    public static final class LLVMAMD64NotbNodeGen extends LLVMAMD64NotNode.LLVMAMD64NotbNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode_;

        /**
         * Bit 0 is the AOT-prepared flag and bit 1 the doI8 flag; starts at 0, so the first
         * execution always specializes. Because it is compilation-final, every change is preceded
         * by transferToInterpreterAndInvalidate so compiled code that folded the old value is
         * discarded.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64NotbNodeGen(LLVMExpressionNode valueNode) {
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read state_ once into a local so each check in this call sees the same value even if
            // executeAndSpecialize rewrites the field.
            int state = state_;
            byte value;
            try {
                value = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            // In the interpreter an AOT-prepared node (state 0b11) is sent through
            // executeAndSpecialize once, so the AOT marking is cleared before normal execution
            // continues; compiled code skips this test and uses bit 1 directly.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(value);
            }
            // Fast path: state 0b10 (or 0b11 in compiled code) calls doI8 with no further checks.
            if ((state & 0b10) != 0 /* is-single-active doI8(byte) */) {
                return doI8(value);
            }
            // State 0 means nothing is specialized yet, so leave compiled code before changing
            // state_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = state_;
            byte value;
            try {
                value = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(value);
            }
            if ((state & 0b10) != 0 /* is-single-active doI8(byte) */) {
                return doI8(value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Specializes on the runtime type of the operand. Example from a fresh node: state_ 0,
         * value is a Byte, state becomes 0b10 and is stored before doI8 runs, so later calls take
         * the fast path. After prepareForAOT (0b11), resetAOT zeroes the field, the local is
         * reread as 0, and the result is again 0b10.
         */
        private byte executeAndSpecialize(Object valueValue) {
            int state = state_;
            if ((state & 0b1) != 0 /* is-active */) {
                resetAOT();
                // Reread is needed because resetAOT wrote the field; keeping the old local would
                // store 0b11 back and leave the AOT flag set.
                state = state_;
            }
            if (valueValue instanceof Byte) {
                byte value = (byte) valueValue;
                state |= 0b10 /* add-single-active doI8(byte) */;
                state_ = state;
                return doI8(value);
            } else {
                // Any non-Byte value, including null, is reported with this node and its child, so
                // the caller sees which operand was unsupported.
                throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_ }, valueValue);
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Node rewriting during AOT preparation needs the AST lock held by this thread; a node
            // that cannot be adopted is exempt.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Calling this a second time is a no-op, so preparation is idempotent.
            if ((state_ & 0b1) != 0) /* is-active */ {
                return;
            }
            // Activates the doI8 path ahead of any execution so compiled code has a specialization
            // without first running in the interpreter.
            state_ |= 0b10 /* add-active aot-specialization */;
            state_ |= 0b1;
        }

        /**
         * Clears every bit, including the doI8 flag, only when the AOT flag is set; the caller
         * re-adds the flag it needs.
         */
        private void resetAOT() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not-active */) {
                return;
            }
            state_ = 0;
        }

        /**
         * Only way to build the node, since the constructor is private; the returned instance is
         * never null.
         */
        @NeverDefault
        public static LLVMAMD64NotNode.LLVMAMD64NotbNode create(LLVMExpressionNode valueNode) {
            return new LLVMAMD64NotbNodeGen(valueNode);
        }

    }
    /**
     * Short-width node: same state scheme as the byte node, using executeI16 and doI16.
     */
    @GeneratedBy(LLVMAMD64NotNode.LLVMAMD64NotwNode.class)
    public static final class LLVMAMD64NotwNodeGen extends LLVMAMD64NotNode.LLVMAMD64NotwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode_;

        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64NotwNodeGen(LLVMExpressionNode valueNode) {
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            short value;
            try {
                value = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Reached when the child cannot return a short; executeAndSpecialize accepts only
                // a boxed Short.
                return executeAndSpecialize(ex.getResult());
            }
            // AOT-prepared nodes in the interpreter clear bit 0 on first use, leaving state_ at
            // 0b10.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(value);
            }
            if ((state & 0b10) != 0 /* is-single-active doI16(short) */) {
                return doI16(value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state = state_;
            short value;
            try {
                value = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(value);
            }
            if ((state & 0b10) != 0 /* is-single-active doI16(short) */) {
                return doI16(value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * A Short operand sets bit 1 and runs doI16; any other type throws
         * UnsupportedSpecializationException.
         */
        private short executeAndSpecialize(Object valueValue) {
            int state = state_;
            if ((state & 0b1) != 0 /* is-active */) {
                resetAOT();
                state = state_;
            }
            if (valueValue instanceof Short) {
                short value = (short) valueValue;
                state |= 0b10 /* add-single-active doI16(short) */;
                state_ = state;
                return doI16(value);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_ }, valueValue);
            }
        }

        /**
         * Sets state_ to 0b11 unless bit 0 is already set; the assert requires the AST lock for
         * adoptable nodes.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0) /* is-active */ {
                return;
            }
            state_ |= 0b10 /* add-active aot-specialization */;
            state_ |= 0b1;
        }

        /**
         * No-op unless bit 0 is set; otherwise zeroes the whole state so executeAndSpecialize
         * rebuilds it.
         */
        private void resetAOT() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not-active */) {
                return;
            }
            state_ = 0;
        }

        @NeverDefault
        public static LLVMAMD64NotNode.LLVMAMD64NotwNode create(LLVMExpressionNode valueNode) {
            return new LLVMAMD64NotwNodeGen(valueNode);
        }

    }
    /**
     * Int-width node: same state scheme, using executeI32 and doI32.
     */
    @GeneratedBy(LLVMAMD64NotNode.LLVMAMD64NotlNode.class)
    public static final class LLVMAMD64NotlNodeGen extends LLVMAMD64NotNode.LLVMAMD64NotlNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode_;

        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64NotlNodeGen(LLVMExpressionNode valueNode) {
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            int value;
            try {
                value = this.valueNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The child produced a non-int value; only a boxed Integer passes the instanceof
                // check that follows.
                return executeAndSpecialize(ex.getResult());
            }
            // Only in the interpreter: compiled code with state 0b11 goes straight to doI32
            // through the bit 1 test.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(value);
            }
            if ((state & 0b10) != 0 /* is-single-active doI32(int) */) {
                return doI32(value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = state_;
            int value;
            try {
                value = this.valueNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(value);
            }
            if ((state & 0b10) != 0 /* is-single-active doI32(int) */) {
                return doI32(value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        private int executeAndSpecialize(Object valueValue) {
            int state = state_;
            if ((state & 0b1) != 0 /* is-active */) {
                resetAOT();
                state = state_;
            }
            // Example: the child throws with a boxed Integer 5, state_ becomes 0b10 and doI32(5)
            // gives the result.
            if (valueValue instanceof Integer) {
                int value = (int) valueValue;
                state |= 0b10 /* add-single-active doI32(int) */;
                state_ = state;
                return doI32(value);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_ }, valueValue);
            }
        }

        /**
         * Marks both bits so doI32 is usable before the first execution.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0) /* is-active */ {
                return;
            }
            state_ |= 0b10 /* add-active aot-specialization */;
            state_ |= 0b1;
        }

        /**
         * Resets to 0 only if AOT preparation happened.
         */
        private void resetAOT() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not-active */) {
                return;
            }
            state_ = 0;
        }

        @NeverDefault
        public static LLVMAMD64NotNode.LLVMAMD64NotlNode create(LLVMExpressionNode valueNode) {
            return new LLVMAMD64NotlNodeGen(valueNode);
        }

    }
    /**
     * Long-width node: same state scheme, using executeI64 and doI64.
     */
    @GeneratedBy(LLVMAMD64NotNode.LLVMAMD64NotqNode.class)
    public static final class LLVMAMD64NotqNodeGen extends LLVMAMD64NotNode.LLVMAMD64NotqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode_;

        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64NotqNodeGen(LLVMExpressionNode valueNode) {
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            long value;
            try {
                value = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The child could not return a long; a boxed result that is not a Long ends in
                // UnsupportedSpecializationException.
                return executeAndSpecialize(ex.getResult());
            }
            // After AOT preparation, the first interpreted run passes through executeAndSpecialize
            // to clear bit 0.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(value);
            }
            if ((state & 0b10) != 0 /* is-single-active doI64(long) */) {
                return doI64(value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = state_;
            long value;
            try {
                value = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(value);
            }
            if ((state & 0b10) != 0 /* is-single-active doI64(long) */) {
                return doI64(value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        private long executeAndSpecialize(Object valueValue) {
            int state = state_;
            if ((state & 0b1) != 0 /* is-active */) {
                resetAOT();
                state = state_;
            }
            // Only Long is accepted; an Integer is not widened here and throws instead.
            if (valueValue instanceof Long) {
                long value = (long) valueValue;
                state |= 0b10 /* add-single-active doI64(long) */;
                state_ = state;
                return doI64(value);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_ }, valueValue);
            }
        }

        /**
         * Idempotent preparation: state_ becomes 0b11 once and later calls return immediately.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0) /* is-active */ {
                return;
            }
            state_ |= 0b10 /* add-active aot-specialization */;
            state_ |= 0b1;
        }

        /**
         * Called only from executeAndSpecialize when bit 0 is set; the check here repeats that
         * guard.
         */
        private void resetAOT() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not-active */) {
                return;
            }
            state_ = 0;
        }

        /**
         * Public creation point for the long-width node; never returns null.
         */
        @NeverDefault
        public static LLVMAMD64NotNode.LLVMAMD64NotqNode create(LLVMExpressionNode valueNode) {
            return new LLVMAMD64NotqNodeGen(valueNode);
        }

    }
}
