/*
 * Evaluates a child value expression and hands the result to a single deconstruct specialization,
 * creating that specialization's two dispatch nodes on the first run. All self-specializing state
 * lives in one int: bit 0 marks the specialization active, and the other bit ranges back the
 * inlined boolean cast and the two profiles. A call first tries the fast path; if the
 * specialization is not set up, it drops to the interpreter, installs the nodes and sets the bit
 * once, and then makes the same deconstruct call.
 */
package org.renvitia.core.array;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.cast.BooleanCastNode;
import org.renvitia.core.cast.BooleanCastNodeGen;
import org.renvitia.language.RubyNode;
import org.renvitia.language.dispatch.DispatchNode;

@GeneratedBy(ArrayDeconstructNode.class)
public final class ArrayDeconstructNodeGen extends ArrayDeconstructNode {

    /**
     * Each inlined helper below gets its own sub-range of these bits, and the ranges must not
     * overlap: bits 1–16 go to the boolean cast, 17–18 to the condition profile and 19 to the
     * branch profile, which leaves bit 0 for the specialization flag.
     */
    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state");
    /**
     * The inlined cast keeps its node reference in this class's booleanCastNode field, so the one
     * static instance works with each node's own fields and state.
     */
    private static final BooleanCastNode INLINED_BOOLEAN_CAST_NODE_ = BooleanCastNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastNode.class, STATE_UPDATER.subUpdater(1, 16), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "booleanCastNode", Node.class)));
    private static final InlinedConditionProfile INLINED_HAS_DECONSTRUCT_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_UPDATER.subUpdater(17, 2)));
    private static final InlinedBranchProfile INLINED_ERROR_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(19, 1)));

    @Child private RubyNode valueNode_;
    /**
     * Compilation-final, so compiled code treats its bits as constants; the specializing path that
     * changes it runs only after compiled code has been invalidated.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state;
    @Child private DispatchNode respondToNode_;
    @Child @InlineSupport.UnsafeAccessedField private Node booleanCastNode;
    @Child private DispatchNode deconstructNode_;

    private ArrayDeconstructNodeGen(RubyNode valueNode) {
        this.valueNode_ = valueNode;
    }

    @Override
    RubyNode getValueNode() {
        return this.valueNode_;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state = this.state;
        // The child is evaluated exactly once and its value is passed on, so the specializing path
        // does not run it again.
        Object valueNodeValue_ = this.valueNode_.execute(frameValue);
        if ((state & 0b1) != 0 /* is-active deconstruct(Object, DispatchNode, BooleanCastNode, DispatchNode, InlinedConditionProfile, InlinedBranchProfile) */) {
            DispatchNode deconstructRespondToNodeNode_ = this.respondToNode_;
            // Both dispatch fields are read into locals and null-checked, so a node that is not
            // fully set up falls through to specialization instead of calling deconstruct with a
            // missing dispatcher.
            if (deconstructRespondToNodeNode_ != null) {
                DispatchNode deconstructDeconstructNodeNode__ = this.deconstructNode_;
                if (deconstructDeconstructNodeNode__ != null) {
                    return deconstruct(frameValue, valueNodeValue_, deconstructRespondToNodeNode_, INLINED_BOOLEAN_CAST_NODE_, deconstructDeconstructNodeNode__, INLINED_HAS_DECONSTRUCT_PROFILE_, INLINED_ERROR_PROFILE_);
                }
            }
        }
        // Reaching here means the specialization is not installed; compiled code is discarded and
        // specialization runs in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, valueNodeValue_);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object valueNodeValue_) {
        int state = this.state;
        DispatchNode respondToNode = null;
        DispatchNode deconstructDeconstructNodeNode__ = null;
        // insert adopts the dispatch node as a child of this node, and a null result is rejected
        // at once.
        respondToNode = this.insert((DispatchNode.create()));
        Objects.requireNonNull(respondToNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        // The fence orders the node's construction before it is published to the field, so a
        // thread that reads the field as non-null sees a fully built node.
        VarHandle.storeStoreFence();
        this.respondToNode_ = (respondToNode);
        deconstructDeconstructNodeNode__ = this.insert((DispatchNode.create()));
        Objects.requireNonNull(deconstructDeconstructNodeNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.deconstructNode_ = (deconstructDeconstructNodeNode__);
        // The active bit is set only after both fields are written.
        state = state | 0b1 /* add-active deconstruct(Object, DispatchNode, BooleanCastNode, DispatchNode, InlinedConditionProfile, InlinedBranchProfile) */;
        this.state = state;
        // This first call uses the freshly created locals rather than reading the fields again.
        return deconstruct(frameValue, valueNodeValue_, respondToNode, INLINED_BOOLEAN_CAST_NODE_, deconstructDeconstructNodeNode__, INLINED_HAS_DECONSTRUCT_PROFILE_, INLINED_ERROR_PROFILE_);
    }

    @NeverDefault
    public static ArrayDeconstructNode create(RubyNode valueNode) {
        return new ArrayDeconstructNodeGen(valueNode);
    }

}
