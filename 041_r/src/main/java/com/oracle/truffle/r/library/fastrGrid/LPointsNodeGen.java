/*
 * Forwards point-drawing arguments to doPoints, converting x, y and vp implicitly to
 * RAbstractVector and pch to RIntVector. executeAndSpecialize picks each argument's conversion on
 * first use and packs the codes, with an active flag, into state_. execute checks each argument
 * against its stored code and calls doPoints directly only if all four still match. When any
 * fails, compiled code is invalidated and specialization repeats, throwing if an argument has no
 * conversion.
 */
package com.oracle.truffle.r.library.fastrGrid;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;

@GeneratedBy(LPoints.class)
public final class LPointsNodeGen extends LPoints {

    /**
     * Bit 0 is the active flag. Bits 1-7 hold the code for x, 8-14 for y, 15-16 for pch and 17-23
     * for vp.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private LPointsNodeGen() {
    }

    @Override
    public Object execute(Object ___x, Object ___y, Object ___pch, Object ___vp) {
        int state = this.state_;
        /*
         * is-active doPoints(RAbstractVector, RAbstractVector, RIntVector, RAbstractVector)
         */
        if ((state & 0b1) != 0 && RTypesGen.isImplicitRAbstractVector((state & 0b11111110) >>> 1, ___x) && RTypesGen.isImplicitRAbstractVector((state & 0b111111100000000) >>> 8, ___y) && RTypesGen.isImplicitRIntVector((state & 0b11000000000000000) >>> 15, ___pch) && RTypesGen.isImplicitRAbstractVector((state & 0b111111100000000000000000) >>> 17, ___vp)) {
            return this.doPoints(RTypesGen.asImplicitRAbstractVector((state & 0b11111110) >>> 1, ___x), RTypesGen.asImplicitRAbstractVector((state & 0b111111100000000) >>> 8, ___y), RTypesGen.asImplicitRIntVector((state & 0b11000000000000000) >>> 15, ___pch), RTypesGen.asImplicitRAbstractVector((state & 0b111111100000000000000000) >>> 17, ___vp));
        } else {
            // A mismatch on any of the four arguments lands here. Compiled code is dropped before
            // state_ is rewritten.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(___x, ___y, ___pch, ___vp);
        }
    }

    private Object executeAndSpecialize(Object ___x, Object ___y, Object ___pch, Object ___vp) {
        int state = this.state_;
        int rAbstractVectorCast;
        int rAbstractVectorCast1;
        int rIntVectorCast;
        int rAbstractVectorCast2;
        // Conversions are tried in argument order and stop at the first argument with none, so vp
        // is not examined when pch fails.
        if ((rAbstractVectorCast = RTypesGen.specializeImplicitRAbstractVector(___x)) != 0 && (rAbstractVectorCast1 = RTypesGen.specializeImplicitRAbstractVector(___y)) != 0 && (rIntVectorCast = RTypesGen.specializeImplicitRIntVector(___pch)) != 0 && (rAbstractVectorCast2 = RTypesGen.specializeImplicitRAbstractVector(___vp)) != 0) {
            // The shifts match the masks in execute. Seven bits are reserved for each vector code
            // and two for the pch code.
            state = state | (rAbstractVectorCast << 1) | (rAbstractVectorCast1 << 8) | (rIntVectorCast << 15) | (rAbstractVectorCast2 << 17);
            this.state_ = state = state | 0b1 /* add-active doPoints(RAbstractVector, RAbstractVector, RIntVector, RAbstractVector) */;
            return this.doPoints(RTypesGen.asImplicitRAbstractVector(rAbstractVectorCast, ___x), RTypesGen.asImplicitRAbstractVector(rAbstractVectorCast1, ___y), RTypesGen.asImplicitRIntVector(rIntVectorCast, ___pch), RTypesGen.asImplicitRAbstractVector(rAbstractVectorCast2, ___vp));
        } else {
            // The exception carries the four argument values and no child nodes.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, ___x, ___y, ___pch, ___vp);
        }
    }

    @Override
    public NodeCost getCost() {
        int state = this.state_;
        // Only one specialization exists, so bit 0 alone decides the cost.
        if ((state & 0b1) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static LPoints create() {
        return new LPointsNodeGen();
    }

}
