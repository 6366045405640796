/*
 * Exposes LLVMDebuggerValue.SubElements to interop callers as a readable array by registering an
 * InteropLibrary export for that class when this class loads. The export hands out either an
 * Uncached or a Cached library instance. Both check the receiver type and forward
 * hasArrayElements, getArraySize, isArrayElementReadable and readArrayElement straight to the
 * SubElements receiver. They differ only in the BranchProfile passed to readArrayElement: the
 * uncached form uses the shared uncached profile, while the cached form creates its own profile on
 * the first read and records this in a state bit.
 */
package com.oracle.truffle.llvm.runtime.debug;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMDebuggerValue.SubElements.class)
final class SubElementsGen {

    private SubElementsGen() {
    }

    /**
     * Used only inside the accepts assertions, to check that an accepted receiver does not also
     * ask for dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        Class<?> receiverClass = LLVMDebuggerValue.SubElements.class;
        // Registering in the static initializer means InteropLibrary lookups for SubElements find
        // this export once this class has been loaded.
        LibraryExport.register(receiverClass, new InteropLibraryExports());
    }

    @GeneratedBy(LLVMDebuggerValue.SubElements.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMDebuggerValue.SubElements.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            assert receiverValue instanceof LLVMDebuggerValue.SubElements;
            // Uncached keeps no fields, so a fresh instance carries no per-receiver state.
            return new Uncached();
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof LLVMDebuggerValue.SubElements;
            // Each Cached instance owns its own state bit and branch profile, so profiles are
            // never shared between call sites.
            return new Cached();
        }

        @GeneratedBy(LLVMDebuggerValue.SubElements.class)
        private static final class Uncached extends InteropLibrary {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof LLVMDebuggerValue.SubElements) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Acceptance is a plain instanceof test. Any SubElements is accepted, and anything
                // else, including null, is rejected.
                return receiverValue instanceof LLVMDebuggerValue.SubElements;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this instance out of node trees. For that reason its
                // methods skip the assertAdopted check the cached form makes.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMDebuggerValue.SubElements receiver_ = (LLVMDebuggerValue.SubElements) receiverValue;
                return receiver_.hasArrayElements();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMDebuggerValue.SubElements receiver_ = (LLVMDebuggerValue.SubElements) receiverValue;
                return receiver_.getArraySize();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object receiverValue, long index) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMDebuggerValue.SubElements receiver_ = (LLVMDebuggerValue.SubElements) receiverValue;
                return receiver_.isArrayElementReadable(index);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object receiverValue, long index) throws InvalidArrayIndexException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMDebuggerValue.SubElements receiver_ = (LLVMDebuggerValue.SubElements) receiverValue;
                // The uncached profile records nothing, so reads through this path collect no
                // branch information.
                return receiver_.readArrayElement(index, BranchProfile.getUncached());
            }
        }

        @GeneratedBy(LLVMDebuggerValue.SubElements.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0b1 means exception_0_ has been created. Being volatile, a reader that sees the
             * bit set also sees the profile written before it.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_0_;
            @CompilerDirectives.CompilationFinal private BranchProfile exception_0_;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                assert !(receiverValue instanceof LLVMDebuggerValue.SubElements) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof LLVMDebuggerValue.SubElements;
            }

            @Override
            public boolean hasArrayElements(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // The cached form has to sit in a node tree because executeAndSpecialize takes the
                // tree's lock.
                assert assertAdopted();
                LLVMDebuggerValue.SubElements receiver_ = (LLVMDebuggerValue.SubElements) receiverValue;
                return receiver_.hasArrayElements();
            }

            @Override
            public long getArraySize(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMDebuggerValue.SubElements receiver_ = (LLVMDebuggerValue.SubElements) receiverValue;
                return receiver_.getArraySize();
            }

            @Override
            public boolean isArrayElementReadable(Object receiverValue, long index) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMDebuggerValue.SubElements receiver_ = (LLVMDebuggerValue.SubElements) receiverValue;
                return receiver_.isArrayElementReadable(index);
            }

            @Override
            public Object readArrayElement(Object receiverValue, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMDebuggerValue.SubElements receiver_ = (LLVMDebuggerValue.SubElements) receiverValue;
                int state_0 = state_0_;
                // Fast path: after the first read the stored profile is passed on unchanged.
                if (state_0 != 0) {
                    return receiver_.readArrayElement(index, exception_0_);
                } else {
                    // Compiled code built while the state was 0 must be discarded so it can be
                    // rebuilt with the profile in place.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(receiver_, index);
                }
            }

            private String executeAndSpecialize(LLVMDebuggerValue.SubElements receiver_, long index) throws InvalidArrayIndexException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = state_0_;
                    // The profile is created and the state bit published while the lock is held,
                    // so concurrent specializations run one after another.
                    exception_0_ = BranchProfile.create();
                    state_0 |= 0b1 /* add-active exception_0 */;
                    state_0_ = state_0;
                    // The lock is released before calling the receiver, so the element read never
                    // runs under it. Clearing hasLock stops the finally block from unlocking a
                    // second time.
                    lock.unlock();
                    hasLock = false;
                    return receiver_.readArrayElement(index, exception_0_);
                } finally {
                    // The lock is still held here only if something threw before the early unlock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                // Reports UNINITIALIZED until the first readArrayElement has set bit 0b1.
                if (state_0 == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }
        }
    }
}
