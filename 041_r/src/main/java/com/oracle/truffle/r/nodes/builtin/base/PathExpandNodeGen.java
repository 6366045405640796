/*
 * Single-case node for path expansion: the argument must be convertible to an RStringVector
 * through RTypesGen's implicit casts, and doPathExpand does the work. state_ holds an active bit
 * plus the cast code chosen on first use. execute checks both, and any other input goes through
 * executeAndSpecialize.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;

@GeneratedBy(PathExpand.class)
public final class PathExpandNodeGen extends PathExpand {

    /**
     * Bit 0 marks doPathExpand as active, and bits 1 and 2 hold the implicit cast code, read back
     * as (state & 0b110) >>> 1.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private PathExpandNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object arg0Value) {
        int state = state_;
        // Only casts recorded in state are tried; a value that needs another cast falls through
        // and has its code added.
        if ((state & 0b1) != 0 /* is-state_0 doPathExpand(RStringVector) */ && RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, arg0Value)) {
            RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, arg0Value);
            return doPathExpand(arg0Value_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    private Object executeAndSpecialize(Object arg0Value) {
        int state = state_;
        int rStringVectorCast_;
        if ((rStringVectorCast_ = RTypesGen.specializeImplicitRStringVector(arg0Value)) != 0) {
            RStringVector arg0Value_ = RTypesGen.asImplicitRStringVector(rStringVectorCast_, arg0Value);
            // The cast code is shifted left by one to sit above the active bit; for example, code
            // 2 becomes 0b100.
            state = state | rStringVectorCast_ << 1 /* set-implicit-state_0 arg0Value_ */;
            state_ = state = state | 0b1 /* add-state_0 doPathExpand(RStringVector) */;
            return doPathExpand(arg0Value_);
        }
        // Thrown when the argument has no implicit cast to RStringVector.
        throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {arg0Value});
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if ((state & 0b1) == 0) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    public static PathExpand create() {
        return new PathExpandNodeGen();
    }

}
