/*
 * Sends six arguments to the typed execute overload after implicit casts: four to RAbstractVector
 * and two to RDoubleVector. state_ keeps bit 0 as the active flag and one cast-type field per
 * argument. The fast path in execute reads each field, and the first argument that no longer fits
 * sends control to executeAndSpecialize. execute drops compiled code before that call;
 * executeAndSpecialize then computes the casts, ORs them into state_ and calls the typed overload.
 */
package com.oracle.truffle.r.library.fastrGrid;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;

@GeneratedBy(LRect.class)
public final class LRectNodeGen extends LRect {

    // bit 0: specialization active; higher bits: implicit cast type of each argument
    @CompilerDirectives.CompilationFinal private long state_;

    private LRectNodeGen() {
    }

    @Override
    public Object execute(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        long state = state_;
        // Each RAbstractVector argument has a 7-bit field (bits 1-7, 8-14, 15-21, 22-28) and each
        // RDoubleVector argument a 2-bit field (29-30, 31-32). The last field crosses bit 31, so
        // state_ is a long.
        if ((state & 0b1L) != 0L /* is-active execute(RAbstractVector, RAbstractVector, RAbstractVector, RAbstractVector, RDoubleVector, RDoubleVector) */ && RTypesGen.isImplicitRAbstractVector((int) ((state & 0xfeL) >>> 1), arg0Value)) {
            RAbstractVector arg0Value_ = RTypesGen.asImplicitRAbstractVector((int) ((state & 0xfeL) >>> 1), arg0Value);
            if (RTypesGen.isImplicitRAbstractVector((int) ((state & 0x7f00L) >>> 8), arg1Value)) {
                RAbstractVector arg1Value_ = RTypesGen.asImplicitRAbstractVector((int) ((state & 0x7f00L) >>> 8), arg1Value);
                // For example, arg2 with cast type 5 is stored as 5L << 15 = 0x28000, and (0x28000
                // & 0x3f8000) >>> 15 returns 5.
                if (RTypesGen.isImplicitRAbstractVector((int) ((state & 0x3f8000L) >>> 15), arg2Value)) {
                    RAbstractVector arg2Value_ = RTypesGen.asImplicitRAbstractVector((int) ((state & 0x3f8000L) >>> 15), arg2Value);
                    if (RTypesGen.isImplicitRAbstractVector((int) ((state & 0x1fc00000L) >>> 22), arg3Value)) {
                        RAbstractVector arg3Value_ = RTypesGen.asImplicitRAbstractVector((int) ((state & 0x1fc00000L) >>> 22), arg3Value);
                        if (RTypesGen.isImplicitRDoubleVector((int) ((state & 0x60000000L) >>> 29), arg4Value)) {
                            RDoubleVector arg4Value_ = RTypesGen.asImplicitRDoubleVector((int) ((state & 0x60000000L) >>> 29), arg4Value);
                            if (RTypesGen.isImplicitRDoubleVector((int) ((state & 0x180000000L) >>> 31), arg5Value)) {
                                RDoubleVector arg5Value_ = RTypesGen.asImplicitRDoubleVector((int) ((state & 0x180000000L) >>> 31), arg5Value);
                                return execute(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_);
                            }
                        }
                    }
                }
            }
        }
        // This has to happen before executeAndSpecialize changes the compilation-final state_, so
        // no compiled code keeps using the old value.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value);
    }

    /**
     * Each specializeImplicit call returns zero when the argument has no implicit cast, which
     * stops the chain. state_ is written only when all six arguments have a cast.
     */
    private Object executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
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
                        if ((typeState4 = RTypesGen.specializeImplicitRDoubleVector(arg4Value)) != 0) {
                            RDoubleVector arg4Value_ = RTypesGen.asImplicitRDoubleVector(typeState4, arg4Value);
                            int typeState5;
                            if ((typeState5 = RTypesGen.specializeImplicitRDoubleVector(arg5Value)) != 0) {
                                RDoubleVector arg5Value_ = RTypesGen.asImplicitRDoubleVector(typeState5, arg5Value);
                                // Casting to long before shifting stops the 31-bit shift of arg5
                                // from overflowing int arithmetic. ORing in the old state keeps
                                // earlier cast bits.
                                this.state_ = state = (((long) typeState5) << 31) | (((long) typeState4) << 29) | (((long) typeState3) << 22) | (((long) typeState2) << 15) | (((long) typeState1) << 8) | (((long) typeState0) << 1) | state | 0b1L;
                                return execute(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_);
                            }
                        }
                    }
                }
            }
        }
        // Thrown with the six raw arguments and a null for each node slot; state_ stays as it was.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null}, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value);
    }

    /**
     * Returns UNINITIALIZED until the first successful call sets bit 0, then MONOMORPHIC, since
     * there is one specialization.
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
     * The constructor is private, so nodes are built only here; state_ starts at zero.
     */
    public static LRect create() {
        return new LRectNodeGen();
    }
}
