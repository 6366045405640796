/*
 * Wraps a child expression of width i1, i32 or i64 in a node that evaluates the child and passes
 * its value to the inherited doI1, doI32 or doI64 method. There is one nested node class per
 * width, and each is built through its static create. Each node keeps one int of flags in state_:
 * bit 0b10 marks its only specialization as active, and bit 0b1 marks state set ahead of time by
 * prepareForAOT. The typed and generic execute methods read the child and take the direct branch
 * when 0b10 is set; otherwise they fall back to executeAndSpecialize, which checks the value's
 * boxed type, sets the flag and runs the method. In the interpreter, state set by prepareForAOT is
 * discarded on first use.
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
 * Holder for the three width-specific node classes; it has no state of its own and is used only
 * for its nested classes and their create methods.
 */
@GeneratedBy(LLVMDisabledExpect.class)
public final class LLVMDisabledExpectFactory {

    /**
     * Node for the i1 (boolean) width; the child is read through executeI1.
     */
    @GeneratedBy(LLVMDisabledExpect.LLVMDisabledExpectI1.class)
    public static final class LLVMDisabledExpectI1NodeGen extends LLVMDisabledExpect.LLVMDisabledExpectI1 implements GenerateAOT.Provider {

        /**
         * Operand expression, evaluated once on every execute call before the flags are tested.
         */
        @Child private LLVMExpressionNode val_;

        /**
         * Flag word: 0 means not yet specialized, 0b10 means doI1 is active, and 0b11 means
         * prepared for AOT. It is compilation-final, so compiled code folds the value it saw,
         * which is why the execute paths call transferToInterpreterAndInvalidate before anything
         * that changes it.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMDisabledExpectI1NodeGen(LLVMExpressionNode val) {
            this.val_ = val;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read the flags once into a local, so that both tests below see the same value.
            int state_ = this.state_;
            boolean valValue_;
            try {
                valValue_ = this.val_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            // After prepareForAOT the state is 0b11. An interpreter run in that state goes through
            // executeAndSpecialize, which clears it to 0 and then sets 0b10 (0b11 -> 0 -> 0b10),
            // so later runs take the next branch. Compiled code skips this test because
            // inInterpreter() is false there.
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
         * Same dispatch as executeGeneric, but the result stays an unboxed boolean for callers
         * that ask for i1 directly.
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
         * Slow path shared by both execute methods. It receives the operand as an Object, either
         * autoboxed from the typed read or taken from UnexpectedResultException, and returns
         * doI1's boolean, which executeGeneric boxes.
         */
        private boolean executeAndSpecialize(Object valValue) {
            int state_ = this.state_;
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
                // Re-read after resetAOT has cleared the field. With the stale local 0b11, the OR
                // below would write 0b11 back instead of 0b10, and the reset would never take
                // effect.
                state_ = this.state_;
            }
            // Only a Boolean can reach doI1; for example, an Integer delivered through
            // UnexpectedResultException falls through to the throw below.
            if (valValue instanceof Boolean) {
                boolean valValue_ = (boolean) valValue;
                // OR-ing in the flag is idempotent, so repeated calls here leave state_ at 0b10.
                this.state_ = state_ = state_ | 0b10 /* add-active doI1(boolean) */;
                return this.doI1(valValue_);
            }
            // Reports the child node and the rejected value; no flag is set for that value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.val_}, valValue);
        }

        /**
         * Moves the node straight into its specialized state without executing it: from 0, the
         * flags become 0b10 and then 0b11. The language and root arguments are not used here.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Checked only with assertions enabled: a node that can be adopted into a tree must be
            // prepared while the current thread holds the tree's lock, because the flags are
            // written without any other synchronization.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // A second call returns here, so preparing twice changes nothing.
            if ((this.state_ & 0b1) != 0) /* is-active AOT */ {
                return;
            }
            this.state_ = state_ = state_ | 0b10 /* add-active doI1(boolean) */;
            this.state_ = state_ = state_ | 0b1 /* set-active AOT */;
        }

        /**
         * Undoes prepareForAOT. Because prepareForAOT sets 0b10 before 0b1, a set AOT bit here
         * always means state 0b11, which becomes 0. When the bit is clear, the method returns
         * without touching state_.
         */
        private void resetAOT() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            this.state_ = state_ = 0;
        }

        /**
         * The only way to build the node, since the constructor is private; the result is never
         * null.
         */
        @NeverDefault
        public static LLVMDisabledExpect.LLVMDisabledExpectI1 create(LLVMExpressionNode val) {
            return new LLVMDisabledExpectI1NodeGen(val);
        }

    }
    /**
     * Node for the i32 width. It has the same flag layout and paths as the i1 node, but reads the
     * child with executeI32 and hands the value to doI32.
     */
    @GeneratedBy(LLVMDisabledExpect.LLVMDisabledExpectI32.class)
    public static final class LLVMDisabledExpectI32NodeGen extends LLVMDisabledExpect.LLVMDisabledExpectI32 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode val_;

        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMDisabledExpectI32NodeGen(LLVMExpressionNode val) {
            this.val_ = val;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.state_;
            int valValue_;
            try {
                // A child that cannot return an int throws UnexpectedResultException carrying its
                // result as an Object.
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
         * Typed entry for callers that want a primitive int; its branches match executeGeneric.
         */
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
         * Returns an int. Only an Integer operand is accepted; any other type ends in
         * UnsupportedSpecializationException.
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
         * Same ahead-of-time preparation as the i1 node, taking the flags from 0 to 0b11.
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
        public static LLVMDisabledExpect.LLVMDisabledExpectI32 create(LLVMExpressionNode val) {
            return new LLVMDisabledExpectI32NodeGen(val);
        }

    }
    /**
     * Node for the i64 width. It reads the child with executeI64 and passes a long to doI64;
     * otherwise it is identical in flags and flow to the i32 node.
     */
    @GeneratedBy(LLVMDisabledExpect.LLVMDisabledExpectI64.class)
    public static final class LLVMDisabledExpectI64NodeGen extends LLVMDisabledExpect.LLVMDisabledExpectI64 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode val_;

        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMDisabledExpectI64NodeGen(LLVMExpressionNode val) {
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
            // In a compiled method this test folds away, so the prepared state 0b11 runs doI64
            // directly through the 0b10 branch.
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
            // Requires a Long. A boxed Integer is not widened here, so a child that yields one
            // ends in the exception.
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
         * Clears the state to 0 only when the AOT bit is set. It is called from
         * executeAndSpecialize before the doI64 flag is added back.
         */
        private void resetAOT() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            this.state_ = state_ = 0;
        }

        /**
         * Factory for the i64 node.
         */
        @NeverDefault
        public static LLVMDisabledExpect.LLVMDisabledExpectI64 create(LLVMExpressionNode val) {
            return new LLVMDisabledExpectI64NodeGen(val);
        }

    }
}
