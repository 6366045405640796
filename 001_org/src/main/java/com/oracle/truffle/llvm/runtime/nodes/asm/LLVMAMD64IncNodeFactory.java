/*
 * Provides four nodes that evaluate a child expression as a 64-, 32-, 16- or 8-bit integer and
 * pass it, with the frame, to the matching doI64, doI32, doI16 or doI8 operation of their
 * superclass, which also receives the flags node given at construction. Each node keeps one state
 * word: bit 0b10 marks the typed path as active, and bit 0b1 marks that prepareForAOT enabled that
 * path ahead of time. Both execute methods read the child and then take the typed path or fall to
 * executeAndSpecialize, which clears any AOT marking, checks the boxed value's type, records the
 * typed path and runs it. Outside code can build nodes only through each class's static create
 * method, because the constructors are private.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.LLVMAMD64IncNode.LLVMAMD64IncbNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.LLVMAMD64IncNode.LLVMAMD64InclNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.LLVMAMD64IncNode.LLVMAMD64IncqNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.LLVMAMD64IncNode.LLVMAMD64IncwNode;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64UpdateFlagsNode.LLVMAMD64UpdatePZSOFlagsNode;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Groups the four width-specific node classes; it holds no state of its own.
 */
@GeneratedBy(LLVMAMD64IncNode.class)
public final class LLVMAMD64IncNodeFactory {

    /**
     * 64-bit variant: reads the child with executeI64 and runs doI64, whose long result executeI64
     * returns directly and executeGeneric returns boxed.
     */
    @GeneratedBy(LLVMAMD64IncqNode.class)
    public static final class LLVMAMD64IncqNodeGen extends LLVMAMD64IncqNode implements GenerateAOT.Provider {

        /**
         * Operand expression, held as a tree child and evaluated afresh on every execute call.
         */
        @Child private LLVMExpressionNode valueNode_;

        /**
         * Specialization bits: 0b10 means the doI64 path is active, 0b1 means prepareForAOT made
         * it active, and 0 means nothing has been chosen yet. Because it is compilation-final,
         * compiled code treats it as a constant, so every change to it is preceded by
         * transferToInterpreterAndInvalidate or happens in the interpreter.
         */
        @CompilationFinal private int state_0_;

        /**
         * Passes the flags node to the superclass and keeps the operand; the state starts at 0, so
         * the first execution goes through executeAndSpecialize unless prepareForAOT ran first.
         */
        private LLVMAMD64IncqNodeGen(LLVMAMD64UpdatePZSOFlagsNode flags,
                        LLVMExpressionNode valueNode) {
            super(flags);
            this.valueNode_ = valueNode;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            long valueNodeValue__;
            try {
                valueNodeValue__ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            // While interpreting, an AOT-marked node is routed once through executeAndSpecialize,
            // which resets the state from 0b11 to 0 and then sets 0b10, so later interpreter runs
            // take the plain typed path. Compiled code skips this check and relies on bit 0b10
            // alone.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(frameValue, valueNodeValue__);
            }
            // Bit 0b10 set: the common fast path, taken in both interpreted and compiled code.
            if ((state_0 & 0b10) != 0 /* is-active doI64(long) */) {
                return doI64(frameValue, valueNodeValue__);
            } else {
                // No path is active yet. Leave compiled code, since state_0_ is about to change,
                // and specialize on the value just read.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, valueNodeValue__);
            }
        }

        /**
         * Same steps as executeGeneric, but returns the primitive long without boxing, for callers
         * that expect a 64-bit result.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_0 = state_0_;
            long valueNodeValue__;
            try {
                valueNodeValue__ = this.valueNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(frameValue, valueNodeValue__);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI64(long) */) {
                return doI64(frameValue, valueNodeValue__);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, valueNodeValue__);
            }
        }

        /**
         * Slow path reached from both execute methods, with the child's value boxed. Example: on a
         * fresh node (state 0) with value 5L, the AOT check is skipped, the Long test passes, the
         * state becomes 0b10 and doI64 runs on 5.
         */
        private long executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            int state_0 = state_0_;
            // Drop the ahead-of-time marking before specializing, then reread the field because
            // resetAOT has just zeroed it. Without the reread, the stale 0b11 would be written
            // back below and the AOT bit would survive.
            if ((state_0 & 0b1) != 0 /* is-active aot */) {
                resetAOT();
                state_0 = state_0_;
            }
            if (valueNodeValue instanceof Long) {
                long valueNodeValue_ = (long) valueNodeValue;
                this.state_0_ = state_0 = state_0 | 0b10 /* add-active doI64(long) */;
                return doI64(frameValue, valueNodeValue_);
            }
            // Any other boxed type ends here, including a value from a child that threw
            // UnexpectedResultException. The exception names this node, its operand child and the
            // offending value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, valueNodeValue);
        }

        /**
         * Marks the doI64 path active without running it, so compiled code can use it before any
         * execution. A repeated call returns early once bit 0b1 is set and leaves the state
         * unchanged.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The caller must hold the tree lock whenever this node can be adopted; the check runs
            // only with assertions enabled.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            /* is-active aot */
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            // Sets the typed path first and the AOT marker second, turning a fresh node's state
            // into 0b11.
            this.state_0_ = state_0_ = state_0_ | 0b10/* add-active doI64(long) */;
            this.state_0_ = state_0_ |= 0b1 /* add-active aot */;
        }

        /**
         * Clears the whole state word, not just bit 0b1, but only when the AOT bit is set. A node
         * specialized by ordinary execution (0b10) is left alone.
         */
        private void resetAOT() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            this.state_0_ = 0; /* remove-all */
        }

        /**
         * The entry point callers use to build this node; it always returns a new instance.
         */
        @NeverDefault
        public static LLVMAMD64IncqNode create(LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            return new LLVMAMD64IncqNodeGen(flags, valueNode);
        }

    }
    /**
     * 32-bit variant with the same state layout and paths as the 64-bit node; the child is read
     * with executeI32, the boxed check is for Integer and the operation is doI32.
     */
    @GeneratedBy(LLVMAMD64InclNode.class)
    public static final class LLVMAMD64InclNodeGen extends LLVMAMD64InclNode implements GenerateAOT.Provider {

        /**
         * Operand expression, read as an int on each execution.
         */
        @Child private LLVMExpressionNode valueNode_;

        /**
         * Same bit meanings as in the other variants: 0b10 for the doI32 path, 0b1 for AOT
         * activation.
         */
        @CompilationFinal private int state_0_;

        private LLVMAMD64InclNodeGen(LLVMAMD64UpdatePZSOFlagsNode flags,
                        LLVMExpressionNode valueNode) {
            super(flags);
            this.valueNode_ = valueNode;
        }

        /**
         * Returns doI32's int result boxed for generic callers; the path choice matches
         * executeI32.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            int valueNodeValue__;
            try {
                valueNodeValue__ = this.valueNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            // Interpreter-only detour that clears the AOT marking on the first run: the state goes
            // from 0b11 to 0b10.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(frameValue, valueNodeValue__);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI32(int) */) {
                return doI32(frameValue, valueNodeValue__);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, valueNodeValue__);
            }
        }

        /**
         * Primitive int entry point that needs no boxing on the fast path.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_0 = state_0_;
            int valueNodeValue__;
            try {
                valueNodeValue__ = this.valueNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(frameValue, valueNodeValue__);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI32(int) */) {
                return doI32(frameValue, valueNodeValue__);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, valueNodeValue__);
            }
        }

        /**
         * Specializes on a boxed Integer; for example, value 7 on a fresh node sets the state to
         * 0b10 and returns doI32 applied to 7.
         */
        private int executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active aot */) {
                resetAOT();
                state_0 = state_0_;
            }
            // Only an Integer qualifies. A Long or Short arriving here is not widened or narrowed
            // but rejected below.
            if (valueNodeValue instanceof Integer) {
                int valueNodeValue_ = (int) valueNodeValue;
                this.state_0_ = state_0 = state_0 | 0b10 /* add-active doI32(int) */;
                return doI32(frameValue, valueNodeValue_);
            }
            // Reports the operand child and the value whose type matched no path.
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, valueNodeValue);
        }

        /**
         * Enables doI32 ahead of time, under the same lock precondition and with the same early
         * return as the 64-bit variant.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            /* is-active aot */
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            this.state_0_ = state_0_ = state_0_ | 0b10/* add-active doI32(int) */;
            this.state_0_ = state_0_ |= 0b1 /* add-active aot */;
        }

        /**
         * Zeroes the state only if it carries the AOT bit.
         */
        private void resetAOT() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            this.state_0_ = 0; /* remove-all */
        }

        /**
         * Factory used by callers, since the constructor is private.
         */
        @NeverDefault
        public static LLVMAMD64InclNode create(LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            return new LLVMAMD64InclNodeGen(flags, valueNode);
        }

    }
    /**
     * 16-bit variant: reads the operand through executeI16 and dispatches to doI16 with a short.
     */
    @GeneratedBy(LLVMAMD64IncwNode.class)
    public static final class LLVMAMD64IncwNodeGen extends LLVMAMD64IncwNode implements GenerateAOT.Provider {

        /**
         * Operand expression, read as a short on each execution.
         */
        @Child private LLVMExpressionNode valueNode_;

        @CompilationFinal private int state_0_;

        private LLVMAMD64IncwNodeGen(LLVMAMD64UpdatePZSOFlagsNode flags,
                        LLVMExpressionNode valueNode) {
            super(flags);
            this.valueNode_ = valueNode;
        }

        /**
         * Returns doI16's short boxed; a failed executeI16 read discards compiled code and falls
         * back to specialization on the actual value.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            short valueNodeValue__;
            try {
                valueNodeValue__ = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            // As in the other variants, an interpreter run on an AOT-marked node re-specializes
            // once, clearing bit 0b1.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(frameValue, valueNodeValue__);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI16(short) */) {
                return doI16(frameValue, valueNodeValue__);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, valueNodeValue__);
            }
        }

        /**
         * Primitive short entry point that uses the same path selection as executeGeneric.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_0 = state_0_;
            short valueNodeValue__;
            try {
                valueNodeValue__ = this.valueNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(frameValue, valueNodeValue__);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI16(short) */) {
                return doI16(frameValue, valueNodeValue__);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, valueNodeValue__);
            }
        }

        /**
         * Short-typed slow path; the state goes from 0 or 0b11 to 0b10 before doI16 runs.
         */
        private short executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active aot */) {
                resetAOT();
                state_0 = state_0_;
            }
            // A boxed Integer still fails this test, even one that holds a small number, because
            // only Short matches.
            if (valueNodeValue instanceof Short) {
                short valueNodeValue_ = (short) valueNodeValue;
                this.state_0_ = state_0 = state_0 | 0b10 /* add-active doI16(short) */;
                return doI16(frameValue, valueNodeValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, valueNodeValue);
        }

        /**
         * Sets bit 0b10 and then bit 0b1, and does nothing if the AOT bit is already present.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            /* is-active aot */
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            this.state_0_ = state_0_ = state_0_ | 0b10/* add-active doI16(short) */;
            this.state_0_ = state_0_ |= 0b1 /* add-active aot */;
        }

        /**
         * Only an AOT-marked state is wiped to 0.
         */
        private void resetAOT() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            this.state_0_ = 0; /* remove-all */
        }

        /**
         * Builds the 16-bit node with the given flags node and operand.
         */
        @NeverDefault
        public static LLVMAMD64IncwNode create(LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            return new LLVMAMD64IncwNodeGen(flags, valueNode);
        }

    }
    /**
     * 8-bit variant: executeI8 reads the operand, and doI8 performs the operation on a byte.
     */
    @GeneratedBy(LLVMAMD64IncbNode.class)
    public static final class LLVMAMD64IncbNodeGen extends LLVMAMD64IncbNode implements GenerateAOT.Provider {

        /**
         * Operand expression, read as a byte on each execution.
         */
        @Child private LLVMExpressionNode valueNode_;

        @CompilationFinal private int state_0_;

        private LLVMAMD64IncbNodeGen(LLVMAMD64UpdatePZSOFlagsNode flags,
                        LLVMExpressionNode valueNode) {
            super(flags);
            this.valueNode_ = valueNode;
        }

        /**
         * Returns doI8's byte result boxed; the path choice is the same as in executeI8.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            byte valueNodeValue__;
            try {
                valueNodeValue__ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            // The interpreter clears the AOT marking once through the slow path; compiled code
            // goes straight to the bit 0b10 test.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(frameValue, valueNodeValue__);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI8(byte) */) {
                return doI8(frameValue, valueNodeValue__);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, valueNodeValue__);
            }
        }

        /**
         * Primitive byte entry point for callers that expect an 8-bit result.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state_0 = state_0_;
            byte valueNodeValue__;
            try {
                valueNodeValue__ = this.valueNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(frameValue, valueNodeValue__);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI8(byte) */) {
                return doI8(frameValue, valueNodeValue__);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, valueNodeValue__);
            }
        }

        /**
         * Byte-typed slow path. Example: a fresh node given (byte) 3 ends with state 0b10 and
         * returns doI8 applied to 3.
         */
        private byte executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active aot */) {
                resetAOT();
                state_0 = state_0_;
            }
            // Only a boxed Byte is accepted; wider boxed integers are not narrowed.
            if (valueNodeValue instanceof Byte) {
                byte valueNodeValue_ = (byte) valueNodeValue;
                this.state_0_ = state_0 = state_0 | 0b10 /* add-active doI8(byte) */;
                return doI8(frameValue, valueNodeValue_);
            }
            // Any other value type ends execution with this exception, naming the operand child.
            throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode_}, valueNodeValue);
        }

        /**
         * Prepares the byte path ahead of time; the caller must hold the lock when the node is
         * adoptable.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            /* is-active aot */
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            this.state_0_ = state_0_ = state_0_ | 0b10/* add-active doI8(byte) */;
            this.state_0_ = state_0_ |= 0b1 /* add-active aot */;
        }

        /**
         * Resets to 0 only when bit 0b1 is set, so executeAndSpecialize can then record the typed
         * path without the AOT marker.
         */
        private void resetAOT() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            this.state_0_ = 0; /* remove-all */
        }

        /**
         * Builds the 8-bit node with the given flags node and operand.
         */
        @NeverDefault
        public static LLVMAMD64IncbNode create(LLVMAMD64UpdatePZSOFlagsNode flags, LLVMExpressionNode valueNode) {
            return new LLVMAMD64IncbNodeGen(flags, valueNode);
        }

    }
}
