/*
 * Provides nodes that each take two operands of one width (byte, short, int or long) and pass them
 * to the inherited doOp. Each node evaluates its left child and then its right child with a typed
 * execute call, and calls doOp directly once the only specialization has been chosen. A per-node
 * state int is read once in execute and updated in executeAndSpecialize, which is the slow path
 * for the first call, for type mismatches, and for leaving AOT preparation. Callers can only
 * obtain nodes through the static create methods, because the constructors are private.
 * prepareForAOT sets both state bits in advance, and the next interpreted execution clears them
 * through resetAOT and specializes again on the real values.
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
import com.oracle.truffle.llvm.runtime.nodes.asm.LLVMAMD64XaddNode.LLVMAMD64XaddbNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.LLVMAMD64XaddNode.LLVMAMD64XaddlNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.LLVMAMD64XaddNode.LLVMAMD64XaddqNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.LLVMAMD64XaddNode.LLVMAMD64XaddwNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64WriteTupelNode;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMAMD64XaddNode.class)
public final class LLVMAMD64XaddNodeFactory {

    /**
     * Byte-width node: both children must yield Byte values, or the slow path throws
     * UnsupportedSpecializationException.
     */
    @GeneratedBy(LLVMAMD64XaddbNode.class)
    public static final class LLVMAMD64XaddbNodeGen extends LLVMAMD64XaddbNode implements GenerateAOT.Provider {

        /**
         * The children are evaluated in a fixed order, left before right, on every path through
         * execute, including the failure paths.
         */
        @Child private LLVMExpressionNode left;
        @Child private LLVMExpressionNode right;
        // bit 0: prepared for AOT, bit 1: doOp specialization active
        @CompilationFinal private int state;

        /**
         * Private, so construction goes through create; flags0 and out0 go only to the superclass
         * constructor, and this class stores just the two children.
         */
        private LLVMAMD64XaddbNodeGen(LLVMAMD64UpdateCPZSOFlagsNode flags0, LLVMAMD64WriteTupelNode out0, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags0, out0);
            this.left = left;
            this.right = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            // A single snapshot of state drives every branch below, so one execution does not mix
            // old and new bits.
            int state = this.state;
            byte leftValue_;
            try {
                leftValue_ = this.left.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left produced something other than a byte, so right is still evaluated
                // (generically) before the slow path sees both values, just as right is evaluated
                // on the normal path.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            byte rightValue_;
            try {
                rightValue_ = this.right.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The byte from left is boxed and passed with right's unexpected result; unless
                // that result is a Byte, executeAndSpecialize throws.
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // While bit 0 is set, an interpreted run is routed through the slow path once so that
            // resetAOT drops the AOT marking; compiled code skips this test and falls through to
            // the bit 1 check, which prepareForAOT has already set.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            } else if ((state & 0b10) != 0) {
                // Fast path: bit 1 set means doOp has already been chosen, so no type checks
                // remain beyond the typed child calls.
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            // State has neither bit set, which happens on the first execution; compiled code is
            // invalidated before the state is changed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);

        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = this.state;
            // AOT state is cleared first and state is re-read, so the bit 1 written next starts
            // from 0; for example, 0b11 becomes 0 after resetAOT and then 0b10 after
            // specialization.
            if ((state & 0b1) != 0) {
                resetAOT();
                state = this.state;
            }
            if ((leftValue instanceof Byte) && (rightValue instanceof Byte)) {
                byte leftValue_ = (byte) leftValue;
                byte rightValue_ = (byte) rightValue;
                // The field is written before doOp runs, so a doOp that throws still leaves the
                // node specialized.
                this.state = state |= 0b10;
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            // Reached when either value is not a Byte, for example a Byte and a Long; state keeps
            // no bit 1 (or is 0 if it was AOT-prepared), so the next call tries again.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);

        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The lock requirement applies only to adoptable nodes; the check is an assert, so it
            // is skipped when assertions are disabled.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Repeated calls are harmless: once bit 0 is set, the method returns without touching
            // state.
            if ((state & 0b1) != 0) {
                return;
            }
            // Bit 1 is set before bit 0, giving 0b11, so compiled code can call doOp even though
            // executeAndSpecialize has never run.
            this.state = state |= 0b10;
            this.state = state |= 0b1;
        }

        /**
         * Does nothing unless bit 0 is set; otherwise both bits are cleared together, including
         * the specialization, so the caller re-derives bit 1.
         */
        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        /**
         * Builds a new node on each call and never returns null, which is what NeverDefault
         * declares.
         */
        @NeverDefault
        public static LLVMAMD64XaddbNode create(LLVMAMD64UpdateCPZSOFlagsNode flags0, LLVMAMD64WriteTupelNode out0, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64XaddbNodeGen(flags0, out0, left, right);
        }

    }
    /**
     * Short-width version with the same state handling, reading operands with executeI16.
     */
    @GeneratedBy(LLVMAMD64XaddwNode.class)
    public static final class LLVMAMD64XaddwNodeGen extends LLVMAMD64XaddwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left;
        @Child private LLVMExpressionNode right;
        // bit 0: prepared for AOT, bit 1: doOp specialization active
        @CompilationFinal private int state;

        private LLVMAMD64XaddwNodeGen(LLVMAMD64UpdateCPZSOFlagsNode flags0, LLVMAMD64WriteTupelNode out0, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags0, out0);
            this.left = left;
            this.right = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = this.state;
            short leftValue_;
            try {
                leftValue_ = this.left.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // As in the byte node, right is evaluated generically here so that both operands
                // reach the slow path.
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
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            } else if ((state & 0b10) != 0) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);

        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = this.state;
            if ((state & 0b1) != 0) {
                resetAOT();
                state = this.state;
            }
            // Values are not converted: a Byte or Integer operand fails this instanceof Short test
            // and raises the exception, even when it would fit in 16 bits.
            if ((leftValue instanceof Short) && (rightValue instanceof Short)) {
                short leftValue_ = (short) leftValue;
                short rightValue_ = (short) rightValue;
                this.state = state |= 0b10;
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);

        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) != 0) {
                return;
            }
            // Same 0b11 preset as the byte node; compiled code for this node then reaches doOp
            // through bit 1 alone.
            this.state = state |= 0b10;
            this.state = state |= 0b1;
        }

        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        /**
         * Factory for the short-width node; each call creates a new instance.
         */
        @NeverDefault
        public static LLVMAMD64XaddwNode create(LLVMAMD64UpdateCPZSOFlagsNode flags0, LLVMAMD64WriteTupelNode out0, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64XaddwNodeGen(flags0, out0, left, right);
        }

    }
    /**
     * Int-width version using executeI32; the slow path accepts only two Integer values.
     */
    @GeneratedBy(LLVMAMD64XaddlNode.class)
    public static final class LLVMAMD64XaddlNodeGen extends LLVMAMD64XaddlNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left;
        @Child private LLVMExpressionNode right;
        // bit 0: prepared for AOT, bit 1: doOp specialization active
        @CompilationFinal private int state;

        private LLVMAMD64XaddlNodeGen(LLVMAMD64UpdateCPZSOFlagsNode flags0, LLVMAMD64WriteTupelNode out0, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags0, out0);
            this.left = left;
            this.right = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = this.state;
            int leftValue_;
            try {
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
            // Example: after prepareForAOT, state is 0b11; interpreted execution goes to the slow
            // path, which leaves 0b10, and later runs take the doOp branch.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            } else if ((state & 0b10) != 0) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);

        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = this.state;
            if ((state & 0b1) != 0) {
                resetAOT();
                state = this.state;
            }
            // A Long or Short operand is rejected here rather than narrowed or widened to int.
            if ((leftValue instanceof Integer) && (rightValue instanceof Integer)) {
                int leftValue_ = (int) leftValue;
                int rightValue_ = (int) rightValue;
                this.state = state |= 0b10;
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);

        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) != 0) {
                return;
            }
            this.state = state |= 0b10;
            this.state = state |= 0b1;
        }

        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return;
            }
            // Setting state to 0 rather than masking off bit 0 also removes bit 1, which
            // executeAndSpecialize then sets again.
            this.state = 0;
        }

        @NeverDefault
        public static LLVMAMD64XaddlNode create(LLVMAMD64UpdateCPZSOFlagsNode flags0, LLVMAMD64WriteTupelNode out0, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64XaddlNodeGen(flags0, out0, left, right);
        }

    }
    /**
     * Long-width version using executeI64; the slow path accepts only two Long values.
     */
    @GeneratedBy(LLVMAMD64XaddqNode.class)
    public static final class LLVMAMD64XaddqNodeGen extends LLVMAMD64XaddqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left;
        @Child private LLVMExpressionNode right;
        // bit 0: prepared for AOT, bit 1: doOp specialization active
        @CompilationFinal private int state;

        private LLVMAMD64XaddqNodeGen(LLVMAMD64UpdateCPZSOFlagsNode flags0, LLVMAMD64WriteTupelNode out0, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags0, out0);
            this.left = left;
            this.right = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = this.state;
            long leftValue_;
            try {
                leftValue_ = this.left.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Left did not yield a long, so the right value is taken generically; this path
                // always ends in executeAndSpecialize, which either specializes or throws.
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
            // In compiled code with state 0b11 this test is false, so control goes to doOp without
            // leaving compiled code.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            } else if ((state & 0b10) != 0) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);

        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = this.state;
            if ((state & 0b1) != 0) {
                resetAOT();
                state = this.state;
            }
            // An Integer operand such as 5 fails this test even though it fits in a long, and the
            // node throws rather than widening it.
            if ((leftValue instanceof Long) && (rightValue instanceof Long)) {
                long leftValue_ = (long) leftValue;
                long rightValue_ = (long) rightValue;
                this.state = state |= 0b10;
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);

        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) != 0) {
                return;
            }
            // Marks doOp as active before any execution, so a prepared node needs no
            // specialization step before it runs compiled.
            this.state = state |= 0b10;
            this.state = state |= 0b1;
        }

        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return;
            }
            // After this, bit 0 stays clear unless prepareForAOT runs again.
            this.state = 0;
        }

        /**
         * Factory for the long-width node; flags0 and out0 are forwarded unchanged to the
         * constructor.
         */
        @NeverDefault
        public static LLVMAMD64XaddqNode create(LLVMAMD64UpdateCPZSOFlagsNode flags0, LLVMAMD64WriteTupelNode out0, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64XaddqNodeGen(flags0, out0, left, right);
        }

    }
}
