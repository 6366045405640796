/*
 * Exposes NativeMirror to Truffle interop by registering an InteropLibrary export in a static
 * initializer. Each export forwards members and pointer messages to the matching NativeMirror
 * method. The cached library lazily creates what asPointer and toNative need: a ConditionProfile
 * under bit 0b1 and a ToNativeNode child under bit 0b10. Each is created on first use under the
 * node lock and reused afterwards. The uncached library passes uncached equivalents on every call,
 * and runs each message behind a TruffleBoundary.
 */
package com.oracle.truffle.r.runtime.data;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.data.NativeDataAccess.NativeMirror;
import com.oracle.truffle.r.runtime.data.NativeDataAccess.ToNativeNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(NativeDataAccess.NativeMirror.class)
final class NativeMirrorGen {

    /**
     * Used only by the accepts assertions, to confirm that a NativeMirror receiver does not
     * declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private NativeMirrorGen() {
    }

    @GeneratedBy(NativeDataAccess.NativeMirror.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, NativeMirror.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // The receiver is checked by assertion only; every call returns a fresh Uncached that
            // works for any NativeMirror.
            assert receiverValue instanceof NativeMirror;
            InteropLibrary reference = new Uncached();
            return reference;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            // Each call yields a new Cached instance with empty state, so specializations are
            // never shared between call sites.
            assert receiverValue instanceof NativeMirror;
            return new Cached();
        }

        @GeneratedBy(NativeDataAccess.NativeMirror.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0b1 marks isPointerProfile as created, and bit 0b10 marks toNativeNode as
             * inserted. Either bit can be set without the other.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;

            @CompilerDirectives.CompilationFinal private ConditionProfile isPointerProfile;

            /**
             * Inserted on the first toNative call; null until then.
             */
            @Node.Child private ToNativeNode toNativeNode;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiverValue) {
                // A NativeMirror receiver that also reports a dynamic dispatch target would break
                // this static export, so the assertion rejects it while acceptance itself is a
                // plain type test.
                assert !(receiverValue instanceof NativeMirror) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof NativeMirror;
            }

            @Override
            public boolean hasMembers(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // Messages on this library are only valid once it sits in an AST, because it
                // carries a child node and profiles.
                assert assertAdopted();
                NativeMirror value = (NativeMirror) receiverValue;
                // The members messages need no cached state and forward directly to the mirror.
                return value.hasMembers();
            }

            @Override
            public Object getMembers(Object receiverValue, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NativeMirror value = (NativeMirror) receiverValue;
                return value.getMembers(includeInternal);
            }

            @Override
            public boolean isMemberReadable(Object receiverValue, String member) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NativeMirror value = (NativeMirror) receiverValue;
                return value.isMemberReadable(member);
            }

            @Override
            public Object readMember(Object receiverValue, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NativeMirror value = (NativeMirror) receiverValue;
                return value.readMember(member);
            }

            @Override
            public boolean isPointer(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NativeMirror value = (NativeMirror) receiverValue;
                return value.isPointer();
            }

            @Override
            public long asPointer(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NativeMirror value = (NativeMirror) receiverValue;
                int state_ = this.state_;
                // With bit 0b1 set, the profile already exists and asPointer uses it without
                // locking.
                if ((state_ & 0b1) != 0) {
                    return value.asPointer(isPointerProfile);
                } else {
                    // Leaving compiled code here prevents a compiled caller from continuing with a
                    // null profile.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return asPointerNode_AndSpecialize(value);
                }
            }

            private long asPointerNode_AndSpecialize(NativeMirror value) throws UnsupportedMessageException {
                // The lock serializes the first creation of the profile across threads.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = this.state_;
                try {
                    // The profile is stored before state_ is set, so a reader that sees bit 0b1
                    // finds a non-null profile.
                    isPointerProfile = ConditionProfile.createBinaryProfile();
                    this.state_ = state_ = state_ | 0b1;
                    lock.unlock();
                    hasLock = false;
                    // The pointer is computed after the lock is released, so an
                    // UnsupportedMessageException thrown by asPointer does not leave the lock
                    // held.
                    return value.asPointer(isPointerProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_ = this.state_;
                // Only the asPointer bit (0b1) is consulted. A library that has run toNative but
                // never asPointer reports UNINITIALIZED.
                if ((state_ & 0b1) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public void toNative(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                NativeMirror value = (NativeMirror) receiverValue;
                int state_ = this.state_;
                // Bit 0b10 means toNativeNode is already adopted and can be reused.
                if ((state_ & 0b10) != 0) {
                    value.toNative(toNativeNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    toNativeNode_AndSpecialize(value);
                }
            }

            private void toNativeNode_AndSpecialize(NativeMirror value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_ = this.state_;
                try {
                    // insert adopts the new ToNativeNodeGen as a child of this library. That
                    // node's own first execute then takes its lock from the same tree.
                    toNativeNode = super.insert(NativeDataAccessFactory.ToNativeNodeGen.create());
                    this.state_ = state_ = state_ | 0b10;
                    lock.unlock();
                    hasLock = false;
                    // Runs with the lock released, so the child's own specialization can take the
                    // lock without this call holding it.
                    value.toNative(toNativeNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

        }

        @GeneratedBy(NativeDataAccess.NativeMirror.class)
        private static final class Uncached extends InteropLibrary {

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiverValue) {
                // Same assertion as the cached variant; acceptance is only an instanceof test.
                assert !(receiverValue instanceof NativeMirror) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiverValue) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiverValue instanceof NativeMirror;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this stateless library out of any AST; its messages skip
                // the assertAdopted check for the same reason.
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean hasMembers(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NativeMirror value = (NativeMirror) receiverValue;
                return value.hasMembers();
            }

            @Override
            @TruffleBoundary
            public Object getMembers(Object receiverValue, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NativeMirror value = (NativeMirror) receiverValue;
                return value.getMembers(includeInternal);
            }

            @Override
            @TruffleBoundary
            public boolean isMemberReadable(Object receiverValue, String member) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NativeMirror value = (NativeMirror) receiverValue;
                return value.isMemberReadable(member);
            }

            @Override
            @TruffleBoundary
            public Object readMember(Object receiverValue, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NativeMirror value = (NativeMirror) receiverValue;
                return value.readMember(member);
            }

            @Override
            @TruffleBoundary
            public boolean isPointer(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NativeMirror value = (NativeMirror) receiverValue;
                return value.isPointer();
            }

            @Override
            @TruffleBoundary
            public long asPointer(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NativeMirror value = (NativeMirror) receiverValue;
                // The uncached ConditionProfile records nothing, so no profiling state builds up
                // across calls.
                return value.asPointer(ConditionProfile.getUncached());
            }

            @Override
            @TruffleBoundary
            public void toNative(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                NativeMirror value = (NativeMirror) receiverValue;
                // Uses the shared uncached ToNativeNode, so toNative here never inserts a child or
                // takes a lock.
                value.toNative(NativeDataAccessFactory.ToNativeNodeGen.getUncached());
            }

        }

    }

    static {
        // Loading this class registers the export, which makes NativeMirror dispatch to these
        // implementations for InteropLibrary messages.
        LibraryExport.register(NativeMirror.class, new InteropLibraryExports());
    }

}
