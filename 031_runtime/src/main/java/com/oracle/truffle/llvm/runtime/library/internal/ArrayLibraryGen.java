/*
 * Exports LLVMNativeLibrary for plain byte[] receivers by forwarding isPointer, asPointer and
 * toNativePointer to the static methods of LLVMNativeLibraryDefaults.ArrayLibrary after a cast.
 * Two stateless singletons, one uncached and one cached, serve every byte array, and only their
 * cost report and boundary annotations differ. The export is registered in the static initializer,
 * so it only exists once this class has been initialized. The eager provider's ensureRegistered
 * calls the empty init, which forces that initialization.
 */
package com.oracle.truffle.llvm.runtime.library.internal;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.EagerExportProvider;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMNativeLibraryDefaults.ArrayLibrary.class)
public final class ArrayLibraryGen {

    /**
     * Resolved once at class load and used only inside the accepts assertions, to confirm that a
     * byte[] receiver has no dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    // Registers the byte[] export of LLVMNativeLibrary when this class is initialized.
    static {
        LibraryExport.register(LLVMNativeLibraryDefaults.ArrayLibrary.class, new LibraryExport[]{new LLVMNativeLibraryExports()});
    }

    private ArrayLibraryGen() {
    }

    /**
     * Has an empty body, because calling any static method triggers class initialization and so
     * runs the registration block above.
     */
    private static void init() {
    }

    @GeneratedBy(LLVMNativeLibraryDefaults.ArrayLibrary.class)
    private static final class LLVMNativeLibraryExports extends LibraryExport<LLVMNativeLibrary> {

        private LLVMNativeLibraryExports() {
            // Binds this export to receivers whose class is exactly byte[].
            super(LLVMNativeLibrary.class, byte[].class, true, true, 1);
        }

        @Override
        protected LLVMNativeLibrary createUncached(Object receiver) {
            assert receiver instanceof byte[];
            return UNCACHED;
        }

        @Override
        protected LLVMNativeLibrary createCached(Object receiver) {
            // Besides byte arrays, the assertion also admits a LibraryExport as receiver, and
            // either way the one shared cached instance is returned.
            assert receiver instanceof byte[] || receiver instanceof LibraryExport;
            return CACHE;
        }

        /**
         * Both instances hold no per-receiver state, so a single object of each kind is reused for
         * all byte arrays.
         */
        private static final Uncached UNCACHED = new Uncached();

        private static final Cached CACHE = new Cached();

        @GeneratedBy(LLVMNativeLibraryDefaults.ArrayLibrary.class)
        private static final class Uncached extends LLVMNativeLibrary {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof byte[]) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Accepts exactly byte[] values, so for example an Object[] or a boxed pointer
                // gets false.
                return receiver instanceof byte[];
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isPointer(Object originalReceiver) {
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                // The cast relies on the caller having checked accepts, because the assertion
                // above only runs with assertions enabled.
                byte[] receiver = (byte[]) originalReceiver;
                return LLVMNativeLibraryDefaults.ArrayLibrary.isPointer(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long asPointer(Object originalReceiver) throws UnsupportedMessageException {
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                byte[] receiver = (byte[]) originalReceiver;
                return LLVMNativeLibraryDefaults.ArrayLibrary.asPointer(receiver);
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public LLVMNativePointer toNativePointer(Object originalReceiver) {
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                byte[] receiver = (byte[]) originalReceiver;
                // Passes this uncached instance as the library argument of the delegate.
                return LLVMNativeLibraryDefaults.ArrayLibrary.toNativePointer(receiver, this);
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic since one uncached instance stands in for all byte[]
                // receivers at any call site.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this shared instance from being adopted into any AST,
                // which matters because the same object is handed out to every caller.
                return false;
            }
        }

        @GeneratedBy(LLVMNativeLibraryDefaults.ArrayLibrary.class)
        private static final class Cached extends LLVMNativeLibrary implements GenerateAOT.Provider {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof byte[]) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof byte[];
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public boolean isPointer(Object originalReceiver) {
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                byte[] receiver = (byte[]) originalReceiver;
                return LLVMNativeLibraryDefaults.ArrayLibrary.isPointer(receiver);
            }

            @Override
            public long asPointer(Object originalReceiver) throws UnsupportedMessageException {
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                byte[] receiver = (byte[]) originalReceiver;
                return LLVMNativeLibraryDefaults.ArrayLibrary.asPointer(receiver);
            }
            @Override
            public LLVMNativePointer toNativePointer(Object originalReceiver) {
                assert accepts(originalReceiver) : "Invalid library usage. Library does not accept given receiver.";
                byte[] receiver = (byte[]) originalReceiver;
                LLVMNativeLibrary self = this;
                // Hands over the cached instance itself, mirroring the uncached path.
                return LLVMNativeLibraryDefaults.ArrayLibrary.toNativePointer(receiver, self);
            }

            @Override
            public NodeCost getCost() {
                // Reported as monomorphic because the only receiver type handled is byte[].
                return NodeCost.MONOMORPHIC;
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // Since isAdoptable always returns false, this condition always holds, and the
                // method has no other work to do.
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            }
        }

    }

    @GeneratedBy(LLVMNativeLibraryDefaults.ArrayLibrary.class)
    public static final class LLVMNativeLibraryEagerProvider implements EagerExportProvider {

        public String getLibraryClassName() {
            // Returns the fully qualified name of LLVMNativeLibrary as a string rather than a
            // class reference.
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary";
        }

        public void ensureRegistered() {
            // Triggers the static block of ArrayLibraryGen, so the byte[] export is registered
            // before the library is used.
            ArrayLibraryGen.init();
        }
    }
}
