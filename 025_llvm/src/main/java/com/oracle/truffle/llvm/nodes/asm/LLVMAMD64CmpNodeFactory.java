/*
 * Holds four node types for byte, short, int and long operands. Each evaluates its left child and
 * then its right child, and passes both values with the frame to an inherited doOp that returns
 * nothing. The flags node given to create goes only to the superclass constructor, while the two
 * children are held here. Every type uses the same one-bit state: the typed fast path runs doOp
 * once the bit is set. The first run, or any child that yields the wrong type, goes to
 * executeAndSpecialize, which sets the bit when both values have the expected boxed type and
 * otherwise throws UnsupportedSpecializationException.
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

@GeneratedBy(LLVMAMD64CmpNode.class)
public final class LLVMAMD64CmpNodeFactory {

    @GeneratedBy(LLVMAMD64CmpNode.LLVMAMD64CmpbNode.class)
    public static final class LLVMAMD64CmpbNodeGen extends LLVMAMD64CmpNode.LLVMAMD64CmpbNode {

        @Node.Child private LLVMExpressionNode left;
        @Node.Child private LLVMExpressionNode right;
        /**
         * Bit 0 marks doOp(VirtualFrame, byte, byte) as active. It is read once per execute and
         * compiled as a constant.
         */
        @CompilerDirectives.CompilationFinal private int state;

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = this.state;
            byte leftValue;
            try {
                // The left child is evaluated first. Both children always run in left-then-right
                // order, whichever path follows.
                leftValue = this.left.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left child did not give a byte. The right child is still evaluated,
                // generically, so that it runs exactly once and the slow path sees both boxed
                // values.
                Object rightValue = this.right.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            byte rightValue;
            try {
                rightValue = this.right.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Only the right child failed. The left byte is boxed to a Byte and passes its
                // check, so the outcome depends on the right value alone.
                executeAndSpecialize(frameValue, leftValue, ex.getResult());
                return;
            }
            if (state != 0 /* is-active doOp(VirtualFrame, byte, byte) */) {
                this.doOp(frameValue, leftValue, rightValue);
                return;
            }
            // First run with both values typed: leave compiled code, because the state bit is
            // about to be written.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue, rightValue);
        }

        /**
         * For example, Byte 3 and Byte 5 with state 0 set state to 0b1 and call doOp(frame, 3, 5).
         * Byte 3 with Integer 5 falls through to the throw.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = this.state;
            if (leftValue instanceof Byte) {
                byte leftValue_ = (byte) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    this.state = state = state | 0b1 /* add-active doOp(VirtualFrame, byte, byte) */;
                    this.doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            // The exception reports both children and both values, even when only one of them had
            // the wrong type.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // Reports UNINITIALIZED until the first successful doOp call and MONOMORPHIC after it.
            return state == 0b00000000 ? NodeCost.UNINITIALIZED : NodeCost.MONOMORPHIC;
        }

        public static LLVMAMD64CmpNode.LLVMAMD64CmpbNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64CmpbNodeGen(flags, left, right);
        }

        private LLVMAMD64CmpbNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            // The flags node is forwarded to the superclass, which is what holds it. Only left and
            // right become children of this node.
            super(flags);
            this.left = left;
            this.right = right;
        }

    }
    @GeneratedBy(LLVMAMD64CmpNode.LLVMAMD64CmpwNode.class)
    public static final class LLVMAMD64CmpwNodeGen extends LLVMAMD64CmpNode.LLVMAMD64CmpwNode {

        @Node.Child private LLVMExpressionNode left;
        @Node.Child private LLVMExpressionNode right;
        /**
         * Bit 0 marks the short doOp as active, with the same meaning as in the byte node.
         */
        @CompilerDirectives.CompilationFinal private int state;

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = this.state;
            short leftValue;
            try {
                // Left is requested as a 16-bit short through executeI16.
                leftValue = this.left.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child is still evaluated generically, which keeps both evaluations and
                // their order fixed on every path.
                Object rightValue = this.right.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            short rightValue;
            try {
                rightValue = this.right.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left short is boxed to a Short, so only the right value can fail the
                // slow-path checks.
                executeAndSpecialize(frameValue, leftValue, ex.getResult());
                return;
            }
            if (state != 0 /* is-active doOp(VirtualFrame, short, short) */) {
                this.doOp(frameValue, leftValue, rightValue);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue, rightValue);
        }

        /**
         * Both values must be Short. For example, a Byte left operand is not widened and causes
         * the throw.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = this.state;
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Short) {
                    short rightValue_ = (short) rightValue;
                    this.state = state = state | 0b1 /* add-active doOp(VirtualFrame, short, short) */;
                    this.doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            return state == 0b00000000 ? NodeCost.UNINITIALIZED : NodeCost.MONOMORPHIC;
        }

        public static LLVMAMD64CmpNode.LLVMAMD64CmpwNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64CmpwNodeGen(flags, left, right);
        }

        private LLVMAMD64CmpwNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            // Flags go to the superclass; left and right are stored as children here.
            super(flags);
            this.left = left;
            this.right = right;
        }

    }
    @GeneratedBy(LLVMAMD64CmpNode.LLVMAMD64CmplNode.class)
    public static final class LLVMAMD64CmplNodeGen extends LLVMAMD64CmpNode.LLVMAMD64CmplNode {

        @Node.Child private LLVMExpressionNode left;
        @Node.Child private LLVMExpressionNode right;
        /**
         * Bit 0 marks the int doOp as active.
         */
        @CompilerDirectives.CompilationFinal private int state;

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = this.state;
            int leftValue;
            try {
                leftValue = this.left.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left did not yield an int. Right is still evaluated before the slow path so that
                // neither child is skipped.
                Object rightValue = this.right.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            int rightValue;
            try {
                rightValue = this.right.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The int left value is boxed to an Integer and passes its check; right decides
                // the outcome.
                executeAndSpecialize(frameValue, leftValue, ex.getResult());
                return;
            }
            if (state != 0 /* is-active doOp(VirtualFrame, int, int) */) {
                this.doOp(frameValue, leftValue, rightValue);
                return;
            }
            // Invalidate compiled code before the first write to state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue, rightValue);
        }

        /**
         * For example, Integer 10 and Integer -2 set the bit and call doOp(frame, 10, -2). A Long
         * on either side throws.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = this.state;
            if (leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Integer) {
                    int rightValue_ = (int) rightValue;
                    this.state = state = state | 0b1 /* add-active doOp(VirtualFrame, int, int) */;
                    this.doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            return state == 0b00000000 ? NodeCost.UNINITIALIZED : NodeCost.MONOMORPHIC;
        }

        public static LLVMAMD64CmpNode.LLVMAMD64CmplNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64CmplNodeGen(flags, left, right);
        }

        private LLVMAMD64CmplNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            // Only the flags node reaches the superclass constructor.
            super(flags);
            this.left = left;
            this.right = right;
        }

    }
    @GeneratedBy(LLVMAMD64CmpNode.LLVMAMD64CmpqNode.class)
    public static final class LLVMAMD64CmpqNodeGen extends LLVMAMD64CmpNode.LLVMAMD64CmpqNode {

        @Node.Child private LLVMExpressionNode left;
        @Node.Child private LLVMExpressionNode right;
        /**
         * Bit 0 marks the long doOp as active.
         */
        @CompilerDirectives.CompilationFinal private int state;

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = this.state;
            long leftValue;
            try {
                leftValue = this.left.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left did not yield a long. Right is evaluated generically so that both boxed
                // values reach the slow path.
                Object rightValue = this.right.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            long rightValue;
            try {
                rightValue = this.right.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // The long left value is boxed to a Long, so the right value alone decides
                // success.
                executeAndSpecialize(frameValue, leftValue, ex.getResult());
                return;
            }
            if (state != 0 /* is-active doOp(VirtualFrame, long, long) */) {
                this.doOp(frameValue, leftValue, rightValue);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue, rightValue);
        }

        /**
         * Both values must be Long. For example, Long 1 and Integer 1 throw, because an Integer is
         * not accepted for a long operand.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = this.state;
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    this.state = state = state | 0b1 /* add-active doOp(VirtualFrame, long, long) */;
                    this.doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left, this.right}, leftValue, rightValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            // Zero means doOp has never run on this node; any set bit means the long
            // specialization is active.
            return state == 0b00000000 ? NodeCost.UNINITIALIZED : NodeCost.MONOMORPHIC;
        }

        public static LLVMAMD64CmpNode.LLVMAMD64CmpqNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64CmpqNodeGen(flags, left, right);
        }

        private LLVMAMD64CmpqNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            // Flags go to the superclass constructor, and the two operand nodes become children of
            // this node.
            super(flags);
            this.left = left;
            this.right = right;
        }

    }
}
