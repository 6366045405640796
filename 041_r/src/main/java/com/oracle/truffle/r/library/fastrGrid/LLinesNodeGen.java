/*
 * Routes line-drawing arguments to one of two doLines overloads, chosen by whether vp is R NULL or
 * an RList. x and y must convert implicitly to RAbstractVector, and polyLine must be an RList.
 * executeAndSpecialize records the x and y conversions and the overload taken in state_. execute
 * then reuses them, trying the NULL overload before the list one. Because both overloads can be
 * enabled at once, getCost can report polymorphic.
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

@GeneratedBy(LLines.class)
public final class LLinesNodeGen extends LLines {

    /**
     * Bit 0 enables the RNull overload and bit 1 the RList one. Bits 2-8 hold the conversion code
     * for x and bits 9-15 the code for y; both overloads share these codes.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private LLinesNodeGen() {
    }

    @Override
    public Object execute(Object ___x, Object ___y, Object ___polyLine, Object ___vp) {
        int state = state_;
        // The shared checks on x, y and polyLine are done once, before the overload is chosen by
        // vp's type.
        if ((state & 0b11) != 0 /* is-active doLines(RAbstractVector, RAbstractVector, RList, RNull), doLines(RAbstractVector, RAbstractVector, RList, RList) */ && RTypesGen.isImplicitRAbstractVector((state & 0b111111100) >>> 2, ___x) && RTypesGen.isImplicitRAbstractVector((state & 0b1111111000000000) >>> 9, ___y) && ___polyLine instanceof RList) {
            RList ___polyLineCast = (RList) ___polyLine;
            // A vp that matches no enabled overload falls out of this block into respecialization.
            // For example, an RList vp arriving when only bit 0 is set does this.
            if ((state & 0b1) != 0 && RTypes.isRNull(___vp)) {
                RNull ___vpCast_ = RTypes.asRNull(___vp);
                return doLines(RTypesGen.asImplicitRAbstractVector((state & 0b111111100) >>> 2, ___x), RTypesGen.asImplicitRAbstractVector((state & 0b1111111000000000) >>> 9, ___y), ___polyLineCast, ___vpCast_);
            }
            if ((state & 0b10) != 0 && ___vp instanceof RList) {
                RList ___vpCast1_ = (RList) ___vp;
                return doLines(RTypesGen.asImplicitRAbstractVector((state & 0b111111100) >>> 2, ___x), RTypesGen.asImplicitRAbstractVector((state & 0b1111111000000000) >>> 9, ___y), ___polyLineCast, ___vpCast1_);
            }
        }
        // Reached on any mismatch. Compiled code is dropped because state_ may gain bits.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(___x, ___y, ___polyLine, ___vp);
    }

    private Object executeAndSpecialize(Object ___x, Object ___y, Object ___polyLine, Object ___vp) {
        int state = state_;
        int rAbstractVectorCast;
        int rAbstractVectorCast1;
        if ((rAbstractVectorCast = RTypesGen.specializeImplicitRAbstractVector(___x)) != 0 && (rAbstractVectorCast1 = RTypesGen.specializeImplicitRAbstractVector(___y)) != 0 && ___polyLine instanceof RList) {
            RList ___polyLineCast = (RList) ___polyLine;
            // The RNull case is tested first, so a NULL vp never reaches the list branch.
            if (RTypes.isRNull(___vp)) {
                RNull ___vpCast_ = RTypes.asRNull(___vp);
                // The conversion codes are ORed into state, so when the other overload is enabled
                // later, the x and y bits from the first call stay in place.
                state = state | (rAbstractVectorCast << 2) | (rAbstractVectorCast1 << 9);
                state_ = state = state | 0b1 /* add-active doLines(RAbstractVector, RAbstractVector, RList, RNull) */;
                return doLines(RTypesGen.asImplicitRAbstractVector(rAbstractVectorCast, ___x), RTypesGen.asImplicitRAbstractVector(rAbstractVectorCast1, ___y), ___polyLineCast, ___vpCast_);
            }
            if (___vp instanceof RList) {
                RList ___vpCast1_ = (RList) ___vp;
                state = state | (rAbstractVectorCast << 2) | (rAbstractVectorCast1 << 9);
                state_ = state = state | 0b10 /* add-active doLines(RAbstractVector, RAbstractVector, RList, RList) */;
                return doLines(RTypesGen.asImplicitRAbstractVector(rAbstractVectorCast, ___x), RTypesGen.asImplicitRAbstractVector(rAbstractVectorCast1, ___y), ___polyLineCast, ___vpCast1_);
            }
        }
        // Reached when x or y has no conversion, polyLine is not an RList, or vp is neither NULL
        // nor an RList.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, ___x, ___y, ___polyLine, ___vp);
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if ((state & 0b11) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b11 & (state & 0b11) - 1) == 0) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    public static LLines create() {
        return new LLinesNodeGen();
    }

}
