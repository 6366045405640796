/*
 * Adds two operand expressions at four widths (byte, short, int, long), one nested node class per
 * width, each handing both values to the inherited doI8, doI16, doI32 or doI64 routine of its
 * superclass, which receives a flags node at construction. Every class keeps a one-bit state_ that
 * starts at 0: the first execution goes through executeAndSpecialize, which checks that both
 * operands are boxed values of the class's width, sets the bit and performs the operation, and
 * later executions with the bit set call the typed routine directly. Operands of any other type
 * make executeAndSpecialize throw UnsupportedSpecializationException. Instances are built only
 * through each class's static create method, since the constructors are private.
 */
package com.oracle.truffle.llvm.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.nodes.asm.support.LLVMAMD64UpdateFlagsNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

@GeneratedBy(LLVMAMD64AddNode.class)
public final class LLVMAMD64AddNodeFactory {

    /**
     * Byte-width variant: both children are read with executeI8, and boxed values reaching the
     * fallback path are accepted only if they are Byte.
     */
    @GeneratedBy(LLVMAMD64AddNode.LLVMAMD64AddbNode.class)
    public static final class LLVMAMD64AddbNodeGen extends LLVMAMD64AddNode.LLVMAMD64AddbNode {

        /**
         * Bit 0b1 records that the byte specialization has been taken; only executeAndSpecialize
         * writes this field, so it holds 0 or 1. Being compilation-final, compiled code treats the
         * value as a constant and the branch on it folds away.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        /**
         * Left and right operand expressions, registered as children of this node in the tree.
         */
        @Node.Child private LLVMExpressionNode left_;
        @Node.Child private LLVMExpressionNode right_;

        /**
         * Reached only through create, which passes the flags node straight to the superclass
         * constructor.
         */
        private LLVMAMD64AddbNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags);
            this.left_ = left;
            this.right_ = right;
        }

        /**
         * Evaluates left then right as bytes; when either child reports a non-byte result through
         * UnexpectedResultException, the values go to executeAndSpecialize, which either accepts
         * them as Byte or throws. The byte result is returned boxed.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            byte leftValue_;
            try {
                leftValue_ = left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Right is still evaluated, generically, so both operands are computed exactly
                // once and in order even on this path; ex.getResult() carries the value the left
                // child actually produced.
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left was already read as a byte and is boxed here; only the right value came
                // back as something other than a byte.
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
            }
            // With state_ still 0 no specialization is recorded, so the first call goes to
            // executeAndSpecialize to set the bit; afterwards doI8 is called directly.
            if (state != 0) {
                return doI8(frameValue, leftValue_, rightValue_);
            } else {
                // Invalidates compiled code that assumed state_ was 0 and continues in the
                // interpreter before that field is changed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, leftValue_, rightValue_);
            }
        }

        /**
         * Same steps as executeGeneric but returns the primitive byte, so callers expecting a byte
         * avoid boxing.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = state_;
            byte leftValue_;
            try {
                leftValue_ = left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
            }
            if (state != 0) {
                return doI8(frameValue, leftValue_, rightValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, leftValue_, rightValue_);
            }
        }

        /**
         * Accepts only a Byte/Byte pair: Byte 5 and Byte 3 set state_ from 0 to 1 and return
         * doI8(frame, 5, 3), while Integer 5 with Byte 3 fails the first check and throws.
         */
        private byte executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof Byte) {
                byte leftValue_ = (byte) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    state_ = state = state | 0b1;
                    return doI8(frameValue, leftValue_, rightValue_);
                }
            }
            // Reports both children and the offending values, so the error shows which operand had
            // an unexpected type.
            throw new UnsupportedSpecializationException(this, new Node[] {left_, right_}, new Object[] {leftValue, rightValue});
        }

        /**
         * State 0 means no execution has passed the type check yet (UNINITIALIZED); with the
         * single bit set the node runs exactly one specialization (MONOMORPHIC).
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
         * Only way to build this node; the declared return type is the byte-add superclass.
         */
        public static LLVMAMD64AddNode.LLVMAMD64AddbNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64AddbNodeGen(flags, left, right);
        }
    }

    /**
     * Sixteen-bit variant with the same protocol as the byte node, using executeI16, Short boxes
     * and doI16.
     */
    @GeneratedBy(LLVMAMD64AddNode.LLVMAMD64AddwNode.class)
    public static final class LLVMAMD64AddwNodeGen extends LLVMAMD64AddNode.LLVMAMD64AddwNode {

        /**
         * Holds 0 until executeAndSpecialize ORs in 0b1 on the first accepted Short pair.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        @Node.Child private LLVMExpressionNode left_;
        @Node.Child private LLVMExpressionNode right_;

        private LLVMAMD64AddwNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags);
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
                // Evaluating right generically keeps the left-then-right order and ensures right
                // is not skipped when left is not a short.
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
            }
            short rightValue_;
            try {
                rightValue_ = right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
            }
            // The first successful call, with state 0, takes the specializing path; every later
            // one goes straight to doI16.
            if (state != 0) {
                return doI16(frameValue, leftValue_, rightValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, leftValue_, rightValue_);
            }
        }

        /**
         * Primitive-returning entry point for callers that expect a short.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state = state_;
            short leftValue_;
            try {
                leftValue_ = left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
            }
            short rightValue_;
            try {
                rightValue_ = right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
            }
            if (state != 0) {
                return doI16(frameValue, leftValue_, rightValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, leftValue_, rightValue_);
            }
        }

        /**
         * Short 1000 and Short 24 set the bit and yield doI16(frame, 1000, 24); a Byte operand is
         * not widened and leads to the exception, because a Byte object fails instanceof Short.
         */
        private short executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Short) {
                    short rightValue_ = (short) rightValue;
                    state_ = state = state | 0b1;
                    return doI16(frameValue, leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {left_, right_}, new Object[] {leftValue, rightValue});
        }

        /**
         * UNINITIALIZED until the Short pair has been accepted once, MONOMORPHIC afterwards.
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
         * Builds the sixteen-bit node from its flags node and the two operand children.
         */
        public static LLVMAMD64AddNode.LLVMAMD64AddwNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64AddwNodeGen(flags, left, right);
        }
    }

    /**
     * Thirty-two-bit variant: children are read with executeI32 and fallback values must be
     * Integer boxes before doI32 runs.
     */
    @GeneratedBy(LLVMAMD64AddNode.LLVMAMD64AddlNode.class)
    public static final class LLVMAMD64AddlNodeGen extends LLVMAMD64AddNode.LLVMAMD64AddlNode {

        /**
         * Same one-bit record as in the narrower nodes; 0 until an Integer pair has passed
         * executeAndSpecialize.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        @Node.Child private LLVMExpressionNode left_;
        @Node.Child private LLVMExpressionNode right_;

        private LLVMAMD64AddlNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags);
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
                // Both children still run once each; the left value from ex.getResult() and the
                // generic right value are checked together afterwards.
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
            }
            int rightValue_;
            try {
                rightValue_ = right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
            }
            // Nonzero state means the Integer specialization is already in place, so doI32 runs
            // without further checks.
            if (state != 0) {
                return doI32(frameValue, leftValue_, rightValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, leftValue_, rightValue_);
            }
        }

        /**
         * Returns the int result unboxed; otherwise identical to executeGeneric.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = state_;
            int leftValue_;
            try {
                leftValue_ = left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
            }
            int rightValue_;
            try {
                rightValue_ = right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
            }
            if (state != 0) {
                return doI32(frameValue, leftValue_, rightValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, leftValue_, rightValue_);
            }
        }

        /**
         * Integer 7 with Long 7 passes the first check but fails the second and throws; two
         * Integer values set the bit and go to doI32.
         */
        private int executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Integer) {
                    int rightValue_ = (int) rightValue;
                    state_ = state = state | 0b1;
                    return doI32(frameValue, leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {left_, right_}, new Object[] {leftValue, rightValue});
        }

        /**
         * Reflects only whether the one specialization has been activated.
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
         * Builds the thirty-two-bit node from its flags node and the two operand children.
         */
        public static LLVMAMD64AddNode.LLVMAMD64AddlNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64AddlNodeGen(flags, left, right);
        }
    }

    /**
     * Sixty-four-bit variant: children are read with executeI64 and fallback values must be Long
     * boxes before doI64 runs.
     */
    @GeneratedBy(LLVMAMD64AddNode.LLVMAMD64AddqNode.class)
    public static final class LLVMAMD64AddqNodeGen extends LLVMAMD64AddNode.LLVMAMD64AddqNode {

        /**
         * 0 until executeAndSpecialize accepts a Long pair, then 1 for the rest of this node's
         * life, as nothing clears the bit.
         */
        @CompilerDirectives.CompilationFinal private int state_;
        @Node.Child private LLVMExpressionNode left_;
        @Node.Child private LLVMExpressionNode right_;

        private LLVMAMD64AddqNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags);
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
                // ex.getResult() holds the non-long left value; right is read generically so it
                // still executes after left.
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
            }
            long rightValue_;
            try {
                rightValue_ = right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left has already been read as a long and is boxed for the type check.
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
            }
            if (state != 0) {
                return doI64(frameValue, leftValue_, rightValue_);
            } else {
                // The state_ change that follows requires compiled code built on state 0 to be
                // dropped first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, leftValue_, rightValue_);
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
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
            }
            long rightValue_;
            try {
                rightValue_ = right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
            }
            if (state != 0) {
                return doI64(frameValue, leftValue_, rightValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, leftValue_, rightValue_);
            }
        }

        /**
         * Long values such as 1L << 40 and 1L pass both checks, set the bit and return
         * doI64(frame, 1L << 40, 1L); an Integer operand, even one of equal value, throws.
         */
        private long executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    state_ = state = state | 0b1;
                    return doI64(frameValue, leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {left_, right_}, new Object[] {leftValue, rightValue});
        }

        /**
         * UNINITIALIZED before the first accepted Long pair, MONOMORPHIC after.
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
         * Builds the sixty-four-bit node from its flags node and the two operand children.
         */
        public static LLVMAMD64AddNode.LLVMAMD64AddqNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64AddqNodeGen(flags, left, right);
        }
    }
}
