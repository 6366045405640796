/*
 * Evaluates a logical AND of two child expressions, where needsRightNode, given the left value,
 * decides whether the right child runs, and doBoolean combines the results. executeBoolean reads
 * the children as booleans. A non-boolean result or an inactive case sends the values to
 * executeAndSpecialize, which under the node lock marks the single boolean case active in state_
 * and computes the result. A non-boolean operand that reaches it raises
 * UnsupportedSpecializationException.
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

import java.util.concurrent.locks.Lock;

@GeneratedBy(SLLogicalAndNode.class)
public final class SLLogicalAndNodeGen extends SLLogicalAndNode {

    @Child private SLExpressionNode leftNode_;
    @Child private SLExpressionNode rightNode_;

    /**
     * Bit 0 stays set until the first specialization clears it, and bit 1 marks the boolean case
     * active. The starting value 1 leaves bit 1 clear, so the first call goes through
     * executeAndSpecialize.
     */
    @CompilerDirectives.CompilationFinal private int state_ = 1;

    private SLLogicalAndNodeGen(SLExpressionNode leftNode, SLExpressionNode rightNode) {
        leftNode_ = leftNode;
        rightNode_ = rightNode;
    }

    @Override
    public boolean executeBoolean(VirtualFrame frameValue) {
        int state = state_;
        boolean leftNodeValue_;
        try {
            leftNodeValue_ = leftNode_.executeBoolean(frameValue);
        } catch (UnexpectedResultException ex) {
            // Even with a non-boolean left value, needsRightNode still decides whether the right
            // child runs. Short-circuiting therefore holds on this path too, and the failure
            // reports only values that were actually evaluated.
            boolean hasRightNodeValue = needsRightNode(ex.getResult());
            Object rightNodeValue = null;
            if (hasRightNodeValue) {
                rightNodeValue = rightNode_.executeGeneric(frameValue);
            }
            return executeAndSpecialize(ex.getResult(), hasRightNodeValue, rightNodeValue);
        }
        boolean hasRightNodeValue = needsRightNode(leftNodeValue_);
        // When the right child is skipped, this stays false and hasRightNodeValue is false with
        // it.
        boolean rightNodeValue_ = false;
        if (hasRightNodeValue) {
            try {
                rightNodeValue_ = rightNode_.executeBoolean(frameValue);
            } catch (UnexpectedResultException ex) {
                // The left boolean is passed boxed, together with the right child's actual value
                // from the exception.
                return executeAndSpecialize(leftNodeValue_, hasRightNodeValue, ex.getResult());
            }
        }
        if ((state & 0b10) != 0 /* is-active doBoolean(boolean, boolean, boolean) */) {
            return doBoolean(leftNodeValue_, hasRightNodeValue, rightNodeValue_);
        } else {
            // Only the first execution with boolean operands gets here, because bit 1 is never
            // cleared once set.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, hasRightNodeValue, rightNodeValue_);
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

    private boolean executeAndSpecialize(Object leftNodeValue, boolean hasRightNodeValue, Object rightNodeValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Clearing bit 0 here and adding bit 1 below leaves state_ at 0b10 from then on.
            int state = state_ & ~0b1 /* reachable-flag* */;

            // A skipped right operand is not type-checked, so a boolean left value with an
            // unevaluated right child always specializes.
            if (leftNodeValue instanceof Boolean && (!hasRightNodeValue || rightNodeValue instanceof Boolean)) {
                boolean leftNodeValue_ = (boolean) leftNodeValue;
                boolean rightNodeValue_ = hasRightNodeValue ? (boolean) rightNodeValue : false;
                this.state_ = state = state | 0b10 /* add-active doBoolean(boolean, boolean, boolean) */;
                // The lock is released before doBoolean runs, and hasLock keeps the finally block
                // from unlocking again.
                lock.unlock();
                hasLock = false;
                return doBoolean(leftNodeValue_, hasRightNodeValue, rightNodeValue_);
            }

            CompilerDirectives.transferToInterpreterAndInvalidate();
            // The null sits in the position of hasRightNodeValue, which has no child node of its
            // own.
            throw new UnsupportedSpecializationException(this, new Node[]{leftNode_, null, rightNode_}, leftNodeValue, hasRightNodeValue, rightNodeValue);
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
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static SLLogicalAndNode create(SLExpressionNode leftNode, SLExpressionNode rightNode) {
        return new SLLogicalAndNodeGen(leftNode, rightNode);
    }

}
