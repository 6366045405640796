/*
 * Adds a duration to a plain date under a calendar and an overflow mode by passing every argument
 * straight to addDate, together with an inlined error branch profile. No child nodes are cached,
 * so execute has no specialization check and never falls back to the interpreter.
 */
package com.oracle.truffle.js.nodes.temporal;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.js.runtime.builtins.temporal.JSTemporalDurationObject;
import com.oracle.truffle.js.runtime.builtins.temporal.JSTemporalPlainDateObject;
import com.oracle.truffle.js.runtime.util.TemporalUtil;

import java.lang.invoke.MethodHandles;

@GeneratedBy(TemporalAddDateNode.class)
public final class TemporalAddDateNodeGen extends TemporalAddDateNode {

    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    /**
     * With no specialization flags, the profile takes bit 0 of state_0_ (offset 0, width 1) as its
     * only state.
     */
    private static final InlinedBranchProfile INLINED_ERROR_BRANCH = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(0, 1)));

    /**
     * Used here only by the error profile, through STATE_UPDATER.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

    private TemporalAddDateNodeGen() {
    }

    @Override
    @HostCompilerDirectives.InliningRoot
    public JSTemporalPlainDateObject execute(TruffleString calendarRec, JSTemporalPlainDateObject plainDate, JSTemporalDurationObject duration, TemporalUtil.Overflow overflow) {
        return addDate(calendarRec, plainDate, duration, overflow, INLINED_ERROR_BRANCH);
    }

    @NeverDefault
    public static TemporalAddDateNode create() {
        return new TemporalAddDateNodeGen();
    }

}
