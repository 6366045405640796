/*
 * Defines the R primitive as.complex, with internal generic dispatch, for arguments x and dots.
 * The static cast setup makes a missing or NULL x return an empty complex vector and coerces any
 * other x to a complex vector before the single specialization runs. That specialization returns
 * the vector unchanged when it has no attributes and returns an attribute-free copy otherwise.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.nodes.builtin.CastBuilder;
import com.oracle.truffle.r.nodes.builtin.NodeWithArgumentCasts;
import com.oracle.truffle.r.nodes.builtin.RBuiltinNode;
import com.oracle.truffle.r.runtime.RDispatch;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.builtins.RBehavior;
import com.oracle.truffle.r.runtime.builtins.RBuiltin;
import com.oracle.truffle.r.runtime.builtins.RBuiltinKind;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;
import com.oracle.truffle.r.runtime.data.RComplexVector;

@RBuiltin(name = "as.complex", kind = RBuiltinKind.PRIMITIVE, parameterNames = {"x", "..."}, behavior = RBehavior.PURE, dispatch = RDispatch.INTERNAL_GENERIC)
public abstract class AsComplex extends RBuiltinNode.Arg2 {
    static {
        NodeWithArgumentCasts.Casts casts = new NodeWithArgumentCasts.Casts(AsComplex.class);
        // Warnings raised while coercing x are reported against the caller of as.complex.
        casts.arg("x").defaultWarningContext(RError.SHOW_CALLER).returnIf(CastBuilder.Predef.missingValue().or(CastBuilder.Predef.nullValue()), CastBuilder.Predef.emptyComplexVector()).asComplexVector();
    }

    // Records which of the two branches has been seen, so a call site that only ever gets
    // attribute-free vectors keeps just the no-copy branch.
    private final ConditionProfile noAttributes = ConditionProfile.createBinaryProfile();

    @Specialization
    protected RComplexVector asComplex(RComplexVector v, @SuppressWarnings("unused") RArgsValuesAndNames dotdotdot) {
        if (noAttributes.profile(v.getAttributes() == null)) {
            return v;
        } else {
            // The copy has no attributes, so the result never carries names, dims or a class.
            return (RComplexVector) v.copyDropAttributes();
        }
    }
}
