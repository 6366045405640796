/*
 * Holds the two concrete loop-body node classes for WhileNode, one for the do-while form and one
 * for the plain while form. Each overrides execute to call doRepeating with the frame, an inlined
 * BooleanCastNode for the condition and two inlined branch profiles passed as the redo and next
 * arguments. All three helpers are static and share one int, state_0_, of the node they run in,
 * split into disjoint bit ranges; the cast may also keep a child in booleanCastNode__field1_. Both
 * classes are built the same way, so a layout change must be made in both.
 */
package org.renvitia.language.control;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;

import org.renvitia.core.cast.BooleanCastNode;
import org.renvitia.core.cast.BooleanCastNodeGen;
import org.renvitia.language.RubyNode;

@GeneratedBy(WhileNode.class)
public final class WhileNodeFactory {

    /**
     * Do-while variant; its state layout matches WhileRepeatingNodeGen bit for bit.
     */
    @GeneratedBy(WhileNode.DoWhileRepeatingNode.class)
    public static final class DoWhileRepeatingNodeGen extends WhileNode.DoWhileRepeatingNode {

        private DoWhileRepeatingNodeGen(RubyNode condition, RubyNode body) {
            super(condition, body);
        }

        @Override
        protected boolean execute(VirtualFrame frameValue) {
            return doRepeating(frameValue, INLINED_BOOLEAN_CAST_NODE_, INLINED_REDO_USED_, INLINED_NEXT_USED_);
        }

        /**
         * Declared first because the three helpers below all slice this updater during static
         * initialization.
         */
        private static final InlineSupport.StateField STATE_0_DoWhileRepeatingNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Bit 16 alone holds the branch profile passed as the redo argument; bit 17 below holds
         * the one passed as next.
         */
        private static final InlinedBranchProfile INLINED_REDO_USED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_DoWhileRepeatingNode_UPDATER.subUpdater(16, 1)));
        private static final InlinedBranchProfile INLINED_NEXT_USED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_DoWhileRepeatingNode_UPDATER.subUpdater(17, 1)));
        /**
         * Bits 0 to 15 go to the cast; widening this range past 16 bits would overlap the two
         * profile bits.
         */
        private static final BooleanCastNode INLINED_BOOLEAN_CAST_NODE_ = BooleanCastNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastNode.class, STATE_0_DoWhileRepeatingNode_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "booleanCastNode__field1_", Node.class)));

        @CompilerDirectives.CompilationFinal
        @InlineSupport.UnsafeAccessedField
        private int state_0_;
        @Node.Child
        @InlineSupport.UnsafeAccessedField
        private Node booleanCastNode__field1_;

        @NeverDefault
        public static WhileNode.DoWhileRepeatingNode create(RubyNode condition, RubyNode body) {
            return new DoWhileRepeatingNodeGen(condition, body);
        }
    }

    /**
     * Plain while variant with the same helpers and bit layout as the do-while class above.
     */
    @GeneratedBy(WhileNode.WhileRepeatingNode.class)
    public static final class WhileRepeatingNodeGen extends WhileNode.WhileRepeatingNode {

        private WhileRepeatingNodeGen(RubyNode condition, RubyNode body) {
            super(condition, body);
        }

        @Override
        protected boolean execute(VirtualFrame frameValue) {
            return doRepeating(frameValue, INLINED_BOOLEAN_CAST_NODE_, INLINED_REDO_USED_, INLINED_NEXT_USED_);
        }

        private static final InlineSupport.StateField STATE_0_WhileRepeatingNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        private static final InlinedBranchProfile INLINED_REDO_USED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_WhileRepeatingNode_UPDATER.subUpdater(16, 1)));
        private static final InlinedBranchProfile INLINED_NEXT_USED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_WhileRepeatingNode_UPDATER.subUpdater(17, 1)));
        /**
         * Same split as in the do-while class: 16 cast bits, then bit 16 and bit 17 for the two
         * profiles, 18 bits of state_0_ in all.
         */
        private static final BooleanCastNode INLINED_BOOLEAN_CAST_NODE_ = BooleanCastNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastNode.class, STATE_0_WhileRepeatingNode_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "booleanCastNode__field1_", Node.class)));

        @CompilerDirectives.CompilationFinal
        @InlineSupport.UnsafeAccessedField
        private int state_0_;
        @Node.Child
        @InlineSupport.UnsafeAccessedField
        private Node booleanCastNode__field1_;

        @NeverDefault
        public static WhileNode.WhileRepeatingNode create(RubyNode condition, RubyNode body) {
            return new WhileRepeatingNodeGen(condition, body);
        }
    }
}
