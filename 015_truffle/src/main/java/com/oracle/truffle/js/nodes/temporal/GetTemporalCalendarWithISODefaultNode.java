/*
 * Resolves the calendar for a Temporal operation from any item. An object that already carries a
 * calendar hands it over directly. Any other item has its "calendar" property read: an undefined
 * result falls back to the realm's ISO 8601 calendar, and any other value is converted by
 * ToTemporalCalendarNode.
 */
package com.oracle.truffle.js.nodes.temporal;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.js.nodes.JavaScriptBaseNode;
import com.oracle.truffle.js.nodes.access.PropertyGetNode;
import com.oracle.truffle.js.runtime.builtins.temporal.JSTemporalCalendarHolder;
import com.oracle.truffle.js.runtime.objects.JSDynamicObject;
import com.oracle.truffle.js.runtime.objects.Undefined;
import com.oracle.truffle.js.runtime.util.TemporalConstants;
import com.oracle.truffle.js.runtime.util.TemporalUtil;

/**
 * Implementation of the GetTemporalCalendarWithISODefault operation.
 */
public abstract class GetTemporalCalendarWithISODefaultNode extends JavaScriptBaseNode {

    protected GetTemporalCalendarWithISODefaultNode() {
    }

    public abstract JSDynamicObject execute(Object item);

    @Specialization
    protected JSDynamicObject getTemporalCalendarWithISODefault(Object item,
                    @Cached InlinedConditionProfile isCalendarProfile,
                    @Cached InlinedConditionProfile isNullishProfile,
                    @Cached ToTemporalCalendarNode toTemporalCalendarNode) {
        // Calendar holders skip the property read entirely, so no user-visible property access
        // happens on them.
        if (isCalendarProfile.profile(this, item instanceof JSTemporalCalendarHolder)) {
            // (temporalTimeLike.[[Calendar]])
            // (temporalYearMonthLike.[[Calendar]])
            return ((JSTemporalCalendarHolder) item).getCalendar();
        } else {
            // (? Get(item, "calendar"))
            Object calendar = getCalendar(item);
            // Only the undefined value selects the default. The profile records which branch has
            // been taken so compiled code can favor it.
            if (isNullishProfile.profile(this, calendar == Undefined.instance)) {
                return TemporalUtil.getISO8601Calendar(getLanguage().getJSContext(), getRealm());
            } else {
                return toTemporalCalendarNode.execute(calendar);
            }
        }
    }

    @Node.Child private PropertyGetNode getCalendarNode;

    private Object getCalendar(Object obj) {
        // The property-get child is created on first use. Invalidating first discards compiled
        // code that assumed the child was absent, and insert adopts the new node into this tree.
        if (getCalendarNode == null) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.getCalendarNode = insert(PropertyGetNode.create(TemporalConstants.CALENDAR, getLanguage().getJSContext()));
        }
        return getCalendarNode.getValue(obj);
    }
}
