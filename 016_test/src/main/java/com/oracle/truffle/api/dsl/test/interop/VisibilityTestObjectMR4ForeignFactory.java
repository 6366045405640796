/*
 * Supplies the concrete nodes behind VisibilityTestObjectMR4Foreign's read and language-check
 * operations, and each has one specialization. A node starts with only its lowest state bit set.
 * Its first execution takes the node lock, swaps that bit for the active bit if the receiver has
 * the expected type, and calls the specialization. Later executions check the active bit and the
 * receiver type and call the specialization directly. Any miss falls back to the locked path.
 * getCost reads the same state to report whether the node has specialized.
 */
package com.oracle.truffle.api.dsl.test.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

import java.util.concurrent.locks.Lock;

@GeneratedBy(VisibilityTestObjectMR4Foreign.class)
final class VisibilityTestObjectMR4ForeignFactory {

    @GeneratedBy(VisibilityTestObjectMR4Foreign.VisibilityTestReadSubNode.class)
    static final class VisibilityTestReadSubNodeGen extends VisibilityTestObjectMR4Foreign.VisibilityTestReadSubNode {

        /**
         * Bit 0 marks a node that has never specialized, and bit 1 marks accessWithTarget as
         * active. Because the field is CompilationFinal, compiled code treats it as a constant.
         * The only write happens in executeAndSpecialize, which is reached only after an
         * invalidation.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private VisibilityTestReadSubNodeGen() {
            // Starting at 1 makes getCost report UNINITIALIZED until the first specialization:
            // getCost masks bit 0 away and sees 0.
            this.state_ = 1;
        }

        @Override
        public Object executeWithTarget(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
            int state = this.state_;
            // Both tests are needed. The bit says the specialization was enabled, and the
            // instanceof check guards the cast when a later receiver has another type.
            if ((state & 0b10) != 0 /* is-active accessWithTarget(VirtualFrame, VisibilityTestObject, Object) */ && arg0Value instanceof VisibilityTestObject) {
                VisibilityTestObject arg0Value_ = (VisibilityTestObject) arg0Value;
                return this.accessWithTarget(frameValue, arg0Value_, arg1Value);
            }
            // Leaving compiled code here, before the state can change, stops compiled code from
            // relying on the old constant state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, arg0Value, arg1Value);
        }

        private Object executeAndSpecialize(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Clearing bit 0 drops the never-specialized marker. For example, the initial 1
                // becomes 0, and 0 | 0b10 gives 2, which getCost reports as MONOMORPHIC.
                int state = this.state_ & ~0b1;
                if (arg0Value instanceof VisibilityTestObject) {
                    VisibilityTestObject arg0Value_ = (VisibilityTestObject) arg0Value;
                    this.state_ = state = state | 0b10;
                    // The lock is released before accessWithTarget runs, so it is not held during
                    // the call. hasLock is cleared so the finally block does not unlock a second
                    // time.
                    lock.unlock();
                    hasLock = false;
                    return this.accessWithTarget(frameValue, arg0Value_, arg1Value);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // A receiver that is not a VisibilityTestObject, null included, leaves the state
                // unchanged. Both arguments are reported, with no child nodes, in the exception.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {arg0Value, arg1Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // A fresh node (state 1) masks to 0 and counts as uninitialized. Any other state means
            // the single specialization is active, hence MONOMORPHIC.
            int state = this.state_ & ~0b1;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static VisibilityTestObjectMR4Foreign.VisibilityTestReadSubNode create() {
            return new VisibilityTestReadSubNodeGen();
        }

    }

    @GeneratedBy(VisibilityTestObjectMR4Foreign.VisibilityTestLanguageCheckSubNode.class)
    static final class VisibilityTestLanguageCheckSubNodeGen extends VisibilityTestObjectMR4Foreign.VisibilityTestLanguageCheckSubNode {

        @CompilerDirectives.CompilationFinal private int state_;

        private VisibilityTestLanguageCheckSubNodeGen() {
            this.state_ = 1;
        }

        @Override
        public Object executeWithTarget(VirtualFrame frameValue, Object arg0Value) {
            int state = this.state_;
            // Any TruffleObject qualifies, so once specialized, every TruffleObject receiver takes
            // this path straight to testWithTarget.
            if ((state & 0b10) != 0 /* is-active testWithTarget(VirtualFrame, TruffleObject) */ && arg0Value instanceof TruffleObject) {
                TruffleObject arg0Value_ = (TruffleObject) arg0Value;
                return this.testWithTarget(frameValue, arg0Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, arg0Value);
        }

        private Object executeAndSpecialize(VirtualFrame frameValue, Object arg0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = this.state_ & ~0b1;
                if (arg0Value instanceof TruffleObject) {
                    TruffleObject arg0Value_ = (TruffleObject) arg0Value;
                    // The state is published while the lock is held, before the lock is released
                    // for the call below.
                    this.state_ = state = state | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return this.testWithTarget(frameValue, arg0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // A receiver that is not a TruffleObject, null included, ends here with one
                // supplied value and the state unchanged.
                throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {arg0Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state_ & ~0b1;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static VisibilityTestObjectMR4Foreign.VisibilityTestLanguageCheckSubNode create() {
            return new VisibilityTestLanguageCheckSubNodeGen();
        }

    }

}
