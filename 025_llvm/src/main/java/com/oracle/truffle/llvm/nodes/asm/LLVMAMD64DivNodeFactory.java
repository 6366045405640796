/*
 * Defines four Truffle statement nodes whose execute evaluates operand children and hands them to
 * the superclass's doOp; execute itself returns nothing. The output node given at creation goes
 * straight to the superclass constructor: a LLVMAMD64WriteValueNode for the byte form and a
 * LLVMAMD64WriteTupelNode for the other three. The byte form reads a short left and a byte right,
 * while the word, doubleword and quadword forms read high, left and right all at one width.
 * Children are evaluated in the fixed order high, left, right, and each runs once per execution
 * even when one returns an unexpected type. Each node keeps a single state bit: the first
 * execution invalidates compiled code, sets the bit and then runs doOp, and operand types that do
 * not match end in UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.nodes.asm.support.LLVMAMD64WriteTupelNode;
import com.oracle.truffle.llvm.nodes.asm.support.LLVMAMD64WriteValueNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

// checkstyle: stop
// @formatter:off
@GeneratedBy(LLVMAMD64DivNode.class)
public final class LLVMAMD64DivNodeFactory {

    /**
     * Byte form: left is read at 16 bits and right at 8 bits, matching doOp(short, byte). Its
     * output is a single-value writer rather than a tuple writer.
     */
    @GeneratedBy(LLVMAMD64DivNode.LLVMAMD64DivbNode.class)
    public static final class LLVMAMD64DivbNodeGen extends LLVMAMD64DivNode.LLVMAMD64DivbNode {

        /**
         * Left operand, read with executeI16 and always evaluated before right.
         */
        @Child private LLVMExpressionNode left_;
        /**
         * Right operand, read with executeI8.
         */
        @Child private LLVMExpressionNode right_;

        /**
         * Holds 0 before the first execution and 1 afterwards; it is compilation-final, so the
         * first-execution path below invalidates compiled code before it is written.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64DivbNodeGen(LLVMAMD64WriteValueNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(out);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = state_;
            short leftValue_;
            try {
                leftValue_ = left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // If left yields a value that is not a short, right is still evaluated,
                // generically, before specializing. Its side effects therefore happen once and in
                // the same order as on the fast path.
                Object rightValue = right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left was already evaluated, so its short value is passed on rather than running
                // that child a second time.
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // Fast path: both operands had the expected primitive types and the specialization bit
            // is already set.
            if (state != 0 /* is-state_0 doOp(short, byte) */) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            // First execution with correctly typed operands: compiled code is invalidated and
            // execution continues in the interpreter before state_ changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
            return;
        }

        /**
         * Checks left, then right. Both must match, Short and Byte respectively, for state_ to
         * become 0 | 0b1 = 1 and for doOp to run. For example, a Short left with a Short right
         * fails the inner check and falls through to the throw.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    this.state_ = state = state | 0b1 /* add-state_0 doOp(short, byte) */;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            // The exception lists both children and both evaluated values in operand order, so the
            // failing operand can be found from the report.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        /**
         * UNINITIALIZED until the first successful specialization, MONOMORPHIC afterwards; no
         * other cost is possible with a one-bit state.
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

        public static LLVMAMD64DivNode.LLVMAMD64DivbNode create(LLVMAMD64WriteValueNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64DivbNodeGen(out, left, right);
        }

    }
    /**
     * Word form with three 16-bit operands, high, left and right, and a tuple writer as output.
     */
    @GeneratedBy(LLVMAMD64DivNode.LLVMAMD64DivwNode.class)
    public static final class LLVMAMD64DivwNodeGen extends LLVMAMD64DivNode.LLVMAMD64DivwNode {

        /**
         * First operand; it is evaluated before left and right and passed to doOp ahead of them.
         */
        @Child private LLVMExpressionNode high_;
        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64DivwNodeGen(LLVMAMD64WriteTupelNode out, LLVMExpressionNode high, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(out);
            this.high_ = high;
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = state_;
            short highValue_;
            try {
                // If high does not yield a short, left and right are still run generically, so no
                // child is skipped and the evaluation order stays high, left, right.
                highValue_ = high_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object leftValue = left_.executeGeneric(frameValue);
                Object rightValue = right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), leftValue, rightValue);
                return;
            }
            short leftValue_;
            try {
                leftValue_ = left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Here high is already a short, so only right remains to be evaluated before
                // specializing with the mismatched left value.
                Object rightValue = right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, highValue_, ex.getResult(), rightValue);
                return;
            }
            short rightValue_;
            try {
                rightValue_ = right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, highValue_, leftValue_, ex.getResult());
                return;
            }
            // Specialized path: all three operands are shorts, so doOp runs with no further
            // checks.
            if (state != 0 /* is-state_0 doOp(short, short, short) */) {
                doOp(frameValue, highValue_, leftValue_, rightValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, highValue_, leftValue_, rightValue_);
            return;
        }

        /**
         * Nested checks require all three values to be Short. The first mismatch at any level
         * drops to the throw, which reports all three values, not just the bad one.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object highValue, Object leftValue, Object rightValue) {
            int state = state_;
            if (highValue instanceof Short) {
                short highValue_ = (short) highValue;
                if (leftValue instanceof Short) {
                    short leftValue_ = (short) leftValue;
                    if (rightValue instanceof Short) {
                        short rightValue_ = (short) rightValue;
                        this.state_ = state = state | 0b1 /* add-state_0 doOp(short, short, short) */;
                        doOp(frameValue, highValue_, leftValue_, rightValue_);
                        return;
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.high_, this.left_, this.right_}, highValue, leftValue, rightValue);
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
         * Builds the word node; out is forwarded to the superclass and the three expressions
         * become children.
         */
        public static LLVMAMD64DivNode.LLVMAMD64DivwNode create(LLVMAMD64WriteTupelNode out, LLVMExpressionNode high, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64DivwNodeGen(out, high, left, right);
        }

    }
    /**
     * Doubleword form: the same three-operand protocol at 32 bits, with Integer checks.
     */
    @GeneratedBy(LLVMAMD64DivNode.LLVMAMD64DivlNode.class)
    public static final class LLVMAMD64DivlNodeGen extends LLVMAMD64DivNode.LLVMAMD64DivlNode {

        @Child private LLVMExpressionNode high_;
        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64DivlNodeGen(LLVMAMD64WriteTupelNode out, LLVMExpressionNode high, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(out);
            this.high_ = high;
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = state_;
            int highValue_;
            try {
                highValue_ = high_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object leftValue = left_.executeGeneric(frameValue);
                Object rightValue = right_.executeGeneric(frameValue);
                // High mismatched, so the exception's result stands in for high, and the freshly
                // evaluated generic left and right values follow it.
                executeAndSpecialize(frameValue, ex.getResult(), leftValue, rightValue);
                return;
            }
            int leftValue_;
            try {
                leftValue_ = left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, highValue_, ex.getResult(), rightValue);
                return;
            }
            int rightValue_;
            try {
                rightValue_ = right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, highValue_, leftValue_, ex.getResult());
                return;
            }
            if (state != 0 /* is-state_0 doOp(int, int, int) */) {
                doOp(frameValue, highValue_, leftValue_, rightValue_);
                return;
            }
            // First execution with three ints: invalidate, then set the state bit and run doOp in
            // the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, highValue_, leftValue_, rightValue_);
            return;
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object highValue, Object leftValue, Object rightValue) {
            int state = state_;
            // Example: high Integer 0, left Integer 10 and right Long 3 pass the first two checks,
            // fail the innermost, and throw with all three values.
            if (highValue instanceof Integer) {
                int highValue_ = (int) highValue;
                if (leftValue instanceof Integer) {
                    int leftValue_ = (int) leftValue;
                    if (rightValue instanceof Integer) {
                        int rightValue_ = (int) rightValue;
                        this.state_ = state = state | 0b1 /* add-state_0 doOp(int, int, int) */;
                        doOp(frameValue, highValue_, leftValue_, rightValue_);
                        return;
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.high_, this.left_, this.right_}, highValue, leftValue, rightValue);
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

        public static LLVMAMD64DivNode.LLVMAMD64DivlNode create(LLVMAMD64WriteTupelNode out, LLVMExpressionNode high, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64DivlNodeGen(out, high, left, right);
        }

    }
    /**
     * Quadword form: three 64-bit operands, each checked as Long.
     */
    @GeneratedBy(LLVMAMD64DivNode.LLVMAMD64DivqNode.class)
    public static final class LLVMAMD64DivqNodeGen extends LLVMAMD64DivNode.LLVMAMD64DivqNode {

        @Child private LLVMExpressionNode high_;
        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64DivqNodeGen(LLVMAMD64WriteTupelNode out, LLVMExpressionNode high, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(out);
            this.high_ = high;
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = state_;
            long highValue_;
            try {
                highValue_ = high_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object leftValue = left_.executeGeneric(frameValue);
                Object rightValue = right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), leftValue, rightValue);
                return;
            }
            long leftValue_;
            try {
                leftValue_ = left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left did not yield a long; right is still evaluated once before the
                // specialization attempt, keeping child execution counts identical on every path.
                Object rightValue = right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, highValue_, ex.getResult(), rightValue);
                return;
            }
            long rightValue_;
            try {
                rightValue_ = right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, highValue_, leftValue_, ex.getResult());
                return;
            }
            // Later executions with long operands skip specialization and call doOp directly.
            if (state != 0 /* is-state_0 doOp(long, long, long) */) {
                doOp(frameValue, highValue_, leftValue_, rightValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, highValue_, leftValue_, rightValue_);
            return;
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object highValue, Object leftValue, Object rightValue) {
            int state = state_;
            // Only boxed Long values pass. Integer operands are not widened, so a 32-bit child
            // makes this node throw.
            if (highValue instanceof Long) {
                long highValue_ = (long) highValue;
                if (leftValue instanceof Long) {
                    long leftValue_ = (long) leftValue;
                    if (rightValue instanceof Long) {
                        long rightValue_ = (long) rightValue;
                        this.state_ = state = state | 0b1 /* add-state_0 doOp(long, long, long) */;
                        doOp(frameValue, highValue_, leftValue_, rightValue_);
                        return;
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.high_, this.left_, this.right_}, highValue, leftValue, rightValue);
        }

        /**
         * Reports the same two cost states as the other forms, driven by the single state bit.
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
         * Public way to build the quadword node; it takes the same tuple writer and three children
         * as the word and doubleword forms.
         */
        public static LLVMAMD64DivNode.LLVMAMD64DivqNode create(LLVMAMD64WriteTupelNode out, LLVMExpressionNode high, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64DivqNodeGen(out, high, left, right);
        }

    }
}
