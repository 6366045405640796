/*
 * Provides four node classes, one per operand width, that each evaluate a left and a right child
 * expression and pass both values to the inherited doOp, with the flags node handed to the
 * superclass constructor. Each class keeps one compilation-final int of state: bit 0b1 marks the
 * node as prepared ahead of time and bit 0b10 marks the doOp path as active. execute reads both
 * children with the typed execute method for its width and calls doOp directly when 0b10 is set;
 * otherwise, or when a child yields a value of another type, control passes to
 * executeAndSpecialize, which sets the bit or throws. prepareForAOT presets both bits, and the
 * first interpreted execution after that clears them and sets 0b10 again.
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
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64UpdateFlagsNode;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Groups the width variants; callers build nodes through each nested class's static create.
 */
@GeneratedBy(LLVMAMD64CmpNode.class)
public final class LLVMAMD64CmpNodeFactory {

    /**
     * Byte-width variant: children are read with executeI8 and only a Byte and Byte pair is
     * accepted.
     */
    @GeneratedBy(LLVMAMD64CmpNode.LLVMAMD64CmpbNode.class)
    public static final class LLVMAMD64CmpbNodeGen extends LLVMAMD64CmpNode.LLVMAMD64CmpbNode implements GenerateAOT.Provider {

        /**
         * Evaluated first on every execute; its value becomes the first doOp argument.
         */
        @Node.Child private LLVMExpressionNode left_;
        @Node.Child private LLVMExpressionNode right_;

        /**
         * Bit 0b1 marks ahead-of-time preparation and bit 0b10 the doOp path. It starts at 0, so
         * the first execute always goes through executeAndSpecialize. Because the field is
         * compilation-final, compiled code treats it as a constant, so each path in execute that
         * can change it either runs only in the interpreter or first calls
         * transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64CmpbNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            // Local snapshot so every check below tests the same value.
            int state_0 = state_0_;
            byte leftValue_;
            try {
                leftValue_ = this.left_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left child produced something other than a byte, so compiled code is left
                // and invalidated before the values are handled generically.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The right child is still evaluated, generically, so both operands are computed
                // left then right; executeAndSpecialize then throws unless both values are Byte.
                Object rightValue = this.right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            byte rightValue_;
            try {
                rightValue_ = this.right_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The left byte is already known, so only the right child's unexpected result is
                // passed on and the right child is not evaluated again.
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // A prepared node holds 0b11 without ever having run; the first interpreted call goes
            // through executeAndSpecialize, which resets the state and then sets it again.
            // Compiled code skips this check and relies on the preset 0b10 bit.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-active aot */) {
                executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            }
            // Fast path once the doOp bit is set: no type checks beyond the typed child reads.
            if ((state_0 & 0b10) != 0 /* is-active doOp(byte, byte) */) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            // Reached only with state 0, the first execution; compiled code is left before the
            // state is written.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        /**
         * Checks the types of the already evaluated operands, records the doOp bit and runs doOp;
         * any other type combination throws UnsupportedSpecializationException naming both
         * children and values. Example: from the prepared state 0b11, resetAOT_ clears the field
         * to 0 and a byte pair then sets it to 0b10, so later interpreted calls take the fast
         * path.
         */
        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-active aot */) {
                resetAOT_();
                // Re-read because resetAOT_ may have just written the field.
                state_0 = this.state_0_;
            }
            if (leftValue instanceof Byte) {
                byte leftValue_ = (byte) leftValue;
                if (rightValue instanceof Byte) {
                    byte rightValue_ = (byte) rightValue;
                    // The bit is stored before doOp is called, so it stays set even if doOp
                    // throws.
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(byte, byte) */;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // When the node can be adopted, the caller must hold the AST lock; the state writes
            // below have no other guard.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // A second call leaves the state unchanged.
            if ((state_0_ & 0b1) != 0 /* is-active aot */) {
                return;
            }
            // Preset the only specialization so compiled code can call doOp directly before the
            // node has ever executed, then mark the node as prepared.
            state_0_ = state_0_ | 0b10 /* add-active doOp(byte, byte) */;
            state_0_ = state_0_ | 0b1 /* add-active aot */;
        }

        /**
         * Clears every bit, including doOp, but only for a node still marked as prepared; a node
         * specialized by normal execution keeps its state.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            this.state_0_ = 0;
        }

        @NeverDefault
        public static LLVMAMD64CmpNode.LLVMAMD64CmpbNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64CmpbNodeGen(flags, left, right);
        }

    }

    /**
     * Short-width variant: children are read with executeI16 and only a Short and Short pair
     * reaches doOp.
     */
    @GeneratedBy(LLVMAMD64CmpNode.LLVMAMD64CmpwNode.class)
    public static final class LLVMAMD64CmpwNodeGen extends LLVMAMD64CmpNode.LLVMAMD64CmpwNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode left_;
        @Node.Child private LLVMExpressionNode right_;

        /**
         * Same bit layout as the byte variant: 0b1 for preparation, 0b10 for the doOp path.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64CmpwNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state_0 = state_0_;
            short leftValue_;
            try {
                leftValue_ = this.left_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // A non-short left value leads to a generic read of the right child;
                // specialization then fails unless both values are Short.
                Object rightValue = this.right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            short rightValue_;
            try {
                rightValue_ = this.right_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // Only the interpreter leaves the prepared state; compiled code keeps using 0b10.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-active aot */) {
                executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(short, short) */) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-active aot */) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            // A boxed Short is required on both sides; an Integer, for example, is not widened or
            // narrowed but rejected with UnsupportedSpecializationException.
            if (leftValue instanceof Short) {
                short leftValue_ = (short) leftValue;
                if (rightValue instanceof Short) {
                    short rightValue_ = (short) rightValue;
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(short, short) */;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0 /* is-active aot */) {
                return;
            }
            // Marks doOp active before the preparation bit, matching the byte variant.
            state_0_ = state_0_ | 0b10 /* add-active doOp(short, short) */;
            state_0_ = state_0_ | 0b1 /* add-active aot */;
        }

        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            // Resetting to 0 drops the preset doOp bit, which executeAndSpecialize sets again
            // right away.
            this.state_0_ = 0;
        }

        /**
         * Builds the short variant with the given flags node and child expressions.
         */
        @NeverDefault
        public static LLVMAMD64CmpNode.LLVMAMD64CmpwNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64CmpwNodeGen(flags, left, right);
        }

    }

    /**
     * Int-width variant: children are read with executeI32 and only an Integer and Integer pair
     * reaches doOp.
     */
    @GeneratedBy(LLVMAMD64CmpNode.LLVMAMD64CmplNode.class)
    public static final class LLVMAMD64CmplNodeGen extends LLVMAMD64CmpNode.LLVMAMD64CmplNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode left_;
        @Node.Child private LLVMExpressionNode right_;

        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64CmplNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state_0 = state_0_;
            int leftValue_;
            try {
                // Throws UnexpectedResultException when the left child cannot supply an int; the
                // catch then carries the actual value on.
                leftValue_ = this.left_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            int rightValue_;
            try {
                rightValue_ = this.right_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            // Under preparation the state is 0b11; this branch reduces it to 0b10 on the first
            // interpreted run.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-active aot */) {
                executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            }
            if ((state_0 & 0b10) != 0 /* is-active doOp(int, int) */) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-active aot */) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            // A Long operand here fails the instanceof test even if its value fits in an int.
            if (leftValue instanceof Integer) {
                int leftValue_ = (int) leftValue;
                if (rightValue instanceof Integer) {
                    int rightValue_ = (int) rightValue;
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(int, int) */;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Same locking rule as for the other widths when the node can be adopted.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0 /* is-active aot */) {
                return;
            }
            state_0_ = state_0_ | 0b10 /* add-active doOp(int, int) */;
            state_0_ = state_0_ | 0b1 /* add-active aot */;
        }

        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            // After this write the fast-path check in execute fails until executeAndSpecialize
            // sets 0b10 again.
            this.state_0_ = 0;
        }

        /**
         * Builds the int variant with the given flags node and child expressions.
         */
        @NeverDefault
        public static LLVMAMD64CmpNode.LLVMAMD64CmplNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64CmplNodeGen(flags, left, right);
        }

    }

    /**
     * Long-width variant: children are read with executeI64 and only a Long and Long pair reaches
     * doOp.
     */
    @GeneratedBy(LLVMAMD64CmpNode.LLVMAMD64CmpqNode.class)
    public static final class LLVMAMD64CmpqNodeGen extends LLVMAMD64CmpNode.LLVMAMD64CmpqNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode left_;
        @Node.Child private LLVMExpressionNode right_;

        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMAMD64CmpqNodeGen(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            super(flags);
            this.left_ = left;
            this.right_ = right;
        }

        @Override
        public void execute(VirtualFrame frameValue) {
            int state_0 = state_0_;
            long leftValue_;
            try {
                // The widest typed read; a value of another type still goes through the generic
                // path.
                leftValue_ = this.left_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.right_.executeGeneric(frameValue);
                executeAndSpecialize(frameValue, ex.getResult(), rightValue);
                return;
            }
            long rightValue_;
            try {
                rightValue_ = this.right_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(frameValue, leftValue_, ex.getResult());
                return;
            }
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-active aot */) {
                executeAndSpecialize(frameValue, leftValue_, rightValue_);
                return;
            }
            // Normal steady state after the first call: state is 0b10 and doOp runs with the
            // primitive longs.
            if ((state_0 & 0b10) != 0 /* is-active doOp(long, long) */) {
                doOp(frameValue, leftValue_, rightValue_);
                return;
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frameValue, leftValue_, rightValue_);
        }

        private void executeAndSpecialize(VirtualFrame frameValue, Object leftValue, Object rightValue) {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* is-active aot */) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            // Both operands must already be boxed Long values; there is no conversion from
            // narrower types.
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active doOp(long, long) */;
                    doOp(frameValue, leftValue_, rightValue_);
                    return;
                }
            }
            // Reached when either operand is not a Long; the exception records both children and
            // both values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.left_, this.right_}, leftValue, rightValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0 /* is-active aot */) {
                return;
            }
            // After preparation the state is 0b11, the same value as for the other widths.
            state_0_ = state_0_ | 0b10 /* add-active doOp(long, long) */;
            state_0_ = state_0_ | 0b1 /* add-active aot */;
        }

        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            // Only reached while the preparation bit is set; otherwise the method returned without
            // writing.
            this.state_0_ = 0;
        }

        /**
         * Builds the long variant with the given flags node and child expressions.
         */
        @NeverDefault
        public static LLVMAMD64CmpNode.LLVMAMD64CmpqNode create(LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdateCPAZSOFlagsNode flags, LLVMExpressionNode left, LLVMExpressionNode right) {
            return new LLVMAMD64CmpqNodeGen(flags, left, right);
        }

    }
}
