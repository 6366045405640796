/*
 * Specializes NotNode by supplying its execute body. Each call forwards the frame to doNot
 * together with one static BooleanCastNode that is inlined into this node. The cast therefore
 * keeps its state in this instance's state_0_ and booleanCastNode__field1_ fields instead of in a
 * separate child node, and instances come only from create.
 */
package org.renvitia.language.control;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;

import org.renvitia.core.cast.BooleanCastNode;
import org.renvitia.core.cast.BooleanCastNodeGen;
import org.renvitia.language.RubyNode;

@GeneratedBy(NotNode.class)
public final class NotNodeGen extends NotNode {

    private NotNodeGen(RubyNode child) {
        super(child);
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        return doNot(frameValue, INLINED_BOOLEAN_CAST_NODE_);
    }

    /**
     * Must be initialized before INLINED_BOOLEAN_CAST_NODE_, because static fields initialize in
     * textual order and the cast's inline target reads this updater.
     */
    private static final InlineSupport.StateField STATE_0_NotNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    private static final BooleanCastNode INLINED_BOOLEAN_CAST_NODE_ = BooleanCastNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastNode.class, STATE_0_NotNode_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "booleanCastNode__field1_", Node.class)));

    @CompilerDirectives.CompilationFinal
    @InlineSupport.UnsafeAccessedField
    private int state_0_;
    @Node.Child
    @InlineSupport.UnsafeAccessedField
    private Node booleanCastNode__field1_;

    @NeverDefault
    public static NotNode create(RubyNode child) {
        return new NotNodeGen(child);
    }
}
