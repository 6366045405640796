/*
 * Dispatches copyDFattr calls to CopyDFAttr.copy, converting each argument through an implicit
 * cast whose code is recorded in state_. Bit 0 marks the specialization active, bits 1 to 6 hold
 * the cast code for in, and bits 7 to 13 hold the code for out. execute converts with the recorded
 * codes and calls copy when both arguments match. Otherwise it drops to the interpreter, and
 * executeAndSpecialize computes fresh codes, merges them into state_ and calls copy, or throws
 * UnsupportedSpecializationException when no cast fits.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RAttributable;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;

@GeneratedBy(CopyDFAttr.class)
public final class CopyDFAttrNodeGen extends CopyDFAttr {

    @CompilationFinal private int state_;

    private CopyDFAttrNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object inValue, Object outValue) {
        int state = state_;
        if ((state & 0b1) != 0 /* is-active copy(RAbstractContainer, RAbstractVector) */ && RTypesGen.isImplicitRAbstractContainer(state >>> 1 & 0b111111, inValue)) {
            RAbstractContainer inValue_ = RTypesGen.asImplicitRAbstractContainer(state >>> 1 & 0b111111, inValue);
            if (RTypesGen.isImplicitRAbstractVector(state >>> 7 & 0b1111111, outValue)) {
                RAbstractVector outValue_ = RTypesGen.asImplicitRAbstractVector(state >>> 7 & 0b1111111, outValue);
                return copy(inValue_, outValue_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(inValue, outValue);
    }

    private RAttributable executeAndSpecialize(Object inValue, Object outValue) {
        int state = state_;
        int inCastState;
        int outCastState;
        // A zero code means no implicit cast to the wanted type exists; the && skips computing
        // out's code once in has already failed.
        if ((inCastState = RTypesGen.specializeImplicitRAbstractContainer(inValue)) != 0 && (outCastState = RTypesGen.specializeImplicitRAbstractVector(outValue)) != 0) {
            RAbstractContainer inValue_ = RTypesGen.asImplicitRAbstractContainer(inCastState, inValue);
            RAbstractVector outValue_ = RTypesGen.asImplicitRAbstractVector(outCastState, outValue);
            // New codes are ORed onto earlier ones, so afterwards the fast path accepts every
            // argument type seen so far.
            state = state | inCastState << 1 | outCastState << 7;
            state_ = state = state | 0b1 /* add-active copy(RAbstractContainer, RAbstractVector) */;
            return copy(inValue_, outValue_);
        }
        throw new UnsupportedSpecializationException(this, new Node[] {null, null}, inValue, outValue);
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        // Only bit 0 is counted, so the cast bits never change the reported cost and an active
        // node is always MONOMORPHIC.
        if ((state & (0b1)) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if (((state & (0b1)) & ((state & (0b1)) - 1)) == 0) /* is-single-active */ {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    public static CopyDFAttr create() {
        return new CopyDFAttrNodeGen();
    }

}
