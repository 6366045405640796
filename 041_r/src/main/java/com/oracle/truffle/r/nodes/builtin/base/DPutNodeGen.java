/*
 * Executes the dput builtin through its one specialization, dput(Object, int, int), which needs
 * the second and third arguments to arrive as Integer. The field state_ records whether that
 * specialization is active. Once it is, execute calls dput directly. Until then, or when the types
 * differ, execute leaves compiled code and lets executeAndSpecialize check the types, set the flag
 * and make the call.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(DPut.class)
public final class DPutNodeGen extends DPut {

    /**
     * Zero until the first call with two Integer arguments, then bit 0 is set and never cleared
     * here. Being CompilationFinal, compiled code reads it as a constant, so it is written only
     * after invalidation.
     */
    @CompilationFinal private int state_;

    private DPutNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object objValue, Object foValue, Object controlValue) {
        {
            int state = state_;
            if (state != 0 /* is-active dput(Object, int, int) */) {
                if (foValue instanceof Integer) {
                    int foValue_int = (int) foValue;
                    if (controlValue instanceof Integer) {
                        int controlValue_int = (int) controlValue;
                        return dput(objValue, foValue_int, controlValue_int);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(objValue, foValue, controlValue);
    }

    private Object executeAndSpecialize(Object objValue, Object foValue, Object controlValue) {
        int state = state_;
        if (foValue instanceof Integer) {
            int foValue_ = (int) foValue;
            if (controlValue instanceof Integer) {
                int controlValue_ = (int) controlValue;
                state_ = state = state | 0b1 /* add-active dput(Object, int, int) */;
                return dput(objValue, foValue_, controlValue_);
            }
        }
        // A non-Integer fo or control argument ends here without changing state_, so a node that
        // fails on its first call stays uninitialized.
        throw new UnsupportedSpecializationException(this, new com.oracle.truffle.api.nodes.Node[] {null, null, null}, objValue, foValue, controlValue);
    }

    @Override
    public com.oracle.truffle.api.nodes.NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static DPut create() {
        return new DPutNodeGen();
    }
}
