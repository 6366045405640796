/*
 * Wraps a java.time ZoneId as an interop object that reports itself as a time zone and returns the
 * wrapped zone.
 */
package com.oracle.truffle.llvm.runtime.interop.values;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.library.ExportLibrary;
import com.oracle.truffle.api.library.ExportMessage;

import java.time.DateTimeException;
import java.time.ZoneId;

/**
 * Marked as a value type, so the compiler may treat instances as identity-free values.
 */
@CompilerDirectives.ValueType
@ExportLibrary(InteropLibrary.class)
public final class LLVMTimeZoneValue implements TruffleObject {

    private final ZoneId zoneId;

    public LLVMTimeZoneValue(ZoneId zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * ZoneId.of throws DateTimeException when the string is malformed or names an unknown region.
     */
    public static LLVMTimeZoneValue ofString(String zone) throws DateTimeException {
        return new LLVMTimeZoneValue(ZoneId.of(zone));
    }

    @CompilerDirectives.TruffleBoundary
    public String getId() {
        // Behind a TruffleBoundary, so compiled code calls getId instead of inlining it.
        return zoneId.getId();
    }

    @ExportMessage
    public ZoneId asTimeZone() {
        return zoneId;
    }

    @ExportMessage
    public static boolean isTimeZone(LLVMTimeZoneValue receiver) {
        // Unconditionally true, because every instance holds a ZoneId.
        return true;
    }
}
