/*
 * Connects the Truffle InteropLibrary member messages hasMembers, getMembers, isMemberReadable and
 * readMember for HeapLanguage.Globals receivers to the static methods of the same names on that
 * class. Loading the class registers one LibraryExport for Globals. That export hands out a single
 * shared Uncached or Cached library whatever the receiver, so neither keeps per-receiver state.
 * Each message asserts accepts on the receiver, casts it and delegates. The two variants differ
 * only in TruffleBoundary marks and the reported cost.
 */
package com.oracle.truffle.heap;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(HeapLanguage.Globals.class)
final class GlobalsGen {

    private GlobalsGen() {
    }

    /**
     * Resolved once and read only inside the accepts assertions, to check that a Globals receiver
     * does not also ask for dynamic dispatch, which this export does not expect.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs during static initialization of this class; InteropLibrary cannot resolve an export
        // for Globals before this registration.
        LibraryExport.register(HeapLanguage.Globals.class, new InteropLibraryExports());
    }

    @GeneratedBy(HeapLanguage.Globals.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof HeapLanguage.Globals;
            return UNCACHED;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof HeapLanguage.Globals;
            return CACHE;
        }

        private static final Uncached UNCACHED = new Uncached();

        private static final Cached CACHE = new Cached();

        private InteropLibraryExports() {
            // Ties this export to InteropLibrary and to the Globals receiver class.
            super(InteropLibrary.class, HeapLanguage.Globals.class, false, false, 0);
        }

        @GeneratedBy(HeapLanguage.Globals.class)
        private static final class Uncached extends InteropLibrary {

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // The assertion fails only for a Globals receiver whose dynamic dispatch yields a
                // non-null class; the result itself is a plain instanceof test, so null and any
                // other type give false.
                assert !(receiver instanceof HeapLanguage.Globals) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof HeapLanguage.Globals;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so the shared instance is never inserted as a child node into an
                // AST.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because this one instance serves every receiver without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMembers(Object receiver) {
                // The assertion is the only receiver check; with assertions disabled a wrong
                // receiver fails at the cast with ClassCastException.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return HeapLanguage.Globals.hasMembers((HeapLanguage.Globals) receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // includeInternal is passed on unchanged; any filtering it causes is decided by
                // Globals.getMembers.
                return HeapLanguage.Globals.getMembers((HeapLanguage.Globals) receiver, includeInternal);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return HeapLanguage.Globals.isMemberReadable((HeapLanguage.Globals) receiver, member);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Any UnsupportedMessageException or UnknownIdentifierException thrown by
                // Globals.readMember reaches the caller unchanged.
                return HeapLanguage.Globals.readMember((HeapLanguage.Globals) receiver, member);
            }

        }

        @GeneratedBy(HeapLanguage.Globals.class)
        private static final class Cached extends InteropLibrary {

            @Override
            public boolean accepts(Object receiver) {
                // Same receiver test as the Uncached variant, repeated here because the two
                // classes share no superclass besides InteropLibrary.
                assert !(receiver instanceof HeapLanguage.Globals) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof HeapLanguage.Globals;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return HeapLanguage.Globals.hasMembers((HeapLanguage.Globals) receiver);
            }

            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return HeapLanguage.Globals.getMembers((HeapLanguage.Globals) receiver, includeInternal);
            }

            @Override
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return HeapLanguage.Globals.isMemberReadable((HeapLanguage.Globals) receiver, member);
            }

            @Override
            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return HeapLanguage.Globals.readMember((HeapLanguage.Globals) receiver, member);
            }

        }

    }

}
