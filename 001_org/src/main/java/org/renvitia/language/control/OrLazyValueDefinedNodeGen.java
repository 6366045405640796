/*
 * Specializes OrLazyValueDefinedNode. Execute passes the frame to doOrLazyValueDefined with two
 * static helpers, a BooleanCastNode for the left value and a counting condition profile, both
 * inlined so that their per-node state lives in this instance's fields. The helper objects are
 * shared by every instance; only the fields below differ between nodes.
 */
package org.renvitia.language.control;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedCountingConditionProfile;

import java.lang.invoke.MethodHandles;

import org.renvitia.core.cast.BooleanCastNode;
import org.renvitia.core.cast.BooleanCastNodeGen;
import org.renvitia.language.RubyNode;

@GeneratedBy(OrLazyValueDefinedNode.class)
public final class OrLazyValueDefinedNodeGen extends OrLazyValueDefinedNode {

    private OrLazyValueDefinedNodeGen(RubyNode left, RubyNode right) {
        super(left, right);
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        return doOrLazyValueDefined(frameValue, INLINED_LEFT_CAST_, INLINED_COUNTING_PROFILE_);
    }

    private static final InlineSupport.StateField STATE_0_OrLazyValueDefinedNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * The profile's two counters live in the two int fields named here, which belong to each node,
     * so the counts of one node never mix with another's.
     */
    private static final InlinedCountingConditionProfile INLINED_COUNTING_PROFILE_ = InlinedCountingConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedCountingConditionProfile.class, InlineSupport.IntField.create(MethodHandles.lookup(), "countingProfile__field0_"), InlineSupport.IntField.create(MethodHandles.lookup(), "countingProfile__field1_")));
    /**
     * The cast takes bits 0 to 15 of state_0_ plus leftCast__field1_ for any child it installs; it
     * must be declared after the state updater it slices.
     */
    private static final BooleanCastNode INLINED_LEFT_CAST_ = BooleanCastNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastNode.class, STATE_0_OrLazyValueDefinedNode_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "leftCast__field1_", Node.class)));

    @CompilerDirectives.CompilationFinal
    @InlineSupport.UnsafeAccessedField
    private int state_0_;
    @Node.Child
    @InlineSupport.UnsafeAccessedField
    private Node leftCast__field1_;
    @CompilerDirectives.CompilationFinal
    @InlineSupport.UnsafeAccessedField
    private int countingProfile__field0_;
    @CompilerDirectives.CompilationFinal
    @InlineSupport.UnsafeAccessedField
    private int countingProfile__field1_;

    @NeverDefault
    public static OrLazyValueDefinedNode create(RubyNode left, RubyNode right) {
        return new OrLazyValueDefinedNodeGen(left, right);
    }
}
