/*
 * Holds the executable node classes for the lbeta and beta builtins declared in BetaFunctions, and
 * the two classes are identical apart from the function node they create. Each keeps an int state_
 * with three fields. Bit 0 marks doVectors as active, bits 1 and 2 hold the implicit cast code
 * used for a, and bits 3 and 4 hold the code used for b. execute takes a fast path when the
 * arguments match the recorded codes. Any other input drops to the interpreter and calls
 * executeAndSpecialize, which takes the node lock, records the codes, creates the child function
 * node and then computes.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.library.stats.StatsFunctionsNodes;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(BetaFunctions.class)
public final class BetaFunctionsFactory {

    @GeneratedBy(BetaFunctions.LBeta.class)
    public static final class LBetaNodeGen extends BetaFunctions.LBeta {

        /**
         * This is the child that receives the cached function node, and it stays null until the
         * first successful executeAndSpecialize.
         */
        @Node.Child private StatsFunctionsNodes.Function2_1Node funcNode;

        /**
         * The field is volatile so that the value written under the lock is seen by threads
         * reading it without the lock on the fast path.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;

        private LBetaNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object aValue, Object bValue) {
            int state = state_;
            // The fast path applies only when doVectors is already active and a can be converted
            // with the cast code stored in bits 1 and 2.
            if ((state & 0b1) != 0 /* is-active doVectors(RDoubleVector, RDoubleVector, Function2_1Node) */ && RTypesGen.isImplicitRDoubleVector((state & 0b110) >>> 1 /* extract(state_, 1) */, aValue)) {
                RDoubleVector aValue_ = RTypesGen.asImplicitRDoubleVector((state & 0b110) >>> 1 /* extract(state_, 1) */, aValue);
                if (RTypesGen.isImplicitRDoubleVector((state & 0b11000) >>> 3 /* extract(state_, 2) */, bValue)) {
                    RDoubleVector bValue_ = RTypesGen.asImplicitRDoubleVector((state & 0b11000) >>> 3 /* extract(state_, 2) */, bValue);
                    return doVectors(aValue_, bValue_, this.funcNode);
                }
            }
            // Execution returns to the interpreter and the compiled code is invalidated before
            // specializing, so machine code built for the old state_ is not kept.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(aValue, bValue);
        }

        private Object executeAndSpecialize(Object aValue, Object bValue) {
            // The lock serializes changes to state_ and funcNode across threads.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                int aValue_Cast = 0;
                // A return of zero means a cannot be turned into an RDoubleVector, and the call
                // then reaches the exception below.
                if ((aValue_Cast = RTypesGen.specializeImplicitRDoubleVector(aValue)) != 0) {
                    RDoubleVector aValue_ = RTypesGen.asImplicitRDoubleVector(aValue_Cast, aValue);
                    int bValue_Cast = 0;
                    if ((bValue_Cast = RTypesGen.specializeImplicitRDoubleVector(bValue)) != 0) {
                        RDoubleVector bValue_ = RTypesGen.asImplicitRDoubleVector(bValue_Cast, bValue);
                        // A fresh child is inserted on every successful specialization and
                        // replaces any earlier one. insert also adopts it into the tree.
                        this.funcNode = super.insert(createFuncNode());
                        state = state | (aValue_Cast << 1 /* update(aValue_Cast) */);
                        state = state | (bValue_Cast << 3 /* update(bValue_Cast) */);
                        // state_ is written before the lock is released, so other threads never
                        // see the new child without the bits that enable it.
                        state_ = state = state | 0b1 /* set-implicit-and-active doVectors(RDoubleVector, RDoubleVector, Function2_1Node) */;
                        // The lock is released before doVectors, so the computation itself runs
                        // without holding it. hasLock stops the finally block from unlocking a
                        // second time.
                        lock.unlock();
                        hasLock = false;
                        return doVectors(aValue_, bValue_, this.funcNode);
                    }
                }
                // This is reached when either argument has no implicit double-vector cast, and the
                // exception carries both raw values.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {aValue, bValue});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            // The cost reads UNINITIALIZED until bit 0 is set and MONOMORPHIC after that, since
            // doVectors is the only specialization.
            if ((state & 0b1) == 0b0 /* only-active doVectors(RDoubleVector, RDoubleVector, Function2_1Node) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Factory used to build the lbeta node, and each call returns a new, unspecialized
         * instance.
         */
        public static BetaFunctions.LBeta create() {
            return new LBetaNodeGen();
        }
    }

    @GeneratedBy(BetaFunctions.BetaBuiltin.class)
    public static final class BetaBuiltinNodeGen extends BetaFunctions.BetaBuiltin {

        @Node.Child private StatsFunctionsNodes.Function2_1Node funcNode;

        @CompilerDirectives.CompilationFinal private volatile int state_;

        private BetaBuiltinNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object aValue, Object bValue) {
            int state = state_;
            if ((state & 0b1) != 0 /* is-active doVectors(RDoubleVector, RDoubleVector, Function2_1Node) */ && RTypesGen.isImplicitRDoubleVector((state & 0b110) >>> 1 /* extract(state_, 1) */, aValue)) {
                RDoubleVector aValue_ = RTypesGen.asImplicitRDoubleVector((state & 0b110) >>> 1 /* extract(state_, 1) */, aValue);
                if (RTypesGen.isImplicitRDoubleVector((state & 0b11000) >>> 3 /* extract(state_, 2) */, bValue)) {
                    RDoubleVector bValue_ = RTypesGen.asImplicitRDoubleVector((state & 0b11000) >>> 3 /* extract(state_, 2) */, bValue);
                    return doVectors(aValue_, bValue_, this.funcNode);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(aValue, bValue);
        }

        private Object executeAndSpecialize(Object aValue, Object bValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                int aValue_Cast = 0;
                if ((aValue_Cast = RTypesGen.specializeImplicitRDoubleVector(aValue)) != 0) {
                    RDoubleVector aValue_ = RTypesGen.asImplicitRDoubleVector(aValue_Cast, aValue);
                    int bValue_Cast = 0;
                    if ((bValue_Cast = RTypesGen.specializeImplicitRDoubleVector(bValue)) != 0) {
                        RDoubleVector bValue_ = RTypesGen.asImplicitRDoubleVector(bValue_Cast, bValue);
                        // Holding the lock while replacing the child keeps two racing threads from
                        // each installing their own node between the state read and the state
                        // write.
                        this.funcNode = super.insert(createFuncNode());
                        state = state | (aValue_Cast << 1 /* update(aValue_Cast) */);
                        state = state | (bValue_Cast << 3 /* update(bValue_Cast) */);
                        state_ = state = state | 0b1 /* set-implicit-and-active doVectors(RDoubleVector, RDoubleVector, Function2_1Node) */;
                        lock.unlock();
                        hasLock = false;
                        return doVectors(aValue_, bValue_, this.funcNode);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {aValue, bValue});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0b0 /* only-active doVectors(RDoubleVector, RDoubleVector, Function2_1Node) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static BetaFunctions.BetaBuiltin create() {
            return new BetaBuiltinNodeGen();
        }
    }
}
