/*
 * Builds a Temporal plain year-month object from fields, options and reference objects by passing
 * them straight to the inherited yearMonthFromFields together with one inlined branch profile.
 * With no specialization flag or child nodes, execute has no slow path.
 */
package com.oracle.truffle.js.nodes.temporal;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.builtins.temporal.JSTemporalPlainYearMonthObject;
import com.oracle.truffle.js.runtime.objects.JSDynamicObject;

import java.lang.invoke.MethodHandles;

@GeneratedBy(TemporalYearMonthFromFieldsNode.class)
public final class TemporalYearMonthFromFieldsNodeGen extends TemporalYearMonthFromFieldsNode {

    /**
     * Handle onto state_0_, found by name, which here holds only the error profile's bit.
     */
    private static final InlineSupport.StateField STATE_0_TemporalYearMonthFromFieldsNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

    /**
     * errorBranch owns bit 0 of state_0_, the only bit in use.
     */
    private static final InlinedBranchProfile errorBranch = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_TemporalYearMonthFromFieldsNode_UPDATER.subUpdater(0, 1)));

    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

    private TemporalYearMonthFromFieldsNodeGen(JSContext ctx) {
        super(ctx);
    }

    @Override
    public JSTemporalPlainYearMonthObject execute(JSDynamicObject fields, JSDynamicObject options, JSDynamicObject reference) {
        // Every call takes this single direct path; nothing is initialized lazily.
        return yearMonthFromFields(fields, options, reference, errorBranch);
    }

    @Override
    public NodeCost getCost() {
        // Always MONOMORPHIC, as there is one path and no state to set up.
        return NodeCost.MONOMORPHIC;
    }

    /**
     * Sole way to build the node, as the constructor is private; the result is never null.
     */
    @NeverDefault
    public static TemporalYearMonthFromFieldsNode create(JSContext ctx) {
        return new TemporalYearMonthFromFieldsNodeGen(ctx);
    }

}
