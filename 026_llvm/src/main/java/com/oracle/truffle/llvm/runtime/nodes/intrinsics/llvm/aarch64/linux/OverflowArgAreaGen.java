/*
 * Hooks OverflowArgArea into the interop pointer protocol. A static initializer registers an
 * export whose library instances answer accepts, isPointer and asPointer by calling the receiver's
 * own isPointer and asPointer. The cached and the uncached libraries are each a single shared
 * instance, since neither keeps per-receiver state. The uncached one runs each message behind a
 * TruffleBoundary, while the cached one leaves the calls open to inlining in compiled code.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.aarch64.linux;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.UnadoptableNode;

@GeneratedBy(LLVMLinuxAarch64VaListStorage.OverflowArgArea.class)
final class OverflowArgAreaGen {

    /**
     * Used only by the assertions in accepts, to check that an OverflowArgArea receiver reports no
     * dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration runs when this class is initialized, tying the InteropLibrary export to the
        // OverflowArgArea class.
        LibraryExport.register(LLVMLinuxAarch64VaListStorage.OverflowArgArea.class, new InteropLibraryExports());
    }

    private OverflowArgAreaGen() {
    }

    @GeneratedBy(LLVMLinuxAarch64VaListStorage.OverflowArgArea.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private static final InteropLibraryExports.Uncached UNCACHED = new InteropLibraryExports.Uncached();
        private static final InteropLibraryExports.Cached CACHE = new InteropLibraryExports.Cached();

        private InteropLibraryExports() {
            // Declares the export as InteropLibrary messages for receivers of class
            // OverflowArgArea.
            super(InteropLibrary.class, LLVMLinuxAarch64VaListStorage.OverflowArgArea.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver_) {
            assert receiver_ instanceof LLVMLinuxAarch64VaListStorage.OverflowArgArea;
            // Every receiver shares one uncached library, since it holds no state.
            return UNCACHED;
        }

        @Override
        protected InteropLibrary createCached(Object receiver_) {
            assert receiver_ instanceof LLVMLinuxAarch64VaListStorage.OverflowArgArea;
            // Also a single instance: the cached library has no fields, so nothing is specialized
            // per receiver.
            return CACHE;
        }

        @GeneratedBy(LLVMLinuxAarch64VaListStorage.OverflowArgArea.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LLVMLinuxAarch64VaListStorage.OverflowArgArea) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance is a plain instanceof test, so subclasses of OverflowArgArea are
                // accepted too.
                return receiver_ instanceof LLVMLinuxAarch64VaListStorage.OverflowArgArea;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isPointer(Object receiver_) {
                // The assertion catches calls with a receiver this library did not accept; with
                // assertions off, a wrong receiver fails at the cast with a ClassCastException.
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMLinuxAarch64VaListStorage.OverflowArgArea receiverCasted = (LLVMLinuxAarch64VaListStorage.OverflowArgArea) receiver_;
                return ((LLVMLinuxAarch64VaListStorage.OverflowArgArea) receiverCasted).isPointer();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long asPointer(Object receiver_) throws UnsupportedMessageException {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMLinuxAarch64VaListStorage.OverflowArgArea receiverCasted = (LLVMLinuxAarch64VaListStorage.OverflowArgArea) receiver_;
                // Delegates directly; any UnsupportedMessageException thrown by
                // OverflowArgArea.asPointer reaches the caller unchanged.
                return ((LLVMLinuxAarch64VaListStorage.OverflowArgArea) receiverCasted).asPointer();
            }

        }

        @GeneratedBy(LLVMLinuxAarch64VaListStorage.OverflowArgArea.class)
        private static final class Cached extends InteropLibrary implements UnadoptableNode {

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof LLVMLinuxAarch64VaListStorage.OverflowArgArea) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LLVMLinuxAarch64VaListStorage.OverflowArgArea;
            }

            @Override
            public boolean isPointer(Object receiver_) {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMLinuxAarch64VaListStorage.OverflowArgArea receiverCasted = (LLVMLinuxAarch64VaListStorage.OverflowArgArea) receiver_;
                return ((LLVMLinuxAarch64VaListStorage.OverflowArgArea) receiverCasted).isPointer();
            }

            @Override
            public long asPointer(Object receiver_) throws UnsupportedMessageException {
                assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMLinuxAarch64VaListStorage.OverflowArgArea receiverCasted = (LLVMLinuxAarch64VaListStorage.OverflowArgArea) receiver_;
                return ((LLVMLinuxAarch64VaListStorage.OverflowArgArea) receiverCasted).asPointer();
            }

        }
    }
}
