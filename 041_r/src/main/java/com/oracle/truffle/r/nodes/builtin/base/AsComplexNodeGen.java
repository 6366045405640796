/*
 * Implements the specializing node for AsComplex, which has a single specialization. execute takes
 * the fast path only when that specialization is active, x matches the recorded implicit
 * complex-vector cast and the dots are RArgsValuesAndNames. Otherwise it invalidates compiled code
 * and calls executeAndSpecialize, which records the cast code, turns the specialization on and
 * runs it. No lock is taken here.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;
import com.oracle.truffle.r.runtime.data.RComplexVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;

@GeneratedBy(AsComplex.class)
public final class AsComplexNodeGen extends AsComplex {

    /**
     * Bit 0 marks the specialization as active, and bits 1-2 hold the implicit-cast code for
     * RComplexVector.
     */
    @CompilerDirectives.CompilationFinal private int specializationState;

    private AsComplexNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object xValue, Object dotdotdotValue) {
        int state = specializationState;
        // Only the representations already recorded in bits 1-2 pass this guard; any other
        // representation of a complex vector respecializes and widens the mask.
        if ((state & 0b1) != 0 /* is-active asComplex(RComplexVector, RArgsValuesAndNames) */ && RTypesGen.isImplicitRComplexVector((state & 0b110) >>> 1, xValue)) {
            RComplexVector xValue_ = RTypesGen.asImplicitRComplexVector((state & 0b110) >>> 1, xValue);
            if (dotdotdotValue instanceof RArgsValuesAndNames) {
                RArgsValuesAndNames dotdotdotValue_ = (RArgsValuesAndNames) dotdotdotValue;
                return asComplex(xValue_, dotdotdotValue_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(xValue, dotdotdotValue);
    }

    private RComplexVector executeAndSpecialize(Object xValue, Object dotdotdotValue) {
        int state = specializationState;
        int rComplexVectorCast0;
        if ((rComplexVectorCast0 = RTypesGen.specializeImplicitRComplexVector(xValue)) != 0) {
            RComplexVector xValue_ = RTypesGen.asImplicitRComplexVector(rComplexVectorCast0, xValue);
            if (dotdotdotValue instanceof RArgsValuesAndNames) {
                RArgsValuesAndNames dotdotdotValue_ = (RArgsValuesAndNames) dotdotdotValue;
                // Cast codes are ORed in, so the set of accepted representations grows. For
                // example, code 1 followed by code 2 leaves bits 1-2 as 0b11.
                state = state | (rComplexVectorCast0 << 1);
                this.specializationState = state | 0b1;
                return asComplex(xValue_, dotdotdotValue_);
            }
        }
        // This is reached when x has no implicit complex-vector form or the dots are not
        // RArgsValuesAndNames.
        throw new UnsupportedSpecializationException(this, new Node[] { null, null }, xValue, dotdotdotValue);
    }

    @Override
    public NodeCost getCost() {
        int state = specializationState;
        // There is only one specialization, so an active node is always MONOMORPHIC.
        if ((state & 0b1) == 0) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    public static AsComplex create() {
        return new AsComplexNodeGen();
    }
}
