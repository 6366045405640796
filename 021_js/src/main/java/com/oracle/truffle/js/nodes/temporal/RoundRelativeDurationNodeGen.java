/*
 * Rounds a normalized duration relative to a date-time by forwarding all ten arguments, unchanged
 * and in order, to roundRelativeDuration. Along with them it passes a cached
 * TemporalAddDateTimeNode, a cached TemporalDifferenceDateNode and an inlined error branch
 * profile. Only bit 0 of state_0_ records whether those two children exist. The first call finds
 * it clear and leaves compiled code, and executeAndSpecialize creates, adopts and stores both
 * nodes before setting the bit and computing the result. Later calls use the stored children
 * directly, and the error profile keeps its state in bit 1 of the same int.
 */
package com.oracle.truffle.js.nodes.temporal;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.js.runtime.BigInt;
import com.oracle.truffle.js.runtime.builtins.temporal.ISODateTimeRecord;
import com.oracle.truffle.js.runtime.builtins.temporal.NormalizedDurationRecord;
import com.oracle.truffle.js.runtime.builtins.temporal.TemporalDurationWithTotalRecord;
import com.oracle.truffle.js.runtime.util.TemporalUtil;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(RoundRelativeDurationNode.class)
public final class RoundRelativeDurationNodeGen extends RoundRelativeDurationNode {

    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * subUpdater(1, 1) gives the profile one bit starting at bit 1, leaving bit 0 free for the
     * specialization flag.
     */
    private static final InlinedBranchProfile INLINED_ERROR_BRANCH = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(1, 1)));

    /**
     * Holds the specialization flag in bit 0 and the error profile in bit 1; the profile reaches
     * it through STATE_UPDATER rather than direct field access.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    @Node.Child private TemporalAddDateTimeNode addDateTimeNode;
    @Node.Child private TemporalDifferenceDateNode differenceDateNode;

    private RoundRelativeDurationNodeGen() {
    }

    @Override
    @HostCompilerDirectives.InliningRoot
    public TemporalDurationWithTotalRecord execute(NormalizedDurationRecord duration, BigInt nanoseconds, BigInt dayLength, ISODateTimeRecord relativeTo, TruffleString calendarRec, TruffleString timeZoneRec, TemporalUtil.Unit largestUnit, int increment, TemporalUtil.Unit unit, TemporalUtil.RoundingMode roundingMode) {
        int state_0 = state_0_;
        // Both cached children must be non-null as well as the bit being set; otherwise the call
        // drops to executeAndSpecialize.
        if ((state_0 & 0b1) != 0 /* is-active roundRelativeDuration(NormalizedDurationRecord, BigInt, BigInt, ISODateTimeRecord, TruffleString, TruffleString, Unit, int, Unit, RoundingMode, TemporalAddDateTimeNode, TemporalDifferenceDateNode, InlinedBranchProfile) */
                        && this.addDateTimeNode != null && this.differenceDateNode != null) {
            return roundRelativeDuration(duration, nanoseconds, dayLength, relativeTo, calendarRec, timeZoneRec, largestUnit, increment, unit, roundingMode, this.addDateTimeNode, this.differenceDateNode, INLINED_ERROR_BRANCH);
        }
        // Invalidation discards compiled code that assumed the fast path, so the node can be
        // specialized in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(duration, nanoseconds, dayLength, relativeTo, calendarRec, timeZoneRec, largestUnit, increment, unit, roundingMode);
    }

    private TemporalDurationWithTotalRecord executeAndSpecialize(NormalizedDurationRecord duration, BigInt nanoseconds, BigInt dayLength, ISODateTimeRecord relativeTo, TruffleString calendarRec,
                    TruffleString timeZoneRec, TemporalUtil.Unit largestUnit, int increment, TemporalUtil.Unit unit, TemporalUtil.RoundingMode roundingMode) {
        int state_0 = state_0_;
        TemporalAddDateTimeNode addDateTimeNode = (TemporalAddDateTimeNode) insert(TemporalAddDateTimeNodeGen.create());
        Objects.requireNonNull(addDateTimeNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        // The fence makes the constructed child visible before the field that publishes it is
        // written.
        VarHandle.storeStoreFence();
        this.addDateTimeNode = addDateTimeNode;
        TemporalDifferenceDateNode differenceDateNode = (TemporalDifferenceDateNode) insert(TemporalDifferenceDateNodeGen.create());
        Objects.requireNonNull(differenceDateNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.differenceDateNode = differenceDateNode;
        // Set only after both children are stored, so a reader that sees bit 0 also finds both
        // fields filled.
        state_0 = state_0 | 0b1 /* add-active roundRelativeDuration(NormalizedDurationRecord, BigInt, BigInt, ISODateTimeRecord, TruffleString, TruffleString, Unit, int, Unit, RoundingMode, TemporalAddDateTimeNode, TemporalDifferenceDateNode, InlinedBranchProfile) */;
        state_0_ = state_0;
        // The locals are passed instead of re-reading the fields, so this call uses exactly the
        // nodes just inserted.
        return roundRelativeDuration(duration, nanoseconds, dayLength, relativeTo, calendarRec, timeZoneRec, largestUnit, increment, unit, roundingMode, addDateTimeNode, differenceDateNode, INLINED_ERROR_BRANCH);
    }

    @NeverDefault
    public static RoundRelativeDurationNode create() {
        return new RoundRelativeDurationNodeGen();
    }

}
