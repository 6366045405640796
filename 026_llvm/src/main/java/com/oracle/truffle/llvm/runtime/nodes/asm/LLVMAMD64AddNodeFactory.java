/*
 * Provides AMD64 add nodes for four operand widths (8, 16, 32 and 64 bits). Each is built by its
 * static create method from a flags node and two operand expressions. A node evaluates its left
 * child and then its right child with the width's typed execute method, then passes both values to
 * the superclass's doI8, doI16, doI32 or doI64 once that specialization is active. An int state_
 * holds two bits: 0b1 for ahead-of-time preparation and 0b10 for the active specialization.
 * Unexpected child types or an inactive specialization route control to executeAndSpecialize,
 * which either activates the specialization or throws.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPZSOFlagsNode;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Groups the four width-specific node classes and has no state or methods of its own; callers
 * reach each node through the nested class's create method.
 */
@GeneratedBy(LLVMAMD64AddNode.class)
public final class LLVMAMD64AddNodeFactory {

    /**
     * Byte-width add node: operands are read with executeI8 and handed to the superclass's doI8
     * together with the frame.
     */
    @GeneratedBy(LLVMAMD64AddNode.LLVMAMD64AddbNode.class)
    public static final class LLVMAMD64AddbNodeGen extends LLVMAMD64AddNode.LLVMAMD64AddbNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode leftNode;
        @Child private LLVMExpressionNode rightNode;
        /**
         * Bit 0b1 means prepared for AOT and bit 0b10 means doI8 is active; 0 means nothing has
         * run yet. Compiled code treats this field as a constant, so every write to it must come
         * after invalidation or happen in the interpreter.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * The flags node goes to the superclass constructor; only the two operand children are
         * kept here.
         */
        private LLVMAMD64AddbNodeGen(LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags);
            this.leftNode = left;
            this.rightNode = right;
        }

        /**
         * Returns the byte result boxed as an Object; the evaluation path is the same as
         * executeI8.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            /**
             * SOURCES: {@link LLVMAMD64AddNode.LLVMAMD64AddbNode#doI8}
             */
            int stateValue = state_;
            byte left;
            try {
                left = this.leftNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left child has already run and produced a non-byte, so the right child is
                // still evaluated, generically, to keep each child executed exactly once before
                // specializing with both actual values.
                Object right1 = this.rightNode.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), right1);
            }
            byte right;
            try {
                right = this.rightNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Here the left value is a real byte and only the right child produced an
                // unexpected value, which ex.getResult carries.
                return executeAndSpecialize(frameValue, left, ex.getResult());
            }
            // A node prepared for AOT that is first run in the interpreter goes through
            // executeAndSpecialize, which drops the prepared bit and leaves only the active bit
            // set.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(frameValue, left, right);
            }

            // Only one specialization exists, so bit 0b10 alone decides between the fast path and
            // specializing.
            if ((stateValue & 0b10) != 0 /* is-active doI8 */) {
                return doI8(frameValue, left, right);
            } else {
                // Compiled code assumed the specialization was inactive, so that code is
                // invalidated before state_ changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, left, right);
            }
        }

        /**
         * Same steps as executeGeneric but returns the primitive byte, so callers expecting a byte
         * avoid boxing.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int stateValue = state_;
            byte left;
            try {
                left = this.leftNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object right1 = this.rightNode.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), right1);
            }
            byte right;
            try {
                right = this.rightNode.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, left, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(frameValue, left, right);
            }

            if ((stateValue & 0b10) != 0 /* is-active doI8 */) {
                return doI8(frameValue, left, right);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, left, right);
            }
        }

        /**
         * Runs the operation for values of any type. It first clears AOT preparation, then accepts
         * only two Byte values. Example: state_ 0 with values (byte) 3 and (byte) 4 sets state_ to
         * 0b10 and returns doI8's result.
         */
        private byte executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            // resetAot also clears the active bit, which the type check below then sets again when
            // the values fit.
            if ((state_ & 0b1) != 0 /* is-prepared */) {
                this.resetAot();
            }
            int stateValue = state_;
            // A non-Byte value, such as an Integer from a child whose typed execute failed, skips
            // both checks and reaches the throw.
            if (leftValue instanceof Byte) {
                byte left = (byte) leftValue;
                if (rightValue instanceof Byte) {
                    byte right = (byte) rightValue;
                    state_ = stateValue = stateValue | 0b10 /* add-active doI8 */;
                    return doI8(frameValue, left, right);
                }

            }
            // The exception names both child nodes and both received values, so the failing
            // operand can be traced to its child.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode, this.rightNode}, new Object[] {leftValue, rightValue});
        }

        /**
         * Reports UNINITIALIZED until doI8 has been activated and MONOMORPHIC after that, as there
         * is only one specialization.
         */
        @Override
        public NodeCost getCost() {
            int stateValue = state_;
            if ((stateValue & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Nodes that can be adopted must be prepared while the current thread holds the AST
            // lock, which is expected to be a ReentrantLock.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = state_;
            // A second call on a prepared node returns without changing anything.
            if ((stateValue & 0b1) != 0 /* is-prepared */) {
                return;
            }
            // Example: state_ 0 becomes 0b11, so compiled code can call doI8 directly without a
            // prior interpreted run.
            state_ = stateValue = stateValue | 0b1 /* add-prepared */ | 0b10 /* add-active doI8 */;
        }

        /**
         * Has an effect only on prepared nodes, and then resets state_ to 0, dropping both the
         * prepared and the active bit.
         */
        private void resetAot() {
            int stateValue = state_;
            if ((stateValue & 0b1) == 0 /* is-not-prepared */) {
                return;
            }
            state_ = 0;
        }

        /**
         * The only way to build this node, since the constructor is private.
         */
        public static LLVMAMD64AddNode.LLVMAMD64AddbNode create(LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64AddbNodeGen(flags, left, right);
        }
    }


    /**
     * 16-bit add node: operands come from executeI16 and go to the superclass's doI16.
     */
    @GeneratedBy(LLVMAMD64AddNode.LLVMAMD64AddwNode.class)
    public static final class LLVMAMD64AddwNodeGen extends LLVMAMD64AddNode.LLVMAMD64AddwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode leftNode;
        @Child private LLVMExpressionNode rightNode;
        /**
         * Uses the same bit meanings as the byte node: 0b1 prepared, 0b10 doI16 active.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64AddwNodeGen(LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags);
            this.leftNode = left;
            this.rightNode = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            /**
             * SOURCES: {@link LLVMAMD64AddNode.LLVMAMD64AddwNode#doI16}
             */
            int stateValue = state_;
            short left;
            try {
                left = this.leftNode.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // The right child is evaluated generically after a failed left evaluation, so both
                // values reach executeAndSpecialize.
                Object right1 = this.rightNode.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), right1);
            }
            short right;
            try {
                right = this.rightNode.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, left, ex.getResult());
            }
            // Prepared state is dropped on the first interpreted run by going through
            // executeAndSpecialize.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(frameValue, left, right);
            }

            if ((stateValue & 0b10) != 0 /* is-active doI16 */) {
                return doI16(frameValue, left, right);
            } else {
                // Invalidates compiled code before executeAndSpecialize writes the active bit into
                // state_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, left, right);
            }
        }

        /**
         * Returns the primitive short, avoiding the boxing done by executeGeneric.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int stateValue = state_;
            short left;
            try {
                left = this.leftNode.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object right1 = this.rightNode.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), right1);
            }
            short right;
            try {
                right = this.rightNode.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, left, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(frameValue, left, right);
            }

            if ((stateValue & 0b10) != 0 /* is-active doI16 */) {
                return doI16(frameValue, left, right);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, left, right);
            }
        }

        /**
         * Accepts only two Short values. Example: (short) 1000 and (short) 24 with state_ 0 set
         * state_ to 0b10 and return doI16's result. A Byte operand is not widened and ends in the
         * throw.
         */
        private short executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            if ((state_ & 0b1) != 0 /* is-prepared */) {
                this.resetAot();
            }
            int stateValue = state_;
            if (leftValue instanceof Short) {
                short left = (short) leftValue;
                if (rightValue instanceof Short) {
                    short right = (short) rightValue;
                    state_ = stateValue = stateValue | 0b10 /* add-active doI16 */;
                    return doI16(frameValue, left, right);
                }

            }
            // Thrown when either value is not a Short, carrying both children and both values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode, this.rightNode}, new Object[] {leftValue, rightValue});
        }

        @Override
        public NodeCost getCost() {
            int stateValue = state_;
            if ((stateValue & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The AST lock must be held by this thread when the node is adoptable.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = state_;
            if ((stateValue & 0b1) != 0 /* is-prepared */) {
                return;
            }
            // Marks the node prepared and doI16 active in one write, giving state_ 0b11.
            state_ = stateValue = stateValue | 0b1 /* add-prepared */ | 0b10 /* add-active doI16 */;
        }

        /**
         * Clears state_ to 0 only when the prepared bit is set.
         */
        private void resetAot() {
            int stateValue = state_;
            if ((stateValue & 0b1) == 0 /* is-not-prepared */) {
                return;
            }
            state_ = 0;
        }

        /**
         * Builds the 16-bit node from the flags node and both operand children.
         */
        public static LLVMAMD64AddNode.LLVMAMD64AddwNode create(LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64AddwNodeGen(flags, left, right);
        }
    }


    /**
     * 32-bit add node: operands come from executeI32 and go to the superclass's doI32.
     */
    @GeneratedBy(LLVMAMD64AddNode.LLVMAMD64AddlNode.class)
    public static final class LLVMAMD64AddlNodeGen extends LLVMAMD64AddNode.LLVMAMD64AddlNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode leftNode;
        @Child private LLVMExpressionNode rightNode;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64AddlNodeGen(LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags);
            this.leftNode = left;
            this.rightNode = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            /**
             * SOURCES: {@link LLVMAMD64AddNode.LLVMAMD64AddlNode#doI32}
             */
            int stateValue = state_;
            int left;
            try {
                left = this.leftNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left child returned a non-int, so the right is read generically before
                // specializing.
                Object right1 = this.rightNode.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), right1);
            }
            int right;
            try {
                right = this.rightNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, left, ex.getResult());
            }
            // In the interpreter a prepared node respecializes, which resets state_ and sets only
            // bit 0b10.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(frameValue, left, right);
            }

            // With doI32 active, both ints go straight to the operation.
            if ((stateValue & 0b10) != 0 /* is-active doI32 */) {
                return doI32(frameValue, left, right);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, left, right);
            }
        }

        /**
         * Returns the primitive int result without boxing.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int stateValue = state_;
            int left;
            try {
                left = this.leftNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object right1 = this.rightNode.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), right1);
            }
            int right;
            try {
                right = this.rightNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, left, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(frameValue, left, right);
            }

            if ((stateValue & 0b10) != 0 /* is-active doI32 */) {
                return doI32(frameValue, left, right);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, left, right);
            }
        }

        /**
         * Accepts only two Integer values. A Long or Short operand is rejected, not converted.
         */
        private int executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            if ((state_ & 0b1) != 0 /* is-prepared */) {
                this.resetAot();
            }
            int stateValue = state_;
            if (leftValue instanceof Integer) {
                int left = (int) leftValue;
                if (rightValue instanceof Integer) {
                    int right = (int) rightValue;
                    // Example: state_ 0 becomes 0b10 here, after which getCost reports
                    // MONOMORPHIC.
                    state_ = stateValue = stateValue | 0b10 /* add-active doI32 */;
                    return doI32(frameValue, left, right);
                }

            }
            // Reached whenever either value fails the Integer check.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode, this.rightNode}, new Object[] {leftValue, rightValue});
        }

        @Override
        public NodeCost getCost() {
            int stateValue = state_;
            if ((stateValue & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Checks that the current thread holds the AST lock when the node is adoptable.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = state_;
            if ((stateValue & 0b1) != 0 /* is-prepared */) {
                return;
            }
            // Preparation activates doI32 in advance, so state_ becomes 0b11.
            state_ = stateValue = stateValue | 0b1 /* add-prepared */ | 0b10 /* add-active doI32 */;
        }

        /**
         * Returns early unless prepared; otherwise both state bits are cleared.
         */
        private void resetAot() {
            int stateValue = state_;
            if ((stateValue & 0b1) == 0 /* is-not-prepared */) {
                return;
            }
            state_ = 0;
        }

        /**
         * Builds the 32-bit node.
         */
        public static LLVMAMD64AddNode.LLVMAMD64AddlNode create(LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64AddlNodeGen(flags, left, right);
        }
    }


    /**
     * 64-bit add node: operands come from executeI64 and go to the superclass's doI64.
     */
    @GeneratedBy(LLVMAMD64AddNode.LLVMAMD64AddqNode.class)
    public static final class LLVMAMD64AddqNodeGen extends LLVMAMD64AddNode.LLVMAMD64AddqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode leftNode;
        @Child private LLVMExpressionNode rightNode;
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64AddqNodeGen(LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags);
            this.leftNode = left;
            this.rightNode = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            /**
             * SOURCES: {@link LLVMAMD64AddNode.LLVMAMD64AddqNode#doI64}
             */
            int stateValue = state_;
            long left;
            try {
                left = this.leftNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left value is not a long, so the right child is read generically and both
                // values go to specialization.
                Object right1 = this.rightNode.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), right1);
            }
            long right;
            try {
                right = this.rightNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, left, ex.getResult());
            }
            // The first interpreted run of a prepared node passes through executeAndSpecialize to
            // drop the prepared bit.
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(frameValue, left, right);
            }

            // Bit 0b10 set means doI64 can run without further checks.
            if ((stateValue & 0b10) != 0 /* is-active doI64 */) {
                return doI64(frameValue, left, right);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, left, right);
            }
        }

        /**
         * Returns the primitive long, matching executeGeneric except for boxing.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int stateValue = state_;
            long left;
            try {
                left = this.leftNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object right1 = this.rightNode.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), right1);
            }
            long right;
            try {
                right = this.rightNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, left, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-prepared */) {
                return executeAndSpecialize(frameValue, left, right);
            }

            if ((stateValue & 0b10) != 0 /* is-active doI64 */) {
                return doI64(frameValue, left, right);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, left, right);
            }
        }

        /**
         * Accepts only two Long values. Example: (long) 5 and (long) 7 with state_ 0 set state_ to
         * 0b10 and return doI64's result. An Integer operand is rejected.
         */
        private long executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            if ((state_ & 0b1) != 0 /* is-prepared */) {
                this.resetAot();
            }
            int stateValue = state_;
            if (leftValue instanceof Long) {
                long left = (long) leftValue;
                if (rightValue instanceof Long) {
                    long right = (long) rightValue;
                    state_ = stateValue = stateValue | 0b10 /* add-active doI64 */;
                    return doI64(frameValue, left, right);
                }

            }
            // Reports both children and both values when either operand is not a Long.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode, this.rightNode}, new Object[] {leftValue, rightValue});
        }

        /**
         * UNINITIALIZED while bit 0b10 is clear, MONOMORPHIC once it is set.
         */
        @Override
        public NodeCost getCost() {
            int stateValue = state_;
            if ((stateValue & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The AST lock must be held during preparation for adoptable nodes.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int stateValue = state_;
            if ((stateValue & 0b1) != 0 /* is-prepared */) {
                return;
            }
            // Sets both bits at once; a later interpreted run clears them and keeps only 0b10.
            state_ = stateValue = stateValue | 0b1 /* add-prepared */ | 0b10 /* add-active doI64 */;
        }

        /**
         * Returns early unless prepared; otherwise resets state_ to 0.
         */
        private void resetAot() {
            int stateValue = state_;
            if ((stateValue & 0b1) == 0 /* is-not-prepared */) {
                return;
            }
            state_ = 0;
        }

        /**
         * Builds the 64-bit node from the flags node and its two operand children.
         */
        public static LLVMAMD64AddNode.LLVMAMD64AddqNode create(LLVMAMD64UpdateCPZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64AddqNodeGen(flags, left, right);
        }
    }

}
