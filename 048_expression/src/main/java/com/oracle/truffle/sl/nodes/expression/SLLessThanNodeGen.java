/*
 * Evaluates a less-than comparison of two child expressions, using either a long comparison or a
 * BigInteger comparison as recorded by bits in state_. executeBoolean takes a fast path that reads
 * both children as longs when only the long case is active. Otherwise it takes a general path that
 * reads boxed values and tests each active case in turn. When no active case fits,
 * executeAndSpecialize records a new case under the node lock and computes the result. state_ only
 * gains case bits, so a node moves from uninitialized to one case, then possibly both.
 */
package com.oracle.truffle.sl.nodes.expression;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.sl.nodes.SLExpressionNode;
import com.oracle.truffle.sl.nodes.SLTypesGen;

import java.math.BigInteger;
import java.util.concurrent.locks.Lock;

@GeneratedBy(SLLessThanNode.class)
public final class SLLessThanNodeGen extends SLLessThanNode {

    @Child private SLExpressionNode leftNode_;
    @Child private SLExpressionNode rightNode_;

    /**
     * Bit 0 stays set until the first specialization clears it. Bit 1 marks the long case and bit
     * 2 the BigInteger case. Bits 3-4 and 5-6 hold the implicit-cast codes for the left and right
     * operand. Starting at 1 forces the first call down the general path.
     */
    @CompilerDirectives.CompilationFinal private int state_ = 1;

    private SLLessThanNodeGen(SLExpressionNode leftNode, SLExpressionNode rightNode) {
        leftNode_ = leftNode;
        rightNode_ = rightNode;
    }

    @Override
    public boolean executeBoolean(VirtualFrame frameValue) {
        int state = state_;
        // The masked value is zero only once bit 0 is cleared and the BigInteger bit is unset.
        // State 0b10 gives 0b10 & 0b101 = 0 and takes the fast path, while the initial 1 or 0b110
        // do not.
        if ((state & 0b101) == 0 /* only-active lessThan(long, long) */) {
            return executeBoolean_long_long0(frameValue, state);
        } else {
            return executeBoolean_generic1(frameValue, state);
        }
    }

    private boolean executeBoolean_long_long0(VirtualFrame frameValue, int state) {
        long leftNodeValue_;
        try {
            leftNodeValue_ = leftNode_.executeLong(frameValue);
        } catch (UnexpectedResultException ex) {
            Object rightNodeValue = rightNode_.executeGeneric(frameValue);
            return executeAndSpecialize(ex.getResult(), rightNodeValue);
        }
        long rightNodeValue_;
        try {
            rightNodeValue_ = rightNode_.executeLong(frameValue);
        } catch (UnexpectedResultException ex) {
            // The left long is passed boxed, together with the right child's actual value taken
            // from the exception.
            return executeAndSpecialize(leftNodeValue_, ex.getResult());
        }
        assert (state & 0b10) != 0 /* is-active lessThan(long, long) */;
        return lessThan(leftNodeValue_, rightNodeValue_);
    }

    private boolean executeBoolean_generic1(VirtualFrame frameValue, int state) {
        Object leftNodeValue_ = leftNode_.executeGeneric(frameValue);
        Object rightNodeValue_ = rightNode_.executeGeneric(frameValue);
        // Long is tested before BigInteger, the same order executeAndSpecialize uses, so two longs
        // take the long case even when both bits are set.
        if ((state & 0b10) != 0 /* is-active lessThan(long, long) */ && leftNodeValue_ instanceof Long && rightNodeValue_ instanceof Long) {
            long leftNodeValue__ = (long) leftNodeValue_;
            long rightNodeValue__ = (long) rightNodeValue_;
            return lessThan(leftNodeValue__, rightNodeValue__);
        } else if ((state & 0b100) != 0 /* is-active lessThan(BigInteger, BigInteger) */ && SLTypesGen.isImplicitBigInteger((state & 0b11000) >>> 3, leftNodeValue_) && SLTypesGen.isImplicitBigInteger((state & 0b1100000) >>> 5, rightNodeValue_)) {
            BigInteger leftNodeValue__ = SLTypesGen.asImplicitBigInteger((state & 0b11000) >>> 3, leftNodeValue_);
            BigInteger rightNodeValue__ = SLTypesGen.asImplicitBigInteger((state & 0b1100000) >>> 5, rightNodeValue_);
            return lessThan(leftNodeValue__, rightNodeValue__);
        } else {
            // The values fit no active case, so compiled code built on the current state is
            // discarded before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        return (boolean) executeBoolean(frameValue);
    }

    @Override
    public void executeVoid(VirtualFrame frameValue) {
        executeBoolean(frameValue);
    }

    private boolean executeAndSpecialize(Object leftNodeValue, Object rightNodeValue) {
        // The lock serializes updates to state_. It is released before the comparison runs, and
        // hasLock stops the finally block from unlocking a second time.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Clearing the reachable bit here means the first successful specialization also ends
            // the forced general path.
            int state = state_ & ~0b1 /* reachable-flag* */;
            if (leftNodeValue instanceof Long && rightNodeValue instanceof Long) {
                long leftNodeValue_ = (long) leftNodeValue;
                long rightNodeValue_ = (long) rightNodeValue;
                this.state_ = state = state | 0b10 /* add-active lessThan(long, long) */;
                lock.unlock();
                hasLock = false;
                return lessThan(leftNodeValue_, rightNodeValue_);
            }
            int bigIntegerCast0;
            int bigIntegerCast1;
            // specializeImplicitBigInteger returns 0 when a value cannot be used as a BigInteger.
            // The right operand is checked only when the left one passes.
            if ((bigIntegerCast0 = SLTypesGen.specializeImplicitBigInteger(leftNodeValue)) != 0 && (bigIntegerCast1 = SLTypesGen.specializeImplicitBigInteger(rightNodeValue)) != 0) {
                BigInteger leftNodeValue_ = SLTypesGen.asImplicitBigInteger(bigIntegerCast0, leftNodeValue);
                BigInteger rightNodeValue_ = SLTypesGen.asImplicitBigInteger(bigIntegerCast1, rightNodeValue);
                // Codes are ORed into their fields, so every conversion seen for an operand stays
                // recorded for later checks.
                state = state | bigIntegerCast0 << 3;
                state = state | bigIntegerCast1 << 5;
                this.state_ = state = state | 0b100 /* add-active lessThan(BigInteger, BigInteger) */;
                lock.unlock();
                hasLock = false;
                return lessThan(leftNodeValue_, rightNodeValue_);
            }

            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Neither case matched, for example a value that is neither Long nor convertible. The
            // exception carries both child nodes and both values.
            throw new UnsupportedSpecializationException(this, new Node[]{leftNode_, rightNode_}, leftNodeValue, rightNodeValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_ & ~1 /** reachable-flag*/;
        if (state == 0 /* no specialization active */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b110 & ((state & 0b110) - 1)) == 0 /* is-single-active lessThan(long, long) || lessThan(BigInteger, BigInteger) */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    public static SLLessThanNode create(SLExpressionNode leftNode, SLExpressionNode rightNode) {
        return new SLLessThanNodeGen(leftNode, rightNode);
    }

}
