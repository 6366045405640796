/*
 * Supplies concrete nodes for four operand widths of the xchg operation: byte, 16-bit short,
 * 32-bit int and 64-bit long. Each is built around a single write-tuple node that is passed to its
 * superclass, and unlike the xadd nodes these take no flags node. On each execution a node
 * evaluates its left child and then its right child as primitives of its width and hands both to
 * the inherited doOp together with the frame. A one-bit state separates the first run, which
 * deoptimizes, checks types and sets the bit, from later runs that call doOp directly. Operands of
 * any other type end in UnsupportedSpecializationException.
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
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

/**
 * Only groups the four width-specific classes; it has no fields or methods of its own.
 */
@GeneratedBy(LLVMAMD64XchgNode.class)
public final class LLVMAMD64XchgNodeFactory {

    /**
     * Byte-width node: children are read through executeI8, and only Byte pairs are accepted on
     * the slow path.
     */
    @GeneratedBy(LLVMAMD64XchgNode.LLVMAMD64XchgbNode.class)
    public static final class LLVMAMD64XchgbNodeGen extends LLVMAMD64XchgNode.LLVMAMD64XchgbNode {

        /**
         * First operand; it runs before the right child on every execution.
         */
        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * 0 before the first successful execution, 0b1 afterwards. Because it is CompilationFinal,
         * compiled code bakes in its value, so a change has to go through the deoptimization
         * below.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Only the out node goes to the superclass; the two operand expressions are kept here as
         * children.
         */
        private LLVMAMD64XchgbNodeGen(LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(out);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = this.state_;
            byte leftValue_;
            try {
                // When the child cannot produce a byte, UnexpectedResultException delivers the
                // value it did produce.
                leftValue_ = this.left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child still runs so that both operands are available for the type
                // check, and the evaluation order stays left then right.
                Object rightValue = this.right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Here only the right side mismatched; the already-read byte is boxed to go
                // through the same generic check.
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // Any nonzero state means the byte/byte case is already active, so no further checks
            // are needed.
            if (state != 0) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            // Must precede executeAndSpecialize, which writes state_; compiled code that assumed
            // state 0 is discarded first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Checks that both boxed values are Byte, sets bit 0b1 and performs the exchange through
         * doOp; any other combination throws UnsupportedSpecializationException with the two
         * children and the two values, leaving state_ unchanged.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            {
                int state = this.state_;
                if (leftValue instanceof Byte) {
                    byte leftValue_ = (byte) leftValue;
                    if (rightValue instanceof Byte) {
                        byte rightValue_ = (byte) rightValue;
                        // Writes the field and the local together; running this line a second time
                        // changes nothing.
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

        public static LLVMAMD64XchgNode.LLVMAMD64XchgbNode create(LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            // Sole way to obtain the node from outside, since the constructor is private.
            return new LLVMAMD64XchgbNodeGen(out, left, right);
        }

    }

    /**
     * 16-bit variant: operands come through executeI16 and must be Short on the slow path.
     */
    @GeneratedBy(LLVMAMD64XchgNode.LLVMAMD64XchgwNode.class)
    public static final class LLVMAMD64XchgwNodeGen extends LLVMAMD64XchgNode.LLVMAMD64XchgwNode {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Set to 0b1 on the first short/short execution and never reset.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64XchgwNodeGen(LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(out);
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
                // A non-short left value is boxed as thrown, and the right child's value is taken
                // in whatever form it comes.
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
            // Skips the slow path once specialized, so later executions pay no boxing cost.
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
                // A Byte operand is not widened to short here; for example a left Byte 1 with a
                // right Short 1 leads to the exception.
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
         * Each call creates a new node owning the given children.
         */
        public static LLVMAMD64XchgNode.LLVMAMD64XchgwNode create(LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64XchgwNodeGen(out, left, right);
        }

    }

    /**
     * 32-bit variant: operands come through executeI32 and must be Integer on the slow path.
     */
    @GeneratedBy(LLVMAMD64XchgNode.LLVMAMD64XchglNode.class)
    public static final class LLVMAMD64XchglNodeGen extends LLVMAMD64XchgNode.LLVMAMD64XchglNode {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64XchglNodeGen(LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(out);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = this.state_;
            int leftValue_;
            try {
                // A non-int result, for example a long, surfaces as UnexpectedResultException with
                // that long as its result.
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
            if (state != 0) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            // Deoptimizes before the first state write so compiled code never keeps using the old
            // value.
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
                        // The only write to state_; after it the fast path in execute handles
                        // every matching call.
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
            // With no bit set the node has not executed successfully yet.
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMAMD64XchgNode.LLVMAMD64XchglNode create(LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64XchglNodeGen(out, left, right);
        }

    }

    /**
     * 64-bit variant: operands come through executeI64 and must be Long on the slow path.
     */
    @GeneratedBy(LLVMAMD64XchgNode.LLVMAMD64XchgqNode.class)
    public static final class LLVMAMD64XchgqNodeGen extends LLVMAMD64XchgNode.LLVMAMD64XchgqNode {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64XchgqNodeGen(LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(out);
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
                // Evaluating the right side generically lets both operands reach the same type
                // check.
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
            // Specialized case: both longs go directly to doOp.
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
                // Integer values are rejected rather than widened, since instanceof Long needs an
                // exact Long box.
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
            // Thrown whenever either operand is not a Long; the message data pairs each child node
            // with its value.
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

        public static LLVMAMD64XchgNode.LLVMAMD64XchgqNode create(LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            // Factory returning a new node for the given out node and operands.
            return new LLVMAMD64XchgqNodeGen(out, left, right);
        }

    }
}
