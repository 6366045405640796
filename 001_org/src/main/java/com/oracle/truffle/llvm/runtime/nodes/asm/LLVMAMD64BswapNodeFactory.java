/*
 * Wraps two node classes that evaluate one child, data, as an int or a long and pass the value to
 * the inherited doI32 or doI64, without the frame. Each class keeps one compilation-final int,
 * state_0: bit 0b1 marks ahead-of-time preparation and bit 0b10 marks the typed path as active.
 * The execute methods call the typed method once 0b10 is set. Otherwise they fall into
 * executeAndSpecialize, which checks the boxed type, sets 0b10 and computes the result.
 * prepareForAOT sets both bits in advance, and the first interpreted run clears them through
 * resetAOT.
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
 * Holds only the two width-specific classes, each built through its static create method.
 */
@GeneratedBy(LLVMAMD64BswapNode.class)
public final class LLVMAMD64BswapNodeFactory {

    /**
     * This is the 32-bit variant: data is read with executeI32, and only an Integer is accepted.
     */
    @GeneratedBy(LLVMAMD64BswapNode.LLVMAMD64BswaplNode.class)
    public static final class LLVMAMD64BswaplNodeGen extends LLVMAMD64BswapNode.LLVMAMD64BswaplNode implements GenerateAOT.Provider {

        /**
         * The only operand, evaluated once per execution.
         */
        @Child private LLVMExpressionNode dataNode_;
        /**
         * Bit 0b1 means prepared ahead of time, bit 0b10 means doI32 is active, and 0 means the
         * node has not run yet. It is constant in compiled code, hence the invalidation before any
         * rewrite on the execute paths.
         */
        @CompilerDirectives.CompilationFinal private int state_0;

        private LLVMAMD64BswaplNodeGen(LLVMExpressionNode data) {
            this.dataNode_ = data;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The state is read once so both branch tests use the same value.
            int state_ = state_0;
            int dataNodeValue_;
            try {
                dataNodeValue_ = dataNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // data returned something other than an int. The slow path receives that value and
                // throws unless it is an Integer.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            // The prepared bit matters only in the interpreter, where it routes the first run
            // through executeAndSpecialize to clear the prepared state.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(dataNodeValue_);
            } else if ((state_ & 0b10) != 0 /* is-active doI32(int) */) {
                return doI32(dataNodeValue_);
            } else {
                // With state 0 on the first run, an int input moves state_0 to 0b10 and returns
                // the result of doI32.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(dataNodeValue_);
            }
        }

        /**
         * Same steps as executeGeneric, but returns the int without boxing.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_ = state_0;
            int dataNodeValue_;
            try {
                dataNodeValue_ = dataNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(dataNodeValue_);
            } else if ((state_ & 0b10) != 0 /* is-active doI32(int) */) {
                return doI32(dataNodeValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(dataNodeValue_);
            }
        }

        /**
         * Slow path shared by both executors: it resets a prepared node, records the doI32 path
         * and computes the result.
         */
        @SuppressWarnings("unused")
        private int executeAndSpecialize(Object dataNodeValue) {
            int state_ = state_0;
            // state_ is re-read after the reset; otherwise the old 0b1 bit would be stored again
            // below.
            if ((state_ & 0b1) != 0 /* is-active aot-prepared */) {
                resetAOT();
                state_ = state_0;
            }
            if (dataNodeValue instanceof Integer) {
                int dataNodeValue_ = (int) dataNodeValue;
                // Stored before doI32 runs, so the path stays active even if doI32 throws.
                state_ |= 0b10 /* add-active doI32(int) */;
                state_0 = state_;
                return doI32(dataNodeValue_);
            }
            // Any non-Integer value, for example a Long, ends here, and the exception reports the
            // child and the value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.dataNode_}, dataNodeValue);
        }

        /**
         * Marks doI32 active in advance so ahead-of-time compiled code can call it. When the node
         * can be adopted, the AST lock must be held.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0 & 0b1) != 0) /* is-active aot-prepared */ {
                return;
            }
            // Afterwards state_0 is 0b11 whatever it held before, and a second call returns early.
            state_0 |= 0b10 /* add-active doI32(int) */;
            state_0 = state_0 | 0b1 /* add-active aot-prepared */;
        }

        /**
         * Clears the whole state of a prepared node and leaves an unprepared node untouched.
         */
        private void resetAOT() {
            int state_ = state_0;
            if ((state_ & 0b1) == 0 /* is-not-active aot-prepared */) {
                return;
            }
            // Reset all specializations and fallback.
            state_0 = 0;
        }

        /**
         * Returns a new instance on every call.
         */
        @NeverDefault
        public static LLVMAMD64BswapNode.LLVMAMD64BswaplNode create(LLVMExpressionNode data) {
            return new LLVMAMD64BswaplNodeGen(data);
        }

    }

    /**
     * This is the 64-bit variant, with the same flow: data is read with executeI64, and only a
     * Long is accepted.
     */
    @GeneratedBy(LLVMAMD64BswapNode.LLVMAMD64BswapqNode.class)
    public static final class LLVMAMD64BswapqNodeGen extends LLVMAMD64BswapNode.LLVMAMD64BswapqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode dataNode_;
        /**
         * Bit 0b1 means prepared ahead of time and bit 0b10 means doI64 is active.
         */
        @CompilerDirectives.CompilationFinal private int state_0;

        private LLVMAMD64BswapqNodeGen(LLVMExpressionNode data) {
            this.dataNode_ = data;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = state_0;
            long dataNodeValue_;
            try {
                dataNodeValue_ = dataNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // data was not a long; the slow path rejects it unless it is a Long.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            // Only interpreted runs of a prepared node take the slow path; compiled code decides
            // by bit 0b10.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(dataNodeValue_);
            } else if ((state_ & 0b10) != 0 /* is-active doI64(long) */) {
                return doI64(dataNodeValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(dataNodeValue_);
            }
        }

        /**
         * Returns the long unboxed and otherwise matches executeGeneric.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_ = state_0;
            long dataNodeValue_;
            try {
                dataNodeValue_ = dataNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(dataNodeValue_);
            } else if ((state_ & 0b10) != 0 /* is-active doI64(long) */) {
                return doI64(dataNodeValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(dataNodeValue_);
            }
        }

        @SuppressWarnings("unused")
        private long executeAndSpecialize(Object dataNodeValue) {
            int state_ = state_0;
            // After resetAOT, the local copy is refreshed so the prepared bit is not written back.
            if ((state_ & 0b1) != 0 /* is-active aot-prepared */) {
                resetAOT();
                state_ = state_0;
            }
            // Only a Long reaches doI64. For example, an Integer from data falls through to the
            // exception.
            if (dataNodeValue instanceof Long) {
                long dataNodeValue_ = (long) dataNodeValue;
                state_ |= 0b10 /* add-active doI64(long) */;
                state_0 = state_;
                return doI64(dataNodeValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.dataNode_}, dataNodeValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0 & 0b1) != 0) /* is-active aot-prepared */ {
                return;
            }
            // Leaves state_0 at 0b11.
            state_0 |= 0b10 /* add-active doI64(long) */;
            state_0 = state_0 | 0b1 /* add-active aot-prepared */;
        }

        /**
         * Drops the state to 0 only when the prepared bit is set.
         */
        private void resetAOT() {
            int state_ = state_0;
            if ((state_ & 0b1) == 0 /* is-not-active aot-prepared */) {
                return;
            }
            // Reset all specializations and fallback.
            state_0 = 0;
        }

        /**
         * The only way to build this node; each call returns a fresh instance.
         */
        @NeverDefault
        public static LLVMAMD64BswapNode.LLVMAMD64BswapqNode create(LLVMExpressionNode data) {
            return new LLVMAMD64BswapqNodeGen(data);
        }

    }
}
