/*
 * Builds Truffle AST nodes for four multiply operations that differ only in operand width: byte,
 * short, int and long. Each nested class evaluates its left child and then its right child as that
 * width's primitive type, and hands both values with the frame to the inherited doOp. The six flag
 * writer nodes and the output writer go unchanged to the superclass constructor. A one-bit state_
 * field records whether the single specialization has been activated. It starts at 0, is set
 * through executeAndSpecialize on the first matching call, and decides both the fast path in
 * execute and what getCost reports.
 */
package com.oracle.truffle.llvm.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.nodes.asm.support.LLVMAMD64WriteBooleanNode;
import com.oracle.truffle.llvm.nodes.asm.support.LLVMAMD64WriteTupelNode;
import com.oracle.truffle.llvm.nodes.asm.support.LLVMAMD64WriteValueNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

/**
 * Holds no state of its own and only groups the four nested node classes and their static create
 * factories.
 */
@GeneratedBy(LLVMAMD64MulNode.class)
public final class LLVMAMD64MulNodeFactory {

    /**
     * Byte-width variant, reading both operands with executeI8. Its result writer is an
     * LLVMAMD64WriteValueNode, where the three wider variants take an LLVMAMD64WriteTupelNode.
     */
    @GeneratedBy(LLVMAMD64MulNode.LLVMAMD64MulbNode.class)
    public static final class LLVMAMD64MulbNodeGen extends LLVMAMD64MulNode.LLVMAMD64MulbNode {

        /**
         * Operand expressions, marked as children so that the framework treats them as part of
         * this node's tree.
         */
        @Node.Child private LLVMExpressionNode left_;
        @Node.Child private LLVMExpressionNode right_;
        /**
         * Specialization bits. 0 means no matching call has run yet, and 0b1 means doOp(byte,
         * byte) is active; no shown code clears the bit. Because the field is CompilationFinal,
         * compiled code may treat it as a constant, so any change must be preceded by
         * invalidation.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * The seven writer nodes are passed through to the superclass, and only the two operand
         * expressions are kept here.
         */
        private LLVMAMD64MulbNodeGen(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode,
                        LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteValueNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            // Reads state_ once into a local, so that the fast-path check below sees one
            // consistent value for this call.
            int state = state_;
            byte leftValue_;
            try {
                leftValue_ = left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // When the left child cannot produce a byte, the right child is still evaluated,
                // generically. Both children therefore run exactly once and in left-then-right
                // order before the mismatch is handled.
                Object rightValue = right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left value is already a byte and is boxed here. Unless the right child's
                // unexpected result is itself a Byte, the type check in executeAndSpecialize fails
                // and it throws.
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // Fast path once specialized: both operands arrived as bytes, so doOp runs directly
            // with no boxing.
            if (state != 0 /* is-active doOp(byte, byte) */) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            // Reached only while state is 0 and both types already match. It invalidates any
            // compiled code that assumed state_ was 0 before executeAndSpecialize changes that
            // field.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Slow path that takes boxed operands. Example: on the first call the left child yields 3
         * and the right yields 4 as bytes. Because state is 0, both values are boxed, pass the
         * Byte checks, and state_ becomes 0 | 0b1 = 1 before doOp(frame, 3, 4) runs. Later calls
         * with bytes take the fast path.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof Byte) {
                byte leftValue_ = (byte) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    // Updates the field and the local together. The OR keeps bits already set, so
                    // entering again leaves state_ at 1.
                    state_ = state = state | 0b1 /* add-active doOp(byte, byte) */;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            // Any other pair of types ends here, for example an Integer left operand. The
            // exception carries both child nodes and the offending values, and state_ stays as it
            // was.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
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
         * The only way to build this node, because the constructor is private. Arguments are
         * forwarded in the same order.
         */
        public static LLVMAMD64MulNode.LLVMAMD64MulbNode create(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode,
                        LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteValueNode out, LLVMExpressionNode left,
                        LLVMExpressionNode right) {
            return new LLVMAMD64MulbNodeGen(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out, left, right);
        }

    }
    /**
     * Long-width variant with the same flow as the byte one. It uses executeI64 and Long boxes,
     * and its result writer is an LLVMAMD64WriteTupelNode.
     */
    @GeneratedBy(LLVMAMD64MulNode.LLVMAMD64MulqNode.class)
    public static final class LLVMAMD64MulqNodeGen extends LLVMAMD64MulNode.LLVMAMD64MulqNode {

        @Node.Child private LLVMExpressionNode left_;
        @Node.Child private LLVMExpressionNode right_;
        /**
         * Same encoding as in the byte variant: 0 before the first matching call, and 0b1 once
         * doOp(long, long) is active.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64MulqNodeGen(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode,
                        LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = state_;
            long leftValue_;
            try {
                leftValue_ = left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child still runs once even though the left failed, keeping evaluation
                // count and order the same as on the normal path.
                Object rightValue = right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            long rightValue_;
            try {
                rightValue_ = right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            if (state != 0 /* is-active doOp(long, long) */) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            // Reached only on the first all-long call; the compiled assumption that state_ is 0 is
            // dropped before it changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = state_;
            // Operands must be boxed exactly as Long. An Integer from a child is not widened and
            // leads to the exception below.
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    state_ = state = state | 0b1 /* add-active doOp(long, long) */;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        @Override
        public NodeCost getCost() {
            // A nonzero state means doOp(long, long) has run at least once through the slow path.
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMAMD64MulNode.LLVMAMD64MulqNode create(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode,
                        LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left,
                        LLVMExpressionNode right) {
            return new LLVMAMD64MulqNodeGen(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out, left, right);
        }

    }
    /**
     * Int-width variant, reading operands with executeI32 and boxing them to Integer on the slow
     * path. Otherwise it mirrors the long variant.
     */
    @GeneratedBy(LLVMAMD64MulNode.LLVMAMD64MullNode.class)
    public static final class LLVMAMD64MullNodeGen extends LLVMAMD64MulNode.LLVMAMD64MullNode {

        @Node.Child private LLVMExpressionNode left_;
        @Node.Child private LLVMExpressionNode right_;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64MullNodeGen(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode,
                        LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out );
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state = state_;
            int leftValue_;
            try {
                leftValue_ = left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Generic evaluation of the right child keeps both children running once, left
                // first, even when the left value is not an int.
                Object rightValue = right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            int rightValue_;
            try {
                rightValue_ = right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // Only bit 0b1 can be set, so any nonzero state means the int specialization is
            // active.
            if (state != 0 /* is-active doOp(int, int) */) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = state_;
            // A Short or Long from a child fails this check and is not converted, so the call ends
            // in UnsupportedSpecializationException.
            if (leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Integer) {
                    int rightValue_ = (int) rightValue;
                    state_ = state = state | 0b1 /* add-active doOp(int, int) */;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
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
         * Static factory matching the private constructor's parameter order.
         */
        public static LLVMAMD64MulNode.LLVMAMD64MullNode create(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode,
                        LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left,
                        LLVMExpressionNode right) {
            return new LLVMAMD64MullNodeGen(writeCFNode, writePFNode, writeAFNode, writeZFNode,
                            writeSFNode, writeOFNode, out, left, right);
        }

    }
    /**
     * Short-width variant, reading operands with executeI16 and boxing them to Short on the slow
     * path, with an LLVMAMD64WriteTupelNode result writer.
     */
    @GeneratedBy(LLVMAMD64MulNode.LLVMAMD64MulwNode.class)
    public static final class LLVMAMD64MulwNodeGen extends LLVMAMD64MulNode.LLVMAMD64MulwNode {

        @Node.Child private LLVMExpressionNode left_;
        @Node.Child private LLVMExpressionNode right_;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64MulwNodeGen(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode, LLVMAMD64WriteBooleanNode writeZFNode,
                        LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out );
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
                // As in the other variants, the right child is evaluated generically here so that
                // it still runs exactly once after the left.
                Object rightValue = right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            short rightValue_;
            try {
                rightValue_ = right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // Fast path for two shorts once state_ holds 0b1.
            if (state != 0 /* is-active doOp(short, short) */) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            // The first matching call deoptimizes here before the CompilationFinal state_ is
            // written.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = state_;
            // Both operands must be Short instances; a Byte is not promoted.
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Short) {
                    short rightValue_ = (short) rightValue;
                    state_ = state = state | 0b1 /* add-active doOp(short, short) */;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            // The state is not changed on this failure, so a node that was already specialized
            // stays MONOMORPHIC.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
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
         * Static factory for the short-width node; it is the only public way to create one.
         */
        public static LLVMAMD64MulNode.LLVMAMD64MulwNode create(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode,
                        LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out, LLVMExpressionNode left,
                        LLVMExpressionNode right) {
            return new LLVMAMD64MulwNodeGen(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out, left, right);
        }

    }
}
