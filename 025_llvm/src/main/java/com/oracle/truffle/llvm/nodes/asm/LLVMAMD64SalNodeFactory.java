/*
 * Holds four Truffle nodes that each apply one of the superclass operations doI8, doI16, doI32 or
 * doI64 to a left operand of 8, 16, 32 or 64 bits and a right operand that is always a byte. Every
 * node evaluates its left child and then its right child through typed execute calls, and falls
 * back to executeAndSpecialize when a child yields an unexpected type. A per-node state_ word
 * records whether the single typed path has been activated. The first run always goes through
 * executeAndSpecialize, which sets that bit, and later runs call the do method directly.
 */
package com.oracle.truffle.llvm.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

/**
 * Container only: each nested class is built through its static create method, because the
 * constructors are private.
 */
@GeneratedBy(LLVMAMD64SalNode.class)
public final class LLVMAMD64SalNodeFactory {

    /**
     * Byte-sized variant: both children are read as bytes and combined by doI8.
     */
    @GeneratedBy(LLVMAMD64SalNode.LLVMAMD64SalbNode.class)
    public static final class LLVMAMD64SalbNodeGen extends LLVMAMD64SalNode.LLVMAMD64SalbNode {

        /**
         * Operand children; left_ is always evaluated before right_ on every path, including the
         * fallback paths.
         */
        @Node.Child private LLVMExpressionNode left_;
        @Node.Child private LLVMExpressionNode right_;

        /**
         * Bit 0 is set once doI8(byte, byte) has been activated, and 0 means no call has completed
         * yet. Being compilation-final, its value is folded into compiled code, so a change needs
         * that code to be invalidated first.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * The result is boxed to Object, but the computation is the same as executeI8.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            byte leftValue_;
            try {
                // A child that cannot produce a byte throws UnexpectedResultException carrying its
                // actual value.
                leftValue_ = this.left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child is still evaluated, generically, so both operands are computed
                // exactly once before the values are checked together.
                Object rightValue = this.right_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left byte is boxed here and passed on with the right child's unexpected
                // value, and executeAndSpecialize will reject that pair.
                return this.executeAndSpecialize(leftValue_, ex.getResult());
            }
            // Fast path: the bit is already set, so the do method is called without re-checking
            // types.
            if (state != 0) {
                return doI8(leftValue_, rightValue_);
            }
            // The first run reaches here with state 0. Compiled code that assumed this state must
            // be discarded before state_ is written.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Typed entry used by parents that want a raw byte; its control flow mirrors
         * executeGeneric.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = state_;
            byte leftValue_;
            try {
                leftValue_ = this.left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.right_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (state != 0) {
                return doI8(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Checks the boxed operands against the only supported signature. For example, Byte 3 and
         * Byte 1 set bit 0 and return doI8(3, 1), while an Integer left value fails the first
         * instanceof and falls through to the throw.
         */
        private byte executeAndSpecialize(Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof Byte) {
                byte leftValue_ = (byte) (Byte) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) (Byte) rightValue;
                    // Updates both the local copy and the field, so the next execution takes the
                    // fast path.
                    state_ = state = state | 0b1 /* set-bit-0 doI8(byte, byte) */;
                    return doI8(leftValue_, rightValue_);
                }
            }
            // Reports the node, both children and the offending values to the caller. state_ is
            // left as it was.
            throw new UnsupportedSpecializationException(this, new Node[]{this.left_, this.right_}, leftValue, rightValue);
        }

        /**
         * Maps the state word to a cost. 0 gives UNINITIALIZED, and a word with exactly one bit
         * set gives MONOMORPHIC.
         */
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0)/* Uninitialized */ {
                return NodeCost.UNINITIALIZED;
            } else {
                // Clearing the lowest set bit tests for a single bit. For state 1, 1 & 0 is 0, so
                // the node is MONOMORPHIC; for state 3, 3 & 2 is 2, which is not 0.
                if ((state & (state - 1)) == 0b0)/* is-single doI8(byte, byte) */ {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        private LLVMAMD64SalbNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        /**
         * Only way to build the node; the children passed in are stored as-is in the child fields.
         */
        public static LLVMAMD64SalNode.LLVMAMD64SalbNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64SalbNodeGen(left, right);
        }

    }
    /**
     * 16-bit variant: the left operand is read as a short and the right operand as a byte, and
     * doI16 combines them.
     */
    @GeneratedBy(LLVMAMD64SalNode.LLVMAMD64SalwNode.class)
    public static final class LLVMAMD64SalwNodeGen extends LLVMAMD64SalNode.LLVMAMD64SalwNode {

        @Node.Child private LLVMExpressionNode left_;
        @Node.Child private LLVMExpressionNode right_;

        /**
         * Bit 0 marks doI16(short, byte) as active; the same invalidation rule as the byte variant
         * applies.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            short leftValue_;
            try {
                // The left value falls back to the generic path if the child cannot supply a
                // short; a Byte there is not widened and will be rejected later.
                leftValue_ = this.left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.right_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                // The right operand stays 8-bit even though the left one is 16-bit.
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (state != 0) {
                return doI16(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Short-returning entry with the same left-then-right order and first-run specialization
         * as executeGeneric.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state = state_;
            short leftValue_;
            try {
                leftValue_ = this.left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.right_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (state != 0) {
                return doI16(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Accepts only a boxed Short paired with a boxed Byte. For example, Short 0x0100 with Byte
         * 4 activates bit 0, and any other pairing throws.
         */
        private short executeAndSpecialize(Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof Short) {
                short leftValue_ = (short) (Short) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) (Byte) rightValue;
                    state_ = state = state | 0b1 /* set-bit-0 doI16(short, byte) */;
                    return doI16(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.left_, this.right_}, leftValue, rightValue);
        }

        /**
         * Same single-bit test as the other variants: state 1 gives MONOMORPHIC.
         */
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0)/* Uninitialized */ {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0b0)/* is-single doI16(short, byte) */ {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        private LLVMAMD64SalwNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        public static LLVMAMD64SalNode.LLVMAMD64SalwNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64SalwNodeGen(left, right);
        }

    }
    /**
     * 32-bit variant: an int left operand with a byte right operand, combined by doI32.
     */
    @GeneratedBy(LLVMAMD64SalNode.LLVMAMD64SallNode.class)
    public static final class LLVMAMD64SallNodeGen extends LLVMAMD64SalNode.LLVMAMD64SallNode {

        @Node.Child private LLVMExpressionNode left_;
        @Node.Child private LLVMExpressionNode right_;

        /**
         * Bit 0 records that doI32(int, byte) has been activated.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            int leftValue_;
            try {
                leftValue_ = this.left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.right_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), rightValue);
            }
            // The right child must produce a byte; an Integer right value ends in
            // UnsupportedSpecializationException after specialization.
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (state != 0) {
                return doI32(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Int-returning entry that follows the same control flow as executeGeneric.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = state_;
            int leftValue_;
            try {
                leftValue_ = this.left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.right_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (state != 0) {
                return doI32(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Requires Integer and Byte exactly. For example, Integer 7 and Byte 2 set bit 0 and
         * return doI32(7, 2), while a Long left value is rejected.
         */
        private int executeAndSpecialize(Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof Integer) {
                int leftValue_ = (int) (Integer) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) (Byte) rightValue;
                    state_ = state = state | 0b1 /* set-bit-0 doI32(int, byte) */;
                    return doI32(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.left_, this.right_}, leftValue, rightValue);
        }

        /**
         * UNINITIALIZED until the first successful call, MONOMORPHIC once bit 0 alone is set.
         */
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0)/* Uninitialized */ {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0b0)/* is-single doI32(int, byte) */ {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        private LLVMAMD64SallNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        public static LLVMAMD64SalNode.LLVMAMD64SallNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64SallNodeGen(left, right);
        }

    }
    /**
     * 64-bit variant: a long left operand with a byte right operand, combined by doI64.
     */
    @GeneratedBy(LLVMAMD64SalNode.LLVMAMD64SalqNode.class)
    public static final class LLVMAMD64SalqNodeGen extends LLVMAMD64SalNode.LLVMAMD64SalqNode {

        @Node.Child private LLVMExpressionNode left_;
        @Node.Child private LLVMExpressionNode right_;

        /**
         * Bit 0 records that doI64(long, byte) has been activated.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            long leftValue_;
            try {
                // A non-long left result is passed on boxed, and the right child is still
                // evaluated generically before the check.
                leftValue_ = this.left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.right_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (state != 0) {
                return doI64(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Long-returning entry with the same evaluation order and first-run invalidation as
         * executeGeneric.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = state_;
            long leftValue_;
            try {
                leftValue_ = this.left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.right_.executeGeneric(frameValue);
                return this.executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (state != 0) {
                return doI64(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Only Long paired with Byte is accepted. For example, Long 1 with Byte 63 activates bit
         * 0, and an Integer left value throws.
         */
        private long executeAndSpecialize(Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof Long) {
                long leftValue_ = (long) (Long) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) (Byte) rightValue;
                    state_ = state = state | 0b1 /* set-bit-0 doI64(long, byte) */;
                    return doI64(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.left_, this.right_}, leftValue, rightValue);
        }

        /**
         * Cost is derived from state_ exactly as in the narrower variants.
         */
        public NodeCost getCost() {
            int state = state_;
            if (state == 0b0)/* Uninitialized */ {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0b0)/* is-single doI64(long, byte) */ {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        private LLVMAMD64SalqNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        /**
         * Sole factory for the 64-bit node; it stores both children as given.
         */
        public static LLVMAMD64SalNode.LLVMAMD64SalqNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64SalqNodeGen(left, right);
        }

    }
}
