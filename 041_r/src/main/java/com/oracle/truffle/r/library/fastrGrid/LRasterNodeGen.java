/*
 * Sends eight arguments to doRaster: the first five as implicit RAbstractVector casts, the next
 * two as RDoubleVector casts and the last as an RLogicalVector cast. state_ packs an active flag
 * in bit 0 and one cast-type field per argument, so execute can reuse the casts found on the first
 * call. The fast path tests each argument in order against its field and goes to
 * executeAndSpecialize on the first mismatch. That method recomputes every cast, ORs them into
 * state_ and calls doRaster. getCost reports whether this has happened yet.
 */
package com.oracle.truffle.r.library.fastrGrid;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;

@GeneratedBy(LRaster.class)
public final class LRasterNodeGen extends LRaster {

    // bit 0: doRaster active; higher bits: implicit cast type of each argument
    @CompilerDirectives.CompilationFinal private long state_;

    private LRasterNodeGen() {
    }

    /**
     * The nested checks run in argument order. Any failure, including an inactive flag, leaves the
     * chain and reaches respecialization, so doRaster is never called with a partly cast set.
     */
    @Override
    public Object execute(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value, Object arg6Value, Object arg7Value) {
        long state = state_;
        // Each RAbstractVector cast type takes 7 bits: arg0 bits 1-7, arg1 8-14, arg2 15-21, arg3
        // 22-28, arg4 29-35. Each RDoubleVector or RLogicalVector cast takes 2 bits: arg5 36-37,
        // arg6 38-39, arg7 40-41. The fields end at bit 41, so they need a long.
        if ((state & 0b1L) != 0L /* is-active doRaster(RAbstractVector, RAbstractVector, RAbstractVector, RAbstractVector, RAbstractVector, RDoubleVector, RDoubleVector, RLogicalVector) */ && RTypesGen.isImplicitRAbstractVector((int) ((state & 0xfeL) >>> 1), arg0Value)) {
            RAbstractVector arg0Value_ = RTypesGen.asImplicitRAbstractVector((int) ((state & 0xfeL) >>> 1), arg0Value);
            if (RTypesGen.isImplicitRAbstractVector((int) ((state & 0x7f00L) >>> 8), arg1Value)) {
                RAbstractVector arg1Value_ = RTypesGen.asImplicitRAbstractVector((int) ((state & 0x7f00L) >>> 8), arg1Value);
                if (RTypesGen.isImplicitRAbstractVector((int) ((state & 0x3f8000L) >>> 15), arg2Value)) {
                    RAbstractVector arg2Value_ = RTypesGen.asImplicitRAbstractVector((int) ((state & 0x3f8000L) >>> 15), arg2Value);
                    if (RTypesGen.isImplicitRAbstractVector((int) ((state & 0x1fc00000L) >>> 22), arg3Value)) {
                        RAbstractVector arg3Value_ = RTypesGen.asImplicitRAbstractVector((int) ((state & 0x1fc00000L) >>> 22), arg3Value);
                        if (RTypesGen.isImplicitRAbstractVector((int) ((state & 0xfe0000000L) >>> 29), arg4Value)) {
                            RAbstractVector arg4Value_ = RTypesGen.asImplicitRAbstractVector((int) ((state & 0xfe0000000L) >>> 29), arg4Value);
                            // For example, arg5 with cast type 3 is stored as 3L << 36; masking
                            // with 0x3000000000L and shifting right by 36 gives 3 again.
                            if (RTypesGen.isImplicitRDoubleVector((int) ((state & 0x3000000000L) >>> 36), arg5Value)) {
                                RDoubleVector arg5Value_ = RTypesGen.asImplicitRDoubleVector((int) ((state & 0x3000000000L) >>> 36), arg5Value);
                                if (RTypesGen.isImplicitRDoubleVector((int) ((state & 0xc000000000L) >>> 38), arg6Value)) {
                                    RDoubleVector arg6Value_ = RTypesGen.asImplicitRDoubleVector((int) ((state & 0xc000000000L) >>> 38), arg6Value);
                                    if (RTypesGen.isImplicitRLogicalVector((int) ((state & 0x30000000000L) >>> 40), arg7Value)) {
                                        RLogicalVector arg7Value_ = RTypesGen.asImplicitRLogicalVector((int) ((state & 0x30000000000L) >>> 40), arg7Value);
                                        return doRaster(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_, arg6Value_, arg7Value_);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // state_ is compilation-final, so compiled code must be invalidated before
        // executeAndSpecialize writes it. Otherwise the compiled fast path would keep the old
        // value as a constant.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value, arg7Value);
    }

    /**
     * Asks RTypesGen for a cast type for each argument in turn. A zero result means no implicit
     * cast applies and ends the chain. state_ is updated only when all eight succeed.
     */
    private Object executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value, Object arg6Value, Object arg7Value) {
        long state = state_;
        int typeState0;
        if ((typeState0 = RTypesGen.specializeImplicitRAbstractVector(arg0Value)) != 0) {
            RAbstractVector arg0Value_ = RTypesGen.asImplicitRAbstractVector(typeState0, arg0Value);
            int typeState1;
            if ((typeState1 = RTypesGen.specializeImplicitRAbstractVector(arg1Value)) != 0) {
                RAbstractVector arg1Value_ = RTypesGen.asImplicitRAbstractVector(typeState1, arg1Value);
                int typeState2;
                if ((typeState2 = RTypesGen.specializeImplicitRAbstractVector(arg2Value)) != 0) {
                    RAbstractVector arg2Value_ = RTypesGen.asImplicitRAbstractVector(typeState2, arg2Value);
                    int typeState3;
                    if ((typeState3 = RTypesGen.specializeImplicitRAbstractVector(arg3Value)) != 0) {
                        RAbstractVector arg3Value_ = RTypesGen.asImplicitRAbstractVector(typeState3, arg3Value);
                        int typeState4;
                        if ((typeState4 = RTypesGen.specializeImplicitRAbstractVector(arg4Value)) != 0) {
                            RAbstractVector arg4Value_ = RTypesGen.asImplicitRAbstractVector(typeState4, arg4Value);
                            int typeState5;
                            if ((typeState5 = RTypesGen.specializeImplicitRDoubleVector(arg5Value)) != 0) {
                                RDoubleVector arg5Value_ = RTypesGen.asImplicitRDoubleVector(typeState5, arg5Value);
                                int typeState6;
                                if ((typeState6 = RTypesGen.specializeImplicitRDoubleVector(arg6Value)) != 0) {
                                    RDoubleVector arg6Value_ = RTypesGen.asImplicitRDoubleVector(typeState6, arg6Value);
                                    int typeState7;
                                    if ((typeState7 = RTypesGen.specializeImplicitRLogicalVector(arg7Value)) != 0) {
                                        RLogicalVector arg7Value_ = RTypesGen.asImplicitRLogicalVector(typeState7, arg7Value);
                                        // Each type is widened to long before shifting, because in
                                        // int arithmetic a shift of 32 or more is taken modulo 32
                                        // and the wide shifts would lose bits. ORing with the old
                                        // state keeps earlier cast types, so a field can hold more
                                        // than one.
                                        this.state_ = state = (((long) typeState7) << 40) | (((long) typeState6) << 38) | (((long) typeState5) << 36) | (((long) typeState4) << 29) | (((long) typeState3) << 22) | (((long) typeState2) << 15) | (((long) typeState1) << 8) | (((long) typeState0) << 1) | state | 0b1L;
                                        return doRaster(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_, arg6Value_, arg7Value_);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any argument has no implicit cast. state_ is left unchanged, and the
        // exception carries all eight raw values with null in each node slot.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null, null, null}, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value, arg7Value);
    }

    /**
     * Returns UNINITIALIZED until bit 0 is set and MONOMORPHIC after that, since doRaster is the
     * only specialization.
     */
    @Override
    public NodeCost getCost() {
        long state = state_;
        if ((state & 0b1L) == 0L /* is-uninitialized */) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    /**
     * The constructor is private, so this is the only way to build the node; each instance starts
     * with state_ at zero.
     */
    public static LRaster create() {
        return new LRasterNodeGen();
    }
}
