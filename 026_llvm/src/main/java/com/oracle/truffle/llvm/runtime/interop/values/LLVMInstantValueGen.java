/*
 * Connects LLVMInstantValue to Truffle's InteropLibrary, so that date, time, time-zone and instant
 * messages sent to such a receiver are forwarded to that class's own methods. A static initializer
 * registers one InteropLibraryExports object when the class loads. That object hands out two
 * shared singletons: Cached, for call sites in compiled nodes, and Uncached, whose every message
 * sits behind a TruffleBoundary for slow-path callers. Each message first asserts that accepts
 * holds, then casts the receiver and delegates to it, so callers must check accepts before sending
 * a message.
 */
package com.oracle.truffle.llvm.runtime.interop.values;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;

@GeneratedBy(LLVMInstantValue.class)
final class LLVMInstantValueGen {

    private LLVMInstantValueGen() {
    }

    /**
     * Resolved once and used only inside the accepts assertions, to confirm that an accepted
     * receiver does not also request dynamic dispatch, which would bypass this fixed export.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    @GeneratedBy(LLVMInstantValue.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Holds no per-receiver state, so one instance serves every LLVMInstantValue.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Shared by all cached call sites; being an UnadoptableNode, it is never adopted into any
         * single AST, which is what makes sharing one instance possible.
         */
        private static final Cached CACHE = new Cached();

        private InteropLibraryExports() {
            // Binds this export to InteropLibrary for receivers of class LLVMInstantValue.
            super(InteropLibrary.class, LLVMInstantValue.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Checked only when assertions are enabled; the receiver argument is otherwise
            // ignored, because the same singleton is returned for any receiver.
            assert receiver instanceof LLVMInstantValue;
            InteropLibrary uncached = UNCACHED;
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMInstantValue;
            // No specialization happens per receiver: every cached call site gets the same
            // instance.
            return CACHE;
        }

        @GeneratedBy(LLVMInstantValue.class)
        private static final class Cached extends InteropLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMInstantValue) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance is a plain type test, so any LLVMInstantValue is handled by this
                // export and anything else is refused.
                return receiver instanceof LLVMInstantValue;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public LocalDate asDate(Object receiver) throws UnsupportedMessageException {
                // The assert only documents the precondition; with assertions off, a wrong
                // receiver fails at the cast below with a ClassCastException.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Instance-method message: the receiver's own asDate supplies the result and may
                // throw UnsupportedMessageException itself.
                return ((LLVMInstantValue) receiver).asDate();
            }

            @Override
            public boolean isDate(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Static-helper message: LLVMInstantValue.isDate takes the receiver as its
                // argument, so the answer may depend on the receiver's state.
                return LLVMInstantValue.isDate((LLVMInstantValue) receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public LocalTime asTime(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMInstantValue) receiver).asTime();
            }

            @Override
            public boolean isTime(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return LLVMInstantValue.isTime((LLVMInstantValue) receiver);
            }

            @Override
            public ZoneId asTimeZone(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Unlike asDate, this call is not behind a boundary in this variant; in Uncached
                // it is.
                return LLVMInstantValue.asTimeZone((LLVMInstantValue) receiver);
            }

            @Override
            public boolean isTimeZone(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return LLVMInstantValue.isTimeZone((LLVMInstantValue) receiver);
            }

            @Override
            public Instant asInstant(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Forwards to the receiver's asInstant, which is the conversion this value type
                // exists to expose.
                return ((LLVMInstantValue) receiver).asInstant();
            }
        }

        @GeneratedBy(LLVMInstantValue.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // Same rule as the cached accepts, so both variants always agree on which
                // receivers they accept.
                assert !(receiver instanceof LLVMInstantValue) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMInstantValue;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public LocalDate asDate(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Delegates exactly as the cached variant does; the two differ only in where
                // compilation boundaries sit.
                return ((LLVMInstantValue) receiver).asDate();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isDate(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return LLVMInstantValue.isDate((LLVMInstantValue) receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public LocalTime asTime(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMInstantValue) receiver).asTime();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isTime(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return LLVMInstantValue.isTime((LLVMInstantValue) receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public ZoneId asTimeZone(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Static helper taking the receiver, just as in Cached.
                return LLVMInstantValue.asTimeZone((LLVMInstantValue) receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isTimeZone(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return LLVMInstantValue.isTimeZone((LLVMInstantValue) receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Instant asInstant(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMInstantValue) receiver).asInstant();
            }
        }

    }

    static {
        // Runs when the class is first initialized; from then on InteropLibrary can find this
        // export for LLVMInstantValue receivers.
        LibraryExport.register(LLVMInstantValue.class, new InteropLibraryExports());
    }

}
