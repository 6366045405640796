/*
 * Connects EventContextObject to Truffle's interop protocol. The static initializer registers an
 * InteropLibraryExports instance for that class, and the library system asks it for a cached or
 * uncached InteropLibrary whenever a message is sent to such a receiver. Both variants are
 * stateless singletons: they check the receiver with accepts, cast it, and forward member
 * presence, listing, reading, invoking and display-string requests to EventContextObject. Messages
 * not overridden here fall back to InteropLibrary's own defaults. The uncached variant puts each
 * call behind a Truffle boundary, while the cached one leaves calls open to compilation.
 */
package com.oracle.truffle.tools.agentscript.impl;

import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(EventContextObject.class)
final class EventContextObjectGen {

    /**
     * Resolved once and used only inside the accepts assertions, to confirm that a receiver does
     * not route its messages to another export through dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Private and empty because the class is needed only for its static initializer and nested
     * export, never as an instance.
     */
    private EventContextObjectGen() {
    }

    static {
        // Runs when the class is initialized; before this registration the library system has no
        // InteropLibrary export for EventContextObject.
        LibraryExport.register(EventContextObject.class,  new InteropLibraryExports());
    }

    /**
     * Tells the library system how to build InteropLibrary instances for EventContextObject
     * receivers. Both factory methods hand out shared singletons, which works because the exports
     * keep no per-receiver state.
     */
    @GeneratedBy(EventContextObject.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds this export to InteropLibrary as the library and EventContextObject as the
            // receiver class; the remaining arguments are fixed values passed on to LibraryExport.
            super(InteropLibrary.class, EventContextObject.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof EventContextObject;
            // The same UNCACHED instance is returned for every EventContextObject receiver.
            InteropLibrary cachedLibrary = UNCACHED;
            return cachedLibrary;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof EventContextObject;
            // Returns the one shared Cached instance, so every specialized call site for this
            // class uses the same object; this is possible because Cached holds no fields.
            return CACHE;
        }

        /**
         * Both singletons are created when InteropLibraryExports is initialized, which happens in
         * the outer static block before any factory method can be called.
         */
        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();

        @GeneratedBy(EventContextObject.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary {

            protected Uncached() {
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                // The assertion matters only for EventContextObject receivers: it fails if dynamic
                // dispatch names an export class, because this export would then be the wrong one.
                // With assertions disabled, only the instanceof test remains, and it yields false
                // for null.
                assert !(receiver instanceof EventContextObject) || EventContextObjectGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof EventContextObject;
            }

            @Override
            public boolean isAdoptable() {
                // False because this one instance is shared by all callers and must not be adopted
                // by any single node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reports megamorphic cost because one instance serves every call site.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            @SuppressWarnings("unchecked")
            public boolean hasMembers(Object receiver) {
                // Every message asserts accepts first. With assertions off, a foreign receiver
                // fails at the cast with a ClassCastException instead.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
               return EventContextObject.hasMembers((EventContextObject) receiver);
            }

            @TruffleBoundary
            @SuppressWarnings("unchecked")
            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // includeInternal is passed through unchanged, and any UnsupportedMessageException
                // from EventContextObject reaches the caller as is.
                return EventContextObject.getMembers((EventContextObject) receiver, includeInternal);
            }

            @TruffleBoundary
            @SuppressWarnings("unchecked")
            @Override
            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Unlike the static forwards, reading a member and building the display string go
                // through instance methods of the receiver.
                return ((EventContextObject) receiver).readMember(member);
            }

            @TruffleBoundary
            @SuppressWarnings("unchecked")
            @Override
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
               return EventContextObject.isMemberReadable((EventContextObject) receiver, member);
            }

            @TruffleBoundary
            @SuppressWarnings("unchecked")
            @Override
            public Object invokeMember(Object receiver, String member, Object... arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The arguments array is passed on as received, so arity and type checks, and any
                // ArityException or UnsupportedTypeException, come from
                // EventContextObject.invokeMember.
                return EventContextObject.invokeMember((EventContextObject) receiver, member, arguments);
            }

            @TruffleBoundary
            @SuppressWarnings("unchecked")
            @Override
            public boolean isMemberInvocable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
               return EventContextObject.isMemberInvocable((EventContextObject) receiver, member);
            }

            @TruffleBoundary
            @SuppressWarnings("unchecked")
            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // allowSideEffects is forwarded, so the receiver decides whether it may run code
                // while building the text.
                return ((EventContextObject) receiver).toDisplayString(allowSideEffects);
            }

        }

        /**
         * Variant handed to specialized call sites. It forwards exactly as Uncached does, but
         * without boundaries, so the compiler can inline the calls, and it keeps the default cost.
         */
        @GeneratedBy(EventContextObject.class)
        private static final class Cached extends InteropLibrary {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Same dispatch assertion and instanceof test as the uncached accepts, without the
                // boundary.
                assert !(receiver instanceof EventContextObject) || EventContextObjectGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof EventContextObject;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable because this single instance is shared by every cached call site
                // for the class.
                return false;
            }

            @SuppressWarnings("unchecked")
            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
               return EventContextObject.hasMembers((EventContextObject) receiver);
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return EventContextObject.getMembers((EventContextObject) receiver, includeInternal);
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Reads through the receiver's own method; an UnknownIdentifierException raised
                // there passes to the caller.
                return ((EventContextObject) receiver).readMember(member);
            }

            @SuppressWarnings("unchecked")
            @Override
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
               return EventContextObject.isMemberReadable((EventContextObject) receiver, member);
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object invokeMember(Object receiver, String member, Object... arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Forwards the arguments array untouched; argument validation is done by
                // EventContextObject.
                return EventContextObject.invokeMember((EventContextObject) receiver, member, arguments);
            }

            @SuppressWarnings("unchecked")
            @Override
            public boolean isMemberInvocable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
               return EventContextObject.isMemberInvocable((EventContextObject) receiver, member);
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Display text comes from the receiver's instance method, with allowSideEffects
                // passed through.
                return ((EventContextObject) receiver).toDisplayString(allowSideEffects);
            }

        }

    }
}
