/*
 * Implements the internal copyDFattr builtin, whose two arguments reach the node without casts: it
 * returns the result of putting in's attributes onto a materialized form of out after out's own
 * attributes are reset.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.r.nodes.builtin.NodeWithArgumentCasts;
import com.oracle.truffle.r.nodes.builtin.RBuiltinNode;
import com.oracle.truffle.r.runtime.builtins.RBehavior;
import com.oracle.truffle.r.runtime.builtins.RBuiltin;
import com.oracle.truffle.r.runtime.builtins.RBuiltinKind;
import com.oracle.truffle.r.runtime.data.RAttributable;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;

@RBuiltin(name = "copyDFattr", kind = RBuiltinKind.INTERNAL, parameterNames = {"", ""}, behavior = RBehavior.COMPLEX)
public abstract class CopyDFAttr extends RBuiltinNode.Arg2 {

    static {
        // arguments are passed on without casts
        NodeWithArgumentCasts.Casts.noCasts(CopyDFAttr.class);
    }

    // The only specialization: in may be any container, but out must be a vector, so other
    // argument types find no matching case.
    @Specialization
    protected RAttributable copy(RAbstractContainer in, RAbstractVector out) {
        RAbstractVector res = out.materialize();
        res.resetAllAttributes(false);
        return res.copyAttributesFrom(in);
    }

}
