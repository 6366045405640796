/*
 * Sends seven arguments to the typed execute overload: four implicit RAbstractVector casts, two
 * implicit RDoubleVector casts and a boxed Double. state_ holds an active flag in bit 0 and a
 * cast-type field for each vector argument. The Double needs no field because it is only tested
 * with instanceof. execute reuses the stored casts and otherwise hands off to
 * executeAndSpecialize, which computes new casts, records them and makes the same call.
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

@GeneratedBy(LRectBounds.class)
public final class LRectBoundsNodeGen extends LRectBounds {

    // bit 0: specialization active; higher bits: implicit cast type of each vector argument
    @CompilerDirectives.CompilationFinal private long state_;

    private LRectBoundsNodeGen() {
    }

    @Override
    public Object execute(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value, Object arg6Value) {
        long state = state_;
        // arg0 to arg3 use 7-bit fields at bits 1-7, 8-14, 15-21 and 22-28. arg4 and arg5 use
        // 2-bit fields at 29-30 and 31-32, so the state no longer fits in an int.
        if ((state & 0b1L) != 0L /* is-active execute(RAbstractVector, RAbstractVector, RAbstractVector, RAbstractVector, RDoubleVector, RDoubleVector, double) */ && RTypesGen.isImplicitRAbstractVector((int) ((state & 0xfeL) >>> 1), arg0Value)) {
            RAbstractVector arg0Value_ = RTypesGen.asImplicitRAbstractVector((int) ((state & 0xfeL) >>> 1), arg0Value);
            if (RTypesGen.isImplicitRAbstractVector((int) ((state & 0x7f00L) >>> 8), arg1Value)) {
                RAbstractVector arg1Value_ = RTypesGen.asImplicitRAbstractVector((int) ((state & 0x7f00L) >>> 8), arg1Value);
                if (RTypesGen.isImplicitRAbstractVector((int) ((state & 0x3f8000L) >>> 15), arg2Value)) {
                    RAbstractVector arg2Value_ = RTypesGen.asImplicitRAbstractVector((int) ((state & 0x3f8000L) >>> 15), arg2Value);
                    if (RTypesGen.isImplicitRAbstractVector((int) ((state & 0x1fc00000L) >>> 22), arg3Value)) {
                        RAbstractVector arg3Value_ = RTypesGen.asImplicitRAbstractVector((int) ((state & 0x1fc00000L) >>> 22), arg3Value);
                        // For example, arg4 with cast type 2 is stored as 2L << 29 = 0x40000000,
                        // and (0x40000000 & 0x60000000) >>> 29 gives back 2.
                        if (RTypesGen.isImplicitRDoubleVector((int) ((state & 0x60000000L) >>> 29), arg4Value)) {
                            RDoubleVector arg4Value_ = RTypesGen.asImplicitRDoubleVector((int) ((state & 0x60000000L) >>> 29), arg4Value);
                            if (RTypesGen.isImplicitRDoubleVector((int) ((state & 0x180000000L) >>> 31), arg5Value)) {
                                RDoubleVector arg5Value_ = RTypesGen.asImplicitRDoubleVector((int) ((state & 0x180000000L) >>> 31), arg5Value);
                                // Only a boxed Double passes here. An Integer or any other value
                                // fails the fast path and then makes executeAndSpecialize throw,
                                // since no conversion is tried for this argument.
                                if ((arg6Value instanceof Double)) {
                                    double arg6Value_ = (double) arg6Value;
                                    return execute(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_, arg6Value_);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Invalidation must come before the write to the compilation-final state_, so compiled
        // code that depends on the old value is dropped.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value);
    }

    /**
     * Walks the arguments in the same order as execute. The first argument with a zero cast type,
     * or a last argument that is not a Double, ends the walk without touching state_.
     */
    private Object executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value, Object arg6Value) {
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
                                if ((arg6Value instanceof Double)) {
                                    double arg6Value_ = (double) arg6Value;
                                    // arg6 adds nothing to the state. The old state is ORed in, so
                                    // cast types recorded on earlier calls remain set alongside
                                    // the new ones.
                                    this.state_ = state = (((long) typeState5) << 31) | (((long) typeState4) << 29) | (((long) typeState3) << 22) | (((long) typeState2) << 15) | (((long) typeState1) << 8) | (((long) typeState0) << 1) | state | 0b1L;
                                    return execute(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_, arg6Value_);
                                }
                            }
                        }
                    }
                }
            }
        }
        // The exception lists all seven raw arguments with null node slots, whichever argument
        // failed.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null, null}, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value);
    }

    /**
     * Returns MONOMORPHIC once bit 0 is set, since the typed execute is the single specialization,
     * and UNINITIALIZED before the first successful call.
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
     * The constructor is private, so nodes come only from here, each starting with state_ at zero.
     */
    public static LRectBounds create() {
        return new LRectBoundsNodeGen();
    }
}
