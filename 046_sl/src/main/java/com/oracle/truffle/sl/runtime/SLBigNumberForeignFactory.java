/*
 * Concrete specializing nodes for the SLBigNumber UNBOX and IS_BOXED messages. The root nodes in
 * SLBigNumberForeign obtain them through the static create methods. Each node keeps a one-bit
 * state_. Once that bit is set, an SLBigNumber receiver goes directly to accessWithTarget. Any
 * other case leaves compiled code and specializes, and a receiver that is not an SLBigNumber
 * raises UnsupportedSpecializationException, which the calling root turns into
 * UnsupportedTypeException.
 */
package com.oracle.truffle.sl.runtime;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(SLBigNumberForeign.class)
public final class SLBigNumberForeignFactory {

    @GeneratedBy(SLBigNumberForeign.UnboxBigSubNode.class)
    static final class UnboxBigSubNodeGen extends SLBigNumberForeign.UnboxBigSubNode {

        /**
         * Bit 0 records that access(SLBigNumber) has been activated. It is CompilationFinal, so it
         * is read as a constant in compiled code.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private UnboxBigSubNodeGen() {
        }

        @Override
        public Object executeWithTarget(VirtualFrame frameValue, Object receiverValue) {
            int state = state_;
            // Even with the bit set, the receiver type is rechecked, because a call target may
            // later receive a non-SLBigNumber value.
            if (state != 0 /* is-active access(SLBigNumber) */ && receiverValue instanceof SLBigNumber) {
                SLBigNumber receiver = (SLBigNumber) receiverValue;
                return accessWithTarget(receiver);
            }
            // state_ may be written only after this invalidation. Otherwise compiled code would
            // keep the old value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiverValue);
        }

        private Object executeAndSpecialize(Object receiverValue) {
            int state = state_;
            if (receiverValue instanceof SLBigNumber) {
                SLBigNumber receiver = (SLBigNumber) receiverValue;
                // Setting the bit is the only state change. It is never cleared.
                state_ = state = state | 0b1 /* add-active access(SLBigNumber) */;
                return accessWithTarget(receiver);
            }
            // A single null node slot and the rejected receiver let the root report the offending
            // value.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {receiverValue});
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            // With a single specialization, the node is either uninitialized or monomorphic, so no
            // other cost is ever returned.
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * The only way to build the node, since the constructor is private.
         */
        public static SLBigNumberForeign.UnboxBigSubNode create() {
            return new UnboxBigSubNodeGen();
        }
    }

    @GeneratedBy(SLBigNumberForeign.IsBoxedBigSubNode.class)
    static final class IsBoxedBigSubNodeGen extends SLBigNumberForeign.IsBoxedBigSubNode {

        /**
         * Same single-bit scheme as the UNBOX node, here for access(SLBigNumber) on IS_BOXED.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private IsBoxedBigSubNodeGen() {
        }

        @Override
        public Object executeWithTarget(VirtualFrame frameValue, Object receiverValue) {
            int state = state_;
            // The fast path requires both the active bit and an SLBigNumber receiver.
            if (state != 0 /* is-active access(SLBigNumber) */ && receiverValue instanceof SLBigNumber) {
                SLBigNumber receiver = (SLBigNumber) receiverValue;
                return accessWithTarget(receiver);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiverValue);
        }

        private Object executeAndSpecialize(Object receiverValue) {
            int state = state_;
            if (receiverValue instanceof SLBigNumber) {
                SLBigNumber receiver = (SLBigNumber) receiverValue;
                // After the first SLBigNumber receiver, later matching calls skip this method.
                state_ = state = state | 0b1 /* add-active access(SLBigNumber) */;
                return accessWithTarget(receiver);
            }
            // A null receiver also lands here, because instanceof is false for null.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {receiverValue});
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static SLBigNumberForeign.IsBoxedBigSubNode create() {
            return new IsBoxedBigSubNodeGen();
        }
    }
}
