/*
 * Supplies Truffle DSL node implementations for four operand widths (byte, short, int and long),
 * each built through its static create method from two child expression nodes. Every execute call
 * evaluates the left child and then the right child with the typed execute method for that width,
 * so each child runs once per call. A one-bit state field records whether the typed specialization
 * is active. The first call takes a slow path that sets the bit, and later calls go straight to
 * the parent class's do method. Operand values of any other type end in an
 * UnsupportedSpecializationException.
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
 * Holds no state of its own and only groups the four nested node classes.
 */
@GeneratedBy(LLVMAMD64XorNode.class)
public final class LLVMAMD64XorNodeFactory {

    /**
     * Byte-width variant. The short, int and long variants below follow the same control flow,
     * changing only the primitive type, the boxed type check and the execute and do method names.
     */
    @GeneratedBy(LLVMAMD64XorNode.LLVMAMD64XorbNode.class)
    public static final class LLVMAMD64XorbNodeGen extends LLVMAMD64XorNode.LLVMAMD64XorbNode {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        /**
         * Bit 0 set means the byte specialization is active, and 0 means no call has yet
         * specialized. Being CompilationFinal, compiled code reads it as a constant, so compiled
         * code sees a change only once that code is invalidated.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Private, so instances come only from create.
         */
        private LLVMAMD64XorbNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            byte leftValue_;
            try {
                // Typed read. If the child produces something other than a byte, it throws
                // UnexpectedResultException carrying the actual value.
                leftValue_ = left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child is still evaluated, generically, so both operands are produced
                // before the specialization decision even on this fallback path.
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left operand already came back as a byte, so it is passed boxed together
                // with the right child's unexpected value.
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // Fast path: once bit 0 is set, the two bytes go straight to doI8 with no further type
            // checks.
            if ((state & 0b1) != 0 /* is-active doI8(byte, byte) */) {
                return doI8(leftValue_, rightValue_);
            }
            // Reached while state_ is still 0, for example on the first execution. Invalidating
            // here means compiled code is rebuilt after executeAndSpecialize updates state_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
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
            if ((state & 0b1) != 0 /* is-active doI8(byte, byte) */) {
                return doI8(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Slow path shared by both execute methods. It accepts only two boxed Byte values, sets
         * bit 0 and computes through doI8. Example: a fresh node given Byte 5 and Byte 3 moves
         * state_ from 0 to 1, after which getCost reports MONOMORPHIC. A non-Byte on either side,
         * such as an Integer from a child, throws UnsupportedSpecializationException listing both
         * children and both values.
         */
        private byte executeAndSpecialize(Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof Byte) {
                byte leftValue_ = (byte) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    // OR-ing makes the update idempotent, so repeated slow-path calls leave state_
                    // at 0b1.
                    state_ = state = state | 0b1 /* add-active doI8(byte, byte) */;
                    return doI8(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {left_, right_}, leftValue, rightValue);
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
         * The only way to construct the node from outside.
         */
        public static LLVMAMD64XorNode.LLVMAMD64XorbNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64XorbNodeGen(left, right);
        }

    }

    /**
     * Short-width counterpart: children are read with executeI16, and boxed values must be Short.
     */
    @GeneratedBy(LLVMAMD64XorNode.LLVMAMD64XorwNode.class)
    public static final class LLVMAMD64XorwNodeGen extends LLVMAMD64XorNode.LLVMAMD64XorwNode {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        /**
         * Same encoding as the byte variant: bit 0 marks doI16 as active.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64XorwNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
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
                // Evaluating the right child here keeps its side effects even when the left
                // child's type was unexpected.
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            short rightValue_;
            try {
                rightValue_ = right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // With bit 0 set, doI16 is called directly.
            if ((state & 0b1) != 0 /* is-active doI16(short, short) */) {
                return doI16(leftValue_, rightValue_);
            }
            // Only reachable before specialization, when state_ is 0.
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
            short rightValue_;
            try {
                rightValue_ = right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if ((state & 0b1) != 0 /* is-active doI16(short, short) */) {
                return doI16(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * No widening or narrowing is attempted. Example: a child that yields the int 70000
         * delivers an Integer, which fails the Short check and raises
         * UnsupportedSpecializationException.
         */
        private short executeAndSpecialize(Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Short) {
                    short rightValue_ = (short) rightValue;
                    state_ = state = state | 0b1 /* add-active doI16(short, short) */;
                    return doI16(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {left_, right_}, leftValue, rightValue);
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
         * Static factory matching the private constructor.
         */
        public static LLVMAMD64XorNode.LLVMAMD64XorwNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64XorwNodeGen(left, right);
        }

    }

    /**
     * Int-width counterpart using executeI32 and doI32, with boxed values checked as Integer.
     */
    @GeneratedBy(LLVMAMD64XorNode.LLVMAMD64XorlNode.class)
    public static final class LLVMAMD64XorlNodeGen extends LLVMAMD64XorNode.LLVMAMD64XorlNode {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        /**
         * Bit 0 marks doI32 as active, and 0 means unspecialized.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64XorlNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            int leftValue_;
            try {
                // On a non-int result, the unexpected value and a generically evaluated right
                // operand both go to the slow path.
                leftValue_ = left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            int rightValue_;
            try {
                rightValue_ = right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left is already an int here and is boxed to Integer for the type check in
                // executeAndSpecialize.
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // Specialized path with no boxing.
            if ((state & 0b1) != 0 /* is-active doI32(int, int) */) {
                return doI32(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // The specialization is reached after invalidation, while state_ is 0.
            return executeAndSpecialize(leftValue_, rightValue_);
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
            int rightValue_;
            try {
                rightValue_ = right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if ((state & 0b1) != 0 /* is-active doI32(int, int) */) {
                return doI32(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Both arguments must be Integer. Example: Integer 12 and Integer 10 set state_ to 1 and
         * return doI32(12, 10). A Long 12 on the left would throw instead.
         */
        private int executeAndSpecialize(Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Integer) {
                    int rightValue_ = (int) rightValue;
                    state_ = state = state | 0b1 /* add-active doI32(int, int) */;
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
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Returns a new node wrapping the two given children.
         */
        public static LLVMAMD64XorNode.LLVMAMD64XorlNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64XorlNodeGen(left, right);
        }

    }

    /**
     * Long-width counterpart using executeI64 and doI64, with boxed values checked as Long.
     */
    @GeneratedBy(LLVMAMD64XorNode.LLVMAMD64XorqNode.class)
    public static final class LLVMAMD64XorqNodeGen extends LLVMAMD64XorNode.LLVMAMD64XorqNode {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        /**
         * Bit 0 marks doI64 as active.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64XorqNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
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
                // Right is evaluated generically because its typed result would be boxed anyway
                // for the slow path.
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            long rightValue_;
            try {
                rightValue_ = right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // Both operands arrived as primitive longs, so doI64 runs without type checks.
            if ((state & 0b1) != 0 /* is-active doI64(long, long) */) {
                return doI64(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Slow path taken until state_ gains bit 0.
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
            long rightValue_;
            try {
                rightValue_ = right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if ((state & 0b1) != 0 /* is-active doI64(long, long) */) {
                return doI64(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Accepts only Long on both sides. An Integer operand is rejected, not widened, and
         * produces UnsupportedSpecializationException naming both children.
         */
        private long executeAndSpecialize(Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    // After this write, the typed execute methods take the direct doI64 path on
                    // later calls.
                    state_ = state = state | 0b1 /* add-active doI64(long, long) */;
                    return doI64(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {left_, right_}, leftValue, rightValue);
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
         * Factory for the long variant.
         */
        public static LLVMAMD64XorNode.LLVMAMD64XorqNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64XorqNodeGen(left, right);
        }

    }
}
