/*
 * Makes ForeignHash usable through Truffle's InteropLibrary as a hash: callers can test for
 * entries, ask for the size, check and read a key, get an entries iterator and obtain a display
 * string. A static block registers an export for the ForeignHash class, and the export hands out
 * one shared cached library and one shared uncached library. Each message asserts acceptance,
 * casts the receiver and forwards to the ForeignHash method of the same name. The receiver
 * therefore owns all hash contents and decides every answer and exception.
 */
package org.renvitia.debug;

import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownKeyException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import org.renvitia.debug.TruffleDebugNodes.ForeignHashNode.ForeignHash;

@GeneratedBy(ForeignHash.class)
final class ForeignHashGen {

    /**
     * Queried only inside the accepts assertions, to check that a ForeignHash does not also name a
     * dynamic-dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Ties the export to ForeignHash when this class loads, before any hash message can be
        // dispatched through it.
        LibraryExport.register(ForeignHash.class, new InteropLibraryExports());
    }

    private ForeignHashGen() {
    }

    @GeneratedBy(ForeignHash.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Neither library holds per-receiver data, so the same two objects serve every
         * ForeignHash. UnadoptableNode lets them be shared across trees.
         */
        private static final InteropLibraryExports.Uncached UNCACHED = new InteropLibraryExports.Uncached();
        private static final InteropLibraryExports.Cached CACHE = new InteropLibraryExports.Cached();

        private InteropLibraryExports() {
            super(InteropLibrary.class, ForeignHash.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Returns the shared uncached instance for any ForeignHash; the assertion only rejects
            // other classes while assertions are enabled.
            assert receiver instanceof ForeignHash;
            InteropLibrary uncached = UNCACHED;
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof ForeignHash;
            // One cached instance for all receivers; it carries no state that would need to be
            // created per receiver.
            return CACHE;
        }

        @GeneratedBy(ForeignHash.class)
        private static final class Cached extends InteropLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Acceptance is exact instanceof on ForeignHash. The assertion flags a receiver
                // that also resolves to a dynamic-dispatch target, which this export does not
                // handle.
                assert !(receiver instanceof ForeignHash) || ForeignHashGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof ForeignHash;
            }

            @Override
            public boolean hasHashEntries(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignHash) receiver).hasHashEntries();
            }

            @Override
            public long getHashSize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The size comes from the receiver as a long. An UnsupportedMessageException
                // raised there reaches the caller unchanged.
                return ((ForeignHash) receiver).getHashSize();
            }

            @Override
            @TruffleBoundary
            public boolean isHashEntryReadable(Object receiver, Object key) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignHash) receiver).isHashEntryReadable(key);
            }

            @Override
            @TruffleBoundary
            public Object readHashValue(Object receiver, Object key) throws UnsupportedMessageException, UnknownKeyException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A key the receiver does not know surfaces as its UnknownKeyException. Nothing is
                // caught or translated here.
                return ((ForeignHash) receiver).readHashValue(key);
            }

            @Override
            public Object getHashEntriesIterator(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The iterator object is whatever the receiver builds; this method neither wraps
                // nor caches it, so each call returns the receiver's fresh answer.
                return ((ForeignHash) receiver).getHashEntriesIterator();
            }

            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignHash) receiver).toDisplayString(allowSideEffects);
            }
        }

        @GeneratedBy(ForeignHash.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // Same acceptance rule as the cached path, so both variants agree on which
                // receivers they take.
                assert !(receiver instanceof ForeignHash) || ForeignHashGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof ForeignHash;
            }

            @Override
            @TruffleBoundary
            public boolean hasHashEntries(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignHash) receiver).hasHashEntries();
            }

            @Override
            @TruffleBoundary
            public long getHashSize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignHash) receiver).getHashSize();
            }

            @Override
            @TruffleBoundary
            public boolean isHashEntryReadable(Object receiver, Object key) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignHash) receiver).isHashEntryReadable(key);
            }

            @Override
            @TruffleBoundary
            public Object readHashValue(Object receiver, Object key) throws UnsupportedMessageException, UnknownKeyException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Forwards the key exactly as given, with the same exception pass-through as the
                // cached read.
                return ((ForeignHash) receiver).readHashValue(key);
            }

            @Override
            @TruffleBoundary
            public Object getHashEntriesIterator(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignHash) receiver).getHashEntriesIterator();
            }

            @Override
            @TruffleBoundary
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((ForeignHash) receiver).toDisplayString(allowSideEffects);
            }
        }
    }
}
