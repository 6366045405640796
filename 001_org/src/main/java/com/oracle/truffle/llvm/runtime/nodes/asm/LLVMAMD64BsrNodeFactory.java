/*
 * Wraps three node classes that evaluate two child expressions, src and dst, at one fixed width
 * (short, int or long) and pass both values with the frame to the inherited doI16, doI32 or doI64.
 * Each class also hands a write-boolean node to its superclass. Each class keeps its state in one
 * compilation-final int, state_0. Every execute method reads that state, evaluates src and then
 * dst, and either calls the typed method directly or falls into executeAndSpecialize. That method
 * checks the boxed types, records the typed path as active and computes the result. prepareForAOT
 * marks the typed path in advance, and resetAOT undoes that marking on the first interpreted run.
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
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64WriteBooleanNode;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds only the width-specific node classes. Each one is built through its static create method,
 * because the constructors are private.
 */
@GeneratedBy(LLVMAMD64BsrNode.class)
public final class LLVMAMD64BsrNodeFactory {

    /**
     * This is the 16-bit variant. Both children are read with executeI16, and the only input it
     * accepts is a Short/Short pair.
     */
    @GeneratedBy(LLVMAMD64BsrNode.LLVMAMD64BsrwNode.class)
    public static final class LLVMAMD64BsrwNodeGen extends LLVMAMD64BsrNode.LLVMAMD64BsrwNode implements GenerateAOT.Provider {

        /**
         * Evaluated first on every execution. Its value becomes the first operand passed to doI16.
         */
        @Child private LLVMExpressionNode srcNode_;
        /**
         * Evaluated second, after src, so the side effects of the two children always happen in
         * this order.
         */
        @Child private LLVMExpressionNode dstNode_;
        /**
         * Bit 0b1 means prepared ahead of time, bit 0b10 means the doI16 path is active, and 0
         * means the node has not run yet. Compiled code treats this field as a constant, so the
         * execute methods call transferToInterpreterAndInvalidate before any path that may rewrite
         * it.
         */
        @CompilerDirectives.CompilationFinal private int state_0;

        /**
         * The write-boolean node goes to the superclass, and the two children are stored here as
         * child fields.
         */
        private LLVMAMD64BsrwNodeGen(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            super(writeZFNode);
            this.srcNode_ = src;
            this.dstNode_ = dst;
        }

        /**
         * Returns the short result boxed as an Object. Otherwise it follows the same steps as
         * executeI16.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The state is read once, so every branch test below sees the same snapshot even if a
            // nested call rewrites the field.
            int state_ = state_0;
            short srcNodeValue_;
            try {
                srcNodeValue_ = srcNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object dstNodeValue_ = dstNode_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), dstNodeValue_);
            }
            short dstNodeValue_;
            try {
                dstNodeValue_ = dstNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, srcNodeValue_, ex.getResult());
            }
            // The prepared bit forces the slow path only in the interpreter. This lets the first
            // interpreted run after prepareForAOT clear the prepared state. Compiled code skips
            // this test and relies on bit 0b10 alone.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(frameValue, srcNodeValue_, dstNodeValue_);
            } else if ((state_ & 0b10) != 0 /* is-active doI16(short, short) */) {
                return doI16(frameValue, srcNodeValue_, dstNodeValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, srcNodeValue_, dstNodeValue_);
            }
        }

        /**
         * Same steps as executeGeneric, but the result is returned as an unboxed short.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_ = state_0;
            short srcNodeValue_;
            try {
                srcNodeValue_ = srcNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object dstNodeValue_ = dstNode_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), dstNodeValue_);
            }
            short dstNodeValue_;
            try {
                dstNodeValue_ = dstNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, srcNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(frameValue, srcNodeValue_, dstNodeValue_);
            } else if ((state_ & 0b10) != 0 /* is-active doI16(short, short) */) {
                return doI16(frameValue, srcNodeValue_, dstNodeValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, srcNodeValue_, dstNodeValue_);
            }
        }

        /**
         * Slow path: it accepts values of any type and stores the active path in state_0 before
         * computing the result. It returns a short, which executeGeneric boxes.
         */
        @SuppressWarnings("unused")
        private short executeAndSpecialize(VirtualFrame frameValue, Object srcNodeValue, Object dstNodeValue) {
            int state_ = state_0;
            // A prepared node is first reset to 0, and state_ is then re-read because resetAOT
            // wrote the field. Without the re-read, the stale bit 0b1 would be written back below.
            // Example: 0b11 becomes 0, then 0b10.
            if ((state_ & 0b1) != 0 /* is-active aot-prepared */) {
                resetAOT();
                state_ = state_0;
            }
            if (srcNodeValue instanceof Short) {
                short srcNodeValue_ = (short) srcNodeValue;
                if (dstNodeValue instanceof Short) {
                    short dstNodeValue_ = (short) dstNodeValue;
                    // The state is stored before doI16 runs, so the path stays active even if
                    // doI16 throws.
                    state_ |= 0b10 /* add-active doI16(short, short) */;
                    state_0 = state_;
                    return doI16(frameValue, srcNodeValue_, dstNodeValue_);
                }
            }
            // Reached when either value is not a Short. The exception reports both children and
            // the values that were seen.
            throw new UnsupportedSpecializationException(this, new Node[] {this.srcNode_, this.dstNode_}, srcNodeValue, dstNodeValue);
        }

        /**
         * Marks the doI16 path active before any execution, so ahead-of-time compiled code can
         * call it. When the node can be adopted, the AST lock must be held; the assertion checks
         * this only when assertions are enabled.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Calling this a second time leaves state_0 unchanged.
            if ((state_0 & 0b1) != 0) /* is-active aot-prepared */ {
                return;
            }
            // Both bits are ORed in, so afterwards state_0 is 0b11 whether it started as 0 or as
            // 0b10.
            state_0 |= 0b10 /* add-active doI16(short, short) */;
            state_0 = state_0 | 0b1 /* add-active aot-prepared */;
        }

        /**
         * Clears the state only if the prepared bit is set; an unprepared node keeps the 0b10 bit
         * it has learned. Because the whole field is cleared, executeAndSpecialize must set 0b10
         * again.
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
         * Builds a new instance on every call, so the result is never null.
         */
        @NeverDefault
        public static LLVMAMD64BsrNode.LLVMAMD64BsrwNode create(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            return new LLVMAMD64BsrwNodeGen(writeZFNode, src, dst);
        }

    }

    /**
     * This is the 32-bit variant. It has the same state layout and flow as the 16-bit class, but
     * children are read with executeI32 and only an Integer/Integer pair is accepted.
     */
    @GeneratedBy(LLVMAMD64BsrNode.LLVMAMD64BsrlNode.class)
    public static final class LLVMAMD64BsrlNodeGen extends LLVMAMD64BsrNode.LLVMAMD64BsrlNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode srcNode_;
        @Child private LLVMExpressionNode dstNode_;
        /**
         * Bit 0b1 means prepared ahead of time, bit 0b10 means doI32 is active, and 0 means the
         * node has not run yet.
         */
        @CompilerDirectives.CompilationFinal private int state_0;

        private LLVMAMD64BsrlNodeGen(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            super(writeZFNode);
            this.srcNode_ = src;
            this.dstNode_ = dst;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = state_0;
            int srcNodeValue_;
            try {
                srcNodeValue_ = srcNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // src was not an int. dst is still evaluated generically so that both children run
                // before the type check.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object dstNodeValue_ = dstNode_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), dstNodeValue_);
            }
            int dstNodeValue_;
            try {
                dstNodeValue_ = dstNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, srcNodeValue_, ex.getResult());
            }
            // Only interpreted runs of a prepared node take the slow path; compiled code decides
            // by bit 0b10.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(frameValue, srcNodeValue_, dstNodeValue_);
            } else if ((state_ & 0b10) != 0 /* is-active doI32(int, int) */) {
                return doI32(frameValue, srcNodeValue_, dstNodeValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, srcNodeValue_, dstNodeValue_);
            }
        }

        /**
         * Same as executeGeneric, but the int is returned without boxing.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_ = state_0;
            int srcNodeValue_;
            try {
                srcNodeValue_ = srcNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object dstNodeValue_ = dstNode_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), dstNodeValue_);
            }
            int dstNodeValue_;
            try {
                dstNodeValue_ = dstNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, srcNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(frameValue, srcNodeValue_, dstNodeValue_);
            } else if ((state_ & 0b10) != 0 /* is-active doI32(int, int) */) {
                return doI32(frameValue, srcNodeValue_, dstNodeValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, srcNodeValue_, dstNodeValue_);
            }
        }

        @SuppressWarnings("unused")
        private int executeAndSpecialize(VirtualFrame frameValue, Object srcNodeValue, Object dstNodeValue) {
            int state_ = state_0;
            if ((state_ & 0b1) != 0 /* is-active aot-prepared */) {
                resetAOT();
                state_ = state_0;
            }
            // Only an Integer/Integer pair reaches doI32. For example, a Long from either child
            // ends at the throw below.
            if (srcNodeValue instanceof Integer) {
                int srcNodeValue_ = (int) srcNodeValue;
                if (dstNodeValue instanceof Integer) {
                    int dstNodeValue_ = (int) dstNodeValue;
                    state_ |= 0b10 /* add-active doI32(int, int) */;
                    state_0 = state_;
                    return doI32(frameValue, srcNodeValue_, dstNodeValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.srcNode_, this.dstNode_}, srcNodeValue, dstNodeValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0 & 0b1) != 0) /* is-active aot-prepared */ {
                return;
            }
            // Afterwards state_0 is 0b11, and a repeated call returns early.
            state_0 |= 0b10 /* add-active doI32(int, int) */;
            state_0 = state_0 | 0b1 /* add-active aot-prepared */;
        }

        /**
         * A node that was not prepared keeps its state. A prepared node drops to 0 so that
         * executeAndSpecialize can set 0b10 again.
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
         * The only way to build this node; each call returns a new instance.
         */
        @NeverDefault
        public static LLVMAMD64BsrNode.LLVMAMD64BsrlNode create(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            return new LLVMAMD64BsrlNodeGen(writeZFNode, src, dst);
        }

    }

    /**
     * This is the 64-bit variant. It follows the same flow, with children read by executeI64 and
     * only a Long/Long pair accepted.
     */
    @GeneratedBy(LLVMAMD64BsrNode.LLVMAMD64BsrqNode.class)
    public static final class LLVMAMD64BsrqNodeGen extends LLVMAMD64BsrNode.LLVMAMD64BsrqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode srcNode_;
        @Child private LLVMExpressionNode dstNode_;
        /**
         * Bit 0b1 means prepared ahead of time and bit 0b10 means doI64 is active.
         */
        @CompilerDirectives.CompilationFinal private int state_0;

        private LLVMAMD64BsrqNodeGen(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            super(writeZFNode);
            this.srcNode_ = src;
            this.dstNode_ = dst;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = state_0;
            long srcNodeValue_;
            try {
                srcNodeValue_ = srcNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // src was not a long. dst is still evaluated generically before the slow path.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object dstNodeValue_ = dstNode_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), dstNodeValue_);
            }
            long dstNodeValue_;
            try {
                dstNodeValue_ = dstNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, srcNodeValue_, ex.getResult());
            }
            // A prepared node goes through specialization once in the interpreter; compiled code
            // uses bit 0b10.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(frameValue, srcNodeValue_, dstNodeValue_);
            } else if ((state_ & 0b10) != 0 /* is-active doI64(long, long) */) {
                return doI64(frameValue, srcNodeValue_, dstNodeValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, srcNodeValue_, dstNodeValue_);
            }
        }

        /**
         * Same as executeGeneric, but returns the long unboxed.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_ = state_0;
            long srcNodeValue_;
            try {
                srcNodeValue_ = srcNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object dstNodeValue_ = dstNode_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), dstNodeValue_);
            }
            long dstNodeValue_;
            try {
                dstNodeValue_ = dstNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, srcNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(frameValue, srcNodeValue_, dstNodeValue_);
            } else if ((state_ & 0b10) != 0 /* is-active doI64(long, long) */) {
                return doI64(frameValue, srcNodeValue_, dstNodeValue_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, srcNodeValue_, dstNodeValue_);
            }
        }

        @SuppressWarnings("unused")
        private long executeAndSpecialize(VirtualFrame frameValue, Object srcNodeValue, Object dstNodeValue) {
            int state_ = state_0;
            if ((state_ & 0b1) != 0 /* is-active aot-prepared */) {
                resetAOT();
                state_ = state_0;
            }
            // Both values must be Long. Any other pair, for example an Integer and a Long, is
            // rejected below.
            if (srcNodeValue instanceof Long) {
                long srcNodeValue_ = (long) srcNodeValue;
                if (dstNodeValue instanceof Long) {
                    long dstNodeValue_ = (long) dstNodeValue;
                    state_ |= 0b10 /* add-active doI64(long, long) */;
                    state_0 = state_;
                    return doI64(frameValue, srcNodeValue_, dstNodeValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.srcNode_, this.dstNode_}, srcNodeValue, dstNodeValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0 & 0b1) != 0) /* is-active aot-prepared */ {
                return;
            }
            // Leaves state_0 at 0b11.
            state_0 |= 0b10 /* add-active doI64(long, long) */;
            state_0 = state_0 | 0b1 /* add-active aot-prepared */;
        }

        /**
         * Clears the state only for a prepared node.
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
         * Always returns a freshly built node.
         */
        @NeverDefault
        public static LLVMAMD64BsrNode.LLVMAMD64BsrqNode create(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            return new LLVMAMD64BsrqNodeGen(writeZFNode, src, dst);
        }

    }
}
