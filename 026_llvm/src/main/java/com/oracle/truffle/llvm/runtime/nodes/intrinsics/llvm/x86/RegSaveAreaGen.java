/*
 * Exports NativeTypeLibrary for LLVMX86_64VaListStorage.RegSaveArea receivers by registering
 * NativeTypeLibraryExports with LibraryExport in a static initializer.
 * NativeTypeLibraryEagerProvider can force that registration early: its ensureRegistered calls the
 * empty init(), which makes the JVM initialize the class and run the static block. The export
 * gives out one shared Cached instance and one shared Uncached instance. Both test the receiver's
 * class and forward hasNativeType and getNativeType to the RegSaveArea object's own methods.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.EagerExportProvider;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;

@GeneratedBy(LLVMX86_64VaListStorage.RegSaveArea.class)
public final class RegSaveAreaGen {

    /**
     * Used only inside the accepts assertions, to check that a RegSaveArea receiver does not also
     * name a dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private RegSaveAreaGen() {
    }

    /**
     * Has an empty body; calling it forces class initialization, and the JVM runs the static block
     * below only once however often this is called.
     */
    private static void init() {
    }

    static {
        // Registration happens once, when the class is initialized, and links RegSaveArea to the
        // exports object that supplies its NativeTypeLibrary implementations.
        LibraryExport.register(LLVMX86_64VaListStorage.RegSaveArea.class, new NativeTypeLibraryExports());
    }

    @GeneratedBy(LLVMX86_64VaListStorage.RegSaveArea.class)
    private static final class NativeTypeLibraryExports extends LibraryExport<NativeTypeLibrary> {
        private NativeTypeLibraryExports() {
            super(NativeTypeLibrary.class, LLVMX86_64VaListStorage.RegSaveArea.class, false, true, 1);
        }

        @Override
        protected NativeTypeLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMX86_64VaListStorage.RegSaveArea;
            // Every receiver gets the same UNCACHED instance, since Uncached keeps no per-receiver
            // state.
            NativeTypeLibrary uncached = NativeTypeLibraryExports.UNCACHED;
            return uncached;
        }

        private static final Uncached UNCACHED = new Uncached();

        @Override
        protected NativeTypeLibrary createCached(Object receiver) {
            // The assertion also admits a LibraryExport as receiver; whatever is passed, the one
            // shared CACHE instance is returned.
            assert receiver instanceof LLVMX86_64VaListStorage.RegSaveArea || receiver instanceof LibraryExport;
            return NativeTypeLibraryExports.CACHE;
        }

        private static final Cached CACHE = new Cached();

        @GeneratedBy(LLVMX86_64VaListStorage.RegSaveArea.class)
        private static final class Cached extends NativeTypeLibrary {
            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMX86_64VaListStorage.RegSaveArea) || (DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // A plain instanceof test, so a null receiver or any other class is rejected.
                return receiver instanceof LLVMX86_64VaListStorage.RegSaveArea;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps these shared static instances from being adopted as a
                // child of any single node.
                return false;
            }

            @Override
            public boolean hasNativeType(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Without assertions enabled, a receiver of another class is not caught above and
                // fails here with a ClassCastException.
                return ((LLVMX86_64VaListStorage.RegSaveArea) (receiver)).hasNativeType();
            }

            @Override
            public Object getNativeType(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64VaListStorage.RegSaveArea) (receiver)).getNativeType();
            }
        }

        @GeneratedBy(LLVMX86_64VaListStorage.RegSaveArea.class)
        private static final class Uncached extends NativeTypeLibrary {
            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMX86_64VaListStorage.RegSaveArea) || (DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMX86_64VaListStorage.RegSaveArea;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reports MEGAMORPHIC because this one instance serves every RegSaveArea receiver.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasNativeType(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64VaListStorage.RegSaveArea) (receiver)).hasNativeType();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getNativeType(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64VaListStorage.RegSaveArea) (receiver)).getNativeType();
            }
        }
    }

    @GeneratedBy(LLVMX86_64VaListStorage.RegSaveArea.class)
    public static final class NativeTypeLibraryEagerProvider implements EagerExportProvider {
        public void ensureRegistered() {
            // Only the side effect of class initialization matters here; init itself does nothing.
            RegSaveAreaGen.init();
        }

        public String getLibraryClassName() {
            // Names the library this provider registers exports for, so it can be matched to
            // NativeTypeLibrary.
            return NativeTypeLibrary.class.getName();
        }
    }
}
