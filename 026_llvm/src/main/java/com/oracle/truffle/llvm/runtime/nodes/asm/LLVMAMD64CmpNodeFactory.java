/*
 * Provides nodes for the byte, word, doubleword and quadword forms of a compare. Each evaluates
 * its left child, then its right child, as a fixed-width integer and passes both to the inherited
 * doOp with the frame. Every node keeps one compilation-final int, state: bit 0b1 marks
 * preparation for ahead-of-time compilation and bit 0b10 marks doOp as the active specialization.
 * The first run, and the first interpreted run after prepareForAOT, go through
 * executeAndSpecialize, which drops the AOT mark, sets the active bit and calls doOp. Operands of
 * any other type raise UnsupportedSpecializationException.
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
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64UpdateFlagsNode;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMAMD64CmpNode.class)
public final class LLVMAMD64CmpNodeFactory {

    /**
     * Byte-width compare node; the word, doubleword and quadword classes below repeat its logic
     * with short, int and long operands.
     */
    @GeneratedBy(LLVMAMD64CmpNode.LLVMAMD64CmpbNode.class)
    public static final class LLVMAMD64CmpbNodeGen extends LLVMAMD64CmpNode.LLVMAMD64CmpbNode implements GenerateAOT.Provider {

        /**
         * Operand expression nodes; execute always evaluates left before right, including on the
         * fallback paths.
         */
        @Child private LLVMExpressionNode left;
        @Child private LLVMExpressionNode right;
        /**
         * Specialization bits: 0 means nothing has run yet, 0b10 means doOp(byte, byte) is active,
         * and 0b11 means prepared for AOT with doOp already marked active. Being
         * compilation-final, compiled code folds the checks on it, so it must be invalidated
         * before the value changes.
         */
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * The flags node goes to the superclass constructor; only the two operands are stored
         * here.
         */
        private LLVMAMD64CmpbNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags);
            this.left = left;
            this.right = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            // Read once so the branch below tests the state as it was when this execution began.
            int stateValue = state;
            byte leftNodeValue_;
            try {
                // Typed fast path; if the child yields something other than a byte, its value
                // arrives in the exception instead.
                leftNodeValue_ = left.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child must still run exactly once, so it is evaluated generically and
                // both values go to the slow path, which rejects any non-Byte operand.
                Object rightNodeValue_ = right.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightNodeValue_);
                return;
            }
            byte rightNodeValue_;
            try {
                rightNodeValue_ = right.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left already succeeded as a byte; it is boxed and passed along with the
                // unexpected right value.
                executeAndSpecialize(frameValue, leftNodeValue_, ex.getResult());
                return;
            }
            // In the interpreter an AOT-prepared node (state 0b11) is routed through the slow path
            // once, which resets the AOT bit and leaves 0b10; compiled code with 0b11 skips this
            // and calls doOp directly.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* AOT-prepared */) {
                executeAndSpecialize(frameValue, leftNodeValue_, rightNodeValue_);
            } else if ((stateValue & 0b10) != 0 /* is-active doOp(byte, byte) */) {
                doOp(frameValue, leftNodeValue_, rightNodeValue_);
            } else {
                // State 0: compiled code must not specialize in place, so it is invalidated and
                // the interpreter sets the active bit. For example, state 0 becomes 0b10 and later
                // calls take the branch above.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, leftNodeValue_, rightNodeValue_);
            }
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object leftNodeValue_, Object rightNodeValue_) {
            // Clear the AOT mark first: resetAOT sets state to 0, so the active bit is set afresh
            // below rather than kept from prepareForAOT.
            if ((state & 0b1) != 0) {
                resetAOT();
            }
            int stateValue = state;
            if (leftNodeValue_ instanceof Byte) {
                byte leftNodeValue__ = (byte) leftNodeValue_;
                if (rightNodeValue_ instanceof Byte) {
                    byte rightNodeValue__ = (byte) rightNodeValue_;
                    // The specialization is recorded before doOp is called, so later executions
                    // take the direct path even if doOp throws.
                    this.state = stateValue = stateValue | 0b10 /* add-active doOp(byte, byte) */;
                    doOp(frameValue, leftNodeValue__, rightNodeValue__);
                    return;
                }
            }
            // Reached when either operand is not a Byte, such as an unexpected value carried by
            // UnexpectedResultException; both child nodes and both values are reported.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftNodeValue_, rightNodeValue_);
        }

        @Override
        public NodeCost getCost() {
            int stateValue = state;
            // Only the active bit decides the cost, so a node that has merely been AOT-prepared
            // already reports MONOMORPHIC.
            if ((stateValue & 0b10) == 0 /* is-not doOp(byte, byte) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // An adoptable node may only be prepared while this thread holds the AST lock; a node
            // that is not adoptable skips the check.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = state;
            // Preparing twice is a no-op.
            if ((stateValue & 0b1) != 0) {
                return;
            }
            // Sets both bits at once: 0b01 for the AOT mark and 0b10 so compiled code calls doOp
            // without ever specializing.
            state = stateValue = stateValue | 0b11;
        }

        private void resetAOT() {
            int stateValue = state;
            // There is nothing to undo unless the AOT mark is set; otherwise any active bit is
            // kept.
            if ((stateValue & 0b1) == 0) {
                return;
            }
            // Drops both bits; the caller, executeAndSpecialize, sets 0b10 again when the operands
            // match.
            state = 0;
        }

        /**
         * Factory entry point; the returned node starts in state 0, which getCost reports as
         * UNINITIALIZED.
         */
        public static LLVMAMD64CmpNode.LLVMAMD64CmpbNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64CmpbNodeGen(flags, left, right);
        }

    }

    /**
     * Word-width variant with the same state bits and flow as the byte node, reading short
     * operands through executeI16.
     */
    @GeneratedBy(LLVMAMD64CmpNode.LLVMAMD64CmpwNode.class)
    public static final class LLVMAMD64CmpwNodeGen extends LLVMAMD64CmpNode.LLVMAMD64CmpwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left;
        @Child private LLVMExpressionNode right;
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64CmpwNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags);
            this.left = left;
            this.right = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int stateValue = state;
            short leftNodeValue_;
            try {
                leftNodeValue_ = left.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightNodeValue_ = right.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightNodeValue_);
                return;
            }
            short rightNodeValue_;
            try {
                rightNodeValue_ = right.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, leftNodeValue_, ex.getResult());
                return;
            }
            // As in the byte node, an AOT-prepared node goes through the slow path once in the
            // interpreter, turning 0b11 into 0b10.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* AOT-prepared */) {
                executeAndSpecialize(frameValue, leftNodeValue_, rightNodeValue_);
            } else if ((stateValue & 0b10) != 0 /* is-active doOp(short, short) */) {
                doOp(frameValue, leftNodeValue_, rightNodeValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, leftNodeValue_, rightNodeValue_);
            }
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object leftNodeValue_, Object rightNodeValue_) {
            if ((state & 0b1) != 0) {
                resetAOT();
            }
            int stateValue = state;
            // Both operands must be boxed Short values; a mix such as a Short and an Integer is
            // rejected.
            if (leftNodeValue_ instanceof Short) {
                short leftNodeValue__ = (short) leftNodeValue_;
                if (rightNodeValue_ instanceof Short) {
                    short rightNodeValue__ = (short) rightNodeValue_;
                    this.state = stateValue = stateValue | 0b10 /* add-active doOp(short, short) */;
                    doOp(frameValue, leftNodeValue__, rightNodeValue__);
                    return;
                }
            }
            // Reports both children and both values when either is not a Short.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftNodeValue_, rightNodeValue_);
        }

        @Override
        public NodeCost getCost() {
            int stateValue = state;
            if ((stateValue & 0b10) == 0 /* is-not doOp(short, short) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = state;
            if ((stateValue & 0b1) != 0) {
                return;
            }
            // Marks the node as AOT-prepared and doOp(short, short) as active in one write.
            state = stateValue = stateValue | 0b11;
        }

        private void resetAOT() {
            int stateValue = state;
            if ((stateValue & 0b1) == 0) {
                return;
            }
            state = 0;
        }

        public static LLVMAMD64CmpNode.LLVMAMD64CmpwNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64CmpwNodeGen(flags, left, right);
        }

    }

    /**
     * Doubleword variant reading int operands through executeI32; otherwise identical to the byte
     * node.
     */
    @GeneratedBy(LLVMAMD64CmpNode.LLVMAMD64CmplNode.class)
    public static final class LLVMAMD64CmplNodeGen extends LLVMAMD64CmpNode.LLVMAMD64CmplNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left;
        @Child private LLVMExpressionNode right;
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64CmplNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags);
            this.left = left;
            this.right = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int stateValue = state;
            int leftNodeValue_;
            try {
                leftNodeValue_ = left.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightNodeValue_ = right.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightNodeValue_);
                return;
            }
            int rightNodeValue_;
            try {
                rightNodeValue_ = right.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, leftNodeValue_, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* AOT-prepared */) {
                executeAndSpecialize(frameValue, leftNodeValue_, rightNodeValue_);
            } else if ((stateValue & 0b10) != 0 /* is-active doOp(int, int) */) {
                doOp(frameValue, leftNodeValue_, rightNodeValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, leftNodeValue_, rightNodeValue_);
            }
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object leftNodeValue_, Object rightNodeValue_) {
            if ((state & 0b1) != 0) {
                resetAOT();
            }
            int stateValue = state;
            // Only two Integer operands select doOp(int, int); anything else falls through to the
            // exception.
            if (leftNodeValue_ instanceof Integer) {
                int leftNodeValue__ = (int) leftNodeValue_;
                if (rightNodeValue_ instanceof Integer) {
                    int rightNodeValue__ = (int) rightNodeValue_;
                    this.state = stateValue = stateValue | 0b10 /* add-active doOp(int, int) */;
                    doOp(frameValue, leftNodeValue__, rightNodeValue__);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftNodeValue_, rightNodeValue_);
        }

        @Override
        public NodeCost getCost() {
            int stateValue = state;
            if ((stateValue & 0b10) == 0 /* is-not doOp(int, int) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = state;
            if ((stateValue & 0b1) != 0) {
                return;
            }
            state = stateValue = stateValue | 0b11;
        }

        private void resetAOT() {
            int stateValue = state;
            if ((stateValue & 0b1) == 0) {
                return;
            }
            state = 0;
        }

        public static LLVMAMD64CmpNode.LLVMAMD64CmplNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64CmplNodeGen(flags, left, right);
        }

    }

    /**
     * Quadword variant reading long operands through executeI64; otherwise identical to the byte
     * node.
     */
    @GeneratedBy(LLVMAMD64CmpNode.LLVMAMD64CmpqNode.class)
    public static final class LLVMAMD64CmpqNodeGen extends LLVMAMD64CmpNode.LLVMAMD64CmpqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left;
        @Child private LLVMExpressionNode right;
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64CmpqNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags);
            this.left = left;
            this.right = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int stateValue = state;
            long leftNodeValue_;
            try {
                leftNodeValue_ = left.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightNodeValue_ = right.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightNodeValue_);
                return;
            }
            long rightNodeValue_;
            try {
                rightNodeValue_ = right.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, leftNodeValue_, ex.getResult());
                return;
            }
            // An interpreted AOT-prepared node respecializes once, so state goes from 0b11 to
            // 0b10.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* AOT-prepared */) {
                executeAndSpecialize(frameValue, leftNodeValue_, rightNodeValue_);
            } else if ((stateValue & 0b10) != 0 /* is-active doOp(long, long) */) {
                doOp(frameValue, leftNodeValue_, rightNodeValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, leftNodeValue_, rightNodeValue_);
            }
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object leftNodeValue_, Object rightNodeValue_) {
            if ((state & 0b1) != 0) {
                resetAOT();
            }
            int stateValue = state;
            // A pair of Long values is required; an Integer is not widened here, so it leads to
            // UnsupportedSpecializationException.
            if (leftNodeValue_ instanceof Long) {
                long leftNodeValue__ = (long) leftNodeValue_;
                if (rightNodeValue_ instanceof Long) {
                    long rightNodeValue__ = (long) rightNodeValue_;
                    // Set before doOp runs, so a throwing doOp still leaves the node specialized.
                    this.state = stateValue = stateValue | 0b10 /* add-active doOp(long, long) */;
                    doOp(frameValue, leftNodeValue__, rightNodeValue__);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftNodeValue_, rightNodeValue_);
        }

        @Override
        public NodeCost getCost() {
            int stateValue = state;
            if ((stateValue & 0b10) == 0 /* is-not doOp(long, long) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = state;
            if ((stateValue & 0b1) != 0) {
                return;
            }
            state = stateValue = stateValue | 0b11;
        }

        private void resetAOT() {
            int stateValue = state;
            if ((stateValue & 0b1) == 0) {
                return;
            }
            // Clears both bits; the rest of executeAndSpecialize restores 0b10.
            state = 0;
        }

        public static LLVMAMD64CmpNode.LLVMAMD64CmpqNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64CmpqNodeGen(flags, left, right);
        }

    }
}
