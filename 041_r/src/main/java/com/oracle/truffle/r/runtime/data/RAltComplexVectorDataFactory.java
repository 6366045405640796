/*
 * Reads one complex element of an RComplexVector. It picks one of two paths per vector:
 * getComplexAtWithElt through an EltNode when AltrepUtilities reports a registered Elt method,
 * otherwise getComplexAtWithoutElt through a DataptrNode. Each path's child node is created and
 * inserted on first need under the node lock, and its bit in state_ is set. Later calls recheck
 * the guard on each vector. The uncached variant makes the same choice with uncached nodes behind
 * a TruffleBoundary.
 */
package com.oracle.truffle.r.runtime.data;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RAltComplexVectorData.GetComplexAtNode;
import com.oracle.truffle.r.runtime.data.altrep.AltrepUtilities;
import com.oracle.truffle.r.runtime.ffi.AltrepRFFI;
import com.oracle.truffle.r.runtime.ffi.AltrepRFFIFactory;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RAltComplexVectorData.class)
public final class RAltComplexVectorDataFactory {

    @GeneratedBy(RAltComplexVectorData.GetComplexAtNode.class)
    public static final class GetComplexAtNodeGen extends GetComplexAtNode {

        /**
         * Shared singleton returned by getUncached, holding no state.
         */
        private static final GetComplexAtNode UNCACHED = new Uncached();
        /**
         * Bit 0b1 means eltNode is inserted, and bit 0b10 means dataptrNode is inserted. Both may
         * be set once vectors of both kinds have passed through.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;
        @Node.Child private AltrepRFFI.EltNode eltNode;
        @Node.Child private AltrepRFFI.DataptrNode dataptrNode;

        private GetComplexAtNodeGen() {
        }

        @Override
        public RComplex execute(Object data, int i) {
            int state_ = this.state_;
            // A state of 0 or non-RComplexVector data always goes to executeAndSpecialize.
            if (state_ != 0 && data instanceof RComplexVector) {
                RComplexVector s1_ = (RComplexVector) data;
                // The guard is evaluated per call because each vector may or may not have an Elt
                // method, independent of earlier calls.
                if ((state_ & 0b1) != 0 && AltrepUtilities.hasEltMethodRegistered(s1_)) {
                    return getComplexAtWithElt(s1_, i, eltNode);
                }
                // A vector whose path has not been specialized yet fails both checks and falls
                // through to specialization. For example, an Elt vector seen when only 0b10 is set
                // does this.
                if ((state_ & 0b10) != 0 && !AltrepUtilities.hasEltMethodRegistered(s1_)) {
                    return getComplexAtWithoutElt(s1_, i, dataptrNode);
                }
            }
            // Compiled code is invalidated before a child node is inserted, so it does not keep
            // using a stale state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(data, i);
        }

        private RComplex executeAndSpecialize(Object data, int i) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state_ = this.state_;
            try {
                if (data instanceof RComplexVector) {
                    RComplexVector s1_ = (RComplexVector) data;
                    if (AltrepUtilities.hasEltMethodRegistered(s1_)) {
                        // The child is inserted before its bit is published in state_, so a
                        // fast-path reader never sees a set bit with a null node.
                        this.eltNode = super.insert(AltrepRFFIFactory.EltNodeGen.create());
                        this.state_ = state_ = state_ | 0b1;
                        lock.unlock();
                        hasLock = false;
                        return getComplexAtWithElt(s1_, i, this.eltNode);
                    }
                    // This is the complement of the guard above; it is checked again so that the
                    // same Elt test decides between the two paths.
                    if (!AltrepUtilities.hasEltMethodRegistered(s1_)) {
                        this.dataptrNode = super.insert(AltrepRFFI.DataptrNode.create());
                        this.state_ = state_ = state_ | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return getComplexAtWithoutElt(s1_, i, this.dataptrNode);
                    }
                }
                // Data that is not an RComplexVector ends here. The two-element null array stands
                // for the two execute arguments, which have no child nodes.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, data, i);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_ = this.state_;
            if (state_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) clears the lowest set bit. For example, 0b10 & 0b01 = 0 gives
                // MONOMORPHIC, while 0b11 & 0b10 = 0b10 gives POLYMORPHIC because both paths are
                // active.
                if ((state_ & (state_ - 1)) == 0 /* only one specialization active */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        @GeneratedBy(RAltComplexVectorData.GetComplexAtNode.class)
        private static final class Uncached extends GetComplexAtNode {

            @Override
            @TruffleBoundary
            public RComplex execute(Object data, int i) {
                // Same choice as the cached node, but without state, locks or inserted children.
                if (data instanceof RComplexVector) {
                    RComplexVector s1_ = (RComplexVector) data;
                    if (AltrepUtilities.hasEltMethodRegistered(s1_)) {
                        return getComplexAtWithElt(s1_, i, AltrepRFFIFactory.EltNodeGen.getUncached());
                    }
                    if (!AltrepUtilities.hasEltMethodRegistered(s1_)) {
                        return getComplexAtWithoutElt(s1_, i, AltrepRFFI.DataptrNode.getUncached());
                    }
                }
                // As in the cached node, any data that is not an RComplexVector is rejected with
                // this exception.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, data, i);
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

        public static GetComplexAtNode create() {
            return new GetComplexAtNodeGen();
        }

        public static GetComplexAtNode getUncached() {
            return UNCACHED;
        }

    }

}
