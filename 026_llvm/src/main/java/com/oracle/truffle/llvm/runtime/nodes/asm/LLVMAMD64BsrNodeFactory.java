/*
 * Three Truffle nodes run one two-operand operation on 16-, 32- and 64-bit integers. Each node
 * evaluates its src child and then its dst child as primitives and passes both values to the
 * superclass's doI16, doI32 or doI64. Each node keeps a small int state: bit 0b10 marks its single
 * specialization as active, and bit 0b1 marks that prepareForAOT turned that specialization on
 * early. The first run, or a child returning an unexpected type, goes through
 * executeAndSpecialize, which either sets bit 0b10 or throws UnsupportedSpecializationException.
 * getCost reports UNINITIALIZED until bit 0b10 is set, then MONOMORPHIC.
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
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64WriteBooleanNode;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(value = LLVMAMD64BsrNode.class)
public final class LLVMAMD64BsrNodeFactory {

    /**
     * 16-bit variant, where both children must yield short values. The LLVMAMD64WriteBooleanNode
     * given to create goes straight to the superclass constructor.
     */
    @GeneratedBy(value = LLVMAMD64BsrNode.LLVMAMD64BsrwNode.class)
    public static final class LLVMAMD64BsrwNodeGen extends LLVMAMD64BsrNode.LLVMAMD64BsrwNode implements GenerateAOT.Provider {

        /**
         * Evaluated first on every execution, so its side effects always come before those of dst.
         */
        @Child
        private LLVMExpressionNode src;

        /**
         * Evaluated second, and always evaluated, even when src returns an unexpected type.
         */
        @Child
        private LLVMExpressionNode dst;

        /**
         * Bit 0b1 means prepared ahead of time, bit 0b10 means doI16 is active, and 0 is the
         * starting, unspecialized value. Because the field is compilation-final, compiled code
         * treats it as a constant, so the fall-through path invalidates compiled code before
         * changing it.
         */
        private @CompilerDirectives.CompilationFinal int state;

        private LLVMAMD64BsrwNodeGen(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            super(writeZFNode);
            this.src = src;
            this.dst = dst;
        }

        /**
         * Follows the same steps as executeI16, but the short from doI16 or executeAndSpecialize
         * comes back boxed as an Object.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Read once into a local so that both bit tests in this call see the same value.
            int state = this.state;
            short srcValue_;
            try {
                srcValue_ = this.src.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object dstValue = this.dst.executeGeneric(frameValue);
                return this.executeAndSpecialize(frameValue, ex.getResult(), dstValue);
            }
            short dstValue_;
            try {
                dstValue_ = this.dst.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(frameValue, srcValue_, ex.getResult());
            }
            // In the interpreter, a node whose bits were set by prepareForAOT is sent through
            // executeAndSpecialize once. That call clears the bits and sets 0b10 again, so state
            // 0b11 becomes 0 and then 0b10. Compiled code skips this test and calls doI16 with
            // state still 0b11.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
                return this.executeAndSpecialize(frameValue, srcValue_, dstValue_);
            }
            // Fast path once the node has specialized.
            if ((state & 0b10) != 0 /* is-active doI16(VirtualFrame, short, short) */) {
                return this.doI16(frameValue, srcValue_, dstValue_);
            }
            // Reached with bit 0b10 clear, for example on the very first call when state is 0.
            // Compiled code is discarded before the state changes; then two shorts set state to
            // 0b10 and call doI16.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(frameValue, srcValue_, dstValue_);
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state = this.state;
            short srcValue_;
            try {
                srcValue_ = this.src.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object dstValue = this.dst.executeGeneric(frameValue);
                return this.executeAndSpecialize(frameValue, ex.getResult(), dstValue);
            }
            short dstValue_;
            try {
                dstValue_ = this.dst.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(frameValue, srcValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
                return this.executeAndSpecialize(frameValue, srcValue_, dstValue_);
            }
            if ((state & 0b10) != 0 /* is-active doI16(VirtualFrame, short, short) */) {
                return this.doI16(frameValue, srcValue_, dstValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(frameValue, srcValue_, dstValue_);
        }

        /**
         * Slow path. It first drops any ahead-of-time state, then accepts only a pair of Short
         * values, sets bit 0b10 and calls doI16. Any other combination, including a null from
         * either child, throws UnsupportedSpecializationException naming both child nodes and both
         * values.
         */
        private short executeAndSpecialize(VirtualFrame frameValue, Object srcValue, Object dstValue) {
            // Runs resetAOT_ before the local copy below, so the copy sees the cleared state.
            if ((this.state & 0b1) != 0 /* is-active aot */) {
                this.resetAOT_();
            }
            int state = this.state;
            if (srcValue instanceof Short) {
                short srcValue_ = (short) srcValue;
                if (dstValue instanceof Short) {
                    short dstValue_ = (short) dstValue;
                    // Bit 0b10 is only ever added here, never removed, so later calls take the
                    // fast path.
                    this.state = state |= 0b10 /* add-active doI16(VirtualFrame, short, short) */;
                    return this.doI16(frameValue, srcValue_, dstValue_);
                }
            }
            // The node stays unspecialized after this throw, so the next execution tries again.
            throw new UnsupportedSpecializationException(this, new Node[] {this.src, this.dst}, srcValue, dstValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b10) == 0 /* doesn't contain active doI16(VirtualFrame, short, short) */) {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Checked only when assertions are enabled. Nodes that cannot be adopted skip the lock
            // check.
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active aot */) {
                return;
            }
            this.state = state |= 0b11 /* add-active aot, doI16(VirtualFrame, short, short) */;
        }

        /**
         * Undoes prepareForAOT by zeroing every bit, but only when bit 0b1 is set. A node
         * specialized by a real execution has state 0b10 and keeps it.
         */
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
        public static LLVMAMD64BsrNode.LLVMAMD64BsrwNode create(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            return new LLVMAMD64BsrwNodeGen(writeZFNode, src, dst);
        }
    }

    /**
     * 32-bit variant with the same state bits and control flow as the 16-bit node, using
     * executeI32, Integer checks and doI32.
     */
    @GeneratedBy(value = LLVMAMD64BsrNode.LLVMAMD64BsrlNode.class)
    public static final class LLVMAMD64BsrlNodeGen extends LLVMAMD64BsrNode.LLVMAMD64BsrlNode implements GenerateAOT.Provider {

        @Child
        private LLVMExpressionNode src;

        @Child
        private LLVMExpressionNode dst;

        private @CompilerDirectives.CompilationFinal int state;

        private LLVMAMD64BsrlNodeGen(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            super(writeZFNode);
            this.src = src;
            this.dst = dst;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            int srcValue_;
            try {
                srcValue_ = this.src.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object dstValue = this.dst.executeGeneric(frameValue);
                return this.executeAndSpecialize(frameValue, ex.getResult(), dstValue);
            }
            int dstValue_;
            try {
                dstValue_ = this.dst.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(frameValue, srcValue_, ex.getResult());
            }
            // Prepared nodes take one trip through executeAndSpecialize in the interpreter, moving
            // state from 0b11 to 0b10.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
                return this.executeAndSpecialize(frameValue, srcValue_, dstValue_);
            }
            if ((state & 0b10) != 0 /* is-active doI32(VirtualFrame, int, int) */) {
                return this.doI32(frameValue, srcValue_, dstValue_);
            }
            // With bit 0b10 clear, compiled code is invalidated before the specialization bit is
            // written.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(frameValue, srcValue_, dstValue_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = this.state;
            int srcValue_;
            try {
                srcValue_ = this.src.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object dstValue = this.dst.executeGeneric(frameValue);
                return this.executeAndSpecialize(frameValue, ex.getResult(), dstValue);
            }
            int dstValue_;
            try {
                dstValue_ = this.dst.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(frameValue, srcValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
                return this.executeAndSpecialize(frameValue, srcValue_, dstValue_);
            }
            if ((state & 0b10) != 0 /* is-active doI32(VirtualFrame, int, int) */) {
                return this.doI32(frameValue, srcValue_, dstValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(frameValue, srcValue_, dstValue_);
        }

        /**
         * Accepts only two Integer values. A mix such as an Integer with a Long throws
         * UnsupportedSpecializationException.
         */
        private int executeAndSpecialize(VirtualFrame frameValue, Object srcValue, Object dstValue) {
            if ((this.state & 0b1) != 0 /* is-active aot */) {
                this.resetAOT_();
            }
            int state = this.state;
            if (srcValue instanceof Integer) {
                int srcValue_ = (int) srcValue;
                if (dstValue instanceof Integer) {
                    int dstValue_ = (int) dstValue;
                    this.state = state |= 0b10 /* add-active doI32(VirtualFrame, int, int) */;
                    return this.doI32(frameValue, srcValue_, dstValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.src, this.dst}, srcValue, dstValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b10) == 0 /* doesn't contain active doI32(VirtualFrame, int, int) */) {
                // State 0 gives UNINITIALIZED; 0b10 or 0b11 give MONOMORPHIC.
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
            // Sets state to 0b11, so compiled code calls doI32 directly, while the first
            // interpreted run still passes through executeAndSpecialize once.
            this.state = state |= 0b11 /* add-active aot, doI32(VirtualFrame, int, int) */;
        }

        private void resetAOT_() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            this.state = 0;
        }

        public static LLVMAMD64BsrNode.LLVMAMD64BsrlNode create(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            return new LLVMAMD64BsrlNodeGen(writeZFNode, src, dst);
        }
    }

    /**
     * 64-bit variant with the same state bits and control flow, using executeI64, Long checks and
     * doI64.
     */
    @GeneratedBy(value = LLVMAMD64BsrNode.LLVMAMD64BsrqNode.class)
    public static final class LLVMAMD64BsrqNodeGen extends LLVMAMD64BsrNode.LLVMAMD64BsrqNode implements GenerateAOT.Provider {

        @Child
        private LLVMExpressionNode src;

        @Child
        private LLVMExpressionNode dst;

        private @CompilerDirectives.CompilationFinal int state;

        private LLVMAMD64BsrqNodeGen(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            super(writeZFNode);
            this.src = src;
            this.dst = dst;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            long srcValue_;
            try {
                srcValue_ = this.src.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // dst is evaluated generically here so both children still run once when src is
                // not a long.
                Object dstValue = this.dst.executeGeneric(frameValue);
                return this.executeAndSpecialize(frameValue, ex.getResult(), dstValue);
            }
            long dstValue_;
            try {
                dstValue_ = this.dst.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(frameValue, srcValue_, ex.getResult());
            }
            // Only the interpreter reroutes prepared nodes, so state 0b11 falls to 0 and then 0b10
            // on the first interpreted run.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
                return this.executeAndSpecialize(frameValue, srcValue_, dstValue_);
            }
            if ((state & 0b10) != 0 /* is-active doI64(VirtualFrame, long, long) */) {
                return this.doI64(frameValue, srcValue_, dstValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(frameValue, srcValue_, dstValue_);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = this.state;
            long srcValue_;
            try {
                srcValue_ = this.src.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object dstValue = this.dst.executeGeneric(frameValue);
                return this.executeAndSpecialize(frameValue, ex.getResult(), dstValue);
            }
            long dstValue_;
            try {
                dstValue_ = this.dst.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return this.executeAndSpecialize(frameValue, srcValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
                return this.executeAndSpecialize(frameValue, srcValue_, dstValue_);
            }
            if ((state & 0b10) != 0 /* is-active doI64(VirtualFrame, long, long) */) {
                return this.doI64(frameValue, srcValue_, dstValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(frameValue, srcValue_, dstValue_);
        }

        private long executeAndSpecialize(VirtualFrame frameValue, Object srcValue, Object dstValue) {
            if ((this.state & 0b1) != 0 /* is-active aot */) {
                this.resetAOT_();
            }
            int state = this.state;
            // Only Long values pass. An Integer from a child is not widened to a long, so it
            // throws below.
            if (srcValue instanceof Long) {
                long srcValue_ = (long) srcValue;
                if (dstValue instanceof Long) {
                    long dstValue_ = (long) dstValue;
                    this.state = state |= 0b10 /* add-active doI64(VirtualFrame, long, long) */;
                    return this.doI64(frameValue, srcValue_, dstValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.src, this.dst}, srcValue, dstValue);
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b10) == 0 /* doesn't contain active doI64(VirtualFrame, long, long) */) {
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
            // Sets both bits at once, so getCost reports MONOMORPHIC even before any execution.
            this.state = state |= 0b11 /* add-active aot, doI64(VirtualFrame, long, long) */;
        }

        private void resetAOT_() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            // Clearing to 0 also drops bit 0b10, and executeAndSpecialize then sets it again.
            this.state = 0;
        }

        public static LLVMAMD64BsrNode.LLVMAMD64BsrqNode create(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            return new LLVMAMD64BsrqNodeGen(writeZFNode, src, dst);
        }
    }
}
