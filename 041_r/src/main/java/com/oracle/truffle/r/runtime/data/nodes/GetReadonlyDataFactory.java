package com.oracle.truffle.r.runtime.data.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.model.RAbstractListVector;

@GeneratedBy(GetReadonlyData.class)
public final class GetReadonlyDataFactory {

    /**
     * Picks between managed and native storage for a double vector; both paths may become active.
     * No lock is taken here.
     */
    @GeneratedBy(GetReadonlyData.Double.class)
    public static final class DoubleNodeGen extends GetReadonlyData.Double {

        /**
         * Bit 0 is managed storage, bit 1 native storage; bits are only ever added.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private DoubleNodeGen() {
        }

        @Override
        public double[] execute(RDoubleVector vector) {
            int state_ = stateBits;
            if (state_ != 0) {
                // The storage kind is checked again on each call, since the same node may see
                // vectors of both kinds.
                if ((state_ & 0b1) != 0 /* is-active GetReadonlyData.doManagedRVector(RDoubleVector) */ && !vector.hasNativeMemoryData()) {
                    return doManagedRVector(vector);
                }
                if ((state_ & 0b10) != 0 /* is-active GetReadonlyData.doNativeDataRVector(RDoubleVector) */ && vector.hasNativeMemoryData()) {
                    return doNativeDataRVector(vector);
                }
            }
            // Neither active path fits this vector's storage, so compiled code is dropped before a
            // new bit is set.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(vector);
        }

        private double[] executeAndSpecialize(RDoubleVector vector) {
            int state_ = this.stateBits;
            if (!vector.hasNativeMemoryData()) {
                this.stateBits = state_ = state_ | 0b1 /* add-active GetReadonlyData.doManagedRVector(RDoubleVector) */;
                return doManagedRVector(vector);
            }
            // Always true when reached, since the managed case returned just above; the exception
            // after it is never reached in practice.
            if (vector.hasNativeMemoryData()) {
                this.stateBits = state_ = state_ | 0b10 /* add-active GetReadonlyData.doNativeDataRVector(RDoubleVector) */;
                return doNativeDataRVector(vector);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, vector);
        }

        public static GetReadonlyData.Double create() {
            return new DoubleNodeGen();
        }

        public static GetReadonlyData.Double getUncached() {
            return UNCACHED;
        }

        @Override
        public NodeCost getCost() {
            int state_ = this.stateBits;
            if (state_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_ & (state_ - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        @GeneratedBy(GetReadonlyData.Double.class)
        private static final class Uncached extends GetReadonlyData.Double {

            @Override
            @CompilerDirectives.TruffleBoundary
            public double[] execute(RDoubleVector vector) {
                if (!vector.hasNativeMemoryData()) {
                    return doManagedRVector(vector);
                }
                // Always true when reached, since the managed case returned above.
                if (vector.hasNativeMemoryData()) {
                    return doNativeDataRVector(vector);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null}, vector);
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
        private static final Uncached UNCACHED = new Uncached();

    }
    /**
     * Gets the element array of a list: RList values go by storage kind, and every other list
     * vector uses the generic path.
     */
    @GeneratedBy(GetReadonlyData.ListData.class)
    public static final class ListDataNodeGen extends GetReadonlyData.ListData {

        /**
         * Bit 0 managed RList, bit 1 native RList, bit 2 any other list vector.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private ListDataNodeGen() {
        }

        @Override
        public Object[] execute(RAbstractListVector containerArg) {
            int state_ = stateBits;
            if (state_ != 0) {
                if ((state_ & 0b11) != 0 /* is-active GetReadonlyData.doManagedRVector(RList) || GetReadonlyData.doNativeDataRVector(RList) */ && containerArg instanceof RList) {
                    RList list = (RList) containerArg;
                    if ((state_ & 0b1) != 0 /* is-active GetReadonlyData.doManagedRVector(RList) */ && !list.hasNativeMemoryData()) {
                        return doManagedRVector(list);
                    }
                    if ((state_ & 0b10) != 0 /* is-active GetReadonlyData.doNativeDataRVector(RList) */ && list.hasNativeMemoryData()) {
                        return doNativeDataRVector(list);
                    }
                }
                // The generic path has no guard, so once active it takes any list vector that did
                // not match an RList path.
                if ((state_ & 0b100) != 0 /* is-active GetReadonlyData.doGeneric(RAbstractListVector) */) {
                    return doGeneric(containerArg);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(containerArg);
        }

        private Object[] executeAndSpecialize(RAbstractListVector containerArg) {
            int state_ = this.stateBits;
            if (containerArg instanceof RList) {
                RList list = (RList) containerArg;
                if (!list.hasNativeMemoryData()) {
                    this.stateBits = state_ = state_ | 0b1 /* add-active GetReadonlyData.doManagedRVector(RList) */;
                    return doManagedRVector(list);
                }
                if (list.hasNativeMemoryData()) {
                    this.stateBits = state_ = state_ | 0b10 /* add-active GetReadonlyData.doNativeDataRVector(RList) */;
                    return doNativeDataRVector(list);
                }
            }
            // Reached for every non-RList list vector, since each RList returns above by either
            // storage kind.
            this.stateBits = state_ = state_ | 0b100 /* add-active GetReadonlyData.doGeneric(RAbstractListVector) */;
            return doGeneric(containerArg);
        }

        public static GetReadonlyData.ListData create() {
            return new ListDataNodeGen();
        }

        @Override
        public NodeCost getCost() {
            int state_ = this.stateBits;
            if (state_ == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_ & (state_ - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

    }
}
