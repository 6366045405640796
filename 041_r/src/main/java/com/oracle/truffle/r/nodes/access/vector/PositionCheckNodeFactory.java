/*
 * Dispatches a vector by its concrete type, RIntVector or RDoubleVector, and forwards dim, vector
 * and positions to doInt or doDouble. A bit in state marks each type already seen. An unseen type
 * goes through executeAndSpecialize, which sets its bit and runs the case. Any other vector type
 * raises UnsupportedSpecializationException.
 */
package com.oracle.truffle.r.nodes.access.vector;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.model.RAbstractNumericVector;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;

@GeneratedBy(PositionCheckNode.class)
final class PositionCheckNodeFactory {

    @GeneratedBy(PositionCheckNode.Mat2indsubNode.class)
    public static final class Mat2indsubNodeGen extends PositionCheckNode.Mat2indsubNode {

        /**
         * Bit 0x1 marks RIntVector and 0x2 marks RDoubleVector; here bits are added without a
         * lock.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private Mat2indsubNodeGen() {
        }

        @Override
        public RAbstractVector execute(int[] dim, RAbstractVector vector, int[] positions) {
            int state = this.state;
            // With state zero no case is active yet, so both type tests are skipped.
            if (state != 0) {
                if ((state & 0x1) != 0 && vector instanceof RIntVector) {
                    RIntVector vector1 = (RIntVector) vector;
                    return doInt(dim, vector1, positions);
                } else if ((state & 0x2) != 0 && vector instanceof RDoubleVector) {
                    RDoubleVector vector1 = (RDoubleVector) vector;
                    return doDouble(dim, vector1, positions);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(dim, vector, positions);
        }

        private RAbstractNumericVector executeAndSpecialize(int[] dim, RAbstractVector vector, int[] positions) {
            int state = this.state;
            if (vector instanceof RIntVector) {
                RIntVector vector1 = (RIntVector) vector;
                this.state = state = state | 0x1;
                return doInt(dim, vector1, positions);
            }
            if (vector instanceof RDoubleVector) {
                RDoubleVector vector1 = (RDoubleVector) vector;
                this.state = state = state | 0x2;
                return doDouble(dim, vector1, positions);
            }
            // The exception carries all three arguments, with one null node slot for each.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, new Object[]{dim, vector, positions});
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // A single set bit, for example state 0x2, means only one vector type has been
                // seen.
                if ((state & (state - 1)) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }
        }

        public static PositionCheckNode.Mat2indsubNode create() {
            return new Mat2indsubNodeGen();
        }
    }
}
