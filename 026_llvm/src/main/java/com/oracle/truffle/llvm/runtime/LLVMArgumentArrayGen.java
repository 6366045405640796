/*
 * Exposes LLVMArgumentArray objects to the Truffle interop protocol as readable arrays by
 * registering an InteropLibrary export when this class is initialized. hasArrayElements,
 * getArraySize and isArrayElementReadable pass straight through to the receiver. readArrayElement
 * also hands the receiver a BranchProfile. In the Cached node this profile is created on the first
 * read and kept in a CompilationFinal field guarded by a state bit. The Uncached library uses the
 * shared uncached profile and runs each method behind a TruffleBoundary.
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

@GeneratedBy(LLVMArgumentBuffer.LLVMArgumentArray.class)
final class LLVMArgumentArrayGen {
    /**
     * Resolved once and read only in assertions, which reject receivers that report a dynamic
     * dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs during static initialization, so interop calls on LLVMArgumentArray can find this
        // export once the class is loaded.
        LibraryExport.register(LLVMArgumentBuffer.LLVMArgumentArray.class,
                        new InteropLibraryExports());
    }

    private LLVMArgumentArrayGen() {
    }

    @GeneratedBy(LLVMArgumentBuffer.LLVMArgumentArray.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMArgumentBuffer.LLVMArgumentArray.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(java.lang.Object receiverValue) {
            // Each call returns a fresh Uncached object. The receiver type is checked only when
            // assertions are enabled.
            assert receiverValue instanceof LLVMArgumentBuffer.LLVMArgumentArray;
            InteropLibrary reflectedLibrary = new Uncached();
            return reflectedLibrary;
        }

        @Override
        protected InteropLibrary createCached(java.lang.Object receiverValue) {
            // One Cached node per call site, with an empty cache until the first readArrayElement.
            assert receiverValue instanceof LLVMArgumentBuffer.LLVMArgumentArray;
            return new Cached();
        }

        @GeneratedBy(LLVMArgumentBuffer.LLVMArgumentArray.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0 is set once exception_ holds a profile. Compiled code may treat the value as a
             * constant, which is why it is only changed after invalidation.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Profile passed to the receiver's readArrayElement. It is created once, and null
             * means not yet specialized.
             */
            @CompilerDirectives.CompilationFinal private BranchProfile exception_;

            protected Cached() {
            }

            @Override
            public boolean accepts(java.lang.Object receiverValue) {
                // The result is an instanceof test. The assertion additionally requires that
                // matching receivers do not use dynamic dispatch.
                assert !(receiverValue instanceof LLVMArgumentBuffer.LLVMArgumentArray) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof LLVMArgumentBuffer.LLVMArgumentArray;
            }

            @Override
            public boolean hasArrayElements(java.lang.Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // Checks, with assertions enabled, that this cached node has been adopted into a
                // tree before it is used.
                assert assertAdopted();
                return ((LLVMArgumentBuffer.LLVMArgumentArray) receiverValue).hasArrayElements();
            }

            @Override
            public long getArraySize(java.lang.Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMArgumentBuffer.LLVMArgumentArray) receiverValue).getArraySize();
            }

            @Override
            public boolean isArrayElementReadable(java.lang.Object receiverValue, long index) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((LLVMArgumentBuffer.LLVMArgumentArray) receiverValue).isArrayElementReadable(index);
            }

            /**
             * Uses the cached profile only when the state bit is set and the field is non-null.
             * Otherwise it deoptimizes and specializes, so the first read per call site always
             * takes the slow path.
             */
            @Override
            @HostCompilerDirectives.InliningRoot
            public java.lang.Object readArrayElement(java.lang.Object receiverValue_, long indexValue) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiverValue_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMArgumentBuffer.LLVMArgumentArray receiverValue = (LLVMArgumentBuffer.LLVMArgumentArray) receiverValue_;
                int state_0 = state_0_;
                if (state_0 != 0) {
                    BranchProfile exceptionValue = this.exception_;
                    if (exceptionValue != null) {
                        return ((LLVMArgumentBuffer.LLVMArgumentArray) receiverValue).readArrayElement(indexValue, exceptionValue);
                    }
                }
                // Invalidates compiled code before the CompilationFinal fields below are changed,
                // so no compiled code keeps the old empty state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverValue, indexValue);
            }

            /**
             * Example: with state_0_ at 0 the first read creates a profile, state becomes 0 | 0b1
             * = 1, and the same read completes with that profile. Later reads then stay on the
             * fast path.
             */
            private java.lang.Object executeAndSpecialize(LLVMArgumentBuffer.LLVMArgumentArray receiverValue, long indexValue) {
                int state_0 = state_0_;
                BranchProfile exceptionValue = BranchProfile.create();
                // A null profile would be read as not yet cached, so the initializer must not
                // return one.
                Objects.requireNonNull(exceptionValue, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Keeps the store of the profile from being reordered after the store of the state
                // bit.
                VarHandle.storeStoreFence();
                this.exception_ = exceptionValue;
                state_0 = state_0 | 0b1;
                state_0_ = state_0;
                return receiverValue.readArrayElement(indexValue, exceptionValue);
            }
        }

        @GeneratedBy(LLVMArgumentBuffer.LLVMArgumentArray.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(java.lang.Object receiverValue) {
                assert !(receiverValue instanceof LLVMArgumentBuffer.LLVMArgumentArray) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof LLVMArgumentBuffer.LLVMArgumentArray;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(java.lang.Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMArgumentBuffer.LLVMArgumentArray) receiverValue).hasArrayElements();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(java.lang.Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMArgumentBuffer.LLVMArgumentArray) receiverValue).getArraySize();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(java.lang.Object receiverValue, long index) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMArgumentBuffer.LLVMArgumentArray) receiverValue).isArrayElementReadable(index);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public java.lang.Object readArrayElement(java.lang.Object receiverValue_, long indexValue) {
                assert accepts(receiverValue_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMArgumentBuffer.LLVMArgumentArray receiverValue = (LLVMArgumentBuffer.LLVMArgumentArray) receiverValue_;
                // Passes BranchProfile.getUncached() in place of a per-site profile, so no state
                // is kept between calls.
                return ((LLVMArgumentBuffer.LLVMArgumentArray) receiverValue).readArrayElement(indexValue, BranchProfile.getUncached());
            }
        }
    }
}
