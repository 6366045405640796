/*
 * Connects SourceEventObject to Truffle's interop protocol so its members can be listed, tested
 * and read. The static initializer registers an export that hands out one shared cached and one
 * shared uncached InteropLibrary. Each one accepts only SourceEventObject receivers, casts them
 * and forwards to static methods of SourceEventObject, including readMember. Writing and invoking
 * members fall back to InteropLibrary's defaults. The uncached variant puts every call behind a
 * Truffle boundary, while the cached one lets compiled code inline them.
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

@GeneratedBy(SourceEventObject.class)
final class SourceEventObjectGen {

    /**
     * Resolved once and used solely by the accepts assertions to detect a receiver that redirects
     * its messages through dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private SourceEventObjectGen() {
    }

    static {
        // Runs at class initialization; without it, the library system would find no
        // InteropLibrary export for SourceEventObject.
        LibraryExport.register(SourceEventObject.class,  new InteropLibraryExports());
    }

    @GeneratedBy(SourceEventObject.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Declares InteropLibrary as the library and SourceEventObject as the receiver class
            // that this export covers.
            super(InteropLibrary.class, SourceEventObject.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof SourceEventObject;
            // Always hands back the same UNCACHED instance, since it stores nothing about the
            // receiver.
            InteropLibrary cachedLibrary = UNCACHED;
            return cachedLibrary;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof SourceEventObject;
            // A single Cached instance is shared by every specialized call site for this receiver
            // class.
            return CACHE;
        }

        /**
         * Created when InteropLibraryExports is initialized from the outer static block, so both
         * exist before either factory method runs.
         */
        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();

        @GeneratedBy(SourceEventObject.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary {

            protected Uncached() {
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                // The assertion can fail only for a SourceEventObject whose dynamic dispatch
                // returns an export class. With assertions disabled, accepts is just instanceof,
                // which is false for null.
                assert !(receiver instanceof SourceEventObject) || SourceEventObjectGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof SourceEventObject;
            }

            @Override
            public boolean isAdoptable() {
                // Shared by every caller, so no node tree may adopt it.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Declared megamorphic because this one object serves all call sites.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            @SuppressWarnings("unchecked")
            public boolean hasMembers(Object receiver) {
                // Every message asserts accepts first; without assertions, a foreign receiver
                // would throw ClassCastException at the cast.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
               return SourceEventObject.hasMembers((SourceEventObject) receiver);
            }

            @TruffleBoundary
            @SuppressWarnings("unchecked")
            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // includeInternal is passed through, and any UnsupportedMessageException from
                // SourceEventObject reaches the caller.
                return SourceEventObject.getMembers((SourceEventObject) receiver, includeInternal);
            }

            @TruffleBoundary
            @SuppressWarnings("unchecked")
            @Override
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
               // The readability answer is computed by SourceEventObject for the given name.
               return SourceEventObject.isMemberReadable((SourceEventObject) receiver, member);
            }

            @TruffleBoundary
            @SuppressWarnings("unchecked")
            @Override
            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
               // Unlike the other receivers' exports, readMember here is a static method of
               // SourceEventObject that takes the receiver, so any UnknownIdentifierException
               // comes from it.
               return SourceEventObject.readMember((SourceEventObject) receiver, member);
            }

        }

        /**
         * Variant for specialized call sites, with the same forwarding as Uncached but no
         * boundaries, so the compiler can inline it. It keeps the default cost.
         */
        @GeneratedBy(SourceEventObject.class)
        private static final class Cached extends InteropLibrary {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Same dispatch assertion and instanceof test as the uncached accepts.
                assert !(receiver instanceof SourceEventObject) || SourceEventObjectGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof SourceEventObject;
            }

            @Override
            public boolean isAdoptable() {
                // This one instance backs every cached call site, so it stays unadopted.
                return false;
            }

            @SuppressWarnings("unchecked")
            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
               return SourceEventObject.hasMembers((SourceEventObject) receiver);
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Forwards includeInternal unchanged, as the uncached variant does.
                return SourceEventObject.getMembers((SourceEventObject) receiver, includeInternal);
            }

            @SuppressWarnings("unchecked")
            @Override
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
               return SourceEventObject.isMemberReadable((SourceEventObject) receiver, member);
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
               // Delegates to the static readMember, and its exceptions pass through unchanged.
               return SourceEventObject.readMember((SourceEventObject) receiver, member);
            }

        }

    }
}
