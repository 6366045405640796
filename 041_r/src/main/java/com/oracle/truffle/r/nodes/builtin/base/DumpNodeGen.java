/*
 * Dispatches the Dump node's five arguments, together with the frame, to its single dump method.
 * execute accepts a call only when bit 0 of the state is set and the first argument passes the
 * stored implicit string-vector cast. The other four arguments must then be an Integer, an
 * REnvironment, an Integer and a Boolean, in that order. Otherwise execute leaves compiled code,
 * and executeAndSpecialize checks the same shape, records the cast and calls dump, or throws
 * UnsupportedSpecializationException when any argument does not fit.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.env.REnvironment;

@GeneratedBy(Dump.class)
public final class DumpNodeGen extends Dump {

    /**
     * Bit 0 marks the one case as active, and bits 1..2 hold the implicit cast for the first
     * argument.
     */
    @CompilationFinal private int specializationState;

    private DumpNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value) {
        int state = specializationState;
        Object arg0Value_ = arg0Value;
        // bits 1..2 hold the implicit cast used for the string argument
        if ((state & 0b1) != 0 && RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, arg0Value_)) {
            {
                RStringVector arg0Vector_ = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, arg0Value_);
                // Each remaining argument is checked and unboxed in turn; any mismatch skips to
                // respecialization rather than failing here.
                if (arg1Value instanceof Integer) {
                    int arg1Int_ = (int) arg1Value;
                    if (arg2Value instanceof REnvironment) {
                        REnvironment arg2Env_ = (REnvironment) arg2Value;
                        if (arg3Value instanceof Integer) {
                            int arg3Int_ = (int) arg3Value;
                            if (arg4Value instanceof Boolean) {
                                boolean arg4Bool_ = (boolean) arg4Value;
                                return dump(frameValue, arg0Vector_, arg1Int_, arg2Env_, arg3Int_, arg4Bool_);
                            }
                        }
                    }
                }
            }
        }
        // Compiled code assumed the recorded shape, so it is invalidated before the state is
        // recomputed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value) {
        int state = specializationState;
        Object arg0Value_ = arg0Value;
        int rStringVectorCast0;
        // A zero cast means the first argument cannot be viewed as a string vector, and the call
        // ends in the exception.
        if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(arg0Value_)) != 0) {
            {
                RStringVector arg0Vector_ = RTypesGen.asImplicitRStringVector(rStringVectorCast0, arg0Value_);
                if (arg1Value instanceof Integer) {
                    int arg1Int_ = (int) arg1Value;
                    if (arg2Value instanceof REnvironment) {
                        REnvironment arg2Env_ = (REnvironment) arg2Value;
                        if (arg3Value instanceof Integer) {
                            int arg3Int_ = (int) arg3Value;
                            if (arg4Value instanceof Boolean) {
                                boolean arg4Bool_ = (boolean) arg4Value;
                                // For example, a cast of 1 gives 1 << 1 | 1 = 0b11, which execute
                                // decodes back as (0b11 & 0b110) >>> 1 = 1.
                                state = state | (rStringVectorCast0 << 1);
                                state = state | 0b1;
                                specializationState = state;
                                return dump(frameValue, arg0Vector_, arg1Int_, arg2Env_, arg3Int_, arg4Bool_);
                            }
                        }
                    }
                }
            }
        }
        // The exception reports this node and all five values; the array holds one null per
        // argument because no child nodes produce them.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null}, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
    }

    @Override
    public NodeCost getCost() {
        int state = specializationState;
        // Only one case exists, so the node is either uninitialized or monomorphic, never
        // polymorphic.
        if ((state & 0b1) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static Dump create() {
        return new DumpNodeGen();
    }
}
