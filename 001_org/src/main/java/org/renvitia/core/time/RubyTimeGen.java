/*
 * Makes RubyTime answer the Truffle interop messages for instants, dates, times and time zones by
 * passing each one to the matching method on the RubyTime receiver. A static initializer registers
 * the export when the class is initialized. The export then builds either a Cached or an Uncached
 * library for a receiver, and both inherit every other interop message from RubyDynamicObjectGen's
 * exports. Each override checks with an assertion that the library accepts the receiver, casts the
 * receiver to RubyTime and returns its answer.
 */
package org.renvitia.core.time;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.nodes.DenyReplace;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;

import org.renvitia.language.RubyDynamicObjectGen;

@GeneratedBy(RubyTime.class)
final class RubyTimeGen {

    static {
        // Registration runs once, at class initialization, and binds these overrides to RubyTime
        // receivers through LibraryExport.register.
        LibraryExport.register(RubyTime.class, new InteropLibraryExports());
    }

    private RubyTimeGen() {
    }

    @GeneratedBy(RubyTime.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Ties the export to InteropLibrary and to receivers of class RubyTime; the two flags
            // stay false and the final int is 0.
            super(InteropLibrary.class, RubyTime.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // The type check is only an assertion; with assertions disabled, a receiver of another
            // type gets through here and fails later with a ClassCastException at a cast inside a
            // message.
            assert receiverValue instanceof RubyTime;
            InteropLibrary uncached = new Uncached(receiverValue);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof RubyTime;
            // Unlike createUncached, this returns a Cached instance, whose messages also assert
            // that the library has been adopted.
            return new Cached(receiverValue);
        }

        @GeneratedBy(RubyTime.class)
        private static final class Cached extends RubyDynamicObjectGen.InteropLibraryExports.Cached {

            protected Cached(Object receiverValue) {
                super(receiverValue);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Instant asInstant(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // Checks that this cached library instance was adopted as a node before it is
                // used.
                assert assertAdopted();
                // Any UnsupportedMessageException that RubyTime.asInstant throws passes to the
                // caller unchanged.
                return ((RubyTime) receiverValue).asInstant();
            }

            @Override
            public boolean isDate(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyTime) receiverValue).isDate();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public LocalDate asDate(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyTime) receiverValue).asDate();
            }

            @Override
            public boolean isTime(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyTime) receiverValue).isTime();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public LocalTime asTime(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyTime) receiverValue).asTime();
            }

            @Override
            public boolean isTimeZone(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyTime) receiverValue).isTimeZone();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public ZoneId asTimeZone(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyTime) receiverValue).asTimeZone();
            }

        }

        /**
         * DenyReplace stops this uncached library node from being replaced in a node tree.
         */
        @DenyReplace
        @GeneratedBy(RubyTime.class)
        private static final class Uncached extends RubyDynamicObjectGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiverValue) {
                super(receiverValue);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiverValue) {
                return super.accepts(receiverValue);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Instant asInstant(Object receiverValue) throws UnsupportedMessageException {
                // There is no adoption assertion here, unlike in Cached; only the accepts check
                // runs before the cast.
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyTime) receiverValue).asInstant();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isDate(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyTime) receiverValue).isDate();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public LocalDate asDate(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyTime) receiverValue).asDate();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isTime(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyTime) receiverValue).isTime();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public LocalTime asTime(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyTime) receiverValue).asTime();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isTimeZone(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyTime) receiverValue).isTimeZone();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public ZoneId asTimeZone(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyTime) receiverValue).asTimeZone();
            }

        }

    }
}
