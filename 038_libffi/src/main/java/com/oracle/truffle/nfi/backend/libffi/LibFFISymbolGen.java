/*
 * Exports InteropLibrary and BackendNativePointerLibrary messages for LibFFISymbol, and registers
 * both exports in the static initializer. The InteropLibrary exports extend the
 * AbstractNativePointer exports and override only isPointer and asPointer, each of which casts the
 * receiver and delegates to LibFFISymbol; a new library object is made for each receiver. The
 * BackendNativePointerLibrary exports are shared singletons, one cached and one uncached, that
 * accept any LibFFISymbol and delegate the same two messages.
 * BackendNativePointerLibraryEagerProvider lets the library lookup force registration by calling
 * init, which does nothing except trigger the class's static initializer.
 */
package com.oracle.truffle.nfi.backend.libffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.EagerExportProvider;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.nfi.backend.spi.BackendNativePointerLibrary;

@GeneratedBy(LibFFISymbol.class)
public final class LibFFISymbolGen {

    private LibFFISymbolGen() {
    }

    @GeneratedBy(LibFFISymbol.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, LibFFISymbol.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver0) {
            assert receiver0 instanceof LibFFISymbol;
            // A fresh instance bound to this receiver through the superclass constructor, unlike
            // the shared singletons of the pointer library export.
            InteropLibrary interop_ = new Uncached(receiver0);
            return interop_;
        }

        @Override
        protected InteropLibrary createCached(Object receiver0) {
            assert receiver0 instanceof LibFFISymbol;
            return new Cached(receiver0);
        }

        @GeneratedBy(LibFFISymbol.class)
        @SuppressWarnings("javadoc")
        @DenyReplace
        private static final class Uncached extends AbstractNativePointerGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver0) {
                super(receiver0);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver0) {
                // Keeps the inherited acceptance check but places it behind a TruffleBoundary.
                return super.accepts(receiver0);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isPointer(Object receiver) {
                // The assertion runs only when assertions are enabled; otherwise a wrong receiver
                // fails at the cast.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LibFFISymbol) receiver).isPointer();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // An UnsupportedMessageException from LibFFISymbol.asPointer propagates unchanged.
                return ((LibFFISymbol) receiver).asPointer();
            }

        }

        @GeneratedBy(LibFFISymbol.class)
        @SuppressWarnings("javadoc")
        private static final class Cached extends AbstractNativePointerGen.InteropLibraryExports.Cached {

            protected Cached(Object receiver0) {
                super(receiver0);
            }

            @Override
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LibFFISymbol) receiver).isPointer();
            }

            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LibFFISymbol) receiver).asPointer();
            }

        }

    }

    @GeneratedBy(LibFFISymbol.class)
    private static final class BackendNativePointerLibraryExports extends LibraryExport<BackendNativePointerLibrary> {

        /**
         * Stateless, so a single instance of each serves every receiver.
         */
        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();

        private BackendNativePointerLibraryExports() {
            super(BackendNativePointerLibrary.class, LibFFISymbol.class, false, true, 1);
        }

        @Override
        protected BackendNativePointerLibrary createUncached(Object receiver0) {
            assert receiver0 instanceof LibFFISymbol;
            BackendNativePointerLibrary lib = UNCACHED;
            return lib;
        }

        @Override
        protected BackendNativePointerLibrary createCached(Object receiver0) {
            // The cached factory may also be asked with a LibraryExport as the receiver, and it
            // returns the same singleton in that case.
            assert receiver0 instanceof LibFFISymbol || receiver0 instanceof LibraryExport;
            return CACHE;
        }

        @GeneratedBy(LibFFISymbol.class)
        @SuppressWarnings("javadoc")
        @DenyReplace
        private static final class Uncached extends BackendNativePointerLibrary {

            protected Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver0) {
                // Acceptance is decided by the receiver class alone, so the assertion checks that
                // a LibFFISymbol does not also name a dynamic dispatch target.
                assert !(receiver0 instanceof LibFFISymbol)
                                || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_FACTORY.getUncached()).dispatch(receiver0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver0 instanceof LibFFISymbol;
            }

            @Override
            public boolean isAdoptable() {
                // One instance is shared by all callers, so it must not be adopted into any single
                // AST.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reports megamorphic because it serves any LibFFISymbol without caching.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LibFFISymbol) receiver).isPointer();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LibFFISymbol) receiver).asPointer();
            }

        }

        @GeneratedBy(LibFFISymbol.class)
        @SuppressWarnings("javadoc")
        private static final class Cached extends BackendNativePointerLibrary {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver0) {
                assert !(receiver0 instanceof LibFFISymbol)
                                || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_FACTORY.getUncached()).dispatch(receiver0) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver0 instanceof LibFFISymbol;
            }

            @Override
            public boolean isAdoptable() {
                // The cached singleton is also shared, so it too refuses adoption.
                return false;
            }

            @Override
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LibFFISymbol) receiver).isPointer();
            }

            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LibFFISymbol) receiver).asPointer();
            }

        }

    }

    @GeneratedBy(LibFFISymbol.class)
    public static final class BackendNativePointerLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            // Calling the empty init forces this class to initialize, which runs the registration
            // block.
            LibFFISymbolGen.init();
        }

        @Override
        public String getLibraryClassName() {
            return "com.oracle.truffle.nfi.backend.spi.BackendNativePointerLibrary";
        }

    }

    static {
        // Registers both exports for LibFFISymbol in one call when this class initializes.
        LibraryExport.register(LibFFISymbol.class, new BackendNativePointerLibraryExports(), new InteropLibraryExports());
    }

    /**
     * Empty; a call is enough to trigger class initialization.
     */
    private static void init() {
    }

    /**
     * Used only by the acceptance assertions, to look up dynamic dispatch for a receiver.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_FACTORY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

}
