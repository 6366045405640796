/*
 * Registers how ManagedPointer receivers answer InteropLibrary and LLVMNativeLibrary messages,
 * with ManagedMemoryBlock as the class that dynamic dispatch must resolve to. Each of the two
 * exports builds either a cached library, a node that inserts its dispatcher as a child, or an
 * uncached one that cannot be adopted and runs each message behind a Truffle boundary. Every
 * message first asserts accepts, then casts the receiver and delegates to the matching static
 * method on ManagedMemoryBlock, so behavior changes belong there. Registration runs in this
 * class's static initializer, reached from ManagedMemoryBlock's static block or through
 * NativeLibraryProvider.
 */
package com.oracle.truffle.llvm.memory.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

@com.oracle.truffle.api.dsl.GeneratedBy(ManagedMemoryBlock.class)
public final class ManagedMemoryBlockExports {

    @com.oracle.truffle.api.dsl.GeneratedBy(ManagedMemoryBlock.class)
    private static final class InteropLibraryExport extends LibraryExport<com.oracle.truffle.api.interop.InteropLibrary> {

        private InteropLibraryExport() {
            // The last two arguments are false and 0 here, against true and 1 in
            // NativeLibraryExport, matching the AOT settings that only the LLVMNativeLibrary
            // annotation on ManagedMemoryBlock declares.
            super(InteropLibrary.class, ManagedPointer.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            return newUncachedInterop(receiver);
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            return newCachedInterop(receiver);
        }

        protected InteropLibrary newUncachedInterop(Object receiver) {
            // Receivers must be ManagedPointer; this is checked only when assertions are enabled,
            // otherwise the cast in each message is the first check.
            assert receiver instanceof ManagedPointer;
            return new UncachedInteropLibrary(receiver);
        }

        protected InteropLibrary newCachedInterop(Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new CachedInteropLibrary(receiver);
        }

        @com.oracle.truffle.api.dsl.GeneratedBy(ManagedMemoryBlock.class)
        @DenyReplace
        private static final class UncachedInteropLibrary extends InteropLibrary implements UnadoptableNode {

            @Node.Child private DynamicDispatchLibrary dispatcher;

            protected UncachedInteropLibrary(Object receiver) {
                dispatcher = DYNAMIC_DISPATCH_FACTORY.getUncached(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // Accepts only receivers whose dispatch resolves to exactly
                // ManagedMemoryBlock.class, so an object that dispatches to a different export
                // class is rejected.
                return dispatcher.accepts(receiver) && dispatcher.dispatch(receiver) == ManagedMemoryBlock.class;
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The delegate always returns false, so interop callers treat the receiver as
                // non-native.
                return ManagedMemoryBlock.isPointer((ManagedPointer) receiver);
            }

            @CompilerDirectives.TruffleBoundary
            public long asPointer(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The delegate always throws UnsupportedMessageException, consistent with
                // isPointer returning false.
                return ManagedMemoryBlock.asPointer((ManagedPointer) receiver);
            }

            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // allowSideEffects is passed through but ignored by the delegate, which formats
                // the receiver's address in hex.
                return ManagedMemoryBlock.toDisplayString((ManagedPointer) receiver, allowSideEffects);
            }

        }

        @com.oracle.truffle.api.dsl.GeneratedBy(ManagedMemoryBlock.class)
        private static final class CachedInteropLibrary extends InteropLibrary {

            @Node.Child private DynamicDispatchLibrary dispatcher;

            protected CachedInteropLibrary(Object receiver) {
                dispatcher = insert(DYNAMIC_DISPATCH_FACTORY.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                // Same dispatch check as the uncached form, without a boundary so the compiler can
                // fold it.
                return dispatcher.accepts(receiver) && dispatcher.dispatch(receiver) == ManagedMemoryBlock.class;
            }

            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedMemoryBlock.isPointer((ManagedPointer) receiver);
            }

            public long asPointer(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedMemoryBlock.asPointer((ManagedPointer) receiver);
            }

            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedMemoryBlock.toDisplayString((ManagedPointer) receiver, allowSideEffects);
            }

        }
    }

    @com.oracle.truffle.api.dsl.GeneratedBy(ManagedMemoryBlock.class)
    public static final class NativeLibraryProvider implements com.oracle.truffle.api.library.provider.EagerExportProvider {
        @Override
        public void ensureRegistered() {
            // Calling the empty static method is enough: the first static call initializes the
            // enclosing class and runs its registration block.
            ensureLoaded();
        }

        @Override
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary";
        }

    }

    @com.oracle.truffle.api.dsl.GeneratedBy(ManagedMemoryBlock.class)
    private static final class NativeLibraryExport extends LibraryExport<com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary> {

        private NativeLibraryExport() {
            // true and 1 mirror useForAOT = true and useForAOTPriority = 1 in the
            // LLVMNativeLibrary annotation on ManagedMemoryBlock.
            super(LLVMNativeLibrary.class, ManagedPointer.class, false, true, 1);
        }

        @Override
        protected LLVMNativeLibrary createUncached(Object receiver) {
            return newUncachedNative(receiver);
        }

        @Override
        protected LLVMNativeLibrary createCached(Object receiver) {
            return newCachedNative(receiver);
        }

        protected LLVMNativeLibrary newUncachedNative(Object receiver) {
            assert receiver instanceof ManagedPointer;
            return new UncachedNativeLibrary(receiver);
        }

        protected LLVMNativeLibrary newCachedNative(Object receiver) {
            // The cached path also admits a LibraryExport as receiver, unlike the uncached path,
            // so the cast to ManagedPointer happens only inside the messages.
            assert receiver instanceof ManagedPointer || receiver instanceof LibraryExport;
            return new CachedNativeLibrary(receiver);
        }

        @com.oracle.truffle.api.dsl.GeneratedBy(ManagedMemoryBlock.class)
        @DenyReplace
        private static final class UncachedNativeLibrary extends LLVMNativeLibrary implements UnadoptableNode {

            @Node.Child private DynamicDispatchLibrary dispatcher;

            protected UncachedNativeLibrary(Object receiver) {
                dispatcher = DYNAMIC_DISPATCH_FACTORY.getUncached(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                return dispatcher.accepts(receiver) && dispatcher.dispatch(receiver) == ManagedMemoryBlock.class;
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedMemoryBlock.isPointer((ManagedPointer) receiver);
            }

            @CompilerDirectives.TruffleBoundary
            public long asPointer(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedMemoryBlock.asPointer((ManagedPointer) receiver);
            }

            @CompilerDirectives.TruffleBoundary
            public LLVMNativePointer toNativePointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The delegate throws via CompilerDirectives.shouldNotReachHere, so reaching this
                // is an internal error rather than an interop failure; isPointer already reports
                // false.
                return ManagedMemoryBlock.toNativePointer((ManagedPointer) receiver);
            }

        }

        @com.oracle.truffle.api.dsl.GeneratedBy(ManagedMemoryBlock.class)
        private static final class CachedNativeLibrary extends LLVMNativeLibrary {

            @Node.Child private DynamicDispatchLibrary dispatcher;

            protected CachedNativeLibrary(Object receiver) {
                // insert makes the dispatcher a child of this node, so it is adopted into the
                // caller's tree along with this library.
                dispatcher = insert(DYNAMIC_DISPATCH_FACTORY.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                return dispatcher.accepts(receiver) && dispatcher.dispatch(receiver) == ManagedMemoryBlock.class;
            }

            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedMemoryBlock.isPointer((ManagedPointer) receiver);
            }

            public long asPointer(Object receiver) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ManagedMemoryBlock.asPointer((ManagedPointer) receiver);
            }

            public LLVMNativePointer toNativePointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Same delegation as the uncached form; the call here ends in the same internal
                // error.
                return ManagedMemoryBlock.toNativePointer((ManagedPointer) receiver);
            }

        }
    }

    /**
     * Declared before the static block, so it is set before registration; the library constructors
     * read it whenever instances are created.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_FACTORY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registers both exports under ManagedMemoryBlock.class, the class that every accepts
        // method compares the dispatch result against.
        LibraryExport.register(ManagedMemoryBlock.class,
                        new InteropLibraryExport(),
                        new NativeLibraryExport());
    }

    /**
     * Holds only static registration, so no instances are made.
     */
    private ManagedMemoryBlockExports() {
    }

    /**
     * Has no body; calling it only triggers initialization of this class on first use.
     */
    private static void ensureLoaded() {
    }
}
