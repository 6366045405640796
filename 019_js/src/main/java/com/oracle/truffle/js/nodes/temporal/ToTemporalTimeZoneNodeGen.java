/*
 * Converts any value to a Temporal time zone object by passing it, along with two child nodes and
 * seven inline profiles, to the inherited toTemporalTimeZone method. The first call finds bit 0 of
 * the state clear, leaves compiled code, creates and adopts an IsObjectNode and a JSToStringNode,
 * sets the bit, and runs the conversion. Later calls see the bit and both children and go straight
 * to the conversion. All profiles keep their counts inside the single state int, and getCost reads
 * the same bit.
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
import com.oracle.truffle.js.runtime.objects.JSDynamicObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(ToTemporalTimeZoneNode.class)
public final class ToTemporalTimeZoneNodeGen extends ToTemporalTimeZoneNode {

    /**
     * Lets each inline profile read and write its own bit range inside the state field. Bit 0
     * marks the conversion as active, and bits 1 through 13 belong to the profiles.
     */
    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state");
    /**
     * A branch profile needs one bit, so the error branch takes bit 1, the first bit after the
     * activation flag.
     */
    private static final InlinedBranchProfile INLINED_ERROR_BRANCH_ = InlinedBranchProfile.inline(
                    InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(1, 1)));
    /**
     * Each condition profile takes two bits, one for a true outcome and one for a false one.
     * Offsets 2, 4, 6, 8, 10 and 12 therefore fill bits 2 through 13 with no overlap, and a new
     * profile would start at bit 14.
     */
    private static final InlinedConditionProfile INLINED_PARSE_NAME_EMPTY_ = InlinedConditionProfile.inline(
                    InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_UPDATER.subUpdater(2, 2)));
    private static final InlinedConditionProfile INLINED_PARSE_IS_Z_ = InlinedConditionProfile.inline(
                    InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_UPDATER.subUpdater(4, 2)));
    private static final InlinedConditionProfile INLINED_IS_OBJECT_PROFILE_ = InlinedConditionProfile.inline(
                    InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_UPDATER.subUpdater(6, 2)));
    private static final InlinedConditionProfile INLINED_IS_TIME_ZONE_PROFILE_ = InlinedConditionProfile.inline(
                    InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_UPDATER.subUpdater(8, 2)));
    private static final InlinedConditionProfile INLINED_HAS_PROPERTY1_PROFILE_ = InlinedConditionProfile.inline(
                    InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_UPDATER.subUpdater(10, 2)));
    private static final InlinedConditionProfile INLINED_HAS_PROPERTY2_PROFILE_ = InlinedConditionProfile.inline(
                    InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_UPDATER.subUpdater(12, 2)));

    /**
     * Compiled code treats this value as a constant. Any change must therefore invalidate compiled
     * code first, which execute does before it specializes.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state;
    /**
     * Stays null until the first call specializes the node.
     */
    @Node.Child private IsObjectNode isObjectNode_;
    @Node.Child private JSToStringNode toStringNode_;

    private ToTemporalTimeZoneNodeGen(JSContext context) {
        super(context);
    }

    @Override
    public JSDynamicObject execute(Object arg0Value) {
        // Reads the field once into a local, so the bit test and the calls below use one snapshot
        // of the state.
        int state = this.state;
        if ((state & 0b1) != 0 /* is-active toTemporalTimeZone(Object, IsObjectNode, JSToStringNode, InlinedBranchProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile) */) {
            IsObjectNode isObjectNodeValue_ = this.isObjectNode_;
            // The fast path runs only when the active bit is set and both children are non-null.
            // In any other case control falls through to specialization.
            if (isObjectNodeValue_ != null) {
                JSToStringNode toStringNodeValue_ = this.toStringNode_;
                if (toStringNodeValue_ != null) {
                    return toTemporalTimeZone(arg0Value, isObjectNodeValue_, toStringNodeValue_, INLINED_ERROR_BRANCH_, INLINED_PARSE_NAME_EMPTY_, INLINED_PARSE_IS_Z_, INLINED_IS_OBJECT_PROFILE_, INLINED_IS_TIME_ZONE_PROFILE_, INLINED_HAS_PROPERTY1_PROFILE_, INLINED_HAS_PROPERTY2_PROFILE_);
                }
            }
        }
        // Discards compiled code that assumed the uninitialized state, so the state change below
        // does not leave stale machine code behind.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    private JSDynamicObject executeAndSpecialize(Object arg0Value) {
        int state = this.state;
        // insert adopts the new child into this node's tree, so the child has a parent.
        IsObjectNode isObjectNodeValue_ = this.insert((IsObjectNode.create()));
        Objects.requireNonNull(isObjectNodeValue_, "Specialization 'toTemporalTimeZone(Object, IsObjectNode, JSToStringNode, InlinedBranchProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile)' " +
                        "cache 'isObjectNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. " +
                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
        // The fence orders the child's construction writes before the field store. A thread that
        // sees a non-null field therefore sees a fully built node.
        VarHandle.storeStoreFence();
        this.isObjectNode_ = isObjectNodeValue_;
        JSToStringNode toStringNodeValue_ = this.insert((JSToStringNode.create()));
        Objects.requireNonNull(toStringNodeValue_, "Specialization 'toTemporalTimeZone(Object, IsObjectNode, JSToStringNode, InlinedBranchProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile)' " +
                        "cache 'toStringNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. " +
                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
        VarHandle.storeStoreFence();
        this.toStringNode_ = toStringNodeValue_;
        // The bit is set only after both children are stored, so the fast path does not see the
        // active bit while a child is still unset.
        state = state | 0b1 /* add-active toTemporalTimeZone(Object, IsObjectNode, JSToStringNode, InlinedBranchProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile) */;
        this.state = state;
        // The first call uses the same profiles as the fast path, so its outcomes are already
        // recorded for later compilation.
        return toTemporalTimeZone(arg0Value, isObjectNodeValue_, toStringNodeValue_, INLINED_ERROR_BRANCH_, INLINED_PARSE_NAME_EMPTY_, INLINED_PARSE_IS_Z_, INLINED_IS_OBJECT_PROFILE_, INLINED_IS_TIME_ZONE_PROFILE_, INLINED_HAS_PROPERTY1_PROFILE_, INLINED_HAS_PROPERTY2_PROFILE_);
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        // Bit 0 is the only specialization, so the cost is either UNINITIALIZED or MONOMORPHIC.
        if ((state & 0b1) == 0 /* is-not-active toTemporalTimeZone(Object, IsObjectNode, JSToStringNode, InlinedBranchProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile) */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @NeverDefault
    public static ToTemporalTimeZoneNode create(JSContext context) {
        return new ToTemporalTimeZoneNodeGen(context);
    }

}
