/*
 * Builds execution nodes for four operand widths, with a byte, short, int or long on the left and
 * always a byte on the right. Each node evaluates its two child expressions and hands the pair to
 * the inherited doI8, doI16, doI32 or doI64. Every node keeps one compilation-final stateBits
 * word: bit 0 marks an ahead-of-time preparation, and bit 1 marks that the single typed
 * specialization is active. The execute methods take the fast path when bit 1 is set; otherwise
 * they fall into executeAndSpecialize, which sets the bit or throws when the values have other
 * types. prepareForAOT sets both bits up front, and the first interpreted run afterward clears the
 * preparation through resetAOT.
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

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds only the four nested node classes, and callers reach each of them through its static
 * create method.
 */
@GeneratedBy(LLVMAMD64SarNode.class)
public final class LLVMAMD64SarNodeFactory {

    /**
     * Node for a byte left operand and a byte right operand, with doI8 as its one specialization.
     */
    @GeneratedBy(LLVMAMD64SarNode.LLVMAMD64SarbNode.class)
    @SuppressWarnings("unused")
    public static final class LLVMAMD64SarbNodeGen extends LLVMAMD64SarNode.LLVMAMD64SarbNode implements GenerateAOT.Provider {

        /**
         * Left operand child, read with executeI8 on the fast path and only read generically
         * through the exception's result when that typed read fails.
         */
        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        /**
         * Bit 0 means prepared and bit 1 means doI8 is active. Compiled code folds this value as a
         * constant, which is why the miss path calls transferToInterpreterAndInvalidate before the
         * value is changed.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMAMD64SarbNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once, so the checks below see one consistent value even if executeAndSpecialize
            // rewrites the field meanwhile.
            int state = stateBits;
            byte left_;
            try {
                left_ = this.left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left value had another type. The right child is still run, generically, so
                // both children execute once and in order before the pair is specialized or
                // rejected.
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte right_;
            try {
                right_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left is already a byte here and is boxed; the right child's unexpected result is
                // passed on as it is.
                return executeAndSpecialize(left_, ex.getResult());
            }
            // In the interpreter, a prepared node is routed through executeAndSpecialize so that
            // resetAOT drops the preparation. Compiled code skips this check and relies on bit 1,
            // which prepareForAOT also set.
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0 /* is-active prepared */) {
                    return executeAndSpecialize(left_, right_);
                }
            }
            if ((state & 0b10) != 0 /* is-active doI8(byte, byte) */) {
                return doI8(left_, right_);
            } else {
                // Nothing is specialized yet, so leave compiled code and invalidate it, because
                // the stateBits value that code folded is about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(left_, right_);
            }
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = stateBits;
            byte left_;
            try {
                left_ = this.left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte right_;
            try {
                right_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(left_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0 /* is-active prepared */) {
                    return executeAndSpecialize(left_, right_);
                }
            }
            if ((state & 0b10) != 0 /* is-active doI8(byte, byte) */) {
                return doI8(left_, right_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(left_, right_);
            }
        }

        /**
         * Handles every slow case. It clears any preparation, then accepts only a Byte with a
         * Byte, sets bit 1 and computes. Anything else, such as a null or an Integer, throws
         * UnsupportedSpecializationException naming both children and both values.
         */
        private byte executeAndSpecialize(Object left, Object right) {
            if ((this.stateBits & 0b1) != 0) /* is-active prepared */ {
                // Example: state 0b11 after prepareForAOT becomes 0 here and then 0b10 below,
                // leaving the node plainly specialized and no longer prepared.
                resetAOT();
            }
            int state = stateBits;
            if (left instanceof Byte) {
                byte left_ = (byte) left;
                if (right instanceof Byte) {
                    byte right_ = (byte) right;
                    // The field and the local are written together. After this only resetAOT
                    // clears the bit, and then only on a prepared node.
                    this.stateBits = state = state | 0b10 /* add-active doI8(byte, byte) */;
                    return doI8(left_, right_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, left, right);
        }

        @SuppressWarnings("static-method")
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if ((state & 0b10) == 0 /* is-not-active doI8(byte, byte) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Must run under the AST lock when the node can be adopted; the assertion checks this
            // only when assertions are enabled.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            // Repeated calls are no-ops once bit 0 is set.
            if ((state & 0b1) != 0 /* is-active prepared */) {
                return;
            }
            // Marks the single specialization active before any execution, so compiled code can
            // take doI8 without first specializing in the interpreter.
            this.stateBits = state = state | 0b11 /* add-active doI8(byte, byte) prepared */;
        }

        /**
         * Wipes the whole word, not only bit 0, so the caller's type checks decide afresh which
         * bit to set. It does nothing on a node that was never prepared.
         */
        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not-active prepared */) {
                return;
            }
            this.stateBits = 0;
        }

        /**
         * Only way to build this node, because the constructor is private.
         */
        public static LLVMAMD64SarNode.LLVMAMD64SarbNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64SarbNodeGen(left, right);
        }

    }
    /**
     * Same scheme as the byte node, but the left operand is a short read through executeI16 while
     * the right is still read as a byte.
     */
    @GeneratedBy(LLVMAMD64SarNode.LLVMAMD64SarwNode.class)
    @SuppressWarnings("unused")
    public static final class LLVMAMD64SarwNodeGen extends LLVMAMD64SarNode.LLVMAMD64SarwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMAMD64SarwNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            short left_;
            try {
                // A failed short read passes the other value straight to executeAndSpecialize,
                // where it is rejected unless it is a Short.
                left_ = this.left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte right_;
            try {
                // The right operand is byte-typed for this width too, so a short left is never
                // paired with a short right.
                right_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(left_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                // A prepared node is sent through the slow path once in the interpreter, so it
                // loses bit 0 and keeps bit 1.
                if ((state & 0b1) != 0 /* is-active prepared */) {
                    return executeAndSpecialize(left_, right_);
                }
            }
            if ((state & 0b10) != 0 /* is-active doI16(short, byte) */) {
                return doI16(left_, right_);
            } else {
                // Reached only before the first successful specialization or after a reset;
                // control leaves compiled code first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(left_, right_);
            }
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state = stateBits;
            short left_;
            try {
                left_ = this.left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte right_;
            try {
                right_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(left_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0 /* is-active prepared */) {
                    return executeAndSpecialize(left_, right_);
                }
            }
            if ((state & 0b10) != 0 /* is-active doI16(short, byte) */) {
                return doI16(left_, right_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(left_, right_);
            }
        }

        /**
         * Accepts only a Short left with a Byte right. A Byte left, for instance, is not widened
         * and throws.
         */
        private short executeAndSpecialize(Object left, Object right) {
            if ((this.stateBits & 0b1) != 0) /* is-active prepared */ {
                resetAOT();
            }
            int state = stateBits;
            if (left instanceof Short) {
                short left_ = (short) left;
                if (right instanceof Byte) {
                    byte right_ = (byte) right;
                    this.stateBits = state = state | 0b10 /* add-active doI16(short, byte) */;
                    return doI16(left_, right_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, left, right);
        }

        @SuppressWarnings("static-method")
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            // With bit 1 clear the node has never run doI16 and was not prepared.
            if ((state & 0b10) == 0 /* is-not-active doI16(short, byte) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active prepared */) {
                return;
            }
            // Sets both bits at once: 0b11 means prepared and doI16 active.
            this.stateBits = state = state | 0b11 /* add-active doI16(short, byte) prepared */;
        }

        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not-active prepared */) {
                return;
            }
            // Clearing to zero makes bit 1 depend again on the next actual operand types.
            this.stateBits = 0;
        }

        public static LLVMAMD64SarNode.LLVMAMD64SarwNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64SarwNodeGen(left, right);
        }

    }
    /**
     * Variant whose left operand is an int read through executeI32, paired with a byte right
     * operand and doI32.
     */
    @GeneratedBy(LLVMAMD64SarNode.LLVMAMD64SarlNode.class)
    @SuppressWarnings("unused")
    public static final class LLVMAMD64SarlNodeGen extends LLVMAMD64SarNode.LLVMAMD64SarlNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMAMD64SarlNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            int left_;
            try {
                left_ = this.left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Evaluating the right child here keeps its side effects even when the left type
                // check already failed.
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte right_;
            try {
                right_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(left_, ex.getResult());
            }
            // The prepared bit matters only while interpreting; in compiled code only bit 1 steers
            // the branch.
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0 /* is-active prepared */) {
                    return executeAndSpecialize(left_, right_);
                }
            }
            if ((state & 0b10) != 0 /* is-active doI32(int, byte) */) {
                return doI32(left_, right_);
            } else {
                // Invalidation is needed because bit 1 is compilation-final and compiled code
                // assumed it was clear.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(left_, right_);
            }
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = stateBits;
            int left_;
            try {
                left_ = this.left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte right_;
            try {
                right_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(left_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0 /* is-active prepared */) {
                    return executeAndSpecialize(left_, right_);
                }
            }
            if ((state & 0b10) != 0 /* is-active doI32(int, byte) */) {
                return doI32(left_, right_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(left_, right_);
            }
        }

        private int executeAndSpecialize(Object left, Object right) {
            if ((this.stateBits & 0b1) != 0) /* is-active prepared */ {
                resetAOT();
            }
            int state = stateBits;
            // An Integer left with a Byte right is the only accepted pair, and any other
            // combination reaches the throw below.
            if (left instanceof Integer) {
                int left_ = (int) left;
                if (right instanceof Byte) {
                    byte right_ = (byte) right;
                    this.stateBits = state = state | 0b10 /* add-active doI32(int, byte) */;
                    return doI32(left_, right_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, left, right);
        }

        @SuppressWarnings("static-method")
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            // Only bit 1 is checked, so a prepared node counts as MONOMORPHIC even before it ever
            // runs.
            if ((state & 0b10) == 0 /* is-not-active doI32(int, byte) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The lock assertion is skipped for nodes that cannot be adopted.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active prepared */) {
                return;
            }
            // Once prepared, later calls return early at the check above.
            this.stateBits = state = state | 0b11 /* add-active doI32(int, byte) prepared */;
        }

        private void resetAOT() {
            int state = stateBits;
            // A node that was never prepared keeps its specialization bit.
            if ((state & 0b1) == 0 /* is-not-active prepared */) {
                return;
            }
            this.stateBits = 0;
        }

        public static LLVMAMD64SarNode.LLVMAMD64SarlNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64SarlNodeGen(left, right);
        }

    }
    /**
     * Widest variant, with a long left operand read through executeI64, a byte right operand and
     * doI64 as its one specialization.
     */
    @GeneratedBy(LLVMAMD64SarNode.LLVMAMD64SarqNode.class)
    @SuppressWarnings("unused")
    public static final class LLVMAMD64SarqNodeGen extends LLVMAMD64SarNode.LLVMAMD64SarqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMAMD64SarqNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            long left_;
            try {
                // On a failed long read the boxed result goes to executeAndSpecialize, which
                // throws unless it is a Long.
                left_ = this.left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte right_;
            try {
                right_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(left_, ex.getResult());
            }
            // The first interpreted run after prepareForAOT goes through the slow path, which
            // turns state 0b11 into 0b10.
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0 /* is-active prepared */) {
                    return executeAndSpecialize(left_, right_);
                }
            }
            if ((state & 0b10) != 0 /* is-active doI64(long, byte) */) {
                return doI64(left_, right_);
            } else {
                // The slow path also handles a first run that reached here with both typed reads
                // successful.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(left_, right_);
            }
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = stateBits;
            long left_;
            try {
                left_ = this.left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte right_;
            try {
                right_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(left_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((state & 0b1) != 0 /* is-active prepared */) {
                    return executeAndSpecialize(left_, right_);
                }
            }
            if ((state & 0b10) != 0 /* is-active doI64(long, byte) */) {
                return doI64(left_, right_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(left_, right_);
            }
        }

        /**
         * Resets any preparation first, then specializes on a Long with a Byte or throws
         * UnsupportedSpecializationException.
         */
        private long executeAndSpecialize(Object left, Object right) {
            if ((this.stateBits & 0b1) != 0) /* is-active prepared */ {
                resetAOT();
            }
            int state = stateBits;
            if (left instanceof Long) {
                long left_ = (long) left;
                if (right instanceof Byte) {
                    byte right_ = (byte) right;
                    this.stateBits = state = state | 0b10 /* add-active doI64(long, byte) */;
                    return doI64(left_, right_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, left, right);
        }

        @SuppressWarnings("static-method")
        @Override
        public NodeCost getCost() {
            int state = stateBits;
            // The cost follows bit 1 only: it is UNINITIALIZED until doI64 has been chosen or
            // prepared.
            if ((state & 0b10) == 0 /* is-not-active doI64(long, byte) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = stateBits;
            if ((state & 0b1) != 0 /* is-active prepared */) {
                return;
            }
            // Both bits are set together, so compiled code can use doI64 straight away.
            this.stateBits = state = state | 0b11 /* add-active doI64(long, byte) prepared */;
        }

        private void resetAOT() {
            int state = stateBits;
            if ((state & 0b1) == 0 /* is-not-active prepared */) {
                return;
            }
            // Zero means unprepared and unspecialized; the caller's next specialization sets bit 1
            // again.
            this.stateBits = 0;
        }

        /**
         * Static factory that wires the two child expressions into a new node.
         */
        public static LLVMAMD64SarNode.LLVMAMD64SarqNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64SarqNodeGen(left, right);
        }

    }
}
