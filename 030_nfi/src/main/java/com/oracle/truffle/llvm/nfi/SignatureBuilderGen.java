/*
 * Connects NFIBackendSignatureBuilderLibrary calls to SulongNFISignature.SignatureBuilder objects,
 * so that setReturnType, addArgument and build sent through the library reach the builder's own
 * methods. Loading the class runs the static block, which registers one export object for the
 * builder class. That export returns a shared Cached instance for compiled code or a shared
 * Uncached instance for slow-path calls. Both instances check the receiver's type, cast it and
 * forward the call with its argument unchanged. Neither keeps per-receiver state, so one instance
 * of each serves every builder.
 */
package com.oracle.truffle.llvm.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.nfi.backend.spi.NFIBackendSignatureBuilderLibrary;

@GeneratedBy(SulongNFISignature.SignatureBuilder.class)
final class SignatureBuilderGen {

    /**
     * Resolved once and used only inside the accepts assertions, to check that a builder receiver
     * has no dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private SignatureBuilderGen() {
    }

    static {
        // Registration happens only when this class is initialized; until then the library has no
        // export for the builder class.
        LibraryExport.register(SulongNFISignature.SignatureBuilder.class, new NFIBackendSignatureBuilderLibraryExports());
    }

    @GeneratedBy(SulongNFISignature.SignatureBuilder.class)
    private static final class NFIBackendSignatureBuilderLibraryExports extends LibraryExport<NFIBackendSignatureBuilderLibrary> {

        /**
         * Both singletons are safe to share because neither subclass declares any fields.
         */
        private static final SignatureBuilderGen.NFIBackendSignatureBuilderLibraryExports.Uncached UNCACHED = new SignatureBuilderGen.NFIBackendSignatureBuilderLibraryExports.Uncached();
        private static final SignatureBuilderGen.NFIBackendSignatureBuilderLibraryExports.Cached CACHE = new SignatureBuilderGen.NFIBackendSignatureBuilderLibraryExports.Cached();

        @GeneratedBy(SulongNFISignature.SignatureBuilder.class)
        private static final class Cached extends NFIBackendSignatureBuilderLibrary {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object arg0Value_) {
                // Checked only when assertions are on: if a builder's dynamic dispatch returned a
                // non-null class, this static export would clash with it, so the assertion fails.
                assert !(arg0Value_ instanceof SulongNFISignature.SignatureBuilder) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0Value_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Uses instanceof, so null and every non-builder object are rejected, while
                // subclasses of the builder are accepted.
                return arg0Value_ instanceof SulongNFISignature.SignatureBuilder;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this node out of any AST adoption, which lets the one
                // CACHE instance sit under many parents at once.
                return false;
            }

            @Override
            public void setReturnType(Object arg0Value_, Object arg1Value) {
                // With assertions off, a wrong receiver is not caught here and instead fails at
                // the cast on the next line with ClassCastException.
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                SulongNFISignature.SignatureBuilder arg0Value = (SulongNFISignature.SignatureBuilder) arg0Value_;
                arg0Value.setReturnType(arg1Value);
            }

            @Override
            public void addArgument(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                SulongNFISignature.SignatureBuilder arg0Value = (SulongNFISignature.SignatureBuilder) arg0Value_;
                arg0Value.addArgument(arg1Value);
            }

            @Override
            public Object build(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                SulongNFISignature.SignatureBuilder arg0Value = (SulongNFISignature.SignatureBuilder) arg0Value_;
                // The built value is passed back as is, with no wrapping or type check.
                Object val0 = arg0Value.build();
                return val0;
            }

        }
        @GeneratedBy(SulongNFISignature.SignatureBuilder.class)
        private static final class Uncached extends NFIBackendSignatureBuilderLibrary {

            protected Uncached() {
            }

            /**
             * Marked as a boundary so that partial evaluation does not inline this slow-path
             * check.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object arg0Value_) {
                assert !(arg0Value_ instanceof SulongNFISignature.SignatureBuilder) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0Value_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0Value_ instanceof SulongNFISignature.SignatureBuilder;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reports the uncached path as megamorphic, because one instance handles any
                // accepted receiver without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void setReturnType(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                SulongNFISignature.SignatureBuilder arg0Value = (SulongNFISignature.SignatureBuilder) arg0Value_;
                arg0Value.setReturnType(arg1Value);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void addArgument(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                SulongNFISignature.SignatureBuilder arg0Value = (SulongNFISignature.SignatureBuilder) arg0Value_;
                arg0Value.addArgument(arg1Value);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object build(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                SulongNFISignature.SignatureBuilder arg0Value = (SulongNFISignature.SignatureBuilder) arg0Value_;
                Object val0 = arg0Value.build();
                return val0;
            }

        }
        private NFIBackendSignatureBuilderLibraryExports() {
            // Passes the library and receiver classes to the base export so that it can match
            // lookups for builders.
            super(NFIBackendSignatureBuilderLibrary.class, SulongNFISignature.SignatureBuilder.class, false, false, 0);
        }

        @Override
        protected NFIBackendSignatureBuilderLibrary createUncached(Object receiver) {
            // The receiver only goes through the type assertion, and the same UNCACHED instance is
            // returned for every builder.
            assert receiver instanceof SulongNFISignature.SignatureBuilder;
            NFIBackendSignatureBuilderLibrary uncached = UNCACHED;
            return uncached;
        }

        @Override
        protected NFIBackendSignatureBuilderLibrary createCached(Object receiver) {
            assert receiver instanceof SulongNFISignature.SignatureBuilder;
            // No per-receiver node is created, so every cached lookup shares CACHE.
            return CACHE;
        }
    }

}
