/*
 * Wraps a child expression of width i1, i32 or i64 together with a constant expected value of the
 * same width, which each node's constructor passes to its superclass. Each call evaluates the
 * child and hands the result to the inherited doI1, doI32 or doI64. State lives in one
 * compilation-final int per node: 0b10 means that method is active, and 0b1 means the node was
 * prepared ahead of time. Typed and generic execute methods share one dispatch and fall back to
 * executeAndSpecialize when the child's result has the wrong type or the flag is not yet set. That
 * method accepts only the matching boxed type, and it also drops AOT state the first time the
 * interpreter runs the node.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm;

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
 * Holds the three width-specific node classes and their create methods; it has no state of its
 * own.
 */
@GeneratedBy(LLVMExpect.class)
public final class LLVMExpectFactory {

    /**
     * i1 node: the child is read as a boolean, and the boolean expected value is kept by the
     * superclass.
     */
    @GeneratedBy(LLVMExpect.LLVMExpectI1.class)
    public static final class LLVMExpectI1NodeGen extends LLVMExpect.LLVMExpectI1 implements GenerateAOT.Provider {

        /**
         * Operand expression evaluated on every call; the expected value is not a child and is
         * fixed at construction.
         */
        @Child private LLVMExpressionNode val_;

        /**
         * Flags: 0 means unspecialized, 0b10 means doI1 is active, and 0b11 means prepared for
         * AOT. The execute paths invalidate compiled code before changing it, because compiled
         * code treats it as a constant.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * The expected value goes to the superclass constructor before the child is stored.
         */
        private LLVMExpectI1NodeGen(boolean expected, LLVMExpressionNode val) {
            super(expected);
            this.val_ = val;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // One read of the flags per call, so both tests agree.
            int state_ = this.state_;
            boolean valValue_;
            try {
                valValue_ = this.val_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // The child could not produce a boolean, so compiled code is invalidated and
                // executeAndSpecialize checks the boxed result taken from the exception.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            // A node prepared for AOT (0b11) that runs in the interpreter takes the slow path
            // once, going 0b11 -> 0 -> 0b10. Compiled code never takes this branch.
            if ((CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */)) {
                return executeAndSpecialize(valValue_);
            } else if ((state_ & 0b10) != 0 /* is-active doI1(boolean) */) {
                return this.doI1(valValue_);
            } else {
                // No flag is set yet (state 0), so the first execution specializes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valValue_);
            }
        }

        /**
         * Unboxed variant of executeGeneric with identical branches.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_ = this.state_;
            boolean valValue_;
            try {
                valValue_ = this.val_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if ((CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */)) {
                return executeAndSpecialize(valValue_);
            } else if ((state_ & 0b10) != 0 /* is-active doI1(boolean) */) {
                return this.doI1(valValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valValue_);
            }
        }

        /**
         * Slow path: it clears AOT state, checks the boxed operand, sets 0b10 and runs doI1.
         */
        private boolean executeAndSpecialize(Object valValue) {
            int state_ = this.state_;
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
                // This re-read is needed; otherwise the stale local 0b11 would be stored back and
                // undo resetAOT.
                state_ = this.state_;
            }
            if (valValue instanceof Boolean) {
                boolean valValue_ = (boolean) valValue;
                this.state_ = state_ = state_ | 0b10 /* add-active doI1(boolean) */;
                return this.doI1(valValue_);
            }
            // A non-Boolean operand throws with the child and the value, and no flag is set for
            // it.
            throw new UnsupportedSpecializationException(this, new Node[] {this.val_}, valValue);
        }

        /**
         * Prepares the node without running it: 0 -> 0b10 -> 0b11. The language and root arguments
         * are unused.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // With assertions on, an adoptable node must be prepared while its tree lock is held
            // by this thread.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_ & 0b1) != 0) /* is-active AOT */ {
                return;
            }
            this.state_ = state_ = state_ | 0b10 /* add-active doI1(boolean) */;
            this.state_ = state_ = state_ | 0b1 /* set-active AOT */;
        }

        /**
         * Resets the flags to 0 only if the AOT bit is set; otherwise state_ is left alone.
         */
        private void resetAOT() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            this.state_ = state_ = 0;
        }

        /**
         * The only path to construction; the expected value and the child go directly to the
         * private constructor.
         */
        @NeverDefault
        public static LLVMExpect.LLVMExpectI1 create(boolean expected, LLVMExpressionNode val) {
            return new LLVMExpectI1NodeGen(expected, val);
        }

    }
    /**
     * i32 node: the child is read through executeI32, and an int expected value is held by the
     * superclass.
     */
    @GeneratedBy(LLVMExpect.LLVMExpectI32.class)
    public static final class LLVMExpectI32NodeGen extends LLVMExpect.LLVMExpectI32 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode val_;

        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * The expected value is an int here and is passed to the superclass first.
         */
        private LLVMExpectI32NodeGen(int expected, LLVMExpressionNode val) {
            super(expected);
            this.val_ = val;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.state_;
            int valValue_;
            try {
                valValue_ = this.val_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            // Same prepared-state handling as the i1 node: one interpreter run turns 0b11 into
            // 0b10.
            if ((CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */)) {
                return executeAndSpecialize(valValue_);
            } else if ((state_ & 0b10) != 0 /* is-active doI32(int) */) {
                return this.doI32(valValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valValue_);
            }
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_ = this.state_;
            int valValue_;
            try {
                valValue_ = this.val_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if ((CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */)) {
                return executeAndSpecialize(valValue_);
            } else if ((state_ & 0b10) != 0 /* is-active doI32(int) */) {
                return this.doI32(valValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valValue_);
            }
        }

        /**
         * Accepts only an Integer operand before setting 0b10 and calling doI32.
         */
        private int executeAndSpecialize(Object valValue) {
            int state_ = this.state_;
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
                state_ = this.state_;
            }
            if (valValue instanceof Integer) {
                int valValue_ = (int) valValue;
                this.state_ = state_ = state_ | 0b10 /* add-active doI32(int) */;
                return this.doI32(valValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.val_}, valValue);
        }

        /**
         * Idempotent preparation, from 0 to 0b11.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_ & 0b1) != 0) /* is-active AOT */ {
                return;
            }
            this.state_ = state_ = state_ | 0b10 /* add-active doI32(int) */;
            this.state_ = state_ = state_ | 0b1 /* set-active AOT */;
        }

        private void resetAOT() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            this.state_ = state_ = 0;
        }

        @NeverDefault
        public static LLVMExpect.LLVMExpectI32 create(int expected, LLVMExpressionNode val) {
            return new LLVMExpectI32NodeGen(expected, val);
        }

    }
    /**
     * i64 node: the child is read through executeI64, and a long expected value is held by the
     * superclass.
     */
    @GeneratedBy(LLVMExpect.LLVMExpectI64.class)
    public static final class LLVMExpectI64NodeGen extends LLVMExpect.LLVMExpectI64 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode val_;

        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * The expected value is a long and goes to the superclass before the child is stored.
         */
        private LLVMExpectI64NodeGen(long expected, LLVMExpressionNode val) {
            super(expected);
            this.val_ = val;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.state_;
            long valValue_;
            try {
                valValue_ = this.val_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if ((CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */)) {
                return executeAndSpecialize(valValue_);
            } else if ((state_ & 0b10) != 0 /* is-active doI64(long) */) {
                return this.doI64(valValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valValue_);
            }
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_ = this.state_;
            long valValue_;
            try {
                valValue_ = this.val_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            // In compiled code inInterpreter() is false, so a prepared node goes straight to doI64
            // through the 0b10 test.
            if ((CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */)) {
                return executeAndSpecialize(valValue_);
            } else if ((state_ & 0b10) != 0 /* is-active doI64(long) */) {
                return this.doI64(valValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(valValue_);
            }
        }

        private long executeAndSpecialize(Object valValue) {
            int state_ = this.state_;
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
                state_ = this.state_;
            }
            // Only a Long passes. A boxed Integer from the child is not widened and ends in the
            // exception below.
            if (valValue instanceof Long) {
                long valValue_ = (long) valValue;
                this.state_ = state_ = state_ | 0b10 /* add-active doI64(long) */;
                return this.doI64(valValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.val_}, valValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_ & 0b1) != 0) /* is-active AOT */ {
                return;
            }
            this.state_ = state_ = state_ | 0b10 /* add-active doI64(long) */;
            this.state_ = state_ = state_ | 0b1 /* set-active AOT */;
        }

        /**
         * Clears the state to 0 only when the AOT bit is set; it runs before executeAndSpecialize
         * re-adds 0b10.
         */
        private void resetAOT() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            this.state_ = state_ = 0;
        }

        /**
         * Factory for the i64 node; it never returns null.
         */
        @NeverDefault
        public static LLVMExpect.LLVMExpectI64 create(long expected, LLVMExpressionNode val) {
            return new LLVMExpectI64NodeGen(expected, val);
        }

    }
}
