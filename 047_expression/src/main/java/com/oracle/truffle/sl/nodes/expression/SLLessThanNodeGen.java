/*
 * Compares two child expressions for less-than, evaluating left then right, and narrows itself to
 * a long or a BigInteger comparison according to the operand types seen. executeBoolean dispatches
 * on state_ and falls back to executeAndSpecialize, which records the matching variant under the
 * atomic lock. executeGeneric and executeVoid both delegate to executeBoolean. The long comparison
 * has no exclusion path, so once the long variant is active it stays active.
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

@GeneratedBy(SLLessThanNode.class)
public final class SLLessThanNodeGen extends SLLessThanNode {

    @Child private SLExpressionNode leftNode_;
    @Child private SLExpressionNode rightNode_;

    /**
     * Bit 0 means uninitialized, bit 1 marks the long variant active and bit 2 marks the
     * BigInteger variant active. Bits 3-4 and 5-6 hold the left and right implicit cast indices.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private SLLessThanNodeGen(SLExpressionNode leftNode, SLExpressionNode rightNode) {
        this.state_ = 1 /* uninitialized */;
        this.leftNode_ = leftNode;
        this.rightNode_ = rightNode;
    }

    @Override
    public boolean executeBoolean(VirtualFrame frameValue) {
        int state = state_;
        // A zero result under mask 0b101 means the node is initialized with BigInteger inactive,
        // which can only mean the long variant alone is active, so typed reads can skip boxing.
        if ((state & 0b00000101) == 0) /* initialized and BigInteger not active */  {
            return executeBoolean_long_long0(frameValue, state);
        } else  {
            return executeBoolean_generic1(frameValue, state);
        }
    }

    private boolean executeBoolean_long_long0(VirtualFrame frameValue, int state) {
        long leftNodeValue_;
        try {
            // The exception's value is reused for specialization, so the left child is not
            // evaluated twice.
            leftNodeValue_ = leftNode_.executeLong(frameValue);
        } catch (UnexpectedResultException ex) {
            java.lang.Object rightNodeValue = this.rightNode_.executeGeneric(frameValue);
            return executeAndSpecialize(ex.getResult(), rightNodeValue);
        }
        long rightNodeValue_;
        try {
            rightNodeValue_ = rightNode_.executeLong(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(leftNodeValue_, ex.getResult());
        }
        return lessThan(leftNodeValue_, rightNodeValue_);
    }

    private boolean executeBoolean_generic1(VirtualFrame frameValue, int state) {
        java.lang.Object leftNodeValue_ = this.leftNode_.executeGeneric(frameValue);
        java.lang.Object rightNodeValue_ = this.rightNode_.executeGeneric(frameValue);
        // Boxed values from executeGeneric are checked against each active variant's types before
        // they are unboxed.
        if ((state & 0b00000010) != 0 /* is-active lessThan(long,long) */ && leftNodeValue_ instanceof Long && rightNodeValue_ instanceof Long) {
            long leftNodeValue__ = (long) leftNodeValue_;
            long rightNodeValue__ = (long) rightNodeValue_;
            return lessThan(leftNodeValue__, rightNodeValue__);
        }
        // The cast indices stored at specialization select the conversion to test; a value outside
        // them causes respecialization.
        if ((state & 0b00000100) != 0 /* is-active lessThan(BigInteger,BigInteger) */ && SLTypesGen.isImplicitBigInteger((state & 0b00011000) >>> 3 /* extract-implicit-index lessThan(BigInteger,BigInteger) */, leftNodeValue_) && SLTypesGen.isImplicitBigInteger((state & 0b01100000) >>> 5 /* extract-implicit-index lessThan(BigInteger,BigInteger) */, rightNodeValue_)) {
            BigInteger leftNodeValue__ = SLTypesGen.asImplicitBigInteger((state & 0b00011000) >>> 3 /* extract-implicit-index lessThan(BigInteger,BigInteger) */, leftNodeValue_);
            BigInteger rightNodeValue__ = SLTypesGen.asImplicitBigInteger((state & 0b01100000) >>> 5 /* extract-implicit-index lessThan(BigInteger,BigInteger) */, rightNodeValue_);
            return lessThan(leftNodeValue__, rightNodeValue__);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        // The boolean is boxed here; every evaluation goes through executeBoolean's dispatch.
        return executeBoolean(frameValue);
    }

    @Override
    public void executeVoid(VirtualFrame frameValue) {
        executeBoolean(frameValue);
        return;
    }

    private boolean executeAndSpecialize(Object leftNodeValue, Object rightNodeValue) {
        synchronized (getAtomicLock()) {
            // Only the local copy drops bit 0; state_ changes only when a variant is added, so
            // unsupported operands leave it unchanged.
            int state = state_ & 0xfffffffe;
            if ((leftNodeValue instanceof Long) && (rightNodeValue instanceof Long)) {
                long leftNodeValue_ = (long) leftNodeValue;
                long rightNodeValue_ = (long) rightNodeValue;
                this.state_ = state = state | 0b00000010 /* add-active lessThan(long,long) */;
                return lessThan(leftNodeValue_, rightNodeValue_);
            }
            int bigIntegerCast0;
            int bigIntegerCast1;
            // Zero means no conversion to BigInteger applies. The right index is computed only if
            // the left one is nonzero, and either zero throws UnsupportedSpecializationException.
            if ((bigIntegerCast0 = SLTypesGen.specializeImplicitBigInteger(leftNodeValue)) == 0 || (bigIntegerCast1 = SLTypesGen.specializeImplicitBigInteger(rightNodeValue)) == 0) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode_, this.rightNode_}, leftNodeValue, rightNodeValue);
            }
            BigInteger leftNodeValue_ = SLTypesGen.asImplicitBigInteger(bigIntegerCast0, leftNodeValue);
            BigInteger rightNodeValue_ = SLTypesGen.asImplicitBigInteger(bigIntegerCast1, rightNodeValue);
            // For example, indices 2 and 1 give 2<<3 | 1<<5 = 0b00110000, which matches the
            // extraction masks in executeBoolean_generic1.
            this.state_ = state = state | (bigIntegerCast0 << 3 /* implicit-bigIntegercast-index0 lessThan(BigInteger,BigInteger) */) | (bigIntegerCast1 << 5 /* implicit-bigIntegercast-index1 lessThan(BigInteger,BigInteger) */);
            this.state_ = state = state | 0b00000100 /* add-active lessThan(BigInteger,BigInteger) */;
            return lessThan(leftNodeValue_, rightNodeValue_);
        }
    }

    @Override
    public NodeCost getCost() {
        // Ignoring bit 0, one active variant among bits 1-2 counts as monomorphic: x & (x-1) is
        // zero for 0b010 or 0b100, but gives 0b100 for 0b110.
        int state = this.state_ & 0xfffffffe;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & 0b00000110 & ((state & 0b00000110) - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    public static SLLessThanNode create(SLExpressionNode leftNode, SLExpressionNode rightNode) {
        return new SLLessThanNodeGen(leftNode, rightNode);
    }

}
