/*
 * Implements GetMethodNode as a node with one fixed path: executeWithTarget passes the target to
 * doGetMethod along with two inlined profiles, a condition profile and a branch profile. Both
 * profiles keep their state in bits of the int field state_0_. Instances are made only through
 * create, because the constructor is private.
 */
package com.oracle.truffle.js.nodes.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.Introspection;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.js.runtime.JSContext;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Arrays;

@GeneratedBy(GetMethodNode.class)
public final class GetMethodNodeGen extends GetMethodNode implements Introspection.Provider {

    /**
     * The updater finds state_0_ by its name string, so renaming that field breaks class
     * initialization.
     */
    private static final InlineSupport.StateField STATE_0_GetMethodNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * Bits 0 and 1 of state_0_ (subUpdater(0, 2)) belong to this condition profile, and bit 2
     * belongs to the branch profile below, so their states never overlap.
     */
    private static final InlinedConditionProfile INLINED_UNDEFINED_OR_NULL_ = InlinedConditionProfile.inline(
                    InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_GetMethodNode_UPDATER.subUpdater(0, 2)));
    private static final InlinedBranchProfile INLINED_NOT_CALLABLE_BRANCH_ = InlinedBranchProfile.inline(
                    InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_GetMethodNode_UPDATER.subUpdater(2, 1)));

    /**
     * CompilationFinal lets compiled code treat the profile bits as constants; the bits are
     * written only through the updater.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

    private GetMethodNodeGen(JSContext context, Object propertyKey) {
        super(context, propertyKey);
    }

    @Override
    public Object executeWithTarget(Object target) {
        return doGetMethod(target, INLINED_UNDEFINED_OR_NULL_, INLINED_NOT_CALLABLE_BRANCH_);
    }

    @Override
    public NodeCost getCost() {
        // There is no uninitialized or polymorphic state to report, because execution always takes
        // the single doGetMethod path.
        return NodeCost.MONOMORPHIC;
    }

    @Override
    public Introspection getIntrospectionData() {
        // Reports specialization index 0 as active (byte 1) with the two shared profiles as its
        // cached values.
        return Introspection.Provider.create(new Object[]{
            0,
            new Object[]{
                "doGetMethod",
                (byte)(1),
                new ArrayList<>(Arrays.asList((Object) Arrays.asList(new Object[]{INLINED_UNDEFINED_OR_NULL_, INLINED_NOT_CALLABLE_BRANCH_})))
            }
        });
    }

    @NeverDefault
    public static GetMethodNode create(JSContext context, Object propertyKey) {
        return new GetMethodNodeGen(context, propertyKey);
    }

}
