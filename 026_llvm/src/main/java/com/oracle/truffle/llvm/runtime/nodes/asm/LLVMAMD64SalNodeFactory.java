/*
 * Provides four executable nodes that each evaluate a left and a right child expression and pass
 * the results to an inherited doI8, doI16, doI32 or doI64 method. The four differ only in the left
 * operand's width (byte, short, int, long); the right operand is always read as a byte. Each node
 * keeps an int bit set in state_: bit 0 marks AOT preparation and bit 1 marks the single
 * specialization as active. executeGeneric and the typed execute method share one path: evaluate
 * the children, check the bits, then either call the do-method directly or fall back to
 * executeAndSpecialize, which updates state_ and rejects operands of the wrong boxed type.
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

@GeneratedBy(LLVMAMD64SalNode.class)
public final class LLVMAMD64SalNodeFactory {

    /**
     * Byte-width node: both operands are read with executeI8, and the result comes from doI8 in
     * the enclosing node class.
     */
    @GeneratedBy(LLVMAMD64SalNode.LLVMAMD64SalbNode.class)
    public static final class LLVMAMD64SalbNodeGen extends LLVMAMD64SalNode.LLVMAMD64SalbNode implements GenerateAOT.Provider {

        /**
         * Evaluated first in every execute path, so any side effects of the left expression happen
         * before those of the right.
         */
        @Child private LLVMExpressionNode leftNode_;
        @Child private LLVMExpressionNode rightNode_;

        /**
         * Bit 0 (0b1) is set only by prepareForAOT and bit 1 (0b10) means doI8 is active;
         * CompilationFinal lets compiled code treat the value as a constant, so every change below
         * must go through the interpreter.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64SalbNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            leftNode_ = left;
            rightNode_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Reads the field once so that all checks in this call see the same bits.
            int state = state_;
            byte leftValue_;
            try {
                leftValue_ = leftNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child is still evaluated, generically, so both operands are always
                // consumed in left-then-right order even when the left one has an unexpected type.
                Object rightValue_ = rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            byte rightValue_;
            try {
                rightValue_ = rightNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left value is boxed here and the unexpected right result is passed as it is;
                // executeAndSpecialize then throws unless it is a Byte.
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // After prepareForAOT the state is 0b11; the first interpreted run goes through
            // executeAndSpecialize, which clears the AOT bit. Compiled code skips this test and
            // goes straight to doI8 because bit 1 is set as well.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOTInitialized(byte, byte) */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state & 0b10) != 0 /* is-active doI8(byte, byte) */) {
                return doI8(leftValue_, rightValue_);
            }
            // State 0 in compiled code means no specialization has run yet, so the compiled code
            // is discarded before state_ is changed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = state_;
            byte leftValue_;
            try {
                leftValue_ = leftNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue_ = rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            byte rightValue_;
            try {
                rightValue_ = rightNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOTInitialized(byte, byte) */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state & 0b10) != 0 /* is-active doI8(byte, byte) */) {
                return doI8(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        private byte executeAndSpecialize(Object leftValue, Object rightValue) {
            // Entering with the AOT bit set resets state_ to 0 first, so the AOT marker is dropped
            // on the first real execution; e.g. 0b11 becomes 0 and then 0b10 below.
            if ((state_ & 0b1) != 0) {
                resetAOT();
            }
            int state = state_;
            if (leftValue instanceof Byte) {
                byte leftValue_ = (byte) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    // Activating doI8 is the only transition; once bit 1 is set, later calls with
                    // two bytes never come back here unless the AOT bit is set.
                    this.state_ = state = state | 0b10 /* add-active doI8(byte, byte) */;
                    return doI8(leftValue_, rightValue_);
                }
            }
            // Reached when either operand is not a Byte, including the case where a child returned
            // some other type through UnexpectedResultException.
            throw new UnsupportedSpecializationException(this, new Node[] {leftNode_, rightNode_}, leftValue, rightValue);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b10) == 0 /* is-not-active doI8(byte, byte) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Checked only for adoptable nodes; the AST lock must be held by the calling thread
            // while state_ is changed.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            // From state 0 this sets both bits (0 | 0b11 = 0b11), marking the node as prepared and
            // doI8 as active; a second call finds bit 0 set and does nothing.
            if ((state & 0b1) == 0 /* is-not-active AOTInitialized(byte, byte) */) {
                // AOT bitvector is not initialized
                this.state_ = state = state | 0b11;
            } else {
                // no AOT bitvector initialization necessary
                return;
            }
        }

        /**
         * Clears the whole field rather than only bit 0, so a state of 0b11 becomes 0 and the
         * specialization must be activated again by the caller.
         */
        private void resetAOT() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not-active AOTInitialized(byte, byte) */) {
                return;
            }
            // clears the AOT flag together with all active specializations
            this.state_ = 0;
        }

        /**
         * The only way to build this node, since the constructor is private; children are stored
         * as given.
         */
        public static LLVMAMD64SalNode.LLVMAMD64SalbNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64SalbNodeGen(left, right);
        }

    }

    /**
     * Word-width node: the left operand is read with executeI16 and the right with executeI8, and
     * the result comes from doI16 in the enclosing node class.
     */
    @GeneratedBy(LLVMAMD64SalNode.LLVMAMD64SalwNode.class)
    public static final class LLVMAMD64SalwNodeGen extends LLVMAMD64SalNode.LLVMAMD64SalwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode leftNode_;
        @Child private LLVMExpressionNode rightNode_;

        /**
         * Same layout as in the byte node: bit 0 for AOT preparation, bit 1 for doI16.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64SalwNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            leftNode_ = left;
            rightNode_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            short leftValue_;
            try {
                leftValue_ = leftNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // As in the byte node, the right child is still evaluated generically so that both
                // children run once in order.
                Object rightValue_ = rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            byte rightValue_;
            try {
                rightValue_ = rightNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // A short left value and an unexpected right value both go to
                // executeAndSpecialize, which throws unless the right one is a Byte.
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // Only the interpreter honours the AOT bit; compiled code relies on bit 1, which
            // prepareForAOT set together with it.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOTInitialized(short, byte) */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state & 0b10) != 0 /* is-active doI16(short, byte) */) {
                return doI16(leftValue_, rightValue_);
            }
            // With no bit set, the compiled code is invalidated before the first specialization
            // writes state_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state = state_;
            short leftValue_;
            try {
                leftValue_ = leftNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue_ = rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            byte rightValue_;
            try {
                rightValue_ = rightNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOTInitialized(short, byte) */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state & 0b10) != 0 /* is-active doI16(short, byte) */) {
                return doI16(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        private short executeAndSpecialize(Object leftValue, Object rightValue) {
            // A prepared state of 0b11 is reset to 0 before bit 1 is set again, ending as 0b10.
            if ((state_ & 0b1) != 0) {
                resetAOT();
            }
            int state = state_;
            // Needs a Short on the left and a Byte on the right; an Integer left operand, for
            // example, is not narrowed and falls through to the exception.
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    this.state_ = state = state | 0b10 /* add-active doI16(short, byte) */;
                    return doI16(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {leftNode_, rightNode_}, leftValue, rightValue);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b10) == 0 /* is-not-active doI16(short, byte) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The assertion only applies when the node can be adopted into a tree, where the AST
            // lock guards state_.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            // Sets both bits at once so that compiled code can call doI16 without a prior
            // interpreted run.
            if ((state & 0b1) == 0 /* is-not-active AOTInitialized(short, byte) */) {
                // AOT bitvector is not initialized
                this.state_ = state = state | 0b11;
            } else {
                // no AOT bitvector initialization necessary
                return;
            }
        }

        /**
         * Does nothing unless bit 0 is set; otherwise wipes every bit, including the doI16 marker.
         */
        private void resetAOT() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not-active AOTInitialized(short, byte) */) {
                return;
            }
            // clears the AOT flag together with all active specializations
            this.state_ = 0;
        }

        /**
         * Factory used in place of the private constructor.
         */
        public static LLVMAMD64SalNode.LLVMAMD64SalwNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64SalwNodeGen(left, right);
        }

    }

    /**
     * Doubleword-width node: the left operand is read with executeI32 and the right with
     * executeI8, and the result comes from doI32 in the enclosing node class.
     */
    @GeneratedBy(LLVMAMD64SalNode.LLVMAMD64SallNode.class)
    public static final class LLVMAMD64SallNodeGen extends LLVMAMD64SalNode.LLVMAMD64SallNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode leftNode_;
        @Child private LLVMExpressionNode rightNode_;

        /**
         * Bit 0 marks AOT preparation and bit 1 marks doI32 as active.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64SallNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            leftNode_ = left;
            rightNode_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            int leftValue_;
            try {
                leftValue_ = leftNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue_ = rightNode_.executeGeneric(frameValue);
                // Keeps left-then-right evaluation even after the left child returned an
                // unexpected type.
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            byte rightValue_;
            try {
                rightValue_ = rightNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // In the interpreter a prepared node (0b11) is sent through executeAndSpecialize once
            // so that the AOT bit is cleared.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOTInitialized(int, byte) */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state & 0b10) != 0 /* is-active doI32(int, byte) */) {
                return doI32(leftValue_, rightValue_);
            }
            // An unspecialized node in compiled code invalidates it before state_ changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = state_;
            int leftValue_;
            try {
                leftValue_ = leftNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue_ = rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            byte rightValue_;
            try {
                rightValue_ = rightNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOTInitialized(int, byte) */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state & 0b10) != 0 /* is-active doI32(int, byte) */) {
                return doI32(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        private int executeAndSpecialize(Object leftValue, Object rightValue) {
            // Resets a prepared state to 0 so that only the specialization bit survives, leaving
            // 0b10.
            if ((state_ & 0b1) != 0) {
                resetAOT();
            }
            int state = state_;
            // An Integer left and a Byte right are required; any other pair, such as a Long left,
            // ends in the exception.
            if (leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    this.state_ = state = state | 0b10 /* add-active doI32(int, byte) */;
                    return doI32(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {leftNode_, rightNode_}, leftValue, rightValue);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            // The cost depends only on bit 1.
            if ((state & 0b10) == 0 /* is-not-active doI32(int, byte) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The AST lock must be held while preparing an adoptable node.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            // 0 | 0b11 gives 0b11; a node that is already prepared returns without changes.
            if ((state & 0b1) == 0 /* is-not-active AOTInitialized(int, byte) */) {
                // AOT bitvector is not initialized
                this.state_ = state = state | 0b11;
            } else {
                // no AOT bitvector initialization necessary
                return;
            }
        }

        /**
         * Clears all bits when the AOT bit is set, and is a no-op otherwise.
         */
        private void resetAOT() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not-active AOTInitialized(int, byte) */) {
                return;
            }
            // clears the AOT flag together with all active specializations
            this.state_ = 0;
        }

        /**
         * Factory used in place of the private constructor.
         */
        public static LLVMAMD64SalNode.LLVMAMD64SallNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64SallNodeGen(left, right);
        }

    }

    /**
     * Quadword-width node: the left operand is read with executeI64 and the right with executeI8,
     * and the result comes from doI64 in the enclosing node class.
     */
    @GeneratedBy(LLVMAMD64SalNode.LLVMAMD64SalqNode.class)
    public static final class LLVMAMD64SalqNodeGen extends LLVMAMD64SalNode.LLVMAMD64SalqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode leftNode_;
        @Child private LLVMExpressionNode rightNode_;

        /**
         * Bit 0 marks AOT preparation and bit 1 marks doI64 as active.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64SalqNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            leftNode_ = left;
            rightNode_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            long leftValue_;
            try {
                leftValue_ = leftNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child is evaluated generically so that it still runs once after the
                // left child failed to produce a long.
                Object rightValue_ = rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            byte rightValue_;
            try {
                rightValue_ = rightNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // Interpreted runs of a prepared node go through executeAndSpecialize, which drops the
            // AOT bit; compiled code uses bit 1 directly.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOTInitialized(long, byte) */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state & 0b10) != 0 /* is-active doI64(long, byte) */) {
                return doI64(leftValue_, rightValue_);
            }
            // An unspecialized compiled node is invalidated before the interpreter specializes it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = state_;
            long leftValue_;
            try {
                leftValue_ = leftNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue_ = rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue_);
            }
            byte rightValue_;
            try {
                rightValue_ = rightNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOTInitialized(long, byte) */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state & 0b10) != 0 /* is-active doI64(long, byte) */) {
                return doI64(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        private long executeAndSpecialize(Object leftValue, Object rightValue) {
            // A state of 0b11 is cleared to 0 here and set to 0b10 below.
            if ((state_ & 0b1) != 0) {
                resetAOT();
            }
            int state = state_;
            // A Long left and a Byte right are required; an Integer left is not widened and falls
            // through to the exception.
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    this.state_ = state = state | 0b10 /* add-active doI64(long, byte) */;
                    return doI64(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {leftNode_, rightNode_}, leftValue, rightValue);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            // MONOMORPHIC once bit 1 is set, UNINITIALIZED before that.
            if ((state & 0b10) == 0 /* is-not-active doI64(long, byte) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The AST lock must be held while preparing an adoptable node.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            // Sets the AOT and doI64 bits together (0b11); repeated calls leave the state
            // unchanged.
            if ((state & 0b1) == 0 /* is-not-active AOTInitialized(long, byte) */) {
                // AOT bitvector is not initialized
                this.state_ = state = state | 0b11;
            } else {
                // no AOT bitvector initialization necessary
                return;
            }
        }

        /**
         * Clears all bits only when bit 0 is set.
         */
        private void resetAOT() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not-active AOTInitialized(long, byte) */) {
                return;
            }
            // clears the AOT flag together with all active specializations
            this.state_ = 0;
        }

        /**
         * Factory used in place of the private constructor.
         */
        public static LLVMAMD64SalNode.LLVMAMD64SalqNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64SalqNodeGen(left, right);
        }

    }

}
