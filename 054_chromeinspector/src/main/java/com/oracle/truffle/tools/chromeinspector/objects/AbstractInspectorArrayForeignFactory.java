/*
 * Specializing node implementations used by the three interop root nodes. Each node keeps a state_
 * word that stays zero until an argument matching its one specialization arrives.
 * executeWithTarget is the fast path: it checks that bit and the argument types, then calls
 * accessWithTarget directly. Otherwise it leaves compiled code and goes through
 * executeAndSpecialize. That method, under the tree lock, either records the specialization and
 * calls it, or throws UnsupportedSpecializationException naming this node. getCost reports
 * UNINITIALIZED while state_ is zero and MONOMORPHIC afterwards.
 */
package com.oracle.truffle.tools.chromeinspector.objects;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

import java.util.concurrent.locks.Lock;

@GeneratedBy(AbstractInspectorArrayForeign.class)
final class AbstractInspectorArrayForeignFactory {

    @GeneratedBy(AbstractInspectorArrayForeign.InspectorArrayHasSizeSubNode.class)
    static final class InspectorArrayHasSizeSubNodeGen extends AbstractInspectorArrayForeign.InspectorArrayHasSizeSubNode {

        /**
         * Bit 0 marks accessWithTarget as active. The shown code only ever ORs this bit in and
         * never clears it. Because the field is CompilationFinal, compiled code treats it as a
         * constant, which is why the slow path is entered through
         * transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private InspectorArrayHasSizeSubNodeGen() {
        }

        @Override
        public Object executeWithTarget(VirtualFrame frame, Object receiverValue_) {
            int state = state_;
            // Both tests are needed, because a nonzero state only means that some earlier receiver
            // matched, not that this one does.
            if (state != 0 /* is-active accessWithTarget(AbstractInspectorArray) */ && receiverValue_ instanceof AbstractInspectorArray) {
                AbstractInspectorArray receiverValue = (AbstractInspectorArray) receiverValue_;
                return accessWithTarget(receiverValue);
            }
            // Reaching this point means the assumption of the compiled code failed. Invalidating
            // it makes compiled code pick up any state change made in executeAndSpecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiverValue_);
        }

        private Object executeAndSpecialize(Object receiverValue_) {
            // Node.getLock returns the lock of the enclosing tree, so concurrent first calls
            // cannot update state_ at the same time.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                // Checked under the lock. A non-array receiver, such as a String, leaves state_
                // untouched and throws, and the root node turns this into
                // UnsupportedTypeException.
                if (!(receiverValue_ instanceof AbstractInspectorArray)) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // There is one receiver value and no child node to go with it, hence the
                    // single null entry.
                    throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {receiverValue_});
                }
                AbstractInspectorArray receiverValue = (AbstractInspectorArray) receiverValue_;
                // The bit is set before the call. The lock is released before accessWithTarget
                // runs, so the array's own work does not hold the tree lock, and hasLock=false
                // stops the finally block from unlocking a second time.
                this.state_ = state = state | 0b1 /* add-active accessWithTarget(AbstractInspectorArray) */;
                lock.unlock();
                hasLock = false;
                return accessWithTarget(receiverValue);
            } finally {
                // The lock is still held here only if the type check threw.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports the node's specialization level: UNINITIALIZED before the first matching call,
         * MONOMORPHIC after it.
         */
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static AbstractInspectorArrayForeign.InspectorArrayHasSizeSubNode create() {
            return new InspectorArrayHasSizeSubNodeGen();
        }
    }

    @GeneratedBy(AbstractInspectorArrayForeign.InspectorArrayGetSizeSubNode.class)
    static final class InspectorArrayGetSizeSubNodeGen extends AbstractInspectorArrayForeign.InspectorArrayGetSizeSubNode {

        @CompilerDirectives.CompilationFinal private int state_;

        private InspectorArrayGetSizeSubNodeGen() {
        }

        @Override
        public Object executeWithTarget(VirtualFrame frame, Object receiverValue_) {
            int state = state_;
            // The GET_SIZE node uses the same guarded fast path. A receiver of the wrong type
            // falls through even after specialization.
            if (state != 0 /* is-active accessWithTarget(AbstractInspectorArray) */ && receiverValue_ instanceof AbstractInspectorArray) {
                AbstractInspectorArray receiverValue = (AbstractInspectorArray) receiverValue_;
                return accessWithTarget(receiverValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiverValue_);
        }

        private Object executeAndSpecialize(Object receiverValue_) {
            Lock lock = getLock();
            boolean hasLock = true;
            // The state is read only after the lock is acquired, so an update made by another
            // thread is kept and not overwritten.
            lock.lock();
            int state = state_;
            try {
                if (!(receiverValue_ instanceof AbstractInspectorArray)) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {receiverValue_});
                }
                AbstractInspectorArray receiverValue = (AbstractInspectorArray) receiverValue_;
                // Setting the bit again is harmless, since OR with 0b1 is idempotent if another
                // thread got here first.
                this.state_ = state = state | 0b1 /* add-active accessWithTarget(AbstractInspectorArray) */;
                lock.unlock();
                hasLock = false;
                return accessWithTarget(receiverValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static AbstractInspectorArrayForeign.InspectorArrayGetSizeSubNode create() {
            return new InspectorArrayGetSizeSubNodeGen();
        }
    }

    @GeneratedBy(AbstractInspectorArrayForeign.InspectorArrayReadSubNode.class)
    static final class InspectorArrayReadSubNodeGen extends AbstractInspectorArrayForeign.InspectorArrayReadSubNode {

        /**
         * Shares the single-bit scheme. The one specialization covers the pair of an array
         * receiver and an int index.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private InspectorArrayReadSubNodeGen() {
        }

        @Override
        public Object executeWithTarget(VirtualFrame frame, Object receiverValue_, Object accessValue_) {
            int state = state_;
            // The fast path needs both types. For example, an array with Integer 2 reads element 2
            // directly, while the same array with Long 2L drops to executeAndSpecialize.
            if (state != 0 /* is-active accessWithTarget(AbstractInspectorArray, int) */ && receiverValue_ instanceof AbstractInspectorArray && accessValue_ instanceof Integer) {
                AbstractInspectorArray receiverValue = (AbstractInspectorArray) receiverValue_;
                int accessValue = (int) accessValue_;
                return accessWithTarget(receiverValue, accessValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiverValue_, accessValue_);
        }

        private Object executeAndSpecialize(Object receiverValue_, Object accessValue_) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = state_;
            try {
                // Nested checks mean that the state changes only when both the receiver and the
                // index match. Every other combination reaches the throw below.
                if (receiverValue_ instanceof AbstractInspectorArray) {
                    AbstractInspectorArray receiverValue = (AbstractInspectorArray) receiverValue_;
                    if (accessValue_ instanceof Integer) {
                        int accessValue = (int) accessValue_;
                        this.state_ = state = state | 0b1 /* add-active accessWithTarget(AbstractInspectorArray, int) */;
                        lock.unlock();
                        hasLock = false;
                        return accessWithTarget(receiverValue, accessValue);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both argument values are reported, each with a null child entry. For example,
                // (array, "0") fails because of the String index, and the exception carries both
                // values.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {receiverValue_, accessValue_});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * The node becomes MONOMORPHIC only after a call with a matching receiver and an Integer
         * index.
         */
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Each root gets a new node instance with zero state.
         */
        public static AbstractInspectorArrayForeign.InspectorArrayReadSubNode create() {
            return new InspectorArrayReadSubNodeGen();
        }
    }
}
