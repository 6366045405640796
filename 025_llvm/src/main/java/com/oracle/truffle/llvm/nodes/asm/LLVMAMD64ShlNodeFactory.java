/*
 * Builds four interpreter nodes that each read two operands from child expression nodes and pass
 * them to a typed helper from the parent node: doI8, doI16, doI32 or doI64 for a left operand of
 * 8, 16, 32 or 64 bits, each with an 8-bit right operand. Each node class is reached through its
 * static create method and evaluates its left child before its right child. Each keeps one state
 * bit recording that its single typed case has been taken. The first run, or any child returning
 * an unexpected type, goes through executeAndSpecialize, which sets that bit or throws
 * UnsupportedSpecializationException; later runs with the bit set call the helper directly.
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
 * Holds no state of its own; it only groups the four node classes and their create methods.
 */
@GeneratedBy(LLVMAMD64ShlNode.class)
public final class LLVMAMD64ShlNodeFactory {

    /**
     * Handles a byte left operand and a byte right operand, returning the byte produced by doI8.
     */
    @GeneratedBy(LLVMAMD64ShlNode.LLVMAMD64ShlbNode.class)
    public static final class LLVMAMD64ShlbNodeGen extends LLVMAMD64ShlNode.LLVMAMD64ShlbNode {

        /**
         * Evaluated first on every execution; its value becomes the first argument of doI8.
         */
        @Child private LLVMExpressionNode left_;
        /**
         * Evaluated second, even when the left child fails, so both children always run in the
         * same order.
         */
        @Child private LLVMExpressionNode right_;
        /**
         * Bit 0b1 is set once executeAndSpecialize accepts a byte pair and is never cleared.
         * CompilationFinal lets compiled code treat it as a constant, so leaving state 0 must
         * first call transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64ShlbNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            byte leftValue_;
            try {
                leftValue_ = left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left child returned a value that was not a byte, carried in the exception.
                // The right child is still evaluated generically before executeAndSpecialize,
                // which throws unless both values turn out to be Byte.
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left is a byte here; it is boxed and passed together with the unexpected right
                // value.
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // With bit 0b1 set, this is the fast path. Example: the first call with 4 and 2 sees
            // state 0, invalidates compiled code, sets state_ to 1 and returns doI8(4, 2); the
            // second call goes straight to doI8.
            if (state != 0) {
                return doI8(leftValue_, rightValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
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
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        /**
         * Accepts only a Byte left and a Byte right. For these it ORs bit 0b1 into state_ and
         * returns doI8. Any other value, including null, fails the instanceof checks and raises
         * UnsupportedSpecializationException naming both children and both values.
         */
        private byte executeAndSpecialize(Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof Byte) {
                byte leftValue_ = (byte) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    this.state_ = state = state | 0b1;
                    return doI8(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.left_, this.right_}, new Object[]{leftValue, rightValue});
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * The only way to build this node, since the constructor is private.
         */
        public static LLVMAMD64ShlNode.LLVMAMD64ShlbNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64ShlbNodeGen(left, right);
        }
    }

    /**
     * Same scheme with a short left operand read through executeI16 and a byte right operand, both
     * passed to doI16.
     */
    @GeneratedBy(LLVMAMD64ShlNode.LLVMAMD64ShlwNode.class)
    public static final class LLVMAMD64ShlwNodeGen extends LLVMAMD64ShlNode.LLVMAMD64ShlwNode {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        /**
         * Bit 0b1 marks the short and byte case as active; it is only ever set, never reset.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64ShlwNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            short leftValue_;
            try {
                leftValue_ = left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Keeps left-then-right evaluation even though the left value is already unusable
                // as a short.
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // Example: a first call with 300 and 1 invalidates compiled code, sets state_ to 1 and
            // returns doI16(300, 1); later calls skip specialization.
            if (state != 0) {
                return doI16(leftValue_, rightValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state = state_;
            short leftValue_;
            try {
                leftValue_ = left_.executeI16(frameValue);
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
                return doI16(leftValue_, rightValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        /**
         * Left must be a boxed Short and right a Byte. A Byte left is rejected even though it
         * would fit in a short, because no widening is done here.
         */
        private short executeAndSpecialize(Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    this.state_ = state = state | 0b1;
                    return doI16(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.left_, this.right_}, new Object[]{leftValue, rightValue});
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMAMD64ShlNode.LLVMAMD64ShlwNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64ShlwNodeGen(left, right);
        }
    }

    /**
     * Same scheme with an int left operand read through executeI32 and a byte right operand, both
     * passed to doI32.
     */
    @GeneratedBy(LLVMAMD64ShlNode.LLVMAMD64ShllNode.class)
    public static final class LLVMAMD64ShllNodeGen extends LLVMAMD64ShlNode.LLVMAMD64ShllNode {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        /**
         * Set to 1 by the first accepted int and byte pair and kept at 1 from then on.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64ShllNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            int leftValue_;
            try {
                leftValue_ = left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The unexpected left result and the generic right value go together to
                // executeAndSpecialize.
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // Example: the first call with 5 and 3 sets state_ to 1 and returns doI32(5, 3); a
            // later call with 7 and 1 calls doI32 directly.
            if (state != 0) {
                return doI32(leftValue_, rightValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = state_;
            int leftValue_;
            try {
                leftValue_ = left_.executeI32(frameValue);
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
                return doI32(leftValue_, rightValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        /**
         * An Integer left with a Byte right activates the case. A Long left, for example 5L, fails
         * the first check and throws with both children and values attached.
         */
        private int executeAndSpecialize(Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    this.state_ = state = state | 0b1;
                    return doI32(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.left_, this.right_}, new Object[]{leftValue, rightValue});
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMAMD64ShlNode.LLVMAMD64ShllNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64ShllNodeGen(left, right);
        }
    }

    /**
     * Same scheme with a long left operand read through executeI64 and a byte right operand, both
     * passed to doI64.
     */
    @GeneratedBy(LLVMAMD64ShlNode.LLVMAMD64ShlqNode.class)
    public static final class LLVMAMD64ShlqNodeGen extends LLVMAMD64ShlNode.LLVMAMD64ShlqNode {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        /**
         * Bit 0b1 records that the long and byte case is active; compiled code reads it as a
         * constant.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64ShlqNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            long leftValue_;
            try {
                leftValue_ = left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // Evaluates the right child even after the left failed, so its side effects still
                // happen in order.
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // Example: the first call with 1L and 63 invalidates compiled code, sets state_ to 1
            // and returns doI64(1L, 63); later calls go straight to doI64.
            if (state != 0) {
                return doI64(leftValue_, rightValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = state_;
            long leftValue_;
            try {
                leftValue_ = left_.executeI64(frameValue);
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
                return doI64(leftValue_, rightValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }
        }

        /**
         * Requires a boxed Long left and a Byte right. An Integer left is not widened to long and
         * ends in UnsupportedSpecializationException.
         */
        private long executeAndSpecialize(Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    this.state_ = state = state | 0b1;
                    return doI64(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.left_, this.right_}, new Object[]{leftValue, rightValue});
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Static factory wrapping the private constructor; the children are stored as given.
         */
        public static LLVMAMD64ShlNode.LLVMAMD64ShlqNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64ShlqNodeGen(left, right);
        }
    }
}
