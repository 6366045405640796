/*
 * Runs ReadCValueNode's read on every call with no guard or fallback. The source child is
 * evaluated and its value handed to read, with an UnwrapNode inlined into this node's own fields.
 */
package org.renvitia.core.format.read.array;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;

import org.renvitia.cext.UnwrapNode;
import org.renvitia.cext.UnwrapNodeGen;
import org.renvitia.core.format.FormatNode;

@GeneratedBy(ReadCValueNode.class)
public final class ReadCValueNodeGen extends ReadCValueNode {

    private static final InlineSupport.StateField STATE_0_ReadCValueNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * The inlined UnwrapNode keeps its state in bits 0 to 14 of state_0_ and a child reference in
     * unwrapNode__field1_. Nothing else here uses state_0_.
     */
    private static final UnwrapNode INLINED_UNWRAP_NODE = UnwrapNodeGen.inline(InlineSupport.InlineTarget.create(UnwrapNode.class, STATE_0_ReadCValueNode_UPDATER.subUpdater(0, 15), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "unwrapNode__field1_", Node.class)));

    @Child private FormatNode source;
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    @Child @InlineSupport.UnsafeAccessedField private Node unwrapNode__field1_;


    private ReadCValueNodeGen(FormatNode source) {
        this.source = source;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        Object sourceValue = this.source.execute(frameValue);
        // No state check is needed because read accepts any Object.
        return read(sourceValue, ReadCValueNodeGen.INLINED_UNWRAP_NODE);
    }

    @NeverDefault
    public static ReadCValueNode create(FormatNode source) {
        return new ReadCValueNodeGen(source);
    }

}
