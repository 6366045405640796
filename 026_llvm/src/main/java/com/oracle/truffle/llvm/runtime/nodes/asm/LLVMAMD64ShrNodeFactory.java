/*
 * Provides four executable nodes that each take two child expressions, evaluate the left one at a
 * fixed width (8, 16, 32 or 64 bits) and the right one as a byte, and pass both to the parent
 * class's do method. Each node keeps one int of compilation-final state: bit 0b1 marks
 * ahead-of-time preparation and bit 0b10 marks the single typed path as active. The typed execute
 * methods run that path directly once the bit is set. Otherwise they drop to the interpreter and
 * call executeAndSpecialize, which sets the bit or throws for values of other types.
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
 * Holds one nested node class per operand width; each is built only through its static create
 * method, because every constructor is private.
 */
@GeneratedBy(LLVMAMD64ShrNode.class)
public final class LLVMAMD64ShrNodeFactory {

    /**
     * Byte-width variant: both operands are read with executeI8 and the result comes from
     * doI8(byte, byte) in the parent class.
     */
    @GeneratedBy(LLVMAMD64ShrNode.LLVMAMD64ShrbNode.class)
    public static final class LLVMAMD64ShrbNodeGen extends LLVMAMD64ShrNode.LLVMAMD64ShrbNode implements GenerateAOT.Provider {

        /**
         * Left operand; it is always evaluated before right_, so any side effects of the two
         * children happen in that order on every path.
         */
        @Node.Child private LLVMExpressionNode left_;
        @Node.Child private LLVMExpressionNode right_;

        /**
         * Bit 0b1 is set only by prepareForAOT and bit 0b10 means doI8 is active; it is
         * compilation-final, so any change must first invalidate compiled code.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64ShrbNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        /**
         * Boxes the byte that the typed path produces; its control flow is the same as in
         * executeI8.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            byte leftValue_;
            try {
                leftValue_ = left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left child returned a value of another type, so the right child is still
                // evaluated once, generically, and both values go to executeAndSpecialize, which
                // throws unless both are Byte.
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Here the left byte is already known, and the unexpected right value is handed on
                // boxed; for example, a Short from the right child ends in
                // UnsupportedSpecializationException.
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // A node prepared ahead of time has state 0b11. Its first interpreted run goes through
            // executeAndSpecialize, which clears the AOT bit, so the state becomes 0b10. Compiled
            // code skips this test because inInterpreter is false there.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI8(byte, byte) */) {
                return doI8(leftValue_, rightValue_);
            }
            // Reached only while bit 0b10 is clear, which means the state is about to change;
            // compiled code that assumed the old state is invalidated before the write.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Typed entry point used by parents that expect a byte. From state 0, the first call with
         * two bytes goes through executeAndSpecialize, which sets state 0b10 and returns doI8.
         * Every later call takes the direct branch.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state_0 = state_0_;
            byte leftValue_;
            try {
                leftValue_ = left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI8(byte, byte) */) {
                return doI8(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Called on a type miss, on first use, or on the first interpreted run after AOT
         * preparation. It accepts only a Byte left and a Byte right; any other pairing throws and
         * leaves bit 0b10 as it was.
         */
        private byte executeAndSpecialize(Object leftValue, Object rightValue) {
            // An AOT-prepared node is reset to 0 before anything else, so the state read next
            // never still carries 0b1.
            if ((state_0_ & 0b1) != 0 /* is-active AOT */) {
                this.resetAOT_();
            }
            int state_0 = state_0_;
            if (leftValue instanceof Byte) {
                byte leftValue_ = (byte) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    // Only bit 0b10 is added and the other bits are kept, so this is the sole
                    // place, besides prepareForAOT, that activates doI8.
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active doI8(byte, byte) */;
                    return doI8(leftValue_, rightValue_);
                }
            }
            // Names both children and both received values, so the exception shows which operand
            // had the wrong type.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, new Object[] {leftValue, rightValue});
        }

        /**
         * Reports MONOMORPHIC whenever bit 0b10 is set, including straight after prepareForAOT
         * (state 0b11), and UNINITIALIZED only at state 0 or after a reset.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b10) == 0 /* is-not-active doI8(byte, byte) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Makes the node ready to run compiled without a prior interpreted run by activating both
         * bits at once. Calling it again while 0b1 is set changes nothing.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // A node that can be adopted into a tree must have its lock held by the current
            // thread; nodes that cannot be adopted skip the check.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            // Sets 0b01 and 0b10 together, so compiled code finds doI8 active and never reaches
            // the specializing path for byte inputs.
            this.state_0_ = state_0 = state_0 | 0b11 /* add-active AOT, doI8(byte, byte) */;
        }

        /**
         * Does nothing unless the AOT bit is set. Otherwise it zeroes the whole state, including
         * 0b10, which executeAndSpecialize then sets again right away.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            // clears AOT and all specializations
            this.state_0_ = 0;
        }

        public static LLVMAMD64ShrNode.LLVMAMD64ShrbNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64ShrbNodeGen(left, right);
        }

    }
    /**
     * Word-width variant: the left child is read with executeI16 and the right child with
     * executeI8, and doI16(short, byte) gives the result.
     */
    @GeneratedBy(LLVMAMD64ShrNode.LLVMAMD64ShrwNode.class)
    public static final class LLVMAMD64ShrwNodeGen extends LLVMAMD64ShrNode.LLVMAMD64ShrwNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode left_;
        @Node.Child private LLVMExpressionNode right_;

        /**
         * Same layout as in the byte node: 0b1 means AOT prepared and 0b10 means doI16 active.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64ShrwNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        /**
         * Boxes the short from the typed path; apart from the left child's width, the flow is the
         * same as in executeI16.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            short leftValue_;
            try {
                leftValue_ = left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-short left value still leads to exactly one generic evaluation of the
                // right child before specializing.
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // After AOT preparation the first interpreted call clears 0b1 through
            // executeAndSpecialize, which moves the state from 0b11 to 0b10.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI16(short, byte) */) {
                return doI16(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Typed entry point returning short. The right child is still read as a byte, so a left
         * short with an Integer right operand falls through to the exception.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_0 = state_0_;
            short leftValue_;
            try {
                leftValue_ = left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI16(short, byte) */) {
                return doI16(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Accepts only a Short left and a Byte right. A Byte left, for example, is not widened and
         * ends in UnsupportedSpecializationException.
         */
        private short executeAndSpecialize(Object leftValue, Object rightValue) {
            if ((state_0_ & 0b1) != 0 /* is-active AOT */) {
                this.resetAOT_();
            }
            int state_0 = state_0_;
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active doI16(short, byte) */;
                    return doI16(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, new Object[] {leftValue, rightValue});
        }

        /**
         * MONOMORPHIC once doI16 is active, whether through a first run or through prepareForAOT.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b10) == 0 /* is-not-active doI16(short, byte) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Same contract as the byte node: the lock must be held for adoptable nodes, and repeat
         * calls make no change.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            this.state_0_ = state_0 = state_0 | 0b11 /* add-active AOT, doI16(short, byte) */;
        }

        /**
         * Clears every bit so that the specializing path starts from zero; it runs only while the
         * AOT bit is set.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            // clears AOT and all specializations
            this.state_0_ = 0;
        }

        /**
         * Sole factory for the word-width node.
         */
        public static LLVMAMD64ShrNode.LLVMAMD64ShrwNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64ShrwNodeGen(left, right);
        }

    }
    /**
     * Doubleword variant: the left child is read with executeI32 and the right child with
     * executeI8, and doI32(int, byte) gives the result.
     */
    @GeneratedBy(LLVMAMD64ShrNode.LLVMAMD64ShrlNode.class)
    public static final class LLVMAMD64ShrlNodeGen extends LLVMAMD64ShrNode.LLVMAMD64ShrlNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode left_;
        @Node.Child private LLVMExpressionNode right_;

        /**
         * Bit 0b1 marks AOT preparation and bit 0b10 marks doI32 as active.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64ShrlNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        /**
         * Boxes the int produced by the same steps as executeI32.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            int leftValue_;
            try {
                leftValue_ = left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child is evaluated generically so that both values can be checked
                // together when the left child did not produce an int.
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // Forces one pass through executeAndSpecialize for a node prepared ahead of time, so
            // the AOT bit is dropped before normal interpreted runs.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI32(int, byte) */) {
                return doI32(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Typed entry point returning int. From state 0 the first call invalidates, sets 0b10 and
         * returns doI32; later calls go straight to doI32.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_0 = state_0_;
            int leftValue_;
            try {
                leftValue_ = left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI32(int, byte) */) {
                return doI32(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Only an Integer left with a Byte right is accepted. A Long left, for instance, throws
         * rather than being narrowed.
         */
        private int executeAndSpecialize(Object leftValue, Object rightValue) {
            if ((state_0_ & 0b1) != 0 /* is-active AOT */) {
                this.resetAOT_();
            }
            int state_0 = state_0_;
            if (leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    // Marks doI32 active while keeping the other bits, which after any reset are
                    // already 0.
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active doI32(int, byte) */;
                    return doI32(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, new Object[] {leftValue, rightValue});
        }

        /**
         * Derived only from bit 0b10, so the AOT bit alone does not affect the reported cost.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b10) == 0 /* is-not-active doI32(int, byte) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Activates AOT and doI32 together under the node lock; a second call returns early.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            this.state_0_ = state_0 = state_0 | 0b11 /* add-active AOT, doI32(int, byte) */;
        }

        /**
         * Zeroes the state only when it was AOT-prepared; in all other states it returns without a
         * change.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            // clears AOT and all specializations
            this.state_0_ = 0;
        }

        /**
         * Sole factory for the doubleword node.
         */
        public static LLVMAMD64ShrNode.LLVMAMD64ShrlNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64ShrlNodeGen(left, right);
        }

    }
    /**
     * Quadword variant: the left child is read with executeI64 and the right child with executeI8,
     * and doI64(long, byte) gives the result.
     */
    @GeneratedBy(LLVMAMD64ShrNode.LLVMAMD64ShrqNode.class)
    public static final class LLVMAMD64ShrqNodeGen extends LLVMAMD64ShrNode.LLVMAMD64ShrqNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode left_;
        @Node.Child private LLVMExpressionNode right_;

        /**
         * Bit 0b1 marks AOT preparation and bit 0b10 marks doI64 as active.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64ShrqNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        /**
         * Boxes the long produced by the same steps as executeI64.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            long leftValue_;
            try {
                leftValue_ = left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // If the left child did not produce a long, the right child is evaluated
                // generically so that executeAndSpecialize can check both values.
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // For a node prepared ahead of time, the first interpreted call clears the AOT bit by
            // specializing again.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI64(long, byte) */) {
                return doI64(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Typed entry point returning long; the right operand is always requested as a byte.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_0 = state_0_;
            long leftValue_;
            try {
                leftValue_ = left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI64(long, byte) */) {
                return doI64(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Only a Long left with a Byte right passes. A left Integer or a right Short throws
         * UnsupportedSpecializationException naming both children.
         */
        private long executeAndSpecialize(Object leftValue, Object rightValue) {
            if ((state_0_ & 0b1) != 0 /* is-active AOT */) {
                this.resetAOT_();
            }
            int state_0 = state_0_;
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active doI64(long, byte) */;
                    return doI64(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, new Object[] {leftValue, rightValue});
        }

        /**
         * Reports UNINITIALIZED until doI64 is active, then MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b10) == 0 /* is-not-active doI64(long, byte) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Sets both state bits in one write under the lock, so compiled code finds doI64 ready.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            this.state_0_ = state_0 = state_0 | 0b11 /* add-active AOT, doI64(long, byte) */;
        }

        /**
         * The reset runs only when the AOT bit is set, and it leaves state 0 for
         * executeAndSpecialize to rebuild.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            // clears AOT and all specializations
            this.state_0_ = 0;
        }

        /**
         * Sole factory for the quadword node.
         */
        public static LLVMAMD64ShrNode.LLVMAMD64ShrqNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64ShrqNodeGen(left, right);
        }

    }
}
