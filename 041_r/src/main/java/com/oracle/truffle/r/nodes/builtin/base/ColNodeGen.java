/*
 * Passes its single operand to col once the operand can be seen as an RIntVector, recording the
 * accepted cast kind so later calls go straight to col; any other operand raises
 * UnsupportedSpecializationException.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;

@GeneratedBy(Col.class)
public final class ColNodeGen extends Col {

    /**
     * Bit 0 marks col as active and bits 1 and 2 hold the recorded cast kind; unlike the choose
     * nodes, it is updated without a lock.
     */
    @CompilerDirectives.CompilationFinal private int specializationState;

    private ColNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object xValue) {
        int state = specializationState;
        if ((state & 0b1) != 0 /* is-state_0 col(RIntVector) */) {
            if (RTypesGen.isImplicitRIntVector((state & 0b110) >>> 1, xValue)) {
                RIntVector xValueCast_ = RTypesGen.asImplicitRIntVector((state & 0b110) >>> 1, xValue);
                return col(xValueCast_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(xValue);
    }

    private RIntVector executeAndSpecialize(Object xValue) {
        int state = specializationState;
        int xValueAssumption0;
        if ((xValueAssumption0 = RTypesGen.specializeImplicitRIntVector(xValue)) != 0) {
            RIntVector xValueCast_ = RTypesGen.asImplicitRIntVector(xValueAssumption0, xValue);
            // The cast kind is OR-ed in, so a later call with another kind adds bits rather than
            // replacing them.
            state = state | (xValueAssumption0 << 1);
            state = state | 0b1 /* set-state_0 col(RIntVector) */;
            specializationState = state;
            return col(xValueCast_);
        }
        throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{xValue});
    }

    /**
     * With only one path, any active state counts as MONOMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state = specializationState;
        if ((state & 0b1) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static Col create() {
        return new ColNodeGen();
    }
}
