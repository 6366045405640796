/*
 * Four node classes, one per operand width (byte, short, int, long), each evaluate a left and a
 * right child expression and pass both values, with the frame, to the width-matched doI8, doI16,
 * doI32 or doI64 method inherited from their base class. Each class keeps one state word whose low
 * bit records that its single typed case is active. The execute methods first try the children's
 * primitive execute calls and fall back to executeAndSpecialize when a child yields another type
 * or the bit is still clear. That method sets the bit for a matching pair of boxed values and
 * throws UnsupportedSpecializationException for any other pair, while the static create methods
 * are the only way to build instances because every constructor is private.
 */
package com.oracle.truffle.llvm.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.nodes.asm.LLVMAMD64AndNode.LLVMAMD64AndbNode;
import com.oracle.truffle.llvm.nodes.asm.LLVMAMD64AndNode.LLVMAMD64AndlNode;
import com.oracle.truffle.llvm.nodes.asm.LLVMAMD64AndNode.LLVMAMD64AndqNode;
import com.oracle.truffle.llvm.nodes.asm.LLVMAMD64AndNode.LLVMAMD64AndwNode;
import com.oracle.truffle.llvm.nodes.asm.support.LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSFlagsNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

/**
 * Holds no state of its own; it only groups the four width-specific node classes and their create
 * methods.
 */
@GeneratedBy(LLVMAMD64AndNode.class)
public final class LLVMAMD64AndNodeFactory {

    @GeneratedBy(LLVMAMD64AndbNode.class)
    public static final class LLVMAMD64AndbNodeGen extends LLVMAMD64AndbNode {

        /**
         * Marked as a child so the framework adopts the node and compiled code can treat the field
         * as fixed for this node.
         */
        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Bit 0 set means the byte case has been taken at least once; 0 means the node has never
         * completed an execution.
         */
        @CompilationFinal private int state_;

        private LLVMAMD64AndbNodeGen(LLVMAMD64UpdatePZSFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once into a local so the check further down uses one consistent snapshot of the
            // state.
            int state = state_;
            byte leftValue_;
            try {
                // Asking the child for a primitive byte avoids boxing; if the child produces
                // something else, the exception carries the value it actually computed.
                leftValue_ = left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child is still evaluated, generically, so both operands are computed
                // exactly once and in left-then-right order before specializing.
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The already unboxed left byte is boxed to Byte here, because
                // executeAndSpecialize takes Object parameters.
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
            }
            // Only when the byte case is already recorded can doI8 be called directly without
            // touching state.
            if ((state & 0b1) != 0) {
                return doI8(frameValue, leftValue_, rightValue_);
            } else {
                // Compiled code treats state_ as constant, so it must be discarded before the
                // first state change that executeAndSpecialize makes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, leftValue_, rightValue_);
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
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
            }
            if ((state & 0b1) != 0) {
                return doI8(frameValue, leftValue_, rightValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, leftValue_, rightValue_);
            }
        }

        /**
         * Accepts only an exact Byte on both sides; for example left Byte 5 with right Short 5
         * reaches the throw.
         */
        private byte executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof Byte) {
                byte leftValue_ = (byte) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    // ORs in bit 0 and writes it back, so 0 becomes 1, and a node already at 1
                    // stays at 1.
                    state_ = state = state | 0b1;
                    return doI8(frameValue, leftValue_, rightValue_);
                }
            }
            // The exception lists both children and both values, so the mismatched operand can be
            // identified.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        @Override
        public NodeCost getCost() {
            // With a single possible case, any nonzero state can only mean one active case.
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Returns the base type, so callers need not refer to this class directly.
         */
        public static LLVMAMD64AndbNode create(LLVMAMD64UpdatePZSFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64AndbNodeGen(flags, left, right);
        }

    }
    @GeneratedBy(LLVMAMD64AndwNode.class)
    public static final class LLVMAMD64AndwNodeGen extends LLVMAMD64AndwNode {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Bit 0 set means the short case is active; 0 means no execution has completed yet.
         */
        @CompilationFinal private int state_;

        private LLVMAMD64AndwNodeGen(LLVMAMD64UpdatePZSFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            short leftValue_;
            try {
                // A child producing a non-short value ends up in executeAndSpecialize with that
                // value taken from the exception.
                leftValue_ = left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Evaluating the right side keeps both operands evaluated once and in order even
                // on the slow path.
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
            }
            short rightValue_;
            try {
                rightValue_ = right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
            }
            // Fast path; a cleared bit routes through invalidation and specialization.
            if ((state & 0b1) != 0) {
                return doI16(frameValue, leftValue_, rightValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, leftValue_, rightValue_);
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
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
            }
            short rightValue_;
            try {
                rightValue_ = right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
            }
            if ((state & 0b1) != 0) {
                return doI16(frameValue, leftValue_, rightValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, leftValue_, rightValue_);
            }
        }

        private short executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = state_;
            // Requires an exact Short; an Integer holding a small value such as 7 does not match
            // and leads to the throw.
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Short) {
                    short rightValue_ = (short) rightValue;
                    // Records the short case, turning state 0 into 1.
                    state_ = state = state | 0b1;
                    return doI16(frameValue, leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        @Override
        public NodeCost getCost() {
            // 0 maps to UNINITIALIZED, and any other value to MONOMORPHIC.
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Sole way to build this node, since the constructor is private.
         */
        public static LLVMAMD64AndwNode create(LLVMAMD64UpdatePZSFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64AndwNodeGen(flags, left, right);
        }

    }
    @GeneratedBy(LLVMAMD64AndlNode.class)
    public static final class LLVMAMD64AndlNodeGen extends LLVMAMD64AndlNode {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Bit 0 set means the int case is active.
         */
        @CompilationFinal private int state_;

        private LLVMAMD64AndlNodeGen(LLVMAMD64UpdatePZSFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            int leftValue_;
            try {
                // Requests a primitive int; any other result type arrives through
                // UnexpectedResultException.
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
            // Direct call once specialized, otherwise the state is set up first.
            if ((state & 0b1) != 0) {
                return doI32(frameValue, leftValue_, rightValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, leftValue_, rightValue_);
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
                return executeAndSpecialize(frameValue, ex.getResult(), rightValue);
            }
            int rightValue_;
            try {
                rightValue_ = right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, leftValue_, ex.getResult());
            }
            if ((state & 0b1) != 0) {
                return doI32(frameValue, leftValue_, rightValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, leftValue_, rightValue_);
            }
        }

        private int executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = state_;
            // Both values must be exact Integer instances; a Long such as 3L fails the check even
            // if it would fit in an int.
            if (leftValue instanceof Integer) {
                // The cast unboxes the Integer checked just above.
                int leftValue_ = ((int) leftValue);
                if (rightValue instanceof Integer) {
                    int rightValue_ = ((int) rightValue);
                    // Records the int case before delegating, so later calls take the fast path.
                    state_ = state = state | 0b1;
                    return doI32(frameValue, leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        @Override
        public NodeCost getCost() {
            // Reports UNINITIALIZED until the first successful specialization, then MONOMORPHIC.
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Builds an int-width node from a flags node and two operand expressions.
         */
        public static LLVMAMD64AndlNode create(LLVMAMD64UpdatePZSFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64AndlNodeGen(flags, left, right);
        }

    }
    @GeneratedBy(LLVMAMD64AndqNode.class)
    public static final class LLVMAMD64AndqNodeGen extends LLVMAMD64AndqNode {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Bit 0 set means the long case is active.
         */
        @CompilationFinal private int state_;

        private LLVMAMD64AndqNodeGen(LLVMAMD64UpdatePZSFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            long leftValue_;
            try {
                // Requests a primitive long from the left operand; a different type diverts to
                // executeAndSpecialize.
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
            // Takes doI64 directly only after the long case is recorded.
            if ((state & 0b1) != 0) {
                return doI64(frameValue, leftValue_, rightValue_);
            } else {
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
            if ((state & 0b1) != 0) {
                return doI64(frameValue, leftValue_, rightValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, leftValue_, rightValue_);
            }
        }

        private long executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = state_;
            // Needs an exact Long on both sides; an Integer operand such as 3 is not widened and
            // leads to the throw.
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    // Setting the bit here is what lets the later checks in both execute methods
                    // skip this method.
                    state_ = state = state | 0b1;
                    return doI64(frameValue, leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        @Override
        public NodeCost getCost() {
            // Only the presence of bit 0 matters here, since this node has a single case.
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Builds a long-width node; callers receive it as the base type.
         */
        public static LLVMAMD64AndqNode create(LLVMAMD64UpdatePZSFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64AndqNodeGen(flags, left, right);
        }

    }
}
