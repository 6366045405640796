/*
 * Wraps one child expression, evaluates it as an int (or as a long in the second class) and passes
 * the value to doI32 (or doOp), which the parent classes declare. Each class keeps a single state
 * bit. The first execution goes through executeAndSpecialize, which checks the boxed value's type,
 * sets the bit and runs the operation. Later executions read the bit and call the operation
 * directly. A child value of any other type ends in UnsupportedSpecializationException, and
 * getCost reports whether the bit has been set yet.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.llvm.bit;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

/**
 * Holder for the two node classes; callers get instances only through each class's static create
 * method, because the constructors are private.
 */
@GeneratedBy(CountSetBitsNode.class)
public final class CountSetBitsNodeFactory {

    @GeneratedBy(CountSetBitsNode.CountSetBitsI32Node.class)
    public static final class CountSetBitsI32NodeGen extends CountSetBitsNode.CountSetBitsI32Node {

        /**
         * Set once in the constructor and handed back unchanged by getSourceLocation.
         */
        private final LLVMSourceLocation sourceLocation;

        @Child private LLVMExpressionNode child0Node;

        /**
         * Zero until the first successful specialization, then 0b1. It is compilation-final, so
         * compiled code folds it as a constant and it may change only after the invalidation done
         * before executeAndSpecialize.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private CountSetBitsI32NodeGen(LLVMExpressionNode child0, LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
            this.child0Node = child0;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            int child0Value_;
            try {
                // Asking the child for a typed int avoids boxing; if the child produced something
                // else, the exception carries that value instead.
                child0Value_ = child0Node.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The carried value goes on boxed, and executeAndSpecialize accepts it only if it
                // is an Integer; otherwise it throws.
                return executeAndSpecialize(ex.getResult());
            }
            if ((state != 0 /* is-active doI32(int) */)) {
                return doI32(child0Value_);
            } else {
                // Leaves compiled code and discards it, because the next step writes stateBits,
                // which compiled code treated as fixed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = stateBits;
            int child0Value_;
            try {
                child0Value_ = child0Node.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Same recovery as in executeGeneric, but the primitive int result is returned
                // without boxing.
                return executeAndSpecialize(ex.getResult());
            }
            if ((state != 0 /* is-active doI32(int) */)) {
                return doI32(child0Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }
        }

        /**
         * Example: on the first call stateBits is 0 and the child yields 7, boxed as an Integer.
         * The check passes, stateBits becomes 0 | 1 = 1 and doI32(7) gives the result. Every later
         * call sees 1 and skips this method.
         */
        private int executeAndSpecialize(Object child0Value) {
            int state = stateBits;
            if (child0Value instanceof Integer) {
                int child0Value_ = (int) child0Value;
                stateBits = state = state | 0b1 /* add-active doI32(int) */;
                return doI32(child0Value_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node}, child0Value);
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            // Only two states exist here: no specialization yet, or the single int one.
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static CountSetBitsNode.CountSetBitsI32Node create(LLVMExpressionNode child0, LLVMSourceLocation sourceLocation) {
            return new CountSetBitsI32NodeGen(child0, sourceLocation);
        }
    }

    @GeneratedBy(CountSetBitsNode.CountSetBitsI64Node.class)
    public static final class CountSetBitsI64NodeGen extends CountSetBitsNode.CountSetBitsI64Node {

        private final LLVMSourceLocation sourceLocation;

        @Child private LLVMExpressionNode child0Node;

        @CompilerDirectives.CompilationFinal private int stateBits;

        private CountSetBitsI64NodeGen(LLVMExpressionNode child0, LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
            this.child0Node = child0;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = stateBits;
            long child0Value_;
            try {
                child0Value_ = child0Node.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if ((state != 0 /* is-active doOp(long) */)) {
                return doOp(child0Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state = stateBits;
            long child0Value_;
            try {
                child0Value_ = child0Node.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // The exception's value is not a primitive long here, so it reaches the type check
                // in boxed form.
                return executeAndSpecialize(ex.getResult());
            }
            if ((state != 0 /* is-active doOp(long) */)) {
                return doOp(child0Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_);
            }
        }

        private long executeAndSpecialize(Object child0Value) {
            int state = stateBits;
            // Only a boxed Long passes; an Integer from a child that did not produce a long is
            // rejected rather than widened.
            if (child0Value instanceof Long) {
                long child0Value_ = (long) child0Value;
                stateBits = state = state | 0b1 /* add-active doOp(long) */;
                return doOp(child0Value_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0Node}, child0Value);
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static CountSetBitsNode.CountSetBitsI64Node create(LLVMExpressionNode child0, LLVMSourceLocation sourceLocation) {
            return new CountSetBitsI64NodeGen(child0, sourceLocation);
        }
    }
}
