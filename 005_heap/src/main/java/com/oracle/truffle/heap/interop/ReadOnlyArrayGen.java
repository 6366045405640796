/*
 * Registers an InteropLibrary export for ReadOnlyArray in a static initializer, so that interop
 * array messages sent to a ReadOnlyArray receiver are answered here. Both library variants keep no
 * state: each checks that the receiver is a ReadOnlyArray and forwards hasArrayElements,
 * isArrayElementReadable, getArraySize and readArrayElement to the static methods of the same name
 * on ReadOnlyArray. The uncached variant puts each message behind a TruffleBoundary, while the
 * cached variant leaves the forwarding open to inlining by partial evaluation. Because nothing is
 * stored per receiver, createUncached and createCached hand out one shared instance each.
 */
package com.oracle.truffle.heap.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.UnadoptableNode;

@GeneratedBy(ReadOnlyArray.class)
final class ReadOnlyArrayGen {

    private ReadOnlyArrayGen() {
    }

    /**
     * Resolved once per class. It is used only inside the accepts assertions, to check that a
     * ReadOnlyArray receiver does not also use dynamic dispatch, which would conflict with this
     * static export.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when the class is initialized; until then the library system has no export
        // registered for ReadOnlyArray.
        LibraryExport.register(ReadOnlyArray.class, new InteropLibraryExports());
    }

    @GeneratedBy(ReadOnlyArray.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, ReadOnlyArray.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof ReadOnlyArray;
            // Uncached has no fields, so a single instance can answer for every receiver.
            return UNCACHED;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof ReadOnlyArray;
            // Cached also holds no fields or children, and it is an UnadoptableNode, so one
            // instance can be shared by all call sites instead of being adopted into each AST.
            return CACHE;
        }

        private static final Uncached UNCACHED = new Uncached();

        private static final Cached CACHE = new Cached();

        @GeneratedBy(ReadOnlyArray.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof ReadOnlyArray) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // With assertions disabled, accepts is a plain instanceof test, so subclasses of
                // ReadOnlyArray are accepted as well.
                return receiver instanceof ReadOnlyArray;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object receiver) {
                // The caller must have checked accepts first; without assertions, a wrong receiver
                // surfaces only as a ClassCastException from the cast below.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ReadOnlyArray.hasArrayElements((ReadOnlyArray) receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ReadOnlyArray.isArrayElementReadable((ReadOnlyArray) receiver, index);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Any UnsupportedMessageException thrown by ReadOnlyArray.getArraySize reaches the
                // caller unchanged.
                return ReadOnlyArray.getArraySize((ReadOnlyArray) receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The index is checked only by ReadOnlyArray.readArrayElement, and any
                // InvalidArrayIndexException it throws propagates unchanged.
                return ReadOnlyArray.readArrayElement((ReadOnlyArray) receiver, index);
            }

        }

        @GeneratedBy(ReadOnlyArray.class)
        private static final class Cached extends InteropLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof ReadOnlyArray) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof ReadOnlyArray;
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ReadOnlyArray.hasArrayElements((ReadOnlyArray) receiver);
            }

            @Override
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ReadOnlyArray.isArrayElementReadable((ReadOnlyArray) receiver, index);
            }

            @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ReadOnlyArray.getArraySize((ReadOnlyArray) receiver);
            }

            @Override
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ReadOnlyArray.readArrayElement((ReadOnlyArray) receiver, index);
            }

        }

    }

}
