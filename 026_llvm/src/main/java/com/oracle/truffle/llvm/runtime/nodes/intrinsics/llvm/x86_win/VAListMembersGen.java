/*
 * Exposes VAListMembers as an interop array by registering an InteropLibrary export whose four
 * array messages forward to the same-named methods on the receiver. The export keeps one shared
 * Cached instance and one shared Uncached instance in static fields and returns them from
 * createCached and createUncached. Sharing is possible because neither instance has any per-site
 * state. The two variants differ only in that each Uncached message is a TruffleBoundary.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86_win;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.UnadoptableNode;

@GeneratedBy(LLVMX86_64_WinVaListStorage.VAListMembers.class)
final class VAListMembersGen {
    /**
     * Only the accepts assertions use this, to confirm that a VAListMembers receiver does not also
     * declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration runs on class load, so interop lookups on VAListMembers find this export.
        LibraryExport.register(LLVMX86_64_WinVaListStorage.VAListMembers.class, new LibraryExport[]{new InteropLibraryExports()});
    }

    private VAListMembersGen() {
    }

    @GeneratedBy(LLVMX86_64_WinVaListStorage.VAListMembers.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        private static final Uncached UNCACHED = new Uncached();
        /**
         * One stateless instance serves every cached request; being unadoptable, it can be shared
         * across ASTs without a parent.
         */
        private static final Cached CACHE = new Cached();

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMX86_64_WinVaListStorage.VAListMembers.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMX86_64_WinVaListStorage.VAListMembers;
            InteropLibrary uncached;
            // Returns the same shared instance on every call instead of allocating.
            uncached = UNCACHED;
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMX86_64_WinVaListStorage.VAListMembers;
            return CACHE;
        }

        @GeneratedBy(LLVMX86_64_WinVaListStorage.VAListMembers.class)
        private static final class Cached extends InteropLibrary implements UnadoptableNode {
            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMX86_64_WinVaListStorage.VAListMembers) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Accepts only VAListMembers, so interop dispatch chooses this export just for
                // those receivers.
                return receiver instanceof LLVMX86_64_WinVaListStorage.VAListMembers;
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64_WinVaListStorage.VAListMembers) receiver).hasArrayElements();
            }

            @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Any UnsupportedMessageException from the receiver passes through unchanged to
                // the interop caller.
                return ((LLVMX86_64_WinVaListStorage.VAListMembers) receiver).getArraySize();
            }

            @Override
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64_WinVaListStorage.VAListMembers) receiver).isArrayElementReadable(index);
            }

            @Override
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Bounds and readability checks are left to the receiver, which may throw
                // InvalidArrayIndexException or UnsupportedMessageException.
                return ((LLVMX86_64_WinVaListStorage.VAListMembers) receiver).readArrayElement(index);
            }
        }

        @GeneratedBy(LLVMX86_64_WinVaListStorage.VAListMembers.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {
            protected Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMX86_64_WinVaListStorage.VAListMembers) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMX86_64_WinVaListStorage.VAListMembers;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64_WinVaListStorage.VAListMembers) receiver).hasArrayElements();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64_WinVaListStorage.VAListMembers) receiver).getArraySize();
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64_WinVaListStorage.VAListMembers) receiver).isArrayElementReadable(index);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64_WinVaListStorage.VAListMembers) receiver).readArrayElement(index);
            }
        }
    }
}
