/*
 * Registers the R primitive next with one parameter x and COMPLEX behavior, and declares that its
 * argument gets no casts before dispatch.
 */
package com.oracle.truffle.r.nodes.builtin.base.infix;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.r.nodes.builtin.NodeWithArgumentCasts;
import com.oracle.truffle.r.nodes.builtin.RBuiltinNode;
import com.oracle.truffle.r.runtime.RInternalError;
import com.oracle.truffle.r.runtime.builtins.RBehavior;
import com.oracle.truffle.r.runtime.builtins.RBuiltin;
import com.oracle.truffle.r.runtime.builtins.RBuiltinKind;

@RBuiltin(name = "next", kind = RBuiltinKind.PRIMITIVE, parameterNames = {"x"}, behavior = RBehavior.COMPLEX)
public abstract class NextBuiltin extends RBuiltinNode.Arg1 {

    static {
        NodeWithArgumentCasts.Casts.noCasts(NextBuiltin.class);
    }

    // The lone specialization takes any value for x and does not return normally: every call ends
    // in a thrown RInternalError.
    @Specialization
    protected Object doIt(@SuppressWarnings("unused") Object x) {
        throw RInternalError.unimplemented();
    }

}
