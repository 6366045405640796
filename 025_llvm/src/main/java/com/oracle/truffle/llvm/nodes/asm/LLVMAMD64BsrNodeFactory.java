/*
 * Supplies three Truffle nodes for 64-, 32- and 16-bit operands that follow one shared scheme.
 * Every execute reads the src child, then the dst child, as the width's primitive, and passes both
 * to the width's do method defined in the superclass. The int state_ field starts at zero and
 * gains bit 0b1 the first time both operands arrive with the expected box type, which makes later
 * calls skip the type checks. Mismatched operand types end in UnsupportedSpecializationException.
 * Instances come only from the static create methods, which forward an LLVMAMD64WriteBooleanNode
 * to the superclass.
 */
package com.oracle.truffle.llvm.nodes.asm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.nodes.asm.support.LLVMAMD64WriteBooleanNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

/**
 * Container for the three width-specific node classes and nothing else; it declares no fields or
 * methods of its own.
 */
@GeneratedBy(LLVMAMD64BsrNode.class)
public final class LLVMAMD64BsrNodeFactory {

    /**
     * 64-bit variant: reads longs with executeI64 and computes via doI64.
     */
    @GeneratedBy(LLVMAMD64BsrNode.LLVMAMD64BsrqNode.class)
    public static final class LLVMAMD64BsrqNodeGen extends LLVMAMD64BsrNode.LLVMAMD64BsrqNode {

        @Child private LLVMExpressionNode src_;
        @Child private LLVMExpressionNode dst_;

        /**
         * Zero before the first long/long call and 0b1 afterwards. Compiled code treats it as a
         * constant, hence the invalidation before it is first written.
         */
        private @CompilerDirectives.CompilationFinal int state_;

        /**
         * Private constructor used only by create. writeZFNode goes to the superclass, and src and
         * dst are stored as children.
         */
        private LLVMAMD64BsrqNodeGen(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            super(writeZFNode);
            this.src_ = src;
            this.dst_ = dst;
        }

        /**
         * Object-returning entry point that boxes the long doI64 yields.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            long srcValue_;
            try {
                srcValue_ = src_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // src failed to produce a long. dst still runs, generically, so both operands are
                // evaluated before the types are judged.
                Object dstValue = dst_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), dstValue);
            }
            long dstValue_;
            try {
                dstValue_ = dst_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // src was a long but dst was not; the long is boxed and both go to
                // executeAndSpecialize.
                return executeAndSpecialize(frameValue, srcValue_, ex.getResult());
            }
            // With state 1 the node trusts its recorded case and calls doI64 directly.
            if ((state != 0)) {
                return doI64(frameValue, srcValue_, dstValue_);
            }
            // State 0: deoptimize and invalidate first, since executeAndSpecialize writes the
            // CompilationFinal state_.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Example: src 0x10L and dst 0L on a first call set state_ from 0 to 1 and return
            // doI64(frame, 0x10L, 0L). Later calls skip this line.
            return executeAndSpecialize(frameValue, srcValue_, dstValue_);
        }

        /**
         * Long-returning entry point with the same control flow as executeGeneric.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = state_;
            long srcValue_;
            try {
                srcValue_ = src_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object dstValue = dst_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), dstValue);
            }
            long dstValue_;
            try {
                dstValue_ = dst_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, srcValue_, ex.getResult());
            }
            if ((state != 0)) {
                return doI64(frameValue, srcValue_, dstValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, srcValue_, dstValue_);
        }

        /**
         * Shared by the typed path and both exception paths. It records bit 0b1 and calls doI64
         * only when both values are Long, and otherwise throws, reporting the children and values
         * without touching state_.
         */
        private long executeAndSpecialize(VirtualFrame frameValue, Object srcValue, Object dstValue) {
            int state = state_;
            if (srcValue instanceof Long) {
                long srcValue_ = (long) srcValue;
                if (dstValue instanceof Long) {
                    long dstValue_ = (long) dstValue;
                    state_ = state = state | 0b1;
                    return doI64(frameValue, srcValue_, dstValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {src_, dst_}, new Object[] {srcValue, dstValue});
        }

        /**
         * UNINITIALIZED while state_ is zero and MONOMORPHIC once the single case is recorded.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Returns the new node as the abstract LLVMAMD64BsrqNode type.
         */
        public static LLVMAMD64BsrNode.LLVMAMD64BsrqNode create(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            return new LLVMAMD64BsrqNodeGen(writeZFNode, src, dst);
        }
    }

    /**
     * 32-bit variant: executeI32 reads both operands, and doI32 gives the result.
     */
    @GeneratedBy(LLVMAMD64BsrNode.LLVMAMD64BsrlNode.class)
    public static final class LLVMAMD64BsrlNodeGen extends LLVMAMD64BsrNode.LLVMAMD64BsrlNode {

        @Child private LLVMExpressionNode src_;
        @Child private LLVMExpressionNode dst_;

        /**
         * Set to 0b1 by the first int/int call and never cleared.
         */
        private @CompilerDirectives.CompilationFinal int state_;

        private LLVMAMD64BsrlNodeGen(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            super(writeZFNode);
            this.src_ = src;
            this.dst_ = dst;
        }

        /**
         * Boxes the int that doI32 returns.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            int srcValue_;
            try {
                srcValue_ = src_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // src gave a non-int. dst is still evaluated generically so its side effects
                // happen once and in order.
                Object dstValue = dst_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), dstValue);
            }
            int dstValue_;
            try {
                dstValue_ = dst_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // dst alone failed its int read; src is boxed to join it in the type check.
                return executeAndSpecialize(frameValue, srcValue_, ex.getResult());
            }
            // Specialized: skip the type checks and compute with doI32.
            if ((state != 0)) {
                return doI32(frameValue, srcValue_, dstValue_);
            }
            // Unspecialized: invalidate compiled code before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, srcValue_, dstValue_);
        }

        /**
         * Int-returning entry point mirroring executeGeneric.
         */
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = state_;
            int srcValue_;
            try {
                srcValue_ = src_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object dstValue = dst_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), dstValue);
            }
            int dstValue_;
            try {
                dstValue_ = dst_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, srcValue_, ex.getResult());
            }
            if ((state != 0)) {
                return doI32(frameValue, srcValue_, dstValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, srcValue_, dstValue_);
        }

        /**
         * Requires Integer for both values. For example, a Long src of 3L fails instanceof Integer
         * and leads to UnsupportedSpecializationException.
         */
        private int executeAndSpecialize(VirtualFrame frameValue, Object srcValue, Object dstValue) {
            int state = state_;
            if (srcValue instanceof Integer) {
                int srcValue_ = (int) srcValue;
                if (dstValue instanceof Integer) {
                    int dstValue_ = (int) dstValue;
                    state_ = state = state | 0b1;
                    return doI32(frameValue, srcValue_, dstValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {src_, dst_}, new Object[] {srcValue, dstValue});
        }

        /**
         * The cost follows state_: zero gives UNINITIALIZED, and otherwise MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Creates the int variant from the three given nodes.
         */
        public static LLVMAMD64BsrNode.LLVMAMD64BsrlNode create(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            return new LLVMAMD64BsrlNodeGen(writeZFNode, src, dst);
        }
    }

    /**
     * 16-bit variant: reads shorts with executeI16 and combines them via doI16.
     */
    @GeneratedBy(LLVMAMD64BsrNode.LLVMAMD64BsrwNode.class)
    public static final class LLVMAMD64BsrwNodeGen extends LLVMAMD64BsrNode.LLVMAMD64BsrwNode {

        @Child private LLVMExpressionNode src_;
        @Child private LLVMExpressionNode dst_;

        /**
         * Holds 0 until a short/short call succeeds, then 0b1.
         */
        private @CompilerDirectives.CompilationFinal int state_;

        private LLVMAMD64BsrwNodeGen(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            super(writeZFNode);
            this.src_ = src;
            this.dst_ = dst;
        }

        /**
         * Returns the short from doI16, boxed.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            short srcValue_;
            try {
                srcValue_ = src_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // src was not a short. dst is still read generically so both children run before
                // the mismatch is reported.
                Object dstValue = dst_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), dstValue);
            }
            short dstValue_;
            try {
                dstValue_ = dst_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // dst failed the short read after src succeeded; the short src is boxed.
                return executeAndSpecialize(frameValue, srcValue_, ex.getResult());
            }
            // Once specialized, goes straight to doI16 with the two shorts.
            if ((state != 0)) {
                return doI16(frameValue, srcValue_, dstValue_);
            }
            // First run: leaves compiled code before executeAndSpecialize records the case.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, srcValue_, dstValue_);
        }

        /**
         * Short-returning entry point with identical steps to executeGeneric.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state = state_;
            short srcValue_;
            try {
                srcValue_ = src_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object dstValue = dst_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), dstValue);
            }
            short dstValue_;
            try {
                dstValue_ = dst_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(frameValue, srcValue_, ex.getResult());
            }
            if ((state != 0)) {
                return doI16(frameValue, srcValue_, dstValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, srcValue_, dstValue_);
        }

        /**
         * Only a Short/Short pair is accepted. An Integer such as 1 is not narrowed and makes the
         * node throw.
         */
        private short executeAndSpecialize(VirtualFrame frameValue, Object srcValue, Object dstValue) {
            int state = state_;
            if (srcValue instanceof Short) {
                short srcValue_ = (short) srcValue;
                if (dstValue instanceof Short) {
                    short dstValue_ = (short) dstValue;
                    state_ = state = state | 0b1;
                    return doI16(frameValue, srcValue_, dstValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {src_, dst_}, new Object[] {srcValue, dstValue});
        }

        /**
         * MONOMORPHIC after the first successful call and UNINITIALIZED before it.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Builds the short variant and returns it as LLVMAMD64BsrwNode.
         */
        public static LLVMAMD64BsrNode.LLVMAMD64BsrwNode create(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            return new LLVMAMD64BsrwNodeGen(writeZFNode, src, dst);
        }
    }
}
