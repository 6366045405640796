/*
 * Rounds a Temporal duration by passing ten per-unit double fields, plus increment, unit, rounding
 * mode and an optional relativeTo object, to the inherited add method, together with seven inlined
 * profiles and two child nodes. Calls enter execute, which takes the fast path only once bit 0 of
 * state_0_ is set and both children exist. Otherwise it drops to the interpreter, and
 * executeAndSpecialize builds the children, stores them, sets the bit and makes the same call. All
 * profiles share the single state_0_ int, each in its own fixed bit range above bit 0.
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
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.builtins.temporal.JSTemporalDurationRecord;
import com.oracle.truffle.js.runtime.objects.JSDynamicObject;
import com.oracle.truffle.js.runtime.util.TemporalUtil;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(TemporalRoundDurationNode.class)
public final class TemporalRoundDurationNodeGen extends TemporalRoundDurationNode {

    /**
     * Handle onto state_0_ that the inlined profiles below slice into bit ranges; it finds the
     * field by name, so the string must keep matching the field declared further down.
     */
    private static final InlineSupport.StateField STATE_0_TemporalRoundDurationNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

    /**
     * subUpdater(offset, length) gives errorBranch bit 1, leaving bit 0 for the specialization
     * flag; ranges must not overlap, so a new profile would need bits after 9.
     */
    private static final InlinedBranchProfile errorBranch = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_TemporalRoundDurationNode_UPDATER.subUpdater(1, 1)));
    /**
     * Condition profiles take two bits each, hasRelativeTo bits 2-3 and unitYMWD bits 4-5, one bit
     * for each outcome seen.
     */
    private static final InlinedConditionProfile hasRelativeTo = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_TemporalRoundDurationNode_UPDATER.subUpdater(2, 2)));
    private static final InlinedConditionProfile unitYMWD = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_TemporalRoundDurationNode_UPDATER.subUpdater(4, 2)));
    /**
     * Branch profiles take one bit each: year 6, month 7, week 8, day-or-less 9.
     */
    private static final InlinedBranchProfile yearBranch = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_TemporalRoundDurationNode_UPDATER.subUpdater(6, 1)));
    private static final InlinedBranchProfile monthBranch = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_TemporalRoundDurationNode_UPDATER.subUpdater(7, 1)));
    private static final InlinedBranchProfile weekBranch = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_TemporalRoundDurationNode_UPDATER.subUpdater(8, 1)));
    private static final InlinedBranchProfile dayOrLessBranch = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_TemporalRoundDurationNode_UPDATER.subUpdater(9, 1)));

    /**
     * Bit 0 marks the add specialization as active, and bits 1-9 hold profile data; because the
     * field is CompilationFinal, compiled code treats it as constant, so changes must come after
     * invalidation, as the slow path does.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    /**
     * Both children stay null until the first call builds them, after which they are reused.
     */
    @Node.Child private TemporalMoveRelativeDateNode moveRelativeDateNode;
    @Node.Child private ToTemporalDateNode toTemporalDateNode;

    private TemporalRoundDurationNodeGen(JSContext ctx) {
        super(ctx);
    }

    @Override
    public JSTemporalDurationRecord execute(
                    double years, double months, double weeks, double days, double hours, double minutes, double seconds, double milliseconds, double microseconds, double nanoseconds,
                    double increment, TemporalUtil.Unit unit, TemporalUtil.RoundingMode roundingMode, JSDynamicObject relativeTo) {
        {
            // Read once into a local so every check below sees the same value.
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* add specialization active */) {
                TemporalMoveRelativeDateNode moveRelativeDateNode__ = this.moveRelativeDateNode;
                // Children are checked even with bit 0 set; if either is null the call falls
                // through to re-specialization instead of handing null to add.
                if (moveRelativeDateNode__ != null) {
                    ToTemporalDateNode toTemporalDateNode__ = this.toTemporalDateNode;
                    if (toTemporalDateNode__ != null) {
                        return add(years, months, weeks, days, hours, minutes, seconds, milliseconds, microseconds, nanoseconds, increment, unit, roundingMode, relativeTo, errorBranch, hasRelativeTo, unitYMWD, yearBranch, monthBranch, weekBranch, dayOrLessBranch, moveRelativeDateNode__, toTemporalDateNode__);
                    }
                }
            }
        }
        // Invalidates compiled code that assumed the uninitialized state before any field is
        // changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(years, months, weeks, days, hours, minutes, seconds, milliseconds, microseconds, nanoseconds, increment, unit, roundingMode, relativeTo);
    }

    private JSTemporalDurationRecord executeAndSpecialize(
                    double years, double months, double weeks, double days, double hours, double minutes, double seconds, double milliseconds, double microseconds, double nanoseconds,
                    double increment, TemporalUtil.Unit unit, TemporalUtil.RoundingMode roundingMode, JSDynamicObject relativeTo) {
        int state_0 = state_0_;
        // insert adopts the new node as a child of this one so it becomes part of the tree.
        TemporalMoveRelativeDateNode moveRelativeDateNode__ = insert((TemporalMoveRelativeDateNodeGen.create(ctx)));
        Objects.requireNonNull(moveRelativeDateNode__, "Specialization 'add(double, double, double, double, double, double, double, double, double, double, double, Unit, RoundingMode, JSDynamicObject, InlinedBranchProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, TemporalMoveRelativeDateNode, ToTemporalDateNode)' cache 'moveRelativeDateNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
        // Orders the node's construction before the reference is stored, so a thread reading the
        // field never sees a half-built node.
        VarHandle.storeStoreFence();
        this.moveRelativeDateNode = moveRelativeDateNode__;
        ToTemporalDateNode toTemporalDateNode__ = insert((ToTemporalDateNodeGen.create(ctx)));
        Objects.requireNonNull(toTemporalDateNode__, "Specialization 'add(double, double, double, double, double, double, double, double, double, double, double, Unit, RoundingMode, JSDynamicObject, InlinedBranchProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, TemporalMoveRelativeDateNode, ToTemporalDateNode)' cache 'toTemporalDateNode' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
        VarHandle.storeStoreFence();
        this.toTemporalDateNode = toTemporalDateNode__;
        // The flag is set only after both children are stored, so the fast path never sees the bit
        // without its nodes; OR-ing keeps any profile bits already recorded.
        state_0_ = state_0 | 0b1 /* mark add specialization active */;
        // The first call uses the local references just created rather than reading the fields
        // again.
        return add(years, months, weeks, days, hours, minutes, seconds, milliseconds, microseconds, nanoseconds, increment, unit, roundingMode, relativeTo, errorBranch, hasRelativeTo, unitYMWD, yearBranch, monthBranch, weekBranch, dayOrLessBranch, moveRelativeDateNode__, toTemporalDateNode__);
    }

    @Override
    public NodeCost getCost() {
        // UNINITIALIZED until the first execute sets bit 0, then MONOMORPHIC, since bit 0 is the
        // only specialization flag.
        int state_0 = state_0_;
        if ((state_0 & 0b1) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    /**
     * Sole way to build the node, as the constructor is private; NeverDefault tells cached callers
     * the result is never null.
     */
    @NeverDefault
    public static TemporalRoundDurationNode create(JSContext ctx) {
        return new TemporalRoundDurationNodeGen(ctx);
    }

}
