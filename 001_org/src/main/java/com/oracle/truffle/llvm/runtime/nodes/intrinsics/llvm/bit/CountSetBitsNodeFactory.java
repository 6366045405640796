/*
 * Provides concrete nodes for 32-bit and 64-bit operands that evaluate one child expression, read
 * its value as an int or a long, and pass it to the parent class's doI32 or doOp. Each node keeps
 * a bit field in state_: bit 0 (value 1) marks state primed ahead of time by prepareForAOT, and
 * bit 1 (value 2) marks the node's only specialization as active. The execute methods take the
 * direct path when bit 1 is set, unless they are running in the interpreter with bit 0 set.
 * Otherwise they fall into executeAndSpecialize, which drops any AOT priming, sets bit 1 and
 * computes the result, or throws when the child value has the wrong boxed type.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.bit;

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

@SuppressWarnings("unused")
@GeneratedBy(CountSetBitsNode.class)
public final class CountSetBitsNodeFactory {

    @GeneratedBy(CountSetBitsNode.CountSetBitsI32Node.class)
    public static final class CountSetBitsI32NodeGen extends CountSetBitsNode.CountSetBitsI32Node implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child;

        /**
         * Compiled code treats this as a constant, so every write to it is preceded by
         * transferToInterpreterAndInvalidate on the execute paths; that call discards compiled
         * code that assumed the old value.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private CountSetBitsI32NodeGen(LLVMExpressionNode child) {
            this.child = child;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Reading the field once into a local means both branch tests below see the same
            // value.
            int state_ = this.state_;
            int child_executeI32_;
            try {
                child_executeI32_ = this.child.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            // Example: after prepareForAOT, state_ is 0b11 (3). The first interpreted call takes
            // this branch, and executeAndSpecialize resets state_ to 0 and then sets it to 0b10
            // (2). Later calls skip this branch and reach doI32 directly.
            if (CompilerDirectives.inInterpreter() && (state_ & 1) != 0 /* is-active aot */) {
                return executeAndSpecialize(child_executeI32_);
            } else if ((state_ & 2) != 0 /* is-active I32 */) {
                return doI32(child_executeI32_);
            }
            // Reached only while bit 1 is clear, that is, before any execution or priming.
            // Compiled code is invalidated here because state_ is about to change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child_executeI32_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            // Same dispatch as executeGeneric, but it returns the primitive int without boxing it.
            int state_ = this.state_;
            int child_executeI32_;
            try {
                child_executeI32_ = this.child.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 1) != 0 /* is-active aot */) {
                return executeAndSpecialize(child_executeI32_);
            } else if ((state_ & 2) != 0 /* is-active I32 */) {
                return doI32(child_executeI32_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child_executeI32_);
        }

        /**
         * Takes Object so that both a freshly read int and the boxed result of an
         * UnexpectedResultException can be handled by one method.
         */
        private int executeAndSpecialize(Object child_executeI32_) {
            int state_ = this.state_;
            // AOT priming is undone before the real specialization is recorded, so bit 0 never
            // stays set once the node has executed in the interpreter.
            if ((state_ & 0b1) != 0 /* is-active aot */) {
                resetAOT();
                state_ = this.state_;
            }
            if (child_executeI32_ instanceof Integer) {
                int child_executeI32__1 = (int) child_executeI32_;
                // Writing the field before calling doI32 means later calls use the direct path
                // even if doI32 throws.
                state_ = state_ | 0b10 /* add-active I32 */;
                this.state_ = state_;
                return doI32(child_executeI32__1);
            }
            // Any value that is not an Integer, including null, ends here, with the child node and
            // the offending value reported.
            throw new UnsupportedSpecializationException(this, new Node[]{this.child}, child_executeI32_);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The assertion applies only to nodes that can be adopted into a tree, and it requires
            // the AST lock of this node to be held.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Returning early makes repeated preparation a no-op.
            if ((this.state_ & 0b1) != 0) {
                return;
            }
            // Both bits are set together, so a prepared node dispatches to doI32 in compiled code
            // without ever specializing.
            this.state_ |= 0b10 /* add-active I32 */;
            this.state_ |= 0b1 /* add-active aot */;
        }

        private void resetAOT() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            // Clearing both bits, not just bit 0, lets executeAndSpecialize rebuild state_ as
            // exactly 0b10.
            this.state_ = 0b0 /* clear all state */;
        }

        @NeverDefault
        public static CountSetBitsNode.CountSetBitsI32Node create(LLVMExpressionNode child) {
            return new CountSetBitsI32NodeGen(child);
        }

    }
    @GeneratedBy(CountSetBitsNode.CountSetBitsI64Node.class)
    public static final class CountSetBitsI64NodeGen extends CountSetBitsNode.CountSetBitsI64Node implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child;

        @CompilerDirectives.CompilationFinal private int state_;

        private CountSetBitsI64NodeGen(LLVMExpressionNode child) {
            this.child = child;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.state_;
            long child_executeI64_;
            try {
                child_executeI64_ = this.child.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 1) != 0 /* is-active aot */) {
                return executeAndSpecialize(child_executeI64_);
            } else if ((state_ & 2) != 0 /* is-active Op */) {
                return doOp(child_executeI64_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child_executeI64_);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_ = this.state_;
            long child_executeI64_;
            try {
                child_executeI64_ = this.child.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // A child that could not produce a long passes its boxed result on, and
                // executeAndSpecialize accepts only a Long.
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 1) != 0 /* is-active aot */) {
                return executeAndSpecialize(child_executeI64_);
            } else if ((state_ & 2) != 0 /* is-active Op */) {
                return doOp(child_executeI64_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child_executeI64_);
        }

        private long executeAndSpecialize(Object child_executeI64_) {
            int state_ = this.state_;
            if ((state_ & 0b1) != 0 /* is-active aot */) {
                resetAOT();
                state_ = this.state_;
            }
            // An Integer is rejected here even though it would fit in a long, because only a boxed
            // Long matches.
            if (child_executeI64_ instanceof Long) {
                long child_executeI64__1 = (long) child_executeI64_;
                state_ = state_ | 0b10 /* add-active Op */;
                this.state_ = state_;
                return doOp(child_executeI64__1);
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.child}, child_executeI64_);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_ & 0b1) != 0) {
                return;
            }
            // As in the 32-bit node, priming sets the specialization bit together with the AOT
            // bit, giving state_ the value 0b11.
            this.state_ |= 0b10 /* add-active Op */;
            this.state_ |= 0b1 /* add-active aot */;
        }

        private void resetAOT() {
            int state_ = this.state_;
            if ((state_ & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            this.state_ = 0b0 /* clear all state */;
        }

        @NeverDefault
        public static CountSetBitsNode.CountSetBitsI64Node create(LLVMExpressionNode child) {
            return new CountSetBitsI64NodeGen(child);
        }

    }
}
