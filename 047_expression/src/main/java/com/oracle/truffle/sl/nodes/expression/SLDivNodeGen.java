/*
 * Divides the values of two child expressions, evaluating left then right, and narrows itself to a
 * long or a BigInteger division according to the operand types it has seen. executeGeneric,
 * executeLong and executeVoid each read state_ once and dispatch on its bits. When no active
 * variant fits, they fall back to executeAndSpecialize, which adds a variant to state_ under the
 * node's atomic lock and performs the division. Once div(long,long) throws ArithmeticException,
 * exclude_ bars the long variant and the operands go through the BigInteger variant instead.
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

@GeneratedBy(SLDivNode.class)
public final class SLDivNodeGen extends SLDivNode {

    @Child private SLExpressionNode leftNode_;
    @Child private SLExpressionNode rightNode_;

    /**
     * Bit 0 means not yet specialized, bit 1 marks div(long,long) active and bit 2 marks
     * div(BigInteger,BigInteger) active. Bits 3-4 hold the left operand's implicit BigInteger cast
     * index and bits 5-6 the right one's. Compiled code treats the field as a constant.
     */
    @CompilerDirectives.CompilationFinal private int state_;
    /**
     * Bit 0 records that div(long,long) threw ArithmeticException; it is set and never cleared, so
     * executeAndSpecialize skips the long variant from then on.
     */
    @CompilerDirectives.CompilationFinal private int exclude_;

    private SLDivNodeGen(SLExpressionNode leftNode, SLExpressionNode rightNode) {
        this.state_ = 1 /* uninitialized */;
        this.leftNode_ = leftNode;
        this.rightNode_ = rightNode;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        // Mask 0b101 is zero only when the node is initialized and BigInteger is inactive: state
        // 0b010 takes the long path, while the initial 1 or 0b110 take the generic path.
        int state = state_;
        if ((state & 0b00000101) == 0) /* initialized and BigInteger not active */  {
            return executeGeneric_long_long0(frameValue, state);
        } else  {
            return executeGeneric_generic1(frameValue, state);
        }
    }

    private Object executeGeneric_long_long0(VirtualFrame frameValue, int state) {
        long leftNodeValue_;
        try {
            // An UnexpectedResultException carries the value already computed, so specialization
            // reuses it instead of evaluating the left child a second time.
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
        try {
            return div(leftNodeValue_, rightNodeValue_);
        } catch (java.lang.ArithmeticException ex) {
            // exclude.
            Object result;
            synchronized (getAtomicLock()) {
                exclude_ = exclude_ | (1);
                // Clearing bit 1 retires the long variant. The nested executeAndSpecialize
                // re-enters the same monitor, which Java allows, sees the exclude bit and tries
                // BigInteger.
                state_ = state & 0xfffffffd /* remove div(long,long)-1 */;
                result = executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
            return result;
        }
    }

    private Object executeGeneric_generic1(VirtualFrame frameValue, int state) {
        java.lang.Object leftNodeValue_ = this.leftNode_.executeGeneric(frameValue);
        java.lang.Object rightNodeValue_ = this.rightNode_.executeGeneric(frameValue);
        // Children return boxed values here, so each variant checks both its active bit and the
        // runtime types of the operands.
        if ((state & 0b00000010) != 0 /* is-active div(long,long)-1 */ && leftNodeValue_ instanceof Long && rightNodeValue_ instanceof Long) {
            long leftNodeValue__ = (long) leftNodeValue_;
            long rightNodeValue__ = (long) rightNodeValue_;
            try {
                return div(leftNodeValue__, rightNodeValue__);
            } catch (java.lang.ArithmeticException ex) {
                // exclude.
                Object result;
                synchronized (getAtomicLock()) {
                    exclude_ = exclude_ | (1);
                    state_ = state & 0xfffffffd /* remove div(long,long)-1 */;
                    result = executeAndSpecialize(leftNodeValue__, rightNodeValue__);
                }
                return result;
            }
        }
        // The 2-bit index stored at specialization picks which implicit conversion to BigInteger
        // is tested; a value that needs a different conversion fails the guard and respecializes.
        if ((state & 0b00000100) != 0 /* is-active div(BigInteger,BigInteger)-2 */ && SLTypesGen.isImplicitBigInteger((state & 0b00011000) >>> 3 /* extract-implicit-index div(BigInteger,BigInteger)-2 */, leftNodeValue_) && SLTypesGen.isImplicitBigInteger((state & 0b01100000) >>> 5 /* extract-implicit-index div(BigInteger,BigInteger)-2 */, rightNodeValue_)) {
            BigInteger leftNodeValue__ = SLTypesGen.asImplicitBigInteger((state & 0b00011000) >>> 3 /* extract-implicit-index div(BigInteger,BigInteger)-2 */, leftNodeValue_);
            BigInteger rightNodeValue__ = SLTypesGen.asImplicitBigInteger((state & 0b01100000) >>> 5 /* extract-implicit-index div(BigInteger,BigInteger)-2 */, rightNodeValue_);
            return div(leftNodeValue__, rightNodeValue__);
        }
        // Invalidating before state_ changes discards compiled code that was built on the old
        // constant state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
    }

    @Override
    public long executeLong(VirtualFrame frameValue) throws UnexpectedResultException {
        int state = state_;
        long leftNodeValue_;
        try {
            leftNodeValue_ = this.leftNode_.executeLong(frameValue);
        } catch (UnexpectedResultException ex) {
            java.lang.Object rightNodeValue = this.rightNode_.executeGeneric(frameValue);
            return SLTypesGen.expectLong(executeAndSpecialize(ex.getResult(), rightNodeValue));
        }
        long rightNodeValue_;
        try {
            rightNodeValue_ = this.rightNode_.executeLong(frameValue);
        } catch (UnexpectedResultException ex) {
            return SLTypesGen.expectLong(executeAndSpecialize(leftNodeValue_, ex.getResult()));
        }
        if ((state & 0b00000010) != 0 /* is-active div(long,long)-1 */) {
            try {
                return div(leftNodeValue_, rightNodeValue_);
            } catch (java.lang.ArithmeticException ex) {
                // exclude.
                long expectLong;
                synchronized (getAtomicLock()) {
                    exclude_ = exclude_ | (1);
                    state_ = state & 0xfffffffd /* remove div(long,long)-1 */;
                    expectLong = SLTypesGen.expectLong(executeAndSpecialize(leftNodeValue_, rightNodeValue_));
                }
                return expectLong;
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return SLTypesGen.expectLong(executeAndSpecialize(leftNodeValue_, rightNodeValue_));
    }

    @Override
    public void executeVoid(VirtualFrame frameValue) {
        int state = state_;
        try  {
            if ((state & 0b00000101) == 0) /* initialized and BigInteger not active */  {
                this.executeLong(frameValue);
                return;
            } else  {
                this.executeGeneric(frameValue);
                return;
            }
        } catch (UnexpectedResultException ex) {
            return;
        }
    }

    private Object executeAndSpecialize(Object leftNodeValue, Object rightNodeValue) {
        synchronized (getAtomicLock()) {
            // Only the local copy drops bit 0; state_ is written only when a variant is added, so
            // an unsupported operand pair leaves state_ unchanged.
            int state = state_ & 0xfffffffe;
            int exclude = exclude_;
            if ((exclude & 0b00000001) == 0 /* is-not exclude div(long,long) */ && (leftNodeValue instanceof Long) && (rightNodeValue instanceof Long)) {
                long leftNodeValue_ = (long) leftNodeValue;
                long rightNodeValue_ = (long) rightNodeValue;
                // The bit is set before dividing so the catch can clear it and record the
                // exclusion. The recursive call reads exclude_ again and falls through to
                // BigInteger.
                this.state_ = state = state | 0b00000010 /* add-active div(long,long) */;
                try {
                    return div(leftNodeValue_, rightNodeValue_);
                } catch (java.lang.ArithmeticException ex) {
                    // exclude.
                    Object result;
                    synchronized (getAtomicLock()) {
                        exclude_ = exclude | (1);
                        state_ = state & 0xfffffffd /* remove div(long,long)-1 */;
                        result = executeAndSpecialize(leftNodeValue_, rightNodeValue_);
                    }
                    return result;
                }
            }
            int bigIntegerCast0;
            int bigIntegerCast1;
            // A zero index means no conversion applies. Because || short-circuits, the right index
            // is computed only when the left one is nonzero, and either zero raises
            // UnsupportedSpecializationException.
            if ((bigIntegerCast0 = SLTypesGen.specializeImplicitBigInteger(leftNodeValue)) == 0 || (bigIntegerCast1 = SLTypesGen.specializeImplicitBigInteger(rightNodeValue)) == 0) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode_, this.rightNode_}, leftNodeValue, rightNodeValue);
            }
            BigInteger leftNodeValue_ = SLTypesGen.asImplicitBigInteger(bigIntegerCast0, leftNodeValue);
            BigInteger rightNodeValue_ = SLTypesGen.asImplicitBigInteger(bigIntegerCast1, rightNodeValue);
            // For example, left index 1 and right index 2 give 1<<3 | 2<<5 = 0b01001000, which the
            // generic path reads back with (state & 0b00011000)>>>3 and (state & 0b01100000)>>>5.
            this.state_ = state = state | (bigIntegerCast0 << 3 /* implicit-bigIntegercast-index0 div(BigInteger,BigInteger) */) | (bigIntegerCast1 << 5 /* implicit-bigIntegercast-index1 div(BigInteger,BigInteger) */);
            this.state_ = state = state | 0b00000100 /* add-active div(BigInteger,BigInteger) */;
            return div(leftNodeValue_, rightNodeValue_);
        }
    }

    @Override
    public NodeCost getCost() {
        // Bit 0 is masked off. Among bits 1-2, x & (x-1) clears the lowest set bit, so 0b010 &
        // 0b001 = 0 is monomorphic while 0b110 & 0b101 = 0b100 is polymorphic.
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

    public static SLDivNode create(SLExpressionNode leftNode, SLExpressionNode rightNode) {
        return new SLDivNodeGen(leftNode, rightNode);
    }

}
