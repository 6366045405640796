/*
 * Three Truffle node classes, one each for boolean, int and long, that take a constant expected
 * value and one child expression. The expected value goes only to the superclass constructor. Each
 * node evaluates its child in its own type and returns what the inherited doI1, doI32 or doI64
 * makes of that value. A two-bit state (0b1 prepared for AOT, 0b10 specialization active) selects
 * between calling the do method directly and the slow path executeAndSpecialize. The slow path
 * drops AOT preparation and records the specialization. Nodes are built only through the static
 * create methods.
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
 * Container for the nested node classes only.
 */
@GeneratedBy(LLVMExpect.class)
public final class LLVMExpectFactory {

    /**
     * Boolean node; both execute methods read the child as a boolean and share one dispatch.
     */
    @GeneratedBy(LLVMExpect.LLVMExpectI1.class)
    public static final class LLVMExpectI1NodeGen extends LLVMExpect.LLVMExpectI1 implements GenerateAOT.Provider {

        /**
         * Single operand child; its typed read keeps booleans unboxed on the fast path.
         */
        @Child private LLVMExpressionNode val;
        /**
         * Reachable values are 0 (fresh), 0b10 (specialized) and 0b11 (prepared for AOT). Because
         * the field is compilation-final, compiled code reads it as a constant.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMExpectI1NodeGen(boolean expected, LLVMExpressionNode val) {
            // The generated class keeps no copy of the expected value; only the superclass
            // receives it.
            super(expected);
            this.val = val;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.state;
            boolean valValue_;
            try {
                valValue_ = this.val.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                // When the child returns a non-boolean, its boxed result is specialized on
                // directly; anything but a Boolean ends in UnsupportedSpecializationException.
                return executeAndSpecialize(ex.getResult());
            }
            // An interpreted run of an AOT-prepared node takes the slow path once, turning 0b11
            // into 0 and then 0b10. Compiled code skips this test and relies on the active bit.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-prepared doI1(boolean) */) {
                return executeAndSpecialize(valValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active doI1(boolean) */) {
                return this.doI1(valValue_);
            }
            // No specialization yet, so compiled code is invalidated before the compilation-final
            // state changes.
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
            // Undo any AOT preparation so the state is rebuilt from the value actually seen.
            if ((this.state & 0b1) != 0) {
                resetAOT();
            }
            int state_ = this.state;
            // For example, a boxed true sets state to 0b10 and returns doI1(true).
            if (valValue instanceof Boolean) {
                boolean valValue_ = (boolean) valValue;
                this.state = state_ = state_ | 0b10 /* add-active doI1(boolean) */;
                return this.doI1(valValue_);
            }
            // A null or non-Boolean value is reported against the val child.
            throw new UnsupportedSpecializationException(this, new Node[] {this.val}, valValue);
        }

        @Override
        public NodeCost getCost() {
            int state_ = this.state;
            // Cost follows only the active bit: UNINITIALIZED before specialization and
            // MONOMORPHIC after.
            if ((state_ & 0b10) == 0b0 /* is-not-active doI1(boolean) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        @SuppressWarnings("static-method")
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The AST lock is checked only when the node is adoptable and assertions are enabled.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.state;
            // Idempotent: a second call changes nothing.
            if ((state_ & 0b1) != 0) {
                return;
            }
            // Setting both bits lets compiled code call doI1 without a prior interpreted run.
            this.state = state_ = state_ | 0b1 /* add-prepared doI1(boolean) */ | 0b10 /* add-active doI1(boolean) */;
        }

        private void resetAOT() {
            int state_ = this.state;
            if ((state_ & 0b1) == 0b0 /* is-not-prepared doI1(boolean) */) {
                return;
            }
            // Both bits are cleared; executeAndSpecialize re-adds only the active bit.
            this.state = 0;
        }

        /**
         * Only public way to build the node, since the constructor is private.
         */
        public static LLVMExpect.LLVMExpectI1 create(boolean expected, LLVMExpressionNode val) {
            return new LLVMExpectI1NodeGen(expected, val);
        }

    }
    /**
     * Int node with the same layout; the child is read by executeI32 and the specialization is
     * doI32(int).
     */
    @GeneratedBy(LLVMExpect.LLVMExpectI32.class)
    public static final class LLVMExpectI32NodeGen extends LLVMExpect.LLVMExpectI32 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode val;
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * The int expected value is handed to the superclass unchanged.
         */
        private LLVMExpectI32NodeGen(int expected, LLVMExpressionNode val) {
            super(expected);
            this.val = val;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.state;
            int valValue_;
            try {
                valValue_ = this.val.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // A child that yields a non-int throws; the boxed result is accepted below only if
                // it is an Integer.
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-prepared doI32(int) */) {
                return executeAndSpecialize(valValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active doI32(int) */) {
                return this.doI32(valValue_);
            }
            // First int execution: invalidate, then specialize. For example, a child value of 3
            // moves state from 0 to 0b10 and returns doI32(3).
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
            // Only Integer is accepted; a Long is not narrowed and leads to the exception below.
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
            // Same lock precondition as the boolean node.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.state;
            if ((state_ & 0b1) != 0) {
                return;
            }
            // From 0 or 0b10, the state becomes 0b11.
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
        public static LLVMExpect.LLVMExpectI32 create(int expected, LLVMExpressionNode val) {
            return new LLVMExpectI32NodeGen(expected, val);
        }

    }
    /**
     * Long node; the child is read by executeI64 and the specialization is doI64(long).
     */
    @GeneratedBy(LLVMExpect.LLVMExpectI64.class)
    public static final class LLVMExpectI64NodeGen extends LLVMExpect.LLVMExpectI64 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode val;
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * The long expected value is handed to the superclass unchanged.
         */
        private LLVMExpectI64NodeGen(long expected, LLVMExpressionNode val) {
            super(expected);
            this.val = val;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.state;
            long valValue_;
            try {
                valValue_ = this.val.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // The boxed result is specialized on and succeeds only for a Long.
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-prepared doI64(long) */) {
                return executeAndSpecialize(valValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active doI64(long) */) {
                return this.doI64(valValue_);
            }
            // Unspecialized, so compiled code is discarded before the state gains bit 0b10.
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
            // Only a boxed Long matches; an Integer is not widened and fails with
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
            // A node that is prepared but not yet run already counts as MONOMORPHIC, because
            // prepareForAOT set the active bit.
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
            // Resets to 0 rather than clearing only 0b1; the caller re-adds 0b10 next.
            this.state = 0;
        }

        /**
         * Sole factory for the long node.
         */
        public static LLVMExpect.LLVMExpectI64 create(long expected, LLVMExpressionNode val) {
            return new LLVMExpectI64NodeGen(expected, val);
        }

    }
}
