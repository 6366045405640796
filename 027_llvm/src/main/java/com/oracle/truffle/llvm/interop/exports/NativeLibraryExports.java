/*
 * Decides how DispatchObject receivers that dispatch to ManagedPointerSupport answer
 * InteropLibrary and LLVMNativeLibrary messages. The static initializer passes one LibraryExport
 * per library to LibraryExport.register. Each export builds either a cached library, a node that
 * inserts its dispatch child, or an uncached one whose messages run behind TruffleBoundary and
 * which cannot be adopted. Every library checks the receiver with DynamicDispatchLibrary and
 * forwards isPointer, asPointer and, for the native library only, toNativePointer to the static
 * methods of ManagedPointerSupport. NativeLibraryProvider lets eager export loading initialize
 * this class by calling registerExports.
 */
package com.oracle.truffle.llvm.interop.exports;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.EagerExportProvider;
import com.oracle.truffle.api.library.Library;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

@GeneratedBy(ManagedPointerSupport.class)
public final class NativeLibraryExports {
    /**
     * Shared by all four library variants to check which class a receiver dispatches to.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> dispatchFactory = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once, when the class is initialized. ManagedPointerSupport and
        // NativeLibraryProvider both trigger this through class loading.
        LibraryExport.register(ManagedPointerSupport.class, new InteropExport(), new NativeExport());
    }

    private NativeLibraryExports() {
    }

    /**
     * Calling this static method forces class initialization under Java rules, which runs the
     * registration above, so an empty body is enough.
     */
    private static void registerExports() {
    }

    @GeneratedBy(ManagedPointerSupport.class)
    private static final class InteropExport extends LibraryExport<InteropLibrary> {

        private InteropExport() {
            // The trailing false, false, 0 match the interop export annotation, which does not ask
            // for AOT. NativeExport passes true, 1 for its useForAOT and priority.
            super(InteropLibrary.class, DispatchObject.class, false, false, 0);
        }

        protected InteropLibrary uncachedInterop(Object receiver) {
            assert receiver instanceof DispatchObject;
            // A new library is built for each request, and its constructor looks up the uncached
            // dispatch library for this receiver.
            return new UncachedInteropLibrary(receiver);
        }

        protected InteropLibrary cachedInterop(Object receiver) {
            assert receiver instanceof DispatchObject;
            // A new node is built for each request. Its dispatch child is created as a cached node
            // for this receiver.
            return new CachedInteropLibrary(receiver);
        }

        protected Library createCached(Object receiver) {
            return this.cachedInterop(receiver);
        }

        protected Library createUncached(Object receiver) {
            return this.uncachedInterop(receiver);
        }

        @GeneratedBy(ManagedPointerSupport.class)
        private static final class UncachedInteropLibrary extends InteropLibrary {
            /**
             * Answers accepts and dispatch for the receiver. It is never inserted, matching the
             * non-adoptable parent.
             */
            @Node.Child private DynamicDispatchLibrary delegate;

            protected UncachedInteropLibrary(Object receiver) {
                this.delegate = NativeLibraryExports.dispatchFactory.getUncached(receiver);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                // Both checks are needed: a DispatchObject whose dispatch resolves to another
                // class is rejected here, so its messages are served by that class's export.
                return this.delegate.accepts(receiver) && this.delegate.dispatch(receiver) == ManagedPointerSupport.class;
            }

            @Override
            public boolean isAdoptable() {
                // Uncached libraries are shared without a parent node, so they must not be adopted
                // into an AST.
                return false;
            }

            public NodeCost getCost() {
                // Reported as megamorphic because an uncached instance serves any receiver without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isPointer(Object receiver) {
                // This check runs only with assertions enabled. Without them, a wrong receiver
                // fails at the cast or yields another class's answer.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointerSupport.isPointer((DispatchObject) receiver);
            }

            @CompilerDirectives.TruffleBoundary
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Always throws UnsupportedMessageException, because
                // ManagedPointerSupport.asPointer does.
                return ManagedPointerSupport.asPointer((DispatchObject) receiver);
            }
        }

        @GeneratedBy(ManagedPointerSupport.class)
        private static final class CachedInteropLibrary extends InteropLibrary {
            @Node.Child private DynamicDispatchLibrary delegate;

            protected CachedInteropLibrary(Object receiver) {
                // insert adopts the dispatch node as a child so it takes part in the cached node
                // tree. That is why the cached messages need no TruffleBoundary.
                this.delegate = insert(NativeLibraryExports.dispatchFactory.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                return this.delegate.accepts(receiver) && this.delegate.dispatch(receiver) == ManagedPointerSupport.class;
            }

            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointerSupport.isPointer((DispatchObject) receiver);
            }

            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointerSupport.asPointer((DispatchObject) receiver);
            }
        }
    }

    @GeneratedBy(ManagedPointerSupport.class)
    public static final class NativeLibraryProvider implements EagerExportProvider {
        public void ensureRegistered() {
            registerExports();
        }

        public String getLibraryClassName() {
            // Kept as a string so the provider can be matched by name. It must stay equal to the
            // LLVMNativeLibrary class name.
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary";
        }
    }

    @GeneratedBy(ManagedPointerSupport.class)
    private static final class NativeExport extends LibraryExport<LLVMNativeLibrary> {

        private NativeExport() {
            super(LLVMNativeLibrary.class, DispatchObject.class, false, true, 1);
        }

        protected LLVMNativeLibrary uncachedNative(Object receiver) {
            assert receiver instanceof DispatchObject;
            return new UncachedNativeLibrary(receiver);
        }

        protected LLVMNativeLibrary cachedNative(Object receiver) {
            // Unlike the interop export, the assertion also admits a LibraryExport as the receiver
            // for cached creation.
            assert receiver instanceof DispatchObject || receiver instanceof LibraryExport;
            return new CachedNativeLibrary(receiver);
        }

        protected Library createCached(Object receiver) {
            return this.cachedNative(receiver);
        }

        protected Library createUncached(Object receiver) {
            return this.uncachedNative(receiver);
        }

        @GeneratedBy(ManagedPointerSupport.class)
        private static final class UncachedNativeLibrary extends LLVMNativeLibrary {
            @Node.Child private DynamicDispatchLibrary delegate;

            protected UncachedNativeLibrary(Object receiver) {
                this.delegate = NativeLibraryExports.dispatchFactory.getUncached(receiver);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                return this.delegate.accepts(receiver) && this.delegate.dispatch(receiver) == ManagedPointerSupport.class;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointerSupport.isPointer((DispatchObject) receiver);
            }

            @CompilerDirectives.TruffleBoundary
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointerSupport.asPointer((DispatchObject) receiver);
            }

            @CompilerDirectives.TruffleBoundary
            public LLVMNativePointer toNativePointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // ManagedPointerSupport.toNativePointer throws shouldNotReachHere, so reaching
                // this call is an internal error, not a normal failure.
                return ManagedPointerSupport.toNativePointer((DispatchObject) receiver);
            }
        }

        @GeneratedBy(ManagedPointerSupport.class)
        private static final class CachedNativeLibrary extends LLVMNativeLibrary {
            @Node.Child private DynamicDispatchLibrary delegate;

            protected CachedNativeLibrary(Object receiver) {
                // Same layout as CachedInteropLibrary, plus the toNativePointer message that only
                // LLVMNativeLibrary declares.
                this.delegate = insert(NativeLibraryExports.dispatchFactory.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                return this.delegate.accepts(receiver) && this.delegate.dispatch(receiver) == ManagedPointerSupport.class;
            }

            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointerSupport.isPointer((DispatchObject) receiver);
            }

            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointerSupport.asPointer((DispatchObject) receiver);
            }

            public LLVMNativePointer toNativePointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedPointerSupport.toNativePointer((DispatchObject) receiver);
            }
        }
    }
}
