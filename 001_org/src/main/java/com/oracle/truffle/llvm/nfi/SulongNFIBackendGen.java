/*
 * Registers a Truffle library export so that NFIBackendLibrary messages sent to a
 * SulongNFI.SulongNFIBackend are answered by the backend's own type-lookup and signature-builder
 * methods. A static initializer hands one export object to LibraryExport, and that export supplies
 * one shared uncached and one shared cached library instance for every receiver. Each instance
 * accepts exactly SulongNFIBackend receivers and delegates getSimpleType, getArrayType, getEnvType
 * and createSignatureBuilder one-to-one after a cast. The uncached instance wraps each method in a
 * TruffleBoundary, while the cached one leaves the calls open to inlining by the compiler.
 */
package com.oracle.truffle.llvm.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.nfi.backend.spi.NFIBackendLibrary;
import com.oracle.truffle.nfi.backend.spi.types.NativeSimpleType;

@GeneratedBy(SulongNFI.SulongNFIBackend.class)
final class SulongNFIBackendGen {

    /**
     * Used only in assertions, to confirm that an accepted backend receiver has no dynamic
     * dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration happens once, when this class is initialized.
        LibraryExport.register(SulongNFI.SulongNFIBackend.class, new NFIBackendLibraryExports());
    }

    private SulongNFIBackendGen() {
    }

    @GeneratedBy(SulongNFI.SulongNFIBackend.class)
    private static final class NFIBackendLibraryExports extends LibraryExport<NFIBackendLibrary> {

        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();

        private NFIBackendLibraryExports() {
            // Ties this export to the NFIBackendLibrary interface and the SulongNFIBackend
            // receiver class.
            super(NFIBackendLibrary.class, SulongNFI.SulongNFIBackend.class, false, false, 0);
        }

        @Override
        protected NFIBackendLibrary createUncached(Object receiver) {
            assert receiver instanceof SulongNFI.SulongNFIBackend;
            // The backend receiver carries no state this export needs, so one stateless instance
            // is returned for all receivers.
            return UNCACHED;
        }

        @Override
        protected NFIBackendLibrary createCached(Object receiver) {
            assert receiver instanceof SulongNFI.SulongNFIBackend;
            // The cached path shares a single instance too, instead of building a node per call
            // site.
            return CACHE;
        }

        @GeneratedBy(SulongNFI.SulongNFIBackend.class)
        @DenyReplace
        private static final class Uncached extends NFIBackendLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                // Non-backend receivers pass via the short-circuit; a backend receiver passes only
                // if dynamic dispatch yields null for it.
                assert !(receiver instanceof SulongNFI.SulongNFIBackend) || SulongNFIBackendGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance is a plain instanceof test, so subclasses of SulongNFIBackend are
                // accepted as well.
                return receiver instanceof SulongNFI.SulongNFIBackend;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object getSimpleType(Object receiver, NativeSimpleType type) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The assertion is skipped when assertions are off, in which case a wrong receiver
                // fails at the cast instead.
                return ((SulongNFI.SulongNFIBackend) receiver).getSimpleType(type);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object getArrayType(Object receiver, NativeSimpleType elementType) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The element type is forwarded as given; the array type object comes from the
                // backend.
                return ((SulongNFI.SulongNFIBackend) receiver).getArrayType(elementType);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object getEnvType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Takes no argument beyond the receiver, so the result depends only on the backend
                // instance.
                return ((SulongNFI.SulongNFIBackend) receiver).getEnvType();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object createSignatureBuilder(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Returns the backend's new builder object as is; building a signature then
                // continues through the messages sent to that object.
                return ((SulongNFI.SulongNFIBackend) receiver).createSignatureBuilder();
            }

        }

        @GeneratedBy(SulongNFI.SulongNFIBackend.class)
        private static final class Cached extends NFIBackendLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Identical check to the uncached variant, without a TruffleBoundary so the
                // instanceof test can be compiled inline.
                assert !(receiver instanceof SulongNFI.SulongNFIBackend) || SulongNFIBackendGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof SulongNFI.SulongNFIBackend;
            }

            @Override
            public Object getSimpleType(Object receiver, NativeSimpleType type) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SulongNFI.SulongNFIBackend) receiver).getSimpleType(type);
            }

            @Override
            public Object getArrayType(Object receiver, NativeSimpleType elementType) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SulongNFI.SulongNFIBackend) receiver).getArrayType(elementType);
            }

            @Override
            public Object getEnvType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SulongNFI.SulongNFIBackend) receiver).getEnvType();
            }

            @Override
            public Object createSignatureBuilder(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SulongNFI.SulongNFIBackend) receiver).createSignatureBuilder();
            }

        }

    }

}
