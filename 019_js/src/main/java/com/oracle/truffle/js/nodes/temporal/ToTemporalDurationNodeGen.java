/*
 * Converts any value into a Temporal duration object by delegating to the inherited
 * toTemporalDuration with two child nodes and two inlined profiles. The first call finds no active
 * bit, leaves compiled code and goes through executeAndSpecialize, which creates and adopts both
 * children and then sets bit 0 of state. Later calls take the fast path in execute. The int state
 * field is shared: bit 0 marks the path as active, and higher bits hold the profile data.
 */
package com.oracle.truffle.js.nodes.temporal;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.js.nodes.access.IsObjectNode;
import com.oracle.truffle.js.nodes.cast.JSToStringNode;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.builtins.temporal.JSTemporalDurationObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(ToTemporalDurationNode.class)
public final class ToTemporalDurationNodeGen extends ToTemporalDurationNode {

    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state");
    /**
     * The condition profile owns two bits of state starting at bit 1, and the branch profile below
     * owns bit 3, so neither profile overlaps the active flag in bit 0.
     */
    private static final InlinedConditionProfile INLINED_IS_OBJECT_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_UPDATER.subUpdater(1, 2)));
    private static final InlinedBranchProfile INLINED_ERROR_BRANCH = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(3, 1)));

    /**
     * Compiled code treats this value as a constant, so any change to it must first invalidate
     * that code.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state;
    @Node.Child private IsObjectNode isObjectNode;
    @Node.Child private JSToStringNode toStringNode;

    private ToTemporalDurationNodeGen(JSContext context) {
        super(context);
    }

    @Override
    public JSTemporalDurationObject execute(Object arg0) {
        int state = this.state;
        // The fast path needs the active bit and both children to be non-null; if any check fails,
        // control falls through to specialization.
        if ((state & 0b1) != 0 /* is-active toTemporalDuration(Object, InlinedConditionProfile, InlinedBranchProfile, IsObjectNode, JSToStringNode) */) {
            IsObjectNode isObjectNodeValue = this.isObjectNode;
            if (isObjectNodeValue != null) {
                JSToStringNode toStringNodeValue = this.toStringNode;
                if (toStringNodeValue != null) {
                    return toTemporalDuration(arg0, INLINED_IS_OBJECT_PROFILE, INLINED_ERROR_BRANCH, isObjectNodeValue, toStringNodeValue);
                }
            }
        }
        // Invalidation runs before the node tree or state changes, so no compiled code keeps
        // relying on the old uninitialized state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0);
    }

    private JSTemporalDurationObject executeAndSpecialize(Object arg0) {
        int state = this.state;
        // insert adopts the new node as a child of this node before it is stored in the field.
        IsObjectNode isObjectNodeValue = this.insert(IsObjectNode.create());
        Objects.requireNonNull(isObjectNodeValue, "Specialization 'toTemporalDuration(Object, InlinedConditionProfile, InlinedBranchProfile, IsObjectNode, JSToStringNode)' cache 'isObjectNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
        // The fence keeps the fully built child ahead of the field store, so a concurrent reader
        // that sees the field never sees a half-built node.
        VarHandle.storeStoreFence();
        this.isObjectNode = isObjectNodeValue;
        JSToStringNode toStringNodeValue1 = this.insert(JSToStringNode.create());
        Objects.requireNonNull(toStringNodeValue1, "Specialization 'toTemporalDuration(Object, InlinedConditionProfile, InlinedBranchProfile, IsObjectNode, JSToStringNode)' cache 'toStringNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
        VarHandle.storeStoreFence();
        this.toStringNode = toStringNodeValue1;
        // The flag is set only after both children are stored. For example, state 0 becomes 1 and
        // leaves the profile bits 1 to 3 unchanged.
        state = state | 0b1 /* add-active toTemporalDuration(Object, InlinedConditionProfile, InlinedBranchProfile, IsObjectNode, JSToStringNode) */;
        this.state = state;
        return toTemporalDuration(arg0, INLINED_IS_OBJECT_PROFILE, INLINED_ERROR_BRANCH, isObjectNodeValue, toStringNodeValue1);
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        // The cost is UNINITIALIZED until the first specialization and MONOMORPHIC afterwards,
        // because only one path exists.
        if ((state & 0b1) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    /**
     * Creates an uninitialized {@link ToTemporalDurationNode}.
     */
    @NeverDefault
    public static ToTemporalDurationNode create(JSContext context) {
        // The node starts with state 0, so its first execute always specializes.
        return new ToTemporalDurationNodeGen(context);
    }

}
