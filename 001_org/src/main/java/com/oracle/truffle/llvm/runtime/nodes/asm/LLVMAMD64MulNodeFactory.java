/*
 * Four node classes that each read two operands of one fixed width (byte, short, int or long) from
 * child expression nodes and pass them, with the frame, to the inherited doOp. Each class tracks
 * its specialization in an int bit set: bit 0 marks AOT preparation and bit 1 marks the doOp path
 * as active. execute tries the typed fast path first. Any operand of another type, or an unset
 * active bit, drops to the interpreter and goes through executeAndSpecialize, which sets the
 * active bit or throws. prepareForAOT presets the bits before any value is seen, and the first
 * interpreted run clears them again.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.LLVMAMD64MulNode.LLVMAMD64MulbNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.LLVMAMD64MulNode.LLVMAMD64MullNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.LLVMAMD64MulNode.LLVMAMD64MulqNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.LLVMAMD64MulNode.LLVMAMD64MulwNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64WriteBooleanNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64WriteTupelNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64WriteValueNode;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds only the nested node classes; each is built through its static create method because the
 * constructors are private.
 */
@GeneratedBy(LLVMAMD64MulNode.class)
public final class LLVMAMD64MulNodeFactory {

    /**
     * Byte-width variant: both operands are read with executeI8, and the result goes to an
     * LLVMAMD64WriteValueNode handed to the superclass.
     */
    @GeneratedBy(LLVMAMD64MulbNode.class)
    public static final class LLVMAMD64MulbNodeGen extends LLVMAMD64MulbNode implements GenerateAOT.Provider {

        /**
         * Operand nodes are evaluated left first, then right, and each exactly once per execute
         * call, including on the fallback paths.
         */
        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Bit 0 is set only by prepareForAOT and bit 1 means doOp(VirtualFrame, byte, byte) is
         * active; 0 means nothing is specialized yet. Because it is compilation-final, compiled
         * code treats it as a constant, so every change is preceded by
         * transferToInterpreterAndInvalidate on the execute paths.
         */
        @CompilationFinal private int stateBits;

        /**
         * The six flag writers and the output node go to the superclass untouched; only the two
         * operand nodes are kept here as adopted children.
         */
        private LLVMAMD64MulbNodeGen(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteValueNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out);
            this.left_ = (left);
            this.right_ = (right);
        }

        /**
         * Result flows only through doOp's side effects, since execute returns nothing; the local
         * copy of stateBits keeps all checks in one call consistent.
         */
        public void execute(VirtualFrame frameValue) {
            int state = stateBits;
            byte leftValue_;
            try {
                leftValue_ = this.left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left did not produce a byte, so compiled code built on that assumption is
                // invalidated before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Right is still evaluated, generically, so both operands are consumed in order
                // before executeAndSpecialize sees the boxed values and throws or specializes.
                Object rightValue = this.right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left is already a byte here; only the unexpected right result is passed boxed,
                // and left is not evaluated again.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // While prepared, interpreted runs go through executeAndSpecialize, which resets the
            // preset bits. Example: prepareForAOT leaves 0b11; the first interpreted call sees bit
            // 0, resetAOT_ sets 0, byte operands then set 0b10, and later calls take the doOp
            // branch below.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is AOT-prepared */) {
                executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            }
            // Fast path once specialized; in compiled code a prepared node also lands here because
            // bit 1 was preset.
            if ((state & 0b10) != 0 /* is-active doOp(VirtualFrame, byte, byte) */) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            // Reached only with state 0 on the first call, which records the specialization before
            // running doOp.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Decides the specialization from boxed operands; it is the only place besides
         * prepareForAOT and resetAOT_ that writes stateBits.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = stateBits;
            // Clearing the AOT preset first means the active bit is re-derived from real values
            // rather than kept from preparation.
            if ((state & 0b1) != 0 /* is AOT-prepared */) {
                this.resetAOT_();
                state = stateBits;
            }
            // Only a Byte on both sides is accepted; any other pair, including a null from a
            // generic evaluation, falls through to the exception below.
            if (leftValue instanceof Byte) {
                byte leftValue_ = (byte) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    state |= 0b10 /* add-active doOp(VirtualFrame, byte, byte) */;
                    // The state is stored before doOp runs, so a doOp that throws still leaves the
                    // node specialized.
                    this.stateBits = state;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            // Reports both child nodes and the offending values; stateBits is left as it was apart
            // from an AOT reset.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        /**
         * Can be called more than once: a prepared node returns at once. The assertion requires
         * the AST lock when the node can be adopted.
         */
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((stateBits & 0b1) != 0 /* is AOT-prepared */) {
                return;
            }
            // Sets the active bit without seeing any operand, so ahead-of-time compiled code
            // contains the doOp path; then the prepared bit is added.
            stateBits |= 0b10 /* add-active doOp(VirtualFrame, byte, byte) */;
            int state = stateBits;
            state |= 0b1 /* mark AOT-prepared */;
            stateBits = state;
        }

        /**
         * Does nothing unless bit 0 is set; otherwise it wipes every bit, including the active
         * one, so the caller must re-add what the operands justify.
         */
        private void resetAOT_() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is not AOT-prepared */) {
                return;
            }
            stateBits = 0 /* reset all state */;
        }

        /**
         * Sole construction route; the arguments are passed unchanged to the private constructor,
         * in the same order.
         */
        @NeverDefault
        public static LLVMAMD64MulbNode create(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteValueNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64MulbNodeGen(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out, left, right);
        }
    }

    /**
     * Short-width variant with the same state layout and control flow as the byte node; operands
     * come from executeI16 and the output node is an LLVMAMD64WriteTupelNode.
     */
    @GeneratedBy(LLVMAMD64MulwNode.class)
    public static final class LLVMAMD64MulwNodeGen extends LLVMAMD64MulwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Same encoding as the byte node: bit 0 prepared, bit 1 doOp(VirtualFrame, short, short)
         * active, 0 unspecialized.
         */
        @CompilationFinal private int stateBits;

        /**
         * Unlike the byte node, the output parameter is a tuple writer; the superclass receives it
         * with the six flag writers.
         */
        private LLVMAMD64MulwNodeGen(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out);
            this.left_ = (left);
            this.right_ = (right);
        }

        /**
         * Reads left then right with executeI16; a non-short result from either side leaves the
         * fast path.
         */
        public void execute(VirtualFrame frameValue) {
            int state = stateBits;
            short leftValue_;
            try {
                leftValue_ = this.left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Invalidates, evaluates right generically so each operand still runs once, then
                // specializes on the boxed pair.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            short rightValue_;
            try {
                rightValue_ = this.right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // The first interpreted run after preparation resets to 0 and re-specializes from the
            // actual shorts.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is AOT-prepared */) {
                executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            }
            if ((state & 0b10) != 0 /* is-active doOp(VirtualFrame, short, short) */) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Specializes only when both values are Short; otherwise it throws with both children
         * attached.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = stateBits;
            if ((state & 0b1) != 0 /* is AOT-prepared */) {
                this.resetAOT_();
                state = stateBits;
            }
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Short) {
                    short rightValue_ = (short) rightValue;
                    state |= 0b10 /* add-active doOp(VirtualFrame, short, short) */;
                    this.stateBits = state;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        /**
         * Presets the short doOp path and marks the node prepared; it does nothing on a second
         * call.
         */
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((stateBits & 0b1) != 0 /* is AOT-prepared */) {
                return;
            }
            stateBits |= 0b10 /* add-active doOp(VirtualFrame, short, short) */;
            int state = stateBits;
            state |= 0b1 /* mark AOT-prepared */;
            stateBits = state;
        }

        /**
         * Clears all bits only when the node was prepared.
         */
        private void resetAOT_() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is not AOT-prepared */) {
                return;
            }
            stateBits = 0 /* reset all state */;
        }

        /**
         * Builds the short-width node from the flag writers, the tuple output node and the two
         * operand nodes.
         */
        @NeverDefault
        public static LLVMAMD64MulwNode create(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64MulwNodeGen(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out, left, right);
        }
    }

    /**
     * Int-width variant: operands come from executeI32 and results go to an
     * LLVMAMD64WriteTupelNode, with the same bit layout as the other nodes.
     */
    @GeneratedBy(LLVMAMD64MullNode.class)
    public static final class LLVMAMD64MullNodeGen extends LLVMAMD64MullNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Bit 0 prepared, bit 1 doOp(VirtualFrame, int, int) active.
         */
        @CompilationFinal private int stateBits;

        private LLVMAMD64MullNodeGen(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out);
            this.left_ = (left);
            this.right_ = (right);
        }

        /**
         * An int fast path that needs both executeI32 calls to succeed and bit 1 to be set.
         */
        public void execute(VirtualFrame frameValue) {
            int state = stateBits;
            int leftValue_;
            try {
                leftValue_ = this.left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // A left operand that is not an int deoptimizes; right is then read generically,
                // and both boxed values decide specialization or failure.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            int rightValue_;
            try {
                rightValue_ = this.right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // Prepared nodes running interpreted re-specialize, turning a preset 0b11 into 0b10
            // for int operands.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is AOT-prepared */) {
                executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            }
            if ((state & 0b10) != 0 /* is-active doOp(VirtualFrame, int, int) */) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Accepts only Integer on both sides and records bit 1 before calling doOp.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = stateBits;
            if ((state & 0b1) != 0 /* is AOT-prepared */) {
                this.resetAOT_();
                state = stateBits;
            }
            if (leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Integer) {
                    int rightValue_ = (int) rightValue;
                    state |= 0b10 /* add-active doOp(VirtualFrame, int, int) */;
                    this.stateBits = state;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        /**
         * Sets the int doOp active bit ahead of time, then the prepared bit, unless already
         * prepared.
         */
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((stateBits & 0b1) != 0 /* is AOT-prepared */) {
                return;
            }
            stateBits |= 0b10 /* add-active doOp(VirtualFrame, int, int) */;
            int state = stateBits;
            state |= 0b1 /* mark AOT-prepared */;
            stateBits = state;
        }

        /**
         * Resets to 0 only from the prepared state, so a normally specialized node keeps its bit
         * 1.
         */
        private void resetAOT_() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is not AOT-prepared */) {
                return;
            }
            stateBits = 0 /* reset all state */;
        }

        /**
         * Factory for the int-width node; parameters are forwarded unchanged.
         */
        @NeverDefault
        public static LLVMAMD64MullNode create(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64MullNodeGen(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out, left, right);
        }
    }

    /**
     * Long-width variant: operands come from executeI64 and results go to an
     * LLVMAMD64WriteTupelNode, following the same state machine as the narrower nodes.
     */
    @GeneratedBy(LLVMAMD64MulqNode.class)
    public static final class LLVMAMD64MulqNodeGen extends LLVMAMD64MulqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Bit 0 prepared, bit 1 doOp(VirtualFrame, long, long) active.
         */
        @CompilationFinal private int stateBits;

        private LLVMAMD64MulqNodeGen(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out);
            this.left_ = (left);
            this.right_ = (right);
        }

        /**
         * Long fast path; any UnexpectedResultException from either child moves execution into
         * executeAndSpecialize.
         */
        public void execute(VirtualFrame frameValue) {
            int state = stateBits;
            long leftValue_;
            try {
                leftValue_ = this.left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // Right is evaluated generically after a failed left read, so both operands are
                // produced once before specialization.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            long rightValue_;
            try {
                rightValue_ = this.right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // Interpreted runs after AOT preparation discard the preset and specialize on the real
            // long values.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is AOT-prepared */) {
                executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            }
            if ((state & 0b10) != 0 /* is-active doOp(VirtualFrame, long, long) */) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Only a Long pair sets bit 1 and reaches doOp; any other combination throws
         * UnsupportedSpecializationException.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = stateBits;
            if ((state & 0b1) != 0 /* is AOT-prepared */) {
                this.resetAOT_();
                state = stateBits;
            }
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    state |= 0b10 /* add-active doOp(VirtualFrame, long, long) */;
                    this.stateBits = state;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        /**
         * Presets the long doOp path for ahead-of-time compilation; a repeated call returns
         * without change.
         */
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((stateBits & 0b1) != 0 /* is AOT-prepared */) {
                return;
            }
            stateBits |= 0b10 /* add-active doOp(VirtualFrame, long, long) */;
            int state = stateBits;
            state |= 0b1 /* mark AOT-prepared */;
            stateBits = state;
        }

        /**
         * Wipes all state only if bit 0 is set, letting executeAndSpecialize rebuild bit 1.
         */
        private void resetAOT_() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is not AOT-prepared */) {
                return;
            }
            stateBits = 0 /* reset all state */;
        }

        /**
         * Builds the long-width node from the flag writers, the tuple output node and the operand
         * nodes.
         */
        @NeverDefault
        public static LLVMAMD64MulqNode create(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64MulqNodeGen(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out, left, right);
        }
    }
}
