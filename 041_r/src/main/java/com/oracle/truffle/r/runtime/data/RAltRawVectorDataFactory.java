/*
 * Reads one raw element, as a byte, from an ALTREP-backed RRawVector. A native Elt method is used
 * when AltrepUtilities says one is registered, and the data pointer otherwise. The cached node
 * accumulates the routes it has met as bits in stateBits and owns one child node for each. execute
 * serves calls that fit an enabled route. Other calls go through executeAndSpecialize, which takes
 * the tree lock, enables a route, inserts its child and returns that route's result. Uncached
 * offers the same choice per call without keeping any state.
 */
package com.oracle.truffle.r.runtime.data;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.altrep.AltrepUtilities;
import com.oracle.truffle.r.runtime.ffi.AltrepRFFI;
import com.oracle.truffle.r.runtime.ffi.AltrepRFFIFactory;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RAltRawVectorData.class)
public final class RAltRawVectorDataFactory {

    @GeneratedBy(RAltRawVectorData.GetRawAtNode.class)
    public static final class GetRawAtNodeGen extends RAltRawVectorData.GetRawAtNode {

        private static final GetRawAtNodeGen.Uncached UNCACHED = new GetRawAtNodeGen.Uncached();

        /**
         * Holds only 0b00, 0b01, 0b10 or 0b11. Volatile, because the slow path writes it under the
         * lock while the fast path reads it without locking.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;

        @Child private AltrepRFFI.EltNode eltNode;
        /**
         * Used only for vectors with no Elt method; created on the first such call.
         */
        @Child private AltrepRFFI.DataptrNode dataptrNode;

        private GetRawAtNodeGen() {
        }

        @Override
        public byte execute(final Object vectorValue, final int index) {
            int state_0 = this.stateBits;
            // Enters the fast path when the state is nonzero and the value is an RRawVector.
            if ((state_0 != 0 /* is-active getRawAtWithElt(RRawVector, int, EltNode) */ || state_0 != 0 /* is-active getRawAtWithoutElt(RRawVector, int, DataptrNode) */)
                            && vectorValue instanceof RRawVector) {
                RRawVector vectorValue_ = (RRawVector) vectorValue;
                if (((state_0 & 0b1)) != 0 /* is-active getRawAtWithElt(RRawVector, int, EltNode) */ && AltrepUtilities.hasEltMethodRegistered(vectorValue_)) {
                    return getRawAtWithElt(vectorValue_, index, this.eltNode);
                }
                // A node enabled for the Elt route can still meet a vector without an Elt method.
                // It then falls through to here, or to the slow path if this bit is still clear.
                if (((state_0 & 0b10)) != 0 /* is-active getRawAtWithoutElt(RRawVector, int, DataptrNode) */ && !AltrepUtilities.hasEltMethodRegistered(vectorValue_)) {
                    return getRawAtWithoutElt(vectorValue_, index, this.dataptrNode);
                }
            }
            // Moving to the interpreter before the state changes keeps compiled code from running
            // on a stale state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(vectorValue, index);
        }

        private byte executeAndSpecialize(final Object vectorValue, final int index) {
            // Uses the node tree's lock, so specialization of nodes in one tree is serialized.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = this.stateBits;
                if (vectorValue instanceof RRawVector) {
                    RRawVector vectorValue_ = (RRawVector) vectorValue;
                    if (AltrepUtilities.hasEltMethodRegistered(vectorValue_)) {
                        // insert adopts the new child into this node; the bit is published only
                        // after the child field is assigned.
                        this.eltNode = super.insert((AltrepRFFIFactory.EltNodeGen.create()));
                        state_0 = state_0 | 0b1 /* add-active getRawAtWithElt(RRawVector, int, EltNode) */;
                        this.stateBits = state_0;
                        // The early unlock means the result is computed outside the lock; hasLock
                        // = false stops the finally block from unlocking again.
                        lock.unlock();
                        hasLock = false;
                        return getRawAtWithElt(vectorValue_, index, this.eltNode);
                    }
                    // Always true when the branch above was skipped, since it negates that guard.
                    if (!AltrepUtilities.hasEltMethodRegistered(vectorValue_)) {
                        this.dataptrNode = super.insert((AltrepRFFI.DataptrNode.create()));
                        state_0 = state_0 | 0b10 /* add-active getRawAtWithoutElt(RRawVector, int, DataptrNode) */;
                        this.stateBits = state_0;
                        lock.unlock();
                        hasLock = false;
                        return getRawAtWithoutElt(vectorValue_, index, this.dataptrNode);

                    }
                }
                // Any non-RRawVector value, including null, fails the instanceof check and ends
                // here.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{vectorValue, index});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.stateBits;
            if (state == 0b00) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        public static RAltRawVectorData.GetRawAtNode create() {
            return new GetRawAtNodeGen();
        }

        public static RAltRawVectorData.GetRawAtNode getUncached() {
            // Shares one stateless instance among all callers.
            return UNCACHED;
        }

        @GeneratedBy(RAltRawVectorData.GetRawAtNode.class)
        private static final class Uncached extends RAltRawVectorData.GetRawAtNode {

            /**
             * Runs outside compiled code and hands the uncached child nodes to the chosen route on
             * each call.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public byte execute(final Object vectorValue, final int index) {
                if (vectorValue instanceof RRawVector) {
                    RRawVector vectorValue_ = (RRawVector) vectorValue;
                    if (AltrepUtilities.hasEltMethodRegistered(vectorValue_)) {
                        return getRawAtWithElt(vectorValue_, index, AltrepRFFIFactory.EltNodeGen.getUncached());
                    }
                    if (!AltrepUtilities.hasEltMethodRegistered(vectorValue_)) {
                        return getRawAtWithoutElt(vectorValue_, index, AltrepRFFI.DataptrNode.getUncached());
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{vectorValue, index});
            }

            @Override
            public NodeCost getCost() {
                // Reports MEGAMORPHIC because this variant handles every case without caching.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }
}
