/*
 * Registers the NativeTypeLibrary export for OverflowArgArea receivers, so library calls on such a
 * receiver reach that receiver's own hasNativeType and getNativeType. Registration runs in the
 * static initializer, which the eager provider triggers by calling the empty init method. The
 * export hands out one shared cached and one shared uncached library instance. Both accept only
 * OverflowArgArea values and simply cast and delegate; the uncached one does so behind Truffle
 * boundaries.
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

@GeneratedBy(LLVMX86_64VaListStorage.OverflowArgArea.class)
public final class OverflowArgAreaGen {
    /**
     * Used to check dispatch assertions if enabled.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Lets the library registry force this export to load before first use; the class name it
     * reports is the library type, not the receiver type.
     */
    @GeneratedBy(LLVMX86_64VaListStorage.OverflowArgArea.class)
    public static final class NativeTypeLibraryEagerProvider implements EagerExportProvider {
        /**
         * Calling a static method initializes OverflowArgAreaGen, which runs the static block
         * below; init itself does nothing.
         */
        public void ensureRegistered() {
            OverflowArgAreaGen.init();
        }

        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.spi.NativeTypeLibrary";
        }
    }

    static {
        // Runs once, when the class is initialized, and registers one export entry for the
        // receiver class.
        LibraryExport.register(LLVMX86_64VaListStorage.OverflowArgArea.class, new LibraryExport[]{ new NativeTypeLibraryExports()
            });
    }

    private static void init() {
    }

    private OverflowArgAreaGen() {
    }

    @GeneratedBy(LLVMX86_64VaListStorage.OverflowArgArea.class)
    @SuppressWarnings("javadoc")
    private static final class NativeTypeLibraryExports extends LibraryExport<NativeTypeLibrary> {
        /**
         * Both instances are shared by every receiver, which works because neither holds
         * per-receiver state and neither can be adopted.
         */
        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();

        private NativeTypeLibraryExports() {
            super(NativeTypeLibrary.class, LLVMX86_64VaListStorage.OverflowArgArea.class, false, true, 1);
        }

        @Override
        protected NativeTypeLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof LLVMX86_64VaListStorage.OverflowArgArea;
            return UNCACHED;
        }

        @Override
        protected NativeTypeLibrary createCached(Object receiverValue) {
            // The assertion also admits a LibraryExport value; either way the shared cached
            // instance is returned.
            assert receiverValue instanceof LLVMX86_64VaListStorage.OverflowArgArea || receiverValue instanceof LibraryExport;
            return CACHE;
        }

        @GeneratedBy(LLVMX86_64VaListStorage.OverflowArgArea.class)
        @SuppressWarnings("unused")
        private static final class Cached extends NativeTypeLibrary {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue_) {
                // With assertions on, checks that an OverflowArgArea receiver does not request
                // dynamic dispatch, since this export binds the type statically. A null receiver
                // is rejected by the instanceof test.
                assert !(receiverValue_ instanceof LLVMX86_64VaListStorage.OverflowArgArea) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue_ instanceof LLVMX86_64VaListStorage.OverflowArgArea;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public boolean hasNativeType(
                            final Object receiverValue_) {
                // Callers must check accepts first; with assertions off, a wrong receiver fails at
                // the cast instead.
                assert accepts(receiverValue_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64VaListStorage.OverflowArgArea receiverValue = (LLVMX86_64VaListStorage.OverflowArgArea) receiverValue_;
                return receiverValue.hasNativeType();
            }

            @Override
            public Object getNativeType(
                            final Object receiverValue_) {
                assert accepts(receiverValue_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64VaListStorage.OverflowArgArea receiverValue = (LLVMX86_64VaListStorage.OverflowArgArea) receiverValue_;
                return receiverValue.getNativeType();
            }

        }

        @GeneratedBy(LLVMX86_64VaListStorage.OverflowArgArea.class)
        @SuppressWarnings("unused")
        private static final class Uncached extends NativeTypeLibrary {

            protected Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiverValue_) {
                assert !(receiverValue_ instanceof LLVMX86_64VaListStorage.OverflowArgArea) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue_ instanceof LLVMX86_64VaListStorage.OverflowArgArea;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC because this one instance serves every receiver without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean hasNativeType(
                            final Object receiverValue_) {
                assert accepts(receiverValue_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64VaListStorage.OverflowArgArea receiverValue = (LLVMX86_64VaListStorage.OverflowArgArea) receiverValue_;
                return receiverValue.hasNativeType();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object getNativeType(
                            final Object receiverValue_) {
                assert accepts(receiverValue_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64VaListStorage.OverflowArgArea receiverValue = (LLVMX86_64VaListStorage.OverflowArgArea) receiverValue_;
                return receiverValue.getNativeType();
            }

        }

    }

}
