/*
 * Builds expression nodes for four left-operand widths: byte, short, int and long. Each node reads
 * its left child at its width and its right child as a byte, then passes both to the parent
 * class's doI8, doI16, doI32 or doI64. Each node keeps one compilation-final int. In it, bit 0b1
 * marks state prepared ahead of time and bit 0b10 marks the node's single specialization as
 * active. The execute methods call that specialization directly when its bit is set; otherwise
 * they drop to the interpreter and route through executeAndSpecialize, which updates the bits and
 * makes the call. prepareForAOT sets both bits in advance, and the first interpreter run
 * afterwards clears the 0b1 bit through resetAOT_.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds only the nested node classes. Each one has a private constructor, so its static create
 * method is the only way to obtain it.
 */
@GeneratedBy(LLVMAMD64RolNode.class)
public final class LLVMAMD64RolNodeFactory {

    /**
     * Node for a byte left operand: both children are read as byte and combined by doI8.
     */
    @GeneratedBy(LLVMAMD64RolNode.LLVMAMD64RolbNode.class)
    public static final class LLVMAMD64RolbNodeGen extends LLVMAMD64RolNode.LLVMAMD64RolbNode implements GenerateAOT.Provider {

        /**
         * Marked as Truffle child nodes so they are adopted into the tree. Every execute path
         * evaluates left_ before right_.
         */
        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Zero means no specialization is chosen yet, 0b10 means doI8 is active and 0b11 means the
         * state was prepared ahead of time. Compiled code treats this field as a constant, so the
         * execute paths call transferToInterpreterAndInvalidate before any change reaches it.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64RolbNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The field is read once into a local, so both bit tests in this call see the same
            // value.
            int state_0 = state_0_;
            byte left;
            try {
                // The typed read avoids boxing. If the child produces something other than a byte,
                // it throws UnexpectedResultException holding the value it actually produced.
                left = left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {

                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The right child is still evaluated, generically, so both operands are computed
                // exactly once and in order. The exception's result is then passed on as the left
                // value.
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);

            }
            byte right;
            try {
                right = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {

                // Here only the right child failed, so the already-read left byte is boxed and
                // sent along with the right child's actual result.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(left, ex.getResult());

            }
            // Only the interpreter checks the ahead-of-time bit. Compiled code skips this test and
            // relies on the 0b10 bit that prepareForAOT already set.
            if (CompilerDirectives.inInterpreter()) {

                // An ahead-of-time state is normalized on its first interpreted run. For example,
                // 0b11 becomes 0 in resetAOT_ and then 0b10 in executeAndSpecialize, after which
                // this branch is no longer taken.
                if ((state_0 & 0b1) != 0 /* is-active aot */) {
                    return executeAndSpecialize(left, right);
                }

            }
            if ((state_0 & 0b10) != 0 /* is-active doI8(byte, byte) */) {
                return doI8(left, right);
            }
            // With state 0 this is the node's first execution. Specializing writes the
            // compilation-final state, so any compiled code built on the old value is invalidated
            // first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(left, right);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state_0 = state_0_;
            byte left;
            try {
                left = left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {

                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);

            }
            byte right;
            try {
                right = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {

                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(left, ex.getResult());

            }
            if (CompilerDirectives.inInterpreter()) {

                if ((state_0 & 0b1) != 0 /* is-active aot */) {
                    return executeAndSpecialize(left, right);
                }

            }
            if ((state_0 & 0b10) != 0 /* is-active doI8(byte, byte) */) {
                return doI8(left, right);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(left, right);
        }

        /**
         * Slow path that always returns a byte or throws. The ahead-of-time state is cleared
         * first, then the boxed values are type-checked. The state only grows from 0 to 0b10, so
         * after one successful call the fast path in the execute methods handles later calls.
         */
        private byte executeAndSpecialize(Object left, Object right) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active aot */) {
                resetAOT_();
                state_0 = state_0_;
            }
            // Both operands must be Byte boxes. A Short or Integer left value, or a null, fails
            // these tests and falls through to the exception.
            if (left instanceof Byte) {
                byte left_ = (byte) left;
                if (right instanceof Byte) {
                    byte right_ = (byte) right;
                    state_0 = state_0_ = state_0 | 0b10 /* add-active doI8(byte, byte) */;
                    return doI8(left_, right_);
                }
            }

            // Reports both child nodes and both received values. If the node was in the
            // ahead-of-time state, resetAOT_ has already set the state to 0 before this throw.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, left, right);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // When the node can be adopted into a tree, the caller must hold the AST lock. The
            // cast assumes getLock returns a ReentrantLock.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Makes repeat calls no-ops once the ahead-of-time bit is set.
            if ((state_0_ & 0b1) != 0 /* is-active aot */) {
                return;
            }
            // Activates doI8 first and the ahead-of-time bit second, ending at 0b11. Compiled code
            // built from this state calls doI8 directly, without ever passing through
            // executeAndSpecialize.
            state_0_ |= 0b10; /* add-active doI8(byte, byte) */
            int state_0 = state_0_;
            state_0 |= 0b1; /* add-active aot */
            state_0_ = state_0;

        }

        /**
         * Does nothing unless 0b1 is set. Otherwise it zeroes the whole state, the 0b10 bit
         * included, and executeAndSpecialize sets 0b10 again right afterwards when the values fit.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            state_0_ = state_0 = 0;
        }

        @NeverDefault
        public static LLVMAMD64RolNode.LLVMAMD64RolbNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64RolbNodeGen(left, right);
        }

    }

    /**
     * Node for a short left operand: the left child is read with executeI16, the right child still
     * with executeI8, and both go to doI16.
     */
    @GeneratedBy(LLVMAMD64RolNode.LLVMAMD64RolwNode.class)
    public static final class LLVMAMD64RolwNodeGen extends LLVMAMD64RolNode.LLVMAMD64RolwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Uses the same bit layout as the byte node: 0b1 marks the ahead-of-time state and 0b10
         * marks doI16 as active.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64RolwNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            short left;
            try {
                // A left child that does not yield a short throws here. Its actual value, for
                // example an Integer, reaches executeAndSpecialize and fails the Short test there.
                left = left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {

                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);

            }
            byte right;
            try {
                // The shift-count operand is a byte even though the left operand is 16 bits wide,
                // so a right child producing a short or int takes the slow path and is rejected.
                right = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {

                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(left, ex.getResult());

            }
            if (CompilerDirectives.inInterpreter()) {

                // In the interpreter, an ahead-of-time state always goes through
                // executeAndSpecialize once, which turns 0b11 into 0b10.
                if ((state_0 & 0b1) != 0 /* is-active aot */) {
                    return executeAndSpecialize(left, right);
                }

            }
            if ((state_0 & 0b10) != 0 /* is-active doI16(short, byte) */) {
                return doI16(left, right);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(left, right);
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_0 = state_0_;
            short left;
            try {
                left = left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {

                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);

            }
            byte right;
            try {
                right = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {

                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(left, ex.getResult());

            }
            if (CompilerDirectives.inInterpreter()) {

                if ((state_0 & 0b1) != 0 /* is-active aot */) {
                    return executeAndSpecialize(left, right);
                }

            }
            if ((state_0 & 0b10) != 0 /* is-active doI16(short, byte) */) {
                return doI16(left, right);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(left, right);
        }

        /**
         * Clears any ahead-of-time state, then accepts only a Short left value with a Byte right
         * value. On success it sets 0b10 and returns doI16.
         */
        private short executeAndSpecialize(Object left, Object right) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active aot */) {
                resetAOT_();
                state_0 = state_0_;
            }
            if (left instanceof Short) {
                short left_ = (short) left;
                if (right instanceof Byte) {
                    byte right_ = (byte) right;
                    state_0 = state_0_ = state_0 | 0b10 /* add-active doI16(short, byte) */;
                    return doI16(left_, right_);
                }
            }

            // Any other pairing, including a null value, ends here, with both children and values
            // reported.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, left, right);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0 /* is-active aot */) {
                return;
            }
            // Prepares the node so that compiled code can call doI16 without specializing: state
            // becomes 0b11.
            state_0_ |= 0b10; /* add-active doI16(short, byte) */
            int state_0 = state_0_;
            state_0 |= 0b1; /* add-active aot */
            state_0_ = state_0;

        }

        /**
         * Zeroes the state only when the ahead-of-time bit is set, so a normally specialized 0b10
         * state is left alone.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            state_0_ = state_0 = 0;
        }

        @NeverDefault
        public static LLVMAMD64RolNode.LLVMAMD64RolwNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64RolwNodeGen(left, right);
        }

    }

    /**
     * Node for an int left operand: it reads the left child with executeI32 and the right child
     * with executeI8, then calls doI32.
     */
    @GeneratedBy(LLVMAMD64RolNode.LLVMAMD64RollNode.class)
    public static final class LLVMAMD64RollNodeGen extends LLVMAMD64RolNode.LLVMAMD64RollNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64RollNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The local copy of the state is taken before either child runs. Any change made
            // during child execution is seen only on the next call.
            int state_0 = state_0_;
            int left;
            try {
                left = left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {

                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The right child is evaluated even after the left read failed, so its side
                // effects occur once, just as on the fast path.
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);

            }
            byte right;
            try {
                right = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {

                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(left, ex.getResult());

            }
            if (CompilerDirectives.inInterpreter()) {

                if ((state_0 & 0b1) != 0 /* is-active aot */) {
                    return executeAndSpecialize(left, right);
                }

            }
            // With 0b10 set, the call goes straight to doI32 and the result is boxed as an Integer
            // by executeGeneric's Object return.
            if ((state_0 & 0b10) != 0 /* is-active doI32(int, byte) */) {
                return doI32(left, right);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(left, right);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_0 = state_0_;
            int left;
            try {
                left = left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {

                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);

            }
            byte right;
            try {
                right = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {

                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(left, ex.getResult());

            }
            if (CompilerDirectives.inInterpreter()) {

                if ((state_0 & 0b1) != 0 /* is-active aot */) {
                    return executeAndSpecialize(left, right);
                }

            }
            if ((state_0 & 0b10) != 0 /* is-active doI32(int, byte) */) {
                return doI32(left, right);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(left, right);
        }

        /**
         * Requires an Integer left value and a Byte right value. For example, left 5 boxed as
         * Integer with right 3 boxed as Byte sets 0b10 and returns doI32(5, 3).
         */
        private int executeAndSpecialize(Object left, Object right) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active aot */) {
                resetAOT_();
                state_0 = state_0_;
            }
            if (left instanceof Integer) {
                int left_ = (int) left;
                if (right instanceof Byte) {
                    byte right_ = (byte) right;
                    state_0 = state_0_ = state_0 | 0b10 /* add-active doI32(int, byte) */;
                    return doI32(left_, right_);
                }
            }

            // Reached for a Long left value or a Short right value as much as for null.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, left, right);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0 /* is-active aot */) {
                return;
            }
            // The order of writes leaves the state at 0b11, with doI32 active and the
            // ahead-of-time flag set.
            state_0_ |= 0b10; /* add-active doI32(int, byte) */
            int state_0 = state_0_;
            state_0 |= 0b1; /* add-active aot */
            state_0_ = state_0;

        }

        /**
         * After this reset the node behaves as if never executed, until executeAndSpecialize
         * records doI32 again.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            state_0_ = state_0 = 0;
        }

        @NeverDefault
        public static LLVMAMD64RolNode.LLVMAMD64RollNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64RollNodeGen(left, right);
        }

    }

    /**
     * Node for a long left operand: it reads the left child with executeI64 and the right child
     * with executeI8, then calls doI64.
     */
    @GeneratedBy(LLVMAMD64RolNode.LLVMAMD64RolqNode.class)
    public static final class LLVMAMD64RolqNodeGen extends LLVMAMD64RolNode.LLVMAMD64RolqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64RolqNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            long left;
            try {
                // Only a long result passes this read. The int or byte result of a narrower child
                // is not widened here; it leaves through the exception and is rejected by
                // executeAndSpecialize.
                left = left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {

                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);

            }
            byte right;
            try {
                right = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {

                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(left, ex.getResult());

            }
            if (CompilerDirectives.inInterpreter()) {

                if ((state_0 & 0b1) != 0 /* is-active aot */) {
                    return executeAndSpecialize(left, right);
                }

            }
            // Fast path for a specialized node. Any other state drops to the interpreter below.
            if ((state_0 & 0b10) != 0 /* is-active doI64(long, byte) */) {
                return doI64(left, right);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(left, right);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_0 = state_0_;
            long left;
            try {
                left = left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {

                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);

            }
            byte right;
            try {
                right = right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {

                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(left, ex.getResult());

            }
            if (CompilerDirectives.inInterpreter()) {

                if ((state_0 & 0b1) != 0 /* is-active aot */) {
                    return executeAndSpecialize(left, right);
                }

            }
            if ((state_0 & 0b10) != 0 /* is-active doI64(long, byte) */) {
                return doI64(left, right);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(left, right);
        }

        /**
         * Accepts only a Long left value with a Byte right value. It records 0b10 and calls doI64,
         * first clearing any ahead-of-time state.
         */
        private long executeAndSpecialize(Object left, Object right) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active aot */) {
                resetAOT_();
                state_0 = state_0_;
            }
            if (left instanceof Long) {
                long left_ = (long) left;
                if (right instanceof Byte) {
                    byte right_ = (byte) right;
                    state_0 = state_0_ = state_0 | 0b10 /* add-active doI64(long, byte) */;
                    return doI64(left_, right_);
                }
            }

            // Carries the rejected values and both child nodes so that the error can name the
            // operands that failed.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, left, right);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0 /* is-active aot */) {
                return;
            }
            // Marks doI64 active before setting the ahead-of-time bit, giving 0b11 for code
            // compiled before the first run.
            state_0_ |= 0b10; /* add-active doI64(long, byte) */
            int state_0 = state_0_;
            state_0 |= 0b1; /* add-active aot */
            state_0_ = state_0;

        }

        /**
         * Clears all state bits, but only when the node was prepared ahead of time.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            state_0_ = state_0 = 0;
        }

        @NeverDefault
        public static LLVMAMD64RolNode.LLVMAMD64RolqNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64RolqNodeGen(left, right);
        }

    }

}
