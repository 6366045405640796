/*
 * Registers OverflowArgArea as an exporter of NativeTypeLibrary. It supplies the library nodes
 * that answer hasNativeType and getNativeType by calling the receiver's own methods. Registration
 * happens in the static initializer. NativeTypeLibraryEagerProvider triggers it through the empty
 * init method, since calling a static method forces class initialization. The cached and uncached
 * forms have one shared instance each and differ only in the TruffleBoundary on the uncached
 * methods.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.library.provider.EagerExportProvider;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;

@GeneratedBy(LLVMX86_64VaListStorage.OverflowArgArea.class)
public final class OverflowArgAreaGen {
    /**
     * Lets the library system load this export eagerly by library class name. ensureRegistered
     * only has to cause OverflowArgAreaGen to be initialized.
     */
    @GeneratedBy(LLVMX86_64VaListStorage.OverflowArgArea.class)
    public static final class NativeTypeLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            OverflowArgAreaGen.init();
        }

        @Override
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.spi.NativeTypeLibrary";
        }

    }
    @GeneratedBy(LLVMX86_64VaListStorage.OverflowArgArea.class)
    private static final class NativeTypeLibraryExports extends LibraryExport<NativeTypeLibrary> {

        /**
         * Every method sits behind a TruffleBoundary, so compilation stops at these calls instead
         * of inlining them.
         */
        @GeneratedBy(LLVMX86_64VaListStorage.OverflowArgArea.class)
        @DenyReplace
        private static final class Uncached extends NativeTypeLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // Acceptance is a plain type test. The assertion checks that an OverflowArgArea
                // receiver does not also use dynamic dispatch, since that would make this static
                // export the wrong one.
                assert !(receiver instanceof LLVMX86_64VaListStorage.OverflowArgArea) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMX86_64VaListStorage.OverflowArgArea;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasNativeType(Object receiver) {
                // Callers must have checked accepts first, or the cast below throws
                // ClassCastException.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64VaListStorage.OverflowArgArea) receiver).hasNativeType();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64VaListStorage.OverflowArgArea) receiver).getNativeType();
            }

        }

        @GeneratedBy(LLVMX86_64VaListStorage.OverflowArgArea.class)
        private static final class Cached extends NativeTypeLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMX86_64VaListStorage.OverflowArgArea) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMX86_64VaListStorage.OverflowArgArea;
            }

            @Override
            public boolean hasNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64VaListStorage.OverflowArgArea) receiver).hasNativeType();
            }

            @Override
            public Object getNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64VaListStorage.OverflowArgArea) receiver).getNativeType();
            }

        }
        /**
         * Shared instances returned for every receiver by createUncached and createCached.
         */
        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();

        private NativeTypeLibraryExports() {
            super(NativeTypeLibrary.class, LLVMX86_64VaListStorage.OverflowArgArea.class, false, true, 1);
        }

        @Override
        protected NativeTypeLibrary createUncached(Object rec) {
            assert rec instanceof LLVMX86_64VaListStorage.OverflowArgArea;
            return UNCACHED;
        }

        @Override
        protected NativeTypeLibrary createCached(Object rec) {
            // Besides OverflowArgArea receivers, the assertion also admits a LibraryExport
            // argument.
            assert rec instanceof LLVMX86_64VaListStorage.OverflowArgArea || rec instanceof LibraryExport;
            return CACHE;
        }

    }
    /**
     * Initialized before the static block below runs, because static initializers run in text
     * order. Only the accepts assertions use it.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        LibraryExport.register(LLVMX86_64VaListStorage.OverflowArgArea.class, new NativeTypeLibraryExports());
    }

    /**
     * Has no body; calling it forces the static initializer above to run if it has not yet run.
     */
    private static void init() {
    }

    private OverflowArgAreaGen() {
    }
}
