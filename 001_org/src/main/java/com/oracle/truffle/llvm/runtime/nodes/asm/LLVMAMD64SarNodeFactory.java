/*
 * Four node classes each evaluate a left child at a fixed width (byte, short, int or long) and a
 * right child that is always read as a byte, then pass both to the matching doI8, doI16, doI32 or
 * doI64 method of the parent class. Each class keeps one compilation-final int, state_0_, where
 * bit 0b1 marks AOT preparation and bit 0b10 marks the typed path as enabled. The execute methods
 * take the typed path only when 0b10 is set, and in the interpreter only when 0b1 is clear. Every
 * other case, including the first run, goes through executeAndSpecialize, which drops AOT state,
 * checks the boxed types, sets 0b10 and computes the result, or throws. prepareForAOT sets both
 * bits before any execution, so compiled code can use the typed path straight away.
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

@GeneratedBy(LLVMAMD64SarNode.class)
public final class LLVMAMD64SarNodeFactory {

    /**
     * Byte-width variant: both operands must arrive as Byte, and the result is a byte.
     */
    @GeneratedBy(LLVMAMD64SarNode.LLVMAMD64SarbNode.class)
    public static final class LLVMAMD64SarbNodeGen extends LLVMAMD64SarNode.LLVMAMD64SarbNode implements GenerateAOT.Provider {

        /**
         * Children are always evaluated left first, then right, so any side effects of the operand
         * expressions happen in that order on every path.
         */
        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Bit 0b1 means prepared for AOT and bit 0b10 means doI8 is enabled; 0 means the node has
         * not run yet. It is compilation-final, so compiled code treats the value as a constant
         * and must be invalidated before the value changes.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        /**
         * Private constructor; instances come only from create.
         */
        private LLVMAMD64SarbNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The state is read once into a local, so both branch checks below test the same
            // snapshot even if executeAndSpecialize later rewrites the field.
            int state_0 = this.state_0_;
            byte leftValue_;
            try {
                leftValue_ = this.left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left child produced a value that is not a byte, so compiled code is dropped.
                // The right child is still evaluated generically, so its side effects happen
                // before executeAndSpecialize rejects the pair with
                // UnsupportedSpecializationException.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // Only the right operand failed to be a byte; the byte already read from the left
                // is boxed and passed on with the unexpected value, and executeAndSpecialize will
                // throw for it.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // In the interpreter, an AOT-prepared node (state 0b11) is sent once through
            // executeAndSpecialize, which clears the AOT bit and leaves state 0b10. In compiled
            // code, inInterpreter() is false, so the prepared 0b10 bit is used directly.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT_PREPARED */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            } else if ((state_0 & 0b10) != 0 /* is-active doI8(byte, byte) */) {
                return doI8(leftValue_, rightValue_);
            }
            // Reached only when 0b10 is clear, for example on the first execution with state 0.
            // Invalidation must come before executeAndSpecialize writes the compilation-final
            // field.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT_PREPARED */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            } else if ((state_0 & 0b10) != 0 /* is-active doI8(byte, byte) */) {
                return doI8(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Runs in the interpreter after invalidation. Trace for an AOT-prepared node: state 0b11
         * has bit 0b1 set, resetAOT_ writes 0, the local is reloaded, and then 0b10 is added,
         * giving 0b10. A fresh node goes from 0 to 0b10.
         */
        private byte executeAndSpecialize(Object leftValue, Object rightValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            // Accepts only a boxed Byte on both sides, so (Byte 8, Byte 1) enables doI8, while an
            // Integer on either side falls through to the throw without changing state.
            if (leftValue instanceof Byte) {
                byte leftValue_ = (byte) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active doI8(byte, byte) */;
                    return doI8(leftValue_, rightValue_);
                }
            }
            // The exception carries both child nodes and the actual values, so the error can
            // report which operand had an unexpected type.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // When the node belongs to an adoptable tree, the caller must hold the AST lock,
            // because the state field is rewritten without other synchronization.
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // The method is idempotent: once the AOT bit is set, later calls leave the state as it
            // is.
            if (((state_0_ & 0b1)) != 0) {
                /* Already prepared for AOT. No need to prepare it again. */
                return;
            }
            // The typed path is enabled before the AOT bit is added, so the final state is 0b11
            // and compiled code finds doI8 active without running executeAndSpecialize.
            state_0_ = state_0_ | 0b10 /* add-active doI8(byte, byte) */;
            int state_0 = state_0_;
            state_0 = state_0 | 0b1 /* add-active AOT_PREPARED */;
            state_0_ = state_0;
        }

        /**
         * Clears every bit, including 0b10, but only when the AOT bit is set; executeAndSpecialize
         * re-adds 0b10 right after, so a node that was never prepared keeps its state.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Marked NeverDefault because it always returns a new node and never null.
         */
        @NeverDefault
        public static LLVMAMD64SarNode.LLVMAMD64SarbNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64SarbNodeGen(left, right);
        }
    }

    /**
     * Word-width variant: the left operand is read as a short, the shift operand as a byte, and
     * the result is a short passed to doI16.
     */
    @GeneratedBy(LLVMAMD64SarNode.LLVMAMD64SarwNode.class)
    public static final class LLVMAMD64SarwNodeGen extends LLVMAMD64SarNode.LLVMAMD64SarwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Same bit layout as the byte variant: 0b1 is AOT-prepared and 0b10 is doI16 enabled.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64SarwNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            short leftValue_;
            try {
                // The left child is asked for a short; any other result invalidates compiled code
                // and leads to an UnsupportedSpecializationException once the right child has been
                // evaluated generically.
                leftValue_ = this.left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                // The right operand is a byte here, not a short, so a short-typed shift value also
                // ends in the unsupported-type exception.
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // An AOT-prepared node in the interpreter takes one trip through executeAndSpecialize
            // to drop the AOT bit, ending at state 0b10.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT_PREPARED */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            } else if ((state_0 & 0b10) != 0 /* is-active doI16(short, byte) */) {
                return doI16(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT_PREPARED */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            } else if ((state_0 & 0b10) != 0 /* is-active doI16(short, byte) */) {
                return doI16(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * A Short left and a Byte right, for example (Short -4, Byte 1), set 0b10 and call doI16;
         * any other pair throws without changing the state.
         */
        private short executeAndSpecialize(Object leftValue, Object rightValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    // The state field and the local are updated together, so the new 0b10 bit is
                    // visible to later executions.
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active doI16(short, byte) */;
                    return doI16(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Writes to state_0_ are guarded by the AST lock when the node can be adopted.
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if (((state_0_ & 0b1)) != 0) {
                /* Already prepared for AOT. No need to prepare it again. */
                return;
            }
            // Enables doI16 first, then adds the AOT bit, leaving state 0b11.
            state_0_ = state_0_ | 0b10 /* add-active doI16(short, byte) */;
            int state_0 = state_0_;
            state_0 = state_0 | 0b1 /* add-active AOT_PREPARED */;
            state_0_ = state_0;
        }

        /**
         * Clears all state bits only when the AOT bit is present; the caller then re-adds 0b10.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            state_0_ = 0;
        }

        @NeverDefault
        public static LLVMAMD64SarNode.LLVMAMD64SarwNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64SarwNodeGen(left, right);
        }
    }

    /**
     * Long-width variant: the left operand is an int, the shift operand a byte, and the int result
     * comes from doI32.
     */
    @GeneratedBy(LLVMAMD64SarNode.LLVMAMD64SarlNode.class)
    public static final class LLVMAMD64SarlNodeGen extends LLVMAMD64SarNode.LLVMAMD64SarlNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Bit 0b1 is AOT-prepared and bit 0b10 is doI32 enabled; no other bits are used.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64SarlNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            int leftValue_;
            try {
                // A left value that is not an int sends the boxed result and the generically
                // evaluated right value to executeAndSpecialize, which will throw.
                leftValue_ = this.left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                // The shift operand is read as a byte, the same as in the byte and word variants.
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // The interpreter handles the AOT bit once through executeAndSpecialize, while
            // compiled code tests only 0b10.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT_PREPARED */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            } else if ((state_0 & 0b10) != 0 /* is-active doI32(int, byte) */) {
                return doI32(leftValue_, rightValue_);
            }
            // The first execution lands here with state 0, invalidates, and then specializes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT_PREPARED */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            } else if ((state_0 & 0b10) != 0 /* is-active doI32(int, byte) */) {
                return doI32(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        private int executeAndSpecialize(Object leftValue, Object rightValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            // Needs an Integer left and a Byte right; for example (Integer 256, Byte 4) enables
            // doI32, while a Long left is rejected.
            if (leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active doI32(int, byte) */;
                    return doI32(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The lock must be held whenever the node is adoptable, because prepareForAOT rewrites
            // the compilation-final state.
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if (((state_0_ & 0b1)) != 0) {
                /* Already prepared for AOT. No need to prepare it again. */
                return;
            }
            // After these steps the state is 0b11, so both AOT-prepared and doI32 are active.
            state_0_ = state_0_ | 0b10 /* add-active doI32(int, byte) */;
            int state_0 = state_0_;
            state_0 = state_0 | 0b1 /* add-active AOT_PREPARED */;
            state_0_ = state_0;
        }

        /**
         * A no-op unless the AOT bit is set; otherwise the state resets to 0, and
         * executeAndSpecialize then sets 0b10.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            state_0_ = 0;
        }

        @NeverDefault
        public static LLVMAMD64SarNode.LLVMAMD64SarlNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64SarlNodeGen(left, right);
        }
    }

    /**
     * Quad-width variant: the left operand is a long, the shift operand a byte, and the long
     * result comes from doI64.
     */
    @GeneratedBy(LLVMAMD64SarNode.LLVMAMD64SarqNode.class)
    public static final class LLVMAMD64SarqNodeGen extends LLVMAMD64SarNode.LLVMAMD64SarqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode left_;
        @Child private LLVMExpressionNode right_;

        /**
         * Bit 0b1 is AOT-prepared and bit 0b10 is doI64 enabled.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64SarqNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            long leftValue_;
            try {
                // The left child is asked for a long; an int or any other type ends in
                // UnsupportedSpecializationException after the right child runs.
                leftValue_ = this.left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightValue);
            }
            byte rightValue_;
            try {
                // Even for the 64-bit variant, the shift operand must arrive as a byte.
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, ex.getResult());
            }
            // The AOT-prepared state is cleared on the first interpreter run, and later runs take
            // doI64 directly.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT_PREPARED */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            } else if ((state_0 & 0b10) != 0 /* is-active doI64(long, byte) */) {
                return doI64(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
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
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT_PREPARED */) {
                return executeAndSpecialize(leftValue_, rightValue_);
            } else if ((state_0 & 0b10) != 0 /* is-active doI64(long, byte) */) {
                return doI64(leftValue_, rightValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, rightValue_);
        }

        /**
         * Same state transition as the other variants: 0b11 becomes 0 through resetAOT_ and then
         * 0b10, and 0 goes straight to 0b10.
         */
        private long executeAndSpecialize(Object leftValue, Object rightValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            // Needs a Long left and a Byte right; for example (Long -1, Byte 63) enables doI64,
            // while an Integer left is rejected.
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active doI64(long, byte) */;
                    return doI64(leftValue_, rightValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The AST lock must be held for adoptable nodes before the state changes.
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if (((state_0_ & 0b1)) != 0) {
                /* Already prepared for AOT. No need to prepare it again. */
                return;
            }
            // Sets doI64 active and then the AOT bit, leaving state 0b11 for compiled code.
            state_0_ = state_0_ | 0b10 /* add-active doI64(long, byte) */;
            int state_0 = state_0_;
            state_0 = state_0 | 0b1 /* add-active AOT_PREPARED */;
            state_0_ = state_0;
        }

        /**
         * Resets to 0 only from an AOT-prepared state, and executeAndSpecialize then re-enables
         * doI64.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            state_0_ = 0;
        }

        @NeverDefault
        public static LLVMAMD64SarNode.LLVMAMD64SarqNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64SarqNodeGen(left, right);
        }
    }
}
