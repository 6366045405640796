/*
 * Registers the library exports through which RObjectDataPtr.ComplexVectorDataPtr receivers answer
 * InteropLibrary array and pointer messages and NativeTypeLibrary type queries. Each message is
 * forwarded to a method of the same name on the receiver, which is handed whatever helper
 * libraries and profiles it needs. The Cached variants are nodes that create those helpers lazily,
 * one message at a time, guarded by bits in state_0_ and the node lock. The Uncached variants pass
 * uncached libraries and uncached profiles on every call and run behind TruffleBoundary. Both
 * export classes are reached only through the registration in the static initializer.
 */
package com.oracle.truffle.r.runtime.ffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.AbstractContainerLibrary;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RObjectDataPtr.ComplexVectorDataPtr.class)
final class ComplexVectorDataPtrGen {

    /**
     * Factories are resolved once per class. The dynamic-dispatch factory is used only inside the
     * accepts assertions. The other two supply the helper libraries that are passed into receiver
     * methods.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);
    private static final LibraryFactory<AbstractContainerLibrary> ABSTRACT_CONTAINER_LIBRARY_ = LibraryFactory.resolve(AbstractContainerLibrary.class);

    static {
        // Registering in the static initializer ties both export classes to the receiver class, so
        // resolving InteropLibrary or NativeTypeLibrary for a ComplexVectorDataPtr reaches
        // createCached or createUncached below.
        LibraryExport.register(RObjectDataPtr.ComplexVectorDataPtr.class, new InteropLibraryExports(), new NativeTypeLibraryExports());
    }

    /**
     * Has no instances; the class only holds static state and the nested exports.
     */
    private ComplexVectorDataPtrGen() {
    }

    /**
     * Chooses between a per-call-site Cached node and a stateless Uncached instance for
     * InteropLibrary messages on ComplexVectorDataPtr.
     */
    @GeneratedBy(RObjectDataPtr.ComplexVectorDataPtr.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, RObjectDataPtr.ComplexVectorDataPtr.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver_) {
            assert receiver_ instanceof RObjectDataPtr.ComplexVectorDataPtr;
            InteropLibrary reflectionUncached_ = new Uncached();
            return reflectionUncached_;
        }

        @Override
        protected InteropLibrary createCached(Object receiver_) {
            assert receiver_ instanceof RObjectDataPtr.ComplexVectorDataPtr;
            InteropLibrary reflection_ = new Cached();
            return reflection_;
        }

        /**
         * Bits of state_0_ mark which messages have been specialized: 0b1 isArrayElementReadable,
         * 0b10 isArrayElementModifiable, 0b100 toNative, 0b1000 getArraySize, 0b10000
         * readArrayElement, 0b100000 writeArrayElement. A field prefixed with a message name is
         * set only by that message's specialization, so it is non-null only once the matching bit
         * is set. Messages that need no helper (hasArrayElements, isArrayElementInsertable,
         * isPointer, asPointer) have no bit.
         */
        @GeneratedBy(RObjectDataPtr.ComplexVectorDataPtr.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Compiled code folds this field as a constant. It is therefore changed only after
             * transferToInterpreterAndInvalidate, which discards compiled code that assumed the
             * old value. Being volatile, a thread that reads a set bit also sees the children
             * written before it.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_0_;
            @Node.Child private VectorDataLibrary isArrayElementReadableNode__dataLib_;
            @Node.Child private VectorDataLibrary isArrayElementModifiableNode__dataLib_;
            /**
             * Profiles are not nodes, so they are held as compilation-final fields rather than
             * adopted children.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile toNativeNode__needsTransitionProfile_;
            @Node.Child private AbstractContainerLibrary toNativeNode__containerLib_;
            @Node.Child private VectorDataLibrary toNativeNode__nativeDataLib_;
            @Node.Child private VectorDataLibrary getArraySizeNode__dataLib_;
            @Node.Child private VectorDataLibrary readArrayElementNode__dataLib_;
            @CompilerDirectives.CompilationFinal private BranchProfile writeArrayElementNode__notMaterializedBranchProfile_;
            @Node.Child private AbstractContainerLibrary writeArrayElementNode__containerLib_;
            @Node.Child private VectorDataLibrary writeArrayElementNode__dataLib_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                // Acceptance is a plain instanceof test. The assertion additionally checks that
                // such a receiver does not also declare dynamic dispatch, which would conflict
                // with this static export.
                assert (!(receiver_ instanceof RObjectDataPtr.ComplexVectorDataPtr) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof RObjectDataPtr.ComplexVectorDataPtr;
            }

            @Override
            public boolean hasArrayElements(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Cached library nodes must be adopted into a tree before use; the assertion
                // catches calls on an orphan node.
                assert assertAdopted();
                RObjectDataPtr.ComplexVectorDataPtr receiver = ((RObjectDataPtr.ComplexVectorDataPtr) receiver_);
                // This message has no helper and needs no specialization, so it forwards directly
                // in every state.
                return receiver.hasArrayElements();
            }

            public boolean isArrayElementInsertable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.ComplexVectorDataPtr receiver = ((RObjectDataPtr.ComplexVectorDataPtr) receiver_);
                // Like hasArrayElements, this forwards straight to the receiver without any state
                // bit.
                return receiver.isArrayElementInsertable(index);
            }

            @Override
            public boolean isArrayElementReadable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.ComplexVectorDataPtr receiver = ((RObjectDataPtr.ComplexVectorDataPtr) receiver_);
                // The state is read once into a local, so the test and the branch agree even if
                // another thread specializes this node in between.
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0 /* is-active isArrayElementReadable(long, VectorDataLibrary) */) {
                    return receiver.isArrayElementReadable(index, isArrayElementReadableNode__dataLib_);
                } else {
                    // First call for this message: invalidate compiled code that assumed the
                    // unspecialized state, then build the helper in the interpreter.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isArrayElementReadableNode_AndSpecialize(receiver, index);
                }
            }

            /**
             * The same lock-and-publish sequence is used by every _AndSpecialize method here. It
             * takes the node lock, creates and inserts the helper, sets the bit, and releases the
             * lock before calling the receiver, so the receiver's work never runs under the lock.
             * The finally block unlocks only when hasLock_ is still true, which happens if
             * creating or inserting the helper threw before the explicit unlock.
             */
            private boolean isArrayElementReadableNode_AndSpecialize(RObjectDataPtr.VectorDataPtrBase receiver, long index) {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_ = state_0_;
                try {
                    // insert adopts the library as a child of this node so it can specialize
                    // within the tree. createDispatched(3) returns a library that dispatches on
                    // the receiver it is given, with 3 as its cache limit.
                    this.isArrayElementReadableNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(3));
                    // The bit is written after the child field, so any reader that sees the bit
                    // through the volatile field also sees a non-null child. The bit is ORed into
                    // the state read under the lock, which keeps bits set by other messages.
                    state_0_ = state_ | 0b1 /* add-active isArrayElementReadable(long, VectorDataLibrary) */;
                    // Unlocking before the receiver call keeps lock hold time independent of the
                    // receiver's work. Clearing hasLock_ stops the finally block from unlocking a
                    // second time.
                    lock_.unlock();
                    hasLock_ = false;
                    return receiver.isArrayElementReadable(index, isArrayElementReadableNode__dataLib_);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            /**
             * Only the isArrayElementReadable bit decides the answer. For example, state 0b100,
             * where only toNative is specialized, still reports UNINITIALIZED. Any state with bit
             * 0b1 set reports MONOMORPHIC.
             */
            public NodeCost getCost() {
                int state_0 = state_0_;
                if ((state_0 & 0b1) == 0 /* is-not isArrayElementReadable(long, VectorDataLibrary) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            public boolean isArrayElementModifiable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.ComplexVectorDataPtr receiver = ((RObjectDataPtr.ComplexVectorDataPtr) receiver_);
                // Uses bit 0b10 and its own child, separate from the readable child even though
                // both hold the same kind of library.
                int state_0 = state_0_;
                if ((state_0 & 0b10) != 0 /* is-active isArrayElementModifiable(long, VectorDataLibrary) */) {
                    return receiver.isArrayElementModifiable(index, isArrayElementModifiableNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isArrayElementModifiableNode_AndSpecialize(receiver, index);
                }
            }

            /**
             * Same sequence as isArrayElementReadableNode_AndSpecialize, setting 0b10 and
             * inserting isArrayElementModifiableNode__dataLib_.
             */
            private boolean isArrayElementModifiableNode_AndSpecialize(RObjectDataPtr.VectorDataPtrBase receiver, long index) {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_ = state_0_;
                try {
                    this.isArrayElementModifiableNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(3));
                    state_0_ = state_ | 0b10 /* add-active isArrayElementModifiable(long, VectorDataLibrary) */;
                    lock_.unlock();
                    hasLock_ = false;
                    return receiver.isArrayElementModifiable(index, isArrayElementModifiableNode__dataLib_);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            @Override
            public boolean isPointer(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.ComplexVectorDataPtr receiver = ((RObjectDataPtr.ComplexVectorDataPtr) receiver_);
                return receiver.isPointer();
            }

            @Override
            public long asPointer(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.ComplexVectorDataPtr receiver = ((RObjectDataPtr.ComplexVectorDataPtr) receiver_);
                return receiver.asPointer();
            }

            @Override
            public void toNative(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.ComplexVectorDataPtr receiver = ((RObjectDataPtr.ComplexVectorDataPtr) receiver_);
                int state_0 = state_0_;
                // toNative needs three helpers, a binary condition profile and two dispatched
                // libraries, all created together under bit 0b100.
                if ((state_0 & 0b100) != 0 /* is-active toNative(ConditionProfile, AbstractContainerLibrary, VectorDataLibrary) */) {
                    receiver.toNative(toNativeNode__needsTransitionProfile_, toNativeNode__containerLib_, toNativeNode__nativeDataLib_);
                    return;
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    toNativeNode_AndSpecialize(receiver);
                    return;
                }
            }

            /**
             * Creates the profile and both libraries in one locked step, so the bit is never
             * published while only some of the three exist.
             */
            private void toNativeNode_AndSpecialize(RObjectDataPtr.VectorDataPtrBase receiver) {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_ = state_0_;
                try {
                    // A fresh binary profile per node keeps branch statistics specific to this
                    // call site.
                    this.toNativeNode__needsTransitionProfile_ = ConditionProfile.createBinaryProfile();
                    this.toNativeNode__containerLib_ = super.insert((AbstractContainerLibrary) ABSTRACT_CONTAINER_LIBRARY_.createDispatched(3));
                    // This library is stored as the native-data helper but is created exactly like
                    // the other VectorDataLibrary children here.
                    this.toNativeNode__nativeDataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(3));
                    state_0_ = state_ | 0b100 /* add-active toNative(ConditionProfile, AbstractContainerLibrary, VectorDataLibrary) */;
                    lock_.unlock();
                    hasLock_ = false;
                    receiver.toNative(toNativeNode__needsTransitionProfile_, toNativeNode__containerLib_, toNativeNode__nativeDataLib_);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            @Override
            public long getArraySize(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.ComplexVectorDataPtr receiver = ((RObjectDataPtr.ComplexVectorDataPtr) receiver_);
                int state_0 = state_0_;
                // Bit 0b1000 guards the size helper. Exceptions from the receiver pass through
                // unchanged.
                if ((state_0 & 0b1000) != 0 /* is-active getArraySize(VectorDataLibrary) */) {
                    return receiver.getArraySize(getArraySizeNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getArraySizeNode_AndSpecialize(receiver);
                }
            }

            /**
             * Same sequence as the other _AndSpecialize methods, setting 0b1000 and inserting
             * getArraySizeNode__dataLib_.
             */
            private long getArraySizeNode_AndSpecialize(RObjectDataPtr.ComplexVectorDataPtr receiver) {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_ = state_0_;
                try {
                    this.getArraySizeNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(3));
                    state_0_ = state_ | 0b1000 /* add-active getArraySize(VectorDataLibrary) */;
                    lock_.unlock();
                    hasLock_ = false;
                    return receiver.getArraySize(getArraySizeNode__dataLib_);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            @Override
            public Object readArrayElement(Object receiver_, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.ComplexVectorDataPtr receiver = ((RObjectDataPtr.ComplexVectorDataPtr) receiver_);
                int state_0 = state_0_;
                // Bit 0b10000 guards the read helper. UnsupportedMessageException and
                // InvalidArrayIndexException from the receiver propagate to the caller.
                if ((state_0 & 0b10000) != 0 /* is-active readArrayElement(long, VectorDataLibrary) */) {
                    return receiver.readArrayElement(index, readArrayElementNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readArrayElementNode_AndSpecialize(receiver, index);
                }
            }

            /**
             * Same sequence, setting 0b10000 and inserting readArrayElementNode__dataLib_ before
             * the first read runs outside the lock.
             */
            private Object readArrayElementNode_AndSpecialize(RObjectDataPtr.ComplexVectorDataPtr receiver, long index) {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_ = state_0_;
                try {
                    this.readArrayElementNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(3));
                    state_0_ = state_ | 0b10000 /* add-active readArrayElement(long, VectorDataLibrary) */;
                    lock_.unlock();
                    hasLock_ = false;
                    return receiver.readArrayElement(index, readArrayElementNode__dataLib_);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            @Override
            public void writeArrayElement(Object receiver_, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.ComplexVectorDataPtr receiver = ((RObjectDataPtr.ComplexVectorDataPtr) receiver_);
                int state_0 = state_0_;
                // Bit 0b100000 guards three helpers: a branch profile and a container library and
                // data library. Type, index and message exceptions from the receiver propagate
                // unchanged.
                if ((state_0 & 0b100000) != 0 /* is-active writeArrayElement(long, Object, BranchProfile, AbstractContainerLibrary, VectorDataLibrary) */) {
                    receiver.writeArrayElement(index, value, writeArrayElementNode__notMaterializedBranchProfile_, writeArrayElementNode__containerLib_, writeArrayElementNode__dataLib_);
                    return;
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    writeArrayElementNode_AndSpecialize(receiver, index, value);
                    return;
                }
            }

            /**
             * Creates all three write helpers under the lock before publishing 0b100000, so the
             * fast path never sees a partially built set.
             */
            private void writeArrayElementNode_AndSpecialize(RObjectDataPtr.ComplexVectorDataPtr receiver, long index, Object value) {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_ = state_0_;
                try {
                    // A per-node BranchProfile, held as a field rather than a child for the same
                    // reason as the toNative profile.
                    this.writeArrayElementNode__notMaterializedBranchProfile_ = BranchProfile.create();
                    this.writeArrayElementNode__containerLib_ = super.insert((AbstractContainerLibrary) ABSTRACT_CONTAINER_LIBRARY_.createDispatched(3));
                    this.writeArrayElementNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(3));
                    state_0_ = state_ | 0b100000 /* add-active writeArrayElement(long, Object, BranchProfile, AbstractContainerLibrary, VectorDataLibrary) */;
                    lock_.unlock();
                    hasLock_ = false;
                    receiver.writeArrayElement(index, value, writeArrayElementNode__notMaterializedBranchProfile_, writeArrayElementNode__containerLib_, writeArrayElementNode__dataLib_);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

        }
        /**
         * The uncached counterpart keeps no per-receiver state, so one instance can be shared.
         * Each call builds or fetches uncached helpers instead of caching children, and
         * TruffleBoundary keeps these calls out of compiled code.
         */
        @GeneratedBy(RObjectDataPtr.ComplexVectorDataPtr.class)
        private static final class Uncached extends InteropLibrary {

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert (!(receiver_ instanceof RObjectDataPtr.ComplexVectorDataPtr) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof RObjectDataPtr.ComplexVectorDataPtr;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            public NodeCost getCost() {
                // Always MEGAMORPHIC, because this variant handles every accepted receiver without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // The cast to VectorDataPtrBase holds for every accepted receiver. The Cached
                // specializations pass a ComplexVectorDataPtr where a VectorDataPtrBase is
                // expected, so the one is a subtype of the other.
                RObjectDataPtr.VectorDataPtrBase receiver = ((RObjectDataPtr.VectorDataPtrBase) receiver_);
                return receiver.hasArrayElements();
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementInsertable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase receiver = ((RObjectDataPtr.VectorDataPtrBase) receiver_);
                return receiver.isArrayElementInsertable(index);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase receiver = ((RObjectDataPtr.VectorDataPtrBase) receiver_);
                // The uncached VectorDataLibrary is fetched on each call and dispatches on its
                // argument without caching.
                return receiver.isArrayElementReadable(index, (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
            }

            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementModifiable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase receiver = ((RObjectDataPtr.VectorDataPtrBase) receiver_);
                // Uses the same uncached data library as isArrayElementReadable. There is no
                // separate helper per message here.
                return receiver.isArrayElementModifiable(index, (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isPointer(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase receiver = ((RObjectDataPtr.VectorDataPtrBase) receiver_);
                return receiver.isPointer();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long asPointer(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase receiver = ((RObjectDataPtr.VectorDataPtrBase) receiver_);
                return receiver.asPointer();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void toNative(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase receiver = ((RObjectDataPtr.VectorDataPtrBase) receiver_);
                // The uncached ConditionProfile records nothing, so the receiver's branch runs
                // unprofiled. The two libraries are the uncached ones from the shared factories.
                receiver.toNative(ConditionProfile.getUncached(), (AbstractContainerLibrary) ABSTRACT_CONTAINER_LIBRARY_.getUncached(), (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.ComplexVectorDataPtr receiver = ((RObjectDataPtr.ComplexVectorDataPtr) receiver_);
                // The size query is declared without throws here, yet it forwards to the same
                // receiver method as the cached path.
                return receiver.getArraySize((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.ComplexVectorDataPtr receiver = ((RObjectDataPtr.ComplexVectorDataPtr) receiver_);
                // Reads through the uncached data library, which resolves the receiver's data on
                // each call.
                return receiver.readArrayElement(index, (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeArrayElement(Object receiver_, long index, Object value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.ComplexVectorDataPtr receiver = ((RObjectDataPtr.ComplexVectorDataPtr) receiver_);
                // Passes an uncached BranchProfile plus the uncached container and data libraries,
                // mirroring the three helpers of the cached write path.
                receiver.writeArrayElement(index, value, BranchProfile.getUncached(), (AbstractContainerLibrary) ABSTRACT_CONTAINER_LIBRARY_.getUncached(), (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
            }

        }
    }

    /**
     * Follows the same cached and uncached split as InteropLibraryExports, for NativeTypeLibrary
     * queries on ComplexVectorDataPtr.
     */
    @GeneratedBy(RObjectDataPtr.ComplexVectorDataPtr.class)
    private static final class NativeTypeLibraryExports extends LibraryExport<NativeTypeLibrary> {

        private NativeTypeLibraryExports() {
            super(NativeTypeLibrary.class, RObjectDataPtr.ComplexVectorDataPtr.class, false);
        }

        @Override
        protected NativeTypeLibrary createUncached(Object receiver_) {
            // Returns a new Uncached each time. Its constructor performs the context-reference
            // lookup.
            assert receiver_ instanceof RObjectDataPtr.ComplexVectorDataPtr;
            NativeTypeLibrary reflectionUncached_ = new Uncached();
            return reflectionUncached_;
        }

        @Override
        protected NativeTypeLibrary createCached(Object receiver_) {
            // Each call site gets its own Cached node, whose context reference stays null until
            // the first getNativeType call.
            assert receiver_ instanceof RObjectDataPtr.ComplexVectorDataPtr;
            NativeTypeLibrary reflection_ = new Cached();
            return reflection_;
        }

        /**
         * Only getNativeType specializes here, so any nonzero state_0_ means the context reference
         * has been looked up and stored.
         */
        @GeneratedBy(RObjectDataPtr.ComplexVectorDataPtr.class)
        private static final class Cached extends NativeTypeLibrary {

            @CompilerDirectives.CompilationFinal private volatile int state_0_;
            /**
             * The RContext reference is looked up once per node and then reused. The context
             * itself is fetched again on every call.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert (!(receiver_ instanceof RObjectDataPtr.ComplexVectorDataPtr) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof RObjectDataPtr.ComplexVectorDataPtr;
            }

            public boolean hasNativeType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // This assertion requires the node to be attached under a RootNode, not merely to
                // have a parent.
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RObjectDataPtr.ComplexVectorDataPtr receiver = ((RObjectDataPtr.ComplexVectorDataPtr) receiver_);
                // hasNativeType needs no context, so it forwards directly in every state.
                return receiver.hasNativeType();
            }

            @Override
            public Object getNativeType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RObjectDataPtr.ComplexVectorDataPtr receiver = ((RObjectDataPtr.ComplexVectorDataPtr) receiver_);
                int state_0 = state_0_;
                // Any nonzero state counts as specialized, because bit 0b1 is the only bit ever
                // set.
                if (state_0 != 0 /* is-active execute(RContext) */) {
                    TruffleLanguage.ContextReference<RContext> contextRef = this.truffleRLanguageContextReference_;
                    // get() yields the RContext current at this call, so only the reference, not
                    // the context, is cached in the node.
                    RContext ctx = contextRef.get();
                    return receiver.getNativeType(ctx);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(receiver);
                }
            }

            /**
             * The parameter is typed RObjectDataPtr, and the caller passes a ComplexVectorDataPtr,
             * so that class is a subtype of it. The lock is taken before the reference is looked
             * up and the bit is set, following the same sequence as the interop specializations.
             */
            private Object executeAndSpecialize(RObjectDataPtr receiver) {
                Lock lock_ = getLock();
                boolean hasLock_ = true;
                lock_.lock();
                int state_ = state_0_;
                try {
                    RContext ctx;
                    TruffleLanguage.ContextReference<RContext> contextRef = this.truffleRLanguageContextReference_;
                    // The null check keeps an existing reference if one was already stored, so the
                    // lookup runs at most once per node.
                    if (contextRef == null) {
                        this.truffleRLanguageContextReference_ = contextRef = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctx = contextRef.get();
                    // The bit is set only after the reference field is written, so the fast path
                    // never reads a null reference.
                    state_0_ = state_ | 0b1 /* add-active execute(RContext) */;
                    lock_.unlock();
                    hasLock_ = false;
                    // The first call returns the native type for the context fetched here, the
                    // same value the fast path would compute.
                    return receiver.getNativeType(ctx);
                } finally {
                    if (hasLock_) {
                        lock_.unlock();
                    }
                }
            }

            public NodeCost getCost() {
                int state_0 = state_0_;
                // UNINITIALIZED until the first getNativeType call, MONOMORPHIC after, matching
                // the single bit.
                if (state_0 == 0 /* is-not execute(RContext) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

        }
        /**
         * Holds one context reference, looked up when the instance is constructed. The instance is
         * never adopted, so that reference stays fixed for its whole life.
         */
        @GeneratedBy(RObjectDataPtr.ComplexVectorDataPtr.class)
        private static final class Uncached extends NativeTypeLibrary {

            Uncached() {
                // The lookup happens eagerly here rather than lazily, because this instance has no
                // state bits or lock-based specialization.
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert (!(receiver_ instanceof RObjectDataPtr.ComplexVectorDataPtr) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof RObjectDataPtr.ComplexVectorDataPtr;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            public NodeCost getCost() {
                // Always MEGAMORPHIC for the same reason as the uncached interop export.
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Assigned only in the constructor and never changed afterward.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            @CompilerDirectives.TruffleBoundary
            public boolean hasNativeType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr receiver = ((RObjectDataPtr) receiver_);
                // Needs no context, so it forwards directly like the cached version.
                return receiver.hasNativeType();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getNativeType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr receiver = ((RObjectDataPtr) receiver_);
                // Fetches the current RContext through the stored reference on every call, just as
                // the cached fast path does.
                return receiver.getNativeType(truffleRLanguageContextReference_.get());
            }

        }
    }
}
