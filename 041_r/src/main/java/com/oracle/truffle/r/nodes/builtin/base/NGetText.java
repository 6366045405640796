/*
 * Implements the internal ngettext builtin by choosing between a singular and a plural message.
 * The static argument casts run before the specialization: n becomes its first integer and must be
 * at least 0, and each message must be a string vector with exactly one element, reduced to that
 * element. domain is accepted but never read.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.r.nodes.builtin.CastBuilder;
import com.oracle.truffle.r.nodes.builtin.NodeWithArgumentCasts;
import com.oracle.truffle.r.nodes.builtin.RBuiltinNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.builtins.RBehavior;
import com.oracle.truffle.r.runtime.builtins.RBuiltin;
import com.oracle.truffle.r.runtime.builtins.RBuiltinKind;

@RBuiltin(name = "ngettext", kind = RBuiltinKind.INTERNAL, parameterNames = {"n", "msg1", "msg2", "domain"}, behavior = RBehavior.COMPLEX)
public abstract class NGetText extends RBuiltinNode.Arg4 {

    static {
        NodeWithArgumentCasts.Casts casts = new NodeWithArgumentCasts.Casts(NGetText.class);
        // A negative n fails the gte0 check, so getText never sees one.
        casts.arg("n").asIntegerVector().findFirst().mustBe(CastBuilder.Predef.gte0());
        // Both the string-value check and the single-element check report MUST_BE_STRING with the
        // argument's name.
        casts.arg("msg1").defaultError(RError.Message.MUST_BE_STRING, "msg1").mustBe(CastBuilder.Predef.stringValue()).asStringVector().mustBe(CastBuilder.Predef.singleElement()).findFirst();
        casts.arg("msg2").defaultError(RError.Message.MUST_BE_STRING, "msg2").mustBe(CastBuilder.Predef.stringValue()).asStringVector().mustBe(CastBuilder.Predef.singleElement()).findFirst();
    }

    @Specialization
    @SuppressWarnings("unused")
    protected String getText(int n, String msg1, String msg2, Object domain) {
        // Only n equal to 1 selects msg1; for example n = 0 or n = 2 returns msg2.
        return n == 1 ? msg1 : msg2;
    }
}
