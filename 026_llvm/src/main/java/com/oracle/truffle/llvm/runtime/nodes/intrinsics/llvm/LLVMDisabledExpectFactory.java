/*
 * Three Truffle node classes that each evaluate one child expression as a boolean, int or long,
 * pass that value to the inherited doI1, doI32 or doI64 method, and return its result. Each node
 * keeps a two-bit state: bit 0b10 marks its single specialization as active, and bit 0b1 marks
 * that prepareForAOT set it ahead of time. The first execution, and any interpreted execution
 * after AOT preparation, goes through executeAndSpecialize. That method clears the AOT mark, sets
 * the active bit and computes the result, and later runs call the do method directly. Instances
 * are built only through the static create methods.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm;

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

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds only the nested node classes and has no members of its own.
 */
@GeneratedBy(LLVMDisabledExpect.class)
public final class LLVMDisabledExpectFactory {

    /**
     * Node for the boolean case; executeGeneric and the typed executeI1 share the same dispatch on
     * state.
     */
    @GeneratedBy(LLVMDisabledExpect.LLVMDisabledExpectI1.class)
    public static final class LLVMDisabledExpectI1NodeGen extends LLVMDisabledExpect.LLVMDisabledExpectI1 implements GenerateAOT.Provider {

        /**
         * The only operand; reading it with executeI1 avoids boxing when the child yields a
         * boolean.
         */
        @Child private LLVMExpressionNode val;
        /**
         * Bit set where 0b1 means prepared for AOT and 0b10 means doI1 is active. Only 0, 0b10 and
         * 0b11 are reached, because prepareForAOT sets both bits and resetAOT clears both.
         * Compiled code treats the field as a constant, so the dispatch invalidates compiled code
         * before it writes the field from an unspecialized state.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMDisabledExpectI1NodeGen(LLVMExpressionNode val) {
            this.val = val;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.state;
            boolean valValue_;
            try {
                // Typed read; a child that produces some other type throws
                // UnexpectedResultException carrying the boxed value.
                valValue_ = this.val.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // The boxed value goes straight to executeAndSpecialize, which accepts it only if
                // it is a Boolean and otherwise throws UnsupportedSpecializationException.
                return executeAndSpecialize(ex.getResult());
            }
            // Only in the interpreter is a prepared node sent through executeAndSpecialize, so its
            // AOT state is dropped: 0b11 becomes 0 and then 0b10. In compiled code this test folds
            // away, and the active bit that prepareForAOT also set lets doI1 run.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-prepared doI1(boolean) */) {
                return executeAndSpecialize(valValue_);
            }
            // Fast path once the node is specialized.
            if ((state_ & 0b10) != 0 /* is-active doI1(boolean) */) {
                return this.doI1(valValue_);
            }
            // State 0 means nothing is specialized yet, so compiled code that assumed this state
            // is discarded before the field is written.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valValue_);
        }

        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_ = this.state;
            boolean valValue_;
            try {
                valValue_ = this.val.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-prepared doI1(boolean) */) {
                return executeAndSpecialize(valValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active doI1(boolean) */) {
                return this.doI1(valValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valValue_);
        }

        private boolean executeAndSpecialize(Object valValue) {
            // AOT preparation is dropped first, so the live value rebuilds the state from 0.
            if ((this.state & 0b1) != 0) {
                resetAOT();
            }
            int state_ = this.state;
            // Only a Boolean matches doI1; for example, a boxed false sets state to 0b10 and
            // returns doI1(false).
            if (valValue instanceof Boolean) {
                boolean valValue_ = (boolean) valValue;
                this.state = state_ = state_ | 0b10 /* add-active doI1(boolean) */;
                return this.doI1(valValue_);
            }
            // Any other value, including null, is reported against the val child.
            throw new UnsupportedSpecializationException(this, new Node[] {this.val}, valValue);
        }

        @Override
        public NodeCost getCost() {
            int state_ = this.state;
            // Reports UNINITIALIZED until the active bit is set; with one specialization the only
            // other answer is MONOMORPHIC.
            if ((state_ & 0b10) == 0b0 /* is-not-active doI1(boolean) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        @SuppressWarnings("static-method")
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // When the node can be adopted into a tree, the caller must hold the AST lock. The
            // lock from getLock is cast to ReentrantLock for this check, which runs only with
            // assertions enabled.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.state;
            // Already prepared, so repeated calls leave the state unchanged.
            if ((state_ & 0b1) != 0) {
                return;
            }
            // Sets prepared and active together, giving 0b11, so compiled code can call doI1
            // before the node has ever executed.
            this.state = state_ = state_ | 0b1 /* add-prepared doI1(boolean) */ | 0b10 /* add-active doI1(boolean) */;
        }

        private void resetAOT() {
            int state_ = this.state;
            // Nothing to undo if prepareForAOT never ran.
            if ((state_ & 0b1) == 0b0 /* is-not-prepared doI1(boolean) */) {
                return;
            }
            // Clears the active bit as well; executeAndSpecialize sets it again right after this
            // returns.
            this.state = 0;
        }

        /**
         * The constructor is private, so this is the only way to build the node.
         */
        public static LLVMDisabledExpect.LLVMDisabledExpectI1 create(LLVMExpressionNode val) {
            return new LLVMDisabledExpectI1NodeGen(val);
        }

    }
    /**
     * Int counterpart with the same state bits: the child is read with executeI32 and the
     * specialization is doI32(int).
     */
    @GeneratedBy(LLVMDisabledExpect.LLVMDisabledExpectI32.class)
    public static final class LLVMDisabledExpectI32NodeGen extends LLVMDisabledExpect.LLVMDisabledExpectI32 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode val;
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMDisabledExpectI32NodeGen(LLVMExpressionNode val) {
            this.val = val;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.state;
            int valValue_;
            try {
                // A child that cannot produce an int throws, carrying its boxed result.
                valValue_ = this.val.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-prepared doI32(int) */) {
                return executeAndSpecialize(valValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active doI32(int) */) {
                return this.doI32(valValue_);
            }
            // First int execution: compiled code is invalidated and then the node specializes. For
            // example, a child value of 7 moves state from 0 to 0b10 and returns doI32(7).
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valValue_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_ = this.state;
            int valValue_;
            try {
                valValue_ = this.val.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-prepared doI32(int) */) {
                return executeAndSpecialize(valValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active doI32(int) */) {
                return this.doI32(valValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valValue_);
        }

        private int executeAndSpecialize(Object valValue) {
            if ((this.state & 0b1) != 0) {
                resetAOT();
            }
            int state_ = this.state;
            // Only a boxed Integer is accepted; a Long or Boolean from the child is neither
            // narrowed nor converted, so it is rejected below.
            if (valValue instanceof Integer) {
                int valValue_ = (int) valValue;
                this.state = state_ = state_ | 0b10 /* add-active doI32(int) */;
                return this.doI32(valValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.val}, valValue);
        }

        @Override
        public NodeCost getCost() {
            int state_ = this.state;
            if ((state_ & 0b10) == 0b0 /* is-not-active doI32(int) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        @SuppressWarnings("static-method")
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.state;
            if ((state_ & 0b1) != 0) {
                return;
            }
            // Moves state straight from 0 or 0b10 to 0b11.
            this.state = state_ = state_ | 0b1 /* add-prepared doI32(int) */ | 0b10 /* add-active doI32(int) */;
        }

        private void resetAOT() {
            int state_ = this.state;
            if ((state_ & 0b1) == 0b0 /* is-not-prepared doI32(int) */) {
                return;
            }
            this.state = 0;
        }

        /**
         * Sole factory for the int node.
         */
        public static LLVMDisabledExpect.LLVMDisabledExpectI32 create(LLVMExpressionNode val) {
            return new LLVMDisabledExpectI32NodeGen(val);
        }

    }
    /**
     * Long counterpart: the child is read via executeI64 and the specialization is doI64(long).
     */
    @GeneratedBy(LLVMDisabledExpect.LLVMDisabledExpectI64.class)
    public static final class LLVMDisabledExpectI64NodeGen extends LLVMDisabledExpect.LLVMDisabledExpectI64 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode val;
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMDisabledExpectI64NodeGen(LLVMExpressionNode val) {
            this.val = val;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.state;
            long valValue_;
            try {
                valValue_ = this.val.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // The boxed result reaches executeAndSpecialize, which succeeds only for a Long.
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-prepared doI64(long) */) {
                return executeAndSpecialize(valValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active doI64(long) */) {
                return this.doI64(valValue_);
            }
            // Unspecialized, so compiled code is discarded before state gains bit 0b10.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valValue_);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_ = this.state;
            long valValue_;
            try {
                valValue_ = this.val.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-prepared doI64(long) */) {
                return executeAndSpecialize(valValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active doI64(long) */) {
                return this.doI64(valValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valValue_);
        }

        private long executeAndSpecialize(Object valValue) {
            if ((this.state & 0b1) != 0) {
                resetAOT();
            }
            int state_ = this.state;
            // Only a boxed Long matches; an Integer from the child is not widened and fails with
            // UnsupportedSpecializationException.
            if (valValue instanceof Long) {
                long valValue_ = (long) valValue;
                this.state = state_ = state_ | 0b10 /* add-active doI64(long) */;
                return this.doI64(valValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.val}, valValue);
        }

        @Override
        public NodeCost getCost() {
            int state_ = this.state;
            // A node that is prepared but not yet run reports MONOMORPHIC, because prepareForAOT
            // already set the active bit.
            if ((state_ & 0b10) == 0b0 /* is-not-active doI64(long) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        @SuppressWarnings("static-method")
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.state;
            if ((state_ & 0b1) != 0) {
                return;
            }
            this.state = state_ = state_ | 0b1 /* add-prepared doI64(long) */ | 0b10 /* add-active doI64(long) */;
        }

        private void resetAOT() {
            int state_ = this.state;
            if ((state_ & 0b1) == 0b0 /* is-not-prepared doI64(long) */) {
                return;
            }
            // Resets to 0 rather than clearing only 0b1; the caller re-adds 0b10 on the next
            // statement.
            this.state = 0;
        }

        /**
         * Sole factory for the long node.
         */
        public static LLVMDisabledExpect.LLVMDisabledExpectI64 create(LLVMExpressionNode val) {
            return new LLVMDisabledExpectI64NodeGen(val);
        }

    }
}
