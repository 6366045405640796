/*
 * Calls doLines with x and y converted implicitly to RAbstractVector and polyLine required to be
 * an RList. The conversion codes chosen on the first call are stored in state_ alongside an active
 * flag. execute reuses them while the arguments still fit. Otherwise it invalidates compiled code
 * and re-enters executeAndSpecialize, which throws if the arguments cannot be handled.
 */
package com.oracle.truffle.r.library.fastrGrid;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;

@GeneratedBy(LPolygon.class)
public final class LPolygonNodeGen extends LPolygon {

    /**
     * Bit 0 is the active flag. Bits 1-7 hold the code for x and bits 8-14 the code for y.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private LPolygonNodeGen() {
    }

    @Override
    public Object execute(Object ___x, Object ___y, Object ___polyLine) {
        int state = state_;
        // polyLine needs no stored code, since it is matched by a plain instanceof test.
        if ((state & 0b1) != 0 /* is-active doLines(RAbstractVector, RAbstractVector, RList) */ && RTypesGen.isImplicitRAbstractVector((state & 0b11111110) >>> 1, ___x) && RTypesGen.isImplicitRAbstractVector((state & 0b111111100000000) >>> 8, ___y) && ___polyLine instanceof RList) {
            RList ___polyLineCast = (RList) ___polyLine;
            return doLines(RTypesGen.asImplicitRAbstractVector((state & 0b11111110) >>> 1, ___x), RTypesGen.asImplicitRAbstractVector((state & 0b111111100000000) >>> 8, ___y), ___polyLineCast);
        } else {
            // Compiled code assumed the stored codes, so it is discarded before state_ may change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(___x, ___y, ___polyLine);
        }
    }

    private Object executeAndSpecialize(Object ___x, Object ___y, Object ___polyLine) {
        int state = state_;
        int rAbstractVectorCast;
        int rAbstractVectorCast1;
        if ((rAbstractVectorCast = RTypesGen.specializeImplicitRAbstractVector(___x)) != 0 && (rAbstractVectorCast1 = RTypesGen.specializeImplicitRAbstractVector(___y)) != 0 && ___polyLine instanceof RList) {
            RList ___polyLineCast = (RList) ___polyLine;
            // Codes are ORed into the existing state, and the shifts of 1 and 8 match the masks
            // read back in execute.
            state = state | (rAbstractVectorCast << 1) | (rAbstractVectorCast1 << 8);
            state_ = state = state | 0b1 /* add-active doLines(RAbstractVector, RAbstractVector, RList) */;
            return doLines(RTypesGen.asImplicitRAbstractVector(rAbstractVectorCast, ___x), RTypesGen.asImplicitRAbstractVector(rAbstractVectorCast1, ___y), ___polyLineCast);
        } else {
            // Reached when x or y has no conversion or polyLine is not an RList. The exception
            // carries the three argument values.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, ___x, ___y, ___polyLine);
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        // Only one specialization exists, so bit 0 alone decides between uninitialized and
        // monomorphic.
        if ((state & 0b1) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static LPolygon create() {
        return new LPolygonNodeGen();
    }

}
