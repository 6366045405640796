/*
 * Makes LibFFILibrary.EmptyKeysArray objects answer the interop array messages by registering an
 * InteropLibrary export when this class is initialized. Four messages are implemented:
 * hasArrayElements, getArraySize, isArrayElementReadable and readArrayElement. Each casts the
 * receiver to EmptyKeysArray and calls the instance method of the same name, so the values
 * returned come from that class, not from here. Cached and uncached forms are shared, field-free
 * singletons that accept a receiver only by an instanceof EmptyKeysArray test. Interop messages
 * not listed here keep whatever behaviour InteropLibrary itself supplies.
 */
package com.oracle.truffle.nfi.impl;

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
@SuppressWarnings("javadoc")
final class EmptyKeysArrayGen {
    /**
     * Resolved once; it is consulted only in the assertions inside accepts, never on the normal
     * delegation path.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private EmptyKeysArrayGen() {
    }

    static {
        // The export becomes visible to InteropLibrary lookups only after this class has been
        // initialized.
        LibraryExport.register(LibFFILibrary.EmptyKeysArray.class, new InteropLibraryExports());
    }

    /**
     * Passing false means this is not a default export: EmptyKeysArray is a class that declares
     * the export for itself, unlike the primitive array conversions.
     */
    @GeneratedBy(LibFFILibrary.EmptyKeysArray.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        /**
         * The uncached form serves callers without a specialized node; all its message methods are
         * boundaries, so compiled code calls them rather than inlining them.
         */
        @GeneratedBy(LibFFILibrary.EmptyKeysArray.class)
        private static final class Uncached extends InteropLibrary {
            Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                // Asserts that an EmptyKeysArray never asks for dynamic dispatch; a non-null
                // dispatch target would conflict with this fixed export, which only checks the
                // type.
                assert !(receiver_ instanceof LibFFILibrary.EmptyKeysArray) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export 'com.oracle.truffle.nfi.impl.LibFFILibrary.EmptyKeysArray'. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LibFFILibrary.EmptyKeysArray;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Reported as megamorphic because this single instance handles any EmptyKeysArray
             * without specializing on it.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean hasArrayElements(Object receiver_) {
                // Every message re-checks accepts under assertions, so a call with a foreign
                // receiver fails early instead of at the cast.
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((LibFFILibrary.EmptyKeysArray) receiver_).hasArrayElements();
            }

            /**
             * Any UnsupportedMessageException thrown by the EmptyKeysArray method passes through
             * unchanged to the interop caller.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public long getArraySize(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((LibFFILibrary.EmptyKeysArray) receiver_).getArraySize();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isArrayElementReadable(Object receiver_, long arg1Value_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((LibFFILibrary.EmptyKeysArray) receiver_).isArrayElementReadable(arg1Value_);
            }

            /**
             * Both checked exceptions, unsupported message and invalid index, come only from
             * EmptyKeysArray.readArrayElement; nothing here converts or catches them.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object readArrayElement(Object receiver_, long arg1Value_) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((LibFFILibrary.EmptyKeysArray) receiver_).readArrayElement(arg1Value_);
            }
        }

        /**
         * Same delegation as the uncached form, but without boundaries, so the casts and calls can
         * be inlined into compiled code.
         */
        @GeneratedBy(LibFFILibrary.EmptyKeysArray.class)
        private static final class Cached extends InteropLibrary {
            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LibFFILibrary.EmptyKeysArray) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export 'com.oracle.truffle.nfi.impl.LibFFILibrary.EmptyKeysArray'. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LibFFILibrary.EmptyKeysArray;
            }

            /**
             * Returns false so the shared instance is never adopted as a child node; one object
             * can therefore serve every call site.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public boolean hasArrayElements(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((LibFFILibrary.EmptyKeysArray) receiver_).hasArrayElements();
            }

            @Override
            public long getArraySize(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((LibFFILibrary.EmptyKeysArray) receiver_).getArraySize();
            }

            @Override
            public boolean isArrayElementReadable(Object receiver_, long arg1Value_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((LibFFILibrary.EmptyKeysArray) receiver_).isArrayElementReadable(arg1Value_);
            }

            @Override
            public Object readArrayElement(Object receiver_, long arg1Value_) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((LibFFILibrary.EmptyKeysArray) receiver_).readArrayElement(arg1Value_);
            }
        }

        /**
         * Both are created once and hold no fields, so returning the same instance for every
         * receiver is valid.
         */
        private static final Uncached UNCACHED = new Uncached();

        private static final Cached CACHE = new Cached();

        private InteropLibraryExports() {
            super(InteropLibrary.class, LibFFILibrary.EmptyKeysArray.class, false);
        }

        /**
         * The receiver argument is checked only by the assertion; every EmptyKeysArray receives
         * the same UNCACHED instance.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LibFFILibrary.EmptyKeysArray;
            return UNCACHED;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LibFFILibrary.EmptyKeysArray;
            return CACHE;
        }
    }
}
