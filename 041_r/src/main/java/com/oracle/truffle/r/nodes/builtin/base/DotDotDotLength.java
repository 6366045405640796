/*
 * Returns the number of values bound to "..." in the current frame, through a variable read that
 * is created on first use. It reports an error, attributed to the caller, when no "..." binding
 * exists.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.r.nodes.access.variables.ReadVariableNode;
import com.oracle.truffle.r.nodes.builtin.NodeWithArgumentCasts;
import com.oracle.truffle.r.nodes.builtin.RBuiltinNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.RType;
import com.oracle.truffle.r.runtime.builtins.RBehavior;
import com.oracle.truffle.r.runtime.builtins.RBuiltin;
import com.oracle.truffle.r.runtime.builtins.RBuiltinKind;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;
import com.oracle.truffle.r.runtime.data.RNull;

@RBuiltin(name = "...length", kind = RBuiltinKind.PRIMITIVE, parameterNames = {}, behavior = RBehavior.READS_FRAME)
public abstract class DotDotDotLength extends RBuiltinNode.Arg0 {
    static {
        NodeWithArgumentCasts.Casts.noCasts(DotDotDotLength.class);
    }

    // Starts null and is inserted on the first execution of lookupLength, and that insertion first
    // invalidates compiled code.
    @Node.Child private ReadVariableNode lookupVarArgs;

    @Specialization
    protected Object lookupLength(VirtualFrame frame) {
        if (lookupVarArgs == null) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // A silent read returns no value instead of raising an error when "..." is absent, so
            // the check below can report the specific error.
            lookupVarArgs = insert(ReadVariableNode.createSilent("...", RType.Any));
        }
        Object value = lookupVarArgs.execute(frame);
        // Both RNull and null mean no "..." is in scope, which raises NO_DOT_DOT_CNTXT.
        if (value == RNull.instance || value == null) {
            throw RError.error(RError.SHOW_CALLER, RError.Message.NO_DOT_DOT_CNTXT);
        }
        // Any other value is expected to be RArgsValuesAndNames, and its length is the count
        // returned.
        RArgsValuesAndNames varArgs = (RArgsValuesAndNames) value;
        return varArgs.getLength();
    }

    public static DotDotDotLength create() {
        return DotDotDotLengthNodeGen.create();
    }
}
