/*
 * Passes LConvert's four arguments to doConvert after checking that x converts implicitly to an
 * RAbstractVector and that what, scale and dimension convert to RIntVector. The first call goes
 * through executeAndSpecialize, which records in state_ the implicit conversion each argument
 * took. Later calls through execute reuse those recorded conversions as a fast path and fall back
 * to executeAndSpecialize when any check fails. getCost reports whether that recording has
 * happened yet.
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

@GeneratedBy(LConvert.class)
public final class LConvertNodeGen extends LConvert {

    /**
     * Bit 0 marks doConvert as active. Bits 1-7 hold the conversion code for x, bits 8-9 for what,
     * bits 10-11 for scale and bits 12-13 for dimension. Being compilation-final, it is treated as
     * a constant by compiled code, so any change to it must first invalidate that code.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private LConvertNodeGen() {
    }

    @Override
    public Object execute(Object ___x, Object ___what, Object ___scale, Object ___dimension) {
        int state = state_;
        // Each stored code is passed back to RTypesGen, so an argument takes the fast path only
        // while it still fits the conversion seen before. For example, the code for what is read
        // as (state & 0b1100000000) >>> 8.
        if ((state & 0b1) != 0 /* is-active doConvert(RAbstractVector, RIntVector, RIntVector, RIntVector) */ && RTypesGen.isImplicitRAbstractVector((state & 0b11111110) >>> 1, ___x) && RTypesGen.isImplicitRIntVector((state & 0b1100000000) >>> 8, ___what) && RTypesGen.isImplicitRIntVector((state & 0b110000000000) >>> 10, ___scale) && RTypesGen.isImplicitRIntVector((state & 0b11000000000000) >>> 12, ___dimension)) {
            return doConvert(RTypesGen.asImplicitRAbstractVector((state & 0b11111110) >>> 1, ___x), RTypesGen.asImplicitRIntVector((state & 0b1100000000) >>> 8, ___what), RTypesGen.asImplicitRIntVector((state & 0b110000000000) >>> 10, ___scale), RTypesGen.asImplicitRIntVector((state & 0b11000000000000) >>> 12, ___dimension));
        } else {
            // state_ is about to change, so compiled code that assumed the old value is discarded
            // before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(___x, ___what, ___scale, ___dimension);
        }
    }

    private Object executeAndSpecialize(Object ___x, Object ___what, Object ___scale, Object ___dimension) {
        int state = state_;
        int rAbstractVectorCast;
        int rIntVectorCast;
        int rIntVectorCast1;
        int rIntVectorCast2;
        // Each specializeImplicit call returns zero when no conversion applies. The && chain stops
        // at the first zero, and the exception branch is taken.
        if ((rAbstractVectorCast = RTypesGen.specializeImplicitRAbstractVector(___x)) != 0 && (rIntVectorCast = RTypesGen.specializeImplicitRIntVector(___what)) != 0 && (rIntVectorCast1 = RTypesGen.specializeImplicitRIntVector(___scale)) != 0 && (rIntVectorCast2 = RTypesGen.specializeImplicitRIntVector(___dimension)) != 0) {
            // The new codes are ORed onto the existing state, so bits set by earlier calls are
            // kept.
            state = state | (rAbstractVectorCast << 1) | (rIntVectorCast << 8) | (rIntVectorCast1 << 10) | (rIntVectorCast2 << 12);
            state_ = state = state | 0b1 /* add-active doConvert(RAbstractVector, RIntVector, RIntVector, RIntVector) */;
            return doConvert(RTypesGen.asImplicitRAbstractVector(rAbstractVectorCast, ___x), RTypesGen.asImplicitRIntVector(rIntVectorCast, ___what), RTypesGen.asImplicitRIntVector(rIntVectorCast1, ___scale), RTypesGen.asImplicitRIntVector(rIntVectorCast2, ___dimension));
        } else {
            // The exception carries no child nodes, only the four argument values that failed to
            // match.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, ___x, ___what, ___scale, ___dimension);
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

    public static LConvert create() {
        return new LConvertNodeGen();
    }

}
