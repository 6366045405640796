/*
 * Registers a Truffle library export so that NFIBackendSignatureBuilderLibrary messages sent to a
 * SulongNFISignature.SignatureBuilder are forwarded to that builder's own setReturnType,
 * addArgument and build methods. A static initializer hands one export object to LibraryExport,
 * and that export returns one shared uncached and one shared cached library instance whatever the
 * receiver. Both instances accept exactly the SignatureBuilder receivers, and every message casts
 * the receiver and delegates without adding logic. The two variants differ only in that the
 * uncached one puts its methods behind a TruffleBoundary.
 */
package com.oracle.truffle.llvm.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.nfi.backend.spi.NFIBackendSignatureBuilderLibrary;

@GeneratedBy(SulongNFISignature.SignatureBuilder.class)
final class SignatureBuilderGen {

    /**
     * Resolved once and read only inside assertions, to check that an accepted receiver does not
     * also declare a dynamic dispatch target, which this export does not expect.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once at class initialization and binds the receiver class to this export.
        LibraryExport.register(SulongNFISignature.SignatureBuilder.class, new NFIBackendSignatureBuilderLibraryExports());
    }

    private SignatureBuilderGen() {
    }

    @GeneratedBy(SulongNFISignature.SignatureBuilder.class)
    private static final class NFIBackendSignatureBuilderLibraryExports extends LibraryExport<NFIBackendSignatureBuilderLibrary> {

        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();

        private NFIBackendSignatureBuilderLibraryExports() {
            // Binds the export to the library interface and to the exact receiver class it serves.
            super(NFIBackendSignatureBuilderLibrary.class, SulongNFISignature.SignatureBuilder.class, false, false, 0);
        }

        @Override
        protected NFIBackendSignatureBuilderLibrary createUncached(Object receiver) {
            assert receiver instanceof SulongNFISignature.SignatureBuilder;
            // Every receiver gets the same instance, so no per-receiver library object is
            // allocated.
            return UNCACHED;
        }

        @Override
        protected NFIBackendSignatureBuilderLibrary createCached(Object receiver) {
            assert receiver instanceof SulongNFISignature.SignatureBuilder;
            // The cached variant keeps no per-receiver data either, so one instance serves all
            // call sites.
            return CACHE;
        }

        @GeneratedBy(SulongNFISignature.SignatureBuilder.class)
        @DenyReplace
        private static final class Uncached extends NFIBackendSignatureBuilderLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                // Short-circuits to true for any non-builder; for a builder it requires the
                // dynamic dispatch library to report no dispatch target.
                assert !(receiver instanceof SulongNFISignature.SignatureBuilder) || SignatureBuilderGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof SulongNFISignature.SignatureBuilder;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void setReturnType(Object receiver, Object type) {
                // Acceptance is checked only with assertions enabled; without them a foreign
                // receiver fails at the cast with a ClassCastException.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((SulongNFISignature.SignatureBuilder) receiver).setReturnType(type);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void addArgument(Object receiver, Object type) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((SulongNFISignature.SignatureBuilder) receiver).addArgument(type);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object build(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Whatever build returns is passed back unchanged.
                return ((SulongNFISignature.SignatureBuilder) receiver).build();
            }

        }

        @GeneratedBy(SulongNFISignature.SignatureBuilder.class)
        private static final class Cached extends NFIBackendSignatureBuilderLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Same check as the uncached variant, but with no TruffleBoundary, so compiled
                // code can inline the instanceof test.
                assert !(receiver instanceof SulongNFISignature.SignatureBuilder) || SignatureBuilderGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof SulongNFISignature.SignatureBuilder;
            }

            @Override
            public void setReturnType(Object receiver, Object type) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((SulongNFISignature.SignatureBuilder) receiver).setReturnType(type);
            }

            @Override
            public void addArgument(Object receiver, Object type) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((SulongNFISignature.SignatureBuilder) receiver).addArgument(type);
            }

            @Override
            public Object build(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((SulongNFISignature.SignatureBuilder) receiver).build();
            }

        }

    }

}
