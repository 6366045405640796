/*
 * Maps a calendar-like value to a calendar identifier string along one of two cached paths.
 * JSTemporalCalendarHolder instances go to doJSTemporalCalendarHolder, which needs no extra state.
 * Other values go to doOther, which receives a property-get node for the calendar key and a
 * ToTemporalCalendarIdentifierNode. Bit 0 of state marks the holder path and bit 1 the other path;
 * both may be set, and execute tries the holder path first. A value that matches no active path
 * sends execution back to the interpreter, where executeAndSpecialize picks the path, records its
 * bit and computes the result.
 */
package com.oracle.truffle.js.nodes.temporal;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.strings.TruffleString;
import com.oracle.truffle.js.nodes.JSGuards;
import com.oracle.truffle.js.nodes.access.PropertyGetNode;
import com.oracle.truffle.js.runtime.builtins.temporal.JSTemporalCalendarHolder;
import com.oracle.truffle.js.runtime.util.TemporalConstants;

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(GetTemporalCalendarIdentifierWithISODefaultNode.class)
public final class GetTemporalCalendarIdentifierWithISODefaultNodeGen extends GetTemporalCalendarIdentifierWithISODefaultNode {

    @CompilerDirectives.CompilationFinal private int state;
    @Node.Child private PropertyGetNode otherGetCalendar;
    @Node.Child private ToTemporalCalendarIdentifierNode otherToCalendarIdentifier;

    private GetTemporalCalendarIdentifierWithISODefaultNodeGen() {
    }

    @Override
    @HostCompilerDirectives.InliningRoot
    public TruffleString execute(Object temporalCalendarLike) {
        int state = this.state;
        // A zero state means no path has been chosen yet, so both guard checks are skipped.
        if (state != 0 /* is-active */) {
            if ((state & 0b1) != 0 /* is-active JSTemporalCalendarHolder(Object) */ && temporalCalendarLike instanceof JSTemporalCalendarHolder) {
                JSTemporalCalendarHolder temporalCalendarLikeCast = (JSTemporalCalendarHolder) temporalCalendarLike;
                return doJSTemporalCalendarHolder(temporalCalendarLikeCast);
            }
            // The other path needs both children and rejects any value that JSGuards classifies as
            // a calendar holder. A holder that arrives while only bit 1 is set therefore still
            // falls back to specialization.
            if ((state & 0b10) != 0 /* is-active other(Object, PropertyGetNode, ToTemporalCalendarIdentifierNode) */ && (otherGetCalendar != null) && (otherToCalendarIdentifier != null) && (!(JSGuards.isJSTemporalCalendarHolder(temporalCalendarLike)))) {
                PropertyGetNode otherGetCalendarThisValue = this.otherGetCalendar;
                ToTemporalCalendarIdentifierNode otherToCalendarIdentifierValue = this.otherToCalendarIdentifier;
                return doOther(temporalCalendarLike, otherGetCalendarThisValue, otherToCalendarIdentifierValue);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(temporalCalendarLike);
    }

    private TruffleString executeAndSpecialize(Object temporalCalendarLike) {
        int state = this.state;
        if (temporalCalendarLike instanceof JSTemporalCalendarHolder) {
            JSTemporalCalendarHolder temporalCalendarLikeCast = (JSTemporalCalendarHolder) temporalCalendarLike;
            state = state | 0b1 /* add-active JSTemporalCalendarHolder(Object) */;
            // The holder path caches no children, so it only sets its bit and needs no fence
            // before this write.
            this.state = state;

            return doJSTemporalCalendarHolder(temporalCalendarLikeCast);
        }
        if (!(JSGuards.isJSTemporalCalendarHolder(temporalCalendarLike))) {
            PropertyGetNode otherGetCalendarThisValue;
            // Every visit here for a non-holder value inserts fresh children and overwrites both
            // fields before bit 1 is set.
            otherGetCalendarThisValue = (PropertyGetNode) insert(PropertyGetNode.create(TemporalConstants.CALENDAR, getJSContext()));
            Objects.requireNonNull(otherGetCalendarThisValue, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // The fence makes the child fully visible before the field that publishes it is
            // written.
            VarHandle.storeStoreFence();
            this.otherGetCalendar = otherGetCalendarThisValue;
            ToTemporalCalendarIdentifierNode otherToCalendarIdentifierValue;
            otherToCalendarIdentifierValue = (ToTemporalCalendarIdentifierNode) insert(ToTemporalCalendarIdentifierNode.create());
            Objects.requireNonNull(otherToCalendarIdentifierValue, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.otherToCalendarIdentifier = otherToCalendarIdentifierValue;
            state = state | 0b10 /* add-active other(Object, PropertyGetNode, ToTemporalCalendarIdentifierNode) */;
            this.state = state;

            return doOther(temporalCalendarLike, otherGetCalendarThisValue, otherToCalendarIdentifierValue);
        }
        // Reached only when the value is not a JSTemporalCalendarHolder instance yet the JSGuards
        // test counts it as one, so neither guard accepts it.
        throw new UnsupportedSpecializationException(this, null, temporalCalendarLike);
    }

    @NeverDefault
    public static GetTemporalCalendarIdentifierWithISODefaultNode create() {
        return new GetTemporalCalendarIdentifierWithISODefaultNodeGen();
    }

}
