/*
 * Supplies the concrete nodes that VisibilityTestObjectMRForeign's root nodes create for its READ
 * and language-check messages. Each node has one specialization and an int state. Bit 0 is set at
 * construction, and the first execution, run under the node lock, replaces it with bit 1 when the
 * receiver has the required type. After that, executions whose receiver still matches call the
 * specialization directly. Others leave compiled code and go through the locked path again, which
 * throws UnsupportedSpecializationException on a type mismatch for the root node to translate.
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

@GeneratedBy(VisibilityTestObjectMRForeign.class)
public final class VisibilityTestObjectMRForeignFactory {

    @GeneratedBy(VisibilityTestObjectMRForeign.VisibilityTestReadSubNode.class)
    public static final class VisibilityTestReadSubNodeGen extends VisibilityTestObjectMRForeign.VisibilityTestReadSubNode {

        /**
         * Bit 0 flags a node that has not specialized yet, and bit 1 flags accessWithTarget as
         * active. Compiled code treats the field as a constant, and the one write site is reached
         * only after invalidation.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private VisibilityTestReadSubNodeGen() {
            // With state 1, getCost masks to 0 and reports UNINITIALIZED.
            this.state_ = 1;
        }

        @Override
        public Object executeWithTarget(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
            int state = this.state_;
            // The bit shows the specialization is enabled, and the instanceof check protects the
            // cast if a receiver of another type arrives later.
            if ((state & 0b10) != 0 /* is-active accessWithTarget(VirtualFrame, VisibilityTestObject, Object) */ && arg0Value instanceof VisibilityTestObject) {
                VisibilityTestObject arg0Value_ = (VisibilityTestObject) arg0Value;
                return this.accessWithTarget(frameValue, arg0Value_, arg1Value);
            }
            // Invalidation comes first, so compiled code built on the old state is discarded
            // before the state can change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, arg0Value, arg1Value);
        }

        private Object executeAndSpecialize(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Masking bit 0 away and setting bit 1 gives 0b10 = 2 after the first matching
                // receiver. For example, 1 & ~1 = 0, then 0 | 2 = 2.
                int state = this.state_ & ~0b1;
                if (arg0Value instanceof VisibilityTestObject) {
                    VisibilityTestObject arg0Value_ = (VisibilityTestObject) arg0Value;
                    this.state_ = state = state | 0b10;
                    // Unlocking before the call keeps the lock free while accessWithTarget runs.
                    // Clearing hasLock prevents a second unlock in the finally block.
                    lock.unlock();
                    hasLock = false;
                    return this.accessWithTarget(frameValue, arg0Value_, arg1Value);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // A non-VisibilityTestObject receiver, null included, leaves the state as it was.
                // Both supplied values go into the exception, which READRootNode turns into
                // UnsupportedTypeException.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {arg0Value, arg1Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // Bit 0 is ignored, so a never-specialized node reads 0. With only one specialization,
            // any nonzero value is MONOMORPHIC.
            int state = this.state_ & ~0b1;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Called from READRootNode's constructor, so each READ root owns a fresh node with state
         * 1.
         */
        public static VisibilityTestObjectMRForeign.VisibilityTestReadSubNode create() {
            return new VisibilityTestReadSubNodeGen();
        }

    }

    @GeneratedBy(VisibilityTestObjectMRForeign.VisibilityTestLanguageCheckSubNode.class)
    public static final class VisibilityTestLanguageCheckSubNodeGen extends VisibilityTestObjectMRForeign.VisibilityTestLanguageCheckSubNode {

        @CompilerDirectives.CompilationFinal private int state_;

        private VisibilityTestLanguageCheckSubNodeGen() {
            this.state_ = 1;
        }

        @Override
        public Object executeWithTarget(VirtualFrame frameValue, Object arg0Value) {
            int state = this.state_;
            // Once bit 1 is set, every TruffleObject receiver goes straight to testWithTarget
            // without taking the lock.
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
                    // The new state is stored while the lock is held, then the lock is dropped
                    // before testWithTarget is called.
                    this.state_ = state = state | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return this.testWithTarget(frameValue, arg0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // A receiver that is not a TruffleObject, null included, raises this with one
                // supplied value. LanguageCheckRootNode converts it to UnsupportedTypeException.
                throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {arg0Value});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            // The masked state is 0 until the first TruffleObject receiver and 2 afterwards,
            // giving UNINITIALIZED then MONOMORPHIC.
            int state = this.state_ & ~0b1;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static VisibilityTestObjectMRForeign.VisibilityTestLanguageCheckSubNode create() {
            return new VisibilityTestLanguageCheckSubNodeGen();
        }

    }

}
