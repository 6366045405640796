/*
 * Node for pretty with one case taking seven arguments: two doubles, two ints, a double, an
 * RDoubleVector reached through an implicit cast, and an int. The Object-typed execute checks each
 * argument's boxed type before calling pretty. The primitive-typed execute needs only the active
 * bit. Both reach executeAndSpecialize when the check fails, which records the cast for the sixth
 * argument and activates the case.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RTypesGen;

@GeneratedBy(Pretty.class)
public final class PrettyNodeGen extends Pretty {

    /**
     * Bit 0 marks pretty as active, and bits 1 and 2 hold the implicit cast code used for the
     * sixth argument.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private PrettyNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value, Object arg6Value) {
        int state = state_;
        // Boxed types are matched exactly: an Integer in a double position fails here, and also
        // fails in executeAndSpecialize, which then throws.
        if ((state & 0b1) != 0 /* is-state_0 pretty(double, double, int, int, double, RDoubleVector, int) */ && arg0Value instanceof Double) {
            double arg0Value_ = (double) arg0Value;
            if (arg1Value instanceof Double) {
                double arg1Value_ = (double) arg1Value;
                if (arg2Value instanceof Integer) {
                    int arg2Value_ = (int) arg2Value;
                    if (arg3Value instanceof Integer) {
                        int arg3Value_ = (int) arg3Value;
                        if (arg4Value instanceof Double) {
                            double arg4Value_ = (double) arg4Value;
                            // The sixth argument is the only one accepted through an implicit
                            // cast; the rest must already have their exact types.
                            if (RTypesGen.isImplicitRDoubleVector((state & 0b110) >>> 1, arg5Value)) {
                                RDoubleVector arg5Value_ = RTypesGen.asImplicitRDoubleVector((state & 0b110) >>> 1, arg5Value);
                                if (arg6Value instanceof Integer) {
                                    int arg6Value_ = (int) arg6Value;
                                    return pretty(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_, arg6Value_);
                                }
                            }
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value);
    }

    /**
     * Entry point for callers with already typed values, so no per-argument checks are made.
     * Before the first specialization, the values are boxed and tested in executeAndSpecialize
     * like any other objects.
     */
    @Override
    public RList execute(double arg0Value, double arg1Value, int arg2Value, int arg3Value, double arg4Value, RDoubleVector arg5Value, int arg6Value) {
        int state = state_;
        if ((state & 0b1) != 0 /* is-state_0 pretty(double, double, int, int, double, RDoubleVector, int) */) {
            return pretty(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value);
    }

    /**
     * Tests the arguments left to right; the first mismatch skips straight to the throw.
     */
    private RList executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value, Object arg6Value) {
        int state = state_;
        if (arg0Value instanceof Double) {
            double arg0Value_ = (double) arg0Value;
            if (arg1Value instanceof Double) {
                double arg1Value_ = (double) arg1Value;
                if (arg2Value instanceof Integer) {
                    int arg2Value_ = (int) arg2Value;
                    if (arg3Value instanceof Integer) {
                        int arg3Value_ = (int) arg3Value;
                        if (arg4Value instanceof Double) {
                            double arg4Value_ = (double) arg4Value;
                            int rDoubleVectorCast_;
                            if ((rDoubleVectorCast_ = RTypesGen.specializeImplicitRDoubleVector(arg5Value)) != 0) {
                                RDoubleVector arg5Value_ = RTypesGen.asImplicitRDoubleVector(rDoubleVectorCast_, arg5Value);
                                if (arg6Value instanceof Integer) {
                                    int arg6Value_ = (int) arg6Value;
                                    // For example, cast code 1 gives 0b10, and adding the active
                                    // bit makes state 0b11.
                                    state = state | rDoubleVectorCast_ << 1 /* set-implicit-state_0 arg5Value_ */;
                                    state_ = state = state | 0b1 /* add-state_0 pretty(double, double, int, int, double, RDoubleVector, int) */;
                                    return pretty(arg0Value_, arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_, arg6Value_);
                                }
                            }
                        }
                    }
                }
            }
        }
        // The node array is all null because the arguments are passed as values, not as child
        // nodes.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null, null}, new Object[] {arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value});
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        // With a single case, the cost can only be uninitialized or monomorphic.
        if ((state & 0b1) == 0) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    public static Pretty create() {
        return new PrettyNodeGen();
    }

}
