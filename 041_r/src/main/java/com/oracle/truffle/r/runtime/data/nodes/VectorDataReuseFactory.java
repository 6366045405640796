/*
 * Provides four nodes, for RIntVector, RDoubleVector, RComplexVector and RList. Each picks one of
 * three handlers by asking the vector whether it has native memory data and whether it is
 * temporary, and returns that handler's array. Each node records the handlers it has used as bits
 * in state_, and on its fast path it tests only those, in a fixed order. A vector matching none of
 * them drops out of compiled code into executeAndSpecialize, which sets the bit for the case it
 * selects and calls the handler. Here state_ is a plain field, written without a lock. getCost
 * turns the number of set bits into a cost.
 */
package com.oracle.truffle.r.runtime.data.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RComplexVector;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RList;

/**
 * Serves only as a holder: it has no state, and its nested nodes are built through their own
 * create methods.
 */
@GeneratedBy(VectorDataReuse.class)
public final class VectorDataReuseFactory {

    @GeneratedBy(VectorDataReuse.Int.class)
    public static final class IntNodeGen extends VectorDataReuse.Int {

        /**
         * Bit 0b1 marks managed temporary, 0b10 managed non-temporary and 0b100 native data; 0
         * means no call has run yet.
         */
        @CompilationFinal private int state_;

        private IntNodeGen() {
        }

        @Override
        public int[] execute(RIntVector right) {
            int state = state_;
            // A state of 0 skips all three tests and goes straight to specialization.
            if (state != 0 /* is-active */) {
                // Native data is tested last and ignores isTemporary, so a temporary vector with
                // native data goes to doNativeDataRVector. With only 0b1 set, a non-temporary
                // managed vector fails every test and is sent on to add 0b10.
                if ((state & 0b1) != 0 /* is-active managedTempRVector(RIntVector) */ && !right.hasNativeMemoryData() && right.isTemporary()) {
                    return doManagedTempRVector(right);
                } else if ((state & 0b10) != 0 /* is-active managedRVector(RIntVector) */ && !right.hasNativeMemoryData() && !right.isTemporary()) {
                    return doManagedRVector(right);
                } else if ((state & 0b100) != 0 /* is-active nativeDataRVector(RIntVector) */ && right.hasNativeMemoryData()) {
                    return doNativeDataRVector(right);
                }
            }
            // Invalidates the compiled code so that it is rebuilt with the new bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(right);
        }

        private int[] executeAndSpecialize(RIntVector right) {
            // Bits only accumulate. A temporary managed vector followed by a native one leaves
            // state 0b101, and later calls of either kind stay on the fast path.
            int state = state_;
            if (!right.hasNativeMemoryData() && right.isTemporary()) {
                state_ = state = state | 0b1 /* add-active managedTempRVector(RIntVector) */;
                return doManagedTempRVector(right);
            } else if (!right.hasNativeMemoryData() && !right.isTemporary()) {
                state_ = state = state | 0b10 /* add-active managedRVector(RIntVector) */;
                return doManagedRVector(right);
            } else if (right.hasNativeMemoryData()) {
                state_ = state = state | 0b100 /* add-active nativeDataRVector(RIntVector) */;
                return doNativeDataRVector(right);
            }
            // The three conditions cover every combination of the two checks, so this line is
            // reached only if the vector's answers change while the branches are tested. A null
            // vector instead throws NullPointerException at the first check.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, right);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Zero after clearing the lowest set bit means exactly one bit is set. For
                // example, 0b100 & 0b011 = 0 gives MONOMORPHIC, while 0b101 & 0b100 = 0b100 gives
                // POLYMORPHIC.
                if ((state & (state - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Each call makes a new node with state 0.
         */
        public static VectorDataReuse.Int create() {
            return new IntNodeGen();
        }
    }

    /**
     * Uses the same three-way choice and bit layout as IntNodeGen, for RDoubleVector, and returns
     * double[].
     */
    @GeneratedBy(VectorDataReuse.Double.class)
    public static final class DoubleNodeGen extends VectorDataReuse.Double {

        @CompilationFinal private int state_;

        private DoubleNodeGen() {
        }

        @Override
        public double[] execute(RDoubleVector right) {
            int state = state_;
            if (state != 0 /* is-active */) {
                // Tests run in the same order as for int vectors, so a temporary vector with
                // native data also goes to doNativeDataRVector here.
                if ((state & 0b1) != 0 /* is-active managedTempRVector(RDoubleVector) */ && !right.hasNativeMemoryData() && right.isTemporary()) {
                    return doManagedTempRVector(right);
                } else if ((state & 0b10) != 0 /* is-active managedRVector(RDoubleVector) */ && !right.hasNativeMemoryData() && !right.isTemporary()) {
                    return doManagedRVector(right);
                } else if ((state & 0b100) != 0 /* is-active nativeDataRVector(RDoubleVector) */ && right.hasNativeMemoryData()) {
                    return doNativeDataRVector(right);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(right);
        }

        private double[] executeAndSpecialize(RDoubleVector right) {
            int state = state_;
            // The branch order matches the fast path, so a vector gets the bit of the branch that
            // will take it on the next call, as long as its answers do not change.
            if (!right.hasNativeMemoryData() && right.isTemporary()) {
                state_ = state = state | 0b1 /* add-active managedTempRVector(RDoubleVector) */;
                return doManagedTempRVector(right);
            } else if (!right.hasNativeMemoryData() && !right.isTemporary()) {
                state_ = state = state | 0b10 /* add-active managedRVector(RDoubleVector) */;
                return doManagedRVector(right);
            } else if (right.hasNativeMemoryData()) {
                state_ = state = state | 0b100 /* add-active nativeDataRVector(RDoubleVector) */;
                return doNativeDataRVector(right);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, right);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        public static VectorDataReuse.Double create() {
            return new DoubleNodeGen();
        }
    }

    /**
     * Uses the same choice and bits for RComplexVector; its handlers also return double[].
     */
    @GeneratedBy(VectorDataReuse.Complex.class)
    public static final class ComplexNodeGen extends VectorDataReuse.Complex {

        @CompilationFinal private int state_;

        private ComplexNodeGen() {
        }

        @Override
        public double[] execute(RComplexVector right) {
            int state = state_;
            if (state != 0 /* is-active */) {
                // Only bits already set are tested, so the first call of a new kind falls through
                // to executeAndSpecialize.
                if ((state & 0b1) != 0 /* is-active managedTempRVector(RComplexVector) */ && !right.hasNativeMemoryData() && right.isTemporary()) {
                    return doManagedTempRVector(right);
                } else if ((state & 0b10) != 0 /* is-active managedRVector(RComplexVector) */ && !right.hasNativeMemoryData() && !right.isTemporary()) {
                    return doManagedRVector(right);
                } else if ((state & 0b100) != 0 /* is-active nativeDataRVector(RComplexVector) */ && right.hasNativeMemoryData()) {
                    return doNativeDataRVector(right);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(right);
        }

        private double[] executeAndSpecialize(RComplexVector right) {
            int state = state_;
            if (!right.hasNativeMemoryData() && right.isTemporary()) {
                state_ = state = state | 0b1 /* add-active managedTempRVector(RComplexVector) */;
                return doManagedTempRVector(right);
            } else if (!right.hasNativeMemoryData() && !right.isTemporary()) {
                state_ = state = state | 0b10 /* add-active managedRVector(RComplexVector) */;
                return doManagedRVector(right);
            } else if (right.hasNativeMemoryData()) {
                state_ = state = state | 0b100 /* add-active nativeDataRVector(RComplexVector) */;
                return doNativeDataRVector(right);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, right);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * A new node starts with state 0, so its first call always goes through
         * executeAndSpecialize.
         */
        public static VectorDataReuse.Complex create() {
            return new ComplexNodeGen();
        }
    }

    /**
     * Uses the same choice and bits for RList, and returns Object[].
     */
    @GeneratedBy(VectorDataReuse.ListData.class)
    public static final class ListDataNodeGen extends VectorDataReuse.ListData {

        @CompilationFinal private int state_;

        private ListDataNodeGen() {
        }

        @Override
        public Object[] execute(RList right) {
            int state = state_;
            if (state != 0 /* is-active */) {
                if ((state & 0b1) != 0 /* is-active managedTempRVector(RList) */ && !right.hasNativeMemoryData() && right.isTemporary()) {
                    return doManagedTempRVector(right);
                } else if ((state & 0b10) != 0 /* is-active managedRVector(RList) */ && !right.hasNativeMemoryData() && !right.isTemporary()) {
                    return doManagedRVector(right);
                } else if ((state & 0b100) != 0 /* is-active nativeDataRVector(RList) */ && right.hasNativeMemoryData()) {
                    return doNativeDataRVector(right);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(right);
        }

        private Object[] executeAndSpecialize(RList right) {
            int state = state_;
            // Each branch here matches the fast-path branch with the same bit, so the next call
            // with such a list takes the fast path.
            if (!right.hasNativeMemoryData() && right.isTemporary()) {
                state_ = state = state | 0b1 /* add-active managedTempRVector(RList) */;
                return doManagedTempRVector(right);
            } else if (!right.hasNativeMemoryData() && !right.isTemporary()) {
                state_ = state = state | 0b10 /* add-active managedRVector(RList) */;
                return doManagedRVector(right);
            } else if (right.hasNativeMemoryData()) {
                state_ = state = state | 0b100 /* add-active nativeDataRVector(RList) */;
                return doNativeDataRVector(right);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, right);
        }

        /**
         * Follows the same cost rule as IntNodeGen: one set bit is MONOMORPHIC, more than one is
         * POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        public static VectorDataReuse.ListData create() {
            return new ListDataNodeGen();
        }
    }
}
