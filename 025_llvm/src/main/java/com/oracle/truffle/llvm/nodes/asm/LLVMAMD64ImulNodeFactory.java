/*
 * Supplies Truffle node classes for the seven LLVMAMD64ImulNode variants, at 8-, 16-, 32- and
 * 64-bit operand widths. Each class holds two operand child expressions and reads them left then
 * right with the typed call for its width. It then passes both values to one inherited operation:
 * doOp, doI16, doI32 or doI64. The six flag writers and the output writer go straight to the
 * parent constructor and are never touched here. Each class keeps one int state_ that starts at 0
 * and gains bit 0 the first time both operands arrive with the expected boxed type, after which
 * typed executions skip the type check.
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
import com.oracle.truffle.llvm.nodes.asm.support.LLVMAMD64WriteBooleanNode;
import com.oracle.truffle.llvm.nodes.asm.support.LLVMAMD64WriteTupelNode;
import com.oracle.truffle.llvm.nodes.asm.support.LLVMAMD64WriteValueNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

/**
 * Holds no state of its own; it only nests the seven node classes, and since their constructors
 * are private each one is built through its own static create method.
 */
@GeneratedBy(LLVMAMD64ImulNode.class)
public final class LLVMAMD64ImulNodeFactory {

    /**
     * Byte-width variant: both children are read with executeI8, the pair goes to the parent's
     * doOp, and the output writer is an LLVMAMD64WriteValueNode.
     */
    @GeneratedBy(LLVMAMD64ImulNode.LLVMAMD64ImulbNode.class)
    public static final class LLVMAMD64ImulbNodeGen extends LLVMAMD64ImulNode.LLVMAMD64ImulbNode {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @CompilationFinal private int state_;

        /**
         * Private so instances come only from create; the seven writer nodes belong to the parent
         * and are only forwarded here.
         */
        private LLVMAMD64ImulbNodeGen(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode,
                        LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteValueNode out,
                        LLVMExpressionNode left, LLVMExpressionNode right) {
            super(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out);
            this.left_ = left;
            this.right_ = right;
        }

        /**
         * Fast path: evaluates both children with typed calls and, once the specialization is
         * active, passes the two bytes to doOp without boxing.
         */
        @Override
        public void execute(VirtualFrame frameValue) {
            // Read once into a local so the whole call decides on one consistent state value.
            int state = state_;
            byte leftValue_;
            try {
                leftValue_ = left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue = right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            byte rightValue_;
            try {
                rightValue_ = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left byte is already computed, so it is boxed and passed on with the right
                // child's actual value rather than running the left child a second time.
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // Bit 0 is the only bit this class ever sets, so any nonzero state means byte/byte is
            // active.
            if (state != 0 /* only-active */) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            // First typed execution with state 0: invalidate compiled code and continue in the
            // interpreter, because executeAndSpecialize writes state_, which compiled code has
            // folded as a constant.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Slow path: checks the boxed operand types, records the byte/byte specialization in
         * state_, then runs doOp. Example: left Byte 5 and right Byte 3 move state_ from 0 to 1
         * and call doOp(frame, 5, 3); a later execute with byte operands takes the fast path.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof Byte) {
                byte leftValue_ = (byte) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    state_ = state = state | 0b1 /* add-active left#I8_right#I8 */;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            // Any other combination, such as an Integer on the left, is reported with both
            // children and both values. state_ keeps its old value, so with state 0 the next
            // execution retries specialization.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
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
         * Public entry point for building a byte node; the argument order matches the constructor,
         * with the two operand expressions last.
         */
        public static LLVMAMD64ImulNode.LLVMAMD64ImulbNode create(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode,
                        LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteValueNode out,
                        LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64ImulbNodeGen(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out, left, right);
        }
    }

    /**
     * 16-bit variant using executeI16 and doOp; unlike the byte node, its output writer is an
     * LLVMAMD64WriteTupelNode, forwarded unchanged to the parent.
     */
    @GeneratedBy(LLVMAMD64ImulNode.LLVMAMD64ImulwNode.class)
    public static final class LLVMAMD64ImulwNodeGen extends LLVMAMD64ImulNode.LLVMAMD64ImulwNode {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        /**
         * Same encoding as the byte node: 0 until the first short/short pair, then bit 0 set for
         * good.
         */
        @CompilationFinal private int state_;

        private LLVMAMD64ImulwNodeGen(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode,
                        LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out,
                        LLVMExpressionNode left, LLVMExpressionNode right) {
            super(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out);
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
                // Evaluating the right child even after the left one failed keeps evaluation order
                // and count the same as on the typed path.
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
            // Specialized case: both operands are already unboxed shorts, so doOp runs directly.
            if (state != 0 /* only-active */) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            // Deoptimize before the state write in executeAndSpecialize so no compiled code keeps
            // assuming state 0.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Example: Short 300 and Short -2 set state_ to 1 and call doOp with those shorts. A Byte
         * operand fails instanceof Short and ends in the exception below, because no widening is
         * attempted.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Short) {
                    short rightValue_ = (short) rightValue;
                    state_ = state = state | 0b1 /* add-active left#I16_right#I16 */;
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
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Callers must pass a tuple writer for out here, while the byte node and the three-operand
         * variants take a value writer.
         */
        public static LLVMAMD64ImulNode.LLVMAMD64ImulwNode create(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode,
                        LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out,
                        LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64ImulwNodeGen(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out, left, right);
        }
    }

    /**
     * Another 16-bit variant reading its operands with executeI16, but it sends them to the
     * parent's doI16 instead of doOp and takes an LLVMAMD64WriteValueNode as output, matching the
     * byte node's constructor shape.
     */
    @GeneratedBy(LLVMAMD64ImulNode.LLVMAMD64Imulw3Node.class)
    public static final class LLVMAMD64Imulw3NodeGen extends LLVMAMD64ImulNode.LLVMAMD64Imulw3Node {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        /**
         * Bit 0 marks the short/short case, exactly as in the other 16-bit node; the two classes
         * do not share this field.
         */
        @CompilationFinal private int state_;

        private LLVMAMD64Imulw3NodeGen(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode,
                        LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteValueNode out,
                        LLVMExpressionNode left, LLVMExpressionNode right) {
            super(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out);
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
                // Generic evaluation of the right child so its side effects still happen once,
                // even though the left value already ruled out the typed fast path.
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
            // Active path calls doI16; the slow path below calls the same method, so specialized
            // and first-time runs reach the same operation.
            if (state != 0 /* only-active */) {
                doI16(frameValue, leftValue_, rightValue_);
                return;
            }
            // Reached only while state_ is 0, typically on the first execution of this node.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Short) {
                    short rightValue_ = (short) rightValue;
                    // Setting bit 0 before calling doI16 means the specialization stays recorded
                    // even if doI16 throws.
                    state_ = state = state | 0b1 /* add-active left#I16_right#I16 */;
                    doI16(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            // Operands that are not both Short leave the node unspecialized and raise this
            // exception with the child nodes for diagnostics.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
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
         * Builds the three-operand 16-bit node; out is a value writer, unlike the tuple writer of
         * LLVMAMD64ImulwNodeGen.create.
         */
        public static LLVMAMD64ImulNode.LLVMAMD64Imulw3Node create(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode,
                        LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteValueNode out,
                        LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64Imulw3NodeGen(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out, left, right);
        }
    }

    /**
     * 32-bit variant: executeI32 for both children, doOp for the work, and a tuple output writer.
     */
    @GeneratedBy(LLVMAMD64ImulNode.LLVMAMD64ImullNode.class)
    public static final class LLVMAMD64ImullNodeGen extends LLVMAMD64ImulNode.LLVMAMD64ImullNode {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        /**
         * 0 until the first int/int pair reaches executeAndSpecialize, then bit 0.
         */
        @CompilationFinal private int state_;

        private LLVMAMD64ImullNodeGen(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode,
                        LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out,
                        LLVMExpressionNode left, LLVMExpressionNode right) {
            super(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out);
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
                // The left child's real value may be any boxed type; the right child is evaluated
                // generically so executeAndSpecialize can inspect both.
                Object rightValue = right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            int rightValue_;
            try {
                rightValue_ = right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Only the right child failed the typed read; the already computed int is boxed as
                // Integer for the type check.
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // With the int/int case active, no boxing happens on this path.
            if (state != 0 /* only-active */) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = state_;
            // Integer is the boxed form of int, so a Long or Short operand, even with a small
            // value, does not match and ends in the exception below.
            if (leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Integer) {
                    int rightValue_ = (int) rightValue;
                    // OR-ing bit 0 again on a repeated slow-path call leaves the value at 1.
                    state_ = state = state | 0b1 /* add-active left#I32_right#I32 */;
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
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Tuple output writer again, like the 16-bit two-operand node and the 64-bit node below.
         */
        public static LLVMAMD64ImulNode.LLVMAMD64ImullNode create(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode,
                        LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out,
                        LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64ImullNodeGen(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out, left, right);
        }
    }

    /**
     * 32-bit three-operand counterpart: the same operand reads as the previous class, but dispatch
     * goes to doI32 and the output writer is a value writer.
     */
    @GeneratedBy(LLVMAMD64ImulNode.LLVMAMD64Imull3Node.class)
    public static final class LLVMAMD64Imull3NodeGen extends LLVMAMD64ImulNode.LLVMAMD64Imull3Node {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        /**
         * Independent of LLVMAMD64ImullNodeGen's state_, so each node instance specializes on its
         * own.
         */
        @CompilationFinal private int state_;

        private LLVMAMD64Imull3NodeGen(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode,
                        LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteValueNode out,
                        LLVMExpressionNode left, LLVMExpressionNode right) {
            super(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out);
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
                // Keeps both children evaluated once each, left then right, before the type check.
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
            // Specialized path goes to doI32, not doOp; both branches of this class must stay on
            // doI32.
            if (state != 0 /* only-active */) {
                doI32(frameValue, leftValue_, rightValue_);
                return;
            }
            // Interpreter transfer precedes the state_ write, as in every class here.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Integer) {
                    int rightValue_ = (int) rightValue;
                    // Example: Integer 7 and Integer -4 set state_ to 1 and call doI32(frame, 7,
                    // -4).
                    state_ = state = state | 0b1 /* add-active left#I32_right#I32 */;
                    doI32(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            // A Long operand reaches here, since only Integer pairs are accepted.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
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
         * Value writer for out, in line with the other three-operand variants.
         */
        public static LLVMAMD64ImulNode.LLVMAMD64Imull3Node create(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode,
                        LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteValueNode out,
                        LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64Imull3NodeGen(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out, left, right);
        }
    }

    /**
     * 64-bit variant with executeI64, doOp and a tuple output writer.
     */
    @GeneratedBy(LLVMAMD64ImulNode.LLVMAMD64ImulqNode.class)
    public static final class LLVMAMD64ImulqNodeGen extends LLVMAMD64ImulNode.LLVMAMD64ImulqNode {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        /**
         * Bit 0 records the long/long case; 0 means not yet seen.
         */
        @CompilationFinal private int state_;

        private LLVMAMD64ImulqNodeGen(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode,
                        LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out,
                        LLVMExpressionNode left, LLVMExpressionNode right) {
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
                // Right child evaluated generically so the failure path still runs it exactly
                // once.
                Object rightValue = right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            long rightValue_;
            try {
                rightValue_ = right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // Left long boxed as Long; right value is whatever the child actually produced.
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // Once active, both longs pass straight to doOp.
            if (state != 0 /* only-active */) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            // State 0 here means the typed reads succeeded but specialization was never recorded;
            // deoptimize first, then record it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    // Example: Long 1L and Long 2L move state_ from 0 to 1 before doOp runs.
                    state_ = state = state | 0b1 /* add-active left#I64_right#I64 */;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            // Int operands are boxed as Integer and fail instanceof Long, so they land here.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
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
         * Builds the 64-bit node; out must be a tuple writer.
         */
        public static LLVMAMD64ImulNode.LLVMAMD64ImulqNode create(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode,
                        LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteTupelNode out,
                        LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64ImulqNodeGen(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out, left, right);
        }
    }

    /**
     * 64-bit three-operand counterpart, sending operands to doI64 and writing through a value
     * writer.
     */
    @GeneratedBy(LLVMAMD64ImulNode.LLVMAMD64Imulq3Node.class)
    public static final class LLVMAMD64Imulq3NodeGen extends LLVMAMD64ImulNode.LLVMAMD64Imulq3Node {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        /**
         * Own specialization bit, separate from LLVMAMD64ImulqNodeGen.
         */
        @CompilationFinal private int state_;

        private LLVMAMD64Imulq3NodeGen(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode,
                        LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteValueNode out,
                        LLVMExpressionNode left, LLVMExpressionNode right) {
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
                // Both operands are still produced in order even though the typed read of the left
                // one failed.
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
            if (state != 0 /* only-active */) {
                // Active path calls doI64, the same method executeAndSpecialize calls.
                doI64(frameValue, leftValue_, rightValue_);
                return;
            }
            // Needed because the next call writes the @CompilationFinal state_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state = state_;
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    // Bit 0 is set before doI64 runs, so a later typed execution takes the fast
                    // path.
                    state_ = state = state | 0b1 /* add-active left#I64_right#I64 */;
                    doI64(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            // Any non-Long operand stops here and leaves state_ unchanged.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        @Override
        public NodeCost getCost() {
            // UNINITIALIZED until the long/long case is seen, MONOMORPHIC afterwards.
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Last factory entry point; the value writer for out mirrors the other three-operand
         * creates.
         */
        public static LLVMAMD64ImulNode.LLVMAMD64Imulq3Node create(LLVMAMD64WriteBooleanNode writeCFNode, LLVMAMD64WriteBooleanNode writePFNode, LLVMAMD64WriteBooleanNode writeAFNode,
                        LLVMAMD64WriteBooleanNode writeZFNode, LLVMAMD64WriteBooleanNode writeSFNode, LLVMAMD64WriteBooleanNode writeOFNode, LLVMAMD64WriteValueNode out,
                        LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64Imulq3NodeGen(writeCFNode, writePFNode, writeAFNode, writeZFNode, writeSFNode, writeOFNode, out, left, right);
        }
    }
}
