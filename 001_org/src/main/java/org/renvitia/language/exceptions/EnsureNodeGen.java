/*
 * Concrete EnsureNode whose only work is to hand the superclass ensure method four inlined
 * profiles whose state all lives in the one int field state_0_. The constructor is private, so
 * instances come only from create. executeCommon forwards the frame and flag unchanged, so all
 * try/ensure logic sits in the superclass.
 */
package org.renvitia.language.exceptions;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;

import org.renvitia.language.RubyNode;

@GeneratedBy(EnsureNode.class)
public final class EnsureNodeGen extends EnsureNode {

    /**
     * Handle on state_0_ that the profiles below split into bit ranges with subUpdater(offset,
     * width). The three branch profiles take bits 0, 1 and 2, and the condition profile takes bits
     * 3 and 4.
     */
    private static final InlineSupport.StateField STATE_0_EnsureNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    private static final InlinedBranchProfile INLINED_KILL_EXCEPTION_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_EnsureNode_UPDATER.subUpdater(0, 1)));
    private static final InlinedBranchProfile INLINED_GUEST_EXCEPTION_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_EnsureNode_UPDATER.subUpdater(1, 1)));
    private static final InlinedBranchProfile INLINED_CONTROL_FLOW_EXCEPTION_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_EnsureNode_UPDATER.subUpdater(2, 1)));
    private static final InlinedConditionProfile INLINED_RAISE_EXCEPTION_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_EnsureNode_UPDATER.subUpdater(3, 2)));

    /**
     * Packed bits shared by every inlined profile. It is compilation-final, so compiled code folds
     * the current bits in as constants.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

    private EnsureNodeGen(RubyNode tryPart, RubyNode ensurePart) {
        super(tryPart, ensurePart);
    }

    @Override
    protected Object executeCommon(VirtualFrame frameValue, boolean arg0Value) {
        return ensure(frameValue, arg0Value, INLINED_KILL_EXCEPTION_PROFILE_, INLINED_GUEST_EXCEPTION_PROFILE_, INLINED_CONTROL_FLOW_EXCEPTION_PROFILE_, INLINED_RAISE_EXCEPTION_PROFILE_);
    }

    @NeverDefault
    public static EnsureNode create(RubyNode tryPart, RubyNode ensurePart) {
        return new EnsureNodeGen(tryPart, ensurePart);
    }

}
