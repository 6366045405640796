/*
 * Connects LocationObject to Truffle's interop protocol as a read-only member holder. The static
 * initializer registers an export; the library system asks it for a cached or uncached
 * InteropLibrary, and both are shared stateless singletons. Each one checks the receiver with
 * accepts, casts it, and forwards member presence, listing, readability and reads to
 * LocationObject. Writing and invoking members are not overridden, so they fall back to
 * InteropLibrary's defaults. The uncached variant runs behind Truffle boundaries, while the cached
 * one leaves calls open to compilation.
 */
package com.oracle.truffle.tools.agentscript.impl;

import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(LocationObject.class)
final class LocationObjectGen {

    /**
     * Used only in the accepts assertions, to check that a LocationObject does not redirect
     * messages through dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private LocationObjectGen() {
    }

    static {
        // Registration happens during class initialization; before that, the library system has no
        // export for LocationObject.
        LibraryExport.register(LocationObject.class,  new InteropLibraryExports());
    }

    @GeneratedBy(LocationObject.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds this export to InteropLibrary and to LocationObject as the receiver class; the
            // other arguments are fixed values handed to LocationObject's LibraryExport base.
            super(InteropLibrary.class, LocationObject.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LocationObject;
            // Every LocationObject receiver gets the same UNCACHED instance, because it keeps no
            // per-receiver state.
            InteropLibrary cachedLibrary = UNCACHED;
            return cachedLibrary;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LocationObject;
            // The single Cached instance is reused by every specialized call site for
            // LocationObject.
            return CACHE;
        }

        /**
         * Initialized along with InteropLibraryExports, which the outer static block triggers
         * before any factory method runs.
         */
        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();

        @GeneratedBy(LocationObject.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary {

            protected Uncached() {
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                // Under assertions, this fails only for a LocationObject whose dynamic dispatch
                // names another export. The returned value is just the instanceof test, which is
                // false for null.
                assert !(receiver instanceof LocationObject) || LocationObjectGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LocationObject;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, because one instance is shared by all callers.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Megamorphic because this one object stands in for every call site.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            @SuppressWarnings("unchecked")
            public boolean hasMembers(Object receiver) {
                // Each message asserts accepts before casting; with assertions off, a wrong
                // receiver fails at the cast instead.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
               return LocationObject.hasMembers((LocationObject) receiver);
            }

            @TruffleBoundary
            @SuppressWarnings("unchecked")
            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // includeInternal is forwarded unchanged, and an UnsupportedMessageException from
                // LocationObject propagates.
                return LocationObject.getMembers((LocationObject) receiver, includeInternal);
            }

            @TruffleBoundary
            @SuppressWarnings("unchecked")
            @Override
            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Reading uses an instance method of the receiver, while the other messages call
                // static methods taking the receiver.
                return ((LocationObject) receiver).readMember(member);
            }

            @TruffleBoundary
            @SuppressWarnings("unchecked")
            @Override
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
               // Forwards the readability test for the name to LocationObject.
               return LocationObject.isMemberReadable((LocationObject) receiver, member);
            }

        }

        /**
         * Used by specialized call sites. It forwards exactly like Uncached, without boundaries,
         * so calls can be inlined, and it keeps the default cost.
         */
        @GeneratedBy(LocationObject.class)
        private static final class Cached extends InteropLibrary {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Same dispatch assertion and instanceof test as the uncached accepts.
                assert !(receiver instanceof LocationObject) || LocationObjectGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LocationObject;
            }

            @Override
            public boolean isAdoptable() {
                // The single instance is shared across call sites, so it is not adoptable.
                return false;
            }

            @SuppressWarnings("unchecked")
            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
               return LocationObject.hasMembers((LocationObject) receiver);
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return LocationObject.getMembers((LocationObject) receiver, includeInternal);
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Any UnknownIdentifierException from the receiver passes to the caller unchanged.
                return ((LocationObject) receiver).readMember(member);
            }

            @SuppressWarnings("unchecked")
            @Override
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
               // Readability is decided by LocationObject, as in the uncached variant.
               return LocationObject.isMemberReadable((LocationObject) receiver, member);
            }

        }

    }
}
