/*
 * Exposes LLVMArgumentBuffer objects to the Truffle interop protocol as arrays of byte elements
 * that can also be read as a string, by registering an InteropLibrary export when this class is
 * initialized. hasArrayElements, getArraySize, isArrayElementReadable, isString and asString
 * forward directly to the receiver. readArrayElement also passes a BranchProfile named oob_. The
 * Cached node creates that profile on the first read and records it with a state bit. The Uncached
 * library passes the shared uncached profile and runs each method behind a TruffleBoundary.
 */
package com.oracle.truffle.llvm.runtime;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(LLVMArgumentBuffer.class)
final class LLVMArgumentBufferGen {
    /**
     * Resolved once and used only in assertions, which check that receivers do not report a
     * dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Registration happens in the static initializer, so the export is available once this
        // class has been initialized.
        LibraryExport.register(LLVMArgumentBuffer.class,
                        new InteropLibraryExports());
    }

    private LLVMArgumentBufferGen() {
    }

    @GeneratedBy(LLVMArgumentBuffer.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMArgumentBuffer.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(java.lang.Object receiverValue) {
            // Builds a new Uncached object per call. The instanceof check runs only with
            // assertions enabled.
            assert receiverValue instanceof LLVMArgumentBuffer;
            InteropLibrary reflectedLibrary = new Uncached();
            return reflectedLibrary;
        }

        @Override
        protected InteropLibrary createCached(java.lang.Object receiverValue) {
            // Each Cached node starts with state 0 and no profile.
            assert receiverValue instanceof LLVMArgumentBuffer;
            return new Cached();
        }

        @GeneratedBy(LLVMArgumentBuffer.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 marks that oob_ is set. As a CompilationFinal field it can be folded by the
             * compiler, so it changes only after invalidation.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Profile handed to the receiver's readArrayElement. It stays null until the first
             * read at this call site.
             */
            @CompilerDirectives.CompilationFinal private BranchProfile oob_;

            protected Cached() {
            }

            @Override
            public boolean accepts(java.lang.Object receiverValue) {
                // Acceptance is an instanceof test on LLVMArgumentBuffer. The assertion also fails
                // for such a receiver if it reports a dynamic dispatch target.
                assert !(receiverValue instanceof LLVMArgumentBuffer) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof LLVMArgumentBuffer;
            }

            @Override
            public boolean hasArrayElements(java.lang.Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // With assertions enabled, verifies that this cached node has been adopted before
                // use.
                assert assertAdopted();
                return ((LLVMArgumentBuffer) receiverValue).hasArrayElements();
            }

            @Override
            public long getArraySize(java.lang.Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Forwards to the receiver, which is also the source of any
                // UnsupportedMessageException.
                return ((LLVMArgumentBuffer) receiverValue).getArraySize();
            }

            @Override
            public boolean isArrayElementReadable(java.lang.Object receiverValue, long index) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // The index goes to the receiver unchanged, and any bounds decision is made there.
                return ((LLVMArgumentBuffer) receiverValue).isArrayElementReadable(index);
            }

            /**
             * Takes the fast path only if the state bit is set and oob_ is non-null. The returned
             * byte is boxed to a Byte because the interop method returns Object.
             */
            @Override
            @HostCompilerDirectives.InliningRoot
            public java.lang.Object readArrayElement(java.lang.Object receiverValue_, long indexValue) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiverValue_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMArgumentBuffer receiverValue = (LLVMArgumentBuffer) receiverValue_;
                int state_0 = state_0_;
                if (state_0 != 0) {
                    BranchProfile oobValue = this.oob_;
                    if (oobValue != null) {
                        return ((LLVMArgumentBuffer) receiverValue).readArrayElement(indexValue, oobValue);
                    }
                }
                // Invalidates compiled code first, because the fields changed below are
                // CompilationFinal and may already be folded.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverValue, indexValue);
            }

            /**
             * Returns byte, so the receiver's readArrayElement yields byte. Example: a first read
             * with state_0_ equal to 0 creates the profile, sets state to 0 | 0b1 = 1, and returns
             * the byte read with that profile.
             */
            private byte executeAndSpecialize(LLVMArgumentBuffer receiverValue, long indexValue) {
                int state_0 = state_0_;
                BranchProfile oobValue = BranchProfile.create();
                // Null would look like an empty cache to readArrayElement, so the profile must be
                // non-null.
                Objects.requireNonNull(oobValue, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Keeps the store of oob_ from being reordered after the store that sets the state
                // bit.
                VarHandle.storeStoreFence();
                this.oob_ = oobValue;
                state_0 = state_0 | 0b1;
                state_0_ = state_0;
                return receiverValue.readArrayElement(indexValue, oobValue);
            }

            @Override
            public boolean isString(java.lang.Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMArgumentBuffer) receiverValue).isString();
            }

            @Override
            public java.lang.String asString(java.lang.Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMArgumentBuffer) receiverValue).asString();
            }
        }

        @GeneratedBy(LLVMArgumentBuffer.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(java.lang.Object receiverValue) {
                assert !(receiverValue instanceof LLVMArgumentBuffer) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof LLVMArgumentBuffer;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(java.lang.Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMArgumentBuffer) receiverValue).hasArrayElements();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(java.lang.Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMArgumentBuffer) receiverValue).getArraySize();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(java.lang.Object receiverValue, long index) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMArgumentBuffer) receiverValue).isArrayElementReadable(index);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public java.lang.Object readArrayElement(java.lang.Object receiverValue_, long indexValue) {
                assert accepts(receiverValue_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMArgumentBuffer receiverValue = (LLVMArgumentBuffer) receiverValue_;
                // Uses the shared uncached profile instead of a per-site one, so nothing is
                // recorded between calls.
                return ((LLVMArgumentBuffer) receiverValue).readArrayElement(indexValue, BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isString(java.lang.Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMArgumentBuffer) receiverValue).isString();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public java.lang.String asString(java.lang.Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMArgumentBuffer) receiverValue).asString();
            }
        }
    }
}
