/*
 * Caches a time zone for a node. On first execution it reads the TZ value via getTZ, resolves it
 * with getTimeZone(Object), and stores both together with the TZ_UNCHANGED assumption before
 * setting state bit 0. Later executions answer from the cached fields while that assumption stays
 * valid. If the assumption is invalidated, the bit is cleared and the cache is rebuilt; if the
 * fresh assumption is also invalid, execution throws UnsupportedSpecializationException.
 */
package org.renvitia.core.time;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(GetTimeZoneNode.class)
public final class GetTimeZoneNodeGen extends GetTimeZoneNode {

    /**
     * Bit 0 set means tzValue, zone and getTimeZoneAssumption hold a usable cache; every other bit
     * is unused.
     */
    @CompilationFinal private int state;
    @CompilationFinal private Object tzValue;
    @CompilationFinal private TimeZoneAndName zone;
    @CompilationFinal private com.oracle.truffle.api.Assumption getTimeZoneAssumption;

    private GetTimeZoneNodeGen() {
    }

    @Override
    public TimeZoneAndName executeGetTimeZone() {
        int state_ = state;
        if (state_ != 0 /* is-active getTimeZone(Object, TimeZoneAndName) */) {
            if (!com.oracle.truffle.api.Assumption.isValidAssumption(this.getTimeZoneAssumption)) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                removeGetTimeZone();
                return executeAndSpecialize();
            }
            Object tzValue__ = this.tzValue;
            // A null field means no cache yet, so control falls through to re-specialization.
            if (tzValue__ != null) {
                TimeZoneAndName zone__ = this.zone;
                if (zone__ != null) {
                    return getTimeZone(tzValue__, zone__);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize();
    }

    private TimeZoneAndName executeAndSpecialize() {
        int state_ = state;
        com.oracle.truffle.api.Assumption local_getTimeZoneAssumption_;
        // A fresh assumption is fetched each time, so a rebuild after invalidation captures the
        // current one.
        local_getTimeZoneAssumption_ = GetTimeZoneNode.TZ_UNCHANGED.getAssumption();
        if (com.oracle.truffle.api.Assumption.isValidAssumption(local_getTimeZoneAssumption_)) {
            Object local_tzValue_ = this.getTZ();
            // Null is rejected because the fast path reads a null tzValue as an empty cache.
            Objects.requireNonNull(local_tzValue_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Orders the writes so any reader that sees the field also sees a fully built value.
            VarHandle.storeStoreFence();
            this.tzValue = local_tzValue_;
            TimeZoneAndName local_zone_ = this.getTimeZone(local_tzValue_);
            Objects.requireNonNull(local_zone_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.zone = local_zone_;
            this.getTimeZoneAssumption = local_getTimeZoneAssumption_;
            // The state is published last, so the fast path only sees the bit once every cache
            // field is stored.
            state_ |= 0b1 /* add-active getTimeZone(Object, TimeZoneAndName) */;
            this.state = state_;
            return getTimeZone(local_tzValue_, local_zone_);
        }
        // Reached only when the freshly read assumption is already invalid.
        throw new UnsupportedSpecializationException(this, null);
    }

    void removeGetTimeZone() {
        // Clears only bit 0; the cached fields stay and are overwritten on the next
        // specialization.
        this.state = state & 0xfffffffe /* remove-active getTimeZone(Object, TimeZoneAndName) */;
    }

    @NeverDefault
    public static GetTimeZoneNode create() {
        return new GetTimeZoneNodeGen();
    }

}
