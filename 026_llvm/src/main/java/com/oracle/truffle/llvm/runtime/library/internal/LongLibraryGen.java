/*
 * Exports the LLVMNativeLibrary messages for boxed Long receivers by unboxing each receiver and
 * delegating to the static isPointer, asPointer and toNativePointer methods of
 * LLVMNativeLibraryDefaults.LongLibrary. The static initializer registers one
 * LLVMNativeLibraryExports with LibraryExport. The eager provider triggers that registration by
 * calling the empty init, which forces class initialization. The export hands out two shared
 * singletons: a Cached version and an Uncached version whose messages sit behind TruffleBoundary.
 * Both accept exactly the receivers that are instances of Long.
 */
package com.oracle.truffle.llvm.runtime.library.internal;

import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.EagerExportProvider;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

@SuppressWarnings("javadoc")
@GeneratedBy(LLVMNativeLibraryDefaults.LongLibrary.class)
public final class LongLibraryGen {

    private LongLibraryGen() {
        // no instances
    }

    /**
     * Resolved once and used only inside the assertions of accepts, to check that an exported Long
     * receiver does not also declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once, at class initialization, so any path that needs the export registered must
        // first force this class to initialize.
        LibraryExport.register(LLVMNativeLibraryDefaults.LongLibrary.class, new LibraryExport[]{new LLVMNativeLibraryExports()});
    }

    /**
     * Empty on purpose: calling it is enough to make the JVM run the static initializer above if
     * it has not run yet.
     */
    private static void init() {
    }

    @GeneratedBy(LLVMNativeLibraryDefaults.LongLibrary.class)
    public static final class LLVMNativeLibraryEagerProvider implements EagerExportProvider {

        public void ensureRegistered() {
            LongLibraryGen.init();
        }

        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary";
        }
    }

    @GeneratedBy(LLVMNativeLibraryDefaults.LongLibrary.class)
    private static final class LLVMNativeLibraryExports extends LibraryExport<LLVMNativeLibrary> {

        private static final Uncached UNCACHED = new Uncached();

        private static final Cached CACHE = new LLVMNativeLibraryExports.Cached();

        private LLVMNativeLibraryExports() {
            // Binds the export to LLVMNativeLibrary with Long as the receiver class, so lookups
            // for other receiver types do not reach this export.
            super(LLVMNativeLibrary.class, Long.class, true, true, 1);
        }

        @Override
        protected LLVMNativeLibrary createUncached(Object receiver) {
            assert receiver instanceof Long;
            // The same Uncached instance is returned for every Long, since it keeps no
            // per-receiver state.
            return UNCACHED;
        }

        @Override
        protected LLVMNativeLibrary createCached(Object receiver) {
            // Also tolerates a LibraryExport as receiver besides Long; either way the single
            // shared Cached instance is returned.
            assert receiver instanceof Long || receiver instanceof LibraryExport;
            return CACHE;
        }

        @GeneratedBy(LLVMNativeLibraryDefaults.LongLibrary.class)
        private static final class Cached extends LLVMNativeLibrary {

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Acceptance is a plain instanceof test. With assertions enabled it also fails
                // when a Long would report a dynamic dispatch target, which this export does not
                // expect.
                assert !(receiver instanceof Long) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Long;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so the one shared instance is never inserted into an AST as a
                // child and can serve every caller at once.
                return false;
            }

            @Override
            public boolean isPointer(Object receiver) {
                // Each message asserts acceptance, then unboxes the Long and delegates. With
                // assertions off, a receiver that is not a Long fails at the cast instead.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return LLVMNativeLibraryDefaults.LongLibrary.isPointer(((Long) receiver).longValue());
            }

            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return LLVMNativeLibraryDefaults.LongLibrary.asPointer(((Long) receiver).longValue());
            }

            @Override
            public LLVMNativePointer toNativePointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return LLVMNativeLibraryDefaults.LongLibrary.toNativePointer(((Long) receiver).longValue());
            }
        }

        @GeneratedBy(LLVMNativeLibraryDefaults.LongLibrary.class)
        private static final class Uncached extends LLVMNativeLibrary {

            Uncached() {
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof Long) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof Long;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because one instance serves every Long receiver without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * TruffleBoundary keeps the delegated call out of partial evaluation on this uncached
             * path; the same applies to the other two messages below.
             */
            @TruffleBoundary
            @Override
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return LLVMNativeLibraryDefaults.LongLibrary.isPointer(((Long) receiver).longValue());
            }

            @TruffleBoundary
            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return LLVMNativeLibraryDefaults.LongLibrary.asPointer(((Long) receiver).longValue());
            }

            @TruffleBoundary
            @Override
            public LLVMNativePointer toNativePointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return LLVMNativeLibraryDefaults.LongLibrary.toNativePointer(((Long) receiver).longValue());
            }
        }
    }
}
