/*
 * Picks one of three packBits overloads by whether the first argument converts to an int, logical
 * or raw vector; the second argument must be a String in every case. Seen cases are kept in state_
 * as one bit each plus a two-bit cast code. execute replays them in int, logical, raw order and on
 * a miss falls back to executeAndSpecialize, which records the first type that fits.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RRawVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;

@GeneratedBy(PackBits.class)
public final class PackBitsNodeGen extends PackBits {

    /*
     * Bits 0-2: active specializations (int, logical, raw); bits 3-4, 5-6 and 7-8: the implicit
     * cast used for the first argument in each of them.
     */
    @CompilerDirectives.CompilationFinal
    private int state_;

    private PackBitsNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
        int state = state_;
        // A non-String second argument or a state with no specialization bits goes straight to
        // specialization.
        if ((state & 7) != 0 && arg1Value instanceof String) {
            String arg1Value_ = (String) arg1Value;
            if ((state & 1) != 0 && RTypesGen.isImplicitRIntVector((state & 0x18) >>> 3, arg0Value)) {
                RIntVector arg0Value_ = RTypesGen.asImplicitRIntVector((state & 0x18) >>> 3, arg0Value);
                return packBits(arg0Value_, arg1Value_);
            }
            // Each type reuses its own stored cast; e.g. state 0x22 has bit 1 set and (0x22 &
            // 0x60) >>> 5 = 1 as the logical cast code.
            if ((state & 2) != 0 && RTypesGen.isImplicitRLogicalVector((state & 0x60) >>> 5, arg0Value)) {
                RLogicalVector arg0Value_ = RTypesGen.asImplicitRLogicalVector((state & 0x60) >>> 5, arg0Value);
                return packBits(arg0Value_, arg1Value_);
            }
            if ((state & 4) != 0 && RTypesGen.isImplicitRRawVector((state & 0x180) >>> 7, arg0Value)) {
                RRawVector arg0Value_ = RTypesGen.asImplicitRRawVector((state & 0x180) >>> 7, arg0Value);
                return packBits(arg0Value_, arg1Value_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value);
    }

    private RAbstractVector executeAndSpecialize(Object arg0Value, Object arg1Value) {
        int state = state_;
        if (arg1Value instanceof String) {
            String arg1Value_ = (String) arg1Value;
            int rIntVectorCast0;
            // Int is tried before logical and raw, so a value castable to several is recorded as
            // int; a zero cast code means no conversion exists.
            if ((rIntVectorCast0 = RTypesGen.specializeImplicitRIntVector(arg0Value)) != 0) {
                RIntVector arg0Value_ = RTypesGen.asImplicitRIntVector(rIntVectorCast0, arg0Value);
                state |= rIntVectorCast0 << 3;
                state_ = state |= 1;
                return packBits(arg0Value_, arg1Value_);
            }
            int rLogicalVectorCast0;
            if ((rLogicalVectorCast0 = RTypesGen.specializeImplicitRLogicalVector(arg0Value)) != 0) {
                RLogicalVector arg0Value_ = RTypesGen.asImplicitRLogicalVector(rLogicalVectorCast0, arg0Value);
                state |= rLogicalVectorCast0 << 5;
                state_ = state |= 2;
                return packBits(arg0Value_, arg1Value_);
            }
            int rRawVectorCast0;
            if ((rRawVectorCast0 = RTypesGen.specializeImplicitRRawVector(arg0Value)) != 0) {
                RRawVector arg0Value_ = RTypesGen.asImplicitRRawVector(rRawVectorCast0, arg0Value);
                state |= rRawVectorCast0 << 7;
                state_ = state |= 4;
                return packBits(arg0Value_, arg1Value_);
            }
        }
        // Reached when the second argument is not a String or the first converts to none of the
        // three vector types.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {arg0Value, arg1Value});
    }

    public NodeCost getCost() {
        int state = state_;
        if ((state & 7) == 0) {
            return NodeCost.UNINITIALIZED;
        }
        // Clearing the lowest set bit leaves 0 only when exactly one of the three specializations
        // is active.
        if ((state & 7 & (state & 7) - 1) == 0) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    public static PackBits create() {
        return new PackBitsNodeGen();
    }
}
