/*
 * Makes OverflowArgArea values answer the interop isPointer and asPointer messages by forwarding
 * both to the receiver's own isPointer and asPointer methods. The static initializer registers an
 * InteropLibraryExports instance for the receiver class. That export hands out one shared Cached
 * or Uncached library object instead of creating one per receiver. Both library classes keep no
 * state, accept only OverflowArgArea instances and cast before delegating. They differ only in
 * that Uncached puts its methods behind TruffleBoundary and reports megamorphic cost.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(LLVMAarch64VaListStorage.OverflowArgArea.class)
final class OverflowArgAreaGen {

    /**
     * Resolved once and read only by the assertions in the two accepts methods, through its
     * uncached instance.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration happens once, during class initialization; the registered export supplies
        // both the cached and the uncached library.
        LibraryExport.register(LLVMAarch64VaListStorage.OverflowArgArea.class, new InteropLibraryExports());
    }

    private OverflowArgAreaGen() {
    }

    @GeneratedBy(LLVMAarch64VaListStorage.OverflowArgArea.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Neither library class holds fields, so a single instance of each serves every receiver.
         */
        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMAarch64VaListStorage.OverflowArgArea.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMAarch64VaListStorage.OverflowArgArea;
            // The receiver is checked only by the assertion; with assertions disabled, any object
            // gets this same instance.
            InteropLibrary uncached = UNCACHED;
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMAarch64VaListStorage.OverflowArgArea;
            // Sharing one cached instance works because Cached reports isAdoptable false, so it is
            // not adopted as a child of any particular node.
            return CACHE;
        }

        @GeneratedBy(LLVMAarch64VaListStorage.OverflowArgArea.class)
        private static final class Cached extends InteropLibrary {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMAarch64VaListStorage.OverflowArgArea) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // A plain type test. When assertions are enabled, the line above also requires
                // that DynamicDispatchLibrary reports no dispatch target for the receiver, since
                // this export is bound by receiver class.
                return receiver instanceof LLVMAarch64VaListStorage.OverflowArgArea;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMAarch64VaListStorage.OverflowArgArea) receiver).isPointer();
            }

            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The cast is valid only once accepts holds; the result, and any
                // UnsupportedMessageException, come straight from OverflowArgArea.asPointer.
                return ((LLVMAarch64VaListStorage.OverflowArgArea) receiver).asPointer();
            }
        }

        @GeneratedBy(LLVMAarch64VaListStorage.OverflowArgArea.class)
        private static final class Uncached extends InteropLibrary {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMAarch64VaListStorage.OverflowArgArea) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMAarch64VaListStorage.OverflowArgArea;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Fixed at MEGAMORPHIC because this instance is not specialized to any call site.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMAarch64VaListStorage.OverflowArgArea) receiver).isPointer();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMAarch64VaListStorage.OverflowArgArea) receiver).asPointer();
            }
        }
    }
}
