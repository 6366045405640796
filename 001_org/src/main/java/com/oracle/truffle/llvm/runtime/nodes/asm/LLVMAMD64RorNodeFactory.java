/*
 * Builds Truffle nodes for the LLVMAMD64Ror family at four operand widths: byte, short, int and
 * long, each paired with a byte count operand. Each node evaluates its left child and then its
 * right child with typed execute calls, then passes both values to the inherited doI8, doI16,
 * doI32 or doI64 method. A per-node state_0_ bit set decides the path. Bit 0b10 means the typed
 * specialization is active, and bit 0b1 means prepareForAOT marked the node. executeAndSpecialize
 * is the slow path that sets those bits. prepareForAOT and resetAOT_ turn the ahead-of-time
 * marking on and back off.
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
 * Holds one generated subclass per operand width and creates no instances of its own. Callers get
 * nodes through each nested class's static create method.
 */
@GeneratedBy(LLVMAMD64RorNode.class)
public final class LLVMAMD64RorNodeFactory {

    /**
     * Byte-width node: both children must produce byte values. It implements GenerateAOT.Provider
     * so the whole specialization can be switched on before the node ever runs.
     */
    @GeneratedBy(LLVMAMD64RorNode.LLVMAMD64RorbNode.class)
    public static final class LLVMAMD64RorbNodeGen extends LLVMAMD64RorNode.LLVMAMD64RorbNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        /**
         * Bit 0b1 marks AOT preparation and bit 0b10 marks doI8 as active; 0 means nothing has
         * specialized yet. It is CompilationFinal, so compiled code treats the value as a
         * constant, and every change on the slow paths first calls
         * transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64RorbNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @SuppressWarnings("unused")
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Reads the state once into a local so every check below sees the same snapshot.
            int state_0 = state_0_;
            byte leftValue_;
            try {
                leftValue_ = this.left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left child returned a non-byte value, so compiled code built on the byte
                // assumption is invalidated before re-specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The right child is still evaluated, generically, so that both operands are
                // computed exactly once and in order even on this failure path.
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // A node marked by prepareForAOT (state 0b11) is sent through executeAndSpecialize on
            // its first interpreted run. That call clears the AOT bit, leaving 0b10. In compiled
            // code the check is skipped, so 0b11 goes straight to doI8.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0) /* is-active doI8(byte, byte) */ {
                return doI8(leftValue_, rightValue_);
            }
            // State 0 means no specialization yet, so the first execution always lands here. It
            // sets 0b10 and every later run takes the fast path above.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        @SuppressWarnings("unused")
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            // Same flow as executeGeneric, but it returns a primitive byte so typed parents avoid
            // boxing the result.
            int state_0 = state_0_;
            byte leftValue_;
            try {
                leftValue_ = this.left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0) /* is-active doI8(byte, byte) */ {
                return doI8(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        private byte executeAndSpecialize(Object leftValue, Object rightValue) {
            int state_0 = state_0_;
            // Any real execution ends AOT mode first. After resetAOT_ the local must be reloaded,
            // because the field is now 0.
            if ((state_0 & 0b1) != 0 /* is-active AOT(boolean) */) {
                resetAOT_();
                state_0 = state_0_;
            }
            // Accepts only boxed Byte for both operands. Any other combination, for example a
            // Short on the left, drops through to the exception.
            if (leftValue instanceof Byte) {
                byte leftValue_ = (byte) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    // Writes the field and the local together so doI8 stays recorded as active for
                    // later fast-path calls.
                    state_0 = state_0_ = state_0 | 0b10 /* add-active doI8(byte, byte) */;
                    return doI8(leftValue_, rightValue_);
                }
            }
            // Reports both children and the values that did not match the byte/byte
            // specialization.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // An adoptable node may only be prepared while its tree's lock is held by this thread.
            // Non-adoptable nodes skip the lock check.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Calling this a second time does nothing once bit 0b1 is set.
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            // Activates doI8 before setting the AOT marker, so the result is 0b11 from any earlier
            // state.
            state_0_ = state_0_ | 0b10 /* add-active doI8(byte, byte) */;
            state_0_ = state_0_ | 0b1 /* add-active AOT(boolean) */;
        }

        /**
         * Clears the AOT marking and the active specialization together by resetting the whole
         * state to 0. executeAndSpecialize then re-adds only 0b10.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active AOT(boolean) */) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Static entry point for the byte variant; it always returns a new, unspecialized node.
         */
        @NeverDefault
        public static LLVMAMD64RorNode.LLVMAMD64RorbNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64RorbNodeGen(left, right);
        }
    }

    /**
     * Short-width node: the left operand is read as a short and the count as a byte, and both go
     * to doI16. Its state bits have the same meaning as in the byte variant.
     */
    @GeneratedBy(LLVMAMD64RorNode.LLVMAMD64RorwNode.class)
    public static final class LLVMAMD64RorwNodeGen extends LLVMAMD64RorNode.LLVMAMD64RorwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64RorwNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @SuppressWarnings("unused")
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            short leftValue_;
            try {
                // Reads the left child with executeI16. A non-short result raises
                // UnexpectedResultException, whose boxed value is passed on to specialization.
                leftValue_ = this.left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                // The count operand is always expected as a byte, whatever the width of the left
                // operand.
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0) /* is-active doI16(short, byte) */ {
                return doI16(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        @SuppressWarnings("unused")
        @Override
        public short executeI16(VirtualFrame frameValue) {
            // Primitive-returning twin of executeGeneric for parents that ask for a short.
            int state_0 = state_0_;
            short leftValue_;
            try {
                leftValue_ = this.left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0) /* is-active doI16(short, byte) */ {
                return doI16(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        private short executeAndSpecialize(Object leftValue, Object rightValue) {
            int state_0 = state_0_;
            // Same AOT exit as in the byte variant. For example, state 0b11 becomes 0 here and
            // then 0b10 after the Short/Byte match below.
            if ((state_0 & 0b1) != 0 /* is-active AOT(boolean) */) {
                resetAOT_();
                state_0 = state_0_;
            }
            // Needs Short on the left and Byte on the right. A Byte on the left is rejected even
            // though it would fit in a short.
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    state_0 = state_0_ = state_0 | 0b10 /* add-active doI16(short, byte) */;
                    return doI16(leftValue_, rightValue_);
                }
            }
            // Reached only when the boxed types do not match Short/Byte.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Preparation needs the AST lock when the node can be adopted.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            // Activates the single specialization and then the AOT marker, giving state 0b11.
            state_0_ = state_0_ | 0b10 /* add-active doI16(short, byte) */;
            state_0_ = state_0_ | 0b1 /* add-active AOT(boolean) */;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active AOT(boolean) */) {
                return;
            }
            // Zeroing the whole state also drops 0b10, so the next check in executeAndSpecialize
            // reactivates it.
            state_0_ = 0;
        }

        @NeverDefault
        public static LLVMAMD64RorNode.LLVMAMD64RorwNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64RorwNodeGen(left, right);
        }
    }

    /**
     * Int-width node: left operand as int, count as byte, dispatched to doI32. The control flow
     * matches the other widths.
     */
    @GeneratedBy(LLVMAMD64RorNode.LLVMAMD64RorlNode.class)
    public static final class LLVMAMD64RorlNodeGen extends LLVMAMD64RorNode.LLVMAMD64RorlNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64RorlNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @SuppressWarnings("unused")
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            int leftValue_;
            try {
                // executeI32 on the left child. If it fails, the right child is evaluated
                // generically before specializing.
                leftValue_ = this.left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                // The byte count read. On failure, the already-computed int left value is boxed
                // and passed with the unexpected result.
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // In the interpreter, an AOT-marked node takes the slow path once to clear the marker.
            // Compiled code ignores the marker.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0) /* is-active doI32(int, byte) */ {
                return doI32(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        @SuppressWarnings("unused")
        @Override
        public int executeI32(VirtualFrame frameValue) {
            // Typed entry returning a primitive int. Its slow paths convert through
            // executeAndSpecialize's int result.
            int state_0 = state_0_;
            int leftValue_;
            try {
                leftValue_ = this.left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0) /* is-active doI32(int, byte) */ {
                return doI32(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        private int executeAndSpecialize(Object leftValue, Object rightValue) {
            int state_0 = state_0_;
            // Resets AOT mode before choosing a specialization. After resetAOT_, the local state_0
            // is reloaded.
            if ((state_0 & 0b1) != 0 /* is-active AOT(boolean) */) {
                resetAOT_();
                state_0 = state_0_;
            }
            // Accepts only Integer with Byte. Other boxed types end in
            // UnsupportedSpecializationException.
            if (leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    state_0 = state_0_ = state_0 | 0b10 /* add-active doI32(int, byte) */;
                    return doI32(leftValue_, rightValue_);
                }
            }
            // No specialization accepts these values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Already prepared nodes are left untouched.
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            // Enables doI32 before marking AOT, so the final state is 0b11.
            state_0_ = state_0_ | 0b10 /* add-active doI32(int, byte) */;
            state_0_ = state_0_ | 0b1 /* add-active AOT(boolean) */;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active AOT(boolean) */) {
                return;
            }
            // Sets the state back to 0, clearing both bits at once.
            state_0_ = 0;
        }

        @NeverDefault
        public static LLVMAMD64RorNode.LLVMAMD64RorlNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64RorlNodeGen(left, right);
        }
    }

    /**
     * Long-width node: left operand as long, count as byte, dispatched to doI64. It has the same
     * state bits as the other widths.
     */
    @GeneratedBy(LLVMAMD64RorNode.LLVMAMD64RorqNode.class)
    public static final class LLVMAMD64RorqNodeGen extends LLVMAMD64RorNode.LLVMAMD64RorqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64RorqNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @SuppressWarnings("unused")
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            long leftValue_;
            try {
                // executeI64 on the left child. An UnexpectedResultException carries the real
                // value into executeAndSpecialize.
                leftValue_ = this.left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                // The count is read with executeI8 as in the other widths.
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // Interpreted execution of a prepared node clears AOT mode via executeAndSpecialize.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0) /* is-active doI64(long, byte) */ {
                return doI64(leftValue_, rightValue_);
            }
            // Unspecialized node: invalidate, then specialize and execute.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        @SuppressWarnings("unused")
        @Override
        public long executeI64(VirtualFrame frameValue) {
            // Returns a primitive long for callers that want the unboxed result.
            int state_0 = state_0_;
            long leftValue_;
            try {
                leftValue_ = this.left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftValue_, rightValue_);
            }
            if ((state_0 & 0b10) != 0) /* is-active doI64(long, byte) */ {
                return doI64(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        private long executeAndSpecialize(Object leftValue, Object rightValue) {
            int state_0 = state_0_;
            // Leaves AOT mode first so the state can be rebuilt from 0.
            if ((state_0 & 0b1) != 0 /* is-active AOT(boolean) */) {
                resetAOT_();
                state_0 = state_0_;
            }
            // Requires Long and Byte; an Integer on the left is not widened and is rejected.
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    state_0 = state_0_ = state_0 | 0b10 /* add-active doI64(long, byte) */;
                    return doI64(leftValue_, rightValue_);
                }
            }
            // Thrown for any operand types other than Long/Byte.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The tree lock must be held during preparation for adoptable nodes.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Repeated preparation is a no-op.
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            // Turns on doI64 and then the AOT marker, so the node runs the fast path without any
            // earlier execution.
            state_0_ = state_0_ | 0b10 /* add-active doI64(long, byte) */;
            state_0_ = state_0_ | 0b1 /* add-active AOT(boolean) */;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active AOT(boolean) */) {
                return;
            }
            // Clears all state bits, leaving the node as if never specialized until
            // executeAndSpecialize sets 0b10.
            state_0_ = 0;
        }

        @NeverDefault
        public static LLVMAMD64RorNode.LLVMAMD64RorqNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64RorqNodeGen(left, right);
        }
    }
}
