/*
 * Implements NullIsNullSubNode as a self-specializing node with a single specialization. stateBits
 * starts at 0, so the first call takes the slow path: it locks, records the specialization and
 * runs it. Later calls with a NullObject receiver then go straight to accessWithTarget. A receiver
 * of any other type throws UnsupportedSpecializationException, which IS_NULLRootNode turns into
 * UnsupportedTypeException. getCost reports the node as uninitialized or monomorphic from the same
 * bit.
 */
package com.oracle.truffle.tools.chromeinspector.objects;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

import java.util.concurrent.locks.Lock;

@GeneratedBy(NullObjectForeign.class)
final class NullObjectForeignFactory {

    @GeneratedBy(NullObjectForeign.NullIsNullSubNode.class)
    static final class NullIsNullSubNodeGen extends NullObjectForeign.NullIsNullSubNode {

        /**
         * Bit 0 marks the NullObject specialization as active. CompilationFinal lets compiled code
         * treat the value as a constant, so any change must first invalidate that code.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private NullIsNullSubNodeGen() {
        }

        @Override
        public Object executeWithTarget(VirtualFrame frameValue, Object receiverValue) {
            int state = stateBits;
            // Fast path: requires both the recorded specialization and a NullObject receiver;
            // either failing sends the call to the slow path.
            if (state != 0 /* is-active accessWithTarget(NullObject) */ && receiverValue instanceof NullObject) {
                NullObject n = (NullObject) receiverValue;
                return accessWithTarget(n);
            } else {
                // Leaves compiled code before the state may change; otherwise compiled code would
                // keep relying on the old constant value of stateBits.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverValue);
            }
        }

        private Object executeAndSpecialize(Object receiverValue) {
            // The node's lock serializes concurrent specialization, so two threads cannot update
            // stateBits at the same time.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = stateBits;
                if (receiverValue instanceof NullObject) {
                    NullObject n = (NullObject) receiverValue;
                    // Sets the bit and keeps it in the local state, then releases the lock before
                    // running the access, so the specialization itself does not run while the lock
                    // is held.
                    this.stateBits = state = state | 0b1 /* add-active accessWithTarget(NullObject) */;
                    lock.unlock();
                    // Clearing hasLock stops the finally block from unlocking a second time.
                    hasLock = false;
                    return accessWithTarget(n);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // No specialization fits, so the receiver is reported as the supplied value
                    // with a null entry for its absent child node; bit 0 stays unset.
                    throw new UnsupportedSpecializationException(this, new Node[]{null}, receiverValue);
                }
            } finally {
                // Releases the lock on the throwing path and on any exception before the early
                // unlock.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            // A state of 0 means the node has not specialized yet; any set bit means exactly one
            // specialization is active.
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Returns a fresh node with stateBits at 0.
         */
        public static NullObjectForeign.NullIsNullSubNode create() {
            return new NullIsNullSubNodeGen();
        }
    }
}
