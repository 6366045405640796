/*
 * Calls doBounds with x and y converted implicitly to RAbstractVector and gap unboxed to a
 * primitive double. The first call, through executeAndSpecialize, stores the two conversion codes
 * and an active flag in state_. execute takes the direct path while the arguments still match
 * those codes. Any mismatch invalidates compiled code and respecializes, which throws if the
 * arguments cannot be handled.
 */
package com.oracle.truffle.r.library.fastrGrid;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;

@GeneratedBy(LLocnBounds.class)
public final class LLocnBoundsNodeGen extends LLocnBounds {

    /**
     * Bit 0 is the active flag. Bits 1-7 hold the code for x and bits 8-14 the code for y.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private LLocnBoundsNodeGen() {
    }

    @Override
    public Object execute(Object ___x, Object ___y, Object ___gap) {
        int state = state_;
        // gap must arrive boxed as a Double. An Integer value fails this test and, in
        // executeAndSpecialize, raises UnsupportedSpecializationException instead of being
        // widened.
        if ((state & 0b1) != 0 /* is-active doBounds(RAbstractVector, RAbstractVector, double) */ && RTypesGen.isImplicitRAbstractVector((state & 0b11111110) >>> 1, ___x) && RTypesGen.isImplicitRAbstractVector((state & 0b111111100000000) >>> 8, ___y) && ___gap instanceof Double) {
            double ___gapCast = (double) ___gap;
            return doBounds(RTypesGen.asImplicitRAbstractVector((state & 0b11111110) >>> 1, ___x), RTypesGen.asImplicitRAbstractVector((state & 0b111111100000000) >>> 8, ___y), ___gapCast);
        } else {
            // Compiled code assumed the stored codes, so it is discarded before state_ may change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(___x, ___y, ___gap);
        }
    }

    private Object executeAndSpecialize(Object ___x, Object ___y, Object ___gap) {
        int state = state_;
        int rAbstractVectorCast;
        int rAbstractVectorCast1;
        if ((rAbstractVectorCast = RTypesGen.specializeImplicitRAbstractVector(___x)) != 0 && (rAbstractVectorCast1 = RTypesGen.specializeImplicitRAbstractVector(___y)) != 0 && ___gap instanceof Double) {
            double ___gapCast = (double) ___gap;
            // With x code c1 and y code c2, this sets c1 << 1 and c2 << 8, which execute later
            // reads back with >>> 1 and >>> 8.
            state = state | (rAbstractVectorCast << 1) | (rAbstractVectorCast1 << 8);
            state_ = state = state | 0b1 /* add-active doBounds(RAbstractVector, RAbstractVector, double) */;
            return doBounds(RTypesGen.asImplicitRAbstractVector(rAbstractVectorCast, ___x), RTypesGen.asImplicitRAbstractVector(rAbstractVectorCast1, ___y), ___gapCast);
        } else {
            // Reached when x or y has no conversion or gap is not a Double.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, ___x, ___y, ___gap);
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        // Only one specialization exists, so bit 0 alone decides the cost.
        if ((state & 0b1) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static LLocnBounds create() {
        return new LLocnBoundsNodeGen();
    }

}
