/*
 * Implements the specializing node for AsFunction, which has a single specialization taking an
 * implicit RAbstractVector and an REnvironment. execute runs it directly when the specialization
 * is active, the recorded cast code accepts x and env is an REnvironment. Otherwise it invalidates
 * compiled code and calls executeAndSpecialize, which widens the recorded cast set, marks the
 * specialization active and calls asFunction. No lock guards these state updates.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.env.REnvironment;

@GeneratedBy(AsFunction.class)
public final class AsFunctionNodeGen extends AsFunction {

    /**
     * Bit 0 marks the specialization as active, and bits 1-7 hold the implicit-cast code for
     * RAbstractVector.
     */
    @CompilerDirectives.CompilationFinal private int specializationState;

    private AsFunctionNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object xValue, Object envValue) {
        int state = specializationState;
        // Shifting the mask 0b11111110 right by 1 recovers the cast code: state 0b111 gives code
        // 3.
        if ((state & 0b1) != 0 /* is-active asFunction(RAbstractVector, REnvironment) */ && RTypesGen.isImplicitRAbstractVector((state & 0b11111110) >>> 1, xValue)) {
            RAbstractVector xValue_ = RTypesGen.asImplicitRAbstractVector((state & 0b11111110) >>> 1, xValue);
            if (envValue instanceof REnvironment) {
                REnvironment envValue_ = (REnvironment) envValue;
                return asFunction(xValue_, envValue_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(xValue, envValue);
    }

    private RFunction executeAndSpecialize(Object xValue, Object envValue) {
        int state = specializationState;
        int rAbstractVectorCast0;
        if ((rAbstractVectorCast0 = RTypesGen.specializeImplicitRAbstractVector(xValue)) != 0) {
            RAbstractVector xValue_ = RTypesGen.asImplicitRAbstractVector(rAbstractVectorCast0, xValue);
            if (envValue instanceof REnvironment) {
                REnvironment envValue_ = (REnvironment) envValue;
                // Cast codes accumulate by OR. Starting from 0, code 3 leaves the state at 0b111
                // once bit 0 is also set.
                state = state | (rAbstractVectorCast0 << 1);
                this.specializationState = state | 0b1;
                return asFunction(xValue_, envValue_);
            }
        }
        // This is reached when x has no implicit vector form or env is not an REnvironment.
        throw new UnsupportedSpecializationException(this, new Node[] { null, null }, xValue, envValue);
    }

    @Override
    public NodeCost getCost() {
        int state = specializationState;
        // With a single specialization, any active state counts as MONOMORPHIC.
        if ((state & 0b1) == 0) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    public static AsFunction create() {
        return new AsFunctionNodeGen();
    }
}
