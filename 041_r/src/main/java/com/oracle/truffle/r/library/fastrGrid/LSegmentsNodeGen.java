/*
 * Routes the five-argument segments builtin to one of two doSegments overloads, picked by whether
 * the last argument is RNull or an RList, after implicitly casting the four coordinate arguments
 * to RAbstractVector. execute first tries the overloads and casts already recorded in state_0_. On
 * any mismatch it leaves compiled code and calls executeAndSpecialize, which works out fresh cast
 * codes, records them with the chosen overload, and then runs it. getCost reports how many of the
 * two overloads have been switched on, and create is the only way to get an instance.
 */
package com.oracle.truffle.r.library.fastrGrid;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;

/**
 * Adds no logic of its own beyond dispatch: every successful call ends in one of the two
 * doSegments overloads inherited from LSegments.
 */
@GeneratedBy(LSegments.class)
public final class LSegmentsNodeGen extends LSegments {

    /**
     * Bit 0 marks the RNull overload active and bit 1 the RList overload; bits 2-8, 9-15, 16-22
     * and 23-29 hold the implicit-cast codes for x0, y0, x1 and y1. For example, a code of 3 for
     * x0 is stored as 3 << 2 = 0b1100 and read back by (state & 0b111111100) >>> 2 = 3.
     * CompilationFinal lets compiled code treat the value as a constant until it is invalidated.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;

    private LSegmentsNodeGen() {
    }

    /**
     * Reads state_0_ once into a local, so every check in one call sees the same bits.
     */
    @Override
    public Object execute(Object x0Value, Object y0Value, Object x1Value, Object y1Value, Object dplValue) {
        int state_0 = state_0_;
        // The fast path needs at least one active overload, and each coordinate must fit a cast
        // code already recorded for it. Failing any of these checks falls through to
        // respecialization.
        if ((state_0 & 0b11) != 0 /* is-active doSegments(RAbstractVector, RAbstractVector, RAbstractVector, RAbstractVector, RNull|RList) */ && RTypesGen.isImplicitRAbstractVector((state_0 & 0b111111100) >>> 2, x0Value)) {
            RAbstractVector x0ValueCast_ = RTypesGen.asImplicitRAbstractVector((state_0 & 0b111111100) >>> 2, x0Value);
            if (RTypesGen.isImplicitRAbstractVector((state_0 & 0b1111111000000000) >>> 9, y0Value)) {
                RAbstractVector y0ValueCast_ = RTypesGen.asImplicitRAbstractVector((state_0 & 0b1111111000000000) >>> 9, y0Value);
                if (RTypesGen.isImplicitRAbstractVector((state_0 & 0b11111110000000000000000) >>> 16, x1Value)) {
                    RAbstractVector x1ValueCast_ = RTypesGen.asImplicitRAbstractVector((state_0 & 0b11111110000000000000000) >>> 16, x1Value);
                    if (RTypesGen.isImplicitRAbstractVector((state_0 & 0b111111100000000000000000000000) >>> 23, y1Value)) {
                        RAbstractVector y1ValueCast_ = RTypesGen.asImplicitRAbstractVector((state_0 & 0b111111100000000000000000000000) >>> 23, y1Value);
                        // RNull is tested before RList. If dplValue is neither, or its overload
                        // has not been activated yet, control drops out of the nest to
                        // respecialize.
                        if ((state_0 & 0b01) != 0 /* is-active:doSegments(RAbstractVector, RAbstractVector, RAbstractVector, RAbstractVector, RNull) */ && RTypes.isRNull(dplValue)) {
                            return doSegments(x0ValueCast_, y0ValueCast_, x1ValueCast_, y1ValueCast_, RTypes.asRNull(dplValue));
                        }
                        if ((state_0 & 0b10) != 0 /* is-active:doSegments(RAbstractVector, RAbstractVector, RAbstractVector, RAbstractVector, RList) */ && (dplValue instanceof RList)) {
                            return doSegments(x0ValueCast_, y0ValueCast_, x1ValueCast_, y1ValueCast_, (RList) dplValue);
                        }
                    }
                }
            }
        }
        // Compiled code is invalidated before state_0_ changes, so the new bits are seen when the
        // method is compiled again.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(x0Value, y0Value, x1Value, y1Value, dplValue);
    }

    /**
     * Runs the first time and after every fast-path miss, computing cast codes from the actual
     * values rather than from the recorded state.
     */
    private Object executeAndSpecialize(Object x0Value, Object y0Value, Object x1Value, Object y1Value, Object dplValue) {
        int state_0 = state_0_;
        int x0Value_typeCast = 0;
        // A cast code of zero means the value cannot be used as an RAbstractVector; any zero code
        // leads straight to the exception at the end.
        if (((x0Value_typeCast = RTypesGen.specializeImplicitRAbstractVector(x0Value)) != 0)) {
            int y0Value_typeCast = 0;
            if (((y0Value_typeCast = RTypesGen.specializeImplicitRAbstractVector(y0Value)) != 0)) {
                int x1Value_typeCast = 0;
                if (((x1Value_typeCast = RTypesGen.specializeImplicitRAbstractVector(x1Value)) != 0)) {
                    int y1Value_typeCast = 0;
                    if (((y1Value_typeCast = RTypesGen.specializeImplicitRAbstractVector(y1Value)) != 0)) {
                        RAbstractVector x0ValueCast_ = RTypesGen.asImplicitRAbstractVector(x0Value_typeCast, x0Value);
                        RAbstractVector y0ValueCast_ = RTypesGen.asImplicitRAbstractVector(y0Value_typeCast, y0Value);
                        RAbstractVector x1ValueCast_ = RTypesGen.asImplicitRAbstractVector(x1Value_typeCast, x1Value);
                        RAbstractVector y1ValueCast_ = RTypesGen.asImplicitRAbstractVector(y1Value_typeCast, y1Value);
                        // Same order as the fast path: RNull wins over RList, so the two bits
                        // never both come from a single call.
                        if (RTypes.isRNull(dplValue)) {
                            RNull dplValue_ = RTypes.asRNull(dplValue);
                            // Bits are only ORed in, so earlier cast codes and an earlier RList
                            // activation stay set. Once both kinds of dpl have been seen, the
                            // state accepts either one.
                            this.state_0_ = state_0 = state_0 | (x0Value_typeCast << 2) | (y0Value_typeCast << 9) | (x1Value_typeCast << 16) | (y1Value_typeCast << 23) | 0b1;
                            return doSegments(x0ValueCast_, y0ValueCast_, x1ValueCast_, y1ValueCast_, dplValue_);
                        }
                        if (dplValue instanceof RList) {
                            RList dplValue_ = (RList) dplValue;
                            this.state_0_ = state_0 = state_0 | (x0Value_typeCast << 2) | (y0Value_typeCast << 9) | (x1Value_typeCast << 16) | (y1Value_typeCast << 23) | 0b10;
                            return doSegments(x0ValueCast_, y0ValueCast_, x1ValueCast_, y1ValueCast_, dplValue_);
                        }
                    }
                }
            }
        }
        // Reached when a coordinate has no implicit cast or dplValue is neither RNull nor RList;
        // the five null entries mean no child node is given for any argument.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null}, x0Value, y0Value, x1Value, y1Value, dplValue);
    }

    /**
     * Depends only on which overloads are active, not on how many cast codes have been recorded.
     */
    @Override
    public NodeCost getCost() {
        int state = state_0_;
        if ((state & 0b11) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // With one bit set, e.g. state & 0b11 == 0b10, the node is MONOMORPHIC; with 0b11 it
            // is POLYMORPHIC.
            int count1 = Integer.bitCount((state & 0b11));
            if (count1 == 1) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * Each call returns a new node with state_0_ at zero, so its first execute always goes through
     * executeAndSpecialize.
     */
    public static LSegments create() {
        return new LSegmentsNodeGen();
    }
}
