/*
 * Builds Truffle expression nodes for four operand widths (8, 16, 32 and 64 bits). Each node wraps
 * two child expressions and passes their values to that width's do method (doI8, doI16, doI32 or
 * doI64), which it inherits from its superclass. Every node keeps one state bit. On its first run
 * it evaluates both children, deoptimizes, records the bit in executeAndSpecialize and then calls
 * the do method; later runs read both children unboxed and call the do method directly. A child
 * that yields a value of another type sends both values, boxed, to executeAndSpecialize, which
 * throws UnsupportedSpecializationException unless both match the width's box type.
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
 * Holds only the nested node classes and has no state of its own.
 */
@GeneratedBy(LLVMAMD64SubNode.class)
public final class LLVMAMD64SubNodeFactory {

    /**
     * 16-bit node: both children are read with executeI16, and the pair of shorts goes to doI16.
     */
    @GeneratedBy(LLVMAMD64SubNode.LLVMAMD64SubwNode.class)
    public static final class LLVMAMD64SubwNodeGen extends LLVMAMD64SubNode.LLVMAMD64SubwNode {

        /**
         * Left and right operand expressions, adopted as Truffle children; left is always
         * evaluated before right.
         */
        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Bit 0b1 is set once doI16 has been selected, and 0 means the node has never run. Being
         * compilation-final, compiled code treats it as a constant, so that code must be
         * invalidated before the value changes.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64SubwNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            {
                // Read the state once so the check below uses a single consistent value.
                int state = state_;
                short leftValue_;
                try {
                    leftValue_ = left_.executeI16(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Left did not produce a short. Right is still evaluated, generically, so both
                    // children run in the same order as on the fast path, and both values go boxed
                    // to executeAndSpecialize.
                    Object rightValue = right_.executeGeneric(frameValue);
                    return executeAndSpecialize(ex.getResult(), rightValue);
                }
                short rightValue_;
                try {
                    rightValue_ = right_.executeI16(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Right did not produce a short, so the left short already read is boxed and
                    // passed along with right's actual value.
                    return executeAndSpecialize(leftValue_, ex.getResult());
                }
                // Already specialized: skip the specialization step and call doI16 directly.
                if (state != 0) {
                    return doI16(leftValue_, rightValue_);
                }
                // First execution: discard compiled code that assumed state 0 before
                // executeAndSpecialize changes state_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        /**
         * Same path as executeGeneric, but returns the short unboxed for parents that ask for a
         * 16-bit value.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            {
                int state = state_;
                short leftValue_;
                try {
                    leftValue_ = left_.executeI16(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object rightValue = right_.executeGeneric(frameValue);
                    return executeAndSpecialize(ex.getResult(), rightValue);
                }
                short rightValue_;
                try {
                    rightValue_ = right_.executeI16(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(leftValue_, ex.getResult());
                }
                if (state != 0) {
                    return doI16(leftValue_, rightValue_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        /**
         * Checks that both values are Short, sets bit 0b1 and computes the result with doI16.
         * Example: a first run with left 5 and right 3, both Short, moves state_ from 0 to 1 and
         * returns doI16(5, 3); later runs then take the direct path in the execute methods.
         */
        private short executeAndSpecialize(Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Short) {
                    short rightValue_ = (short) rightValue;
                    state_ = state = state | 0b1;
                    return doI16(leftValue_, rightValue_);
                }
            }
            // Any other pairing, such as a Short with an Integer or a left value that is not a
            // Short, is reported with both children and both values.
            throw new UnsupportedSpecializationException(this, new Node[] {left_, right_}, leftValue, rightValue);
        }

        @Override
        public NodeCost getCost() {
            // Cost follows the state bit: UNINITIALIZED before the first specialization and
            // MONOMORPHIC after, since only one specialization exists.
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Factory entry point; the constructor is private, so nodes of this class are only made
         * here.
         */
        public static LLVMAMD64SubNode.LLVMAMD64SubwNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64SubwNodeGen(left, right);
        }

    }
    /**
     * 8-bit node: same protocol as the 16-bit one, using executeI8, Byte checks and doI8.
     */
    @GeneratedBy(LLVMAMD64SubNode.LLVMAMD64SubbNode.class)
    public static final class LLVMAMD64SubbNodeGen extends LLVMAMD64SubNode.LLVMAMD64SubbNode {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Set to 0b1 once doI8 is chosen; it is compilation-final like its 16-bit counterpart.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64SubbNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            {
                int state = state_;
                byte leftValue_;
                try {
                    leftValue_ = left_.executeI8(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Left was not a byte, so right is still run, generically, before both values
                    // are checked.
                    Object rightValue = right_.executeGeneric(frameValue);
                    return executeAndSpecialize(ex.getResult(), rightValue);
                }
                byte rightValue_;
                try {
                    rightValue_ = right_.executeI8(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(leftValue_, ex.getResult());
                }
                if (state != 0) {
                    return doI8(leftValue_, rightValue_);
                }
                // Deoptimize on the first run, before the state is written.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        /**
         * Unboxed byte variant of executeGeneric, with the same order of child evaluation and the
         * same fallback.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            {
                int state = state_;
                byte leftValue_;
                try {
                    leftValue_ = left_.executeI8(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object rightValue = right_.executeGeneric(frameValue);
                    return executeAndSpecialize(ex.getResult(), rightValue);
                }
                byte rightValue_;
                try {
                    rightValue_ = right_.executeI8(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(leftValue_, ex.getResult());
                }
                if (state != 0) {
                    return doI8(leftValue_, rightValue_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        /**
         * Specializes only when both values are Byte. For example, Byte 7 and Byte 2 set state_
         * from 0 to 1 and return doI8(7, 2).
         */
        private byte executeAndSpecialize(Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof Byte) {
                byte leftValue_ = (byte) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    state_ = state = state | 0b1;
                    return doI8(leftValue_, rightValue_);
                }
            }
            // Mixed or non-Byte values cannot be handled and are reported.
            throw new UnsupportedSpecializationException(this, new Node[] {left_, right_}, leftValue, rightValue);
        }

        @Override
        public NodeCost getCost() {
            // UNINITIALIZED until the single bit is set, MONOMORPHIC afterwards.
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static LLVMAMD64SubNode.LLVMAMD64SubbNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64SubbNodeGen(left, right);
        }

    }
    /**
     * 32-bit node: children are read with executeI32, values are checked as Integer, and the
     * result comes from doI32.
     */
    @GeneratedBy(LLVMAMD64SubNode.LLVMAMD64SublNode.class)
    public static final class LLVMAMD64SublNodeGen extends LLVMAMD64SubNode.LLVMAMD64SublNode {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64SublNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            {
                int state = state_;
                int leftValue_;
                try {
                    leftValue_ = left_.executeI32(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object rightValue = right_.executeGeneric(frameValue);
                    return executeAndSpecialize(ex.getResult(), rightValue);
                }
                int rightValue_;
                try {
                    rightValue_ = right_.executeI32(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(leftValue_, ex.getResult());
                }
                // Once bit 0b1 is set, the two ints go straight to doI32.
                if (state != 0) {
                    return doI32(leftValue_, rightValue_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        /**
         * Returns the doI32 result as an unboxed int; it also falls back to executeAndSpecialize
         * when either child reports another type.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            {
                int state = state_;
                int leftValue_;
                try {
                    leftValue_ = left_.executeI32(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object rightValue = right_.executeGeneric(frameValue);
                    return executeAndSpecialize(ex.getResult(), rightValue);
                }
                int rightValue_;
                try {
                    rightValue_ = right_.executeI32(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(leftValue_, ex.getResult());
                }
                if (state != 0) {
                    return doI32(leftValue_, rightValue_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        /**
         * Both values must be Integer. A boxed Long or Short here falls through to the exception
         * even if its number would fit in an int.
         */
        private int executeAndSpecialize(Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Integer) {
                    int rightValue_ = (int) rightValue;
                    state_ = state = state | 0b1;
                    return doI32(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {left_, right_}, leftValue, rightValue);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Only way to build this node, as the constructor is private.
         */
        public static LLVMAMD64SubNode.LLVMAMD64SublNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64SublNodeGen(left, right);
        }

    }
    /**
     * 64-bit node: uses executeI64 reads, Long checks and doI64 for the result.
     */
    @GeneratedBy(LLVMAMD64SubNode.LLVMAMD64SubqNode.class)
    public static final class LLVMAMD64SubqNodeGen extends LLVMAMD64SubNode.LLVMAMD64SubqNode {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64SubqNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            {
                int state = state_;
                long leftValue_;
                try {
                    leftValue_ = left_.executeI64(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Left was not a long; right is evaluated generically so both children still
                    // run, left first.
                    Object rightValue = right_.executeGeneric(frameValue);
                    return executeAndSpecialize(ex.getResult(), rightValue);
                }
                long rightValue_;
                try {
                    rightValue_ = right_.executeI64(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(leftValue_, ex.getResult());
                }
                // Skips specialization once the bit is set, calling doI64 on the unboxed longs.
                if (state != 0) {
                    return doI64(leftValue_, rightValue_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            {
                int state = state_;
                long leftValue_;
                try {
                    leftValue_ = left_.executeI64(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object rightValue = right_.executeGeneric(frameValue);
                    return executeAndSpecialize(ex.getResult(), rightValue);
                }
                long rightValue_;
                try {
                    rightValue_ = right_.executeI64(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize(leftValue_, ex.getResult());
                }
                if (state != 0) {
                    return doI64(leftValue_, rightValue_);
                }
                // Deoptimize before executeAndSpecialize writes the compilation-final state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        /**
         * Only a pair of Long values specializes. For example, Long 10 and Long 4 set state_ from
         * 0 to 1 and return doI64(10, 4).
         */
        private long executeAndSpecialize(Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    state_ = state = state | 0b1;
                    return doI64(leftValue_, rightValue_);
                }
            }
            // Anything other than two Long values ends here with both children and values
            // attached.
            throw new UnsupportedSpecializationException(this, new Node[] {left_, right_}, leftValue, rightValue);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Only way to build this node, as the constructor is private.
         */
        public static LLVMAMD64SubNode.LLVMAMD64SubqNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64SubqNodeGen(left, right);
        }

    }
}
