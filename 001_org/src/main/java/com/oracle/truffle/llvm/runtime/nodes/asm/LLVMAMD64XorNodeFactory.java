/*
 * Supplies four node classes that evaluate a left and a right child expression as 8-, 16-, 32- or
 * 64-bit integers and pass both values to the inherited doI8, doI16, doI32 or doI64 method. Each
 * node keeps one state word. The execute methods read it and take the fast path when the
 * specialization bit is set; otherwise they fall back to executeAndSpecialize, which sets that bit
 * or throws for values of another type. prepareForAOT can set both bits ahead of time, and the
 * first interpreted run afterwards goes through executeAndSpecialize, which clears the AOT bit by
 * way of resetAOT. Instances are built only through each class's static create method, because the
 * constructors are private.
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
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds one nested node class per operand width; the outer class has no fields or methods of its
 * own.
 */
@GeneratedBy(LLVMAMD64XorNode.class)
public final class LLVMAMD64XorNodeFactory {

    /**
     * Byte-width node. Both children are asked for byte values, and the doI8 result is returned as
     * a byte, or boxed as a Byte from executeGeneric.
     */
    @GeneratedBy(LLVMAMD64XorNode.LLVMAMD64XorbNode.class)
    public static final class LLVMAMD64XorbNodeGen extends LLVMAMD64XorNode.LLVMAMD64XorbNode implements GenerateAOT.Provider {

        /**
         * Each child is evaluated exactly once per execute call, left before right, on the fast
         * path and on every fallback path alike.
         */
        @Child private LLVMExpressionNode left;
        @Child private LLVMExpressionNode right;
        // bit 0: prepared for AOT, bit 1: doI8 specialization active
        @CompilationFinal private int state;

        private LLVMAMD64XorbNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left = left;
            this.right = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The state is read before the children run, and both checks below use this snapshot.
            int stateValue = this.state;
            byte leftValue_;
            try {
                leftValue_ = this.left.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // With the AOT bit set, the first interpreted run is sent through executeAndSpecialize
            // so that it clears that bit. Compiled code skips this check because inInterpreter is
            // false there. Example: after prepareForAOT the state is 0b11; this call resets it to
            // 0 and then sets 0b10, so later interpreted calls reach doI8 directly.
            if (CompilerDirectives.inInterpreter() && ((stateValue & 0b1) != 0)) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((stateValue & 0b10) != 0) {
                return doI8(leftValue_, rightValue_);
            }
            // The state is 0 and nothing is specialized yet. Compiled code is invalidated, and the
            // interpreter records the byte specialization before computing the result.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Follows the same steps as executeGeneric but returns the primitive byte without boxing,
         * for parents that ask for a byte directly.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int stateValue = this.state;
            byte leftValue_;
            try {
                leftValue_ = this.left.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((stateValue & 0b1) != 0)) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((stateValue & 0b10) != 0) {
                return doI8(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Specializes on the actual value types. It first clears any AOT state, then sets the doI8
         * bit only when both values are Byte, and computes the result. Any other pair, such as a
         * Byte with a Short, or a null, raises UnsupportedSpecializationException naming both
         * children and both values.
         */
        private byte executeAndSpecialize(Object leftValue, Object rightValue) {
            int stateValue = this.state;
            if ((stateValue & 0b1) != 0) {
                resetAOT();
                // The field is read again because resetAOT has just set it to 0. Continuing with
                // the stale 0b11 would write the AOT bit back in the OR below.
                stateValue = this.state;
            }
            if (leftValue instanceof Byte) {
                byte leftValue_ = (byte) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    this.state = stateValue = stateValue | 0b10;
                    return doI8(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
        }

        /**
         * Marks the doI8 specialization active ahead of time and then sets the AOT bit, so code
         * compiled from this state takes doI8 without specializing first. A second call returns
         * early because bit 0 is already set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The caller must hold the AST lock whenever the node can be adopted into a tree; the
            // cast expects that lock to be a ReentrantLock.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state & 0b1) != 0) {
                return;
            }
            this.state = state = state | 0b10;
            this.state = state = state | 0b1;
        }

        /**
         * Drops all state, the specialization bit included, but only when the AOT bit is set;
         * otherwise the field is left as it is. The caller then adds back the bit for the types it
         * actually saw.
         */
        private void resetAOT() {
            int stateValue = this.state;
            if ((stateValue & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        @NeverDefault
        public static LLVMAMD64XorNode.LLVMAMD64XorbNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64XorbNodeGen(left, right);
        }

    }
    /**
     * Follows the same scheme as the byte node, for 16-bit short operands passed to doI16 and
     * returned as short.
     */
    @GeneratedBy(LLVMAMD64XorNode.LLVMAMD64XorwNode.class)
    public static final class LLVMAMD64XorwNodeGen extends LLVMAMD64XorNode.LLVMAMD64XorwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left;
        @Child private LLVMExpressionNode right;
        // bit 0: prepared for AOT, bit 1: doI16 specialization active
        @CompilationFinal private int state;

        private LLVMAMD64XorwNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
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
                // The left value is not a short. The right child is evaluated generically, so both
                // operands still run exactly once before executeAndSpecialize checks their types.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            short rightValue_;
            try {
                rightValue_ = this.right.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Only the right child failed; the left short already read is passed on unchanged.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // After prepareForAOT (state 0b11), the first interpreted call goes through
            // executeAndSpecialize, which resets the state to 0b10. Compiled code skips this
            // branch.
            if (CompilerDirectives.inInterpreter() && ((stateValue & 0b1) != 0)) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((stateValue & 0b10) != 0) {
                return doI16(leftValue_, rightValue_);
            }
            // Nothing is specialized yet, so compiled code is discarded and the interpreter
            // specializes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Mirrors executeGeneric and returns an unboxed short for callers that need one.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int stateValue = this.state;
            short leftValue_;
            try {
                leftValue_ = this.left.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            short rightValue_;
            try {
                rightValue_ = this.right.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((stateValue & 0b1) != 0)) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((stateValue & 0b10) != 0) {
                return doI16(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Only a pair of two Short values is accepted; it sets bit 1 and runs doI16. Mixed or null
         * values throw UnsupportedSpecializationException with both children and values.
         */
        private short executeAndSpecialize(Object leftValue, Object rightValue) {
            int stateValue = this.state;
            if ((stateValue & 0b1) != 0) {
                resetAOT();
                // The field is re-read after resetAOT so the OR below cannot restore the cleared
                // AOT bit.
                stateValue = this.state;
            }
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Short) {
                    short rightValue_ = (short) rightValue;
                    this.state = stateValue = stateValue | 0b10;
                    return doI16(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
        }

        /**
         * Idempotent: the early return on bit 0 keeps repeated preparation from changing anything.
         * Otherwise the doI16 bit is set before the AOT bit.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state & 0b1) != 0) {
                return;
            }
            this.state = state = state | 0b10;
            this.state = state = state | 0b1;
        }

        /**
         * Clears the whole state only if it came from prepareForAOT; a state specialized at run
         * time is kept.
         */
        private void resetAOT() {
            int stateValue = this.state;
            if ((stateValue & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        @NeverDefault
        public static LLVMAMD64XorNode.LLVMAMD64XorwNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64XorwNodeGen(left, right);
        }

    }
    /**
     * Applies the same scheme to 32-bit int operands, which pass to doI32 and return as int.
     */
    @GeneratedBy(LLVMAMD64XorNode.LLVMAMD64XorlNode.class)
    public static final class LLVMAMD64XorlNodeGen extends LLVMAMD64XorNode.LLVMAMD64XorlNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left;
        @Child private LLVMExpressionNode right;
        // bit 0: prepared for AOT, bit 1: doI32 specialization active
        @CompilationFinal private int state;

        private LLVMAMD64XorlNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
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
                // A non-int left value still leads to generic evaluation of the right child,
                // keeping the left-then-right order and a single evaluation of each child.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            int rightValue_;
            try {
                rightValue_ = this.right.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // In the interpreter, AOT-prepared state is first normalized by executeAndSpecialize.
            // Example: 0b11 becomes 0 and then 0b10.
            if (CompilerDirectives.inInterpreter() && ((stateValue & 0b1) != 0)) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((stateValue & 0b10) != 0) {
                return doI32(leftValue_, rightValue_);
            }
            // The state has no doI32 bit, so the compiled code is invalidated before the
            // interpreter specializes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Same flow as executeGeneric, returning a primitive int so no Integer is allocated.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int stateValue = this.state;
            int leftValue_;
            try {
                leftValue_ = this.left.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            int rightValue_;
            try {
                rightValue_ = this.right.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((stateValue & 0b1) != 0)) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((stateValue & 0b10) != 0) {
                return doI32(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Boxed ints arrive as Integer, and both must be Integer for doI32 to be chosen. Any other
         * combination throws UnsupportedSpecializationException.
         */
        private int executeAndSpecialize(Object leftValue, Object rightValue) {
            int stateValue = this.state;
            if ((stateValue & 0b1) != 0) {
                resetAOT();
                // The state must be fresh here because resetAOT zeroed it; the stale value would
                // keep bit 0.
                stateValue = this.state;
            }
            if (leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Integer) {
                    int rightValue_ = (int) rightValue;
                    this.state = stateValue = stateValue | 0b10;
                    return doI32(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state & 0b1) != 0) {
                return;
            }
            // The doI32 bit is set first, then the AOT bit that marks the state as prepared rather
            // than learned from real values.
            this.state = state = state | 0b10;
            this.state = state = state | 0b1;
        }

        /**
         * Takes effect only when bit 0 is set. It then zeroes the state, and executeAndSpecialize
         * sets bit 1 again for the Integer pair it checks.
         */
        private void resetAOT() {
            int stateValue = this.state;
            if ((stateValue & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        @NeverDefault
        public static LLVMAMD64XorNode.LLVMAMD64XorlNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64XorlNodeGen(left, right);
        }

    }
    /**
     * The 64-bit variant of the same scheme: long operands go to doI64 and the result comes back
     * as long.
     */
    @GeneratedBy(LLVMAMD64XorNode.LLVMAMD64XorqNode.class)
    public static final class LLVMAMD64XorqNodeGen extends LLVMAMD64XorNode.LLVMAMD64XorqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left;
        @Child private LLVMExpressionNode right;
        // bit 0: prepared for AOT, bit 1: doI64 specialization active
        @CompilationFinal private int state;

        private LLVMAMD64XorqNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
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
                // The left value is not a long, so the right child runs generically and both raw
                // values go to executeAndSpecialize, which throws unless both are Long.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            long rightValue_;
            try {
                rightValue_ = this.right.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // Routes the first interpreted run after prepareForAOT through executeAndSpecialize so
            // that the AOT bit is cleared once. Later runs use the fast path.
            if (CompilerDirectives.inInterpreter() && ((stateValue & 0b1) != 0)) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((stateValue & 0b10) != 0) {
                return doI64(leftValue_, rightValue_);
            }
            // The doI64 specialization is not active; compiled code is invalidated before the
            // state is changed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Returns the primitive long directly, using the same evaluation order and fallbacks as
         * executeGeneric.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int stateValue = this.state;
            long leftValue_;
            try {
                leftValue_ = this.left.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            long rightValue_;
            try {
                rightValue_ = this.right.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && ((stateValue & 0b1) != 0)) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((stateValue & 0b10) != 0) {
                return doI64(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Accepts only two Long values. It sets bit 1 and computes doI64; every other pair raises
         * UnsupportedSpecializationException.
         */
        private long executeAndSpecialize(Object leftValue, Object rightValue) {
            int stateValue = this.state;
            if ((stateValue & 0b1) != 0) {
                resetAOT();
                // Re-reads the zeroed state so that the result after the OR is exactly 0b10.
                stateValue = this.state;
            }
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    this.state = stateValue = stateValue | 0b10;
                    return doI64(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state & 0b1) != 0) {
                return;
            }
            // Sets the specialization bit and then the AOT bit, giving 0b11. A node already
            // prepared returns before reaching this line.
            this.state = state = state | 0b10;
            this.state = state = state | 0b1;
        }

        private void resetAOT() {
            int stateValue = this.state;
            if ((stateValue & 0b1) == 0) {
                return;
            }
            // Clears both bits together. This only happens when bit 0 was set, so a node
            // specialized at run time keeps its state.
            this.state = 0;
        }

        @NeverDefault
        public static LLVMAMD64XorNode.LLVMAMD64XorqNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64XorqNodeGen(left, right);
        }

    }
}
