/*
 * Supplies the interop and native-type message implementations for RObjectDataPtr.IntVectorDataPtr
 * receivers and registers them with the Truffle library system when the class loads. Each of the
 * two libraries has a cached form and an uncached form. The cached form is a node whose
 * per-message child libraries and profiles are created on the first call of that message, and bits
 * in a state_ field mark which messages are ready. The uncached form calls the same receiver
 * methods with uncached library instances behind Truffle boundaries. Array messages reach the
 * receiver together with a VectorDataLibrary, while getNativeType receives the current RContext
 * through a TruffleRLanguage context reference.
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
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.AbstractContainerLibrary;
import com.oracle.truffle.r.runtime.data.VectorDataLibrary;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RObjectDataPtr.IntVectorDataPtr.class)
final class IntVectorDataPtrGen {

    /**
     * Library factories are resolved once per class and shared by every cached and uncached
     * library below. The dynamic-dispatch factory is used only inside the accepts assertions.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);
    private static final LibraryFactory<AbstractContainerLibrary> ABSTRACT_CONTAINER_LIBRARY_ = LibraryFactory.resolve(AbstractContainerLibrary.class);

    static {
        // Binds both export classes to IntVectorDataPtr, so library lookups for that receiver
        // class resolve to the Cached and Uncached instances created below. It runs once, when
        // this class is initialized.
        LibraryExport.register(RObjectDataPtr.IntVectorDataPtr.class, new InteropLibraryExports(), new NativeTypeLibraryExports());
    }

    private IntVectorDataPtrGen() {
    }

    /**
     * Maps InteropLibrary messages onto IntVectorDataPtr methods. It makes a new Cached node or
     * Uncached instance on each create call.
     */
    @GeneratedBy(RObjectDataPtr.IntVectorDataPtr.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Both factories check the receiver type only when assertions are enabled. The receiver is
         * not stored, so the returned library serves any IntVectorDataPtr that passes accepts.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof RObjectDataPtr.IntVectorDataPtr;
            return new Uncached();
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RObjectDataPtr.IntVectorDataPtr;
            return new InteropLibraryExports.Cached();
        }

        private InteropLibraryExports() {
            super(InteropLibrary.class, RObjectDataPtr.IntVectorDataPtr.class, false);
        }

        /**
         * Node form of the interop library. Each message's dependencies stay null until that
         * message is first called, and state_ records which messages have been set up.
         */
        @GeneratedBy(RObjectDataPtr.IntVectorDataPtr.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Each message gets its own child library, so each call site's dispatch cache, created
             * with a limit of three, specializes on its own receivers.
             */
            @Child private VectorDataLibrary getArraySizeNode__dataLib_;
            @Child private VectorDataLibrary isArrayElementReadableNode__dataLib_;
            @Child private VectorDataLibrary readArrayElementNode__dataLib_;
            @Child private VectorDataLibrary isArrayElementModifiableNode__dataLib_;
            /**
             * Profiles are plain objects rather than nodes, so they are stored compilation-final
             * instead of being inserted as children.
             */
            @CompilerDirectives.CompilationFinal private BranchProfile writeArrayElementNode__notMaterializedBranchProfile_;
            @Child private AbstractContainerLibrary writeArrayElementNode__containerLib_;
            @Child private VectorDataLibrary writeArrayElementNode__dataLib_;
            @CompilerDirectives.CompilationFinal private ConditionProfile toNativeNode__needsTransitionProfile_;
            @Child private AbstractContainerLibrary toNativeNode__containerLib_;
            @Child private VectorDataLibrary toNativeNode__nativeDataLib_;
            /**
             * Bit set of the messages that are ready: 0b1 getArraySize, 0b10
             * isArrayElementReadable, 0b100 readArrayElement, 0b1000 isArrayElementModifiable,
             * 0b10000 writeArrayElement, 0b100000 toNative. Bits are only ever added, and only
             * while holding the node lock. Compilation-final lets compiled code fold the bit
             * tests, and volatile lets another thread that sees a bit also see the fields stored
             * before it.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                // Besides the type test, assertion-enabled runs check that the receiver does not
                // also ask for dynamic dispatch, which would conflict with this fixed export.
                assert !(receiver instanceof RObjectDataPtr.IntVectorDataPtr) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RObjectDataPtr.IntVectorDataPtr;
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must be adopted into a node tree before it runs. This is
                // checked only under assertions.
                assert assertAdopted();
                // Messages that need no cached dependencies go straight to the receiver, so they
                // have no state bit.
                return ((RObjectDataPtr.IntVectorDataPtr) receiver).hasArrayElements();
            }

            @Override
            public long getArraySize(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.IntVectorDataPtr receiver = (RObjectDataPtr.IntVectorDataPtr) receiver_;
                int state = state_;
                // Fast path: once the bit is set, the child library is already in place and the
                // call goes straight through.
                if ((state & 0b1) != 0 /* is-active getArraySize(VectorDataLibrary) */) {
                    return receiver.getArraySize(getArraySizeNode__dataLib_);
                }
                // Reaching this line means the bit is clear. Compiled code is deoptimized and
                // invalidated, so that after the bit is set a recompilation contains only the fast
                // path.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getArraySizeNode_AndSpecialize(receiver);
            }

            /**
             * Every _AndSpecialize method here follows the same steps: take the node lock, create
             * and insert its dependencies, publish its bit, release the lock, then run the
             * receiver call. The receiver call runs without the lock.
             */
            private long getArraySizeNode_AndSpecialize(RObjectDataPtr.VectorDataPtrBase vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // insert adopts the new library as a child of this node. createDispatched(3)
                    // lets it cache up to three receiver dispatches before becoming generic.
                    getArraySizeNode__dataLib_ = super.insert((VECTOR_DATA_LIBRARY_.createDispatched(3)));
                    state = state | 0b1 /* add-active getArraySize(VectorDataLibrary) */;
                    // The bit is written only after the library field, so a thread that takes the
                    // fast path never finds a null library.
                    state_ = state;
                    // The lock is released before the receiver call, so that code, which may
                    // re-enter this node, does not run under the lock. Clearing hasLock stops the
                    // finally block from unlocking a second time.
                    lock.unlock();
                    hasLock = false;
                    return vector.getArraySize(getArraySizeNode__dataLib_);
                } finally {
                    // The lock is still held here only if something before the explicit unlock
                    // threw, for example while creating or inserting the library.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // Only the getArraySize bit is read. For example, state 0b100 after a lone
                // readArrayElement gives UNINITIALIZED, while state 0b101 gives MONOMORPHIC.
                if ((state & 0b1) == 0 /* is-not active getArraySize(VectorDataLibrary) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public boolean isArrayElementInsertable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // The index goes straight to the receiver with no library, so this message has no
                // state bit and no specialization.
                return ((RObjectDataPtr.IntVectorDataPtr) receiver).isArrayElementInsertable(index);
            }

            @Override
            public boolean isArrayElementReadable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.IntVectorDataPtr receiver = (RObjectDataPtr.IntVectorDataPtr) receiver_;
                int state = state_;
                // Bit 0b10 shows that isArrayElementReadableNode__dataLib_ has been inserted.
                if ((state & 0b10) != 0 /* is-active isArrayElementReadable(long, VectorDataLibrary) */) {
                    return receiver.isArrayElementReadable(index, isArrayElementReadableNode__dataLib_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isArrayElementReadableNode_AndSpecialize(receiver, index);
            }

            /**
             * Same steps as getArraySizeNode_AndSpecialize, but with its own library and bit 0b10.
             */
            private boolean isArrayElementReadableNode_AndSpecialize(RObjectDataPtr.VectorDataPtrBase vector, long index) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    isArrayElementReadableNode__dataLib_ = super.insert((VECTOR_DATA_LIBRARY_.createDispatched(3)));
                    state = state | 0b10 /* add-active isArrayElementReadable(long, VectorDataLibrary) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return vector.isArrayElementReadable(index, isArrayElementReadableNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Object readArrayElement(Object receiver_, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.IntVectorDataPtr receiver = (RObjectDataPtr.IntVectorDataPtr) receiver_;
                int state = state_;
                // Bit 0b100 guards readArrayElementNode__dataLib_. For example, on a fresh node
                // (state 0) the first read takes the slow path and leaves state at 4; a later
                // getArraySize makes it 5.
                if ((state & 0b100) != 0 /* is-active readArrayElement(long, VectorDataLibrary) */) {
                    return receiver.readArrayElement(index, readArrayElementNode__dataLib_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readArrayElementNode_AndSpecialize(receiver, index);
            }

            /**
             * Same steps as getArraySizeNode_AndSpecialize, using bit 0b100. Exceptions thrown by
             * the receiver's read pass to the caller after the lock has already been released.
             */
            private Object readArrayElementNode_AndSpecialize(RObjectDataPtr.VectorDataPtrBase vector, long index) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    readArrayElementNode__dataLib_ = super.insert((VECTOR_DATA_LIBRARY_.createDispatched(3)));
                    state = state | 0b100 /* add-active readArrayElement(long, VectorDataLibrary) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return vector.readArrayElement(index, readArrayElementNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isArrayElementModifiable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.IntVectorDataPtr receiver = (RObjectDataPtr.IntVectorDataPtr) receiver_;
                int state = state_;
                // Bit 0b1000 guards isArrayElementModifiableNode__dataLib_.
                if ((state & 0b1000) != 0 /* is-active isArrayElementModifiable(long, VectorDataLibrary) */) {
                    return receiver.isArrayElementModifiable(index, isArrayElementModifiableNode__dataLib_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isArrayElementModifiableNode_AndSpecialize(receiver, index);
            }

            /**
             * Same steps as getArraySizeNode_AndSpecialize, using bit 0b1000.
             */
            private boolean isArrayElementModifiableNode_AndSpecialize(RObjectDataPtr.VectorDataPtrBase vector, long index) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    isArrayElementModifiableNode__dataLib_ = super.insert((VECTOR_DATA_LIBRARY_.createDispatched(3)));
                    state = state | 0b1000 /* add-active isArrayElementModifiable(long, VectorDataLibrary) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return vector.isArrayElementModifiable(index, isArrayElementModifiableNode__dataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void writeArrayElement(Object receiver_, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.IntVectorDataPtr receiver = (RObjectDataPtr.IntVectorDataPtr) receiver_;
                int state = state_;
                // Bit 0b10000 covers all three write dependencies at once: the branch profile, the
                // container library and the data library.
                if ((state & 0b10000) != 0 /* is-active writeArrayElement(long, Object, BranchProfile, AbstractContainerLibrary, VectorDataLibrary) */) {
                    receiver.writeArrayElement(index, value, writeArrayElementNode__notMaterializedBranchProfile_, writeArrayElementNode__containerLib_, writeArrayElementNode__dataLib_);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeArrayElementNode_AndSpecialize(receiver, index, value);
            }

            private void writeArrayElementNode_AndSpecialize(RObjectDataPtr.VectorDataPtrBase vector, long index, Object value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // All three dependencies are created before the bit is published, so the fast
                    // path always gets a full set. The profile is not a node and is not inserted,
                    // while the two libraries are.
                    writeArrayElementNode__notMaterializedBranchProfile_ = BranchProfile.create();
                    writeArrayElementNode__containerLib_ = super.insert((ABSTRACT_CONTAINER_LIBRARY_.createDispatched(3)));
                    writeArrayElementNode__dataLib_ = super.insert((VECTOR_DATA_LIBRARY_.createDispatched(3)));
                    state = state | 0b10000 /* add-active writeArrayElement(long, Object, BranchProfile, AbstractContainerLibrary, VectorDataLibrary) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    // The receiver gets the same three objects the fast path passes, so the first
                    // write and later writes share profiling and dispatch caches.
                    vector.writeArrayElement(index, value, writeArrayElementNode__notMaterializedBranchProfile_, writeArrayElementNode__containerLib_, writeArrayElementNode__dataLib_);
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
                // Delegates directly; the answer comes from the receiver alone.
                return ((RObjectDataPtr.IntVectorDataPtr) receiver).isPointer();
            }

            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Any UnsupportedMessageException from the receiver propagates unchanged to the
                // interop caller.
                return ((RObjectDataPtr.IntVectorDataPtr) receiver).asPointer();
            }

            @Override
            public void toNative(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.IntVectorDataPtr receiver = (RObjectDataPtr.IntVectorDataPtr) receiver_;
                int state = state_;
                // Bit 0b100000 covers the condition profile and both libraries used by toNative.
                if ((state & 0b100000) != 0 /* is-active toNative(ConditionProfile, AbstractContainerLibrary, VectorDataLibrary) */) {
                    receiver.toNative(toNativeNode__needsTransitionProfile_, toNativeNode__containerLib_, toNativeNode__nativeDataLib_);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                toNativeNode_AndSpecialize(receiver);
            }

            private void toNativeNode_AndSpecialize(RObjectDataPtr.VectorDataPtrBase vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // A binary condition profile is handed to the receiver's toNative so that it
                    // can profile a condition inside that method.
                    toNativeNode__needsTransitionProfile_ = ConditionProfile.createBinaryProfile();
                    toNativeNode__containerLib_ = super.insert((ABSTRACT_CONTAINER_LIBRARY_.createDispatched(3)));
                    toNativeNode__nativeDataLib_ = super.insert((VECTOR_DATA_LIBRARY_.createDispatched(3)));
                    state = state | 0b100000 /* add-active toNative(ConditionProfile, AbstractContainerLibrary, VectorDataLibrary) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    // The receiver's toNative runs once the lock is released, with the
                    // dependencies the fast path will keep reusing.
                    vector.toNative(toNativeNode__needsTransitionProfile_, toNativeNode__containerLib_, toNativeNode__nativeDataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

        }

        /**
         * Uncached form: it has no fields and never specializes, and each message goes to the
         * receiver with uncached libraries and profiles. TruffleBoundary keeps these calls out of
         * partial evaluation.
         */
        @GeneratedBy(RObjectDataPtr.IntVectorDataPtr.class)
        private static final class Uncached extends InteropLibrary {

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RObjectDataPtr.IntVectorDataPtr) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RObjectDataPtr.IntVectorDataPtr;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false means this library is never inserted into a node tree, which is
                // why these methods make no adoption assertion.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // It handles every accepted receiver with generic dispatch and no per-site cache.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // accepts has already required IntVectorDataPtr. The wider cast to
                // VectorDataPtrBase is enough because the called methods are available on that
                // type, as the Cached specialize methods also show.
                return ((RObjectDataPtr.VectorDataPtrBase) receiver).hasArrayElements();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase receiver = (RObjectDataPtr.VectorDataPtrBase) receiver_;
                // getUncached supplies a shared generic VectorDataLibrary on each call instead of
                // a per-site cached one.
                return receiver.getArraySize(VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementInsertable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RObjectDataPtr.VectorDataPtrBase) receiver).isArrayElementInsertable(index);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase receiver = (RObjectDataPtr.VectorDataPtrBase) receiver_;
                return receiver.isArrayElementReadable(index, VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase receiver = (RObjectDataPtr.VectorDataPtrBase) receiver_;
                return receiver.readArrayElement(index, VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementModifiable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase receiver = (RObjectDataPtr.VectorDataPtrBase) receiver_;
                return receiver.isArrayElementModifiable(index, VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeArrayElement(Object receiver_, long index, Object value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase receiver = (RObjectDataPtr.VectorDataPtrBase) receiver_;
                // An uncached BranchProfile takes the place of the node's profile, so nothing is
                // recorded for compilation.
                receiver.writeArrayElement(index, value, BranchProfile.getUncached(), ABSTRACT_CONTAINER_LIBRARY_.getUncached(), VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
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
            public void toNative(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase receiver = (RObjectDataPtr.VectorDataPtrBase) receiver_;
                // Uses the same three dependencies as the cached toNative, in their uncached
                // forms.
                receiver.toNative(ConditionProfile.getUncached(), ABSTRACT_CONTAINER_LIBRARY_.getUncached(), VECTOR_DATA_LIBRARY_.getUncached());
            }
        }
    }

    /**
     * Maps NativeTypeLibrary messages onto IntVectorDataPtr methods. getNativeType is the only
     * message that needs the RContext.
     */
    @GeneratedBy(RObjectDataPtr.IntVectorDataPtr.class)
    private static final class NativeTypeLibraryExports extends LibraryExport<NativeTypeLibrary> {

        @Override
        protected NativeTypeLibrary createUncached(Object receiver) {
            assert receiver instanceof RObjectDataPtr.IntVectorDataPtr;
            return new Uncached();
        }

        @Override
        protected NativeTypeLibrary createCached(Object receiver) {
            assert receiver instanceof RObjectDataPtr.IntVectorDataPtr;
            return new NativeTypeLibraryExports.Cached();
        }

        private NativeTypeLibraryExports() {
            super(NativeTypeLibrary.class, RObjectDataPtr.IntVectorDataPtr.class, false);
        }

        /**
         * Node form of the native-type library. Its one dependency is the TruffleRLanguage context
         * reference, and any nonzero state means that reference is stored.
         */
        @GeneratedBy(RObjectDataPtr.IntVectorDataPtr.class)
        private static final class Cached extends NativeTypeLibrary {

            /**
             * Looked up on the first getNativeType call and kept for the life of the node. It is
             * compilation-final, so compiled code treats it as a constant.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
            @CompilerDirectives.CompilationFinal private volatile int state_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RObjectDataPtr.IntVectorDataPtr) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RObjectDataPtr.IntVectorDataPtr;
            }

            @Override
            public boolean hasNativeType(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Adoption is checked here through getRootNode rather than assertAdopted. Both
                // checks are made only when assertions are enabled.
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RObjectDataPtr.IntVectorDataPtr) receiver).hasNativeType();
            }

            @Override
            public Object getNativeType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RObjectDataPtr.IntVectorDataPtr receiver = (RObjectDataPtr.IntVectorDataPtr) receiver_;
                int state = state_;
                // A nonzero state guarantees the reference field is already set, because
                // executeAndSpecialize stores it before publishing the bit.
                if (state != 0 /* is-active */) {
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = truffleRLanguageContextReference_;
                    // The RContext is fetched on every call rather than stored, so each call uses
                    // the context current at that moment.
                    RContext ctx = truffleRLanguageContextReference__.get();
                    return receiver.getNativeType(ctx);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver);
            }

            /**
             * Same lock-then-publish steps as the interop specialize methods. Its parameter is the
             * wider RObjectDataPtr type, on which getNativeType is called.
             */
            private Object executeAndSpecialize(RObjectDataPtr vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    RContext ctx = null;
                    TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__1 = truffleRLanguageContextReference_;
                    // The reference is looked up only when the field is still null, so a race that
                    // runs this method twice reuses the stored reference.
                    if (truffleRLanguageContextReference__1 == null) {
                        truffleRLanguageContextReference_  = truffleRLanguageContextReference__1 = super.lookupContextReference(TruffleRLanguage.class);
                    }
                    ctx = truffleRLanguageContextReference__1.get();
                    // The bit is set only after the reference field is written, which keeps the
                    // fast path from reading a null reference.
                    state = state | 0b1 /* add-active */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return vector.getNativeType(ctx);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = state_;
                // State holds at most one bit here, so zero and nonzero map directly to the two
                // costs.
                if (state == 0 /* is-not active */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

        }

        @GeneratedBy(RObjectDataPtr.IntVectorDataPtr.class)
        private static final class Uncached extends NativeTypeLibrary {

            /**
             * Each Uncached instance looks up its own context reference when it is created. Later
             * calls only resolve it with get.
             */
            private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);

            Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof RObjectDataPtr.IntVectorDataPtr) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof RObjectDataPtr.IntVectorDataPtr;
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
                return ((RObjectDataPtr) receiver).hasNativeType();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getNativeType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr receiver = (RObjectDataPtr) receiver_;
                // Resolves the context at each call, so the receiver sees the RContext that is
                // current when the message is sent.
                return receiver.getNativeType(truffleRLanguageContextReference_.get());
            }
        }
    }
}
