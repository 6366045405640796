/*
 * Implements the dimnames primitive: values that are not R containers yield NULL, while containers
 * return their dimnames attribute as a list, or NULL when it is absent.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.nodes.builtin.NodeWithArgumentCasts;
import com.oracle.truffle.r.nodes.builtin.RBuiltinNode;
import com.oracle.truffle.r.runtime.RDispatch;
import com.oracle.truffle.r.runtime.builtins.RBehavior;
import com.oracle.truffle.r.runtime.builtins.RBuiltin;
import com.oracle.truffle.r.runtime.builtins.RBuiltinKind;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions;

@RBuiltin(name = "dimnames", kind = RBuiltinKind.PRIMITIVE, parameterNames = {"x"}, dispatch = RDispatch.INTERNAL_GENERIC, behavior = RBehavior.PURE)
public abstract class DimNames extends RBuiltinNode.Arg1 {

    static {
        // No argument casts are registered, so x reaches the specializations unchanged.
        NodeWithArgumentCasts.Casts.noCasts(DimNames.class);
    }

    // Profiles whether containers lack dimnames, so compiled code can favor the branch seen so
    // far.
    private final ConditionProfile nullProfile = ConditionProfile.createBinaryProfile();

    // The guard excludes containers so that they always reach the attribute-reading specialization
    // below.
    @Specialization(guards = "!isRAbstractContainer(operand)")
    protected RNull getDimNames(@SuppressWarnings("unused") Object operand) {
        return RNull.instance;
    }

    @Specialization
    protected Object getDimNames(RAbstractContainer container, @Cached("create()") SpecialAttributesFunctions.GetDimNamesAttributeNode getDimNamesNode) {
        RList names = getDimNamesNode.getDimNames(container);
        return nullProfile.profile(names == null) ? RNull.instance : names;
    }
}
