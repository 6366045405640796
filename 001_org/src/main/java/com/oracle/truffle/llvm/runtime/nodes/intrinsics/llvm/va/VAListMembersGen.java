/*
 * Lets the interop library treat an LLVMVaListStorage.VAListMembers object as a readable array. A
 * static initializer registers an export for that class. The export hands out one shared Cached
 * instance for specialized call sites and one shared Uncached instance for slow paths. Both
 * instances check the receiver with instanceof in accepts, and otherwise cast it and forward
 * hasArrayElements, getArraySize, isArrayElementReadable and readArrayElement to the receiver's
 * own methods, so all array behaviour lives in VAListMembers. The Uncached variant differs only in
 * running each message behind a TruffleBoundary.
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

// CheckStyle: start generated code
@GeneratedBy(LLVMVaListStorage.VAListMembers.class)
final class VAListMembersGen {

    /**
     * Used only inside the accepts assertions, to check that a VAListMembers receiver reports no
     * dynamic dispatch target, meaning dispatch returns null.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private VAListMembersGen() {
    }

    static {
        // Runs once when this class is initialized, so the library system learns of the export
        // only after this class has been loaded.
        LibraryExport.register(LLVMVaListStorage.VAListMembers.class, new InteropLibraryExports());
    }

    @GeneratedBy(LLVMVaListStorage.VAListMembers.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Neither instance has fields, so one of each serves every VAListMembers receiver.
         */
        private static final Uncached UNCACHED = new Uncached();
        private static final Cached CACHE = new Cached();

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMVaListStorage.VAListMembers.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMVaListStorage.VAListMembers;
            return UNCACHED;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMVaListStorage.VAListMembers;
            // Returned for every cached call site; implementing UnadoptableNode keeps this shared
            // node from being adopted into any single tree.
            return CACHE;
        }

        @GeneratedBy(LLVMVaListStorage.VAListMembers.class)
        private static final class Cached extends InteropLibrary implements UnadoptableNode {

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // With assertions disabled only the instanceof test remains; it accepts any
                // VAListMembers, subclasses included, and rejects null.
                assert !(receiver instanceof LLVMVaListStorage.VAListMembers) || VAListMembersGen.DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMVaListStorage.VAListMembers;
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                // Checked only when assertions are on; otherwise a receiver of another type fails
                // at the cast with a ClassCastException.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMVaListStorage.VAListMembers) receiver).hasArrayElements();
            }

            @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                // An exception thrown by VAListMembers.getArraySize passes straight through to the
                // caller.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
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
                // Bounds checking is left to VAListMembers.readArrayElement, which may throw
                // InvalidArrayIndexException or UnsupportedMessageException.
                return ((LLVMVaListStorage.VAListMembers) receiver).readArrayElement(index);
            }

        }

        /**
         * Forwards the same way as Cached, but each message sits behind a TruffleBoundary so
         * partial evaluation does not inline it; DenyReplace forbids replacing this shared node.
         */
        @GeneratedBy(LLVMVaListStorage.VAListMembers.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMVaListStorage.VAListMembers) || VAListMembersGen.DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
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

}
// CheckStyle: end generated code
