/*
 * Builds nodes that each read two child expressions as integers of one fixed width (byte, short,
 * int or long) and pass both values to that width's doI8, doI16, doI32 or doI64 method. Each node
 * holds one state bit. While the bit is clear, the first execution goes through
 * executeAndSpecialize, which checks that both values have the boxed type for that width, sets the
 * bit and computes the result; after that, executions call the do method directly. If a child
 * cannot produce the expected primitive, its value and the other child's value go to
 * executeAndSpecialize, which rejects the pair unless both match. The static create methods are
 * the only way to build these nodes, since every constructor is private.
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

@GeneratedBy(LLVMAMD64OrNode.class)
public final class LLVMAMD64OrNodeFactory {

    /**
     * Byte-width node that reads both children with executeI8 and passes the values to doI8.
     * executeGeneric and executeI8 take the same steps and differ only in their return type.
     */
    @GeneratedBy(LLVMAMD64OrNode.LLVMAMD64OrbNode.class)
    public static final class LLVMAMD64OrbNodeGen extends LLVMAMD64OrNode.LLVMAMD64OrbNode {

        /**
         * Operand subtrees, marked as children so they belong to the node tree. On every path
         * below, left is evaluated before right.
         */
        @Node.Child private LLVMExpressionNode left;
        @Node.Child private LLVMExpressionNode right;

        /**
         * A set 0b1 bit means the doI8 specialization is active. CompilationFinal lets compiled
         * code treat this value as a constant, so it may only change after that code is
         * invalidated.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64OrbNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left = left;
            this.right = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once into a local, so the branch below uses the value seen at entry.
            int state = this.state;
            byte left;
            byte right;
            try {
                left = this.left.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // If left did not yield a byte, right is still evaluated, generically, so both
                // children run exactly once and in order. The pair then goes to
                // executeAndSpecialize, which throws unless both are Byte; for example, an Integer
                // 5 from left ends in UnsupportedSpecializationException.
                Object rightResult = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightResult);
            }
            try {
                right = this.right.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left was a byte but right was not, so left is boxed and passed with right's
                // unexpected value, which is rejected unless it is a Byte.
                return executeAndSpecialize(left, ex.getResult());
            }
            // Specialized path: both operands are already primitive bytes, so the call needs no
            // boxing or type checks.
            if ((state != 0)) {
                return doI8(left, right);
            } else {
                // First execution: compiled code that assumed state 0 must be discarded before
                // executeAndSpecialize changes the CompilationFinal field.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(left, right);
            }
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = this.state;
            byte left;
            byte right;
            try {
                left = this.left.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightResult = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightResult);
            }
            try {
                right = this.right.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(left, ex.getResult());
            }
            if ((state != 0)) {
                return doI8(left, right);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(left, right);
            }
        }

        /**
         * Runs on the first call or with values from a failed typed read, and accepts only a
         * Byte/Byte pair. It takes no lock, unlike the pop nodes.
         */
        private byte executeAndSpecialize(Object leftValue, Object rightValue) {
            int state = this.state;
            if (((leftValue instanceof Byte))) {
                byte left = (byte) leftValue;
                if (((rightValue instanceof Byte))) {
                    byte right = (byte) rightValue;
                    // The bit is recorded before computing, so later calls skip this method.
                    // OR-ing leaves the value at 0b1 however often this line runs.
                    this.state = (state = state | 0b1);
                    return doI8(left, right);
                }
            }
            // Any other pair, including a null value, fails instanceof and reports both child
            // nodes and both values in the exception.
            throw new UnsupportedSpecializationException(this, new Node[]{this.left, this.right}, new Object[]{leftValue, rightValue});
        }

        /**
         * Reports UNINITIALIZED until the bit is set and MONOMORPHIC afterwards, since there is a
         * single specialization.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * The only way to build this node, because the constructor is private. The caller supplies
         * both child expressions.
         */
        public static LLVMAMD64OrNode.LLVMAMD64OrbNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64OrbNodeGen(left, right);
        }
    }

    /**
     * Short-width node with the same structure as the byte node: it reads both children with
     * executeI16, sends the results to doI16, and specializes only on a Short/Short pair.
     */
    @GeneratedBy(LLVMAMD64OrNode.LLVMAMD64OrwNode.class)
    public static final class LLVMAMD64OrwNodeGen extends LLVMAMD64OrNode.LLVMAMD64OrwNode {

        @Node.Child private LLVMExpressionNode left;
        @Node.Child private LLVMExpressionNode right;

        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64OrwNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left = left;
            this.right = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            short left;
            short right;
            try {
                left = this.left.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-short left still makes right run generically, so the number and order of
                // child evaluations match the typed path.
                Object rightResult = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightResult);
            }
            try {
                right = this.right.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(left, ex.getResult());
            }
            if ((state != 0)) {
                return doI16(left, right);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(left, right);
            }
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state = this.state;
            short left;
            short right;
            try {
                left = this.left.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightResult = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightResult);
            }
            try {
                right = this.right.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(left, ex.getResult());
            }
            if ((state != 0)) {
                return doI16(left, right);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(left, right);
            }
        }

        /**
         * Accepts only two Short values. For example, a Short with an Integer throws
         * UnsupportedSpecializationException and leaves the bit clear.
         */
        private short executeAndSpecialize(Object leftValue, Object rightValue) {
            int state = this.state;
            if (((leftValue instanceof Short))) {
                short left = (short) leftValue;
                if (((rightValue instanceof Short))) {
                    short right = (short) rightValue;
                    this.state = (state = state | 0b1);
                    return doI16(left, right);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.left, this.right}, new Object[]{leftValue, rightValue});
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Every short-width node comes from here, as the constructor is private.
         */
        public static LLVMAMD64OrNode.LLVMAMD64OrwNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64OrwNodeGen(left, right);
        }
    }

    /**
     * Int-width node: it reads both children with executeI32, computes with doI32, and accepts
     * only an Integer/Integer pair.
     */
    @GeneratedBy(LLVMAMD64OrNode.LLVMAMD64OrlNode.class)
    public static final class LLVMAMD64OrlNodeGen extends LLVMAMD64OrNode.LLVMAMD64OrlNode {

        @Node.Child private LLVMExpressionNode left;
        @Node.Child private LLVMExpressionNode right;

        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64OrlNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left = left;
            this.right = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            int left;
            int right;
            try {
                left = this.left.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightResult = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightResult);
            }
            try {
                right = this.right.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(left, ex.getResult());
            }
            // Once state is nonzero, the fast path is a direct call on the two primitive ints.
            if ((state != 0)) {
                return doI32(left, right);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(left, right);
            }
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = this.state;
            int left;
            int right;
            try {
                left = this.left.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightResult = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightResult);
            }
            try {
                right = this.right.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(left, ex.getResult());
            }
            if ((state != 0)) {
                return doI32(left, right);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(left, right);
            }
        }

        /**
         * The casts follow the instanceof checks, so unboxing here cannot raise
         * ClassCastException; a mismatched pair reaches the throw instead.
         */
        private int executeAndSpecialize(Object leftValue, Object rightValue) {
            int state = this.state;
            if (((leftValue instanceof Integer))) {
                int left = (int) leftValue;
                if (((rightValue instanceof Integer))) {
                    int right = (int) rightValue;
                    this.state = (state = state | 0b1);
                    return doI32(left, right);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.left, this.right}, new Object[]{leftValue, rightValue});
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Factory for the int-width node; it takes the two operand expressions.
         */
        public static LLVMAMD64OrNode.LLVMAMD64OrlNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64OrlNodeGen(left, right);
        }
    }

    /**
     * Long-width node: it reads both children with executeI64, computes with doI64, and accepts
     * only a Long/Long pair.
     */
    @GeneratedBy(LLVMAMD64OrNode.LLVMAMD64OrqNode.class)
    public static final class LLVMAMD64OrqNodeGen extends LLVMAMD64OrNode.LLVMAMD64OrqNode {

        @Node.Child private LLVMExpressionNode left;
        @Node.Child private LLVMExpressionNode right;

        @CompilerDirectives.CompilationFinal private int state;

        private LLVMAMD64OrqNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left = left;
            this.right = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            long left;
            long right;
            try {
                left = this.left.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightResult = this.right.executeGeneric(frameValue);
                // As in the other widths, right runs generically after a failed long read of left,
                // and the pair is then checked in executeAndSpecialize.
                return executeAndSpecialize(ex.getResult(), rightResult);
            }
            try {
                right = this.right.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(left, ex.getResult());
            }
            if ((state != 0)) {
                return doI64(left, right);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(left, right);
            }
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = this.state;
            long left;
            long right;
            try {
                left = this.left.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightResult = this.right.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightResult);
            }
            try {
                right = this.right.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(left, ex.getResult());
            }
            if ((state != 0)) {
                return doI64(left, right);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(left, right);
            }
        }

        /**
         * Example: Long 3 and Long 4 set the bit and return doI64(3, 4), while Long 3 with Integer
         * 4 throws, because no widening is attempted.
         */
        private long executeAndSpecialize(Object leftValue, Object rightValue) {
            int state = this.state;
            if (((leftValue instanceof Long))) {
                long left = (long) leftValue;
                if (((rightValue instanceof Long))) {
                    long right = (long) rightValue;
                    this.state = (state = state | 0b1);
                    return doI64(left, right);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.left, this.right}, new Object[]{leftValue, rightValue});
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Factory for the long-width node, the last of the four create methods, one per operand
         * width.
         */
        public static LLVMAMD64OrNode.LLVMAMD64OrqNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64OrqNodeGen(left, right);
        }
    }
}
