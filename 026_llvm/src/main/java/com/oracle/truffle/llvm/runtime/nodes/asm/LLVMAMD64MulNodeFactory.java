/*
 * Builds multiply nodes for 8-, 16-, 32- and 64-bit operands. Each node evaluates its left and
 * right child expressions as byte, short, int or long and hands both, with the frame, to the
 * inherited doOp. The six boolean writer nodes and the result writer go straight to the superclass
 * constructor. Each node keeps a stateBits word: bit 0b10 marks the single doOp specialization as
 * active, and bit 0b1 marks that the node was prepared for ahead-of-time compilation. A node
 * starts uninitialized and activates doOp on its first execution with matching operand types; any
 * other operand types throw UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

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
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64WriteBooleanNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64WriteTupelNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64WriteValueNode;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds only the four nested node classes; instances come from their static create methods because
 * every constructor is private.
 */
@GeneratedBy(LLVMAMD64MulNode.class)
public final class LLVMAMD64MulNodeFactory {

    /**
     * Byte-sized multiply; unlike its three siblings, its result writer is an
     * LLVMAMD64WriteValueNode rather than an LLVMAMD64WriteTupelNode.
     */
    @GeneratedBy(LLVMAMD64MulNode.LLVMAMD64MulbNode.class)
    public static final class LLVMAMD64MulbNodeGen extends LLVMAMD64MulNode.LLVMAMD64MulbNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Because the field is compilation-final, compiled code treats its value as a constant, so
         * every change must happen in the interpreter or be preceded by invalidation, as in
         * execute.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMAMD64MulbNodeGen(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode,
                        LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteValueNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            // Read once so both checks below test the same snapshot; executeAndSpecialize rereads
            // the field because resetAOT_ may change it.
            int state = stateBits;
            byte leftValue_;
            try {
                // The typed call avoids boxing; if the child produces something other than a byte,
                // the exception carries the actual value instead.
                leftValue_ = left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right operand is still evaluated exactly once, generically, so its side
                // effects happen before specialization decides whether the pair is supported.
                Object rightValue = this.right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Here the left byte is already known and is boxed when passed on, while the
                // unexpected right value comes from the exception.
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // A node prepared for AOT has state 0b11; its first interpreted run goes through
            // executeAndSpecialize, which drops the AOT bit so the state becomes plain 0b10.
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0 /* is-active aot_ */)) {
                executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            }
            // In compiled code an AOT-prepared node also reaches this branch, because preparation
            // sets the doOp bit as well.
            if ((state & 0b10) != 0 /* is-active doOp(VirtualFrame, byte, byte) */) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            // State 0 means no specialization yet: compiled code that assumed the old constant
            // state is discarded before the field is written.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
            return;
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            // Clearing the AOT marker first means the type check below starts from a zeroed state
            // rather than the prepared one.
            if ((stateBits & 0b1) != 0 /* is-active aot_ */) {
                resetAOT_();
            }
            int state = stateBits;
            // Both operands must be boxed Byte values; a Byte left with, say, an Integer right
            // falls through to the exception.
            if (leftValue instanceof Byte) {
                byte leftValue_ = (byte) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    this.stateBits = state = state | 0b10 /* add-active doOp(VirtualFrame, byte, byte) */;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            // The exception reports both child nodes and the values that failed to match, so
            // callers can see which operand had the wrong type.
            throw new UnsupportedSpecializationException(this, new Node[] {left_, right_}, leftValue, rightValue);
        }

        /**
         * Returns UNINITIALIZED until the doOp bit is set, then MONOMORPHIC, since doOp is the
         * only specialization.
         */
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b10) == 0 /* is-not doOp(VirtualFrame, byte, byte) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // For adoptable nodes, the caller must hold the tree lock while preparing, so the
            // state write cannot race with specialization.
            assert !isAdoptable() || (((ReentrantLock) getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            int state = stateBits;
            // Preparing twice is a no-op once the AOT bit is present.
            if ((state & 0b1) != 0 /* is-active aot_ */) {
                return;
            }
            // Setting both bits at once lets compiled code call doOp directly without ever having
            // executed in the interpreter.
            this.stateBits = state = state | 0b11 /* add-active aot_ || doOp(VirtualFrame, byte, byte) */;
            return;
        }

        /**
         * Leaves an unprepared node untouched; for a prepared one, every bit is cleared, including
         * doOp, which the caller sets again immediately.
         */
        private void resetAOT_() {
            int state = stateBits;
            if ((state & 0b1) == 0) {
                return;
            }
            this.stateBits = 0;
        }

        /**
         * Passes all arguments through unchanged to the private constructor.
         */
        public static LLVMAMD64MulNode.LLVMAMD64MulbNode create(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode,
                        LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteValueNode out,
                        LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64MulbNodeGen(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out, left, right);
        }

    }
    /**
     * Same state machine as the byte node, applied to short operands, with a tuple writer for the
     * result.
     */
    @GeneratedBy(LLVMAMD64MulNode.LLVMAMD64MulwNode.class)
    public static final class LLVMAMD64MulwNodeGen extends LLVMAMD64MulNode.LLVMAMD64MulwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * The out parameter's type is the only constructor difference from the byte variant; it is
         * forwarded to the superclass as-is.
         */
        private LLVMAMD64MulwNodeGen(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode,
                        LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = stateBits;
            short leftValue_;
            try {
                // A non-short left value diverts to specialization with the right child evaluated
                // generically, so both children still run once.
                leftValue_ = left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            short rightValue_;
            try {
                rightValue_ = right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // Example: after prepareForAOT the state is 0b11; the first interpreted call resets it
            // to 0, then sets 0b10 and runs doOp.
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0 /* is-active aot_ */)) {
                executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            }
            if ((state & 0b10) != 0 /* is-active doOp(VirtualFrame, short, short) */) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
            return;
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            if ((stateBits & 0b1) != 0 /* is-active aot_ */) {
                resetAOT_();
            }
            int state = stateBits;
            // Only a Short and Short pair activates doOp; anything else, including a mix of Short
            // and Integer, is rejected with the exception below.
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Short) {
                    short rightValue_ = (short) rightValue;
                    this.stateBits = state = state | 0b10 /* add-active doOp(VirtualFrame, short, short) */;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {left_, right_}, leftValue, rightValue);
        }

        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b10) == 0 /* is-not doOp(VirtualFrame, short, short) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || (((ReentrantLock) getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active aot_ */) {
                return;
            }
            // Marks the node prepared and doOp active together, giving compiled code a ready
            // specialization.
            this.stateBits = state = state | 0b11 /* add-active aot_ || doOp(VirtualFrame, short, short) */;
            return;
        }

        private void resetAOT_() {
            int state = stateBits;
            if ((state & 0b1) == 0) {
                return;
            }
            // Zeroing the whole word is what lets executeAndSpecialize rebuild the state from
            // scratch.
            this.stateBits = 0;
        }

        /**
         * Public entry point; the parameter list mirrors the private constructor exactly.
         */
        public static LLVMAMD64MulNode.LLVMAMD64MulwNode create(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode,
                        LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left,
                        LLVMExpressionNode right) {
            return new LLVMAMD64MulwNodeGen(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out, left, right);
        }

    }
    /**
     * 32-bit multiply with the same specialization steps as the byte and short nodes, reading
     * operands through executeI32.
     */
    @GeneratedBy(LLVMAMD64MulNode.LLVMAMD64MullNode.class)
    public static final class LLVMAMD64MullNodeGen extends LLVMAMD64MulNode.LLVMAMD64MullNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMAMD64MullNodeGen(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode,
                        LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = stateBits;
            int leftValue_;
            try {
                // On an UnexpectedResultException the boxed result is routed to
                // executeAndSpecialize, which then requires an Integer.
                leftValue_ = left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            int rightValue_;
            try {
                rightValue_ = right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // The AOT branch is taken only in the interpreter; in compiled code the inInterpreter
            // test is false and the doOp bit decides.
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0 /* is-active aot_ */)) {
                executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            }
            if ((state & 0b10) != 0 /* is-active doOp(VirtualFrame, int, int) */) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
            return;
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            // A prepared node loses its AOT marker here before the operand types are checked.
            if ((stateBits & 0b1) != 0 /* is-active aot_ */) {
                resetAOT_();
            }
            int state = stateBits;
            if (leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Integer) {
                    int rightValue_ = (int) rightValue;
                    this.stateBits = state = state | 0b10 /* add-active doOp(VirtualFrame, int, int) */;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {left_, right_}, leftValue, rightValue);
        }

        public NodeCost getCost() {
            int state = stateBits;
            // Until an int pair has been seen or the node has been prepared, the node reports
            // itself uninitialized.
            if ((state & 0b10) == 0 /* is-not doOp(VirtualFrame, int, int) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || (((ReentrantLock) getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active aot_ */) {
                return;
            }
            // Bit 0b1 records preparation and bit 0b10 activates doOp; together they give state 3.
            this.stateBits = state = state | 0b11 /* add-active aot_ || doOp(VirtualFrame, int, int) */;
            return;
        }

        private void resetAOT_() {
            int state = stateBits;
            if ((state & 0b1) == 0) {
                return;
            }
            // Only reached for prepared nodes, since the check above returns early when the AOT
            // bit is clear.
            this.stateBits = 0;
        }

        public static LLVMAMD64MulNode.LLVMAMD64MullNode create(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode,
                        LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left,
                        LLVMExpressionNode right) {
            return new LLVMAMD64MullNodeGen(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out, left, right);
        }

    }
    /**
     * 64-bit multiply; operands are read with executeI64 and must be Long when boxed.
     */
    @GeneratedBy(LLVMAMD64MulNode.LLVMAMD64MulqNode.class)
    public static final class LLVMAMD64MulqNodeGen extends LLVMAMD64MulNode.LLVMAMD64MulqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMAMD64MulqNodeGen(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode,
                        LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = stateBits;
            long leftValue_;
            try {
                // Keeps the left long unboxed on the fast path; a different result type goes
                // through the generic route.
                leftValue_ = left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            long rightValue_;
            try {
                rightValue_ = right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left is already a long here, so only the right value can fail the Long check in
                // executeAndSpecialize.
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0 /* is-active aot_ */)) {
                executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            }
            if ((state & 0b10) != 0 /* is-active doOp(VirtualFrame, long, long) */) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            // Reached only while the doOp bit is clear, so it runs at most until the first
            // successful specialization.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
            return;
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            if ((stateBits & 0b1) != 0 /* is-active aot_ */) {
                resetAOT_();
            }
            int state = stateBits;
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    // Sets the doOp bit before calling doOp, so a later execute takes the direct
                    // branch even if this call throws.
                    long rightValue_ = (long) rightValue;
                    this.stateBits = state = state | 0b10 /* add-active doOp(VirtualFrame, long, long) */;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {left_, right_}, leftValue, rightValue);
        }

        public NodeCost getCost() {
            int state = stateBits;
            // The doOp bit alone decides the reported cost; the AOT bit does not affect it.
            if ((state & 0b10) == 0 /* is-not doOp(VirtualFrame, long, long) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || (((ReentrantLock) getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            int state = stateBits;
            // Returns early when the node is already marked prepared, leaving the state word
            // unchanged.
            if ((state & 0b1) != 0 /* is-active aot_ */) {
                return;
            }
            this.stateBits = state = state | 0b11 /* add-active aot_ || doOp(VirtualFrame, long, long) */;
            return;
        }

        private void resetAOT_() {
            int state = stateBits;
            if ((state & 0b1) == 0) {
                return;
            }
            // Clearing to 0 removes both the AOT marker and the doOp bit; the caller sets 0b10
            // again.
            this.stateBits = 0;
        }

        public static LLVMAMD64MulNode.LLVMAMD64MulqNode create(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode,
                        LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out,
                        LLVMExpressionNode left, LLVMExpressionNode right) {
            // Builds the node with its tuple result writer and both operand children.
            return new LLVMAMD64MulqNodeGen(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out, left, right);
        }

    }
}
