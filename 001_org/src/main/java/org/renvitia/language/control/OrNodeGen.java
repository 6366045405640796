/*
 * Specializes OrNode. Each execute forwards the frame to doOr with an inlined BooleanCastNode for
 * the left operand and an inlined counting condition profile. Both helpers are static and shared,
 * reading and writing their state through the fields of whichever OrNodeGen they run in.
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

@GeneratedBy(OrNode.class)
public final class OrNodeGen extends OrNode {

    private OrNodeGen(RubyNode left, RubyNode right) {
        super(left, right);
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        return doOr(frameValue, INLINED_LEFT_CAST_, INLINED_CONDITION_PROFILE_);
    }

    /**
     * Gives field-level access to state_0_ through the private lookup; it has to be set before
     * INLINED_LEFT_CAST_, which calls subUpdater on it, or that initializer would meet a null
     * updater.
     */
    private static final InlineSupport.StateField STATE_0_OrNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    private static final InlinedCountingConditionProfile INLINED_CONDITION_PROFILE_ = InlinedCountingConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedCountingConditionProfile.class, InlineSupport.IntField.create(MethodHandles.lookup(), "conditionProfile__field0_"), InlineSupport.IntField.create(MethodHandles.lookup(), "conditionProfile__field1_")));
    private static final BooleanCastNode INLINED_LEFT_CAST_ = BooleanCastNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastNode.class, STATE_0_OrNode_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "leftCast__field1_", Node.class)));

    /**
     * Marked CompilationFinal so compiled code can fold the cast's recorded state as a constant.
     */
    @CompilerDirectives.CompilationFinal
    @InlineSupport.UnsafeAccessedField
    private int state_0_;
    @Node.Child
    @InlineSupport.UnsafeAccessedField
    private Node leftCast__field1_;
    /**
     * These two counters back INLINED_CONDITION_PROFILE_ and start at zero for each new node, so
     * every OrNodeGen profiles its own condition separately.
     */
    @CompilerDirectives.CompilationFinal
    @InlineSupport.UnsafeAccessedField
    private int conditionProfile__field0_;
    @CompilerDirectives.CompilationFinal
    @InlineSupport.UnsafeAccessedField
    private int conditionProfile__field1_;

    @NeverDefault
    public static OrNode create(RubyNode left, RubyNode right) {
        return new OrNodeGen(left, right);
    }
}
