/*
 * Provides four node classes that each wrap one child expression and read it at a fixed integer
 * width: byte, short, int or long. Each class passes that value to an inherited do-method for its
 * width. Each class keeps a small state_ in which the low bit marks AOT preparation and the second
 * bit marks that its single specialization is active. Execution reads the child's typed value and
 * then either calls the do-method directly or falls back to executeAndSpecialize, which clears any
 * AOT state, sets the specialization bit and computes the result. Instances are built through the
 * static create methods, because the constructors are private.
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

/**
 * Holds only the four nested node classes and has no state of its own.
 */
@GeneratedBy(LLVMAMD64NotNode.class)
public final class LLVMAMD64NotNodeFactory {

    /**
     * Handles the byte width: it asks the child for a byte and hands it to the inherited doI8.
     * That is the only specialization, so the node is either uninitialized or monomorphic.
     */
    @GeneratedBy(LLVMAMD64NotNode.LLVMAMD64NotbNode.class)
    public static final class LLVMAMD64NotbNodeGen extends LLVMAMD64NotNode.LLVMAMD64NotbNode implements GenerateAOT.Provider {

        /**
         * The single operand is a child, so it is adopted into this node's tree. It is read with
         * executeI8 so that a byte arrives unboxed in the common case.
         */
        @Child private LLVMExpressionNode valueNode_;

        /**
         * Bit 0b1 means prepared for AOT and bit 0b10 means the I8 specialization is active, so
         * the reachable values are 0, 0b10 and 0b11. Because the field is compilation-final,
         * compiled code treats it as a constant, and any change must be paired with invalidation.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64NotbNodeGen(LLVMExpressionNode valueNode) {
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The state is read once into a local so that every check in this call sees the same
            // value.
            int state = state_;
            byte valueNodeValue_;
            try {
                valueNodeValue_ = valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // The child produced something other than a byte, so its boxed result goes to
                // executeAndSpecialize. That method accepts only a Byte and otherwise throws
                // UnsupportedSpecializationException naming the child.
                return executeAndSpecialize(ex.getResult());
            }
            // After prepareForAOT the state is 0b11, so the first interpreted run goes through
            // executeAndSpecialize, which resets the state to 0 and then sets 0b10. Compiled code
            // skips this check and uses the prepared 0b10 bit directly.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(valueNodeValue_);
            }
            if ((state & 0b10) != 0 /* is-active I8(byte) */) {
                return doI8(valueNodeValue_);
            }
            // This is reached only when the 0b10 bit is clear. For example, a fresh node whose
            // child yields 5 invalidates any compiled code, then executeAndSpecialize sets state_
            // to 0b10 and returns doI8(5); later calls take the branch above.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueNodeValue_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state = state_;
            byte valueNodeValue_;
            try {
                valueNodeValue_ = valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(valueNodeValue_);
            }
            if ((state & 0b10) != 0 /* is-active I8(byte) */) {
                return doI8(valueNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueNodeValue_);
        }

        /**
         * Shared slow path for all three fallbacks. It drops AOT preparation first, so the
         * prepared bit is not kept, and then accepts only a Byte. The specialization bit is
         * written before doI8 is called.
         */
        private byte executeAndSpecialize(Object valueNodeValue) {
            if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                resetAOT();
            }
            int state = state_;
            if (valueNodeValue instanceof Byte) {
                byte valueNodeValue_ = (byte) valueNodeValue;
                this.state_ = state = state | 0b10 /* add-active I8(byte) */;
                return doI8(valueNodeValue_);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, valueNodeValue);
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b10) == 0 /* is-not-active I8(byte) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            } else {
                this.state_ = state = 0b11;
            }
        }

        /**
         * Clears every bit, including the specialization bit set by prepareForAOT, so only a value
         * actually seen turns the I8 path back on. It does nothing if the node was never prepared.
         */
        private void resetAOT() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not-active AOT-prepared */) {
                return;
            } else {
                this.state_ = state = 0;
            }
        }

        /**
         * Public entry point for building the byte node; the child is stored exactly as passed.
         */
        public static LLVMAMD64NotNode.LLVMAMD64NotbNode create(LLVMExpressionNode valueNode) {
            return new LLVMAMD64NotbNodeGen(valueNode);
        }

    }
    /**
     * Short-width counterpart of the byte class: the child is read with executeI16 and the value
     * goes to the inherited doI16.
     */
    @GeneratedBy(LLVMAMD64NotNode.LLVMAMD64NotwNode.class)
    public static final class LLVMAMD64NotwNodeGen extends LLVMAMD64NotNode.LLVMAMD64NotwNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode_;

        /**
         * Uses the same bits as the byte class: 0b1 for AOT-prepared and 0b10 for the I16
         * specialization.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64NotwNodeGen(LLVMExpressionNode valueNode) {
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            short valueNodeValue_;
            try {
                valueNodeValue_ = valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Any non-short child result lands here and fails with
                // UnsupportedSpecializationException unless it is a boxed Short. An Integer
                // holding a small value is not narrowed.
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(valueNodeValue_);
            }
            if ((state & 0b10) != 0 /* is-active I16(short) */) {
                return doI16(valueNodeValue_);
            }
            // Only a state without the 0b10 bit reaches here, and compiled code is invalidated
            // before executeAndSpecialize changes the compilation-final state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueNodeValue_);
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state = state_;
            short valueNodeValue_;
            try {
                valueNodeValue_ = valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(valueNodeValue_);
            }
            if ((state & 0b10) != 0 /* is-active I16(short) */) {
                return doI16(valueNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueNodeValue_);
        }

        /**
         * Clears any AOT state, then records the I16 bit and calls doI16. The cast to short is
         * guarded by the instanceof test.
         */
        private short executeAndSpecialize(Object valueNodeValue) {
            if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                resetAOT();
            }
            int state = state_;
            if (valueNodeValue instanceof Short) {
                short valueNodeValue_ = (short) valueNodeValue;
                this.state_ = state = state | 0b10 /* add-active I16(short) */;
                return doI16(valueNodeValue_);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, valueNodeValue);
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            // Reports MONOMORPHIC once the I16 bit is set, including right after prepareForAOT.
            if ((state & 0b10) == 0 /* is-not-active I16(short) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            } else {
                // The value 0b11 sets the AOT mark and the I16 bit together.
                this.state_ = state = 0b11;
            }
        }

        private void resetAOT() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not-active AOT-prepared */) {
                return;
            } else {
                // Resetting to 0 means the next fallback records the I16 bit again from a real
                // value.
                this.state_ = state = 0;
            }
        }

        public static LLVMAMD64NotNode.LLVMAMD64NotwNode create(LLVMExpressionNode valueNode) {
            return new LLVMAMD64NotwNodeGen(valueNode);
        }

    }
    /**
     * Int-width counterpart, which reads the child with executeI32 and calls the inherited doI32.
     */
    @GeneratedBy(LLVMAMD64NotNode.LLVMAMD64NotlNode.class)
    public static final class LLVMAMD64NotlNodeGen extends LLVMAMD64NotNode.LLVMAMD64NotlNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode_;

        /**
         * Uses the same bits as the byte class: 0b1 for AOT-prepared and 0b10 for the I32
         * specialization.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64NotlNodeGen(LLVMExpressionNode valueNode) {
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            int valueNodeValue_;
            try {
                valueNodeValue_ = valueNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // A Long or any other non-Integer result, even one that fits in 32 bits, causes
                // UnsupportedSpecializationException in executeAndSpecialize.
                return executeAndSpecialize(ex.getResult());
            }
            // A prepared node running in the interpreter re-enters the slow path once, and its
            // state goes from 0b11 to 0 and then to 0b10.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(valueNodeValue_);
            }
            if ((state & 0b10) != 0 /* is-active I32(int) */) {
                return doI32(valueNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueNodeValue_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = state_;
            int valueNodeValue_;
            try {
                valueNodeValue_ = valueNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(valueNodeValue_);
            }
            if ((state & 0b10) != 0 /* is-active I32(int) */) {
                return doI32(valueNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueNodeValue_);
        }

        /**
         * Only a boxed Integer passes. It is unboxed, the I32 bit is recorded, and then doI32 is
         * called.
         */
        private int executeAndSpecialize(Object valueNodeValue) {
            if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                resetAOT();
            }
            int state = state_;
            if (valueNodeValue instanceof Integer) {
                int valueNodeValue_ = (int) valueNodeValue;
                this.state_ = state = state | 0b10 /* add-active I32(int) */;
                return doI32(valueNodeValue_);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, valueNodeValue);
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b10) == 0 /* is-not-active I32(int) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Without the AST lock, concurrent preparation could race with specialization writes
            // to state_. The assertion checks this only when the node is adoptable.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            } else {
                this.state_ = state = 0b11;
            }
        }

        private void resetAOT() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not-active AOT-prepared */) {
                return;
            } else {
                // Clearing to 0 drops the I32 bit as well as the AOT mark.
                this.state_ = state = 0;
            }
        }

        public static LLVMAMD64NotNode.LLVMAMD64NotlNode create(LLVMExpressionNode valueNode) {
            return new LLVMAMD64NotlNodeGen(valueNode);
        }

    }
    /**
     * Long-width counterpart, which reads the child with executeI64 and calls the inherited doI64.
     */
    @GeneratedBy(LLVMAMD64NotNode.LLVMAMD64NotqNode.class)
    public static final class LLVMAMD64NotqNodeGen extends LLVMAMD64NotNode.LLVMAMD64NotqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode valueNode_;

        /**
         * Uses the same bits as the byte class: 0b1 for AOT-prepared and 0b10 for the I64
         * specialization.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private LLVMAMD64NotqNodeGen(LLVMExpressionNode valueNode) {
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            long valueNodeValue_;
            try {
                valueNodeValue_ = valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-long result from the child is passed boxed to executeAndSpecialize. An
                // Integer is not widened and is rejected there.
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(valueNodeValue_);
            }
            if ((state & 0b10) != 0 /* is-active I64(long) */) {
                return doI64(valueNodeValue_);
            }
            // Only a state without the 0b10 bit reaches here, so compiled code is invalidated
            // before the state is written.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueNodeValue_);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = state_;
            long valueNodeValue_;
            try {
                valueNodeValue_ = valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(valueNodeValue_);
            }
            if ((state & 0b10) != 0 /* is-active I64(long) */) {
                return doI64(valueNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueNodeValue_);
        }

        private long executeAndSpecialize(Object valueNodeValue) {
            if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                resetAOT();
            }
            int state = state_;
            // Only a boxed Long passes. It is unboxed before the bit is recorded and doI64 is
            // called.
            if (valueNodeValue instanceof Long) {
                long valueNodeValue_ = (long) valueNodeValue;
                this.state_ = state = state | 0b10 /* add-active I64(long) */;
                return doI64(valueNodeValue_);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, valueNodeValue);
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b10) == 0 /* is-not-active I64(long) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            } else {
                // Preparing makes the I64 branch available to compiled code before any real
                // execution.
                this.state_ = state = 0b11;
            }
        }

        private void resetAOT() {
            int state = state_;
            if ((state & 0b1) == 0 /* is-not-active AOT-prepared */) {
                // Does nothing when the AOT bit is clear, so an ordinary specialized state of 0b10
                // is left intact.
                return;
            } else {
                this.state_ = state = 0;
            }
        }

        /**
         * Public entry point for building the long node; the child is stored exactly as passed.
         */
        public static LLVMAMD64NotNode.LLVMAMD64NotqNode create(LLVMExpressionNode valueNode) {
            return new LLVMAMD64NotqNodeGen(valueNode);
        }

    }
}
