/*
 * Registers, when the class is initialized, an InteropLibrary export for
 * LLVMX86_64VaListStorage.VAListMembers, so that interop array messages sent to such a receiver
 * reach that class's own methods. The export hands back one of two shared library instances. The
 * cached one serves compiled fast paths. The uncached one runs every method behind a Truffle
 * boundary. Both accept only VAListMembers instances, assert that no dynamic dispatch target is
 * declared for them, and pass each of the four array messages on by casting the receiver and
 * calling its same-named method.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(LLVMX86_64VaListStorage.VAListMembers.class)
final class VAListMembersGen {

    /**
     * Resolved once and used only inside the accepts assertions, to confirm that a VAListMembers
     * receiver reports no dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    @GeneratedBy(LLVMX86_64VaListStorage.VAListMembers.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Single shared instances: createUncached and createCached return these for every accepted
         * receiver instead of building one per call site, which works because neither holds any
         * state.
         */
        private static final InteropLibraryExports.Uncached UNCACHED = new InteropLibraryExports.Uncached();
        private static final InteropLibraryExports.Cached CACHE = new InteropLibraryExports.Cached();

        private InteropLibraryExports() {
            // The false argument is the default-export flag, so this export applies to the
            // concrete VAListMembers receiver class only.
            super(InteropLibrary.class, LLVMX86_64VaListStorage.VAListMembers.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The caller must pass a VAListMembers receiver; this is checked only when assertions
            // are enabled.
            assert receiver instanceof LLVMX86_64VaListStorage.VAListMembers;
            return UNCACHED;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMX86_64VaListStorage.VAListMembers;
            return CACHE;
        }
        @GeneratedBy(LLVMX86_64VaListStorage.VAListMembers.class)
        private static final class Cached extends InteropLibrary {

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Acceptance is a plain instanceof test. The assertion rejects a receiver that
                // also declares a dynamic dispatch target, which would conflict with this static
                // export.
                assert !(receiver instanceof LLVMX86_64VaListStorage.VAListMembers) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMX86_64VaListStorage.VAListMembers;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable: the instance is one shared object, so it must not be inserted as
                // a child into any node tree.
                return false;
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Each message assumes accepts already held for the receiver, so the cast is sound
                // only for receivers that pass that test.
                return ((LLVMX86_64VaListStorage.VAListMembers) receiver).hasArrayElements();
            }

            @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64VaListStorage.VAListMembers) receiver).getArraySize();
            }

            @Override
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64VaListStorage.VAListMembers) receiver).isArrayElementReadable(index);
            }

            @Override
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Any UnsupportedMessageException or InvalidArrayIndexException thrown by
                // VAListMembers.readArrayElement reaches the interop caller unchanged.
                return ((LLVMX86_64VaListStorage.VAListMembers) receiver).readArrayElement(index);
            }

        }

        @GeneratedBy(LLVMX86_64VaListStorage.VAListMembers.class)
        private static final class Uncached extends InteropLibrary {

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMX86_64VaListStorage.VAListMembers) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMX86_64VaListStorage.VAListMembers;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reports megamorphic cost because this one uncached instance serves every
                // receiver.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object receiver) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64VaListStorage.VAListMembers) receiver).hasArrayElements();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64VaListStorage.VAListMembers) receiver).getArraySize();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64VaListStorage.VAListMembers) receiver).isArrayElementReadable(index);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64VaListStorage.VAListMembers) receiver).readArrayElement(index);
            }

        }

    }
    static {
        // Runs at class initialization, so the export is known to the library system before any
        // lookup for VAListMembers.
        LibraryExport.register(LLVMX86_64VaListStorage.VAListMembers.class, new InteropLibraryExports());
    }

    private VAListMembersGen() {
    }
}
