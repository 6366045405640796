/*
 * Makes raw-vector data pointer objects usable through Truffle interop array and pointer messages
 * and through NativeTypeLibrary queries. It registers two library exports for
 * RObjectDataPtr.RawVectorDataPtr, and each export has a cached and an uncached implementation. A
 * cached node builds its child VectorDataLibrary and AbstractContainerLibrary nodes lazily, the
 * first time each message runs, and records that in a bit set it changes only under the node lock.
 * The uncached variants pass uncached library singletons and profiles on every call. Every message
 * ends in a same-named call on the receiver, which gets the libraries, profiles or RContext it
 * needs.
 */
package com.oracle.truffle.r.runtime.ffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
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

@GeneratedBy(RObjectDataPtr.RawVectorDataPtr.class)
@SuppressWarnings("unused")
final class RawVectorDataPtrGen {

    /**
     * Resolved once when the class initializes and used only inside the accepts assertions, to
     * check that the receiver declares no dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Source of the data libraries handed to receiver methods: the cached path creates dispatched
     * child instances and the uncached path uses getUncached().
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    /**
     * Container libraries are needed only by writeArrayElement and toNative, so only those two
     * messages draw on this factory.
     */
    private static final LibraryFactory<AbstractContainerLibrary> ABSTRACT_CONTAINER_LIBRARY_ = LibraryFactory.resolve(AbstractContainerLibrary.class);

    static {
        // Runs once, at class initialization, and ties both exports to the receiver class so
        // library lookups on a RawVectorDataPtr can find them.
        LibraryExport.register(RObjectDataPtr.RawVectorDataPtr.class, new InteropLibraryExports(), new NativeTypeLibraryExports());
    }

    @GeneratedBy(RObjectDataPtr.RawVectorDataPtr.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The false argument marks this export as not the default export for the receiver
            // class.
            super(InteropLibrary.class, RObjectDataPtr.RawVectorDataPtr.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Both factory methods only assert the receiver type, because the returned nodes keep
            // no reference to a particular receiver and can serve any accepted one.
            assert receiver instanceof RObjectDataPtr.RawVectorDataPtr;
            return new Uncached();
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RObjectDataPtr.RawVectorDataPtr;
            return new Cached();
        }

        @GeneratedBy(RObjectDataPtr.RawVectorDataPtr.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Each message that needs a library has its own child, inserted the first time that
             * message specializes; while its bit in state_ is clear the child is still null.
             */
            @Node.Child private VectorDataLibrary getArraySizeDataLib_;
            /**
             * Bit set of specialized messages: 0x1 getArraySize, 0x2 isArrayElementReadable, 0x4
             * readArrayElement, 0x8 isArrayElementModifiable, 0x10 writeArrayElement, 0x20
             * toNative. Compiled code treats it as a constant, so any change has to follow
             * transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            @Node.Child private VectorDataLibrary isArrayElementReadableDataLib_;
            @Node.Child private VectorDataLibrary readArrayElementDataLib_;
            @Node.Child private VectorDataLibrary isArrayElementModifiableDataLib_;
            /**
             * This profile and the two writeArrayElement libraries below are created together in
             * one specialization step and always passed to the receiver as a set.
             */
            @CompilerDirectives.CompilationFinal private BranchProfile writeArrayElementNotMaterializedBranchProfile_;
            @Node.Child private AbstractContainerLibrary writeArrayElementContainerLib_;
            @Node.Child private VectorDataLibrary writeArrayElementDataLib_;
            /**
             * Paired with toNativeContainerLib_ and toNativeNativeDataLib_. All three are filled
             * by toNativeNode_AndSpecialize before bit 0x20 is set.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile toNativeNeedsTransitionProfile_;
            @Node.Child private AbstractContainerLibrary toNativeContainerLib_;
            @Node.Child private VectorDataLibrary toNativeNativeDataLib_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                // Acceptance is a plain instanceof test. When assertions are enabled, the
                // assertion also checks that the receiver declares no dynamic dispatch, which a
                // direct export like this one does not expect.
                assert !(receiver_ instanceof RObjectDataPtr.RawVectorDataPtr) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof RObjectDataPtr.RawVectorDataPtr;
            }

            @Override
            public boolean hasArrayElements(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Checks that this cached node has been adopted into a tree. The children inserted
                // later, and the lock taken by the specialize methods, belong to that tree.
                assert assertAdopted();
                // Needs no child library, so this message has no state bit and never takes the
                // specialization path.
                return ((RObjectDataPtr.RawVectorDataPtr) receiver_).hasArrayElements();
            }

            @Override
            public long getArraySize(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.RawVectorDataPtr rawVector = (RObjectDataPtr.RawVectorDataPtr) receiver_;
                // The volatile field is read once into a local so the test and the branch agree.
                // Example: with state_ = 0b101, the 0x1 test passes and the call goes straight to
                // the receiver with the existing child.
                int state_0 = state_;
                if ((state_0 & 0x1) != 0 /* is-active getArraySize(RawVectorDataPtr, VectorDataLibrary) */) {
                    return rawVector.getArraySize(getArraySizeDataLib_);
                } else {
                    // First call for this message: the code leaves compiled code and invalidates
                    // it, because state_ and the child field about to be written are
                    // compilation-final.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getArraySizeNode_AndSpecialize(rawVector);
                }
            }

            /**
             * The child is inserted and the bit set while the node lock is held, so these two
             * writes happen as one step. The lock is released before the receiver call, so that
             * call runs unlocked. hasLock tells the finally block whether an exception came before
             * that release.
             */
            private long getArraySizeNode_AndSpecialize(RObjectDataPtr.VectorDataPtrBase vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = state_;
                try {
                    // createDispatched(3) yields a library that caches up to three receiver kinds
                    // before falling back to uncached dispatch. insert adopts it as a child of
                    // this node.
                    getArraySizeDataLib_ = super.insert(VECTOR_DATA_LIBRARY_.createDispatched(3));
                    // The bit is written after the child field, and state_ is volatile. So a
                    // fast-path reader that sees the bit also sees the non-null child.
                    state_ = state_0 |= 0b1 /* add-active getArraySize(RawVectorDataPtr, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    // The call uses the freshly inserted child, the same one later fast-path calls
                    // use.
                    return vector.getArraySize(getArraySizeDataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports UNINITIALIZED while bit 0x1 is clear and MONOMORPHIC once it is set. The
             * other bits are not consulted here.
             */
            @Override
            public NodeCost getCost() {
                int state_0 = state_;
                if ((state_0 & 0x1) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @Override
            public boolean isArrayElementInsertable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // The receiver answers from the index alone, with no child library and no state
                // bit.
                return ((RObjectDataPtr.RawVectorDataPtr) receiver_).isArrayElementInsertable(index);
            }

            @Override
            public boolean isArrayElementReadable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.RawVectorDataPtr rawVector = (RObjectDataPtr.RawVectorDataPtr) receiver_;
                int state_0 = state_;
                // Bit 0x2 guards this message independently. Example: with state_ = 0b1, only
                // getArraySize has specialized, so this call still takes the slow path once.
                if ((state_0 & 0x2) != 0 /* is-active isArrayElementReadable(RawVectorDataPtr, long, VectorDataLibrary) */) {
                    return rawVector.isArrayElementReadable(index, isArrayElementReadableDataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isArrayElementReadableNode_AndSpecialize(rawVector, index);
                }
            }

            /**
             * Same locked scheme as getArraySizeNode_AndSpecialize, with its own child and bit
             * 0b10. A first call to this message always inserts a new child.
             */
            private boolean isArrayElementReadableNode_AndSpecialize(RObjectDataPtr.VectorDataPtrBase vector, long index) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = state_;
                try {
                    isArrayElementReadableDataLib_ = super.insert(VECTOR_DATA_LIBRARY_.createDispatched(3));
                    state_ = state_0 |= 0b10 /* add-active isArrayElementReadable(RawVectorDataPtr, long, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return vector.isArrayElementReadable(index, isArrayElementReadableDataLib_);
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
                RObjectDataPtr.RawVectorDataPtr rawVector = (RObjectDataPtr.RawVectorDataPtr) receiver_;
                int state_0 = state_;
                // Bit 0x4 is separate from the readability bit, so calling isArrayElementReadable
                // first does not spare readArrayElement its own specialization.
                if ((state_0 & 0x4) != 0 /* is-active readArrayElement(RawVectorDataPtr, long, VectorDataLibrary) */) {
                    return rawVector.readArrayElement(index, readArrayElementDataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readArrayElementNode_AndSpecialize(rawVector, index);
                }
            }

            /**
             * Inserts the read child and sets 0b100 under the lock, then performs the read
             * unlocked and returns its result to the first caller.
             */
            private Object readArrayElementNode_AndSpecialize(RObjectDataPtr.VectorDataPtrBase vector, long index) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = state_;
                try {
                    readArrayElementDataLib_ = super.insert(VECTOR_DATA_LIBRARY_.createDispatched(3));
                    state_ = state_0 |= 0b100 /* add-active readArrayElement(RawVectorDataPtr, long, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return vector.readArrayElement(index, readArrayElementDataLib_);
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
                RObjectDataPtr.RawVectorDataPtr rawVector = (RObjectDataPtr.RawVectorDataPtr) receiver_;
                int state_0 = state_;
                // Bit 0x8 guards the modifiability query, which gets its own data library child.
                if ((state_0 & 0x8) != 0 /* is-active isArrayElementModifiable(RawVectorDataPtr, long, VectorDataLibrary) */) {
                    return rawVector.isArrayElementModifiable(index, isArrayElementModifiableDataLib_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isArrayElementModifiableNode_AndSpecialize(rawVector, index);
                }
            }

            /**
             * Same locked pattern as the other specialize methods, setting 0b1000 before the
             * unlocked receiver call.
             */
            private boolean isArrayElementModifiableNode_AndSpecialize(RObjectDataPtr.VectorDataPtrBase vector, long index) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = state_;
                try {
                    isArrayElementModifiableDataLib_ = super.insert(VECTOR_DATA_LIBRARY_.createDispatched(3));
                    state_ = state_0 |= 0b1000 /* add-active isArrayElementModifiable(RawVectorDataPtr, long, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return vector.isArrayElementModifiable(index, isArrayElementModifiableDataLib_);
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
                RObjectDataPtr.RawVectorDataPtr rawVector = (RObjectDataPtr.RawVectorDataPtr) receiver_;
                int state_0 = state_;
                // Bit 0x10 covers three cached values at once: the branch profile and both
                // libraries, which are created in one step and passed together.
                if ((state_0 & 0x10) != 0 /* is-active writeArrayElement(RawVectorDataPtr, long, Object, BranchProfile, AbstractContainerLibrary, VectorDataLibrary) */) {
                    rawVector.writeArrayElement(index, value, writeArrayElementNotMaterializedBranchProfile_, writeArrayElementContainerLib_, writeArrayElementDataLib_);
                    return;
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    writeArrayElementNode_AndSpecialize(rawVector, index, value);
                    return;
                }
            }

            /**
             * Fills all three write fields before setting 0b10000, so a fast-path caller that sees
             * the bit never finds a partly built set.
             */
            private void writeArrayElementNode_AndSpecialize(RObjectDataPtr.VectorDataPtrBase vector, long index, Object value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = state_;
                try {
                    // BranchProfile.create() gives a profile that records whether its branch was
                    // ever entered. The receiver decides when that branch runs.
                    writeArrayElementNotMaterializedBranchProfile_ = BranchProfile.create();
                    // The container library is created and inserted before the data library. Both
                    // use the same limit of three receiver kinds.
                    writeArrayElementContainerLib_ = super.insert(ABSTRACT_CONTAINER_LIBRARY_.createDispatched(3));
                    writeArrayElementDataLib_ = super.insert(VECTOR_DATA_LIBRARY_.createDispatched(3));
                    state_ = state_0 |= 0b10000 /* add-active writeArrayElement(RawVectorDataPtr, long, Object, BranchProfile, AbstractContainerLibrary, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    // The write result is void, so the first caller returns through the finally
                    // block once the receiver call completes.
                    vector.writeArrayElement(index, value, writeArrayElementNotMaterializedBranchProfile_, writeArrayElementContainerLib_, writeArrayElementDataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isPointer(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // Pointer status and the pointer value below come straight from the receiver, with
                // no cached helpers.
                return ((RObjectDataPtr.RawVectorDataPtr) receiver_).isPointer();
            }

            @Override
            public long asPointer(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RObjectDataPtr.RawVectorDataPtr) receiver_).asPointer();
            }

            @Override
            public void toNative(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RObjectDataPtr.RawVectorDataPtr rawVector = (RObjectDataPtr.RawVectorDataPtr) receiver_;
                int state_0 = state_;
                // Bit 0x20 guards toNative. Its profile and two libraries were all set before the
                // bit.
                if ((state_0 & 0x20) != 0 /* is-active toNative(RawVectorDataPtr, ConditionProfile, AbstractContainerLibrary, VectorDataLibrary) */) {
                    rawVector.toNative(toNativeNeedsTransitionProfile_, toNativeContainerLib_, toNativeNativeDataLib_);
                    return;
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    toNativeNode_AndSpecialize(rawVector);
                    return;
                }
            }

            /**
             * Creates a binary ConditionProfile, which tracks true and false outcomes separately,
             * and the two dispatched children. It then sets 0b100000 and calls toNative on the
             * receiver outside the lock.
             */
            private void toNativeNode_AndSpecialize(RObjectDataPtr.VectorDataPtrBase vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = state_;
                try {
                    toNativeNeedsTransitionProfile_ = ConditionProfile.createBinaryProfile();
                    toNativeContainerLib_ = super.insert(ABSTRACT_CONTAINER_LIBRARY_.createDispatched(3));
                    toNativeNativeDataLib_ = super.insert(VECTOR_DATA_LIBRARY_.createDispatched(3));
                    state_ = state_0 |= 0b100000 /* add-active toNative(RawVectorDataPtr, ConditionProfile, AbstractContainerLibrary, VectorDataLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    vector.toNative(toNativeNeedsTransitionProfile_, toNativeContainerLib_, toNativeNativeDataLib_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

        }

        @GeneratedBy(RObjectDataPtr.RawVectorDataPtr.class)
        private static final class Uncached extends InteropLibrary {

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof RObjectDataPtr.RawVectorDataPtr) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof RObjectDataPtr.RawVectorDataPtr;
            }

            @SuppressWarnings("static-method")
            @Override
            public boolean isAdoptable() {
                // Not adoptable, so it never becomes a child in a node tree, and one instance can
                // serve many call sites.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because it handles any accepted receiver without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean hasArrayElements(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Casts to VectorDataPtrBase, a supertype of RawVectorDataPtr, after accepts has
                // already narrowed the receiver.
                return ((RObjectDataPtr.VectorDataPtrBase) receiver_).hasArrayElements();
            }

            @Override
            @TruffleBoundary
            public long getArraySize(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase vector = (RObjectDataPtr.VectorDataPtrBase) receiver_;
                // getUncached() dispatches on every call instead of caching receiver kinds, which
                // trades speed for holding no state.
                return vector.getArraySize(VECTOR_DATA_LIBRARY_.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isArrayElementInsertable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((RObjectDataPtr.VectorDataPtrBase) receiver_).isArrayElementInsertable(index);
            }

            @Override
            @TruffleBoundary
            public boolean isArrayElementReadable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase vector = (RObjectDataPtr.VectorDataPtrBase) receiver_;
                // Same check as the cached isArrayElementReadable, but the data library is
                // resolved per call.
                return vector.isArrayElementReadable(index, VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @TruffleBoundary
            public Object readArrayElement(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase vector = (RObjectDataPtr.VectorDataPtrBase) receiver_;
                return vector.readArrayElement(index, VECTOR_DATA_LIBRARY_.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isArrayElementModifiable(Object receiver_, long index) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase vector = (RObjectDataPtr.VectorDataPtrBase) receiver_;
                return vector.isArrayElementModifiable(index, VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @TruffleBoundary
            public void writeArrayElement(Object receiver_, long index, Object value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase vector = (RObjectDataPtr.VectorDataPtrBase) receiver_;
                // BranchProfile.getUncached() records nothing, and both uncached libraries
                // dispatch per call, so this path keeps no state between writes.
                vector.writeArrayElement(index, value, BranchProfile.getUncached(), ABSTRACT_CONTAINER_LIBRARY_.getUncached(), VECTOR_DATA_LIBRARY_.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isPointer(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                return ((RObjectDataPtr.VectorDataPtrBase) receiver_).isPointer();
            }

            @Override
            @TruffleBoundary
            public long asPointer(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Passes through any UnsupportedMessageException the receiver throws, as the
                // cached asPointer does.
                return ((RObjectDataPtr.VectorDataPtrBase) receiver_).asPointer();
            }

            @Override
            @TruffleBoundary
            public void toNative(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr.VectorDataPtrBase vector = (RObjectDataPtr.VectorDataPtrBase) receiver_;
                // ConditionProfile.getUncached() does not profile, so the receiver's transition
                // decision is made afresh on each call.
                vector.toNative(ConditionProfile.getUncached(), ABSTRACT_CONTAINER_LIBRARY_.getUncached(), VECTOR_DATA_LIBRARY_.getUncached());
            }

        }

    }

    @GeneratedBy(RObjectDataPtr.RawVectorDataPtr.class)
    private static final class NativeTypeLibraryExports extends LibraryExport<NativeTypeLibrary> {

        private NativeTypeLibraryExports() {
            // Like the interop export, registered as a non-default export for the same receiver
            // class.
            super(NativeTypeLibrary.class, RObjectDataPtr.RawVectorDataPtr.class, false);
        }

        @Override
        protected NativeTypeLibrary createUncached(Object receiver) {
            assert receiver instanceof RObjectDataPtr.RawVectorDataPtr;
            return new Uncached();
        }

        @Override
        protected NativeTypeLibrary createCached(Object receiver) {
            assert receiver instanceof RObjectDataPtr.RawVectorDataPtr;
            return new Cached();
        }

        @GeneratedBy(RObjectDataPtr.RawVectorDataPtr.class)
        private static final class Cached extends NativeTypeLibrary {

            /**
             * Filled on the first getNativeType call under the lock, and not cleared afterwards.
             */
            @CompilerDirectives.CompilationFinal private ContextReference<RContext> truffleRLanguageContextReference_;
            /**
             * Only bit 0b1 is used. A nonzero value means the context reference above is set and
             * the fast path may read it.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof RObjectDataPtr.RawVectorDataPtr) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof RObjectDataPtr.RawVectorDataPtr;
            }

            @Override
            public boolean hasNativeType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Requires the node to sit under a RootNode before use, checking that through
                // getRootNode directly.
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                return ((RObjectDataPtr.RawVectorDataPtr) receiver_).hasNativeType();
            }

            @Override
            public Object getNativeType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                RObjectDataPtr.RawVectorDataPtr rawVector = (RObjectDataPtr.RawVectorDataPtr) receiver_;
                int state_0 = state_;
                // Any nonzero state means the context reference field is filled, so the fast path
                // only reads the current RContext from it.
                if (state_0 != 0) {
                    ContextReference<RContext> contextReference = this.truffleRLanguageContextReference_;
                    // The context is fetched on each call, not stored, so the result follows
                    // whichever RContext is current at the call.
                    RContext ctx = contextReference.get();
                    return rawVector.getNativeType(ctx);
                }

                // First call: the context reference is still missing. The code leaves compiled
                // code before the compilation-final fields change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(rawVector);
            }

            /**
             * Looks up the TruffleRLanguage context reference only when the field is still null,
             * so a repeated specialization reuses it. It then sets the bit and calls getNativeType
             * outside the lock.
             */
            private Object executeAndSpecialize(RObjectDataPtr vector) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state_0 = state_;
                try {
                    RContext ctx = null;
                    {
                        ContextReference<RContext> contextReference = truffleRLanguageContextReference_;
                        if (contextReference == null) {
                            // The chained assignment stores the looked-up reference in both the
                            // field and the local in one statement.
                            this.truffleRLanguageContextReference_ = contextReference = lookupContextReference(TruffleRLanguage.class);
                        }
                        ctx = contextReference.get();
                    }
                    // Set only after the reference is stored, so the fast path's nonzero test
                    // guarantees a non-null field.
                    state_ = state_0 = state_0 | 0b1;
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
                int state_0 = state_;
                // Same rule as the interop node: zero means UNINITIALIZED, and any set bit means
                // MONOMORPHIC.
                if (state_0 == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

        }

        @GeneratedBy(RObjectDataPtr.RawVectorDataPtr.class)
        private static final class Uncached extends NativeTypeLibrary {

            @CompilerDirectives.CompilationFinal private final ContextReference<RContext> truffleRLanguageContextReference_;

            Uncached() {
                // The lookup runs when this variant is constructed, which happens in
                // createUncached, rather than on the first message.
                this.truffleRLanguageContextReference_ = lookupContextReference(TruffleRLanguage.class);
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof RObjectDataPtr.RawVectorDataPtr) || ((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof RObjectDataPtr.RawVectorDataPtr;
            }

            @SuppressWarnings("static-method")
            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean hasNativeType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Casts to RObjectDataPtr, which is broader than the accepted type, and relies on
                // accepts having narrowed the receiver.
                return ((RObjectDataPtr) receiver_).hasNativeType();
            }

            @Override
            @TruffleBoundary
            public Object getNativeType(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RObjectDataPtr rawVector = (RObjectDataPtr) receiver_;
                // Each call reads the context from the stored reference, so uncached use also
                // follows the current RContext.
                return rawVector.getNativeType(truffleRLanguageContextReference_.get());
            }

        }

    }

    /**
     * Private and empty: the class only carries the static registration and the nested export
     * types.
     */
    private RawVectorDataPtrGen() {
    }

}
