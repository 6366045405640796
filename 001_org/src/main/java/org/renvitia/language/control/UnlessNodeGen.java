/*
 * Specializes UnlessNode. Execute hands the frame to doUnless with an inlined counting condition
 * profile and an inlined BooleanCastNode for the condition. Both helper objects are static
 * singletons; each keeps its per-node data in this instance's fields, so the profile counts and
 * cast state of one UnlessNodeGen stay separate from another's.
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

@GeneratedBy(UnlessNode.class)
public final class UnlessNodeGen extends UnlessNode {

    private UnlessNodeGen(RubyNode condition, RubyNode thenBody) {
        super(condition, thenBody);
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        return doUnless(frameValue, INLINED_CONDITION_PROFILE_, INLINED_BOOLEAN_CAST_NODE_);
    }

    /**
     * Created before INLINED_BOOLEAN_CAST_NODE_ because that initializer calls subUpdater on it;
     * the reverse order would meet a null updater.
     */
    private static final InlineSupport.StateField STATE_0_UnlessNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    private static final InlinedCountingConditionProfile INLINED_CONDITION_PROFILE_ = InlinedCountingConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedCountingConditionProfile.class, InlineSupport.IntField.create(MethodHandles.lookup(), "conditionProfile__field0_"), InlineSupport.IntField.create(MethodHandles.lookup(), "conditionProfile__field1_")));
    /**
     * The cast owns bits 0 to 15 of state_0_ and stores any child node it needs in
     * booleanCastNode__field1_.
     */
    private static final BooleanCastNode INLINED_BOOLEAN_CAST_NODE_ = BooleanCastNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastNode.class, STATE_0_UnlessNode_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "booleanCastNode__field1_", Node.class)));

    @CompilerDirectives.CompilationFinal
    @InlineSupport.UnsafeAccessedField
    private int state_0_;
    @CompilerDirectives.CompilationFinal
    @InlineSupport.UnsafeAccessedField
    private int conditionProfile__field0_;
    @CompilerDirectives.CompilationFinal
    @InlineSupport.UnsafeAccessedField
    private int conditionProfile__field1_;
    /**
     * Marked Child so that a node stored here by the inlined cast becomes part of this node's
     * tree.
     */
    @Node.Child
    @InlineSupport.UnsafeAccessedField
    private Node booleanCastNode__field1_;

    @NeverDefault
    public static UnlessNode create(RubyNode condition, RubyNode thenBody) {
        return new UnlessNodeGen(condition, thenBody);
    }
}
