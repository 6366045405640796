/*
 * Dispatches NZChar over a str argument that is RNull, convertible to a string vector or
 * convertible to RMissing, with a Boolean useNames, to the three rev overloads. execute first
 * requires a Boolean useNames, then tries the enabled paths in order RNull, string vector,
 * RMissing. On a miss it invalidates compiled code, and executeAndSpecialize enables the first
 * kind that fits, saves its cast kind in state_ and evaluates. No lock is taken, and no child
 * nodes are kept.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;

@GeneratedBy(NZChar.class)
public final class NZCharNodeGen extends NZChar {

    /**
     * Bits 0-2 enable the RNull, RStringVector and RMissing paths. Bits 3-4 hold the string-vector
     * cast kind and bits 5-6 the RMissing cast kind.
     */
    @CompilationFinal private int state_;

    private NZCharNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object strValue, Object useNamesValue) {
        int state = state_;
        // A useNames that is not a Boolean skips every path and goes to respecialization.
        if ((state & 0b111) != 0 /* is-active rev(RNull, boolean) || rev(RStringVector, boolean) || rev(RMissing, boolean) */ && useNamesValue instanceof Boolean) {
            boolean useNamesValue_ = (boolean) useNamesValue;
            if ((state & 0b1) != 0 /* is-active rev(RNull, boolean) */ && RTypes.isRNull(strValue)) {
                RNull strValue_ = RTypes.asRNull(strValue);
                return rev(strValue_, useNamesValue_);
            }
            // Bits 3-4 restrict the fast path to the string-vector conversion recorded when the
            // path was enabled.
            if ((state & 0b10) != 0 /* is-active rev(RStringVector, boolean) */ && RTypesGen.isImplicitRStringVector((state & 0b11000) >>> 3, strValue)) {
                RStringVector strValue_ = RTypesGen.asImplicitRStringVector((state & 0b11000) >>> 3, strValue);
                return rev(strValue_, useNamesValue_);
            }
            // Shifting by 5 extracts the RMissing cast kind.
            if ((state & 0b100) != 0 /* is-active rev(RMissing, boolean) */ && RTypesGen.isImplicitRMissing((state & 0b1100000) >>> 5, strValue)) {
                RMissing strValue_ = RTypesGen.asImplicitRMissing((state & 0b1100000) >>> 5, strValue);
                return rev(strValue_, useNamesValue_);
            }
        }
        // The state is about to change, so any compiled code that assumed the old state is
        // discarded first.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(strValue, useNamesValue);
    }

    /**
     * Tries the kinds in the same order as execute, so a value that fits an earlier kind never
     * enables a later one. The state is updated without a lock.
     */
    private RLogicalVector executeAndSpecialize(Object strValue, Object useNamesValue) {
        int state = state_;
        if (useNamesValue instanceof Boolean) {
            boolean useNamesValue_ = (boolean) useNamesValue;
            if (RTypes.isRNull(strValue)) {
                RNull strValue_ = RTypes.asRNull(strValue);
                this.state_ = state = state | 0b1 /* add-active rev(RNull, boolean) */;
                return rev(strValue_, useNamesValue_);
            }
            int rStringVectorCast0;
            // A result of zero means no string-vector conversion exists, and RMissing is tried
            // next.
            if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(strValue)) != 0) {
                RStringVector strValue_ = RTypesGen.asImplicitRStringVector(rStringVectorCast0, strValue);
                // For example, cast kind 1 gives 0b1000, and with bit 1 the state becomes 0b1010
                // if it was empty before.
                state = state | (rStringVectorCast0 << 3) /* set-implicit-active rev(RStringVector, boolean) */;
                this.state_ = state = state | 0b10 /* add-active rev(RStringVector, boolean) */;
                return rev(strValue_, useNamesValue_);
            }
            int rMissingCast0;
            if ((rMissingCast0 = RTypesGen.specializeImplicitRMissing(strValue)) != 0) {
                RMissing strValue_ = RTypesGen.asImplicitRMissing(rMissingCast0, strValue);
                // Kind 1 here gives 0b100000, and adding bit 2 makes the state 0b100100 if it was
                // empty before.
                state = state | (rMissingCast0 << 5) /* set-implicit-active rev(RMissing, boolean) */;
                this.state_ = state = state | 0b100 /* add-active rev(RMissing, boolean) */;
                return rev(strValue_, useNamesValue_);
            }
        }
        // Reached when useNames is not a Boolean or str fits none of the three kinds.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null}, strValue, useNamesValue);
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if ((state & 0b111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Clearing the lowest enabled bit leaves 0 when only one path is on. For 0b110 the
            // result is 0b100, so the cost is polymorphic; the cast bits above bit 2 fall outside
            // the mask.
            if ((state & (state & 0b111) - 1) == 0 /* only-active rev(RNull, boolean) || rev(RStringVector, boolean) || rev(RMissing, boolean) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static NZChar create() {
        return new NZCharNodeGen();
    }

}
