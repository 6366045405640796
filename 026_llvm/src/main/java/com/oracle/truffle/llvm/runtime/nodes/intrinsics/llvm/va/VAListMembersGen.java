/*
 * Registers an InteropLibrary export for VAListMembers, so interop callers can treat a receiver of
 * that class as a readable array. A static initializer registers one InteropLibraryExports
 * instance under the VAListMembers class. Its createCached and createUncached methods return
 * shared singleton libraries instead of building one per receiver. Both library variants test the
 * receiver type in accepts, then cast it and forward each of the four array messages to the
 * same-named method on the receiver. The receiver's own methods therefore decide the size,
 * readability, element values and any exceptions thrown.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va;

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

@GeneratedBy(LLVMVaListStorage.VAListMembers.class)
final class VAListMembersGen {

    /**
     * Resolved once and used only inside assertions, to confirm that an accepted receiver reports
     * no dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private VAListMembersGen() {
    }

    @GeneratedBy(LLVMVaListStorage.VAListMembers.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Neither variant holds per-receiver state, so one instance of each serves every
         * VAListMembers receiver.
         */
        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMVaListStorage.VAListMembers.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMVaListStorage.VAListMembers;
            InteropLibrary uncached = UNCACHED;
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            // The returned library is the shared CACHE instance, not a node built for this
            // receiver.
            assert receiver instanceof LLVMVaListStorage.VAListMembers;
            return CACHE;
        }

        @GeneratedBy(LLVMVaListStorage.VAListMembers.class)
        private static final class Cached extends InteropLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // The assertion fails if a VAListMembers receiver also reports a dynamic dispatch
                // target, because this static export would then bypass that target.
                assert !(receiver instanceof LLVMVaListStorage.VAListMembers) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // A plain type test: any other receiver, including null, yields false, and the
                // caller must use a different library.
                return receiver instanceof LLVMVaListStorage.VAListMembers;
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                // Callers must call accepts first; with assertions disabled, a wrong receiver
                // fails on the cast with ClassCastException instead.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMVaListStorage.VAListMembers) receiver).hasArrayElements();
            }

            @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Any UnsupportedMessageException comes from the receiver's getArraySize and
                // propagates unchanged.
                return ((LLVMVaListStorage.VAListMembers) receiver).getArraySize();
            }

            @Override
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMVaListStorage.VAListMembers) receiver).isArrayElementReadable(index);
            }

            @Override
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Index checking is left to the receiver, so InvalidArrayIndexException and
                // UnsupportedMessageException come from its readArrayElement.
                return ((LLVMVaListStorage.VAListMembers) receiver).readArrayElement(index);
            }
        }

        @GeneratedBy(LLVMVaListStorage.VAListMembers.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMVaListStorage.VAListMembers) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMVaListStorage.VAListMembers;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMVaListStorage.VAListMembers) receiver).hasArrayElements();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMVaListStorage.VAListMembers) receiver).getArraySize();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMVaListStorage.VAListMembers) receiver).isArrayElementReadable(index);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMVaListStorage.VAListMembers) receiver).readArrayElement(index);
            }
        }
    }

    static {
        // Runs in the class initializer, so the export becomes visible to library lookup once this
        // class has been initialized.
        LibraryExport.register(LLVMVaListStorage.VAListMembers.class, new InteropLibraryExports());
    }
}
