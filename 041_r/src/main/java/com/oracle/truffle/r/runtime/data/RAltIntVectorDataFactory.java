/*
 * Reads one int element of an ALTREP-backed RIntVector by one of two routes: the native Elt
 * callback when the vector has an Elt method registered, or the data-pointer route otherwise. The
 * cached node keeps a two-bit state, 0b1 for the Elt route and 0b10 for the data-pointer route,
 * and one child node per route. execute runs a route that is already enabled. On a miss it drops
 * to the interpreter, and executeAndSpecialize, under the tree lock, enables the fitting route,
 * inserts its child and runs it. The shared Uncached instance picks the route on each call and
 * keeps no state.
 */
package com.oracle.truffle.r.runtime.data;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.ffi.AltrepRFFI;
import com.oracle.truffle.r.runtime.ffi.AltrepRFFIFactory;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RAltIntVectorData.class)
public final class RAltIntVectorDataFactory {

    @GeneratedBy(RAltIntVectorData.GetIntAtNode.class)
    public static final class GetIntAtNodeGen extends RAltIntVectorData.GetIntAtNode {

        private static final GetIntAtNodeGen.Uncached UNCACHED = new GetIntAtNodeGen.Uncached();

        /**
         * Compiled code treats this value as a constant, so each change to it follows an
         * invalidation on the slow path.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;

        /**
         * Stays null until the Elt route is first enabled, and likewise for dataptrNode with the
         * other route.
         */
        @Child private AltrepRFFI.EltNode eltNode;
        @Child private AltrepRFFI.DataptrNode dataptrNode;

        private GetIntAtNodeGen() {
        }

        @Override
        public int execute(final Object vectorValue, final int index) {
            int state_0 = this.stateBits;
            // Both halves test the same thing, that some route is enabled. A zero state, or a
            // value that is not an RIntVector, goes straight to the slow path.
            if ((state_0 != 0 /* is-active doAltIntWithElt(RIntVector, int, EltNode) */ || state_0 != 0 /* is-active doAltIntWithoutElt(RIntVector, int, DataptrNode) */)
                            && vectorValue instanceof RIntVector) {
                RIntVector vectorValue_ = (RIntVector) vectorValue;
                // The guard is checked again on every call because vectors with and without an Elt
                // method can reach the same node. A set bit only records that a route has been
                // seen.
                if (((state_0 & 0b1)) != 0 /* is-active doAltIntWithElt(RIntVector, int, EltNode) */ && hasEltMethodRegistered(vectorValue_)) {
                    return doAltIntWithElt(vectorValue_, index, this.eltNode);
                }
                if (((state_0 & 0b10)) != 0 /* is-active doAltIntWithoutElt(RIntVector, int, DataptrNode) */ && !hasEltMethodRegistered(vectorValue_)) {
                    return doAltIntWithoutElt(vectorValue_, index, this.dataptrNode);
                }
            }
            // Specializing changes the state, so compiled code for this node is discarded first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(vectorValue, index);
        }

        private int executeAndSpecialize(final Object vectorValue, final int index) {
            Lock lock = getLock();
            // Tells the finally block whether it still owns the lock, since each successful branch
            // releases it early.
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = this.stateBits;
                if (vectorValue instanceof RIntVector) {
                    RIntVector vectorValue_ = (RIntVector) vectorValue;
                    if (hasEltMethodRegistered(vectorValue_)) {
                        this.eltNode = super.insert((AltrepRFFIFactory.EltNodeGen.create()));
                        state_0 = state_0 | 0b1 /* add-active doAltIntWithElt(RIntVector, int, EltNode) */;
                        this.stateBits = state_0;
                        // The lock is dropped before the route runs, so the native call does not
                        // happen while holding it. For example, a first call with an Elt vector
                        // moves the state from 0b00 to 0b01.
                        lock.unlock();
                        hasLock = false;
                        return doAltIntWithElt(vectorValue_, index, this.eltNode);
                    }
                    // This guard is the exact negation of the one above, so every RIntVector takes
                    // one of the two branches.
                    if (!hasEltMethodRegistered(vectorValue_)) {
                        this.dataptrNode = super.insert((AltrepRFFI.DataptrNode.create()));
                        state_0 = state_0 | 0b10 /* add-active doAltIntWithoutElt(RIntVector, int, DataptrNode) */;
                        this.stateBits = state_0;
                        lock.unlock();
                        hasLock = false;
                        return doAltIntWithoutElt(vectorValue_, index, this.dataptrNode);

                    }
                }
                // Only reached for values that are not RIntVector. The exception carries the value
                // and the index.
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

        public static RAltIntVectorData.GetIntAtNode create() {
            return new GetIntAtNodeGen();
        }

        public static RAltIntVectorData.GetIntAtNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(RAltIntVectorData.GetIntAtNode.class)
        private static final class Uncached extends RAltIntVectorData.GetIntAtNode {

            /**
             * Kept out of compilation. Each call tests the vector afresh and passes the uncached
             * child nodes, so nothing persists between calls.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public int execute(final Object vectorValue, final int index) {
                if (vectorValue instanceof RIntVector) {
                    RIntVector vectorValue_ = (RIntVector) vectorValue;
                    if (hasEltMethodRegistered(vectorValue_)) {
                        return doAltIntWithElt(vectorValue_, index, AltrepRFFIFactory.EltNodeGen.getUncached());
                    }
                    if (!hasEltMethodRegistered(vectorValue_)) {
                        return doAltIntWithoutElt(vectorValue_, index, AltrepRFFI.DataptrNode.getUncached());
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{vectorValue, index});
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }
}
