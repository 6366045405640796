/*
 * Implements the Rowsum built-in's dispatch with a single specialization that converts three
 * vector-like arguments implicitly, takes a boolean and a string-vector argument, and calls rowsum
 * with them. The first call runs executeAndSpecialize, which checks every argument and records in
 * state_ which implicit conversion each converted argument needed. Later calls in execute reuse
 * those recorded conversions. Any call whose arguments no longer fit them drops back to
 * executeAndSpecialize, which adds the new conversion bits.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;

// Checkstyle: stop
// @formatter:off
@GeneratedBy(RowsumFunctions.class)
public final class RowsumFunctionsFactory {

    @GeneratedBy(RowsumFunctions.Rowsum.class)
    public static final class RowsumNodeGen extends RowsumFunctions.Rowsum {

        /**
         * Packed flags: bit 0 marks the rowsum specialization active, bits 1–7 hold the conversion
         * bits for x1, bits 8–14 those for group, bits 15–21 those for stats, and bits 22–23 those
         * for order.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private RowsumNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object x1Value, Object groupValue, Object statsValue, Object resultTypeValue, Object orderValue) {
            int state = state_;
            // Each mask-and-shift recovers the bits stored for one argument; for example, an x1
            // bit set of 0b10, stored shifted left by 1 as 0b100, comes back as (0b100 &
            // 0b11111110) >>> 1 = 0b10, and the argument passes only if it matches one of the
            // recorded conversions.
            if ((state & 0b1) != 0 /* is-active rowsum(RAbstractVector, RAbstractVector, RAbstractVector, boolean, RStringVector) */ && RTypesGen.isImplicitRAbstractVector((state & 0b11111110) >>> 1, x1Value)
                            && RTypesGen.isImplicitRAbstractVector((state & 0b1111111_00000000) >>> 8, groupValue)
                            && RTypesGen.isImplicitRAbstractVector((state & 0b111111_10000000_00000000) >>> 15, statsValue)
                            && resultTypeValue instanceof Boolean) {
                boolean resultTypeValue_ = (boolean) resultTypeValue;
                // If order is not a recorded string-vector form, the call leaves the fast path and
                // goes to the slow path, even though the other four arguments matched.
                if (RTypesGen.isImplicitRStringVector((state & 0b11000000_00000000_00000000) >>> 22, orderValue)) {
                    return rowsum(RTypesGen.asImplicitRAbstractVector((state & 0b11111110) >>> 1, x1Value), RTypesGen.asImplicitRAbstractVector((state & 0b1111111_00000000) >>> 8, groupValue),
                                    RTypesGen.asImplicitRAbstractVector((state & 0b111111_10000000_00000000) >>> 15, statsValue), resultTypeValue_,
                                    RTypesGen.asImplicitRStringVector((state & 0b11000000_00000000_00000000) >>> 22, orderValue));
                }
            }
            // state_ is compilation-final, so compiled code must be invalidated before the slow
            // path may change it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, x1Value, groupValue, statsValue, resultTypeValue, orderValue);
        }

        private Object executeAndSpecialize(VirtualFrame frameValue, Object x1Value, Object groupValue, Object statsValue, Object resultTypeValue, Object orderValue) {
            int state = state_;
            {
                // A zero bit set means the value cannot be converted to the target type; each
                // argument must pass before the next is examined.
                int x1Value_bitSet$ = RTypesGen.specializeImplicitRAbstractVector(x1Value);
                if (x1Value_bitSet$ != 0) {
                    int groupValue_bitSet$ = RTypesGen.specializeImplicitRAbstractVector(groupValue);
                    if (groupValue_bitSet$ != 0) {
                        int statsValue_bitSet$ = RTypesGen.specializeImplicitRAbstractVector(statsValue);
                        if (statsValue_bitSet$ != 0) {
                            if (resultTypeValue instanceof Boolean) {
                                boolean resultTypeValue_ = (boolean) resultTypeValue;
                                int orderValue_bitSet$ = RTypesGen.specializeImplicitRStringVector(orderValue);
                                if (orderValue_bitSet$ != 0) {
                                    // The new bits are ORed into the existing state, so
                                    // conversions recorded by earlier calls stay accepted
                                    // alongside the new ones.
                                    state = state | (x1Value_bitSet$ << 1) | (groupValue_bitSet$ << 8) | (statsValue_bitSet$ << 15) | (orderValue_bitSet$ << 22);
                                    state_ = state = state | 0b1 /* add-active rowsum(RAbstractVector, RAbstractVector, RAbstractVector, boolean, RStringVector) */;
                                    return rowsum(RTypesGen.asImplicitRAbstractVector(x1Value_bitSet$, x1Value), RTypesGen.asImplicitRAbstractVector(groupValue_bitSet$, groupValue), RTypesGen.asImplicitRAbstractVector(statsValue_bitSet$, statsValue), resultTypeValue_, RTypesGen.asImplicitRStringVector(orderValue_bitSet$, orderValue));
                                }
                            }
                        }
                    }
                }
            }
            // Reached when any argument fails its check; the array holds one null per argument
            // because the node has no child nodes to report.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null}, x1Value, groupValue, statsValue, resultTypeValue, orderValue);
        }

        @Override
        public NodeCost getCost() {
            // Only bit 0 matters for cost, because there is a single specialization and the
            // conversion bits do not change it.
            int state = state_;
            if ((state & 0b1) == 0 /* is-not-active rowsum(RAbstractVector, RAbstractVector, RAbstractVector, boolean, RStringVector) */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static RowsumFunctions.Rowsum create() {
            return new RowsumNodeGen();
        }
    }
}
