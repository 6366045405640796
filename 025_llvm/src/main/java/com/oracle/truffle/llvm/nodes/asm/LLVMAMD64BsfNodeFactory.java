/*
 * Holds three Truffle nodes, one each for 64-, 32- and 16-bit operands, that share one pattern.
 * Each evaluates its src child and then its dst child as a primitive of its width, and hands both
 * to the matching do method inherited from its superclass. Each node begins with state_ at zero,
 * and the first call that sees two values of the expected box type sets bit 0b1. From then on it
 * calls the do method directly, while operands of any other type raise
 * UnsupportedSpecializationException. The LLVMAMD64WriteBooleanNode given to create goes unchanged
 * to the superclass constructor.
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
 * Acts only as a namespace: it has no fields or methods of its own, just the three nested node
 * classes, which differ only in the primitive type they read and return.
 */
@GeneratedBy(LLVMAMD64BsfNode.class)
public final class LLVMAMD64BsfNodeFactory {

    /**
     * Long variant: both operands are read with executeI64, and the result comes from doI64.
     */
    @GeneratedBy(LLVMAMD64BsfNode.LLVMAMD64BsfqNode.class)
    public static final class LLVMAMD64BsfqNodeGen extends LLVMAMD64BsfNode.LLVMAMD64BsfqNode {

        @Child private LLVMExpressionNode src_;
        @Child private LLVMExpressionNode dst_;

        /**
         * Specialization bits: 0 means no call has succeeded yet, and 0b1 means the long/long case
         * is active. Because it is CompilationFinal, compiled code treats it as a constant, so
         * that code must be invalidated before the value changes.
         */
        private @CompilerDirectives.CompilationFinal int state_;

        /**
         * Private, so nodes are built through create. The boolean-writer node is passed to the
         * superclass, and the two operands become this node's children.
         */
        private LLVMAMD64BsfqNodeGen(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            super(writeZFNode);
            this.src_ = src;
            this.dst_ = dst;
        }

        /**
         * Boxed entry point that follows the same steps as executeI64 and returns the long as an
         * Object.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            long srcValue_;
            try {
                srcValue_ = src_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // src could not be read as a long. dst is still evaluated generically, so both
                // children run exactly once and in order before executeAndSpecialize checks the
                // types.
                Object dstValue = dst_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), dstValue);
            }
            long dstValue_;
            try {
                dstValue_ = dst_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // dst failed its typed read. The src long already read is boxed and passed along
                // with dst's actual result.
                return executeAndSpecialize(frameValue, srcValue_, ex.getResult());
            }
            // Specialized fast path: any nonzero state goes straight to doI64 and never writes
            // state_ again.
            if ((state != 0)) {
                return doI64(frameValue, srcValue_, dstValue_);
            }
            // Still unspecialized, so control leaves compiled code and invalidates it, because
            // executeAndSpecialize is about to change a CompilationFinal field.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Example: a first call with src 8L and dst 3L finds state 0, sets state_ to 0|1 = 1
            // and returns doI64(frame, 8L, 3L). A second call sees state 1 and takes the branch
            // above.
            return executeAndSpecialize(frameValue, srcValue_, dstValue_);
        }

        /**
         * Typed entry point for parents that need a long, with control flow identical to
         * executeGeneric.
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
         * Takes boxed operands so the typed path and both fallback paths can share it. A Long/Long
         * pair ORs 0b1 into state_, which changes nothing if the bit is already set, and computes
         * via doI64. Any other pair, such as an Integer src, throws with both children and both
         * values, and state_ is left as it was.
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
         * Reports UNINITIALIZED until the first successful specialization and MONOMORPHIC after
         * it. With only one specialization, no polymorphic state can arise.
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
         * Returns the node typed as its abstract superclass, so callers do not name this class.
         */
        public static LLVMAMD64BsfNode.LLVMAMD64BsfqNode create(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            return new LLVMAMD64BsfqNodeGen(writeZFNode, src, dst);
        }
    }

    /**
     * Int variant: operands are read through executeI32, and doI32 produces the result.
     */
    @GeneratedBy(LLVMAMD64BsfNode.LLVMAMD64BsflNode.class)
    public static final class LLVMAMD64BsflNodeGen extends LLVMAMD64BsfNode.LLVMAMD64BsflNode {

        @Child private LLVMExpressionNode src_;
        @Child private LLVMExpressionNode dst_;

        /**
         * Zero until the first int/int call succeeds, then 0b1 for the rest of the node's life,
         * because no code clears it.
         */
        private @CompilerDirectives.CompilationFinal int state_;

        private LLVMAMD64BsflNodeGen(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            super(writeZFNode);
            this.src_ = src;
            this.dst_ = dst;
        }

        /**
         * Result is the int from doI32, boxed as an Integer.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            int srcValue_;
            try {
                srcValue_ = src_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // src gave a non-int. dst is evaluated without a type expectation so its side
                // effects still happen before the pair is rejected or accepted.
                Object dstValue = dst_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), dstValue);
            }
            int dstValue_;
            try {
                dstValue_ = dst_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // dst gave a non-int after src succeeded; the int src is boxed for the type check.
                return executeAndSpecialize(frameValue, srcValue_, ex.getResult());
            }
            // Nonzero state means the int/int case was already recorded, so no specialization work
            // is needed.
            if ((state != 0)) {
                return doI32(frameValue, srcValue_, dstValue_);
            }
            // First successful run: invalidation must precede the state_ write inside
            // executeAndSpecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, srcValue_, dstValue_);
        }

        /**
         * Typed int entry point that mirrors executeGeneric step for step.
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
         * Accepts the pair only when both values are Integer. A Long holding a small value such as
         * 5L still fails the instanceof check and throws UnsupportedSpecializationException.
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
         * Derives the cost from state_ alone: zero gives UNINITIALIZED, and any set bit gives
         * MONOMORPHIC.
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
         * Factory for the int variant. The three arguments are passed straight to the private
         * constructor.
         */
        public static LLVMAMD64BsfNode.LLVMAMD64BsflNode create(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            return new LLVMAMD64BsflNodeGen(writeZFNode, src, dst);
        }
    }

    /**
     * Short variant, with 16-bit operands read through executeI16 and combined by doI16.
     */
    @GeneratedBy(LLVMAMD64BsfNode.LLVMAMD64BsfwNode.class)
    public static final class LLVMAMD64BsfwNodeGen extends LLVMAMD64BsfNode.LLVMAMD64BsfwNode {

        @Child private LLVMExpressionNode src_;
        @Child private LLVMExpressionNode dst_;

        /**
         * Same encoding as the other variants: 0 before the first short/short call and 0b1 after
         * it.
         */
        private @CompilerDirectives.CompilationFinal int state_;

        private LLVMAMD64BsfwNodeGen(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            super(writeZFNode);
            this.src_ = src;
            this.dst_ = dst;
        }

        /**
         * Returns the short from doI16 boxed as a Short.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;
            short srcValue_;
            try {
                srcValue_ = src_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // src was not a short. dst is still read generically, keeping the evaluation order
                // src then dst.
                Object dstValue = dst_.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, ex.getResult(), dstValue);
            }
            short dstValue_;
            try {
                dstValue_ = dst_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // Only dst failed its typed read; the short src is boxed and checked together with
                // dst's result.
                return executeAndSpecialize(frameValue, srcValue_, ex.getResult());
            }
            // Already specialized, so both shorts go directly to doI16.
            if ((state != 0)) {
                return doI16(frameValue, srcValue_, dstValue_);
            }
            // Unspecialized first call: leaves compiled code before executeAndSpecialize records
            // the short/short case.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, srcValue_, dstValue_);
        }

        /**
         * Short-typed entry point with the same steps as executeGeneric.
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
         * Only Short/Short passes. For example, an Integer 7 from a failed executeI16 is not a
         * Short, so the node throws rather than narrowing it.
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
         * Reports MONOMORPHIC once bit 0b1 is set and UNINITIALIZED before that.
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
         * Builds the short variant and hands it back as LLVMAMD64BsfwNode.
         */
        public static LLVMAMD64BsfNode.LLVMAMD64BsfwNode create(LLVMAMD64WriteBooleanNode writeZFNode, LLVMExpressionNode src, LLVMExpressionNode dst) {
            return new LLVMAMD64BsfwNodeGen(writeZFNode, src, dst);
        }
    }
}
