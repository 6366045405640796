/*
 * Makes byte[] values usable through LLVMNativeLibrary by forwarding isPointer, asPointer and
 * toNativePointer to the static methods of LLVMNativeLibraryDefaults.ArrayLibrary. Neither
 * implementation keeps any state, so the export returns one shared Cached instance and one shared
 * Uncached instance for every receiver. The eager provider lets the library look up this export by
 * library class name. Its ensureRegistered calls the empty init, which forces this class to
 * initialize and so runs the static registration block, once per class loader as Java guarantees.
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
     * Used only by the accepts assertions, to check that byte[] receivers do not also use dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        LibraryExport.register(LLVMNativeLibraryDefaults.ArrayLibrary.class, new ArrayLibraryGen.LLVMNativeLibraryExports());
    }

    private ArrayLibraryGen() {
    }

    /**
     * The body is empty on purpose: calling any static method initializes the class, and that is
     * what performs the registration.
     */
    private static void init() {
    }

    @GeneratedBy(LLVMNativeLibraryDefaults.ArrayLibrary.class)
    public static final class LLVMNativeLibraryEagerProvider implements EagerExportProvider {

        @Override
        public String getLibraryClassName() {
            // This must be the fully qualified name of LLVMNativeLibrary for the provider to be
            // matched with that library.
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary";
        }

        @Override
        public void ensureRegistered() {
            init();
        }
    }

    @GeneratedBy(LLVMNativeLibraryDefaults.ArrayLibrary.class)
    private static final class LLVMNativeLibraryExports extends LibraryExport<LLVMNativeLibrary> {

        /**
         * Both instances are created once, when the export class initializes, and are returned
         * from every create call below.
         */
        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();

        private LLVMNativeLibraryExports() {
            // byte[] is the receiver class that the export is registered for.
            super(LLVMNativeLibrary.class, byte[].class, true, true, 1);
        }

        @Override
        protected LLVMNativeLibrary createUncached(Object receiver) {
            assert receiver instanceof byte[];
            LLVMNativeLibrary uncached = UNCACHED;
            return uncached;
        }

        @Override
        protected LLVMNativeLibrary createCached(Object receiver) {
            // The assertion also admits a LibraryExport as receiver; either way the same shared
            // instance comes back.
            assert receiver instanceof byte[] || receiver instanceof LibraryExport;
            return CACHE;
        }

        @GeneratedBy(LLVMNativeLibraryDefaults.ArrayLibrary.class)
        private static final class Cached extends LLVMNativeLibrary implements GenerateAOT.Provider {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof byte[]) || ArrayLibraryGen.DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Any byte[] qualifies, including an empty one; the length is not examined here.
                return receiver instanceof byte[];
            }

            @Override
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return LLVMNativeLibraryDefaults.ArrayLibrary.isPointer((byte[]) receiver);
            }

            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return LLVMNativeLibraryDefaults.ArrayLibrary.asPointer((byte[]) receiver);
            }

            @Override
            public LLVMNativePointer toNativePointer(Object receiverObj_) {
                assert accepts(receiverObj_) : "Invalid library usage. Library does not accept given receiver.";
                byte[] receiver_ = (byte[]) receiverObj_;
                // This library instance is passed to the delegate along with the array.
                LLVMNativePointer result = LLVMNativeLibraryDefaults.ArrayLibrary.toNativePointer(receiver_, this);
                return result;
            }

            @Override
            public NodeCost getCost() {
                // The cost is fixed because there are no specializations to change it.
                return NodeCost.MONOMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                // The instance is shared across all sites, so it is never adopted into a node
                // tree.
                return false;
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // There is no state to prepare. Since isAdoptable is false, the lock condition in
                // this assertion is never evaluated.
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            }
        }

        @GeneratedBy(LLVMNativeLibraryDefaults.ArrayLibrary.class)
        private static final class Uncached extends LLVMNativeLibrary {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof byte[]) || ArrayLibraryGen.DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof byte[];
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The uncached methods forward to the same static methods as the cached ones, so
                // both give identical results for the same array.
                return LLVMNativeLibraryDefaults.ArrayLibrary.isPointer((byte[]) receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return LLVMNativeLibraryDefaults.ArrayLibrary.asPointer((byte[]) receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public LLVMNativePointer toNativePointer(Object receiverObj_) {
                assert accepts(receiverObj_) : "Invalid library usage. Library does not accept given receiver.";
                byte[] receiver_ = (byte[]) receiverObj_;
                // Passes the uncached library itself to the delegate, matching the cached version.
                LLVMNativePointer result = LLVMNativeLibraryDefaults.ArrayLibrary.toNativePointer(receiver_, this);
                return result;
            }

            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC is the fixed cost for the slow-path instance, whatever the receiver.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }
}
