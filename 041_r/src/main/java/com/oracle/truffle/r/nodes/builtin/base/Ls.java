/*
 * Implements the internal ls builtin, also registered as objects, which returns the names in an
 * environment as a string vector. The cast rules reject an envir that is not an environment with
 * an invalid-argument error. They reduce all.names and sorted to the boolean value of their first
 * logical element before the specialization runs.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.r.nodes.builtin.CastBuilder;
import com.oracle.truffle.r.nodes.builtin.NodeWithArgumentCasts;
import com.oracle.truffle.r.nodes.builtin.RBuiltinNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.builtins.RBehavior;
import com.oracle.truffle.r.runtime.builtins.RBuiltin;
import com.oracle.truffle.r.runtime.builtins.RBuiltinKind;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.env.REnvironment;

@RBuiltin(name = "ls", aliases = "objects", kind = RBuiltinKind.INTERNAL, parameterNames = {"envir", "all.names", "sorted"}, behavior = RBehavior.PURE)
public abstract class Ls extends RBuiltinNode.Arg3 {

    static {
        // The cast rules are registered once, when the class is initialised.
        NodeWithArgumentCasts.Casts casts = new NodeWithArgumentCasts.Casts(Ls.class);
        casts.arg("envir").mustBe(REnvironment.class, RError.Message.INVALID_ARGUMENT, "envir");
        // Only the first element counts; a longer logical vector has its other elements ignored.
        casts.arg("all.names").asLogicalVector().findFirst().map(CastBuilder.Predef.toBoolean());
        casts.arg("sorted").asLogicalVector().findFirst().map(CastBuilder.Predef.toBoolean());
    }

    // Listing an environment runs outside compiled code, across a Truffle boundary.
    @CompilerDirectives.TruffleBoundary
    @Specialization
    protected RStringVector ls(REnvironment envir, boolean allNames, boolean sorted) {
        return envir.ls(allNames, null, sorted);
    }
}
