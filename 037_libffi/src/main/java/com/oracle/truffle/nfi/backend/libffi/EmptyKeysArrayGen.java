/*
 * Connects LibFFILibrary.EmptyKeysArray to four interop array messages: hasArrayElements,
 * getArraySize, isArrayElementReadable and readArrayElement. Each one checks the receiver and
 * forwards to the EmptyKeysArray method of the same name. Loading the class runs the static block,
 * which registers one InteropLibraryExports. That export hands every caller one of two shared,
 * stateless instances: Cached for node call sites, and Uncached, whose methods sit behind Truffle
 * boundaries, for slow-path use. Interop messages not overridden here keep InteropLibrary's
 * inherited behaviour.
 */
package com.oracle.truffle.nfi.backend.libffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(LibFFILibrary.EmptyKeysArray.class)
final class EmptyKeysArrayGen {
    /**
     * Resolved once; only the accepts assertions use it, to look up a dispatch target for the
     * receiver.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        LibraryExport.register(LibFFILibrary.EmptyKeysArray.class, new InteropLibraryExports());
    }

    private EmptyKeysArrayGen() {
    }

    @GeneratedBy(LibFFILibrary.EmptyKeysArray.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();

        private InteropLibraryExports() {
            // The false flag registers a regular, non-default export for the EmptyKeysArray
            // receiver class.
            super(InteropLibrary.class, LibFFILibrary.EmptyKeysArray.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LibFFILibrary.EmptyKeysArray;
            InteropLibrary uncached = UNCACHED;
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LibFFILibrary.EmptyKeysArray;
            // Both factories return a preallocated singleton; the receiver is used only in the
            // assertion.
            return CACHE;
        }

        @GeneratedBy(LibFFILibrary.EmptyKeysArray.class)
        private static final class Uncached extends InteropLibrary {
            protected Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                // With assertions on, an EmptyKeysArray that reports a dynamic dispatch target
                // trips this check; otherwise only the instanceof result matters.
                assert !(receiver_ instanceof LibFFILibrary.EmptyKeysArray) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LibFFILibrary.EmptyKeysArray;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so this instance is shared instead of being inserted into a node
                // tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // The uncached variant reports MEGAMORPHIC; Cached keeps the superclass cost.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean hasArrayElements(Object receiverArray) {
                assert accepts(receiverArray) : "Invalid library usage. Library does not accept given receiver.";
                return ((LibFFILibrary.EmptyKeysArray) receiverArray).hasArrayElements();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public long getArraySize(Object receiverArray) throws UnsupportedMessageException {
                assert accepts(receiverArray) : "Invalid library usage. Library does not accept given receiver.";
                // Any UnsupportedMessageException from EmptyKeysArray.getArraySize passes straight
                // through, since nothing is caught here.
                return ((LibFFILibrary.EmptyKeysArray) receiverArray).getArraySize();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isArrayElementReadable(Object receiverArray, long index) {
                assert accepts(receiverArray) : "Invalid library usage. Library does not accept given receiver.";
                // The index is forwarded as given; this layer does no range check.
                return ((LibFFILibrary.EmptyKeysArray) receiverArray).isArrayElementReadable(index);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object readArrayElement(Object receiverArray, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiverArray) : "Invalid library usage. Library does not accept given receiver.";
                // Both declared exceptions can only come from EmptyKeysArray.readArrayElement,
                // because this method adds no checks of its own.
                return ((LibFFILibrary.EmptyKeysArray) receiverArray).readArrayElement(index);
            }
        }

        @GeneratedBy(LibFFILibrary.EmptyKeysArray.class)
        private static final class Cached extends InteropLibrary {
            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LibFFILibrary.EmptyKeysArray) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LibFFILibrary.EmptyKeysArray;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public boolean hasArrayElements(Object receiverArray) {
                // Checked only by assertion; with assertions off, a wrong receiver fails at the
                // cast with ClassCastException.
                assert accepts(receiverArray) : "Invalid library usage. Library does not accept given receiver.";
                return ((LibFFILibrary.EmptyKeysArray) receiverArray).hasArrayElements();
            }

            @Override
            public long getArraySize(Object receiverArray) throws UnsupportedMessageException {
                assert accepts(receiverArray) : "Invalid library usage. Library does not accept given receiver.";
                return ((LibFFILibrary.EmptyKeysArray) receiverArray).getArraySize();
            }

            @Override
            public boolean isArrayElementReadable(Object receiverArray, long index) {
                assert accepts(receiverArray) : "Invalid library usage. Library does not accept given receiver.";
                return ((LibFFILibrary.EmptyKeysArray) receiverArray).isArrayElementReadable(index);
            }

            @Override
            public Object readArrayElement(Object receiverArray, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiverArray) : "Invalid library usage. Library does not accept given receiver.";
                // Each forwarding method uses the same pattern: assert acceptance, cast, call the
                // EmptyKeysArray method and return its result unchanged.
                return ((LibFFILibrary.EmptyKeysArray) receiverArray).readArrayElement(index);
            }
        }
    }
}
