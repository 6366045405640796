/*
 * Reads one double element from an ALTREP-backed RDoubleVector. It calls the native Elt method
 * when the vector has one registered, and otherwise reads via the data pointer. The cached node
 * tracks the routes it has enabled in two state bits and owns an EltNode or DataptrNode child for
 * each. Calls that fit an enabled route run directly. Others drop to executeAndSpecialize, which
 * enables the matching route under the tree lock before running it. The Uncached singleton serves
 * callers without a tree by choosing the route on every call.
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

@GeneratedBy(RAltRealVectorData.class)
public final class RAltRealVectorDataFactory {

    @GeneratedBy(RAltRealVectorData.GetDoubleAtNode.class)
    public static final class GetDoubleAtNodeGen extends RAltRealVectorData.GetDoubleAtNode {

        private static final GetDoubleAtNodeGen.Uncached UNCACHED = new GetDoubleAtNodeGen.Uncached();

        /**
         * Read once per execute into a local, so both route tests see the same snapshot.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;

        /**
         * Assigned under the lock when the Elt route is enabled, and read by the fast path
         * afterwards.
         */
        @Child private AltrepRFFI.EltNode eltNode;
        @Child private AltrepRFFI.DataptrNode dataptrNode;

        private GetDoubleAtNodeGen() {
        }

        @Override
        public double execute(final Object vectorValue, final int index) {
            int state_0 = this.stateBits;
            // Any nonzero state passes this test; a non-RDoubleVector value skips straight to
            // specialization.
            if ((state_0 != 0 /* is-active getDoubleWithElt(RDoubleVector, int, EltNode) */ || state_0 != 0 /* is-active getDoubleWithoutElt(RDoubleVector, int, DataptrNode) */)
                            && vectorValue instanceof RDoubleVector) {
                RDoubleVector vectorValue_ = (RDoubleVector) vectorValue;
                // The vector's own Elt registration is re-tested, since one node may see vectors
                // of both kinds.
                if (((state_0 & 0b1)) != 0 /* is-active getDoubleWithElt(RDoubleVector, int, EltNode) */ && hasEltMethodRegistered(vectorValue_)) {
                    return getDoubleWithElt(vectorValue_, index, this.eltNode);
                }
                if (((state_0 & 0b10)) != 0 /* is-active getDoubleWithoutElt(RDoubleVector, int, DataptrNode) */ && !hasEltMethodRegistered(vectorValue_)) {
                    return getDoubleWithoutElt(vectorValue_, index, this.dataptrNode);
                }
            }
            // Leaves compiled code and invalidates it, because the slow path is about to add a
            // state bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(vectorValue, index);
        }

        private double executeAndSpecialize(final Object vectorValue, final int index) {
            // hasLock starts true so the finally block unlocks if the method exits by the
            // exception.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = this.stateBits;
                if (vectorValue instanceof RDoubleVector) {
                    RDoubleVector vectorValue_ = (RDoubleVector) vectorValue;
                    // The guards on the two branches are exact opposites, so a double vector
                    // always reaches one of them.
                    if (hasEltMethodRegistered(vectorValue_)) {
                        this.eltNode = super.insert((AltrepRFFIFactory.EltNodeGen.create()));
                        state_0 = state_0 | 0b1 /* add-active getDoubleWithElt(RDoubleVector, int, EltNode) */;
                        this.stateBits = state_0;
                        // The lock is released before the route runs, so the native callback or
                        // pointer read happens unlocked. A first call without an Elt method moves
                        // the state from 0b00 to 0b10.
                        lock.unlock();
                        hasLock = false;
                        return getDoubleWithElt(vectorValue_, index, this.eltNode);
                    }
                    if (!hasEltMethodRegistered(vectorValue_)) {
                        this.dataptrNode = super.insert((AltrepRFFI.DataptrNode.create()));
                        state_0 = state_0 | 0b10 /* add-active getDoubleWithoutElt(RDoubleVector, int, DataptrNode) */;
                        this.stateBits = state_0;
                        lock.unlock();
                        hasLock = false;
                        return getDoubleWithoutElt(vectorValue_, index, this.dataptrNode);

                    }
                }
                // Thrown only when the value is not an RDoubleVector, carrying that value and the
                // index.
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
            // Zero means no call has specialized this node yet.
            if (state == 0b00) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        public static RAltRealVectorData.GetDoubleAtNode create() {
            // Every new node begins with no routes enabled.
            return new GetDoubleAtNodeGen();
        }

        public static RAltRealVectorData.GetDoubleAtNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(RAltRealVectorData.GetDoubleAtNode.class)
        private static final class Uncached extends RAltRealVectorData.GetDoubleAtNode {

            /**
             * Outside compilation, each call picks a route and uses the uncached children, storing
             * nothing.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public double execute(final Object vectorValue, final int index) {
                if (vectorValue instanceof RDoubleVector) {
                    RDoubleVector vectorValue_ = (RDoubleVector) vectorValue;
                    if (hasEltMethodRegistered(vectorValue_)) {
                        return getDoubleWithElt(vectorValue_, index, AltrepRFFIFactory.EltNodeGen.getUncached());
                    }
                    if (!hasEltMethodRegistered(vectorValue_)) {
                        return getDoubleWithoutElt(vectorValue_, index, AltrepRFFI.DataptrNode.getUncached());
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
