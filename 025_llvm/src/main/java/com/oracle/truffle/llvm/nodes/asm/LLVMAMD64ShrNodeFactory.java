/*
 * Builds executable nodes for four operand widths of the AMD64 Shr operation, pairing a first
 * operand of byte, short, int or long with a byte second operand. Each node class evaluates its
 * left child and then its right child through typed execute calls, and hands the two primitives to
 * the width's doI8, doI16, doI32 or doI64 method from its parent class. One state_ field per node
 * records whether the typed path has been taken; while it is zero, the node drops to the
 * interpreter and specializes on first use. Operands of any other runtime type end in an
 * UnsupportedSpecializationException. The constructors are private, so nodes are built through
 * each class's static create method.
 */
package com.oracle.truffle.llvm.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

@GeneratedBy(LLVMAMD64ShrNode.class)
public final class LLVMAMD64ShrNodeFactory {

    /**
     * Byte variant: both operands are read with executeI8 and combined by doI8, and the result is
     * a byte.
     */
    @GeneratedBy(LLVMAMD64ShrNode.LLVMAMD64ShrbNode.class)
    public static final class LLVMAMD64ShrbNodeGen extends LLVMAMD64ShrNode.LLVMAMD64ShrbNode {

        /**
         * Child nodes producing the first and second operands; they are evaluated on every
         * execution, left before right.
         */
        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Specialization bits: 0 means no execution has yet succeeded, and bit 0b1 means the
         * byte/byte case is active. It is marked compilation-final, so compiled code folds it as a
         * constant.
         */
        @CompilationFinal private int state_;

        private LLVMAMD64ShrbNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The field is read once into a local, so the check further down uses the value seen
            // at entry.
            int state = state_;
            byte leftValue_;
            try {
                leftValue_ = left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left child produced something other than a byte, carried in the exception.
                // The right child is still evaluated, generically, so both operands are computed
                // once and in the same order as on the fast path before the types are checked.
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Here the left value is already a byte, so only the right child's unexpected
                // result goes boxed into the specialization check.
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // Once bit 0b1 is set, both operands are known bytes, so the result comes straight
            // from doI8 with no type tests.
            if (state != 0) {
                return doI8(leftValue_, rightValue_);
            }
            // First successful typed evaluation: leave compiled code and invalidate it, because
            // the state about to change is treated as a compile-time constant.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Same evaluation as executeGeneric, but returns the byte unboxed, for parents that ask
         * for an i8 result.
         */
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
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Checks the boxed operands against the only supported case, Byte with Byte, records it in
         * state_ and computes the result; any other pairing throws. For example, a Byte left with
         * an Integer right fails the second test and throws, leaving state_ unchanged.
         */
        private byte executeAndSpecialize(Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof Byte) {
                byte leftValue_ = (byte)leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte)rightValue;
                    // The bit is ORed in, so it stays set for the node's lifetime, and a repeated
                    // call with bytes changes nothing.
                    state_ = state = state | 0b1;
                    return doI8(leftValue_, rightValue_);
                }
            }
            // Reports both children and the values that matched no case, so the offending operand
            // can be identified.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, new Object[] {leftValue, rightValue});
        }

        /**
         * UNINITIALIZED while state_ is 0, and MONOMORPHIC once the single byte case has been
         * taken.
         */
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
         * Static entry point for building a byte-width node from two operand expressions.
         */
        public static LLVMAMD64ShrNode.LLVMAMD64ShrbNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64ShrbNodeGen(left, right);
        }

    }
    /**
     * Short variant: the first operand is a short read with executeI16, but the second is still a
     * byte read with executeI8, and doI16 yields a short.
     */
    @GeneratedBy(LLVMAMD64ShrNode.LLVMAMD64ShrwNode.class)
    public static final class LLVMAMD64ShrwNodeGen extends LLVMAMD64ShrNode.LLVMAMD64ShrwNode {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Same state scheme as the byte node: 0 until the short/byte case first succeeds, then
         * 0b1.
         */
        @CompilationFinal private int state_;

        private LLVMAMD64ShrwNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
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
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            // The count operand is a byte here too, so a right child that yields a short or int
            // takes the exception path into specialization and fails there.
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (state != 0) {
                return doI16(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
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
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Trace: on first use, left_ returns a short and right_ a byte while state_ is 0, so the
         * execute method invalidates and lands here. Short and Byte both match, state_ becomes 0 |
         * 0b1 = 1, and later calls go straight to doI16. A boxed Integer left would still throw
         * with state_ already 1.
         */
        private short executeAndSpecialize(Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof Short) {
                short leftValue_ = (short)leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte)rightValue;
                    state_ = state = state | 0b1;
                    return doI16(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, new Object[] {leftValue, rightValue});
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
         * Factory for the short-width node.
         */
        public static LLVMAMD64ShrNode.LLVMAMD64ShrwNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64ShrwNodeGen(left, right);
        }

    }
    /**
     * Int variant: an int first operand from executeI32 with a byte second operand, computed by
     * doI32.
     */
    @GeneratedBy(LLVMAMD64ShrNode.LLVMAMD64ShrlNode.class)
    public static final class LLVMAMD64ShrlNodeGen extends LLVMAMD64ShrNode.LLVMAMD64ShrlNode {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        @CompilationFinal private int state_;

        private LLVMAMD64ShrlNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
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
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Returns the int unboxed; the generic entry boxes the same doI32 result.
         */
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
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Only Integer with Byte is accepted. A Long left operand, for instance, is not narrowed
         * and throws.
         */
        private int executeAndSpecialize(Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof Integer) {
                int leftValue_ = (int)leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte)rightValue;
                    state_ = state = state | 0b1;
                    return doI32(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, new Object[] {leftValue, rightValue});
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

        public static LLVMAMD64ShrNode.LLVMAMD64ShrlNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64ShrlNodeGen(left, right);
        }

    }
    /**
     * Long variant: a long first operand from executeI64 and a byte second operand, computed by
     * doI64.
     */
    @GeneratedBy(LLVMAMD64ShrNode.LLVMAMD64ShrqNode.class)
    public static final class LLVMAMD64ShrqNodeGen extends LLVMAMD64ShrNode.LLVMAMD64ShrqNode {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        @CompilationFinal private int state_;

        private LLVMAMD64ShrqNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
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
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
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
            }
            // Reached only while state_ is 0: a first call through executeI64 specializes exactly
            // as the generic entry does.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Accepts Long with Byte only; on success state_ gets bit 0b1, so getCost reports
         * MONOMORPHIC from then on.
         */
        private long executeAndSpecialize(Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof Long) {
                long leftValue_ = (long)leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte)rightValue;
                    state_ = state = state | 0b1;
                    return doI64(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, new Object[] {leftValue, rightValue});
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
         * Builds the long-width node from its two operand expressions.
         */
        public static LLVMAMD64ShrNode.LLVMAMD64ShrqNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64ShrqNodeGen(left, right);
        }

    }
}
