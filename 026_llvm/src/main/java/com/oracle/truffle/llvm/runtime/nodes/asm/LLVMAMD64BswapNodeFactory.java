/*
 * Two Truffle nodes each evaluate one data child as a 32- or 64-bit integer and return the result
 * of the superclass's doI32 or doI64 on that value. Each node keeps an int state where bit 0b10
 * marks its one specialization as active and bit 0b1 marks that prepareForAOT enabled it early. An
 * execution with the specialization inactive, a prepared node running in the interpreter, or a
 * child returning an unexpected type all go through executeAndSpecialize. That method sets bit
 * 0b10 or throws UnsupportedSpecializationException. Unlike a two-child node, there is no second
 * operand to keep in order, so a type failure passes straight to the slow path.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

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

@GeneratedBy(value = LLVMAMD64BswapNode.class)
public final class LLVMAMD64BswapNodeFactory {

    /**
     * 32-bit variant, where the data child must yield an int.
     */
    @GeneratedBy(value = LLVMAMD64BswapNode.LLVMAMD64BswaplNode.class)
    public static final class LLVMAMD64BswaplNodeGen extends LLVMAMD64BswapNode.LLVMAMD64BswaplNode implements GenerateAOT.Provider {

        @Child
        private LLVMExpressionNode data;

        /**
         * Bit 0b1 means prepared ahead of time, bit 0b10 means doI32 is active, and the value
         * starts at 0. It is compilation-final, so compiled code treats it as a constant.
         */
        private @CompilerDirectives.CompilationFinal int state;

        private LLVMAMD64BswaplNodeGen(LLVMExpressionNode data) {
            this.data = data;
        }

        /**
         * Same steps as executeI32, with the int result boxed as an Object.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            int dataValue_;
            try {
                dataValue_ = this.data.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(ex.getResult());
            }
            // A prepared node (state 0b11) is sent once through executeAndSpecialize in the
            // interpreter, ending with state 0b10. Compiled code skips this test.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
                return this.executeAndSpecialize(dataValue_);
            }
            if ((state & 0b10) != 0 /* is-active doI32(int) */) {
                return this.doI32(dataValue_);
            }
            // Bit 0b10 is clear, for example on the first call. Compiled code is invalidated
            // before the state is written, then the first int sets state to 0b10.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(dataValue_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = this.state;
            int dataValue_;
            try {
                dataValue_ = this.data.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
                return this.executeAndSpecialize(dataValue_);
            }
            if ((state & 0b10) != 0 /* is-active doI32(int) */) {
                return this.doI32(dataValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(dataValue_);
        }

        /**
         * Slow path. It clears ahead-of-time bits first, then accepts only an Integer. A null or
         * any other type throws UnsupportedSpecializationException, and the state stays
         * unspecialized.
         */
        private int executeAndSpecialize(Object dataValue) {
            if ((this.state & 0b1) != 0 /* is-active aot */) {
                this.resetAOT_();
            }
            int state = this.state;
            if (dataValue instanceof Integer) {
                int dataValue_ = (int) dataValue;
                this.state = state |= 0b10 /* add-active doI32(int) */;
                return this.doI32(dataValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.data}, dataValue);
        }

        /**
         * Only bit 0b10 is checked: 0 gives UNINITIALIZED, while 0b10 or 0b11 give MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b10) == 0 /* doesn't contain active doI32(int) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active aot */) {
                return;
            }
            this.state = state |= 0b11 /* add-active aot, doI32(int) */;
        }

        /**
         * Zeroes the state only when bit 0b1 is set, so a node specialized by execution keeps
         * 0b10.
         */
        private void resetAOT_() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            this.state = 0;
        }

        public static LLVMAMD64BswapNode.LLVMAMD64BswaplNode create(LLVMExpressionNode data) {
            return new LLVMAMD64BswaplNodeGen(data);
        }
    }

    /**
     * 64-bit variant with the same state bits and control flow, using executeI64, Long checks and
     * doI64.
     */
    @GeneratedBy(value = LLVMAMD64BswapNode.LLVMAMD64BswapqNode.class)
    public static final class LLVMAMD64BswapqNodeGen extends LLVMAMD64BswapNode.LLVMAMD64BswapqNode implements GenerateAOT.Provider {

        @Child
        private LLVMExpressionNode data;

        private @CompilerDirectives.CompilationFinal int state;

        private LLVMAMD64BswapqNodeGen(LLVMExpressionNode data) {
            this.data = data;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            long dataValue_;
            try {
                dataValue_ = this.data.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-long data value, including an Integer, reaches executeAndSpecialize and
                // throws there.
                return this.executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
                return this.executeAndSpecialize(dataValue_);
            }
            if ((state & 0b10) != 0 /* is-active doI64(long) */) {
                return this.doI64(dataValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(dataValue_);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = this.state;
            long dataValue_;
            try {
                dataValue_ = this.data.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
                return this.executeAndSpecialize(dataValue_);
            }
            if ((state & 0b10) != 0 /* is-active doI64(long) */) {
                return this.doI64(dataValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(dataValue_);
        }

        /**
         * Accepts only a Long. An Integer is not widened, so passing one throws
         * UnsupportedSpecializationException.
         */
        private long executeAndSpecialize(Object dataValue) {
            if ((this.state & 0b1) != 0 /* is-active aot */) {
                this.resetAOT_();
            }
            int state = this.state;
            if (dataValue instanceof Long) {
                long dataValue_ = (long) dataValue;
                this.state = state |= 0b10 /* add-active doI64(long) */;
                return this.doI64(dataValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.data}, dataValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b10) == 0 /* doesn't contain active doI64(long) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active aot */) {
                return;
            }
            // Sets both bits, so compiled code calls doI64 without an earlier execution.
            this.state = state |= 0b11 /* add-active aot, doI64(long) */;
        }

        private void resetAOT_() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            this.state = 0;
        }

        /**
         * The only way to build this node from outside, since the constructor is private.
         */
        public static LLVMAMD64BswapNode.LLVMAMD64BswapqNode create(LLVMExpressionNode data) {
            return new LLVMAMD64BswapqNodeGen(data);
        }
    }
}
