/*
 * Sends one argument to doPretty after an implicit cast to RDoubleVector, and keeps in state_
 * which cast was used. execute takes a fast path while the stored cast still fits. Otherwise it
 * drops compiled code and executeAndSpecialize picks the cast, records it and calls doPretty.
 */
package com.oracle.truffle.r.library.fastrGrid;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;

@GeneratedBy(LPretty.class)
public final class LPrettyNodeGen extends LPretty {

    // bit 0: doPretty active; bits 1-2: implicit cast type of the argument
    @CompilerDirectives.CompilationFinal private int state_;

    private LPrettyNodeGen() {
    }

    @Override
    public Object execute(Object arg0Value) {
        int state = state_;
        // The cast type sits in bits 1-2. For example, a cast type of 2 is stored as (2 << 1) | 1
        // = 5 and reads back as (5 & 0b110) >>> 1 = 2.
        if ((state & 0b1) != 0 /* is-active doPretty(RDoubleVector) */ && RTypesGen.isImplicitRDoubleVector(((state & 0b110) >>> 1), arg0Value)) {
            RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector(((state & 0b110) >>> 1), arg0Value);
            return doPretty(arg0Value_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    private Object executeAndSpecialize(Object arg0Value) {
        int state = state_;
        int typeState0;
        if ((typeState0 = RTypesGen.specializeImplicitRDoubleVector(arg0Value)) != 0) {
            RDoubleVector arg0Value_ = RTypesGen.asImplicitRDoubleVector(typeState0, arg0Value);
            // New type bits are ORed into the old state, so casts seen on earlier calls stay
            // recorded. An argument with no implicit cast throws below before state_ changes.
            this.state_ = state = (typeState0 << 1) | state | 0b1;
            return doPretty(arg0Value_);
        }
        throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0Value);
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if ((state & 0b1) == 0 /* is-uninitialized */) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    public static LPretty create() {
        return new LPrettyNodeGen();
    }
}
