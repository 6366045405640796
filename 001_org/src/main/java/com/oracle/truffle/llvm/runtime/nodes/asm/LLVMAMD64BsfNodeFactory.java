/*
 * Provides three execution nodes, for 16-, 32- and 64-bit operands, that each evaluate a src and a
 * dst child expression and pass both values, as primitives of the matching width, to the inherited
 * doI16, doI32 or doI64 method. Each node keeps its specialization in one stateBits field: bit
 * 0b10 marks its single typed path as active and bit 0b1 marks that the path was switched on ahead
 * of time by prepareForAOT. The execute methods evaluate src and then dst; an operand of an
 * unexpected type, an empty state, or the first interpreted run after AOT preparation sends
 * control to executeAndSpecialize. That method clears the AOT state, checks the boxed operand
 * types, records the active bit and then runs the operation or throws
 * UnsupportedSpecializationException. Nodes can only be built through the static create methods,
 * because the constructors are private.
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
 * Holds only the three nested node classes and has no state of its own.
 */
@GeneratedBy(LLVMAMD64BsfNode.class)
public final class LLVMAMD64BsfNodeFactory {

    /**
     * Node for 16-bit operands: both children must produce shorts, which are handed to doI16
     * together with the frame.
     */
    @GeneratedBy(LLVMAMD64BsfNode.LLVMAMD64BsfwNode.class)
    public static final class LLVMAMD64BsfwNodeGen extends LLVMAMD64BsfNode.LLVMAMD64BsfwNode implements GenerateAOT.Provider {

        /**
         * Both operands are child nodes that are fixed at construction and evaluated on every
         * execution, always src first and dst second.
         */
        @Child private LLVMExpressionNode src;
        @Child private LLVMExpressionNode dst;

        /**
         * Holds one of three values: 0 (nothing active, so the next call specializes), 0b10 (doI16
         * active) or 0b11 (doI16 active after prepareForAOT). Compiled code treats the value as a
         * constant, so each execute path that changes it first calls
         * transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * writeZFNode is passed straight to the superclass; this class only stores the two operand
         * children.
         */
        private LLVMAMD64BsfwNodeGen(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            super(writeZFNode);
            this.src = src;
            this.dst = dst;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The state is read once into a local, so every check in this call sees the same value
            // even if a nested call rewrites the field.
            int stateBits_ = stateBits;
            short srcNodeValue_;
            try {
                srcNodeValue_ = this.src.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // src produced something that is not a short. Its boxed value is kept, and dst is
                // still evaluated, generically, so both children run exactly once and in the same
                // order before respecializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object dstNodeValue = this.dst.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), dstNodeValue);
            }
            short dstNodeValue_;
            try {
                dstNodeValue_ = this.dst.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // src is already a short here and is autoboxed to Short, so executeAndSpecialize
                // sees both operands in boxed form.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, srcNodeValue_, ex.getResult());
            }
            // After prepareForAOT the state is 0b11. The first interpreted run goes through
            // executeAndSpecialize, which drops the AOT bit and re-checks the real operand types.
            // Compiled code skips this check and uses the prepared doI16 path.
            if (CompilerDirectives.inInterpreter()) {
                if ((stateBits_ & 0b1) != 0 /* is-active aot */) {
                    return executeAndSpecialize(frameValue, srcNodeValue_, dstNodeValue_);
                }
            }
            if ((stateBits_ & 0b10) != 0 /* is-active doI16 */) {
                return doI16(frameValue, srcNodeValue_, dstNodeValue_);
            }
            // Reached only with state 0, which means no call has specialized yet or the AOT reset
            // has just cleared it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, srcNodeValue_, dstNodeValue_);
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            int stateBits_ = stateBits;
            short srcNodeValue_;
            try {
                srcNodeValue_ = this.src.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object dstNodeValue = this.dst.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), dstNodeValue);
            }
            short dstNodeValue_;
            try {
                dstNodeValue_ = this.dst.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, srcNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((stateBits_ & 0b1) != 0 /* is-active aot */) {
                    return executeAndSpecialize(frameValue, srcNodeValue_, dstNodeValue_);
                }
            }
            if ((stateBits_ & 0b10) != 0 /* is-active doI16 */) {
                return doI16(frameValue, srcNodeValue_, dstNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, srcNodeValue_, dstNodeValue_);
        }

        /**
         * Runs in the interpreter and decides the path from the boxed runtime types. For example,
         * with state 0b11 and operands Short 4 and Short 0, the AOT reset sets the state to 0, the
         * doI16 bit then makes it 0b10, and doI16 runs with 4 and 0.
         */
        private short executeAndSpecialize(VirtualFrame frameValue, Object srcNodeValue, Object dstNodeValue) {
            int stateBits_ = this.stateBits;
            if ((stateBits_ & 0b1) != 0 /* is-active aot */) {
                resetAot_();
                stateBits_ = this.stateBits;
            }
            if (srcNodeValue instanceof Short) {
                short srcNodeValue_ = (short) srcNodeValue;
                if (dstNodeValue instanceof Short) {
                    short dstNodeValue_ = (short) dstNodeValue;
                    stateBits_ = stateBits_ | 0b10 /* add-active doI16 */;
                    this.stateBits = stateBits_;
                    return doI16(frameValue, srcNodeValue_, dstNodeValue_);
                }
            }
            // Any other combination fails, for example an Integer src with a Short dst. The
            // exception carries both children and both values.
            throw new UnsupportedSpecializationException(this, new Node[]{this.src, this.dst}, srcNodeValue, dstNodeValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // A repeat call is a no-op once the AOT bit is set, so the state stays at 0b11.
            if ((this.stateBits & 0b1) /* is-active aot */ != 0) {
                return;
            }
            this.stateBits = stateBits | 0b10 /* add-active doI16 */;
            {
                int stateBits_ = stateBits;
                this.stateBits = stateBits_ | 0b1 /* add-active aot */;
            }
        }

        /**
         * Clears both bits, not only the AOT bit, so the doI16 bit is granted again only after the
         * real operand types are checked. For example, 0b11 becomes 0, while 0b10 is left
         * unchanged because the AOT bit is not set.
         */
        private void resetAot_() {
            int stateBits_ = stateBits;
            if ((stateBits_ & 0b1) == 0 /* not-active aot */) {
                return;
            }
            this.stateBits = 0 /* remove-active aot and doI16 */;
        }

        @NeverDefault
        public static LLVMAMD64BsfNode.LLVMAMD64BsfwNode create(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            return new LLVMAMD64BsfwNodeGen(writeZFNode, src, dst);
        }

    }

    /**
     * Node for 32-bit operands: it follows the same state rules as the 16-bit node, but its
     * children are read with executeI32 and its values go to doI32.
     */
    @GeneratedBy(LLVMAMD64BsfNode.LLVMAMD64BsflNode.class)
    public static final class LLVMAMD64BsflNodeGen extends LLVMAMD64BsfNode.LLVMAMD64BsflNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode src;
        @Child private LLVMExpressionNode dst;

        /**
         * Same encoding as the 16-bit node: 0 means nothing is active, 0b10 means doI32 is active,
         * and 0b11 means doI32 is active after prepareForAOT.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMAMD64BsflNodeGen(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            super(writeZFNode);
            this.src = src;
            this.dst = dst;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateBits_ = stateBits;
            int srcNodeValue_;
            try {
                srcNodeValue_ = this.src.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object dstNodeValue = this.dst.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), dstNodeValue);
            }
            int dstNodeValue_;
            try {
                dstNodeValue_ = this.dst.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, srcNodeValue_, ex.getResult());
            }
            // Only the first interpreted run after AOT preparation comes through here, to drop the
            // AOT bit and check the real types.
            if (CompilerDirectives.inInterpreter()) {
                if ((stateBits_ & 0b1) != 0 /* is-active aot */) {
                    return executeAndSpecialize(frameValue, srcNodeValue_, dstNodeValue_);
                }
            }
            if ((stateBits_ & 0b10) != 0 /* is-active doI32 */) {
                return doI32(frameValue, srcNodeValue_, dstNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, srcNodeValue_, dstNodeValue_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int stateBits_ = stateBits;
            int srcNodeValue_;
            try {
                srcNodeValue_ = this.src.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object dstNodeValue = this.dst.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), dstNodeValue);
            }
            int dstNodeValue_;
            try {
                dstNodeValue_ = this.dst.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, srcNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((stateBits_ & 0b1) != 0 /* is-active aot */) {
                    return executeAndSpecialize(frameValue, srcNodeValue_, dstNodeValue_);
                }
            }
            if ((stateBits_ & 0b10) != 0 /* is-active doI32 */) {
                return doI32(frameValue, srcNodeValue_, dstNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, srcNodeValue_, dstNodeValue_);
        }

        /**
         * Both boxed operands must be Integer, and then the state becomes 0b10. For example, a
         * Long in either position ends in UnsupportedSpecializationException.
         */
        private int executeAndSpecialize(VirtualFrame frameValue, Object srcNodeValue, Object dstNodeValue) {
            int stateBits_ = this.stateBits;
            if ((stateBits_ & 0b1) != 0 /* is-active aot */) {
                resetAot_();
                stateBits_ = this.stateBits;
            }
            if (srcNodeValue instanceof Integer) {
                int srcNodeValue_ = (int) srcNodeValue;
                if (dstNodeValue instanceof Integer) {
                    int dstNodeValue_ = (int) dstNodeValue;
                    stateBits_ = stateBits_ | 0b10 /* add-active doI32 */;
                    this.stateBits = stateBits_;
                    return doI32(frameValue, srcNodeValue_, dstNodeValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.src, this.dst}, srcNodeValue, dstNodeValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) /* is-active aot */ != 0) {
                return;
            }
            this.stateBits = stateBits | 0b10 /* add-active doI32 */;
            {
                int stateBits_ = stateBits;
                this.stateBits = stateBits_ | 0b1 /* add-active aot */;
            }
        }

        /**
         * Resets the state from 0b11 to 0, so doI32 is enabled again only by executeAndSpecialize
         * after a type check.
         */
        private void resetAot_() {
            int stateBits_ = stateBits;
            if ((stateBits_ & 0b1) == 0 /* not-active aot */) {
                return;
            }
            this.stateBits = 0 /* remove-active aot and doI32 */;
        }

        @NeverDefault
        public static LLVMAMD64BsfNode.LLVMAMD64BsflNode create(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            return new LLVMAMD64BsflNodeGen(writeZFNode, src, dst);
        }

    }

    /**
     * Node for 64-bit operands, working the same way with executeI64 reads and doI64.
     */
    @GeneratedBy(LLVMAMD64BsfNode.LLVMAMD64BsfqNode.class)
    public static final class LLVMAMD64BsfqNodeGen extends LLVMAMD64BsfNode.LLVMAMD64BsfqNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode src;
        @Child private LLVMExpressionNode dst;

        /**
         * Uses the same three states: 0, 0b10 (doI64 active) and 0b11 (doI64 active after
         * prepareForAOT).
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMAMD64BsfqNodeGen(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            super(writeZFNode);
            this.src = src;
            this.dst = dst;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int stateBits_ = stateBits;
            long srcNodeValue_;
            try {
                srcNodeValue_ = this.src.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object dstNodeValue = this.dst.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), dstNodeValue);
            }
            long dstNodeValue_;
            try {
                dstNodeValue_ = this.dst.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, srcNodeValue_, ex.getResult());
            }
            // Interpreter-only check that routes the first run after prepareForAOT through type
            // verification.
            if (CompilerDirectives.inInterpreter()) {
                if ((stateBits_ & 0b1) != 0 /* is-active aot */) {
                    return executeAndSpecialize(frameValue, srcNodeValue_, dstNodeValue_);
                }
            }
            if ((stateBits_ & 0b10) != 0 /* is-active doI64 */) {
                return doI64(frameValue, srcNodeValue_, dstNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, srcNodeValue_, dstNodeValue_);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int stateBits_ = stateBits;
            long srcNodeValue_;
            try {
                srcNodeValue_ = this.src.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object dstNodeValue = this.dst.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), dstNodeValue);
            }
            long dstNodeValue_;
            try {
                dstNodeValue_ = this.dst.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, srcNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter()) {
                if ((stateBits_ & 0b1) != 0 /* is-active aot */) {
                    return executeAndSpecialize(frameValue, srcNodeValue_, dstNodeValue_);
                }
            }
            if ((stateBits_ & 0b10) != 0 /* is-active doI64 */) {
                return doI64(frameValue, srcNodeValue_, dstNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, srcNodeValue_, dstNodeValue_);
        }

        /**
         * Both boxed operands must be Long, and then the doI64 bit is added. For example, a Short
         * and a Long together are rejected with UnsupportedSpecializationException.
         */
        private long executeAndSpecialize(VirtualFrame frameValue, Object srcNodeValue, Object dstNodeValue) {
            int stateBits_ = this.stateBits;
            if ((stateBits_ & 0b1) != 0 /* is-active aot */) {
                resetAot_();
                stateBits_ = this.stateBits;
            }
            if (srcNodeValue instanceof Long) {
                long srcNodeValue_ = (long) srcNodeValue;
                if (dstNodeValue instanceof Long) {
                    long dstNodeValue_ = (long) dstNodeValue;
                    stateBits_ = stateBits_ | 0b10 /* add-active doI64 */;
                    this.stateBits = stateBits_;
                    return doI64(frameValue, srcNodeValue_, dstNodeValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.src, this.dst}, srcNodeValue, dstNodeValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0b1) /* is-active aot */ != 0) {
                return;
            }
            this.stateBits = stateBits | 0b10 /* add-active doI64 */;
            {
                int stateBits_ = stateBits;
                this.stateBits = stateBits_ | 0b1 /* add-active aot */;
            }
        }

        /**
         * Clears all bits only when the AOT bit is present, so a state of 0b10 set at run time
         * survives.
         */
        private void resetAot_() {
            int stateBits_ = stateBits;
            if ((stateBits_ & 0b1) == 0 /* not-active aot */) {
                return;
            }
            this.stateBits = 0 /* remove-active aot and doI64 */;
        }

        @NeverDefault
        public static LLVMAMD64BsfNode.LLVMAMD64BsfqNode create(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            return new LLVMAMD64BsfqNodeGen(writeZFNode, src, dst);
        }

    }

}
