/*
 * Resolves the rounding increment from an options value by handing it to
 * toTemporalRoundingIncrement, together with a property-get node for the rounding-increment key, a
 * to-double converter and an error profile. The first call finds bit 0 of state_0_ clear and
 * leaves compiled code. executeAndSpecialize then creates and adopts both child nodes before
 * setting that bit, and later calls reuse the cached children directly. Bit 1 of the same int
 * holds the error branch profile.
 */
package com.oracle.truffle.js.nodes.temporal;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.js.nodes.access.PropertyGetNode;
import com.oracle.truffle.js.nodes.cast.JSToDoubleNode;
import com.oracle.truffle.js.runtime.util.TemporalConstants;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(GetRoundingIncrementOptionNode.class)
public final class GetRoundingIncrementOptionNodeGen extends GetRoundingIncrementOptionNode {

    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * The profile keeps its state in bit 1 of state_0_ (offset 1, width 1), so it shares the field
     * with specialization bit 0 without overlapping it.
     */
    private static final InlinedBranchProfile INLINED_ERROR_BRANCH = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(1, 1)));

    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    @Node.Child private PropertyGetNode getRoundingIncrementNode;
    @Node.Child private JSToDoubleNode toDoubleNode;

    private GetRoundingIncrementOptionNodeGen() {
    }

    @Override
    @HostCompilerDirectives.InliningRoot
    public int execute(Object options) {
        int state_0 = state_0_;
        // Both children are null-checked as well as the bit, so the fast path runs only once they
        // have been stored.
        if ((state_0 & 0b1) != 0 /* is-active getRoundingIncrement */ && this.getRoundingIncrementNode != null && this.toDoubleNode != null) {
            return toTemporalRoundingIncrement(options, this.getRoundingIncrementNode, this.toDoubleNode, INLINED_ERROR_BRANCH);
        }
        // Invalidation discards compiled code that assumed the fast path, so specialization
        // happens in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(options);
    }

    private int executeAndSpecialize(Object options) {
        int state_0 = state_0_;
        PropertyGetNode getRoundingIncrementNode = (PropertyGetNode) insert(PropertyGetNode.create(TemporalConstants.ROUNDING_INCREMENT, getJSContext()));
        Objects.requireNonNull(getRoundingIncrementNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        // The fence orders the child's construction before the field write, so a thread reading
        // the field never sees a partly built node.
        VarHandle.storeStoreFence();
        this.getRoundingIncrementNode = getRoundingIncrementNode;
        JSToDoubleNode toDoubleNode = (JSToDoubleNode) insert(JSToDoubleNode.create());
        Objects.requireNonNull(toDoubleNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.toDoubleNode = toDoubleNode;
        // The bit is set only after both children are stored, which keeps the fast-path test in
        // execute consistent.
        state_0 = state_0 | 0b1 /* add-active getRoundingIncrement */;
        state_0_ = state_0;
        return toTemporalRoundingIncrement(options, getRoundingIncrementNode, toDoubleNode, INLINED_ERROR_BRANCH);
    }

    @NeverDefault
    public static GetRoundingIncrementOptionNode create() {
        return new GetRoundingIncrementOptionNodeGen();
    }

}
