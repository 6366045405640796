/*
 * Truffle DSL node that runs col on its one argument once that argument has been turned into an
 * RIntVector through an implicit conversion. Execute takes the fast path when the conversion
 * recorded in stateBits fits the input. Otherwise it drops to the interpreter, and
 * executeAndSpecialize picks the conversion, records it and then calls col.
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

// Checkstyle: stop
@GeneratedBy(Row.class)
public final class RowNodeGen extends Row {

    /**
     * Bit 0 marks the specialization active. Bits 1–2 hold the implicit-conversion code that
     * RTypesGen reads back.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;

    private RowNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object xValue) {
        int state = stateBits;
        if ((state & 0b1) != 0 /* is-active implicitRIntVector */ && RTypesGen.isImplicitRIntVector((state & 0b110) >>> 1, xValue)) {
            RIntVector xValue_ = RTypesGen.asImplicitRIntVector((state & 0b110) >>> 1, xValue);
            return col(xValue_);
        } else {
            // Compiled code assumed the old stateBits, so it must be invalidated before the state
            // changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xValue);
        }
    }

    private RIntVector executeAndSpecialize(Object xValue) {
        int state = stateBits;
        int implicitRIntVector_ = RTypesGen.specializeImplicitRIntVector(xValue);
        // Zero means no implicit conversion to RIntVector exists for this input.
        if (implicitRIntVector_ != 0) /* is-not implicitRIntVector */ {
            RIntVector xValue_ = RTypesGen.asImplicitRIntVector(implicitRIntVector_, xValue);
            state |= implicitRIntVector_ << 1 /* set-implicit implicitRIntVector */;
            this.stateBits = state = state | 0b1;
            return col(xValue_);
        }
        throw new UnsupportedSpecializationException(this, new Node[] {null}, xValue);
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        // Reports UNINITIALIZED until the first successful specialization sets bit 0.
        if ((state & 0b1) == 0 /* is-not-active implicitRIntVector */) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    public static Row create() {
        return new RowNodeGen();
    }

}
// Checkstyle: resume
