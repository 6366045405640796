/*
 * Connects NFIBackendLibrary calls to SulongNFI.SulongNFIBackend objects, so that type lookups and
 * signature-builder creation sent through the library reach the backend's own methods. The static
 * block registers the export when the class loads. The export gives out one shared Cached instance
 * or one shared Uncached instance. Each instance checks that the receiver is a backend, casts it
 * and forwards getSimpleType, getArrayType, getEnvType or createSignatureBuilder, returning the
 * backend's result unchanged. Neither instance holds fields, so a single pair serves every backend
 * object.
 */
package com.oracle.truffle.llvm.nfi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.nfi.backend.spi.NFIBackendLibrary;
import com.oracle.truffle.nfi.backend.spi.types.NativeSimpleType;

@GeneratedBy(SulongNFI.SulongNFIBackend.class)
final class SulongNFIBackendGen {

    /**
     * Used only in the accepts assertions, to check that a backend receiver has no dynamic
     * dispatch target that would override this export.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private SulongNFIBackendGen() {
    }

    static {
        // Runs on class initialization; without it, library lookups for backend objects would find
        // no export.
        LibraryExport.register(SulongNFI.SulongNFIBackend.class, new NFIBackendLibraryExports());
    }

    @GeneratedBy(SulongNFI.SulongNFIBackend.class)
    private static final class NFIBackendLibraryExports extends LibraryExport<NFIBackendLibrary> {

        /**
         * Shared singletons; this works because neither class declares any state.
         */
        private static final SulongNFIBackendGen.NFIBackendLibraryExports.Uncached UNCACHED = new SulongNFIBackendGen.NFIBackendLibraryExports.Uncached();
        private static final SulongNFIBackendGen.NFIBackendLibraryExports.Cached CACHE = new SulongNFIBackendGen.NFIBackendLibraryExports.Cached();

        @GeneratedBy(SulongNFI.SulongNFIBackend.class)
        private static final class Cached extends NFIBackendLibrary {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object arg0Value_) {
                // Active only with assertions enabled; it fails if dynamic dispatch on a backend
                // returns a non-null class, since that would conflict with this static export.
                assert !(arg0Value_ instanceof SulongNFI.SulongNFIBackend) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0Value_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // instanceof rejects null and any non-backend object, and accepts subclasses of
                // the backend.
                return arg0Value_ instanceof SulongNFI.SulongNFIBackend;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so CACHE is never inserted into an AST and can be shared by many
                // callers.
                return false;
            }

            @Override
            public Object getSimpleType(Object arg0Value_, NativeSimpleType arg1Value) {
                // If assertions are off and a foreign receiver gets here, the cast below throws
                // ClassCastException rather than failing this check.
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                SulongNFI.SulongNFIBackend arg0Value = (SulongNFI.SulongNFIBackend) arg0Value_;
                // The NativeSimpleType argument is forwarded unchanged, and the backend decides
                // which type object comes back.
                Object val0 = arg0Value.getSimpleType(arg1Value);
                return val0;
            }

            @Override
            public Object getArrayType(Object arg0Value_, NativeSimpleType arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                SulongNFI.SulongNFIBackend arg0Value = (SulongNFI.SulongNFIBackend) arg0Value_;
                Object val0 = arg0Value.getArrayType(arg1Value);
                return val0;
            }

            @Override
            public Object getEnvType(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                SulongNFI.SulongNFIBackend arg0Value = (SulongNFI.SulongNFIBackend) arg0Value_;
                Object val0 = arg0Value.getEnvType();
                return val0;
            }

            @Override
            public Object createSignatureBuilder(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                SulongNFI.SulongNFIBackend arg0Value = (SulongNFI.SulongNFIBackend) arg0Value_;
                // Returns whatever object the backend creates; the caller then works with it
                // through its own library export.
                Object val0 = arg0Value.createSignatureBuilder();
                return val0;
            }

        }
        @GeneratedBy(SulongNFI.SulongNFIBackend.class)
        private static final class Uncached extends NFIBackendLibrary {

            protected Uncached() {
            }

            /**
             * Kept behind a boundary so that this uncached path is not inlined during partial
             * evaluation.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object arg0Value_) {
                assert !(arg0Value_ instanceof SulongNFI.SulongNFIBackend) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(arg0Value_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0Value_ instanceof SulongNFI.SulongNFIBackend;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Megamorphic, because this one instance handles every accepted backend without
                // caching anything per receiver.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object getSimpleType(Object arg0Value_, NativeSimpleType arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                SulongNFI.SulongNFIBackend arg0Value = (SulongNFI.SulongNFIBackend) arg0Value_;
                Object val0 = arg0Value.getSimpleType(arg1Value);
                return val0;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object getArrayType(Object arg0Value_, NativeSimpleType arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                SulongNFI.SulongNFIBackend arg0Value = (SulongNFI.SulongNFIBackend) arg0Value_;
                Object val0 = arg0Value.getArrayType(arg1Value);
                return val0;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object getEnvType(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                SulongNFI.SulongNFIBackend arg0Value = (SulongNFI.SulongNFIBackend) arg0Value_;
                Object val0 = arg0Value.getEnvType();
                return val0;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object createSignatureBuilder(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                SulongNFI.SulongNFIBackend arg0Value = (SulongNFI.SulongNFIBackend) arg0Value_;
                Object val0 = arg0Value.createSignatureBuilder();
                return val0;
            }

        }
        private NFIBackendLibraryExports() {
            // Gives the base export the library and receiver classes that lookups are matched
            // against.
            super(NFIBackendLibrary.class, SulongNFI.SulongNFIBackend.class, false, false, 0);
        }

        @Override
        protected NFIBackendLibrary createUncached(Object receiver) {
            // The receiver only goes through the assertion; every backend gets the same UNCACHED
            // instance.
            assert receiver instanceof SulongNFI.SulongNFIBackend;
            NFIBackendLibrary uncached = UNCACHED;
            return uncached;
        }

        @Override
        protected NFIBackendLibrary createCached(Object receiver) {
            assert receiver instanceof SulongNFI.SulongNFIBackend;
            // Returns the shared CACHE, so the cached path creates no node for each receiver.
            return CACHE;
        }
    }

}
