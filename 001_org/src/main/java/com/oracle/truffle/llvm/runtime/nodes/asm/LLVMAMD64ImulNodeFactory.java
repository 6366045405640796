/*
 * Builds and runs nodes that multiply two integer operands of 8, 16, 32 or 64 bits. Each node
 * passes its two operand values, along with six flag-writing nodes and an output node, to an
 * inherited operation method: doOp, doI16, doI32 or doI64. Each nested class evaluates its left
 * and right child expressions in the typed form for its width, then dispatches on a small int
 * state word. In that word, bit 0b10 marks the single specialization as active and bit 0b1 marks
 * AOT preparation. A failed typed evaluation, or a run with the active bit clear, goes through
 * executeAndSpecialize, which checks the boxed operand types, sets the active bit and runs the
 * operation, or throws if the types do not match. prepareForAOT sets both bits ahead of time, and
 * resetAOT clears the whole word on the first interpreted run after that.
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
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64WriteBooleanNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64WriteTupelNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64WriteValueNode;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder of the seven node classes; it has no fields or methods of its own, and nodes are obtained
 * only through each nested class's static create method.
 */
@GeneratedBy(LLVMAMD64ImulNode.class)
public final class LLVMAMD64ImulNodeFactory {

    /**
     * Byte-width variant: both operands are read with executeI8, and the result goes to the
     * LLVMAMD64WriteValueNode handed to the superclass.
     */
    @GeneratedBy(LLVMAMD64ImulNode.LLVMAMD64ImulbNode.class)
    public static final class LLVMAMD64ImulbNodeGen extends LLVMAMD64ImulNode.LLVMAMD64ImulbNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left;
        /**
         * Right operand; on every path through execute it is evaluated after the left child, so
         * the children's side effects always occur left first.
         */
        @Child private LLVMExpressionNode right;

        /**
         * Bit 0b10 means the byte multiply is active and bit 0b1 means the node was prepared for
         * AOT. Compiled code folds this value as a constant, so execute writes it only after
         * leaving compiled code. For example, a fresh node is 0b0, after its first run it is 0b10,
         * and after prepareForAOT it is 0b11.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        /**
         * Flag nodes and the output node go to the superclass; only the two operand children are
         * stored here.
         */
        private LLVMAMD64ImulbNodeGen(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode,
                        LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteValueNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out);
            this.left = left;
            this.right = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            // The state is read once into a local so that every test in this call sees the same
            // value.
            int state = state_0_;
            byte leftValue_;
            try {
                // If the left child cannot produce a byte, UnexpectedResultException carries the
                // value it actually produced.
                leftValue_ = this.left.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Leave compiled code and invalidate it, because specializing writes state_0_,
                // which compiled code treats as constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The right child has not run yet and its type is unknown here, so it is evaluated
                // generically to give executeAndSpecialize both values for its type check.
                Object rightValue = this.right.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            byte rightValue_;
            try {
                rightValue_ = this.right.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The left value is already a byte and is boxed to Byte when passed as Object; the
                // right child's actual value comes from the exception.
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // Only the interpreter tests the AOT bit. Compiled code skips this test, so a node
            // compiled in state 0b11 goes straight to doOp through the 0b10 test below.
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0) {
                    // Going through executeAndSpecialize clears the AOT state via resetAOT and
                    // re-sets 0b10, so the state goes from 0b11 to 0b10 before the multiply runs.
                    executeAndSpecialize(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            // Fast path: with the byte specialization active, the frame and both typed values go
            // straight to the inherited doOp.
            if ((state & 0b10) != 0) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            // Reached only with state 0b0, before any run has specialized the node, so compiled
            // code is left before the first state write.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
            return;
        }

        /**
         * Slow path shared by every fallback in execute. It takes boxed operands so it can accept
         * whatever types the children actually returned.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = state_0_;
            // A prepared node drops its AOT state first. Because resetAOT zeroes the whole word,
            // the local copy is reloaded as 0 before the active bit is added again.
            if ((state & 0b1) != 0) {
                resetAOT();
                state = state_0_;
            }
            // Both operands must be Byte. Any other pairing, such as a Byte left with an Integer
            // right, falls through to the exception.
            if (leftValue instanceof Byte) {
                byte leftValue_ = (byte) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    // The bit is stored before doOp runs, so later executions take the fast path
                    // even if this doOp call throws.
                    state = state_0_ = state | 0b10 /* add-active INT8 */;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            // The exception carries this node, both children and both values, so the mismatching
            // operands can be reported.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // When assertions are enabled, this requires the AST lock to be held by this thread
            // whenever the node is adoptable.
            assert (!this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            {
                int state = state_0_;
                // Preparing twice changes nothing: once bit 0b1 is set, the state is left as it
                // is.
                if ((state & 0b1) != 0) {
                    /* do nothing */
                    return;
                }
                // The only specialization is activated up front so that execute finds 0b10 already
                // set without specializing at run time. The AOT bit is added last, giving 0b11.
                state = state_0_ = state | 0b10 /* add-active INT8 */;
                state = state_0_ = state | 0b1 /* add-active AOT prepared */;
            }
        }

        /**
         * Clears the AOT state only when bit 0b1 is set. It resets the whole word to 0b0 rather
         * than just that bit, which also drops 0b10, so the caller has to set the active bit
         * again, as executeAndSpecialize does.
         */
        private void resetAOT() {
            int state = state_0_;
            if ((state & 0b1) == 0) {
                return;
            }
            state_0_ = 0b0;
            return;
        }

        @NeverDefault
        public static LLVMAMD64ImulNode.LLVMAMD64ImulbNode create(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode,
                        LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteValueNode out, LLVMExpressionNode left,
                        LLVMExpressionNode right) {
            return new LLVMAMD64ImulbNodeGen(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out, left, right);
        }

    }

    /**
     * 16-bit two-operand variant. Its operands are read with executeI16, and unlike the byte
     * variant its output is a LLVMAMD64WriteTupelNode.
     */
    @GeneratedBy(LLVMAMD64ImulNode.LLVMAMD64ImulwNode.class)
    public static final class LLVMAMD64ImulwNodeGen extends LLVMAMD64ImulNode.LLVMAMD64ImulwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left;
        @Child private LLVMExpressionNode right;

        /**
         * Same bit layout as the byte variant, with 0b10 marking the INT16 specialization.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64ImulwNodeGen(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode,
                        LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out);
            this.left = left;
            this.right = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = state_0_;
            short leftValue_;
            try {
                // A left result that is not a short diverts to the slow path, with the right child
                // then run generically.
                leftValue_ = this.left.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            short rightValue_;
            try {
                // Reached only with a typed left short; a non-short right value goes to the slow
                // path along with the boxed left value.
                rightValue_ = this.right.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // An AOT-prepared node that reaches this point in the interpreter gives up its
            // prepared state before its first real multiply.
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0) {
                    executeAndSpecialize(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            // With INT16 active, the frame and both shorts go to the inherited doOp.
            if ((state & 0b10) != 0) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
            return;
        }

        /**
         * Accepts only a Short pair. For example, a Short with an Integer does not match, because
         * no widening is attempted here.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = state_0_;
            // After resetAOT the state is 0, so only 0b10 is set below and the AOT bit stays
            // cleared from then on.
            if ((state & 0b1) != 0) {
                resetAOT();
                state = state_0_;
            }
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Short) {
                    short rightValue_ = (short) rightValue;
                    // Marks INT16 active before multiplying, so the next execute skips the slow
                    // path.
                    state = state_0_ = state | 0b10 /* add-active INT16 */;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert (!this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            {
                int state = state_0_;
                // Once bit 0b1 is set, a repeated prepare returns without touching the state.
                if ((state & 0b1) != 0) {
                    /* do nothing */
                    return;
                }
                // INT16 and then the AOT bit are set, leaving the state at 0b11.
                state = state_0_ = state | 0b10 /* add-active INT16 */;
                state = state_0_ = state | 0b1 /* add-active AOT prepared */;
            }
        }

        /**
         * Zeroes the state only if it was AOT-prepared; a plain 0b10 state is left untouched.
         */
        private void resetAOT() {
            int state = state_0_;
            if ((state & 0b1) == 0) {
                return;
            }
            state_0_ = 0b0;
            return;
        }

        /**
         * Builds the 16-bit two-operand node; the output parameter must be a
         * LLVMAMD64WriteTupelNode here.
         */
        @NeverDefault
        public static LLVMAMD64ImulNode.LLVMAMD64ImulwNode create(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode,
                        LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64ImulwNodeGen(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out, left, right);
        }

    }

    /**
     * Three-operand 16-bit variant. Its evaluation and state handling match the 16-bit two-operand
     * variant, but it calls doI16 and writes through a LLVMAMD64WriteValueNode.
     */
    @GeneratedBy(LLVMAMD64ImulNode.LLVMAMD64Imulw3Node.class)
    public static final class LLVMAMD64Imulw3NodeGen extends LLVMAMD64ImulNode.LLVMAMD64Imulw3Node implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left;
        @Child private LLVMExpressionNode right;

        /**
         * Bit 0b10 marks INT16 active and bit 0b1 marks AOT preparation, as in the other variants.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64Imulw3NodeGen(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode,
                        LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteValueNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out);
            this.left = left;
            this.right = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = state_0_;
            short leftValue_;
            try {
                // A non-short left value leaves compiled code, and both values then reach the type
                // check in boxed form.
                leftValue_ = this.left.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            short rightValue_;
            try {
                rightValue_ = this.right.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // In the interpreter, state 0b11 is converted to 0b10 through the slow path before
            // doI16 runs.
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0) {
                    executeAndSpecialize(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            // The active path hands the frame and both shorts to the inherited doI16 instead of
            // doOp.
            if ((state & 0b10) != 0) {
                doI16(frameValue, leftValue_, rightValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
            return;
        }

        /**
         * Like the other slow paths, but the matched Short pair is passed to doI16.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = state_0_;
            if ((state & 0b1) != 0) {
                resetAOT();
                state = state_0_;
            }
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Short) {
                    short rightValue_ = (short) rightValue;
                    // Once this bit is set, execute reaches doI16 directly on later calls.
                    state = state_0_ = state | 0b10 /* add-active INT16 */;
                    doI16(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert (!this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            {
                int state = state_0_;
                if ((state & 0b1) != 0) {
                    /* do nothing */
                    return;
                }
                // Sets INT16 and then the AOT bit, so an AOT-prepared node starts at 0b11.
                state = state_0_ = state | 0b10 /* add-active INT16 */;
                state = state_0_ = state | 0b1 /* add-active AOT prepared */;
            }
        }

        /**
         * Used only from executeAndSpecialize; it zeroes the word, so the active bit must be
         * restored afterwards.
         */
        private void resetAOT() {
            int state = state_0_;
            if ((state & 0b1) == 0) {
                return;
            }
            state_0_ = 0b0;
            return;
        }

        /**
         * Builds the three-operand 16-bit node, whose output parameter is a
         * LLVMAMD64WriteValueNode.
         */
        @NeverDefault
        public static LLVMAMD64ImulNode.LLVMAMD64Imulw3Node create(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode,
                        LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteValueNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64Imulw3NodeGen(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out, left, right);
        }

    }

    /**
     * 32-bit two-operand variant: its operands are read with executeI32, it calls doOp, and its
     * output is a LLVMAMD64WriteTupelNode.
     */
    @GeneratedBy(LLVMAMD64ImulNode.LLVMAMD64ImullNode.class)
    public static final class LLVMAMD64ImullNodeGen extends LLVMAMD64ImulNode.LLVMAMD64ImullNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left;
        @Child private LLVMExpressionNode right;

        /**
         * Bit 0b10 marks INT32 active; bit 0b1 marks AOT preparation.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64ImullNodeGen(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode,
                        LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out);
            this.left = left;
            this.right = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = state_0_;
            int leftValue_;
            try {
                // If the left child yields something other than an int, its value travels in the
                // exception to the slow path.
                leftValue_ = this.left.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            int rightValue_;
            try {
                // With the left int already in hand, a right value that is not an int is passed on
                // boxed from the exception.
                rightValue_ = this.right.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0) {
                    executeAndSpecialize(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            // The INT32 fast path calls the inherited doOp with both ints.
            if ((state & 0b10) != 0) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
            return;
        }

        /**
         * Requires an Integer pair. For example, Integer and Long fall through to
         * UnsupportedSpecializationException.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = state_0_;
            if ((state & 0b1) != 0) {
                resetAOT();
                state = state_0_;
            }
            if (leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Integer) {
                    int rightValue_ = (int) rightValue;
                    // The bit is written before the multiply, so it stays set even if doOp fails.
                    state = state_0_ = state | 0b10 /* add-active INT32 */;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert (!this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            {
                int state = state_0_;
                if ((state & 0b1) != 0) {
                    /* do nothing */
                    return;
                }
                // INT32 is activated up front so no run-time specialization is needed; the AOT bit
                // is then added.
                state = state_0_ = state | 0b10 /* add-active INT32 */;
                state = state_0_ = state | 0b1 /* add-active AOT prepared */;
            }
        }

        /**
         * Resets the full state to 0b0, but only when the AOT bit is present.
         */
        private void resetAOT() {
            int state = state_0_;
            if ((state & 0b1) == 0) {
                return;
            }
            state_0_ = 0b0;
            return;
        }

        /**
         * Builds the 32-bit two-operand node; its output must be a LLVMAMD64WriteTupelNode.
         */
        @NeverDefault
        public static LLVMAMD64ImulNode.LLVMAMD64ImullNode create(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode,
                        LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64ImullNodeGen(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out, left, right);
        }

    }

    /**
     * Three-operand 32-bit variant: it reads ints with executeI32, calls doI32, and writes through
     * a LLVMAMD64WriteValueNode.
     */
    @GeneratedBy(LLVMAMD64ImulNode.LLVMAMD64Imull3Node.class)
    public static final class LLVMAMD64Imull3NodeGen extends LLVMAMD64ImulNode.LLVMAMD64Imull3Node implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left;
        @Child private LLVMExpressionNode right;

        /**
         * Bit 0b10 marks INT32 active; bit 0b1 marks AOT preparation.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64Imull3NodeGen(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode,
                        LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteValueNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out);
            this.left = left;
            this.right = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = state_0_;
            int leftValue_;
            try {
                // A left value of another type makes the right child run generically before the
                // slow path checks types.
                leftValue_ = this.left.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            int rightValue_;
            try {
                rightValue_ = this.right.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // The AOT bit is tested only while interpreting, so compiled code with 0b11 proceeds
            // straight to doI32.
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0) {
                    executeAndSpecialize(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            // The active path passes the frame and both ints to the inherited doI32.
            if ((state & 0b10) != 0) {
                doI32(frameValue, leftValue_, rightValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
            return;
        }

        /**
         * The matched Integer pair is unboxed and passed to doI32.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = state_0_;
            if ((state & 0b1) != 0) {
                resetAOT();
                state = state_0_;
            }
            if (leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Integer) {
                    int rightValue_ = (int) rightValue;
                    // Activating INT32 here makes every later typed execute reach doI32 through
                    // the fast path.
                    state = state_0_ = state | 0b10 /* add-active INT32 */;
                    doI32(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert (!this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            {
                int state = state_0_;
                if ((state & 0b1) != 0) {
                    /* do nothing */
                    return;
                }
                // Leaves the state at 0b11 after activating INT32 and marking the node prepared.
                state = state_0_ = state | 0b10 /* add-active INT32 */;
                state = state_0_ = state | 0b1 /* add-active AOT prepared */;
            }
        }

        /**
         * A no-op when the AOT bit is clear; otherwise it zeroes both bits.
         */
        private void resetAOT() {
            int state = state_0_;
            if ((state & 0b1) == 0) {
                return;
            }
            state_0_ = 0b0;
            return;
        }

        /**
         * Builds the three-operand 32-bit node, whose output parameter is a
         * LLVMAMD64WriteValueNode.
         */
        @NeverDefault
        public static LLVMAMD64ImulNode.LLVMAMD64Imull3Node create(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode,
                        LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteValueNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64Imull3NodeGen(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out, left, right);
        }

    }

    /**
     * 64-bit two-operand variant: it reads longs with executeI64, calls doOp, and its output is a
     * LLVMAMD64WriteTupelNode.
     */
    @GeneratedBy(LLVMAMD64ImulNode.LLVMAMD64ImulqNode.class)
    public static final class LLVMAMD64ImulqNodeGen extends LLVMAMD64ImulNode.LLVMAMD64ImulqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left;
        @Child private LLVMExpressionNode right;

        /**
         * Bit 0b10 marks INT64 active; bit 0b1 marks AOT preparation.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64ImulqNodeGen(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode,
                        LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out);
            this.left = left;
            this.right = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = state_0_;
            long leftValue_;
            try {
                // A left value that is not a long is carried by the exception into the slow path.
                leftValue_ = this.left.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            long rightValue_;
            try {
                // A non-long right value is passed from the exception together with the boxed left
                // long.
                rightValue_ = this.right.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0) {
                    executeAndSpecialize(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            // The INT64 fast path calls the inherited doOp with both longs.
            if ((state & 0b10) != 0) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
            return;
        }

        /**
         * Only a Long pair matches. For example, an Integer operand is not widened and leads to
         * the exception.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = state_0_;
            if ((state & 0b1) != 0) {
                resetAOT();
                state = state_0_;
            }
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    // Recording INT64 as active lets later calls bypass this method.
                    state = state_0_ = state | 0b10 /* add-active INT64 */;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert (!this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            {
                int state = state_0_;
                if ((state & 0b1) != 0) {
                    /* do nothing */
                    return;
                }
                // Activates INT64 and then sets the AOT bit, ending at 0b11.
                state = state_0_ = state | 0b10 /* add-active INT64 */;
                state = state_0_ = state | 0b1 /* add-active AOT prepared */;
            }
        }

        /**
         * Clears the whole state word when it holds the AOT bit.
         */
        private void resetAOT() {
            int state = state_0_;
            if ((state & 0b1) == 0) {
                return;
            }
            state_0_ = 0b0;
            return;
        }

        /**
         * Builds the 64-bit two-operand node; its output must be a LLVMAMD64WriteTupelNode.
         */
        @NeverDefault
        public static LLVMAMD64ImulNode.LLVMAMD64ImulqNode create(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode,
                        LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64ImulqNodeGen(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out, left, right);
        }

    }

    /**
     * Three-operand 64-bit variant: it reads longs with executeI64, calls doI64, and writes
     * through a LLVMAMD64WriteValueNode.
     */
    @GeneratedBy(LLVMAMD64ImulNode.LLVMAMD64Imulq3Node.class)
    public static final class LLVMAMD64Imulq3NodeGen extends LLVMAMD64ImulNode.LLVMAMD64Imulq3Node implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left;
        @Child private LLVMExpressionNode right;

        /**
         * Bit 0b10 marks INT64 active; bit 0b1 marks AOT preparation.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64Imulq3NodeGen(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode,
                        LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteValueNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out);
            this.left = left;
            this.right = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = state_0_;
            long leftValue_;
            try {
                // A left value that is not a long leaves compiled code, and the right child is
                // then evaluated generically.
                leftValue_ = this.left.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            long rightValue_;
            try {
                rightValue_ = this.right.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // The interpreter turns an AOT-prepared state of 0b11 into 0b10 through the slow path
            // before doI64 runs.
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0) {
                    executeAndSpecialize(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            // The active path passes the frame and both longs to the inherited doI64.
            if ((state & 0b10) != 0) {
                doI64(frameValue, leftValue_, rightValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
            return;
        }

        /**
         * The matched Long pair is unboxed and passed to doI64; any other pairing throws.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = state_0_;
            if ((state & 0b1) != 0) {
                resetAOT();
                state = state_0_;
            }
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    // Once set, the bit routes typed executions straight to doI64.
                    state = state_0_ = state | 0b10 /* add-active INT64 */;
                    doI64(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert (!this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
            {
                int state = state_0_;
                if ((state & 0b1) != 0) {
                    /* do nothing */
                    return;
                }
                // Sets INT64 and then the AOT bit, so the prepared node starts at 0b11.
                state = state_0_ = state | 0b10 /* add-active INT64 */;
                state = state_0_ = state | 0b1 /* add-active AOT prepared */;
            }
        }

        /**
         * Zeroes the state only when the AOT bit is set, leaving the caller to restore 0b10.
         */
        private void resetAOT() {
            int state = state_0_;
            if ((state & 0b1) == 0) {
                return;
            }
            state_0_ = 0b0;
            return;
        }

        /**
         * Builds the three-operand 64-bit node, whose output parameter is a
         * LLVMAMD64WriteValueNode.
         */
        @NeverDefault
        public static LLVMAMD64ImulNode.LLVMAMD64Imulq3Node create(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode,
                        LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteValueNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64Imulq3NodeGen(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out, left, right);
        }

    }

}
