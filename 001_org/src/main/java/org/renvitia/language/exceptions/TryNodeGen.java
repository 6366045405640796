/*
 * Concrete TryNode that gives the superclass doTry method four inlined branch profiles, an inlined
 * boolean cast node and a condition profile. All of their state is packed into one int, state_0_,
 * plus one child reference for the cast node. execute passes the frame straight to doTry, so
 * rescue, else and retry handling live there. create is the only way to build an instance, since
 * the constructor is private.
 */
package org.renvitia.language.exceptions;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;

import org.renvitia.core.cast.BooleanCastNode;
import org.renvitia.core.cast.BooleanCastNodeGen;
import org.renvitia.language.RubyNode;

@GeneratedBy(TryNode.class)
public final class TryNodeGen extends TryNode {

    /**
     * Bit layout of state_0_: bits 0 to 3 hold the four branch profiles, bits 4 to 19 (16 bits)
     * hold the boolean cast node, and bits 20 and 21 hold the condition profile. That uses 22 of
     * the 32 bits.
     */
    private static final InlineSupport.StateField STATE_0_TryNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    private static final InlinedBranchProfile INLINED_NO_EXCEPTION_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_TryNode_UPDATER.subUpdater(0, 1)));
    private static final InlinedBranchProfile INLINED_KILL_EXCEPTION_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_TryNode_UPDATER.subUpdater(1, 1)));
    private static final InlinedBranchProfile INLINED_GUEST_EXCEPTION_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_TryNode_UPDATER.subUpdater(2, 1)));
    private static final InlinedBranchProfile INLINED_RETRY_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_TryNode_UPDATER.subUpdater(3, 1)));
    /**
     * The cast node keeps its specialization bits inside state_0_ and its one child node in
     * booleanCastNode__field1_. Because of this, it needs no node object of its own per TryNode.
     */
    private static final BooleanCastNode INLINED_BOOLEAN_CAST_NODE_ = BooleanCastNodeGen.inline(
                    InlineSupport.InlineTarget.create(BooleanCastNode.class, STATE_0_TryNode_UPDATER.subUpdater(4, 16),
                                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "booleanCastNode__field1_", Node.class)));
    private static final InlinedConditionProfile INLINED_RAISE_EXCEPTION_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_TryNode_UPDATER.subUpdater(20, 2)));

    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    /**
     * Written through the inlined cast node's reference field rather than directly by this class.
     * It is marked as a child so the framework adopts whatever node is stored there.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private Node booleanCastNode__field1_;

    private TryNodeGen(RubyNode tryPart, RescueNode[] rescueParts, RubyNode elsePart) {
        super(tryPart, rescueParts, elsePart);
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        return doTry(frameValue, INLINED_NO_EXCEPTION_PROFILE_, INLINED_KILL_EXCEPTION_PROFILE_, INLINED_GUEST_EXCEPTION_PROFILE_, INLINED_RETRY_PROFILE_, INLINED_BOOLEAN_CAST_NODE_, INLINED_RAISE_EXCEPTION_PROFILE_);
    }

    @NeverDefault
    public static TryNode create(RubyNode tryPart, RescueNode[] rescueParts, RubyNode elsePart) {
        return new TryNodeGen(tryPart, rescueParts, elsePart);
    }

}
