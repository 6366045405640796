/*
 * Makes RObjectDataPtr.DoubleVectorDataPtr objects usable through two Truffle libraries. The
 * InteropLibrary export presents the receiver as a readable and writable array and as a native
 * pointer. The NativeTypeLibrary export reports its native type. Each export has an uncached
 * variant, which fetches helper libraries and profiles again on every call behind a
 * TruffleBoundary. It also has a cached node variant, which creates its helpers on the first call
 * of each message, marks that message in a state_ bit mask and reuses the helpers afterwards. In
 * both variants all message logic lives in the receiver's own methods, which get the helpers as
 * parameters.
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

@GeneratedBy(RObjectDataPtr.DoubleVectorDataPtr.class)
final class DoubleVectorDataPtrGen {

    /**
     * Holder for the library factories and export classes only; the private constructor keeps it
     * from being instantiated.
     */
    private DoubleVectorDataPtrGen() {
    }

    /**
     * The factories are resolved once and shared by both exports. Uncached paths take
     * getUncached() instances from them, and cached specializations create dispatched child
     * libraries from them.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    private static final LibraryFactory<AbstractContainerLibrary> ABSTRACT_CONTAINER_LIBRARY_ = LibraryFactory.resolve(AbstractContainerLibrary.class);

    static {
        // Registration binds both exports to the DoubleVectorDataPtr receiver class, so library
        // lookups for that class find these implementations and not a default.
        LibraryExport.register(RObjectDataPtr.DoubleVectorDataPtr.class, new InteropLibraryExports(), new NativeTypeLibraryExports());
    }

    /**
     * Chooses between the Uncached and Cached InteropLibrary implementations when a library
     * instance is requested for a DoubleVectorDataPtr receiver.
     */
    @GeneratedBy(RObjectDataPtr.DoubleVectorDataPtr.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The false argument registers this as a regular export for the receiver class rather
            // than a default export.
            super(InteropLibrary.class, RObjectDataPtr.DoubleVectorDataPtr.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The uncached instance holds no per-receiver state, so a fresh one serves any
            // accepted receiver.
            assert receiver instanceof RObjectDataPtr.DoubleVectorDataPtr;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RObjectDataPtr.DoubleVectorDataPtr;
            // Each cached instance starts with state_ at zero, and its helper libraries are
            // created only when each message is first executed.
            return new Cached();
        }

        /**
         * Slow-path implementation used where no node can be adopted. Every message looks up
         * uncached helper libraries on each call and runs behind a TruffleBoundary, so partial
         * evaluation never inlines it.
         */
        @GeneratedBy(RObjectDataPtr.DoubleVectorDataPtr.class)
        private static final class Uncached extends InteropLibrary {

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // Acceptance is a plain instanceof test. The assertion checks that such receivers
                // do not also declare dynamic dispatch, which would route them to a different
                // export.
                assert !(receiver instanceof RObjectDataPtr.DoubleVectorDataPtr) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RObjectDataPtr.DoubleVectorDataPtr;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false means this instance is never inserted into an AST as a child
                // node.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because one uncached instance handles any accepted
                // receiver without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The cast to VectorDataPtrBase is valid because the Cached specializations pass a
                // DoubleVectorDataPtr where a VectorDataPtrBase parameter is declared. The shared
                // base-class logic therefore answers for the double variant.
                return ((RObjectDataPtr.VectorDataPtrBase) receiver).hasArrayElements();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase dataPtr = (RObjectDataPtr.VectorDataPtrBase) receiver;
                // An uncached VectorDataLibrary is handed in so the receiver can query its
                // underlying vector data. The library dispatches on whatever object the receiver
                // passes to it.
                return dataPtr.getArraySize((VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementInsertable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RObjectDataPtr.VectorDataPtrBase) receiver).isArrayElementInsertable(index);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase dataPtr = (RObjectDataPtr.VectorDataPtrBase) receiver;
                // Same pattern as getArraySize: the readability check is decided by the receiver
                // using an uncached data library.
                return dataPtr.isArrayElementReadable(index, (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase dataPtr = (RObjectDataPtr.VectorDataPtrBase) receiver;
                return dataPtr.readArrayElement(index, (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementModifiable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase dataPtr = (RObjectDataPtr.VectorDataPtrBase) receiver;
                return dataPtr.isArrayElementModifiable(index, (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeArrayElement(Object receiver, long index, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase dataPtr = (RObjectDataPtr.VectorDataPtrBase) receiver;
                // BranchProfile.getUncached() returns a profile that records nothing, which suits
                // a path that is never compiled. The container and data libraries are also
                // uncached and dispatch per call.
                dataPtr.writeArrayElement(index, value, BranchProfile.getUncached(), (AbstractContainerLibrary) ABSTRACT_CONTAINER_LIBRARY_.getUncached(), (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // isPointer and asPointer need no helper libraries, so they forward straight to
                // the receiver; asPointer may throw UnsupportedMessageException from the receiver.
                return ((RObjectDataPtr.VectorDataPtrBase) receiver).isPointer();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RObjectDataPtr.VectorDataPtrBase) receiver).asPointer();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase dataPtr = (RObjectDataPtr.VectorDataPtrBase) receiver;
                // The uncached ConditionProfile records nothing. The receiver uses the container
                // and data libraries to carry out the native transition.
                dataPtr.toNative(ConditionProfile.getUncached(), (AbstractContainerLibrary) ABSTRACT_CONTAINER_LIBRARY_.getUncached(), (VectorDataLibrary) VECTOR_DATA_LIBRARY_.getUncached());
            }
        }

        /**
         * Node-based fast path for one call site. Each message that needs helpers follows the same
         * steps. It reads state_ once. If the message's bit is set, it calls the receiver with the
         * stored helpers. Otherwise it deoptimizes, creates the helpers under the node lock, sets
         * the bit and then makes the call.
         */
        @GeneratedBy(RObjectDataPtr.DoubleVectorDataPtr.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit mask of initialized messages: 0b1 getArraySize, 0b10 isArrayElementReadable,
             * 0b100 readArrayElement, 0b1000 isArrayElementModifiable, 0b10000 writeArrayElement,
             * 0b100000 toNative. Bits are only ever added. CompilationFinal lets compiled code
             * treat the bit tests as constants, and volatile makes a set bit visible to other
             * threads.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;

            /**
             * Helper data libraries, one per message. Each stays null until its message's bit is
             * set and is adopted through insert so it belongs to this node's tree.
             */
            @Node.Child private VectorDataLibrary getArraySizeNode__dataLib_;
            @Node.Child private VectorDataLibrary isArrayElementReadableNode__dataLib_;
            @Node.Child private VectorDataLibrary readArrayElementNode__dataLib_;
            @Node.Child private VectorDataLibrary isArrayElementModifiableNode__dataLib_;
            /**
             * Profile and helper libraries for writeArrayElement, all assigned together before bit
             * 0b10000 is set.
             */
            @CompilerDirectives.CompilationFinal private BranchProfile writeArrayElementNode__notMaterializedBranchProfile_;
            @Node.Child private AbstractContainerLibrary writeArrayElementNode__containerLib_;
            @Node.Child private VectorDataLibrary writeArrayElementNode__dataLib_;
            /**
             * Profile and helper libraries for toNative, all assigned together before bit 0b100000
             * is set.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile toNativeNode__needsTransitionProfile_;
            @Node.Child private AbstractContainerLibrary toNativeNode__containerLib_;
            @Node.Child private VectorDataLibrary toNativeNode__nativeDataLib_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RObjectDataPtr.DoubleVectorDataPtr) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RObjectDataPtr.DoubleVectorDataPtr;
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must be adopted into a tree before use, since its children and
                // the lock come from the node hierarchy.
                assert assertAdopted();
                return ((RObjectDataPtr.DoubleVectorDataPtr) receiver).hasArrayElements();
            }

            @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.DoubleVectorDataPtr dataPtr = (RObjectDataPtr.DoubleVectorDataPtr) receiver;
                // Reading the volatile field once into a local gives a single consistent view for
                // the branch below.
                int state = state_;
                if ((state & 0b1) != 0 /* is-active getArraySize(VectorDataPtrBase, VectorDataLibrary) */) {
                    return dataPtr.getArraySize(getArraySizeNode__dataLib_);
                } else {
                    // Specializing changes the node, so any compiled code built on the old state
                    // must be discarded before falling back to the interpreter.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getArraySizeNode_AndSpecialize(dataPtr);
                }
            }

            /**
             * Runs at most rarely per bit. The lock comes from the node hierarchy so concurrent
             * first calls do not race on the child fields. Two threads that both miss the bit each
             * take the lock in turn and each inserts a fresh child; the later child replaces the
             * earlier one, and both still compute a correct result.
             */
            private long getArraySizeNode_AndSpecialize(RObjectDataPtr.VectorDataPtrBase dataPtr) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // createDispatched(3) builds a library that specializes on up to three
                    // distinct receivers before switching to a generic version. insert adopts it
                    // as a child of this node.
                    getArraySizeNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(3));
                    // The bit is written after the child field. Because state_ is volatile, a
                    // thread that sees the bit on the fast path also sees the inserted child.
                    state_ = state = state | 0b1 /* add-active getArraySize(VectorDataPtrBase, VectorDataLibrary) */;
                    // The lock is released before delegating, so the receiver's work never runs
                    // under the node lock. hasLock is cleared so the finally block does not unlock
                    // a second time.
                    lock.unlock();
                    hasLock = false;
                    return dataPtr.getArraySize(getArraySizeNode__dataLib_);
                } finally {
                    // Unlocks only when an exception occurred before the explicit unlock, for
                    // example in createDispatched. In that case the bit stays clear and the next
                    // call tries to specialize again.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Cost is taken from bit 0b1 alone: UNINITIALIZED until getArraySize has
                // specialized, MONOMORPHIC afterwards, whatever the other bits hold.
                int state_ = this.state_;
                if ((state_ & 0b1) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public boolean isArrayElementInsertable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Insertability is decided from the index alone by the receiver, so this message
                // has no helper and no state bit.
                return ((RObjectDataPtr.DoubleVectorDataPtr) receiver).isArrayElementInsertable(index);
            }

            @Override
            public boolean isArrayElementReadable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.DoubleVectorDataPtr dataPtr = (RObjectDataPtr.DoubleVectorDataPtr) receiver;
                int state = state_;
                // Bit 0b10 guards the stored data library; without it the field could still be
                // null.
                if ((state & 0b10) != 0 /* is-active isArrayElementReadable(VectorDataPtrBase, long, VectorDataLibrary) */) {
                    return dataPtr.isArrayElementReadable(index, isArrayElementReadableNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isArrayElementReadableNode_AndSpecialize(dataPtr, index);
                }
            }

            private boolean isArrayElementReadableNode_AndSpecialize(RObjectDataPtr.VectorDataPtrBase dataPtr, long index) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // Same locking and publish order as getArraySizeNode_AndSpecialize, with its
                    // own child and bit 0b10.
                    isArrayElementReadableNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(3));
                    state_ = state = state | 0b10 /* add-active isArrayElementReadable(VectorDataPtrBase, long, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return dataPtr.isArrayElementReadable(index, isArrayElementReadableNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.DoubleVectorDataPtr dataPtr = (RObjectDataPtr.DoubleVectorDataPtr) receiver;
                int state = state_;
                // Bit 0b100 guards readArrayElementNode__dataLib_. Exceptions declared here come
                // from the receiver's readArrayElement.
                if ((state & 0b100) != 0 /* is-active readArrayElement(VectorDataPtrBase, long, VectorDataLibrary) */) {
                    return dataPtr.readArrayElement(index, readArrayElementNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readArrayElementNode_AndSpecialize(dataPtr, index);
                }
            }

            private Object readArrayElementNode_AndSpecialize(RObjectDataPtr.VectorDataPtrBase dataPtr, long index) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // Same locking and publish order as the other specializations, with its own
                    // child and bit 0b100.
                    readArrayElementNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(3));
                    state_ = state = state | 0b100 /* add-active readArrayElement(VectorDataPtrBase, long, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return dataPtr.readArrayElement(index, readArrayElementNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isArrayElementModifiable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.DoubleVectorDataPtr dataPtr = (RObjectDataPtr.DoubleVectorDataPtr) receiver;
                int state = state_;
                // Bit 0b1000 guards isArrayElementModifiableNode__dataLib_.
                if ((state & 0b1000) != 0 /* is-active isArrayElementModifiable(VectorDataPtrBase, long, VectorDataLibrary) */) {
                    return dataPtr.isArrayElementModifiable(index, isArrayElementModifiableNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isArrayElementModifiableNode_AndSpecialize(dataPtr, index);
                }
            }

            private boolean isArrayElementModifiableNode_AndSpecialize(RObjectDataPtr.VectorDataPtrBase dataPtr, long index) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // Same locking and publish order as the other specializations, with its own
                    // child and bit 0b1000.
                    isArrayElementModifiableNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(3));
                    state_ = state = state | 0b1000 /* add-active isArrayElementModifiable(VectorDataPtrBase, long, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return dataPtr.isArrayElementModifiable(index, isArrayElementModifiableNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void writeArrayElement(Object receiver, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.DoubleVectorDataPtr dataPtr = (RObjectDataPtr.DoubleVectorDataPtr) receiver;
                int state = state_;
                // Bit 0b10000 covers three fields at once. The profile and both libraries are all
                // assigned before the bit is published, so the fast path never sees a partial set.
                if ((state & 0b10000) != 0 /* is-active writeArrayElement(VectorDataPtrBase, long, Object, BranchProfile, AbstractContainerLibrary, VectorDataLibrary) */) {
                    dataPtr.writeArrayElement(index, value, writeArrayElementNode__notMaterializedBranchProfile_, writeArrayElementNode__containerLib_, writeArrayElementNode__dataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    writeArrayElementNode_AndSpecialize(dataPtr, index, value);
                }
            }

            private void writeArrayElementNode_AndSpecialize(RObjectDataPtr.VectorDataPtrBase dataPtr, long index, Object value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // BranchProfile is not a node, so it is stored in a CompilationFinal field and
                    // not adopted with insert.
                    writeArrayElementNode__notMaterializedBranchProfile_ = BranchProfile.create();
                    writeArrayElementNode__containerLib_ = super.insert((AbstractContainerLibrary) ABSTRACT_CONTAINER_LIBRARY_.createDispatched(3));
                    // The container library and the data library are separate children, though
                    // both come from the same dispatched limit.
                    writeArrayElementNode__dataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(3));
                    state_ = state = state | 0b10000 /* add-active writeArrayElement(VectorDataPtrBase, long, Object, BranchProfile, AbstractContainerLibrary, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    // The write runs after unlocking, so exceptions the receiver raises propagate
                    // without the lock held.
                    dataPtr.writeArrayElement(index, value, writeArrayElementNode__notMaterializedBranchProfile_, writeArrayElementNode__containerLib_, writeArrayElementNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // isPointer and asPointer keep no state here; the receiver answers directly.
                return ((RObjectDataPtr.DoubleVectorDataPtr) receiver).isPointer();
            }

            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RObjectDataPtr.DoubleVectorDataPtr) receiver).asPointer();
            }

            @Override
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.DoubleVectorDataPtr dataPtr = (RObjectDataPtr.DoubleVectorDataPtr) receiver;
                int state = state_;
                // Bit 0b100000 guards the transition profile and both helper libraries used by
                // toNative.
                if ((state & 0b100000) != 0 /* is-active toNative(VectorDataPtrBase, ConditionProfile, AbstractContainerLibrary, VectorDataLibrary) */) {
                    dataPtr.toNative(toNativeNode__needsTransitionProfile_, toNativeNode__containerLib_, toNativeNode__nativeDataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    toNativeNode_AndSpecialize(dataPtr);
                }
            }

            private void toNativeNode_AndSpecialize(RObjectDataPtr.VectorDataPtrBase dataPtr) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // A binary condition profile lets compiled code drop whichever outcome of the
                    // receiver's transition check has not been observed.
                    toNativeNode__needsTransitionProfile_ = ConditionProfile.createBinaryProfile();
                    toNativeNode__containerLib_ = super.insert((AbstractContainerLibrary) ABSTRACT_CONTAINER_LIBRARY_.createDispatched(3));
                    toNativeNode__nativeDataLib_ = super.insert((VectorDataLibrary) VECTOR_DATA_LIBRARY_.createDispatched(3));
                    state_ = state = state | 0b100000 /* add-active toNative(VectorDataPtrBase, ConditionProfile, AbstractContainerLibrary, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    // The native transition itself runs outside the lock, after all three helpers
                    // are published.
                    dataPtr.toNative(toNativeNode__needsTransitionProfile_, toNativeNode__containerLib_, toNativeNode__nativeDataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }
        }
    }

    /**
     * Chooses between the Uncached and Cached NativeTypeLibrary implementations for
     * DoubleVectorDataPtr receivers.
     */
    @GeneratedBy(RObjectDataPtr.DoubleVectorDataPtr.class)
    private static final class NativeTypeLibraryExports extends LibraryExport<NativeTypeLibrary> {

        private NativeTypeLibraryExports() {
            // Registered as a regular, non-default export bound to the same receiver class as the
            // interop export.
            super(NativeTypeLibrary.class, RObjectDataPtr.DoubleVectorDataPtr.class, false);
        }

        @Override
        protected NativeTypeLibrary createUncached(Object receiver) {
            assert receiver instanceof RObjectDataPtr.DoubleVectorDataPtr;
            // A new uncached instance captures a context reference when constructed.
            NativeTypeLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected NativeTypeLibrary createCached(Object receiver) {
            assert receiver instanceof RObjectDataPtr.DoubleVectorDataPtr;
            return new Cached();
        }

        /**
         * Slow-path native type queries. The R context needed by getNativeType is fetched through
         * a reference that is captured once per instance.
         */
        @GeneratedBy(RObjectDataPtr.DoubleVectorDataPtr.class)
        private static final class Uncached extends NativeTypeLibrary {

            /**
             * The reference is looked up when the instance is created and read on each
             * getNativeType call, so the context is resolved at call time.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // The same acceptance rule and dynamic-dispatch assertion as in the interop
                // export.
                assert !(receiver instanceof RObjectDataPtr.DoubleVectorDataPtr) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RObjectDataPtr.DoubleVectorDataPtr;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // hasNativeType is declared on RObjectDataPtr itself, so the broader cast is
                // enough and no context is required.
                return ((RObjectDataPtr) receiver).hasNativeType();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr dataPtr = (RObjectDataPtr) receiver;
                // The receiver derives its native type from the current RContext, which is fetched
                // fresh on each call.
                return dataPtr.getNativeType((RContext) truffleRLanguageContextReference_.get());
            }
        }

        /**
         * Cached native type queries. Only getNativeType needs state, and the state is the lazily
         * obtained context reference.
         */
        @GeneratedBy(RObjectDataPtr.DoubleVectorDataPtr.class)
        private static final class Cached extends NativeTypeLibrary {

            /**
             * The only bit used is 0b1, meaning the context reference has been stored. It is
             * CompilationFinal so compiled code folds the check.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RObjectDataPtr.DoubleVectorDataPtr) || ((DynamicDispatchLibrary) (Object) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RObjectDataPtr.DoubleVectorDataPtr;
            }

            @Override
            public boolean hasNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The adoption check is written directly here: the node must hang under a RootNode
                // before use.
                assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RObjectDataPtr.DoubleVectorDataPtr) receiver).hasNativeType();
            }

            @Override
            public Object getNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RObjectDataPtr.DoubleVectorDataPtr dataPtr = (RObjectDataPtr.DoubleVectorDataPtr) receiver;
                int state = state_;
                // Any nonzero state means the context reference field is set, so it can be read
                // without a null check.
                if (state != 0 /* is-active */) {
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                    // The reference is stable, but the context is read on every call.
                    RContext ctx__ = (RContext) truffleRLanguageContextReference__.get();
                    return dataPtr.getNativeType(ctx__);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(dataPtr);
                }
            }

            private Object executeAndSpecialize(RObjectDataPtr dataPtr) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // ctx__ starts as null and is always assigned below before getNativeType is
                    // called.
                    RContext ctx__ = null;
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                    // The reference is looked up only once. A second thread that specializes after
                    // the first finds it already set and reuses it.
                    if (truffleRLanguageContextReference__ == null) {
                        truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = this.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctx__ = (RContext) truffleRLanguageContextReference__.get();
                    // The bit is published after the reference field, so fast-path readers that
                    // see the bit also see the reference.
                    state_ = state = state | 0b1 /* add-active */;
                    lock.unlock();
                    hasLock = false;
                    // getNativeType runs after the lock is released, and only the exception path
                    // reaches the unlock in finally.
                    return dataPtr.getNativeType(ctx__);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state_ = this.state_;
                // Any nonzero state means the single specialization is active, so the cost becomes
                // MONOMORPHIC.
                if (state_ == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
    }
}
