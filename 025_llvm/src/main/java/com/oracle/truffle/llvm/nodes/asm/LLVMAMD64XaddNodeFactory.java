/*
 * Supplies concrete nodes for four operand widths of the xadd operation: byte, 16-bit short,
 * 32-bit int and 64-bit long. Each node evaluates its left child and then its right child as raw
 * primitives of its width. It passes both values, with the frame, to the doOp method it inherits,
 * and it receives the flags and out collaborators of that method through its constructor. A single
 * state bit per node separates the first execution, which runs the slow path and records the
 * specialization, from later ones, which call doOp directly. Values of any other type make the
 * node throw UnsupportedSpecializationException, and instances are obtained only through each
 * class's static create method.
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
import com.oracle.truffle.llvm.nodes.asm.support.LLVMAMD64WriteTupelNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

/**
 * Holds no state of its own; it only groups the four width-specific node classes.
 */
@GeneratedBy(LLVMAMD64XaddNode.class)
public final class LLVMAMD64XaddNodeFactory {

    /**
     * Byte-width node: both children are read through executeI8, and the flags and out nodes are
     * handed unchanged to the superclass constructor.
     */
    @GeneratedBy(LLVMAMD64XaddNode.LLVMAMD64XaddbNode.class)
    public static final class LLVMAMD64XaddbNodeGen extends LLVMAMD64XaddNode.LLVMAMD64XaddbNode {

        /**
         * Evaluated first on every execution; its value becomes the first operand given to doOp.
         */
        @Child private LLVMExpressionNode left_;
        /**
         * Evaluated after left even when left produced an unexpected type, so both children run,
         * left before right, on every path that reaches doOp or the slow path.
         */
        @Child private LLVMExpressionNode right_;

        /**
         * Bit 0b1 records that the byte/byte case has run at least once; 0 means the node has not
         * yet executed successfully. As a CompilationFinal field it is folded as a constant in
         * compiled code, which is why every write to it must first leave compiled code.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64XaddbNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags, out);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            // Read once into a local so the fast-path check below sees one consistent value.
            int state = this.state_;
            byte leftValue_;
            try {
                // executeI8 throws UnexpectedResultException when the child yields something other
                // than a byte, and the exception carries the value actually produced.
                leftValue_ = this.left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child is still evaluated, here generically as an Object, so that
                // executeAndSpecialize can judge both boxed operands together.
                Object rightValue = this.right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left already is a byte and is boxed here; only the right value failed to come
                // back as a byte.
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // Fast path: once the bit is set, the operands go straight to doOp with no type checks
            // or boxing.
            if (state != 0) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            // First execution: invalidate any compiled code that assumed state 0 before the slow
            // path writes state_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Slow path that checks the boxed operands, records the specialization bit and runs doOp.
         * Anything other than two Byte values ends in UnsupportedSpecializationException, and
         * state_ is then left as it was; for example, a left Byte 5 with a right Integer 5 throws.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            {
                int state = this.state_;
                if (leftValue instanceof Byte) {
                    byte leftValue_ = (byte) leftValue;
                    if (rightValue instanceof Byte) {
                        byte rightValue_ = (byte) rightValue;
                        // OR-ing the bit is idempotent, so reaching this line again after
                        // specialization leaves state_ at 1.
                        this.state_ = state = state | 0b1;
                        doOp(frameValue, leftValue_, rightValue_);
                        return;
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, new Object[] {leftValue, rightValue});
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * The constructor is private, so this static factory is the way to build the node.
         */
        public static LLVMAMD64XaddNode.LLVMAMD64XaddbNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64XaddbNodeGen(flags, out, left, right);
        }

    }

    /**
     * 16-bit variant with the same execute and specialize sequence as the byte node, reading
     * children through executeI16 and accepting only Short values on the slow path.
     */
    @GeneratedBy(LLVMAMD64XaddNode.LLVMAMD64XaddwNode.class)
    public static final class LLVMAMD64XaddwNodeGen extends LLVMAMD64XaddNode.LLVMAMD64XaddwNode {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Zero until the short/short case has run once, then 0b1 for the rest of the node's life;
         * compiled code treats it as a constant.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64XaddwNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags, out);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = this.state_;
            short leftValue_;
            try {
                leftValue_ = this.left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // A left child that produced a non-short still lets the right child run before
                // specialization, keeping the left-then-right evaluation order.
                Object rightValue = this.right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            short rightValue_;
            try {
                rightValue_ = this.right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            if (state != 0) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            // Leaving compiled code before the state write keeps compiled code from acting on a
            // stale state of 0.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            {
                int state = this.state_;
                // Both operands must be boxed Short; a left Short 7 with a right Integer 7 matches
                // nothing and falls through to the exception.
                if (leftValue instanceof Short) {
                    short leftValue_ = (short) leftValue;
                    if (rightValue instanceof Short) {
                        short rightValue_ = (short) rightValue;
                        this.state_ = state = state | 0b1;
                        doOp(frameValue, leftValue_, rightValue_);
                        return;
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, new Object[] {leftValue, rightValue});
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Static factory; the private constructor makes this the way in.
         */
        public static LLVMAMD64XaddNode.LLVMAMD64XaddwNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64XaddwNodeGen(flags, out, left, right);
        }

    }

    /**
     * 32-bit variant, reading operands through executeI32 and accepting only Integer values on the
     * slow path.
     */
    @GeneratedBy(LLVMAMD64XaddNode.LLVMAMD64XaddlNode.class)
    public static final class LLVMAMD64XaddlNodeGen extends LLVMAMD64XaddNode.LLVMAMD64XaddlNode {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64XaddlNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags, out);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = this.state_;
            int leftValue_;
            try {
                // A child that returns, say, a long instead of an int throws here, and the boxed
                // long is passed on to executeAndSpecialize.
                leftValue_ = this.left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = this.right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            int rightValue_;
            try {
                rightValue_ = this.right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // Steady state: with bit 0b1 set, doOp receives the unboxed ints directly.
            if (state != 0) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            {
                int state = this.state_;
                if (leftValue instanceof Integer) {
                    int leftValue_ = (int) leftValue;
                    if (rightValue instanceof Integer) {
                        int rightValue_ = (int) rightValue;
                        // The bit is set only here and never cleared, so the node does not return
                        // to the uninitialized cost.
                        this.state_ = state = state | 0b1;
                        doOp(frameValue, leftValue_, rightValue_);
                        return;
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, new Object[] {leftValue, rightValue});
        }

        @Override
        public NodeCost getCost() {
            // Cost follows straight from the bit: 0 gives UNINITIALIZED, 1 gives MONOMORPHIC.
            int state = this.state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMAMD64XaddNode.LLVMAMD64XaddlNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64XaddlNodeGen(flags, out, left, right);
        }

    }

    /**
     * 64-bit variant, reading operands through executeI64 and accepting only Long values on the
     * slow path.
     */
    @GeneratedBy(LLVMAMD64XaddNode.LLVMAMD64XaddqNode.class)
    public static final class LLVMAMD64XaddqNodeGen extends LLVMAMD64XaddNode.LLVMAMD64XaddqNode {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64XaddqNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags, out);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = this.state_;
            long leftValue_;
            try {
                leftValue_ = this.left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // Generic evaluation of the right child lets both operands be checked together in
                // one place.
                Object rightValue = this.right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            long rightValue_;
            try {
                rightValue_ = this.right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            if (state != 0) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            // Only the first run with matching longs reaches this line; afterwards the state check
            // above returns earlier.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            {
                int state = this.state_;
                // An Integer is rejected here even though it would widen to long, because
                // instanceof demands an exact Long box.
                if (leftValue instanceof Long) {
                    long leftValue_ = (long) leftValue;
                    if (rightValue instanceof Long) {
                        long rightValue_ = (long) rightValue;
                        this.state_ = state = state | 0b1;
                        doOp(frameValue, leftValue_, rightValue_);
                        return;
                    }
                }
            }
            // The exception lists both child nodes and both values, in left/right order, for error
            // reporting.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, new Object[] {leftValue, rightValue});
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMAMD64XaddNode.LLVMAMD64XaddqNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            // Each call builds a new node around the given children.
            return new LLVMAMD64XaddqNodeGen(flags, out, left, right);
        }

    }
}
