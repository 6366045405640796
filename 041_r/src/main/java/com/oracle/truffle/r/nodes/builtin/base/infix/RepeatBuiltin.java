/*
 * Registers the R primitive repeat with one parameter x; unlike next it is declared with
 * RVisibility.OFF and PURE behavior, and like next its argument gets no casts.
 */
package com.oracle.truffle.r.nodes.builtin.base.infix;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.r.nodes.builtin.NodeWithArgumentCasts;
import com.oracle.truffle.r.nodes.builtin.RBuiltinNode;
import com.oracle.truffle.r.runtime.RInternalError;
import com.oracle.truffle.r.runtime.RVisibility;
import com.oracle.truffle.r.runtime.builtins.RBehavior;
import com.oracle.truffle.r.runtime.builtins.RBuiltin;
import com.oracle.truffle.r.runtime.builtins.RBuiltinKind;

@RBuiltin(name = "repeat", visibility = RVisibility.OFF, kind = RBuiltinKind.PRIMITIVE, parameterNames = {"x"}, behavior = RBehavior.PURE)
public abstract class RepeatBuiltin extends RBuiltinNode.Arg1 {

    static {
        NodeWithArgumentCasts.Casts.noCasts(RepeatBuiltin.class);
    }

    // Accepts any x and never returns a value, since each call throws an RInternalError.
    @Specialization
    protected Object doIt(@SuppressWarnings("unused") Object x) {
        throw RInternalError.unimplemented();
    }

}
