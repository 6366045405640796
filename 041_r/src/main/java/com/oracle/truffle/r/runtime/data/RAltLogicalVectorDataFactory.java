/*
 * Reads one logical element, returned as a byte, from an ALTREP-backed RLogicalVector. It uses the
 * Elt callback when AltrepUtilities reports an Elt method for the vector, and otherwise reads
 * through the data pointer. The cached node records which of the two routes it has met in
 * stateBits and holds a child node for each route met. execute tries those routes first. When a
 * call fits none of them, executeAndSpecialize enables the right route under the tree lock.
 * getUncached returns a stateless variant that decides the route anew on every call.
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

@GeneratedBy(RAltLogicalVectorData.class)
public final class RAltLogicalVectorDataFactory {

    @GeneratedBy(RAltLogicalVectorData.GetLogicalAtNode.class)
    public static final class GetLogicalAtNodeGen extends RAltLogicalVectorData.GetLogicalAtNode {

        private static final GetLogicalAtNodeGen.Uncached UNCACHED = new GetLogicalAtNodeGen.Uncached();

        /**
         * Low bit is the Elt route (0b1), next bit the data-pointer route (0b10). Bits are only
         * ever added, never cleared.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;

        /**
         * Inserted as a child by the slow path so it becomes part of this node's tree; null until
         * the Elt route is enabled.
         */
        @Child private AltrepRFFI.EltNode eltNode;
        @Child private AltrepRFFI.DataptrNode dataptrNode;

        private GetLogicalAtNodeGen() {
        }

        @Override
        public byte execute(final Object vectorValue, final int index) {
            int state_0 = this.stateBits;
            // The two identical tests together mean only that the state is nonzero. The instanceof
            // check keeps other value types off the fast path.
            if ((state_0 != 0 /* is-active getLogicalAtWithElt(RLogicalVector, int, EltNode) */ || state_0 != 0 /* is-active getLogicalAtWithoutElt(RLogicalVector, int, DataptrNode) */)
                            && vectorValue instanceof RLogicalVector) {
                RLogicalVector vectorValue_ = (RLogicalVector) vectorValue;
                // A set bit alone is not enough: the vector itself must still have an Elt method,
                // since one node can see both kinds of vector.
                if (((state_0 & 0b1)) != 0 /* is-active getLogicalAtWithElt(RLogicalVector, int, EltNode) */ && AltrepUtilities.hasEltMethodRegistered(vectorValue_)) {
                    return getLogicalAtWithElt(vectorValue_, index, this.eltNode);
                }
                if (((state_0 & 0b10)) != 0 /* is-active getLogicalAtWithoutElt(RLogicalVector, int, DataptrNode) */ && !AltrepUtilities.hasEltMethodRegistered(vectorValue_)) {
                    return getLogicalAtWithoutElt(vectorValue_, index, this.dataptrNode);
                }
            }
            // Reached when no enabled route fits; invalidation makes compiled callers drop the
            // code built on the old state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(vectorValue, index);
        }

        private byte executeAndSpecialize(final Object vectorValue, final int index) {
            // The tree lock makes the read-modify-write of stateBits and the child insertion
            // happen as one step.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = this.stateBits;
                if (vectorValue instanceof RLogicalVector) {
                    RLogicalVector vectorValue_ = (RLogicalVector) vectorValue;
                    // Re-reads the state inside the lock so bits set by another thread in the
                    // meantime are kept when this bit is ORed in.
                    if (AltrepUtilities.hasEltMethodRegistered(vectorValue_)) {
                        this.eltNode = super.insert((AltrepRFFIFactory.EltNodeGen.create()));
                        state_0 = state_0 | 0b1 /* add-active getLogicalAtWithElt(RLogicalVector, int, EltNode) */;
                        this.stateBits = state_0;
                        // Unlocking here and clearing hasLock lets the read run unlocked while
                        // keeping finally from unlocking a second time.
                        lock.unlock();
                        hasLock = false;
                        return getLogicalAtWithElt(vectorValue_, index, this.eltNode);
                    }
                    // Complement of the previous guard, so any RLogicalVector ends in one of the
                    // two returns.
                    if (!AltrepUtilities.hasEltMethodRegistered(vectorValue_)) {
                        this.dataptrNode = super.insert((AltrepRFFI.DataptrNode.create()));
                        state_0 = state_0 | 0b10 /* add-active getLogicalAtWithoutElt(RLogicalVector, int, DataptrNode) */;
                        this.stateBits = state_0;
                        lock.unlock();
                        hasLock = false;
                        return getLogicalAtWithoutElt(vectorValue_, index, this.dataptrNode);

                    }
                }
                // Only a value that is not an RLogicalVector gets here; the exception lists that
                // value and the index.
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

        public static RAltLogicalVectorData.GetLogicalAtNode create() {
            // Each call builds a fresh node with state 0b00, which reports UNINITIALIZED until its
            // first execute.
            return new GetLogicalAtNodeGen();
        }

        public static RAltLogicalVectorData.GetLogicalAtNode getUncached() {
            // The same Uncached object is handed to every caller.
            return UNCACHED;
        }

        @GeneratedBy(RAltLogicalVectorData.GetLogicalAtNode.class)
        private static final class Uncached extends RAltLogicalVectorData.GetLogicalAtNode {

            /**
             * Not compiled. Each call passes the uncached Elt or data-pointer node, so it works
             * without being inserted into a tree.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public byte execute(final Object vectorValue, final int index) {
                if (vectorValue instanceof RLogicalVector) {
                    RLogicalVector vectorValue_ = (RLogicalVector) vectorValue;
                    if (AltrepUtilities.hasEltMethodRegistered(vectorValue_)) {
                        return getLogicalAtWithElt(vectorValue_, index, AltrepRFFIFactory.EltNodeGen.getUncached());
                    }
                    if (!AltrepUtilities.hasEltMethodRegistered(vectorValue_)) {
                        return getLogicalAtWithoutElt(vectorValue_, index, AltrepRFFI.DataptrNode.getUncached());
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
